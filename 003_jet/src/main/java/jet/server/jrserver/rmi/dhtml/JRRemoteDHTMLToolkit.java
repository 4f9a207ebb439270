package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteDHTMLToolkit;
import jet.web.dhtml.DHTMLToolkit;

/**
 * Exports a DHTMLToolkit over RMI. Each method only forwards to the delegate and returns its
 * result, so any HTML built comes from the delegate. Returned StringBuffers are serialized copies,
 * so changes the client makes to them never reach the server.
 */
public class JRRemoteDHTMLToolkit extends UnicastRemoteObject implements RemoteDHTMLToolkit {
	private DHTMLToolkit delegate = null;

	public JRRemoteDHTMLToolkit(DHTMLToolkit delegate) throws RemoteException {
		// Uses the same port rule as the data-info wrapper. A missing or invalid fixed-port
		// setting falls back to 0, which gives an anonymous port chosen by RMI.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		// The delegate is not null-checked. Every method depends on it being set.
		this.delegate = delegate;
	}

	public StringBuffer getMainPage(String root) throws RemoteException {
		return this.delegate.getMainPage(root);
	}

	public StringBuffer getMainPageHeader(String targetURL, String buf, int w,
			int h) throws RemoteException {
		return this.delegate.getMainPageHeader(targetURL, buf, w, h);
	}

	public StringBuffer getBody(int w, int top, int left, String targetURL,
			String buf, String text) throws RemoteException {
		return this.delegate.getBody(w, top, left, targetURL, buf, text);
	}

	public StringBuffer getBody(String rpterror, int w, int h, int top,
			String disName, String pageLang, String mouselistener)
			throws RemoteException {
		return this.delegate.getBody(rpterror, w, h, top, disName, pageLang,
				mouselistener);
	}

	public StringBuffer getBody(String height, int width, int top, String disName,
			int pageLang, String buf, String text, String mouselistener)
			throws RemoteException {
		return this.delegate.getBody(height, width, top, disName, pageLang, buf,
				text, mouselistener);
	}

	public StringBuffer getBody(String rpterror, int w, int top, String disName,
			int margintop, String pageLang, String leftbutton,
			String rightbutton, String buf) throws RemoteException {
		return this.delegate.getBody(rpterror, w, top, disName, margintop,
				pageLang, leftbutton, rightbutton, buf);
	}

	public StringBuffer getConnectFrame(String buf, String time, int w)
			throws RemoteException {
		return this.delegate.getConnectFrame(buf, time, w);
	}

	public StringBuffer getWaiting(String root) throws RemoteException {
		return this.delegate.getWaiting(root);
	}

	public StringBuffer getConnectFrame(String buf, String time, int w, int h,
			int l, int t, int a) throws RemoteException {
		return this.delegate.getConnectFrame(buf, time, w, h, l, t, a);
	}

	public StringBuffer getPrintObject(String root, int w) throws RemoteException {
		return this.delegate.getPrintObject(root, w);
	}

	public StringBuffer getUserbar(String buf, String name, int w, int h)
			throws RemoteException {
		return this.delegate.getUserbar(buf, name, w, h);
	}

	public StringBuffer getUserbar(String buf, String name, int w, int h, int l,
			int t, int a) throws RemoteException {
		return this.delegate.getUserbar(buf, name, w, h, l, t, a);
	}

	public StringBuffer getMenu(String buf, String name, int w, int h)
			throws RemoteException {
		return this.delegate.getMenu(buf, name, w, h);
	}

	public StringBuffer getMenu(String buf, String name, int w, int h, int l,
			int t, int a) throws RemoteException {
		return this.delegate.getMenu(buf, name, w, h, l, t, a);
	}

	public StringBuffer getMenu(String buf, String block, int height)
			throws RemoteException {
		return this.delegate.getMenu(buf, block, height);
	}

	public StringBuffer getVSplitbar(String block, int width, int height,
			int margin) throws RemoteException {
		return this.delegate.getVSplitbar(block, width, height, margin);
	}

	public StringBuffer getReportTabbar(String buf, String name, int w, int h,
			int l, int t) throws RemoteException {
		return this.delegate.getReportTabbar(buf, name, w, h, l, t);
	}

	public StringBuffer getToolbar(String buf, String name, int w, int h)
			throws RemoteException {
		return this.delegate.getToolbar(buf, name, w, h);
	}

	public StringBuffer getToolbar(String buf, String name, int w, int h, int l,
			int t, int a) throws RemoteException {
		return this.delegate.getToolbar(buf, name, w, h, l, t, a);
	}

	public StringBuffer getToolbar(String buf, String name, int w, int h,
			String description) throws RemoteException {
		return this.delegate.getToolbar(buf, name, w, h, description);
	}

