/*
 * One cached entry: region name, key, value and its attributes.
 */
package jet.server.cache.core.intf;

/**
 * Contract of the server's CacheElement, as its implementations (CacheElementImpl) hold it and its callers use it.
 */
public interface CacheElement
{
	public String getCacheName();

	public Object getKey();

	public Object getVal();

	/**
	 * Gives the element's timing rules through ElementAttributes.
	 */
	public ElementAttributes getElementAttributes();
}
