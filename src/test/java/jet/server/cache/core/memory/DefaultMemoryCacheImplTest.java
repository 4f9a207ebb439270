package jet.server.cache.core.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import jet.server.cache.core.CacheAttributesImpl;
import jet.server.cache.core.CacheElementImpl;

import org.junit.jupiter.api.Test;

/** The least-recently-used memory cache the server's CacheManagement hands out. */
class DefaultMemoryCacheImplTest {

    @Test
    void keepsItsLimitAfterRemoveAll() {
        DefaultMemoryCacheImpl cache = new DefaultMemoryCacheImpl(
                new CacheAttributesImpl("reports", 2, false, 120, 300));
        cache.update(new CacheElementImpl("reports", "a", "1"));
        cache.update(new CacheElementImpl("reports", "b", "2"));
        cache.removeAll();
        assertEquals(0, cache.getSize());

        cache.update(new CacheElementImpl("reports", "c", "3"));
        cache.update(new CacheElementImpl("reports", "d", "4"));
        cache.update(new CacheElementImpl("reports", "e", "5"));
        assertEquals(2, cache.getSize(), "the oldest entry is dropped at the limit");
        assertNull(cache.getQuiet("c"));
        assertNotNull(cache.getQuiet("d"));
        assertNotNull(cache.getQuiet("e"));
    }
}
