/*
 * Exposes the report server's resource repository to web-service clients by turning each call into
 * ResourceManager or HttpRptServer calls on the server object obtained from HttpUtil. The listing
 * methods convert PathInfo results into ResourceNodeBean objects stamped with the caller's user
 * id. The report-related calls share getLinkedCatalogPath to find the catalog a report belongs to,
 * and add to filter reports by their portlet-preferred flag. Failures are logged through
 * ServiceLogger and come back to the client as an empty or partial list, null, false or an error
 * string, never as an exception.
 */
package jet.ws.xfire.server.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.resource.PathInfoImpl;
import jet.server.log.ServiceLogger;
import jet.ws.bean.ResourceNodeBean;
import jet.ws.xfire.server.service.JReportServerWs;

/**
* This class is the implemental class of the interface JReportServerWs
* It will export the methods to the clients
*/
public class JReportServerWsImpl implements JReportServerWs
{
	/**
	 * Gets the linked catalog path of a report or a folder.<br>
	 * Note that if the node does not have a linked catalog, then the parent catalog path is returned.
	 * @param userId Indicates who is operating this function
	 * @param path the path of the report or folder
	 * @return if the node has a linked catalog returns its path, 
	 * otherwise returns the first catalog path in the parent folder
	 */
	private String getLinkedCatalogPath(String userId, String path) throws RptServerException{
		ResourceManager rman = HttpUtil.getHttpRptServer().getResourceManager();
		// A lookup failure here leaves the method as a RptServerException; each caller catches it
		// and logs it.
		PathInfo info = rman.getPathInfo(userId, path);
		// When the server leaves the parent path unset, it is derived by cutting the path after
		// its last slash, e.g. "/a/b/r.cls" gives "/a/b/". This relies on the returned object
		// being a PathInfoImpl.
		if (info.getParentPath() == null) ((PathInfoImpl)info).setParentPath(info.getPath().substring(0, info.getPath().lastIndexOf("/") + 1));
		
		String catalog = null;
		// An empty linked-catalog string counts as no link, so the method falls back to the parent
		// folder instead of returning "".
		if (info.getLinkedCatalog() != null && info.getLinkedCatalog().length() != 0){
			catalog = info.getLinkedCatalog(); 
		}
		else{
			// Only the folder directly above the node is searched, and the first catalog in the
			// order the resource manager returns is taken.
			Vector catalogs = rman.getCatalogsInPath(userId, info.getParentPath());
			if (catalogs != null && catalogs.size() > 0){
				catalog = ((PathInfo)catalogs.get(0)).getPath();
			}
		}
		// A null result means neither a link nor a catalog in the parent folder was found.
		// copyReport and getParameterPanel check for it; hasReportParam and validateParameter pass
		// it on unchecked.
		return catalog;
	}
	
  /* (non-Javadoc)
   * @see jet.ws.xfire.server.service.JReportServerWs#getFoldersInPath(java.lang.String, java.lang.String)
   */
  public Collection getFoldersInPath(String userId, String path)
  {
  	List pathList = new ArrayList();		
		HttpRptServer server = HttpUtil.getHttpRptServer();
		try{
			// Folders the user cannot see or a missing path raise exceptions that are caught
			// below.
			Vector list = server.getResourceManager().getFoldersInPath(userId, path);
			ResourceNodeBean beanNode;
			PathInfo temp;
			for (int i = 0; i < list.size(); i ++){
				temp = (PathInfo)list.get(i);
				// Entries whose path is exactly this literal are left out of the result. All other
				// folders are copied.
				if("/USERFOLDERPATH".equals(temp.getPath())){
				  continue;
				}
				// Each bean carries the caller's userId, not the user stored on the PathInfo.
				beanNode = new ResourceNodeBean();
				beanNode.setAbsolutePath(temp.getPath());
				beanNode.setParentPath(temp.getParentPath());
				beanNode.setUserID(userId);
				beanNode.setIsFolder(temp.isDir());
				beanNode.setIsReport(temp.isReport());
				pathList.add(beanNode);
			}
		} catch (NoPrivilegeException e1) {
			ServiceLogger.logError(e1);
		} catch (UnknownResource e2) {
			ServiceLogger.logError(e2);
		} catch (Throwable t){
			ServiceLogger.logError(t);
		}
  	return pathList;
  }
  
