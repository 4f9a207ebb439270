package jet.util;

import java.awt.Image;
import java.io.File;

/**
 * Tracks cached image files per catalog, together with a size limit and per-image locks.
 */
public interface ImageCacher {
	/**
	 * This method make cache holds all image in the specified catalog.
	 */
	public void setCacheAll();
	public boolean isCacheAll();
	
	/**
	 * set size of cache must less than this limit.
	 */
	public void setCacheSize(long lb);
	/**
	 * get the size of cache.
	 */
	public long getCacheSize();
	public boolean isEnable();
	/**
	 * use to set enable status in instance of ImageCacher.
	 */
	public void setEnableStatus(boolean status);
	
	public boolean getEnableStatus();
	public long getUsedCacheSize();
	public File[] getCachedImages();
	public boolean isCachedImage(File fn);
	public boolean isCachedImage(File fn, String agent);
	// lock file fn to prevent it be deleted before unlocking it
	// lock the image by image name.
	public boolean lockAnImage(File fn, String agent);
	public boolean lockAnImage(File fn);
	public boolean unlockAnImage(File fn, String agent);
	public boolean unlockAnImage(File fn);
	public boolean isLockedImage(File fn, String agent);
	public boolean isLockedImage(File fn);
	public File[] getLockedImages();
	public void removeAnImage(File fn);
	public void removeAnImage(File fn, String agent);
	public void removeAllImages();
	/**
	 * append an image to mapping of images and catalogs.
	 */
	public void appendAnImage(File fn, String agent);
	public void appendAnImage(File fn, File belongCatalog);
	public long getAnImageSize(File fn);
	public long getAnImageSize(File fn, String agent);
	
	public void catalogUpdated(File orgCatalog, File newCatalog);
	public void catalogRemoved(File c);
 	/**
     *  This method returns the catalog that holds the given image object.
     */
	public File getImageBelongedCatalog(File fn);
    /**
     * Load an image dynamically.
     */
	public Object[] loadAnImage(String locator, File baseCatalog);
    /**
     * Returns the type of the cached image.
     */
    public int getCachedImageType(Image fn);
}
