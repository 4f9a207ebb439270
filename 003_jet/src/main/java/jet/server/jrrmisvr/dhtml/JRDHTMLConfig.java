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
 * Adapter that exposes a RemoteDHTMLConfig through the local DHTMLConfig interface. Every method
 * forwards its arguments unchanged to the remote object. A RemoteException is logged and never
 * rethrown, so remote failures never reach callers. Getters then return a fallback: null for
 * objects, arrays and collections, false for booleans, 0 for ints. getMainMenu is the one
 * exception and returns an empty Menu. Callers cannot tell a fallback from a real remote answer of
 * the same value.
 */
public class JRDHTMLConfig implements DHTMLConfig{
	/**
	 * Set only by the constructor and never reassigned here. It must be non-null: a null reference
	 * makes every method throw NullPointerException, which the RemoteException handlers do not
	 * catch.
	 */
	private RemoteDHTMLConfig remoteConfig = null;

	/**
	 * No null check is made here, so a null argument fails only at the first forwarded call.
	 */
	public JRDHTMLConfig(RemoteDHTMLConfig remoteConfig){
		this.remoteConfig = remoteConfig;
	}

	/**
	 * If the remote call fails, the error page stays as the server last held it and the caller is
	 * not told.
	 */
	public void setErrorPage(String errorPage) {
		try {
			this.remoteConfig.setErrorPage(errorPage);	
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}


	/**
	 * Returns null both when the remote call fails and when no error page is set remotely.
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
	 * A remote failure reads as false, so callers fall back to frame mode when the server cannot
	 * be reached.
	 */
	public boolean isNoFrame(String sessionId, String reportName){
		try {
			return this.remoteConfig.isNoFrame(sessionId, reportName);	
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public String getTitle(String sessionId) {
		try {
			return this.remoteConfig.getTitle(sessionId);	
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * Setter failures are only logged; a following getTitle may still return the old value.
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
	 * @param path 皮肤的路径
	 */
	public void setSkinFilePath(String sessionId, String path) {
		 try {
			this.remoteConfig.setSkinFilePath(sessionId, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * The contextPath is passed through as given and not checked or normalized locally.
	 */
	public String getDHTMLSkinPath(String sessionId, String contextPath) {
		try {
			return this.remoteConfig.getDHTMLSkinPath(sessionId, contextPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
		
	
	public String getDHTMLSkinImagePath(String sessionId, String contextPath){
		try {
			return this.remoteConfig.getDHTMLSkinImagePath(sessionId, contextPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * 得到DHTML预览需要用到的css文件路径
	 * @param sessionId 标识用户
	 * @param contextPath 上下文件
	 */
	public String getDHTMLCssPath(String sessionId, String contextPath){
		try {
			return this.remoteConfig.getDHTMLCssPath(sessionId, contextPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * 得到DHTML模板需要用到的css文件路径
	 * @param sessionId 标识用户
	 * @param contextPath 上下文件
	 */
	public String getDHTMLSkinCssPath(String sessionId, String contextPath){
		try {
			return this.remoteConfig.getDHTMLSkinCssPath(sessionId, contextPath);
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
			return this.remoteConfig.getDHTMLJsPath(sessionId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * Only RemoteException is caught. A JDException thrown by the remote side propagates to the
	 * caller, while a transport failure yields null instead. Callers must handle both outcomes.
	 */
	public List getDHTMLSkins(String sessionId, String reportName) throws JDException{
		try {
			return this.remoteConfig.getDHTMLSkins(sessionId, reportName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Returns null, not an empty array, on remote failure, so callers must null-check before
	 * reading a length.
	 */
	public String[] getStyle(){
		try {
			return this.remoteConfig.getStyle();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	public void setStyle(String[] style){
		try {
			this.remoteConfig.setStyle(style);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setIsNoFrame(String sessionId, String reportName, boolean isNoFrame){
		try {
			this.remoteConfig.setIsNoFrame(sessionId, reportName, isNoFrame);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The display-name array is sent as is; an empty or null array is not rejected locally.
	 */
	public void customizeToolbar(String sessionId, String reportName, String toolbarId, int[] dispalyNames){
		try {
			this.remoteConfig.customizeToolbar(sessionId, reportName, toolbarId, dispalyNames);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Overload that also forwards isIncludeParentId; the shorter overload leaves that choice to
	 * the remote implementation.
	 */
	public void customizeToolbar(String sessionId, String reportName, String toolbarId, int[] dispalyNames, boolean isIncludeParentId){
		try {
			this.remoteConfig.customizeToolbar(sessionId, reportName, toolbarId, dispalyNames, isIncludeParentId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * JDException from the server propagates; a RemoteException gives null. The index is not
	 * range-checked locally.
	 */
	public Vector getToolbar(String sessionId, String reportName, String toolbarBean, int index) throws JDException{
		try {
			return this.remoteConfig.getToolbar(sessionId, reportName, toolbarBean, index);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	public List getToolbarsDisplayName(String sessionId, String reportName, String toolbarId) throws JDException{
		try {
			return this.remoteConfig.getToolbarsDisplayName(sessionId, reportName, toolbarId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Returns null on remote failure rather than an empty Hashtable.
	 */
	public Hashtable getCurrentToolbarInfo(String sessionId, String reportName, String toolbarBean){
		try {
			return this.remoteConfig.getCurrentToolbarInfo(sessionId, reportName, toolbarBean);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	public String getCurrentSkinName(String sessionId, String contextPath){
		try {
			return this.remoteConfig.getCurrentSkinName(sessionId, contextPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * The args table is forwarded as is; on failure null is returned, unlike getMainMenu, which
	 * never returns null.
	 */
	public ShortCutMenu getShortcutMenu(Hashtable args){
		try {
			return this.remoteConfig.getShortcutMenu(args);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void setPopupFilterItemEnabled(String sessionId,int actionId,boolean enable){
		try {
			this.remoteConfig.setPopupFilterItemEnabled(sessionId, actionId, enable);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setShortcutMenu(String sessionId, String itemVal, int type, boolean visible){
		try {
			this.remoteConfig.setShortcutMenu(sessionId, itemVal, type, visible);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Same fallback as getShortcutMenu: null when the remote call fails.
	 */
	public ShortCutMenu getChartTypeMenu(Hashtable args){
		try {
			return this.remoteConfig.getChartTypeMenu(args);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * False on failure, so a window that should close stays open when the server cannot be
	 * reached.
	 */
	public boolean isCloseWindow(String sessionId,String contextPath){
		try {
			return this.remoteConfig.isCloseWindow(sessionId, contextPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * A remote failure reports the feature as disabled.
	 */
	public boolean isFeatureEnabled(String sessionId, String reportName, String featureName){
		try {
			return this.remoteConfig.isFeatureEnabled(sessionId, reportName, featureName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


	public void setFeatureEnabled(String sessionId, String reportName, String featureName, boolean isEnabled){
		try {
			this.remoteConfig.setFeatureEnabled(sessionId, reportName, featureName, isEnabled);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * A remote failure reports the component as hidden.
	 */
	public boolean isComponentVisible(String sessionId, String reportName, String componentName){
		try {
			return this.remoteConfig.isComponentVisible(sessionId, reportName, componentName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public void setComponentVisible(String sessionId, String reportName, String componentName, boolean visible){
		try {
			this.remoteConfig.setComponentVisible(sessionId, reportName, componentName, visible);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setCurrentUILanguage(String sessionId, String reportName, String reportType, String language){
		try {
			this.remoteConfig.setCurrentUILanguage(sessionId, reportName, reportType, language);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 0 is returned on failure and cannot be told apart from a stored zoom of 0.
	 */
	public int getZoomValue(String sessionId, String toolbarName){
		try {
			return this.remoteConfig.getZoomValue(sessionId, toolbarName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public void setZoomValue(String sessionId, String toolbarName, int zoomValue){
		try {
			this.remoteConfig.setZoomValue(sessionId, toolbarName, zoomValue);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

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

	public String getUILanguage(String sessionId, String serverType){
		try {
			return this.remoteConfig.getUILanguage(sessionId, serverType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * False on remote failure.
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

	public void setLeftPanelWidth(String sessionId , String contextPath ,int leftPanelWidth ){
		try {
			this.remoteConfig.setLeftPanelWidth(sessionId, contextPath, leftPanelWidth);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获得左面板的宽度.
	 * @return int
	 */
	public int getLeftPanelWidth(String sessionId , String contextPath ){
		try {
			return this.remoteConfig.getLeftPanelWidth(sessionId, contextPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 设置目录面板的高度.
	 */
	public void setTocPanelHeight(String sessionId , String contextPath ,int tocPanelHeight ){
		try {
			this.remoteConfig.setTocPanelHeight(sessionId, contextPath, tocPanelHeight);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获得目录面板的高度.
	 * @return int
	 */
	public int getTocPanelHeight(String sessionId , String contextPath ){
		try {
			return this.remoteConfig.getTocPanelHeight(sessionId, contextPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * False on remote failure, so the report is treated as not ad hoc.
	 */
	public boolean isAdhoc(String sessionId, String reportName){
		try {
			return this.remoteConfig.isAdhoc(sessionId, reportName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


	/**
	 * 获得自动刷新的时间间隔.
	 */
	public int getAutoRefreshInterval(String sessionId,String contextPath ){
		try {
			return this.remoteConfig.getAutoRefreshInterval(sessionId, contextPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	/**
	 * The interval is passed on without any range check. The second argument here is a report
	 * name, while the getter takes a context path.
	 */
	public void setAutoRefreshInterval(String sessionId, String reportName ,int min ){
		try {
			this.remoteConfig.setAutoRefreshInterval(sessionId, reportName, min);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * 获得自动锁屏的时长
	 * 
	 */
	public int getLockScreenTimeOut(String sessionId,String type){
		try {
			return this.remoteConfig.getLockScreenTimeOut(sessionId, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 获取主菜单对象
	 * @param args 参数
	 * @return 返回主菜单对象
	 */
	public Menu getMainMenu(Hashtable args){
		try {
			return this.remoteConfig.getMainMenu(args);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return new Menu();
	}


	/**
	 * 设置自动锁屏的时长
	 * @param sessionId 标识用户
	 * @param serverType 服务模式
	 * @param val 自动锁屏的时长
	 * 
	 */
	public void setLockScreenTimeOut(String sessionId, String serverType,int val){
		try {
			this.remoteConfig.setLockScreenTimeOut(sessionId, serverType, val);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获得当前用户是否是高级用户
	 * 
	 */
	public boolean isAdvanceUser(String sessionId, String reportName){
		try {
			return this.remoteConfig.isAdvanceUser(sessionId, reportName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


	/**
	 * JDException propagates; RemoteException yields null rather than an empty list.
	 */
	public List getToolbarIndexArray(String sessionId, String reportName, String toolbarId) throws JDException{
		try {
			return this.remoteConfig.getToolbarIndexArray(sessionId, reportName, toolbarId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * Null on remote failure, so callers must check before indexing the rows.
	 */
	public String[][] getToolbarInfo(String sessionId, String reportName, String toolbarId){
		try {
			return this.remoteConfig.getToolbarInfo(sessionId, reportName, toolbarId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * 设置用户是否选择显示名称排序按钮.
	 * @param sessionId 标识用户
	 * @param sign 排序按钮标识
	 */
	public void setDisplayNameSortEnabled(String sessionId,boolean sign){
		try {
			this.remoteConfig.setDisplayNameSortEnabled(sessionId, sign);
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
	 * @param reportName 报表名
	 */
	public int getGridSize(String sessionId, String reportName){
		try {
			return this.remoteConfig.getGridSize(sessionId, reportName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 是否显示网格
	 * @param sessionId 标识用户
	 * @param reportName 报表名
	 */
	public boolean isShowGrid(String sessionId, String reportName){
		try {
			return this.remoteConfig.isShowGrid(sessionId, reportName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


	/**
	 * 是否对齐网格
	 * @param sessionId 标识用户
	 * @param reportName 报表名
	 */
	public boolean isSnapGrid(String sessionId, String reportName){
		try {
			return this.remoteConfig.isSnapGrid(sessionId, reportName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}


	/**
	 * 获得网格显示的图片
	 * @param sessionId 标识用户
	 * @param reportName 报表名
	 */
	public String getGridImagePath(String sessionId, String reportName, String contextPath){
		try {
			return this.remoteConfig.getGridImagePath(sessionId, reportName,contextPath);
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
	 * @param mode 加载的模式
	 */
	public void setReportScroll(String sessionId, int mode){
		try {
			this.remoteConfig.setReportScroll(sessionId, mode);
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
	 * @param serverType 服务模式
	 */
	public void setRecordNumber(String sessionId, String serverType,int recordNumber){
		try {
			this.remoteConfig.setRecordNumber(sessionId, serverType, recordNumber);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Gets the record count set by setRecordNumber. It returns 0 on failure, so callers that load
	 * records in steps of this size must guard against zero.
	 */
	public int getRecordNumber(String sessionId, String serverType){
		try {
			return this.remoteConfig.getRecordNumber(sessionId, serverType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 判断连续加载是否锁定
	 * @param sessionId 标识用户
	 * @param serverType 服务模式
	 * @return 是否锁定
	 */
	public boolean isLocked(String sessionId, String serverType,String contextPath){
		try {
			return this.remoteConfig.isLocked(sessionId, serverType, contextPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 是否检测所有报表超时
	 * @param sessionId 标识用户
	 * @param serverType 集群标识
	 * @return 是否检测所有报表超时
	 */
	public boolean isCheckAllReportTimeOut(String sessionId, String serverType){
		try {
			return this.remoteConfig.isCheckAllReportTimeOut(sessionId, serverType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 是否检测所有报表超时
	 * @param sessionId 标识用户
	 * @param serverType 集群标识
	 * @param is 是否检测所有报表超时
	 */
	public void setIsCheckAllReportTimeOut(String sessionId, String serverType,boolean is){
		try {
			this.remoteConfig.setIsCheckAllReportTimeOut(sessionId, serverType, is);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获得主机地址名称
	 * @param sessionId 标识用户
	 */
	public String getHostName(String sessionId){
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
	public void setToolBoxPanelHeight(String sessionId, String serverType,int toolBoxPanelHeight){
		try {
			this.remoteConfig.setToolBoxPanelHeight(sessionId, serverType, toolBoxPanelHeight);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * 获得用户工具箱的高度.
	 * @return int 工具箱的高度
	 */
	public int getToolBoxPanelHeight(String sessionId, String serverType){
		try {
			return this.remoteConfig.getToolBoxPanelHeight(sessionId, serverType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}



	/**
	 * 设置当前使用的是那一个图标.
	 * @param sessionId 标识用户
	 * @param serverType 服务模式
	 * @param name 名称
	 * @param usedToolbar 图标的ID
	 */
	public void setUsedToolbar(String sessionId, String serverType,String name ,String usedToolbar, boolean displayLabel){
		try {
			this.remoteConfig.setUsedToolbar(sessionId, serverType, name, usedToolbar, displayLabel);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


	/**
	 * 设置DSO面板的高度.
	 * @param sessionId 标识用户
	 * @param serverType 服务模式
	 */
	public void setDSOPanelHeight(String sessionId, String serverType,int DSOPanelHeight){
		try {
			this.remoteConfig.setDSOPanelHeight(sessionId, serverType, DSOPanelHeight);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 获取DSO面板的高度
	 * @param sessionId 标识用户
	 * @param serverType 服务模式
	 * @return 返回DSO面板的高度
	 */
	public int getDSOPanelHeight(String sessionId, String serverType){
		try {
			return this.remoteConfig.getDSOPanelHeight(sessionId, serverType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}


	/**
	 * 返回工具栏缩放比例值.
	 *
	 */
	public int getCurrentZoom(String sessionId, String serverType, String reportName){
		try {
			return this.remoteConfig.getCurrentZoom(sessionId, serverType, reportName);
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
	public String getDHTMLServletUrl(String sessionId, String path){
		try {
			return this.remoteConfig.getDHTMLServletUrl(sessionId, path);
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
	public void setDHTMLServletUrl(String sessionId, String path, String servletUrl){
		try {
			this.remoteConfig.setDHTMLServletUrl(sessionId, path, servletUrl);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 设置当前的模版类型
	 * @param sessionId 标识用户
	 * @param dhtmlSkins 模版类型
	 */
	public void setDHTMLSkins(String sessionId, String dhtmlSkins){
		try {
			this.remoteConfig.setDHTMLSkins(sessionId, dhtmlSkins);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}	
	
	/**
	 * The senario argument is forwarded under that spelling. False on remote failure.
	 */
	public boolean isPipeLineMode(String sessionId, String senario,
			String reportName) {
		try {
			return this.remoteConfig.isPipeLineMode(sessionId,senario,reportName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * Overload of getToolbar that selects by report type and type and may force a refresh.
	 * JDException propagates and RemoteException yields null.
	 */
	public Vector getToolbar(String sessionId,String reportName,String reportType,int type,boolean forceRefresh) throws JDException{
		try {
			return this.remoteConfig.getToolbar(sessionId, reportName, reportType, type, forceRefresh);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * False on remote failure.
	 */
	public boolean isSimpleViewMode(String sessionId,String serverType,String reportType){
		try {
			return this.remoteConfig.isSimpleViewMode(sessionId, serverType, reportType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * False on remote failure hides the menu.
	 */
	public boolean isVisibleMenu(String sessionId,String fileName,String senario){
		try {
			return this.remoteConfig.isVisibleMenu(sessionId, fileName, senario);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * False on remote failure, so the button is treated as enabled.
	 */
	public boolean getCurrentToolbarButtonIsDisabled(String sessionId, String scheme,String serverType, int id) {
		try {
			return this.remoteConfig.getCurrentToolbarButtonIsDisabled(sessionId, scheme, serverType, id);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * Unlike most methods, the first argument is an id, not a session id. 0 on remote failure.
	 */
	public int getResolutionValue(String id, String type){
		try {
			return this.remoteConfig.getResolutionValue(id, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}
	
	/**
	 * 0 on remote failure.
	 */
	public int getCurrentResolution(String sessionId, String serverType,
			String reportType) {
		try {
			return this.remoteConfig.getCurrentResolution(sessionId, serverType,reportType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}
	
	/**
	 * False on remote failure.
	 */
	public boolean isGoToDetailMode(String sessionId, String serverType,
			String reportType) {
		try {
			return this.remoteConfig.isGoToDetailMode(sessionId, serverType, reportType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	
	
}
