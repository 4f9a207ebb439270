package jet.jetc;

import jet.jetc.util.JetCManager;
import jet.util.EnginePerformance;

public class ReportLoader extends LoaderNoCache {
	
	public ReportLoader() {
		super();
		// Report loaders use the cache and are read-only by default, while the base class defaults
		// to neither.
		isCacheable = true;
		editable = false;
	}
	
	public ReportLoader(String fileName) {
		super(fileName);
		isCacheable = true;
		editable = false;
	}
	
	public ReportLoader(String basePath, String fileName) {
		super(basePath, fileName);
		isCacheable = true;
		editable = false;
	}
	
	/**
	 * The manager created here is configured and then discarded. It is not installed as
	 * cacheManager.
	 */
	public static void setCacheSize(int size){
		EnginePerformance manager = new JetCManager();
		manager.setCatCacheSize(size);
		manager.setRptCacheSize(size);
		manager.cacheLoadedCatalogs(true);
		manager.cacheLoadedReports(true);
	}
	
	/**
	 * The manager is static, so it is shared by every loader instance.
	 */
	public static void setJetCManager(EnginePerformance manager) {
		cacheManager = manager;
	}
	
	public static EnginePerformance getJetCManager() {
		return cacheManager;
	}
	
	/**
	 * Constructor.
	 * @param fileName The file path to load
	 * @param editable the editable flag of the loader
	 */
	public ReportLoader(String fileName, boolean editable) {
		this(fileName);
		this.editable = editable;
	}
	
	public ReportLoader(String basePath, String fileName, boolean editable) {
		this(basePath, fileName);
		this.editable = editable;
	}
	
	public boolean isCacheable(){
		return isCacheable;
	}
	
	/**
	 * Sets whether loading goes through the cache manager, if one is set.
	 * @param isCacheable true if the loader uses the cache, otherwise false.
	 */
	public void setIsCacheable(boolean isCacheable) {
		this.isCacheable = isCacheable;
	}

}
