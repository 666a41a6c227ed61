package e;

import java.nio.charset.Charset;

import okio.Buffer;

/** Stand-in for Okio's Buffer under its shrunk names; hands on to okio.Buffer. */
public class c_2 {
    private final Buffer buffer;

    c_2(Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public c_2 clone() {
        return new c_2(buffer.clone());
    }

    /** readString. */
    public String T(Charset charset) {
        return buffer.readString(charset);
    }
}
