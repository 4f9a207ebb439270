/*
 * Represents one report-server path for a user as an RMI remote object and answers questions about
 * it: its name, its parent, its location on disk, and whether it is a directory, file, catalog,
 * report or shared resource. The constructor normalizes the path once, and every other method
 * reads that normalized form. Paths under /USERFOLDERPATH are resolved against the user's own
 * folder on disk and tested with java.io.File. All other paths are delegated to the
 * RptResourceManager. The disk root of each user folder is cached in a static table shared by all
 * instances.
 */
package jet.server.jrc;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.UnknownPath;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.intf.jrs.RemotePathInfo;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.resource.RptResourceNode;
import jet.server.userman.UserDataToolkit;

public class JRRemotePathInfo extends UnicastRemoteObject implements RemotePathInfo {

	/**
	 * Maps realm, separator and user id to the resolved root of that user's folder, stored without
	 * a trailing separator.
	 */
	private static Hashtable folderCache = new Hashtable();
	
	private String userId = null;
	private String path = null;
	/**
	 * Only affects getName for the root path: a self-contained report at "/" is named "/" instead
	 * of the empty string.
	 */
	private boolean selfContain;
	private boolean userFolder = false;
	/**
	 * The part of the path after the /USERFOLDERPATH prefix, with no leading or trailing slash;
	 * for example "/USERFOLDERPATH/a/b.cls" gives "a/b.cls". It is empty for the folder itself.
	 */
	private String userFolderSub=null;
	///////////////////////
	protected RptResourceManager resManager = null;

	////////////////////////
	
	public JRRemotePathInfo(String userId,String path,RptResourceManager resMan) throws RemoteException
	{
		this(userId,path,resMan,false);
	}
	
