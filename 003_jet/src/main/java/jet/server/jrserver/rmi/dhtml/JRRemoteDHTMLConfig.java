/*
 * Exports one DHTMLConfig to RMI clients by forwarding each remote call to that config with the
 * same arguments and returning its result unchanged. The wrapped config is the only state, set
 * once in the constructor. Because the superclass exports the object while it is being built,
 * clients can call in as soon as the constructor returns. Most settings are keyed by session id,
 * and many also by report set id or sheet name. This class adds no synchronization, and RMI may
 * run calls from different clients on different threads, so thread-safety depends on the wrapped
 * config.
 */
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

public class JRRemoteDHTMLConfig extends UnicastRemoteObject implements RemoteDHTMLConfig{

	/**
	 * Target of every forwarded call; no method checks it for null, so a null passed to the
	 * constructor only surfaces as a NullPointerException on the first remote call.
	 */
	private DHTMLConfig config = null;
	
	/**
	 * Creating the object also exports it, so an export failure, such as the chosen port being
	 * unavailable, surfaces here as a RemoteException.
	 */
	public JRRemoteDHTMLConfig (DHTMLConfig config) throws RemoteException
	{
		// Uses the same port expression as the other remote wrappers here, so they can share the
		// server's fixed RMI port; when the expression yields 0, the RMI runtime picks an
		// anonymous port instead.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.config = config;
	}
	
	/**
	 * No session id is passed, so nothing in this call limits the new error page to one session;
	 * whether it is shared is up to the config.
	 */
	public void setErrorPage(String errorPage) throws RemoteException{
		config.setErrorPage(errorPage);
	}
	
	public String getErrorPage() throws RemoteException{
		return config.getErrorPage();
	}
	
	/**
	 * Frame mode is looked up per session and report set; setIsNoFrame below writes the same pair
	 * of keys.
	 */
	public boolean isNoFrame(String sessionId,String rptSetId) throws RemoteException{
		return config.isNoFrame(sessionId, rptSetId);
	}
	
	/**
	 * The title is keyed only by session id, so all report sets in one session read the value last
	 * given to setTitle.
	 */
	public String getTitle(String sessionId)throws RemoteException{
		return config.getTitle(sessionId);	
	}

	public void setTitle(String sessionId,String title) throws RemoteException{
		
		 config.setTitle(sessionId, title);
	}
	
	/**
	 * Stores a skin under a session; the skin path getters below take a report set id as well, so
	 * how the two relate is decided inside the config.
	 */
	public void setSkinFilePath(String sessionId,String skinName)throws RemoteException {
		
		config.setSkinFilePath(sessionId, skinName);
	}
	
	public String getDHTMLSkinPath(String sessionId,String rptSetId) throws RemoteException{
		
		return  config.getDHTMLSkinPath(sessionId, rptSetId);
	}
	
	public String getDHTMLSkinImagePath(String sessionId,String rptSetId) throws RemoteException{
		
		return  config.getDHTMLSkinImagePath(sessionId, rptSetId);
	}
	
	public String getDHTMLCssPath(String sessionId,String rptSetId) throws RemoteException{
		
		return  config.getDHTMLCssPath(sessionId, rptSetId);
	}
	
	public String getDHTMLSkinCssPath(String sessionId,String rptSetId) throws RemoteException{
		
		return  config.getDHTMLSkinCssPath(sessionId, rptSetId);
	}
	
	public String getDHTMLJsPath(String sessionId) throws RemoteException{
		
		return  config.getDHTMLJsPath(sessionId);
	}
	
	/**
	 * A JDException from the config passes straight through to the caller; for a remote client the
	 * returned List is serialized, so changes the client makes to it do not reach the server.
	 */
	public List getDHTMLSkins(String sessionId,String rptSetId)throws JDException, RemoteException{
		
		return config.getDHTMLSkins(sessionId, rptSetId);
	}
	
	/**
	 * Over RMI the array is copied into the reply, so a remote client editing it changes nothing
	 * on the server; a caller in the same JVM gets whatever array the config returns.
	 */
	public String[]  getStyle() throws RemoteException{
		return config.getStyle();
	}
	
	/**
	 * A remote caller's array arrives as a deserialized copy, so later edits on the client side
	 * are not seen by the config.
	 */
	public void setStyle(String[]  styles) throws RemoteException{
		config.setStyle(styles);
	}
	
	public void setIsNoFrame(String sessionId ,String rptSetId , boolean isNoFrame ) throws RemoteException{
		config.setIsNoFrame(sessionId, rptSetId, isNoFrame);
	}

