/*
 * Serves as the data engine's front door: it creates query objects bound to one shared
 * QueryManager, prepares and runs them, and hands back their results. The QueryManager holds the
 * queries by id and creates or returns the task that executes each one. The CubeInstanceManager is
 * handed only to cube query tasks. The usual order is create, then prepare through prepareQuery or
 * a getResult/createCubeView call, which freezes and checks the query, then read results; most
 * readers look a query up by id, get its task, execute it and cast the task's result.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.olap.core.CubeInstanceManager;
import jet.dataengine8.query.ARawDataQuery;
import jet.dataengine8.query.ComponentFilterQuery;
import jet.dataengine8.query.CubeQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DemandQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.query.GroupQuery;
import jet.dataengine8.query.HDSQuery;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.dataengine8.query.IterativeQuery;
import jet.dataengine8.query.QueryManager;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.DataEngineInfo;

/**
 * Logging calls are bracketed by indent/deIndent in try/finally so the log nesting unwinds even
 * when a query throws. prepareQuery, getResult(int), getResult(JGroupQuery), getSqlStatement and
 * getRawDataQueryTask are synchronized on this instance; the other methods are not.
 */
public class DataEngineImpl implements JDataEngine {
  /**
   * Label passed to every indent/deIndent pair; both calls must use the same tag for the log
   * nesting to balance.
   */
  private static String indentTag = "DataEngine";
  private final DSLog logger = DSLog.getDSLog(getClass().getName());
  /**
   * Kept for getOption, and its JDBC drivers config is copied into every raw data query during
   * prepareQuery.
   */
  private DataEngineOption option;
  /**
   * Created from the same option; every query lookup and task creation in this class goes through
   * it.
   */
  private final QueryManager queryManager;
  /**
   * Used only when getQueryTask creates a task for a cube query.
   */
  private final CubeInstanceManager cubeInstanceManager;

  public DataEngineImpl(DataEngineOption option) {
    this.option = option;
    queryManager = new QueryManager(option);
    cubeInstanceManager = new CubeInstanceManager();
  }

  @Override
  public JDataSourceQuery createDataSourceQuery(int queryId) throws DSException {
    try {
      logger.indent(indentTag);
	  return new DataSourceQuery(queryManager, queryId);
    } finally {
      logger.deIndent(indentTag);
    }
  }

  @Override
  public JIterativeQuery createIterativeQuery(int queryId) throws DSException {
    try
    {
      logger.indent(indentTag);
      return new IterativeQuery(queryManager, queryId);
    }finally{
      logger.deIndent(indentTag);
    }
  }

  /**
   * Unlike most other factory methods, this one and the HDS raw data and cube factories do not
   * indent the log.
   */
  @Override
  public JComponentFilterQuery createComponentFilterQuery(int queryId) throws DSException{
    return new ComponentFilterQuery(queryManager, queryId);
  }

  @Override
  public HDSRawDataQuery createHDSRawDataQuery(int queryId) throws DSException {
    return new HDSRawDataQuery(queryManager, queryId);
  }

  @Override
  public JDemandQuery createDemandQuery(int queryId) throws DSException {
    try
    {
      logger.indent(indentTag);
      return new DemandQuery(queryManager, queryId);
    }finally{
      logger.deIndent(indentTag);
    }
  }

  @Override
  public JDynamicQuery createDynamicQuery(int queryId) throws DSException {
    try
    {
      logger.indent(indentTag);
      return new DynamicQuery(queryManager, queryId);
    }finally{
      logger.deIndent(indentTag);
    }
  }

  @Override
  public JHDSQuery createHDSQuery(int queryId) throws DSException {
    try
    {
      logger.indent(indentTag);
      return new HDSQuery(queryManager, queryId);
    }finally{
      logger.deIndent(indentTag);
    }
  }

