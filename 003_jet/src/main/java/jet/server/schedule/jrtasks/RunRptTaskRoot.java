/*
 * Holds the settings of one scheduled report-running task and finds or creates the report engine
 * that runs it. init reads "jrs."-prefixed task properties into the fields, writes a temporary
 * parameter file when parameters are present, and loads data-source entries and trigger data.
 * createEngineContext then picks a cluster member (a preferred server, the cluster's choice, or
 * the local server), retrying on failure, and _createEngineContext builds the EngineContext
 * locally or through a remote EngineManager. setMutilDataSourceConn must run after that, since it
 * pushes each data source's connection into engineContext. toProperties and filterReportScript
 * turn the same settings back into properties or script lines, and stopExec halts runners, threads
 * and the engine.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.Connection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpUtil;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.engine.ReportSetEngine;
import jet.server.jrc.engine.EngineManager;
import jet.server.jrc.engine.RemoteEngineMsgListener;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.ParameterManager;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.MultiBurstingExecutor;

/**
 * Abstract base for report-running tasks. As a RemoteEngineMsgListener it takes started, finished,
 * engineMassage and ThreadException callbacks, records them in engMsgs and thrdThrow, and logs
 * them.
 */
public abstract class RunRptTaskRoot extends JRTask implements RemoteEngineMsgListener
{

	/**
	 * get a sequence ID which represents schedule processes to run one task
	 * @return sequence ID, in which many tasks in the same job can get same ID
	 */
	public String getSequenceID() {
		// Set in init from the plain "sequence_ID" key, which has no "jrs." prefix, unlike the
		// other task settings.
		return sequenceID;
	}

	protected String uid = null;		// user ID
	protected String taskName = null;	// schedule name or task name
	protected String cat = null;		// catalog file
	protected String rpt = null;		// target report
	protected int catVerNum = 0;	 	// catalog file version
	protected int rptVerNum = 0;	 	// report version
	private boolean enableNLS = false;

	// I18n parameters
	protected String lang = null;			// report language
	protected String coun = null;			// report country
	protected String enc = null;			// report encoding
	/**
	 * These defaults match the fallbacks init passes to CSUtil.parseInt, so a task without
	 * "jrs.from_encoding" or "jrs.to_encoding" keeps 2 and 0.
	 */
	protected int fromEncoding = 2;		 	// from some encoding to other coding
	protected int toEncoding = 0;			// to some encoding from other coding
	protected boolean hasConvertEncoding = false;
	protected boolean hasStyle = false;		// has style group or not
	protected String styleGroup = null;		// style group
	
	// Parameter related
	protected String dParamFile = null;		// target report's dynamic parameter file
	protected String paramFile = null;		// target report's parameter file
	protected String paramValues = null;	// parameter values
	protected String namedWherePortion = null;
	protected String wherePortion = null;	// where portion name
	protected String whereClause = null;	// where clause

	// JDBC Database related
	protected String dbUser = null;			// JDBC user name
	protected String dbPswd = null;			// JDBC password
	protected String dbJdbcUrl = null;		// JDBC URL
	protected String dbJdbcDriver = null;	// JDBC driver
	
	// Others
	protected String rhost = null;			// the remote host name
	protected String eqID = null;			// external query block provider id.
	protected Connection userDbConnection = null;		// JDBC database connection 
	protected boolean dbGetSupportInfo = false;			// whether to get JDBC support info or not
	protected String publishType = null;				// published report type
	protected boolean deleteParamFile = false;			// whether delete param file after executing report
	protected String run_task_id = null;
	/**
	 * Set by appendError and setErrorId, cleared by removeError; addRunTimeValueToProperties
	 * reports failure when it is set.
	 */
	protected boolean errId = false;					// error ID, if true is error happen
	protected boolean isThrowExcp = false;			// whether to throw exception or catch it
	protected Throwable thrdThrow = null;
	protected List engineErrors = new Vector();
	protected EngineContext engineContext = null;		// engineContext corresponding to Engine
	protected ReportSetEngine reportSetEngine = null;
	protected EngineManager manager = null;				// engine Manger instance
	/**
	 * Collects the chosen server name from createEngineContext and messages from engineMassage,
	 * each new piece joined with " | ".
	 */
	protected String engMsgs = null;					// messages from engine
	protected String errmsg = null;						// error messages
	protected String taskID = null;						// task ID
	protected int launchType = 0;						// launch type
	protected String taskClass = null;					// task class
	protected Date subTime = null;						// task submitted time
	/**
	 * Stamped with System.currentTimeMillis() in started() and passed to the task manager's
	 * monitor at the same moment.
	 */
	protected long waitTime = 0;						// time when task stopped waiting
	protected String runName = "";						// name of the running server
	protected String runPort = "";
	protected boolean hasPreferredServer = false;		// whether the job has set the preferred server
	protected String preferredServerName = null;		// name of the preferred server
	protected Properties triggerParams = null;			// trigger parameters
	protected boolean hasCheckedSheets = false;
	protected RunningReportSheets runningRptSheets = null;
	protected String currentReport = null;				// current running report
	/**
	 * Keys are the text after the "jrs.ds_prop" prefix (for "jrs.ds_propSales" the key is
	 * "Sales"); values are escaped query strings that setMutilDataSourceConn decodes and parses.
	 */
	protected Hashtable dsInfos = new Hashtable();	// data source information
	protected String sequenceID = null;
	/**
	 * Set to true by stopExec and never cleared in this class.
	 */
	protected boolean hasStopped = false;
	private ConfigurationPrecisionMapping precisionMapping = null;
	
	/**
	 * Parallel arrays: runRptNames[i] names runRptThreads[i], which getRunRptThread relies on;
	 * stopExec stops every runner and every live thread.
	 */
	ReportSheetRunner[] runRptThreads = null;
	Thread[] threads = null;
	String[] runRptNames = null;
	protected String uiLanguage;
	
	protected Properties htmlNavNLS = null;
	
