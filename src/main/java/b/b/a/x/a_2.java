package b.b.a.x;

import b.b.a.w.b_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Carries a Type and a class derived from it. Equality and hash depend only on that Type, never on
 * the subclass used to create the instance.
 */
public class a_2<T> {
    final Type b_4;

    final Class<? super T> a;

    final int c;

    protected a_2() {
        // Reads T from the generic superclass of the calling subclass, so this only works from a
        // subclass that names a concrete type argument.
        this.b_4 = d(getClass());
        this.a = (Class<? super T>) b_2.k(b_4);
        // Both fields are final, so the hash is computed once and reused by hashCode.
        this.c = b_4.hashCode();
    }

    a_2(Type type) {
        b.b.a.w.a_2.b(type);
        this.b_4 = b_2.b(type);
        this.a = (Class<? super T>) b_2.k(this.b_4);
        this.c = this.b_4.hashCode();
    }

    public static <T> a_2<T> a(Class<T> type) {
        return new a_2<T>(type);
    }

    public static a_2<?> b(Type type) {
        return new a_2<Object>(type);
    }

    static Type d(Class<?> type) {
        Type superclass = type.getGenericSuperclass();
        if (superclass instanceof Class) {
            // A raw subclass gives no type argument to capture.
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType ptype = (ParameterizedType) superclass;
        // Only the first type argument is read, so T must be the first parameter of the direct
        // superclass.
        return b_2.b(ptype.getActualTypeArguments()[0]);
    }

    public final Class<? super T> c() {
        return a;
    }

    public final Type e() {
        return b_4;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof a_2<?>
                && b_2.f(b_4, ((a_2<?>) o).b_4);
    }

    @Override
    public final int hashCode() {
        return this.c;
    }

    @Override
    public final String toString() {
        return b_2.t(b_4);
    }
}