	public StringBuffer getNavibar(String buf, String name, int w, int h)
			throws RemoteException {
		return this.delegate.getNavibar(buf, name, w, h);
	}

	public StringBuffer getNavibar(String buf, String name, int w, int h, int l,
			int t, int a) throws RemoteException {
		return this.delegate.getNavibar(buf, name, w, h, l, t, a);
	}

	public StringBuffer getTOCBrowser(String jsVar, String width, int h, int l,
			int t, int a, int b) throws RemoteException {
		return this.delegate.getTOCBrowser(jsVar, width, h, l, t, a, b);
	}

	public StringBuffer getTOCTree(String buf, String name, int w)
			throws RemoteException {
		return this.delegate.getTOCTree(buf, name, w);
	}

	public StringBuffer getReportBrowser(String frmVar, String frmName, int w,
			int h, int x, int y, int z) throws RemoteException {
		return this.delegate.getReportBrowser(frmVar, frmName, w, h, x, y, z);
	}

	public StringBuffer getFilterPanel(String buf, String name, int w, int a,
			int b, int c, int d) throws RemoteException {
		return this.delegate.getFilterPanel(buf, name, w, a, b, c, d);
	}

	public StringBuffer getSortPanel(String buf, String name, int a, int b, int c,
			int d, int e) throws RemoteException {
		return this.delegate.getSortPanel(buf, name, a, b, c, d, e);
	}

	public StringBuffer getHeader(String description, String code, String[][] menu,
			String[][] toolbar, String mouselistener) throws RemoteException {
		return this.delegate.getHeader(description, code, menu, toolbar,
				mouselistener);
	}

	public StringBuffer getHeader(String description, String code, String[] menu,
			String[][] toolbar, String[][] navbar, String mouselistener)
			throws RemoteException {
		return this.delegate.getHeader(description, code, menu, toolbar, navbar,
				mouselistener);
	}

	public StringBuffer getFooter() throws RemoteException {
		return this.delegate.getFooter();
	}

	public StringBuffer getFooter(boolean onlyEvent) throws RemoteException {
		return this.delegate.getFooter(onlyEvent);
	}

	public StringBuffer getExec(String root, String code, String[] desc)
			throws RemoteException {
		return this.delegate.getExec(root, code, desc);
	}

	/**
	 * The parameter named delegate shadows the field, so the call must go through this.delegate.
	 * Dropping "this." would dereference the String parameter instead. Any text the delegate
	 * appends to encrpwd stays in the server's copy and never reaches the caller.
	 */
	public void toolbarButton(String buf, String name, int w, int h, int code,
			String source, String flag, boolean key, String client, String target,
			String action, String cmdtype, String delegate, String parent,
			StringBuffer encrpwd) throws RemoteException {
		this.delegate.toolbarButton(buf, name, w, h, code, source, flag, key,
				client, target, action, cmdtype, delegate, parent, encrpwd);
	}

	public String getExcelDialogAct(String idx, boolean source, String flag,
			int code, int key) throws RemoteException {
		return this.delegate.getExcelDialogAct(idx, source, flag, code, key);
	}

	public String getPrintDialogAct() throws RemoteException {
		return this.delegate.getPrintDialogAct();
	}

	public String getSearchDialogAct(String act) throws RemoteException {
		return this.delegate.getSearchDialogAct(act);
	}

	public String getSaveRstDialogAct(String act) throws RemoteException {
		return this.delegate.getSaveRstDialogAct(act);
	}

	public String getSaveAsDialogAct(String act) throws RemoteException {
		return this.delegate.getSaveAsDialogAct(act);
	}

	public String getExitAct(String act) throws RemoteException {
		return this.delegate.getExitAct(act);
	}

	/**
	 * Here the StringBuffer parameter is also named delegate, so this.delegate is what picks the
	 * toolkit. Because the buffer is passed by serialization, indentation appended on the server
	 * does not change the caller's buffer.
	 */
	public void indent(StringBuffer delegate, String value, int time)
			throws RemoteException {
		this.delegate.indent(delegate, value, time);
	}

	/**
	 * The buffer reaches the delegate as a copy. Only the returned char array carries the result
	 * back.
	 */
	public char[] getChars(StringBuffer buf) throws RemoteException {
		return this.delegate.getChars(buf);
	}

	public void setLayoutFunction(String client, String listener)
			throws RemoteException {
		this.delegate.setLayoutFunction(client, listener);
	}

	/**
	 * This 11-argument overload and the 7-argument one at the next method both share the
	 * getTOCBrowser name with the earlier overload. Argument types and count decide which delegate
	 * method runs.
	 */
	public StringBuffer getTOCBrowser(String jsVar, String width, int h, int l,
			int t, int a, int b, String c, String d, boolean e, String f)
			throws RemoteException {
		return this.delegate.getTOCBrowser(jsVar, width, h, l, t, a, b, c, d, e,
				f);
	}