  /* (non-Javadoc)
   * @see jet.ws.xfire.server.service.JReportServerWs#getReportsInPath(java.lang.String, java.lang.String)
   */
  public Collection getReportsInPath(String userId, String path)
  {
  	List pathList = new ArrayList();

		HttpRptServer server = HttpUtil.getHttpRptServer();
		try{
			Vector list = server.getResourceManager().getReportsInPath(userId, path);
			ResourceNodeBean beanNode;
			PathInfo temp;
			for (int i = 0; i < list.size(); i ++){
				temp = (PathInfo)list.get(i);
				// Only reports that add reports as portlet preferred are returned. Any report that
				// fails the lookup inside add is dropped silently.
				if(!add(temp)) continue;
				beanNode = new ResourceNodeBean();
				beanNode.setAbsolutePath(temp.getPath());
				beanNode.setParentPath(temp.getParentPath());
				beanNode.setUserID(userId);
				beanNode.setIsFolder(temp.isDir());
				beanNode.setIsReport(temp.isReport());
				pathList.add(beanNode);
			}
		} catch (NoPrivilegeException e1) {
			ServiceLogger.logError(e1);
		} catch (UnknownResource e2) {
			ServiceLogger.logError(e2);
		} catch (Throwable t){
			ServiceLogger.logError(t);
		}
  	return pathList;
  }
  
  /**
   * Test if the report is preferred to be shown in portlet, 
   * using its linked catalog (or the parent catalog) to look up the report.
   * @param temp the report node
   * @return true if the report is portlet preferred, false otherwise or on error
   */
  private boolean add(PathInfo temp){
		// The user id comes from the node itself rather than from the web-service caller, so the
		// catalog and report lookups run as that user.
		try {			
			String reportPath = temp.getPath();		
			String userId = temp.getUserID();
			String catalogPath = getLinkedCatalogPath(userId, reportPath);           
			// A missing catalog is passed on as null, and what getReportInfo does with it decides
			// the outcome. Any exception, including a null result, yields false.
			return HttpUtil.getHttpRptServer().getReportInfo(userId, catalogPath, reportPath).isPortletPreferred();
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
			return false;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return false;
		}
   }
 
  
  /**
   * Add resource to the repository
   * @param userId The user who is operating this function
   * @param sourceFile the source resource to be copied into
   * @param targetPath the target path where to be copied into
   * @param properties properties information,such as enableLinkedCatalog, isArchivePolicyEnabled etc
   * @return the new resource's path
   * {@link jet.server.api.ResourceManager#addResource(String, String, boolean, Properties, Hashtable[])} 
   */
  private String addResource(String userId, String sourceFile, String targetPath, Properties properties)
  {
  	// Stays null unless the source is a report or a catalog and the add succeeds, so null means
  	// nothing was added.
  	String resourcePath = null;
		HttpRptServer hrs = HttpUtil.getHttpRptServer();
		try{
			PathInfo pathInfo = hrs.getResourceManager().getPathInfo(userId, sourceFile);
			if (pathInfo.isReport()){
				String filePath = pathInfo.getRealPath();
				// Three null slots are passed to addResource. Nothing is filled in here.
				Hashtable[] inData = new Hashtable[3];
				
				// The caller's Properties object is changed in place: the node name, type and
				// source file are added to whatever the caller supplied.
				properties.put("jrs.node_name", pathInfo.getName());
				// node type 0: report
				properties.put("jrs.node_type", String.valueOf(0));
				properties.put("jrs.deploy_from_file", filePath);

				resourcePath = hrs.getResourceManager().addResource(userId,
															 targetPath,
															 false,
															 properties,
															 inData).getResourcePath();	
			}
			else if (pathInfo.isCatalog()){
				String filePath = pathInfo.getRealPath();
				// Catalogs are added with a fresh Hashtable, so the properties argument has no
				// effect on this branch.
				Hashtable props = new Hashtable();
				Hashtable[] inData = new Hashtable[3];
				
				props.put("jrs.node_name", pathInfo.getName());
				// node type 2: catalog
				props.put("jrs.node_type", String.valueOf(2));
				props.put("jrs.deploy_from_file", filePath);
				
				resourcePath = hrs.getResourceManager().addResource(userId,
															  targetPath,
															  false,
															  props,
															  inData).getResourcePath();
			}
		} catch (RptServerException e){
			ServiceLogger.logError(e);
		} catch(Throwable t){
			ServiceLogger.logError(t);
		}
  	return resourcePath;
  }
  
  
  /* (non-Javadoc)
   * @see jet.ws.xfire.server.service.JReportServerWs#copyReport(java.lang.String, java.lang.String, java.lang.String)
   */
  public void copyReport(String userId, String sourceFile, String targetPath)
  {
		HttpRptServer hrs = HttpUtil.getHttpRptServer();
		try{
			// A node that is not a report is ignored without any log entry.
			PathInfo pathInfo = hrs.getResourceManager().getPathInfo(userId, sourceFile);
			if (pathInfo.isReport()){
				Properties props = new Properties();
				String linkedCatalog = getLinkedCatalogPath(userId, sourceFile);
				// The copy always has linked catalog enabled. The catalog path is set only when
				// one was resolved, because Properties rejects null values.
				props.put("jrs.enable.linked.catalog", String.valueOf(true));
				if (linkedCatalog != null) props.put("jrs.linked.catalog", linkedCatalog);
				// The new path returned by addResource is not used, and addResource logs its own
				// failures, so the client is never told whether the copy worked.
				addResource(userId, sourceFile, targetPath, props);
			}
		} catch (RptServerException e){
			ServiceLogger.logError(e);
		}
  }

