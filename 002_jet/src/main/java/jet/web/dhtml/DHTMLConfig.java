/*
 * Declares the view and UI settings of the DHTML client: skins and their paths, toolbars and
 * menus, zoom, panel sizes, grid, sort preferences, URLs, locale and locks. Settings come mostly
 * as getter and setter pairs keyed at different levels. Some are global, such as the error page
 * and styles, some use sessionId alone, some use session and report set, and some reads add
 * rptSheetName. Each paired getter takes the same keys as its setter, and several toolbar and skin
 * getters declare JDException.
 */
package jet.web.dhtml;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;

public abstract interface DHTMLConfig
{
  /**
   * The error page setter and getter take no session or set key.
   */
  public abstract void setErrorPage(String errorPage);
  
  public abstract String getErrorPage();
  
  public abstract boolean isNoFrame(String sessionId, String rptSetId);
  
  public abstract String getTitle(String sessionId);
  
  public abstract void setTitle(String sessionId, String title);
  
  /**
   * setSkinFilePath is keyed by session only, while getDHTMLSkinPath and the other skin and css
   * path getters take both session and set.
   */
  public abstract void setSkinFilePath(String sessionId, String skinName);
  
  public abstract String getDHTMLSkinPath(String sessionId, String rptSetId);
  
  public abstract String getDHTMLSkinImagePath(String sessionId, String rptSetId);
  
  public abstract String getDHTMLCssPath(String sessionId, String rptSetId);
  
  public abstract String getDHTMLSkinCssPath(String sessionId, String rptSetId);
  
  public abstract String getDHTMLJsPath(String sessionId)
    ;
  
  /**
   * Returns a List and declares JDException. setDHTMLSkins, further down, takes a single String
   * keyed by session only.
   */
  public abstract List getDHTMLSkins(String sessionId, String rptSetId)
    throws JDException;
  
  public abstract String[] getStyle();
  
  public abstract void setStyle(String[] styles);
  
  public abstract void setIsNoFrame(String sessionId, String rptSetId, boolean isNoFrame);
  
  /**
   * The second overload adds a clear flag. Button ids are passed as an int array.
   */
  public abstract void customizeToolbar(String sessionId, String rptSetId, String toolbarName, int[] buttonId);
  
  public abstract void customizeToolbar(String sessionId, String rptSetId, String toolbarName, int[] buttonId, boolean clear);
  
  public abstract Vector getToolbar(String sessionId, String rptSetId, String rptSheetName, int type)
    throws JDException;
  
  /**
   * Adds a simpleView flag to the overload above. Both declare JDException.
   */
  public abstract Vector getToolbar(String sessionId, String rptSetId, String rptSheetName, int type, boolean simpleView)
    throws JDException;
  
