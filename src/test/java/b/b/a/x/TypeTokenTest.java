package b.b.a.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;

public class TypeTokenTest {

    @Test
    public void capturesComparesAndPrintsItsType() {
        a_2<List<String>> token = new a_2<List<String>>() {};
        assertEquals(List.class, token.c());
        assertEquals("java.util.List<java.lang.String>", token.toString());
        assertEquals(token, a_2.b(token.e()));
        assertEquals(token.hashCode(), a_2.b(token.e()).hashCode());
        assertEquals(a_2.a(String.class), new a_2<String>() {});
        assertNotEquals(token, a_2.a(List.class));
        assertEquals("Missing type parameter.", assertThrows(RuntimeException.class, () -> new a_2() {}).getMessage());
        assertThrows(NullPointerException.class, () -> a_2.b(null));
    }
}