	/**
	 * Initializes the task from the given properties.
	 * @param props The properties of the task
	 */
	public void init( Properties props ) throws Exception
	{
		super.init(props);
		// uid is read before getParameterFile runs, because that method resolves the report path
		// through uid.
		uid = (String) props.get( "jrs.uid" );
		
		//Set the task name.
		taskName = (String) props.get( "jrs.schedule_name" );
		// "jrs.schedule_name" wins; "jrs.task_name" is used only when no schedule name is present.
		if(taskName == null) taskName = (String) props.get( "jrs.task_name" );
		
		rhost = (String) props.get( "jrs.remote_host" );
		eqID = (String) props.get( "jrs.ext_qrybl_id" );
		this.enableNLS = CSUtil.getBoolean((String)props.get("jrs.enable_nls"),false);
		
		// Language and country are read only when "jrs.enable_nls" is true; otherwise lang and
		// coun stay null, and toProperties then omits them.
		if(enableNLS)
		{
			lang = (String) props.get( "jrs.rpt_language" );
			coun = (String) props.get( "jrs.rpt_country" );
			if(lang != null && lang.length() > 0){
				// A missing country becomes "" so the Locale can still be built, e.g. lang "fr"
				// with no country gives Locale("fr", "").
				htmlNavNLS = NLSUtil.getHtmlNavNLS(new Locale(lang, coun == null ? "": coun));
			}
		}
		enc = (String) props.get( "jrs.rpt_encoding" );
		hasStyle = CSUtil.getBoolean( (String) props.get( "jrs.has_style"), false);
		styleGroup = (String) props.get( "jrs.style_group" );
		hasConvertEncoding = CSUtil.getBoolean( (String) props.get( "jrs.has_convert_enc" ), false);
		fromEncoding = CSUtil.parseInt( (String) props.get( "jrs.from_encoding" ), 2);
		toEncoding = CSUtil.parseInt( (String) props.get( "jrs.to_encoding" ), 0);
		this.paramValues = (String) props.get( "jrs.param_values" );
		this.namedWherePortion = (String) props.get( "jrs.named_wp");
		this.wherePortion = (String) props.get( "jrs.wp" );
		this.whereClause = (String) props.get( "jrs.wc" );
		this.cat = (String) props.get( "jrs.catalog" );
		catVerNum = CSUtil.parseInt( (String) props.get( "jrs.cat_version" ), 0);
		rptVerNum = CSUtil.parseInt( (String) props.get( "jrs.rpt_version" ), 0);
		preferredServerName = (String) props.get( "jrs.the_name_of_preferred_server" );
		// A null name leaves hasPreferredServer at its default false; an empty name sets it false
		// explicitly.
		if(preferredServerName != null){
			if(preferredServerName.length() > 0) hasPreferredServer = true;
			else hasPreferredServer = false;
		}
		this.sequenceID = props.getProperty("sequence_ID");
		deleteParamFile = CSUtil.getBoolean( (String) props.get("jrs.del_param_file"), false );
		this.dbJdbcUrl = (String)props.get( "jrs.jdbc_url" );
		this.dbJdbcDriver = (String)props.get( "jrs.jdbc_driver" );

		boolean useDefDbUser = CSUtil.getBoolean((String)props.get( "jrs.use_def_db_user" ), false);
		// With "jrs.use_def_db_user" true, the user and password keys are skipped, so dbUser stays
		// null. When "jrs.use_new_db_pswd" is true, "jrs.new_db_pswd" replaces the password read
		// just before.
		if( !useDefDbUser )
		{
			this.dbUser = (String)props.get( "jrs.db_user" );
			this.dbPswd = (String)props.get( "jrs.db_pswd" );
			boolean useNewDbPswd = CSUtil.getBoolean((String) props.get("jrs.use_new_db_pswd"), false);
			if(useNewDbPswd){
				this.dbPswd = (String)props.get( "jrs.new_db_pswd");
			}
		}
		// If the password is null or the literal text "null" while the "jrs.db_pswd" key exists,
		// it becomes "". This also happens when the default-user branch above skipped reading it.
		if((dbPswd == null || "null".equals(dbPswd)) && props.containsKey("jrs.db_pswd")){
			dbPswd = "";
		}
		// A live Connection object can be passed in the properties; any other value type under
		// that key is ignored.
		Object oconn = props.get( "jrs.jdbc_connection_object" );
		if( oconn != null && oconn instanceof Connection )
			this.userDbConnection = (Connection)oconn;
		this.dbGetSupportInfo = CSUtil.getBoolean( (String) props.get( "jrs.jdbc_get_support_info" ), false );
		this.rpt = (String) props.get( "jrs.report" );
		
		// The parameter file is tied to the target report, so without "jrs.report" no parameter
		// file is created.
		if( this.rpt != null )
			getParameterFile(props);
		
		// Always runs, so runningRptSheets is non-null once init succeeds, and hasCheckedSheets
		// reflects whether the properties name any report sheets.
		this.initRunningReportSheets(props);

		this.taskID = (String)props.get("jrs.task_id");
		this.launchType = CSUtil.parseInt((String)props.get("jrs.launch_type") );
		this.taskClass = (String)props.get("jrs.task_class");
		// Uses CSUtil.parseLong on the submit time string; the resulting millisecond value is
		// turned back into the same string form by toProperties.
		long lsubTime = CSUtil.parseLong((String)props.get("jrs.submit_time") );
		this.subTime = new Date(lsubTime);
		// A new id base is taken for every init, so each run of the task gets its own run_task_id,
		// which getRunTaskKey includes.
		this.run_task_id = SchdTools.getIdBase();
		Enumeration enu = props.keys();
		String pk = null;
		while( enu.hasMoreElements() )
		{
			pk = (String)enu.nextElement();
			// Trigger data is a nested Properties object; if several "TRGDATA_" keys exist,
			// whichever the Hashtable enumerates last is kept.
			if( pk.startsWith( "TRGDATA_" ) )
			{
				this.triggerParams = (Properties)props.get(pk);
				continue;
			}
			// The value is stored still escaped; toProperties and setMutilDataSourceConn decode it
			// with HttpUtil.decodeEsc when they read it.
			if(pk.startsWith("jrs.ds_prop")){
				String dsName = pk.substring("jrs.ds_prop".length());
				this.dsInfos.put(dsName, (String)props.get(pk));
			}
		}
		// Needed by getPrecision, so getPrecision must not be called before init has completed.
		this.precisionMapping = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationPrecisionMapping();
	}
	/**
	 * Get the report sheet runner with the given name.
	 * @return the runner, or null if there is none with that name.
	 */
	public ReportSheetRunner getRunRptThread(String runRptName){
		// Walks runRptNames and returns the runner at the same index; runRptNames must be
		// non-null, and the first equal name wins.
		for(int i = 0; i < this.runRptNames.length; i++){
			if(runRptNames[i].equals(runRptName)) return this.runRptThreads[i];
		}
		return null;
	}
	
