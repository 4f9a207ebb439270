/*
 * Turns one query from a universe into buffers of database fields, formulas and parameters, then
 * produces a ResultSet for them. The constructor records the inputs and picks up the data source's
 * JDBC connection. initialize() sorts the link comparers into server, local and parameter groups,
 * resolves the mapping fields, builds a separate formula container for the local WHERE, lets the
 * subclass build its query and then pushes the parameter-link values. start() checks the
 * parameters, removes entries duplicated between the main and local-WHERE buffers, has the
 * subclass create the DbQuery and takes formula snapshots. getResultSet() builds the result set
 * lazily, and end() releases it. createEngine picks the subclass from the type of the query
 * object.
 */
package jet.universe.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.awt.Frame;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.connect.DbValue;
import jet.connect.RecordFilter;
import jet.dataengine.api.expression.IExpression;
import jet.datasource.JRColDesc;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.report.JetRptSubLink;
import jet.rptengine.RptFormulaContainer;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.resultfile.UResultFileResultSet;
import jet.util.DbValueComparer;
import jet.util.HashVector;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.PsqlTable;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;

public abstract class UQueryEngine
{
  /**
   * Universe used for every name lookup; clearMem sets it to null, so the engine cannot be reused
   * after that.
   */
  protected JetUUniverse unvs;
  protected String strQueryName;
  /**
   * The createEngine overloads that take no data source pass "" here.
   */
  protected String dataSourceName = "";
  /**
   * Requested resource names, each resolved in initMappingFields; putParameter also checks
   * upper-case parameter names against this list.
   */
  protected Vector mappingFlds;
  /**
   * Parameter names registered with column flag 1 by initGroupParameters; putMapFldsInParamToBuff
   * matches upper-cased ParamDesc names against it.
   */
  protected Vector groupParams;
  /**
   * DbValueComparer entries that initSubLink splits into serverLinks, localLinks and paramLinks.
   */
  protected Vector subLinks;
  /**
   * JetRptSubLink entries, used in place of subLinks when bResolveRpt is set.
   */
  protected Vector rptSubLinks; 
  /**
   * Two-element array {column names, column orders}, assigned by setOrderBy.
   */
  protected Vector[] aOrderBys;
  /**
   * Text of the WHERE portion, either looked up by name in setWherePortionName or set directly.
   */
  protected String strWherePortion;
  protected String strWherePortionName;
  
  protected String orderBy;
  /**
   * Non-null only when the data source's connection is a JetUJDBCConnection; createJdbcDatabase,
   * getQaulifiedName and getUserSupportInfo dereference it.
   */
  protected JetUJDBCConnection jCnnt = null;
  /**
   * Resource name to JetUDBField for the main query, filled from mapping fields, column-bound
   * group parameters and fields that formulas reference; keys are the names as given.
   */
  protected Hashtable htDbFields = new Hashtable();
  protected RptFormulaContainer fmlsContainer = null;
  /**
   * Counterparts for the local WHERE, created only when haveLocalWhere() is true; keys here are
   * upper-case resource names.
   */
  protected Hashtable htDbFieldsInLocalWhere = null;
  protected RptFormulaContainer fmlsInLocalWhere = null;
  /**
   * Not assigned in this class; getColumnMap reads aiDbFieldsBackIndex[i] for 1-based column i,
   * where -1 means no main field and any other value is a 1-based position in vecDbFields.
   */
  protected Vector vecDbFields = null;
  protected int[] aiDbFieldsBackIndex = new int[0];

  /**
   * Same layout as vecDbFields and its back index, for fields used only by the local WHERE.
   */
  protected Vector vecDbFieldsInLocalWhere = null;
  protected int[] aiDbFieldsInLocalWhereBackIndex = new int[0];

  /**
   * Snapshots of the formula containers taken in prepareBuffers; getFmlsColDescs builds column
   * descriptors from them.
   */
  protected HashVector vecFormulas = null;
  protected HashVector vecFormulasInLocalWhere = null;

  /**
   * Upper-case parameter name to ParamDesc; putParameter never replaces an existing key except for
   * binding parameters.
   */
  protected Hashtable paramsBuff = new Hashtable();

  /**
   * Sublinks on DB fields that the server query can apply; initSubLink moves them to localLinks
   * when that is not possible.
   */
  protected Vector serverLinks = new Vector();
  /**
   * Sublinks evaluated locally, on formulas or on DB fields that could not go to the server.
   */
  protected Vector localLinks = new Vector();
  /**
   * Sublinks on parameters; only operator code 0 is accepted, and their values are written into
   * paramsBuff by initParamLink.
   */
  protected Vector paramLinks = new Vector();

  /**
   * Created by initRptSubLink only when rptSubLinks is non-null.
   */
  protected Vector rptServerLinks = null;
  protected Vector rptLocalLinks = null;
  protected Vector rptParamLinks = null;

  /**
   * Connection overrides from setConnection; when bUseDefaultConnection is false, any that are
   * still null are filled from jCnnt on first use.
   */
  protected String strURL = null;
  protected String strUID = null;
  protected String strPSWD = null;
  protected String strJdbcDriver = null;
  protected boolean bUseDefaultConnection = true;

  /**
   * Set by _getResultSet before asking dbQuery for rows; end and clearMem close dbQuery only while
   * this is true.
   */
  protected boolean bStarted = false;

  protected DbQuery dbQuery = null;
  protected ResultSet rs = null;
  protected File flResultFile = null;
  protected boolean bUseResultFile = false;

  /**
   * True only for a non-default data-source driver, which makes getResultSet load a JRResultSet
   * class by name and disables server sublinks and order-by.
   */
  protected boolean bUseDSDriver = false;
  protected boolean bUseCacheQuery = false;
  protected UDSDriver dsdriver = null;
  /**
   * Lets start() build the query even when jCnnt is null.
   */
  protected boolean bUseUserDataSource = false;

  /**
   * True while rs came from jreqRunner, so end() returns it to the runner instead of closing it.
   */
  protected boolean bRunnerStart = false;
  protected JRExternalQueryRunner jreqRunner = null;
  /**
   * Set when the JDBC driver class equals one specific name; like a result file, it turns off
   * server-side sublinks and order-by.
   */
  private boolean _getResultSet = false;

  /**
   * Holds SQL text: either supplied through setSQLStatement or captured from dbQuery by
   * getSqlStatement or end.
   */
  private String addOnlyUserName = "";
  /**
   * Set by setSQLStatement; when true, the stored SQL text is used instead of dbQuery's own
   * statement.
   */
  private boolean checkDAG = false;

  protected transient int[] dbBufferInfo = null;
  protected Connection userDbConnection = null;
  protected ResultSet userResultSet = null;
    
  /**
   * Set by setFetchSupportInfo; getUserSupportInfo reads JDBC metadata only when it is true.
   */
  private boolean checkParameters = false;
  /**
   * Flag passed to every JdbcDatabase that createJdbcDatabase builds, through
   * setNeedCloseSettingConnection.
   */
  private boolean contains;
  /**
   * Identifier set by setID and appended to toString.
   */
  int clear;
  protected boolean bResolveRpt = false;
  
  protected Vector serverSecurity = new Vector();
  protected Vector localSecurity = new Vector();
  /**
   * When true, setSecPolicy returns at once.
   */
  protected boolean hasReportRLS;
  protected String strLocalSecurity;
  /**
   * Field names searched for local-WHERE formulas and DB fields when localSecurity is empty;
   * setSecPolicy empties it.
   */
  protected Vector mpNames = new Vector();
  protected Hashtable htMPNameDescPairs;
  protected RecordFilter secFilter; 
  /**
   * Cache flag from setCache; initialize forces it off for some engines, initSubLink can clear it,
   * and while it is true server links are evaluated locally.
   */
  boolean close = false;
  /**
   * Parameter names; a parameter sublink on one of them turns the cache flag off.
   */
  Vector localOnlyNames = new Vector();
  protected SecurityContext secCxt = null;
  private static JRLogger logger = JRLogger.getLogger(UQueryEngine.class.getName());
  protected String userTimeZone = "";
  protected String rptUserName;
  protected String pushDownWhereString;
  protected JdbcDriversConfig jdbcDriversConfig;
  
  
  /**
   * Stores the zone and forwards it to the universe only when one is attached.
   */
  public void setUserTimeZone(String timeZone){
	  userTimeZone = timeZone;
	  if(unvs != null){
		  unvs.setUserTimeZone(userTimeZone);
	  }
  }

