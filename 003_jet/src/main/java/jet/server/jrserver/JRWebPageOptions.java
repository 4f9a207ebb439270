/*
 * Snapshots the server's web page settings from ServerEnv, ReportEnv and HttpUtil once, at
 * construction, and serves them through the WebPageOptions getters. Most getters return the
 * captured values, so an existing instance does not see later configuration changes. The skin
 * directory, permission UI, role-based authorization and queue prompt getters instead query the
 * live configuration on each call. The list of monitoring URLs is static, so every instance in the
 * JVM shares it under its own lock, and it is not part of the serialized state.
 */
package jet.server.jrserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.api.WebPageOptions;
import jet.server.api.http.HttpUtil;

public class JRWebPageOptions implements WebPageOptions, Serializable {
	/**
	 * Maps the HTTP authentication scheme name to the int returned by getActiveRealmScheme: Basic
	 * is 0 and Digest is 1.
	 */
	private static Hashtable authSchemes = new Hashtable(2) ;
	static {
		authSchemes.put("Basic", new Integer(0)) ;
		authSchemes.put("Digest", new Integer(1)) ;
	}
	private boolean hasDbOption = true ;
	private boolean hasEncoding = true ;
	private boolean isShowNameWithPostfix = true ;
	private boolean usePermissionDialog = false ;
	private boolean hasStyleGroupOption = true ;
	private boolean hasConvertEncOption = true ;
	private boolean hasTaskListener = true ;
	private boolean getToApplet = true ;
	private boolean getToHtml = true ;
	private boolean getToPdf = true ;
	private boolean getToText = true ;
	private boolean getToExcel = true ;
	private boolean getToPs = true ;
	private boolean getToRtf = true ;
	private boolean getToXML = true ;
	private boolean getToDHTML = true ;
	private boolean needSecurity = true ;
	private boolean isShowVersionParamContents = true ;
	private boolean isPublishTempToVersion = false ;
	private boolean isPipeline = true ;
	private long reportWaitTimeouts = 500 ;
	private String sendfileJSPWebApp = "" ;
	private String monitorServerWebURL = "" ;
	private String adhocReportJSPWebApp = "" ;
	private String dhtmlWebServletPath = "" ;
	private String dhtmlWebJspPath = "" ;
	private String helpWebServletPath = "" ;
	private String adhocServletPath = "" ;
	private String adhocJSPPath = "" ;
	private String jrservletPath = "" ;
	private boolean adhoc = false ;
	/**
	 * Holds the authSchemes code for the active scheme, set in init.
	 */
	private int scheme = 0 ;
	private String engineDefEncoding = "" ;
	private boolean useRelativeAppUrl = true ;
	private boolean isEnableDynamicResource = false ;
	private boolean showCatalogNode = false ;
	private String webSiteUrl = "" ;
	private String helpUrl = "" ;
	private String tutorialUrl = "" ;
	private String skinDir = "" ;
	private String rootDirOfFolderSelector = "" ;
	private String delimiter = "" ;
	private boolean enableMonitorLink = true ;
	/**
	 * Static so that a URL registered through one instance is seen by all of them; because it is
	 * static it is not serialized with the options.
	 */
	private static ArrayList monitoringUrls = new ArrayList() ;
	private  int autoRecoverTaskMaxTimes  ;
	private  long autoRecoverTaskInterval ;
	private  boolean autoRecoverTaskRedoAll ;
	private boolean isEnableTaskDuration = false ;
	private boolean isAdhoc = false ;
	
	private int ondemandTaskInitPriority ;
	private int scheduleTaskInitPriority ;
	private boolean isMarkUnviewdResult = false ;
	private boolean enablePLS = true ;
	private Properties helpDocProp = null ;
	
	/**
	 * Field initializers run before init, so init overwrites every default above with the
	 * configured value on each construction.
	 */
	public JRWebPageOptions() {
		super();
		init() ;
	}
	