	protected void getParameterFile( Properties props ) throws Exception
	{
		// Resolves the report to a real file path for this user; if the path is empty or the file
		// does not exist, it throws RptServerException 600020 with uid, catalog and report as
		// arguments.
		String targetFile = JRTUtil.getRealPath(uid, rpt, getJRTaskManager().getResourceManager());
		File f = new File( targetFile );
		if( targetFile == null || targetFile.trim().length() == 0 || !f.exists() )
			throw new RptServerException( 600020, new String[]{ uid, cat, rpt}, null );
		
		// Only when the properties carry parameters: a Parameter Generator setup gets ".dparam",
		// anything else ".param".
		if( JRTUtil.hasParameter(props) )
		{
			String ext = null;
			// check parameter file extension
			if( ParameterManager.usedParamGen(props) )			// Parameter Generator
				ext = ".dparam";
			else
				ext = ".param";
			
			// The temp file lives in the history directory and is named after the report without
			// its extension plus "_", e.g. "sales.cls" gives a name starting "sales_" and ending
			// ".param". The written file's path becomes paramFile.
			String param = JRTUtil.createParamFile(
					SchdTools.createTempFile(getJRTaskManager().getResourceManager().getHistDir(), CSUtil.getNameWithoutExt(targetFile) + "_", ext),
					props
				);
			this.paramFile = param;
		}
	}

	// ----------------------------------- get methods ---------------------------------------------
	
	/**
	 * @return Returns the taskID.
	 */
	public String getTaskID() {
		return taskID;
	}

	/**
	 * @return Returns the launchType.
	 */
	public int getLaunchType() {
		return launchType;
	}

	/**
	 * @return Returns the taskClass.
	 */
	public String getTaskClass() {
		return taskClass;
	}

	/**
	 * @return Returns the subTime.
	 */
	public Date getSubmitTime() {
		return subTime;
	}

	/**
	 * Get the time when task stopped waiting
	 * @return
	 */
	public long getWaitTime(){
		return waitTime;
	}
	/**
	 * @return the runName
	 */
	public String getRunName() {
		return runName;
	}
	
	/**
	 * @return the runPort
	 */
	public String getRunPort() {
		return runPort;
	}
	public String getUid() {
		return uid;
	}

	/**
	 * @Get RPT Task Name
	 * @return Task Name
	 */
	public String getTaskName() {
		return taskName;
	}
	public String getRemoteHost() {
		return rhost;
	}
	
	public String getDBUser() {
		return dbUser;
	}
	
	public String getDBPassword() {
		return dbPswd;
	}
	
	public String getDBJdbcUrl() {
		return dbJdbcUrl;
	}
	
	public String getDBJdbcDriver() {
		return dbJdbcDriver;
	}
	
	public Connection getUserDBConnection() {
		return userDbConnection;
	}
	
	public boolean isGetJDBCSupportInfo() {
		return this.dbGetSupportInfo;
	}
	
	public String getPublishType() {
		return publishType;
	}
	
	public String getCatalog() {
		return cat;
	}
	
	public String getReport() {
		return rpt;
	}
	
	public String getLanguage() {
		return lang;
	}
	
	public String getCountry() {
		return coun;
	}
	
	public String getEncoding() {
		return enc;
	}
	
	public int getFromEncoding() {
		return fromEncoding;
	}
	
	public int getToEncoding() {
		return toEncoding;
	}

	public boolean hasConvertEncoding() {
		return hasConvertEncoding;
	}
	
	public boolean hasStyleGroup() {
		return hasStyle;
	}
	
	public String getStyleGroup() {
		return styleGroup;
	}
	
	public String getParamFile() {
		return paramFile;
	}
	
	public String getDParamFile() {
		return dParamFile;
	}
	
	public String getParamValues() {
		return paramValues;
	}
	
	public String getNamedWherePortion() {
		return namedWherePortion;
	}

	public String getWherePortion() {
		return wherePortion;
	}
	
	public String getWhereClause() {
		return whereClause;
	}
	
	public boolean hasError() {
		return errId;
	}

	public void setErrorId( boolean e ){
		this.errId = e;
	}
	
	public String getRunTaskId(){
		return run_task_id;
	}
	
	public String getRunTaskKey(){
		// Produces a key such as "pkg.MyTask@12345#ID=<getId()>(<run_task_id>)", so two runs of
		// the same task id still differ by hash code and run id.
		return this.getClass().getName() + "@" + this.hashCode() +
			"#ID=" + this.getId() + "(" + this.getRunTaskId() + ")";
	}
	
	/**
	 * @return Returns the isThrowExcp.
	 */
	public boolean isThrowExcp() {
		return isThrowExcp;
	}
	
	/**
	 * @param isThrowExcp The isThrowExcp to set.
	 */
	public void setThrow(boolean isThrowExcp) {
		this.isThrowExcp = isThrowExcp;
	}
	
	// ----------------------------------- get methods end ---------------------------------------------

	public void appendError( String errmsg )
	{
		// Messages are joined with CRLF, e.g. "a" then "b" gives "a\r\nb". Each new message is
		// also logged together with this task's toString dump.
		errId = true;
		
		if( this.errmsg != null )
			this.errmsg += "\r\n" + errmsg;
		else
			this.errmsg = errmsg;
		ServiceLogger.logError( this + "\r\n" + errmsg );
	}

	public void removeError()
	{
		errId = false;
	}
	
	public String getErrorMsg()
	{
		return errmsg;
	}
	
