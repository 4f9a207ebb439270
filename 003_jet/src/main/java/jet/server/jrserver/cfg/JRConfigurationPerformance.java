package jet.server.jrserver.cfg;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.log.ServiceLogger;

/**
 * Performance options are stored in the server properties file; every setter saves the whole file
 * right away.
 */
public class JRConfigurationPerformance implements ConfigurationPerformance {

	private ExProperties properties = new ExProperties();
	private String servPropName = ServerEnv.getServPropName();

    public JRConfigurationPerformance() {
		loadProperties();
    }

    /**
     * load properties
     */
    public void loadProperties(){
        try {
            properties.load(servPropName);
        } catch (Exception e) {
            ServiceLogger.logError(e); //$NON-NLS-1$
        }
	}

    /**
     * Save property
     */
    public void saveProperty() {
        try {
            properties.save(servPropName, null);
        } catch (Exception e) {
            ServiceLogger.logError(e); //$NON-NLS-1$
        }
    }

    /**
     * set enablePreloadFont
     *
     * @param true-should enable it.
     */
    public void setEnablePreloadFont(boolean areMaped){
        properties.setProperty("performance.loadfont", areMaped); //$NON-NLS-1$
		saveProperty();
	}

    /**
     * Is enablePreloadFont
     *
     * @return
     */
    public boolean getEnablePreloadFont(){
        return properties.getProperty("performance.loadfont", true); //$NON-NLS-1$
	}

    /**
     * set the URLs(relative path) of the preloaded catalogs.
     */
    public void setPreloadCatalogsName(Vector catalogURLs){
        String str = ""; //$NON-NLS-1$
        for (int i = 0; i < catalogURLs.size(); i++) {
            // Each entry gets a trailing comma, e.g. [a,b] becomes "a,b,"; the tokenizer drops the
            // empty last token when reading.
            str += (String) catalogURLs.elementAt(i) + ","; //$NON-NLS-1$
        }
        // An empty vector stores "", which reads back as an empty list.
        properties.setProperty("performance.preloadedcats", str); //$NON-NLS-1$
        saveProperty();
	}


    /**
     * get the preloaded catalogs name.
     *
     * @return the URLs(relative path) of the preloaded catalogs.
     */
    public Vector getPreloadCatalogsName(){
        String str = properties.getProperty("performance.preloadedcats"); //$NON-NLS-1$
        Vector v = new Vector();
        // Blank or missing values give an empty vector, never null. Entries that contain commas
        // cannot round-trip.
        if (str != null && str.trim().length() > 0){
            StringTokenizer tok = new StringTokenizer(str, ","); //$NON-NLS-1$
            while (tok.hasMoreTokens()) {
                v.addElement(tok.nextToken());
            }
        }
        return v;
    }

    /**
     * set preloaded reports.
     *
     * @param Vector<String>
     */
    public void setPreloadReportsName(Vector reportURLs){
        String str = ""; //$NON-NLS-1$
        for (int i = 0; i < reportURLs.size(); i++) {
            // Same comma-joined format as the catalog list, with a trailing comma.
            str += (String) reportURLs.elementAt(i) + ","; //$NON-NLS-1$
        }
        properties.setProperty("performance.preloadedrpts", str); //$NON-NLS-1$
        saveProperty();
    }

    /**
     * get the preloaded reports.
     *
     * @return a Vector of string.
     */
    public Vector getPreloadReportsName(){
        Vector v = new Vector();
        String str = properties.getProperty("performance.preloadedrpts"); //$NON-NLS-1$
        if (str != null && str.trim().length() > 0) {
            StringTokenizer tok = new StringTokenizer(str, ","); //$NON-NLS-1$
            while (tok.hasMoreTokens()) {
                v.addElement(tok.nextToken());
            }
        }
        return v;
    }

    /**
     * set if preload Catalog classes.
     *
     * @param true-should preload
     */
    public void setPreloadCatalogClass(boolean preload){
        properties.setProperty("performance.preloadcatcls", preload); //$NON-NLS-1$
        saveProperty();
    }

    /**
     * get if preload Catalog classes.
     *
     * @return
     */
    public boolean getPreloadCatalogClass(){
        return properties.getProperty("performance.preloadcatcls", true); //$NON-NLS-1$
    }

    /**
     * set if preload report classes.
     *
     * @param true-should preload report classes.
     */
    public void setPreloadReportClass(boolean preload){
        properties.setProperty("performance.preloadrptcls", preload); //$NON-NLS-1$
        saveProperty();
    }

    /**
     * get if Preload report class
     *
     * @return
     */
    public boolean getPreloadReportClass(){
        return properties.getProperty("performance.preloadrptcls", true); //$NON-NLS-1$
    }

    /**
     * set if preload Engine classes.
     *
     * @param true-should preload.
     */
    public void setPreloadEngineClass(boolean preload){
        properties.setProperty("performance.preloadenginecls", preload); //$NON-NLS-1$
        saveProperty();
    }

    /**
     * get if preload engine classes.
     *
     * @return
     */
    public boolean getPreloadEngineClass(){
        return properties.getProperty("performance.preloadenginecls", true); //$NON-NLS-1$
    }

    /**
     * set if preload dso class
     *
     * @param true-- preload
     */
    public void setPreloadDsoClass(boolean preload){
        properties.setProperty("performance.preloaddsocls", preload); //$NON-NLS-1$
        saveProperty();
    }

    /**
     * setCompressIO
     *
     * @param compress
     */
    public void setCompressIO(boolean compress){
        properties.setProperty("performance.compressio", compress); //$NON-NLS-1$
        saveProperty();
    }

    /**
     * get if compresses IO
     *
     * @return true-- compress, else no
     */
    public boolean getCompressIO(){
        // Compression defaults to off, while the preload flags default to on.
        return properties.getProperty("performance.compressio", false); //$NON-NLS-1$
    }

    /**
     * get if preload dso class
     *
     * @return
     */
    public boolean getPreloadDsoClass(){
        return properties.getProperty("performance.preloaddsocls", true); //$NON-NLS-1$
    }

}
