package b.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the image loader's request under its shrunk names: H (placeholder), D (error image)
 * and m (into an ImageView), which shows the placeholder, downloads the image with OkHttp and
 * shows the decoded bitmap, or the error image when the download or the decoding fails.
 */
public class a_2 {
    private final OkHttpClient client;
    private final String url;
    private int placeholderId;
    private int errorId;

    a_2(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    /** placeholder. */
    public a_2 H(int drawableId) {
        placeholderId = drawableId;
        return this;
    }

    /** error. */
    public a_2 D(int drawableId) {
        errorId = drawableId;
        return this;
    }

    /** into. */
    public void m(final ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                show(view, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    show(view, response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void show(final ImageView view, final Bitmap bitmap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (errorId != 0) {
                    view.setImageResource(errorId);
                }
            }
        });
    }
}