	public JRRemotePathInfo(String userId,String path,RptResourceManager resMan,boolean selfContainReport) throws RemoteException{
		// The fixed RMI port setting is parsed to an int, and an export port of 0 lets RMI choose
		// an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.userId = userId;
		this.selfContain = selfContainReport;
		
		// Adds a leading slash and turns null or empty into "/"; for example "reports/a/" ends as
		// "/reports/a" once the trailing slash is removed below.
		if(path != null && path.length() != 0){
			if(path.startsWith("/"))
			{
				this.path = path;
			}else{
				this.path = "/"+path;
			}
		}else{
			this.path = "/";
		}
		//去掉后面的/
		if(this.path.length() > 1 && this.path.endsWith("/"))
		{
			// The root "/" keeps its slash because the length check skips it.
			this.path = this.path.substring(0,this.path.length()-1);
		}
		
		// Setting userFolder switches the other methods from the resource manager to direct
		// file-system checks.
		if( this.path.startsWith("/USERFOLDERPATH") ){
			userFolder=true;
			this.userFolderSub = this.path.substring("/USERFOLDERPATH".length());
			if(userFolderSub.startsWith("/")){
				userFolderSub=userFolderSub.substring(1);
			}
			if(userFolderSub.endsWith("/")){
				userFolderSub=userFolderSub.substring(0,userFolderSub.length()-1);
			}
		}
		
		this.resManager = resMan;
	}

	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#getUserID()
	 */
	public String getUserID(){
		return this.userId;
	}
	
	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#getPath()
	 */
	public String getPath(){
		return this.path;
	}
	
	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#getName()
	 */
	public String getName()
	{
		String s;
    	String ns=this.path;
    	
    	// The root gives an empty name; any other path gives the text after the last slash, so
    	// "/a/b.cls" gives "b.cls".
    	if (ns.length()<=1) s="";
    	else
    		s=ns.substring(ns.lastIndexOf("/")+1);
		
    	if(selfContain&&s=="")
    		s="/";
    	
        return s;
	}

	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#getParentPath()
	 */
	public String getParentPath()
	{
		String s;
    	String ns=this.path;
    	
	    // The root has no parent and returns null. When the last slash is at index 0 the result
	    // keeps "/", so "/a" gives "/" and "/a/b" gives "/a".
	    if (ns.length()<=1) s=null;
	    else{
		    int lastIndexOf = ns.lastIndexOf("/");
		    s=ns.substring(0,lastIndexOf==0?1:lastIndexOf);
		}
	
	    return s;
	}

	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#getRealPath()
	 */
	public String getRealPath() throws RptServerException
	{
		try {
			String realPath = null;
			if(this.userFolder){
				// The cache is static and keyed by realm and userId, so it is shared by all instances.
				// Once it holds more than 1000 entries it is emptied completely rather than
				// trimmed.
				String cacheKey = resManager.getRealm()+File.separator+userId;
				realPath=(String)folderCache.get(cacheKey);
				if(realPath == null){
					if(folderCache.size() > 1000)
						folderCache.clear();
					
					// On a cache miss, folder.properties in the user home is loaded, or created
					// from defaults when absent. Its "my" property, defaulting to the home path
					// plus "my", is the folder root.
					String userhome = getUserHome();
					String configFile = userhome+"folder.properties";
					ExProperties pro = new ExProperties();
					if(!new File(configFile).exists()){
						ExProperties defaults = UserDataToolkit.getDefaultUserFolderProperties(pro,resManager.getRealm(),userId);
						UserDataToolkit.saveUserFolderProperties(defaults,resManager.getRealm(),userId);
					}else{
						pro.load(userhome+"folder.properties");
					}
					realPath = pro.getProperty("my", userhome+"my");
					// Both "/" and the platform separator are trimmed, so appending File.separator
					// below never doubles it.
					if( realPath.endsWith("/") )
						realPath = realPath.substring(0,realPath.length()-1);
					
					if( realPath.endsWith(File.separator) )
						realPath = realPath.substring(0,realPath.length()-1);
					
					folderCache.put(cacheKey,realPath);
				}
				
				if( userFolderSub.length() > 0 ){
					// A ".." segment, split on either kind of slash, raises UnknownPath, which the
					// catch below wraps in RptServerException.
					if(hasParentSegment(userFolderSub))
						throw new UnknownPath(path);
					// A report is placed at its parent's real path plus its own file name. When
					// the parent is a catalog, the catalog's parent is used instead, so
					// "/USERFOLDERPATH/c.cat/r.cls" resolves to the folder root plus "r.cls",
					// beside c.cat.
					if(userFolderSub.endsWith(".cls")){
						JRRemotePathInfo parent  = new JRRemotePathInfo(userId,this.getParentPath(),resManager);
						if(parent.isCatalog()){
							parent = new JRRemotePathInfo(userId,parent.getParentPath(),resManager);
							return parent.getRealPath()+File.separator+(new File(userFolderSub)).getName();
						}else{
							return parent.getRealPath()+File.separator+(new File(userFolderSub)).getName();
						}
					}else{
						return realPath+File.separator+userFolderSub;
					}
				}else{
					return realPath;
				}
			}else{
				// Reports go through getRptRealPath with their parent path and name, and other
				// paths go through getRealPath. The result is replaced by CSUtil.getStdName when
				// that returns non-null.
				if( isReport() ){
					realPath = resManager.getRptRealPath(userId,getParentPath(),getName());
				}else{
					realPath = resManager.getRealPath(userId,path);
				}
				
				String stdName = CSUtil.getStdName(realPath);
				return (stdName==null)?realPath:stdName;
			}
		} catch (Exception ex) {
			// Every failure, including UnknownPath, reaches the caller as RptServerException.
			throw new RptServerException(ex);
		}
	}			

	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#getDescription()
	 */
	public String getDescription(){
		String desc = "";
		try{
			//检测没有映射的资源
			StringBuffer realPath = new StringBuffer();
			RptResourceNode r = resManager.getResourceNode(userId,path,realPath);
			// The description is returned only when a node is found and the buffer stays empty;
			// errors are logged and give "".
			if(r != null && realPath.length() == 0)
				desc = r.getDescription();
		}catch(Exception ex){
			  ServiceLogger.logError(ex);
		}
		return desc;
	}
	
	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#isResourceNode()
	 */
	public boolean isResourceNode()
	{
		// User-folder paths never count as resource nodes.
		if(this.userFolder)
			return false;
		
		boolean re = false;
		try{
			//检测没有映射的资源
			StringBuffer realPath = new StringBuffer();
			
			RptResourceNode r = resManager.getResourceNode(userId,path,realPath);
			if(r != null && realPath.length() == 0)
				re = true;

		}catch(Exception ex){
			  ServiceLogger.logError(ex);
		}
		return re;
	}

	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#isShared()
	 */
	public boolean isShared()
	{
		boolean re = false;
		try{
			StringBuffer realPath = new StringBuffer();
			
			RptResourceNode r = resManager.getResourceNode(userId,path,realPath);
			// Unlike isResourceNode, any node found counts here, whether or not the buffer was
			// filled.
			if(r != null)
				re = r.isMapSharedDisk();
		}catch(Exception ex){
			  ServiceLogger.logError(ex);
		}
		return re;
	}
	
	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#isDir()
	 */
	public boolean isDir()
	{
		try {
			if(this.userFolder){
				String filePath = this.getRealPath();
				File f = new File(filePath);
				return f.isDirectory();
			}
			// A last character of '1' in the path info marks a directory. A one-character info
			// that is not a directory raises UnknownPath, which is logged and yields false.
			String pathInfo = resManager.getPathInfo(userId,path);
			int len=pathInfo.length();
			boolean result=pathInfo.charAt(len-1)=='1';
			if(len==1&&!result) 
				throw new UnknownPath(path);
			return result;
		} catch (Exception e) {
		      ServiceLogger.logError(e);
		}
		return false;
	}
	
	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#isFile()
	 */
	public boolean isFile()
	{
		
		try {
			if(this.userFolder){
				String filePath = this.getRealPath();
				File f = new File(filePath);
				return f.isFile();
			}
			String refer = resManager.getReferInfo(userId,path);
			// Refer info that starts with "2" marks a file.
			return refer.startsWith("2");
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#isCatalog()
	 */
	public boolean isCatalog()
	{
		try {
			if(this.userFolder){
				// In a user folder, catalogs are recognized only by the .cat or .cat.xml suffix.
				return path.endsWith(".cat") || path.endsWith(".cat.xml");
			}
			String pathInfo = resManager.getPathInfo(userId,path);
			// The path info without its trailing flag character is the content type.
			String contenttype=pathInfo.substring(0,pathInfo.length()-1);
			return contenttype.equals("application/x-jrcatalog");
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#isSelfContainReport()
	 */
	public boolean isSelfContainReport()
	{		
		return this.selfContain;
	}
	
	/*
	 * (non-Jdoc)
	 * @see jet.server.intf.jrs.RemotePathInfo#isReport()
	 */
	public boolean isReport()
	{
		try{
			if(this.userFolder){
				return path.endsWith(".cls") || path.endsWith(".clx") || path.endsWith(".cls.xml");
			}
			
			// The resource manager's report check is tried first, and the content type is the
			// fallback.
			if(resManager.isReport(userId,path))
				return true;
			
			String pathInfo = resManager.getPathInfo(userId,path);
			String contenttype=pathInfo.substring(0,pathInfo.length()-1);
			return contenttype.equals("application/x-jrreport");
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	public String toString()
	{
		try{
			// This calls getRealPath, which can throw; on any failure only the user id and path
			// are shown.
			return super.toString()+
				  "[getPath="+this.getPath()+
				  " getParentPath="+this.getParentPath()+
				  " getRealPath()="+this.getRealPath()+
				  " isResourceNode()="+this.isResourceNode()+
				  " isDir()="+this.isDir()+
				  " isCatalog()="+this.isCatalog()+
				  " isReport()="+this.isReport()+"]";
		}catch(Exception ex){
			ServiceLogger.logError(ex);
			return super.toString()+"[" + userId + ":" +path+"]";
		}
	}
	
    private static boolean hasParentSegment(String sub)
    {
    	// Splitting on both "/" and "\" catches ".." written with either separator.
    	String[] parts = sub.split("[/\\\\]");
    	for(int i = 0; i < parts.length; i++){
    		if(parts[i].equals(".."))
    			return true;
    	}
    	return false;
    }

    public String getUserHome()
    {
    	// The result ends with a separator so that file names such as folder.properties can be
    	// appended directly; the user id is lowercased.
    	return ServerEnv.realmsPath+resManager.getRealm()+File.separator+userId.toLowerCase()+File.separator;
    }
    
	public String[] getFileInfo()
		throws RptServerException
	{
		// getRealPath runs first, so its RptServerException reaches the caller.
		String realPath=getRealPath();
		// Holds the size in bytes and the last-modified date formatted by CSUtil.getWinDate. Both
		// stay "" unless the path is a catalog or report whose file exists.
		String[] fileInfo = new String[]{"",""};
		if( realPath!=null && realPath.length()>0 && (isCatalog()||isReport()) ){
			File f=new File( realPath );
			if( f.exists() ) {
				fileInfo[0]=String.valueOf( f.length() );
				fileInfo[1]=CSUtil.getWinDate( new Date(f.lastModified()) );
			}
		}
		return fileInfo;
	}    
}
