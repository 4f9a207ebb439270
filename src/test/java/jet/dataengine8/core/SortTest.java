/*
 * Feeds twenty thousand two-column keys into a Sort whose first column ascends and whose second
 * descends. It then walks the chain of blocks from firstBlock through nextBlock, reading the first
 * count keys of each block. Each pair of neighbouring keys must be ordered by the first column,
 * then reversed by the second. Keys equal in both columns must keep the order in which they were
 * added, which the identity map of arrival positions checks.
 */
package jet.dataengine8.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;

import jet.connect.DbInteger;
import jet.connect.DbValue;

import org.junit.jupiter.api.Test;

/** The data engine sorts value-list and group keys in blocks under an index tree; blocks split as they fill. */
class SortTest {
    @Test
    void keepsManyKeysInOrderPerColumnDirectionAndStableForEqualKeys() {
        // first column ascending, second descending
        Sort sort = new Sort(new boolean[] { true, false });
        // IdentityHashMap keys on the object, not on equals, so two keys with the same values
        // still get separate arrival numbers.
        Map<Key, Integer> arrival = new IdentityHashMap<>();
        // A fixed seed makes the key sequence, and so any failure, repeat from run to run.
        Random random = new Random(7);
        int n = 20000; // some forty blocks of 512 keys, several index levels
        for (int i = 0; i < n; i++) {
            // There are only 5 first-column and 20 second-column values, so 20000 keys fall into
            // 100 distinct pairs of about 200 keys each; these many ties are what exercise
            // stability.
            Key key = new Key(new DbValue[] { new DbInteger(random.nextInt(5)), new DbInteger(random.nextInt(20)) });
            arrival.put(key, i);
            sort.add(key);
        }

        int seen = 0;
        Key previous = null;
        for (SortBlock block = sort.firstBlock(); block != null; block = block.nextBlock) {
            for (int i = 0; i < block.count; i++) {
                Key key = block.keys[i];
                if (previous != null) {
                    // Each comparison is previous against current. A group below zero means the
                    // first column rose; an equal group needs amount at or above zero because the
                    // second column descends. Example: (2,7) then (2,3) passes, while (2,3) then
                    // (2,7) fails.
                    int group = ((DbInteger) previous.values[0]).compareTo(key.values[0]);
                    int amount = ((DbInteger) previous.values[1]).compareTo(key.values[1]);
                    assertTrue(group < 0 || group == 0 && amount >= 0, "out of order at " + seen);
                    if (group == 0 && amount == 0)
                        assertTrue(arrival.get(previous) < arrival.get(key), "equal keys reordered at " + seen);
                }
                previous = key;
                seen++;
            }
        }
        // Counting every key across the chain shows that no block split lost or duplicated a key.
        assertEquals(n, seen);
    }
}
