package jet.server;

import guitools.toolkit.JDebug;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import javax.swing.JOptionPane;
import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.intf.jrs.MemberManager;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRReportMember;
import jet.server.jrc.PredefinedServerList;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.servlets.SendFileServlet;
import jet.server.util.JRServerProperties;
import jet.server.util.MIMETypeTable;
import jet.server.util.webxml.WebXml;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.DHTMLlet;
import jet.web.dhtml.JHelplet;

public class ServerEnv extends ReportEnv {

	public static String ID_SERVER = "$HttpServer$";

	private static MIMETypeTable INFO;
	public static String propertiesPath;
	public static String realmsPath;
	public static String resourceRootPath = null;

	private static int KeepAliveInitValue; // engine priority level, 0 to 4
	private static int QOIV = 60;

	private static long WARNING = 10000;
	private static long add = 10000;
	private static long addElement = 30000;

	private static int addNotify = 20;
	private static int bQueueID = 2;
	public static final String LINKED_CATALOG = null;
	/**
	 * Evaluated once at class initialization, with no separator inserted after homePath, so
	 * homePath must already end with one.
	 */
	public static final String DEFAULT_SSL_KEYSTORE = ServerEnv.homePath + "bin" + File.separator + "keystore";
	private static ExProperties getActiveRMIPort; // the server properties

	private static boolean getClusterAdminHost = false;

	public static long MIN_RESULT_LIFE = 300;

	private static InetAddress[] getClusterAdminRMIPort = null;
	public static JRBackupService backupService = null;
	public static JRClusterService clusterServ = null;

	private Hashtable getClusterHeartBeatInterval = new Hashtable();
	private static int getClusterHeartBeatMaxRetries;

	public static  String getEngineDefaultEncoding() {
		// Requires the server properties to be loaded. The encoding is tried on a sample string,
		// so an empty or unsupported name gives null, the latter after a logged warning.
		String defaultEncoding = getActiveRMIPort.getProperty("engine.default_encoding", "");

		if(defaultEncoding!=null && defaultEncoding.length()>0) {
			try{
				String test = "0";
				test.getBytes(defaultEncoding);
				return defaultEncoding;
			}catch(Throwable t){
				JDebug.WARNING(t);
			}
		}
		return null;
	}

	public static  String getJSPWebAppName( String key) {
		WebXml  xml = WebXml.getInstance();
		JRServerProperties props = JRServerProperties.getInstance();

		   // Lookup order is the servlet mapping in web.xml, then JRServerProperties, then a
		   // built-in default; a server property of the same name overrides all of them.
		   if(key.equals("jsp.webapp.sendfile")) {
			   String value = xml.getPathByServletClass(SendFileServlet.class.getName());

				if(value ==null)
					value = props.get("jsp.webapp.sendfile");

		   	    if(value == null)
				value = "/servlet/sendfile";

			return getActiveRMIPort.getProperty("jsp.webapp.sendfile",value);
		 }else if(key.equals("jsp.webapp.dhtml")) {
		   	String value = xml.getPathByServletClass(DHTMLlet.class.getName());
		    if(value == null)
		    value = props.get("web.dhtml_servlet_path");

	   	    if(value == null)
	   	    value = "/dhtml";

			return getActiveRMIPort.getProperty("web.dhtml_servlet_path",value);
		 }else if(key.equals("jsp.webapp.dhtml")) {
		   	String value = xml.getPathByServletClass(DHTMLRunReportlet.class.getName());
		    if(value == null)
		    value = props.get("web.dhtml_servlet_entry_path");

	   	    if(value == null)
	   	    value = "/jrdhtml";

			return getActiveRMIPort.getProperty("web.dhtml_servlet_entry_path",value);
		 }else if(key.equals("jsp.webapp.help")) {
		   	String value = xml.getPathByServletClass(JHelplet.class.getName());
		    if(value == null)
		    value = props.get("web.help_servlet_path");

	   	    if(value == null)
	   	    value = "/help";

			return getActiveRMIPort.getProperty("web.help_servlet_path",value);
		 } else if(key.equals("jsp.webapp.dhtmljsp")) {
		   String value = xml.getPathByProperty("web.dhtml_jsp_path");
		   if(value == null ) value = props.get("web.dhtml_jsp_path");

		   if(value == null) value = "/dhtmljsp";

		   return  getActiveRMIPort.getProperty("web.dhtml_jsp_path",value);
		}
		// Unknown keys give an empty string, not null.
		return "";
	}




