package f;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stand-in for Retrofit's Call under its shrunk names; hands on to retrofit2.Call. An API
 * interface returns it through CallAdapterFactory.
 */
public class b_2<T> {
    private final Call<T> call;

    b_2(Call<T> call) {
        this.call = call;
    }

    /** enqueue: the callback runs on OkHttp's own thread. */
    public void v(final d_2<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                callback.b(b_2.this, new l<>(response));
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                callback.a(b_2.this, t);
            }
        });
    }
}
