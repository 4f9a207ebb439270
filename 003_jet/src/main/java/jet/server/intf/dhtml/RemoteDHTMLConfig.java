/*
 * Declares remote settings for the DHTML viewer. Most are scoped by a session id, many also by a
 * report set id, and some by a report sheet name as well. A few, such as the error page, style and
 * the menu builders, take no session at all. Collections come back as raw List, Vector or
 * Hashtable, so callers cast the elements. Over RMI, arguments and results that are not remote
 * must be serializable.
 */
package jet.server.intf.dhtml;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JDException;
import jet.web.dhtml.Menu;
import jet.web.dhtml.ShortCutMenu;

/**
 * Remote (RMI) view of the server's RemoteDHTMLConfig, as its implementations (JRRemoteDHTMLConfig) hold it and its callers use it.
 */
public interface RemoteDHTMLConfig extends Remote
{
	public void setErrorPage(String errorPage) throws RemoteException;

	public String getErrorPage() throws RemoteException;

	/**
	 * Read by session and report set; setIsNoFrame, declared further down, takes the same keys
	 * plus the value.
	 */
	public boolean isNoFrame(String sessionId, String rptSetId) throws RemoteException;

	/**
	 * The title is keyed by session alone, unlike most settings here, which also take a report set
	 * id.
	 */
	public String getTitle(String sessionId) throws RemoteException;

	public void setTitle(String sessionId, String title) throws RemoteException;

	/**
	 * The setter takes only a session and a skin name, while the skin path getters below also take
	 * a report set id.
	 */
	public void setSkinFilePath(String sessionId, String skinName) throws RemoteException;

	public String getDHTMLSkinPath(String sessionId, String rptSetId) throws RemoteException;

	public String getDHTMLSkinImagePath(String sessionId, String rptSetId) throws RemoteException;

	public String getDHTMLCssPath(String sessionId, String rptSetId) throws RemoteException;

	public String getDHTMLSkinCssPath(String sessionId, String rptSetId) throws RemoteException;

	/**
	 * Only the script path is per session; the skin, image and CSS paths above also need the
	 * report set id.
	 */
	public String getDHTMLJsPath(String sessionId) throws RemoteException;

	/**
	 * This is one of the calls that can also fail with JDException beside RemoteException; the
	 * others are the toolbar queries.
	 */
	public List getDHTMLSkins(String sessionId, String rptSetId) throws JDException, RemoteException;

	/**
	 * Style is read and written as a whole String array, with no session or report key.
	 */
	public String[] getStyle() throws RemoteException;

	public void setStyle(String[] styles) throws RemoteException;

	public void setIsNoFrame(String sessionId, String rptSetId, boolean isNoFrame) throws RemoteException;

	/**
	 * buttonId lists button ids as ints for the named toolbar; the overload below adds a clear
	 * flag.
	 */
	public void customizeToolbar(String sessionId, String rptSetId, String toolbarName, int[] buttonId) throws RemoteException;

	public void customizeToolbar(String sessionId, String rptSetId, String toolbarName, int[] buttonId, boolean clear) throws RemoteException;

	/**
	 * Returns a raw Vector; an overload near the end takes the same keys plus a simpleView flag.
	 */
	public Vector getToolbar(String sessionId, String rptSetId, String rptSheetName, int type) throws JDException, RemoteException;

	public List getToolbarsDisplayName(String sessionId, String rptSetId, String rptSheetName) throws JDException, RemoteException;

	/**
	 * Takes session, report set and sheet and returns a raw Hashtable whose keys callers must
	 * know.
	 */
	public Hashtable getCurrentToolbarInfo(String sessionId, String rptSetId, String rptSheetName) throws RemoteException;

	public String getCurrentSkinName(String sessionId, String rptSetId) throws RemoteException;

	/**
	 * The menu builders take a Hashtable of parameters instead of session keys, and the
	 * ShortCutMenu returned must serialize to cross RMI.
	 */
	public ShortCutMenu getShortcutMenu(Hashtable params) throws RemoteException;

	/**
	 * Keyed by session only, with filterOption as an int code.
	 */
	public void setPopupFilterItemEnabled(String sessionId, int filterOption, boolean enabled) throws RemoteException;

	public void setShortcutMenu(String sessionId, String rptSetId, int item, boolean visible) throws RemoteException;