	/**
	 * @Get Engine Messages which run report perform 
	 */
	public String getEngMsgs() {
		return engMsgs;
	}

	/**
	 * @return Returns the thrdThrow.
	 */
	public Throwable getThrdThrow() {
		return thrdThrow;
	}
	/**
	 * @return Returns the engineErrors.
	 */
	public List getEngineErrors() {
		return engineErrors;
	}

	public void started()
	{
		// The same timestamp is stored in waitTime and passed to the monitor, so both agree on
		// when waiting ended. A failure while logging is only printed as a warning.
		waitTime = System.currentTimeMillis();
		this.getJRTaskManager().notifyAddQueueToMonitor(this.getTaskID(), waitTime);
		try
		{
			ServiceLogger.logEngine( 6600001, engineContext, 6 );
		}
		catch (Throwable e)
		{
			JDebug.WARNING( e );
		}
	}
	public void finished()
	{
		try
		{
			ServiceLogger.logEngine( 6600002, engineContext, 6 );
		}
		catch (Throwable e)
		{
			JDebug.WARNING( e );
		}
	}
	public void engineMassage( String msgs )
	{
		try
		{
			ServiceLogger.logEngine( 6600003, engineContext, 6 );
		}
		catch (Throwable e)
		{
			JDebug.WARNING( e );
		}

		// The message is kept only while an engine context exists; when engineContext is null the
		// message is logged but dropped.
		if( engineContext != null )
			if( engMsgs == null )
				engMsgs = msgs;
			else
				engMsgs += " | " + msgs;
	}
	public void ThreadException( Thread t, Throwable e )
	{
		// Only the latest Throwable is kept in thrdThrow; the stack trace goes to the engine log
		// and the thread name to the error log.
		this.thrdThrow = e;

		try
		{
			ServiceLogger.logEngine( 6600004, new Object[]{SchdTools.getStackTraceString(e), engineContext},
					6 );
		}
		catch (Throwable ex)
		{
			JDebug.WARNING( ex );
		}

		ServiceLogger.logError( "ThreadException: " + t );
		ServiceLogger.logError( e );
	}
	
	public void ThreadException( String threadName, Throwable e )
	{
		this.thrdThrow = e;

		try
		{
			ServiceLogger.logEngine( 6600004, new Object[]{SchdTools.getStackTraceString(e), engineContext},
					6 );
		}
		catch (Throwable ex)
		{
			JDebug.WARNING( ex );
		}

		ServiceLogger.logError( "ThreadException: " + threadName );
		ServiceLogger.logError( e );
	}
	
	public void noteError(String msg, Throwable t)
	{
		// The message text is not stored; only the Throwable is appended to engineErrors.
		this.engineErrors.add( t );
	}
	
	public void addRunTimeValueToProperties( Properties props )
	{
		if( props == null )
			props = new Properties();

		if( getEngMsgs() != null )
			props.put( "jrs.engine_message", getEngMsgs() );
		
		if( this.getErrorMsg() != null )
			props.put( "jrs.error", getErrorMsg() );
		
		// Success needs both the error flag clear and no message, so after removeError a task that
		// once called appendError still reports "false", because errmsg is kept.
		if( !hasError() && this.getErrorMsg() == null )
			props.put( "jrs.is_successful", "true" ) ;
		else
			props.put( "jrs.is_successful", "false" );
	}
	
	public Properties toProperties( Properties props )
	{
		// Starts from whatever the superclass produced and adds only the non-null settings, so
		// missing fields become absent keys rather than empty values.
		Properties eprops = super.toProperties(props);

		if( eprops == null )
			eprops = new Properties();

		// The id written here comes from getId(), not from the taskID field that init read from
		// the same key.
		eprops.put( "jrs.task_id", this.getId() );
		
		if( uid != null )
			eprops.put( "jrs.uid", uid );
		if( this.taskName != null)
			eprops.put( "jrs.schedule_name", this.taskName );
		// Data sources are written under their bare names (the part after "jrs.ds_prop") with
		// decoded values, not under the original prefixed keys.
		Enumeration enu = this.dsInfos.keys();
		while(enu.hasMoreElements()){
			String key = (String)enu.nextElement();
			eprops.put(key, HttpUtil.decodeEsc((String)this.dsInfos.get(key)));
		}

		if( dbUser != null )
			eprops.put( "jrs.db_user", dbUser );
		if( dbPswd != null )
			eprops.put( "jrs.db_pswd", dbPswd );
		if( dbJdbcUrl != null )
			eprops.put( "jrs.jdbc_url", dbJdbcUrl );
		if( dbJdbcDriver != null )
			eprops.put( "jrs.jdbc_driver", dbJdbcDriver );
		if(dbGetSupportInfo)
			eprops.put("jrs.jdbc_get_support_info", "true");

		if( cat != null )
			eprops.put( "jrs.catalog", cat );
		if( rpt != null )
			eprops.put( "jrs.report", rpt );
		if( lang != null )
			eprops.put( "jrs.rpt_language", lang );
		if( coun != null )
			eprops.put( "jrs.rpt_country", coun );
		if( enc != null )
			eprops.put( "jrs.rpt_encoding", enc );
		eprops.put( "jrs.has_style", String.valueOf(hasStyle) );
		if( styleGroup != null )
			eprops.put( "jrs.style_group", styleGroup );
		eprops.put( "jrs.has_convert_enc", String.valueOf(hasConvertEncoding) );
		eprops.put( "jrs.from_encoding", String.valueOf(fromEncoding) );
		eprops.put( "jrs.to_encoding", String.valueOf(toEncoding) );
		if( rhost != null )
			eprops.put( "jrs.remote_host", rhost );
		if( eqID != null )
			eprops.put( "jrs.ext_qrybl_id", eqID);
		if(this.paramFile != null)
			eprops.put( "jrs.param_file", paramFile );
		if( paramValues != null )
			eprops.put( "jrs.param_values", paramValues );
		if( namedWherePortion != null )
			eprops.put( "jrs.named_wp", namedWherePortion );
		if( wherePortion != null )
			eprops.put( "jrs.wp", wherePortion );
		if( whereClause != null )
			eprops.put( "jrs.wc", whereClause );

		String msgs = this.getEngMsgs();
		if( msgs != null )
			eprops.put( "jrs.engine_message", msgs );
		
		String err = this.getErrorMsg();
		if( err != null )
			eprops.put( "jrs.error", err );
		// The live Connection object itself is put into the Properties, not a string form of it.
		if( this.userDbConnection != null )
			eprops.put( "jrs.jdbc_connection_object", userDbConnection );
		if( this.getSubmitTime() != null )
			eprops.put( "jrs.submit_time", String.valueOf( this.getSubmitTime().getTime() ));
		return eprops;
	}
	
