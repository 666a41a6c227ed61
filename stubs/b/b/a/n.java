package b.b.a;

import com.google.gson.JsonParseException;

/** Stand-in for Gson's JsonParseException under its shrunk name. */
public class n extends JsonParseException {
    public n(String message) {
        super(message);
    }
}
