/*
 * Declares the remote DHTML report service: paths and URIs, user checks, page generation, report
 * lifecycle and a long run of feature switches. Most switches come in four calls: a global setter
 * and getter, plus overloads that take a report id. The visible flags exist only per report.
 * Several calls also throw IOException or RptServerException, and dispatch can throw
 * InvalidParameterException, so callers must handle those beside RemoteException.
 */
package jet.server.intf.dhtml;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.exception.InvalidParameterException;
import jet.server.api.RptServerException;

/**
 * Remote (RMI) view of the server's RemoteDHtmlAPI, as its implementations (JRRemoteDHtmlAPI) hold it and its callers use it.
 */
public interface RemoteDHtmlAPI extends Remote
{
	/**
	 * The path, URI, resource path and resource URI are Strings; among them only setURI declares
	 * IOException.
	 */
	public void setPath(String path) throws RemoteException;

	public String getPath() throws RemoteException;

	public void setURI(String uri) throws IOException, RemoteException;

	public String getURI() throws RemoteException;

	public String getRscUri() throws RemoteException;

	public String getRscPath() throws RemoteException;

	/**
	 * Takes a skin and a locale string and can fail with IOException.
	 */
	public void setSkins(String skin, String locale) throws IOException, RemoteException;

	/**
	 * A global title and a per-report title are set through separate overloads.
	 */
	public void setTitle(String title) throws RemoteException;

	public String getTitle() throws RemoteException;

	public void setTitle(String reportId, String title) throws RemoteException;

	public String getTitle(String reportId) throws RemoteException;

	public void setStyle(String[] styles) throws RemoteException;

	public String[] getStyle() throws RemoteException;

	/**
	 * The host name here has no key, unlike the config interface, which keys it by session.
	 */
	public void setHostName(String hostName) throws RemoteException;

	public String getHostName() throws RemoteException;

	/**
	 * The user and password check returns an int and may throw RptServerException or IOException;
	 * the URI form returns a boolean.
	 */
	public int checkUser(String user, String password) throws RptServerException, IOException, RemoteException;

	public boolean checkUser(String uriStr) throws RemoteException;

	public void expire(String reportId) throws RemoteException;

	/**
	 * The script/CSS, image and help image paths each have a setter and getter with no key.
	 */
	public void setJS_CSSPath(String jpath) throws RemoteException;

	public String getJS_CSSPath() throws RemoteException;

	public void setImagePath(String imgpath) throws RemoteException;

	public String getImagePath() throws RemoteException;

	public void setHelpImagePath(String imgpath) throws RemoteException;

	public String getHelpImagePath() throws RemoteException;

	/**
	 * copyText returns chars and copyOctet returns bytes for a report id and a name; both can fail
	 * with IOException.
	 */
	public char[] copyText(String reportId, String name) throws IOException, RemoteException;

	public byte[] copyOctet(String reportId, String name) throws IOException, RemoteException;

	public char[] publishRptCss(String reportId) throws IOException, RemoteException;

	/**
	 * mainPage, welcomePage and publishRptCss return char arrays; welcomePage also takes a raw
	 * Hashtable of parameters.
	 */
	public char[] mainPage(String reportId) throws IOException, RptServerException, RemoteException;

	public char[] welcomePage(String reportId, Hashtable parms) throws IOException, RptServerException, RemoteException;

	/**
	 * Returns a raw Vector whose elements callers cast, and the call can throw
	 * InvalidParameterException.
	 */
	public Vector dispatch(String reportId, Hashtable parms) throws InvalidParameterException, RptServerException, IOException, RemoteException;

	/**
	 * destroy and setDebug take no report or user key.
	 */
	public void destroy() throws RemoteException;

	public void setDebug(boolean debug) throws RemoteException;

	/**
	 * From here each feature switch pairs a global boolean with a per-report one keyed by report
	 * id, and the getter overloads mirror the setters.
	 */
	public void setUserbarEnabled(boolean enabled) throws RemoteException;

	public boolean isUserbarEnabled() throws RemoteException;

	public void setUserbarEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isUserbarEnabled(String reportId) throws RemoteException;

