/*
 * Data source query engine that adds nothing to DataSourceQueryEngineImpl and builds itself from
 * the given query info.
 */
package jet.dataengine8.core.queryengine.impl;

import jet.dataengine8.core.queryengine.transform.DataSourceQueryInfo;

public class OOJDBCQueryEngineImpl extends DataSourceQueryEngineImpl {

    /**
     * 
     * 创建一个OOJDBCQueryEngineImpl的实例
     */
    public OOJDBCQueryEngineImpl(DataSourceQueryInfo queryInfo) {
        super(queryInfo);
    }
    

}
