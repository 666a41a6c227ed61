package f;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** Stand-in for Retrofit's Response under its shrunk names; hands on to retrofit2.Response. */
public class l<T> {
    private final Response<T> response;

    l(Response<T> response) {
        this.response = response;
    }

    /** isSuccessful. */
    public boolean d() {
        return response.isSuccessful();
    }

    /** body. */
    public T a() {
        return response.body();
    }

    /** errorBody. */
    public ResponseBody b() {
        return response.errorBody();
    }
}
