/*
 * Declares what a memory cache offers: it is set up from cache attributes, reads an element by
 * key, lists its keys and size, removes one key or all of them, and is disposed.
 */
package jet.server.cache.core.memory.intf;

import jet.server.cache.core.intf.CacheAttributes;
import jet.server.cache.core.intf.CacheElement;

/**
 * Contract of the server's MemoryCache, as its implementations (AbstractMemoryCache) hold it and its callers use it.
 */
public interface MemoryCache
{
	public void initialize(CacheAttributes cattr);

	public void removeAll();

	public void dispose();

	public int getSize();

	public CacheAttributes getCacheAttributes();

	public Object[] getKeys();

	public CacheElement getQuiet(Object key);

	public boolean remove(Object key);
}
