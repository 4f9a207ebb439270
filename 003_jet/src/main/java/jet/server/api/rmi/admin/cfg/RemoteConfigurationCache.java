/*
 * Controls server caches remotely: catalogs, reports with and without styles, images, the security
 * group, role, user and protection caches, and the engine sort buffer size. Most values come as
 * getter and setter pairs that change one value per call. loadProperties and saveProperties take
 * no arguments and act on the cache properties as a whole.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote (RMI) view of the server's RemoteConfigurationCache, as its implementations (JRRemoteConfigurationCache) hold it and its callers use it.
 */
public interface RemoteConfigurationCache extends Remote
{
	/**
	 * Cached catalogs and reports come back as Vectors, and the matching set* and unload* calls
	 * take Vectors of the same kind.
	 */
	public Vector getCachedCatalogs() throws RemoteException;

	public Vector getCachedReports() throws RemoteException;

	public Vector getCachedReportsWithStyles() throws RemoteException;

	public boolean getEnableCacheCatelog() throws RemoteException;

	public boolean getEnableCacheReport() throws RemoteException;

	public int getMaxCacheCatalogSize() throws RemoteException;

	public int getMaxCacheReportSize() throws RemoteException;

	public int getSecurityGroupCacheSize() throws RemoteException;

	public int getSecurityProectionCacheSize() throws RemoteException;

	public int getSecurityRoleCacheSize() throws RemoteException;

	public int getSecurityUserCacheSize() throws RemoteException;

	public void loadProperties() throws RemoteException;

	public void saveProperties() throws RemoteException;

	public void setEnableCacheImage(boolean enable) throws RemoteException;

	public void setDisplayImageDetail(boolean display) throws RemoteException;

	public boolean getEnableCacheImage() throws RemoteException;

	public boolean getDisplayImageDetail() throws RemoteException;

	/**
	 * getUsedImageCacheSize and getAnImageSize return long, while the configured maximum from
	 * getMaxCacheImageSize is an int.
	 */
	public long getUsedImageCacheSize() throws RemoteException;

	/**
	 * An image is identified by three strings together: filename, styledCatalog and reportId.
	 * Every per-image call (size, append, remove, lock, unlock, isLocked) takes the triple in that
	 * order.
	 */
	public long getAnImageSize(String filename, String styledCatalog, String reportId) throws RemoteException;

	public Vector getCachedImages() throws RemoteException;

	public void appendImage(String filename, String styledCatalog, String reportId) throws RemoteException;

	public void removeImage(String filename, String styledCatalog, String reportId) throws RemoteException;

	public String getImageBelongedCatalog(String imageName) throws RemoteException;

	public void removeAllImages() throws RemoteException;

	/**
	 * lockCachedImage and unlockCachedImage each return a boolean result, and isLockedImage reads
	 * the lock state for the same triple.
	 */
	public boolean lockCachedImage(String filename, String styledCatalog, String reportId) throws RemoteException;

	public boolean unlockCachedImage(String filename, String styledCatalog, String reportId) throws RemoteException;

	public boolean isLockedImage(String filename, String styledCatalog, String reportId) throws RemoteException;

	public void setCacheAllImages(boolean all) throws RemoteException;

	public boolean isCacheAllImages() throws RemoteException;

	public void setMaxCacheImageSize(int size) throws RemoteException;

	public int getMaxCacheImageSize() throws RemoteException;

	/**
	 * setCachedCatalogs and setCachedReportsWithStyles have overloads that put a serverName before
	 * the Vector. Every form returns a boolean, whereas setCachedReports exists only without a
	 * server name.
	 */
	public boolean setCachedCatalogs(Vector catalogs) throws RemoteException;

	public boolean setCachedCatalogs(String serverName, Vector catalogs) throws RemoteException;

	public boolean setCachedReports(Vector reports) throws RemoteException;

	public boolean setCachedReportsWithStyles(Vector reports) throws RemoteException;

	public boolean setCachedReportsWithStyles(String serverName, Vector reports) throws RemoteException;

	public void setEnableCacheCatelog(boolean enable) throws RemoteException;

	public void setEnableCacheReport(boolean enable) throws RemoteException;

	public void setMaxCacheCatalogSize(int size) throws RemoteException;

	public void setMaxCacheReportSize(int size) throws RemoteException;

	public void setSecurityGroupCacheSize(int size) throws RemoteException;

	public void setSecurityProtectionCacheSize(int size) throws RemoteException;

	public void setSecurityRoleCacheSize(int size) throws RemoteException;

	public void setSecurityUserCacheSize(int size) throws RemoteException;

	/**
	 * unloadCatalogs and unloadReportsWithStyles come in a Vector-only form and a form with a name
	 * String plus a Vector of keys. unloadReports has only the Vector form.
	 */
	public void unloadCatalogs(Vector neededToRemove) throws RemoteException;

	public void unloadCatalogs(String name, Vector keys) throws RemoteException;

	public void unloadReports(Vector neededToRemove) throws RemoteException;

	public void unloadReportsWithStyles(Vector neededToRemove) throws RemoteException;

	public void unloadReportsWithStyles(String name, Vector keys) throws RemoteException;

	/**
	 * The engine sort buffer size is read and written as an int through this same cache interface.
	 */
	public int getEngineSortBufferSize() throws RemoteException;

	public void setEngineSortBufferSize(int size) throws RemoteException;
}
