/*
 * Adapts a remote DHTML configuration service to the local DHTMLConfig interface, so that callers
 * of DHTMLConfig can use a service reached over RMI. Every public method makes one call on the
 * single RemoteDHTMLConfig stub, passing its arguments through unchanged. A RemoteException is
 * logged through ServiceLogger and then swallowed. Getters then return a fixed fallback: null for
 * objects and arrays, false for booleans, 0 for ints, and an empty Menu for the main menu. The
 * stub is the only state; it is set once in the constructor and each call reads it without
 * locking.
 */
package jet.server.jrrmisvr.dhtml;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.server.intf.dhtml.RemoteDHTMLConfig;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.Menu;
import jet.web.dhtml.ShortCutMenu;

/**
 * Holds no per-session data itself: session, report set and sheet keys go to the server, so two
 * calls with the same keys see whatever the server state is at that moment.
 */
public class JRDHTMLConfig implements DHTMLConfig{
	/**
	 * Only reference to the server side and the target of every delegated call; nothing in this
	 * class replaces it after construction.
	 */
	private RemoteDHTMLConfig remoteConfig = null;

	/**
	 * The stub is stored without a null check. If it is null, each later call throws
	 * NullPointerException, which the RemoteException handlers below do not catch, so it reaches
	 * the caller.
	 */
	public JRDHTMLConfig(RemoteDHTMLConfig remoteConfig){
		this.remoteConfig = remoteConfig;
	}

	/**
	 * Setters return void, so a failed remote update leaves the server value unchanged and the
	 * caller has no way to detect this except through the log.
	 */
	public void setErrorPage(String errorPage) {
		try {
			this.remoteConfig.setErrorPage(errorPage);	
		} catch (RemoteException e) {
			// Logging is the only reaction to a transport failure; no retry is attempted, and
			// execution falls through to the method's end.
			ServiceLogger.logError(e);
		}

	}


