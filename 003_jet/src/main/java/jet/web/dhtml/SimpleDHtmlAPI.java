/*
 * Declares the settings and entry points of a DHTML report viewer: paths and URIs, skins, titles
 * and styles, user checks, page generation and dispatch, and a long set of feature switches. Most
 * switches come in pairs, a global form taking only a value and a form taking a report id, each
 * with a matching getter. The toc, toolbar, userbar, navibar and main menu visible flags come only
 * per report. Copy methods return whole contents as char or byte arrays, and methods reaching
 * files or the server declare IOException or RptServerException.
 */
package jet.web.dhtml;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.exception.InvalidParameterException;
import jet.server.api.RptServerException;

/**
 * Contract of the server's SimpleDHtmlAPI, as its implementations (JRSimpleDHtmlAPI) hold it and its callers use it.
 */
public interface SimpleDHtmlAPI
{
	public void setPath(String path);

	public String getPath();

	/**
	 * setURI, setSkins and setRefreshInterval are the only setters here declared to throw
	 * IOException.
	 */
	public void setURI(String uri) throws IOException;

	public String getURI();

	public String getRscUri();

	public String getRscPath();

	public void setSkins(String skin1, String skin2) throws IOException;

	public void setTitle(String title);

	public String getTitle();

	public void setTitle(String reportId, String title);

	public String getTitle(String reportId);

	public void setStyle(String[] styles);

	public String[] getStyle();

	public void setHostName(String hostName);

	public String getHostName();

	/**
	 * There are two checkUser forms. This one takes a password, returns an int, and may throw
	 * RptServerException or IOException; the one-argument form returns a boolean and throws
	 * nothing checked.
	 */
	public int checkUser(String userName, String password) throws RptServerException, IOException;

	public boolean checkUser(String userName);

	public void expire(String reportId);

	public void setJS_CSSPath(String relativePath);

	public String getJS_CSSPath();

	public void setImagePath(String value);

	public String getImagePath();

	public void setHelpImagePath(String value);

	public String getHelpImagePath();

	/**
	 * copyText and copyOctet take the same runtime id and file name and differ only in the array
	 * type returned; publishRptCss returns chars for a runtime id alone.
	 */
	public char[] copyText(String runtimeID, String fileName) throws IOException;

	public byte[] copyOctet(String runtimeID, String fileName) throws IOException;

	public char[] publishRptCss(String runtimeId) throws IOException;

	/**
	 * mainPage and welcomePage return a page as chars. welcomePage also takes a raw Hashtable of
	 * params, the same untyped table that dispatch and initMainPage take.
	 */
	public char[] mainPage(String currentPage) throws IOException, RptServerException;

	public char[] welcomePage(String currentPage, java.util.Hashtable params) throws IOException, RptServerException;

	/**
	 * Returns an untyped Vector, and is the only method here declared to throw
	 * InvalidParameterException, besides RptServerException and IOException.
	 */
	public Vector dispatch(String reportId, Hashtable params) throws InvalidParameterException, RptServerException, IOException;

	public void destroy();

	public void setDebug(boolean debug);

	public void setUserbarEnabled(boolean value);

	public boolean isUserbarEnabled();

	public void setUserbarEnabled(String reportId, boolean value);

	public boolean isUserbarEnabled(String reportId);

	public void setTocEnabled(boolean value);

	public boolean isTocEnabled();

	public void setTocEnabled(String reportId, boolean value);

	public boolean isTocEnabled(String reportId);

	public void setFilterEnabled(boolean value);

	public void setFilterEnabled(String reportId, boolean value);

	public boolean isFilterEnabled();

	public boolean isFilterEnabled(String reportId);

	public void setSortEnabled(boolean value);

	public void setSortEnabled(String reportId, boolean value);

	public boolean isSortEnabled();

	public boolean isSortEnabled(String reportId);

	public void setSaveEnabled(boolean value);

	public void setSaveEnabled(String reportId, boolean value);

	public boolean isSaveEnabled();

	public void setSaveResultEnabled(boolean value);

	public void setSaveResultEnabled(String reportId, boolean value);

	public boolean isSaveResultEnabled();

	public boolean isSaveResultEnabled(String reportId);

	/**
	 * The per-report isSaveEnabled is declared here, after the save-result group, not beside its
	 * global form.
	 */
	public boolean isSaveEnabled(String reportId);

	public void setExportEnabled(boolean value);

