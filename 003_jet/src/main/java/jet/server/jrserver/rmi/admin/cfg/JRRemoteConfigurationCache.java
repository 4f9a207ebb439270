/*
 * Lets remote administration clients read and change a server-side ConfigurationCache over Java
 * RMI. The constructor exports the object, and every remote method then passes its call and
 * arguments unchanged to the wrapped cache and returns its result. Apart from that one reference
 * the class keeps no state, so all settings, cached-item lists and image locks live in the shared
 * cache object. Any validation, limits and persistence happen there; loadProperties and
 * saveProperties are passed through as well.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCache;

/**
 * When invoked remotely, methods run on RMI runtime threads, so two admin clients can reach the
 * wrapped cache at the same time; this class adds no locking of its own.
 */
public class JRRemoteConfigurationCache extends UnicastRemoteObject implements RemoteConfigurationCache {

	/**
	 * Set once in the constructor and never replaced, so each exported instance always serves the
	 * same cache object.
	 */
	private ConfigurationCache cache;

	public JRRemoteConfigurationCache(ConfigurationCache cache) throws RemoteException {
		// The export port comes from the server's fixed RMI port setting, passed through
		// CSUtil.parseInt with 0 as its second argument; exporting on port 0 lets the RMI runtime
		// pick any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.cache = cache;
	}

	/**
	 * UnicastRemoteObject is Serializable, so this pins the version id of the serialized form.
	 */
	private static final long serialVersionUID = 1818526478433216998L;

	/**
	 * For a remote caller the returned Vector arrives as a serialized copy, so editing it on the
	 * client does not change the cache; the set and unload methods are the way to change it.
	 */
	public Vector getCachedCatalogs() {
		return cache.getCachedCatalogs();
	}

	public Vector getCachedReports() {
		return cache.getCachedReports();
	}

	public Vector getCachedReportsWithStyles() {
		return cache.getCachedReportsWithStyles();
	}

	public boolean getEnableCacheCatelog() {
		return cache.getEnableCacheCatelog();
	}

	public boolean getEnableCacheReport() {
		return cache.getEnableCacheReport();
	}

	public int getMaxCacheCatalogSize() {
		return cache.getMaxCacheCatalogSize();
	}

	public int getMaxCacheReportSize() {
		return cache.getMaxCacheReportSize();
	}

	public int getSecurityGroupCacheSize() {
		return cache.getSecurityGroupCacheSize();
	}

	public int getSecurityProectionCacheSize() {
		return cache.getSecurityProectionCacheSize();
	}

	public int getSecurityRoleCacheSize() {
		return cache.getSecurityRoleCacheSize();
	}

	public int getSecurityUserCacheSize() {
		return cache.getSecurityUserCacheSize();
	}

	public void loadProperties() {
		cache.loadProperties();
	}

	public void saveProperties() {
		cache.saveProperties();
	}

	public void setEnableCacheImage(boolean enable) {
		cache.setEnableCacheImage(enable);
	}

	public void setDisplayImageDetail(boolean display) {
		cache.setDisplayImageDetail(display);
	}

	public boolean getEnableCacheImage() {
		return cache.getEnableCacheImage();
	}

	public boolean getDisplayImageDetail() {
		return cache.getDisplayImageDetail();
	}

	public long getUsedImageCacheSize() {
		return cache.getUsedImageCacheSize();
	}

	/**
	 * Images are identified by the triple of filename, styled catalog and report id, and the
	 * append, remove, lock, unlock and isLocked calls below take the same triple.
	 */
	public long getAnImageSize(String filename, String styledCatalog, String reportId) {
		return cache.getAnImageSize(filename, styledCatalog, reportId);
	}

	public Vector getCachedImages() {
		return cache.getCachedImages();
	}

	public void appendImage(String filename, String styledCatalog, String reportId) {
		cache.appendImage(filename, styledCatalog, reportId);
	}

	public void removeImage(String filename, String styledCatalog, String reportId) {
		cache.removeImage(filename, styledCatalog, reportId);
	}