  /* (non-Javadoc)
   * @see jet.ws.xfire.server.service.JReportServerWs#setNodeProperties(java.lang.String, java.lang.String, java.util.Hashtable)
   */
  public void setNodeProperties(String userId, String nodePath, Hashtable properties)
  {
		HttpRptServer hrs = HttpUtil.getHttpRptServer();
		
		try {
			// The fourth argument is passed as null. All three checked failures are logged only,
			// so the call returns normally either way.
			hrs.getResourceManager().setNodeProperties(userId, nodePath, properties, null);
		} catch (NoPrivilegeException e) {
			ServiceLogger.logError(e);
		} catch (NodeExistsException e) {
			ServiceLogger.logError(e);
		} catch (UnknownResource e) {
			ServiceLogger.logError(e);
		}
  }

  /* (non-Javadoc)
   * @see jet.ws.xfire.server.service.JReportServerWs#renameNode(java.lang.String, java.lang.String, java.lang.String)
   */
  public void renameNode(String userId, String nodePath, String newName)
  {
		HttpRptServer hrs = HttpUtil.getHttpRptServer();
		
		try {
			PathInfo pathInfo = hrs.getResourceManager().getPathInfo(userId, nodePath);
			// The full set of node settings is rebuilt from the current PathInfo so the new name
			// is sent with the node's current description, linked-catalog, inheritance, archive
			// and profile values.
			Properties nodePropertis = new Properties();
			nodePropertis.put("jrs.node_name", newName);
			nodePropertis.put("jrs.node_desc", pathInfo.getDescription());
			nodePropertis.put("jrs.enable.linked.catalog", String.valueOf(pathInfo.isEnableLinkedCatalog()));
			nodePropertis.put("jrs.is.use.inherited", String.valueOf(pathInfo.isUseInherited()));
			
			String linkedCatalog = pathInfo.getLinkedCatalog();
			// Properties is a Hashtable and throws NullPointerException on null values, hence the
			// guards on linked catalog and profile.
			if (linkedCatalog != null) nodePropertis.put("jrs.linked.catalog", linkedCatalog);
			nodePropertis.put("jrs.enable_archive_policy", String.valueOf(pathInfo.isEnableArchivePolicy()));
			nodePropertis.put("jrs.archive_new_version", String.valueOf(pathInfo.isArchiveNewVersion()));
			// Numbers and booleans are stored as their String.valueOf text, e.g. a maximum of 5
			// versions becomes "5".
			nodePropertis.put("jrs.maxversion", String.valueOf(pathInfo.getMaxVersionAmount()));
			String profile = pathInfo.getProfileName();
			if (profile != null) nodePropertis.put("jrs.profile", profile);
			
			hrs.getResourceManager().setNodeProperties(userId, nodePath, nodePropertis, null);
		} catch (RptServerException e){
			ServiceLogger.logError(e);
		} catch (NoPrivilegeException e) {
			ServiceLogger.logError(e);
		} catch (NodeExistsException e) {
			ServiceLogger.logError(e);
		} catch (UnknownResource e) {
			ServiceLogger.logError(e);
		}
  }

  /* (non-Javadoc)
   * @see jet.ws.xfire.server.service.JReportServerWs#removeNode(java.lang.String, java.lang.String)
   */
  public void removeNode(String userId, String nodePath)
  {
		HttpRptServer hrs = HttpUtil.getHttpRptServer();
		
		try {
			// Failures are logged and swallowed, so a missing node or missing privilege looks like
			// a successful removal to the client.
			hrs.getResourceManager().removeNode(userId, nodePath);
		} catch (NoPrivilegeException e) {
			ServiceLogger.logError(e);
		} catch (UnknownResource e) {
			ServiceLogger.logError(e);
		}
  }

