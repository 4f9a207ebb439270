/*
 * Abstract base for report-server tasks. It turns a task's property table into fields for
 * auto-recovery, mail notification, printing, task listener, XML/HDS datasources and queue
 * priority, and can write a subset of them back with toProperties. init must run first:
 * toProperties, setServerInfo(Properties) and execNotification read the fields it sets. The only
 * shared state is the static maxReports, read once when the class loads and reloaded by
 * updateMaxReports. execNotification and execTimeoutNotification send mail and return the send
 * errors as text instead of throwing them.
 */
package jet.server.schedule.jrtasks;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.bean.CustomJobName;
import jet.bean.CustomJobPriority;
import jet.bean.CustomMediaCopies;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaTray;
import jet.bean.CustomPageRanges;
import jet.bean.CustomToFile;
import jet.bean.CustomUserName;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.datasource.InputStreamFactory;
import jet.export.mail.mail;
import jet.export.print.JReportSwingPrinter;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.TaskListener;
import jet.server.jrc.JRTaskManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.CustomTask;
import jet.server.schedule.JRServerInfo;
import jet.util.NLSBundleInfo;

public abstract class JRTask extends CustomTask
{
	/**
	 * Static, so every task sees one value; it is set from ReportEnv.getR() when the class loads
	 * and changes only through updateMaxReports.
	 */
	private static int maxReports = ReportEnv.getR();
	JRTaskManager jrTaskManager = null; 
 
	protected boolean successNotify = false;
	protected boolean failNotify = false;
	protected Vector notifyMails = null;
	protected boolean ifPrint = false;
	protected String printer = null;
	protected boolean hasListener = false;
	protected String listenerClass = null;  //task listener class name
	protected TaskListener taskListener = null; //task listener instance
	/**
	 * Holds only the entries whose keys start with "UDP$", picked out by findUserDefinedProperties
	 * during init; toProperties copies them back unchanged.
	 */
	private Properties userProperties = new Properties(); //user defined properties, begin with "UDP$"

	private boolean toPrinter =false;
	protected int useJDK = -1;
	protected String printOrientation = null;
	protected String printChromaticity = null;
	protected String printQuality = null;
	protected String printSides = null;
	protected String printCollate = null;
	protected String size = null;
	/**
	 * One-element arrays because CustomPageRanges takes arrays; a range such as begin 3, end 5 is
	 * added, while begin 0 or begin 6, end 5 is skipped.
	 */
	protected int[] begin = new int[1];
	protected int[] end = new int[1];
	protected String jobname = null;
	protected String username = null;
	protected int priority = 0;
	protected File toFile;
	protected int copies = 1; 
	/**
	 * The -1 margins mean unset; a margin entry is built only when all four are zero or more.
	 */
	protected float leftMargin = -1;
	protected float rightMargin = -1;
	protected float topMargin = -1;
	protected float bottomMargin = -1;
	/**
	 * Stays -1 unless initPrintAttributes reaches its useJDK == 2 branch, which sets 1000 or
	 * 25400.
	 */
	protected int unit = -1;
	protected String customMediaTray = null;
	protected Vector customMedias = new Vector();
	protected Vector printAttr = new Vector();
	
	/**
	 * Task recover settings 
	 */
	protected int recoverTaskMaxtimes = 0;	//Auto recover: max times of same task
	protected long recoverTaskInterval = 0;	//Auto recover: time interval
	protected boolean recoverTaskRedoAll = false;//Auto recover: re-run all subtasks
	
	protected int recoverTaskCount = 0; 		//How many times of this task recovered 
	protected boolean fatalError = false;		//whether a fatal error occurred
	/**
	 * The table init was given, cloned; getInitht returns it.
	 */
	protected Properties initht = new Properties(); //all the task properties the task initiated
	protected String taskStstus = ""; // task status
	protected boolean hasHandleDuration = false;
	protected boolean hasNLSBundleInfo = false; //whether contains nlsbundleinfo
	protected NLSBundleInfo nlsBundleInfo = null; //nlsbundle info
	
