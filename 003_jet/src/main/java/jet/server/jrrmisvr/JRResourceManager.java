/*
 * Lets server code call resource, folder, version, user, role and permission operations through
 * the local ExResourceManager interface while the work is done by a RemoteExResourceManager over
 * RMI. Most methods pass their arguments unchanged to the one proxy stored by the constructor and
 * return its answer as is. Only RemoteException is caught, and every catch logs it with
 * ServiceLogger.logError before turning it into one of three outcomes. Where the interface method
 * declares RptServerException, it is rethrown wrapped in one. setPermissions rethrows it as an
 * unchecked RuntimeException. Everywhere else the method returns a default (null, 0 or false) or,
 * for void methods, returns normally.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.rmi.RemoteExResourceManager;

/**
 * ExResourceManager的RMI实现类，委托给RemoteExResourceManager
 */
public class JRResourceManager implements ExResourceManager
{
	/**
	 * The proxy that every forwarded call goes through; only the constructor assigns it and
	 * nothing checks it for null, so a null proxy shows up as a NullPointerException on the first
	 * forwarded call rather than at construction.
	 */
	private RemoteExResourceManager remote = null;
	/**
	 * Wraps a proxy the caller has already obtained; no lookup or connection happens here, so
	 * obtaining and replacing the proxy stay with the code that creates this wrapper.
	 */
	public JRResourceManager( RemoteExResourceManager M )
	{
		remote = M;
	}

