package jet.server.intf.jrs;

import jet.server.api.ResourceManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

/**
 * Local counterpart of the resource-manager calls: nothing here declares RemoteException.
 * setResultVersionViewed repeats the signature in RemoteResourceManager, minus RemoteException.
 */
public interface ExResourceManager extends ResourceManager
{
	/**
	 * This method is used to get URL for catalog referred file
	 * for JRS URL is :
	 * http://host:port/jrs/images/API URL
	 * for not-JRS or old JRS version URL is:
	 * /jrs/images/NodeID/realfilename
	 * @param catalog
	 * @param fileName
	 * @param userId
	 * @param type
	 * @return
	 */
	public String getURLForCatalogReferedFile(String catalog, String fileName, String userId, int type);
	
	/**
	 * Get remote hist file.
	 *
	 */
	public String getRemoteHistFile( String resultId );    
    
	/**
	 * Same signature as getArchivePath(String) in RemoteResourceManager, without RemoteException.
	 */
	public String getArchivePath( String sourcePath );
	
	/**
	 * Get local path of a remote path.
	 */
	public String getLocalPath( String sRemotePath );
	
	/**
	 * Set viewable of result version viewed.
	 * 
	 * @param path, path of report file
	 * @param user, viewer user id
	 * @param version, version
	 * @param format, format or actual view 
	 * @param time, packed view timestamp date and time
	 * @throws NoPrivilegeException
	 * @throws UnknownResource
	 */
	public void setResultVersionViewed( String path, String user, int version, String format, int time ) throws NoPrivilegeException, UnknownResource;

}