  @Override
  public JGroupQuery createGroupQuery(int queryId) throws DSException {
    try
    {
      logger.indent(indentTag);
      return new GroupQuery(queryManager, queryId);
    }finally{
      logger.deIndent(indentTag);
    }
  }

  @Override
  public JCubeQuery createCubeQuery(int queryId) throws DSException {
    return new CubeQuery(queryManager, queryId);
  }

  @Override
  public void setGTReuse(int queryId, boolean gtReuse) throws DSException {
    JQuery q = queryManager.getQuery(queryId);
    if (q == null)
      throw new DSException(1143, new Object[] {new Integer(queryId)});
    if (q instanceof JGroupQuery) {
      GroupQueryTask task = queryManager.getOrCreateTask((JGroupQuery) q);
      task.setGTReuse(gtReuse);
    } else if (q instanceof HDSQuery) {
      HDSQueryTask task = queryManager.getOrCreateTask((HDSQuery) q);
      task.setGTReuse(gtReuse);
    } else
      throw new DSException(1143, new Object[] {new Integer(queryId)});
  }

  /**
   * Maps the four queriable kinds that carry business logic to their BL. A null queriable or any
   * other kind yields null, which callers treat as "no filter to add".
   */
  private JBusinessLogic getBusinessLogic(JetUQueriable queriable) {
    if (queriable == null)
      return null;
    if (queriable instanceof JetUQuery)
      return ((JetUQuery)queriable).getBL();
    if (queriable instanceof JetUProcedure)
      return ((JetUProcedure)queriable).getBL();
    if (queriable instanceof JetUFileQuery)
      return ((JetUFileQuery)queriable).getBL();
    if (queriable instanceof JetUUserDataSource)
      return ((JetUUserDataSource)queriable).getBL();
    return null;
  }

  /**
   * Visits every constant in the filter and fills only the special ones named USERNAME
   * (case-insensitive) with the user name from the query's special fields; other special names are
   * left as they are. The constants are set in place, so the filter object passed in is itself
   * changed. Condition errors are wrapped as DSException code 0.
   */
  private void fillSpecialFields(IExpression filter, SpecialFields fields) throws DSException {
    if (filter == null)
      return;
    IConstant[] constants = ExpressionToolKit.getAllConstants(filter);
    if (constants == null)
      return;
    for (int i = 0; i < constants.length; i++) {
      IConstant constant = constants[i];
      if (constant.isSpecialField()) {
        try {
          if (constant.getName().equalsIgnoreCase("USERNAME")) {
            constant.setValue(fields.getUserName().get());
          }
        } catch (ConditionException e) {
        	throw new DSException(0, e);
        }
      }
    }
  }

  /**
   * Combines the query's own filter with the BC filter from its business logic. If both exist they
   * are joined with AND; if only one exists it is used alone; if neither exists the query is left
   * untouched. For example, a query filter region='East' and a BC filter owner=USERNAME become
   * region='East' AND owner=USERNAME.
   */
  private void applyBcFilter(JDemandQuery q) throws DSException {
    JDemandQuery bcQuery = q;
    // The business logic lookup returns null for queriable types it does not handle, and then
    // there is no filter to merge.
    JBusinessLogic bl = getBusinessLogic(bcQuery.getCatalog().getQueriableByResourceName(bcQuery.getDataSourceName(), bcQuery.getQueryName()));
    if (bl == null)
      return;
    FilterInfo filterInfo = bl.getBCFilterInfo();
    if (filterInfo == null)
      return;
    IExpression filter = null;
    IExpression queryFilter = q.getFilters();
    IExpression bcFilter;
    try {
      bcFilter = filterInfo.getFilter();
    } catch (ConditionException e) {
    	throw new DSException(0, e);
    }
    if (queryFilter != null) {
      if (bcFilter != null) {
        try {
          filter = ExpressionToolKit.buildAndExpression(queryFilter, bcFilter);
        } catch (ConditionException e) {
        	throw new DSException(0, e);
        }
      } else {
        filter = queryFilter;
      }
    } else if (bcFilter != null) {
      filter = bcFilter;
    }
    // User-name constants are filled before the merged filter is stored, so the query keeps the
    // resolved value.
    if (filter != null) {
      fillSpecialFields(filter, q.getSpecialFields());
      int flag = ((JQuery) q).getQueryId();
      q.setFilters(filter);
    }
  }