	/**
	 * The buttonId array is a server-side copy, so any change the config makes to it is not
	 * visible to the caller.
	 */
	public void customizeToolbar(String sessionId,String  rptSetId ,String toolbarName,int[] buttonId)throws RemoteException {
		
		config.customizeToolbar(sessionId, rptSetId, toolbarName, buttonId);
	}
	
	/**
	 * This overload adds clear and otherwise forwards exactly like the four-argument version.
	 */
	public void customizeToolbar(String sessionId,String  rptSetId ,String toolbarName,int[] buttonId,boolean clear)throws RemoteException {
		
		config.customizeToolbar(sessionId, rptSetId, toolbarName, buttonId, clear);
	}
	
	/**
	 * Several overloads of getToolbar exist; this one has no simpleView flag, and the config
	 * decides what that means.
	 */
	public Vector getToolbar(String sessionId,String rptSetId,String rptSheetName,int type)throws JDException, RemoteException {
		
		return config.getToolbar(sessionId, rptSetId, rptSheetName, type);
	}
	
	public List getToolbarsDisplayName(String sessionId,String rptSetId,String rptSheetName)throws JDException, RemoteException {
		
		return config.getToolbarsDisplayName(sessionId, rptSetId, rptSheetName);
	}
	
	/**
	 * The Hashtable and its contents must be serializable for a remote client to receive them;
	 * otherwise marshalling the reply fails with a RemoteException on the client.
	 */
	public Hashtable getCurrentToolbarInfo(String sessionId,String rptSetId,String rptSheetName) throws RemoteException {
		
		return config.getCurrentToolbarInfo(sessionId, rptSetId, rptSheetName);
	}
	
	public String  getCurrentSkinName(String sessionId,String rptSetId)throws RemoteException {
		
		return config.getCurrentSkinName(sessionId, rptSetId);
	}
	
	/**
	 * The params table is unmarshalled on the server for remote calls, and the ShortCutMenu result
	 * must be serializable or remote to be sent back.
	 */
	public ShortCutMenu getShortcutMenu(Hashtable params)throws RemoteException {
		
		return config.getShortcutMenu(params);
	}
	
	public void setPopupFilterItemEnabled (String sessionId,int filterOption,boolean enabled)throws RemoteException {
		config.setPopupFilterItemEnabled(sessionId, filterOption, enabled);
	}
	
	public void setShortcutMenu(String sessionId, String rptSetId, int item, boolean visible) throws RemoteException{
		
		config.setShortcutMenu(sessionId, rptSetId, item, visible);
	}

	/**
	 * Unlike its neighbours, this method declares no RemoteException, so a caller holding this
	 * class directly is not forced to handle one; it still only forwards to the config.
	 */
	public ShortCutMenu getChartTypeMenu(Hashtable params) {
		
		return config.getChartTypeMenu(params);
	}
	
	public boolean isCloseWindow (String sessionId,String rptSetId)throws RemoteException {
		
		return config.isCloseWindow(sessionId, rptSetId);
	}
	
	/**
	 * Feature names are plain strings passed through untouched; any check on unknown names happens
	 * inside the config.
	 */
	public boolean isFeatureEnabled(String sessionId , String rptSetId , String feature)throws RemoteException {
		
		return config.isFeatureEnabled(sessionId, rptSetId, feature);
	}
	
	public void setFeatureEnabled(String sessionId, String rptSetId, String feature, boolean enabled)throws RemoteException {
		
		config.setFeatureEnabled(sessionId, rptSetId, feature, enabled);
	}
	
	public boolean isComponentVisible(String sessionId ,String rptSetId,String componentName)throws RemoteException {
		
		return config.isComponentVisible(sessionId, rptSetId, componentName);
	}
	
	public void setComponentVisible(String sessionId ,String rptSetId,String componentName,boolean visible)throws RemoteException {
		
		config.setComponentVisible(sessionId, rptSetId, componentName, visible);
	}
	
	@Override
	public void setCurrentUILanguage(String sessionId, String rptSetId, String rptSheetName, String localeStr) throws RemoteException {
		
		config.setCurrentUILanguage(sessionId, rptSetId, rptSheetName, localeStr);
	}

	/**
	 * Zoom is read per session and report set, while getCurrentZoom further down also takes a
	 * sheet name; this class does not reconcile the two values.
	 */
	public int getZoomValue(String sessionId,String rptSetId)throws RemoteException {
		
		return config.getZoomValue(sessionId, rptSetId);
	}
	
