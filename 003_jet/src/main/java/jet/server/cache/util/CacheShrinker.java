/*
 * Sweeps a MemoryCache once per run, removing elements that have passed their own life or idle
 * limits or the cache-wide idle limit. The constructor reads the cache-wide idle seconds once and
 * converts them to milliseconds, keeping -1 as the no-limit marker. run delegates to shrink, which
 * reads each element with getQuiet and checks it against a clock value read for that element.
 */
package jet.server.cache.util;

import jet.server.cache.core.intf.CacheElement;
import jet.server.cache.core.intf.ElementAttributes;
import jet.server.cache.core.memory.intf.MemoryCache;

/**
 * Cache回退收集器类
 */
public class CacheShrinker implements Runnable {
	/**
	 * cache实例
	 */
	private final MemoryCache cache;
	/**
	 * cache最多空闲时间（毫秒为单位）
	 */
	private final long maxIdleMillis;

	/**
	 * 构造方法，将cache实例作为参数
	 * 
	 * @param cache
	 *            cache实例
	 */
	public CacheShrinker(MemoryCache cache) {
		this.cache = cache;
		long maxMemoryObjectIdleSeconds = cache.getCacheAttributes()
				.getMaxMemoryObjectIdleSeconds();
		if (maxMemoryObjectIdleSeconds == -1) {
			this.maxIdleMillis = (long) -1;
		} else {
			// Seconds become milliseconds: an idle limit of 300 gives 300000.
			this.maxIdleMillis = maxMemoryObjectIdleSeconds * 1000;
		}
	}

	/**
	 * 线程执行方法
	 */
	public void run() {
		shrink();
	}

	/**
	 * 回退Cache对象
	 */
	protected void shrink() {
		try {
			for (Object key : cache.getKeys()) {
				CacheElement cacheElement = cache.getQuiet(key);
				if (cacheElement == null) {
					continue;
				}
				ElementAttributes cacheElementAttributes = cacheElement
						.getElementAttributes();
				boolean remove = false;
				long nowMillis = System.currentTimeMillis();
				// Eternal elements skip their own life and idle limits but still face the
				// cache-wide idle check below.
				if (!cacheElement.getElementAttributes().getIsEternal()) {
					remove = isExpired(cacheElement, nowMillis);
					if (remove) {
						cache.remove(cacheElement.getKey());
						cacheElementAttributes = null;
						cacheElement = null;
						key = null;
					}
				}
				// Runs only when the element survived the first check and a cache-wide limit
				// exists; for example last access 10000, limit 300000 and now 320000 give 310000 <
				// 320000, so the element is removed.
				if (!remove && maxIdleMillis != -1) {
					if (cacheElementAttributes.getLastAccessTime()
							+ maxIdleMillis < nowMillis) {
						cache.remove(cacheElement.getKey());
						cacheElementAttributes = null;
						cacheElement = null;
						key = null;
					}
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 判断是否过期对象
	 * 
	 * @param element
	 *            CacheElement对象
	 * @param nowMillis
	 *            当前时间
	 * @return 当过期时，返回true；否则，返回false
	 */
	private boolean isExpired(CacheElement element, long nowMillis) {
		ElementAttributes elementAttributes = element.getElementAttributes();
		long maxLifeMillis = elementAttributes.getMaxLifeSeconds();
		long createMillis = elementAttributes.getCreateTime();
		// The life limit is in seconds and is scaled by 1000 here: created at 1000, limit 60 and
		// now 62000 give 61000 > 60000, so the element has expired. A limit of -1 skips the test.
		if (maxLifeMillis != -1 && nowMillis - createMillis > maxLifeMillis * 1000) {
			return true;
		}
		long maxIdleMillis = elementAttributes.getMaxIdleSeconds();
		long lastAccessTimeMillis = elementAttributes.getLastAccessTime();
		if (maxIdleMillis != -1 && nowMillis - lastAccessTimeMillis > maxIdleMillis * 1000) {
			return true;
		}
		return false;
	}

}
