package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteDHTMLConfig;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.Menu;
import jet.web.dhtml.ShortCutMenu;

/**
 * RMI front for one server-side DHTMLConfig. Every method hands its arguments unchanged to the
 * wrapped config and returns its result, so the rules for nulls, ranges and persistence are
 * whatever DHTMLConfig applies. Any JDException or runtime exception thrown by the config goes
 * back to the remote caller.
 */
public class JRRemoteDHTMLConfig extends UnicastRemoteObject implements RemoteDHTMLConfig{

	/**
	 * All remote clients that hold this stub share this single config. A setter called by one
	 * client changes what every other client reads afterward.
	 */
	private DHTMLConfig config = null;
	
	public JRRemoteDHTMLConfig (DHTMLConfig config) throws RemoteException
	{
		// This uses the same port rule as the other DHTML remote wrappers, so all of them can be
		// placed on one fixed port when one is configured.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.config = config;
	}
	
	public void setErrorPage(String path) throws RemoteException{
		config.setErrorPage(path);
	}
	
	public String getErrorPage() throws RemoteException{
		return config.getErrorPage();
	}
	
	public boolean isNoFrame(String frameKey,String userName) throws RemoteException{
		return config.isNoFrame(frameKey, userName);
	}
	
	public String getTitle(String itemName)throws RemoteException{
		return config.getTitle(itemName);	
	}

	public void setTitle(String itemName,String defaultTitle) throws RemoteException{
		
		 config.setTitle(itemName, defaultTitle);
	}
	
	public void setSkinFilePath(String defaultSkinFile,String rtPath)throws RemoteException {
		
		config.setSkinFilePath(defaultSkinFile, rtPath);
	}
	
	public String getDHTMLSkinPath(String skinType,String rtPath) throws RemoteException{
		
		return  config.getDHTMLSkinPath(skinType, rtPath);
	}
	
	public String getDHTMLSkinImagePath(String skinType,String rtPath) throws RemoteException{
		
		return  config.getDHTMLSkinImagePath(skinType, rtPath);
	}
	
	public String getDHTMLCssPath(String fileName,String rtPath) throws RemoteException{
		
		return  config.getDHTMLCssPath(fileName, rtPath);
	}
	
	public String getDHTMLSkinCssPath(String pattern,String rtPath) throws RemoteException{
		
		return  config.getDHTMLSkinCssPath(pattern, rtPath);
	}
	
	public String getDHTMLJsPath(String fileName) throws RemoteException{
		
		return  config.getDHTMLJsPath(fileName);
	}
	
	/**
	 * The returned List is serialized to the caller, so its elements must be serializable. Changes
	 * the caller makes to it never reach the server's config.
	 */
	public List getDHTMLSkins(String skinType,String rtPath)throws JDException, RemoteException{
		
		return config.getDHTMLSkins(skinType, rtPath);
	}
	
	public String[]  getStyle() throws RemoteException{
		return config.getStyle();
	}
	
	/**
	 * The array arrives as a deserialized copy. Changing the caller's array after this call has no
	 * effect here.
	 */
	public void setStyle(String[]  styles) throws RemoteException{
		config.setStyle(styles);
	}
	
	public void setIsNoFrame(String logonEntry ,String rtPath , boolean check ) throws RemoteException{
		config.setIsNoFrame(logonEntry, rtPath, check);
	}

	/**
	 * The visibility array is a server-side copy, so any change the config makes to it is not
	 * visible to the caller.
	 */
	public void customizeToolbar(String frameItem,String  no1 ,String cur,int[] visibility)throws RemoteException {
		
		config.customizeToolbar(frameItem, no1, cur, visibility);
	}
	
	/**
	 * This overload adds isMyReport and otherwise forwards exactly like the four-argument version.
	 */
	public void customizeToolbar(String frameItem,String  no1 ,String cur,int[] visibility,boolean isMyReport)throws RemoteException {
		
		config.customizeToolbar(frameItem, no1, cur, visibility, isMyReport);
	}
	
	/**
	 * The Vector is returned by value over RMI. The caller gets a snapshot, not a live view of the
	 * toolbar state.
	 */
	public Vector getToolbar(String frame,String cur,String max,int max1)throws JDException, RemoteException {
		
		return config.getToolbar(frame, cur, max, max1);
	}
	
