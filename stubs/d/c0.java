package d;

import okhttp3.Response;

/** Stand-in for OkHttp's Response under its shrunk names; hands on to okhttp3.Response. */
public class c0 {
    private final Response response;

    c0(Response response) {
        this.response = response;
    }

    /** code. */
    public int s() {
        return response.code();
    }

    /** body. */
    public ResponseBody b() {
        return new ResponseBody(response.body());
    }
}
