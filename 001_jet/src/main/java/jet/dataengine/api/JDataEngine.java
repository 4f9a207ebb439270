package jet.dataengine.api;

import com.mirevo.dataservice.relational.IRelationData;

import java.sql.ResultSet;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.universe.JetUUniverse;
import jet.util.DataEngineInfo;

/**
 * JDataEngine handles the data process.
 */
public interface JDataEngine extends JCancelListener {

    /**
     * Each create method registers a query of one kind under the given id. The engine later
     * prepares and runs it by that id.
     */
    public JDataSourceQuery createDataSourceQuery(int queryID) throws DSException;

    /**
     * Creates a demand query under the given id.
     */
    public JDemandQuery createDemandQuery(int queryID) throws DSException;

    /**
     * Creates a dynamic query under the given id.
     */
    public JDynamicQuery createDynamicQuery(int queryID) throws DSException;

    /**
     * Creates a cube query under the given id.
     */
    public JCubeQuery createCubeQuery(int queryID) throws DSException;

    /**
     * Creates an iterative query under the given id.
     */
    public JIterativeQuery createIterativeQuery(int queryID) throws DSException;

    /**
     * Creates a group query under the given id.
     */
    public JGroupQuery createGroupQuery(int queryID) throws DSException;

    /**
     * Creates an HDS query under the given id.
     */
    public JHDSQuery createHDSQuery(int queryID) throws DSException;

    /**
     * Prepare the query with EG option.
     */
    public void prepareQuery(JQuery[] jQuery) throws DSException, JRStopEngineException;

    /**
     * Execute the query
     */
    public Group getResult(int queryID) throws DSException, JRStopEngineException;

    /**
     * Runs a group query that is passed directly rather than looked up by id.
     */
    public Group getResult(JGroupQuery glQuery) throws DSException, JRStopEngineException;

    /**
     * Runs an HDS query that is passed directly rather than looked up by id.
     */
    public Group getResult(JHDSQuery query) throws DSException, JRStopEngineException;

    /**
     * Builds the cube view for the query with the given id.
     */
    public CubeView createCubeView(int queryID) throws DSException, JRStopEngineException;

    /**
     * Get the execute statement, only for sql data source.
     *
     * @param queryID query id
     * @return SQL.
     * @throws DSException an error occurs.
     */
    public String getSqlStatement(int queryID) throws DSException, JRStopEngineException;

    /**
     * Returns the date at which the query's data was fetched.
     */
    public DbDate getFetchData(int queryID) throws DSException, JRStopEngineException;

    /**
     * Returns the time at which the query's data was fetched.
     */
    public DbTime getFetchTime(int queryID) throws DSException, JRStopEngineException;

    /**
     * Releases the engine's resources; the engine should not be used after this call.
     */
    public void close() throws DSException ;

    /**
     * Tells whether the given columns from this data source and record object may be served from
     * the cache.
     */
    public boolean canBeCache(String[] columns, JetUUniverse uUniverse, String
            dsName, String moduleName, String recordObjectName) throws DSException;

    /**
     * Get the option for this data engine.
     */
    public DataEngineOption getOption() throws DSException;

    /**
     * Get the query for this query id. The query is not prepared.
     * Method prepareQuery will process the query.
     *
     * @param queryID query ID.
     */
    public JQuery getQuery(int queryID) throws DSException;

    /**
     * Get UDS Mapping value name in current query, key is field name , value is value name.
     *
     * @param queryID: the query id of current query.
     */
    public String[] getUDSMappingNames(int queryID) throws DSException;

    /**
     * Get io time for current query execute.
     */
    public long getIOTime(int queryID) throws DSException, JRStopEngineException;

    /**
     * Returns the raw JDBC result set for the query.
     */
    public ResultSet getResultSet(int queryID) throws DSException, JRStopEngineException;

    /**
     * Returns the relational view of the query's result.
     */
    public IRelationData getRelation(int queryID) throws DSException, JRStopEngineException;

    /**
     * Get binding info for command and arg count.
     *
     * @return an String[][]{{command, count}, {command, count}}
     */
    public String[][] getBindInfo(int queryID) throws DSException;

    /**
     * Exposes the engine's worker threads.
     */
    public Thread[] getAllThreads();

    /**
     * Fills engineInfo in place rather than returning a new object.
     */
    public void getEngineInfo(DataEngineInfo engineInfo);

    /**
     * Set reuse group tree for all reuse JRefQueries of refQuery.
     *
     * @param queryID  reusable query id
     * @param isReused
     * @throws DSException
     */
    public void setGTReuse(int queryID, boolean isReused) throws DSException;


    /**
     * Returns the total record count as a big integer, so counts past the int range are kept.
     */
    public DbBigInt getTotalRecords(int queryID) throws DSException, JRStopEngineException;

    /**
     * This value is only valid for main query , query id > 1
     *
     * @param queryID
     */
    public DbBigInt getTotalFetchedRecords(int queryID) throws DSException,
            JRStopEngineException;

    /**
     * Returns the cache details for the query.
     */
    public DataCacheInfo getDataCacheInfo(int queryID) throws DSException, JRStopEngineException;

    /**
     * Sets the priority of the engine's threads.
     */
    public void setThreadPriority(int t) throws DSException;

    /**
     * Creates a component filter query under the given id.
     */
    public JComponentFilterQuery createComponentFilterQuery(int qID) throws DSException;

    /**
     * Builds a list of values for the given column indexes, sorted when needsort is set.
     */
    public JDbBufferData getValueList(int[] indexes, String rs, boolean needsort) throws DSException;

    /**
     * Creates an HDS raw data query under the given id.
     */
    public HDSRawDataQuery createHDSRawDataQuery(int qID) throws DSException;

}