	public void setZoomValue(String sessionId,String rptSetId,int zoomValue)throws RemoteException {
		
		config.setZoomValue(sessionId, rptSetId, zoomValue);
	}

	
	/**
	 * Encoding and scheme are per session only and have no setters in this class.
	 */
	public String getUserEncoding(String sessionId)throws RemoteException {
		
		return config.getUserEncoding(sessionId);
	}
	
	public String getUserScheme(String sessionId)throws RemoteException {
		
		return config.getUserScheme(sessionId);
	}
	
	public String getUILanguage(String sessionId,String rptSetId)throws RemoteException {
		
		return config.getUILanguage(sessionId, rptSetId);
	}

	
	/**
	 * Returns the config's boolean as is; getLinkCatalogMode below returns the mode as a string
	 * for the same session.
	 */
	public boolean enableLinkCatalogMode(String sessionId)throws RemoteException {
		
		return config.enableLinkCatalogMode(sessionId);
	}

	public String getLinkCatalogMode(String sessionId)throws RemoteException {
		
		return config.getLinkCatalogMode(sessionId);
	}
	
	/**
	 * Panel sizes are plain ints forwarded without range checks, so any bounds on widths and
	 * heights are enforced by the config, if at all.
	 */
	public void setLeftPanelWidth(String sessionId,String rptSetId,int leftPanelWidth)throws RemoteException {
		
		config.setLeftPanelWidth(sessionId,rptSetId, leftPanelWidth);
	}
	
	public int getLeftPanelWidth(String sessionId,String rptSetId)throws RemoteException {
		
		return config.getLeftPanelWidth(sessionId,rptSetId);
	}
	
	public void setTocPanelHeight(String sessionId,String rptSetId,int tocPanelHeight)throws RemoteException {
		
		config.setTocPanelHeight(sessionId,rptSetId, tocPanelHeight);
	}
	
	public int getTocPanelHeight(String sessionId,String rptSetId)throws RemoteException {
		
		return config.getTocPanelHeight(sessionId,rptSetId);
	}
	
	public boolean isAdhoc(String sessionId,String rptSetId)throws RemoteException {
		
		return config.isAdhoc(sessionId,rptSetId);
	}
	
	/**
	 * The interval is passed through as is, and this class does not define its unit.
	 */
	public int getAutoRefreshInterval(String sessionId,String rptSetId)throws RemoteException {
		
		return config.getAutoRefreshInterval(sessionId,rptSetId);
	}
	
	public void setAutoRefreshInterval(String sessionId,String rptSetId,int interval)throws RemoteException {
		
		config.setAutoRefreshInterval(sessionId,rptSetId,interval);
	}
	
	public int getLockScreenTimeOut(String sessionId,String rptSetId)throws RemoteException {
		
		return config.getLockScreenTimeOut(sessionId,rptSetId);
	}
	
	/**
	 * The components table and the returned Menu follow the same rule as getShortcutMenu: copies
	 * on each side of the remote call, and the Menu must be serializable or remote.
	 */
	public Menu getMainMenu(Hashtable components)throws RemoteException {
		
		return config.getMainMenu(components);
	}
	
	public void setLockScreenTimeOut(String sessionId,String rptSetId,int time)throws RemoteException {
		
		config.setLockScreenTimeOut(sessionId,rptSetId,time);
	}

	public boolean isAdvanceUser(String sessionId,String rptSetId)throws RemoteException {
		
		return config.isAdvanceUser(sessionId,rptSetId);
	}
	
	/**
	 * Like getToolbar, this forwards a JDException from the config unchanged, and the returned
	 * List reaches a remote client as a copy.
	 */
	public List getToolbarIndexArray(String sessionId,String rptSetId,String rptSheetName)throws JDException, RemoteException {
		
		return config.getToolbarIndexArray(sessionId,rptSetId,rptSheetName);
	}
	
	/**
	 * The two-dimensional array is marshalled whole into the reply, so a remote client gets an
	 * independent copy of every row.
	 */
	public String[][] getToolbarInfo(String sessionId,String rptSetId,String rptSheetName)throws RemoteException {
		
		return config.getToolbarInfo(sessionId,rptSetId,rptSheetName);
	}
	
	public void setDisplayNameSortEnabled(String sessionId,boolean enabled)throws RemoteException {
		
		config.setDisplayNameSortEnabled(sessionId,enabled);
	}
	
	public boolean isDisplayNameSortEnabled(String sessionId)throws RemoteException {
		
		return config.isDisplayNameSortEnabled(sessionId);
	}
	