	protected boolean hasXMLDatasource = false;	//whether there is an xml datasource
	protected String xmlDatasourceName = null; //xml datasource name
	protected InputStreamFactory xmlInstreamFactory = null; //input stream factory
	
	protected boolean hasHDSDatasource = false;	//whether there is an HDS datasource
	protected String hdsDatasourceName = null; //HDS datasource name	
	protected String hdsName = null; //HDS file name	
	protected InputStreamFactory hdsInstreamFactory = null; //input stream factory
	/**
	 * -1 means no priority has been set; init replaces it with a value from 0 to 10, and
	 * toProperties leaves out -1.
	 */
	protected int queuePriority = -1; // queue priority, determines which task should be run first
	
	private Throwable throwable = null;

	public JRTask() {
	}
	public void init(Properties props) throws Exception{
		super.init(props);
		// Properties.clone is shallow, so objects stored as values (the NLS bundle info, the
		// stream factories) are shared with the caller's table.
		initht = (Properties) props.clone();
		
		/**
		 * If some properties are not set correctly, use the default values, do not throw exception 
		 */
		recoverTaskMaxtimes = APIUtil.parseInt((String) props.get("jrs.auto_recover_task.maxtimes"), -1);
		recoverTaskInterval = CSUtil.parseLong((String) props.get("jrs.auto_recover_task.interval"), -1);
		recoverTaskRedoAll = APIUtil.getBoolean((String) props.get("jrs.auto_recover_task.redo_all_subtasks"), ServerEnv.getAutoRecoverTaskRedoAll());
		recoverTaskCount = APIUtil.parseInt((String) props.get("jrs.auto_recover_task.count"), 0);

		// A negative count, such as the -1 fallback given to parseInt, is logged at debug level
		// and replaced with the server-wide default.
		if(recoverTaskMaxtimes < 0 || recoverTaskMaxtimes > Integer.MAX_VALUE){
			if(ServiceLogger.isLoggable(4, 6)){
				ServiceLogger.logDebug(6600146, new Object[]{"recoverTaskMaxtimes", 
						String.valueOf(recoverTaskMaxtimes), String.valueOf(ServerEnv.getAutoRecoverTaskMaxTimes())}, 6);
			}
			//fall back to the server default
			recoverTaskMaxtimes = ServerEnv.getAutoRecoverTaskMaxTimes();
		}
		// The upper bound Long.MAX_VALUE / 1000 keeps the multiplication by 1000 below from
		// overflowing; out-of-range values take the server default.
		if(recoverTaskInterval < 0 || recoverTaskInterval > Long.MAX_VALUE / 1000){
			if(ServiceLogger.isLoggable(4, 6)){
				ServiceLogger.logDebug(6600146, new Object[]{"recoverTaskInterval", 
						String.valueOf(recoverTaskInterval), String.valueOf(ServerEnv.getAutoRecoverTaskInterval())}, 6);
			}
			//fall back to the server default
			recoverTaskInterval = ServerEnv.getAutoRecoverTaskInterval();
		}
		// The stored interval is 1000 times the configured value, for example 30 becomes 30000,
		// and getRecoverTaskInterval returns this scaled value.
		recoverTaskInterval = recoverTaskInterval * 1000;
		
		userProperties = findUserDefinedProperties(props);
		
		successNotify = CSUtil.getBoolean((String)props.get("jrs.success_notify"), false);
		failNotify = CSUtil.getBoolean((String)props.get("jrs.fail_notify"), false);
		notifyMails = CSMail.parseMails((String)props.get("jrs.notification_emails"));
		
		printer = (String)props.get("jrs.printer");
		ifPrint = CSUtil.getBoolean((String)props.get("jrs.if_print"), false);
		
		toPrinter = CSUtil.getBoolean((String)props.get("jrs.to_printer"),false);
		// Must follow the toPrinter assignment above, because initPrintAttributes returns at once
		// when toPrinter is false.
		initPrintAttributes(props);
		
		hasListener = CSUtil.getBoolean((String)props.get("jrs.has_task_listener"), false);
		if(hasListener){
			listenerClass = (String)props.get("jrs.task_listener_class");
			// A listener set earlier through setTaskListener(TaskListener) is kept; a new instance
			// is created from the class name only when none exists.
			if(taskListener == null)
				setTaskListener(listenerClass);
		}
		
		hasNLSBundleInfo = CSUtil.getBoolean((String)props.get("jrs.has_nls_bundle_info"), false);
		if(hasNLSBundleInfo){
			nlsBundleInfo = (NLSBundleInfo)props.get("jrs.nls_bundle_info");
			// The flag is cleared when the bundle info object is missing, so later checks of
			// hasNLSBundleInfo can rely on the object being there.
			if(nlsBundleInfo == null)
				hasNLSBundleInfo = false;
		}
		hasXMLDatasource = CSUtil.getBoolean((String)props.get("jrs.has_xml_data_source"), false);
		if(hasXMLDatasource){
			xmlDatasourceName = (String)props.get("jrs.xml_data_source_name");
			xmlInstreamFactory = (InputStreamFactory)props.get("jrs.xml_inputstream_factory");
			// The XML datasource needs both a name and a factory. Otherwise RptServerException
			// 600034 ends init, leaving the HDS and queue-priority fields unset.
			if(xmlDatasourceName == null || xmlInstreamFactory == null)
				throw new RptServerException(600034);
		}
		hasHDSDatasource = CSUtil.getBoolean((String)props.get("jrs.has_hds_data_source"), false);
		if(hasHDSDatasource){
			hdsDatasourceName = (String)props.get("jrs.hds_data_source_name");
			hdsName = (String)props.get("jrs.hds_name");
			hdsInstreamFactory = (InputStreamFactory)props.get("jrs.hds_inputstream_factory");
			// An HDS datasource needs its datasource name, file name and factory; if any is null,
			// init ends with RptServerException 600035.
			if(hdsDatasourceName == null || hdsName == null || hdsInstreamFactory == null || hdsName == null)
				throw new RptServerException(600035);
		}
		queuePriority = CSUtil.parseInt(props.getProperty("jrs.tsk_priority"));
		
		// Valid priorities are 0 to 10. Any other parsed value is replaced by the server's
		// on-demand default for ViewRptTask instances and by the scheduled-task default for all
		// other tasks.
		if(queuePriority < 0 || queuePriority > 10){
			if(this instanceof ViewRptTask){
				queuePriority = ServerEnv.getOndemandTaskInitPriority();
			}else{
				queuePriority = ServerEnv.getScheduleTaskInitPriority();
			}
		}
	}
	
