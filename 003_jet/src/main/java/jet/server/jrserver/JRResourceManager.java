/*
 * Gives a server a local view of the admin server's resources: nearly every method forwards to the
 * RemoteResourceManager passed to the constructor, and failures come back as logged fallback
 * values. The path methods do more. They rebase paths under the admin server's history folder onto
 * the local histDir and pull files across through the RemoteFileService. Which answer they give
 * depends on shared state: the admin flag, whether setAdminRemotefs has supplied a file service,
 * ServerEnv's shared temp and history settings, and each node's dynamic and shared flags read
 * through getPathInfo. Several property-setting methods add entries to the caller's Hashtable
 * before forwarding.
 */
package jet.server.jrserver;

import java.io.File;
import java.io.IOException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.RemoteFileService;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.cluster.Member;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.jrc.JRRemoteResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.JRServerEnv;
import jet.server.util.ui.UITree;

/**
 * Local proxy for the admin server's resource manager. Every RMI failure is logged and turned into
 * null, false or -1, except in setPermissions, which throws it on. Connection failures also trigger
 * dealAdminServerCrash, so callers must expect these fallback values.
 */
public class JRResourceManager implements ExResourceManager, JRServerEnv {
	
	/**
	 * Target of every forwarded call and the source of the remote history, home and font folders;
	 * the constructor sets it and nothing here replaces it.
	 */
	private RemoteResourceManager remoteManager = null;
	/**
	 * Stays null until setAdminRemotefs is called. While it is null, the path resolvers that would
	 * need a copy return null, and getHistFile returns the remote path instead.
	 */
	private RemoteFileService remoteFileService = null;
	/**
	 * Local temp folder; getTempDir ignores it when ServerEnv reports a shared temp folder.
	 */
	private String tempDir = null;
	/**
	 * Local history folder. getLocalPath rebases paths from under the remote history folder onto
	 * this prefix, and getRemoteHistFile and getHistFile strip it from their argument.
	 */
	private String histDir = null;
	/**
	 * When true, resolvePath returns the remote path untouched. The getRptRealPath variants do the
	 * same, but only after their shared-folder checks have not already returned.
	 */
	private boolean admin = false;

	
	/**
	 * Takes the local temp and history folders and the remote manager; the file service is
	 * supplied separately through setAdminRemotefs.
	 */
	public JRResourceManager(String tempDir, String histDir, RemoteResourceManager rm) {
		this.tempDir = tempDir;
		this.histDir = histDir;
		this.remoteManager = rm;
	}
	
	public void setAdmin(boolean isAdmin) {
	    this.admin = isAdmin;
	}
	
	public boolean isAdmin() {
	    return this.admin;
	}
	
	/**
	 * Enables file copying in getHistFile, resolvePath, copyStylesAndFonts and the getRptRealPath
	 * variants. Call it before resolving paths that are not on shared storage.
	 */
	public void setAdminRemotefs(RemoteFileService rfs) {
	    this.remoteFileService = rfs;
	}
	
