/*
 * Holds the settings of an on-demand raw data query: a universe catalog, a data source name, a
 * query name inside that data source, join paths, an optional data description and an optional
 * input stream factory. Most getters require the query to be open, and most setters also require
 * it to still be changeable, through inherited checks. check() validates these settings against
 * the catalog after the base checks. It also rewrites filter and parameter names through the data
 * source's database, so the setters must run before check. supportPushdown inspects the connection
 * and the stored query definition to decide the answer.
 */
package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.InputStreamFactory;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;

// 文件注解: query on demand
public class DemandQuery extends ARawDataQuery implements JDemandQuery {
  private DataDescription dataDescription;
  private static String dumpTag = "DemandQuery";
  private JetUUniverse catalog;     // universe
  private String dataSourceName; // subject id in domain
  private String queryName;      // hierarchy name in domain
  /**
   * Starts as the shared empty array. setJoinList ignores null, so this stays non-null until
   * clearMemory sets it to null.
   */
  private String[] joinList = ZERO_STRING_ARRAY;  

  private InputStreamFactory inputStreamFactory;
  /**
   * Kept equal to inputStreamFactory != null by setInputStreamFactory.
   */
  private boolean hasStreamFactory = false;

  public DemandQuery(QueryManager manager, int id) throws DSException {
    super(manager, id);
    log.externalDebug(1007, 
      new Object[] {"On deman query", "" + id});
  }

  @Override
  public JetUUniverse getCatalog() throws DSException {
    super.checkClose();
    return catalog;
  }

  @Override
  public void setCatalog(JetUUniverse universe) throws DSException {
    super.checkClose();
    super.checkCanBeChange();

    this.catalog = universe;
  }

  @Override
  public String getDataSourceName() throws DSException {
    super.checkClose();
    return dataSourceName;
  }

  @Override
  public void setDataSourceName(String dataSourceId) throws DSException {
    super.checkClose();
    super.checkCanBeChange();

    this.dataSourceName = dataSourceId;
  }

  @Override
  public String getQueryName() throws DSException {
    super.checkClose();
    return queryName;
  }

  @Override
  public void setQueryName(String queryName) throws DSException {
    super.checkClose();
    super.checkCanBeChange();

    this.queryName = queryName;
  }

  @Override
  public String[] getJoinList() throws DSException {
    super.checkClose();
    // A clone is returned, so callers cannot alter the stored join paths.
    return joinList.clone();
  }

  @Override
  public void setJoinList(String[] newJoinList) throws DSException {
    super.checkClose();
    super.checkCanBeChange();

    // A null argument keeps the current list; an empty array is the way to clear it.
    if (newJoinList != null) {
    joinList = newJoinList.clone();
    }
  }

  @Override
  public void check() throws DSException, JRStopEngineException {
    // Base checks run first. Catalog and data source name must be set because every later step
    // uses them as lookup keys.
    super.check();
    
    if (catalog == null) {
      throw new DSException(1052);
    }
    if (dataSourceName == null) {
      throw new DSException(1110);
    }
    // The data source is checked before the query and mapping names, which are resolved inside it.
    checkDataSourceName(catalog, dataSourceName);
    checkQueryName(catalog, dataSourceName, queryName);
    checkMappingName(catalog, dataSourceName);
    // The filters field is replaced with names rewritten against the data source's database, so
    // check changes state as well as validating it.
    filters = 
      ExpressionToolKit.replaceAllName(
        catalog.getDatabase(dataSourceName), filters);
    // The shared NULL_ParameterList sentinel is skipped, so it is never renamed.
    if (parameterValueList != null &&
      parameterValueList != ParameterValueList.NULL_ParameterList) {
      parameterValueList.updateParameterName(
        catalog.getDatabase(dataSourceName));
    }    
    // A blank or whitespace-only query name fails here with 1111, after checkQueryName has already
    // been called with it.
    if (StringTools.isEmptyStringWithTrim(queryName)){
      throw new DSException(1111);
    }
    // A data description is optional; when present, only these two type codes pass and any other
    // raises 1148.
    if (dataDescription != null &&
      dataDescription.getType() != 122889 &&
      dataDescription.getType() != 4106) {
      throw new DSException(1148);
    }
  }
  