	public String toString()
	{
		return super.toString() +
		"\r\nuser=" + uid +
		"\r\nremote host=" + rhost +
		"\r\nJRExternalQueryRunner=" + eqID +
		"\r\ntask name=" + taskName +
		"\r\ncatalog=" + cat +
		"\r\nreport=" + rpt +
		"\r\nreport language=" + lang +
		"\r\nreport country=" + coun +
		"\r\nreport encoding=" + enc +
		"\r\nreport encoding before converting=" + fromEncoding +
		"\r\nreport encoding after converting=" + toEncoding +
		"\r\nreport style group=" + styleGroup +
		"\r\nparameter file=" + paramFile +
		"\r\nstring of parameter values=" + paramValues +
		"\r\nwhere clause=" + whereClause +
		"\r\nnamed where portion=" + namedWherePortion +
		"\r\nwhere portion=" + wherePortion +
		"\r\ndbJdbcUrl=" + dbJdbcUrl +
		"\r\ndbJdbcDriver=" + dbJdbcDriver +
		"\r\ndbGetSupportInfo=" + dbGetSupportInfo +
		"\r\nuserDbConnection=" + userDbConnection;
	}

	////////////////////////////////////////////////////////////////////////////////////////

	public void stopExec() {
		stopExec(false);
	}
	
	/**
	 * Synchronized so that two stop requests do not interleave. The order is fixed: the stop flag
	 * first, then the report runners, then any still-alive threads, then the engine, and finally
	 * the task is recorded as failed in the monitor.
	 */
	public synchronized void stopExec(boolean isInterrupt) {
		// add a flag to mark this job has been stopped.
		this.hasStopped = true;
		if(runRptThreads != null){
			for(int i=0;i < runRptThreads.length;i++){
				runRptThreads[i].stopExec(isInterrupt);
			}
		}
		if(threads != null){
			for(int i = 0; i < threads.length; i++){
				if(threads[i].isAlive()){
					threads[i].stop();
				}
			}
		}
		if(engineContext != null) {
			try
			{
				// The second argument is the negation of isInterrupt, so a plain stopExec() passes
				// (true, true) and an interrupt passes (true, false). Exceptions are logged so the
				// failure record below is still written.
				engineContext.engineExit( true, !isInterrupt );
			}
			catch ( Exception e )
			{
				ServiceLogger.logError( e );
			}
			ServiceLogger.logDebug( 6600005,
					engineContext,
					6 );
		}

		this.getJRTaskManager().addFailedTaskToMonitor( this.getSequenceID(), this.getId(), "The task has been stoped!" );
	}
	
	/**
	  * Create the engine context.
	  * @throws TooManyReportsException if no more reports can be run
	  */
	public void createEngineContext() throws TooManyReportsException
	{
		this.createEngineContext(false);
	}
	
	/**
	  * Create the engine context.
	  * @param isSubTask whether the engine context is forced to be created on the local server
	  * @throws TooManyReportsException if no more reports can be run
	  */
	public void createEngineContext(boolean isSubTask) throws TooManyReportsException{
		// Starts local only when isSubTask is true, but is forced local when there is no cluster
		// service or load balancing is off. The local member m is looked up only on the
		// load-balanced path, so it stays null otherwise.
		Member m = null;
		boolean isLocal = isSubTask;
		ClusterService cluster = getJRTaskManager().getClusterService();
		if( cluster == null || !ServerEnv.isLoadBalance() ){
			isLocal = true;
		}
		else{
			if( cluster != null){
				m = cluster.getLocalMember();
			}
		}
		boolean hasPreferredMember = false;
		if( cluster != null){
			// The preferred-member check runs even when the task will be local, but its result is
			// used only on the non-local path.
			hasPreferredMember = hasPreferredMember(cluster);
		}
		
		String serverName = null, host = null, port = null;
		if(!isLocal){ // if isLocal is not true
			// The cluster search ignores case, while hasPreferredMember compares names exactly.
			// The match decides host and port, and isLocal becomes true when the match is this
			// server's own member.
			if (hasPreferredServer && hasPreferredMember){
				try {
					Member[] gms = cluster.getAllMembers();
					int len = gms.length;
					for( int i = 0; i < len; i++){
						if (gms[i].getServerName().equalsIgnoreCase(
								preferredServerName)) {
							Member gm = gms[i];
							serverName = gm.getServerName();
							host = gm.getHost();
							port = gm.getPort();
							isLocal = gm.equals(m);
							// the preferred server is used only once
							hasPreferredServer = false;
							break;
						}
					}
				} catch (ClusterException e) {
					ServiceLogger.logError( e );
				}
			}
			else{
				// Without a preferred server the cluster picks a member; a null member means no
				// capacity and throws TooManyReportsException with the maximum report count.
				Member gm = cluster.getMember();
				if(gm == null) throw new TooManyReportsException( 600021, new String[] {String.valueOf(getMaxReports())}, null );
				serverName = gm.getServerName();
				host = gm.getHost();
				port = gm.getPort();
				isLocal = gm.equals( m );
			}
		}
		else{ // if isLocal is true
			// With no local member the server is named "local"; a blank host or port falls back to
			// the local host name and the active RMI port.
			if(m != null) {
				serverName = m.getServerName();
				host = m.getHost();
				port = m.getPort();
			}
			else serverName = "local";
			
			if(host == null || host.trim().length() == 0)
				host = ServerEnv.getLocalHostName();
			if(port == null || port.trim().length() == 0)
				port = String.valueOf(ServerEnv.getActiveRMIPort());
		}
		
		// The capacity check applies only when the report runs on this server; remote members were
		// already chosen by the cluster.
		if(isLocal && !getJRTaskManager().canRunReport()){
			throw new TooManyReportsException( 600021, new String[] {String.valueOf(JRTask.getMaxReports())}, null );
		}
		ServiceLogger.logEngine(6600006,
				new Object[]{engineContext, serverName, host, port},
				6 );
		
		// show the server name
		if(engMsgs == null) engMsgs = serverName;
		else engMsgs += " | " + serverName;
		runName = host;
		runPort = port;
		// runName and runPort are published to the task manager before the engine context is
		// built, so the monitor shows the target even if creation then fails.
		getJRTaskManager().notifyAddRunPort(this.getTaskID(), runPort, runName);
		try
		{
			_createEngineContext(isLocal,host,port);
		}
		catch ( Exception e )
		{
			ServiceLogger.logError( e );
			// retry twice as requested, then fall back to the local server
			if( this.retryCount ++ < 2)
				createEngineContext(isSubTask);
			else if( this.retryCount == 3){
				createEngineContext(true);
			}
		}
	}
	
