package jet.web.dhtml;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;

/**
 * Most settings are kept as get/set pairs addressed by the same leading String arguments. A setter
 * and its getter must be given those keys in the same order to reach the same entry.
 */
public abstract interface DHTMLConfig
{
  public abstract void setErrorPage(String paramString);
  
  public abstract String getErrorPage();
  
  public abstract boolean isNoFrame(String paramString1, String paramString2);
  
  public abstract String getTitle(String paramString);
  
  public abstract void setTitle(String paramString1, String paramString2);
  
  public abstract void setSkinFilePath(String paramString1, String paramString2);
  
  public abstract String getDHTMLSkinPath(String paramString1, String paramString2);
  
  public abstract String getDHTMLSkinImagePath(String paramString1, String paramString2);
  
  public abstract String getDHTMLCssPath(String paramString1, String paramString2);
  
  public abstract String getDHTMLSkinCssPath(String paramString1, String paramString2);
  
  public abstract String getDHTMLJsPath(String paramString)
    ;
  
  public abstract List getDHTMLSkins(String paramString1, String paramString2)
    throws JDException;
  
  /**
   * getStyle and setStyle take no key, unlike most settings here.
   */
  public abstract String[] getStyle();
  
  public abstract void setStyle(String[] paramArrayOfString);
  
  /**
   * This pairs with isNoFrame: the same two String keys come first, then the value.
   */
  public abstract void setIsNoFrame(String paramString1, String paramString2, boolean paramBoolean);
  
  public abstract void customizeToolbar(String paramString1, String paramString2, String paramString3, int[] paramArrayOfInt);
  
  /**
   * The boolean overloads of customizeToolbar and getToolbar take one extra trailing flag that the
   * shorter forms omit.
   */
  public abstract void customizeToolbar(String paramString1, String paramString2, String paramString3, int[] paramArrayOfInt, boolean paramBoolean);
  
  /**
   * getToolbar, getToolbarsDisplayName, getToolbarIndexArray and getDHTMLSkins declare
   * JDException. The other toolbar and skin accessors declare none.
   */
  public abstract Vector getToolbar(String paramString1, String paramString2, String paramString3, int paramInt)
    throws JDException;
  
  public abstract Vector getToolbar(String paramString1, String paramString2, String paramString3, int paramInt, boolean paramBoolean)
    throws JDException;
  