  @Override
  public synchronized void prepareQuery(JQuery[] querys) throws DSException, JRStopEngineException {
  	if (querys == null) return;
  	try
  	{
  		logger.indent(indentTag);
  		List<JQuery> defaultList = new ArrayList<JQuery>();
  		List<JQuery> singleThreadList = new ArrayList<JQuery>();
  		JQuery q = null;
  		int l = querys.length;
  		for (int i = 0; i < l; i++) {
  			q = querys[i];
  			if (q == null) continue;
  			if (logger.isDebugEnabled()) {
  				String id = String.valueOf(q.getQueryId());
  				logger.externalDebug(1001, new Object[] { q.getQueryType(), id });
  				// The dump is only written while the query is still changeable, meaning it has not
  				// been prepared before.
  				if (q.canBeChange())
  					q.dump();
  			}
  			// Filters are merged and filled before setCannotBeChange below, while the query can
  			// still accept setFilters.
  			if (q instanceof JDemandQuery) {
  				applyBcFilter((JDemandQuery) q);
  			}
  			if (q instanceof ARawDataQuery)
  			{
  			  ARawDataQuery rq = (ARawDataQuery) q;
  			  fillSpecialFields(rq.getFilters(), rq.getSpecialFields());
  			  // Raw data queries get the engine's JDBC drivers config, so every raw query run by
  			  // this engine sees the same driver setup.
  			  rq.getOption().setJdbcDriversConfig(option.getjdbcDriversConfig());
  			}
  			// Freezing here makes later getResult or createCubeView calls see canBeChange as
  			// false, so they only re-check the query instead of registering it again.
  			q.setCannotBeChange();
  			q.check();
  			if (q.getQueryOption().isSingleThread())
  				singleThreadList.add(q);
  			else
  				defaultList.add(q);

  			// A group query's own raw data query is prepared by a recursive call. The monitor is
  			// re-entrant, so the same thread takes the lock again. That inner call also executes
  			// the raw query right away unless it is lazy, so it runs before the outer loop
  			// finishes.
  			if( querys[i] instanceof JGroupQuery ){
  				JGroupQuery pgq = (JGroupQuery)q;
  				if(pgq.getRawDataQuery() != null) this.prepareQuery(new JQuery[]{pgq.getRawDataQuery()});
  				queryManager.registeAssociate(pgq.getBaseId(),pgq.getQueryId());
  			}
        if(querys[i] instanceof JIterativeQuery){
          JIterativeQuery jiq = (JIterativeQuery)querys[i];
          queryManager.registeAssociate(jiq.getBaseId(),jiq.getQueryId());
        }
        if(querys[i] instanceof ComponentFilterQuery){
          ComponentFilterQuery cfqq = (ComponentFilterQuery)querys[i];
          queryManager.registeAssociate(cfqq.getBaseId(),cfqq.getQueryId());
        }
  			if (querys[i] instanceof JCubeQuery)
  			{
  				JCubeQuery cubeQuery = (JCubeQuery) q;
  				queryManager.registeAssociate(cubeQuery.getBaseId(), q.getQueryId());
  			}
  		}
  		// run query
  		defaultList.addAll(singleThreadList);
  		JQuery[] dqs = defaultList.toArray(new JQuery[defaultList.size()]);
  		for (int i = 0; i < dqs.length; i++) {
  			q = dqs[i];
  			if (q == null)
  				continue;
  			// Lazy queries are skipped here; they run later when a reader such as getResult,
  			// getRelation or getDataCacheInfo executes their task.
  			if(q.getQueryOption().isLazyRun())
  				continue;
  			// The elapsed time is measured for every executed query but only logged, as message
  			// 1004, when debug is enabled.
  			long startTime = System.currentTimeMillis();
  			AQueryTask t = getQueryTask(q);
  			t.execute();

  			if (logger.isDebugEnabled()) {
  				String id = String.valueOf(q.getQueryId());
  				long currentTime = System.currentTimeMillis();
  				long costTime = currentTime - startTime;
  				logger.info(1004, new Object[] { q.getQueryType(), id, String.valueOf(costTime) });
  			}
  		}
  	} finally {
  		logger.deIndent(indentTag);
  	}
  }

