/*
 * Keeps one cache region per cache name and creates regions on demand.
 */
package jet.server.cache;

import java.util.Hashtable;

import jet.server.cache.core.intf.Cache;
import jet.server.cache.core.intf.CacheAttributes;
import jet.server.cache.core.memory.DefaultMemoryCacheImpl;

/**
 * Hands out the cache regions of one owner, one per cache name.
 */
public class CacheManagement {

	/**
	 * Keyed by cache name. Hashtable rejects null keys, so a null cache name throws
	 * NullPointerException on lookup.
	 */
	private final Hashtable caches = new Hashtable();

	/**
	 * The region named in the attributes; with create it is made when it does not exist yet,
	 * otherwise null is returned for an unknown name.
	 */
	public synchronized Cache getCache(CacheAttributes attributes, boolean create) {
		// The whole method is synchronized, so the check and the put happen as one step and two
		// callers with the same name get the same region.
		Cache cache = (Cache) caches.get(attributes.getCacheName());
		if (cache == null && create) {
			// Only the first call for a name uses its attributes; later calls with other
			// attributes under that name get the existing region unchanged.
			cache = new DefaultMemoryCacheImpl(attributes);
			caches.put(attributes.getCacheName(), cache);
		}
		return cache;
	}
}