	public List getToolbarsDisplayName(String frame,String cur,String max)throws JDException, RemoteException {
		
		return config.getToolbarsDisplayName(frame, cur, max);
	}
	
	public Hashtable getCurrentToolbarInfo(String frame,String cur,String max) throws RemoteException {
		
		return config.getCurrentToolbarInfo(frame, cur, max);
	}
	
	public String  getCurrentSkinName(String frame,String cur)throws RemoteException {
		
		return config.getCurrentSkinName(frame, cur);
	}
	
	/**
	 * The Hashtable is deserialized on the server. Entries the config adds or changes are not
	 * written back to the caller's table, so results come only through the returned menu.
	 */
	public ShortCutMenu getShortcutMenu(Hashtable ht)throws RemoteException {
		
		return config.getShortcutMenu(ht);
	}
	
	public void setPopupFilterItemEnabled (String folder,int toolbar,boolean val)throws RemoteException {
		config.setPopupFilterItemEnabled(folder, toolbar, val);
	}
	
	public void setShortcutMenu(String pathToSave, String fileName, int val, boolean enable) throws RemoteException{
		
		config.setShortcutMenu(pathToSave, fileName, val, enable);
	}

	/**
	 * Unlike its neighbours, this method declares no RemoteException. Its Hashtable argument is
	 * still a server-side copy, as in getShortcutMenu.
	 */
	public ShortCutMenu getChartTypeMenu(Hashtable ht) {
		
		return config.getChartTypeMenu(ht);
	}
	
	public boolean isCloseWindow (String a,String b)throws RemoteException {
		
		return config.isCloseWindow(a, b);
	}
	
	public boolean isFeatureEnabled(String name1 , String nme , String nm1)throws RemoteException {
		
		return config.isFeatureEnabled(name1, nme, nm1);
	}
	
	public void setFeatureEnabled(String a, String b, String t, boolean fg)throws RemoteException {
		
		config.setFeatureEnabled(a, b, t, fg);
	}
	
	public boolean isComponentVisible(String entry ,String name,String rt)throws RemoteException {
		
		return config.isComponentVisible(entry, name, rt);
	}
	
	public void setComponentVisible(String entry ,String enty,String rt,boolean fg)throws RemoteException {
		
		config.setComponentVisible(entry, enty, rt, fg);
	}
	
	@Override
	public void setCurrentUILanguage(String entry, String enty, String rt, String language) throws RemoteException {
		
		config.setCurrentUILanguage(entry, enty, rt, language);
	}

	public int getZoomValue(String value1,String ent)throws RemoteException {
		
		return config.getZoomValue(value1, ent);
	}
	
	public void setZoomValue(String va,String rt,int k)throws RemoteException {
		
		config.setZoomValue(va, rt, k);
	}

	
	public String getUserEncoding(String value)throws RemoteException {
		
		return config.getUserEncoding(value);
	}
	
	public String getUserScheme(String value)throws RemoteException {
		
		return config.getUserScheme(value);
	}
	
	public String getUILanguage(String value,String value1)throws RemoteException {
		
		return config.getUILanguage(value, value1);
	}

	
	public boolean enableLinkCatalogMode(String value)throws RemoteException {
		
		return config.enableLinkCatalogMode(value);
	}

	public String getLinkCatalogMode(String value)throws RemoteException {
		
		return config.getLinkCatalogMode(value);
	}
	
	public void setLeftPanelWidth(String str1,String str2,int ti)throws RemoteException {
		
		config.setLeftPanelWidth(str1,str2, ti);
	}
	
	public int getLeftPanelWidth(String str1,String str2)throws RemoteException {
		
		return config.getLeftPanelWidth(str1,str2);
	}
	
	public void setTocPanelHeight(String str1,String str2,int ti)throws RemoteException {
		
		config.setTocPanelHeight(str1,str2, ti);
	}
	
	public int getTocPanelHeight(String str1,String str2)throws RemoteException {
		
		return config.getTocPanelHeight(str1,str2);
	}
	
	public boolean isAdhoc(String str1,String str2)throws RemoteException {
		
		return config.isAdhoc(str1,str2);
	}
	
