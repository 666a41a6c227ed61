package b.b.a.w;

import com.google.gson.internal.$Gson$Preconditions;

/** Stand-in for Gson's internal preconditions helper under its shrunk names; hands on to Gson. */
public final class a_2 {
    private a_2() {
    }

    /** checkNotNull. */
    public static <T> T b(T obj) {
        return $Gson$Preconditions.checkNotNull(obj);
    }
}