	/**
	 * getEnginePriority
	 * @return integer - translated thread priority
	 */
	public static int getEnginePriority(){
		// Maps level 0 to 4 onto Java thread priorities 1 to 10: 0→1, 1→3, 2→5, 3→8 (7.5 rounds
		// up), 4→10. Any other level gives 5.
		switch(KeepAliveInitValue) {
			case 0: return Thread.MIN_PRIORITY;
			case 1: return Math.round(3.0f);
			case 2: return Thread.NORM_PRIORITY;
			case 3: return Math.round(7.5f);
			case 4: return Thread.MAX_PRIORITY;
		}

		return Thread.NORM_PRIORITY;
	}

	/**
	 * getInternalEnginePriority
	 * @return int - engine priority level, 0 to 4
	 */
	public static int getInternalEnginePriority(){

		return KeepAliveInitValue;
	}

	/**
	 * setInternalEnginePriority
	 * @param priority - engine priority level, clamped to 0 to 4
	 */
	public static void setInternalEnginePriority( int priority){

		// Out-of-range levels are clamped, not rejected: -3 becomes 0 and 9 becomes 4.
		if(priority < 0) priority = 0;
		if(priority>4) priority = 4;

		KeepAliveInitValue = priority;
	}




	public static void recheck() throws Exception {

		{
			Object seed = new Object();
			Object[] res = ReportEnv.checkEnv(seed, null, 1);

			// Compares the first check result against a value derived from the seed's hash; on
			// mismatch the message is printed, shown in a dialog when DEFAULT_SSL_KEYSTORE()
			// holds, and thrown, so the properties below are not loaded.
			if(((Integer)res[0]).intValue() != seed.hashCode() % 126342217+126344669) {
				if(DEFAULT_SSL_KEYSTORE()) {
					 if(frame == null) {
					 	frame = new Frame();
					 	frame.show();
					 }
					 JOptionPane.showMessageDialog(frame, (String)res[1]);
				}
				System.err.println(res[1]);
				throw new JSRuntimeException((String)res[1]);
			}

		}

		// Clearing the loaded flag first makes getServerProps load the properties again instead of
		// returning the cached set.
		getAdminMember = false;
		getActiveRMIPort = getServerProps();
		bQueueID(getActiveRMIPort);
	}

	/**
	 * Returns the name of the server Properties file.
	 * If a system property called servprop_file has been set, then its value is returned as
	 * the name of the server Properties file.  Otherwise, home_path/bin/server.properties is
	 * returned.
	 * @return String the name of the server properties file.
	 */
	public static String getServPropName() {
		String homePath = ReportEnv.homePath;
		String servPropPath = System.getProperty("servprop_file");
		// The servprop_file system property overrides the default location. Otherwise "/srv/rpt"
		// gives "/srv/rpt/bin/server.properties".
		if(servPropPath != null) {
			if(ServiceLogger.isLoggable(4, 4))
			{
				ServiceLogger.logDebug(4670057,
										 servPropPath,
										 4);
			}
			return servPropPath;
		} else  {
			if(!homePath.endsWith(File.separator)) {
				homePath = homePath + File.separator;
			}
			return homePath + "bin" + File.separator + "server.properties";
		 }
	}

	public static String getClusterWeightPropName() {
		String homePath = ReportEnv.homePath;
		if(!homePath.endsWith(File.separator)) {
			homePath = homePath + File.separator;
		}
		return homePath + "bin" + File.separator + "clusterWeight.properties";
	}