	/**
	 * The sort, filter and search display-name sort types each have their own int setter and
	 * getter pair; the ints are not checked here.
	 */
	public void setSortDisplayNameSortType(String sessionId,int type)throws RemoteException {
		
		config.setSortDisplayNameSortType(sessionId,type);
	}
	
	public int getSortDisplayNameSortType(String sessionId)throws RemoteException {
		
		return config.getSortDisplayNameSortType(sessionId);
	}
	
	public void setFilterDisplayNameSortType(String sessionId,int type)throws RemoteException {
		
		config.setFilterDisplayNameSortType(sessionId,type);
	}
	
	public int getFilterDisplayNameSortType(String sessionId)throws RemoteException {
		
		return config.getFilterDisplayNameSortType(sessionId);
	}

	/**
	 * The three grid reads (size, show, snap) have no setters in this class, so these values can
	 * only be changed through the config itself.
	 */
	public int getGridSize(String sessionId,String rptSetId)throws RemoteException {
		
		return config.getGridSize(sessionId,rptSetId);
	}
	
	public boolean isShowGrid(String sessionId,String rptSetId)throws RemoteException {
		
		return config.isShowGrid(sessionId,rptSetId);
	}
	
	public boolean isSnapGrid(String sessionId,String rptSetId)throws RemoteException {
		
		return config.isSnapGrid(sessionId,rptSetId);
	}
	
	public String getGridImagePath(String sessionId,String rptSetId,String rptSheetName)throws RemoteException {
		
		return config.getGridImagePath(sessionId,rptSetId,rptSheetName);
	}
	
	public void setSearchDisplayNameSortType(String sessionId,int type)throws RemoteException {
		
		config.setSearchDisplayNameSortType(sessionId, type);
	}
	
	public int getSearchDisplayNameSortType(String sessionId)throws RemoteException {
		
		return config.getSearchDisplayNameSortType(sessionId);
	}
	
	/**
	 * Scroll is keyed by session only, unlike the record number below, which also takes a report
	 * set id.
	 */
	public void setReportScroll(String sessionId,int scroll)throws RemoteException {
		
		config.setReportScroll(sessionId,scroll);
	}
	
	public int getReportScroll (String sessionId)throws RemoteException {
		
		return config.getReportScroll(sessionId);
	}
	
	public void setRecordNumber(String sessionId,String rptSetId,int recordNumber)throws RemoteException {
		
		config.setRecordNumber(sessionId,rptSetId,recordNumber);
	}
	
	
	
	public int getRecordNumber(String sessionId,String rptSetId)throws RemoteException{
		
		return config.getRecordNumber(sessionId,rptSetId);
	}
	
	/**
	 * The lock state is read per sheet, a finer key than most of the other flags here.
	 */
	public boolean isLocked(String sessionId,String rptSetId,String rptSheetName) throws RemoteException{
		
		return config.isLocked(sessionId,rptSetId,rptSheetName);
	}
	
	public boolean isCheckAllReportTimeOut(String sessionId,String rptSetId)throws RemoteException{
		
		return config.isCheckAllReportTimeOut(sessionId,rptSetId);
	}
	
	/**
	 * Setter and getter for the report timeout check share the same session and report set key.
	 */
	public void setIsCheckAllReportTimeOut(String sessionId,String rptSetId,boolean isCheckAllReportTimeOut)throws RemoteException{
		
		config.setIsCheckAllReportTimeOut(sessionId,rptSetId,isCheckAllReportTimeOut);
	}
	
	/**
	 * Host name and port are both stored as strings per session; the port is not parsed or checked
	 * here.
	 */
	public String getHostName(String sessionId)throws RemoteException {
		
		return config.getHostName(sessionId);
	}
	
	public void setHostName(String sessionId,String hostName)throws RemoteException {
		
		config.setHostName(sessionId,hostName);
	}
	
	public String getHostPort(String sessionId)throws RemoteException {
		
		return config.getHostPort(sessionId);
	}
	
	public void setHostPort(String sessionId,String hostPort)throws RemoteException {
		
		config.setHostPort(sessionId,hostPort);
	}

	public void setToolBoxPanelHeight(String sessionId,String rptSetId,int toolBoxPanelHeight)throws RemoteException {
		
		config.setToolBoxPanelHeight(sessionId,rptSetId,toolBoxPanelHeight);
	}
	
	public int getToolBoxPanelHeight(String sessionId,String rptSetId)throws RemoteException{
		
		return config.getToolBoxPanelHeight(sessionId,rptSetId);
	}
	