  public abstract boolean isSimpleViewMode(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract boolean isVisibleMenu(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract List getToolbarsDisplayName(String sessionId, String rptSetId, String rptSheetName)
    throws JDException;
  
  public abstract Hashtable getCurrentToolbarInfo(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract String getCurrentSkinName(String sessionId, String rptSetId);
  
  /**
   * Menus are built from a Hashtable argument rather than from session keys. getChartTypeMenu also
   * returns a ShortCutMenu built this way.
   */
  public abstract Menu getMainMenu(Hashtable components);
  
  public abstract ShortCutMenu getShortcutMenu(Hashtable params);
  
  public abstract void setPopupFilterItemEnabled(String sessionId, int filterOption, boolean enabled);
  
  public abstract void setShortcutMenu(String sessionId, String rptSetId, int item, boolean visible);
  
  /**
   * Keyed by session and set, unlike DHTMLClientService.isCloseWindow, which takes sessionId only.
   */
  public abstract boolean isCloseWindow(String sessionId, String rptSetId);
  
  /**
   * Features and components are toggled by name within a session and report set, each with a
   * boolean setter and reader.
   */
  public abstract boolean isFeatureEnabled(String sessionId, String rptSetId, String feature);
  
  public abstract void setFeatureEnabled(String sessionId, String rptSetId, String feature, boolean enabled);
  
  public abstract boolean isComponentVisible(String sessionId, String rptSetId, String componentName);
  
  public abstract void setComponentVisible(String sessionId, String rptSetId, String componentName, boolean visible);
  
  /**
   * Zoom and record number are stored per session and set. getCurrentZoom, further down, reads
   * with an added sheet key.
   */
  public abstract int getZoomValue(String sessionId, String rptSetId);
  
  public abstract int getRecordNumber(String sessionId, String rptSetId);
  
  public abstract void setZoomValue(String sessionId, String rptSetId, int zoomValue);
  
  public abstract void setRecordNumber(String sessionId, String rptSetId, int recordNumber);
  
  public abstract String getUserEncoding(String sessionId);
  
  /**
   * Each of the four panel dimensions has an int setter and getter on session and set.
   */
  public abstract void setLeftPanelWidth(String sessionId, String rptSetId, int leftPanelWidth);
  
  public abstract int getLeftPanelWidth(String sessionId, String rptSetId);
  
  public abstract void setToolBoxPanelHeight(String sessionId, String rptSetId, int toolBoxPanelHeight);
  
  public abstract int getToolBoxPanelHeight(String sessionId, String rptSetId);
  
  public abstract void setTocPanelHeight(String sessionId, String rptSetId, int tocPanelHeight);
  
  public abstract int getTocPanelHeight(String sessionId, String rptSetId);
  
  public abstract void setDSOPanelHeight(String sessionId, String rptSetId, int dsoPanelHeight);
  
  public abstract int getDSOPanelHeight(String sessionId, String rptSetId);
  
  public abstract boolean isAdhoc(String sessionId, String rptSetId);
  
  public abstract int getAutoRefreshInterval(String sessionId, String rptSetId);
  
  public abstract void setAutoRefreshInterval(String sessionId, String rptSetId, int interval);
  
  public abstract int getLockScreenTimeOut(String sessionId, String rptSetId);
  
  public abstract void setLockScreenTimeOut(String sessionId, String rptSetId, int time);
  
  public abstract boolean isAdvanceUser(String sessionId, String rptSetId);
  
  public abstract List getToolbarIndexArray(String sessionId, String rptSetId, String rptSheetName)
    throws JDException;
  
  public abstract boolean isCheckAllReportTimeOut(String sessionId, String rptSetId);
  
  public abstract void setIsCheckAllReportTimeOut(String sessionId, String rptSetId, boolean isCheckAllReportTimeOut);
  
  /**
   * Host name and port are both Strings stored per session.
   */
  public abstract String getHostName(String sessionId);
  
  public abstract void setHostName(String sessionId, String hostName);
  
  public abstract String getHostPort(String sessionId);
  
  public abstract void setHostPort(String sessionId, String hostPort);
  
  public abstract String[][] getToolbarInfo(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract ShortCutMenu getChartTypeMenu(Hashtable params);
  
  /**
   * A boolean enable flag and separate int sort types for sort, filter and search are each kept
   * per session.
   */
  public abstract void setDisplayNameSortEnabled(String sessionId, boolean enabled);
  
  public abstract boolean isDisplayNameSortEnabled(String sessionId);
  
  public abstract void setSortDisplayNameSortType(String sessionId, int type);
  
  public abstract int getSortDisplayNameSortType(String sessionId);
  
  public abstract void setFilterDisplayNameSortType(String sessionId, int type);
  
  public abstract int getFilterDisplayNameSortType(String sessionId);
  
  public abstract void setSearchDisplayNameSortType(String sessionId, int type);
  
  public abstract int getSearchDisplayNameSortType(String sessionId);
  
  public abstract boolean isLocked(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract void setReportScroll(String sessionId, int scroll);
  
  public abstract int getReportScroll(String sessionId);
  
  public abstract int getCurrentZoom(String sessionId, String rptSetId, String rptSheetName);
  
  /**
   * The JSP URL and context path are keyed by session alone, while the servlet URL also takes
   * rptSetId.
   */
  public abstract String getDHTMLJspUrl(String sessionId)
    ;
  
  public abstract String getDHTMLServletUrl(String sessionId, String rptSetId)
    ;
  
  public abstract void setDHTMLContextPath(String sessionId, String contextPath);
  
  public abstract void setDHTMLJspUrl(String sessionId, String jspUrl);
  
  public abstract void setDHTMLServletUrl(String sessionId, String rptSetId, String servletUrl);
  
  public abstract String getDHTMLContextPath(String sessionId)
    ;
  
  public abstract String getUserScheme(String sessionId);
  
  public abstract String getUILanguage(String sessionId, String rptSetId);
  
  public abstract int getGridSize(String sessionId, String rptSetId);
  
  public abstract boolean isShowGrid(String sessionId, String rptSetId);
  
  public abstract boolean isSnapGrid(String sessionId, String rptSetId);
  
  public abstract String getGridImagePath(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract boolean enableLinkCatalogMode(String sessionId);
  
  public abstract String getLinkCatalogMode(String sessionId);
  
  /**
   * The locale arrives as a String with a sheet key, while getUILanguage reads by session and set
   * only.
   */
  public abstract void setCurrentUILanguage(String sessionId, String rptSetId, String rptSheetName, String localeStr);
  
  public abstract void setDHTMLSkins(String sessionId, String skins);
  
  public abstract void setUsedToolbar(String sessionId, String rptSetId, String rptSheetName, String toolbarId, boolean isUsed);
  
  public abstract boolean isPipeLineMode(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract boolean isGoToDetailMode(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract boolean getCurrentToolbarButtonIsDisabled(String sessionId, String rptSetId, String rptSheetName, int buttonId);
  
  /**
   * getResolutionValue reads by session and set, and getCurrentResolution adds a sheet key,
   * matching the zoom pair.
   */
  public abstract int getResolutionValue(String sessionId, String rptSetId);
  
  public abstract int getCurrentResolution(String sessionId, String rptSetId, String rptSheetName);
}
