package d;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Stand-in for OkHttp's OkHttpClient under its shrunk names; hands on to okhttp3.OkHttpClient. */
public class x {
    final OkHttpClient client;

    public x() {
        this(new OkHttpClient());
    }

    x(OkHttpClient client) {
        this.client = client;
    }

    /** newBuilder. */
    public b_2 t() {
        return new b_2(client.newBuilder());
    }

    /** newCall. */
    public e_2 a(a0 request) {
        return new e_2(client.newCall(request.request));
    }

    /** Stand-in for OkHttpClient.Builder. */
    public static class b_2 {
        private final OkHttpClient.Builder builder;

        b_2(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        /** connectTimeout. */
        public b_2 c(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout. */
        public b_2 d(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        /** readTimeout. */
        public b_2 e(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** build. */
        public x a() {
            return new x(builder.build());
        }
    }
}
