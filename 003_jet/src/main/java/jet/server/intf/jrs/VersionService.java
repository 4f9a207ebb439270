package jet.server.intf.jrs;

import java.util.Properties;
import java.util.Vector;

import jet.server.intf.resource.ResourceInfo;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrc.version.VersionFolderManager;
import jet.util.IntKeyHashtable;

/**
 * Service for version information, used by local or remote
 * object.
 */
 
public interface VersionService
{
	/**
	 * Add a new version record and return the version record ID.
	 */
	public int addVersion( ResourceInfo verInfo, int user_id, String realPath );
	
	/**
	 * Update an additional version information of a node.
	 */
	public void updateVersion( ResourceInfo verInfo, int user_id, int node_id, String realPath );
	
	/**
	 * Get all version records of a node
	 */
	public IntKeyHashtable getVersions( int user_id, int node_id );
	
	/**
	 * Get the specified version record of a node
	 */
	public ResourceInfo getVersion( int user_id, int node_id, int version_id );
	
	/**
	 * Takes no version id, unlike getVersion and removeVersion. User and node ids are ints here,
	 * while the remote interfaces pass them as Strings.
	 */
	public ResourceInfo getVersionByID( int user_id, int node_id );
	/**
	 * Same int user and node id pair as getVersionByID. Reports success as a boolean rather than
	 * throwing.
	 */
	public boolean removeVersionByID( int user_id, int node_id );
	
	/**
	 * Get the latest version record
	 */
	public ResourceInfo getLatestVersion( int user_id, int node_id );
	
	/**
	 * Remove a version record of a node ID
	 */
	public boolean removeVersion( int user_id, int node_id, int version_id );
	
	/**
	 * Remove all version records of a node ID
	 */
	public boolean removeVersions( int user_id, int node_id );

	/**
	 * Adjust version records when a node is removed.
	 */
	public void adjustVersion( int user_id, int node_id, int version_id );
	
	/**
	 * The old node id is a String here, although every other id in this interface is an int.
	 */
	public String getArchivePath( String oldNodeId );
	/**
	 * Takes only a version id, with no user or node id.
	 */
	public void chgVerFldNum( int version_id );
	
	
	public VersionFolderManager getVersionFolderManager();
	
	/**
	 * Takes the concrete JRSchedulingService rather than the SchedulingService interface.
	 */
	public void setSchedulingService( JRSchedulingService schedServer );
	
	/**
     * Publish result to version.
     * 
     * @param resultID
     * @param userId
     * @param exportType
     * @param catalog
     * @param outputName
     * @param runtimeParameters
     * @param viewer
     */
    public Properties publishResultToVersion( 
    		String resultID, String userId,
    		String exportType, String catalog,
    		String outputName, Properties runtimeParameters,
    		String viewer );
   
    /**
     * Remove result from version by catalog id.
     * 
     * @param catId
     */
    public void removeResultsByCatalog( int catId );
    
    /**
     * Get all results in version controlled of a report
     * @param rptId
     * @return
     */
    public Vector getResultByReport( int rptId );
    
    /**
     * Get all result versions in a catalog/node
     * @param catId
     * @return
     */
    public Vector getResultByCatalog( int catId );
    
    /**
     * Delete timeout version results.
     */
    public void expireDynamicResultDelete();
	
    /**
	 * Update viewed formats of a result.
	 * 
	 * @param resultId, result id
	 * @param viewer, viewer
	 * @param viewCount, view count
	 * @param viewFormat, viewed format
	 * @param timestamp
	 */
	public void updateViewedFormats( int resultId, String viewer, int viewCount, String viewFormat, long timestamp );
}