	public int getAutoRefreshInterval(String str1,String str2)throws RemoteException {
		
		return config.getAutoRefreshInterval(str1,str2);
	}
	
	public void setAutoRefreshInterval(String str1,String str2,int ti)throws RemoteException {
		
		config.setAutoRefreshInterval(str1,str2,ti);
	}
	
	public int getLockScreenTimeOut(String str1,String str2)throws RemoteException {
		
		return config.getLockScreenTimeOut(str1,str2);
	}
	
	/**
	 * The Menu result travels back by serialization, and the Hashtable argument behaves the same
	 * way as in getShortcutMenu.
	 */
	public Menu getMainMenu(Hashtable ht)throws RemoteException {
		
		return config.getMainMenu(ht);
	}
	
	public void setLockScreenTimeOut(String str1,String str2,int k)throws RemoteException {
		
		config.setLockScreenTimeOut(str1,str2,k);
	}

	public boolean isAdvanceUser(String str1,String str2)throws RemoteException {
		
		return config.isAdvanceUser(str1,str2);
	}
	
	public List getToolbarIndexArray(String str1,String str2,String str3)throws JDException, RemoteException {
		
		return config.getToolbarIndexArray(str1,str2,str3);
	}
	
	/**
	 * The two-dimensional array comes back as a full copy. Edits on the client side do not change
	 * the server's toolbar info.
	 */
	public String[][] getToolbarInfo(String str1,String str2,String str3)throws RemoteException {
		
		return config.getToolbarInfo(str1,str2,str3);
	}
	
	public void setDisplayNameSortEnabled(String str1,boolean fg)throws RemoteException {
		
		config.setDisplayNameSortEnabled(str1,fg);
	}
	
	public boolean isDisplayNameSortEnabled(String str1)throws RemoteException {
		
		return config.isDisplayNameSortEnabled(str1);
	}
	
	public void setSortDisplayNameSortType(String val,int k)throws RemoteException {
		
		config.setSortDisplayNameSortType(val,k);
	}
	
	public int getSortDisplayNameSortType(String val)throws RemoteException {
		
		return config.getSortDisplayNameSortType(val);
	}
	
	public void setFilterDisplayNameSortType(String val,int k)throws RemoteException {
		
		config.setFilterDisplayNameSortType(val,k);
	}
	
	public int getFilterDisplayNameSortType(String val)throws RemoteException {
		
		return config.getFilterDisplayNameSortType(val);
	}

	public int getGridSize(String val,String a)throws RemoteException {
		
		return config.getGridSize(val,a);
	}
	
	public boolean isShowGrid(String val,String a)throws RemoteException {
		
		return config.isShowGrid(val,a);
	}
	
	public boolean isSnapGrid(String val,String a)throws RemoteException {
		
		return config.isSnapGrid(val,a);
	}
	
	public String getGridImagePath(String val,String a,String bc)throws RemoteException {
		
		return config.getGridImagePath(val,a,bc);
	}
	
	public void setSearchDisplayNameSortType(String val,int a)throws RemoteException {
		
		config.setSearchDisplayNameSortType(val, a);
	}
	
	public int getSearchDisplayNameSortType(String val)throws RemoteException {
		
		return config.getSearchDisplayNameSortType(val);
	}
	
	public void setReportScroll(String val,int a)throws RemoteException {
		
		config.setReportScroll(val,a);
	}
	
	public int getReportScroll (String a)throws RemoteException {
		
		return config.getReportScroll(a);
	}
	
	public void setRecordNumber(String val,String a,int k)throws RemoteException {
		
		config.setRecordNumber(val,a,k);
	}
	
	
	
	public int getRecordNumber(String val,String a)throws RemoteException{
		
		return config.getRecordNumber(val,a);
	}
	
	public boolean isLocked(String val,String a,String b) throws RemoteException{
		
		return config.isLocked(val,a,b);
	}
	
	public boolean isCheckAllReportTimeOut(String a,String b)throws RemoteException{
		
		return config.isCheckAllReportTimeOut(a,b);
	}
	
	public void setIsCheckAllReportTimeOut(String a,String b,boolean fg)throws RemoteException{
		
		config.setIsCheckAllReportTimeOut(a,b,fg);
	}
	