	/**
	 * Reads the print settings only for printer output in mode useJDK == 2. printAttr receives
	 * orientation, chromaticity, quality, sides and collate in that fixed order, nulls included.
	 * customMedias receives one Custom* attribute for each setting that passes its check.
	 */
	private void initPrintAttributes(Properties props) {
		if(!toPrinter)
			return;
		useJDK = CSUtil.parseInt((String)props.get("jrs.print_usejdk"),-1);
				if (useJDK == 2){
			printOrientation = (String)props.get("jrs.print_orientation");
			printChromaticity = (String)props.get("jrs.print_chromaticity");
			printQuality = (String)props.get("jrs.print_quality");
			printSides = (String)props.get("jrs.print_sides");
			printCollate = (String)props.get("jrs.print_sheetcollate");
			printAttr.addElement(printOrientation);
			printAttr.addElement(printChromaticity);
			printAttr.addElement(printQuality);
			printAttr.addElement(printSides);
			printAttr.addElement(printCollate);
			size = (String)props.get("jrs.print_size");
			begin[0] = CSUtil.parseInt((String)props.get("jrs.forward_range"));
			end[0] = CSUtil.parseInt((String)props.get("jrs.after_range"));
			String afile = (String)props.get("jrs.print_to_file");
			if(afile != null)
				toFile = new File(afile);
			jobname = (String)props.get("jrs.print_job_name");
			username = (String)props.get("jrs.print_user_name");
			priority = CSUtil.parseInt((String)props.get("jrs.print_priority"));
			copies = CSUtil.parseInt((String)props.get("jrs.print_copies"));
			leftMargin = CSUtil.parseFloat((String)props.get("jrs.margins_left"));
			rightMargin = CSUtil.parseFloat((String)props.get("jrs.margins_right"));
			topMargin = CSUtil.parseFloat((String)props.get("jrs.margins_top"));
			bottomMargin = CSUtil.parseFloat((String)props.get("jrs.margins_bottom"));
			String str = (String)props.get("jrs.margins_unit");
			// Millimetres are the default and any unit string other than the inch key keeps them;
			// 25400 / 1000 matches the 25.4 mm in an inch.
			unit = 1000; // millimetres
			if(str != null && "jrs.margins_unit_inch".equals(str))
				unit = 25400; // inches
			customMediaTray = (String)props.get("jrs.print_mediatray");
			boolean isToFile = CSUtil.getBoolean(props.getProperty("jrs.print_is_to_file"));
			boolean isJobAttributes = CSUtil.getBoolean(props.getProperty("jrs.print_is_job_attributes"));
			boolean hasMargins = CSUtil.getBoolean(props.getProperty("jrs.has_margins"));
			// Copies are added only when the parsed count is at least 1, so 0 or a negative count
			// adds no copies attribute.
			if(copies >= 1)
				customMedias.addElement(new CustomMediaCopies(copies));
			if(hasMargins)
			{
				if(leftMargin >= 0 && rightMargin >= 0 && topMargin >= 0 && bottomMargin >= 0)
					customMedias.addElement(new CustomMediaMargin(leftMargin,rightMargin,topMargin,bottomMargin,unit));				
			}
			if(customMediaTray != null)
				customMedias.addElement(new CustomMediaTray(customMediaTray));			
			// Printing to a file needs both a path and the jrs.print_is_to_file flag; either one
			// alone adds nothing.
			if(toFile != null && isToFile)
				customMedias.add(new CustomToFile(toFile));
			if(begin[0] <= end[0] && begin[0] > 0)
				customMedias.add(new CustomPageRanges(begin,end));
			if(size != null)
				customMedias.add(JReportSwingPrinter.getCustomMediaPaper(size));
			// Job name, user name and priority are added only when jrs.print_is_job_attributes is
			// true, and priority only when it is above zero.
			if(isJobAttributes)
			{
				if(jobname != null)
					customMedias.add(new CustomJobName(jobname));
				if(username != null)
					customMedias.add(new CustomUserName(username));
				if(priority > 0)
					customMedias.add(new CustomJobPriority(priority));
			}
		}
	}
	
