/*
 * Keeps DynamicNodeRecord objects in a cache named "system_DB_dynamic_node", obtained from
 * CacheManagement and keyed by each record's name. put adds or replaces an entry, getRecord
 * returns null on a miss, and removeRecord evicts by name.
 */
package jet.server.db.resource;

import jet.server.cache.CacheManagement;
import jet.server.cache.core.CacheAttributesImpl;
import jet.server.cache.core.CacheElementImpl;
import jet.server.cache.core.ElementAttributesImpl;
import jet.server.cache.core.intf.Cache;
import jet.server.cache.core.intf.CacheElement;

/**
 * Implements cache for the DynamicTable records.
 */
class DynamicNodeCache 
{
	/**
	 * The first three limits go to the cache attributes in the constructor. The last two are
	 * per-element attributes set on every put.
	 */
	private final int MAX_ELEMENTS = 1000;
	private final int CACHE_MAX_IDLE = 300;
	private final int CACHE_DISK_TIME = 180;
	private final int ELEMENT_MAX_LIFE = 600;
	private final int ELEMENT_MAX_IDLE = 300;

	private CacheManagement cacheManagement = new CacheManagement();
	private Cache cache;

    
	DynamicNodeCache()
	{
		CacheAttributesImpl attrs = new CacheAttributesImpl("system_DB_dynamic_node",
			MAX_ELEMENTS, false, CACHE_MAX_IDLE, CACHE_DISK_TIME);
		cache = cacheManagement.getCache(attrs, true);
	}

	Object getRecord(String name)
	{
        Object object = null;
		CacheElement el = cache.get(name);
		if( el != null){
			object = el.getVal();
		}
		return object;
	}
	
	
	void put(Object rec)
	{
        if( rec == null ) return;
		ElementAttributesImpl attrs = new ElementAttributesImpl(ELEMENT_MAX_LIFE, ELEMENT_MAX_IDLE, true);
		// The cast means only DynamicNodeRecord values may be stored. The key is the record's
		// getName(), matching the name passed to getRecord and removeRecord.
		CacheElementImpl ce = new CacheElementImpl("system_DB_dynamic_node", attrs, ((DynamicNodeRecord)rec).getName(), rec); 
		cache.update(ce);	
	}
	
	void removeRecord(String name)
	{
		cache.remove(name);
	}
}