  /**
   * Chooses the task kind by checking the query's interfaces in this order: raw data, group, HDS,
   * cube. A query that implements several of them gets the first match. For any other type, the
   * assert fires when assertions are enabled; with assertions disabled the method returns null.
   */
  private AQueryTask getQueryTask(JQuery q) throws DSException {
    assert (null != q): "query == null";
    AQueryTask t = null;
    if (q instanceof JRawDataQuery)
      t = queryManager.getOrCreateTask((JRawDataQuery) q);
    else if (q instanceof JGroupQuery)
      t = queryManager.getOrCreateTask((JGroupQuery) q);
    else if (q instanceof JHDSQuery)
      t = queryManager.getOrCreateTask((JHDSQuery) q);
    else if (q instanceof JCubeQuery)
      t = queryManager.getOrCreateTask((JCubeQuery) q, cubeInstanceManager);
    else
      assert(false): "unsupported query: " + q.getQueryType();
    return t;
  }

  @Override
  public synchronized Group getResult(int queryID) throws DSException, JRStopEngineException {
  	// getGroupOrHdsQuery throws error 1115 for an unknown id or any other type, so only the two
  	// branches below can be reached.
  	JQuery q = getGroupOrHdsQuery(queryID);
  	if (q instanceof JGroupQuery)
  		return getResult((JGroupQuery) q);
  	if (q instanceof JHDSQuery)
  		return getResult((JHDSQuery) q);
  	assert(false): "error query:" + q;
  	return null;
  }

  @Override
  public synchronized Group getResult(JGroupQuery q) throws DSException, JRStopEngineException {
  	long startTime = System.currentTimeMillis();
    try {
      logger.indent(indentTag);
      if( null == q ){
        throw new DSException(1092);
      }
      if( q.canBeChange() ){
        q.dump();
        q.setCannotBeChange();
        q.check();
        if(q.getRawDataQuery()== null){
          queryManager.registeAssociate(q.getBaseId(),q.getQueryId());
        }else{
         queryManager.registeAssociate(q.getRawDataQuery().getBaseId(),q.getQueryId());
        }
      }else{
        q.check();
      }
      GroupQueryTask t = queryManager.getOrCreateTask(q);
      t.execute();
      return (Group) t.getResult();
    } finally {
      String id = ( null == q ) ? "null" : String.valueOf(q.getQueryId());
      long currentTime = System.currentTimeMillis();
      long costTime = currentTime - startTime;
      logger.info(1004,
                  new Object[] {"GroupQuery", id, String.valueOf(costTime)});
      logger.deIndent(indentTag);
    }
  }

  @Override
  public synchronized String getSqlStatement(int id) throws DSException, JRStopEngineException {
  	try {
  		logger.indent(indentTag);
  		JQuery q = queryManager.getQuery(id);
  		if (q instanceof JGroupQuery || q instanceof JCubeQuery) {
  			AQueryTask t = getQueryTask(q);
  			return t.getFetchMessage().getSqlStatement();
  		} else {
  			throw new DSException(1091,
  			                      new Object[] { ((q != null) ? q.getQueryType() : "cannot found query: " + id),
  			                      "get SqlStatement" });
  		}
  	} finally {
  		logger.deIndent(indentTag);
  	}
  }