	public ShortCutMenu getChartTypeMenu(Hashtable params) throws RemoteException;

	public boolean isCloseWindow(String sessionId, String rptSetId) throws RemoteException;

	/**
	 * Features and components are named by strings and read and written with the same session and
	 * report set keys.
	 */
	public boolean isFeatureEnabled(String sessionId, String rptSetId, String feature) throws RemoteException;

	public void setFeatureEnabled(String sessionId, String rptSetId, String feature, boolean enabled) throws RemoteException;

	public boolean isComponentVisible(String sessionId, String rptSetId, String componentName) throws RemoteException;

	public void setComponentVisible(String sessionId, String rptSetId, String componentName, boolean visible) throws RemoteException;

	/**
	 * Written per sheet through localeStr, but getUILanguage reads only by session and report set.
	 */
	public void setCurrentUILanguage(String sessionId, String rptSetId, String rptSheetName, String localeStr) throws RemoteException;

	/**
	 * zoomValue is per report set; getCurrentZoom further down also takes a sheet name.
	 */
	public int getZoomValue(String sessionId, String rptSetId) throws RemoteException;

	public void setZoomValue(String sessionId, String rptSetId, int zoomValue) throws RemoteException;

	public String getUserEncoding(String sessionId) throws RemoteException;

	public String getUserScheme(String sessionId) throws RemoteException;

	public String getUILanguage(String sessionId, String rptSetId) throws RemoteException;

	/**
	 * Returns a boolean, while getLinkCatalogMode returns the mode as a String.
	 */
	public boolean enableLinkCatalogMode(String sessionId) throws RemoteException;

	public String getLinkCatalogMode(String sessionId) throws RemoteException;

	/**
	 * Panel sizes (left, TOC, toolbox and DSO panels) are ints, each with a getter and setter
	 * keyed by session and report set.
	 */
	public void setLeftPanelWidth(String sessionId, String rptSetId, int leftPanelWidth) throws RemoteException;

	public int getLeftPanelWidth(String sessionId, String rptSetId) throws RemoteException;

	public void setTocPanelHeight(String sessionId, String rptSetId, int tocPanelHeight) throws RemoteException;

	public int getTocPanelHeight(String sessionId, String rptSetId) throws RemoteException;

	public boolean isAdhoc(String sessionId, String rptSetId) throws RemoteException;

	/**
	 * The interval and the lock screen time are plain ints with no unit in the signature.
	 */
	public int getAutoRefreshInterval(String sessionId, String rptSetId) throws RemoteException;

	public void setAutoRefreshInterval(String sessionId, String rptSetId, int interval) throws RemoteException;

	public int getLockScreenTimeOut(String sessionId, String rptSetId) throws RemoteException;

	/**
	 * Takes a Hashtable of components and no session keys, returning a Menu that must serialize
	 * across RMI.
	 */
	public Menu getMainMenu(Hashtable components) throws RemoteException;

	public void setLockScreenTimeOut(String sessionId, String rptSetId, int time) throws RemoteException;

	public boolean isAdvanceUser(String sessionId, String rptSetId) throws RemoteException;

	/**
	 * Can fail with JDException; getToolbarInfo below takes the same keys and returns a String[][]
	 * without JDException.
	 */
	public List getToolbarIndexArray(String sessionId, String rptSetId, String rptSheetName) throws JDException, RemoteException;

	public String[][] getToolbarInfo(String sessionId, String rptSetId, String rptSheetName) throws RemoteException;

	/**
	 * The display name sort flag and the three sort types (sort, filter, search) are per session
	 * only, each type an int.
	 */
	public void setDisplayNameSortEnabled(String sessionId, boolean enabled) throws RemoteException;

	public boolean isDisplayNameSortEnabled(String sessionId) throws RemoteException;

	public void setSortDisplayNameSortType(String sessionId, int type) throws RemoteException;

	public int getSortDisplayNameSortType(String sessionId) throws RemoteException;

	public void setFilterDisplayNameSortType(String sessionId, int type) throws RemoteException;

	public int getFilterDisplayNameSortType(String sessionId) throws RemoteException;

	/**
	 * Grid size, visibility and snapping are per report set, while the grid image path also needs
	 * a sheet name.
	 */
	public int getGridSize(String sessionId, String rptSetId) throws RemoteException;