	/**
	 * Counts failed engine-context creations for this task; createEngineContext reads and
	 * increments it on each failure.
	 */
	private int retryCount = 0;
	protected void _createEngineContext(boolean isLocal, String host, String port) throws Exception
	{
		// On the local path, a sub-task of a bursting report that is neither marked local nor a
		// non-bursting result gets its context on the main engine's host and port. Every other
		// local task gets a plain local context.
		if(isLocal)
		{
			this.manager = this.getJRTaskManager().getEngineManager();
			// getMainEngine must have been set through setMainEngine before this branch runs,
			// since its host and port are read without a null check.
			if( this.getIsSubBurstingTask() && !this.getIsLocalSubTask() && !this.getIsNonBurstingResult() )
			{
				String mainHost = getMainEngine().getHost();
				String mainPort = getMainEngine().getPort();
				engineContext = this.manager.createEngineContext( mainHost, mainPort );
			}
			else engineContext = this.manager.createEngineContext();
		}
		else
		{
			ClusterService cluster = this.getJRTaskManager().getClusterService();			
			// The remote EngineManager is looked up by name over RMI at the chosen host and port.
			// This server's own host and port are passed to it as the main engine.
			this.manager = (EngineManager)RemoteObjectFactory.getRemoteObject(host, Integer.parseInt(port), "EngineManager" );
			String mainHost = cluster.getLocalMember().getHost();
           	String mainPort = cluster.getLocalMember().getPort();
    		engineContext = this.manager.createEngineContext(mainHost,mainPort);
		}
	}
	/**
	 * Judge the cluster has preferred server or not.
	 * @return True, the preferred server is a member of cluster.
	 */
	private boolean hasPreferredMember(ClusterService cl){
		// Returns true only when a cluster member's name equals preferredServerName exactly
		// (case-sensitive); a null name or a ClusterException, which is logged, yields false.
		Member[] gms = null;
		boolean hasPreferredServer = false;
		try {
			gms = cl.getAllMembers();
			int len = gms.length;
			if ( this.preferredServerName != null ){
				for (int i = 0; i < len; i++) {
					if (this.preferredServerName.equals(gms[i].getServerName())){
						hasPreferredServer = true;
						break;
					}
				}
			}
		} catch (ClusterException e) {
			ServiceLogger.logError( e );
		}
		return hasPreferredServer;
	}
//	--------------------------------------------------------------------------------------------------
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	/**
	 * Get report script file content.
	 * @param props the report properties
	 * @param valuesOnly passed on to CSUtil when reading the values
	 * @return the script content
	 */
	static public String filterReportScript( Hashtable props, boolean valuesOnly )
	{
		// Builds script text in a fixed key order: report and catalog with versions, then every
		// "jrs.param$" key, then parameter values, style, encoding, locale, database, remote host,
		// where settings, engine message, error and path. The valuesOnly flag is passed on to
		// CSUtil.
		StringBuffer sb = new StringBuffer();
		
		Vector lines = new Vector();
		CSUtil.appendScript(lines,props,"jrs.report",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.rpt_version",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.catalog",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.cat_version",true,valuesOnly );
		Enumeration enu = props.keys();
		while(enu.hasMoreElements()){
			Object key = enu.nextElement();
			if( key instanceof String )
			{
				String pkey = (String)key;
				// "jrs.param$" keys come out in Hashtable enumeration order, so their relative
				// order in the script is not fixed.
				if( pkey.startsWith("jrs.param$") )
					CSUtil.appendScript(lines,props,pkey,true,valuesOnly );
			}
		}
		CSUtil.appendScript(lines,props,"jrs.param_values",true,valuesOnly );				
		CSUtil.appendScript(lines,props,"jrs.has_style",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.style_group",true,valuesOnly );
		boolean hasConvertEncoding = CSUtil.getBoolean( (String)CSUtil.getHashtableValue(props,"jrs.has_convert_enc",valuesOnly), false);
		String fromEncoding = (String)CSUtil.getHashtableValue(props,"jrs.from_encoding",valuesOnly);
		String toEncoding = (String)CSUtil.getHashtableValue(props,"jrs.to_encoding",valuesOnly);
		// The three conversion lines are written only when conversion is on, and are then written
		// even if the from or to value is absent (as "null").
		if( hasConvertEncoding ){
			lines.add("jrs.has_convert_enc" + "=" + String.valueOf(hasConvertEncoding));
			lines.add("jrs.from_encoding" + "=" + fromEncoding);
			lines.add("jrs.to_encoding" + "=" + toEncoding);
		}
		CSUtil.appendScript(lines,props,"jrs.rpt_encoding",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.rpt_language",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.rpt_country",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.use_def_db_user",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.db_user",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.db_pswd",true,valuesOnly );
		CSUtil.appendScript(lines,props, "jrs.jdbc_url",true,valuesOnly );
		CSUtil.appendScript(lines,props, "jrs.jdbc_driver",true,valuesOnly );
		CSUtil.appendScript(lines,props, "jrs.jdbc_get_support_info",true,valuesOnly );
		CSUtil.appendScript(lines,props, "jrs.jdbc_connection_object",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.remote_host",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.named_wp",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.wp",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.wc",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.engine_message",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.error",true,valuesOnly );
		CSUtil.appendScript(lines,props,"jrs.path",true,valuesOnly );

		int size = lines.size();
		for( int i=0; i<size; i++)
		{
			// Each line ends with CSUtil.LINE, including the last one.
			sb.append( (String)lines.get(i) ).append(CSUtil.LINE );
		}
		return sb.toString();
	}

	/**
	 * Caches for getRealCat and getRealRpt, so each path is resolved through the resource manager
	 * at most once while the result is non-null.
	 */
	protected String _cat = null;
	protected String _rpt = null;
	
	public String getRealCat() throws Exception
	{
		// Stays null when the task has no catalog, which setMutilDataSourceConn uses to choose
		// report-based user lookup.
		if( _cat == null && cat != null)
			_cat =  JRTUtil.getRealPath(uid,cat, getJRTaskManager().getResourceManager());
		return _cat;
	}
	
	public String getRealRpt() throws Exception
	{
		// Unlike getRealCat there is no null check on rpt, and a null result is looked up again on
		// every call.
		if( _rpt == null)
		_rpt = JRTUtil.getRealPath(uid,rpt, getJRTaskManager().getResourceManager());
		return _rpt;			
	}
	
	/**
	 * Added for multiDataSource
	 */
	public void setMutilDataSourceConn() throws Exception{
		// Needs engineContext to exist, since every branch that sets a connection calls it; run it
		// after createEngineContext.
		ServiceLogger.logDebug( 6600167,
												6 );
		Enumeration enu = this.dsInfos.keys();
		String dsName = null;
		Properties dsProps = null;
		String ds_user = null;
		String ds_pswd = null;
		String jndiName = null;
		String url = null;
		String driver = null;
		String name = null;
		int i = 1;
		String[] userInfo = null;
		boolean useDefPswd = true;
		while(enu.hasMoreElements()){
			dsName = (String)enu.nextElement();
			// Each stored value is decoded and parsed as a query string. "jrs.use_def_ds_pswd"
			// defaults to true, and "jrs.use_new_ds_pswd" true replaces the password with
			// "jrs.new_ds_pswd".
			dsProps = CSUtil.parseQuery(HttpUtil.decodeEsc((String)this.dsInfos.get(dsName)));
			useDefPswd = CSUtil.getBoolean((String)dsProps.get("jrs.use_def_ds_pswd"),true);
			ds_user = (String)dsProps.get("jrs.ds_user");
			ds_pswd = (String)dsProps.get("jrs.ds_pswd");
			
			if(CSUtil.getBoolean((String) dsProps.get("jrs.use_new_ds_pswd"), false)){ 
				ds_pswd = (String)dsProps.get("jrs.new_ds_pswd");
			}
			
			jndiName = (String)dsProps.get("jrs.jndi_datasource");
			url = (String)dsProps.get("jrs._ds_url");
			driver = (String)dsProps.get("jrs._ds_driver");
			name = null;
			
			// the default data source has an empty name
			if( dsName.equals("default") || dsName.equals("Data Source 1")){				
				name = "";
			}
			else{
				name = dsName;
			}
		
			// With default credentials, the catalog's (or, when there is no catalog, the report's)
			// stored user and password replace the parsed ones whenever the lookup returns a
			// result.
			if(useDefPswd) {
				userInfo = getRealCat() != null ? JREngine.getUserInfo(getRealCat(), name) : JREngine.getUserInfoByReport(getReport(), name);
				if( userInfo != null )
				{
					ds_user = userInfo[0];
					ds_pswd = userInfo[1];
				}
			}
			// JNDI is checked first, then URL. The credentials-only call happens only when default
			// credentials are off, so a default-credential source with neither JNDI nor URL sets
			// nothing on the engine.
			if(jndiName != null){
				ServiceLogger.logDebug( 6600007,
		                                new Object[]{engineContext, name, jndiName},
		                                6 );
				engineContext.setJndiConnection(name,jndiName,ds_user,ds_pswd);
				ServiceLogger.logDebug( 6600008,
	            		engineContext,
				        6 );
			}
			else if (url != null){
				ServiceLogger.logDebug( 6600009,
	                    new Object[]{engineContext, name, url, driver},
	                    6 );
				engineContext.setConnection(name, url, driver, ds_user, ds_pswd);
				ServiceLogger.logDebug( 6600008,
	            		engineContext,
				        6 );
			}
			else if(!useDefPswd){
				ServiceLogger.logDebug( 6600010,
	                    new Object[]{engineContext, name},
	                    6 );
				engineContext.setConnection(name, ds_user, ds_pswd);
				ServiceLogger.logDebug( 6600011,
	            		engineContext,
				        6 );
			}
			
		}
	}
	/**
	 * Get Running report sheets.
	 * @return
	 */
	public RunningReportSheets getRunningReportSheets(){
		return this.runningRptSheets;
	}
	
	/**
	 * Get current Running report.
	 * @return
	 */
	public String getCurrentReport(){
		return this.currentReport;
	}
	
	/**
	 * Called from init, so runningRptSheets and hasCheckedSheets are always derived from the same
	 * properties the task was created with.
	 */
	private void initRunningReportSheets(Properties props){
			this.runningRptSheets = new RunningReportSheets(props);
			hasCheckedSheets = this.runningRptSheets.hasReportSheets();
	}

	/**
	 * Return int type log level of job
	 * @param jobLevel integer
	 * @return
	 */
	protected int getPrecision(int jobLevel, String parentLevel) {
		// Only job levels 0 and 8 consult the parent level. A parent of 1 or 2 is returned as is
		// (jobLevel 8, parent "2" gives 2); any other case, such as jobLevel 8 with parent "5",
		// goes to precisionMapping.getPrecision(jobLevel).
		int level = 0;
		if(jobLevel == 0 || jobLevel == 8){
			level = CSUtil.parseInt(parentLevel, 0);
		}
		switch(level){
			case 1:
			case 2:
			return level;
		}
		return this.precisionMapping.getPrecision(jobLevel);
	}
	/**
	 * Combine the spread clear settings and the report/sheet flags into a permission mask.
	 * @param extended
	 * @param spreadClear
	 * @param spreadClearType
	 * @param isReportAble
	 * @param isSheetAble
	 * @return the permission mask
	 */
	static public int counPermission(	boolean extended, 
										int spreadClear, 
										int spreadClearType, 
										int isReportAble, 
										int isSheetAble){
		// Remaps the spread-clear codes to bit values and ORs them with 0x10 for report and 0x200
		// for sheet. Example, extended: spreadClear 2 becomes 2052, type 3 becomes 32, report 1
		// and sheet 0 gives 2052|32|16 = 2100.
		int result = 0;
		if(extended) {
			// In extended mode, spread-clear codes other than 1 and 2 and type codes other than 1
			// to 4 pass through unchanged. Report and sheet flags outside 0 or 1 match no branch
			// and leave the result 0.
			if(spreadClear == 1) spreadClear = 4; 
			else if(spreadClear == 2) spreadClear = 2052;
			if(spreadClearType == 1) spreadClearType = 1024;
			else if(spreadClearType == 2) spreadClearType = 256;
			else if(spreadClearType == 3) spreadClearType = 32; 
			else if(spreadClearType == 4) spreadClearType = 40; 
			if(isReportAble == 1 && isSheetAble == 0 ){
				if(spreadClear == 0 && spreadClearType == 0) result = 16;
				else if(spreadClear == 0) result = spreadClearType | 0x10;
				else if(spreadClearType == 0) result = spreadClear | 0x10;
				else result = spreadClear | spreadClearType | 0x10;
			}
			else if(isReportAble == 0 && isSheetAble == 1 ){
				if(spreadClear == 0 && spreadClearType == 0) result = 512;
				else if(spreadClear == 0) result = spreadClearType | 0x200;
				else if(spreadClearType == 0) result = spreadClear | 0x200;
				else result = spreadClear | spreadClearType | 0x200;
			}
			else if(isReportAble == 0 && isSheetAble == 0 ){
				if(spreadClear == 0 && spreadClearType == 0) result = 0; 
				else if(spreadClear == 0) result = spreadClearType;
				else if(spreadClearType == 0) result = spreadClear;
				else result = spreadClear | spreadClearType;
			}
			else if(isReportAble == 1 && isSheetAble == 1 ){
				if(spreadClear == 0 && spreadClearType == 0) result = 528;
				else if(spreadClear == 0) result = spreadClearType | 0x10 | 0x200;
				else if(spreadClearType == 0) result = spreadClear | 0x10 | 0x200;
				else result = spreadClear | spreadClearType | 0x10 | 0x200;
			}
		}
		else {
			// In non-extended mode only spread-clear 1 and types 2 to 4 are remapped, so type 1
			// stays 1. isSheetAble is ignored, and only isReportAble equal to 1 adds 0x10.
			if(spreadClear == 1) spreadClear = 4; 
			if(spreadClearType == 2) spreadClearType = 8;
			else if(spreadClearType == 3) spreadClearType = 32; 
			else if(spreadClearType == 4) spreadClearType = 40; 
			if(isReportAble == 1 ){
				if(spreadClear == 0 && spreadClearType == 0) result = 16;
				else if(spreadClear == 0) result = spreadClearType | 0x10;
				else if(spreadClearType == 0) result = spreadClear | 0x10;
				else result = spreadClear | spreadClearType | 0x10;
			}
			else {
				if(spreadClear == 0 && spreadClearType == 0) result = 0; 
				else if(spreadClear == 0) result = spreadClearType;
				else if(spreadClearType == 0) result = spreadClear;
				else result = spreadClear | spreadClearType;
			}
		}
		return result;
	}

	/**
	 * Bursting state set by the caller. _createEngineContext reads localSubTask, subBurstingTask,
	 * nonBurstingResult and mainEngine to decide whether a local sub-task attaches to the main
	 * engine.
	 */
	private boolean localSubTask = false; 
	private boolean subBurstingTask = false;  
	private boolean nonBurstingResult = false;
	private EngineContext mainEngine = null;
	private MultiBurstingExecutor burstingExecutor;
	
	/**
	 * get mainEngine information for sub-task of dynamic/static Bursting Report.
	 * @return
	 */
	public EngineContext getMainEngine() {
		return mainEngine;
	}
	/**
	 * Judge the task was executed in local, even it was the sub-bursting task.
	 * @return True: local sub-bursting tsak.
	 */
	public boolean getIsLocalSubTask() {
		return localSubTask;
	}
	/**
	 * The task is a sub-task of burst report. 
	 * @return True: sub-task.
	 */
	public boolean getIsSubBurstingTask() {
		return subBurstingTask;
	}
	/**
	 * @param isSubBurstingTask the subBurstingTask to set
	 */
	public void setIsSubBurstingTask(boolean isSubBurstingTask) {
		this.subBurstingTask = isSubBurstingTask;
	}
	/**
	 * @param isLocalSubTask the localSubTask to set
	 */
	public void setIsLocalSubTask(boolean isLocalSubTask) {
		this.localSubTask = isLocalSubTask;
	}
	/**
	 * @param subEngine the mainEngine to set
	 */
	public void setMainEngine(EngineContext subEngine) {
		this.mainEngine = subEngine;
	}
	/**
	 * @return Returns the isNonBurstingResult.
	 */
	public boolean getIsNonBurstingResult() {
		return nonBurstingResult;
	}
	/**
	 * @param isNonBurstingResult The isNonBurstingResult to set.
	 */
	public void setIsNonBurstingResult(boolean isNonBurstingResult) {
		this.nonBurstingResult = isNonBurstingResult;
	}
	/**
	 * @return Returns the burstingExecutor.
	 */
	public MultiBurstingExecutor getBurstingExecutor() {
		return burstingExecutor;
	}
	/**
	 * @param burstingMonitor The burstingExecutor to set.
	 */
	public void setBurstingExecutor(MultiBurstingExecutor burstingMonitor) {
		this.burstingExecutor = burstingMonitor;
	}
	
}
