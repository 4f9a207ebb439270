/*
 * Adapts a RemoteConfigurationCache stub to the local ConfigurationCache interface, so callers can
 * read and change cache settings and the cached catalog, report and image lists without handling
 * RMI failures. Each method passes its arguments unchanged to the one remote object supplied at
 * construction and returns the remote result. When a remote call throws RemoteException, the error
 * goes to ServiceLogger and the method returns a fixed fallback instead: null for vectors and
 * strings, false for most booleans, zero for sizes, and -1 for the engine sort buffer size. Void
 * calls only log the failure and return, so a caller cannot tell a failed change from a successful
 * one.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCache;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationCache implements ConfigurationCache {
	/**
	 * This is the only state, and every method dereferences it, so a null passed to the
	 * constructor shows up as a NullPointerException on the first call, which the RemoteException
	 * handlers do not catch.
	 */
	private RemoteConfigurationCache remoteCache;
	
	/**
	 * Only stores the stub and does not contact the server; this body never throws, but callers
	 * must still handle the declared Exception.
	 */
	public JRConfigurationCache(RemoteConfigurationCache cache) throws Exception {
		remoteCache = cache;
	}
	
	/**
	 * Returns the remote list as given, or null after a logged RemoteException, so callers need a
	 * null check before iterating; the other Vector getters behave the same way.
	 */
	public Vector getCachedCatalogs() {
		try {
			return remoteCache.getCachedCatalogs();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public Vector getCachedReports() {
		try {
			return remoteCache.getCachedReports();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public Vector getCachedImages() {
		try {
			return remoteCache.getCachedImages();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * Gives no failure signal: a RemoteException is logged and swallowed, so the image may not
	 * have been added even though the call returned normally.
	 */
	public void appendImage(String catalogName, String reportName,
			String imageName) {
		try {
			remoteCache.appendImage(catalogName, reportName, imageName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void removeImage(String catalogName, String reportName,
			String imageName) {
		try {
			remoteCache.removeImage(catalogName, reportName, imageName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns the catalog name reported by the remote cache for this image, or null after a logged
	 * RemoteException.
	 */
	public String getImageBelongedCatalog(String imageName) {
		try {
			return remoteCache.getImageBelongedCatalog(imageName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void removeAllImages() {
		try {
			remoteCache.removeAllImages();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The lock result comes from the server, but false is also returned after a failed remote
	 * call, so false alone does not show that the image is held elsewhere.
	 */
	public boolean lockCachedImage(String catalogName, String reportName,
			String imageName) {
		try {
			return remoteCache.lockCachedImage(catalogName, reportName, imageName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean unlockCachedImage(String catalogName, String reportName,
			String imageName) {
		try {
			return remoteCache.unlockCachedImage(catalogName, reportName, imageName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean isLockedImage(String catalogName, String reportName,
			String imageName) {
		try {
			return remoteCache.isLockedImage(catalogName, reportName, imageName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Unlike most boolean getters here, this falls back to true after a RemoteException, so an
	 * unreachable server reads as caching all images.
	 */
	public boolean isCacheAllImages() {
		try {
			return remoteCache.isCacheAllImages();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return true;
		}
	}

	public void setCacheAllImages(boolean flag) {
		try {
			remoteCache.setCacheAllImages(flag);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns 0 after a failure, which cannot be told apart from an empty image cache.
	 */
	public long getUsedImageCacheSize() {
		try {
			return remoteCache.getUsedImageCacheSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0L;
		}
	}

	public long getAnImageSize(String catalogName, String reportName,
			String imageName) {
		try {
			return remoteCache.getAnImageSize(catalogName, reportName, imageName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0L;
		}
	}

	public Vector getCachedReportsWithStyles() {
		try {
			return remoteCache.getCachedReportsWithStyles();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public boolean getEnableCacheCatelog() {
		try {
			return remoteCache.getEnableCacheCatelog();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean getEnableCacheReport() {
		try {
			return remoteCache.getEnableCacheReport();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * The enable and display setters only forward the flag; if the remote call fails, the flag is
	 * not changed, and the getters report false or true as their fallback.
	 */
	public void setEnableCacheImage(boolean flag) {
		try {
			remoteCache.setEnableCacheImage(flag);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setDisplayImageDetail(boolean flag) {
		try {
			remoteCache.setDisplayImageDetail(flag);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public boolean getEnableCacheImage() {
		try {
			return remoteCache.getEnableCacheImage();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Like isCacheAllImages, this falls back to true rather than false when the remote call fails.
	 */
	public boolean getDisplayImageDetail() {
		try {
			return remoteCache.getDisplayImageDetail();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return true;
		}
	}

	public void setMaxCacheImageSize(int size) {
		try {
			remoteCache.setMaxCacheImageSize(size);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * A zero from this getter or from any other size getter below can mean either a configured
	 * zero or a failed call.
	 */
	public int getMaxCacheImageSize() {
		try {
			return remoteCache.getMaxCacheImageSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public int getMaxCacheCatalogSize() {
		try {
			return remoteCache.getMaxCacheCatalogSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public int getMaxCacheReportSize() {
		try {
			return remoteCache.getMaxCacheReportSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public int getSecurityGroupCacheSize() {
		try {
			return remoteCache.getSecurityGroupCacheSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public int getSecurityProectionCacheSize() {
		try {
			return remoteCache.getSecurityProectionCacheSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public int getSecurityRoleCacheSize() {
		try {
			return remoteCache.getSecurityRoleCacheSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public int getSecurityUserCacheSize() {
		try {
			return remoteCache.getSecurityUserCacheSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	/**
	 * Both property calls act only on the remote object; a failure is logged and the caller
	 * continues without being told.
	 */
	public void loadProperties() {
		try {
			remoteCache.loadProperties();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void saveProperties() {
		try {
			remoteCache.saveProperties();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns the remote success flag, and false also results from a RemoteException, so a
	 * rejected list and a lost connection look the same.
	 */
	public boolean setCachedCatalogs(Vector catalogs) {
		try {
			return remoteCache.setCachedCatalogs(catalogs);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * This overload forwards the extra name along with the list, and the remote side alone decides
	 * what the name means.
	 */
	public boolean setCachedCatalogs(String name, Vector catalogs) {
		try {
			return remoteCache.setCachedCatalogs(name, catalogs);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean setCachedReports(Vector reports) {
		try {
			return remoteCache.setCachedReports(reports);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean setCachedReportsWithStyles(Vector reports) {
		try {
			return remoteCache.setCachedReportsWithStyles(reports);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean setCachedReportsWithStyles(String name, Vector reports) {
		try {
			return remoteCache.setCachedReportsWithStyles(name, reports);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public void setEnableCacheCatelog(boolean flag) {
		try {
			remoteCache.setEnableCacheCatelog(flag);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setEnableCacheReport(boolean flag) {
		try {
			remoteCache.setEnableCacheReport(flag);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setMaxCacheCatalogSize(int size) {
		try {
			remoteCache.setMaxCacheCatalogSize(size);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setMaxCacheReportSize(int size) {
		try {
			remoteCache.setMaxCacheReportSize(size);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setSecurityGroupCacheSize(int size) {
		try {
			remoteCache.setSecurityGroupCacheSize(size);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setSecurityProtectionCacheSize(int size) {
		try {
			remoteCache.setSecurityProtectionCacheSize(size);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setSecurityRoleCacheSize(int size) {
		try {
			remoteCache.setSecurityRoleCacheSize(size);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setSecurityUserCacheSize(int size) {
		try {
			remoteCache.setSecurityUserCacheSize(size);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The unload calls mirror the set calls for catalogs, reports and reports with styles, each
	 * with an optional name, and like them they log remote failures and swallow them.
	 */
	public void unloadCatalogs(Vector catalogs) {
		try {
			remoteCache.unloadCatalogs(catalogs);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void unloadCatalogs(String name, Vector catalogs) {
		try {
			remoteCache.unloadCatalogs(name, catalogs);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void unloadReports(Vector reports) {
		try {
			remoteCache.unloadReports(reports);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void unloadReportsWithStyles(Vector reports) {
		try {
			remoteCache.unloadReportsWithStyles(reports);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void unloadReportsWithStyles(String name, Vector reports) {
		try {
			remoteCache.unloadReportsWithStyles(name, reports);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Uses -1 as its failure value rather than 0, so a failed read is not mistaken for a
	 * zero-sized buffer.
	 */
	public int getEngineSortBufferSize() {
		try {
			return remoteCache.getEngineSortBufferSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return -1;
		}
	}

	public void setEngineSortBufferSize(int size) {
		try {
			remoteCache.setEngineSortBufferSize(size);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
