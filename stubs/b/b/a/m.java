package b.b.a;

import com.google.gson.JsonObject;

/** Stand-in for Gson's JsonObject under its shrunk names; hands on to com.google.gson.JsonObject. */
public class m extends JsonElement {
    public m(JsonObject object) {
        super(object);
    }

    /** get: the member's value, or null when there is none. */
    public JsonElement l(String memberName) {
        return of(((JsonObject) element).get(memberName));
    }
}
