/*
 * Cache contract for the report engine. Catalogs, reports, and reports with styles each have a
 * caching switch, a load, a list and an uncache method. It also covers cache size limits, class
 * and font preloading, clearing memory, and loading objects from a file or stream.
 */
package jet.util;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;

/**
 * Keeps loaded catalogs and reports (and the classes they refer to) in memory, so that engines
 * load them once; jet.jetc.util.JetCManager is the implementation.
 */
public interface EnginePerformance {
	public void cacheCatalogRefClass();

	public void cacheEngineRefClass();

	public void cacheReportRefClass();

	public void loadFonts();

	public void clearMem();

	/**
	 * The size setters cover only the catalog and report caches.
	 */
	public void setCatCacheSize(int size);

	public void setRptCacheSize(int size);

	public void cacheLoadedCatalogs(boolean cachelingOn);

	public void cacheLoadedReports(boolean cachelingOn);

	public Hashtable cacheCatalogs(Vector catalogsToLoad);

	public Hashtable cacheReports(Vector reportsToLoad);

	public Hashtable cacheReportsWithStls(Vector reportsToLoad);

	public Vector getCachedCatNames();

	public Vector getCachedRptNames();

	public Vector getCachedRptNamesWithStls();

	/**
	 * Each overload adds one argument to the previous one: first a locale, then a style name.
	 */
	public JetObject loadObject(File filename, InputStream is, boolean initialize)
			throws ReadFailureException;

	public JetObject loadObject(File filename, InputStream is, boolean initialize, Locale locale)
			throws ReadFailureException;

	public JetObject loadObject(File filename, InputStream is, boolean initialize, Locale locale,
			String styleName) throws ReadFailureException;

	public void uncacheCatalogs(Vector catalogsToRemove);

	public void uncacheReports(Vector reportsToRemove);

	public void uncacheReportsWithStls(Vector reportsToRemove);
}
