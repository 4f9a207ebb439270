package jet.dataengine8.util.dataswap;

/**
 * the interface to create a IDataCache instance
 */
public interface IDataCacheManager
{
	/**
	 * @param memory
	 * @param isZipStreamToDisk
	 * @param fastPass
	 * @return IDataCache
	 */
	IDataCache getDataCache(int memory, boolean isZipStreamToDisk, boolean fastPass);

	/**
	 * @return IDataCache
	 */
	IDataCache getDataCache();

	/**
	 * @param memory
	 * @param level2Memory
	 * @param isZipStreamToDisk
	 * @param fastPass
	 * @return IDataCache
	 */
	IDataCache getDataCache(int memory, int level2Memory, boolean isZipStreamToDisk, boolean fastPass);
}
