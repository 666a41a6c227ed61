package b.b.a.w;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

/** Stand-in for Gson's internal type helpers under their shrunk names; hands on to Gson. */
public final class b_2 {
    private b_2() {
    }

    /** canonicalize. */
    public static Type b(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    /** equals. */
    public static boolean f(Type a, Type b) {
        return $Gson$Types.equals(a, b);
    }

    /** getRawType. */
    public static Class<?> k(Type type) {
        return $Gson$Types.getRawType(type);
    }

    /** typeToString. */
    public static String t(Type type) {
        return $Gson$Types.typeToString(type);
    }
}
