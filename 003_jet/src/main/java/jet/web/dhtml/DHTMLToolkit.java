/*
 * Declares the markup builders of a DHTML viewer: page shells, headers and footers, bars, menus,
 * panels, browsers and page buttons. Builders of whole pieces return a StringBuffer, while dialog
 * actions and page buttons return a String. toolbarButton and indent return nothing and take the
 * StringBuffer to write into, so a caller can pass one buffer through several calls. getChars
 * takes such a buffer and returns a char array. setLayoutFunction and the setProperty overloads
 * also return nothing, so their effect can only be kept by the implementation for later calls.
 */
package jet.web.dhtml;

import java.util.Hashtable;

/**
 * Contract of the server's DHTMLToolkit, as its implementations (JRDHTMLToolkit, DHTMLToolkitImpl) hold it and its callers use it.
 */
public interface DHTMLToolkit
{
	public StringBuffer getMainPage(String iJS);

	public StringBuffer getMainPageHeader(String iLogo, String iSkin, int iWidth, int iHeight);

	/**
	 * Four getBody overloads share this name. The first takes no image path, and the next adds
	 * iImgPath. The last two replace the left offset and skin with a footer and a second width,
	 * ending either in reserve11 and two frame names or in three background strings and a
	 * listener.
	 */
	public StringBuffer getBody(int iWidth, int iHeight, int iLeft, String iSkin, String reserve11, String iUrl);

	public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, int iLeft, String iSkin, String reserve11, String iUrl);

	public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, String iFooter, int iWidth2, String reserve11, String iFrameName1, String iFrameName2);

	public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, String iFooter, int iWidth2, String bgTitle, String bgBody, String bgFoot, String listener);

	public StringBuffer getConnectFrame(String reserve1, String reserve2, int reserve3);

	public StringBuffer getWaiting(String iTitle);

	public StringBuffer getConnectFrame(String reserve1, String reserve2, int reserve3, int fontType, int fontSize, int fontEffect, int align);

	public StringBuffer getPrintObject(String reserve11, int type);

	/**
	 * Userbar, menu, toolbar and navibar each have a short form and a form with width, align and
	 * valign ints inserted before iTaget; the target stays the last argument in both.
	 */
	public StringBuffer getUserbar(String iSkin, String reserve11, int type, int iTaget);

	public StringBuffer getUserbar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget);

	public StringBuffer getMenu(String iSkin, String reserve11, int type, int iTaget);

	public StringBuffer getMenu(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget);

	/**
	 * This getMenu form is the only bar builder without an iTaget argument.
	 */
	public StringBuffer getMenu(String iSkin, String reserve11, int type);

	public StringBuffer getVSplitbar(String iSkin, int iTaget, int iWidth, int iHeight);

	public StringBuffer getReportTabbar(String iSkin, String toolbar, int iPrivilege, int iPages, int iHasTOC, int iTaget);

	public StringBuffer getToolbar(String iSkin, String reserve11, int type, int iTaget);

	public StringBuffer getToolbar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget);

	public StringBuffer getToolbar(String iSkin, String reserve11, int type, int iTaget, String icons);

	public StringBuffer getNavibar(String iSkin, String reserve11, int type, int iTaget);

	public StringBuffer getNavibar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget);

	public StringBuffer getTOCBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style);

	public StringBuffer getTOCTree(String iSkin, String iJSTreeObj, int type);

	public StringBuffer getReportBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style);

	public StringBuffer getFilterPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget);

	public StringBuffer getSortPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget);

	public StringBuffer getHeader(String iTemplete, String iOption, String[][] aRegisterScripts, String[][] aStyleSheets, String aScripts);

	/**
	 * This getHeader form puts a Title first and takes iOption as a String array instead of one
	 * String; script and style sheet lists are two-dimensional arrays in both forms.
	 */
	public StringBuffer getHeader(String Title, String iTemplete, String[] iOption, String[][] aRegisterScripts, String[][] aStyleSheets, String aScripts);

	public StringBuffer getFooter();

	public StringBuffer getFooter(boolean simple);

	public StringBuffer getExec(String iExecute1, String iExecute2, String[] para);

	/**
	 * Returns nothing, so the button's output can only go to the buf argument passed last, which
	 * the caller supplies.
	 */
	public void toolbarButton(String iSkin, String reserve1, int tType, int index, int reserve3, String act, String icon1, boolean reserve8, String icon2, String icon4, String icon2Select, String icon4Select, String caption, String reserve16, StringBuffer buf);

	/**
	 * Of the dialog action builders only this one takes more than a report name: reserve11, a
	 * super flag, a tab index and a number format code. getPrintDialogAct takes nothing.
	 */
	public String getExcelDialogAct(String reserve11, boolean isSuper, String reportName, int iTab, int numberFormat);

	public String getPrintDialogAct();

	public String getSearchDialogAct(String reportName);

	public String getSaveRstDialogAct(String reportName);

	public String getSaveAsDialogAct(String reportName);

	public String getExitAct(String reportName);

	public void indent(StringBuffer sb, String str, int level);

	public char[] getChars(StringBuffer sb);

	public void setLayoutFunction(String js, String call);

	/**
	 * Adds two captions, a simple flag and a navList string to the seven-argument getTOCBrowser
	 * form; the next form drops iSkin and iTaget.
	 */
	public StringBuffer getTOCBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style, String caption1, String caption2, boolean simple, String navList);

	public StringBuffer getTOCBrowser(String iJSTreeObj, int width, int align, int valign, int style, boolean simple, String navList);

	public StringBuffer getReportBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style, boolean simple, String navList);

	/**
	 * The page button builders share one shape, an element name, its text and an index, and return
	 * a String; only getPageCloseBtn adds an isReport flag.
	 */
	public String getPageMenuBtn(String iName, String Text, int index);

	public String getPageTocBtn(String iName, String Text, int index);

	public String getPageZoomSelect(String iName, String Text, int index);

	public String getPageNavBtn(String iName, String Text, int index);

	public String getPageSearchBtn(String iName, String Text, int index);

	public String getPageSortBtn(String iName, String Text, int index);

	public String getPageFilterBtn(String iName, String Text, int index);

	public String getPageSaveBtn(String iName, String Text, int index);

	public String getPageResetBtn(String iName, String Text, int index);

	public String getPagePrintBtn(String iName, String Text, int index);

	public String getPageRefreshBtn(String iName, String Text, int index);

	public String getPageLockBtn(String iName, String Text, int index);

	public String getPageHelpBtn(String iName, String Text, int index);

	public String getPageCloseBtn(String iName, String Text, int index, boolean isReport);

	/**
	 * The four single-value forms differ only in the type of value, given next to a propertyType
	 * string; the Hashtable form takes the properties of iName as one table instead. All five are
	 * declared to throw Exception, so every caller has to catch or declare it.
	 */
	public void setProperty(String iName, String propertyName, String propertyType, String value) throws Exception;

	public void setProperty(String iName, String propertyName, String propertyType, int value) throws Exception;

	public void setProperty(String iName, String propertyName, String propertyType, float value) throws Exception;

	public void setProperty(String iName, String propertyName, String propertyType, double value) throws Exception;

	public void setProperty(String iName, String propertyName, Hashtable properties) throws Exception;

	public StringBuffer getRequiredHTML(String setName);

	public StringBuffer getGroupSortPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget);
}