	public void setExportEnabled(String reportId, boolean value);

	public boolean isExportEnabled();

	public boolean isExportEnabled(String reportId);

	public void setPrintEnabled(boolean value);

	public void setPrintEnabled(String reportId, boolean value);

	public boolean isPrintEnabled();

	public boolean isPrintEnabled(String reportId);

	public void setSearchEnabled(boolean value);

	public void setSearchEnabled(String reportId, boolean value);

	public boolean isSearchEnabled();

	public boolean isSearchEnabled(String reportId);

	public void setStyleEnabled(boolean value);

	public void setStyleEnabled(String reportId, boolean value);

	public boolean isStyleEnabled();

	public boolean isStyleEnabled(String reportId);

	public void setZoomEnabled(boolean value);

	public void setZoomEnabled(String reportId, boolean value);

	public boolean isZoomEnabled();

	public boolean isZoomEnabled(String reportId);

	public void setSkinEnabled(boolean value);

	public void setSkinEnabled(String reportId, boolean value);

	public boolean isSkinEnabled();

	public boolean isSkinEnabled(String reportId);

	public void setPopupMenuEnabled(boolean value);

	public void setPopupMenuEnabled(String reportId, boolean value);

	public boolean isPopupMenuEnabled();

	public boolean isPopupMenuEnabled(String reportId);

	public void setDrillEnabled(boolean value);

	public void setDrillEnabled(String reportId, boolean value);

	public boolean isDrillEnabled();

	public boolean isDrillEnabled(String reportId);

	public void setRefreshEnabled(boolean value);

	public void setRefreshEnabled(String reportId, boolean value);

	public boolean isRefreshEnabled();

	public boolean isRefreshEnabled(String reportId);

	public void setResetEnabled(boolean value);

	public void setResetEnabled(String reportId, boolean value);

	public boolean isResetEnabled();

	public boolean isResetEnabled(String reportId);

	public void setUnredoEnabled(boolean value);

	public void setUnredoEnabled(String reportId, boolean value);

	public boolean isUnredoEnabled();

	public boolean isUnredoEnabled(String reportId);

	public void setNavEnabled(boolean value);

	public void setNavEnabled(String reportId, boolean value);

	/**
	 * The per-report isNavEnabled is declared further down, after the advance-user group.
	 */
	public boolean isNavEnabled();

	public void setCreateEnabled(boolean value);

	public void setCreateEnabled(String reportId, boolean value);

	public boolean isCreateEnabled();

	public boolean isCreateEnabled(String reportId);

	public void setMenuEnabled(boolean value);

	public void setMenuEnabled(String reportId, boolean value);

	public boolean isMenuEnabled();

	public boolean isMenuEnabled(String reportId);

	public void setToolbarEnabled(boolean value);

	public void setToolbarEnabled(String reportId, boolean value);

	public boolean isToolbarEnabled();

	public boolean isToolbarEnabled(String reportId);

	/**
	 * Main menu visibility exists only per report, while the menu enable switch has both forms.
	 */
	public void setMainMenuVisible(String reportId, boolean visible);

	public boolean isMainMenuVisible(String reportId);

	public void setAdvanceUserEnabled(boolean value);

	public void setAdvanceUserEnabled(String reportId, boolean value);

	public boolean isAdvanceUserEnabled();

	public boolean isAdvanceUserEnabled(String reportId);

	public boolean isNavEnabled(String reportId);

	/**
	 * Unlike the other visible flags, the toc group-by-name flag has a global form as well as a
	 * per-report one.
	 */
	public void setTocGroupbyNameVisible(boolean value);

	public void setTocGroupbyNameVisible(String reportId, boolean value);

	public boolean isTocGroupbyNameVisible();

	public boolean isTocGroupbyNameVisible(String reportId);

	public void setTocVisible(String reportId, boolean visible);

	public boolean isTocVisible(String reportId);

	public void setToolbarVisible(String reportId, boolean visible);

	public boolean isToolbarVisible(String reportId);

	public void setUserbarVisible(String reportId, boolean visible);

	public boolean isUserbarVisible(String reportId);

	public void setNavibarVisible(String reportId, boolean visible);

	public boolean isNavibarVisible(String reportId);

	/**
	 * Refresh interval is keyed by a path string rather than by a report or runtime id.
	 */
	public void setRefreshInterval(String path, int interval) throws IOException;

