package d;

import java.io.IOException;

/** Stand-in for OkHttp's Callback under its shrunk names: a is onResponse, b onFailure. */
public interface f_2 {
    void a(e_2 call, c0 response) throws IOException;

    void b(e_2 call, IOException e);
}
