package d;

import okhttp3.FormBody;

/** Stand-in for OkHttp's FormBody under its shrunk names; hands on to okhttp3.FormBody. */
public class q {
    final FormBody body;

    q(FormBody body) {
        this.body = body;
    }

    /** Stand-in for FormBody.Builder. */
    public static class a_2 {
        private final FormBody.Builder builder = new FormBody.Builder();

        /** add. */
        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /** build. */
        public q c() {
            return new q(builder.build());
        }
    }
}