	/**
	 * "jrs.schd_props" may be a query string, which is parsed, or a Properties object, which is
	 * used as given and then filled in place by toProperties. An existing serverInfo receives the
	 * merged entries through putAll, so keys missing from the new map keep their old values.
	 */
	protected void setServerInfo(Properties props) {
		Object sp = props.get("jrs.schd_props");// schedule properties
		
		//Update or initialize serverInfo's parameter map
		Properties schdProps = null;
		if(sp instanceof String)
			schdProps = CSUtil.parseQuery((String)sp);
		else
			schdProps = (Properties)sp;
		
		if(serverInfo == null)
			serverInfo = new JRServerInfo(toProperties(schdProps));
		else
			serverInfo.getTaskProperties().putAll(toProperties(schdProps));
		
		serverInfo.setRequestURL((String)props.get("jrs.request_url"));
		serverInfo.setRemoteAddr((String)props.get("jrs.remote_addr"));
	}
	
	public void setServerInfo(JRServerInfo serverInfo)
	{
		this.serverInfo = serverInfo;
	}
	
	
//********************************************TaskListener instance setting*************************************//	
	public void setTaskListener(String listenerClassName){
		// A null or empty name clears the flag, the class name and the instance together.
		if(listenerClassName == null || listenerClassName.length() == 0){
			this.hasListener = false;
			this.listenerClass = null;
			this.taskListener = null;
			return;
		}
		this.hasListener = true;
		this.listenerClass = listenerClassName;
		try{
			// Creating the listener by reflection needs a public no-argument constructor. Any
			// Throwable, including a ClassCastException from the cast, is logged and clears
			// hasListener, while listenerClass keeps the new name.
			this.taskListener = (TaskListener)Class.forName(listenerClassName).newInstance();
		}catch(java.lang.Throwable ex){
			this.hasListener = false;
			ServiceLogger.logError(ex);
		}		
	}
	
