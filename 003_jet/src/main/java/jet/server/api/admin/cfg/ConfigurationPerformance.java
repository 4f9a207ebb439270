/*
 * Startup performance settings: whether fonts and the catalog, report, engine and DSO classes are
 * preloaded, which catalogs and reports are preloaded by name, and whether IO is compressed. Each
 * is a plain getter and setter pair after loadProperties.
 */
package jet.server.api.admin.cfg;

import java.util.Vector;

/**
 * Contract of the server's ConfigurationPerformance, as its implementations (JRConfigurationPerformance) hold it and its callers use it.
 */
public interface ConfigurationPerformance
{
	public void loadProperties();

	public void setEnablePreloadFont(boolean areMaped);

	public boolean getEnablePreloadFont();

	public void setPreloadCatalogsName(Vector catalogURLs);

	public Vector getPreloadCatalogsName();

	public void setPreloadReportsName(Vector reportURLs);

	public Vector getPreloadReportsName();

	public void setPreloadCatalogClass(boolean preload);

	public boolean getPreloadCatalogClass();

	public void setPreloadReportClass(boolean preload);

	public boolean getPreloadReportClass();

	public void setPreloadEngineClass(boolean preload);

	public boolean getPreloadEngineClass();

	public void setPreloadDsoClass(boolean preload);

	public void setCompressIO(boolean compress);

	public boolean getCompressIO();

	public boolean getPreloadDsoClass();
}
