package jet.server.cache.core.intf;

/**
 * Contract of the server's CacheAttributes, as its implementations (CacheAttributesImpl) hold it and its callers use it.
 */
public interface CacheAttributes
{
	/**
	 * Describes a cache region: its name, object limit, memory shrinker settings and a copy
	 * method.
	 */
	public String getCacheName();

	public int getMaxObjects();

	public boolean isUseMemoryShrinker();

	public long getMaxMemoryObjectIdleSeconds();

	public int getShrinkerRunTime();

	/**
	 * Returns a new CacheAttributes; how deep the copy goes is up to the implementation.
	 */
	public CacheAttributes copy();
}