	private static ExProperties getActiveRealm = null;



	/**
	 * This method will initialize the server properties to a empty property set
	 */

	public static void initEmptyServerProps() {
		getActiveRMIPort = new ExProperties();
	}

	/**
	* Loads the server properties if they have not been loaded yet
	* and returns them.
	*/
	public static ExProperties getServerProps() throws Exception{
			// Loads only once; later calls return the same object until the loaded flag is
			// cleared.
			if(! getAdminMember ) {
					addNotify();
			}
			return getActiveRMIPort;
	}

	public static void reloadServEnv() throws Exception {
		getAdminMember = false;
		// The existing properties object is cleared in place, not replaced, before it is filled
		// again.
		getActiveRMIPort.clear();
		addNotify();
	}

	private static boolean getAdminMember = false; // whether the server properties are loaded

	// Creates the cluster service, and the backup service on non-admin servers.
	private static void ID_SERVER(){
		boolean isAdmin = isClusterAdminServer();
		String clusterAdminHost = getClusterAdminHost();
		int port = CSUtil.parseInt(getClusterAdminRMIPort());
		String loc = clusterAdminHost + ":" + port;
		int port2 = CSUtil.parseInt(getServerRMIPort());
		try{
			// Only non-admin servers register a backup service.
			if (!isAdmin)
			{
				backupService = new JRBackupService(isClusterBackupServer());
				RemoteObjectFactory.register("BackupService", backupService);
			}
			// Members are taken from the previous cluster service before it is replaced, so the
			// new one starts with them; a loaded predefined server list takes priority over the
			// old predefined members.
			Member[] curr = null;
			ReportMember[] pred = null;
			if (clusterServ != null)
			{
				curr = clusterServ.getAllMembers();
				pred = clusterServ.getPredefinedMembers();
			}
			clusterServ = new JRClusterService(isAdmin,isClusterBackupServer(),clusterAdminHost,
											 port,port2,getBoolean,
											(getCachedRptNames == null)?pred:getCachedRptNames.getServerList(),
											curr, getClusterHeartBeatInterval(),getClusterHeartBeatMaxRetries());
		}
		catch(Exception e){
			ServiceLogger.logError(e);
			// Only runtime exceptions abort startup, with the admin location in the message;
			// checked exceptions are logged and clusterServ keeps its previous value.
			if (e instanceof RuntimeException){
				throw new JSRuntimeException(650005, new Object[]{"["+loc+ "]"}, null);
			}
		}
	}

	// Removes the resource directory properties.
	private static void INFO(){
		getActiveRMIPort.remove("resource.share.properties.dir");
		getActiveRMIPort.remove("resource.share.realm.dir");
		getActiveRMIPort.remove("resource.root");
	}


