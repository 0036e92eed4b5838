/*
 * Checks toArray in CollectionToArrayKtKt against the Collection.toArray rules. An empty
 * collection gives the shared EMPTY_ARRAY. An array with room is filled in place and null-marked
 * after the last element. A smaller array is replaced by a new one of the same runtime type.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;

public class CollectionToArrayKtTest {

  private final List<String> abc = List.of("a", "b", "c");

  @Test
  public void toArrayCopiesTheElementsInOrder() {
    assertSame(CollectionToArrayKtKt.EMPTY_ARRAY, CollectionToArrayKtKt.toArray(List.of()));
    Object[] room = {"x"};
    // An empty collection given an array with room returns that array and sets its first slot to
    // null.
    assertSame(room, CollectionToArrayKtKt.toArray(List.of(), room));
    assertNull(room[0]);

    assertArrayEquals(new Object[] {"a", "b", "c"}, CollectionToArrayKtKt.toArray(abc));

    Object[] larger = {"x", "x", "x", "x", "x"};
    assertSame(larger, CollectionToArrayKtKt.toArray(abc, larger));
    // Only the slot right after the last element is set to null; the remaining slots keep their
    // old values.
    assertArrayEquals(new Object[] {"a", "b", "c", null, "x"}, larger);

    Object[] fromSmaller = CollectionToArrayKtKt.toArray(abc, new String[1]);
    // A too-small String[] is replaced by a new array that is still a String[].
    assertEquals(String[].class, fromSmaller.getClass());
    assertArrayEquals(new Object[] {"a", "b", "c"}, fromSmaller);
  }
}
