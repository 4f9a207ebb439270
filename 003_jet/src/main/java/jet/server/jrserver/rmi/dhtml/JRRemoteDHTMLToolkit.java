/*
 * Makes a DHTMLToolkit instance callable over Java RMI in the same way as JRRemoteDHTMLDataInfo.
 * Construction exports the object on the configured fixed RMI port, and each remote method
 * forwards its arguments unchanged to the same-named delegate method. Most methods return page
 * fragments built by the delegate as a StringBuffer or String; the rest are void calls such as
 * setProperty, setLayoutFunction, indent and toolbarButton. Many names are overloaded. Each
 * overload passes its parameters with their declared types, so Java chooses the delegate overload
 * from those same types. The delegate is the only state and is set once.
 */
package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteDHTMLToolkit;
import jet.web.dhtml.DHTMLToolkit;

/**
 * Exported by the UnicastRemoteObject superclass constructor; clients reach it through
 * RemoteDHTMLToolkit.
 */
public class JRRemoteDHTMLToolkit extends UnicastRemoteObject implements RemoteDHTMLToolkit {
	/**
	 * Set once by the constructor; a null value makes every method throw NullPointerException.
	 */
	private DHTMLToolkit delegate = null;

	public JRRemoteDHTMLToolkit(DHTMLToolkit delegate) throws RemoteException {
		// Reads the same fixed-port setting as JRRemoteDHTMLDataInfo, so both wrappers use the
		// configured port, or ports picked by the RMI runtime when the parsed value is 0. An
		// export failure surfaces as RemoteException from this constructor.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}

	/**
	 * When called through RMI, the returned StringBuffer is serialized, so the client gets its own
	 * copy of the generated markup.
	 */
	public StringBuffer getMainPage(String iJS) throws RemoteException {
		return this.delegate.getMainPage(iJS);
	}

	public StringBuffer getMainPageHeader(String iLogo, String iSkin, int iWidth,
			int iHeight) throws RemoteException {
		return this.delegate.getMainPageHeader(iLogo, iSkin, iWidth, iHeight);
	}

	/**
	 * The four getBody overloads take six, seven, eight and nine parameters, so the argument count
	 * alone decides which one runs. For example, a String, two ints, a String, an int and three
	 * more Strings make eight arguments and reach the third form.
	 */
	public StringBuffer getBody(int iWidth, int iHeight, int iLeft, String iSkin,
			String reserve11, String iUrl) throws RemoteException {
		return this.delegate.getBody(iWidth, iHeight, iLeft, iSkin, reserve11, iUrl);
	}

	public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, int iLeft,
			String iSkin, String reserve11, String iUrl)
			throws RemoteException {
		return this.delegate.getBody(iImgPath, iWidth1, iHeight1, iLeft, iSkin, reserve11,
				iUrl);
	}