	public void setTocEnabled(boolean enabled) throws RemoteException;

	public boolean isTocEnabled() throws RemoteException;

	public void setTocEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isTocEnabled(String reportId) throws RemoteException;

	public void setFilterEnabled(boolean enabled) throws RemoteException;

	public void setFilterEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isFilterEnabled() throws RemoteException;

	public boolean isFilterEnabled(String reportId) throws RemoteException;

	public void setSortEnabled(boolean enabled) throws RemoteException;

	public void setSortEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isSortEnabled() throws RemoteException;

	public boolean isSortEnabled(String reportId) throws RemoteException;

	public void setSaveEnabled(boolean enabled) throws RemoteException;

	public void setSaveEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isSaveEnabled() throws RemoteException;

	/**
	 * SaveResult is a separate switch from Save, with its own global and per-report calls.
	 */
	public void setSaveResultEnabled(boolean enabled) throws RemoteException;

	public void setSaveResultEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isSaveResultEnabled() throws RemoteException;

	public boolean isSaveResultEnabled(String reportId) throws RemoteException;

	/**
	 * Declared apart from the other Save calls, this is the per-report getter for Save.
	 */
	public boolean isSaveEnabled(String reportId) throws RemoteException;

	public void setExportEnabled(boolean enabled) throws RemoteException;

	public void setExportEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isExportEnabled() throws RemoteException;

	public boolean isExportEnabled(String reportId) throws RemoteException;

	public void setPrintEnabled(boolean enabled) throws RemoteException;

	public void setPrintEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isPrintEnabled() throws RemoteException;

	public boolean isPrintEnabled(String reportId) throws RemoteException;

	public void setSearchEnabled(boolean enabled) throws RemoteException;

	public void setSearchEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isSearchEnabled() throws RemoteException;

	public boolean isSearchEnabled(String reportId) throws RemoteException;

	public void setStyleEnabled(boolean enabled) throws RemoteException;

	public void setStyleEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isStyleEnabled() throws RemoteException;

	public boolean isStyleEnabled(String reportId) throws RemoteException;

	public void setZoomEnabled(boolean enabled) throws RemoteException;

	public void setZoomEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isZoomEnabled() throws RemoteException;

	public boolean isZoomEnabled(String reportId) throws RemoteException;

	public void setSkinEnabled(boolean enabled) throws RemoteException;

	public void setSkinEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isSkinEnabled() throws RemoteException;

	public boolean isSkinEnabled(String reportId) throws RemoteException;

	public void setPopupMenuEnabled(boolean enabled) throws RemoteException;

	public void setPopupMenuEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isPopupMenuEnabled() throws RemoteException;

	public boolean isPopupMenuEnabled(String reportId) throws RemoteException;

	public void setDrillEnabled(boolean enabled) throws RemoteException;

	public void setDrillEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isDrillEnabled() throws RemoteException;

	public boolean isDrillEnabled(String reportId) throws RemoteException;

	public void setRefreshEnabled(boolean enabled) throws RemoteException;

	public void setRefreshEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isRefreshEnabled() throws RemoteException;

	public boolean isRefreshEnabled(String reportId) throws RemoteException;

	public void setResetEnabled(boolean enabled) throws RemoteException;

	public void setResetEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isResetEnabled() throws RemoteException;

	public boolean isResetEnabled(String reportId) throws RemoteException;

	public void setUnredoEnabled(boolean enabled) throws RemoteException;

	public void setUnredoEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isUnredoEnabled() throws RemoteException;

	public boolean isUnredoEnabled(String reportId) throws RemoteException;

	public void setNavEnabled(boolean enabled) throws RemoteException;

	public void setNavEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isNavEnabled() throws RemoteException;

	public void setCreateEnabled(boolean enabled) throws RemoteException;

	public void setCreateEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isCreateEnabled() throws RemoteException;

	public boolean isCreateEnabled(String reportId) throws RemoteException;

	public void setMenuEnabled(boolean enabled) throws RemoteException;

	public void setMenuEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isMenuEnabled() throws RemoteException;

	public boolean isMenuEnabled(String reportId) throws RemoteException;

