package jet.server.jrserver.cfg;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.log.ServiceLogger;
import jet.server.util.ResourceConvertor;
import jet.web.dhtml.DHTMLServiceFactory;

public class JRConfigurationCache implements ConfigurationCache
{
	private ExProperties serverProps = null;
	private String servPropName = null;
	private Hashtable catalogDisplayNames = new Hashtable(2);
	private Hashtable reportDisplayNames = new Hashtable(2);
	//record all the paths of images which be cached
	private HashSet imageFilePaths = new HashSet(2);
	//record the resolved paths of catalogs.
	//used to convert the absolute catalog file paths to physical paths based on their resource directory.
	private Hashtable resolvedCatalogPaths = new Hashtable(2);
	
	/**
	 * Key: the catalog/report's input name
	 * Value: the name it is mapped to.
	 */
	public static Hashtable resources = new Hashtable(2);
	
	public JRConfigurationCache()
	{
		loadProperties();
	}

	/**
	 * Load cache properties for Performance panel.
	 * 
	 * @see jet.server.api.admin.cfg.ConfigurationCache#loadProperties()
	 */
	public void loadProperties()
	{
		// A failure while reading the server properties or the preloaded items is logged and not
		// thrown, so the constructor always completes. servPropName is still read after the catch,
		// so saveProperties has a target even if loading failed part way.
		try{
			serverProps = ServerEnv.getServerProps();
			
			//init the preloaded items.
			loadPreloadedItems();
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
		servPropName = ServerEnv.getServPropName();
	}

	/**
	 * Load preloaded catalogs/reports property value.
	 */
	private void loadPreloadedItems()
	{
		//load catalog displaynames
		String catalogs = serverProps.getProperty("performance.preloadedcats");
		// A missing or blank property leaves the catalog display-name map unchanged. Empty tokens
		// between commas are skipped by StringTokenizer.
		if (catalogs != null && catalogs.trim().length() > 0)
		{
			StringTokenizer tk = new StringTokenizer(catalogs,",");
			String cat = null;
			while(tk.hasMoreTokens())
			{
				cat = tk.nextToken();
				String val = (String) resources.get(cat);
				// The map is keyed by the name shown to the user, which is the mapped name from
				// resources when one exists and otherwise the token itself, and the value is the
				// configured token. Tokens are not trimmed, so "a, b" stores " b" with its leading
				// space.
				catalogDisplayNames.put((val != null) ? val : cat, cat);
			}
		}
		
		//load report displaynames
		String reports = serverProps.getProperty("performance.preloadedrpts");
		if (reports != null && reports.trim().length() > 0)
		{
			StringTokenizer tk = new StringTokenizer(reports,",");
			String report = null;
			while(tk.hasMoreTokens())
			{
				report = tk.nextToken();
				// A report token without a trailing ")" gets "(None)" appended, so "sales" is
				// looked up and stored as "sales(None)". A token already ending in ")" is kept as
				// it is.
				if(!report.endsWith(")"))
					report += "(None)";
				String val = (String) resources.get(report);
				reportDisplayNames.put((val != null) ? val : report, report);
			}
		}
	}
	
	/**
	 * Save cache properties for Performance panel.
	 * 
	 * @see jet.server.api.admin.cfg.ConfigurationCache#saveProperties()
	 */
	public void saveProperties()
	{
		try{
			serverProps.save(servPropName, null);
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Enable/disable cache catalog.
	 * @param enableCacheCatelog
	 * 
	 * @see jet.server.api.admin.cfg.ConfigurationCache#setEnableCacheCatelog(boolean)
	 */
	public void setEnableCacheCatelog(boolean enableCacheCatelog)
	{
		// Each setter stores the property and then applies the value to the running engine.
		// Nothing is written to disk until saveProperties is called.
		serverProps.setProperty("performance.cachecat", enableCacheCatelog);
		ServerEnv.enginePerform.cacheLoadedCatalogs(enableCacheCatelog);
	}

	/**
	 * 
	 * @return true if cache catalog is enabled, otherwise false.
	 * @see jet.server.api.admin.cfg.ConfigurationCache#getEnableCacheCatelog()
	 */
	public boolean getEnableCacheCatelog()
	{
		return serverProps.getProperty("performance.cachecat", true);
	}

	/**
	 * Enable/disable cache report.
	 * @param enableCacheReport
	 * 
	 * @see jet.server.api.admin.cfg.ConfigurationCache#setEnableCacheReport(boolean)
	 */
	public void setEnableCacheReport(boolean enableCacheReport)
	{
		serverProps.setProperty("performance.cacherpt", enableCacheReport);
		ServerEnv.enginePerform.cacheLoadedReports(enableCacheReport);
	}
	
	/**
	 * 
	 * @return true if cache report is enabled, otherwise false.
	 * @see jet.server.api.admin.cfg.ConfigurationCache#getEnableCacheReport()
	 */
	public boolean getEnableCacheReport()
	{
		return serverProps.getProperty("performance.cacherpt", true);
	}

	/**
	 * Enable/disable cache Image.
	 * @param enableCacheImage
	 * 
	 * @see jet.server.api.admin.cfg.ConfigurationCache#setEnableCacheImage(boolean)
	 */
	public void setEnableCacheImage(boolean enableCacheImage)
	{
		serverProps.setProperty("performance.cacheimg", enableCacheImage);
		ServerEnv.imageCacher.setEnableStatus(enableCacheImage);
	}
	
	/**
	 * 
	 * @return true if cache Image is enabled, otherwise false.
	 * @see jet.server.api.admin.cfg.ConfigurationCache#getEnableCacheImage()
	 */
	public boolean getEnableCacheImage()
	{
		return serverProps.getProperty("performance.cacheimg", true);
	}
	

	/**
	 * 
	 * @see jet.server.api.admin.cfg.ConfigurationCache#getDisplayImageDetail()
	 */
	public boolean getDisplayImageDetail() {
		return serverProps.getProperty("performance.showimgdetail", true);
	}

	/**
	 * 
	 * @see jet.server.api.admin.cfg.ConfigurationCache#setDisplayImageDetail(boolean)
	 */
	public void setDisplayImageDetail(boolean displayImageDetail) {
		serverProps.setProperty("performance.showimgdetail", displayImageDetail);
	}

	/**
	 * Set the max catalog cache pool size.
	 * @param catalogCacheSize Cache catalog size.
	 * 
	 * @see jet.server.api.admin.cfg.ConfigurationCache#setMaxCacheCatalogSize(int)
	 */
	public void setMaxCacheCatalogSize(int catalogCacheSize)
	{
		serverProps.setProperty("performance.catpoolsize", catalogCacheSize);
		ServerEnv.enginePerform.setCatCacheSize(catalogCacheSize);
	}
	
	/**
	 * Gets the max cache catalog pool size.
	 * @return int The cache catalog size.
	 * @see jet.server.api.admin.cfg.ConfigurationCache#getMaxCacheCatalogSize()
	 */
	public int getMaxCacheCatalogSize()
	{
		return serverProps.getProperty("performance.catpoolsize",10);
	}
	
	/**
	 * Sets the max cache Report pool size.
	 * @param reportCacheSize
	 * @see jet.server.api.admin.cfg.ConfigurationCache#setMaxCacheReportSize(int)
	 */
	public void setMaxCacheReportSize(int reportCacheSize)
	{
		serverProps.setProperty("performance.rptpoolsize", reportCacheSize);
		ServerEnv.enginePerform.setRptCacheSize(reportCacheSize);
	}
	
	/**
	 * Gets the max cache report pool size.
	 * @return int The cache report size.
	 * @see jet.server.api.admin.cfg.ConfigurationCache#getMaxCacheReportSize()
	 */
	public int getMaxCacheReportSize()
	{
		return serverProps.getProperty("performance.rptpoolsize",10);
	}
	
	/**
	 * Sets the max cache Image pool size.
	 * @param imageCacheSize  the size which the unit is MB.
	 * @see jet.server.api.admin.cfg.ConfigurationCache#setMaxCacheImageSize(int)
	 */
	public void setMaxCacheImageSize(int imageCacheSize)
	{
		serverProps.setProperty("performance.imgpoolsize", imageCacheSize);
		// The property keeps the value in MB, while the cacher takes bytes, for example 10 MB
		// becomes 10 * 1024 * 1024 = 10485760. The cast to long happens before multiplying, so
		// sizes of 2048 MB and more do not overflow int.
		ServerEnv.imageCacher.setCacheSize((long)imageCacheSize * 1024 * 1024);
	}
	
	/**
	 * Gets the max cache Image pool size.
	 * @return int The cache Image size.
	 * @see jet.server.api.admin.cfg.ConfigurationCache#getMaxCacheImageSize()
	 */
	public int getMaxCacheImageSize()
	{
		return serverProps.getProperty("performance.imgpoolsize",10);
	}

	
	/** 
	 * Add catalogs into cache pool.
	 * @param catnames Catalog names.
	 * @return boolean The catalogs would be cached successfully or not.
	 */
	public boolean setCachedCatalogs(Vector catnames)
	{
		Hashtable errlist = ServerEnv.enginePerform.cacheCatalogs(catnames);
		// A null or empty error table counts as success. Any entry at all makes the whole batch
		// report false, even if other catalogs were cached.
		if(errlist != null && errlist.size() > 0)
			return false;
		return true;
	}
	
	/**
	 * Resolve a catalog path identified by 'filename' based on resource directory.
	 * The resolved result would be stored in internal cache, if the filename starts with "/".
	 * @param folderName BIP folder.
	 * @param filename BIP Catalog identifier.
	 * @return a physical path of specified catalog.
	 */
	private String resolveCatalogPath(String folderName, String filename)
	{
		// Results are memoized by the incoming identifier. Once a "/"-prefixed identifier has been
		// resolved, later calls return the stored path and do not consult ResourceConvertor again,
		// even if the folder differs.
		String absFileName = (String)resolvedCatalogPaths.get(filename);
		
		if(absFileName != null)
			return absFileName;
		
		// Only identifiers starting with "/" go through ResourceConvertor and are cached. Any
		// other value is treated as a path already and returned unchanged without being stored.
		if(filename.startsWith("/"))
		{
			ResourceConvertor rc = ResourceConvertor.getInstance();
			absFileName = rc.getLatestCatRealPath(folderName, filename);
			resolvedCatalogPaths.put(filename, absFileName);
		}
		else
			absFileName = filename;
		
		return absFileName;
	}
	
	/**
	 * Get all cached images.
	 * @return Vector The cached image files.
	 * @see jet.server.api.admin.cfg.ConfigurationCache#getCachedImages()
	 */
	public Vector getCachedImages()
	{
		Vector images = new Vector();
		File[] files = ServerEnv.imageCacher.getCachedImages();
		
		for(int i = 0; i < files.length; i++)
			images.addElement(files[i]);
		return images;
	}
	
	/**
	 * Append an image which belongs to specified catalog.
	 * The image is looked up in the catalog's directory.
	 * 
	 * @param filename Catalog identifier.
	 * @param imageName The name of cached image.
	 * @param folderName BIP folder.
	 */
	public void appendImage(String filename, String imageName, String folderName)
	{
		String absFileName = resolveCatalogPath(folderName, filename);
		
		File catFile = new File(absFileName);
		String imgParentPath = catFile.getParent();
		
		// The separator is added only when missing, so that concatenating with imageName always
		// yields a child of the catalog's directory.
		if(!imgParentPath.endsWith(File.separator))
			imgParentPath = imgParentPath + File.separator;
		
		File imageFile = new File(imgParentPath + imageName);
		
		// The absolute path is recorded so that getImageBelongedCatalog can later map the catalog
		// back to its identifier.
		imageFilePaths.add(imageFile.getAbsolutePath());
		ServerEnv.imageCacher.appendAnImage(catFile, imageFile);
	}
	
	/**
	 * Remove an image from specified catalog cache pool.
	 * @param filename Catalog identifier.
	 * @param imageName The name of cached image.
	 * @param folderName BIP folder.
	 */
	public void removeImage(String filename, String imageName, String folderName)
	{
		String absFileName = resolveCatalogPath(folderName, filename);
		
		imageFilePaths.remove(absFileName);
		File catFile = new File(absFileName);
		ServerEnv.imageCacher.removeAnImage(catFile, imageName);
	}
	
	/**
	 * Remove all images.
	 */
	public void removeAllImages()
	{
		imageFilePaths.removeAll(imageFilePaths);
		ServerEnv.imageCacher.removeAllImages();
	}
	
	/**
	 * Gets an image's belonged catalog identifier.
	 * @param imageName The name of cached image.
	 * @return String Catalog identifier.
	 */
	public String getImageBelongedCatalog(String imageName) 
	{
		File img = new File(imageName);
		File cat = ServerEnv.imageCacher.getImageBelongedCatalog(img);
		
		if(cat != null)
		{
			String catAbsPath = cat.getAbsolutePath();
			// The reverse mapping is applied only to images recorded by appendImage. Any other
			// image reports the catalog's absolute path.
			if(imageFilePaths.contains(imageName))
			{
				// The lookup walks resolvedCatalogPaths backwards, from physical path to
				// identifier, so the caller gets the "/"-style identifier it passed in rather than
				// the physical path. The first matching entry wins, and the search is linear in
				// the number of resolved catalogs.
				for (Iterator it = resolvedCatalogPaths.entrySet().iterator(); it.hasNext();) 
				{
					Map.Entry entry = (Map.Entry) it.next();
					if(entry.getValue().equals(catAbsPath))
					{
						catAbsPath = (String)entry.getKey();
						break;
					}
				}
			}
			return catAbsPath;
		}
		else
		return "";
	}
	
	/**
	 * Lock a cached image so that it will not be override.
	 * @param filename Catalog identifier.
	 * @param imageName The name of cached image.
	 * @param folderName BIP folder.
	 * @return boolean Locked on successfully or not.
	 */
	public boolean lockCachedImage(String filename, String imageName, String folderName)
	{
		String absFileName = resolveCatalogPath(folderName, filename);
		
		File catFile = new File(absFileName);
		return ServerEnv.imageCacher.lockAnImage(catFile, imageName);
	}
	
	/**
	 * Unlock a cached image.
	 * @param filename Catalog identifier.
	 * @param imageName The name of cached image.
	 * @param folderName BIP folder.
	 * @return boolean unlocked on successfully or not.
	 */
	public boolean unlockCachedImage(String filename, String imageName, String folderName)
	{
		String absFileName = resolveCatalogPath(folderName, filename);
		
		File catFile = new File(absFileName);
		return ServerEnv.imageCacher.unlockAnImage(catFile, imageName);
	}
	
	/**
	 * Indicate a given image file is locked or not.
	 * @param catalogFileName Catalog identifier.
	 * @param imageFileName The name of cached image.
	 * @param folderName BIP folder.
	 * @return boolean Locked or not.
	 */
	public boolean isLockedImage(String catalogFileName, String imageFileName, String folderName)
	{
		String absFileName = resolveCatalogPath(folderName, catalogFileName);
		
		File catFile = new File(absFileName);
		return ServerEnv.imageCacher.isLockedImage(catFile, imageFileName);
	}
	
	/**
	 * If cache all images or not.
	 * @return boolean
	 */
	public boolean isCacheAllImages()
	{
		return serverProps.getProperty("performance.cacheallimg", true);
	}
	
	/**
	 * Set the "cache all images" attribute. If the attribute is true,
	 * the image cacher is switched to cache all images.
	 * 
	 * @param cacheAll boolean
	 */
	public void setCacheAllImages(boolean cacheAll)
	{
		serverProps.setProperty("performance.cacheallimg", cacheAll);
		// Only true is passed on to the image cacher at once. Storing false changes just the
		// property.
		if(cacheAll)
			ServerEnv.imageCacher.setCacheAll();
	}
	
	/**
	 * Gets the used cache size of Image.
	 * @return long The cache size (unit:Byte).
	 */
	public long getUsedImageCacheSize()
	{
		long size = ServerEnv.imageCacher.getUsedCacheSize();
		
		// Zero or negative values reported by the cacher are clamped to 0, so callers never see a
		// negative size.
		if(size <= 0)
			return 0;
		
		return size;
	}
	
	/**
	 * Return an image's size.
	 * @param filename Catalog identifier.
	 * @param imageName The name of cached image.
	 * @param folderName BIP folder.
	 * @return long The image's size.
	 */
	public long getAnImageSize(String filename, String imageName, String folderName)
	{
		String absFileName = resolveCatalogPath(folderName, filename);
		
		File catFile = new File(absFileName);
		return ServerEnv.imageCacher.getAnImageSize(catFile, imageName);
		
	}
	
	/** 
	 * Add catalogs into cache pool.
	 * @param folderName BIP folder.
	 * @param catnames Catalog names.
	 * @return boolean The catalogs would be cached successfully or not.
	 */
	public boolean setCachedCatalogs(String folderName, Vector catnames)
	{
		// Names are turned into real paths before caching. The same step records the path to
		// display-name mapping that getCachedCatalogs uses later.
		Vector cats = toCatalogRealPaths(folderName, catnames);
		Hashtable errlist = ServerEnv.enginePerform.cacheCatalogs(cats);
		if(errlist != null && errlist.size() > 0)
			return false;
		return true;
	}
	
	/** 
	 * Gets the names of cached catalogs.
	 * @return Vector The names of cached catalogs.
	 */
	public Vector getCachedCatalogs()
	{
		Vector cats = null;

		Vector names = ServerEnv.enginePerform.getCachedCatNames();

		if (names != null)
		{
			int size = names.size();
			cats = new Vector(4);
	
			for (int i = 0; i < size; i++) 
				cats.addElement(names.elementAt(i).toString());
		}
		
		// A null result from the engine passes through as null, not as an empty Vector.
		return toCatalogDisplayNames(cats);
	}
	
	/** 
	 * Add reports into cache pool.
	 * @param rptnames Report names.
	 * @return boolean 
	 */
	public boolean setCachedReports(Vector rptnames)
	{
		Hashtable errlist = ServerEnv.enginePerform.cacheReports(rptnames);
		if(errlist != null && errlist.size() > 0)
			return false;
			
		return true;
	}
	
	/**
	 * Add a report list(plus style sheets) into report cache pool.
	 * @param reportNames The names of reports.
	 * @return boolean 
	 */
	public boolean setCachedReportsWithStyles(Vector reportNames)
	{
		Hashtable errlist = ServerEnv.enginePerform.cacheReportsWithStls(reportNames);
		if(errlist != null && errlist.size() > 0)
			return false;
			
		return true;
	}
	
	/**
	 * Add a report list(plus stylesheet) into report cache pool.
	 * @param folderName BIP folder.
	 * @param reportNames The names of reports.
	 * @return boolean 
	 */
	public boolean setCachedReportsWithStyles(String folderName, Vector reportNames)
	{
		Vector paths = toReportRealPaths(folderName, reportNames);
		Hashtable errlist = ServerEnv.enginePerform.cacheReportsWithStls(paths);
		if(errlist != null && errlist.size() > 0)
			return false;
			
		return true;
	}
	
	/**
	 * Gets the names of cached reports in a vector.
	 * @return Vector The names of cached reports.
	 */
	public Vector getCachedReports()
	{	
		Vector rpts = null;

		Vector names = ServerEnv.enginePerform.getCachedRptNames();

		if (names != null)
		{
			int size = names.size();
			rpts = new Vector(4);
	
			for (int i = 0; i < size; i++) 
				rpts.addElement(names.elementAt(i).toString());
		}
		
		return toReportDisplayNames(rpts);
	}
	
	/**
	 * Gets the names of cached report's stylesheets in a vector.
	 * @return Vector The names of report models.
	 */
	public Vector getCachedReportsWithStyles()
	{	
		Vector rpts = null;

		Vector names = ServerEnv.enginePerform.getCachedRptNamesWithStls();

		if (names != null)
		{
			int size = names.size();
			rpts = new Vector(4);
	
			for (int i = 0; i < size; i++) 
				rpts.addElement(names.elementAt(i).toString());
		}
		
		return toReportDisplayNames(rpts);
	}
	
	/** 
	 * Unload catalog files.
	 * @param catnames Catalog names.
	 */
	public void unloadCatalogs(Vector catnames)
	{
		ServerEnv.enginePerform.uncacheCatalogs(catnames);
	}
	
	/** 
	 * Unload catalog files.
	 * @param folderName BIP folder.
	 * @param catnames Catalog names.
	 */
	public void unloadCatalogs(String folderName, Vector catnames)
	{
		Vector cats = toCatalogRealPaths(folderName, catnames);
		ServerEnv.enginePerform.uncacheCatalogs(cats);
	}
	
	/** 
	 * Unloads report files.
	 * @param rptnames Report names.
	 */
	public void unloadReports(Vector rptnames)
	{
		ServerEnv.enginePerform.uncacheReports(rptnames);
	}
	
	/**
	 * Unloads a report list(include stylesheets) from cache pool.
	 * @param reportNames The names of reports.
	 */
	public void unloadReportsWithStyles(Vector reportNames)
	{
		ServerEnv.enginePerform.uncacheReportsWithStls(reportNames);
	}
	
	/**
	 * Unloads a report list(include stylesheets) from cache pool.
	 * @param folderName BIP folder.
	 * @param reportNames The names of reports.
	 */
	public void unloadReportsWithStyles(String folderName, Vector reportNames)
	{
		Vector paths = toReportRealPaths(folderName, reportNames);
		ServerEnv.enginePerform.uncacheReportsWithStls(paths);
	}
	
	// User
	public void setSecurityUserCacheSize(int size)
	{
		this.serverProps.setProperty("server.security.user.cache.size", size);
	}
	public int getSecurityUserCacheSize()
	{
		// The default cache sizes are 1000 for users, 50 for roles and groups, and 100 for
		// protections, used when the property is missing.
		return this.serverProps.getProperty("server.security.user.cache.size", 1000);
	}

	// Role
	public void setSecurityRoleCacheSize(int size)
	{
		this.serverProps.setProperty("server.security.role.cache.size", size);
	}
	public int getSecurityRoleCacheSize()
	{
		return this.serverProps.getProperty("server.security.role.cache.size", 50);
	}
	
	// Group
	public void setSecurityGroupCacheSize(int size)
	{
		this.serverProps.setProperty("server.security.group.cache.size", size);
	}
	public int getSecurityGroupCacheSize()
	{
		return this.serverProps.getProperty("server.security.group.cache.size", 50);
	}
	
	// Protection
	public void setSecurityProtectionCacheSize(int size)
	{
		this.serverProps.setProperty("server.security.protection.cache.size", size);	
	}
	public int getSecurityProectionCacheSize()
	{
		return this.serverProps.getProperty("server.security.protection.cache.size", 100);
	}
	/**
	 * Convert the input names to catalog real paths.
	 * Also, store the mapping between displaynames and the real paths.
	 * @param folderName BIP folder.
	 * @param names The input catalog names.
	 * @return The real paths, or the input itself if it is null or empty.
	 */
	private Vector toCatalogRealPaths(String folderName, Vector names)
	{
		// A null or empty input is returned as the same object, with no copy made.
		if(names == null || names.isEmpty())
			return names;
		
		Vector paths = new Vector(names.size());
		for(int i = 0; i < names.size(); i++)
		{
			// Each real path is mapped back to the name the caller supplied, so cached entries can
			// be listed under that name. A later name resolving to the same path replaces the
			// earlier mapping.
			String path = ResourceConvertor.getInstance().getCatRealPath(folderName, (String)names.elementAt(i));
			catalogDisplayNames.put(path, (String)names.elementAt(i));
			paths.add(path);
		}
		
		return paths;
	}
	
	private Vector toReportRealPaths(String folderName, Vector names)
	{
		if(names == null || names.isEmpty())
			return names;
		
		Vector paths = new Vector(names.size());
		for(int i = 0; i < names.size(); i++)
		{
			String path = ResourceConvertor.getInstance().getRptRealPath(folderName, (String)names.elementAt(i));
			reportDisplayNames.put(path, (String)names.elementAt(i));
			paths.add(path);
		}
		
		return paths;
	}
	
	/**
	 * Paths with no known display name are shown as the path itself. They are also stored mapped
	 * to themselves, so the map grows with every new path listed.
	 */
	private Vector toCatalogDisplayNames(Vector names)
	{
		if(names == null || names.isEmpty())
			return names;
		
		Vector paths = new Vector(names.size());
		for(int i = 0; i < names.size(); i++)
		{
			String path = (String)names.elementAt(i);
			String displayName = (String)catalogDisplayNames.get(path);
			if(displayName != null)
			{
				paths.add(displayName);
			}
			else
			{
				paths.add(path);
				catalogDisplayNames.put(path, path);
			}
		}
		
		return paths;
	}
	
	/**
	 * Report paths are handled the same way as catalogs in toCatalogDisplayNames, including the
	 * self-mapping of unknown paths.
	 */
	private Vector toReportDisplayNames(Vector names)
	{
		if(names == null || names.isEmpty())
			return names;
		
		Vector paths = new Vector(names.size());
		for(int i = 0; i < names.size(); i++)
		{
			String path = (String)names.elementAt(i);
			String displayName = (String)reportDisplayNames.get(path);
			if(displayName != null)
			{
				paths.add(displayName);
			}
			else
			{
				paths.add(path);
				reportDisplayNames.put(path, path);
			}
		}
		
		return paths;
	}
	
	/**
	 * Gets the value of the property named engine.sort.buffer_size.
	 * @return int
	 */
	public int getEngineSortBufferSize() {
		// -1 is returned when the property is absent.
		return this.serverProps.getProperty("engine.sort.buffer_size", -1);
	}

	/**
	 * Sets the value of the property named engine.sort.buffer_size.
	 * @param dosortBufferSize The size of sorting buffer.
	 */
	public void setEngineSortBufferSize(int dosortBufferSize) {
		this.serverProps.setProperty("engine.sort.buffer_size", dosortBufferSize);
		// Besides being stored, the new size is pushed to the DHTML client service right away.
		DHTMLServiceFactory.getDHTMLClientService().notify_change_engine_dosort_buffer_size(dosortBufferSize);
	}
}