  @Override
  public DbDate getFetchData(int id) throws DSException, JRStopEngineException {
    try {
      logger.indent(indentTag);
      JQuery q = queryManager.getQuery(id);
      if (q instanceof JGroupQuery || q instanceof JHDSQuery || q instanceof JCubeQuery) {
        AQueryTask t = getQueryTask(q);
        DbDate ret = new DbDate(DbValue.DATE_DESC);
        ret.set(t.getFetchMessage().getFetchDate());
        return ret;
      } else {
        throw new DSException(1091, new Object[]
         {
         (q != null) ? q.getQueryType() : "null",
         "getFetchData" });
      }
    } finally {
      logger.deIndent(indentTag);
    }
  }

  @Override
  public DbTime getFetchTime(int id) throws DSException, JRStopEngineException {
    try {
      logger.indent(indentTag);
      JQuery q = queryManager.getQuery(id);
      if ((q instanceof JGroupQuery) ||(q instanceof JHDSQuery)|| (q instanceof JCubeQuery)) {
        AQueryTask t = getQueryTask(q);
        DbTime ret = new DbTime(DbValue.TIME_DESC);
        ret.set(t.getFetchMessage().getFetchTime());
        return ret;
      } else {
        throw new DSException(1091, new Object[]
         {
         (q != null) ? q.getQueryType() : "null",
         "getFetchTime" });
      }
    } finally {
      logger.deIndent(indentTag);
    }
  }

  /**
   * Error 1115 names the class found, or "null" for an unknown id, together with the id that was
   * asked for.
   */
  private JQuery getGroupOrHdsQuery(int id) throws DSException {
    JQuery q = queryManager.getQuery(id);
    if( q != null && (q instanceof JGroupQuery)){
      return q;
    }
    if( q != null && (q instanceof JHDSQuery)){
      return q;
    }
    String className = (q == null) ? "null" : q.getClass().getName();
    throw new DSException(1115,
            new String[] { className, String.valueOf(id)});
  }

  /**
   * Gets the group task and follows its dependency chain down to the raw data task underneath.
   */
  private synchronized RawDataQueryTask getRawDataQueryTask(JGroupQuery q) throws DSException {
    GroupQueryTask t = queryManager.getOrCreateTask(q);
    return toRawDataQueryTask(t.getDependTask());
  }

  /**
   * Follows getDependTask links until it reaches a RawDataQueryTask. For a chain group →
   * intermediate dependent task → raw task, that takes two hops. A task that is already raw is
   * returned as it is.
   */
  private RawDataQueryTask toRawDataQueryTask(AQueryTask t){
    while (!(t instanceof RawDataQueryTask)) {
      if (t instanceof ADependentQueryTask) {
        t = ((ADependentQueryTask) t).getDependTask();
        continue;
      }
      assert(false): "unknow task: " + t.getClass().getName();
    }
    return (RawDataQueryTask) t;
  }

  @Override
  public CubeView createCubeView(int queryId) throws DSException, JRStopEngineException {
    JCubeQuery q = (JCubeQuery)getQuery(queryId);
    if(q.canBeChange()){
      q.dump();
      q.setCannotBeChange();
      q.check();
      queryManager.registeAssociate(q.getBaseId(), q.getQueryId());
    }
    AQueryTask t = getQueryTask(q);
    t.execute();
    return (CubeView)t.getResult();
  }

  @Override
  public Group getResult(JHDSQuery q) throws DSException, JRStopEngineException{
    long startTime = System.currentTimeMillis();

    try {
      logger.indent(indentTag);
      if( null == q ) throw new DSException(1103);
      if( q.canBeChange() ){
        q.dump();
        q.setCannotBeChange();
        q.check();
      }
      AQueryTask t = queryManager.getOrCreateTask(q);
      t.execute();
      return (Group) t.getResult();
    } finally {
      String id = ( null == q ) ? "null" : String.valueOf(q.getQueryId());
      long currentTime = System.currentTimeMillis();
      long costTime = currentTime - startTime;

      logger.info(1004, new Object[]{"HDSQuery", id, String.valueOf(costTime)});
      logger.deIndent(indentTag);
    }
  }