	/**
	 * Changes only the instance; hasListener and listenerClass keep their values, so toProperties
	 * does not reflect this call.
	 */
	public void setTaskListener(TaskListener taskListener){
		this.taskListener = taskListener;
	}
	
	public String getTaskListener(){
		return this.listenerClass;
	}
	
	
	public final static void updateMaxReports() {
		maxReports = ReportEnv.getR();
	}

	public final static int getMaxReports() {
		return maxReports;
	}
	
	public JRTaskManager getJRTaskManager() {
		return jrTaskManager;
	}
	public void setJRTaskManager(JRTaskManager jrTaskManager) {
		this.jrTaskManager = jrTaskManager;
	}

	public Vector getNotifyMails()
	{
		return notifyMails;
	}
	
	public boolean getSuccessNotify()
	{
		return successNotify;
	}
	
	public boolean getFailNotify()
	{
		return failNotify;
	}
	
	public boolean isPrint()
	{
		return ifPrint;
	}
	
	/**
	 * Sends one mail per CSMail entry, adding the task ID and a result word to each subject. On
	 * failure the body also gets the error text and technical details, and every body ends with a
	 * task summary footer. Errors are gathered rather than thrown: two failing recipients a and b
	 * give "Fail to notify: "a"-[m1]; "b"-[m2]". A null return means every mail was sent or there
	 * was none to send.
	 */
	public String execNotification(boolean success, String errMsg,String taskid,String catalogName,String viewName,Date completetime)
	{
		String errMails = null;
		try
		{
			if(notifyMails != null)
			{
				int size = notifyMails.size();
				if(size > 0)
				{
					// One mail wrapper is reused for every recipient in the loop.
					mail mailWrapper = new mail(null, null, CSUtil.getUrlEncoding());
					CSMail mailitem = null;
					for(int i = 0; i < size; i++)
					{
						mailitem = (CSMail)notifyMails.elementAt(i);
						try{
							String comments=mailitem.comments==null?"":mailitem.comments;
							String title=mailitem.subject;
							if(success){
								title+=(" (Task ID:"+taskid+" "+ JSvrResource.getMessage("SLT_PG_201")+")");
							}else{
								title+=(" (Task ID:"+taskid+" " +JSvrResource.getMessage("SLT_PG_202")+")");
								// success is false here, so both helpers return text only when
								// failNotify is set and null otherwise. A null errMsg makes
								// getErrorMessage throw, which the inner catch records as a
								// failure for that recipient.
								comments=comments+(getErrorMessage(success,errMsg)==null?"":getErrorMessage(success,errMsg))
								+"\n"+(getTechnicalDetails(success,errMsg)==null?"":getTechnicalDetails(success,errMsg));
							}
							comments+=("\r\n---------------------------------\r\n");
							comments+=("Task ID: "+taskid+"\r\n");
							comments+=("Catalog: "+catalogName+"\r\n");
							comments+=("Report: "+viewName+"\r\n");
							// Uses the default locale's date-time format; a null completetime
							// throws and is recorded like any other send failure.
							comments+=("Completed Time: "+DateFormat.getDateTimeInstance().format(completetime)+"\r\n");
							mailWrapper.send(mailitem.to, mailitem.cc, mailitem.bcc
										, title, comments,mailitem.compress,-1,mailitem.attachedFiles);
						}catch(Throwable th){
							if(errMails == null)
								errMails = "Fail to notify: \"" + mailitem.to + "\"";
							else
								errMails += "; \"" + mailitem.to + "\"";
							errMails += ("-[" + th.getMessage() + "]");
						}
					}
				}
			}
		}catch(Throwable th){
			// Reached for errors outside the per-recipient try, such as building the mail wrapper;
			// the message is appended to any recipient errors already collected.
			if(errMails == null)
				errMails = "Fail to notify: [" + th + "]";
			else
				errMails += ("; Throwable[" + th + "]");
		}
		return errMails;
	}
	
