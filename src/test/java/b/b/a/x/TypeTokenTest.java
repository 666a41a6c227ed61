/*
 * Checks TypeToken's capture, equality, hashing and failures through a List<String> token.
 */
package b.b.a.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Type;
import java.util.List;

import org.junit.Test;

public class TypeTokenTest {

    @Test
    public void capturesComparesAndPrintsItsType() {
        TypeToken<List<String>> token = new TypeToken<List<String>>() {};
        assertEquals(List.class, token.getRawType());
        assertEquals("java.util.List<java.lang.String>", token.toString());
        // A token made from the captured Type equals the anonymous one, since only the Type is
        // compared.
        assertEquals(token, TypeToken.get(token.getType()));
        assertEquals(token.hashCode(), TypeToken.get(token.getType()).hashCode());
        assertEquals(TypeToken.get(String.class), new TypeToken<String>() {});
        // The raw List differs from List<String>.
        assertNotEquals(token, TypeToken.get(List.class));
        // A raw anonymous subclass has a plain Class as its superclass, which
        // getSuperclassTypeParameter rejects.
        assertEquals("Missing type parameter.", assertThrows(RuntimeException.class, () -> new TypeToken() {}).getMessage());
        assertThrows(NullPointerException.class, () -> TypeToken.get((Type) null));
    }
}