  @Override
  public void close() throws DSException {
    try {
  		logger.indent(indentTag);
      queryManager.close();
    }finally{
      logger.deIndent(indentTag);
    }
  }

  @Override
  public boolean canBeCache(String[] queryNameArray, JetUUniverse universe, String type, String sql,
                            String singleValues) throws DSException {
    //TODO: 此方法还未实现
    return false;
  }

  @Override
  public DataEngineOption getOption() throws DSException {
    return option;
  }

  @Override
  public JQuery getQuery(int queryId) throws DSException {
    return queryManager.getQuery(queryId);
  }

  @Override
  public void cancel(CancelEvent cancelEvent) throws DSException {
    queryManager.cancelAllQuery(cancelEvent);
  }

 @Override
 public String[] getUDSMappingNames(int groupQueryId) throws DSException {
		try {
			logger.indent(indentTag);
			JQuery q = queryManager.getQuery(groupQueryId);
			if( q == null || !(q instanceof JGroupQuery)){
			  throw new DSException(1091,new Object[] { String.valueOf(groupQueryId)});
			}
			RawDataQueryTask t = getRawDataQueryTask((JGroupQuery)q);
			return t.getEngine().getUDSMappingNames();
		} finally {
			logger.deIndent(indentTag);
		}
	}

  @Override
  public long getIOTime(int queryId) throws DSException, JRStopEngineException {
    try {
      logger.indent(indentTag);
      JQuery q = getQuery(queryId);
      if(q == null || !((q instanceof JGroupQuery) || (q instanceof JCubeQuery)))
        throw new DSException(1123,new Object[]{String.valueOf(queryId)});
      AQueryTask t = getQueryTask(q);
      return t.getFetchMessage().getIoTime();
    } finally {
      logger.deIndent(indentTag);
    }
  }

  @Override
  public ResultSet getResultSet(int rawDataQueryId) throws DSException,JRStopEngineException {
		try {
			logger.indent(indentTag);
			logger.debug("get ResultSet rawDataQueryId:" + rawDataQueryId);
			JQuery query = queryManager.getQuery(rawDataQueryId);
			if (query == null || !(query instanceof JRawDataQuery)) {
				String queryType = query == null ? "null" : query.getQueryType();
				throw new DSException(1131,
						new Object[] { queryType,String.valueOf(rawDataQueryId) });
			}
			
			JRawDataQuery jq = (JRawDataQuery)query;
			RawDataQueryTask task = queryManager.getOrCreateTask(jq);
			task.execute();
			IRelationData relation = (IRelationData)task.getResult();	
			return new ResultSetAdapterRelationData(relation);

		} finally {
			logger.deIndent(indentTag);
		}
	}
  
  @Override
  public IRelationData getRelation(int rawDataQueryId) throws DSException,JRStopEngineException {
		try {
			logger.indent(indentTag);
			logger.debug("get Relation rawDataQueryId:" + rawDataQueryId);
			JQuery query = queryManager.getQuery(rawDataQueryId);
			if (query == null || !(query instanceof JRawDataQuery)) {
				String queryType = query == null ? "null" : query.getQueryType();
				throw new DSException(1131,
						new Object[] { queryType,String.valueOf(rawDataQueryId) });
			}
			
			JRawDataQuery jq = (JRawDataQuery)query;
			RawDataQueryTask task = queryManager.getOrCreateTask(jq);
			task.execute();
			
			return (IRelationData)task.getResult();	
		} finally {
			logger.deIndent(indentTag);
		}
	}
  
