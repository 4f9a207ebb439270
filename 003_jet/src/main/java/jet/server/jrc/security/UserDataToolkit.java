/*
 * Builds and holds the per-realm server services. For each realm name it creates a data service, a
 * security cache, a security service (also filed as the realm's security provider), a web adaptor,
 * a version service and a resource tree manager, and keeps each in its own static Hashtable keyed
 * by realm. buildResourceAndSecurity is the entry point. In local mode it picks a mail list, then
 * resolves the realm list through getActiveRealm, which loads the security configuration before
 * calling initRealm for each name. In remote mode initRemote wires proxies to another server
 * instead. Helpers read and write realm.properties and folder.properties under the realms
 * directory, and clearAllData, removeManager and clearMem tear the tables down.
 */
package jet.server.jrc.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Classes;
import jet.JSRuntimeException;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.EncodeExProperties;
import jet.cs.ExProperties;
import jet.objectman.ObjectManager;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.UserMailList;
import jet.server.api.UserMailListFactory;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.NLSManager;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.SecurityAdapter;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.intf.version.PlsResultManager;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRRemoteMailList;
import jet.server.jrc.JRRemoteMailListBase;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.AdhocResourceManagerImpl;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.nls.NLSManagerImpl;
import jet.server.jrc.security.config.SecurityProvidersManagerImpl;
import jet.server.jrc.security.config.intf.SecurityConfiguration;
import jet.server.jrc.security.config.xml.SecurityConfigurationImpl;
import jet.server.jrc.security.custom.comp.AuthenticationProviderCompImpl;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.jrc.security.ldap.LDAPManagerImpl;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrrmisvr.JRNLSManager;
import jet.server.jrserver.rmi.JRRemoteNLSManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.userman.UserMailListImpl;
import jet.universe.ConvertCat;

/**
 * Holds only static state and static methods, so every caller in the process shares one set of
 * realm tables and managers.
 */
public class UserDataToolkit 
{
	
	/**
	 * Name of the single realm that initUserData creates when no realm exists at startup.
	 */
	public static final String defaultRealm = "defaultRealm";
	/**
	 * Per-report properties file kept at realmsPath/<realm>/<lower-cased report name>/, holding
	 * the public and my folder paths.
	 */
	public static final String USER_FOLDER_PROP_FILENAME = "folder.properties";
	/**
	 * Key of the personal folder path inside folder.properties; the default value is the report
	 * folder plus "my".
	 */
	public static final String PROP_MY          = "my";
	/**
	 * Key of the public catalog path inside folder.properties; the default value is the server's
	 * default public catalog.
	 */
	public static final String PROP_PUBLIC      = "public";
	
	/**
	 * Per-realm tables keyed by realm name and filled by initRealm. The clear* methods empty each
	 * table and then assign a fresh Hashtable, so a caller that kept a reference to one of these
	 * public fields across a clear still holds the old, emptied object.
	 */
	public static Hashtable htResourceManager = new Hashtable();
	public static Hashtable htSecurityService = new Hashtable();
	public static Hashtable htSecurityProvider = new Hashtable();
	public static Hashtable htVersionService = new Hashtable();
	public static Hashtable htDataService = new Hashtable();
	/**
	 * Filled before htSecurityService in initRealm, because the security service is constructed
	 * from this cache.
	 */
	public static Hashtable htSecurityCache = new Hashtable();
	public static Hashtable htSecurityWebAdaptor = new Hashtable();
	
	/**
	 * In local mode this is a SecurityAdapterImpl, and in remote mode the stub fetched from the
	 * other server; clearMem sets it back to null.
	 */
	public static SecurityAdapter securityAdapter = null;
	public static LDAPManager ldapManager;
    /**
     * Changed only through setSecurityData, which also passes the value on to the report engine.
     */
    private static ExSecurityData securityData;
    /**
     * Stays null until getActiveRealm loads it from the bin directory; until then the two use*
     * methods return fixed defaults.
     */
    private static SecurityConfiguration securityConfiguration;
	
	private static NLSManager nlsManager = null;
	private static AdhocResourceManager adhocResourceManager = null;
	private static ObjectManager objectManager = null;
	private static PlsResultManager plsResultManager = null;
	private static UserMailList mailList = null;
	private static UserMailListFactory mailListFactory = null;
	
	public static ExSecurityData getSecurityData()
	{
		return securityData;
	}
	
	/**
	 * Sets the field and JREngine together, so the engine and this toolkit always refer to the
	 * same security data object.
	 */
	private static void setSecurityData(ExSecurityData theSecurityData)
	{
		securityData = theSecurityData;
		JREngine.setSecurityData(securityData);
	}
	
	public static LDAPManager getLdapManager()
	{
		return ldapManager;
	}
	
	public static void setLdapManager( LDAPManager theLdapManager )
	{
		ldapManager = theLdapManager ;
	}
	
	public static NLSManager getNLSManager()
	{
		return nlsManager;
	}
	
	public static void setNLSManager( NLSManager theNLSManager )
	{
		nlsManager = theNLSManager ;
	}
	
	/**
	 * Creates the manager lazily from the given server on the first call only. Later calls ignore
	 * the argument and return the existing instance, including one already installed by
	 * buildResourceAndSecurity. Synchronized so that two first callers cannot each create an
	 * instance.
	 */
	public static synchronized AdhocResourceManager getAdhocResourceManager(RptServer theServer)
	{
	    if( adhocResourceManager == null )
	        adhocResourceManager = new AdhocResourceManagerImpl(theServer);
		return adhocResourceManager;
	}
	