	private void init () {
		hasDbOption = ServerEnv.hasDbOption() ;
        hasEncoding = ServerEnv.hasEncoding() ;
        isShowNameWithPostfix = ServerEnv.isShowNameWithPostfix() ;
        usePermissionDialog = ServerEnv.usePermissionDialog() ;
        hasStyleGroupOption = ServerEnv.hasStyleGroupOption() ;
        hasConvertEncOption = ServerEnv.hasConvertEncOption() ;
        hasTaskListener = ServerEnv.hasTaskListener() ;
        getToApplet = ServerEnv.getToApplet() ;
        getToHtml = ServerEnv.getToHtml() ;
        getToPdf = ServerEnv.getToPdf() ;
        getToText = ServerEnv.getToText() ;
        getToExcel = ServerEnv.getToExcel() ;
        getToPs = ServerEnv.getToPs() ;
        getToRtf = ServerEnv.getToRtf() ;
        getToXML = ServerEnv.getToXML() ;
        getToDHTML = ServerEnv.getToDHTML() ;
        needSecurity = ServerEnv.needSecurity() ;
        isShowVersionParamContents = ServerEnv.isShowVersionParamContents() ;
        isPublishTempToVersion = ServerEnv.isPublishTempToVersion() ;
        isPipeline = ServerEnv.isPipeline() ;
        reportWaitTimeouts = ServerEnv.getReportWaitTimeouts();
        // The six web app names are read here under the same keys that getJSPWebAppName matches
        // later.
        sendfileJSPWebApp = ServerEnv.getJSPWebAppName("jsp.webapp.sendfile") ;
        monitorServerWebURL = ServerEnv.getJSPWebAppName("monitor.server.web.url") ;
        adhocReportJSPWebApp = ServerEnv.getJSPWebAppName("jsp.webapp.adhocreport") ;
        dhtmlWebServletPath = ServerEnv.getJSPWebAppName("jsp.webapp.dhtml") ;
        dhtmlWebJspPath = ServerEnv.getJSPWebAppName("jsp.webapp.dhtmljsp") ;
        helpWebServletPath = ServerEnv.getJSPWebAppName("jsp.webapp.help") ;
        adhocServletPath = ServerEnv.getAdhocServletPath() ;
        adhocJSPPath = ServerEnv.getAdhocJspPath() ;
        jrservletPath = ServerEnv.getJRServletPath() ;
        engineDefEncoding = ServerEnv.getEngineDefaultEncoding() ;
        // Falls back to the platform file encoding when none is configured.
        if (engineDefEncoding == null){
        	engineDefEncoding = System.getProperty("file.encoding");
        }
        useRelativeAppUrl = ServerEnv.useRelativeAppUrl() ;
        isEnableDynamicResource = ServerEnv.isEnableDynamicResource() ;
        showCatalogNode = ServerEnv.showCatalogNode() ;
        webSiteUrl = ServerEnv.getWebSiteUrl() ;
        helpUrl = ServerEnv.getHelpUrl() ;
        tutorialUrl = ServerEnv.getTutorialUrl() ;
        skinDir = ServerEnv.getSkinDir() ;
        rootDirOfFolderSelector = ServerEnv.getRootDirOfFolderSelector() ;
        delimiter = ServerEnv.getMultipleParameterValuesDelimiter() ;
        enableMonitorLink = ServerEnv.isEnableMonitorLink() ;
        autoRecoverTaskMaxTimes = ServerEnv.getAutoRecoverTaskMaxTimes();
        autoRecoverTaskInterval = ServerEnv.getAutoRecoverTaskInterval(); 
        autoRecoverTaskRedoAll = ServerEnv.getAutoRecoverTaskRedoAll();
        isEnableTaskDuration = ServerEnv.isEnableTaskDuration() ;
        isAdhoc = ReportEnv.isWebAdHoc() ;
        // adhoc is true only when the configured ad hoc user count is positive; zero or a negative
        // count leaves it false.
        if (ServerEnv.getAdHocUser() > 0)
        	adhoc = true  ;
        else adhoc = false ;
        
        // HttpUtil.getAuthScheme must return "Basic" or "Digest". Any other name gets null from
        // the table, and unboxing it throws NullPointerException, so construction fails.
        scheme = ((Integer)authSchemes.get(HttpUtil.getAuthScheme())).intValue() ;
        ondemandTaskInitPriority = ServerEnv.getOndemandTaskInitPriority() ;
        scheduleTaskInitPriority = ServerEnv.getScheduleTaskInitPriority() ;
        isMarkUnviewdResult = ServerEnv.isMarkUnviewedResultVersion() ;
        enablePLS = ServerEnv.isEnablePLStoVersion() ;
        // getHelpPage reads keys from these properties, so it relies on this value being non-null.
        helpDocProp = ServerEnv.getHelpDocProperties() ;
	}
	
	
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#hasDbOption()
	 */
	public boolean hasDbOption() {
		return hasDbOption;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#hasEncoding()
	 */
	public boolean hasEncoding() {
		return hasEncoding;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#isShowNameWithPostfix()
	 */
	public boolean isShowNameWithPostfix() {
		return isShowNameWithPostfix;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#usePermissionDialog()
	 */
	public boolean usePermissionDialog() {
		return usePermissionDialog;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#hasStyleGroupOption()
	 */
	public boolean hasStyleGroupOption() {
		return hasStyleGroupOption;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#hasConvertEncOption()
	 */
	public boolean hasConvertEncOption() {
		return hasConvertEncOption;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#hasTaskListener()
	 */
	public boolean hasTaskListener() {
		return hasTaskListener;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToApplet()
	 */
	public boolean getToApplet() {
		return getToApplet;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToHtml()
	 */
	public boolean getToHtml() {
		return getToHtml;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToPdf()
	 */
	public boolean getToPdf() {
		return getToPdf;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToText()
	 */
	public boolean getToText() {
		return getToText;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToExcel()
	 */
	public boolean getToExcel() {
		return getToExcel;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToPs()
	 */
	public boolean getToPs() {
		return getToPs;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToRtf()
	 */
	public boolean getToRtf() {
		return getToRtf;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToXML()
	 */
	public boolean getToXML() {
		return getToXML;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#getToDHTML()
	 */
	public boolean getToDHTML() {
		return getToDHTML;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#hasNewWindowSameName()
	 */
	public boolean hasNewWindowSameName() {
		// Always true; no configuration value affects it.
		return true;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#needSecurity()
	 */
	public boolean needSecurity() {
		return needSecurity;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.WebPageOptions#isShowVersionParamContents()
	 */
	public boolean isShowVersionParamContents() {
		return isShowVersionParamContents;
	}
	
	public boolean isPublishTempToVersion() {
		return isPublishTempToVersion ;
	}

	public boolean isPublishTempToVersion(String exportType) {
		// In pipeline mode, an export type ending in "html" or "htm" is never published as a
		// temporary version; for example "dhtml" ends with "html" and gives false. Other types, a
		// null type or a non-pipeline server fall back to the configured flag.
		if (exportType != null && isPipeline())
			if (exportType.endsWith("html") ||
					exportType.endsWith("htm"))
				return false ;
		return isPublishTempToVersion() ;
	}

	public boolean isPipeline() {
		return isPipeline ;
	}

	public long getReportWaitTimeouts() {
		return reportWaitTimeouts ;
	}

	public String getJSPWebAppName(String itemName) {
		// itemName must be non-null. A name other than the six known keys returns an empty string.
		if (itemName.equals("jsp.webapp.sendfile"))
			return sendfileJSPWebApp ;
		else if (itemName.equals("monitor.server.web.url"))
			return monitorServerWebURL ;
		else if (itemName.equals("jsp.webapp.adhocreport"))
			return adhocReportJSPWebApp ;
		else if (itemName.equals("jsp.webapp.dhtml"))
			return dhtmlWebServletPath ;
		else if (itemName.equals("jsp.webapp.dhtmljsp"))
			return dhtmlWebJspPath ;
		else if (itemName.equals("jsp.webapp.help"))
			return helpWebServletPath ;
		return "" ;
	}

	public String getAdhocServletPath() {
		return adhocServletPath ;
	}
	public String getAdhocJspPath() {
		return adhocJSPPath ;
	}
	public String getJRServletPath() {
		return jrservletPath ;
	}
	public boolean getAdHoc() {
		return adhoc ;
	}
	public int getActiveRealmScheme() {
		return scheme ;
	}
	public String getEngineDefaultEncoding() {
		return engineDefEncoding ;
	}
	public boolean useRelativeWebAppUrl() {
		return useRelativeAppUrl ;
	}
	public boolean isEnableDynamicResource(){
		return isEnableDynamicResource ;
	}
	public boolean showCatalogNode() {
		return showCatalogNode ;
	}

	public String getWebSiteUrl() {
		return webSiteUrl ;
	}

	public String getHelpUrl() {
		return helpUrl ;
	}
	public String getHelpPage(String key) {
		return helpDocProp.getProperty(key);
	}

	public String getTutorialUrl() {
		return tutorialUrl ;
	}

	public String getSkinDir() {
		// Reads ServerEnv on every call with a null request rather than returning the value
		// captured in init.
		return ServerEnv.getSkinDir(null);
	}
	
	public String getSkinDir(HttpServletRequest request) {
		return ServerEnv.getSkinDir(request);
	}
	
	public String getRootDirOfFolderSelector() {
		return rootDirOfFolderSelector ;
	}
	
	public boolean isEnableRoleBasedAuthorization(){
		// Looked up through the HTTP report server on each call, so it reflects the current
		// advanced configuration rather than the construction-time snapshot.
		return HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isEnableRoleBasedAuthorization();
	}
	
	public boolean isEnableDispalyUserPermissionUI(){
		return HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isEnableDispalyUserPermissionUI();
	}
	
	public boolean isEnableDispalyRolePermissionUI(){
		return HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isEnableDispalyRolePermissionUI();
	}
	public boolean isEnableDispalyGroupPermissionUI(){
		return HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isEnableDispalyGroupPermissionUI();
	}

	public String getMultipleParameterValuesDelimiter() {
		return delimiter ;
	}

	public String getMonitoringWebURL() {
		String result = null ;
		synchronized (monitoringUrls) {
			// Walks from the newest URL to the oldest and removes each invalid one. Going
			// backwards means a removal never shifts an entry still to be visited. Example: for
			// [a, b, c] with c invalid and b valid, c is removed, b is returned and a is not
			// checked.
			for (int i = monitoringUrls.size() - 1; i >=0; i--) {
				String url = (String)monitoringUrls.get(i) ;
				if (HttpUtil.isValidMonitoringURL(url)) {
					result = url ;
					break ;
				}
				else monitoringUrls.remove(i) ;
			}
		}
		// When no registered URL is valid, a server that is not the cluster admin asks the admin
		// host and RMI port for one; the result can still be null.
		if (result == null && !ServerEnv.isClusterAdminServer()) {
			result = HttpUtil.getValidMonitoringURL(ServerEnv.getClusterAdminHost(), ServerEnv.getClusterAdminRMIPort()) ;
		}
		return result ;
	}
	public void setMonitoringWebURL(String url) {
		synchronized (monitoringUrls) {
			// Duplicates are ignored, and new URLs are appended to the end, so getMonitoringWebURL
			// tries them first.
			if (!monitoringUrls.contains(url))
				monitoringUrls.add(url) ;
		}
	}

	public boolean isEnableMonitorLink() {
		return enableMonitorLink ;
	}

	public int getAutoRecoverTaskMaxTimes() {
		return autoRecoverTaskMaxTimes ;
	}

	public long getAutoRecoverTaskInterval() {
		return autoRecoverTaskInterval ;
	}

	public boolean getAutoRecoverTaskRedoAll() {
		return autoRecoverTaskRedoAll ;
	}
	public boolean isEnableTaskDuration() {
		return isEnableTaskDuration ;
	}
	
	public boolean isWebAdHoc(){
		return isAdhoc ;
	}

	public int getOndemandTaskInitPriority() {
		return ondemandTaskInitPriority ;
	}

	public int getScheduleTaskInitPriority() {
		return scheduleTaskInitPriority ;
	}

	public boolean isPromptTaskQueueFull() {
		// Like the permission getters, this is read live from the configuration service on each
		// call.
		return HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isPromptTaskQueueFull() ;
	}

	public boolean isPromptActionQueueFull() {
		return HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isPromptActionQueueFull() ;
	}

	public boolean isMarkUnviewedResultVersion() {
		return isMarkUnviewdResult ;
	}

	public boolean isEnablePageLevelSecurity() {
		return enablePLS ;
	}

}
