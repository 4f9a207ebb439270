/*
 * Base for memory caches: keeps a key map and the cache's attributes. When the shrinker is
 * enabled, initialize schedules a CacheShrinker for this cache on an executor shared by every
 * instance. Subclasses decide what the map values are and how entries are ordered.
 */
package jet.server.cache.core.memory;

import java.util.Hashtable;
import java.util.Map;

import jet.server.cache.core.intf.CacheAttributes;
import jet.server.cache.core.intf.ElementAttributes;
import jet.server.cache.core.memory.intf.MemoryCache;
import jet.server.cache.util.CacheShrinker;
import jet.server.cache.util.ThreadCreator;
import jet.server.cache.util.ThreadExecutor;

public abstract class AbstractMemoryCache
  implements MemoryCache
{
  protected String cacheName;
  protected Map map = new Hashtable();

  /**
   * Because this is static, one executor serves all caches. Calling dispose on any instance shuts
   * it down for all of them, and the next initialize with the shrinker on creates a new one.
   */
  private static ThreadExecutor threadExecutor = null;

  public ElementAttributes attr;

  CacheAttributes cacheAttributes;

  public synchronized void initialize(CacheAttributes cattr)
  {
    this.cacheAttributes = cattr;
    this.cacheName = cattr.getCacheName();

    if (cattr.isUseMemoryShrinker())
    {
      if (threadExecutor == null) {
        threadExecutor = new ThreadExecutor(new MyThreadCreator());
      }

      // The period is in milliseconds, seconds times 1000; for example, 300 gives 300000.
      threadExecutor.executePeriodically(cattr.getShrinkerRunTime() * 1000, new CacheShrinker(this), false);
    }
  }

  public void removeAll()
  {
    this.map = new Hashtable();
  }

  public void dispose()
  {
    if (threadExecutor != null) {
      threadExecutor.shutDown();
      threadExecutor = null;
    }
  }

  public int getSize()
  {
    return this.map.size();
  }

  public String getCacheName() {
    return this.cacheAttributes.getCacheName();
  }

  class MyThreadCreator
    implements ThreadCreator
  {
    MyThreadCreator()
    {
    }

    /**
     * Daemon threads at minimum priority, so a running shrinker never keeps the JVM alive.
     */
    public Thread create(Runnable r)
    {
      Thread t = new Thread(r);
      t.setDaemon(true);
      t.setPriority(Thread.MIN_PRIORITY);
      return t;
    }
  }
}