	/**
	 * Does not create anything and returns null until the lazy getter or buildResourceAndSecurity
	 * has run.
	 */
	public static AdhocResourceManager getAdhocResourceManager()
	{
		return adhocResourceManager;
	}
	
	private static void setAdhocResourceManager(AdhocResourceManager theManager)
	{
	    adhocResourceManager = theManager;
	}
	
	public static void setObjectManager( ObjectManager theObjectManager )
	{
		objectManager = theObjectManager ;
	}
	
	public static ObjectManager getObjectManager()
	{
		return objectManager;
	}
	
	public static PlsResultManager getPlsResultManager()
	{
		return plsResultManager;
	}
	
	public static void setPlsResultManager( PlsResultManager theResultManager )
	{
		plsResultManager = theResultManager ;
	}
	
	public static void setMailList(UserMailList theList )
	{
		mailList = theList;
	}
	
	public static UserMailList getMailList()
	{
		return mailList;
	}
	
	public static void setMailListFactory(UserMailListFactory theFactory)
	{
		mailListFactory = theFactory;
	}
	
	public static UserMailListFactory getMailListFactory()
	{
		return mailListFactory;
	}
	
	/**
	 * Accepts only ASCII digits, letters and underscore. For example, "sales_2" passes, while
	 * "my-realm" fails at the '-'. An empty string returns true because the loop never runs, and a
	 * null argument throws NullPointerException. getActiveRealm applies this check to every realm
	 * name.
	 */
	public static boolean isValidName(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9')
				continue;
			else if (c >= 'a' && c <= 'z')
				continue;
			else if (c >= 'A' && c <= 'Z')
				continue;
			else if (c == '_')
				continue;
			else
				return false;
		}
		return true;
	}

	
	/**
	 * Before the configuration is loaded, the built-in security API is assumed to be on.
	 */
	public static boolean useBuiltinSecurityAPI()
	{
		if(securityConfiguration != null)
			return securityConfiguration.useBuiltinAPI();
		else
			return true;
	}
	
	/**
	 * Before the configuration is loaded, the built-in authorization provider is assumed to be
	 * off.
	 */
	public static boolean useBuiltinAuthorizationProvider()
	{
		if(securityConfiguration != null)
			return securityConfiguration.useBuiltinAuthorizationProvider();
		else
			return false;
	}
	
	
	/**
	 * The order matters. The data service comes first because the built-in users, the version
	 * service and the resource manager all read its tables. The cache is created before the
	 * service built on it, and the version service before the resource tree. mergeOldInformation
	 * runs last, once the tree exists. Exceptions from the constructors propagate to
	 * getActiveRealm.
	 */
	public static void initRealm(String theRealm) throws Exception
	{
		JRDataService dataService = new JRDataService(theRealm);
		putDataService(theRealm,dataService);
		if(useBuiltinSecurityAPI())
			initBuiltinUsers(dataService);
		
		ServiceLogger.logDebug(6630016, 6);
		SecurityProvidersManagerImpl securityConfigurationManager = new SecurityProvidersManagerImpl(securityConfiguration);
		SecurityWebUIControllerImpl webUIController = new SecurityWebUIControllerImpl(theRealm, securityConfigurationManager);
		ExCachedSecurityDataImpl cache = new ExCachedSecurityDataImpl(theRealm, securityConfigurationManager);
		putSecurityCache(theRealm, cache);
		
		ServiceLogger.logDebug(6630017,6);
		SecurityServiceImpl securityService = new SecurityServiceImpl(theRealm, cache, webUIController);
		putSecurityService(theRealm,securityService);
		
		ServiceLogger.logDebug(6630018,6);
		// The same SecurityServiceImpl object is stored as both the realm's security service and
		// its security provider.
		putSecurityProvider(theRealm, (SecurityProvider)securityService);
		
		ServiceLogger.logDebug(6630019,6);
		SecurityWebAdaptorImpl webAdaptor = new SecurityWebAdaptorImpl(webUIController);
		putSecurityWebAdaptor(theRealm, webAdaptor);

		ServiceLogger.logDebug(6630020,6);

		// The history_dir system property takes precedence; otherwise the path is
		// ServerEnv.homePath plus "history", with no separator added in between. A shared history
		// directory, when configured, overrides both.
		String histDir = null;
		if( System.getProperty("history_dir") != null ) {
			histDir = System.getProperty("history_dir");
		}else{
			histDir = ServerEnv.homePath + "history";
		}
		String realHistoryPath = ( ServerEnv.isSharedHistDir() )? ServerEnv.getSharedHistDir() : histDir;

		JRVersionService versionService = new JRVersionService(dataService,realHistoryPath);
		putVersionService(theRealm,versionService);
		
		ServiceLogger.logDebug(6630021,6);
		ResourceTreeManagerImpl resourceManager = new ResourceTreeManagerImpl(dataService,versionService,securityService,theRealm);
		initResourceManager(theRealm,resourceManager);
		// At this point the manager is already in htResourceManager, because initResourceManager
		// stores it even when tree setup failed and was logged.
		dataService.getAclsWithResourceTable().mergeOldInformation(resourceManager);
		ServiceLogger.logDebug(6630022,6);
	}
	
	/**
	 * The built-in administrator that the security service reserves (removeUser refuses "admin",
	 * isAdminUser looks for the role "administrators"), written into the realm's tables when they
	 * lack it: the roles "administrators" and "everyone", and the user "admin" in both, with the
	 * password "admin" and the password rules a new user of the file realms gets (blank allowed,
	 * minimum 6, never expires). Runs before the security cache reads the tables.
	 */
	private static void initBuiltinUsers(JRDataService dataService)
	{
		// Each built-in role is added separately if it is missing. If the admin user already
		// exists, the method returns early and does not check that user's role links.
		jet.server.db.security2.RoleTable roles = dataService.getRoleTable();
		jet.server.db.security2.UserProfileTable profiles = dataService.getUserProfileTable();
		String[] builtinRoles = {"administrators", "everyone"};
		for (int i = 0; i < builtinRoles.length; i++) {
			if (roles.getRole(builtinRoles[i]) == null)
				roles.addRecord(builtinRoles[i], true, "", 0);
		}
		if (dataService.getUserTable().getUserRecordbyUN("admin") != null)
			return;
		java.util.Date now = new java.util.Date();
		dataService.getUserTable().addRecord("admin", "", "", "", now, "admin", true, true, 6, now, true, 30,
				false, false, false, false, false, false, 0, 0);
		for (int i = 0; i < builtinRoles.length; i++) {
			if (profiles.getRecord("admin", builtinRoles[i]) == null)
				profiles.addRecord("admin", builtinRoles[i]);
		}
	}

	/**
	 * initTree loads any stored tree. If there is still no root, this is a first start: it builds
	 * the default tree, loads the default ACLs, imports resources and applies the hidden-report
	 * list. If a root exists, only cleanupUserFolder runs. Any exception is logged rather than
	 * thrown, and the manager is stored in htResourceManager either way.
	 */
	private static void initResourceManager(String realm, ResourceTreeManagerImpl resourceManager ) {
		try {

			resourceManager.initTree();
			if( resourceManager.getRoot() == null ) {
				resourceManager.loadDefaultTree();
				if(securityConfiguration.useBuiltinAPI())
				{
					// load default permissions
					SecurityDBEnv.loadDefaultAcl(realm);
				}
				
				// When present, props maps repository folder paths to disk directories, and its
				// "/" entry is the source for the root. Without props, the server resource root is
				// imported into the root if it is set.
				ExProperties props = ResourceToolkit.getResources(realm);
				if( props == null ){
					if( ServerEnv.getResourceRoot()!=null )
					  ResourceToolkit.importResourcesWithConvert(new File(ServerEnv.getResourceRoot()),resourceManager.getRoot(),
					  		                                     true,true,resourceManager,"JReport_System_User");
				}else {
					ResourceToolkit.importResourcesWithConvert(new File(props.getProperty("/")),resourceManager.getRoot(),true,true,resourceManager,"JReport_System_User");
					
					String subPath = null;
					String absPath = null;
					Folder subFolder = null;
					Node node = null;
					// The "/" key also passes through this loop, but it yields no tokens, so
					// subFolder stays at the root and the check below skips a second root import.
					// For the key "a/b", folder a is created or reused under the root, then b
					// under a, and absPath is imported into b.
					for( Enumeration e = props.keys(); e.hasMoreElements(); ) {
						subPath = (String)e.nextElement();
						absPath = props.getProperty(subPath);
						StringTokenizer st = new StringTokenizer(subPath,"/");
						String nodeName = null;
						subFolder = resourceManager.getRoot();
						while( st.hasMoreTokens() ) {
							nodeName = st.nextToken();
							Hashtable nodeProps = new Hashtable();
							nodeProps.put("jrs.node_name",nodeName );
							nodeProps.put("jrs.ignore_permissions","true" );
							try {
								// Each path segment becomes the parent for the next one, so nested
								// keys create the whole chain of folders.
								subFolder = resourceManager.addSubFolder(subFolder,nodeProps,"JReport_System_User");
							}catch( NodeExistsException nee ) {
								// reuse an existing folder; any other node type stops the walk
								node = subFolder.getChild(nodeName);
								// A child of type 1 is cast to Folder here and the walk continues
								// inside it.
								if( node.getNodeType() == 1 ) {
									subFolder = (Folder)node;
								}else {
									subFolder = null;
									break;
								}
							}
						}

						// A null subFolder means a segment matched a node that is not a folder, so
						// that entry is skipped.
						if( subFolder != null && subFolder != resourceManager.getRoot() )
						   ResourceToolkit.importResourcesWithConvert(new File(absPath),subFolder,true,true,resourceManager,"JReport_System_User");
					}
				}
				
				// hiddenReports.lst, in the report home's bin directory, lists one repository path
				// per line. Only nodes of type 2 whose resource type is 2 are given the permission
				// set below. A path that is not found is logged and skipped.
				String hiddenReportPath = ServerEnv.getReportHome() + "bin" + File.separator  + "hiddenReports.lst";
				File hiddenReport = new File(hiddenReportPath);
				if(hiddenReport.exists() && !hiddenReport.isDirectory()) {
					BufferedReader fileReader = new BufferedReader(new FileReader(hiddenReport));
					String path = null;
					// Only slot 1 of the three-slot permission array is filled, with a single
					// entry for the role "everyone"; slots 0 and 2 stay null.
					Hashtable[] perms = new Hashtable[3];
					Hashtable perms1 = new Hashtable();
					perms1.put("everyone", "0100000");
					perms[1] = perms1;
					while( (path = fileReader.readLine()) != null) {
						try
						{
							Node resource = resourceManager.getNodeByPath(path);
							if( resource != null && resource.getNodeType() == 2 && ((Resource)resource).getResourceType() == 2) {
								resourceManager.setPermissions(path, -1,perms,"JReport_System_User");
							}
						}catch(UnknownResource ur ) {
							ServiceLogger.logError(ur,3);
						}
					}
					fileReader.close();
				}
					
			}else {
		   	   // An existing tree gets no imports and no default ACLs; only the user folder
		   	   // cleanup runs.
		   	   resourceManager.cleanupUserFolder();
			}

		}catch(Exception e) {
			ServiceLogger.logError(e);
		}

		htResourceManager.put(realm,resourceManager);
	}
	
	private static void removeResourceManager(String theRealm)
	{
		htResourceManager.remove(theRealm);
	}
	
	/**
	 * Calls quit on every manager before dropping the table, so tree resources are released and
	 * not just forgotten.
	 */
	private static void clearResourceManagers()
	{
		for(Enumeration elements = htResourceManager.elements(); elements.hasMoreElements();)
		{
			ResourceTreeManagerImpl manager = (ResourceTreeManagerImpl)elements.nextElement();
			manager.quit();
		}
		htResourceManager.clear();
		htResourceManager = new Hashtable();
	}
	
	/**
	 * Returns null for a realm that initRealm has not processed, or one already removed.
	 */
	public static ResourceTreeManagerImpl getResourceManager(String theRealm)
	{
		return (ResourceTreeManagerImpl)htResourceManager.get(theRealm);
	}
	
	
	private static void putSecurityService(String theRealm, SecurityService service)
	{
		htSecurityService.put(theRealm, service);
	}
	
	private static void removeSecurityService(String theRealm)
	{
		htSecurityService.remove(theRealm);
	}
	
	private static void clearSecurityServices()
	{
		htSecurityService.clear();
		htSecurityService = new Hashtable();
	}
	
	
	public static SecurityService getSecurityService(String theRealm)
	{
		return (SecurityService)htSecurityService.get(theRealm);
	}
	
	private static void putSecurityCache(String theRealm, ExCachedSecurityDataImpl cache)
	{
		htSecurityCache.put(theRealm, cache);
	}
	public static ExCachedSecurityDataImpl getSecurityCache(String theRealm)
	{
		return (ExCachedSecurityDataImpl)htSecurityCache.get(theRealm);
	}
	
	private static void removeSecurityCache(String theRealm)
	{
		htSecurityCache.remove(theRealm);
	}
	
	private static void clearSecurityCaches()
	{
		htSecurityCache.clear();
		htSecurityCache = new Hashtable();
	}
	
	
	private static void putSecurityProvider(String theRealm, SecurityProvider provider)
	{
		htSecurityProvider.put(theRealm, provider);
	}
	
	private static void removeSecurityProvider(String theRealm)
	{
		htSecurityProvider.remove(theRealm);
	}
	
	private static void clearSecurityProviders()
	{
		htSecurityProvider.clear();
		htSecurityProvider = new Hashtable();
	}
	
	
	public static SecurityProvider getSecurityProvider(String theRealm)
	{
		return (SecurityProvider)htSecurityProvider.get(theRealm);
	}
	
	private static void putSecurityWebAdaptor(String theRealm, SecurityWebAdaptor webAdaptor)
	{
		htSecurityWebAdaptor.put(theRealm, webAdaptor);
	}
	
	private static void removeSecurityWebAdaptor(String theRealm)
	{
		htSecurityWebAdaptor.remove(theRealm);
	}
	
	private static void clearSecurityWebAdaptors()
	{
		htSecurityWebAdaptor.clear();
		htSecurityWebAdaptor = new Hashtable();
	}
	
	
	public static SecurityWebAdaptor getSecurityWebAdaptor(String theRealm)
	{
		return (SecurityWebAdaptor)htSecurityWebAdaptor.get(theRealm);
	}
	
	private static void putVersionService(String theRealm, JRVersionService service)
	{
		htVersionService.put(theRealm, service);
	}
	
	private static void removeVersionService(String theRealm)
	{
		htVersionService.remove(theRealm);
	}
	
	private static void clearVersionServices()
	{
		htVersionService.clear();
		htVersionService = new Hashtable();
	}
	
	
	public static JRVersionService getVersionService(String theRealm)
	{
		return (JRVersionService)htVersionService.get(theRealm);
	}
	
	private static void putDataService(String theRealm, JRDataService service)
	{
		htDataService.put(theRealm, service);
	}
	
	/**
	 * Removes the realm's data service and calls destroy on it, whereas clearDataServices calls
	 * quit on each one.
	 */
	private static void destroyDataService(String theRealm)
	{
		JRDataService dataService = (JRDataService)htDataService.remove(theRealm);
		dataService.destroy();
	}

	private static void clearDataServices()
	{
		for(Enumeration elements = htDataService.elements();elements.hasMoreElements();)
		{
			JRDataService dataService = (JRDataService)elements.nextElement();
			dataService.quit();
		}
		htDataService.clear();
		htDataService = new Hashtable();
	}
	
	/**
	 * Replaces any existing entry for the realm without destroying or quitting it.
	 */
	public static void setDataService(String theRealm, JRDataService service)
	{
		htDataService.put(theRealm, service);
	}
	
	public static JRDataService getDataService(String theRealm)
	{
		return (JRDataService)htDataService.get(theRealm);
	}

	/**
	 * When a custom user authenticator is installed, its realm names are copied into a list and
	 * returned. Otherwise the names come from the Realm registry.
	 */
	public static Iterator getRealmNames() {
		if(AuthenticationProviderCompImpl.getUserAuthenticator() != null)
		{
			Enumeration names = AuthenticationProviderCompImpl.getUserAuthenticator().getRealmNames();
			ArrayList nameList = new ArrayList();
			while(names.hasMoreElements())
			{
				nameList.add(names.nextElement());
			}
			return nameList.iterator();
		}
		return Realm.getRealmNames();
	}
	
	/**
	 * Writes realmsPath/<realm>/realm.properties and creates the directory first if needed.
	 * realmsPath is joined to the name directly, so it must end with a separator.
	 */
	public static void saveRealmProperties(ExProperties props, String theRealm) throws IOException {
		String realmPath = ServerEnv.realmsPath + theRealm + File.separator;
		File realmDir = new File(realmPath);
		if( !realmDir.exists() )
			realmDir.mkdirs();
		props.save( realmPath + "realm.properties","");
	}

	/**
	 * Same as saveRealmProperties, except that the caller supplies the base directory in value,
	 * which must also end with a separator.
	 */
	public static void saveOldRealmProperties(ExProperties props,String value, String theRealm) throws IOException {
		String realmPath = value + theRealm + File.separator;
		File realmDir = new File(realmPath);
		if( !realmDir.exists() )
			realmDir.mkdirs();
		props.save( realmPath + "realm.properties","");
	}

	/**
	 * Silently leaves props unchanged when props is null, the realm name is null or empty, or the
	 * file does not exist.
	 */
	public static void loadRealmProperties(ExProperties props, String theRealm) throws IOException {
		if( props == null || theRealm == null || theRealm.length() == 0 )
			return;
		String realmPath = ServerEnv.realmsPath + theRealm + File.separator + "realm.properties";
		File realmFile = new File(realmPath);
		if( !realmFile.exists() )
			return;
		props.load(realmFile);
	}
	
	/**
	 * Returns null for a null or empty realm name, and an empty EncodeExProperties when the realm
	 * has no realm.properties file.
	 */
	public static EncodeExProperties loadRealmProperties(String theRealm) throws IOException {
		if( theRealm == null || theRealm.length() == 0 )
			return null;
		
		EncodeExProperties props = new EncodeExProperties();
		loadRealmProperties(props,theRealm);
		return props;
	}
	
	public static void deleteRealmData(String realm){
		
		// Without this check, an empty name would make the path the realms directory itself, and
		// deleteFile would remove every realm.
		if( realm.equals(""))
			return;
		deleteFile(ServerEnv.realmsPath + realm  + File.separator);
	}
	
	/**
	 * Deletes depth-first, children before their parent, because File.delete fails on a directory
	 * that is not empty. A plain file path skips the listing and is deleted directly. The boolean
	 * results of delete are not checked, so a failure goes unnoticed.
	 */
	public static void deleteFile(String filePath){
		String dirPath = null;
		File dir = new File(filePath);
		if (dir.isDirectory()) {
			if (!filePath.endsWith(File.separator))
				dirPath = filePath + File.separator;
			else
				dirPath = filePath;
			String[] files = dir.list();
			if (files != null && files.length > 0)
				for (int i = 0; i < files.length; i++) {
					File file = new File(dirPath + files[i]);
					if (file.isDirectory())
						deleteFile(file.getPath());// delete subfolder
					else
						file.delete();
				}
		}
		dir.delete(); // delete parent folder
	}
	
	/**
	 * Resets the Realm registry to one shared-password realm named defaultRealm and saves it.
	 * Errors are logged and printed, never thrown.
	 */
	public static void initUserData() 
	{
		try {
			Realm.clearAll();
			SharedPasswordRealm2 realm = new SharedPasswordRealm2(defaultRealm);
			Realm.add(realm);
			realm.save();
		}catch( Exception e ) {
			ServiceLogger.logError(e);
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * Resource managers are quit first and data services last, after the services that were
	 * constructed from them have been dropped.
	 */
	private static void clearAllData()
	{
		// clear resource managers
		clearResourceManagers();
		clearSecurityServices();
		clearSecurityProviders();
		clearSecurityWebAdaptors();
		clearSecurityCaches();
		clearVersionServices();
		clearDataServices();
	}
	
	/**
	 * Drops one realm from every table, then destroys its data service.
	 */
	public static void removeManager(String theRealm)
	{
		removeResourceManager(theRealm);
		removeSecurityService(theRealm);
		removeSecurityProvider(theRealm);
		removeSecurityWebAdaptor(theRealm);
		removeSecurityCache(theRealm);
		removeVersionService(theRealm);
		
		destroyDataService(theRealm);
	}
	
	/**
	 * Reloads every realm's tree. A SQLException in one realm is logged, and the loop continues
	 * with the next realm.
	 */
	public static void reloadAllResourceTree()
	{
		for(Enumeration keys = htResourceManager.keys(); keys.hasMoreElements(); )
		{
			ResourceTreeManagerImpl manager = 
				(ResourceTreeManagerImpl)htResourceManager.get(keys.nextElement());
			try
			{
				manager.reloadTree();
			}
			catch(SQLException se)
			{
				ServiceLogger.logError(se,2);
			}
		}
	}
	
	/**
	 * The report name is lower-cased to form the folder. If folder.properties is missing, defaults
	 * are written into folderProps in place, saved, and returned; otherwise the existing file is
	 * loaded into folderProps.
	 */
	public static ExProperties checkUserFolderProperties( String theRealm, String theReportName ) throws IOException {
		String reportName = theReportName.toLowerCase();
		String folderPath = ServerEnv.realmsPath + theRealm + File.separator + 
		                    reportName + File.separator;
		ExProperties folderProps = new ExProperties();
		
		if( !new File(folderPath + USER_FOLDER_PROP_FILENAME).exists() ) {
			saveUserFolderProperties( getDefaultUserFolderProperties(folderProps,theRealm,reportName), theRealm, reportName );
		}else
			folderProps.load(folderPath + USER_FOLDER_PROP_FILENAME );
		return folderProps;
	}
	
	
	/**
	 * Creates the report folder if needed and fills the given props, or a new one when null. For
	 * realm "defaultRealm" and report "Sales", my becomes realmsPath/defaultRealm/sales/my.
	 */
	public static ExProperties getDefaultUserFolderProperties( ExProperties folderProps, String theRealm, String theReportName ) throws IOException {
		String reportName = theReportName.toLowerCase();
		String folderPath = ServerEnv.realmsPath + theRealm + File.separator + 
		                    reportName + File.separator;
			File folderFile = new File(folderPath);	
			if( !folderFile.exists() )
				folderFile.mkdirs();
			String dftPublic = ServerEnv.getDefaultPublicCatalog();
			String dftMy     = folderPath + "my"; 

			ExProperties props = (folderProps==null) ? new ExProperties() : folderProps;
			props.setProperty(PROP_PUBLIC,dftPublic);
			props.setProperty(PROP_MY,dftMy);

			return props;
	}

	/**
	 * Saves the properties, makes sure the my directory exists, and then copies the public catalog
	 * into it under the same file name, unless a file of that name is already there. Errors in the
	 * catalog step are logged and not thrown.
	 */
	public static void saveUserFolderProperties( ExProperties theProps, String theRealm, String theReportName ) throws IOException {
		String reportName = theReportName.toLowerCase();
		String folderPath = ServerEnv.realmsPath + theRealm + File.separator + 
	                        reportName + File.separator;
 	 	File folderFile = new File(folderPath);	
		if( !folderFile.exists() )
			folderFile.mkdirs();
 	 	
 	 	ExProperties props = theProps;
 	 	// These fallbacks are used only locally, to locate the directories; they are not written
 	 	// into the saved file.
 	 	String dftPublic = props.getProperty(PROP_PUBLIC,ServerEnv.getDefaultPublicCatalog());
 	 	String dftMy     = props.getProperty(PROP_MY,folderPath + "my" ); 
 	 	
		props.save(folderPath + USER_FOLDER_PROP_FILENAME,"User Resource");

		File myDir = new File(dftMy); 
		if( !myDir.exists() )
			myDir.mkdirs();

		try {
			ResourceTreeManagerImpl rtManager = getResourceManager(theRealm);
			// The original report name, not the lower-cased one, is passed here to resolve the
			// public catalog's real path through this realm's tree manager.
			String realPath = rtManager.getRealPath(theReportName,dftPublic);
			if( realPath == null ) {
				ServiceLogger.logError(2630023, new Object[] { dftPublic, USER_FOLDER_PROP_FILENAME, theReportName}, 2 );
			}
			realPath = CSUtil.getStdName(realPath);
			File realFile = new File(realPath);
			String homePath = dftMy + File.separator + realFile.getName();
			if( !new File(homePath).exists() ) {
				(new ConvertCat(realPath, homePath)).convert();
			}
		}catch( Throwable t ) {
			ServiceLogger.logError(t);
		}
	}
	
	/**
	 * Releases the contents of each table but keeps the same Hashtable objects, unlike the clear*
	 * methods, which replace them. Security caches are destroyed, tree managers, version services
	 * and data services have clearMem called, and SecurityDBEnv is cleared between the security
	 * and version steps.
	 */
	public static void clearMem()
	{
		if( htResourceManager != null ) {
			for( Enumeration e = htResourceManager.elements(); e.hasMoreElements(); ) {
				ResourceTreeManagerImpl manager = (ResourceTreeManagerImpl)e.nextElement();
				manager.clearMem();manager = null;
			}
			htResourceManager.clear();
		}
		
		if( htSecurityCache != null ) {
			for( Enumeration e = htSecurityCache.elements(); e.hasMoreElements(); ) {
				ExCachedSecurityDataImpl secData = (ExCachedSecurityDataImpl)e.nextElement();
				secData.destory();secData = null;
			}
			htSecurityCache.clear();
		}
		
		if( htSecurityService != null ) {
			for( Enumeration e = htSecurityService.elements(); e.hasMoreElements(); ) {
				SecurityService secService = (SecurityService)e.nextElement();
				secService = null;
			}
			htSecurityService.clear();
		}
		
		SecurityDBEnv.clearMem();
		
		if( htVersionService != null ) {
			for( Enumeration e = htVersionService.elements(); e.hasMoreElements(); ) {
				JRVersionService veService = (JRVersionService)e.nextElement();
				veService.clearMem();veService = null;
			}
			htVersionService.clear();
		}
		
		if( htDataService != null ) {
			for( Enumeration e = htDataService.elements(); e.hasMoreElements(); ) {
				JRDataService dataService = (JRDataService)e.nextElement();
				dataService.clearMem();dataService = null;
			}
			htDataService.clear();
		}
		
		if( htSecurityProvider != null )
		{
			for ( Enumeration e = htSecurityProvider.elements(); e.hasMoreElements(); ) 
			{
				SecurityProvider secProvider = (SecurityProvider)e.nextElement();
				secProvider = null;
			}
			htSecurityProvider.clear();
		}
		
		securityAdapter = null;
	}
	

	
	/**
	 * Returns the initialized realm names in local mode and null in remote mode. Local mode sets
	 * up the mail list, then the realms, then the security adapter and NLS manager, the last two
	 * registered over RMI only when RMI is started. Both modes end by building the adhoc resource
	 * manager, and a failure there becomes a RuntimeException.
	 */
	public static Vector buildResourceAndSecurity(boolean isLocal, String theHost,
			                                      int thePort, boolean isEnterpriseMode, ExProperties systemProps ) throws Exception
	{
		Vector realmNames = null;
		if( isLocal) {
			// init the resource and security
			getAclsWithResourceTable();	
			realmNames = getActiveRealm(isEnterpriseMode, systemProps);
			
			try {
				securityAdapter = new SecurityAdapterImpl();
				if( RemoteObjectFactory.isStartedRMI() )
					RemoteObjectFactory.register("securityAdapter",securityAdapter);
			}catch( RemoteException re ) {
				ServiceLogger.logError(re);
				throw new JSRuntimeException(re);		
			}
			
			try {
				// Replaces the NLSManagerImpl set at the end of getActiveRealm with a new
				// instance, and wraps that instance for RMI export.
				nlsManager = new NLSManagerImpl();
				JRRemoteNLSManager jrNLSManager = new JRRemoteNLSManager(nlsManager);
				if( RemoteObjectFactory.isStartedRMI() ) {
					RemoteObjectFactory.register( "nlsManager", jrNLSManager );
				}
			}catch( RemoteException rme ) {
				ServiceLogger.logError(rme);
				throw new RuntimeException("can not build NLS system, failed.");
			}
					
		}else {
			initRemote(theHost,thePort);
			
		}
		
		try {
			String realmPath = null;
			if( isLocal ) 
				realmPath = ServerEnv.realmsPath;
			else {
				// A remote server reports its own realms path through its MemberMonitor, so the
				// adhoc manager uses the other server's layout.
				MemberMonitor mm = (MemberMonitor)RemoteObjectFactory.getRemoteObject(theHost,thePort,"MemberMonitor");
				realmPath = mm.getRemoteRealmsPath();			
			}
			
		    // prepare adhoc resource manager
			String realm = ServerEnv.getActiveRealm();
			setAdhocResourceManager(new AdhocResourceManagerImpl(realmPath,realm,theHost,thePort));			
		}catch( Exception e ) {
			ServiceLogger.logError(e);
			throw new RuntimeException("can not build Adhoc resource manager, failed.");
		}
		return realmNames;
	}

	/**
	 * Fetches the security adapter and NLS manager stubs from the given host and port and wraps
	 * them locally. If this server runs RMI, it registers its own wrappers under the same names.
	 * The mail list becomes a remote proxy to that host. Failures are logged and rethrown as
	 * runtime exceptions, which stops startup.
	 */
	private static void initRemote( String theHost, int thePort )
	{
		// connect to the remote security adapter
		try
		{
			securityAdapter = (SecurityAdapter)RemoteObjectFactory.getRemoteObject(theHost, thePort, "securityAdapter");
			setSecurityData(new SecurityDataRemoteImpl(securityAdapter));
			SecurityAdapterRemoteImpl remoteSecurityAdapter = new SecurityAdapterRemoteImpl(securityAdapter);
			if(RemoteObjectFactory.isStartedRMI())
				RemoteObjectFactory.register("securityAdapter", remoteSecurityAdapter);
		}catch(Exception e)
		{
			ServiceLogger.logError(e);
			throw new JSRuntimeException(630062);
		}
		
		try {
			RemoteNLSManager nlsManager = (RemoteNLSManager)RemoteObjectFactory.getRemoteObject(theHost, thePort, "nlsManager" );
			setNLSManager(new JRNLSManager(nlsManager));
		
			if( ServerEnv.isRMIServerEnable() ) {							
				NLSManager manager = getNLSManager();
				// getNLSManager normally returns the JRNLSManager set just above; a new
				// NLSManagerImpl is used only when it is null.
				if( manager == null )
					manager = new NLSManagerImpl();
				JRRemoteNLSManager remoteManager = new JRRemoteNLSManager(manager);
				RemoteObjectFactory.register( "nlsManager", remoteManager );
			}
		}catch( Exception e ) {
			ServiceLogger.logError(e);
			throw new RuntimeException("can not build NLS system, failed.");
		}
		mailList = new JRRemoteMailList(theHost,thePort);
		
	}
	
	
	/**
	 * The mail list is chosen in this order: the factory class named by
	 * com.mirevo.mailListFactory, then the class named by com.mirevo.mailList (falling back to
	 * UserMailListImpl if that fails), then the UserMailList entry in bin/classes.properties with
	 * UserMailListImpl as its default.
	 */
	private static void getAclsWithResourceTable() {
		// Appends a separator when missing, so that "bin" can be joined directly to the path.
		String homePath = ReportEnv.homePath;
		if( !homePath.endsWith(File.separator) )
			homePath = homePath + File.separator;
		// initial the mailList & mailListFactory
		UserMailListFactory mailListFactory = null;
		UserMailList mailList = null;

		if( System.getProperty("com.mirevo.mailListFactory") != null ) {
			try {
				mailListFactory = (UserMailListFactory)Class.forName(System.getProperty("com.mirevo.mailListFactory")).newInstance();
				setMailListFactory(mailListFactory);
			}catch (Throwable t) {
				ServiceLogger.logError(t);
			}
		}

		// The factory is asked for an instance with a null argument. If it throws or returns null,
		// the class-name paths below are tried instead.
		try {
			if( mailListFactory != null )
				mailList = mailListFactory.getInstance(null);
		}catch( Throwable t ) {
			ServiceLogger.logError(t,3);
		}

		if( mailList != null ) {
			setMailList(mailList);
		}else {
			if( System.getProperty("com.mirevo.mailList") != null ) {
				try {
					setMailList( (UserMailList)Class.forName(System.getProperty("com.mirevo.mailList")).newInstance() );
				}catch( Throwable t ) {
					setMailList( new UserMailListImpl() );
					ServiceLogger.logError(t);
				}
			}else {
				String clsSource = homePath + "bin" + File.separator + "classes.properties";
				try {
					ExProperties clsProps = new ExProperties();
					clsProps.put("class.UserMailList","jet.server.userman.UserMailListImpl");
					Classes.loadData(clsSource,clsProps);
					setMailList((UserMailList)Classes.newInstance("UserMailList"));

					String output = "";
					output += "class.UserMailList = " + Classes.getClass("UserMailList");
					ServiceLogger.logDebug(4630024, output, 4 );
				}catch( Exception e ) {
					ServiceLogger.logError(e);
					throw new JSRuntimeException(630093, new Object[] {e.getMessage()}, null);
				}
			}
		}

		// A failure to register the mail list over RMI is logged and does not stop startup.
		try {
			if( RemoteObjectFactory.isStartedRMI() ) {
				RemoteObjectFactory.register( "UserMailList", new JRRemoteMailListBase( getMailList() ) );
			}
		}catch( RemoteException re ) {
			ServiceLogger.logError(re,3);
		}
	}

	/**
	 * In enterprise mode, realms are first loaded from disk; otherwise all existing tables are
	 * cleared once the names are known. With no realms, the default realm is created. After the
	 * security configuration loads, every name is validated (an invalid one aborts startup) and
	 * initialized. The active realm is then resolved, and its security data is installed.
	 */
	private static Vector getActiveRealm(boolean isEnterpriseMode, ExProperties systemProps ) throws Exception {
		if(isEnterpriseMode)
		{
			loadRealmsFromDisk();
		}
		LDAPData.setPath(ServerEnv.propertiesPath);
		setLdapManager(new LDAPManagerImpl());
		Iterator realmNameIter = UserDataToolkit.getRealmNames();
		if( !realmNameIter.hasNext() ) {
			ServiceLogger.logDebug(4630025, 4);			
			UserDataToolkit.initUserData();
			ServiceLogger.logDebug(4630026, 4);	
			realmNameIter = UserDataToolkit.getRealmNames();
		}
		// Runs after the realm names are read but before any initRealm call, so every realm is
		// rebuilt from scratch.
		if( !isEnterpriseMode ) {
			UserDataToolkit.clearAllData();
		}

		String home = ServerEnv.getReportHome();
		String configFile;
		if (home.endsWith(File.separator))
			configFile = home + "bin";
		else
			configFile = home + File.separator + "bin";

		SecurityDBEnv.init();
		securityConfiguration = new SecurityConfigurationImpl(configFile);
		// With the built-in API the realm names are read again after SecurityDBEnv.init; otherwise
		// SecurityDBEnv is marked as not using it.
		if(securityConfiguration.useBuiltinAPI())
		{
			ServiceLogger.logDebug(6630027,6);
			realmNameIter = UserDataToolkit.getRealmNames();
		}else
			SecurityDBEnv.isBuiltinAPI = false;

		Vector realmNames = new Vector();
		Iterator realmIter = realmNameIter;
		while (realmIter.hasNext()) {
			String realmName = (String) realmIter.next();
			if (!isValidName(realmName)) {
				JSRuntimeException e = new JSRuntimeException(630094, new Object[] { realmName }, null);
				ServiceLogger.logError(e);
				throw e;
			}
			// With a custom authenticator, each name is also registered and saved as a
			// SharedPasswordRealm2, so the Realm registry mirrors the authenticator's list.
			if (AuthenticationProviderCompImpl.getUserAuthenticator() != null) {
				SharedPasswordRealm2 realm = new SharedPasswordRealm2(
						realmName);
				Realm.add(realm);
				realm.save();
			}
			ServiceLogger.logDebug(6630028, realmName, 6);
			UserDataToolkit.initRealm(realmName);
			ServiceLogger.logDebug(6630029, realmName, 6);
			realmNames.addElement(realmName);
		}

		if( systemProps != null ) {
			String activeRealm = systemProps.getProperty("server.realm.active");
			if( activeRealm != null ){
				// An unknown or missing active realm falls back to the first initialized realm.
				// For example, realms [a, b] with the property set to "c" yield "a", which is
				// written back into systemProps.
				if( !realmNames.contains(activeRealm) ) {
					activeRealm = (String)realmNames.elementAt(0);
					ServiceLogger.logError(3670001,new Object[] {activeRealm,realmNames.elementAt(0)},3);
				}
			}else {
				activeRealm =(String)realmNames.elementAt(0);
				ServiceLogger.logError(3670002,realmNames.elementAt(0),3);
			}
			ServiceLogger.logDebug(4670003, activeRealm, 4);
			systemProps.setProperty( "server.realm.active", activeRealm);
		}
		// getSecurityService returns null for a realm that was not initialized above, so
		// ServerEnv's active realm must be one of realmNames.
		setSecurityData( getSecurityService(ServerEnv.getActiveRealm()).getSecurityData());
		ServiceLogger.logDebug(4630030, realmNames, 4);

		setNLSManager(new NLSManagerImpl());
		if (realmNames.size() == 0) {
			ServiceLogger.logError("No realm found!");
			throw new JSRuntimeException(630095);
		}
		ServiceLogger.logDebug(4630031, ServerEnv.getActiveRealm(), 4);
		return realmNames;
	}
	
	/**
	 * Each subdirectory of the realms path becomes a realm loaded from its realm.properties file,
	 * and plain files are ignored. Because the try wraps the whole loop, the first failure is
	 * logged and the remaining directories are not loaded.
	 */
	private static void loadRealmsFromDisk()
	{
		Realm.clearAll();
		String realmsHome = ServerEnv.realmsPath;
		File realmsPath = new File(realmsHome);
		String[] realmsName = realmsPath.list();
		
		if(realmsName != null && realmsName.length > 0)
			try
			{
				for(int i = 0; i < realmsName.length; i++)
					if(new File(realmsHome + realmsName[i]).isDirectory())
					{
						SharedPasswordRealm2 realm = new SharedPasswordRealm2(realmsName[i]);
						Realm.add(realm);
						realm.load(realmsHome + realmsName[i] + File.separator + "realm.properties");
					}

			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
	}
	

}
