package d;

import okhttp3.Request;

/** Stand-in for OkHttp's Request under its shrunk names; hands on to okhttp3.Request. */
public class a0 {
    final Request request;

    a0(Request request) {
        this.request = request;
    }

    /** Stand-in for Request.Builder. */
    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        /** url. */
        public a_2 h(String url) {
            builder.url(url);
            return this;
        }

        /** post. */
        public a_2 f(q body) {
            builder.post(body.body);
            return this;
        }

        /** build. */
        public a0 b() {
            return new a0(builder.build());
        }
    }
}
