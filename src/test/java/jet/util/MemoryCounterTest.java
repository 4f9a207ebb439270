package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import org.junit.jupiter.api.Test;

/** The size estimate of strings: pooled ones are shared, others belong to the object measured. */
class MemoryCounterTest {
    @Test
    void aStringOutsideThePoolIsNotTakenIntoIt() {
        String own = new String(new char[] {'r', 'e', 'g', 'i', 'o', 'n', ' ', '4', '2', '7'});

        new MemoryCounter().estimate(own);

        assertNotSame(own, own.intern());
        assertEquals(0, new MemoryCounter().estimate("plain caption text"));
    }
}