  @Override
  public String[][] getBindInfo(int rawDataQueryId) throws DSException {
    try {
      logger.indent(indentTag);
      logger.debug("get ResultSet Bind information rawDataQueryId:" + rawDataQueryId);
      JQuery query = queryManager.getQuery(rawDataQueryId);
      if (query == null || !(query instanceof JRawDataQuery)) {
        String queryType = query == null ? "null" : query.getQueryType();
        throw new DSException(1131,
            new Object[] { queryType,String.valueOf(rawDataQueryId) });
      }

      JRawDataQuery jq = (JRawDataQuery)query;
      RawDataQueryTask task = queryManager.getOrCreateTask(jq);
      AttributeContainer attributeContainer = task.getQueryinfo().getAttributeContainer();

      JDSDataField[] dbfields = attributeContainer.getOutputDBFields();
      FormulaMapping[] funs = attributeContainer.getOutputFunctions();

      String[][] bindInfo = new String[2][dbfields.length + funs.length ];
      for ( int i = 0 ,size = dbfields.length; i < size; i ++ ){
        bindInfo[1][i] = bindInfo[0][i] = dbfields[i].getAliasName();
      }
      // i carries on from the last DB field column while j starts the formula array at 0.
      for ( int i = dbfields.length, j = 0 , size = dbfields.length + funs.length; i < size; i ++,j ++ ){
        bindInfo[1][i] = bindInfo[0][i] = funs[j].getAliasName();
      }
      return bindInfo;
    } finally {
      logger.deIndent(indentTag);
    }
  }

  @Override
  public Thread[] getAllThreads() {
    return queryManager.getThreadList();
  }

  @Override
  public void getEngineInfo(DataEngineInfo info) {
    queryManager.getTaskInfo(info);
  }

  @Override
  public DbBigInt getTotalRecords(int queryId) throws DSException, JRStopEngineException{
    try
    {
      logger.indent(indentTag);
      JQuery query = getGroupOrHdsQuery(queryId);
      DbBigInt result = new DbBigInt(DbValue.INTEGER_DESC);

      if (query instanceof JGroupQuery) {
        GroupQueryTask task = (GroupQueryTask)getQueryTask(query);
        result.set(task.getTotalRecord());
      } else if (query instanceof JHDSQuery) {
        HDSQueryTask task = (HDSQueryTask)getQueryTask(query);
        result.set(task.getTotalRecord());
      }else {
        throw new DSException(1091, new Object[]
            {
            (query != null) ? query.getQueryType() : "null",
            "getFetchTime" });
      }

      return result;
    } finally {
      logger.deIndent(indentTag);
    }
  }

  @Override
  public DbBigInt getTotalFetchedRecords(int queryId) throws DSException, JRStopEngineException {
    try
    {
      logger.indent(indentTag);
      JQuery query = getGroupOrHdsQuery(queryId);
      DbBigInt result = new DbBigInt(DbValue.INTEGER_DESC);

      if (query instanceof JGroupQuery) {
        GroupQueryTask task = (GroupQueryTask)getQueryTask(query);
        result.set(task.getTotalFetchedRecord());
      } else if (query instanceof JHDSQuery) {
        HDSQueryTask task = (HDSQueryTask)getQueryTask(query);
        result.set(task.getTotalFetchedRecord());
      }else {
        throw new DSException(1091, new Object[]
            {
            (query != null) ? query.getQueryType() : "null",
            "getFetchTime" });
      }

      return result;
    } finally {
      logger.deIndent(indentTag);
    }
  }

