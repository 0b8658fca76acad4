/*
 * Checks IntList: it grows past its starting capacity, indexOf searches from the end, and equals,
 * hashCode and toString look only at the first size values.
 */
package com.torsazo.ticwear.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntListTest {
    private static IntList of(IntList list, int... values) {
        for (int value : values) {
            list.add(value);
        }
        return list;
    }

    @Test
    public void growsPastItsCapacity() {
        IntList list = of(new IntList(), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        assertEquals(11, list.size());
        // Eleven values leave a backing array of 20 slots, so the array holds spare room beyond
        // size.
        assertEquals(20, list.data.length);
        assertEquals(10, list.indexOf(10));
        assertEquals("{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}", list.toString());
    }

    @Test
    public void indexOfFindsLastOccurrence() {
        IntList list = of(new IntList(), 5, 7, 5);
        // 5 sits at indexes 0 and 2, and indexOf gives 2, the later one.
        assertEquals(2, list.indexOf(5));
        assertTrue(list.contains(7));
        assertFalse(list.contains(9));
        assertEquals(-1, list.indexOf(9));
    }

    @Test
    public void equalsAndHashCodeUseFirstSizeValues() {
        IntList small = of(new IntList(), 1, 2, 3);
        // The second list comes from another constructor but holds the same three values, so
        // neither equality nor the hash depends on the array's length.
        IntList large = of(new IntList(50, 0), 1, 2, 3);
        assertEquals(small, large);
        assertEquals(small.hashCode(), large.hashCode());
        assertNotEquals(small, of(new IntList(), 1, 2, 4));
        assertNotEquals(small, of(new IntList(), 1, 2));
        assertEquals("{}", new IntList().toString());
    }
}