	/**
	 * The toolbar is named by a string id, while getCurrentToolbarButtonIsDisabled below
	 * identifies buttons by int.
	 */
	public void setUsedToolbar(String sessionId,String rptSetId,String rptSheetName,String toolbarId,boolean isUsed)throws RemoteException{
		
		config.setUsedToolbar(sessionId,rptSetId,rptSheetName,toolbarId,isUsed);
	}
	
	public void setDSOPanelHeight(String sessionId,String rptSetId,int dsoPanelHeight)throws RemoteException{
		
		config.setDSOPanelHeight(sessionId,rptSetId,dsoPanelHeight);
	}
	
	public int getDSOPanelHeight(String sessionId,String rptSetId)throws RemoteException{
		
		return config.getDSOPanelHeight(sessionId, rptSetId);
	}
	
	public int getCurrentZoom(String sessionId,String rptSetId,String rptSheetName)throws RemoteException{
		
		return config.getCurrentZoom(sessionId,rptSetId,rptSheetName);
	}
	
	/**
	 * The context path, JSP URL and servlet URL each have a matching setter further down; only the
	 * servlet URL is also keyed by report set.
	 */
	public String getDHTMLContextPath(String sessionId)throws RemoteException{
		
		return config.getDHTMLContextPath(sessionId);
	}
	
	public String getDHTMLJspUrl(String sessionId)throws RemoteException{
		
		return config.getDHTMLJspUrl(sessionId);
	}
	
	public String getDHTMLServletUrl(String sessionId,String rptSetId)throws RemoteException{
		
		return config.getDHTMLServletUrl(sessionId,rptSetId);
	}
	
	public void setDHTMLContextPath(String sessionId,String contextPath)throws RemoteException{
		
		config.setDHTMLContextPath(sessionId,contextPath);
	}
	
	public void setDHTMLJspUrl(String sessionId,String jspUrl)throws RemoteException{
		
		config.setDHTMLJspUrl(sessionId,jspUrl);
	}
	
	public void setDHTMLServletUrl(String sessionId,String rptSetId,String servletUrl)throws RemoteException{
		
		config.setDHTMLServletUrl(sessionId,rptSetId,servletUrl);
	}
	
	/**
	 * Skins are set as one string, while getDHTMLSkins returns a List; turning one into the other
	 * is left to the config.
	 */
	public void setDHTMLSkins(String sessionId,String skins)throws RemoteException{
		
		config.setDHTMLSkins(sessionId,skins);
	}
	
	public boolean isPipeLineMode(String sessionId,String rptSetId,String rptSheetName)throws RemoteException{
		
		return config.isPipeLineMode(sessionId,rptSetId,rptSheetName);
	}
	
	/**
	 * Same as the four-argument getToolbar with an added simpleView flag; isSimpleViewMode below
	 * reports the per-sheet mode without choosing a toolbar.
	 */
	public Vector getToolbar(String sessionId,String rptSetId,String rptSheetName,int type,boolean simpleView)throws JDException, RemoteException{
		
		return config.getToolbar(sessionId,rptSetId,rptSheetName,type,simpleView);
	}
	
	public boolean isSimpleViewMode(String sessionId,String rptSetId,String rptSheetName)throws RemoteException{
		
		return config.isSimpleViewMode(sessionId,rptSetId,rptSheetName);
	}
	
	public boolean isVisibleMenu(String sessionId,String rptSetId,String rptSheetName)throws RemoteException{
		
		return config.isVisibleMenu(sessionId,rptSetId,rptSheetName);
	}
	
	/**
	 * Button ids here are the same kind of int ids passed to customizeToolbar; the result comes
	 * straight from the config.
	 */
	public boolean getCurrentToolbarButtonIsDisabled(String sessionId,String rptSetId,String rptSheetName,int buttonId)throws RemoteException{
		
		return config.getCurrentToolbarButtonIsDisabled(sessionId,rptSetId,rptSheetName,buttonId);
	}
	
	public int getResolutionValue(String sessionId,String rptSetId)throws RemoteException{
		
		return config.getResolutionValue(sessionId,rptSetId);
	}
	
	/**
	 * Resolution comes in two forms, as with zoom: a per report set value and a current per sheet
	 * value.
	 */
	public int getCurrentResolution(String sessionId,String rptSetId,String rptSheetName)throws RemoteException{
		
		return config.getCurrentResolution(sessionId,rptSetId,rptSheetName);
	}
	
	/**
	 * Last of the per-sheet mode queries; like the others it returns the config's answer
	 * unchanged.
	 */
	public boolean isGoToDetailMode(String sessionId,String rptSetId,String rptSheetName)throws RemoteException{
		
		return config.isGoToDetailMode(sessionId,rptSetId,rptSheetName);
	}

}
