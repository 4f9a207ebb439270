/*
 * Pairs a cache key and value with the name of its cache and an ElementAttributes object holding
 * its timing data. DefaultMemoryCacheImpl uses the key for its map and stamps the access time on
 * each update and get.
 */
package jet.server.cache.core;

import jet.server.cache.core.intf.CacheElement;
import jet.server.cache.core.intf.ElementAttributes;

public class CacheElementImpl implements CacheElement
{
    private String cacheName;
    private ElementAttributes elementAttributes;
    private Object key;
    private Object val;

    /**
     * Builds fresh attributes with the current time and the ElementAttributesImpl defaults. The
     * other constructor keeps the given attributes object itself, so elements built from one
     * object share its timestamps.
     */
    public CacheElementImpl(String cacheName, Object key, Object val)
    {
        this.cacheName = cacheName;
        this.key = key;
        this.val = val;
        this.elementAttributes = new ElementAttributesImpl();
    }

    public CacheElementImpl(String cacheName, ElementAttributes elementAttributes, Object key, Object val)
    {
        this.cacheName = cacheName;
        this.elementAttributes = elementAttributes;
        this.key = key;
        this.val = val;
    }

    public String getCacheName()
    {
        return cacheName;
    }

    public Object getKey()
    {
        return key;
    }

    public Object getVal()
    {
        return val;
    }

    public ElementAttributes getElementAttributes()
    {
        return elementAttributes;
    }

    public void setElementAttributes(ElementAttributes eAttr)
    {
        elementAttributes = eAttr;
    }
}