	public int getRefreshInterval(String path);

	public boolean isLocalSave(String reportId);

	public String getRstFileName(String reportId);

	/**
	 * Takes a remote full path rather than an id and returns a byte array. getRSTRemoteFullPath is
	 * the method here that yields a remote full path from a runtime id.
	 */
	public byte[] copyRstFile(String remoteFullPath) throws IOException;

	/**
	 * Takes the feature name as a free String, so a misspelt name is not caught at compile time.
	 */
	public boolean isSupport(String feature);

	public void setUserAgent(String userAgent);

	public void addExpiryListener(String remoteReportId);

	public void setMainPage(String page);

	public String getMainPage();

	/**
	 * Scroll, timeout, report number and user encoding are keyed by runtime id, while most
	 * switches take a report id.
	 */
	public void setReportScroll(String runtimeId, int value);

	public int getReportScroll(String runtimeId);

	public void setIgnoreServerSetting(boolean ignore);

	public boolean isIgnoreServerSetting();

	public String getUserEncoding(String runtimeId);

	public DHTMLToolkit getDHTMLToolkit();

	public int getOpenedReports(String reportId);

	public String getReportName(String reportId, int viewId);

	public boolean isFirstDetail(String runtimeId);

	public boolean isLastDetail(String runtimeId);

	public boolean isDetailReport(String runtimeId);

	public void setJsFolder(String jsFolder);

	public void setCssFolder(String cssFolder);

	public void setImageFolder(String imageFolderName);

	public void setDHTMLJSPPath(String jspPath);

	/**
	 * Auto refresh has a per-report user form and a global form, both read through get-prefixed
	 * getters rather than is.
	 */
	public void setUserAutoRefresh(String reportId, boolean bool);

	public boolean getUserAutoRefresh(String reportId);

	public void setAutoRefresh(boolean bool);

	public boolean getAutoRefresh();

	public void setContextPath(String contextPath);

	public String initMainPage(String defaultPage, Hashtable params) throws IOException, RptServerException;

	public String getRSTRemoteFullPath(String runtimeId);

	/**
	 * Frame switches take a runtimeId where the other per-report switches take a reportId.
	 */
	public void setFrameEnabled(boolean value);

	public void setFrameEnabled(String runtimeId, boolean value);

	public boolean isFrameEnabled();

	public boolean isFrameEnabled(String runtimeId);

	public void setErrorPage(String errorPage);

	public void customizeToolbar(String remoteReportId, int id, boolean enableOff);

	/**
	 * Appends an option String to the id and enableOff arguments of the shorter form.
	 */
	public void customizeToolbar(String remoteReportId, int id, boolean enableOff, String option);

	public void setReportNum(String runtimeId, int num);

	/**
	 * Takes a servletKey besides the runtime id and may throw RptServerException or IOException.
	 */
	public void closeDHTMLReport(String runtimeId, String servletKey) throws RptServerException, IOException;

	public void setReportTimeout(String runtimeId, int timeout);

	public int getReportTimeout(String runtimeId);

	public List getReportsId(String runtimeId);

	public List getRuntimesId(String runtimeId);

	/**
	 * getRuntimesId has a form by runtime id and this one by key name, key value and user role;
	 * both return a raw List, as getReportsId does.
	 */
	public List getRuntimesId(String keyName, String keyValue, String userRole);

	public void setApplyToOpenedReports(String runtimeID, boolean value);

	public String getNewOpenedRuntimeId(String runtimeId);

	/**
	 * Display name sorting has one per-report switch and separate int sort types for the sort,
	 * filter and search panels.
	 */
	public void setDisplayNameSortEnabled(String reportId, boolean value);

	public boolean isDisplayNameSortEnabled(String reportId);

	public void setSortDisplayNameSortType(String reportId, int type);

	public int getSortDisplayNameSortType(String reportId);

	public void setFilterDisplayNameSortType(String reportId, int type);

	public int getFilterDisplayNameSortType(String reportId);

	public void setSearchDisplayNameSortType(String reportId, int type);

	public int getSearchDisplayNameSortType(String reportId);

	/**
	 * getQueueSize and getMaxConcurrent take no id, so neither can answer per report.
	 */
	public int getQueueSize();

	public int getMaxConcurrent();

	/**
	 * Takes an int action type rather than a name, and no action codes are declared in this
	 * contract.
	 */
	public boolean isRestrictAction(int actionType);
}