  @Override
  public void dump() throws DSException {
    checkClose();

    // Nothing is printed unless DSLog is in ad hoc mode and debug logging is enabled.
    if (!DSLog.isAdhoc()) {
    return;
    }

    if (log.isDebugEnabled()) {
      log.debug("Demand Query:");
      log.indent(dumpTag);

      super.dump();
      log.debug("universe: " + (catalog == null ? "null" : catalog.getName()));
      log.debug("dataSourceName: " + dataSourceName);
      log.debug("on demand queryName: " + queryName);
      log.debug("join paths: size = " + joinList.length);
      // The second indent nests the join paths under the query; the two deIndent calls below undo
      // both levels with the same tag.
      log.indent(dumpTag);
      int len = joinList.length;
      for (int i = 0; i < len; i++) {
         log.debug(joinList[i]);
      }
      log.deIndent(dumpTag);
      log.deIndent(dumpTag);

      log.debug("End Demand Query.");
    }
  }

  @Override
  public JQuery copy(int newId) throws DSException {
    super.checkClose();
    DemandQuery newQuery = new DemandQuery(manager, newId);
    
    copyRawDataQuery(newQuery);
    
    // Catalog, names, mappingNames, the data description and the joinList array itself are shared
    // by reference between the copy and the original.
    newQuery.catalog = catalog;
    newQuery.dataSourceName = dataSourceName;
    newQuery.queryName = queryName;
    newQuery.mappingNames = mappingNames; 
    newQuery.joinList = joinList;
    newQuery.dataDescription = dataDescription;
     
    return newQuery;
  }

  @Override
  public boolean supportPushdown() {
    // Requires catalog and dataSourceName to be set, as check enforces.
    JetUConnection jc =
      catalog.getDatabase(dataSourceName).getConnection();

    // A missing connection or an XML connection disables pushdown.
    if(jc == null || (jc instanceof JetUXMLConnection)) {
    return false;
    }
    // Any other non-null connection is cast to the JDBC type here.
    String driver = ((JetUJDBCConnection) jc).getJdbcDriver();

    // One specific driver class is excluded from pushdown.
    if (driver != null &&
      driver.equals("com.mirevo.jdbc.obj.ObjectDriver")) {
      return false;
    }
  
    // The stored query is looked up by data source and query name. A null result fails the
    // instanceof test and reaches the final return false.
    JetUQuery domainEntity =
      catalog.GetQueryByResourceName(dataSourceName, queryName);
    if(domainEntity instanceof JetUQuery) {
      JetUQuery query = domainEntity;
      // when User Defined SQL Editor is used no pushdown
      if(!StringTools.isEmptyStringWithTrim(query.getPsqlQuery().
                          getUserDefinedQueryStmt())) {
          return false;
      }

      // A query built by the SQL statement creator is pushed down; of the others, one with any
      // union is not.
      if (query.enableSQLStmtCreator.get())
          return true;
         // with union are both referencial/joinable not support push down
         if(query.getPsqlQuery().getUnionVector().size() != 0)
          return false;
      
      // Reached when the statement creator is off and the query has no unions.
      return true;
    }
     return false;
  }

  @Override
  protected void clearMemory() {
    super.clearMemory();
    catalog = null;
    dataSourceName = null;
    queryName = null;
    // The input stream factory and the data description are not released here.
    joinList = null;
  }
  
  @Override
  public InputStreamFactory getInputStremFactory() throws DSException {
    // Unlike the other getters, this one makes no closed check.
    return this.inputStreamFactory;
  }

  @Override
  public boolean hasInputStreamFactory() {
    return this.hasStreamFactory;
  }

  @Override
  public void setInputStreamFactory(InputStreamFactory streamFactory)
    throws DSException {
    if(streamFactory == null)
      hasStreamFactory = false;
    else
      hasStreamFactory = true;
    this.inputStreamFactory = streamFactory;
      
    // These lines log at debug level on every call, including when the factory is cleared to null.
    log.debug(" *** Query : HDSQuery. hasStreamFactory:" + hasStreamFactory + ".");
    log.debug(" *** InputStreamFactory: " + this.inputStreamFactory);
  }
  
  
  @Override
  public DataDescription getDataDescription() throws DSException {
    super.checkClose();
    return dataDescription;
  }

  @Override
  public void setDataDescription(DataDescription dataDescription) throws DSException {
    super.checkClose();
    super.checkCanBeChange();
    this.dataDescription = dataDescription;
  }
   
  
}
