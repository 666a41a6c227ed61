package d;

/** Stand-in for OkHttp's ResponseBody (what c0.b returns); hands on to okhttp3.ResponseBody. */
public class ResponseBody {
    private final okhttp3.ResponseBody body;

    ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    /** source. */
    public e.e_2 I() {
        return new e.e_2(body.source());
    }
}
