/*
 * Captures a generic type at run time, either from the type argument that an anonymous subclass
 * supplies or from a Type passed to get, and canonicalizes it through Gson's internal type
 * helpers. The raw class and the hash code are worked out once, in the constructor, and equals
 * compares the full types.
 */
package b.b.a.x;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    final Type type;

    final Class<? super T> rawType;

    final int hashCode;

    protected TypeToken() {
        // getClass() is the subclass, as in new TypeToken<List<String>>() {}, and that subclass's
        // generic superclass holds the type argument.
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.hashCode = type.hashCode();
    }

    TypeToken(Type type) {
        $Gson$Preconditions.checkNotNull(type);
        // The canonical form lets equal types built by different Type implementations compare and
        // hash alike.
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<T>(type);
    }

    public static TypeToken<?> get(Type type) {
        return new TypeToken<Object>(type);
    }

    static Type getSuperclassTypeParameter(Class<?> type) {
        Type superclass = type.getGenericSuperclass();
        if (superclass instanceof Class) {
            // A raw subclass gives no type argument to capture.
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType ptype = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(ptype.getActualTypeArguments()[0]);
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares whole types, so List<String> and List<Integer> are unequal even though they
        // share a raw class.
        return o instanceof TypeToken<?>
                && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.hashCode;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
