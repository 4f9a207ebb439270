/*
 * Declares remote builders of page fragments, returned as StringBuffers or, for dialog actions and
 * page buttons, as Strings, all driven by skin names, size and alignment ints and flags passed in.
 * Many builders come in a short form and a long form that adds width, align and valign.
 * toolbarButton and indent take a StringBuffer instead of returning one, and the setProperty
 * family changes named properties.
 */
package jet.server.intf.dhtml;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Remote (RMI) view of the server's RemoteDHTMLToolkit, as its implementations (JRRemoteDHTMLToolkit) hold it and its callers use it.
 */
public interface RemoteDHTMLToolkit extends Remote
{
	/**
	 * iJS is the only input; the header variant below takes a logo, a skin, a width and a height.
	 */
	public StringBuffer getMainPage(String iJS) throws RemoteException;

	public StringBuffer getMainPageHeader(String iLogo, String iSkin, int iWidth, int iHeight) throws RemoteException;

	/**
	 * The four getBody overloads differ only in their parameters: a skin with iLeft, an image path
	 * with iLeft, or a footer with frame names or background strings.
	 */
	public StringBuffer getBody(int iWidth, int iHeight, int iLeft, String iSkin, String reserve11, String iUrl) throws RemoteException;

	public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, int iLeft, String iSkin, String reserve11, String iUrl) throws RemoteException;

	public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, String iFooter, int iWidth2, String reserve11, String iFrameName1, String iFrameName2) throws RemoteException;

	public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, String iFooter, int iWidth2, String bgTitle, String bgBody, String bgFoot, String listener) throws RemoteException;

	/**
	 * The overload below keeps these three parameters and adds font type, size, effect and
	 * alignment ints.
	 */
	public StringBuffer getConnectFrame(String reserve1, String reserve2, int reserve3) throws RemoteException;

	public StringBuffer getWaiting(String iTitle) throws RemoteException;

	public StringBuffer getConnectFrame(String reserve1, String reserve2, int reserve3, int fontType, int fontSize, int fontEffect, int align) throws RemoteException;

	public StringBuffer getPrintObject(String reserve11, int type) throws RemoteException;

	/**
	 * Userbar, menu, toolbar and navibar share a short shape (skin, reserve11, type, iTaget) and a
	 * long shape that adds width, align and valign.
	 */
	public StringBuffer getUserbar(String iSkin, String reserve11, int type, int iTaget) throws RemoteException;

	public StringBuffer getUserbar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget) throws RemoteException;

	public StringBuffer getMenu(String iSkin, String reserve11, int type, int iTaget) throws RemoteException;

	public StringBuffer getMenu(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget) throws RemoteException;

	/**
	 * This menu form omits iTaget.
	 */
	public StringBuffer getMenu(String iSkin, String reserve11, int type) throws RemoteException;

	public StringBuffer getVSplitbar(String iSkin, int iTaget, int iWidth, int iHeight) throws RemoteException;

	/**
	 * The tab bar takes ints for privilege, page count and iHasTOC, plus a toolbar string.
	 */
	public StringBuffer getReportTabbar(String iSkin, String toolbar, int iPrivilege, int iPages, int iHasTOC, int iTaget) throws RemoteException;

	public StringBuffer getToolbar(String iSkin, String reserve11, int type, int iTaget) throws RemoteException;

	public StringBuffer getToolbar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget) throws RemoteException;

	/**
	 * Adds an icons String to the short toolbar form.
	 */
	public StringBuffer getToolbar(String iSkin, String reserve11, int type, int iTaget, String icons) throws RemoteException;

	public StringBuffer getNavibar(String iSkin, String reserve11, int type, int iTaget) throws RemoteException;

	public StringBuffer getNavibar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget) throws RemoteException;

	/**
	 * There are three TOC browser forms: this one, one that adds captions, simple and navList, and
	 * one that drops the skin and iTaget.
	 */
	public StringBuffer getTOCBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style) throws RemoteException;

	public StringBuffer getTOCTree(String iSkin, String iJSTreeObj, int type) throws RemoteException;

	/**
	 * The second report browser form adds simple and navList, as the TOC browser does.
	 */
	public StringBuffer getReportBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style) throws RemoteException;

	/**
	 * The filter, sort and group sort panels take the same seven parameters, including a privilege
	 * int.
	 */
	public StringBuffer getFilterPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget) throws RemoteException;

	public StringBuffer getSortPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget) throws RemoteException;

	/**
	 * The second header form adds a title first and takes iOption as a String array instead of one
	 * String; registered scripts and style sheets are String tables in both.
	 */
	public StringBuffer getHeader(String iTemplete, String iOption, String[][] aRegisterScripts, String[][] aStyleSheets, String aScripts) throws RemoteException;

	public StringBuffer getHeader(String Title, String iTemplete, String[] iOption, String[][] aRegisterScripts, String[][] aStyleSheets, String aScripts) throws RemoteException;

	public StringBuffer getFooter() throws RemoteException;

	public StringBuffer getFooter(boolean simple) throws RemoteException;

	/**
	 * para carries extra String arguments beside the two execute strings.
	 */
	public StringBuffer getExec(String iExecute1, String iExecute2, String[] para) throws RemoteException;

	/**
	 * This is the only builder with fifteen parameters, several named reserveN, and it takes a
	 * caller-supplied StringBuffer as its last argument in place of a return value.
	 */
	public void toolbarButton(String iSkin, String reserve1, int tType, int index, int reserve3, String act, String icon1, boolean reserve8, String icon2, String icon4, String icon2Select, String icon4Select, String caption, String reserve16, StringBuffer buf) throws RemoteException;

	/**
	 * getExcelDialogAct takes extra flags and ints; the other dialog actions need at most the
	 * report name.
	 */
	public String getExcelDialogAct(String reserve11, boolean isSuper, String reportName, int iTab, int numberFormat) throws RemoteException;

	public String getPrintDialogAct() throws RemoteException;

	public String getSearchDialogAct(String reportName) throws RemoteException;

	public String getSaveRstDialogAct(String reportName) throws RemoteException;

	public String getSaveAsDialogAct(String reportName) throws RemoteException;

	public String getExitAct(String reportName) throws RemoteException;

	/**
	 * Also takes a StringBuffer instead of returning one, with an int level.
	 */
	public void indent(StringBuffer sb, String str, int level) throws RemoteException;

	public char[] getChars(StringBuffer sb) throws RemoteException;

	public void setLayoutFunction(String js, String call) throws RemoteException;

	public StringBuffer getTOCBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style, String caption1, String caption2, boolean simple, String navList) throws RemoteException;

	public StringBuffer getTOCBrowser(String iJSTreeObj, int width, int align, int valign, int style, boolean simple, String navList) throws RemoteException;

	public StringBuffer getReportBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style, boolean simple, String navList) throws RemoteException;

	/**
	 * The page button family shares (iName, Text, index) and returns Strings; only the close
	 * button adds isReport.
	 */
	public String getPageMenuBtn(String iName, String Text, int index) throws RemoteException;

	public String getPageTocBtn(String iName, String Text, int index) throws RemoteException;

	public String getPageZoomSelect(String iName, String Text, int index) throws RemoteException;

	public String getPageNavBtn(String iName, String Text, int index) throws RemoteException;

	public String getPageSearchBtn(String iName, String Text, int index) throws RemoteException;

	public String getPageSortBtn(String iName, String Text, int index) throws RemoteException;

	public String getPageFilterBtn(String iName, String Text, int index) throws RemoteException;

	public String getPageSaveBtn(String iName, String Text, int index) throws RemoteException;

	public String getPageResetBtn(String iName, String Text, int index) throws RemoteException;

	public String getPagePrintBtn(String iName, String Text, int index) throws RemoteException;

	public String getPageRefreshBtn(String iName, String Text, int index) throws RemoteException;

	public String getPageLockBtn(String iName, String Text, int index) throws RemoteException;

	public String getPageHelpBtn(String iName, String Text, int index) throws RemoteException;

	public String getPageCloseBtn(String iName, String Text, int index, boolean isReport) throws RemoteException;

	/**
	 * The setProperty overloads take the value as a String, int, float or double, or a Hashtable
	 * of properties. All declare Exception, so callers must catch the general type.
	 */
	public void setProperty(String iName, String propertyName, String propertyType, String value) throws Exception, RemoteException;

	public void setProperty(String iName, String propertyName, String propertyType, int value) throws Exception, RemoteException;

	public void setProperty(String iName, String propertyName, String propertyType, float value) throws Exception, RemoteException;

	public void setProperty(String iName, String propertyName, String propertyType, double value) throws Exception, RemoteException;

	public void setProperty(String iName, String propertyName, Hashtable properties) throws Exception, RemoteException;

	/**
	 * Keyed by a set name alone.
	 */
	public StringBuffer getRequiredHTML(String setName) throws RemoteException;

	public StringBuffer getGroupSortPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget) throws RemoteException;
}
