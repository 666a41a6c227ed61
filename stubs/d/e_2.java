package d;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Stand-in for OkHttp's Call under its shrunk names; hands on to okhttp3.Call. */
public class e_2 {
    private final Call call;

    e_2(Call call) {
        this.call = call;
    }

    /** enqueue: the callback runs on OkHttp's own thread. */
    public void s(final f_2 callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.b(e_2.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try {
                    callback.a(e_2.this, new c0(response));
                } finally {
                    response.close();
                }
            }
        });
    }
}
