package e;

import d.g0.i.o;

import java.io.IOException;

import okio.BufferedSource;

/** Stand-in for Okio's BufferedSource under its shrunk names; hands on to okio.BufferedSource. */
public class e_2 {
    private final BufferedSource source;

    public e_2(BufferedSource source) {
        this.source = source;
    }

    /** request: buffers up to byteCount bytes; false when the source ends first. */
    public boolean q(long byteCount) throws o {
        try {
            return source.request(byteCount);
        } catch (IOException e) {
            throw new o(e);
        }
    }

    /** buffer. */
    public c_2 a() {
        return new c_2(source.buffer());
    }
}
