/*
 * Supplies an IDataCache to callers that need one.
 */
package com.mirevo.dataservice.util.dataswap;

public interface IDataCacheManager {
	public IDataCache getDataCache();
}
