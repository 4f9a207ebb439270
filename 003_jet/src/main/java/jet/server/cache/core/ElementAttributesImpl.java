/*
 * Keeps the timing data of one cache element. It holds create and last access times in
 * milliseconds from System.currentTimeMillis, plus a life limit, an idle limit and an eternal
 * flag.
 */
package jet.server.cache.core;

import jet.server.cache.core.intf.ElementAttributes;

public class ElementAttributesImpl
  implements ElementAttributes
{
  /**
   * Defaults: 600 seconds of life, 300 seconds idle, and eternal set to true.
   */
  private int maxLifeSeconds = 600;

  private long createTime = 0L;

  private long lastAccessTime = 0L;

  private int maxIdleSeconds = 300;

  private boolean isEternal = true;

  public ElementAttributesImpl()
  {
    // The two clock reads are separate calls, so lastAccessTime can be a millisecond or so later
    // than createTime.
    this.createTime = System.currentTimeMillis();
    this.lastAccessTime = System.currentTimeMillis();
  }

  public ElementAttributesImpl(int maxLifeSeconds, int maxIdleSeconds, boolean isEternal)
  {
    this.maxLifeSeconds = maxLifeSeconds;
    this.maxIdleSeconds = maxIdleSeconds;
    this.isEternal = isEternal;
    this.createTime = System.currentTimeMillis();
    this.lastAccessTime = System.currentTimeMillis();
  }

  /**
   * Takes explicit timestamps so that copy keeps the original times instead of restamping them as
   * the public constructors do.
   */
  private ElementAttributesImpl(int maxLifeSeconds, long createTime, long lastAccessTime, int maxIdleSeconds, boolean isEternal)
  {
    this.maxLifeSeconds = maxLifeSeconds;
    this.createTime = createTime;
    this.lastAccessTime = lastAccessTime;
    this.maxIdleSeconds = maxIdleSeconds;
    this.isEternal = isEternal;
  }

  public void setMaxLifeSeconds(int seconds)
  {
    this.maxLifeSeconds = seconds;
  }

  public int getMaxLifeSeconds()
  {
    return this.maxLifeSeconds;
  }

  public long getCreateTime()
  {
    return this.createTime;
  }

  public long getLastAccessTime()
  {
    return this.lastAccessTime;
  }

  /**
   * DefaultMemoryCacheImpl calls this in update and get but not in getQuiet, so a quiet read
   * leaves the access time unchanged.
   */
  public void setLastAccessTimeNow()
  {
    this.lastAccessTime = System.currentTimeMillis();
  }

  public int getMaxIdleSeconds()
  {
    return this.maxIdleSeconds;
  }

  public boolean getIsEternal()
  {
    return this.isEternal;
  }

  public void setIsEternal(boolean eternal)
  {
    this.isEternal = eternal;
  }

  public ElementAttributes copy()
  {
    return new ElementAttributesImpl(this.maxLifeSeconds, this.createTime, this.lastAccessTime, this.maxIdleSeconds, this.isEternal);
  }
}
