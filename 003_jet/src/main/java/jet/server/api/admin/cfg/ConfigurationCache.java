/*
 * Settings and contents of the server's caches for catalogs, reports and images, plus the sizes of
 * the security caches and the engine sort buffer. loadProperties and saveProperties bracket the
 * plain getter and setter pairs. The remaining methods change which catalogs, reports and images
 * are held, with overloads that also take a folder name. An image is always addressed by catalog
 * file name, image name and folder name together, and can be locked in the cache.
 */
package jet.server.api.admin.cfg;

import java.util.Vector;

/**
 * Contract of the server's ConfigurationCache, as its implementations (JRConfigurationCache) hold it and its callers use it.
 */
public interface ConfigurationCache
{
	/**
	 * Counterpart of saveProperties; the two move the settings between this object and their
	 * stored form.
	 */
	public void loadProperties();

	public void saveProperties();

	public void setEnableCacheCatelog(boolean enableCacheCatelog);

	public boolean getEnableCacheCatelog();

	public void setEnableCacheReport(boolean enableCacheReport);

	public boolean getEnableCacheReport();

	public void setEnableCacheImage(boolean enableCacheImage);

	public boolean getEnableCacheImage();

	public boolean getDisplayImageDetail();

	public void setDisplayImageDetail(boolean displayImageDetail);

	public void setMaxCacheCatalogSize(int catalogCacheSize);

	public int getMaxCacheCatalogSize();

	public void setMaxCacheReportSize(int reportCacheSize);

	public int getMaxCacheReportSize();

	public void setMaxCacheImageSize(int imageCacheSize);

	public int getMaxCacheImageSize();

	/**
	 * Returns a boolean result; the overload further down also takes a folder name for the
	 * catalogs in the Vector.
	 */
	public boolean setCachedCatalogs(Vector catnames);

	public Vector getCachedImages();

	public void appendImage(String filename, String imageName, String folderName);

	public void removeImage(String filename, String imageName, String folderName);

	public void removeAllImages();

	public String getImageBelongedCatalog(String imageName);

	/**
	 * Lock and unlock return a boolean and take the same three keys as appendImage and
	 * removeImage; isLockedImage reads the same lock state.
	 */
	public boolean lockCachedImage(String filename, String imageName, String folderName);

	public boolean unlockCachedImage(String filename, String imageName, String folderName);

	public boolean isLockedImage(String catalogFileName, String imageFileName, String folderName);

	public boolean isCacheAllImages();

	public void setCacheAllImages(boolean cacheAll);

	/**
	 * Used and per-image sizes are long values, while the maximum cache sizes above are int
	 * values.
	 */
	public long getUsedImageCacheSize();

	public long getAnImageSize(String filename, String imageName, String folderName);

	public boolean setCachedCatalogs(String folderName, Vector catnames);

	public Vector getCachedCatalogs();

	public boolean setCachedReports(Vector rptnames);

	/**
	 * Reports cached with styles have their own set, get and unload methods, kept apart from
	 * setCachedReports and getCachedReports.
	 */
	public boolean setCachedReportsWithStyles(Vector reportNames);

	public boolean setCachedReportsWithStyles(String folderName, Vector reportNames);

	public Vector getCachedReports();

	public Vector getCachedReportsWithStyles();

	public void unloadCatalogs(Vector catnames);

	public void unloadCatalogs(String folderName, Vector catnames);

	public void unloadReports(Vector rptnames);

	public void unloadReportsWithStyles(Vector reportNames);

	public void unloadReportsWithStyles(String folderName, Vector reportNames);

	public void setSecurityUserCacheSize(int size);

	public int getSecurityUserCacheSize();

	public void setSecurityRoleCacheSize(int size);

	public int getSecurityRoleCacheSize();

	public void setSecurityGroupCacheSize(int size);

	public int getSecurityGroupCacheSize();

	public void setSecurityProtectionCacheSize(int size);

	/**
	 * Getter matching setSecurityProtectionCacheSize.
	 */
	public int getSecurityProectionCacheSize();

	public int getEngineSortBufferSize();

	public void setEngineSortBufferSize(int dosortBufferSize);
}
