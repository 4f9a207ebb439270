/*
 * A keyed store of CacheElements for one region.
 */
package jet.server.cache.core.intf;

/**
 * A named cache region: elements are looked up, stored and dropped by key.
 */
public interface Cache
{
	public CacheElement get(Object key);

	/**
	 * Takes a whole element, so the element carries its own key.
	 */
	public void update(CacheElement element);

	public boolean remove(Object key);
}