	/**
	 * On a RemoteException this returns null, which callers cannot tell apart from a server that
	 * has no error page configured.
	 */
	public String getErrorPage() {
		try {
			return this.remoteConfig.getErrorPage();	
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * A failed call yields false, so a communication error makes the report look framed rather
	 * than frameless.
	 */
	public boolean isNoFrame(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.isNoFrame(sessionId, rptSetId);	
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Returns the server's title for this session, or null if the remote call fails.
	 */
	public String getTitle(String sessionId) {
		try {
			return this.remoteConfig.getTitle(sessionId);	
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * The title is keyed by session only, not by report set, so it applies to every report opened
	 * in that session.
	 */
	public void setTitle(String sessionId, String title) {
		try {
			this.remoteConfig.setTitle(sessionId, title);	
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}
	
	/**
	 * 设置模板文件的路径
	 * @param sessionId 标识用户
	 * @param skinName 皮肤的路径
	 */
	public void setSkinFilePath(String sessionId, String skinName) {
		 // The skin name goes to the server unchanged; getDHTMLSkinPath and its siblings read back
		 // whatever the server derives from it.
		 try {
			this.remoteConfig.setSkinFilePath(sessionId, skinName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * The rptSetId is passed through as given and not checked or normalized locally.
	 */
	public String getDHTMLSkinPath(String sessionId, String rptSetId) {
		try {
			return this.remoteConfig.getDHTMLSkinPath(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
		
	
	/**
	 * Like the other path getters, gives null on transport failure, so callers building URLs from
	 * it must handle a null result.
	 */
	public String getDHTMLSkinImagePath(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.getDHTMLSkinImagePath(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * 得到DHTML预览需要用到的css文件路径
	 * @param sessionId 标识用户
	 * @param rptSetId 上下文件
	 */
	public String getDHTMLCssPath(String sessionId, String rptSetId){
		try {
			// Keyed by session and report set, so two report sets in one session may resolve to
			// different stylesheet paths.
			return this.remoteConfig.getDHTMLCssPath(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * 得到DHTML模板需要用到的css文件路径
	 * @param sessionId 标识用户
	 * @param rptSetId 上下文件
	 */
	public String getDHTMLSkinCssPath(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.getDHTMLSkinCssPath(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * 得到DHTML预览需要用到的js文件路径
	 * @param sessionId 标识用户
	 */
	public String getDHTMLJsPath(String sessionId){
		try {
			// Depends only on the session, unlike the CSS getters, which also take the report set.
			return this.remoteConfig.getDHTMLJsPath(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * Only RemoteException is caught here. A JDException raised by the server propagates to the
	 * caller, while a transport failure returns null instead of a list.
	 */
	public List getDHTMLSkins(String sessionId, String rptSetId) throws JDException{
		try {
			return this.remoteConfig.getDHTMLSkins(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Takes no session argument, so the style array is global on the server side; null is returned
	 * when the call fails.
	 */
	public String[] getStyle(){
		try {
			return this.remoteConfig.getStyle();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * The array reference is handed to the remote call as given; with RMI the server receives a
	 * serialized copy, not the caller's array.
	 */
	public void setStyle(String[] styles){
		try {
			this.remoteConfig.setStyle(styles);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Counterpart of isNoFrame; after a failed set, isNoFrame keeps returning the server's earlier
	 * value.
	 */
	public void setIsNoFrame(String sessionId, String rptSetId, boolean isNoFrame){
		try {
			this.remoteConfig.setIsNoFrame(sessionId, rptSetId, isNoFrame);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void customizeToolbar(String sessionId, String rptSetId, String toolbarName, int[] buttonId){
		try {
			// The button ids go to the server unchanged; there is no local check of the ids or of
			// the toolbar name.
			this.remoteConfig.customizeToolbar(sessionId, rptSetId, toolbarName, buttonId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Overload that also forwards clear; the shorter overload leaves that choice to
	 * the remote implementation.
	 */
	public void customizeToolbar(String sessionId, String rptSetId, String toolbarName, int[] buttonId, boolean clear){
		try {
			this.remoteConfig.customizeToolbar(sessionId, rptSetId, toolbarName, buttonId, clear);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * JDException from the server propagates; a RemoteException gives null. The type is not
	 * range-checked locally.
	 */
	public Vector getToolbar(String sessionId, String rptSetId, String rptSheetName, int type) throws JDException{
		try {
			return this.remoteConfig.getToolbar(sessionId, rptSetId, rptSheetName, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * Same failure split as getToolbar: JDException propagates, while a transport error gives
	 * null.
	 */
	public List getToolbarsDisplayName(String sessionId, String rptSetId, String rptSheetName) throws JDException{
		try {
			return this.remoteConfig.getToolbarsDisplayName(sessionId, rptSetId, rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The returned Hashtable comes from the server as is; on failure the caller gets null, not an
	 * empty table.
	 */
	public Hashtable getCurrentToolbarInfo(String sessionId, String rptSetId, String rptSheetName){
		try {
			return this.remoteConfig.getCurrentToolbarInfo(sessionId, rptSetId, rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * Returns null when the call fails, the same value a caller would see if the server reports no
	 * current skin.
	 */
	public String getCurrentSkinName(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.getCurrentSkinName(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * The params table is forwarded as is; on failure null is returned, unlike getMainMenu, which
	 * never returns null.
	 */
	public ShortCutMenu getShortcutMenu(Hashtable params){
		try {
			return this.remoteConfig.getShortcutMenu(params);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The filter option is an int code that is forwarded without any local range check.
	 */
	public void setPopupFilterItemEnabled(String sessionId,int filterOption,boolean enabled){
		try {
			this.remoteConfig.setPopupFilterItemEnabled(sessionId, filterOption, enabled);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Sets the visibility of one shortcut menu item for the report set; getShortcutMenu later
	 * returns the menu the server builds.
	 */
	public void setShortcutMenu(String sessionId, String rptSetId, int item, boolean visible){
		try {
			this.remoteConfig.setShortcutMenu(sessionId, rptSetId, item, visible);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Same contract as getShortcutMenu: the parameter table is forwarded and null is returned on a
	 * RemoteException.
	 */
	public ShortCutMenu getChartTypeMenu(Hashtable params){
		try {
			return this.remoteConfig.getChartTypeMenu(params);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Falls back to false, so after a failed call the window is treated as staying open.
	 */
	public boolean isCloseWindow(String sessionId,String rptSetId){
		try {
			return this.remoteConfig.isCloseWindow(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Every feature flag reads as disabled while the server cannot be reached, because false is
	 * the fallback for any feature name.
	 */
	public boolean isFeatureEnabled(String sessionId, String rptSetId, String feature){
		try {
			return this.remoteConfig.isFeatureEnabled(sessionId, rptSetId, feature);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


	/**
	 * The feature name is a free string, so a misspelled name is not caught here.
	 */
	public void setFeatureEnabled(String sessionId, String rptSetId, String feature, boolean enabled){
		try {
			this.remoteConfig.setFeatureEnabled(sessionId, rptSetId, feature, enabled);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * A false fallback hides every component whenever the remote call fails.
	 */
	public boolean isComponentVisible(String sessionId, String rptSetId, String componentName){
		try {
			return this.remoteConfig.isComponentVisible(sessionId, rptSetId, componentName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public void setComponentVisible(String sessionId, String rptSetId, String componentName, boolean visible){
		try {
			this.remoteConfig.setComponentVisible(sessionId, rptSetId, componentName, visible);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The locale is passed as a string and is not parsed or validated locally before the remote
	 * call.
	 */
	public void setCurrentUILanguage(String sessionId, String rptSetId, String rptSheetName, String localeStr){
		try {
			this.remoteConfig.setCurrentUILanguage(sessionId, rptSetId, rptSheetName, localeStr);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * A fallback of 0 cannot be told apart from a stored zoom of 0. For example, a server value of
	 * 100 reads as 100, but a dropped connection reads as 0.
	 */
	public int getZoomValue(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.getZoomValue(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	/**
	 * The zoom value is forwarded with no range check.
	 */
	public void setZoomValue(String sessionId, String rptSetId, int zoomValue){
		try {
			this.remoteConfig.setZoomValue(sessionId, rptSetId, zoomValue);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns null on failure, so code that picks a charset from this must supply its own default.
	 */
	public String getUserEncoding(String sessionId){
		try {
			return this.remoteConfig.getUserEncoding(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getUserScheme(String sessionId){ 
		try {
			return this.remoteConfig.getUserScheme(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getUILanguage(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.getUILanguage(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Despite the enable prefix this is a query returning the server's answer; false is returned
	 * if the call fails.
	 */
	public boolean enableLinkCatalogMode(String sessionId){
		try {
			return this.remoteConfig.enableLinkCatalogMode(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public String getLinkCatalogMode(String sessionId){
		try {
			return this.remoteConfig.getLinkCatalogMode(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Width is stored per session and report set; getLeftPanelWidth reads it back and gives 0 when
	 * the call fails.
	 */
	public void setLeftPanelWidth(String sessionId , String rptSetId ,int leftPanelWidth ){
		try {
			this.remoteConfig.setLeftPanelWidth(sessionId, rptSetId, leftPanelWidth);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获得左面板的宽度.
	 * @return int
	 */
	public int getLeftPanelWidth(String sessionId , String rptSetId ){
		try {
			return this.remoteConfig.getLeftPanelWidth(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 设置目录面板的高度.
	 */
	public void setTocPanelHeight(String sessionId , String rptSetId ,int tocPanelHeight ){
		// Paired with getTocPanelHeight below, which returns 0 when the remote call fails.
		try {
			this.remoteConfig.setTocPanelHeight(sessionId, rptSetId, tocPanelHeight);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获得目录面板的高度.
	 * @return int
	 */
	public int getTocPanelHeight(String sessionId , String rptSetId ){
		try {
			return this.remoteConfig.getTocPanelHeight(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * Returns false when the remote call fails, the same as for a report set the server does not
	 * mark as adhoc.
	 */
	public boolean isAdhoc(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.isAdhoc(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


	/**
	 * 获得自动刷新的时间间隔.
	 */
	public int getAutoRefreshInterval(String sessionId,String rptSetId ){
		// A fallback of 0 is returned on failure, so code treating 0 as no auto refresh will stop
		// refreshing during an outage.
		try {
			return this.remoteConfig.getAutoRefreshInterval(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	/**
	 * The interval is passed on without any range check.
	 */
	public void setAutoRefreshInterval(String sessionId, String rptSetId ,int interval ){
		try {
			this.remoteConfig.setAutoRefreshInterval(sessionId, rptSetId, interval);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * 获得自动锁屏的时长
	 * 
	 */
	public int getLockScreenTimeOut(String sessionId,String rptSetId){
		// Returns 0 on failure, the same value as a stored timeout of 0.
		try {
			return this.remoteConfig.getLockScreenTimeOut(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 获取主菜单对象
	 * @param components 参数
	 * @return 返回主菜单对象
	 */
	public Menu getMainMenu(Hashtable components){
		// Unlike every other object getter here, a RemoteException yields a new empty Menu rather
		// than null; each failed call builds a fresh instance.
		try {
			return this.remoteConfig.getMainMenu(components);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return new Menu();
	}


	/**
	 * 设置自动锁屏的时长
	 * @param sessionId 标识用户
	 * @param rptSetId 服务模式
	 * @param time 自动锁屏的时长
	 * 
	 */
	public void setLockScreenTimeOut(String sessionId, String rptSetId,int time){
		// Sets the value that getLockScreenTimeOut reads back; the time is forwarded without any
		// range check.
		try {
			this.remoteConfig.setLockScreenTimeOut(sessionId, rptSetId, time);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获得当前用户是否是高级用户
	 * 
	 */
	public boolean isAdvanceUser(String sessionId, String rptSetId){
		// Returns false on failure, so the user is treated as a normal user while the server is
		// unreachable.
		try {
			return this.remoteConfig.isAdvanceUser(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


	/**
	 * A JDException from the server reaches the caller unchanged; only transport failures are
	 * turned into null.
	 */
	public List getToolbarIndexArray(String sessionId, String rptSetId, String rptSheetName) throws JDException{
		try {
			return this.remoteConfig.getToolbarIndexArray(sessionId, rptSetId, rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * Returns the server's two-dimensional string table, or null when the remote call fails.
	 */
	public String[][] getToolbarInfo(String sessionId, String rptSetId, String rptSheetName){
		try {
			return this.remoteConfig.getToolbarInfo(sessionId, rptSetId, rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * 设置用户是否选择显示名称排序按钮.
	 * @param sessionId 标识用户
	 * @param enabled 排序按钮标识
	 */
	public void setDisplayNameSortEnabled(String sessionId,boolean enabled){
		// Stored per session, not per report set; isDisplayNameSortEnabled reads the same flag.
		try {
			this.remoteConfig.setDisplayNameSortEnabled(sessionId, enabled);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * 获得用户是否选择显示名称排序按钮.
	 * @param sessionId 标识用户
	 */
	public boolean isDisplayNameSortEnabled(String sessionId){
		try {
			return this.remoteConfig.isDisplayNameSortEnabled(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


	/**
	 * 设置用户排序类型.
	 * @param sessionId 标识用户
	 * @param type 排序类型
	 */
	public void setSortDisplayNameSortType(String sessionId,int type){
		// The sort type is an int code forwarded as is; getSortDisplayNameSortType returns 0 when
		// the call fails.
		try {
			this.remoteConfig.setSortDisplayNameSortType(sessionId, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获得用户排序类型.
	 * @param sessionId 标识用户
	 */
	public int getSortDisplayNameSortType(String sessionId){
		try {
			return this.remoteConfig.getSortDisplayNameSortType(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 设置用户过滤类型.
	 * @param sessionId 标识用户
	 * @param type 过滤类型
	 */
	public void setFilterDisplayNameSortType(String sessionId,int type){
		// Despite the sort in its name, this sets a filter type, kept by the server separately
		// from the sort and search types.
		try {
			this.remoteConfig.setFilterDisplayNameSortType(sessionId, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * 获得用户过滤类型.
	 * @param sessionId 标识用户
	 */
	public int getFilterDisplayNameSortType(String sessionId){
		try {
			return this.remoteConfig.getFilterDisplayNameSortType(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 获得网格格子的尺寸.
	 * @param sessionId 标识用户
	 * @param rptSetId 报表名
	 */
	public int getGridSize(String sessionId, String rptSetId){
		// A failed call gives a grid size of 0, so layout code dividing by this value must guard
		// against zero.
		try {
			return this.remoteConfig.getGridSize(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 是否显示网格
	 * @param sessionId 标识用户
	 * @param rptSetId 报表名
	 */
	public boolean isShowGrid(String sessionId, String rptSetId){
		// Both grid flags fall back to false, so during an outage the grid is neither shown nor
		// snapped to.
		try {
			return this.remoteConfig.isShowGrid(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


	/**
	 * 是否对齐网格
	 * @param sessionId 标识用户
	 * @param rptSetId 报表名
	 */
	public boolean isSnapGrid(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.isSnapGrid(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


	/**
	 * 获得网格显示的图片
	 * @param sessionId 标识用户
	 * @param rptSetId 报表名
	 */
	public String getGridImagePath(String sessionId, String rptSetId, String rptSheetName){
		// The sheet name is forwarded too, so the grid image can differ from sheet to sheet within
		// one report set.
		try {
			return this.remoteConfig.getGridImagePath(sessionId, rptSetId,rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * 设置用户排序类型.
	 * @param sessionId 标识用户
	 * @param type 排序类型
	 */
	public void setSearchDisplayNameSortType(String sessionId,int type){
		// A third, separate int setting for searches, distinct from the sort and filter types
		// above.
		try {
			this.remoteConfig.setSearchDisplayNameSortType(sessionId, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * 获得用户排序类型.
	 * @param sessionId 标识用户
	 */
	public int getSearchDisplayNameSortType(String sessionId){
		try {
			return this.remoteConfig.getSearchDisplayNameSortType(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 设置块报表预览时是否连续向下加载
	 * @param sessionId 标识用户
	 * @param scroll 加载的模式
	 */
	public void setReportScroll(String sessionId, int scroll){
		// The scroll mode is an int code forwarded without a check; getReportScroll gives 0 when
		// the call fails.
		try {
			this.remoteConfig.setReportScroll(sessionId, scroll);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获得块报表预览时，连续向下加载的条件
	 * @param sessionId 标识用户
	 * @return 返回连续向下加载的条件
	 */
	public int getReportScroll(String sessionId){
		try {
			return this.remoteConfig.getReportScroll(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 设置块报表每次连续向下移动加载的记录数量.
	 * @param sessionId 标识用户
	 * @param rptSetId 服务模式
	 */
	public void setRecordNumber(String sessionId, String rptSetId,int recordNumber){
		// Record count per batch is stored per report set and read back by getRecordNumber, which
		// returns 0 on failure.
		try {
			this.remoteConfig.setRecordNumber(sessionId, rptSetId, recordNumber);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public int getRecordNumber(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.getRecordNumber(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 判断连续加载是否锁定
	 * @param sessionId 标识用户
	 * @param rptSetId 服务模式
	 * @return 是否锁定
	 */
	public boolean isLocked(String sessionId, String rptSetId,String rptSheetName){
		// Takes the sheet name in addition to the report set; returns false when the remote call
		// fails.
		try {
			return this.remoteConfig.isLocked(sessionId, rptSetId, rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 是否检测所有报表超时
	 * @param sessionId 标识用户
	 * @param rptSetId 集群标识
	 * @return 是否检测所有报表超时
	 */
	public boolean isCheckAllReportTimeOut(String sessionId, String rptSetId){
		// Returns false on a RemoteException, which means timeout checks on all reports are off
		// until the server answers again.
		try {
			return this.remoteConfig.isCheckAllReportTimeOut(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 是否检测所有报表超时
	 * @param sessionId 标识用户
	 * @param rptSetId 集群标识
	 * @param isCheckAllReportTimeOut 是否检测所有报表超时
	 */
	public void setIsCheckAllReportTimeOut(String sessionId, String rptSetId,boolean isCheckAllReportTimeOut){
		try {
			this.remoteConfig.setIsCheckAllReportTimeOut(sessionId, rptSetId, isCheckAllReportTimeOut);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获得主机地址名称
	 * @param sessionId 标识用户
	 */
	public String getHostName(String sessionId){
		// Host name is stored per session; a failed read returns null, not an empty string.
		try {
			return this.remoteConfig.getHostName(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	/**
	 * 设置主机地址名称
	 * @param sessionId 标识用户
	 * @param hostName
	 */
	public void setHostName(String sessionId, String hostName){
		try {
			this.remoteConfig.setHostName(sessionId, hostName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * 返回主机端口值
	 * @param sessionId 标识用户
	 */
	public String getHostPort(String sessionId){
		// The port is held as a String, so no numeric parsing happens here; null is returned on
		// failure.
		try {
			return this.remoteConfig.getHostPort(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * 设置主机端口值
	 * @param sessionId 标识用户
	 * @param hostPort 
	 */
	public void setHostPort(String sessionId, String hostPort){
		try {
			this.remoteConfig.setHostPort(sessionId, hostPort);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 设置工具箱的高度.
	 */
	public void setToolBoxPanelHeight(String sessionId, String rptSetId,int toolBoxPanelHeight){
		// Setter for the value that getToolBoxPanelHeight returns; the height is forwarded with no
		// range check.
		try {
			this.remoteConfig.setToolBoxPanelHeight(sessionId, rptSetId, toolBoxPanelHeight);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * 获得用户工具箱的高度.
	 * @return int 工具箱的高度
	 */
	public int getToolBoxPanelHeight(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.getToolBoxPanelHeight(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}



	/**
	 * 设置当前使用的是那一个图标.
	 * @param sessionId 标识用户
	 * @param rptSetId 服务模式
	 * @param rptSheetName 名称
	 * @param toolbarId 图标的ID
	 */
	public void setUsedToolbar(String sessionId, String rptSetId,String rptSheetName ,String toolbarId, boolean isUsed){
		// The toolbar id is a String here, unlike the int button ids used by customizeToolbar.
		try {
			this.remoteConfig.setUsedToolbar(sessionId, rptSetId, rptSheetName, toolbarId, isUsed);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * 设置DSO面板的高度.
	 * @param sessionId 标识用户
	 * @param rptSetId 服务模式
	 */
	public void setDSOPanelHeight(String sessionId, String rptSetId,int dsoPanelHeight){
		// Height is forwarded unchecked; getDSOPanelHeight reads it back and returns 0 if the call
		// fails.
		try {
			this.remoteConfig.setDSOPanelHeight(sessionId, rptSetId, dsoPanelHeight);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获取DSO面板的高度
	 * @param sessionId 标识用户
	 * @param rptSetId 服务模式
	 * @return 返回DSO面板的高度
	 */
	public int getDSOPanelHeight(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.getDSOPanelHeight(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 返回工具栏缩放比例值.
	 *
	 */
	public int getCurrentZoom(String sessionId, String rptSetId, String rptSheetName){
		// Unlike getZoomValue, this is keyed down to the sheet name; both return 0 on failure.
		try {
			return this.remoteConfig.getCurrentZoom(sessionId, rptSetId, rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	/**
	 * 得到框架网页的虚拟路径
	 * @param sessionId 标识用户
	 * @return 返回框架网页的虚拟路径
	 */
	public String getDHTMLContextPath(String sessionId){
		// One of three URL settings, with the JSP URL and the servlet URL; each getter returns
		// null when the remote call fails.
		try {
			return this.remoteConfig.getDHTMLContextPath(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * 得到动态网页的虚拟路径
	 * @param sessionId 标识用户   
	 * @return 返回动态网页的虚拟路径
	 */
	public String getDHTMLJspUrl(String sessionId){
		try {
			return this.remoteConfig.getDHTMLJspUrl(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * 得到servlet网页地址
	 * @param sessionId 标识用户
	 * @return 返回dhtmlServlet的地址
	 */
	public String getDHTMLServletUrl(String sessionId, String rptSetId){
		// The servlet URL is keyed by report set as well as session, while the context path and
		// JSP URL are keyed by session only.
		try {
			return this.remoteConfig.getDHTMLServletUrl(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * 设置框架网页的虚拟路径
	 * @param sessionId 标识用户
	 * @param contextPath 地址
	 */
	public void setDHTMLContextPath(String sessionId,String contextPath){
		try {
			this.remoteConfig.setDHTMLContextPath(sessionId, contextPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 设置动态网页的虚拟路径
	 * @param sessionId 标识用户
	 * @param jspUrl 地址
	 */
	public void setDHTMLJspUrl(String sessionId,String jspUrl){
		try {
			this.remoteConfig.setDHTMLJspUrl(sessionId, jspUrl);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 设置servlet的虚拟路径
	 * @param sessionId 标识用户
	 * @param servletUrl 地址
	 */
	public void setDHTMLServletUrl(String sessionId, String rptSetId, String servletUrl){
		// Matches getDHTMLServletUrl: it takes the report set as well as the session.
		try {
			this.remoteConfig.setDHTMLServletUrl(sessionId, rptSetId, servletUrl);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 设置当前的模版类型
	 * @param sessionId 标识用户
	 * @param skins 模版类型
	 */
	public void setDHTMLSkins(String sessionId, String skins){
		// Takes one skins string, while getDHTMLSkins returns a list; any splitting or parsing is
		// left to the server.
		try {
			this.remoteConfig.setDHTMLSkins(sessionId, skins);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}	
	
	/**
	 * Falls back to false on failure, which turns pipeline mode off for the sheet.
	 */
	public boolean isPipeLineMode(String sessionId, String rptSetId,
			String rptSheetName) {
		try {
			return this.remoteConfig.isPipeLineMode(sessionId,rptSetId,rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * Overload of getToolbar that also forwards simpleView; JDException still propagates and a
	 * RemoteException gives null.
	 */
	public Vector getToolbar(String sessionId,String rptSetId,String rptSheetName,int type,boolean simpleView) throws JDException{
		try {
			return this.remoteConfig.getToolbar(sessionId, rptSetId, rptSheetName, type, simpleView);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public boolean isSimpleViewMode(String sessionId,String rptSetId,String rptSheetName){
		try {
			return this.remoteConfig.isSimpleViewMode(sessionId, rptSetId, rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * Returns false when the call fails, so the menu is reported as hidden during an outage.
	 */
	public boolean isVisibleMenu(String sessionId,String rptSetId,String rptSheetName){
		try {
			return this.remoteConfig.isVisibleMenu(sessionId, rptSetId, rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * Returns false on failure, so the button is reported as enabled even though the server was
	 * not reached.
	 */
	public boolean getCurrentToolbarButtonIsDisabled(String sessionId, String rptSetId,String rptSheetName, int buttonId) {
		try {
			return this.remoteConfig.getCurrentToolbarButtonIsDisabled(sessionId, rptSetId, rptSheetName, buttonId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * Keyed by report set only; getCurrentResolution below also takes the sheet name, and both
	 * fall back to 0.
	 */
	public int getResolutionValue(String sessionId, String rptSetId){
		try {
			return this.remoteConfig.getResolutionValue(sessionId, rptSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}
	
	public int getCurrentResolution(String sessionId, String rptSetId,
			String rptSheetName) {
		try {
			return this.remoteConfig.getCurrentResolution(sessionId, rptSetId,rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}
	
	/**
	 * Returns false on a RemoteException, the same as a server answer that the sheet is not in
	 * go-to-detail mode.
	 */
	public boolean isGoToDetailMode(String sessionId, String rptSetId,
			String rptSheetName) {
		try {
			return this.remoteConfig.isGoToDetailMode(sessionId, rptSetId, rptSheetName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	
	
}
