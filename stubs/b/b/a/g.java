package b.b.a;

import com.google.gson.JsonArray;

/** Stand-in for Gson's JsonArray under its shrunk names; hands on to com.google.gson.JsonArray. */
public class g extends JsonElement {
    g(JsonArray array) {
        super(array);
    }

    public int size() {
        return ((JsonArray) element).size();
    }

    /** get. */
    public JsonElement k(int index) {
        return of(((JsonArray) element).get(index));
    }
}