	/**
	 * A null result can mean either that the server returned null or that the RMI call failed and
	 * was only logged; the same holds for getExtensions, getRealm and getRealmDir below.
	 */
	public String getMIMEType( String fileName )
	{
		try
		{
			return remote.getMIMEType( fileName );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public String[] getExtensions( String mimeType )
	{
		try
		{
			return remote.getExtensions( mimeType );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public String getRealm()
	{
		try
		{
			return remote.getRealm();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * Callers that build file paths from this value have to handle null, since a transport failure
	 * yields null instead of an exception.
	 */
	public String getRealmDir()
	{
		try
		{
			return remote.getRealmDir();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * Path queries declare RptServerException, so a RemoteException is not hidden behind a null:
	 * it is logged and then rethrown wrapped in an RptServerException built from it.
	 */
	public PathInfo getPathInfo( String realm, String path )
		throws RptServerException
	{
		try
		{
			return remote.getPathInfo( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			// Logging before rethrowing records the failure here even if a caller catches and
			// ignores the RptServerException.
			throw new RptServerException( e );
		}
	}

	/**
	 * The listings from here through getReports all follow the getPathInfo pattern and return the
	 * Vector exactly as the server sent it, with no filtering or element conversion on this side.
	 */
	public Vector getSubpaths( String realm, String path )
		throws RptServerException
	{
		try
		{
			return remote.getSubpaths( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public Vector getSubpathsAndCatalogs( String realm, String path )
		throws RptServerException
	{
		try
		{
			return remote.getSubpathsAndCatalogs( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public Vector getSubnodes( String realm, String path )
		throws RptServerException
	{
		try
		{
			return remote.getSubnodes( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public Vector getFileSysDirsInPath( String realm, String path )
		throws RptServerException
	{
		try
		{
			return remote.getFileSysDirsInPath( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public Vector getCatalogsInPath( String realm, String path )
		throws RptServerException
	{
		try
		{
			return remote.getCatalogsInPath( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public Vector getFileSysFilesInPath( String realm, String path )
		throws RptServerException
	{
		try
		{
			return remote.getFileSysFilesInPath( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	public Vector getReports( String realm, String path )
		throws RptServerException
	{
		try
		{
			return remote.getReports( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * The directory getters from here through getSchedulePath go back to log-and-return-null,
	 * because their interface methods declare no checked exception.
	 */
	public String getRoot()
	{
		try
		{
			return remote.getRoot();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public String getTempDir()
	{
		try
		{
			return remote.getTempDir( );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public String getHistDir()
	{
		try
		{
			return remote.getHistDir( );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * The file name goes to the server untouched; any resolution of it happens remotely.
	 */
	public String getHistFile( String fileName )
	{
		try
		{
			return remote.getHistFile( fileName );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public String getSchedulePath()
	{
		try
		{
			return remote.getSchedulePath( );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * Methods from here on declare domain exceptions such as NoPrivilegeException and
	 * UnknownResource but not RptServerException. Because only RemoteException is caught, those
	 * domain exceptions reach the caller unchanged, while a transport failure is logged and turned
	 * into null.
	 */
	public Vector getReportsInPath( String realm, String path )
		throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remote.getReportsInPath( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Vector getResultsInPath( String realm, String path )
		throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remote.getResultsInPath( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Vector getFoldersInPath( String realm, String path )
		throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remote.getFoldersInPath( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * The four version listings that start here behave like getReportsInPath: server exceptions
	 * pass through, and a failed RMI call gives null instead of a Vector.
	 */
	public Vector getCatalogVersions( String realm, String path )
		throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remote.getCatalogVersions( realm,path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Vector getReportVersions( String realm, String path )
		throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remote.getReportVersions( realm,path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Vector getResultVersions( String realm, String path )
		throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remote.getResultVersions( realm,path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Vector getResultDocVersions( String realm, String path )
		throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remote.getResultDocVersions( realm,path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * For void mutators a transport failure is only logged and the method returns normally, so the
	 * caller cannot tell from the call alone whether the node was removed.
	 */
	public void removeNode( String realm,String path )
		throws NoPrivilegeException, UnknownResource
	{
		try
		{
			remote.removeNode( realm,path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * The three addResource overloads differ only in the extra arguments they pass on. Each
	 * returns the server's VersionRecord, or null if the RMI call failed, so a null result means
	 * no record was obtained.
	 */
	public VersionRecord addResource( String realm,String path, Hashtable properties )
		throws NoPrivilegeException, NodeExistsException, UnknownResource
	{
		try
		{
			return remote.addResource( realm,path,properties );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public VersionRecord addResource( String realm,String path, Hashtable properties, Hashtable[] extraRows )
		throws NoPrivilegeException, NodeExistsException, UnknownResource
	{
		try
		{
			return remote.addResource( realm,path,properties, extraRows );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public VersionRecord addResource( String realm,String path, boolean createEmptyCatalog, Hashtable properties,
		Hashtable[] extraRows )
		throws NoPrivilegeException,NodeExistsException,UnknownResource
	{
		try
		{
			return remote.addResource( realm,path,createEmptyCatalog,properties, extraRows );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public VersionRecord addResultInReport( String realm,String path, Hashtable properties )
		throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remote.addResultInReport( realm,path,properties );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public String addFolder( String realm,String path,Hashtable properties )
		throws NoPrivilegeException,NodeExistsException,UnknownResource
	{
		try
		{
			return remote.addFolder( realm,path,properties );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * Both path and absPath are forwarded; this class does not check that they agree.
	 */
	public String createFolder( String realm,String path, String absPath, Hashtable properties, Hashtable[] extraRows )
		throws NoPrivilegeException,NodeExistsException, UnknownResource
	{
		try
		{
			return remote.createFolder( realm, path, absPath, properties,extraRows );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * Both addResourcesToFolder overloads only log a transport failure; the second one also
	 * forwards a createEmptyFolder flag.
	 */
	public void addResourcesToFolder( String realm, String folderPath, String dir, boolean createEmptyCatalog,
		Hashtable properties,Hashtable[] extraRows )
		throws NoPrivilegeException,NodeExistsException,UnknownResource
	{
		try
		{
			remote.addResourcesToFolder( realm, folderPath, dir, createEmptyCatalog, properties, extraRows );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	public void addResourcesToFolder( String realm,String folderPath, String dir, boolean createEmptyFolder,
		boolean createEmptyCatalog,Hashtable properties,Hashtable[] extraRows )
		throws NoPrivilegeException,NodeExistsException,UnknownResource
	{
		try
		{
			remote.addResourcesToFolder( realm,folderPath, dir, createEmptyFolder, createEmptyCatalog,properties,extraRows );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * Only NoPrivilegeException is declared; a transport failure is logged and swallowed.
	 */
	public void removeVersion( String realm,String versionId )
		throws NoPrivilegeException
	{
		try
		{
			remote.removeVersion( realm,versionId );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	public String getRealPathOfNode( String realm,String path )
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			return remote.getRealPathOfNode( realm,path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public String refreshFolders( String path )
	{
		try
		{
			return remote.refreshFolders( path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * Returns 0 when the RMI call fails, so callers cannot tell a failed call from a server answer
	 * of 0. The realm and path overload below does the same.
	 */
	public int getLatestVersionNumber( String id ) throws UnknownResource
	{
		try
		{
			return remote.getLatestVersionNumber( id );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return 0;
	}

	public int getLatestVersionNumber( String realm, String path ) throws UnknownResource
	{
		try
		{
			return remote.getLatestVersionNumber( realm, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return 0;
	}

	/**
	 * This overload can pass on NodeExistsException. The overload that takes resourceType cannot,
	 * though both only log transport failures.
	 */
	public void setNodeProperties( String realm, String path, Hashtable properties,Hashtable[] extraRows )
		throws NoPrivilegeException,NodeExistsException,UnknownResource
	{
		try
		{
			remote.setNodeProperties( realm, path, properties, extraRows);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * User and role lookups return null on transport failure. getUsersByRole and getRolesByUser
	 * also let the server's NoSuchRoleException or NoSuchUserException pass through.
	 */
	public  Vector getAllUsers( String realm )
	{
		try
		{
			return remote.getAllUsers( realm );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Vector getUsersByRole( String realm, String role )
		throws NoSuchRoleException
	{
		try
		{
			return remote.getUsersByRole( realm, role );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Vector getAllRoles( String realm )
	{
		try
		{
			return remote.getAllRoles( realm );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Vector getRolesByUser( String realm, String user )
		throws NoSuchUserException
	{
		try
		{
			return remote.getRolesByUser( realm, user );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * Permissions come back as the array of Hashtable rows the server built. resourceType is
	 * forwarded without any range check, and getInheritedPermissions works the same way.
	 */
	public Hashtable[] getPermissions( String realm,String path, int resourceType )
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			return remote.getPermissions( realm,path, resourceType );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Hashtable[] getInheritedPermissions( String realm, String path, int resourceType )
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			return remote.getInheritedPermissions( realm,path,resourceType );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Vector getImagesByCatalog( String realm,String path )
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			return remote.getImagesByCatalog( realm,path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * Unlike the other mutators, this method does not swallow a transport failure. Its signature
	 * allows neither RemoteException nor RptServerException, so it logs the failure and rethrows
	 * it as an unchecked RuntimeException that reaches the caller.
	 */
	public void setPermissions( String realm,String path, int resourceType, Hashtable[] ps )
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			remote.setPermissions( realm,path,resourceType, ps );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RuntimeException( e );
		}
	}

	public void setNodeProperties( String realm, String path, int resourceType, Hashtable properties,Hashtable[] extraRows )
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			remote.setNodeProperties( realm,path,resourceType, properties, extraRows );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * versionNumber is passed as is, with no check that it is positive; an unknown version is for
	 * the server to report. The report, result and result-doc variants below do the same.
	 */
	public CatalogVersionRecord getCatalogVersion( String realm,String path, int versionNumber )
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			return remote.getCatalogVersion( realm,path, versionNumber );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public ReportVersionRecord getReportVersion( String realm,String path,int versionNumber)
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			return remote.getReportVersion( realm,path,versionNumber );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}


	public ResultVersionRecord getResultVersion( String realm,String path,int versionNumber)
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			return remote.getResultVersion( realm,path,versionNumber );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}


	public ResultVersionRecord getResultDocVersion( String realm,String path, int versionNumber)
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			return remote.getResultDocVersion( realm, path, versionNumber );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * The three refer lookups take only a catalog and declare NoSuchUserException; a transport
	 * failure yields null.
	 */
	public Vector getReferRoles(String catalog)
				throws NoSuchUserException
	{
		try {
			return remote.getReferRoles(catalog);
		} catch (RemoteException e)
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Vector getReferGroups(String catalog)
				throws NoSuchUserException
	{
		try {
			return remote.getReferGroups(catalog);
		} catch (RemoteException e)
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	public Vector getReferUsers(String catalog)
					throws NoSuchUserException
	{
		try {
			return remote.getReferUsers(catalog);
		} catch (RemoteException e)
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * amount goes to the server unchecked, so zero or negative values are left for the server to
	 * interpret; a transport failure is only logged.
	 */
	public void setResultMaxVersionAmount( String realm,String path, int amount)
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			remote.setResultMaxVersionAmount( realm,path,amount );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * Returns 0 when the RMI call fails, which looks the same as a stored amount of 0.
	 */
	public int getResultMaxVersionAmount( String realm,String path )
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			return remote.getResultMaxVersionAmount( realm,path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return 0;
	}

	public void setResultVersionProperties( String realm,String path, int versionNumber, Hashtable properties )
		throws NoPrivilegeException,UnknownResource
	{
		try
		{
			remote.setResultVersionProperties( realm,path,versionNumber,properties );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * A transport failure yields false, so while the server is unreachable every user looks like a
	 * non-administrator.
	 */
	public boolean isAdminUser( String user )
	{
		try
		{
			return remote.isAdminUser( user );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return false;
	}

	/**
	 * false is also returned when the RMI call fails, so a false result does not prove the node is
	 * absent.
	 */
	public boolean isNodeExist( String id,String path )
	{
		try
		{
			return remote.isNodeExist( id, path );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return false;
	}

	public ResultVersionRecord getResultVersionByNodeID( String id ) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remote.getResultVersionByNodeID( id );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return null;
	}

	/**
	 * A transport failure returns false, so when the server cannot be reached the check denies
	 * rather than grants. The overload with resourceType behaves the same.
	 */
	public boolean checkPermission( String realm,String principal, java.security.acl.Permission request )
		throws NoSuchUserException, UnknownResource
	{
		try
		{
			return remote.checkPermission( realm,principal,request );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return false;
	}

	public boolean checkPermission( String realm,String principal, int resourceType, java.security.acl.Permission request )
		throws NoSuchUserException, UnknownResource
	{
		try
		{
			return remote.checkPermission( realm,principal,resourceType,request );
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
		return false;
	}

	public String getInheritedLinkedCatalog( String realm,String fullPath )
		throws NoPrivilegeException,UnknownResource
	{
		// Starts as null so that a single return covers both outcomes: null means either the
		// server returned null or the RMI call failed.
		String linkedCatalog = null;
			try {
					linkedCatalog = remote.getInheritedLinkedCatalog(realm,fullPath);
			}
			catch (RemoteException e) {
				ServiceLogger.logError(e);
			}
			return  linkedCatalog;
	}

	/**
	 * false here may also mean the RMI call failed.
	 */
	public boolean isCatalogLinked(String realm,String fullPath )
		throws NoPrivilegeException,UnknownResource
	{
			try {
					return remote.isCatalogLinked(realm,fullPath);
			}
			catch (RemoteException e) {
				ServiceLogger.logError(e);
			}
			return  false;
	}

	/**
	 * The realm is forwarded and a failure is only logged, so the caller gets no signal if the
	 * request never arrived; rmUserResAliasFromMem below behaves the same.
	 */
	public void loadUserResAliasToMem(String realm)
	{
		try {
				remote.loadUserResAliasToMem(realm);
		}
		catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void rmUserResAliasFromMem(String realm)
	{
		try {
				remote.rmUserResAliasFromMem(realm);
		}
		catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public String getArchivePath(String path){
		return null;
	}

	public String getLocalPath(String path){
		return null;
	}

	public String getRemoteHistFile(String fileName){
		return null;
	}

	public String getURLForCatalogReferedFile(String fileName,String fullPath,String file,int version){
		return null;
	}

	/**
	 * All five arguments go to the server unchanged. A transport failure is only logged, so the
	 * viewed mark can go unrecorded without the caller knowing.
	 */
	public void setResultVersionViewed( String securityId, String path, int version, String userName, int viewedVersion )
			throws NoPrivilegeException, UnknownResource
	{
		try{
			remote.setResultVersionViewed( securityId, path, version, userName, viewedVersion );
		}catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
		}
	}
}
