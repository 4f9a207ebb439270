/*
 * Timing rules for one cached element: creation and last access time, maximum life and idle
 * seconds, and whether it never expires.
 */
package jet.server.cache.core.intf;

/**
 * Contract of the server's ElementAttributes, as its implementations (ElementAttributesImpl) hold it and its callers use it.
 */
public interface ElementAttributes
{
	public int getMaxLifeSeconds();

	public long getCreateTime();

	public long getLastAccessTime();

	/**
	 * The only mutator here; it updates the value that getLastAccessTime returns.
	 */
	public void setLastAccessTimeNow();

	public int getMaxIdleSeconds();

	/**
	 * Boolean getter with a get prefix, not is.
	 */
	public boolean getIsEternal();

	public ElementAttributes copy();
}
