/*
 * Holds the settings of one named cache: an object limit, whether a background shrinker runs, an
 * idle limit for objects and the shrinker period in seconds. AbstractMemoryCache reads these in
 * initialize to schedule the shrinker. DefaultMemoryCacheImpl checks getMaxObjects on every update
 * to decide when to evict.
 */
package jet.server.cache.core;

import jet.server.cache.core.intf.CacheAttributes;

public class CacheAttributesImpl
  implements CacheAttributes
{
  private String cacheName;
  /**
   * Defaults used by the one-argument constructor: 1000 objects, shrinker on, 120 seconds idle,
   * shrinker every 300 seconds.
   */
  private int maxObjects = 1000;

  private boolean useMemoryShrinker = true;

  private int maxMemoryObjectIdleSeconds = 120;

  private int shrinkerRunSeconds = 300;

  public CacheAttributesImpl(String cacheName)
  {
    this.cacheName = cacheName;
  }

  public CacheAttributesImpl(String cacheName, int maxObjects, boolean useMemoryShrinker, int maxMemoryObjectIdleSeconds, int shrinkerRunSeconds)
  {
    this.cacheName = cacheName;
    this.maxObjects = maxObjects;
    this.useMemoryShrinker = useMemoryShrinker;
    this.maxMemoryObjectIdleSeconds = maxMemoryObjectIdleSeconds;
    this.shrinkerRunSeconds = shrinkerRunSeconds;
  }

  public String getCacheName()
  {
    return this.cacheName;
  }

  public void setCacheName(String cacheName)
  {
    this.cacheName = cacheName;
  }

  public int getMaxObjects()
  {
    return this.maxObjects;
  }

  public void setMaxObjects(int maxObjects)
  {
    this.maxObjects = maxObjects;
  }

  public boolean isUseMemoryShrinker()
  {
    return this.useMemoryShrinker;
  }

  public void setUseMemoryShrinker(boolean useMemoryShrinker)
  {
    this.useMemoryShrinker = useMemoryShrinker;
  }

  /**
   * The int field is widened to long on return, so callers get the same number in a wider type.
   */
  public long getMaxMemoryObjectIdleSeconds()
  {
    return this.maxMemoryObjectIdleSeconds;
  }

  public void setMaxMemoryObjectIdleSeconds(int maxMemoryObjectIdleSeconds)
  {
    this.maxMemoryObjectIdleSeconds = maxMemoryObjectIdleSeconds;
  }

  /**
   * Returns seconds; AbstractMemoryCache multiplies this by 1000, so the default 300 becomes a
   * 300000 ms period.
   */
  public int getShrinkerRunTime()
  {
    return this.shrinkerRunSeconds;
  }

  public void setShrinkerRunSeconds(int shrinkerRunSeconds)
  {
    this.shrinkerRunSeconds = shrinkerRunSeconds;
  }

  /**
   * The copy receives all five fields, so changing its limits through the setters leaves this
   * object untouched.
   */
  public CacheAttributes copy()
  {
    return new CacheAttributesImpl(this.cacheName, this.maxObjects, this.useMemoryShrinker, this.maxMemoryObjectIdleSeconds, this.shrinkerRunSeconds);
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("CacheName: " + this.cacheName + "\n");
    buf.append("Allow add max object's count: " + this.maxObjects + "\n");
    buf.append("Whether use the cache shrinker: " + this.useMemoryShrinker + "\n");
    buf.append("Allow max object idle time(s): " + this.maxMemoryObjectIdleSeconds + "\n");
    buf.append("The shrinker thread run time(s): " + this.shrinkerRunSeconds + "\n");
    return buf.toString();
  }
}