  /**
   * Delegates to the full constructor with no report-level sublinks.
   */
  public UQueryEngine(JetUUniverse unvs, String dataSourceName, String queryName, Vector mappingFlds,
                      Vector groupParams, Vector subLinks, boolean bUseResultFile) throws
      CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
      CannotUseGlobalVarInFrmlWhere, FormulaRingException,
      ParseFormulaFailedException, QueryWhereFormulaGrammarError,
      FldNotFoundInQuery, SubLinkError
  {
	  this(unvs, dataSourceName, queryName, mappingFlds, groupParams, subLinks, null, bUseResultFile);
  }
  
  /**
   * Only records the inputs and finds the JDBC connection; nothing is resolved until initialize().
   * unvs.getDatabase(dataSourceName) must not return null.
   */
  public UQueryEngine(JetUUniverse unvs, String dataSourceName, String queryName, Vector mappingFlds,
          Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bUseResultFile) throws
      CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
      CannotUseGlobalVarInFrmlWhere, FormulaRingException,
      ParseFormulaFailedException, QueryWhereFormulaGrammarError,
      FldNotFoundInQuery, SubLinkError
  {
    this.unvs = unvs;
    this.mappingFlds = mappingFlds;
    this.groupParams = groupParams;
    this.subLinks = subLinks;
    this.bUseResultFile = bUseResultFile;
    this.rptSubLinks = rptSubLinks; 
    setQuery(dataSourceName, queryName);
    JetUConnection cnnt = unvs.getDatabase(dataSourceName).getConnection();
    if (cnnt != null && cnnt instanceof JetUJDBCConnection)
    {
      jCnnt = (JetUJDBCConnection) cnnt;
    }
    // Matching this driver name makes supportServerSubLink and supportOrderBy return false.
    String strJDBCDriver = (jCnnt == null)?null:jCnnt.getJdbcDriver();
    if (strJDBCDriver != null && strJDBCDriver.equals("com.mirevo.jdbc.obj.ObjectDriver"))
    	_getResultSet = true;

  }

  /**
   * Uses "" as the data source name.
   */
  protected void setQuery(String strQueryName) {
	  setQuery("", strQueryName);
  }
	  
  protected void setQuery(String dataSourceName, String strQueryName)
  {
    this.strQueryName = strQueryName;
    this.dataSourceName = dataSourceName;
  }

