/*
 * Holds a single per-query runtime flag saying whether the query is cached, false by default.
 */
package jet.rptservice.engine.accessor.group;

class QueryRuntimeInfo {

	boolean cacheRQuery = false;

	public void setbCacheRQuery(boolean bCache) {
		this.cacheRQuery = bCache;
	}
	
	public boolean isCacheRQuery() {
		return cacheRQuery;
	}
}
