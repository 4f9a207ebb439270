/*
 * Lazily creates one shared manager under a class-level lock. Each getDataCache() call builds new
 * attributes (strategy 1, memory cache size 8, 1 KiB data pages, a fixed temp directory) and
 * returns a new DataCache, so every cache gets its own temp files.
 */
package com.mirevo.dataservice.util.dataswap;

/**
 * 每用一個默認的管理器都會在指定目錄裡面創建一些臨時文件
 */
public class SimpleDataCacheManager implements IDataCacheManager
{
    private SimpleDataCacheManager()
    {
    }
    
    private static IDataCacheManager instance = null;
    
    public synchronized static IDataCacheManager getDataCacheManager()
    {
        if (instance == null)
        {
            instance = new SimpleDataCacheManager();
        }
        
        return instance;
    }

    @Override
    public IDataCache getDataCache()
    {
        CacheAttributes ca = new CacheAttributes();
        
        ca.setSwapPageStrategy(1);//LRU
        ca.setMemoryCacheSize(8);
        ca.setTemFileDiskPath("d:/tem");
        ca.setDataPageSize(1);
        
        return new DataCache(ca);
    }
    
    public static void main(String args[])
    {
    	
    }
}