  /* (non-Javadoc)
   * @see jet.ws.xfire.server.service.JReportServerWs#getParameterPanel(java.lang.String, java.util.Map)
   */
  public DataHandler getParameterPanel(String userId, Map params)
  {   
		Properties props = new Properties();
    
    if(params != null) {
      // Each key and value is cast to String. A non-String entry throws ClassCastException here,
      // before the try block, so it reaches the caller.
      Iterator keys = params.keySet().iterator();
      
      while(keys.hasNext()) {
        String key = (String)keys.next();
        props.setProperty(key, (String)params.get(key));
      }
    }

    try {
      // An explicit jrs.catalog entry wins. Otherwise the catalog is resolved from jrs.report, and
      // left unset if none is found.
      if (props.get("jrs.catalog") == null){
    		final String reportPath = (String)props.get("jrs.report");
        String catalog = getLinkedCatalogPath(userId, reportPath);
        if(catalog != null) props.put("jrs.catalog", catalog); 
      }
      
      // The generated panel bytes are wrapped as UTF-8 plain text so they can be returned as a
      // DataHandler attachment.
      byte[] ret = new ReportParameters().getParameterPanel(userId,props);
      ByteArrayDataSource ds = new ByteArrayDataSource(ret, "text/plain; charset=UTF-8"); 
      DataHandler dataHandler = new DataHandler(ds); 
      return dataHandler;
    } catch(Throwable t) {
			ServiceLogger.logError(t);
    }    
    // Reached only after a logged failure, so null means the panel could not be produced.
    return null;
  }

  /* (non-Javadoc)
   * @see jet.ws.xfire.server.service.JReportServerWs#hasReportParam(java.lang.String, java.util.Map)
   */
  public boolean hasReportParam(String userId, Map reportInfo)
  {
		HttpRptServer hrs = HttpUtil.getHttpRptServer();
  	String catalogPath = (String)reportInfo.get("jrs.catalog");
  	String reportPath = (String)reportInfo.get("jrs.report");
		try {
			// A null or empty jrs.catalog entry falls back to the report's linked or parent
			// catalog.
			if(catalogPath == null || catalogPath.length() == 0) {
       catalogPath = getLinkedCatalogPath(userId, reportPath);
      } 
			// parameter info type 1
			return hrs.getReportInfo(userId, catalogPath, -1, reportPath, -1, null).hasReportParam(1);
		} catch (Exception e) {
			// Any failure, including an unresolved catalog, is logged and reported as "no
			// parameters".
			ServiceLogger.logError(e);
		}
		return false;
  }

  /* (non-Javadoc)
   * @see jet.ws.xfire.server.service.JReportServerWs#validateParameter(java.lang.String, java.util.Map)
   */
  public String validateParameter(String userId, Map param)
  {
  	Properties prop = new Properties();
		// The whole request map is copied, so the jrs.catalog and jrs.report keys travel to
		// getReportInfo and validateParameter along with the parameter values.
		prop.putAll(param);
		HttpRptServer hrs = HttpUtil.getHttpRptServer();
  	String catalogPath = (String)prop.get("jrs.catalog");
  	String reportPath = (String)prop.get("jrs.report");
		try {
			if(catalogPath == null || catalogPath.length() == 0) {
       catalogPath = getLinkedCatalogPath(userId, reportPath);
      } 
			// parameter info type 1
			return hrs.getReportInfo(userId, catalogPath, -1, reportPath, -1, prop).validateParameter(1, prop);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			// Failures come back as text starting with "Error: " followed by the exception
			// message, e.g. "Error: null" when the exception has no message. Callers must tell
			// this apart from the validator's own result.
			return "Error: "+e.getMessage();
		}
  }


  /* (non-Javadoc)
   * @see jet.ws.xfire.server.service.JReportServerWs#isNodeExist(java.lang.String, java.lang.String)
   */
  public boolean isNodeExist(String userId, String nodePath)
  {
		HttpRptServer hrs = HttpUtil.getHttpRptServer();
		// This call takes the path first and the user id second, the reverse of the other
		// ResourceManager calls here.
		boolean isExist = hrs.getResourceManager().isNodeExist(nodePath, userId);
		if (isExist)
		{
			try {
				PathInfo pathInfo = hrs.getResourceManager().getPathInfo(userId, nodePath);
				if(pathInfo.isReport())
				{
					// An existing report counts as present only if add reports it as portlet
					// preferred, so a report that exists but is not preferred returns false.
					// Folders and catalogs rely on the plain existence check.
					isExist = add(pathInfo);
				}
			} catch (RptServerException e) {
				ServiceLogger.logError(e);
				isExist = false;
			}
		}
		return isExist;
  }

  /* (non-Javadoc)
   * @see jet.ws.xfire.server.service.JReportServerWs#getAllUsers()
   */
  public Collection getAllUsers()
  {
  	List list = new ArrayList(); 
  	try {
			HttpRptServer server = HttpUtil.getHttpRptServer();
			
			// The loop has no body: each user name is appended in the update clause until the
			// enumeration is exhausted. The names come from the currently active realm only.
			for (Enumeration e = server.getAdminService().getSecurityAdminService().getAllUserNames(server.getAdminService().getSecurityAdminService().getActiveRealm());
					 e.hasMoreElements();
					 list.add((String)e.nextElement()));
		} catch (NoSuchRealmException e) {
			ServiceLogger.logError(e);
		} catch (BadRealmException e) {
			ServiceLogger.logError(e);
		}
		// On a realm error the list holds whatever names were added before it and is never null.
		return list;
  }
}