  public abstract boolean isSimpleViewMode(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean isVisibleMenu(String paramString1, String paramString2, String paramString3);
  
  public abstract List getToolbarsDisplayName(String paramString1, String paramString2, String paramString3)
    throws JDException;
  
  public abstract Hashtable getCurrentToolbarInfo(String paramString1, String paramString2, String paramString3);
  
  public abstract String getCurrentSkinName(String paramString1, String paramString2);
  
  /**
   * Menus are built from a raw Hashtable. The compiler does not check its keys, and it cannot hold
   * null keys or values.
   */
  public abstract Menu getMainMenu(Hashtable paramHashtable);
  
  public abstract ShortCutMenu getShortcutMenu(Hashtable paramHashtable);
  
  public abstract void setPopupFilterItemEnabled(String paramString, int paramInt, boolean paramBoolean);
  
  public abstract void setShortcutMenu(String paramString1, String paramString2, int paramInt, boolean paramBoolean);
  
  /**
   * This takes two String keys, unlike DHTMLClientService.isCloseWindow, which takes one; they are
   * separate methods.
   */
  public abstract boolean isCloseWindow(String paramString1, String paramString2);
  
  public abstract boolean isFeatureEnabled(String paramString1, String paramString2, String paramString3);
  
  public abstract void setFeatureEnabled(String paramString1, String paramString2, String paramString3, boolean paramBoolean);
  
  public abstract boolean isComponentVisible(String paramString1, String paramString2, String paramString3);
  
  public abstract void setComponentVisible(String paramString1, String paramString2, String paramString3, boolean paramBoolean);
  
  /**
   * Zoom and record number are int get/set pairs on two String keys. getCurrentZoom takes a third
   * key and is a separate method.
   */
  public abstract int getZoomValue(String paramString1, String paramString2);
  
  public abstract int getRecordNumber(String paramString1, String paramString2);
  
  public abstract void setZoomValue(String paramString1, String paramString2, int paramInt);
  
  public abstract void setRecordNumber(String paramString1, String paramString2, int paramInt);
  
  public abstract String getUserEncoding(String paramString);
  
  /**
   * The left panel width and the ToolBox, Toc and DSO panel heights are int get/set pairs on the
   * same two String keys.
   */
  public abstract void setLeftPanelWidth(String paramString1, String paramString2, int paramInt);
  
  public abstract int getLeftPanelWidth(String paramString1, String paramString2);
  
  public abstract void setToolBoxPanelHeight(String paramString1, String paramString2, int paramInt);
  
  public abstract int getToolBoxPanelHeight(String paramString1, String paramString2);
  
  public abstract void setTocPanelHeight(String paramString1, String paramString2, int paramInt);
  
  public abstract int getTocPanelHeight(String paramString1, String paramString2);
  
  public abstract void setDSOPanelHeight(String paramString1, String paramString2, int paramInt);
  
  public abstract int getDSOPanelHeight(String paramString1, String paramString2);
  
  public abstract boolean isAdhoc(String paramString1, String paramString2);
  
  public abstract int getAutoRefreshInterval(String paramString1, String paramString2);
  
  public abstract void setAutoRefreshInterval(String paramString1, String paramString2, int paramInt);
  
  public abstract int getLockScreenTimeOut(String paramString1, String paramString2);
  
  public abstract void setLockScreenTimeOut(String paramString1, String paramString2, int paramInt);
  
  public abstract boolean isAdvanceUser(String paramString1, String paramString2);
  
  public abstract List getToolbarIndexArray(String paramString1, String paramString2, String paramString3)
    throws JDException;
  
  public abstract boolean isCheckAllReportTimeOut(String paramString1, String paramString2);
  
  public abstract void setIsCheckAllReportTimeOut(String paramString1, String paramString2, boolean paramBoolean);
  
  public abstract String getHostName(String paramString);
  
  public abstract void setHostName(String paramString1, String paramString2);
  
  public abstract String getHostPort(String paramString);
  
  public abstract void setHostPort(String paramString1, String paramString2);
  
  public abstract String[][] getToolbarInfo(String paramString1, String paramString2, String paramString3);
  
  public abstract ShortCutMenu getChartTypeMenu(Hashtable paramHashtable);
  
  /**
   * Sort, filter and search each keep their own display-name sort type as an int get/set pair
   * keyed by one String. Changing one does not go through the others.
   */
  public abstract void setDisplayNameSortEnabled(String paramString, boolean paramBoolean);
  
  public abstract boolean isDisplayNameSortEnabled(String paramString);
  
  public abstract void setSortDisplayNameSortType(String paramString, int paramInt);
  
  public abstract int getSortDisplayNameSortType(String paramString);
  
  public abstract void setFilterDisplayNameSortType(String paramString, int paramInt);
  
  public abstract int getFilterDisplayNameSortType(String paramString);
  
  public abstract void setSearchDisplayNameSortType(String paramString, int paramInt);
  
  public abstract int getSearchDisplayNameSortType(String paramString);
  
  public abstract boolean isLocked(String paramString1, String paramString2, String paramString3);
  
  public abstract void setReportScroll(String paramString, int paramInt);
  
  public abstract int getReportScroll(String paramString);
  
  public abstract int getCurrentZoom(String paramString1, String paramString2, String paramString3);
  
  public abstract String getDHTMLJspUrl(String paramString)
    ;
  
  public abstract String getDHTMLServletUrl(String paramString1, String paramString2)
    ;
  
  public abstract void setDHTMLContextPath(String paramString1, String paramString2);
  
  public abstract void setDHTMLJspUrl(String paramString1, String paramString2);
  
  public abstract void setDHTMLServletUrl(String paramString1, String paramString2, String paramString3);
  
  public abstract String getDHTMLContextPath(String paramString)
    ;
  
  public abstract String getUserScheme(String paramString);
  
  public abstract String getUILanguage(String paramString1, String paramString2);
  
  public abstract int getGridSize(String paramString1, String paramString2);
  
  public abstract boolean isShowGrid(String paramString1, String paramString2);
  
  public abstract boolean isSnapGrid(String paramString1, String paramString2);
  
  public abstract String getGridImagePath(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean enableLinkCatalogMode(String paramString);
  
  public abstract String getLinkCatalogMode(String paramString);
  
  public abstract void setCurrentUILanguage(String paramString1, String paramString2, String paramString3, String paramString4);
  
  public abstract void setDHTMLSkins(String paramString1, String paramString2);
  
  public abstract void setUsedToolbar(String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean);
  
  public abstract boolean isPipeLineMode(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean isGoToDetailMode(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean getCurrentToolbarButtonIsDisabled(String paramString1, String paramString2, String paramString3, int paramInt);
  
  /**
   * getResolutionValue takes two keys and getCurrentResolution takes three; they are separate
   * methods.
   */
  public abstract int getResolutionValue(String paramString1, String paramString2);
  
  public abstract int getCurrentResolution(String paramString1, String paramString2, String paramString3);
}