	/**
	 * Sends the given mail with its subject and body unchanged and returns the error text, or null
	 * when the send succeeds.
	 */
	public String execTimeoutNotification(CSMail csMail)
	{
		String errMails = null;
		try
		{
			mail mailWrapper = new mail(null, null, CSUtil.getUrlEncoding());
			try{
				mailWrapper.send(csMail.to, csMail.cc, csMail.bcc, csMail.subject, csMail.comments,
							csMail.compress, -1, csMail.attachedFiles);
			}catch(Throwable th){
				errMails = "Fail to notify: \"" + csMail.to + "\"";
				errMails += ("-[" + th.getMessage() + "]");
			}
		}catch(Throwable th){
			errMails = "Fail to notify: [" + th + "]";
		}
		return errMails;
	}
	
	// full error text for failure notifications, null otherwise
	private String getTechnicalDetails(boolean success,String errMsg){
		String technicalDetails = null;
		if (failNotify && !success){
			technicalDetails = "*************Technical Details**************\n"+errMsg+"\n********************************************\n";
		}
	return technicalDetails;
	}
	// error text without the stack trace for failure notifications, null otherwise
	private String getErrorMessage(boolean success,String errMsg){
		String errorMessage = null;
		// Cuts the text at the first "\n\tat", where a Java stack trace begins: "Boom\n\tat X.y"
		// becomes "Boom". A match at index 0 leaves the text whole.
		if (errMsg.indexOf("\n" + "\t" + "at")>0){
		errMsg=errMsg.substring(0,errMsg.indexOf("\n" + "\t" + "at"));
		}
		if (failNotify && !success){
			errorMessage = "--------------Error Message-------------\n"+errMsg+"----------------------------------------\n";
		}	
	return errorMessage;
	}
	
	/**
	 * Find out those user defined properties from all properties
	 */
	protected Properties findUserDefinedProperties(Properties props){
		Properties userDefinedProperties = new Properties();
		String propertyName = "";
		// propertyNames also lists keys from the table's defaults, so inherited "UDP$" names are
		// considered as well.
		for(Enumeration propertyNames = props.propertyNames(); propertyNames.hasMoreElements(); ){
    		propertyName = (String)propertyNames.nextElement();
    		if(propertyName.startsWith("UDP$")){
    			userDefinedProperties.put(propertyName, props.get(propertyName));
    		}
		}
		return userDefinedProperties;
	}
	
	/**
	 * Writes into the given table, so the caller's object is changed, or into a new one when it is
	 * null. Printer and listener keys are removed when their fields are null, so stale values do
	 * not survive. Recovery, datasource and NLS settings are not written.
	 */
	public Properties toProperties(Properties props) {
		if(props == null)
			props = new Properties();
		props.put("jrs.success_notify", String.valueOf(successNotify));
		props.put("jrs.fail_notify", String.valueOf(failNotify));
		if(notifyMails != null)
			props.put("jrs.notification_emails", CSMail.toRawString(notifyMails));
		props.put("jrs.if_print", String.valueOf(ifPrint));
		if(printer != null)
			props.put("jrs.printer", printer);
		else
			props.remove("jrs.printer");
		props.put("jrs.task_class", getClass().getName());
		props.put("jrs.has_task_listener", String.valueOf(hasListener));
		if(listenerClass != null)
			props.put("jrs.task_listener_class", listenerClass);
		else
			props.remove("jrs.task_listener_class");
		props.putAll(userProperties);
		// Print attributes are written back only in the same case initPrintAttributes reads them:
		// printer output with useJDK == 2, and only those that are non-null.
		if(toPrinter)
		{
			props.put("jrs.print_usejdk", String.valueOf(useJDK));
			if(useJDK == 2)
			{
				if(printOrientation != null)
					props.put("jrs.print_orientation", printOrientation);
				if(printChromaticity != null)
					props.put("jrs.print_chromaticity", printChromaticity);
				if(printQuality != null)
					props.put("jrs.print_quality", printQuality);
				if(printSides != null)
					props.put("jrs.print_sides", printSides);
				if(printCollate != null)
					props.put("jrs.print_sheetcollate", printCollate);
			}
		}
		if(queuePriority != -1){
			props.put("jrs.tsk_priority",String.valueOf(queuePriority));
		}
		return props;
	}
	