	// Resolves the resource directories; returns the error messages for missing ones, or null.
	private static String KeepAliveInitValue(){
		String ret = null;
		/** The propertiesPath is the shared properties directory. ***/
		String tmp = getActiveRMIPort.getProperty("resource.share.properties.dir", "");
		if(tmp != null && tmp.length() != 0){
			File shareDir = new File(tmp);

			// A missing shared properties directory is created but still reported in the returned
			// messages.
			if(!shareDir.exists()) {
				shareDir.mkdirs();
				ServiceLogger.logError(2670058, tmp ,2);
				ret = JSvrResource.getDebug(2670058, tmp);
			}

			try {
				propertiesPath = shareDir.getCanonicalPath() + File.separator;
			} catch(IOException ie) {
				propertiesPath = tmp;

				if(!propertiesPath.endsWith(File.separator)) {
					propertiesPath = propertiesPath + File.separator;
				}
			}

            if(ServiceLogger.isLoggable(4, 4))
                  ServiceLogger.logDebug(4670059, tmp ,4);
		}
		/**
		 * The realmsPath is the path where the realm information is stored.
		 */
		tmp = getActiveRMIPort.getProperty("resource.share.realm.dir", "");

		if(tmp != null && tmp.length() != 0) {
			File realm = new File(tmp);

			// Missing realm and root directories are reported, not created, and the matching path
			// keeps its earlier value.
			if(!realm.exists()) {
				ServiceLogger.logError(2670060, tmp, 2);
				String msg = JSvrResource.getDebug(2670060, tmp);
				// Messages for several missing directories are concatenated; null means none were
				// missing.
				ret = (ret == null) ? msg : ret + msg;
			} else {
				try {
					realmsPath = realm.getCanonicalPath() + File.separator;
				} catch (IOException e) {
					realmsPath = tmp;
					if (!realmsPath.endsWith(File.separator)) {
						realmsPath = realmsPath + File.separator;
					}
				}
	            if(ServiceLogger.isLoggable(4, 4))
	                ServiceLogger.logDebug(4670061, tmp ,4);
			}
		}
		// realmsPath must be non-null here; if the directory it names is missing it is created.
		File realm = new File(realmsPath);
		if (!realm.exists()){
			realm.mkdir();
			try {
				realmsPath = realm.getCanonicalPath() + File.separator;
			} catch (IOException e) {
				realmsPath = tmp;
				if (!realmsPath.endsWith(File.separator)) {
					realmsPath = realmsPath + File.separator;
				}
			}
		}

		/**
		 * The resourceRootPath is the root directory of the resources.
		 */
		tmp = getActiveRMIPort.getProperty("resource.root", "");

		if(tmp != null && tmp.length() != 0) {
			File root = new File(tmp);

			if(!root.exists()) {
				ServiceLogger.logError(2670062, tmp , 2);
				String msg = JSvrResource.getDebug(2670062, tmp);
				ret = (ret == null) ? msg : ret + msg;
			} else {
				try {
					resourceRootPath = root.getCanonicalPath() + File.separator;
				} catch (IOException e) {
					resourceRootPath = tmp;
					if (!resourceRootPath.endsWith(File.separator)) {
						resourceRootPath = resourceRootPath + File.separator;
					}
				}
	            if(ServiceLogger.isLoggable(4, 4))
	                ServiceLogger.logDebug(4670063, tmp ,4);
			}
		}
		return ret;
	}
	/*
		The following section parses the value of the jrs.admin.server system property
		to find the active admin server.
	*/
	private static boolean getAllByName = false;
	private static boolean getAllMembers = true; // whether this server is the cluster admin
	private static boolean getBackupPriority = false;
	private static String getBoolean = null;
	private static String getByName = null; // admin host
	private static String getBytes = null; // admin port
	private static String getCachedCatNames = null; // server RMI port
	private static PredefinedServerList getCachedRptNames = null;
	private static String getCanonicalPath; // log name
	/**
	 * getPredefinedServerList
	 *
	 * @return PredefinedServerList - the predefined server list, or null if it has not been loaded
	 */
	public static PredefinedServerList getPredefinedServerList(){
		return getCachedRptNames;
	}

