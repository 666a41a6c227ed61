package b.a.a;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Stand-in for an image-loading library under its shrunk names: q(context) gives the loader,
 * t(url) a request for one image. It downloads with OkHttp and decodes with BitmapFactory.
 */
public class e_2 {
    private static e_2 instance;

    final OkHttpClient client = new OkHttpClient();

    /** with. */
    public static synchronized e_2 q(Context context) {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    /** load. */
    public a_2 t(String url) {
        return new a_2(client, url);
    }
}
