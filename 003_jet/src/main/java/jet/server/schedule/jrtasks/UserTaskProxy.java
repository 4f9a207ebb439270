/*
 * Wraps a UserTask so the scheduler can handle it as a JRTask. init copies the task's settings
 * from a Properties map into fields, resolves or writes a parameter file when a report is named,
 * and registers the wrapped task's class with CustomTaskManager. run gates the wrapped task behind
 * the listener check in beforeRun, then calls afterRun. toProperties writes most fields back under
 * the keys init reads, and the getters expose the same values to callers.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.Connection;
import java.util.Date;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.server.api.RptServerException;
import jet.server.api.TaskListenerException;
import jet.server.api.UserTask;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class UserTaskProxy extends JRTask{
	/**
	 * The wrapped task; when null, run does nothing, hasError returns false and getErrorMsg
	 * returns null.
	 */
	UserTask userTask;
	
	protected String uid = null;
	protected String taskName = null;
	
	protected String cat = null;
	protected String rpt = null;
	protected int catVerNum = 0;
	protected int rptVerNum = 0;
	
	protected String lang = null;
	protected String coun = null;
	protected String enc = null;
	/**
	 * These defaults match the fallbacks passed to CSUtil.parseInt in init, so a task without the
	 * from/to keys ends up with the same values as one that was never initialised.
	 */
	protected int fromEncoding = 2;
	protected int toEncoding = 0;

	protected boolean hasConvertEncoding = false;
	
	protected boolean hasStyle = false;
	protected String styleGroup = null;
	
	protected String paramFile = null;
	protected String paramValues = null;
	protected String namedWherePortion = null;
	protected String wherePortion = null;
	protected String whereClause = null;

	protected String dbUser = null;
	protected String dbPswd = null;
	protected String dbJdbcUrl = null;
	protected String dbJdbcDriver = null;
	protected String rhost = null;
	protected String eqID = null;

	protected Connection userDbConnection = null;
	protected boolean dbGetSupportInfo = false;

	protected boolean hasPreferredServer = false;
	protected String preferredServerName = null;
	protected int launchType=0;
	protected String taskClass = null;	
	protected String run_task_id=null;
	protected boolean deleteParamFile = false;
	protected String taskID=null;
	protected Date subTime=null;
	protected String displayStr=null;
	
	public UserTaskProxy(UserTask task){
		this.userTask=task;
	}
	
	public void init(Properties taskProperties)throws Exception{
	  // The superclass is initialised before any field here is read; getParameterFile later relies
	  // on getJRTaskManager from the superclass.
	  super.init(taskProperties);	
	  this.uid = (String) taskProperties.get("jrs.uid");
	  this.taskName = (String) taskProperties.get("jrs.schedule_name");
	  
	  // is a task, not a schedule
	  if(taskName == null){
          	taskName = (String) taskProperties.get("jrs.task_name");	
          }
	  this.rhost = (String) taskProperties.get("jrs.remote_host");
	  this.eqID = (String) taskProperties.get("jrs.ext_qrybl_id");
	  
	  this.lang = (String) taskProperties.get("jrs.rpt_language");
	  this.coun   = (String) taskProperties.get("jrs.rpt_country");
	  this.enc    = (String) taskProperties.get("jrs.rpt_encoding");
	  

	  String tempStr = (String) taskProperties.get("jrs.has_style");
	  this.hasStyle = CSUtil.getBoolean(tempStr, false);
	  this.styleGroup = (String) taskProperties.get("jrs.style_group");
	  
	  tempStr = (String) taskProperties.get("jrs.has_convert_enc");
	  this.hasConvertEncoding = CSUtil.getBoolean(tempStr, false);
	  
	  tempStr = (String) taskProperties.get("jrs.from_encoding");
	  this.fromEncoding = CSUtil.parseInt(tempStr, 2);
	  tempStr = (String) taskProperties.get("jrs.to_encoding");
	  this.toEncoding = CSUtil.parseInt(tempStr, 0);
	  
	  this.paramValues = (String) taskProperties.get("jrs.param_values");
	  this.namedWherePortion = (String) taskProperties.get("jrs.named_wp");
	  this.wherePortion = (String) taskProperties.get("jrs.wp");
	  this.whereClause = (String) taskProperties.get("jrs.wc");
	  
	  this.cat = (String) taskProperties.get("jrs.catalog");
	  tempStr=(String)taskProperties.get("jrs.cat_version");
	  catVerNum =CSUtil.parseInt(tempStr, 0);
	  tempStr=(String)taskProperties.get("jrs.rpt_version");
	  rptVerNum =CSUtil.parseInt(tempStr, 0);
	  this.preferredServerName = (String) taskProperties.get("jrs.the_name_of_preferred_server");
	  // An absent key leaves hasPreferredServer at its field default of false, and an empty name
	  // sets it to false, so it is true only for a non-empty name.
	  if(preferredServerName != null){
	  	  if(preferredServerName.length() > 0)
	  	  	this.hasPreferredServer = true;
	  	  else
	  	  	this.hasPreferredServer = false;	  
	  }
	  tempStr=(String) taskProperties.get("jrs.del_param_file");
	  deleteParamFile =CSUtil.getBoolean(tempStr, false);
	  
	  this.dbJdbcUrl = (String) taskProperties.get("jrs.jdbc_url");
	  this.dbJdbcDriver = (String) taskProperties.get("jrs.jdbc_driver");
	  tempStr = (String) taskProperties.get("jrs.use_def_db_user");
	  // The explicit credentials are read only when jrs.use_def_db_user is false or absent;
	  // otherwise dbUser and dbPswd stay null. Inside that branch, jrs.new_db_pswd replaces
	  // jrs.db_pswd when jrs.use_new_db_pswd is true.
	  if(!CSUtil.getBoolean(tempStr, false)){
		  this.dbUser = (String) taskProperties.get("jrs.db_user");
		  this.dbPswd = (String) taskProperties.get("jrs.db_pswd");
          
      	  tempStr = (String) taskProperties.get("jrs.use_new_db_pswd");
     	  if(CSUtil.getBoolean(tempStr, false))
     		this.dbPswd = (String)taskProperties.get("jrs.new_db_pswd");
	  }
	  // Properties can hold arbitrary objects, so a live Connection can be passed in; a value of
	  // any other type is ignored and userDbConnection stays null.
	  Object tempObj = taskProperties.get("jrs.jdbc_connection_object");

	  if(tempObj != null){
	  	 if(tempObj instanceof Connection)
            this.userDbConnection=(Connection)tempObj;
	  }
	  this.dbGetSupportInfo = CSUtil.getBoolean((String) taskProperties.get("jrs.jdbc_get_support_info"),false);
	  this.rpt = (String) taskProperties.get("jrs.report");
	  // The parameter file is resolved only when a report is named. uid and cat must already be
	  // set at this point, because getParameterFile uses them for the path lookup and the error
	  // message.
	  if(rpt != null){
	      getParameterFile(taskProperties);
	  }
	  this.taskID = (String)taskProperties.get("jrs.task_id");
	  tempStr = (String)taskProperties.get("jrs.launch_type");
          launchType=CSUtil.parseInt(tempStr);
          taskClass = (String)taskProperties.get("jrs.task_class");
          tempStr =(String)taskProperties.get("jrs.submit_time");
          // The submit time is read as epoch milliseconds, the same form toProperties writes with
          // getTime.
          long subTimeVal=CSUtil.parseLong(tempStr);
          subTime=new Date(subTimeVal);
          
          // Each call to init assigns a fresh run id from SchdTools.getIdBase. This is separate
          // from taskID and getId.
          run_task_id=SchdTools.getIdBase();
          displayStr=(String)taskProperties.get("jrs.user_task_display_name");
          
          // Registration uses the wrapped task's class name from getTaskClass. displayStr may be
          // null when jrs.user_task_display_name is absent.
          CustomTaskManager.registerCustomTask(displayStr,getTaskClass(),null);
	}
		
	protected void getParameterFile(Properties taskProperties) throws Exception{
        // The report path is resolved from the user id and the report name. A null, blank or
        // non-existent path raises RptServerException 196624 with uid, cat and rpt as arguments.
        String realPath = JRTUtil.getRealPath(uid, rpt, this.getJRTaskManager().getResourceManager());
        File rptObj = new File(realPath);
        if(realPath == null || realPath.trim().length() == 0 || !rptObj.exists()){
        	throw new RptServerException(196624, new String[] { uid,cat,rpt }, null);
        }
		
        // When the task carries parameters, an existing parameter file from the properties is used
        // as is. Otherwise a temp file is created in the history directory, with a prefix of the
        // report path's CSUtil.getNameWithoutExt result plus "_" and a ".param" suffix, and the
        // parameters are written into it.
        if(JRTUtil.hasParameter(taskProperties)){
        	paramFile = JRTUtil.getParamFile(taskProperties);
            
        	if(paramFile == null){
        		String histDir=this.getJRTaskManager().getResourceManager().getHistDir();
                String tempFileName=CSUtil.getNameWithoutExt(realPath);
                File tempObj = SchdTools.createTempFile(histDir,tempFileName+"_",".param");                 
            	paramFile = JRTUtil.createParamFile(tempObj, taskProperties);
        	}
        }					
	}	
	
	/**
	 * If beforeRun throws, for example on a listener veto, neither the wrapped task nor afterRun
	 * runs. If the wrapped task throws, afterRun is skipped. Every exception is logged at level 3
	 * and swallowed, so the caller never sees a failure; it must check hasError or getErrorMsg
	 * instead.
	 */
	public void run(){
		if(userTask==null)
			return;
		try{
			beforeRun();				
	    	userTask.run();
	    	
	    	afterRun();
		}catch(Exception ex){
		   ServiceLogger.logError(ex, 3);
		}
	}
	
	public void stopExec(){
	  if(userTask!=null)
		 userTask.stopExec();
	}
	
	public void stopExec(boolean isUserBreak){
		
	}
	
	/**
	 * The error state comes only from the wrapped task; this proxy keeps no error of its own.
	 */
	public boolean hasError(){
		if(userTask!=null){
			return userTask.hasError();
		}
		return false;
	}
	
	public String getErrorMsg(){
		if(userTask!=null){
			return userTask.getErrorMsg();
		}else{
			return null;
		}
	}
	
 	/**
 	 * hasListener, taskListener, listenerClass and serverInfo come from JRTask. Any
 	 * jrs.is_successful value left in the shared task properties is removed before the listener
 	 * sees them. A false result from the listener becomes TaskListenerException 196609, which run
 	 * logs.
 	 */
 	protected void beforeRun() throws Exception {
		if (hasListener) {
			ServiceLogger.logDebug(
					6600043,
					new Object[] { listenerClass },
					6);
			serverInfo.getTaskProperties().remove("jrs.is_successful");
			if (!taskListener.beforeRun(serverInfo)) {
				ServiceLogger.logDebug(
						6600042,
						6);
				throw new TaskListenerException(
						196609,
						new String[] { listenerClass }, null);
			}
		}
	}
	
	/**
	 * The log level is checked before building the log call. Any Throwable raised by logging is
	 * handed to JDebug.WARNING, so a logging failure never escapes into task execution.
	 */
	protected void logDebug(String message, int level) {
		try {
			if (!ServiceLogger.isLoggable(4,level))
				return;

			ServiceLogger.logDebug(message, level);
		} catch (Throwable err) {
			JDebug.WARNING(err);
		}
	}
	
	/**
	 * This method follows the same pattern as logDebug but checks category 2 and logs through
	 * logError.
	 */
	protected void logError(String message, int level) {
		try {
			if (!ServiceLogger.isLoggable(2,level))
				return;

			ServiceLogger.logError(message, level);
		} catch (Throwable err) {
			JDebug.WARNING(err);
		}
	}	
	
	protected void afterRun() throws Exception{
		// Unlike beforeRun, this also requires taskListener to be non-null, so a listener flag
		// without a listener object is skipped here.
		if (hasListener && (taskListener != null)) {
		     taskListener.afterRun(serverInfo);
	     }
	}
	
	public String toString(){
		// The fields are appended to the superclass text, one per CRLF-separated line. The
		// database user and password are not included.
		String s = super.toString() + "\r\n"
                   + "user="+ uid + "\r\n"
                   + "remote host=" + rhost + "\r\n"
                   + "JRExternalQueryRunner=" + eqID + "\r\n"
                   + "task name=" + taskName + "\r\n"
                   + "PublishType=" + getPublishType() 
                   + "\r\n"
                   + "taskClass="+ taskClass+"\r\n"
                   + "catalog=" + cat + "\r\n"
                   + "report=" + rpt + "\r\n"
                   + "report language=" + lang + "\r\n"
                   + "report country=" + coun + "\r\n"
                   + "report encoding=" + enc + "\r\n"
                   + "report encoding before converting=" + fromEncoding + "\r\n"
                   + "report encoding after converting=" + toEncoding + "\r\n"                                     
                   + "report style group=" + styleGroup + "\r\n"
                   + "parameter file=" + paramFile + "\r\n"
                   + "string of parameter values=" + paramValues + "\r\n"                   
                   + "where clause=" + whereClause + "\r\n"
                   + "named where portion=" + namedWherePortion + "\r\n"
                   + "where portion=" + wherePortion + "\r\n"
                   + "dbJdbcUrl=" + dbJdbcUrl +"\r\n"
                   + "dbJdbcDriver=" + dbJdbcDriver + "\r\n"
                   + "dbGetSupportInfo=" + dbGetSupportInfo + "\r\n"
                   + "userDbConnection=" + userDbConnection;
		return s;
	}
	
	public Properties toProperties(Properties taskProperties){
		// The superclass result is extended when there is one; otherwise a new Properties is used.
		Properties tempProperties = super.toProperties(taskProperties);
		if(tempProperties == null)
			tempProperties = new Properties();
		
		// The id written here comes from getId, not from the taskID field read from jrs.task_id.
		tempProperties.put("jrs.task_id", this.getId());
		
		// String fields are written only when non-null, so absent settings stay absent. The style,
		// encoding-conversion and encoding-number entries are always written as text, while
		// jrs.jdbc_get_support_info is written only when true. The preferred server, launch type,
		// task class, display name and jrs.del_param_file are not written back.
		if(uid != null)
			tempProperties.put("jrs.uid", uid);
		if(taskName != null)
		    tempProperties.put("jrs.schedule_name", taskName);
		
		if(dbUser != null)
			tempProperties.put("jrs.db_user", dbUser);
		if(dbPswd != null)
			tempProperties.put("jrs.db_pswd", dbPswd);
		if(dbJdbcUrl != null)
		    tempProperties.put("jrs.jdbc_url", dbJdbcUrl);
		if(dbJdbcDriver != null)
		    tempProperties.put("jrs.jdbc_driver", dbJdbcDriver);
		if(dbGetSupportInfo)
			tempProperties.put("jrs.jdbc_get_support_info", "true");
		if(cat != null)
			tempProperties.put("jrs.catalog", cat);
		if(rpt != null)
			tempProperties.put("jrs.report", rpt);
		if(lang != null)
			tempProperties.put("jrs.rpt_language", lang);
		if(coun != null)
			tempProperties.put("jrs.rpt_country", coun);
		if(enc != null)
			tempProperties.put("jrs.rpt_encoding", enc);

		tempProperties.put("jrs.has_style", String.valueOf(hasStyle));
		if(styleGroup != null)
			tempProperties.put("jrs.style_group", styleGroup);
		
		tempProperties.put("jrs.has_convert_enc", String.valueOf(hasConvertEncoding));
		tempProperties.put("jrs.from_encoding", String.valueOf(fromEncoding));		
		tempProperties.put("jrs.to_encoding", String.valueOf(toEncoding));
		
		if(rhost != null)
			tempProperties.put("jrs.remote_host", rhost);
		if(eqID != null)
			tempProperties.put("jrs.ext_qrybl_id", eqID);
		if(paramFile != null)
			tempProperties.put("jrs.param_file", paramFile);
		if(paramValues != null)
			tempProperties.put("jrs.param_values", paramValues);
		if(namedWherePortion != null)
			tempProperties.put("jrs.named_wp", namedWherePortion);
		if(wherePortion != null)
			tempProperties.put("jrs.wp", wherePortion);
		if(whereClause != null)
			tempProperties.put("jrs.wc", whereClause);
		
		// The error text comes from the wrapped task, so after a failed run it travels with the
		// properties.
		String error = getErrorMsg();
		if(error != null)
		   tempProperties.put("jrs.error", error);
		if(getSubmitTime()!=null){
			// The submit time is written as the millisecond number init() parses.
			tempProperties.put("jrs.submit_time",String.valueOf(getSubmitTime().getTime())); 
		}
		return tempProperties;
	}
	
	public String getTaskID(){
		return taskID;
	}
	public int getLaunchType(){
		return this.launchType;
	}
	
	public String getTaskClass(){
		// The class name of the wrapped task is used both for registration in init and as the last
		// fallback in getTaskName.
		return userTask.getClass().getName();
	}
	public Date getSubmitTime(){
		return subTime;
	}	

	public String getUid() {
		return uid;
	}

	/**
	 * The name is chosen in this order: the schedule or task name, then the display name, then the
	 * wrapped task's class name. For example, a task with no name keys but a display name
	 * "Nightly" returns "Nightly".
	 */
	public String getTaskName() {
		if(taskName!=null){
			return taskName;			
		}
		if(displayStr!=null){
			return displayStr;
		}
		return getTaskClass();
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
		return dbGetSupportInfo;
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
		return this.fromEncoding;
	}
	
	public int getToEncoding() {
		return this.toEncoding;
	}
	
	public boolean hasConvertEncoding() {
		return this.hasConvertEncoding;
	}
	
	public boolean hasStyleGroup() {
		return this.hasStyle;
	}

	public String getStyleGroup() {
		return this.styleGroup;
	}
	
	public String getParamFile() {
		return paramFile;
	}

	public String getParamValues() {
		return this.paramValues;
	}

	public String getNamedWherePortion() {
		return this.namedWherePortion;
	}

	public String getWherePortion() {
		return this.wherePortion;
	}

	public String getWhereClause() {
		return this.whereClause;
	}
	
	/**
	 * This is the id generated in init, which differs on each initialisation.
	 */
	public String getRunTaskId(){
		return run_task_id;
	}
	
	public String getPublishType(){
		// This fixed label is also printed as PublishType by toString.
		return "User Task";
	}
}