	public boolean isShowGrid(String sessionId, String rptSetId) throws RemoteException;

	public boolean isSnapGrid(String sessionId, String rptSetId) throws RemoteException;

	public String getGridImagePath(String sessionId, String rptSetId, String rptSheetName) throws RemoteException;

	public void setSearchDisplayNameSortType(String sessionId, int type) throws RemoteException;

	public int getSearchDisplayNameSortType(String sessionId) throws RemoteException;

	public void setReportScroll(String sessionId, int scroll) throws RemoteException;

	public int getReportScroll(String sessionId) throws RemoteException;

	/**
	 * The record number is per report set, unlike the report scroll above, which is per session.
	 */
	public void setRecordNumber(String sessionId, String rptSetId, int recordNumber) throws RemoteException;

	public int getRecordNumber(String sessionId, String rptSetId) throws RemoteException;

	/**
	 * The locked state is read per sheet and has no setter in this interface.
	 */
	public boolean isLocked(String sessionId, String rptSetId, String rptSheetName) throws RemoteException;

	public boolean isCheckAllReportTimeOut(String sessionId, String rptSetId) throws RemoteException;

	public void setIsCheckAllReportTimeOut(String sessionId, String rptSetId, boolean isCheckAllReportTimeOut) throws RemoteException;

	public String getHostName(String sessionId) throws RemoteException;

	public void setHostName(String sessionId, String hostName) throws RemoteException;

	public String getHostPort(String sessionId) throws RemoteException;

	public void setHostPort(String sessionId, String hostPort) throws RemoteException;

	public void setToolBoxPanelHeight(String sessionId, String rptSetId, int toolBoxPanelHeight) throws RemoteException;

	public int getToolBoxPanelHeight(String sessionId, String rptSetId) throws RemoteException;

	/**
	 * toolbarId is a String here, though customizeToolbar lists button ids as ints.
	 */
	public void setUsedToolbar(String sessionId, String rptSetId, String rptSheetName, String toolbarId, boolean isUsed) throws RemoteException;

	public void setDSOPanelHeight(String sessionId, String rptSetId, int dsoPanelHeight) throws RemoteException;

	public int getDSOPanelHeight(String sessionId, String rptSetId) throws RemoteException;

	public int getCurrentZoom(String sessionId, String rptSetId, String rptSheetName) throws RemoteException;

	/**
	 * The context path and JSP URL are per session; the servlet URL also takes a report set id.
	 */
	public String getDHTMLContextPath(String sessionId) throws RemoteException;

	public String getDHTMLJspUrl(String sessionId) throws RemoteException;

	public String getDHTMLServletUrl(String sessionId, String rptSetId) throws RemoteException;

	public void setDHTMLContextPath(String sessionId, String contextPath) throws RemoteException;

	public void setDHTMLJspUrl(String sessionId, String jspUrl) throws RemoteException;

	public void setDHTMLServletUrl(String sessionId, String rptSetId, String servletUrl) throws RemoteException;

	/**
	 * skins is a single String, while getDHTMLSkins returns a List.
	 */
	public void setDHTMLSkins(String sessionId, String skins) throws RemoteException;

	/**
	 * The pipeline, simple view, menu visibility and go-to-detail flags are all read per sheet,
	 * with no setters here.
	 */
	public boolean isPipeLineMode(String sessionId, String rptSetId, String rptSheetName) throws RemoteException;

	public Vector getToolbar(String sessionId, String rptSetId, String rptSheetName, int type, boolean simpleView) throws JDException, RemoteException;

	public boolean isSimpleViewMode(String sessionId, String rptSetId, String rptSheetName) throws RemoteException;

	public boolean isVisibleMenu(String sessionId, String rptSetId, String rptSheetName) throws RemoteException;

	public boolean getCurrentToolbarButtonIsDisabled(String sessionId, String rptSetId, String rptSheetName, int buttonId) throws RemoteException;

	/**
	 * Resolution is per report set; getCurrentResolution also takes a sheet name, as zoom does.
	 */
	public int getResolutionValue(String sessionId, String rptSetId) throws RemoteException;

	public int getCurrentResolution(String sessionId, String rptSetId, String rptSheetName) throws RemoteException;

	public boolean isGoToDetailMode(String sessionId, String rptSetId, String rptSheetName) throws RemoteException;
}
