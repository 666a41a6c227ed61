package a.b.f.a;

import android.content.Context;

/** Stand-in for the support library's ContextCompat under its shrunk names; hands on to the platform. */
public class a_2 {

    /** checkSelfPermission. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** getColor. */
    public static int b(Context context, int colorId) {
        return context.getColor(colorId);
    }
}
