package b.b.a;

/**
 * Stand-in for Gson's JsonElement (what m.l and g.k return) under the shrunk member names the
 * app calls; hands on to com.google.gson.JsonElement.
 */
public class JsonElement {
    final com.google.gson.JsonElement element;

    JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }

    static JsonElement of(com.google.gson.JsonElement element) {
        return element == null ? null : new JsonElement(element);
    }

    /** getAsInt. */
    public int a() {
        return element.getAsInt();
    }

    /** getAsJsonArray. */
    public g b() {
        return new g(element.getAsJsonArray());
    }

    /** getAsJsonObject. */
    public m c() {
        return new m(element.getAsJsonObject());
    }

    /** getAsString. */
    public String e() {
        return element.getAsString();
    }
}