	public String getHostName(String m)throws RemoteException {
		
		return config.getHostName(m);
	}
	
	/**
	 * This changes the host name stored in the shared config, which affects every client reading
	 * it through getHostName.
	 */
	public void setHostName(String a,String b)throws RemoteException {
		
		config.setHostName(a,b);
	}
	
	public String getHostPort(String m)throws RemoteException {
		
		return config.getHostPort(m);
	}
	
	/**
	 * The port is passed as a String, unparsed, so any checking of its format is left to
	 * DHTMLConfig.
	 */
	public void setHostPort(String a,String b)throws RemoteException {
		
		config.setHostPort(a,b);
	}

	public void setToolBoxPanelHeight(String val,String fName,int i)throws RemoteException {
		
		config.setToolBoxPanelHeight(val,fName,i);
	}
	
	public int getToolBoxPanelHeight(String val,String fName)throws RemoteException{
		
		return config.getToolBoxPanelHeight(val,fName);
	}
	
	public void setUsedToolbar(String val,String fName,String a,String p,boolean fg)throws RemoteException{
		
		config.setUsedToolbar(val,fName,a,p,fg);
	}
	
	public void setDSOPanelHeight(String val,String fName,int i)throws RemoteException{
		
		config.setDSOPanelHeight(val,fName,i);
	}
	
	public int getDSOPanelHeight(String val,String fName)throws RemoteException{
		
		return config.getDSOPanelHeight(val, fName);
	}
	
	public int getCurrentZoom(String val,String fName,String a)throws RemoteException{
		
		return config.getCurrentZoom(val,fName,a);
	}
	
	public String getDHTMLContextPath(String val)throws RemoteException{
		
		return config.getDHTMLContextPath(val);
	}
	
	public String getDHTMLJspUrl(String val)throws RemoteException{
		
		return config.getDHTMLJspUrl(val);
	}
	
	public String getDHTMLServletUrl(String val,String fName)throws RemoteException{
		
		return config.getDHTMLServletUrl(val,fName);
	}
	
	/**
	 * The context path and URLs set here are read back by the getters above. Values set by one
	 * client are what every later caller receives.
	 */
	public void setDHTMLContextPath(String val,String a)throws RemoteException{
		
		config.setDHTMLContextPath(val,a);
	}
	
	public void setDHTMLJspUrl(String val,String fName)throws RemoteException{
		
		config.setDHTMLJspUrl(val,fName);
	}
	
	public void setDHTMLServletUrl(String val,String fName,String p)throws RemoteException{
		
		config.setDHTMLServletUrl(val,fName,p);
	}
	
	public void setDHTMLSkins(String val,String fName)throws RemoteException{
		
		config.setDHTMLSkins(val,fName);
	}
	
	public boolean isPipeLineMode(String val,String fName,String a)throws RemoteException{
		
		return config.isPipeLineMode(val,fName,a);
	}
	
	/**
	 * This overload adds a boolean flag and otherwise delegates exactly like the four-argument
	 * getToolbar. Its Vector result is also a serialized copy.
	 */
	public Vector getToolbar(String val,String fName,String a,int i,boolean fg)throws JDException, RemoteException{
		
		return config.getToolbar(val,fName,a,i,fg);
	}
	
	public boolean isSimpleViewMode(String val,String fName,String a)throws RemoteException{
		
		return config.isSimpleViewMode(val,fName,a);
	}
	
	public boolean isVisibleMenu(String val,String fName,String a)throws RemoteException{
		
		return config.isVisibleMenu(val,fName,a);
	}
	
	public boolean getCurrentToolbarButtonIsDisabled(String val,String fName,String a,int i)throws RemoteException{
		
		return config.getCurrentToolbarButtonIsDisabled(val,fName,a,i);
	}
	
	public int getResolutionValue(String val,String fName)throws RemoteException{
		
		return config.getResolutionValue(val,fName);
	}
	
	public int getCurrentResolution(String val,String fName,String a)throws RemoteException{
		
		return config.getCurrentResolution(val,fName,a);
	}
	
	public boolean isGoToDetailMode(String val,String fName,String a)throws RemoteException{
		
		return config.isGoToDetailMode(val,fName,a);
	}

}