	public void setToolbarEnabled(boolean enabled) throws RemoteException;

	public void setToolbarEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isToolbarEnabled() throws RemoteException;

	public boolean isToolbarEnabled(String reportId) throws RemoteException;

	/**
	 * Main menu visibility exists only per report, with no global form.
	 */
	public void setMainMenuVisible(String reportId, boolean visible) throws RemoteException;

	public boolean isMainMenuVisible(String reportId) throws RemoteException;

	public void setAdvanceUserEnabled(boolean enabled) throws RemoteException;

	public void setAdvanceUserEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isAdvanceUserEnabled() throws RemoteException;

	public boolean isAdvanceUserEnabled(String reportId) throws RemoteException;

	/**
	 * This is the per-report getter for the Nav switch, declared after the others.
	 */
	public boolean isNavEnabled(String reportId) throws RemoteException;

	/**
	 * TOC group-by-name visibility has both global and per-report forms, unlike the other visible
	 * flags below.
	 */
	public void setTocGroupbyNameVisible(boolean visible) throws RemoteException;

	public void setTocGroupbyNameVisible(String reportId, boolean visible) throws RemoteException;

	public boolean isTocGroupbyNameVisible() throws RemoteException;

	public boolean isTocGroupbyNameVisible(String reportId) throws RemoteException;

	/**
	 * TOC, toolbar, userbar and navibar visibility are per report only.
	 */
	public void setTocVisible(String reportId, boolean visible) throws RemoteException;

	public boolean isTocVisible(String reportId) throws RemoteException;

	public void setToolbarVisible(String reportId, boolean visible) throws RemoteException;

	public boolean isToolbarVisible(String reportId) throws RemoteException;

	public void setUserbarVisible(String reportId, boolean visible) throws RemoteException;

	public boolean isUserbarVisible(String reportId) throws RemoteException;

	public void setNavibarVisible(String reportId, boolean visible) throws RemoteException;

	public boolean isNavibarVisible(String reportId) throws RemoteException;

	/**
	 * Setting the refresh interval can throw IOException; reading it declares no IOException.
	 */
	public void setRefreshInterval(String reportId, int interval) throws IOException, RemoteException;

	public int getRefreshInterval(String reportId) throws RemoteException;

	/**
	 * The local save flag, the result file name and the file copy are all keyed by report id; the
	 * copy comes back as bytes.
	 */
	public boolean isLocalSave(String reportId) throws RemoteException;

	public String getRstFileName(String reportId) throws RemoteException;

	public byte[] copyRstFile(String reportId) throws IOException, RemoteException;

	/**
	 * isSupport takes a type as a String, and setUserAgent takes the agent string with no key.
	 */
	public boolean isSupport(String type) throws RemoteException;

	public void setUserAgent(String userAgent) throws RemoteException;

	/**
	 * Takes only a report id; no listener object is passed.
	 */
	public void addExpiryListener(String reportId) throws java.rmi.RemoteException;

	public void setMainPage(String mainPage) throws RemoteException;

	public String getMainPage() throws RemoteException;

	public void setReportScroll(String reportId, int reportScroll) throws RemoteException;

	public int getReportScroll(String reportId) throws RemoteException;

	public void setIgnoreServerSetting(boolean ignoreServerSetting) throws RemoteException;

	public boolean isIgnoreServerSetting() throws RemoteException;

	/**
	 * The encoding is looked up by user name here.
	 */
	public String getUserEncoding(String user) throws RemoteException;

	/**
	 * Returns the toolkit interface, itself a Remote type.
	 */
	public RemoteDHTMLToolkit getDHTMLToolkit() throws RemoteException;

	/**
	 * The opened report count is per user, and getReportName pairs a user with an int report id,
	 * unlike the String report ids used elsewhere.
	 */
	public int getOpenedReports(String user) throws RemoteException;

	public String getReportName(String user, int reportid) throws RemoteException;

	/**
	 * The first, last and detail checks each take a report id.
	 */
	public boolean isFirstDetail(java.lang.String reportId) throws java.rmi.RemoteException;

	public boolean isLastDetail(java.lang.String reportId) throws java.rmi.RemoteException;

