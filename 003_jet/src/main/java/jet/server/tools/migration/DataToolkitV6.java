/*
 * Builds and keeps, per realm name, the data, version, security and resource-tree services that a
 * migration run writes through. The constructor points the shared server environment at the given
 * properties path. It then sets up one security providers manager from the report home's bin
 * folder. addAllManager creates a workspace and the four services for one realm, prepares that
 * realm's resource tree and files each service in a public table keyed by the realm name. The
 * getters look services up by realm, and the remove methods drop them; removeAllDataService also
 * quits each data service first. Construct the toolkit before calling addAllManager, which relies
 * on the static providers manager it sets.
 */
package jet.server.tools.migration;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.server.ServerEnv;
import jet.server.api.exception.NodeExistsException;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.SecurityServiceImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.config.SecurityProvidersManagerImpl;
import jet.server.jrc.security.config.intf.SecurityProvidersManager;
import jet.server.jrc.security.config.xml.SecurityConfigurationImpl;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class DataToolkitV6   {
	/**
	 * Root folder handed to every version service this toolkit builds.
	 */
	private String versionPath = null;
	private String dataServiceName = null;
	/**
	 * Each of the four tables maps a realm name to that realm's service; adding again for the same
	 * realm replaces the earlier entry.
	 */
	public Hashtable htResourceManager = new Hashtable();
	public Hashtable htSecurityService = new Hashtable();
	public Hashtable htVersionService = new Hashtable();
	public Hashtable htDataService = new Hashtable();
	/**
	 * Static, so a newly constructed toolkit replaces the manager for every instance;
	 * addAllManager passes it to each cached security data object it creates.
	 */
	private static SecurityProvidersManager securityProvidersManager;

	public DataToolkitV6(String dataServiceName, String serverPath, String versionPath) 
	throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		this.versionPath = versionPath;
		this.dataServiceName = dataServiceName;
		// The properties path is set before the empty server properties are initialised, and the
		// report home is read only after both steps.
		ServerEnv.propertiesPath = serverPath;
		ServerEnv.initEmptyServerProps();
		
		String reportHome = ServerEnv.getReportHome();
		String binPath = reportHome + File.separator+ "bin";
		SecurityConfigurationImpl securityProvidersConfig = new SecurityConfigurationImpl(binPath, true);
		securityProvidersManager = new SecurityProvidersManagerImpl(securityProvidersConfig);
	}

	public void addAllManager(String defaultRealmName, Properties resourceProperties) throws Exception {
		Properties props = new Properties();
		props.put("active.workspace", defaultRealmName);
		props.put("datasource.systables", "file:///" + ServerEnv.getReportHome() + File.separator + "bin" + File.separator + "dbconfig.xml");
		// Any Throwable from creating the workspace is printed and the method carries on, so the
		// services below are still built and registered.
		try {
			WorkspaceManager.createInstance(props);
		} catch(Throwable throwable) {
			throwable.printStackTrace();
		}
		SecurityDBEnv.addOriginalDBGetter(defaultRealmName);
		JRDataService dataService = new JRDataService(defaultRealmName);
		UserDataToolkit.setDataService(defaultRealmName,dataService);
		JRVersionService versionService = new JRVersionService(dataService,versionPath);
		ExCachedSecurityDataImpl cachedSecurityData = new ExCachedSecurityDataImpl(defaultRealmName,securityProvidersManager);
		SecurityServiceImpl securityService = new SecurityServiceImpl(defaultRealmName,cachedSecurityData);

		// The resource manager is assembled from the other three services; addResourceManager runs
		// the resource import before the security, version and data services are registered.
		ResourceTreeManagerImpl resourceManager = new ResourceTreeManagerImpl(dataService,versionService,securityService,defaultRealmName);
		addResourceManager(defaultRealmName, resourceManager, resourceProperties);
		addSecurityService(defaultRealmName, securityService);
		addVersionService(defaultRealmName, versionService);
		addDataService(defaultRealmName,dataService);
	}

	/**
	 * Loads the tree, or the default tree when there is no root. resourceProperties maps
	 * slash-separated tree paths to physical directories. The entry under key "/" is imported
	 * straight into the root, and every other key is imported into a folder chain created on
	 * demand. Any exception is printed, and the manager is registered even so.
	 */
	public void addResourceManager(String realmName, ResourceTreeManagerImpl resourceManager, Properties resourceProperties) {
		try {  
			resourceManager.initTree();
			if (resourceManager.getRoot() == null) 
	        	resourceManager.loadDefaultTree();
			System.out.println("start migrate resources in realm: " + realmName);
    		System.out.print("in migrating");
			if (resourceProperties != null) {
				ResourceToolkit.importResources(
						new java.io.File(resourceProperties.getProperty("/")), 
						resourceManager.getRoot(), 
						true, 
						false, 
						resourceManager, 
						"JReport_System_User");
    			System.out.print(">");		
				Folder currentFolder = null;
				StringTokenizer tokenizer = null;
				String pathName = null;
				
				// A key such as "reports/sales" yields the tokens "reports" then "sales": each
				// token adds a subfolder under the current one or reuses an existing one. The "/"
				// key yields no tokens, so its folder stays the root and is skipped below, since
				// it was already imported.
				for (Enumeration en = resourceProperties.keys(); en.hasMoreElements(); ) {
					pathName = (String) en.nextElement();
					String physicalPathName = resourceProperties.getProperty(pathName);
					tokenizer = new StringTokenizer(pathName, "/");
					
					// walk down the path, creating missing folders
					currentFolder = resourceManager.getRoot();
					while (tokenizer.hasMoreTokens()) {
						String currentName = tokenizer.nextToken();
						Hashtable properties = new Hashtable();
						properties.put("jrs.node_name", currentName);
					
						try {
							currentFolder = resourceManager.addSubFolder(
									currentFolder, 
									properties, 
									"JReport_System_User");					
						} catch(NodeExistsException e) {
							// An existing child of node type 1 is treated as a folder and
							// descended into; any other type abandons this key, and the null
							// folder blocks its import.
							Node currentNode = currentFolder.getChild(currentName);
							if (currentNode.getNodeType() == 1)
								currentFolder = (Folder) currentNode;
							else {
								currentFolder = null;
								break;
							}
						} 
					}

					if (currentFolder != null) { 
						if (currentFolder != resourceManager.getRoot()) {
							ResourceToolkit.importResources(
									new java.io.File(physicalPathName), 
									currentFolder, 
									true, 
									false, 
									resourceManager, 
									"JReport_System_User");
						}
					}
			    			// One ">" per key is printed as a progress mark on the "in migrating"
			    			// line.
			    			System.out.print(">");
				}
			}
    		// The carriage return moves back to the start of the progress line before the
    		// completion message is printed.
    		System.out.print("\r");
			System.out.println("complete resources migration in realm: " + realmName + " successfully!");
		} catch(Exception e) {
			e.printStackTrace();
		}
		htResourceManager.put(realmName,resourceManager);	
	}
	
	public void removeResourceManager(String realmName) {
		htResourceManager.remove(realmName);
	}
	
	/**
	 * The old table is cleared before a fresh one is assigned, so any holder of the old reference
	 * also sees it empty.
	 */
	public void removeAllResourceManager() {
		htResourceManager.clear();
		htResourceManager = new Hashtable();
	}
	
	public ResourceTreeManagerImpl getResourceManager(String realmName) {
		return (ResourceTreeManagerImpl)htResourceManager.get(realmName);
	}
	
	public void addSecurityService(String realmName, SecurityServiceImpl securityService) {
		htSecurityService.put(realmName,securityService);	
	}
	
	public void removeSecurityService(String realmName) {
		htSecurityService.remove(realmName);
	}
	
	public void removeAllSecurityService() {
		htSecurityService.clear();
		htSecurityService = new Hashtable();
	}
	
	public SecurityServiceImpl getSecurityService(String realmName) {
		return (SecurityServiceImpl)htSecurityService.get(realmName);
	}
	
	public void addVersionService(String realmName, JRVersionService versionService) {
		htVersionService.put(realmName,versionService);	
	}
	
	public void removeVersionService(String realmName) {
		htVersionService.remove(realmName);
	}
	
	public void removeAllVersionService() {
		htVersionService.clear();
		htVersionService = new Hashtable();
	}
	
	public JRVersionService getVersionService(String realmName) {
		return (JRVersionService)htVersionService.get(realmName);
	}
	
	public void addDataService(String realmName, JRDataService dataService) {
		htDataService.put(realmName,dataService);	
	}
	
	public void removeDataService(String realmName) {
		htDataService.remove(realmName);
	}
	
	/**
	 * Unlike the other bulk removals, this first calls quit on every registered data service, then
	 * drops them.
	 */
	public void removeAllDataService() {
		for (Enumeration en = htDataService.elements(); en.hasMoreElements();) 
			((JRDataService)en.nextElement()).quit();
		htDataService.clear();
		htDataService = new Hashtable();
	}
	
	public JRDataService getDataService(String realmName) {
		return (JRDataService)htDataService.get(realmName);
	}
	
    /**
     * Deletes depth-first: a directory's files and subdirectories go before the directory itself,
     * so it is empty when its own delete runs. A missing separator is appended so child names join
     * correctly. A null listing skips the children, and every delete result is ignored.
     */
    public void deleteFile(String path) {
    	File f = new File(path);
		if (f.isDirectory()) {
			if (!path.endsWith(File.separator))
				path += File.separator;
			String[] names = f.list();
			if (names != null && names.length > 0) {
				File tf = null;
				for (int i=0; i<names.length; i++) {
					tf = new File(path + names[i]);
					if (tf.isDirectory())         //如果当前文件或目录的属性为：目录
						deleteFile(tf.getPath());							
					else
						tf.delete();
				}
			}
		}
		f.delete();   	
    }
	
	/**
	 * Data services go last, so they are quit after the other three tables have dropped their
	 * entries.
	 */
	public void removeAllManager() {
		removeAllResourceManager();
		removeAllSecurityService();
		removeAllVersionService();
		removeAllDataService();		
	}
	
	/**
	 * Unlike removeAllManager, this leaves the realm's data service registered and does not quit
	 * it.
	 */
	public void removeManager(String realmName) {
		removeResourceManager(realmName);
		removeSecurityService(realmName);
		removeVersionService(realmName);
	}
	

}
