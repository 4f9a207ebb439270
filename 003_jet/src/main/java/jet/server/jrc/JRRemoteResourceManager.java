/*
 * Serves one realm's resource repository to RMI clients: listing folders, catalogs, reports,
 * results and plain files; adding, deploying and removing nodes; and reading or changing versions,
 * permissions and properties. Most calls resolve a path to a node through the shared tree manager.
 * They check the node type (1 is cast to Folder, 2 to Resource) and, for resources, the resource
 * type byte (1, 2 and 3 are what the catalog, report and result-document methods pass). They then
 * delegate or convert the node into PathInfo or version records. A few listings go instead through
 * the realm's resource manager, fetched lazily, and toPathInfos decodes and permission-filters its
 * string entries.
 */
package jet.server.jrc;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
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
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.Version;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.Realm;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.userman.UserDataToolkit;
import jet.server.util.RefResource;
import jet.server.util.ui.UITree;
import jet.util.WildcardMatcher;

/**
 * RMI-exported object; every public method runs against the tree manager and realm captured at
 * construction, so all callers share the same repository view.
 */
public class JRRemoteResourceManager extends UnicastRemoteObject implements RemoteResourceManager
{
	/**
	 * Filled lazily by getRptResourceManager; toPathInfos reads this field directly, so it relies
	 * on its callers having gone through the getter first.
	 */
	private RptResourceManager rptResourceManager = null;
	private String tempDir = null;
	private String histDir = null;
	private ResourceTreeManagerImpl resourceTreeManager = null;
	/**
	 * Cached from the tree manager at construction and used only by publishResultToVersion; other
	 * version calls ask the tree manager again.
	 */
	private VersionService versionService = null;
	/**
	 * Stays null when Realm.get fails in the constructor, since that failure is only logged.
	 */
	private Realm realm = null;