  /**
   * After this call createJdbcDatabase and getUserSupportInfo use these values, falling back to
   * jCnnt for any that are null; the driver-name check only ever sets the flag, never clears it.
   */
  public void setConnection(String strURL, String strUID, String strPSWD, String strJdbcDriver)
  {
    this.strURL = strURL;
    this.strUID = strUID;
    this.strPSWD = strPSWD;
    this.strJdbcDriver = strJdbcDriver;
	if (strJdbcDriver != null && strJdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver"))
		_getResultSet = true;
    bUseDefaultConnection = false;
  }
  
  public void setNeedCloseSettingConnection(boolean b){
	  this.contains = b;
  }
  
  public boolean needCloseSettingConnection(){
	  return this.contains;
  }
  
  /**
   * A supplied connection takes priority in createJdbcDatabase and getUserSupportInfo.
   */
  public void setConnection(Connection cnn){
	  this.userDbConnection = cnn;
  }
  
  /**
   * getResultSet returns this ahead of every other source, but only when the engine has DB fields.
   */
  public void setUserResultSet(ResultSet rs){
	  this.userResultSet = rs;
  }
  
  public void setFetchSupportInfo(boolean b) {
	  checkParameters = b;
  }
  
  /**
   * A null or empty name turns the driver off. Otherwise bUseCacheQuery is true when the name
   * starts with the result-file prefix, and bUseDSDriver is true only for a non-default driver. A
   * format error becomes LoadUserDataSourceException with code 0 and an empty class name.
   */
  public void setDSDriver(String driverName) throws LoadUserDataSourceException  {
	if( driverName == null || driverName.equals("") ){
		bUseDSDriver = false;
		return;
	 }
	  
 	try{
		dsdriver = new UDSDriver(driverName);
		bUseCacheQuery = driverName.startsWith("jrquery:/jet.universe.resultfile.UResultFileResultSet");
		bUseDSDriver = ! dsdriver.isDefaultDriver();
	 }catch(UDSDriverFormatException error) {
		throw new LoadUserDataSourceException(0, "");
	 }
  }
  
  /**
   * When set, _getResultSet asks the runner for rows instead of dbQuery.
   */
  public void setExternalQueryRunner(jet.datasource.JRExternalQueryRunner runner){
	  this.jreqRunner = runner;
  }
  
  public void setCache(boolean cache){
	  close = cache;
  }
 
  public boolean isCache()
  {
	 return close;
  }
  
  public void setSecurityContext(SecurityContext secCxt){
	 this.secCxt = secCxt;
  }

  /**
   * Called from initialize only while the cache flag is still true.
   */
  abstract void initParamNamesInQry() throws LoadUserDataSourceException;
  
  /**
   * The order matters: sublinks are sorted before initLocalWhere reads localLinks, and
   * initParamLink runs last because setParameterValue ignores any name not yet in paramsBuff.
   * Mapping fields and formulas must register their parameters first.
   */
  public void initialize() throws CannotFindEntity, CannotFindFrmlRefFld,
      FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
      ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError,
      LoadUserDataSourceException
  {
	  // The cache flag is cleared for hierarchical engines and for SQL queries that have the
	  // statement creator enabled, so initParamNamesInQry is skipped for them.
	  if( (this instanceof UHDSEngine) )
	 		 close = false;
	  else if((this instanceof UPsqlQueryEngine) && 
		  unvs.GetQueryByResourceName(dataSourceName, strQueryName).enableSQLStmtCreator.get()){
		 close = false;
	  }
	  if(close)
		 initParamNamesInQry();
	  // Report-level resolving uses rptSubLinks and skips group parameters and parameter-link
	  // values.
	  if(!bResolveRpt) {
		  initGroupParameters();
		  initSubLink();
	  }else{
		  initRptSubLink();
	  }
	  initMappingFields();
	  initLocalWhere();
	  initQuery();
	  if(!bResolveRpt)
		 initParamLink();

  }

  /**
   * Sorts each sublink by the entity its column resolves to. For example, a link on a DB field
   * goes to serverLinks, one on a formula to localLinks, and one on a parameter with operator 0 to
   * paramLinks. A missing entity throws CannotFindEntity, and a parameter link with a nonzero
   * operator throws SubLinkError.
   */
  protected void initSubLink() throws CannotFindEntity, SubLinkError
  {
	// Cleared first because setSubLinks runs this again on an engine that is already initialized.
	serverLinks.removeAllElements();
    localLinks.removeAllElements();
    paramLinks.removeAllElements();
    if (subLinks == null)
      return;
    int iTemp = subLinks.size();
    for (int i = 0; i < iTemp; i++)
    {
      DbValueComparer sLink = (DbValueComparer)subLinks.elementAt(i);
      String fldName = sLink.columnName;
      JetUResourceEntity fld = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
      if (fld == null)
        throw new CannotFindEntity(fldName);

      if (fld instanceof JetUDBField)
      {
        serverLinks.addElement(sLink);
      }
      else if (fld instanceof JetUFormulaInterface)
      {
        localLinks.addElement(sLink);
      }
      else if (fld instanceof JetUParameter )
      {
    	  if(close){
    		  if(localOnlyNames.contains(sLink.columnName))
    			  close = false;
    	  }
    	    if(sLink.operator != 0){  
    	      
    	      throw new SubLinkError(sLink.columnName);
    	    }
    	    paramLinks.addElement(sLink);
      }else{
    	  assert (false):"Unknow type of field";
      }
    }

    // With a result file, a data-source driver, the object driver or caching on, every server link
    // is moved to local evaluation; the links are copied first so removal does not disturb the
    // iteration.
    if (!this.supportServerSubLink() || close)
    {
      Vector tLinks = new Vector();
      iTemp = serverLinks.size();
      for (int i = 0; i < iTemp; i++)
      {
        DbValueComparer sLink = (DbValueComparer)serverLinks.elementAt(i);
        tLinks.addElement(sLink);
      }
      iTemp = tLinks.size();
      for (int i = 0; i < iTemp; i++)
      {
        DbValueComparer sLink = (DbValueComparer)tLinks.elementAt(i);
        serverLinks.removeElement(sLink);
        localLinks.addElement(sLink);
      }
    }
  }
  
  /**
   * DB-field comparers go to the server only when server sublinks are supported; all others are
   * local. If any comparer is local, every server one joins it, so the whole condition runs in one
   * place. For example, two DB-field comparers and one formula comparer give three local entries.
   */
  public void setRecSec(Vector recSec) throws CannotFindEntity{
	  serverSecurity.removeAllElements();
	  localSecurity.removeAllElements();
	  if(recSec != null){
		    int iTemp = recSec.size();
		    for (int i = 0; i < iTemp; i++)
		    {
		      DbValueComparer sLink = (DbValueComparer)recSec.elementAt(i);
		      String fldName = sLink.columnName;
		      JetUResourceEntity fld = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
		      if (fld == null)
		        throw new CannotFindEntity(fldName);
			  if(fld instanceof JetUDBField && this.supportServerSubLink())
				    serverSecurity.addElement(sLink);
			  else
				localSecurity.addElement(sLink);
		    }
	  }
	  if(localSecurity.size() > 0){
		  int size = serverSecurity.size();
		  for(int i = 0; i < size; i++)
			  localSecurity.addElement(serverSecurity.elementAt(i));
		  serverSecurity.removeAllElements();
	  }
  }
  /**
   * Skipped when report row-level security is on; otherwise empties mpNames and creates the
   * name-description table if it is absent.
   */
  public void setSecPolicy(IExpression secPolicy){
	  if(this.hasReportRLS)
		  return;
	  if(mpNames == null)
		  mpNames = new Vector();
	  else
		  mpNames.removeAllElements();
	  if(htMPNameDescPairs == null )
		  htMPNameDescPairs = new Hashtable();
  }
  /**
   * A non-null filter makes haveLocalWhere() return true.
   */
  public RecordFilter getLocalSecFilter(){
	  return secFilter;
  }
  public void setReportRLS(boolean bReportRLS){
	  this.hasReportRLS = bReportRLS;
  }
  /**
   * Applies the same sorting as initSubLink to report sublinks, keyed by subColumn; it ignores the
   * cache flag, and its error names mainColumn.
   */
  protected void initRptSubLink() throws CannotFindEntity, SubLinkError
{
  if (rptSubLinks == null)
    return;
  
  rptServerLinks = new Vector(3);
  rptLocalLinks = new Vector(3);
  rptParamLinks = new Vector(3);
  
  int size = rptSubLinks.size();
  for (int i = 0; i < size; i++)
  {
    JetRptSubLink sLink = (JetRptSubLink)rptSubLinks.elementAt(i);
    String fldName = sLink.subColumn.get();
    JetUResourceEntity fld = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
    if (fld == null)
      throw new CannotFindEntity(fldName);

    if (fld instanceof JetUDBField)
    {
      rptServerLinks.addElement(sLink);
    }
    else if (fld instanceof JetUFormulaInterface)
    {
      rptLocalLinks.addElement(sLink);
    }
    else if (fld instanceof JetUParameter )
    {
    	// Parameter links must use the first operator in DbValueComparer.strOper. The comparison
    	// is by string value.
    	if(!DbValueComparer.strOper[0].equals(sLink.operator.get())){
      		throw new SubLinkError(sLink.mainColumn.get());
    	}
    	rptParamLinks.addElement(sLink);
    }
  }

  // Server-side application is not possible here, so every server link is moved to local
  // evaluation.
  if (!this.supportServerSubLink())
  {
    size = rptServerLinks.size();
    for (int i = 0; i < size; i++)
    {
      // each pass removes the head, so always take the first remaining link
      JetRptSubLink sLink = (JetRptSubLink)rptServerLinks.elementAt(0);
      rptLocalLinks.addElement(sLink);
      rptServerLinks.removeElement(sLink);
    }
  }	
}

  /**
   * Re-sorts the new links and rebuilds the local WHERE only when there is one; any failure is
   * logged, not rethrown.
   */
  public void setSubLinks(Vector subLinks)
  {
    this.subLinks = subLinks;
    try
    {
      initSubLink();
      if (haveLocalWhere())
        initLocalWhere();
    }
    catch (Exception ex)
    {
      if (logger.isErrorEnabled())	  
        logger.error("", ex);
    }
  }

  /**
   * Writes each parameter link's value into paramsBuff; an InvalidParameterException becomes a
   * SubLinkError naming the link being applied.
   */
  protected void initParamLink() throws SubLinkError
  {
    if (paramLinks.isEmpty())
      return;
    int iTemp = paramLinks.size();
    DbValueComparer sLink = null;
    try
    {
      for (int i = 0; i < iTemp; i++)
      {
        sLink = (DbValueComparer)paramLinks.elementAt(i);
        setParameterValue(sLink.columnName, sLink.value);
      }
    }catch (InvalidParameterException ex){
    	throw new SubLinkError(sLink.columnName);
    }
   
  }

  /**
   * Names are upper-cased before registration with column flag 1; resources that are not
   * parameters are skipped.
   */
  protected void initGroupParameters()
  {
    if (groupParams == null || groupParams.isEmpty())
      return;

    int iTemp = groupParams.size();
    for (int i = 0; i < iTemp; i++)
    {
      String paramName = (String)groupParams.elementAt(i);
      JetUResourceEntity param = unvs.getResourceByName(dataSourceName, strQueryName, paramName);
      if (param instanceof JetUParameter)
      {
        putParameter(paramName.toUpperCase(), (JetUParameter)param, 1);
      }
    }
 
  }

  /**
   * Resolves each mapping name to a DB field, a formula or a parameter. A name missing from the
   * query may still match a parameter anywhere in the universe; anything else throws
   * CannotFindEntity. A formula whose parse failed throws FormulaHasGrammarError.
   */
  protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery
  {
    int count = mappingFlds.size();
    // With no data source name the container is built from the query name alone.
    if (dataSourceName == null)
      fmlsContainer = new RptFormulaContainer(unvs, strQueryName);
    else
      fmlsContainer = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
     String dsName = dataSourceName;
   
   
    for (int i = 0; i < count; i++)
    {
      String resName = (String)mappingFlds.elementAt(i);
      JetUResourceEntity res = null;
      if (dsName != null) 
    	res = unvs.getResourceByName(dsName, strQueryName, resName);
      else
    	res = unvs.getResourceByName(strQueryName, resName);
      if (res == null)
      {
       JetUResourceEntity _res = unvs.getAnyResourceByName(resName);
       if (_res != null && _res instanceof JetUParameter)
         res = _res;
      }

      if (res == null)
        throw new CannotFindEntity(resName);

      if (res instanceof JetUDBField)
      {
        htDbFields.put(resName, res);
      }
      else if (res instanceof JetUFormulaInterface)
      {
        putFormula(fmlsContainer, resName, (JetUFormulaInterface)res);
      }
      else if (res instanceof JetUParameter)
      {
        putParameter(resName.toUpperCase(), (JetUParameter)res);
      }else{
    	  assert (false):"Unknow type of field";
      }
    }

    // Adds the fields and parameters that the formulas reference, so those formulas can be
    // evaluated; existing entries are kept.
    putRefFldsToBuf(fmlsContainer, htDbFields);
    putRefParamToBuf(fmlsContainer);

  }

  /**
   * Builds a separate container for formulas that filter rows locally. Parsing allows only the
   * user-name variable, and any other global variable throws CannotUseGlobalVarInFrmlWhere. The DB
   * fields, fields and parameters that these formulas reference are then collected.
   */
  protected void initLocalWhere() throws QueryWhereFormulaGrammarError,
      CannotUseGlobalVarInFrmlWhere, FormulaRingException,
      ParseFormulaFailedException, FormulaRingException,
      ParseFormulaFailedException, CannotUseGlobalVarInFrmlWhere, CannotFindFrmlRefFld,
      FormulaHasGrammarError
  {
    if (!haveLocalWhere())
    {
      return;
    }

    
    
    htDbFieldsInLocalWhere = new Hashtable();
    fmlsInLocalWhere = new RptFormulaContainer(unvs, dataSourceName, strQueryName);

    putFormulasInLocalWhereToBuffer();

    VarsTable vt = new VarsTable();
    vt.addOnlyUserName();
    fmlsInLocalWhere.parseFormulas(true, vt);

    // Works on a clone so that removing USERNAME leaves the container's own table intact.
    VarsTable vtForSecureBypass = (VarsTable)(fmlsInLocalWhere.getGVarTable()).clone();
    vtForSecureBypass.remove("USERNAME");
    
    if (vtForSecureBypass.size() != 0)
    {
      throw new CannotUseGlobalVarInFrmlWhere();
    }

    putFldsInLocalLinkToBuf();

    putRefFldsToBuf(fmlsInLocalWhere, htDbFieldsInLocalWhere);

    putRefParamToBuf(fmlsInLocalWhere);

  }

  /**
   * True when there is a local sublink, a security filter, or a local security comparer.
   */
  public boolean haveLocalWhere()
  {
    return !(localLinks.isEmpty()) || (this.secFilter!= null ) 
    		|| (!localSecurity.isEmpty());
  }

  /**
   * Adds formula entities from localLinks, then from localSecurity, or from mpNames when
   * localSecurity is empty. Non-formula names are skipped here and handled by
   * putFldsInLocalLinkToBuf.
   */
  protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError,
      QueryWhereFormulaGrammarError
  {
    int i, count;

    if (!localLinks.isEmpty())
    {
      count = localLinks.size();
      for (i = 0; i < count; i++)
      {
        String fldName = ((DbValueComparer)localLinks.elementAt(i)).columnName;
        JetUResourceEntity res = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
        if (res instanceof JetUFormulaInterface)
        {
          putFormula(fmlsInLocalWhere, fldName, (JetUFormulaInterface)res);
        }
      }
    }
    if( ! localSecurity.isEmpty())
    {
       count = localSecurity.size();
        for (i = 0; i < count; i++)
        {
          String fldName = ((DbValueComparer)localSecurity.elementAt(i)).columnName;
          JetUResourceEntity res = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
          if (res instanceof JetUFormulaInterface)
          {
            putFormula(fmlsInLocalWhere, fldName, (JetUFormulaInterface)res);
          }
        }
    }else if( mpNames != null ){ 
    	count = mpNames.size();
    	for(i = 0; i < count; i++){
    		String fldName = (String)mpNames.elementAt(i);
            JetUResourceEntity res = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
            if (res instanceof JetUFormulaInterface)
            {
              putFormula(fmlsInLocalWhere, fldName, (JetUFormulaInterface)res);
            }
    	}
    }
   
  }

  /**
   * DB-field counterpart of putFormulasInLocalWhereToBuffer, keyed by upper-case resource name.
   */
  protected void putFldsInLocalLinkToBuf()
  {
    int i, count;

    if (!localLinks.isEmpty())
    {
      count = localLinks.size();
      for (i = 0; i < count; i++)
      {
        String fldName = ((DbValueComparer)localLinks.elementAt(i)).columnName;
        JetUResourceEntity res = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
        if (res instanceof JetUDBField)
        {
          htDbFieldsInLocalWhere.put(res.getResourceNameInUpperCase(), res);
        }
      }
    }
    if( ! localSecurity.isEmpty())
    {
       count = localSecurity.size();
        for (i = 0; i < count; i++)
        {
          String fldName = ((DbValueComparer)localSecurity.elementAt(i)).columnName;
          JetUResourceEntity res = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
          if (res instanceof JetUDBField)
          {
              htDbFieldsInLocalWhere.put(res.getResourceNameInUpperCase(), res);
          }
        }
    }else if( mpNames != null ){ 
    	count = mpNames.size();
    	for(i = 0; i < count; i++){
    		String fldName = (String)mpNames.elementAt(i);
            JetUResourceEntity res = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
            if (res instanceof JetUDBField)
            {
                htDbFieldsInLocalWhere.put(res.getResourceNameInUpperCase(), res);
            }
    	}
    }
  }

  /**
   * Drops from the local-WHERE container every formula that the main container really holds, so it
   * is computed once. It walks backward so indices not yet visited stay valid if removal shrinks
   * the vector.
   */
  protected void purifyFmlsInLocalWhereCon()
  {
    HashVector vf = fmlsInLocalWhere.getFormulas();
    for (int i = vf.size() - 1; i >= 0; i--)
    {
      String strKey = (String)vf.elementAt(i);

      if (fmlsContainer.containsReal(strKey))
        fmlsInLocalWhere.removeFrml(strKey);
    }
  }

  /**
   * Removes local-WHERE fields that the main field map already holds under the same key.
   */
  protected void purifyFldsInLocalWhereCon() throws CannotFindFrmlRefFld, 
  FormulaHasGrammarError
  {
    for (Enumeration en = htDbFieldsInLocalWhere.keys(); en.hasMoreElements(); )
    {
      String key = (String)en.nextElement();
      if (htDbFields.containsKey(key))
      {
        htDbFieldsInLocalWhere.remove(key);
      }
    }
  }
  /**
   * Each subclass builds its query object here; initialize calls it after every buffer is filled.
   */
  protected abstract void initQuery() throws LoadUserDataSourceException;

  public void initParameters() throws ParameterNotResolved , CannotFindEntity, 
  CannotFindFrmlRefFld, FormulaHasGrammarError{

		 putMapFldsInParamToBuff();
  }

  /**
   * For each group parameter whose value comes from a column, resolves its inValue as a field
   * name. A DB field goes into htDbFields, a formula into the main container and a local sub
   * container, and a parameter is registered along with its binding. Only the sub container's
   * references are merged afterwards, because the main container's references were merged earlier.
   */
  protected void putMapFldsInParamToBuff() throws ParameterNotResolved , 
	  CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError{

    RptFormulaContainer subFormulaContainer = new RptFormulaContainer(unvs, this.dataSourceName, strQueryName);

    if (this.groupParams != null )
    {

      for (Enumeration en = paramsBuff.elements(); en.hasMoreElements(); )
      {
        ParamDesc paramDesc = (ParamDesc)en.nextElement();
        if ( (! this.groupParams.contains(paramDesc.name.toUpperCase())) ||
            (! paramDesc.isColumnCal())
          )
          continue;

        String fldName = paramDesc.inValue.toUpperCase();

        if (fldName == null)
          throw new ParameterNotResolved(paramDesc.name);

        JetUResourceEntity fld = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
        if (fld == null && this.groupParams != null && groupParams.contains(paramDesc.name.toUpperCase()))
          throw new CannotFindEntity(fldName);
        
        if (fld instanceof JetUDBField)
        {
          htDbFields.put(fldName, fld);
        }
        else if (fld instanceof JetUFormulaInterface)
        {
          putFormula(fmlsContainer, fldName, (JetUFormulaInterface)fld);
          putFormula(subFormulaContainer, fldName, (JetUFormulaInterface)fld);
        }
        else if (fld instanceof JetUParameter)
        {
          putParameter(fldName.toUpperCase(), (JetUParameter)fld);
          String bindName = ((JetUParameter) fld).getBinding();
          if (bindName != null)
          {
        	  JetUResourceEntity bindParameter = unvs.getMaterialByName(dataSourceName, bindName);
          	putParameter(bindName.toUpperCase(), (JetUParameter) bindParameter);
          }
        }else{
      	  assert (false):"Unknow type of field";
      	  }
      }
    }
    putRefFldsToBuf(subFormulaContainer, htDbFields);
    
    putRefParamToBuf(subFormulaContainer);
  }

  /**
   * A connection from setConnection(Connection) wins. Otherwise the default connection copies
   * every setting from jCnnt, while overrides only fill the nulls; either way the fields keep
   * those values afterwards. Isolation and read-only are merged with jCnnt's own settings through
   * DbTools.
   */
  protected JdbcDatabase createJdbcDatabase(int isoLevel, int readOnly)
  {
	if(userDbConnection != null){
		JdbcDatabase db = new JdbcDatabase(userDbConnection);
		db.setNeedCloseSettingConnection(this.contains);
		return db;
	}
	
    if (bUseDefaultConnection)
    {
      strURL = jCnnt.getURL();
      strUID = jCnnt.getUID();
      strPSWD = jCnnt.getPSWD();
      strJdbcDriver = jCnnt.getJdbcDriver();
    }
    else
    {
      if (strURL == null)
        strURL = jCnnt.getURL();
      if (strUID == null)
      	strUID = jCnnt.getUID();
      if (strPSWD == null)
        strPSWD = jCnnt.getPSWD();
      if (strJdbcDriver == null)
        strJdbcDriver = jCnnt.getJdbcDriver();
    }

    JdbcDatabase jdbcDb = new JdbcDatabase(strURL, strUID, strPSWD, strJdbcDriver,
    		DbTools.mergeTransactionIsolation(jCnnt.getTransactionIsolation(), isoLevel),
    		DbTools.mergeReadOnly(jCnnt.getReadOnly(), readOnly));
    jdbcDb.setNeedCloseSettingConnection(this.contains);
    return jdbcDb;

  }

  protected abstract void createDbQuery() throws FldNotFoundInQuery, SubLinkError
  , LoadUserDataSourceException, JRUserDataSourceException, JRResultSetException;

  /**
   * Hook called just before createDbQuery; it does nothing here.
   */
  protected void setUserSupportInfoRptPsql()    {}
  
  /**
   * Called after createDbQuery. When there is a local WHERE, each formula named by a local link, a
   * local security comparer or, without those, mpNames is marked as a WHERE formula in the main
   * container.
   */
  protected void prepareBuffers()
  {
    vecFormulas = fmlsContainer.getFormulas();
    if (haveLocalWhere())
    {
      vecFormulasInLocalWhere = fmlsInLocalWhere.getFormulas();
      int count = localLinks.size();
      for (int i = 0; i < count; i++)
      {
        String fldName = ((DbValueComparer)localLinks.elementAt(i)).columnName;
        JetUResourceEntity res = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
        if (res instanceof JetUFormulaInterface)
          fmlsContainer.setFormulaWhere(fldName, (JetUFormulaInterface)res);
      }
      count = localSecurity.size();
      if(count > 0)
      {
         for (int i = 0; i < count; i++)
         {
           String fldName = ((DbValueComparer)localSecurity.elementAt(i)).columnName;
           JetUResourceEntity res= unvs.getResourceByName(dataSourceName, strQueryName, fldName);
           if (res instanceof JetUFormulaInterface)
             fmlsContainer.setFormulaWhere(fldName, (JetUFormulaInterface)res);
        } 
      }else if(mpNames != null ){
    	  for(int i = 0; i < mpNames.size(); i++ ){
    		  String fldName = (String)mpNames.elementAt(i);
    		  
    		  JetUResourceEntity res = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
    		  
    		  if(res instanceof JetUFormulaInterface)
    			  fmlsContainer.setFormulaWhere(fldName, (JetUFormulaInterface)res);
    	  }
      }
    }
  }

  /**
   * Only the first registration of a name counts. The binding parameter is stored with flag 5 and
   * may replace an earlier entry. A parameter that refers to others registers each one not in
   * mappingFlds; the key is stored before this recursion, so a cycle such as A to B to A stops
   * when A is met again.
   */
  protected void putParameter(String strName, JetUParameter param, int optionMutexFlag)
  {
    if (!paramsBuff.containsKey(strName))
    {
      ParamDesc prmInfo = param.getParamDesc();
      prmInfo.setBeColumn(optionMutexFlag);
      paramsBuff.put(strName, prmInfo);
      String bindName = prmInfo.getBinding();
      String column = prmInfo.getColumn();
      if(bindName != null){
    	  JetUParameter bindParameter = (JetUParameter) unvs.getMaterialByName(dataSourceName, bindName);
    	  if(bindParameter != null){
    		  ParamDesc bindInfo = bindParameter.getParamDesc();
    		  bindInfo.setBeColumn(5);
    		  paramsBuff.put(bindName.toUpperCase(), bindInfo);
    	  }
       }
      // Flag 4 is set on strName's own descriptor.
      if(optionMutexFlag == 0 && column != null && column.length() > 0)
    	 prmInfo.setBeColumn(4);
     

      if (param.isReferPara())
        {
            Hashtable paramsMap = new Hashtable();
            param.getAllReferP(unvs, dataSourceName, strQueryName, paramsMap);
            for(Enumeration it = paramsMap.keys(); it.hasMoreElements(); )
            {
                String strParamName = (String)it.nextElement();
                if( ! mappingFlds.contains(strParamName.toUpperCase())){
                	putParameter(strParamName.toUpperCase(),(JetUParameter)paramsMap.get(strParamName));
                 }
             }
	      }
    }
  }
 
  /**
   * Registers with column flag 0, which becomes 4 when the parameter names a column.
   */
  protected void putParameter(String strName, JetUParameter param)
  {
	putParameter(strName, param, 0);
  }
    
  /**
   * The name must match the paramsBuff key exactly (upper-case); unknown names are ignored.
   */
  public void setParameterValue(String paramName, DbValue dbvalue) throws InvalidParameterException
  {
    ParamDesc zd = (ParamDesc)paramsBuff.get(paramName);
    if (zd != null)
      zd.set(dbvalue);
  }

  /**
   * Parses the text with ParamDesc.defaultLocale; unknown names are ignored.
   */
  public void setParameterValue(String paramName, String strValue) throws InvalidParameterException
  {
    ParamDesc zd = (ParamDesc)paramsBuff.get(paramName);
    if (zd != null)
      zd.setValue(strValue, ParamDesc.defaultLocale);
  }

  /**
   * Merges the fields the container references into htDbFlds without replacing existing keys.
   */
  protected void putRefFldsToBuf(RptFormulaContainer fmls, Hashtable htDbFlds) 
      throws CannotFindFrmlRefFld, FormulaHasGrammarError
  {
    String key;
    Hashtable refFlds = fmls.getRefDbFlds();
    JetUResourceEntity fld;

    for (Enumeration en = refFlds.keys(); en.hasMoreElements(); )
    {
      key = (String)en.nextElement();
      fld = (JetUResourceEntity)refFlds.get(key);
      if (!htDbFlds.containsKey(key))
        htDbFlds.put(key, fld);
    }
  }

  /**
   * A null table means the container references no parameters.
   */
  protected void putRefParamToBuf(RptFormulaContainer fmls) throws CannotFindFrmlRefFld
  {
    String key;
    Hashtable refParameters = fmls.getRefParameters();
    
    if (refParameters == null) return;
    
    JetUParameter param;
    for (Enumeration en = refParameters.keys(); en.hasMoreElements(); )
    {
      key = (String)en.nextElement();
      param = (JetUParameter)refParameters.get(key);
      putParameter(key.toUpperCase(), param);
    }
  }


  /**
   * False with a result file, a non-default data-source driver or the object driver; initSubLink
   * and setRecSec consult it.
   */
  public boolean supportServerSubLink()
  {
    return !bUseResultFile && !bUseDSDriver && !_getResultSet;
  }

  public boolean supportOrderBy()
  {
    if (bUseResultFile || bUseDSDriver || _getResultSet)
      return false;
    else
      return true;
  }

  /**
   * Stores the name and looks up its text in the universe for this data source.
   */
  public void setWherePortionName(String strWherePortionName)
  {
    this.strWherePortionName = strWherePortionName;
    this.strWherePortion = unvs.getWherePortion(dataSourceName, strWherePortionName);
  }
  public void setWherePortionString(String strWherePortion)
  {
    this.strWherePortion = strWherePortion;
  }

  public JetUWherePortion getUWherePortion()
  {
    return unvs.getUWherePortion(dataSourceName, strWherePortionName);
  }
  public String getWherePortionString()
  {
    return strWherePortion;
  }

  public Vector getSubLinks()
  {
    return subLinks;
  }
  public Vector[] getOrderBys()
  {
    return aOrderBys;
  }
  public JetUJDBCConnection getConnection()
  {
    return jCnnt;
  }

  public String getQueryName()
  {
    return strQueryName;
  }
  
  /**
   * Always stores the vectors. The clause reaches dbQuery only if dbQuery exists and the string is
   * not empty. For example, names [A, B] and orders [ASC, DESC] give "qA ASC,qB DESC", where qA is
   * A's qualified name.
   */
  public void setOrderBy(Vector columnNames, Vector columnOrders)
  {
    aOrderBys = new Vector[]
        {columnNames, columnOrders};

    String s = prepareOrderByString(columnNames, columnOrders);

    if (dbQuery != null && !s.equals(""))
      dbQuery.setOrderByClause(s);
  }

  protected String prepareOrderByString(Vector v1, Vector v2)
  {
    // Also refreshes jCnnt; returns null when the connection is not JDBC. v2 must have at least as
    // many entries as v1.
    JetUConnection cnnt = unvs.getDatabase(this.dataSourceName).getConnection();
    if (cnnt != null && cnnt instanceof JetUJDBCConnection)
      jCnnt = (JetUJDBCConnection)cnnt;
    else
      return null;

    StringBuffer bf = new StringBuffer("");

    int iTemp = v1.size();
    String fldName, order;
    for (int i = 0; i < iTemp; i++)
    {
      fldName = (String)v1.elementAt(i);
      order = (String)v2.elementAt(i);
      bf.append(this.getQaulifiedName(fldName));
      bf.append(" ");
      bf.append(order);
      bf.append(",");
    }

    String ret = bf.toString();

    // Removes the trailing comma added after the last column.
    if (ret.length() > 0)
    {
      ret = ret.substring(0, ret.length() - 1);
    }

    return ret;
  }

  /**
   * Metadata from getUserSupportInfo is preferred over the connection's stored support info.
   */
  protected JetUSupportInfo getSupportInfo()
  {
	  JetUJdbcSupportInfo info = getUserSupportInfo();
	  if(info != null)
		  return info;
	  else	  	  return jCnnt.getSupportInfo();
  }
  /**
   * Looks the name up as a universe material first, then as a query resource. A table field gives
   * the table's qualified name plus "." and the quoted field, a query field gives the quoted alias
   * plus "." and the field, and any other DB field gives just the quoted field. Anything else
   * returns null; the asserts only fire when assertions are enabled.
   */
  protected String getQaulifiedName(String name)
  {
    int pattern = jCnnt.getQualifiedNamePattern();
    JetUSupportInfo si = getSupportInfo();
    String xNameChars = si.getExtraNameChar();
    String Quotchar = si.getQuoteChar();
    String xKeywords = si.getExtraKeywords();

    JetUResourceEntity res = unvs.getMaterialByName(dataSourceName, name);
    if (res == null || !(res instanceof JetUDBField))
      res = unvs.getResourceByName(dataSourceName, strQueryName, name);
    String fldName = null;
    String qName = null;
    if (res != null && res instanceof JetUDBField)
    {
      JetUDBField fld = (JetUDBField)res;
      fldName = fld.getFldName();

      if (res instanceof JetUField)
      {
        JetUTableView table = ( (JetUField) fld).getTable();
        String qualifier = table.getQualifier();
        String owner = table.getOwner();
        String alias = table.getTableName();
        qName = PsqlTable.getQaulifiedName(pattern, qualifier, owner, alias, table.getResourceName(),
                                    xNameChars, Quotchar, xKeywords, null) + "." +
            DbQuery.quotedWhenNeed(fldName, xNameChars, Quotchar, xKeywords);
      }
      else if (res instanceof JetUFldQueryField)
      {
        String tableAlias = ( (JetUFldQueryField) fld).getTableAlias();
        qName =
            DbQuery.quotedWhenNeed(tableAlias, xNameChars, Quotchar, xKeywords) + "." +
            DbQuery.quotedWhenNeed(fldName, xNameChars, Quotchar, xKeywords);
      }
      else
      {
        qName = DbQuery.quotedWhenNeed(fldName, xNameChars, Quotchar, xKeywords);
      }
           return qName;
    }

    if (res == null)
    {
      assert (false): "Can not find entity";
    }
    else
    {
      assert (false):"mapping name is not a JetUDBField";
    }

    return null;
  }

       
  /**
   * Throws for the first buffered parameter whose inValue is still null.
   */
  protected void checkParameters() throws ParameterNotResolved
  {
    for (Enumeration en = paramsBuff.elements(); en.hasMoreElements(); )
    {
      ParamDesc prm = (ParamDesc)en.nextElement();
      if (prm.inValue == null)
        throw new ParameterNotResolved(prm.name);
    }
  }



  /**
   * Duplicates are removed before createDbQuery so the query is built from the reduced buffers,
   * and prepareBuffers runs afterwards. Without jCnnt and a user data source, no query is built.
   */
  public void start() throws ParameterNotResolved, FldNotFoundInQuery,
      SubLinkError, CannotFindFrmlRefFld, FormulaHasGrammarError,
      LoadUserDataSourceException, JRUserDataSourceException, JRResultSetException
  {
	if (!bResolveRpt)
		checkParameters();
	    

    
    if (haveLocalWhere())
    {
      purifyFmlsInLocalWhereCon();
      purifyFldsInLocalWhereCon();
    }

    if (jCnnt != null || this.bUseUserDataSource)
    {
    	setUserSupportInfoRptPsql();
      createDbQuery();

	  prepareBuffers();
     
      setUserDefinedSqlString();
    }

  }
  
  /**
   * Called last in start(), after the buffers are prepared.
   */
  protected abstract void setUserDefinedSqlString();
  
  /**
   * Returns null unless setFetchSupportInfo(true) was called. A supplied connection is queried
   * directly. With overrides, a broker connection is opened, read and freed, and a failure is
   * logged at debug level and gives null, so getSupportInfo falls back to jCnnt.
   */
  public JetUJdbcSupportInfo getUserSupportInfo(){
		 JetUJdbcSupportInfo supInfo = null;
		 if(checkParameters && userDbConnection != null){
			 supInfo = new JetUJdbcSupportInfo();
			 supInfo.fetchJDBCSupportInfo(userDbConnection);
		 }else if(checkParameters && ! bUseDefaultConnection){
		   if(strURL == null)
		        strURL = jCnnt.getURL();
		      if (strUID == null)
		      	strUID = jCnnt.getUID();
		      if (strPSWD == null)
		        strPSWD = jCnnt.getPSWD();
		      if (strJdbcDriver == null)
		        strJdbcDriver =jCnnt.getJdbcDriver();
		      try{
		    	  Connection  con = ConnectionsBroker.getConnection(strURL, strUID, strPSWD, 
		    			                                                strJdbcDriver,
		    			  jCnnt.getTransactionIsolation(), jCnnt.getReadOnly());
		    	  if(con != null ){
		    		  supInfo = new JetUJdbcSupportInfo();
		    		  supInfo.fetchJDBCSupportInfo(con);
		    		  ConnectionsBroker.freeConnection(con);
		    	  }
		      }catch(Exception e){
		    	  logger.debug(e);
		       }
		  }
		  return supInfo;
	}

  /**
   * Copies values only when both lists have the same size, and only for entries whose column names
   * match at the same position; sublinks are not re-sorted. Parameter links are then applied
   * again. subLinks must be non-null.
   */
  public void updateSubLink(Vector newSubLinks)
  {
	    if(newSubLinks == null)
	    	return;
	    int size = newSubLinks.size();
	    int size1 = subLinks.size();
	    if(size == size1){
	    	for(int i = 0; i < size1; i++){
	    		DbValueComparer  slOld = (DbValueComparer)subLinks.elementAt(i);
        	    DbValueComparer slNew = (DbValueComparer)newSubLinks.elementAt(i);
        	    if(slOld.columnName.equals(slNew.columnName)){
        	    	slOld.value = slNew.value;
        	    }	
	    	}
     }
	    try{
		  initParamLink();
	    } catch(SubLinkError e) {
	    }
  }

  /**
   * A result set owned by dbQuery is left to dbQuery.close, and one from the external runner is
   * handed back to the runner; only a separate one is closed here.
   * The SQL text is saved before closing so getSqlStatement still works afterwards.
   */
  public void end() throws SQLException
  {
	  if (rs != null && !(jreqRunner != null && bRunnerStart) && (dbQuery==null || dbQuery.getRS() != rs))
	  {
		try
		{
		  rs.close();
		  rs = null;
		}catch(Exception ex)
		{
		  rs = null;
		}
	  }
  
    // dbQuery is closed only after _getResultSet has started it.
    if (dbQuery != null && bStarted)
    {
      bStarted = false;
      // SQL text is captured only if none is held, so text set through setSQLStatement is kept.
      if (addOnlyUserName == null || addOnlyUserName.trim().length() <= 0)
    	  addOnlyUserName = dbQuery.getSqlStatement(true);
  
      try
      {
        dbQuery.close();
        dbQuery = null;
        rs = null;
      }
      catch (Exception exc)
      {
    	dbQuery = null;
    	rs = null;
        if (logger.isErrorEnabled())
          logger.error("",exc);
      }
    }
    
	// The runner's result set is not closed above, so the runner releases it here.
	if(jreqRunner != null && bRunnerStart) {
	  	jreqRunner.releaseResultSet(rs);
	  	rs = null;
	  	bRunnerStart = false;
	}

  }

  /**
   * Same first step as end(), but it does not check whether the result set came from the runner.
   */
  public void closeResultSet() throws SQLException{
	  if (rs != null && (dbQuery==null || dbQuery.getRS() != rs))
	  {
		try
		{
			rs.close();
			rs = null;
		}catch(Exception ex)
		{
			rs = null;
		}
	  }
  }

	/**
	 * Rejects a formula whose stored parse failed before adding it to the container.
	 */
	protected void putFormula(RptFormulaContainer fmls, String strName, JetUFormulaInterface f) throws 
	  FormulaHasGrammarError {
	    if (!f.getFormulaInfo().parseOK)
	      throw new FormulaHasGrammarError(strName);
	    fmls.putFormula(strName, f);
	}
      

  /**
   * initSubLink reads this flag when sorting links, so it affects that sorting only if set before
   * initialize.
   */
  public void setResultFile(File flResultFile)
  {
    this.flResultFile = flResultFile;
    bUseResultFile = true;
  }

  /**
   * While dbQuery exists and no SQL was set explicitly, re-reads and caches its statement;
   * otherwise returns the cached text.
   */
  public String getSqlStatement()
  {
	  if(dbQuery != null && !checkDAG) {
		addOnlyUserName = dbQuery.getSqlStatement(true);
		return addOnlyUserName;
	  }	  
	  return addOnlyUserName;
  }

  public String getRawSqlStatement()
  {
	if (dbQuery != null)
		return dbQuery.getSqlStatement(false);
	return "";
  }
  
  /**
   * A different previous result set is closed and dbQuery refreshed; passing the same object
   * changes nothing.
   */
  public void setResultSet(ResultSet rs)
  {
    if (this.rs != null && this.rs != rs)
    {
      try
      {
        this.rs.close();
      }
      catch (Exception ex)
      {
        if (logger.isErrorEnabled())
          logger.error("",ex);
      }

      if (dbQuery != null)
        dbQuery.refresh();
    }
    this.rs = rs;
  }

  /**
   * Returns null when the engine has no DB fields. Priority goes to the user result set, then an
   * existing rs, then a data-source driver class, a result file, and finally the query. SQL,
   * class-loading and parameter-format failures call end() before rethrowing.
   */
  public ResultSet getResultSet() throws SQLException, ClassNotFoundException, 
  		LoadUserDataSourceException, ParameterFormatInvalid
  {
  	try {
    if (htDbFields.isEmpty() && (htDbFieldsInLocalWhere == null || htDbFieldsInLocalWhere.isEmpty()))
      return null;
    if(userResultSet != null)
    	return userResultSet;
    if (rs == null)
    {
    	
   	 if( bUseDSDriver )
   	   {
		  JRColDesc[] colsDesc = getColDescs();
		  if( colsDesc == null )
			 return null;
		  String className = null;
		  try{
		  	// The driver class is loaded by name and built with its no-arg constructor. Codes 1, 2
		  	// and 3 mark not found, instantiation and access failures, and code 0 marks a class
		  	// that is not a JRResultSet.
		  	className = dsdriver.getClassName();
			String[] paramValues = dsdriver.getParams();
	        Class cl = Class.forName(className);
			Object res = cl.newInstance();
			if( !(res instanceof JRResultSet) ){
			  throw new LoadUserDataSourceException(0, className);
			}
			this.rs = (ResultSet)res;
			((JRResultSet) rs).initialize(colsDesc, paramValues);
		   }catch(ClassNotFoundException  cE){
			  throw new LoadUserDataSourceException(1, className);
		   }catch( InstantiationException ie ){
              throw new LoadUserDataSourceException(2, className);
           }catch( IllegalAccessException iae ){
              throw new LoadUserDataSourceException(3, className);
           }
   	}else if( bUseResultFile )
	  {
		  Vector cMap = getColumnMap();
		  rs = new UResultFileResultSet(this.flResultFile, cMap);
	  }else
	  	_getResultSet();	
    }
    return rs;
    }
    catch (SQLException ex)
    {
      end();
      throw ex;
    }catch (ClassNotFoundException ex) {
      end();
      throw ex;
    }catch (ParameterFormatInvalid ex) {
    	end();
    	throw ex;
    }
  }
	/**
	 * The runner gets either the stored SQL or dbQuery's statement, and bRunnerStart makes end()
	 * return rows to it. Otherwise bStarted is set before the call, so end() still closes dbQuery
	 * if it fails; a JRStopEngineException leaves rs unchanged.
	 */
	protected void _getResultSet() throws SQLException, ClassNotFoundException,
			ParameterFormatInvalid {
		if (dbQuery != null) {
			if (jreqRunner != null) {
				rs = jreqRunner.getResultSet(checkDAG ? addOnlyUserName : dbQuery.getSqlStatement(true));
				bRunnerStart = true;
			} else {
				bStarted = true;
				if (checkDAG) {
					dbQuery.setSqlStatement(addOnlyUserName);
				}
				try {
					rs = dbQuery.getResultSet();
				} catch (JRStopEngineException e) {

				}
			}
		}
	}
    public Vector getDbFlds()
    {
      return vecDbFields;
    }
    
    public int[] getDbFldsBackIndex()
    {
    	return aiDbFieldsBackIndex;
    }

    public Vector getDbFldsInLocalWhere()
    {
      return vecDbFieldsInLocalWhere;
    }

    
    public int[] getDbFldsInLocalWhereBackIndex()
    {
    	return aiDbFieldsInLocalWhereBackIndex;
    }

    public RptFormulaContainer getFormulaContainer()
    {
      return fmlsContainer;
    }

    public HashVector getFormulas()
    {
      return vecFormulas;
    }

    public HashVector getFormulasInLocalWhere()
    {
      return vecFormulasInLocalWhere;
    }

    public VarsTable getFormulasGVarTable()
    {
      return fmlsContainer.getGVarTable();
    }

    public Hashtable getParamsBuff()
    {
      return paramsBuff;
    }

    /**
     * Upper-cases the name, unlike setParameterValue.
     */
    public ParamDesc getParameter(String paramName)
    {
      return (ParamDesc)paramsBuff.get(paramName.toUpperCase());
    }

    /**
     * The base class has no formula WHERE text.
     */
    public String getFormulaWhere()
    {
      return null;
    }

    public Vector getLocalLinks()
    {
      return localLinks;
    }
    public Vector getLocalSecurity(){ 
    	return localSecurity;
    }
  /**
   * Base engines report no metadata change and no column remapping.
   */
  public boolean metaChanged(ResultSet rs) throws SQLException
  {
    return false;
  }
  
  public int[] updateColMap(ResultSet rs) throws SQLException
  {
    return null;
  }

  protected abstract Vector getTotalCols();
  
  public abstract JRColDesc[] getColDescs();
  
  /**
   * The column count is main plus local-WHERE fields for SQL query engines, and getTotalCols for
   * others. Each 1-based column goes to a 0-based slot, with nulls as padding. For example, main
   * back index [_, 2, -1] and local [_, _, 1] give column 1 slot 1, making [null, cd], and then
   * column 2 fills slot 0.
   */
  public Vector getColumnMap(){
	  Vector colsMap = new Vector();
	  int size;
	  if( this instanceof UPsqlQueryEngine ){
		  size = vecDbFields.size();
	      if( haveLocalWhere() )
		  	size += vecDbFieldsInLocalWhere.size();
	  }else{
	 	  Vector vTotalCols = getTotalCols();
	 	  size = vTotalCols.size();
	 }
	 
     DbColDesc cd = null; 
     int idx = 0;
	
	 for (int i = 1; i <= size; i++)
	 {
	     String fldName = null;
	     if (aiDbFieldsBackIndex[i] != -1)
	    	  {
	    		fldName = (String)vecDbFields.elementAt(aiDbFieldsBackIndex[i] - 1);
	    		idx =   aiDbFieldsBackIndex[i] - 1;
	    	  }
	    	else if (haveLocalWhere())
	    	{
	    	    fldName = (String)vecDbFieldsInLocalWhere.elementAt(aiDbFieldsInLocalWhereBackIndex[i] - 1);
      	        idx =  aiDbFieldsInLocalWhereBackIndex[i] - 1;
	        }
	   
	    if (fldName != null){
		     cd = unvs.getSQLType( dataSourceName, strQueryName, fldName );
		     cd.setColName(fldName); 
		     if(idx == colsMap.size())
		    	 colsMap.add(cd);
		     else if( idx > colsMap.size() )
		     {
		       int paddingSize = colsMap.size();
		       for(int j = 0; j < idx - paddingSize; j++)
		    	   colsMap.add(null);
		        colsMap.add(cd);
		     }else
		    	 colsMap.setElementAt(cd, idx);
		}
     }
	 return colsMap;
  }

  /**
   * Builds one descriptor per formula name and reuses it by name, so a formula in both containers
   * shares one object and appears twice in the result.
   */
  public Vector getFmlsColDescs()
  {
    Vector ret = new Vector(5);

    Hashtable colDescs = new Hashtable();
    String key;
    JetRptFormula rf;
    DbColDesc cd;
    

    if (vecFormulas != null && vecFormulas.size() != 0)
    {
      for (Enumeration en = vecFormulas.keys(); en.hasMoreElements(); )
      {
        key = (String)en.nextElement();
        rf = (JetRptFormula)vecFormulas.get(key);
        cd = (DbColDesc)colDescs.get(key);
        if (cd == null)
        {
          cd = rf.getColDesc();
          cd.setColName(key);
          colDescs.put(key, cd);
        }
        
        if( rf.isConstant() )
        	cd.setConstant(true);
        ret.addElement(cd);
      }
    }

    if (vecFormulasInLocalWhere != null && vecFormulasInLocalWhere.size() != 0)
    {
      for (Enumeration en = vecFormulasInLocalWhere.keys(); en.hasMoreElements(); )
      {
        key = (String)en.nextElement();
        rf = (JetRptFormula)vecFormulasInLocalWhere.get(key);
        cd = (DbColDesc)colDescs.get(key);
        if (cd == null)
        {
          cd = rf.getColDesc();
          cd.setColName(key);
          colDescs.put(key, cd);
        }
        if( rf.isConstant() )  
        	cd.setConstant(true);
        ret.addElement(cd);
      }
    }
    return ret;
  }
  
  /**
   * Releases the buffers and closes a started query through end(). Because unvs becomes null, the
   * engine cannot be used afterwards.
   */
  public void clearMem()
  {
    unvs = null;
    mappingFlds = null;
    orderBy = null;
    subLinks = null;
    if (htDbFields != null)
      htDbFields.clear();
    htDbFields = null;
    fmlsContainer = null;
    if (paramsBuff != null)
      paramsBuff.clear();
    paramsBuff = null;
    if (vecDbFields != null)
      vecDbFields.removeAllElements();
    vecDbFields = null;
    if (vecFormulas != null)
      vecFormulas.clear();
    vecFormulas = null;
    if (dbQuery != null && bStarted)
    {
      try
      {
        end();
      }
      catch (Exception ex)
      {
        logger.debug(ex);
      }
    }

    rs = null;
    jCnnt = null;
  }

  /**
   * Uses "" as the data source name.
   */
  public static UQueryEngine createEngine(JetUUniverse unvs, String queryName, Vector mappingFlds,
                                          Vector groupParams, Vector subLinks, boolean bUseResultFile) throws
      CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
      CannotUseGlobalVarInFrmlWhere, FormulaRingException,
      ParseFormulaFailedException, QueryWhereFormulaGrammarError,
      FldNotFoundInQuery, CannotFindQuery, SubLinkError
  {
    return createEngine(unvs, "", queryName, mappingFlds, groupParams, subLinks, bUseResultFile);
  }
  
  public static UQueryEngine createEngine(JetUUniverse unvs, String dateSourceName,String queryName, Vector mappingFlds,
          Vector groupParams, Vector subLinks, boolean bUseResultFile) throws
      CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
      CannotUseGlobalVarInFrmlWhere, FormulaRingException,
      ParseFormulaFailedException, QueryWhereFormulaGrammarError,
      FldNotFoundInQuery, CannotFindQuery	, SubLinkError
   {
	   return createEngine(unvs, dateSourceName, queryName, mappingFlds, groupParams, subLinks,null, bUseResultFile);
   }

  public static UQueryEngine createEngine(JetUUniverse unvs, String queryName, Vector mappingFlds,
          Vector groupParams, Vector subLinks,Vector rptSubLinks, boolean bUseResultFile) throws
      CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
      CannotUseGlobalVarInFrmlWhere, FormulaRingException,
      ParseFormulaFailedException, QueryWhereFormulaGrammarError,
      FldNotFoundInQuery, CannotFindQuery, SubLinkError
  {
	  return createEngine(unvs, "", queryName, mappingFlds, groupParams, subLinks,rptSubLinks, bUseResultFile);
  }
  
  /**
   * Chooses the subclass from the queriable's type; an unknown type returns null, and a missing
   * query throws CannotFindQuery. Only the SQL and file engines receive rptSubLinks.
   */
  public static UQueryEngine createEngine(JetUUniverse unvs, String dateSourceName, String queryName, Vector mappingFlds,
          Vector groupParams, Vector subLinks,Vector rptSubLinks, boolean bUseResultFile) throws
      CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
      CannotUseGlobalVarInFrmlWhere, FormulaRingException,
      ParseFormulaFailedException, QueryWhereFormulaGrammarError,
      FldNotFoundInQuery, CannotFindQuery, SubLinkError
  {
    UQueryEngine queryEngine = null;
    JetUQueriable queryObj = unvs.getQueriableByResourceName(dateSourceName, queryName);

    if (queryObj != null)
    {
      if (queryObj instanceof JetUQuery)
        queryEngine = new UPsqlQueryEngine(unvs, dateSourceName, queryName, mappingFlds, groupParams,
                                        subLinks,rptSubLinks, bUseResultFile);
      else if (queryObj instanceof JetUFileQuery)
         queryEngine = new UFileQueryEngine(unvs, dateSourceName, queryName, mappingFlds, groupParams,
                                               subLinks,rptSubLinks, bUseResultFile);
      else if (queryObj instanceof JetUProcedure)
         queryEngine = new UProcedureEngine(unvs, dateSourceName, queryName, mappingFlds, groupParams,
                                            subLinks, bUseResultFile);
      else if (queryObj instanceof JetUUserDataSource)
    	queryEngine = new UUDSEngine(unvs, dateSourceName, queryName, mappingFlds, groupParams, subLinks, bUseResultFile);
      else if (queryObj instanceof JetUHierDataSource)
  		queryEngine = new UHDSEngine(unvs, dateSourceName, queryName, mappingFlds, groupParams, subLinks, bUseResultFile);
    }
    else
      throw new CannotFindQuery(queryName);

    return queryEngine;
  }

  public void setID( int idx )
  {
     clear = idx;
  }

  @Override
  public String toString()
  {
   return super.toString()+'@'+clear;
  }

  
  public DbQuery getDBQuery(){
	return dbQuery;  
  }

  public boolean isMirevoOOJDBCDriver(){
   return _getResultSet;
  }
  /**
   * A UserException is logged and null is returned.
   */
  public HashVector checkDAG(Frame parent, Hashtable frmlRefInfo, Vector graphicDesignations, Hashtable htSectionMap){
     
	  HashVector hvFormula = null;
	  try{
		  hvFormula = fmlsContainer.checkDAG(parent, frmlRefInfo, graphicDesignations, htSectionMap);
	  }catch(UserException e){
      if( JRLog.isError(2)) 
			JRLog.error(2,e);
	  }

	  return hvFormula;
  }
  
  public Hashtable getFormulaToSection(){
	  return fmlsContainer.getFormulaToSection();
  }
  
  public void setDbBufferInfo(int[] params){
	  dbBufferInfo = params;
  }
  public void setResolveRpt(boolean b) {
	  bResolveRpt = b;
	  
  }
  /**
   * Also forwarded to the subclass's query or data source object when the engine is of that type.
   */
  public void setRptUserName(String rptUserName) {
	  if( this instanceof UPsqlQueryEngine)
		 ((UPsqlQueryEngine) this).psqlQuery.setRptUserName(rptUserName);
	  else if(this instanceof UHDSEngine)
		  ((UHDSEngine)this).uHDS.setRptUserName(rptUserName);
       this.rptUserName = rptUserName;
  }
  public String getRptUserName(){
	  return rptUserName;
  }
    
  /**
   * Stored for subclasses; this class does not read it.
   */
  public void setAddtionWhereString(String whereStr){
	  pushDownWhereString = whereStr;
  }
    
  /**
   * From now on getSqlStatement returns this text and _getResultSet runs it in place of dbQuery's
   * own statement.
   */
  public void setSQLStatement(String sqlStatement){
	  this.checkDAG = true;
	  addOnlyUserName = sqlStatement;
   }
  
  public void setJdbcDriversConfig(JdbcDriversConfig conf){
	   jdbcDriversConfig = conf;
  }
  
}