  @Override
  public DataCacheInfo getDataCacheInfo(int queryId) throws DSException, JRStopEngineException {
    JQuery query = queryManager.getQuery(queryId);

    if( query != null && (query instanceof JRawDataQuery) ){
      JRawDataQuery rawDataQuery = (JRawDataQuery)query;
      RawDataQueryTask task = queryManager.getOrCreateTask(rawDataQuery);
      task.execute();
      Object oRelation = task.getResult();
      IRelationData l_relation = (IRelationData)oRelation;
      DataCacheInfo dataCacheInfo = l_relation.getDataCacheInfo();
      return dataCacheInfo;
    }

    if( query != null && (query instanceof JGroupQuery) ){
      JGroupQuery groupQuery = (JGroupQuery)query;
      GroupQueryTask task = queryManager.getOrCreateTask(groupQuery);
      task.execute();
      Object oRelation = task.getResult();
      Group l_relation = (Group)oRelation;
      GroupImpl groupImpl = (GroupImpl)l_relation;
      DataCacheInfo dataCahceInfo = groupImpl.getDbBuffer().getDataCacheInfo();
      return dataCahceInfo;
    }

    if( query != null && (query instanceof JHDSQuery) ){
      JHDSQuery hDSQuery = (JHDSQuery)query;
      HDSQueryTask task = queryManager.getOrCreateTask(hDSQuery);
      task.execute();
      Object oRelation = task.getResult();
      Group l_relation = (Group)oRelation;
      GroupImpl groupImpl = (GroupImpl)l_relation;
      JDbBufferCursor[] cursors = groupImpl.getParaDbBuffer().getBuffers();
      int length = cursors.length;
      int sum = 0;
      // HDS results are split across parallel buffers, so used memory is added up over every
      // cursor. For example, cursors using 100, 200 and 50 give 350. Only used memory is set on
      // the new info object.
      for( int i = 0 ; i < length ; i++ ){
        DataCacheInfo dci = cursors[i].getDataCacheInfo();
        sum += dci.getUsedMemory();
      }
      DataCacheInfo dataCahceInfo = new DataCacheInfo();
      dataCahceInfo.setUsedMemory(sum);

      return dataCahceInfo;
    }

    if( query != null && (query instanceof JComponentFilterQuery) ){
      JComponentFilterQuery cfQuery = (JComponentFilterQuery)query;
      ComponentFilterQueryTask task = queryManager.getOrCreateTask(cfQuery);
      task.execute();
      Object oRelation = task.getResult();
      IRelationData l_relation = (IRelationData)oRelation;
      DataCacheInfo dataCacheInfo = l_relation.getDataCacheInfo();
      return dataCacheInfo;
    }
    assert(false);
    return null;
  }

  @Override
  public void setThreadPriority(int priority) {
    Thread[] threadList = queryManager.getThreadList();
    queryManager.setThreadPriority(priority);

    int length = threadList.length;
    for( int i = 0 ; i < length ; i++ ){
      try
      {
        Thread currentThread = threadList[i];
        if( currentThread.isAlive() ){
          threadList[i].setPriority(priority);
          if( JRLog.isTrace(5))
            JRLog.trace(5,"Thread name in data engine:" + threadList[i].getName() + " set prioriy as: " + priority) ;
        }
      }
      catch (Throwable e)
      {
        if( logger.isWarnEnabled() )
          logger.warn(1147,
                      new Object[] { threadList[i].getName()}, e);
      }
    }
  }
  
  @Override
  public JDbBufferData getValueList(int[] queryId, String fieldName, boolean distinct) throws DSException{
    JQuery query = getQuery(queryId[0]);
    IRelationData relation = null;
    try
    {
      if( query instanceof JComponentFilterQuery ){
        ComponentFilterQueryTask task = queryManager.getComponentFilterQueryTask((JComponentFilterQuery)query);
        task.execute();
        relation = (IRelationData)task.getResult();
      }
      if( query instanceof JRawDataQuery ){
        RawDataQueryTask rawDataQueryTask = queryManager.getOrCreateTask((JRawDataQuery)query);
        rawDataQueryTask.execute();
        relation = (IRelationData)rawDataQueryTask.getResult();
      }
    }
    catch (JRStopEngineException e) {}
    // Null is returned when the engine was stopped or when the query is of neither handled type.
    if( relation == null )
      return null;
    // Building the list of values for the field, with or without duplicates, is left to
    // ValueListTool.
    return ValueListTool.getValueList(relation, fieldName, distinct);
  }

}