	public JRRemoteResourceManager( String jrsRealm, String tempDir, String histDir, ResourceTreeManagerImpl resourceTreeManager ) throws RemoteException
	{
		// The export port comes from the server's fixed RMI port setting; when it is missing or
		// not a number parseInt falls back to 0, which UnicastRemoteObject treats as any free
		// port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.tempDir = tempDir;
		this.histDir = histDir;
		this.resourceTreeManager = resourceTreeManager;
		this.versionService = resourceTreeManager.getVersionService();
		try
		{
			// A failed realm lookup does not abort construction; the object is still exported but
			// getRealm and everything built on it depend on this value.
			this.realm = Realm.get( jrsRealm );
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e, 5);
		}
	}

	public UITree refreshFolders(String user) throws RemoteException
	{
		// Builds a fresh UI tree of the folders visible to the user; removeNode calls this after
		// deleting a folder.
		return resourceTreeManager.getUITreeByUser(user);
	}

	public String getMIMEType( String ext )
	{
		// Lookups go through the server-wide MIME table, so results do not depend on the realm.
		return ServerEnv.getMimeTypeTable().getMimeType( ext );
	}

	public String[] getExtensions( String mimeType )
	{
		return ServerEnv.getMimeTypeTable().getExts( mimeType );
	}

	public String getRealm()
	{
		// The realm name also keys getRptResourceManager and the schedule directory path.
		return realm.getName();
	}

	public String getRealmDir()
	{
		return ServerEnv.realmsPath;
	}

	/**
	 * Central path resolver: getRealPath, getRptRealPath and both isShared overloads all go
	 * through here, so any failure in lookup, checkNode or conversion reaches them as
	 * RptServerException.
	 */
	public PathInfo getPathInfo(String user, String Path) throws RptServerException
	{
		Object local = null;
		try
		{
			Node node = resourceTreeManager.getNodeByPath(Path,user);
			// checkNode is given the requested path so the node can be adjusted for how it was
			// reached before it becomes a PathInfo.
			return resourceTreeManager.checkNode(node, Path, user).toPathInfo(user);
		}
		catch(Exception e)
		{
			throw new RptServerException(e);
		}
	}


	/**
	 * Lists subfolders through the realm's resource manager rather than the node tree; entries
	 * come back encoded and are decoded by toPathInfos with no filter flag set.
	 */
	public Vector getSubpaths(String user, String Path) throws RptServerException
	{
		// Paths under this prefix have no entries in the resource manager, so an empty vector is
		// returned instead of querying it.
		if( Path != null && Path.startsWith( "/USERFOLDERPATH" ) )
		{
			Vector result = new Vector( 1 );
			return result;
		}
		Object local = null;
		Vector dir;
		try
		{
			// Calling the getter here also fills the rptResourceManager field that toPathInfos
			// passes to each JRRemotePathInfo.
			dir = getRptResourceManager().getSubpathsAndFileSysDirs(user,Path);
		}
		catch(Exception e)
		{
			throw new RptServerException(e);
		}
		return toPathInfos( user, Path, dir, false, false, false, false );
	}

	/**
	 * Concatenates the user's subfolders followed by the catalogs of the same folder; either part
	 * may be null and is then skipped, so the result is never null.
	 */
	public Vector getSubpathsAndCatalogs( String user, String path ) throws RptServerException, RemoteException
	{
		Vector local = null;
		try
		{
			// Only exceptions from the folder lookup are wrapped here; getCatalogsInPath wraps its
			// own.
			local = getFoldersInPath( user, path );
		}
		catch(Exception e)
		{
			throw new RptServerException(e);
		}

		Vector catalogs = getCatalogsInPath( user, path );

		Vector dir = new Vector();
		if( local != null )
		for( int i=0; i < local.size(); i++ )
			dir.addElement( local.elementAt(i) );
		if( catalogs != null )
		for( int i=0; i < catalogs.size(); i++ )
			dir.addElement( catalogs.elementAt(i) );

		return dir;
	}

	/**
	 * Returns null when the path does not resolve to a folder, otherwise a vector (possibly empty)
	 * of PathInfos for the real children followed by alias children.
	 */
	public Vector getSubnodes( String user, String Path ) throws RptServerException
	{
		try
		{
			Vector dir = null;
			Node node = resourceTreeManager.getNodeByPath( Path, user );
			if( node == null || node.getNodeType() != 1 )
				return null;

			dir = new Vector();
			// An alias node has no real children of its own; its contents come only from the alias
			// lookup further down.
			if( resourceTreeManager.getResourceAliasManager().isAliasNode( Path, user ) )
			{}
			else
			{
				Vector nodes = resourceTreeManager.getChildren( ( Folder ) node, user );

				for( int i = 0, size = nodes.size(); i < size; i++ )
				{
					node = ( Node ) nodes.elementAt( i );
					// Each child is passed through checkNode with the parent's path before
					// conversion, matching what getPathInfo does for a single node.
					node = resourceTreeManager.checkNode( node, Path, user );
					dir.add( node.toPathInfo( user ) );
				}
			}
			Vector aliasDirs = null;
			// Alias children exist only at the root, at an alias node, or below one, so the alias
			// lookup is skipped everywhere else.
			if( resourceTreeManager.getResourceAliasManager().isAliasNode( Path, user ) || resourceTreeManager.getResourceAliasManager().isAliasSubNode( Path, user ) || Path.equalsIgnoreCase( "/" ) )
			{
				aliasDirs = resourceTreeManager.getAliasChildrenByPath( Path, user );
			}
			if( aliasDirs != null && aliasDirs.size() > 0 )
			{
				for( int k = 0; k < aliasDirs.size(); k++ )
				{
					node = ( Node )aliasDirs.elementAt( k );
					// Alias children are converted as they are, without the checkNode step applied
					// to real children.
					dir.add( node.toPathInfo( user ) );
				}
			}
			return dir;
		}
		catch(Exception e)
		{
			throw new RptServerException(e);
		}
	}

	/**
	 * Same encoded listing as getSubpaths, but decoded with the directory flag, which keeps only
	 * entries whose flag character marks a file-system directory.
	 */
	public Vector getFileSysDirsInPath( String user, String Path ) throws RptServerException
	{
		if( Path != null && Path.startsWith( "/USERFOLDERPATH" ) )
		{
			Vector result = new Vector( 1 );
			return result;
		}
		Object local = null;
		Vector dir;
		try
		{
			dir = getRptResourceManager().getSubpathsAndFileSysDirs(user,Path);
		}
		catch(Exception e)
		{
			throw new RptServerException(e);
		}
		return toPathInfos( user, Path, dir, true, false, false, false );
	}

	/**
	 * Catalog listing is the resource-type-1 case of getResourcesByType, with its checked
	 * exceptions wrapped for the remote interface.
	 */
	public Vector getCatalogsInPath(String user, String Path) throws RptServerException
	{

		try
		{
			return getResourcesByType( user, Path, ( byte )1 );
		}
		catch(Exception e)
		{
			throw new RptServerException(e);
		}
	}

	// Path infos of the resources of the given resource type under a folder, alias children included.
	private Vector getResourcesByType( String user, String path, byte type ) throws NoPrivilegeException, UnknownResource
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		Vector list = null;

		Vector aliasDirs = null;
		if( node != null && node.getNodeType() == 1 )
		{
			// At an alias node the real resources are skipped entirely, mirroring getSubnodes.
			if( resourceTreeManager.getResourceAliasManager().isAliasNode( path, user ) )
			{}
			else
			{
				Vector nodes = resourceTreeManager.getResources( ( Folder ) node, user );
				int size = nodes.size();
				list = new Vector(size);

				for( int i = 0; i < size; i++ )
				{
					node = ( Node )nodes.elementAt( i );
					node = resourceTreeManager.checkNode( node, path, user );

					if( ( ( Resource )node ).getResourceType() == type )
					{
						list.add(node.toPathInfo( user ) );
					}
				}
			}

			if( resourceTreeManager.getResourceAliasManager().isAliasNode( path, user ) || resourceTreeManager.getResourceAliasManager().isAliasSubNode( path, user ) || path.equalsIgnoreCase( "/" ) )
			{
				aliasDirs = resourceTreeManager.getAliasChildrenByPath( path, user );
			}
			if( aliasDirs != null && aliasDirs.size() > 0 )
			{
				// The list is created here when the real-resource branch was skipped, so alias
				// children still have somewhere to go.
				if (list == null)
					list = new Vector(aliasDirs.size());
				for( int k = 0, m = aliasDirs.size(); k < m; k++ )
				{
					node = ( Node ) aliasDirs.elementAt( k );
					if( node.getNodeType() == 2 )
						if( ( ( Resource )node ).getResourceType() == type )
							list.add(node.toPathInfo( user ) );
				}
			}
		}
		return list;
	}

	/**
	 * Lists plain files, not PathInfos, in the directory that holds the real path of the given
	 * node, matching extensions case-insensitively with the leading dot included. Empty or
	 * unresolvable paths give an empty vector; any failure on the way, including a directory that
	 * cannot be listed, surfaces as UnknownResource.
	 */
	private Vector getFilesByExtension( String user, String path, String[] ext ) throws NoPrivilegeException, UnknownResource
	{
		Vector list = new Vector();
		try
		{
			if( path == null || path.length() <= 0 )
				return list;
			String dirPath = getRealPath( user, path );
			if( dirPath == null || dirPath.length() <= 0 )
				return list;

			// Whichever separator occurs last wins, so both '/' and the platform separator work;
			// for example "/data/u/pics/x" is cut back to "/data/u/pics".
			int lastIndex1 = dirPath.lastIndexOf( "/" );
			int lastIndex2 = dirPath.lastIndexOf( File.separator );
			lastIndex1 = lastIndex1 > lastIndex2 ? lastIndex1 : lastIndex2;
			if( lastIndex1 >= 0 )
				dirPath = dirPath.substring( 0, lastIndex1 );

			File dir = new File( dirPath );
			File[] files = dir.listFiles();
			String fileName = null;
			String fileExt = null;
			int lastIndexDot = 0;

			for( int i = 0; i < files.length; i++ )
			{
				fileName = files[ i ].getName();
				fileExt = null;
				lastIndexDot = fileName.lastIndexOf( '.' );
				if( lastIndexDot != -1 )
					fileExt = fileName.substring( fileName.lastIndexOf( '.' ) );
				for( int j = 0, lenj = ext.length; j < lenj; j++ )
				{
					if( ext[ j ].equalsIgnoreCase( fileExt ) )
					{
						list.add( files[ i ] );
						break;
					}
				}
			}
			return list;
		}
		catch(Exception ex)
		{
			throw new UnknownResource( ex );
		}
	}

	/**
	 * Lists referenced files through the resource manager; the files flag in toPathInfos keeps
	 * entries whose second-to-last character is '2' and strips two trailing characters from each
	 * name.
	 */
	public Vector getFileSysFilesInPath(String user, String Path) throws RptServerException
	{
		if( Path != null && Path.startsWith( "/USERFOLDERPATH" ) )
		{
			Vector result = new Vector( 1 );
			return result;
		}
		Vector subRscRefFileOrDir = null;
		try
		{
			subRscRefFileOrDir = getRptResourceManager().getSubRscRefFileOrDir(user,Path);
		}
		catch(Exception e)
		{
			throw new RptServerException(e);
		}
		return toPathInfos( user, Path, subRscRefFileOrDir, false, false, true, false );
	}

	/**
	 * Two sources: user-folder paths are read straight from disk as the .cls files beside the
	 * resolved real path, already wrapped as PathInfos; other paths go through the resource
	 * manager and are decoded with the reports flag, which strips one trailing character.
	 */
	public Vector getReports(String user, String Path) throws RptServerException
	{
		Vector report = null;

		try
		{
			if(Path != null && Path.startsWith( "/USERFOLDERPATH" ))
			{
				report = new Vector( 8 );
				String dirPath = getRealPath( user, Path );

				if( dirPath == null )
					return report;

				// As in getFilesByExtension, the last path segment is dropped so the listing
				// covers the directory containing the resolved path.
				int lastIndex1 = dirPath.lastIndexOf( "/" );
				int lastIndex2 = dirPath.lastIndexOf( File.separator );
				lastIndex1 = lastIndex1 > lastIndex2 ? lastIndex1 : lastIndex2;
				if( lastIndex1 >= 0 )
					dirPath = dirPath.substring( 0, lastIndex1 );

				File dir = new File( dirPath );
				WildcardMatcher matcher = new WildcardMatcher( "*.cls", true, 2 );
				String[] reps = dir.list( matcher );
				if( reps == null || reps.length <= 0 )
					return report;

				for( int i = 0; i < reps.length; i++ )
					report.addElement( new JRRemotePathInfo( user, Path + ( Path.endsWith( "/" ) ? "" : "/" ) + reps[ i ], getRptResourceManager() ) );

				return report;
			}
			report = getRptResourceManager().getReports(user,Path);
		}
		catch(Exception e)
		{
			throw new RptServerException(e);
		}
		return toPathInfos( user, Path, report, false, false, false, true );
	}

	/**
	 * Decodes encoded name strings from the resource manager into PathInfos under the parent path.
	 * Each entry is a name followed by a fixed-width flag suffix; the boolean flags pick how many
	 * characters to strip and which suffix to require, and every entry must also pass the
	 * "jrs.cmd_visible" check for the active realm. Returns null, not an empty vector, when the
	 * input list is null or empty.
	 */
	private Vector toPathInfos( String user, String parent, Vector list, boolean dirsOnly, boolean catalogsOnly, boolean filesOnly, boolean reportsOnly ) throws RptServerException
	{
		Vector result = null;
		int num = list == null ? 0 : list.size();

		HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();

		// The active realm comes from the HTTP server's security admin service, not from this
		// object's realm field.
		String activeRealm = httpRptServer.getAdminService().getSecurityAdminService().getActiveRealm();

		if( num > 0 )
		{
			result = new Vector( num );
			String sub = null;
			String path = null;
			String name = null;
			int length;
			try
			{
				for( int i = 0; i < num; i++ )
				{
					sub = ( String ) list.elementAt( i );
					length = sub.length();
					if(dirsOnly)
					{
						// Directory case: three suffix characters are stripped and the middle one
						// must be '1', e.g. "Sales010" gives the name "Sales" with charAt(6) ==
						// '1'.
						name = sub.substring(0, length-3);
						path = parent + ( parent.endsWith( "/" ) ? "" : "/" ) + name;
						String perm = "jrs.cmd_visible";
						if(httpRptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk( activeRealm, user, path, perm ) && sub.charAt(length-2) == '1' )
							result.addElement( new JRRemotePathInfo(user, path, rptResourceManager) );
					}
					else if(catalogsOnly)
					{
						name = sub.substring(0, length-3);
						path = parent + ( parent.endsWith( "/" ) ? "" : "/" ) + name;
						String perm = "jrs.cmd_visible";
						if( httpRptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk( activeRealm, user, path, perm ) && sub.charAt(length-2) == '1' )
							result.addElement( new JRRemotePathInfo(user, path, rptResourceManager) );
					}
					else if(filesOnly)
					{
						// Files case: only two characters are stripped and the first of them must
						// be '2', e.g. "a.txt20" keeps "a.txt".
						name = sub.substring(0, length-2);
						path = parent + ( parent.endsWith( "/" ) ? "" : "/" ) + name;
						String perm = "jrs.cmd_visible";
						if( httpRptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk( activeRealm, user, path, perm ) && sub.charAt(length-2) == '2' )
							result.addElement( new JRRemotePathInfo(user, path, rptResourceManager) );
					}
					else if(reportsOnly)
					{
						// Reports case: one trailing character is dropped and no flag is tested,
						// only the permission.
						name = sub.substring(0, length-1);
						path = parent + ( parent.endsWith( "/" ) ? "" : "/" ) + name;
						String perm = "jrs.cmd_visible";
						if( httpRptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk( activeRealm, user, path, perm ) )
							result.addElement( new JRRemotePathInfo(user, path, rptResourceManager) );
					}
					else
					{
						name = sub.substring(0, length-3);
						path = parent + ( parent.endsWith( "/" ) ? "" : "/" ) + name;
						String perm = "jrs.cmd_visible";

						if( httpRptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk( activeRealm, user, path, perm ) )
						{
							// An entry ending in "120" is represented by the parent path itself
							// with the extra constructor flag set, instead of a child path.
							if( sub.endsWith( "120" ) )
								result.addElement( new JRRemotePathInfo( user, parent, rptResourceManager, true ) );
							else
								result.addElement( new JRRemotePathInfo(user, path, rptResourceManager) );
						}
					}
				}
			}
			catch(Exception e)
			{
				throw new RptServerException(e);
			}
		}
		return result;
	}

	public String getRoot()
	{
		return ServerEnv.getResourceRoot();
	}

	public String getTempDir()
	{
		return tempDir;
	}

	public String getHistDir()
	{
		return histDir;
	}

	/**
	 * Real path of the node as reported by its PathInfo; needs the same read access getPathInfo
	 * checks.
	 */
	public String getRealPath(String user, String Path) throws RptServerException,RemoteException
	{
		return getPathInfo(user,Path).getRealPath();
	}

	public String getRptRealPath(String user, String sltPath, String rptPath) throws RptServerException,RemoteException
	{
		// Only rptPath is used to resolve the path; sltPath does not take part.
		return getPathInfo(user,rptPath).getRealPath();
	}

	/**
	 * The realm's manager is looked up on first use and then kept, so a null result here is
	 * retried on the next call.
	 */
	public RptResourceManager getRptResourceManager()
	{
		// the realm's manager is registered when the admin console sets up its user data, after this is made
		if( rptResourceManager == null )
			rptResourceManager = UserDataToolkit.getManager( getRealm() );
		return rptResourceManager;
	}

	/**
	 * Builds realmsPath plus realm plus "schedule" with separators, e.g. "/srv/realms/" + "r1"
	 * gives "/srv/realms/r1/schedule/", and creates that last directory if missing; mkdir does not
	 * create missing parents and its result is not checked.
	 */
	public String getSchedulePath()
	{
		String path = ServerEnv.realmsPath;
		if( !path.endsWith( CSUtil.fileSep ) )
			path += CSUtil.fileSep;
		path += this.getRealm() + CSUtil.fileSep + "schedule" + CSUtil.fileSep;
		File f = new File(path);
		if(!f.exists())
		{
			f.mkdir();
		}
		return path;
	}

	public boolean isShared(String user, String Path) throws RptServerException
	{
		return getPathInfo(user,Path).isShared();
	}


	public boolean isShared(String user, String sltPath, String rptPath) throws RptServerException
	{
		return getPathInfo(user,rptPath).isShared();
	}

	public boolean isNodeExist(String user, String Path) throws RptServerException,RemoteException
	{
		return resourceTreeManager.isNodeExist(user,Path);
	}

	/**
	 * Guarantees a trailing separator on a non-null home path; a null home path is returned as
	 * null.
	 */
	public String getHomePath()
	{
		String path = ServerEnv.homePath;
		if( path != null && !path.endsWith( CSUtil.fileSep ) )
			path = path + CSUtil.fileSep;
		return path;
	}

	public String getFontPath()
	{
		return ServerEnv.getFontPath();
	}

	public Vector getImagesByCatalog( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		// Image files are found by extension in the directory beside the node's real path, so the
		// result holds File objects rather than PathInfos.
		return getFilesByExtension( user, path, new String[] { ".bmp", ".jpg", ".jpeg", ".gif", ".png" } );

	}

	public Vector getReportsInPath( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return getResourcesByType( user, path, ( byte )2 );
	}

	public Vector getResultsInPath( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return getResourcesByType( user, path, ( byte )3 );
	}

	/**
	 * Returns null for a non-folder path; otherwise PathInfos for the subfolders only, without the
	 * alias handling used by getSubnodes.
	 */
	public Vector getFoldersInPath( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		Vector list = null;
		if( node != null && node.getNodeType() == 1 )
		{
			Vector nodes = resourceTreeManager.getSubFolders( ( Folder )node, user );
			int size = nodes.size();
			list = new Vector( size );
			for( int i = 0; i < size; i++ )
				list.add( ( ( Node )nodes.elementAt( i ) ).toPathInfo( user ) );
		}
		return list;
	}

	public String getRptRealPath( String user, String reportPath ) throws RptServerException, RemoteException
	{
		return getPathInfo( user, reportPath ).getRealPath();
	}

	/**
	 * Flattens the vectors of referenced files for the report path into one vector, skipping null
	 * vectors and keeping only String elements; failures are logged and rethrown wrapped.
	 */
	public Vector getRptRefResource( String user, String reportPath ) throws RptServerException, RemoteException
	{
		try
		{
			Vector[] r = RefResource.getRptFiles( reportPath );
			Vector rltVec = new Vector();
			if( r != null )
			{
				for( int i = 0; i < r.length; i++ )
				{
					Vector vec = r[i];
					if( vec != null )
					{
						for( int j = 0; j < vec.size(); j++ )
						{
							Object obj = vec.elementAt( j );
							if( obj instanceof String )
							{
								String ps = ( String )obj;
								rltVec.addElement( ps );
							}
						}
					}
				}
			}
			return rltVec;
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}
	}

	/**
	 * Shared by the catalog, report and result-document version getters; null means the path is
	 * not a resource of the requested type, otherwise every version is converted to a record.
	 */
	private Vector getVersions( String user, String path, byte type ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Vector list = null;
		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node != null && node.getNodeType() == 2 )
		{
			Resource resource = ( Resource )node;
			if( resource.getResourceType() == type )
			{
				list = toVersionRecords( user, resource );
			}
		}
		return list;
	}

	public Vector getCatalogVersions( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return getVersions( user, path, ( byte )1 );
	}

	public Vector getReportVersions( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return getVersions( user, path, ( byte )2 );
	}

	/**
	 * Versions of the result attached to a report, not of the report itself; null when the report
	 * has no result.
	 */
	public Vector getResultVersions( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Vector list = null;

		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node != null && node.getNodeType() == 2 )
		{
			Resource resource = ( Resource )node;
			if( resource.getResourceType() == 2 && resource.getResult() != null )
			{
				resource = resource.getResult();
				list = toVersionRecords( user, resource );
			}
		}
		return list;
	}

	public Vector getResultDocVersions( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return getVersions( user, path, ( byte )3 );
	}

	/**
	 * The tree manager applies the user's access when listing versions; each version then converts
	 * itself into a record.
	 */
	private Vector toVersionRecords( String user, Resource resource ) throws NoPrivilegeException
	{
		Vector vers = null;

		vers = resourceTreeManager.getVersions( resource, user );
		Vector records = new Vector( vers.size() );

		for( int i = 0; i < vers.size(); i++ )
		{
			records.addElement( ( ( Version )vers.elementAt( i ) ).toVersionRecord( resourceTreeManager, user ) );
		}
		return records;
	}

	/**
	 * Deletes a node from its parent folder; dynamic nodes are refused with a privilege error
	 * before any removal.
	 */
	public void removeNode( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node.isDynamic() )
		{
			NoPrivilegeException ex = new NoPrivilegeException( 630009 );
			throw ex;
		}
		if( node != null )
		{
			Node parent = node.getParent();
			if( parent.getNodeType() == 1 )
			{
				// Only children of a folder are removed; if the parent is anything else nothing
				// happens.
				resourceTreeManager.removeChild( ( Folder )parent, node, user );
				// Removing a folder changes the folder tree, so it is rebuilt; the returned tree
				// is not used here.
				if(node.getNodeType() == 1)
					refreshFolders(user);
			}
		}
	}

	/**
	 * Adds a resource to a folder: the name must be non-blank and valid, a fake folder is upgraded
	 * to a real one first, then the resource is added and optionally the contents of its source
	 * directory imported. Returns the new version's record, or null after logging when the path is
	 * not a folder or no resource info could be built.
	 */
	public VersionRecord addResource( String user, String path, Hashtable fields ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node != null && node.getNodeType() == 1 )
		{
			String name = ( String )fields.get( "jrs.node_name" );
			if( name == null || name.trim().length() == 0 || !CSUtil.isValidNodeName( name ) )
				throw new UnknownResource( "Unknown resource name " + name );

			Folder folder = ( Folder )node;

			if( folder.isFakeFolder() )
			{
				// The upgraded folder replaces the fake one, so the resource and any imported
				// contents land in the real folder.
				folder = resourceTreeManager.upgradeFakeFolder( folder );
			}

			ResourceInfo resInfo = ResourceToolkit.createResourceInfo( fields, user, resourceTreeManager );
			if( resInfo != null )
			{
				Version version = resourceTreeManager.addResource( folder, fields, resInfo, user );
				// Missing or unparseable flag values default to false through getBoolean, so
				// contents are imported only on request.
				boolean folder_with_contents = CSUtil.getBoolean( ( ( String )fields.get( "jrs.folder_with_contents" ) ), false );
				if( folder_with_contents )
				{
					String[] ai = getImportSource( fields );
					// getImportSource returns null when the node type field or source file is
					// unusable, which silently skips the import.
					if( ai != null )
						ResourceToolkit.importResources( new File( ai[ 0 ] ), folder, ai[ 1 ], resourceTreeManager, user );
				}
				return ( VersionRecord )version.toVersionRecord( resourceTreeManager, user );
			}
			else
				ServiceLogger.logError( 2620028, new Object[] { path, user, fields }, 2 );
		}
		else
			ServiceLogger.logError( 2620027, new Object[] { path, user }, 2 );

		return null;

	}

	/**
	 * Same flow as the three-argument overload, after storing the permission tables in fields
	 * under "jrs.permission_values" so resource creation picks them up; the caller's table is
	 * modified.
	 */
	public VersionRecord addResource( String user, String path, Hashtable fields, Hashtable[] table ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{

		if( table != null )
		{
			fields.put( "jrs.permission_values", table );
		}

		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node != null && node.getNodeType() == 1 )
		{
			String name = ( String )fields.get( "jrs.node_name" );
			if( name == null || name.trim().length() == 0 || !CSUtil.isValidNodeName( name ) )
				throw new UnknownResource( name );

			Folder folder = ( Folder )node;
			if( folder.isFakeFolder() )
			{
				folder = resourceTreeManager.upgradeFakeFolder( folder );
			}

			ResourceInfo resInfo = ResourceToolkit.createResourceInfo( fields, user, resourceTreeManager );
			if( resInfo != null )
			{
				Version version = resourceTreeManager.addResource( folder, fields, resInfo, user );
				boolean folder_with_contents = CSUtil.getBoolean( ( ( String )fields.get( "jrs.folder_with_contents" ) ), false );
				if( folder_with_contents )
				{
					String[] ai = getImportSource( fields );
					if( ai != null )
						ResourceToolkit.importResources( new File( ai[ 0 ] ), folder, ai[ 1 ], resourceTreeManager, user );
				}
				return ( VersionRecord )version.toVersionRecord( resourceTreeManager, user );
			}
			else
				ServiceLogger.logError( 2620028, new Object[] { path, user, fields }, 2 );
		}
		else
			ServiceLogger.logError( 2620027, new Object[] { path, user }, 2 );

		return null;
	}

	/**
	 * Variant that passes the target folder and the share-model flag to both resource-info
	 * creation and import; unlike the other overloads, a null resource info returns null without a
	 * log entry.
	 */
	public VersionRecord addResource( String user, String path, boolean has_share_model, Hashtable fields, Hashtable[] table ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		if( table != null )
		{
			fields.put( "jrs.permission_values", table );
		}

		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node != null && node.getNodeType() == 1 )
		{
			String name = ( String )fields.get( "jrs.node_name" );
			if( name == null || name.trim().length() == 0 || !CSUtil.isValidNodeName( name ) )
				throw new UnknownResource( name );

			Folder folder = ( Folder )node;
			if( folder.isFakeFolder() )
				folder = resourceTreeManager.upgradeFakeFolder( folder );

			ResourceInfo resInfo = ResourceToolkit.createResourceInfo( fields, user, folder, has_share_model, resourceTreeManager );

			if( resInfo != null )
			{
				Version version = resourceTreeManager.addResource( folder, fields, resInfo, user );
				boolean folder_with_contents = CSUtil.getBoolean( ( ( String )fields.get( "jrs.folder_with_contents" ) ), false );
				if( folder_with_contents )
				{
					String[] ai = getImportSource( fields );
					if( ai != null )
						ResourceToolkit.importResources( new File( ai[ 0 ] ), folder, ai[ 1 ], has_share_model, resourceTreeManager, user );
				}
				return ( VersionRecord )version.toVersionRecord( resourceTreeManager, user );
			}
		}
		else
			ServiceLogger.logError( 2620027, new Object[] { path, user }, 2 );

		return null;
	}

	/**
	 * Maps the "jrs.node_type" field to the source-file field: 0 reads "jrs.report", 2 reads
	 * "jrs.catalog", anything else (or an unparseable value, -1) gives null. For an existing file
	 * returns its parent directory and file name, e.g. "/up/s.cls" gives {"/up", "s.cls"}.
	 */
	private String[] getImportSource( Hashtable table )
	{
		String str = ( String )table.get( "jrs.node_type" );
		byte nodeType = ( byte )CSUtil.parseInt( str, -1 );
		if( nodeType == -1 )
			return null;

		String path = null;
		switch( nodeType )
		{
			case 0:
				path = ( String )table.get( "jrs.report" );
				break;

			case 2:
				path = ( String )table.get( "jrs.catalog" );
				break;

			default:
				return null;
		}

		File file = new File( path );
		if( file.exists() )
		{
			String[] res = new String[ 2 ];
			res[ 0 ] = file.getParent();
			res[ 1 ] = file.getName();
			return res;
		}

		return null;
	}

	/**
	 * Adds a result version under a report resource; returns null when the path is not a report
	 * resource and logs when no resource info could be built.
	 */
	public VersionRecord addResultInReport( String user, String rptPath, Hashtable param ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( rptPath, user );
		if( node != null && node.getNodeType() == 2
				&& ( ( Resource )node ).getResourceType() == 2 )
		{
			ResourceInfo resInfo = ResourceToolkit.createResourceInfo( param, user, resourceTreeManager );
			if( resInfo != null )
			{
				Version version = resourceTreeManager.addResult( ( Resource )node, param, resInfo, user );
				return ( VersionRecord )version.toVersionRecord( resourceTreeManager, user );
			}
			else
				ServiceLogger.logError( 2620029, new Object[] { rptPath, user, param }, 2 );
		}

		return null;
	}

	/**
	 * Version number -1 is refused with a privilege error; anything else is passed on for removal.
	 */
	public void removeVersion( String user, int versionNumber ) throws NoPrivilegeException, RemoteException
	{
		if( versionNumber == -1 )
		{
			NoPrivilegeException ex = new NoPrivilegeException( 630009 );
			throw ex;
		}

		resourceTreeManager.removeVersion( versionNumber, user );
	}

	/**
	 * Creates a subfolder and optionally deploys a directory into it, returning the folder's
	 * absolute path or null. With either only-deploy flag the target folder itself receives the
	 * files, so no name is required; an origin path that is not an existing directory returns null
	 * before anything is created.
	 */
	public String addFolder( String user, String path, Hashtable param ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node.getNodeType() == 1 )
		{
			// The source directory comes from "jrs.deploy_from_file" and falls back to
			// "jrs.node_real_path".
			String origPath = ( String )param.get( "jrs.deploy_from_file" );
			if( origPath == null )
				origPath = ( String )param.get( "jrs.node_real_path" );

			String name = ( String )param.get( "jrs.node_name" );
			boolean only_deploy_files_and_subfolders = CSUtil.getBoolean( ( ( String ) param.get( "jrs.only_deploy_files_and_subfolders" ) ), false );
			boolean only_deploy_files = CSUtil.getBoolean( ( ( String ) param.get( "jrs.only_deploy_files" ) ), false );
			if( ( !only_deploy_files_and_subfolders && !only_deploy_files ) && ( name == null || name.trim().length() == 0 || !CSUtil.isValidNodeName( name ) ) )
				throw new UnknownResource( name );

			if( origPath != null && origPath.trim().length() != 0 )
			{
				File file = new File( origPath );
				if( !file.exists() || !file.isDirectory() )
					return null;
			}

			Folder folder = null;
			if( only_deploy_files_and_subfolders || only_deploy_files )
			{
				folder = ( Folder )node;
			}
			else
			{
				folder = resourceTreeManager.addSubFolder( ( Folder )node, param, user );
			}

			if( folder != null )
			{
				if( folder.isFakeFolder() )
				{
					folder = resourceTreeManager.upgradeFakeFolder( folder );
				}

				// Import runs when contents were requested or an only-deploy flag is set, and only
				// when there is a non-blank source path.
				if( ( CSUtil.getBoolean( ( ( String )param.get( "jrs.folder_with_contents" ) ), false ) || only_deploy_files_and_subfolders || only_deploy_files )
						&& ( origPath != null && origPath.trim().length() != 0 ) )
				{

					ResourceToolkit.importResources( new File( origPath ), folder, true, true, CSUtil.getBoolean( ( ( String )param.get( "jrs.node_no_real_path" ) ), false ), resourceTreeManager, user, only_deploy_files, param );
				}
				return folder.getAbsolutePath();
			}
		}

		return null;
	}

	/**
	 * Creates an empty subfolder named subFolderName: the name and permissions are written into
	 * param, style files named by "jrs.deploy_local_style_dir" are saved, and "createOnly" marks
	 * the request. Returns the folder's absolute path, or null when no name is given or the path
	 * is not a folder.
	 */
	public String createFolder( String user, String path, String subFolderName, Hashtable param, Hashtable[] permision ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		if( subFolderName == null )
			return null;

		param.put( "jrs.node_name", subFolderName );
		if( permision != null )
			param.put( "jrs.permission_values", permision );

		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node.getNodeType() == 1 )
		{
			ResourceToolkit.saveStyleFiles( ( String ) param.get( "jrs.deploy_local_style_dir" ) );
			param.put( "createOnly", "true" );
			Folder folder = resourceTreeManager.addSubFolder( ( Folder )node, param, user );
			if( folder != null )
			{
				return folder.getAbsolutePath();
			}
		}

		return null;
	}

	/**
	 * Imports a source tree into an existing folder. A source on this node is read in place; a
	 * source on another cluster member is first copied into the temp directory, the deploy
	 * parameters are repointed at the copy, and the copy is deleted after import. Nothing is
	 * imported when origPath is blank.
	 */
	public void addResourcesToFolder( String user, String path, String origPath, boolean restrict, Hashtable param, Hashtable[] permision ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		boolean isLocal = false;
		Folder folderFile = null;
		String targetPath = ( String )param.get( "jrs.remote_host" );
		String port = ( String )param.get( "jrs.remote_port" );
		// Without a cluster license every source counts as local; with one, the host and port in
		// param must both match the local member.
		if( ServerEnv.hasClusterLicense() )
		{
			Member member = HttpUtil.getHttpRptServer().getClusterService().getLocalMember();
			String host = ( String )param.get( "jrs.remote_host" );
			String activePort = ( String )param.get( "jrs.remote_port" );
			if( host.equals( member.getHost() ) && activePort.equals( member.getPort() ) )
				isLocal = true;
		}
		else
			isLocal = true;

		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node != null && node.getNodeType() == 1 )
		{
			Folder folder = ( Folder )node;
			if( folder.isFakeFolder() )
			{
				// Only the local node variable takes the upgraded folder, so the later import goes
				// into the real folder.
				node = resourceTreeManager.upgradeFakeFolder( folder );
			}
		}

		if( permision != null )
		{
			param.put( "jrs.permission_values", permision );
		}

		if( origPath != null && origPath.trim().length() != 0 )
		{
			if( isLocal )
			{
				if( node.getNodeType() == 1 )
				{
					File source = new File( origPath );
					folderFile = ( Folder )node;
					if( folderFile != null )
						ResourceToolkit.importResources( source, folderFile, true, true, true, resourceTreeManager, user, !restrict, param );
				}
			}
			else
			{
				File source = null;
				// A timestamped directory name keeps concurrent uploads apart, e.g. tempDir +
				// "upload1700000000000".
				String remoteRoot = tempDir + "upload" + System.currentTimeMillis();
				try
				{
					JRRemoteFileService fileService = new JRRemoteFileService( targetPath, Integer.parseInt( port ) );
					fileService.copyFromRemote( origPath, remoteRoot );
				}
				catch(Exception e)
				{
					// Copy failures, including a port that is not a number, are reported to the
					// client as RemoteException.
					throw new RemoteException( "", e );
				}

				// Font, style and deploy-source parameters are redirected into the local copy so
				// the import reads from there rather than from the remote path.
				param.put( "jrs.deploy_local_font_dir", remoteRoot + File.separator + "font" );
				param.put( "jrs.deploy_local_style_dir", remoteRoot + File.separator + ServerEnv.getStyleFolder() );
				param.put( "jrs.deploy_from_file", remoteRoot );
				source = new File( remoteRoot );

				if( node.getNodeType() == 1 )
				{
					folderFile = ( Folder )node;
					if( folderFile != null )
						ResourceToolkit.importResources( source, folderFile, true, true, true, resourceTreeManager, user, !restrict, param );
				}
				// The temp copy is deleted only when the import returns normally; an exception
				// from the import skips this step.
				CSUtil.deleteFolderTree( source );
			}
		}
	}

	/**
	 * Same as the overload above, with deploy_style passed through to the import.
	 */
	public void addResourcesToFolder( String user, String path, String origPath, boolean restrict, boolean deploy_style, Hashtable param, Hashtable[] permision ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		boolean isLocal = false;
		Folder folderFile = null;
		String targetPath = ( String )param.get( "jrs.remote_host" );
		String port = ( String )param.get( "jrs.remote_port" );
		if( ServerEnv.hasClusterLicense() )
		{
			Member member = HttpUtil.getHttpRptServer().getClusterService().getLocalMember();
			String host = ( String )param.get( "jrs.remote_host" );
			String activePort = ( String )param.get( "jrs.remote_port" );
			if( host.equals( member.getHost() ) && activePort.equals( member.getPort() ) )
				isLocal = true;
		}
		else
			isLocal = true;

		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node != null && node.getNodeType() == 1 )
		{
			Folder folder = ( Folder )node;
			if( folder.isFakeFolder() )
			{
				node = resourceTreeManager.upgradeFakeFolder( folder );
			}
		}

		if( permision != null )
		{
			param.put( "jrs.permission_values", permision );
		}

		if( origPath != null && origPath.trim().length() != 0 )
		{
			if( isLocal )
			{
				if( node.getNodeType() == 1 )
				{
					File source = new File( origPath );
					folderFile = ( Folder )node;
					if( folderFile != null )
						ResourceToolkit.importResources( source, folderFile, true, true, true, deploy_style, resourceTreeManager, user, !restrict, param );
				}
			}
			else
			{
				File source = null;
				String remoteRoot = tempDir + "upload" + System.currentTimeMillis();
				try
				{
					JRRemoteFileService fileService = new JRRemoteFileService( targetPath, Integer.parseInt( port ) );
					fileService.copyFromRemote( origPath, remoteRoot );
				}
				catch(Exception e)
				{
					throw new RemoteException( "", e );
				}

				param.put( "jrs.deploy_local_font_dir", remoteRoot + File.separator + "font" );
				param.put( "jrs.deploy_local_style_dir", remoteRoot + File.separator + ServerEnv.getStyleFolder() );
				param.put( "jrs.deploy_from_file", remoteRoot );
				source = new File( remoteRoot );

				if( node.getNodeType() == 1 )
				{
					folderFile = ( Folder )node;
					if( folderFile != null )
						ResourceToolkit.importResources( source, folderFile, true, true, true, deploy_style, resourceTreeManager, user, !restrict, param );
				}
				CSUtil.deleteFolderTree( source );
			}
		}
	}

	/**
	 * The user and role queries below go straight to the tree manager's security service; the
	 * calling user argument is not consulted by them.
	 */
	public Vector getAllUsers( String user ) throws RemoteException
	{
		return resourceTreeManager.getSecurityService().getAllUsersName();
	}

	public Vector getUsersByRole( String user, String roleName ) throws NoSuchRoleException, RemoteException
	{
		return resourceTreeManager.getSecurityService().getUsersNameByRole( roleName );
	}

	public Vector getAllRoles( String user ) throws RemoteException
	{
		return resourceTreeManager.getSecurityService().getAllRolesName();
	}

	public Vector getRolesByUser( String myName, String user ) throws NoSuchUserException, RemoteException
	{
		return resourceTreeManager.getSecurityService().getRolesNameByUser( user );
	}

	public Vector getReferUsers( String role ) throws NoSuchUserException, RemoteException
	{
		return resourceTreeManager.getSecurityService().getReferUsers( role );
	}

	public Vector getReferRoles( String user ) throws NoSuchUserException, RemoteException
	{
		return resourceTreeManager.getSecurityService().getReferRoles( user );
	}

	public Vector getReferGroups( String user ) throws NoSuchUserException, RemoteException
	{
		return resourceTreeManager.getSecurityService().getReferGroups( user );
	}

	public Hashtable[] getPermissions( String user, String path, int versionNumber ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return resourceTreeManager.getPermissions( path, versionNumber, user );
	}

	/**
	 * Finds the permissions a node would inherit by walking up the path until a node with explicit
	 * version-0 permissions is found; the root, or a null path, ends the walk with null. Negative
	 * version numbers also give null.
	 */
	public Hashtable[] getInheritedPermissions( String user, String path, int versionNumber ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		if( path == null || path.trim().equals( "/" ) )
		{
			return null;
		}
		else
		{
			Hashtable[] pers = null;

			if( versionNumber > 0 )
			{
				// For a specific version the inherited permissions are those of the node itself at
				// version 0, or what that node inherits in turn.
				pers = getPermissions( user, path, 0 );
				if( pers == null )
				{
					pers = getInheritedPermissions( user, path, 0 );
				}
			}
			else if( versionNumber == 0 )
			{
				// Parent path is everything before the last slash, e.g. "/a/b" gives "/a", and
				// "/a" gives "" which is mapped to the root "/".
				String fatherPath = path.substring( 0, path.lastIndexOf( "/" ) );
				if( fatherPath.length() == 0 )
					fatherPath = "/";
				pers = getPermissions( user, fatherPath, 0 );
				if( pers == null )
				{
					pers = getInheritedPermissions( user, fatherPath, 0 );
				}
			}
			return pers;
		}
	}

	public void setPermissions( String user, String path, int versionNumber, Hashtable[] perms ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		resourceTreeManager.setPermissions( path, versionNumber, perms, user );
	}

	/**
	 * Folders report their real path and resources their real directory; any other node type or a
	 * missing node raises UnknownResource.
	 */
	public String getRealPathOfNode( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node == null )
			throw new UnknownResource( path );

		switch( node.getNodeType() )
		{
			case 1:
				return ( ( Folder )node ).getRealPath();

			case 2:
				return ( ( Resource )node ).getRealDir();

			default:
				throw new UnknownResource( path );
		}
	}

	public int getLatestVersinNumber( String path ) throws RemoteException, UnknownResource
	{
		// Overload that looks the path up as the fixed system user name.
		return this.getLatestVersinNumber( path, "JReport_System_User" );
	}

	/**
	 * Returns -1 for non-resources and, after logging, when the user lacks privilege; the latest
	 * number otherwise comes from the resource itself.
	 */
	public int getLatestVersinNumber( String path, String user ) throws RemoteException, UnknownResource
	{
		try
		{
			Node node = resourceTreeManager.getNodeByPath( path, user );
			if( node.getNodeType() != 2 )
				return -1;
			return ( ( Resource )node ).getLatestVersionNumber();
		}
		catch(NoPrivilegeException ex)
		{
			ServiceLogger.logError( ex.getMessage() );
			return -1;
		}
	}

	/**
	 * Versions below 1 mean the current node, resolved through getPathInfo with failures logged as
	 * null; higher numbers resolve to the stored version's entity, or null if that version does
	 * not exist.
	 */
	public String getRealPath( String user, String path, int version ) throws RemoteException, NoPrivilegeException, UnknownResource
	{
		if( version < 1 )
		{
			try
			{
				return getRealPath( user, path );
			}
			catch(RptServerException ex)
			{
				ServiceLogger.logError( ex, 6 );
				return null;
			}
		}
		else
		{
			Version dVersion = resourceTreeManager.getVersion( path, version, user );
			if( dVersion == null )
				return null;

			return dVersion.getEntity().getRealPath();
		}
	}

	/**
	 * For a static resource with a non-zero version the properties are applied to that version;
	 * otherwise to the node itself. A NodeExistsException from the update reaches the client
	 * wrapped in RemoteException.
	 */
	public void setNodeProperties( String user, String path, int versionNumber, Hashtable props, Hashtable[] removeProps ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );

		if( node.getNodeType() == 2 && versionNumber != 0 && !node.isDynamic() )
		{
			Version dVersion = resourceTreeManager.getVersion( path, versionNumber, user );
			node = dVersion;
		}

		try
		{
			resourceTreeManager.setNodeProperties( node, props, removeProps, user );
		}
		catch(NodeExistsException e)
		{
			throw new RemoteException( "", e );
		}
	}

	/**
	 * Records the path in props under "jrs.node_path" before updating, so the caller's table is
	 * changed and the tree manager can see where the node sits.
	 */
	public void setNodeProperties( String user, String path, Hashtable props, Hashtable[] removeProps ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		props.put( "jrs.node_path", path );
		resourceTreeManager.setNodeProperties( node, props, removeProps, user );
	}

	/**
	 * Updates a version of the result attached to a report; returns silently when the path is not
	 * a report resource, it has no result, or the version is missing.
	 */
	public void setResultVersionProperties( String user, String path, int versionNumber, Hashtable props ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node == null || node.getNodeType() != 2 )
			return;

		Resource report = ( Resource )node;
		if( report.getResourceType() != 2 || report.getResult() == null )
			return;

		Resource result = report.getResult();
		Version dVersion = null;

		// Static results are looked up by their absolute path, dynamic ones by the result object,
		// since the lookup method differs by kind.
		if( !report.isDynamic() )
		{
			dVersion = resourceTreeManager.getVersion( result.getAbsolutePath(), versionNumber, user );
		}
		else
		{
			dVersion = resourceTreeManager.getVersion( report.getResult(), versionNumber, user );
		}

		if( dVersion == null )
			return;

		try
		{
			resourceTreeManager.setNodeProperties( dVersion, props, null, user );
		}
		catch(NodeExistsException e)
		{
			throw new RemoteException( "", e );
		}
	}

	public boolean checkPermission( String user, String path, Permission perm ) throws NoSuchUserException, UnknownResource, RemoteException
	{
		return resourceTreeManager.checkPermission( user, path, perm );
	}

	public boolean checkPermission( String user, int versionNumber, String path, Permission perm ) throws NoSuchUserException, UnknownResource, RemoteException
	{
		return resourceTreeManager.checkPermission( user, versionNumber, path, perm );
	}

	public CatalogVersionRecord getCatalogVersion( String user, String path, int versionNumber ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return ( CatalogVersionRecord )getVersionRecord( user, path, versionNumber, ( byte )1 );
	}

	public ReportVersionRecord getReportVersion( String user, String path, int versionNumber ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return ( ReportVersionRecord )getVersionRecord( user, path, versionNumber, ( byte )2 );

	}

	/**
	 * Like setResultVersionProperties, but returns the version as a record, or null at any of the
	 * same early exits.
	 */
	public ResultVersionRecord getResultVersion( String user, String path, int versionNumber ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node == null || node.getNodeType() != 2 )
			return null;

		Resource report = ( Resource )node;
		if( report.getResourceType() != 2 || report.getResult() == null )
			return null;

		String realPath = report.getResult().getAbsolutePath();

		if( resourceTreeManager.getResourceAliasManager().isAliasNode( path, user ) || resourceTreeManager.getResourceAliasManager().isAliasSubNode( path, user ) )
		{
			// When the report was reached through an alias, the result path is rebuilt under the
			// alias path by replacing the report's own prefix, e.g. report "/f/r", result
			// "/f/r/res", alias "/al/r" gives "/al/r/res".
			realPath = path + realPath.substring( report.getAbsolutePath().length() );
		}

		Version dVersion = null;
		if( !report.isDynamic() )
		{
			dVersion = resourceTreeManager.getVersion( realPath, versionNumber, user );
		}
		else
		{
			dVersion = resourceTreeManager.getVersion( report.getResult(), versionNumber, user );
		}

		if( dVersion == null )
			return null;

		return ( ResultVersionRecord )dVersion.toVersionRecord( resourceTreeManager, user );
	}

	public ResultVersionRecord getResultVersionByNodeID( String nodeID ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return resourceTreeManager.getResultVersionRecord( nodeID );
	}

	public ResultVersionRecord getResultDocVersion( String user, String path, int versionNumber ) throws NoPrivilegeException, UnknownResource, RemoteException
	{

		return ( ResultVersionRecord )getVersionRecord( user, path, versionNumber, ( byte )3 );
	}

	/**
	 * Common lookup for the typed single-version getters; returns null unless the path is a
	 * resource of the given type and the version exists, so callers can cast the record safely.
	 */
	private Object getVersionRecord( String user, String path, int versionNumber, byte type ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );

		if( node != null && node.getNodeType() == 2 && ( ( Resource )node ).getResourceType() == type )
		{
			Version dVersion = resourceTreeManager.getVersion( path, versionNumber, user );
			if( dVersion != null )
				return dVersion.toVersionRecord( resourceTreeManager, user );
		}
		return null;
	}

	public String getArchivePath( String entryName )
	{
		return resourceTreeManager.getVersionService().getArchivePath( entryName );
	}

	/**
	 * Resolves a specific version of a report resource to its real path; returns null for other
	 * nodes.
	 */
	public String getRptRealPath( String user, String sltPath, int version ) throws Exception, RemoteException
	{
		Node cNode = resourceTreeManager.getNodeByPath( sltPath, user );
		if( cNode.getNodeType() == 2 && ( ( Resource )cNode ).getResourceType() == 2 )
		{
			Version dVersion = resourceTreeManager.getVersion( sltPath, version, user );
			ReportVersionRecord rvr = ( ReportVersionRecord )dVersion.toVersionRecord( resourceTreeManager, user );
			return rvr.getRealPath();
		}

		return null;
	}

	public String getArchivePath( String ext, String type ) throws RemoteException
	{
		return resourceTreeManager.getVersionService().getVersionFolderManager().getArchivePath( ext, type );
	}

	public boolean deleteArchivePath( String ext ) throws RemoteException
	{
		return resourceTreeManager.getVersionService().getVersionFolderManager().deleteArchivePath( ext, true );
	}

	/**
	 * Sets how many result versions a report keeps: dynamic reports store the limit through the
	 * tree manager, static ones update their existing result or create one with the limit when
	 * none exists yet.
	 */
	public void setResultMaxVersionAmount( String user, String path, int max ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node != null && node.getNodeType() == 2 )
		{
			Resource res = ( Resource )node;

			if( res.getResourceType() == 2 )
			{
				if( res.isDynamic() )
				{
					resourceTreeManager.setDynamicResultMaxVersionAmount( res, max );
				}
				else
				{
					res = res.getResult();

					if( res == null )
						resourceTreeManager.addResult( ( Resource )node, max, user );
					else
						resourceTreeManager.setMaxVersionAmount( res, max );
				}
			}
		}

	}

	/**
	 * Reports the result version limit, or 0 when the path is not a report resource with a result;
	 * dynamic reports are looked up by the report's absolute path.
	 */
	public int getResultMaxVersionAmount( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		if( node != null && node.getNodeType() == 2 )
		{
			Resource res = ( Resource )node;
			if( res.getResourceType() == 2
					&& res.getResult() != null )
			{
				if( res.isDynamic() )
				{
					String resultPath = res.getAbsolutePath();
					return resourceTreeManager.getDynamicResultMaxVersionAmount( resultPath );
				}
				else
				{
					res = res.getResult();
					return res.getMaxVersionAmount();
				}
			}
		}

		return 0;
	}

	public boolean isAdminUser( String user ) throws RemoteException
	{
		return resourceTreeManager.getSecurityService().isAdminUser( user );
	}

	/**
	 * Publishes a result through the version service, then attaches it to the report at oldPath.
	 * Each enabled "jrs.report_sheet$" key in reportDocPages maps its sheet name to the published
	 * result value, and ".rst" names also get "jrs.rst_result"; the remaining page properties are
	 * merged in before addResultInReport.
	 */
	public void publishResultToVersion( String postReq, String oldPath, String RptName, String param, String props, Properties reqParas, Properties reportDocPages, String User ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Properties prop = versionService.publishResultToVersion( postReq, oldPath, RptName, param, props, reqParas, User );
		String prefix = "jrs.report_sheet";
		Enumeration props1 = reportDocPages.keys();
		String value = ( String )prop.get( "jrs.result" );

		while( props1.hasMoreElements() )
		{

			String key = ( String )props1.nextElement();
			if( key.startsWith( prefix + "$" ) )
			{
				// A key whose value is not a parseable boolean counts as enabled because
				// getBoolean defaults to true here.
				boolean bool = CSUtil.getBoolean( ( String )reportDocPages.get( key ), true );
				// The prefix and its "$" are removed, e.g. "jrs.report_sheet$Sheet1" stores the
				// result value under "Sheet1".
				if( bool )
					prop.put( key.substring( prefix.length() + 1 ), value );
			}
		}
		if( RptName.endsWith( ".rst" ) )
		{
			prop.put( "jrs.rst_result", value );
		}

		// The published "jrs.param_file" must survive, so the page table's copy is removed before
		// putAll would overwrite it; this removal changes the caller's Properties.
		if( prop.containsKey( "jrs.param_file" ) )
			reportDocPages.remove( "jrs.param_file" );
		prop.putAll( reportDocPages );
		addResultInReport( User, oldPath, prop );
	}

	public Vector getAllInvalidDynamicNodes( String user ) throws NoPrivilegeException, RemoteException
	{
		return resourceTreeManager.getAllInvalidDynamicNodes( user );
	}

	public void deleteInvalidDynamicNodes( String user, Vector paths ) throws NoPrivilegeException, RemoteException
	{
		resourceTreeManager.deleteInvalidDynamicNodes( user, paths );
	}

	/**
	 * The two alias methods below only load or drop the user's aliases in memory; the alias-aware
	 * listings above read from that store.
	 */
	public void loadUserResAliasToMem( String user )
	{
		resourceTreeManager.getResourceAliasManager().loadUserAliasToMem( user );
	}

	public void rmUserResAliasFromMem( String user )
	{
		resourceTreeManager.getResourceAliasManager().removeUserAliasFromMem( user );
	}

	public String getInheritedLinkedCatalog( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTreeManager.getNodeByPath( path, user );
		return resourceTreeManager.getInheritedLinkedCatalog( node, user );
	}

	public boolean isCatalogLinked( String user, String path ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return resourceTreeManager.isCatalogLinked( user, path );
	}

	/**
	 * Marking a result version as viewed is handled entirely by the tree manager.
	 */
	public void setResultVersionViewed( String pUser, String pResultPath, int pVersionNumber, String pViewer, int pType ) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		resourceTreeManager.setResultVersionViewed( pUser, pResultPath, pVersionNumber, pViewer, pType );
	}
}