	public String getMIMEType(String path){
		try {
			return remoteManager.getMIMEType(path);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public String[] getExtensions(String mimType){
		try {
			return remoteManager.getExtensions(mimType);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public String getRealm(){
		try {
			return remoteManager.getRealm();
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	/**
	 * Same remote call as getRealmPath.
	 */
	public String getRealmDir(){
		try {
			return remoteManager.getRealmDir();
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public PathInfo getPathInfo(String user, String path) throws RptServerException{
		try {
			return remoteManager.getPathInfo(user, path);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	/**
	 * Gives the same answer as getFoldersInPath, with NoPrivilegeException, UnknownResource and
	 * runtime failures wrapped in RptServerException. An RMI failure still yields null, because
	 * getFoldersInPath already turns it into null.
	 */
	public Vector getSubpaths(String user, String path) throws RptServerException{
		try {
			return this.getFoldersInPath(user, path);
		} catch (Exception e) {
			throw new RptServerException(e);
		}
	}

	
	public Vector getSubpathsAndCatalogs(String user, String path) throws RptServerException{
		try {
			return remoteManager.getSubpathsAndCatalogs(user, path);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public Vector getSubnodes(String user, String path) throws RptServerException{
		try {
			return remoteManager.getSubnodes(user, path);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	/**
	 * Identical to getSubpaths: the folders of the parent path, with failures wrapped in
	 * RptServerException.
	 */
	public Vector getFileSysDirsInPath(String user, String parentPath) throws RptServerException{
		try {
			return this.getFoldersInPath(user, parentPath);
		} catch (Exception e) {
			throw new RptServerException(e);
		}
	}

	
	public Vector getCatalogsInPath(String user, String path) throws RptServerException{
		try {
			return remoteManager.getCatalogsInPath(user, path);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	/**
	 * Filters getSubnodes down to entries whose PathInfo is not a directory, keeping their order;
	 * for nodes [dirA, f1, dirB, f2] the result is [f1, f2].
	 */
	public Vector getFileSysFilesInPath(String user, String path) throws RptServerException{
		Vector nodeResults = this.getSubnodes(user, path);
		Vector fileResults = new Vector();
		
		int nodesSize = nodeResults.size();
		for (int i = 0; i < nodesSize; i++) {
			PathInfo info = (PathInfo)nodeResults.elementAt(i);
			if (!info.isDir())
				fileResults.addElement(info);
		}	
		return fileResults;
	}

	
	/**
	 * Lists the reports in the folder that holds the given catalog path, wrapping any failure of
	 * getReportsInPath in RptServerException.
	 */
	public Vector getReports(String user, String lib_dsn_schema) throws RptServerException {
		// The argument must contain '/', or substring throws before the try is reached. Everything
		// before the last slash becomes the parent: '/lib/dsn/schema' gives '/lib/dsn', while
		// '/schema' gives an empty string, which is then replaced by the root '/'.
		String parentPath = lib_dsn_schema.substring(0, lib_dsn_schema.lastIndexOf("/"));
		if(parentPath == null || parentPath.length() == 0) {
			parentPath = "/";
		}
		
		try {
			return this.getReportsInPath(user, parentPath);
		} catch (Exception e) {
			throw new RptServerException(e);
		}
	}

	
	public String getRoot(){
		try {
			return remoteManager.getRoot();
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	/**
	 * Prefers the shared temp folder when ServerEnv has one, then ensures a trailing file
	 * separator. With '/' as separator, '/tmp/jr' becomes '/tmp/jr/'; a null folder is returned as
	 * null.
	 */
	public String getTempDir(){
		String tmpDir = this.tempDir;
		if(ServerEnv.isSharedTempDir())
		    tmpDir = ServerEnv.getSharedTempDir();
		
		if(tmpDir != null && !tmpDir.endsWith(CSUtil.fileSep))
		    tmpDir = tmpDir + CSUtil.fileSep;
		
		return tmpDir;
	}

	
	public String getHistDir(){
	    return this.histDir;
	}

	/**
	 * Rebases a local history file onto the admin server's history folder. With local histDir
	 * '/local/hist/' and remote folder '/admin/hist/', '/local/hist/r1/a.rst' becomes
	 * '/admin/hist/r1/a.rst'; an argument outside histDir is appended whole.
	 */
	public String getRemoteHistFile(String histFile) {
	    try {
	        if(histFile.startsWith(this.histDir))
	            histFile = histFile.substring(this.histDir.length());
	        return remoteManager.getHistDir() + histFile;
        } catch (ConnectException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch (ConnectIOException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

	/**
	 * Returns a locally readable path for a history file. With a shared history folder the local
	 * path is used as is, without any remote call. Otherwise the file is copied from the remote
	 * history folder into the same relative place under histDir. When no file service is set, the
	 * remote path itself is returned.
	 */
	public String getHistFile(String histFile) {
	    try {
	        if(histFile.startsWith(this.histDir))
	            histFile = histFile.substring(this.histDir.length());
	        
	        if(ServerEnv.isSharedHistDir()) {
	            return getHistDir() + histFile;
	        }
	        
	        String srcFile = remoteManager.getHistDir() + histFile;
            String targetFile = getHistDir() + histFile;
            if(remoteFileService == null)
                return srcFile;
            
            // The copy runs on every call, even if the target already exists locally; an
            // IOException from it is caught below and makes the result null.
            remoteFileService.copyFromRemote(srcFile, targetFile);
           
	        return targetFile;
        } catch (ConnectException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch (ConnectIOException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        } catch (IOException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
	
    /**
     * Home folder of the admin server; getHomePath, by contrast, gives this server's local home.
     */
    public String getAdminHomePath() {
        try {
            return remoteManager.getHomePath();
        } catch (ConnectException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch (ConnectIOException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    public String getRealmPath() {
        try {
            return remoteManager.getRealmDir();
        } catch (ConnectException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch (ConnectIOException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Unlike getHistDir, which returns the local folder, this asks the admin server for its
     * history folder.
     */
    public String getRemoteHistDir(){
        try {
            return remoteManager.getHistDir();
        } catch (ConnectException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch (ConnectIOException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Maps a remote file path onto the local history folder. It asks the admin server for its
     * history folder on each call, and returns null after logging if that request fails.
     */
    public String getLocalPath(String remoteFile) {
        String histDir;
        try {
            histDir = remoteManager.getHistDir();
        } catch (ConnectException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
            return null;
        } catch (ConnectIOException e) {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
            return null;
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
        String relativePath = null;
        // A path under the remote folder keeps the part after that prefix: with '/admin/hist/',
        // '/admin/hist/r1/a.rst' gives 'r1/a.rst'. Any other path loses everything up to and
        // including its first separator. So 'x/y/z' gives 'y/z', '/other/a' gives 'other/a', and a
        // path with no separator (index -1) is kept whole.
        if(remoteFile.startsWith(histDir))
            relativePath = remoteFile.substring(histDir.length());
        else {
            int idx = remoteFile.indexOf(CSUtil.fileSep);
            relativePath = remoteFile.substring(idx + 1);
        }
        
        // The relative part is appended to histDir with no separator added between them.
        return getHistDir() + relativePath;
    }
	
	/**
	 * Resolves the real file of one version. Unlike the forwarding methods, failures of the first
	 * remote call propagate to the caller. For a dynamic node, the shared flag of its parent
	 * folder decides whether the remote path is used directly; static nodes pass isShared as
	 * false.
	 */
	public String getRealPath(String user, String path, int versionNumber) throws Exception {
		String remoteFile = remoteManager.getRealPath(user, path, versionNumber);
		boolean isDynamic = getPathInfo(user, path).isDynamic();
	    boolean isShared = false;
	    if(isDynamic) {
	        // Same parent rule as getReports: '/f/r' gives '/f', and '/r' gives '/'.
	        String parentPath = path.substring(0, path.lastIndexOf("/"));
	        if(parentPath == null || parentPath.length() == 0)
	            parentPath = "/";
	        isShared = getPathInfo(user, parentPath).isShared();
	    }
	    
		return resolvePath(remoteFile, isDynamic, isShared);
	}
	
    /**
     * Builds a link to a file stored beside a catalog, through the web app that ServerEnv names
     * for the send-file key. With catalogPath '/a/b/x.cat', fileName 'img.gif' and '/' as
     * File.separator, the query is 'jrs.file=/a/b/img.gif&jrs.uid=' followed by the user name.
     */
    public String getURLForCatalogReferedFile(String userName, String catalogPath, String fileName, int version) {
        // catalogPath must contain File.separator, or substring throws; the folder part stops just
        // before the last separator.
        String folderPath = catalogPath.substring(0, catalogPath.lastIndexOf(File.separator)); 
        String filePath = "";
        if(!folderPath.endsWith(File.separator)) {
            filePath = folderPath + File.separator + fileName;
        } else {
            filePath = folderPath + fileName;
        }
        
        StringBuffer urlBuf = new StringBuffer();
		urlBuf.append(ServerEnv.getJSPWebAppName("jsp.webapp.sendfile"))
			.append("?").append("jrs.file")
			.append("=").append(filePath)
			.append("&").append("jrs.uid")
			.append("=").append(userName);
		return urlBuf.toString();
    }
	
    /**
     * Resolves an arbitrary remote path as a static, unshared resource. Outside admin mode it is
     * mapped to the local history folder when that folder is shared; otherwise it is copied
     * locally, or gives null when there is no file service.
     */
    public String checkRealPath(String path) throws Exception {
        return resolvePath(path, false, false);
    }
    
    
    /**
     * Shared resolution rule for both getRealPath overloads and checkRealPath, checked in this
     * order. Admin mode returns the remote path. A static resource with a shared history folder
     * maps to the local path with no copy. A dynamic resource in a shared parent returns the
     * remote path. Without a file service the result is null. Anything else is copied from the
     * admin server and its local path returned.
     */
    private String resolvePath(String remoteFile, boolean isDynamic, boolean isShared) throws Exception {
        boolean isCatalog = remoteFile.endsWith(".cat");
        // For a catalog outside admin mode, styles and fonts are copied first, before any of the
        // early returns below, so they arrive even when the catalog itself is not copied.
        if(!isAdmin() && isCatalog) 
            this.copyStylesAndFonts();
        
        if(isAdmin())
            return remoteFile;
        
        boolean isSharedHist = ServerEnv.isSharedHistDir();
        if(!isDynamic) {
            if(isSharedHist) {
                return getLocalPath(remoteFile);
            }
        } else {
            if(isShared) {
                return remoteFile;
            }            
        }
        
        if(remoteFileService == null) {
            return null;
        } 
        
        String localFile = getLocalPath(remoteFile);
        if(isCatalog) {
            String catDir = remoteFile.substring(0, remoteFile.lastIndexOf(File.separator) + 1);
            String remoteFilePath = catDir + "*.*";
            String localCatDir = getLocalPath(remoteFilePath);
            remoteFileService.copyFromRemote(remoteFilePath, localCatDir);
        } else {
            remoteFileService.copyFromRemote(remoteFile, localFile);
        }
            
        return localFile;
        
    }
    
	/**
	 * Like the versioned getRealPath, except that a directory is returned as the remote path
	 * before any shared-folder check, copy or catalog handling.
	 */
	public String getRealPath(String user, String path) throws Exception {
	    String remoteFile = remoteManager.getRealPath(user, path);
	    PathInfo pinfo = getPathInfo(user, path);
	    boolean isDynamic = pinfo.isDynamic();
	    
	    if(pinfo.isDir())
	        return remoteFile;
	    
	    boolean isShared = false;
	    if(isDynamic) {
	        String parentPath = path.substring(0, path.lastIndexOf("/"));
	        if(parentPath == null || parentPath.length() == 0)
	            parentPath = "/";
	        isShared = getPathInfo(user, parentPath).isShared();
	    }
	    
	    return resolvePath(remoteFile, isDynamic, isShared);
	}
	
    /**
     * Pulls the admin server's styles and fonts into this server. The '*_stl.xsd' and '*.css'
     * files go from the admin home's style folder to the same style folder under the local home.
     * Every file in the remote font folder goes to ServerEnv's font folder. Nothing happens
     * without a file service.
     */
    private void copyStylesAndFonts() throws Exception {
	    if(remoteFileService != null) {
	        String srcUserStyleFilePath = remoteManager.getHomePath()
                    + ServerEnv.getStyleFolder() + File.separator;
	        String targetStyleFilePath = getHomePath()
	                + ServerEnv.getStyleFolder() + File.separator;
	        
	        String stlPattern = "*_stl.xsd";
	        remoteFileService.copyFromRemote(srcUserStyleFilePath + stlPattern, 
	                targetStyleFilePath + stlPattern);
	        
	        String cssPattern = "*.css";
	        remoteFileService.copyFromRemote(srcUserStyleFilePath + cssPattern, 
                    targetStyleFilePath + cssPattern);
	        
	        String remoteFontDir = remoteManager.getFontPath();
	        String targetFontDir = ServerEnv.getFontPath();
	        String fontPattern = "*.*";
	        remoteFileService.copyFromRemote(remoteFontDir + fontPattern, 
	                targetFontDir + fontPattern);
	    }
    }
	    
	/**
	 * Copies only the report file itself, not its folder.
	 */
	public String getRptRealPath(String user, String path) throws Exception {
	    return getRptRealPath(user, path, false);
	}
	
	/**
	 * Resolves a report's file. Unlike resolvePath, the shared-folder checks come before the admin
	 * check, so even in admin mode a static report with a shared history folder comes back as a
	 * local path. With allFile set, every file in the report's folder is copied and the report's
	 * own local path is returned.
	 */
	public String getRptRealPath(String user, String path, boolean allFile) throws Exception {
	    String remoteFile = remoteManager.getRptRealPath(user, path);
        boolean isSharedHist = ServerEnv.isSharedHistDir();
	    
        boolean isDynamic = getPathInfo(user, path).isDynamic();
        if(!isDynamic) {
            if(isSharedHist) 
                return getLocalPath(remoteFile);
        } else {
            String parentPath = path.substring(0, path.lastIndexOf("/"));
            if(parentPath == null || parentPath.length() == 0)
                parentPath = "/";
            if(getPathInfo(user, parentPath).isShared())
                return remoteFile;
        }
        
        if(this.isAdmin())
            return remoteFile;
        
        if(remoteFileService == null) {
            return null;
        } 
        
        String localFile = getLocalPath(remoteFile);
        
        if(allFile) {
            String rptDir = remoteFile.substring(0, remoteFile.lastIndexOf(File.separator) + 1);
            String remoteFilePath = rptDir + "*.*";
            String localRptDir = getLocalPath(remoteFilePath);
            remoteFileService.copyFromRemote(remoteFilePath, localRptDir);
        } else {
            remoteFileService.copyFromRemote(remoteFile, localFile);
        }
            
	    return localFile;
	}
	
	public String getRptRealPath(String user, String Path, String pathForEntity) throws Exception {
	    return getRptRealPath(user, Path, pathForEntity, false);
	}
	
	/**
	 * Versioned report lookup with the same order of checks as the allFile overload, except that
	 * it copies the whole folder as if allFile were true.
	 */
	public String getRptRealPath(String user, String path, int versionNumber) throws Exception {
	    String remoteFile = remoteManager.getRptRealPath(user, path, versionNumber);
        boolean isSharedHist = ServerEnv.isSharedHistDir();
	    
        boolean isDynamic = getPathInfo(user, path).isDynamic();
        if(!isDynamic) {
            if(isSharedHist) 
                return getLocalPath(remoteFile);
        } else {
            String parentPath = path.substring(0, path.lastIndexOf("/"));
            if(parentPath == null || parentPath.length() == 0)
                parentPath = "/";
            if(getPathInfo(user, parentPath).isShared())
                return remoteFile;
        }
        
        if(this.isAdmin())
            return remoteFile;
        
        if(remoteFileService == null) {
            return null;
        } 
        
        // copy every file in the report's folder
        String rptDir = remoteFile.substring(0, remoteFile.lastIndexOf(File.separator) + 1);
        String remoteFilePath = rptDir + "*.*";
        String localRptDir = getLocalPath(remoteFilePath);
        remoteFileService.copyFromRemote(remoteFilePath, localRptDir);
            
	    // Same local path the single-file branch would return; the report lies inside the folder
	    // just copied.
	    return getLocalPath(remoteFile);
	}
	
	/**
	 * The resource resolved is Path, but whether a dynamic resource sits in a shared folder is
	 * read from the parent of pathForEntity. pathForEntity must therefore contain '/'.
	 */
	public String getRptRealPath(String user, String Path, String pathForEntity, boolean allFile) throws Exception {
	    String remoteFile = remoteManager.getRptRealPath(user, Path, pathForEntity);
        boolean isSharedHist = ServerEnv.isSharedHistDir();
	    
        boolean isDynamic = getPathInfo(user, Path).isDynamic();
        if(!isDynamic) {
            if(isSharedHist) 
                return getLocalPath(remoteFile);
        } else {
            String parentPath = pathForEntity.substring(0, pathForEntity.lastIndexOf("/"));
            if(parentPath == null || parentPath.length() == 0)
                parentPath = "/";
            if(getPathInfo(user, parentPath).isShared())
                return remoteFile;
        }
        
        if(this.isAdmin())
            return remoteFile;
        
        if(remoteFileService == null) {
            return null;
        } 
        
        String localFile = getLocalPath(remoteFile);
        
        if(allFile) {
            String rptDir = remoteFile.substring(0, remoteFile.lastIndexOf(File.separator) + 1);
            String remoteFilePath = rptDir + "*.*";
            String localRptDir = getLocalPath(remoteFilePath);
            remoteFileService.copyFromRemote(remoteFilePath, localRptDir);
        } else {
            remoteFileService.copyFromRemote(remoteFile, localFile);
        }
            
	    return localFile;
	}
	
	/**
	 * Does nothing in this class, as does completeRslt.
	 */
	public void prepareRslt(String path) {
	}
	
	public void completeRslt(String path, Object rst) {
	}
	
	/**
	 * No init parameters are held here; both lookups return null.
	 */
	public String getInitParameter(String name) {
		return null;
	}
	
	public Enumeration getInitParameterNames() {
		return null;
	}
	
	String getTempResultPath(String path) {
		return null;
	}
	
	boolean isTempResultReady(String path) {
		return false;
	}
	
	/**
	 * Polls isTempResultReady every 2000 ms and then returns getTempResultPath. An interrupt
	 * during the sleep ends the wait with InterruptedException.
	 */
	String waitTempResultReady(String path) throws InterruptedException {
		while (!isTempResultReady(path)) {
				Thread.sleep(2000);
		}
		
		return getTempResultPath(path);
	}

	
	/**
	 * Local home folder, with a trailing separator added when missing; copyStylesAndFonts uses it
	 * as the copy target. Null stays null.
	 */
	public String getHomePath() {
		String homePath = ServerEnv.homePath;
		if(homePath != null && !homePath.endsWith(CSUtil.fileSep))
			homePath = homePath + CSUtil.fileSep;
		return homePath;
	}

	
	/**
	 * Fixed value, answered without a remote call.
	 */
	public int getBuildNumber() {
		return 900;
	}

	
	/**
	 * Builds '<realms>/<realm>/schedule/' from the local realms path and the realm the admin
	 * server reports. With '/' as separator, realms path '/jrs/realms' and realm 'r1', the result
	 * is '/jrs/realms/r1/schedule/'.
	 */
	public String getSchedulePath() {
		String realmPath = ServerEnv.realmsPath;
		if(!realmPath.endsWith(CSUtil.fileSep))
			realmPath = realmPath + CSUtil.fileSep;
		String schedulePath = realmPath + this.getRealm() + CSUtil.fileSep + "schedule"
				+ CSUtil.fileSep;

		
		// mkdir creates only the last folder level and its result is ignored, so the path is
		// returned whether or not the folder exists afterwards.
		File scheduleDir = new File(schedulePath);
		if(!scheduleDir.exists())
			scheduleDir.mkdir();

		return schedulePath;
	}
	
	/**
	 * Available only when the remote manager is a JRRemoteResourceManager; with any other
	 * implementation this returns null.
	 */
	public RptResourceManager getRptResourceManager() {
		if (remoteManager instanceof JRRemoteResourceManager)
			return ((JRRemoteResourceManager)remoteManager).getRptResourceManager();
		else
			return null;
	}

	
	public Vector getImagesByCatalog(String user, String lib_dsn_schema)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getImagesByCatalog(user, lib_dsn_schema);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	
	public Vector getReportsInPath(String user, String alibasePath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getReportsInPath(user, alibasePath);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	
	public Vector getResultsInPath(String user, String alibasePath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getResultsInPath(user, alibasePath);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public Vector getFoldersInPath(String user, String alibasePath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getFoldersInPath(user, alibasePath);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	
	public Vector getCatalogVersions(String user, String lib_dsn_schema)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getCatalogVersions(user, lib_dsn_schema);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	
	public Vector getReportVersions(String user, String lib_dsn_schema_entity)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getReportVersions(user, lib_dsn_schema_entity);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	
	public Vector getResultVersions(String user, String resultId)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getResultVersions(user, resultId);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public ResultVersionRecord getResultVersionByNodeID(String nodeID)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getResultVersionByNodeID(nodeID);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	
	public Vector getResultDocVersions(String user, String resultId)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getResultDocVersions(user, resultId);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	/**
	 * Void forwarders such as this one give the caller no sign of an RMI failure; it is only
	 * logged.
	 */
	public void setResultMaxVersionAmount(String user, String resultId, int amount)
			throws NoPrivilegeException, UnknownResource {
		try {
			remoteManager.setResultMaxVersionAmount(user, resultId, amount);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	
	/**
	 * Returns -1 after logging when the remote call fails.
	 */
	public int getResultMaxVersionAmount(String user, String resultId)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getResultMaxVersionAmount(user, resultId);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return -1;
	}

	
	public void removeNode(String user, String path)
			throws NoPrivilegeException, UnknownResource {
		try {
			remoteManager.removeNode(user, path);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	
	/**
	 * The three addResource overloads differ only in the arguments they pass on; each returns null
	 * after a remote failure.
	 */
	public VersionRecord addResource(String user, String parentPath,
			Hashtable properties) throws NoPrivilegeException,
			NodeExistsException, UnknownResource {
		try {
			return remoteManager.addResource(user, parentPath, properties);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	
	public VersionRecord addResource(String user, String parentPath,
			Hashtable properties, Hashtable[] acl)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			return remoteManager.addResource(user, parentPath, properties, acl);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	
	public VersionRecord addResource(String user, String parentPath,
			boolean isRoot, Hashtable properties, Hashtable[] acl)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			return remoteManager.addResource(user, parentPath, isRoot, properties, acl);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	
	public String addFolder(String user, String parentPath, Hashtable properties)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			return remoteManager.addFolder(user, parentPath, properties);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public String createFolder(String user, String parentPath, String folderName,
			Hashtable properties, Hashtable[] acl)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			return remoteManager.createFolder(user, parentPath, folderName, properties, acl);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	
	/**
	 * Under a cluster license, the local member's host and port are written into the caller's
	 * properties table as 'jrs.remote_host' and 'jrs.remote_port' before forwarding. properties
	 * must then be non-null, and the caller sees the added entries.
	 */
	public void addResourcesToFolder(String user, String folderPath,
			String sourcePath, boolean overwrite, Hashtable properties,
			Hashtable[] acl) throws NoPrivilegeException,
			NodeExistsException, UnknownResource {
		
		if(ServerEnv.hasClusterLicense()) {
			Member localMember = HttpUtil.getHttpRptServer().getClusterService().getLocalMember();
			properties.put("jrs.remote_host", localMember.getHost());
			properties.put("jrs.remote_port", localMember.getPort());
		}
		
		try {
			remoteManager.addResourcesToFolder(user, folderPath, sourcePath,
					overwrite, properties, acl);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Same cluster stamping as the other overload, with the unLink flag passed through as well.
	 */
	public void addResourcesToFolder(String user, String folderPath,
			String sourcePath, boolean overwrite, boolean unLink,
			Hashtable properties, Hashtable[] acl)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		
		if(ServerEnv.hasClusterLicense()) {
			Member localMember = HttpUtil.getHttpRptServer().getClusterService().getLocalMember();
			properties.put("jrs.remote_host", localMember.getHost());
			properties.put("jrs.remote_port", localMember.getPort());
		}
		
		try {
			remoteManager.addResourcesToFolder(user, folderPath, sourcePath, overwrite, unLink, properties, acl);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	
	public Vector getAllUsers(String user) {
		try {
			return remoteManager.getAllUsers(user);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public Vector getUsersByRole(String user, String roleName) throws NoSuchRoleException {
		try {
			return remoteManager.getUsersByRole(user, roleName);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public Vector getAllRoles(String user) {
		try {
			return remoteManager.getAllRoles(user);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public Vector getRolesByUser(String user, String userName) throws NoSuchUserException {
		try {
			return remoteManager.getRolesByUser(user, userName);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public Vector getReferRoles(String user) throws NoSuchUserException {
		try {
			return remoteManager.getReferRoles(user);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public Vector getReferGroups(String userName) throws NoSuchUserException {
		try {
			return remoteManager.getReferGroups(userName);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public Vector getReferUsers(String userName) throws NoSuchUserException {
		try {
			return remoteManager.getReferUsers(userName);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public Hashtable[] getPermissions(String user, String path, int type)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getPermissions(user, path, type);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public Hashtable[] getInheritedPermissions(String user, String path, int type)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getInheritedPermissions(user, path, type);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public void setPermissions(String user, String path, int type,
			Hashtable[] acl) throws NoPrivilegeException, UnknownResource {
		try {
			remoteManager.setPermissions(user, path, type, acl);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
			// dealAdminServerCrash has already run by the time the caller receives this
			// RuntimeException.
			throw new RuntimeException(e);
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
			throw new RuntimeException(e);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RuntimeException(e);
		}
	}

	
	public VersionRecord addResultInReport(String user, String reportId, Hashtable properties)
			throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.addResultInReport(user, reportId, properties);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	/**
	 * The node id arrives as text, but the remote call takes an int. '12' is sent as 12, while a
	 * non-numeric id, or null, which parseInt also rejects, is logged and nothing is removed.
	 */
	public void removeVersion(String user, String nodeID) throws NoPrivilegeException {
		int lNodeID;
		try {
			lNodeID = Integer.parseInt(nodeID);
		} catch (NumberFormatException e) {
			ServiceLogger.logError(204805, String.valueOf(nodeID), 6);
			return;
		}
		
		try {
			remoteManager.removeVersion(user, lNodeID);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	
	public String getRealPathOfNode(String user, String path) throws NoPrivilegeException,
			UnknownResource {
		try {
			return remoteManager.getRealPathOfNode(user, path);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	/**
	 * Fetches the folder tree below parentPath from the admin server and writes it as XML under
	 * the local realms path. A null or blank parent gives realmsPath + 'folders.xml', and '/sales'
	 * gives realmsPath + '/sales.xml'. The file name is set only after the remote call succeeds,
	 * so a failed call returns null.
	 */
	public String refreshFolders(String parentPath) {
		String xmlFile = null;
		try {
			UITree uiTree = remoteManager.refreshFolders(parentPath);
			 if (parentPath == null || parentPath.trim().length() == 0)
	                xmlFile = ServerEnv.realmsPath
	                        + "folders.xml";
	            else
	                xmlFile = ServerEnv.realmsPath
	                        + parentPath + ".xml";
			 uiTree.toXML(xmlFile);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return xmlFile;
	}
	
	
	public int getLatestVersionNumber(String path) throws UnknownResource {
		try {
			return remoteManager.getLatestVersinNumber(path);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return -1;
	}
	
	
	public int getLatestVersionNumber(String user, String path)
			throws UnknownResource {
		try {
			return remoteManager.getLatestVersinNumber(user, path);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return -1;
	}
	
	
	public void setNodeProperties(String user, String path,
			Hashtable properties, Hashtable[] acl) throws NoPrivilegeException,
			NodeExistsException, UnknownResource {
		try {
			remoteManager.setNodeProperties(user, path, properties, acl);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	
	/**
	 * When 'jrs.need_expire' is true, the expiry date is computed here and stored in the caller's
	 * table as 'jrs.expired_time' before forwarding. Method 0 counts 'jrs.expire_days' from now;
	 * any other method builds an absolute date from the year, month and day entries. Values are
	 * cast to String, so a non-string entry under these keys throws ClassCastException.
	 */
	public void setNodeProperties(String user, String path, int idx, Hashtable properties, Hashtable[] acl)
		throws NoPrivilegeException, UnknownResource {
		if(CSUtil.getBoolean((String)properties.get("jrs.need_expire"))) {
			int method = CSUtil.parseInt((String)properties.get("jrs.auto_delete_method"),0);
			if(method == 0) {
				GregorianCalendar cal = new GregorianCalendar();
				// For 'jrs.expire_days' = '30' the expiry is thirty days after the current time,
				// counted in the default time zone.
				cal.add(Calendar.DATE, CSUtil.parseInt((String)properties.get("jrs.expire_days")));
				properties.put("jrs.expired_time", new java.sql.Date(cal.getTime().getTime()));				
			}
			else {
				// The deprecated Date(int, int, int) constructor takes the year minus 1900 and a
				// zero-based month, hence the subtractions; a month entry of 3 becomes 2. With
				// entries missing, the defaults give year offset 0, month 0 and day 0, and the
				// lenient date rolls day 0 back to the last day of the previous month.
				int year = CSUtil.parseInt((String)properties.get("jrs.auto_delete_year"),1900) - 1900;
				int month = CSUtil.parseInt((String)properties.get("jrs.auto_delete_month"),1) - 1;
				int day = CSUtil.parseInt((String)properties.get("jrs.auto_delete_date"),0);
				
				properties.put("jrs.expired_time", new java.sql.Date(year,month,day));
			}			
		}
		
		try {
		    
			remoteManager.setNodeProperties(user, path, idx, properties, acl);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	
	/**
	 * Computes 'jrs.expired_time' exactly as the indexed setNodeProperties does, then forwards to
	 * the version-level call.
	 */
	public void setResultVersionProperties(String user, String path,
			int idx, Hashtable properties) throws NoPrivilegeException,
			UnknownResource {
		if(CSUtil.getBoolean((String)properties.get("jrs.need_expire"))) {
			int method = CSUtil.parseInt((String)properties.get("jrs.auto_delete_method"),0);
			if(method == 0) {
				GregorianCalendar cal = new GregorianCalendar();
				cal.add(Calendar.DATE, CSUtil.parseInt((String)properties.get("jrs.expire_days")));
				properties.put("jrs.expired_time", new java.sql.Date(cal.getTime().getTime()));				
			}
			else {
				int year = CSUtil.parseInt((String)properties.get("jrs.auto_delete_year"),1900) - 1900;
				int month = CSUtil.parseInt((String)properties.get("jrs.auto_delete_month"),1) - 1;
				int day = CSUtil.parseInt((String)properties.get("jrs.auto_delete_date"),0);
				
				properties.put("jrs.expired_time", new java.sql.Date(year,month,day));
			}			
		}
		
		try {
			remoteManager.setResultVersionProperties(user, path, idx, properties);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	
	public CatalogVersionRecord getCatalogVersion(String userId, String resourceId,
			int versionNumber) throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getCatalogVersion(userId, resourceId, versionNumber);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public ReportVersionRecord getReportVersion(String userId, String resourceId,
			int versionNumber) throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getReportVersion(userId, resourceId, versionNumber);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public ResultVersionRecord getResultVersion(String userId, String resourceId,
			int versionNumber) throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getResultVersion(userId, resourceId, versionNumber);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public ResultVersionRecord getResultDocVersion(String userId, String resourceId,
			int versionNumber) throws NoPrivilegeException, UnknownResource {
		try {
			return remoteManager.getResultDocVersion(userId, resourceId, versionNumber);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
     * Retrieve a file's path by resource id.
     * @param resourceID the id of the file to be retrieved
     * @return java.lang.String file path, or null on a remote failure.
     */	
	public String getArchivePath(String resourceID) {
		try {
			return remoteManager.getArchivePath(resourceID);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
     * Retrieve a file's path by resource id and version.
     * @param resourceId the id of the file to be retrieved
     * @param version the version of the file
     * @return java.lang.String file path, or null on a remote failure.
     */	
	public String getArchivePath(String resourceId, String version) {
		try {
			return remoteManager.getArchivePath(resourceId, version);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
     * delete a file by resource id.
     * @param resourceID the id of the file to be deleted
     * @return the remote result, or false on a remote failure.
     */	
	public boolean deleteArchivePath(String resourceID) {
		try {
			return remoteManager.deleteArchivePath(resourceID);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * Strips the admin server's history folder from a path; a path outside it is returned
	 * unchanged. With remote folder '/admin/hist/', '/admin/hist/r1/err.log' gives 'r1/err.log'.
	 */
	public String getFileWithoutHistDir(String errFile) {
	    String hisPathOfRemote;
        try {
            hisPathOfRemote = this.remoteManager.getHistDir();
        } catch (RemoteException e) {
            // Any RemoteException, connection failures included, falls back to the local histDir
            // without logging or crash handling.
            hisPathOfRemote = getHistDir();
        }
        int len = hisPathOfRemote.length();
        
        String relativePathOfFile = errFile; 
        if(errFile.startsWith(hisPathOfRemote)) {
            relativePathOfFile = errFile.substring(len);
        }
	    
	    return relativePathOfFile;
	}
	
	/**
	 * Derives an archive folder path from a result file path. The history prefix is removed, a
	 * listed suffix may be cut, and the last segment loses its trailing '_' part while keeping a
	 * reportId prefix. With '/' as separator and reportId 'rpt7', 'f1/rpt7/rpt7abc_123' becomes
	 * 'f1/rpt7/rpt7abc'.
	 */
	public String getArchiveRstByRealPath(String resultRealPath, String reportId) {
        
        String hisPathOfRemote;
        try {
            hisPathOfRemote = this.remoteManager.getHistDir();
        } catch (RemoteException e) {
            // Falls back to the local histDir on any RemoteException, without logging.
            hisPathOfRemote = getHistDir();
        }
        int len = hisPathOfRemote.length();
        
        String relativePathOfFile = resultRealPath; 
        if(resultRealPath.startsWith(hisPathOfRemote)) {
            relativePathOfFile = resultRealPath.substring(len);
        }
        
        //delete suffixs
        int idxSuffix = relativePathOfFile.lastIndexOf(".");
        // Only a dot after the first character counts. A match in JRResultFiles.suffixs sets
        // filterFlag, and only then is everything from the last dot on dropped.
        if(idxSuffix > 0) {
            boolean filterFlag = false;
            String[] suffixs = JRResultFiles.suffixs;
            String tmpFile = relativePathOfFile.toLowerCase();
            for(int i = 0; i < suffixs.length; i++) {
                if(tmpFile.equals(suffixs[i])) {
                    filterFlag = true;
                    break;
                }
            }
            if(filterFlag) {
                relativePathOfFile = relativePathOfFile.substring(0, idxSuffix);
            }
        }
        
        //delete reportId and time as part of resource id to form TempDir
        int idx = relativePathOfFile.lastIndexOf(File.separator);
        String tmpDir = "";
        String tmpResourceID = relativePathOfFile;
        
        // Without a separator, both parts start as the whole path. So 'abc_1' with an unrelated
        // reportId comes out as 'abc_1', a separator, then 'abc'.
        if(idx < 0) {
            tmpDir = relativePathOfFile;
        } else{
            if(idx + 1 <= relativePathOfFile.length())
                tmpDir = relativePathOfFile.substring(idx + 1);
            
            tmpResourceID = relativePathOfFile.substring(0, idx);
        }
        
        String resultIDPrefix = reportId;
        if(tmpDir.length() > 0 ) {
            // The reportId prefix is removed before searching for '_', so an underscore inside
            // reportId is never the cut point; the prefix is restored afterwards. A '_' directly
            // after the prefix sits at index 0 and is not cut, so 'rpt7_123' stays 'rpt7_123'.
            int rptIdIsExisted = tmpDir.indexOf(resultIDPrefix);
            
            if(rptIdIsExisted == 0) {
                tmpDir = tmpDir.substring(resultIDPrefix.length());
            }
            int idxForTime = tmpDir.lastIndexOf("_");
            if(idxForTime > 0)
                tmpDir = tmpDir.substring(0, idxForTime);
            
            if(rptIdIsExisted == 0) {
                tmpDir = resultIDPrefix + tmpDir;
            }               
        }        
        
        String tempDir = tmpResourceID + File.separator + tmpDir;
        return tempDir;
    }
	
    /**
     * test if the current user is administrator.
     * @param strUserID the ID of current user
     * @return return true if this is admin.
     */ 
	public boolean isAdminUser(String strUserID) {
		try {
			return remoteManager.isAdminUser(strUserID);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash(); 
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false; 
	}

	
	public boolean checkPermission(String userId, String resourceId,
			Permission permission) throws NoSuchUserException, UnknownResource {
		try {
			// The remote method takes resourceId before userId, so the arguments are reordered
			// here.
			return remoteManager.checkPermission(resourceId, userId, permission);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
     * test if the user has the given permission for the resource.
     * @param userId
     * @param resourceId
     * @param type
     * @param permission
     */
	public boolean checkPermission(String userId, String resourceId, int type,
		Permission permission) throws NoSuchUserException, UnknownResource {
		try {
			// Reordered again: resource id and type come before the user id in the remote call.
			return remoteManager.checkPermission(resourceId, type, userId, permission);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	/**
     * publish a result to a report.
     * @param reportID resource id of report
     * @param rsmlResourceID resource id of result
     */
	public void publishResultToVersion(String userId, String reportID, String rsmlResourceID, 
            String versionName, String description, Properties resProperties,
            Properties versionProperties, String publishType)
        throws NoPrivilegeException, UnknownResource {
		try {
			remoteManager.publishResultToVersion(userId, reportID, rsmlResourceID,
			        versionName, description, resProperties, versionProperties, publishType);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Only RemoteException is caught and logged. Connection failures are RemoteExceptions too, so
	 * they end here without dealAdminServerCrash; the same holds for the remaining methods.
	 */
	public void loadUserResAliasToMem(String userID) {
	    try {
            remoteManager.loadUserResAliasToMem(userID);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
	}
	
	public void rmUserResAliasFromMem(String userID) {
        try {
            remoteManager.rmUserResAliasFromMem(userID);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }
	
	/**
     * get the linked catalog inherited by the given catalog.
     * @param userId
     * @param catalogId
     */
	public String getInheritedLinkedCatalog(String userId, String catalogId)
        throws NoPrivilegeException, UnknownResource {
	    // Stays null when the remote call fails.
	    String inheritedLinkedCatalog = null;
	    try {
            inheritedLinkedCatalog = remoteManager.getInheritedLinkedCatalog(userId, catalogId);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
	    return inheritedLinkedCatalog;
	}
	
    /**
     * Both a remote RptServerException and an RMI failure leave the answer false after logging, so
     * false alone does not tell a missing node from a failed lookup.
     */
    public boolean isNodeExist(String nodeID, String userID) {
        boolean existFlag = false;
        try {
            existFlag = remoteManager.isNodeExist(nodeID, userID);
        } catch (RptServerException e) {
            ServiceLogger.logError(e);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return existFlag;
    }
    
	
	public boolean isCatalogLinked(String userName, String resourceId)
    throws NoPrivilegeException, UnknownResource {
	    try {
            return this.remoteManager.isCatalogLinked(userName, resourceId);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
	}

    
    /**
     * Failures are only logged; the caller is not told whether the viewed flag was stored.
     */
    public void setResultVersionViewed(String userId, String resultPath, int versionNumber,
            String user, int viewed) throws NoPrivilegeException,
            UnknownResource {
        try {
            this.remoteManager.setResultVersionViewed(userId, resultPath, versionNumber, user, viewed);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }      
    }

    

}
