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
	public void setErrorPage(String path) throws RemoteException;

	public String getErrorPage() throws RemoteException;

	public boolean isNoFrame(String frameKey, String userName) throws RemoteException;

	public String getTitle(String itemName) throws RemoteException;

	public void setTitle(String itemName, String defaultTitle) throws RemoteException;

	public void setSkinFilePath(String defaultSkinFile, String rtPath) throws RemoteException;

	public String getDHTMLSkinPath(String skinType, String rtPath) throws RemoteException;

	public String getDHTMLSkinImagePath(String skinType, String rtPath) throws RemoteException;

	public String getDHTMLCssPath(String fileName, String rtPath) throws RemoteException;

	public String getDHTMLSkinCssPath(String pattern, String rtPath) throws RemoteException;

	public String getDHTMLJsPath(String fileName) throws RemoteException;

	public List getDHTMLSkins(String skinType, String rtPath) throws JDException, RemoteException;

	public String[] getStyle() throws RemoteException;

	public void setStyle(String[] styles) throws RemoteException;

	public void setIsNoFrame(String logonEntry, String rtPath, boolean check) throws RemoteException;

	public void customizeToolbar(String frameItem, String no1, String cur, int[] visibility) throws RemoteException;

	public void customizeToolbar(String frameItem, String no1, String cur, int[] visibility, boolean isMyReport) throws RemoteException;

	public Vector getToolbar(String frame, String cur, String max, int max1) throws JDException, RemoteException;

	public List getToolbarsDisplayName(String frame, String cur, String max) throws JDException, RemoteException;

	public Hashtable getCurrentToolbarInfo(String frame, String cur, String max) throws RemoteException;

	public String getCurrentSkinName(String frame, String cur) throws RemoteException;

	public ShortCutMenu getShortcutMenu(Hashtable ht) throws RemoteException;

	public void setPopupFilterItemEnabled(String folder, int toolbar, boolean val) throws RemoteException;

	public void setShortcutMenu(String pathToSave, String fileName, int val, boolean enable) throws RemoteException;

	public ShortCutMenu getChartTypeMenu(Hashtable ht) throws RemoteException;

	public boolean isCloseWindow(String a, String b) throws RemoteException;

	public boolean isFeatureEnabled(String name1, String nme, String nm1) throws RemoteException;

	public void setFeatureEnabled(String a, String b, String t, boolean fg) throws RemoteException;

	public boolean isComponentVisible(String entry, String name, String rt) throws RemoteException;

	public void setComponentVisible(String entry, String enty, String rt, boolean fg) throws RemoteException;

	public void setCurrentUILanguage(String entry, String enty, String rt, String language) throws RemoteException;

	public int getZoomValue(String value1, String ent) throws RemoteException;

	public void setZoomValue(String va, String rt, int k) throws RemoteException;

	public String getUserEncoding(String value) throws RemoteException;

	public String getUserScheme(String value) throws RemoteException;

	public String getUILanguage(String value, String value1) throws RemoteException;

	public boolean enableLinkCatalogMode(String value) throws RemoteException;

	public String getLinkCatalogMode(String value) throws RemoteException;

	public void setLeftPanelWidth(String str1, String str2, int ti) throws RemoteException;

	public int getLeftPanelWidth(String str1, String str2) throws RemoteException;

	public void setTocPanelHeight(String str1, String str2, int ti) throws RemoteException;

	public int getTocPanelHeight(String str1, String str2) throws RemoteException;

	public boolean isAdhoc(String str1, String str2) throws RemoteException;

	public int getAutoRefreshInterval(String str1, String str2) throws RemoteException;

	public void setAutoRefreshInterval(String str1, String str2, int ti) throws RemoteException;

	public int getLockScreenTimeOut(String str1, String str2) throws RemoteException;

	public Menu getMainMenu(Hashtable ht) throws RemoteException;

	public void setLockScreenTimeOut(String str1, String str2, int k) throws RemoteException;

	public boolean isAdvanceUser(String str1, String str2) throws RemoteException;

	public List getToolbarIndexArray(String str1, String str2, String str3) throws JDException, RemoteException;

	public String[][] getToolbarInfo(String str1, String str2, String str3) throws RemoteException;

	public void setDisplayNameSortEnabled(String str1, boolean fg) throws RemoteException;

	public boolean isDisplayNameSortEnabled(String str1) throws RemoteException;

	public void setSortDisplayNameSortType(String val, int k) throws RemoteException;

	public int getSortDisplayNameSortType(String val) throws RemoteException;

	public void setFilterDisplayNameSortType(String val, int k) throws RemoteException;

	public int getFilterDisplayNameSortType(String val) throws RemoteException;

	public int getGridSize(String val, String a) throws RemoteException;

	public boolean isShowGrid(String val, String a) throws RemoteException;

	public boolean isSnapGrid(String val, String a) throws RemoteException;

	public String getGridImagePath(String val, String a, String bc) throws RemoteException;

	public void setSearchDisplayNameSortType(String val, int a) throws RemoteException;

	public int getSearchDisplayNameSortType(String val) throws RemoteException;

	public void setReportScroll(String val, int a) throws RemoteException;

	public int getReportScroll(String a) throws RemoteException;

	public void setRecordNumber(String val, String a, int k) throws RemoteException;

	public int getRecordNumber(String val, String a) throws RemoteException;

	public boolean isLocked(String val, String a, String b) throws RemoteException;

	public boolean isCheckAllReportTimeOut(String a, String b) throws RemoteException;

	public void setIsCheckAllReportTimeOut(String a, String b, boolean fg) throws RemoteException;

	public String getHostName(String m) throws RemoteException;

	public void setHostName(String a, String b) throws RemoteException;

	public String getHostPort(String m) throws RemoteException;

	public void setHostPort(String a, String b) throws RemoteException;

	public void setToolBoxPanelHeight(String val, String fName, int i) throws RemoteException;

	public int getToolBoxPanelHeight(String val, String fName) throws RemoteException;

	public void setUsedToolbar(String val, String fName, String a, String p, boolean fg) throws RemoteException;

	public void setDSOPanelHeight(String val, String fName, int i) throws RemoteException;

	public int getDSOPanelHeight(String val, String fName) throws RemoteException;

	public int getCurrentZoom(String val, String fName, String a) throws RemoteException;

	public String getDHTMLContextPath(String val) throws RemoteException;

	public String getDHTMLJspUrl(String val) throws RemoteException;

	public String getDHTMLServletUrl(String val, String fName) throws RemoteException;

	public void setDHTMLContextPath(String val, String a) throws RemoteException;

	public void setDHTMLJspUrl(String val, String fName) throws RemoteException;

	public void setDHTMLServletUrl(String val, String fName, String p) throws RemoteException;

	public void setDHTMLSkins(String val, String fName) throws RemoteException;

	public boolean isPipeLineMode(String val, String fName, String a) throws RemoteException;

	public Vector getToolbar(String val, String fName, String a, int i, boolean fg) throws JDException, RemoteException;

	public boolean isSimpleViewMode(String val, String fName, String a) throws RemoteException;

	public boolean isVisibleMenu(String val, String fName, String a) throws RemoteException;

	public boolean getCurrentToolbarButtonIsDisabled(String val, String fName, String a, int i) throws RemoteException;

	public int getResolutionValue(String val, String fName) throws RemoteException;

	public int getCurrentResolution(String val, String fName, String a) throws RemoteException;

	public boolean isGoToDetailMode(String val, String fName, String a) throws RemoteException;
}
