package jet.server.intf.dhtml;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Remote (RMI) view of the server's RemoteDHTMLToolkit, as its implementations (JRRemoteDHTMLToolkit) hold it and its callers use it.
 */
public interface RemoteDHTMLToolkit extends Remote
{
	public StringBuffer getMainPage(String root) throws RemoteException;

	public StringBuffer getMainPageHeader(String targetURL, String buf, int w, int h) throws RemoteException;

	public StringBuffer getBody(int w, int top, int left, String targetURL, String buf, String text) throws RemoteException;

	public StringBuffer getBody(String rpterror, int w, int h, int top, String disName, String pageLang, String mouselistener) throws RemoteException;

	public StringBuffer getBody(String height, int width, int top, String disName, int pageLang, String buf, String text, String mouselistener) throws RemoteException;

	public StringBuffer getBody(String rpterror, int w, int top, String disName, int margintop, String pageLang, String leftbutton, String rightbutton, String buf) throws RemoteException;

	public StringBuffer getConnectFrame(String buf, String time, int w) throws RemoteException;

	public StringBuffer getWaiting(String root) throws RemoteException;

	public StringBuffer getConnectFrame(String buf, String time, int w, int h, int l, int t, int a) throws RemoteException;

	public StringBuffer getPrintObject(String root, int w) throws RemoteException;

	public StringBuffer getUserbar(String buf, String name, int w, int h) throws RemoteException;

	public StringBuffer getUserbar(String buf, String name, int w, int h, int l, int t, int a) throws RemoteException;

	public StringBuffer getMenu(String buf, String name, int w, int h) throws RemoteException;

	public StringBuffer getMenu(String buf, String name, int w, int h, int l, int t, int a) throws RemoteException;

	public StringBuffer getMenu(String buf, String block, int height) throws RemoteException;

	public StringBuffer getVSplitbar(String block, int width, int height, int margin) throws RemoteException;

	public StringBuffer getReportTabbar(String buf, String name, int w, int h, int l, int t) throws RemoteException;

	public StringBuffer getToolbar(String buf, String name, int w, int h) throws RemoteException;

	public StringBuffer getToolbar(String buf, String name, int w, int h, int l, int t, int a) throws RemoteException;

	public StringBuffer getToolbar(String buf, String name, int w, int h, String description) throws RemoteException;

	public StringBuffer getNavibar(String buf, String name, int w, int h) throws RemoteException;

	public StringBuffer getNavibar(String buf, String name, int w, int h, int l, int t, int a) throws RemoteException;

	public StringBuffer getTOCBrowser(String jsVar, String width, int h, int l, int t, int a, int b) throws RemoteException;

	public StringBuffer getTOCTree(String buf, String name, int w) throws RemoteException;

	public StringBuffer getReportBrowser(String frmVar, String frmName, int w, int h, int x, int y, int z) throws RemoteException;

	public StringBuffer getFilterPanel(String buf, String name, int w, int a, int b, int c, int d) throws RemoteException;

	public StringBuffer getSortPanel(String buf, String name, int a, int b, int c, int d, int e) throws RemoteException;

	public StringBuffer getHeader(String description, String code, String[][] menu, String[][] toolbar, String mouselistener) throws RemoteException;

	public StringBuffer getHeader(String description, String code, String[] menu, String[][] toolbar, String[][] navbar, String mouselistener) throws RemoteException;

	public StringBuffer getFooter() throws RemoteException;

	public StringBuffer getFooter(boolean onlyEvent) throws RemoteException;

	public StringBuffer getExec(String root, String code, String[] desc) throws RemoteException;

	public void toolbarButton(String buf, String name, int w, int h, int code, String source, String flag, boolean key, String client, String target, String action, String cmdtype, String delegate, String parent, StringBuffer encrpwd) throws RemoteException;

	public String getExcelDialogAct(String idx, boolean source, String flag, int code, int key) throws RemoteException;

	public String getPrintDialogAct() throws RemoteException;

	public String getSearchDialogAct(String act) throws RemoteException;

	public String getSaveRstDialogAct(String act) throws RemoteException;

	public String getSaveAsDialogAct(String act) throws RemoteException;

	public String getExitAct(String act) throws RemoteException;

	public void indent(StringBuffer delegate, String value, int time) throws RemoteException;

	public char[] getChars(StringBuffer buf) throws RemoteException;

	public void setLayoutFunction(String client, String listener) throws RemoteException;

	public StringBuffer getTOCBrowser(String jsVar, String width, int h, int l, int t, int a, int b, String c, String d, boolean e, String f) throws RemoteException;

	public StringBuffer getTOCBrowser(String c, int f, int g, int d, int e, boolean h, String a) throws RemoteException;

	public StringBuffer getReportBrowser(String iname, String temp, int t, int l, int a, int b, int c, boolean d, String e) throws RemoteException;

	public String getPageMenuBtn(String item, String isUseMenu, int index) throws RemoteException;

	public String getPageTocBtn(String item, String isUseToc, int index) throws RemoteException;

	public String getPageZoomSelect(String el, String rptname, int start) throws RemoteException;

	public String getPageNavBtn(String item, String isUseNavibar, int index) throws RemoteException;

	public String getPageSearchBtn(String item, String isUseSearch, int index) throws RemoteException;

	public String getPageSortBtn(String item, String isUseSort, int index) throws RemoteException;

	public String getPageFilterBtn(String item, String isUseFilter, int index) throws RemoteException;

	public String getPageSaveBtn(String item, String isUseSave, int index) throws RemoteException;

	public String getPageResetBtn(String item, String isUseReset, int index) throws RemoteException;

	public String getPagePrintBtn(String action, String isUsePrint, int index) throws RemoteException;

	public String getPageRefreshBtn(String item, String isUseRefresh, int index) throws RemoteException;

	public String getPageLockBtn(String item, String isUseLock, int index) throws RemoteException;

	public String getPageHelpBtn(String name, String helpFile, int index) throws RemoteException;

	public String getPageCloseBtn(String item, String isUseClose, int index, boolean isPrompt) throws RemoteException;

	public void setProperty(String name, String defaultValue, String conf, String db) throws Exception, RemoteException;

	public void setProperty(String name, String defaultValue, String conf, int db) throws Exception, RemoteException;

	public void setProperty(String name, String defaultValue, String conf, float db) throws Exception, RemoteException;

	public void setProperty(String name, String defaultValue, String conf, double db) throws Exception, RemoteException;

	public void setProperty(String name, String defaultValue, Hashtable conf) throws Exception, RemoteException;

	public StringBuffer getRequiredHTML(String buf) throws RemoteException;

	public StringBuffer getGroupSortPanel(String buf, String name, int a, int b, int c, int d, int e) throws RemoteException;
}