	public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, String iFooter,
			int iWidth2, String reserve11, String iFrameName1, String iFrameName2)
			throws RemoteException {
		return this.delegate.getBody(iImgPath, iWidth1, iHeight1, iFooter, iWidth2, reserve11,
				iFrameName1, iFrameName2);
	}

	public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, String iFooter,
			int iWidth2, String bgTitle, String bgBody,
			String bgFoot, String listener) throws RemoteException {
		return this.delegate.getBody(iImgPath, iWidth1, iHeight1, iFooter, iWidth2,
				bgTitle, bgBody, bgFoot, listener);
	}

	/**
	 * getConnectFrame has this three-argument form and a seven-argument form below, which adds
	 * fontType, fontSize, fontEffect and align; both pass reserve1, reserve2 and reserve3 through
	 * untouched.
	 */
	public StringBuffer getConnectFrame(String reserve1, String reserve2, int reserve3)
			throws RemoteException {
		return this.delegate.getConnectFrame(reserve1, reserve2, reserve3);
	}

	public StringBuffer getWaiting(String iTitle) throws RemoteException {
		return this.delegate.getWaiting(iTitle);
	}

	public StringBuffer getConnectFrame(String reserve1, String reserve2, int reserve3, int fontType,
			int fontSize, int fontEffect, int align) throws RemoteException {
		return this.delegate.getConnectFrame(reserve1, reserve2, reserve3, fontType, fontSize, fontEffect, align);
	}

	public StringBuffer getPrintObject(String reserve11, int type) throws RemoteException {
		return this.delegate.getPrintObject(reserve11, type);
	}

	/**
	 * getUserbar, getMenu, getToolbar and getNavibar share one pattern: a four-argument form
	 * (iSkin, reserve11, type, iTaget) and a seven-argument form that inserts width, align and
	 * valign before iTaget. getMenu adds a three-argument form without iTaget, and getToolbar adds
	 * a five-argument form ending in icons.
	 */
	public StringBuffer getUserbar(String iSkin, String reserve11, int type, int iTaget)
			throws RemoteException {
		return this.delegate.getUserbar(iSkin, reserve11, type, iTaget);
	}

	public StringBuffer getUserbar(String iSkin, String reserve11, int type, int width, int align,
			int valign, int iTaget) throws RemoteException {
		return this.delegate.getUserbar(iSkin, reserve11, type, width, align, valign, iTaget);
	}

	public StringBuffer getMenu(String iSkin, String reserve11, int type, int iTaget)
			throws RemoteException {
		return this.delegate.getMenu(iSkin, reserve11, type, iTaget);
	}

	public StringBuffer getMenu(String iSkin, String reserve11, int type, int width, int align,
			int valign, int iTaget) throws RemoteException {
		return this.delegate.getMenu(iSkin, reserve11, type, width, align, valign, iTaget);
	}

	public StringBuffer getMenu(String iSkin, String reserve11, int type)
			throws RemoteException {
		return this.delegate.getMenu(iSkin, reserve11, type);
	}

	public StringBuffer getVSplitbar(String iSkin, int iTaget, int iWidth,
			int iHeight) throws RemoteException {
		return this.delegate.getVSplitbar(iSkin, iTaget, iWidth, iHeight);
	}

	public StringBuffer getReportTabbar(String iSkin, String toolbar, int iPrivilege, int iPages,
			int iHasTOC, int iTaget) throws RemoteException {
		return this.delegate.getReportTabbar(iSkin, toolbar, iPrivilege, iPages, iHasTOC, iTaget);
	}

	public StringBuffer getToolbar(String iSkin, String reserve11, int type, int iTaget)
			throws RemoteException {
		return this.delegate.getToolbar(iSkin, reserve11, type, iTaget);
	}

	public StringBuffer getToolbar(String iSkin, String reserve11, int type, int width, int align,
			int valign, int iTaget) throws RemoteException {
		return this.delegate.getToolbar(iSkin, reserve11, type, width, align, valign, iTaget);
	}

	public StringBuffer getToolbar(String iSkin, String reserve11, int type, int iTaget,
			String icons) throws RemoteException {
		return this.delegate.getToolbar(iSkin, reserve11, type, iTaget, icons);
	}

	public StringBuffer getNavibar(String iSkin, String reserve11, int type, int iTaget)
			throws RemoteException {
		return this.delegate.getNavibar(iSkin, reserve11, type, iTaget);
	}

	public StringBuffer getNavibar(String iSkin, String reserve11, int type, int width, int align,
			int valign, int iTaget) throws RemoteException {
		return this.delegate.getNavibar(iSkin, reserve11, type, width, align, valign, iTaget);
	}

	/**
	 * There are three getTOCBrowser overloads: this one, an eleven-argument one and a second
	 * seven-argument one that drops iSkin and iTaget. The two seven-argument forms differ in their
	 * second parameter, a String here and an int there, which is how Java tells them apart.
	 */
	public StringBuffer getTOCBrowser(String iSkin, String iJSTreeObj, int iTaget, int width,
			int align, int valign, int style) throws RemoteException {
		return this.delegate.getTOCBrowser(iSkin, iJSTreeObj, iTaget, width, align, valign, style);
	}

	public StringBuffer getTOCTree(String iSkin, String iJSTreeObj, int type)
			throws RemoteException {
		return this.delegate.getTOCTree(iSkin, iJSTreeObj, type);
	}

	public StringBuffer getReportBrowser(String iSkin, String iJSTreeObj, int iTaget,
			int width, int align, int valign, int style) throws RemoteException {
		return this.delegate.getReportBrowser(iSkin, iJSTreeObj, iTaget, width, align, valign, style);
	}

	/**
	 * getFilterPanel, getSortPanel and getGroupSortPanel take the same seven parameters in the
	 * same order and differ only in which delegate method they reach.
	 */
	public StringBuffer getFilterPanel(String iJSTreeObj, String ireportPath, int width, int align,
			int valign, int privilege, int iTaget) throws RemoteException {
		return this.delegate.getFilterPanel(iJSTreeObj, ireportPath, width, align, valign, privilege, iTaget);
	}

	public StringBuffer getSortPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign,
			int privilege, int iTaget) throws RemoteException {
		return this.delegate.getSortPanel(iJSTreeObj, ireportPath, width, align, valign, privilege, iTaget);
	}

	/**
	 * The two getHeader overloads differ in arity and in the type of iOption: a single String
	 * here, and a String[] in the six-argument form, which also takes a leading Title.
	 */
	public StringBuffer getHeader(String iTemplete, String iOption, String[][] aRegisterScripts,
			String[][] aStyleSheets, String aScripts) throws RemoteException {
		return this.delegate.getHeader(iTemplete, iOption, aRegisterScripts, aStyleSheets,
				aScripts);
	}

	public StringBuffer getHeader(String Title, String iTemplete, String[] iOption,
			String[][] aRegisterScripts, String[][] aStyleSheets, String aScripts)
			throws RemoteException {
		return this.delegate.getHeader(Title, iTemplete, iOption, aRegisterScripts, aStyleSheets,
				aScripts);
	}

	/**
	 * getFooter() and getFooter(boolean) reach separate delegate methods; this class supplies no
	 * default value for simple.
	 */
	public StringBuffer getFooter() throws RemoteException {
		return this.delegate.getFooter();
	}

	public StringBuffer getFooter(boolean simple) throws RemoteException {
		return this.delegate.getFooter(simple);
	}

	public StringBuffer getExec(String iExecute1, String iExecute2, String[] para)
			throws RemoteException {
		return this.delegate.getExec(iExecute1, iExecute2, para);
	}

	/**
	 * Any text the delegate appends to buf stays in the server's copy and never reaches the
	 * caller.
	 */
	public void toolbarButton(String iSkin, String reserve1, int tType, int index, int reserve3,
			String act, String icon1, boolean reserve8, String icon2, String icon4,
			String icon2Select, String icon4Select, String caption, String reserve16,
			StringBuffer buf) throws RemoteException {
		this.delegate.toolbarButton(iSkin, reserve1, tType, index, reserve3, act, icon1, reserve8,
				icon2, icon4, icon2Select, icon4Select, caption, reserve16, buf);
	}

	/**
	 * The dialog-action methods return a String from the delegate. getExcelDialogAct is the only
	 * one with more than one argument, adding isSuper, iTab and numberFormat to reportName.
	 */
	public String getExcelDialogAct(String reserve11, boolean isSuper, String reportName,
			int iTab, int numberFormat) throws RemoteException {
		return this.delegate.getExcelDialogAct(reserve11, isSuper, reportName, iTab, numberFormat);
	}

	public String getPrintDialogAct() throws RemoteException {
		return this.delegate.getPrintDialogAct();
	}

	public String getSearchDialogAct(String reportName) throws RemoteException {
		return this.delegate.getSearchDialogAct(reportName);
	}

	public String getSaveRstDialogAct(String reportName) throws RemoteException {
		return this.delegate.getSaveRstDialogAct(reportName);
	}

	public String getSaveAsDialogAct(String reportName) throws RemoteException {
		return this.delegate.getSaveAsDialogAct(reportName);
	}

	public String getExitAct(String reportName) throws RemoteException {
		return this.delegate.getExitAct(reportName);
	}

	/**
	 * Because the buffer is passed by serialization, indentation appended on the server does not
	 * change the caller's buffer.
	 */
	public void indent(StringBuffer sb, String str, int level)
			throws RemoteException {
		this.delegate.indent(sb, str, level);
	}

	/**
	 * Unlike indent, this returns a value, so whatever the delegate produces from sb reaches the
	 * caller as the char[] result.
	 */
	public char[] getChars(StringBuffer sb) throws RemoteException {
		return this.delegate.getChars(sb);
	}

	/**
	 * Both Strings are positional, js before call, and nothing is returned to the caller.
	 */
	public void setLayoutFunction(String js, String call)
			throws RemoteException {
		this.delegate.setLayoutFunction(js, call);
	}

	/**
	 * The first seven parameters match the seven-argument overload above, followed by caption1,
	 * caption2, simple and navList.
	 */
	public StringBuffer getTOCBrowser(String iSkin, String iJSTreeObj, int iTaget, int width,
			int align, int valign, int style, String caption1, String caption2, boolean simple, String navList)
			throws RemoteException {
		return this.delegate.getTOCBrowser(iSkin, iJSTreeObj, iTaget, width, align, valign, style, caption1, caption2, simple,
				navList);
	}

	public StringBuffer getTOCBrowser(String iJSTreeObj, int width, int align, int valign, int style,
			boolean simple, String navList) throws RemoteException {
		return this.delegate.getTOCBrowser(iJSTreeObj, width, align, valign, style, simple, navList);
	}

	/**
	 * Appends simple and navList to the seven-argument getReportBrowser form above.
	 */
	public StringBuffer getReportBrowser(String iSkin, String iJSTreeObj, int iTaget, int width,
			int align, int valign, int style, boolean simple, String navList) throws RemoteException {
		return this.delegate.getReportBrowser(iSkin, iJSTreeObj, iTaget, width, align, valign, style, simple, navList);
	}

	/**
	 * The page-control methods from here through getPageCloseBtn each take iName, Text and index
	 * and return the delegate's String; only getPageCloseBtn adds a fourth parameter, isReport.
	 */
	public String getPageMenuBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageMenuBtn(iName, Text, index);
	}

	public String getPageTocBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageTocBtn(iName, Text, index);
	}

	public String getPageZoomSelect(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageZoomSelect(iName, Text, index);
	}

	public String getPageNavBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageNavBtn(iName, Text, index);
	}

	public String getPageSearchBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageSearchBtn(iName, Text, index);
	}

	public String getPageSortBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageSortBtn(iName, Text, index);
	}

	public String getPageFilterBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageFilterBtn(iName, Text, index);
	}

	public String getPageSaveBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageSaveBtn(iName, Text, index);
	}

	public String getPageResetBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageResetBtn(iName, Text, index);
	}

	public String getPagePrintBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPagePrintBtn(iName, Text, index);
	}

	public String getPageRefreshBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageRefreshBtn(iName, Text, index);
	}

	public String getPageLockBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageLockBtn(iName, Text, index);
	}

	public String getPageHelpBtn(String iName, String Text, int index)
			throws RemoteException {
		return this.delegate.getPageHelpBtn(iName, Text, index);
	}

	public String getPageCloseBtn(String iName, String Text, int index,
			boolean isReport) throws RemoteException {
		return this.delegate.getPageCloseBtn(iName, Text, index, isReport);
	}

	/**
	 * Four setProperty overloads differ only in the type of value (String, int, float, double). Java
	 * picks the overload at compile time from the argument's static type, so an int literal goes
	 * to the int version. Each one forwards to the delegate method with the same signature.
	 */
	public void setProperty(String iName, String propertyName, String propertyType, String value)
			throws Exception, RemoteException {
		this.delegate.setProperty(iName, propertyName, propertyType, value);
	}

	public void setProperty(String iName, String propertyName, String propertyType, int value)
			throws Exception, RemoteException {
		this.delegate.setProperty(iName, propertyName, propertyType, value);
	}

	public void setProperty(String iName, String propertyName, String propertyType, float value)
			throws Exception, RemoteException {
		this.delegate.setProperty(iName, propertyName, propertyType, value);
	}

	public void setProperty(String iName, String propertyName, String propertyType,
			double value) throws Exception, RemoteException {
		this.delegate.setProperty(iName, propertyName, propertyType, value);

	}

	/**
	 * This fifth setProperty overload takes a Hashtable in place of propertyType and a single
	 * value; over RMI, the table and all its entries must be serializable for the call to be sent.
	 */
	public void setProperty(String iName, String propertyName, Hashtable properties)
			throws Exception, RemoteException {
		this.delegate.setProperty(iName, propertyName, properties);

	}

	public StringBuffer getRequiredHTML(String setName) throws RemoteException {
		return this.delegate.getRequiredHTML(setName);
	}

	public StringBuffer getGroupSortPanel(String iJSTreeObj, String ireportPath, int width, int align,
			int valign, int privilege, int iTaget) throws RemoteException {
		return this.delegate.getGroupSortPanel(iJSTreeObj, ireportPath, width, align, valign, privilege, iTaget);
	}
}
