package jet.dataengine8.util.dataswap;

/**
 * the factory class to create a IDataCache implementation
 */
public class DataCacheManagerImpl implements IDataCacheManager
{
	/**only a instance*/
	private static IDataCacheManager instance = null;

	/**
	 * private constructor
	 */
	private DataCacheManagerImpl()
    {
    }

	/**return a instance*/
	public static synchronized IDataCacheManager getInstance()
	{
		// Lazy creation is done under the class lock, so only one instance is ever created.
		if(instance == null)
        {
            instance = new DataCacheManagerImpl();
        }
		return instance;
	}

	/** use a default configuration to create a DataCache */
	public IDataCache getDataCache()
	{
		CacheAttributes attrs = new CacheAttributes();
		attrs.setSwapPageStrategy(1);
		return new DataCache(attrs);
	}

	/**
	 * @param i the memory cache size
	 * @param zipStreamToDisk
	 * @param fastPass
	 * @return the IDataCache
	 */
	public IDataCache getDataCache(int i, boolean zipStreamToDisk, boolean fastPass)
	{
		// The level-2 cache size defaults to 0.
		return getDataCache(i, 0, zipStreamToDisk, fastPass);
	}

	/**
	 * used to create a DataCache instance
	 * @param i1
	 * @param i2
	 * @param zipStreamToDisk
	 * @param fastPass
	 * @return the IDataCache
	 */
	public IDataCache getDataCache(int i1, int i2, boolean zipStreamToDisk,boolean fastPass)
	{
		CacheAttributes ca = new CacheAttributes();
		ca.setSwapPageStrategy(1);
		ca.setMemoryCacheSize(i1);
		ca.setLevel2CacheSize(i2);
		ca.setFastPass(fastPass);
		ca.setZipStreamToDisk(zipStreamToDisk);
		return new DataCache(ca);
	}

}
