/*
 * Holds the tuning values for the swap cache: page strategy, memory and second-level cache sizes,
 * page size, temp file paths and a maximum file length. The constructor loads them from the
 * environment's data cache option through the setters, so each value is clamped to its MIN and MAX
 * constants. Page-count getters divide the memory cache size by the page size and never return
 * less than 2. AddressCache takes its temp file directory from getTemFileDiskPath1.
 */
package jet.dataengine8.util.dataswap;

import jet.dataengine.api.DataCacheOption;
import jet.dataengine.api.EnvironmentPropertiesFactory;

public class CacheAttributes {
	/**
	 * The only two values setSwapPageStrategy accepts.
	 */
	public final static int FIFO = 0;
	public final static int LRU = 1;
	public final static int MIN_MEMORY_CACHE_SIZE = 32;
	public final static int MAX_MEMORY_CACHE_SIZE = 512000;

	public final static int MIN_LEVEL2_CACHE_SIZE = 0;
	public final static int MAX_LEVEL2_CACHE_SIZE = 512000;
	public final static int MIN_DATA_PAGE_SIZE = 1;
	public final static int MAX_DATA_PAGE_SIZE = 1024;
	/**
	 * 32MB
	 */
	public final static long MIN_FILEMAXLENGHT = 33554432L;

	/**
	 * LRU unless setSwapPageStrategy changes it.
	 */
	private int swapPageStrategy = LRU;

	private int memoryCacheSize;

	private int level2CacheSize;

	private int dataPageSize;

	private String tempFileDiskPath1;

	private String tempFileDiskPath2;

	private boolean zipStreamToDisk;

	private boolean fastPass = false;

	private long maxFileLength;

	/**
	 * zipStreamToDisk and fastPass are not loaded here and stay false until set.
	 */
	public CacheAttributes() {
		DataCacheOption dataCacheOption = EnvironmentPropertiesFactory
				.getEnviromentProperties().getDataCacheOption();
		this.setTemFileDiskPath1(dataCacheOption.getBufferTempPath1());
		this.setTemFileDiskPath2(dataCacheOption.getBufferTempPath2());
		this.setMemoryCacheSize(dataCacheOption.getDefaultDbBufferCache());
		this.setLevel2CacheSize(dataCacheOption.getDefaultDbBufferCache2());
		this.setDataPageSize(dataCacheOption.getDefaultPageSize());
		this.clampMaxFileLength(dataCacheOption.getDefaultMaxFileLength());
	}

	/**
	 * Only a lower bound is applied; lengths under 32MB become 32MB and larger ones are kept.
	 */
	private void clampMaxFileLength(long len) {
		if (len < MIN_FILEMAXLENGHT)
			this.maxFileLength = MIN_FILEMAXLENGHT;
		else
			this.maxFileLength = len;
	}

	/**
	 * Example: 10 becomes 32 and 600000 becomes 512000.
	 */
	public void setMemoryCacheSize(int mcs) {
		if (mcs < MIN_MEMORY_CACHE_SIZE) {
			this.memoryCacheSize = MIN_MEMORY_CACHE_SIZE;
		} else if (mcs > MAX_MEMORY_CACHE_SIZE) {
			this.memoryCacheSize = MAX_MEMORY_CACHE_SIZE;
		} else {
			this.memoryCacheSize = mcs;
		}
	}

	public void setTemFileDiskPath1(String path) {
		this.tempFileDiskPath1 = path;
	}

	public void setTemFileDiskPath2(String path) {
		this.tempFileDiskPath2 = path;
	}

	public void setDataPageSize(int pageSize) {
		// round up to the next power of two
		int size = 1;
		// Picks the smallest power of two from 2^0 to 2^30 that is at least pageSize: 100 gives
		// 128, 2000 gives 2048 which is then clamped to 1024, and 0 or 1 gives 1. If pageSize is
		// above 2^30 no power matches and size stays 1.
		for (int i = 0; i < 31; ++i) {
			if ((1 << i) >= pageSize) {
				size = 1 << i;
				break;
			}
		}

			if (size < MIN_DATA_PAGE_SIZE) {
				this.dataPageSize = MIN_DATA_PAGE_SIZE;
			} else if (size > MAX_DATA_PAGE_SIZE) {
				this.dataPageSize = MAX_DATA_PAGE_SIZE;
			} else {
				this.dataPageSize = size;
			}
	}

	public String getTemFileDiskPath1() {
		return tempFileDiskPath1;
	}

	public String getTemFileDiskPath2() {
		return tempFileDiskPath2;
	}

	public void setSwapPageStrategy(int swapStrategy) {
		switch (swapStrategy) {
		case FIFO:
		case LRU:
			this.swapPageStrategy = swapStrategy;
			break;
		default:
			throw new IllegalArgumentException("Illegal argument: "
					+ swapStrategy);
		}
	}

	public int getSwapPageStrategy() {
		return swapPageStrategy;
	}



	public int getDataPageSize() {
		return dataPageSize;
	}

	/**
	 * Integer division, with a floor of 2: 1000 / 128 gives 7 and 100 / 128 gives 2.
	 */
	int getMaxMemoryPageNum() {
		return Math.max(memoryCacheSize / dataPageSize, 2);
	}

	public void setLevel2CacheSize(int level2Size) {
		// Kept within 0 to 512000.
		if (level2Size < MIN_LEVEL2_CACHE_SIZE)
			this.level2CacheSize = MIN_LEVEL2_CACHE_SIZE;
		else if (level2Size > MAX_LEVEL2_CACHE_SIZE)
			this.level2CacheSize = MAX_LEVEL2_CACHE_SIZE;
		else
			this.level2CacheSize = level2Size;
	}

	public boolean isZipStreamToDisk() {
		return zipStreamToDisk;
	}

	public void setZipStreamToDisk(boolean zipStreamToDisk) {
		this.zipStreamToDisk = zipStreamToDisk;
	}

	public void setFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}

	public boolean isFastPass() {
		return this.fastPass;
	}

	public long getMaxFileLength() {
		return this.maxFileLength;
	}

	/**
	 * Uses half the memory cache: 1000 / 2 / 128 gives 3, and any result under 2 becomes 2.
	 */
	public int getTalMemoryPageNum() {
		return Math.max(this.memoryCacheSize / 2 / this.dataPageSize, 2);
	}

	public int getLevel2CacheSize() {
		return level2CacheSize;
	}

}