	public String toString() {
		return super.toString() 
			+"\r\nsuccessNotify=" + successNotify
			+"\r\nfailNotify=" + failNotify
			+"\r\nnotifyMails=" + notifyMails
			+"\r\nprinter=" + printer
			+"\r\nifPrint=" + ifPrint
			+"\r\nhasListener=" + hasListener
			+"\r\nlistenerClass=" + listenerClass
			+"\r\nqueuePriority="+queuePriority;
	}
    protected void finalize() throws Throwable{
    	super.finalize();
    }
    
	/**
	 * Builds a text block from a fixed list of 13 task keys, each passed to CSUtil.appendScript in
	 * this order. Every script entry is followed by CSUtil.LINE, and a null table yields a single
	 * CSUtil.LINE.
	 */
	public static String filterTaskScript(Hashtable ht, boolean withDefValue){
    	if(ht == null)
			return CSUtil.LINE;
    	Vector script = new Vector();
    	CSUtil.appendScript(script, ht, "jrs.task_id", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.is_enabled", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.schedule_name", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.task_class", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.uid", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.success_notify", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.fail_notify", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.notification_emails", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.has_task_listener", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.task_listener_class", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.submit_time", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.if_print", true, withDefValue);
    	CSUtil.appendScript(script, ht, "jrs.tsk_priority", true, withDefValue);
    	StringBuffer sbTmp
				= new StringBuffer();
		for(int i = 0; i < script.size(); i++)
			sbTmp.append((String)script.get(i)).append(CSUtil.LINE);
		return sbTmp.toString();
    }
    public boolean hasFatalError() {
		return fatalError;
	}
	public void setFatalError(boolean fatalError) {
		this.fatalError = fatalError;
	}

	public int getRecoverTaskMaxtimes() {
		return recoverTaskMaxtimes;
	}
	/**
	 * Milliseconds, since init has already multiplied the configured value by 1000.
	 */
	public long getRecoverTaskInterval() {
		return recoverTaskInterval;
	}
	public boolean isRecoverTaskRedoAll() {
		return recoverTaskRedoAll;
	}
	public int getRecoverTaskCount() {
		return recoverTaskCount;
	}
	
	public Properties getInitht() {
		return initht;
	}
	
	/**
	 * set the status of the task
	 */
	public void setStatus(String taskStatus) {
		taskStstus = taskStatus;
	}
	
	/**
	 * get the status of the task
	 */	
	public String getStatus() {
		return taskStstus;
	}
	public void setHandledDuration(boolean handledDuration){
		this.hasHandleDuration = handledDuration;
	}
	public boolean hasHandledDuration(){
		return this.hasHandleDuration;
	}

	/**
	 * retrieve the task's queue priority
	 */	
	public int getTaskPriority(){
		return queuePriority;
	}
	
	/**
	 * set the task's queue priority
	 */	
	public void setTaskPriority(int priority){
		// No 0 to 10 range check is made here, unlike in init; toProperties writes any value
		// except -1.
		queuePriority = priority;
	}
	
	public Throwable getThrowable(){
		return throwable;
	}
	
	/**
	 * Protected, so only this class, its subclasses and classes in this package can record the
	 * failure that getThrowable reports.
	 */
	protected void setThrowable(Throwable throwable){
		this.throwable = throwable;
	}
}
