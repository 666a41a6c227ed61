package d.g0.i;

import java.io.IOException;

/** Stand-in for an IOException of OkHttp's under its shrunk name: reading the body failed. */
public class o extends IOException {
    public o(IOException cause) {
        super(cause);
    }
}