	public String getImageBelongedCatalog(String imageName) {
		return cache.getImageBelongedCatalog(imageName);
	}

	public void removeAllImages() {
		cache.removeAllImages();
	}

	/**
	 * Lock state is held by the wrapped cache; the boolean comes straight from it, and
	 * unlockCachedImage with the same triple is the matching call.
	 */
	public boolean lockCachedImage(String filename, String styledCatalog, String reportId) {
		return cache.lockCachedImage(filename, styledCatalog, reportId);
	}

	public boolean unlockCachedImage(String filename, String styledCatalog, String reportId) {
		return cache.unlockCachedImage(filename, styledCatalog, reportId);
	}

	public boolean isLockedImage(String filename, String styledCatalog, String reportId) {
		return cache.isLockedImage(filename, styledCatalog, reportId);
	}

	public void setCacheAllImages(boolean all) {
		cache.setCacheAllImages(all);
	}

	public boolean isCacheAllImages() {
		return cache.isCacheAllImages();
	}

	public void setMaxCacheImageSize(int size) {
		cache.setMaxCacheImageSize(size);
	}

	public int getMaxCacheImageSize() {
		return cache.getMaxCacheImageSize();
	}

	/**
	 * A remote caller's Vector is deserialized on this side, so the cache receives a fresh
	 * instance, not the client's object; the overload with a server name is also passed through
	 * unchanged.
	 */
	public boolean setCachedCatalogs(Vector catalogs) {
		return cache.setCachedCatalogs(catalogs);
	}

	public boolean setCachedCatalogs(String serverName, Vector catalogs) {
		return cache.setCachedCatalogs(serverName, catalogs);
	}

	public boolean setCachedReports(Vector reports) {
		return cache.setCachedReports(reports);
	}

	public boolean setCachedReportsWithStyles(Vector reports) {
		return cache.setCachedReportsWithStyles(reports);
	}

	public boolean setCachedReportsWithStyles(String serverName, Vector reports) {
		return cache.setCachedReportsWithStyles(serverName, reports);
	}

	public void setEnableCacheCatelog(boolean enable) {
		cache.setEnableCacheCatelog(enable);
	}

	public void setEnableCacheReport(boolean enable) {
		cache.setEnableCacheReport(enable);
	}

	public void setMaxCacheCatalogSize(int size) {
		cache.setMaxCacheCatalogSize(size);
	}

	public void setMaxCacheReportSize(int size) {
		cache.setMaxCacheReportSize(size);
	}

	public void setSecurityGroupCacheSize(int size) {
		cache.setSecurityGroupCacheSize(size);
	}

	public void setSecurityProtectionCacheSize(int size) {
		cache.setSecurityProtectionCacheSize(size);
	}

	public void setSecurityRoleCacheSize(int size) {
		cache.setSecurityRoleCacheSize(size);
	}

	public void setSecurityUserCacheSize(int size) {
		cache.setSecurityUserCacheSize(size);
	}

	/**
	 * The entries to drop are chosen by the wrapped cache from the given Vector; this method only
	 * forwards it.
	 */
	public void unloadCatalogs(Vector neededToRemove) {
		cache.unloadCatalogs(neededToRemove);
	}

	public void unloadCatalogs(String name, Vector keys) {
		cache.unloadCatalogs(name, keys);
	}

	public void unloadReports(Vector neededToRemove) {
		cache.unloadReports(neededToRemove);
	}

	public void unloadReportsWithStyles(Vector neededToRemove) {
		cache.unloadReportsWithStyles(neededToRemove);
	}

	public void unloadReportsWithStyles(String name, Vector keys) {
		cache.unloadReportsWithStyles(name, keys);
	}

	public int getEngineSortBufferSize() {
		return cache.getEngineSortBufferSize();
	}


	/**
	 * Like the other setters, no range check happens here, so a zero or negative size reaches the
	 * cache as given.
	 */
	public void setEngineSortBufferSize(int size) {
		cache.setEngineSortBufferSize(size);
	}

}