	public boolean isDetailReport(java.lang.String reportId) throws java.rmi.RemoteException;

	/**
	 * The folder and JSP path setters have no matching getters in this interface.
	 */
	public void setJsFolder(java.lang.String path) throws java.rmi.RemoteException;

	public void setCssFolder(java.lang.String path) throws java.rmi.RemoteException;

	public void setImageFolder(java.lang.String path) throws java.rmi.RemoteException;

	public void setDHTMLJSPPath(java.lang.String path) throws java.rmi.RemoteException;

	/**
	 * Auto refresh exists per user and globally, each with a setter and a getter.
	 */
	public void setUserAutoRefresh(java.lang.String user, boolean refresh) throws java.rmi.RemoteException;

	public boolean getUserAutoRefresh(java.lang.String user) throws java.rmi.RemoteException;

	public void setAutoRefresh(boolean refresh) throws java.rmi.RemoteException;

	public boolean getAutoRefresh() throws java.rmi.RemoteException;

	public void setContextPath(String path) throws RemoteException;

	/**
	 * Returns a String and may throw IOException or RptServerException, like mainPage.
	 */
	public String initMainPage(String reportId, Hashtable parms) throws java.io.IOException, RptServerException, RemoteException;

	public String getRSTRemoteFullPath(String user) throws RemoteException;

	public void setFrameEnabled(boolean enabled) throws RemoteException;

	public void setFrameEnabled(String reportId, boolean enabled) throws RemoteException;

	public boolean isFrameEnabled() throws RemoteException;

	public boolean isFrameEnabled(String user) throws RemoteException;

	public void setErrorPage(String errorPage) throws RemoteException;

	/**
	 * newReport is an int and next a boolean; the overload below adds a filterType String.
	 */
	public void customizeToolbar(String reportId, int newReport, boolean next) throws RemoteException;

	public void customizeToolbar(String reportId, int newReportId, boolean next, String filterType) throws RemoteException;

	public void setReportNum(String reportId, int reportNum) throws RemoteException;

	/**
	 * Closing a report may throw RptServerException or IOException.
	 */
	public void closeDHTMLReport(String reportId, String name) throws RptServerException, IOException, RemoteException;

	/**
	 * The timeout is an int per report id.
	 */
	public void setReportTimeout(String reportId, int timeout) throws RemoteException;

	public int getReportTimeout(String reportId) throws RemoteException;

	/**
	 * Report ids are listed per user, and runtime ids either per report id or per user, report
	 * name and report id.
	 */
	public List getReportsId(String user) throws RemoteException;

	public List getRuntimesId(String reportId) throws RemoteException;

	public List getRuntimesId(String user, String reportName, String reportId) throws RemoteException;

	public void setApplyToOpenedReports(String reportId, boolean applyToOpenedReports) throws RemoteException;

	/**
	 * Takes a base runtime id and returns another as a String.
	 */
	public String getNewOpenedRuntimeId(String baseRuntimeId) throws RemoteException;

	/**
	 * The display name sort flag and the sort, filter and search sort types are set by report id,
	 * each type an int.
	 */
	public void setDisplayNameSortEnabled(java.lang.String reportId, boolean enabled) throws RemoteException;

	public boolean isDisplayNameSortEnabled(java.lang.String sUserID) throws RemoteException;

	public void setSortDisplayNameSortType(java.lang.String reportId, int type) throws RemoteException;

	public int getSortDisplayNameSortType(java.lang.String reportId) throws RemoteException;

	public void setFilterDisplayNameSortType(java.lang.String reportId, int type) throws RemoteException;

	public int getFilterDisplayNameSortType(java.lang.String reportId) throws RemoteException;

	public void setSearchDisplayNameSortType(java.lang.String reportId, int type) throws RemoteException;

	public int getSearchDisplayNameSortType(java.lang.String reportId) throws RemoteException;

	/**
	 * The queue size and the max concurrent count are ints with no key.
	 */
	public int getQueueSize() throws RemoteException;

	public int getMaxConcurrent() throws RemoteException;

	public boolean isRestrictAction(int sLicenseCode) throws RemoteException;
}