	/**
	 * LINKED_CATALOG
	 *
	 * This method checks if the resource directories from the server properties file
	 * exist.
	 * @return boolean - true if the resource directories exist. false otherwise.
	 */
	private static boolean LINKED_CATALOG(){

		String res = getActiveRMIPort.getProperty("resource.share.properties.dir");

		if(res ==null || res.length() == 0){
			return false;
		}
		else{
			File f = new File(res);
			if(!f.exists()){
				return false;
			}
		}

		res = getActiveRMIPort.getProperty("resource.share.realm.dir");
		if(res ==null || res.length() == 0){
			return false;
		}
		else{
			File f = new File(res);
			if(!f.exists()){
				return false;
			}
		}

		res = getActiveRMIPort.getProperty("resource.root");
		if(res ==null || res.length() ==0){
			return false;
		}
		else{
			File f = new File(res);
			if(!f.exists()){
				return false;
			}
		}

		// The history directory is required as well, although the resource path resolution never
		// reads it.
		res = getActiveRMIPort.getProperty("resource.share.hist.dir");
		if(res ==null || res.length() ==0){
			return false;
		}
		else{
			File f = new File(res);
			if(!f.exists()){
				return false;
			}
		}

		return true;
	}
	// Replaces an unknown host with the local host and an invalid port with the default port.
	private static void MIN_RESULT_LIFE(String hostProp, String portProp, boolean adminPort)
	{
		// A missing or unresolvable host becomes the local host name; resolving may do a name
		// lookup.
		String tmp = getActiveRMIPort.getProperty(hostProp);

		if(tmp != null) {
			try {
				InetAddress.getByName(tmp);
			} catch (UnknownHostException e) {
				getActiveRMIPort.setProperty(hostProp, getLocalHostName());
			}
		} else {
			getActiveRMIPort.setProperty(hostProp, getLocalHostName());
		}
		tmp = getActiveRMIPort.getProperty(portProp);

		// A missing or non-numeric port becomes 1129 for an admin port and 1130 otherwise, e.g.
		// "abc" → 1129.
		if(tmp != null) {
			try {
				Integer.parseInt(tmp);
			} catch (NumberFormatException e) {
				if (adminPort)
					getActiveRMIPort.setProperty(portProp,  String.valueOf(1129));
				else
					getActiveRMIPort.setProperty(portProp, String.valueOf(1130));
			}
		} else {
			if (adminPort)
				getActiveRMIPort.setProperty(portProp,  String.valueOf(1129));
			else
				getActiveRMIPort.setProperty(portProp,  String.valueOf(1130));
		}
	}
	// Validates the cluster properties and determines the admin server.
	private static void QOIV()
	{

		String property = System.getProperty("jrs.admin.server");

		String tmp = getActiveRMIPort.getProperty("cluster.server.admin");
		if(tmp != null) {
			tmp = tmp.trim();

			// Values other than true or false are replaced, so later boolean reads see valid data.
			// A missing setting makes the server an admin.
			if(!(tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("false"))) {

				//bad data
				getActiveRMIPort.setProperty("cluster.server.admin",   "true");
			}
		} else {
			tmp = "true";
			getActiveRMIPort.setProperty("cluster.server.admin",   tmp);
		}
		boolean admin = getActiveRMIPort.getProperty("cluster.server.admin", true);

		String backup = getActiveRMIPort.getProperty("cluster.server.backup");

		if(backup != null) {
			backup = backup.trim();

			if(!(backup.equalsIgnoreCase("true") || backup.equalsIgnoreCase("false"))) {
				//bad data
				getActiveRMIPort.setProperty("cluster.server.backup",   "false");

			}
		} else getActiveRMIPort.setProperty("cluster.server.backup",  "false");

		boolean backupAdmin = getActiveRMIPort.getProperty("cluster.server.backup", false);

		// An admin only needs its own host and port checked; a non-admin also needs the admin's
		// address.
		if (tmp.equalsIgnoreCase("true"))
		{
			MIN_RESULT_LIFE("server.rmi.host", "server.rmi.port",true );

		}
		else
		{
			MIN_RESULT_LIFE("server.rmi.host", "server.rmi.port", false);

			MIN_RESULT_LIFE("cluster.admin.rmi.host", "cluster.admin.rmi.port", true);

		}
		String host = getActiveRMIPort.getProperty("cluster.admin.rmi.host");
		String port = getActiveRMIPort.getProperty("cluster.admin.rmi.port");
		String sport = getActiveRMIPort.getProperty("server.rmi.port");
		if(sport != null) {
			try {
				Integer.parseInt(sport);
			} catch (NumberFormatException e) {
				if (tmp.equalsIgnoreCase("true"))
					getActiveRMIPort.setProperty("server.rmi.port",  String.valueOf(1129));
				else
					getActiveRMIPort.setProperty("server.rmi.port", String.valueOf(1130));
			}
		} else {
			if (tmp.equalsIgnoreCase("true"))
				getActiveRMIPort.setProperty("server.rmi.port",  String.valueOf(1129));
			else
				getActiveRMIPort.setProperty("server.rmi.port",  String.valueOf(1130));
		}

		getCachedCatNames = getActiveRMIPort.getProperty("server.rmi.port");
		String fixedPort = getActiveRMIPort.getProperty("server.rmiserver.fixed_port");

		// An invalid or missing fixed port is set to 0.
		if(fixedPort != null) {
			try {
				Integer.parseInt(fixedPort);
		   } catch (NumberFormatException e) {

				getActiveRMIPort.setProperty("server.rmiserver.fixed_port",   "0");
			}
		} else {
			getActiveRMIPort.setProperty("server.rmiserver.fixed_port",   0);
		}

		String sendConcurrent = getActiveRMIPort.getProperty("cluster.send_concurrent_reports");

		if(sendConcurrent !=  null) {
			sendConcurrent = sendConcurrent.trim();

			if(!(sendConcurrent.equalsIgnoreCase("true") || sendConcurrent.equalsIgnoreCase("false"))) {
				//bad data
				getActiveRMIPort.setProperty("cluster.send_concurrent_reports",   "true");

			}
		}
		else getActiveRMIPort.setProperty("cluster.send_concurrent_reports",   "true");

		String immedUpdate = getActiveRMIPort.getProperty("cluster.update_concurrent_reports_immediately");

		if(immedUpdate !=  null) {
			immedUpdate = immedUpdate.trim();

			if(!(immedUpdate.equalsIgnoreCase("true") || immedUpdate.equalsIgnoreCase("false"))) {
				//bad data
				getActiveRMIPort.setProperty("cluster.update_concurrent_reports_immediately",   "false");

			}
		}
		else getActiveRMIPort.setProperty("cluster.update_concurrent_reports_immediately",  "false");

		// Without jrs.admin.server the admin role comes from the properties file, and a configured
		// admin may still hand the role to a reachable backup server.
		if(property == null || property.trim().length() == 0)	{
			getAllMembers = admin;
			getBackupPriority = backupAdmin;
			getByName = host;
			getBytes = port;
			if (getAllMembers)
			{
				WARNING();
			}
			// A non-admin server only stays a backup when all four resource directories are set
			// and exist.
			if(!getAllMembers && getBackupPriority  && !LINKED_CATALOG() ){
				getBackupPriority = false; // this server is not set up as a backup server.
			}
		}else{

			String hname = "";
			String pnum = "";
			// Accepted forms are "host:port", a bare port or a bare host: "2000" gives the local
			// host on 2000, "rpt1" gives rpt1 on 1129, and ":2000" gives the local host on 2000.
			// An unresolvable host or a non-numeric port throws.
			int index = property.indexOf(":");

			if(index == -1 ){
				//then it is just a hostname or port number.
				try{
					Integer.parseInt(property);
					hname = getLocalHostName();
					pnum = property;
				}catch(NumberFormatException e){
					//must be a host name
					try{
						InetAddress.getByName(property);
						hname = property;
						pnum = String.valueOf(1129);
					}catch(UnknownHostException e1){
						throw new JSRuntimeException(650006,  new Object[]{property},null);
					}
				}
			}else{
				hname = property.substring(0, index);
				pnum = property.substring(index +1);
			}
			if(hname.length() != 0){
				try{
					InetAddress.getByName(hname);
				}catch(UnknownHostException e){
					throw new JSRuntimeException(650007, new Object[]{property},null);
				}
			}else
				hname = getLocalHostName(); // default is local
			if(pnum.trim().length() != 0){
				try{
					Integer.parseInt(pnum);
				}catch(NumberFormatException e){
					throw new JSRuntimeException(650007, new Object[]{property},null);
				}
			}else
				pnum = String.valueOf(1129); //default
			// Naming an admin through jrs.admin.server always makes this server a non-admin.
			getAllMembers = false;
			getByName = hname;
			getBytes = pnum;

			if (admin)
			{
				// A server configured as admin but pointed at another admin serves on its former
				// admin port, and acts as backup only when it holds the resource directories.
				getCachedCatNames = port;
				if(LINKED_CATALOG()){
					getBackupPriority = true; // this server contains the resource project.
				}else
					getBackupPriority = false;
			}

		}
		if(ServiceLogger.isLoggable(4, 4))
		{
			ServiceLogger.logDebug( 4670064,
									new Object[]{String.valueOf(getAllByName), String.valueOf(getAllMembers), String.valueOf(getBackupPriority), getByName, getBytes, getBoolean, getCachedCatNames}, 4);
		}
	}
	// Loads the predefined server list and looks for a reachable backup server to act as admin.
	private static void WARNING(){

		String homePath = ReportEnv.homePath;
		if(!homePath.endsWith(File.separator)) {
			homePath = homePath + File.separator;
		}
		String propsDirName = homePath + "bin";
		try
		{
			getCachedRptNames = new PredefinedServerList(propsDirName, "server.list");
			// An empty list is seeded with the configured admin and saved, so the file always
			// names at least one server.
			if (getCachedRptNames.isEmpty())
			{
				getCachedRptNames.add( new JRReportMember( getClusterAdminHost(), getClusterAdminRMIPort() ) );
				getCachedRptNames.save();
			}
			else
			{
				getCachedRptNames.synchronizeAdminServer( getClusterAdminHost(), getClusterAdminRMIPort() );
                JRReportMember[] list = getCachedRptNames.getServerList();
				// Members are probed in list order; the first one with a positive backup priority
				// that answers getAdminMember becomes the admin, and a failed probe is logged
				// before the next is tried.
				for(int i=0; i<list.length;i++){

					if(list[i].getBackupPriority() > 0){
						// call the getAdminMember method and see if it works...
						try{
							String loc = "//" + list[i].getHost() + ":" + list[i].getPort() + "/" + "MemberManager";
							MemberManager mm = (MemberManager)RemoteObjectFactory.getRemoteObject(
								list[i].getHost(),
								Integer.parseInt(list[i].getPort()),
								"MemberManager");
							mm.getAdminMember();
							getByName = list[i].getHost();
							// The old admin port is kept as this server's RMI port before the
							// admin port is taken from the list entry.
							if (getBytes != null)
								getCachedCatNames = getBytes; // reset the rmi port to the new port.
							getBytes = list[i].getPort();
							getAllMembers = false;
							getBackupPriority = true;
							return; // found one...
						}catch(Exception e){
							ServiceLogger.logError(e,3);
						}
					}
				}
			}
		}catch(Exception e){
			ServiceLogger.logError(e);
		}

	}


	/**
	 * This sets the log name.
	 */

	public static void setLogName(String  logName) {
        getCanonicalPath = logName;
    }

	// Sets the defaults of the log configuration properties.
	private static void add()
	{
		// Defaults only fill absent keys, so explicit settings, even empty ones, are kept.
		if(!getActiveRMIPort.containsKey("log.config.filename"))
			getActiveRMIPort.setProperty("log.config.filename", "LogConfig.properties");

		if(!getActiveRMIPort.containsKey("log.config.update"))
			getActiveRMIPort.setProperty("log.config.update", "false");

		if(!getActiveRMIPort.containsKey("log.config.update.interval"))
			getActiveRMIPort.setProperty("log.config.update.interval", "60000");
	}

	// Moves the log properties, except log.config ones, out of the server properties.
	private static Properties addElement()
	{
		Properties p = new Properties();

		for(Enumeration e = getActiveRMIPort.keys();e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			// Keys such as "log.level" are moved out of the server properties, while any key
			// starting with "log.config" stays.
			if(key.startsWith("log.") && !key.startsWith("log.config"))
				p.setProperty(key, (String)getActiveRMIPort.remove(key));
		}

		return p;
	}

}