	public StringBuffer getTOCBrowser(String c, int f, int g, int d, int e,
			boolean h, String a) throws RemoteException {
		return this.delegate.getTOCBrowser(c, f, g, d, e, h, a);
	}

	public StringBuffer getReportBrowser(String iname, String temp, int t, int l,
			int a, int b, int c, boolean d, String e) throws RemoteException {
		return this.delegate.getReportBrowser(iname, temp, t, l, a, b, c, d, e);
	}

	public String getPageMenuBtn(String item, String isUseMenu, int index)
			throws RemoteException {
		return this.delegate.getPageMenuBtn(item, isUseMenu, index);
	}

	public String getPageTocBtn(String item, String isUseToc, int index)
			throws RemoteException {
		return this.delegate.getPageTocBtn(item, isUseToc, index);
	}

	public String getPageZoomSelect(String el, String rptname, int start)
			throws RemoteException {
		return this.delegate.getPageZoomSelect(el, rptname, start);
	}

	public String getPageNavBtn(String item, String isUseNavibar, int index)
			throws RemoteException {
		return this.delegate.getPageNavBtn(item, isUseNavibar, index);
	}

	public String getPageSearchBtn(String item, String isUseSearch, int index)
			throws RemoteException {
		return this.delegate.getPageSearchBtn(item, isUseSearch, index);
	}

	public String getPageSortBtn(String item, String isUseSort, int index)
			throws RemoteException {
		return this.delegate.getPageSortBtn(item, isUseSort, index);
	}

	public String getPageFilterBtn(String item, String isUseFilter, int index)
			throws RemoteException {
		return this.delegate.getPageFilterBtn(item, isUseFilter, index);
	}

	public String getPageSaveBtn(String item, String isUseSave, int index)
			throws RemoteException {
		return this.delegate.getPageSaveBtn(item, isUseSave, index);
	}

	public String getPageResetBtn(String item, String isUseReset, int index)
			throws RemoteException {
		return this.delegate.getPageResetBtn(item, isUseReset, index);
	}

	public String getPagePrintBtn(String action, String isUsePrint, int index)
			throws RemoteException {
		return this.delegate.getPagePrintBtn(action, isUsePrint, index);
	}

	public String getPageRefreshBtn(String item, String isUseRefresh, int index)
			throws RemoteException {
		return this.delegate.getPageRefreshBtn(item, isUseRefresh, index);
	}

	public String getPageLockBtn(String item, String isUseLock, int index)
			throws RemoteException {
		return this.delegate.getPageLockBtn(item, isUseLock, index);
	}

	public String getPageHelpBtn(String name, String helpFile, int index)
			throws RemoteException {
		return this.delegate.getPageHelpBtn(name, helpFile, index);
	}

	public String getPageCloseBtn(String item, String isUseClose, int index,
			boolean isPrompt) throws RemoteException {
		return this.delegate.getPageCloseBtn(item, isUseClose, index, isPrompt);
	}

	/**
	 * Four setProperty overloads differ only in the type of db (String, int, float, double). Java
	 * picks the overload at compile time from the argument's static type, so an int literal goes
	 * to the int version. Each one forwards to the delegate method with the same signature.
	 */
	public void setProperty(String name, String defaultValue, String conf, String db)
			throws Exception, RemoteException {
		this.delegate.setProperty(name, defaultValue, conf, db);
	}

	public void setProperty(String name, String defaultValue, String conf, int db)
			throws Exception, RemoteException {
		this.delegate.setProperty(name, defaultValue, conf, db);
	}

	public void setProperty(String name, String defaultValue, String conf, float db)
			throws Exception, RemoteException {
		this.delegate.setProperty(name, defaultValue, conf, db);
	}

	public void setProperty(String name, String defaultValue, String conf,
			double db) throws Exception, RemoteException {
		this.delegate.setProperty(name, defaultValue, conf, db);

	}

	/**
	 * The Hashtable is serialized, so any entries the delegate adds or removes do not show up in
	 * the caller's table.
	 */
	public void setProperty(String name, String defaultValue, Hashtable conf)
			throws Exception, RemoteException {
		this.delegate.setProperty(name, defaultValue, conf);

	}

	public StringBuffer getRequiredHTML(String buf) throws RemoteException {
		return this.delegate.getRequiredHTML(buf);
	}

	public StringBuffer getGroupSortPanel(String buf, String name, int a, int b,
			int c, int d, int e) throws RemoteException {
		return this.delegate.getGroupSortPanel(buf, name, a, b, c, d, e);
	}
}
