/*
 * Adapts a remote DHTML toolkit to the local DHTMLToolkit interface, so page-building code can
 * call it without handling RemoteException. Each public method passes its arguments unchanged to
 * the remote method with the same name and parameter list, and returns that result as is. When the
 * remote call throws RemoteException, the method logs the exception through ServiceLogger and
 * returns null, or just returns if it is void. Callers therefore see a failure only as a null
 * result or a log entry. The only state is the remote reference set in the constructor, and the
 * methods need no particular call order.
 */
package jet.server.jrrmisvr.dhtml;

import java.rmi.RemoteException;
import java.util.Hashtable;

import jet.server.intf.dhtml.RemoteDHTMLToolkit;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.DHTMLToolkit;

/**
 * Keeps no state besides the remote reference, and nothing reassigns that reference after
 * construction, so every call on an instance goes to the same remote object.
 */
public class JRDHTMLToolkit implements DHTMLToolkit {
	/**
	 * Target of every forwarded call. The constructor does not check it for null, so a null
	 * reference makes each method throw NullPointerException, which the RemoteException handlers
	 * do not catch.
	 */
	private RemoteDHTMLToolkit toolkit=null;
	/**
	 * Makes no remote call here, so an unreachable remote object is noticed only at the first
	 * method call.
	 */
	public JRDHTMLToolkit(RemoteDHTMLToolkit toolkit){
this.toolkit=toolkit;
}
/**
 * Every method below follows this pattern: forward the call, and on RemoteException log it and
 * fall through to return null. Only RemoteException is caught; runtime exceptions and errors from
 * the call reach the caller unchanged.
 */
public StringBuffer getMainPage(String iJS) {
	try {
		return toolkit.getMainPage(iJS);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	// Reached only after a RemoteException has been logged. A null result therefore means either
	// that the remote call failed or that the remote side itself returned null.
	return null;
}
public StringBuffer getMainPageHeader(String iLogo, String iSkin, int iWidth, int iHeight) {
	try {
		return toolkit.getMainPageHeader(iLogo,iSkin, iWidth, iHeight);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * Each getBody overload forwards to the remote overload with the identical parameter list. For
 * example, this six-argument call goes to the six-argument remote getBody, never to the
 * seven-argument one that starts with an image path.
 */
public StringBuffer getBody(int iWidth, int iHeight, int iLeft, String iSkin, String reserve11, String iUrl) {
	try {
		return toolkit.getBody(iWidth,iHeight,iLeft, iSkin,reserve11,iUrl);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, int iLeft, String iSkin, String reserve11, String iUrl) {
	try {
		return toolkit.getBody(iImgPath,iWidth1,iHeight1,iLeft,iSkin,reserve11,iUrl);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * Differs from the next overload in its trailing arguments: this one takes one string plus two
 * frame names, the next takes three background strings and a listener.
 */
public StringBuffer getBody(String iImgPath,int iWidth1, int iHeight1, String iFooter, int iWidth2, String reserve11, String iFrameName1, String iFrameName2) {
	try {
		return toolkit.getBody(iImgPath,iWidth1,iHeight1,iFooter,iWidth2,reserve11,iFrameName1,iFrameName2);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, String iFooter, int iWidth2, String bgTitle, String bgBody, String bgFoot, String listener) {
	try {
		return toolkit.getBody(iImgPath,iWidth1,iHeight1,iFooter,iWidth2,bgTitle,bgBody,bgFoot,listener);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * Forwards no font or alignment values. The seven-argument form further down also forwards
 * fontType, fontSize, fontEffect and align, and neither form fills in defaults on this side.
 */
public StringBuffer getConnectFrame(String reserve1,String reserve2, int reserve3) {
	try {
		return toolkit.getConnectFrame(reserve1,reserve2,reserve3);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getWaiting(String iTitle) {
	try {
		return toolkit.getWaiting(iTitle);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getConnectFrame(String reserve1,String reserve2, int reserve3,int fontType, int fontSize, int fontEffect, int align) {
	try {
		return toolkit.getConnectFrame(reserve1,reserve2,reserve3,fontType,fontSize,fontEffect,align);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getPrintObject(String reserve11, int type) {
	try {
		return toolkit.getPrintObject(reserve11,type);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}

/**
 * Like getMenu, getToolbar and getNavibar, this short form forwards only skin, the string
 * argument, type and target. The seven-argument form also forwards width, align and valign, and no
 * value is computed or defaulted here.
 */
public StringBuffer getUserbar(String iSkin, String reserve11, int type, int iTaget) {
	try {
		return toolkit.getUserbar(iSkin,reserve11,type,iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getUserbar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget) {
	try {
		return toolkit.getUserbar(iSkin,reserve11,type,width,align,valign,iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getMenu(String iSkin, String reserve11, int type, int iTaget) {
	try {
		return toolkit.getMenu(iSkin,reserve11,type,iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getMenu(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget) {
	try {
		return toolkit.getMenu(iSkin,reserve11,type,width,align,valign,iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * Takes no target argument, so it maps to the remote three-argument getMenu, not the four-argument
 * one.
 */
public StringBuffer getMenu(String iSkin, String reserve11, int type) {
	try {
		return toolkit.getMenu(iSkin,reserve11,type);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getVSplitbar(String iSkin, int iTaget, int iWidth, int iHeight) {
	try {
		return toolkit.getVSplitbar(iSkin,iTaget,iWidth, iHeight);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * The int arguments for privilege, page count, TOC flag and target pass through untouched, and no
 * range check is done on this side.
 */
public StringBuffer getReportTabbar(String iSkin, String toolbar, int iPrivilege, int iPages, int iHasTOC, int iTaget) {
	try {
		return toolkit.getReportTabbar(iSkin,toolbar,iPrivilege,iPages,iHasTOC,iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getToolbar(String iSkin, String reserve11, int type, int iTaget) {
	try {
		return toolkit.getToolbar(iSkin, reserve11, type, iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getToolbar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget) {
	try {
		return toolkit.getToolbar(iSkin, reserve11, type, width, align, valign, iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * Differs from the four-argument form only by the trailing icons string, which is forwarded as the
 * fifth argument.
 */
public StringBuffer getToolbar(String iSkin, String reserve11, int type, int iTaget, String icons) {
	try {
		return toolkit.getToolbar(iSkin, reserve11, type, iTaget, icons);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getNavibar(String iSkin, String reserve11, int type, int iTaget) {
	try {
		return toolkit.getNavibar(iSkin, reserve11, type, iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getNavibar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget) {
	try {
		return toolkit.getNavibar(iSkin, reserve11, type, width, align, valign, iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * One of three getTOCBrowser overloads, told apart by parameter list. This one has no extras;
 * another adds two captions, a simple flag and a navigation list; the third drops the skin and
 * target.
 */
public StringBuffer getTOCBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style) {
	try {
		return toolkit.getTOCBrowser(iSkin, iJSTreeObj, iTaget, width, align, valign, style);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getTOCTree(String iSkin, String iJSTreeObj, int type) {
	try {
		return toolkit.getTOCTree(iSkin,iJSTreeObj,type);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getReportBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style) {
	try {
		return toolkit.getReportBrowser(iSkin,iJSTreeObj,iTaget,width,align,valign,style);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * The filter, sort and group-sort panel methods share one parameter list and differ only in which
 * remote method they call.
 */
public StringBuffer getFilterPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget) {
	try {
		return toolkit.getFilterPanel(iJSTreeObj,ireportPath,width,align,valign,privilege,iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getSortPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget) {
	try {
		return toolkit.getSortPanel(iJSTreeObj,ireportPath,width,align,valign,privilege,iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * Array arguments are handed to the remote call as given; this code does not replace a null or
 * empty array.
 */
public StringBuffer getHeader(String iTemplete, String iOption,  String aRegisterScripts[][], String aStyleSheets[][], String aScripts) {
	try {
		return toolkit.getHeader(iTemplete,iOption,aRegisterScripts,aStyleSheets,aScripts);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * Unlike the previous overload, takes a title and an array of option strings instead of a single
 * option string.
 */
public StringBuffer getHeader(String Title, String iTemplete, String iOption[], String aRegisterScripts[][], String aStyleSheets[][], String aScripts) {
	try {
		return toolkit.getHeader(Title,iTemplete,iOption,aRegisterScripts,aStyleSheets,aScripts);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getFooter() {
	try {
		return toolkit.getFooter();
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * The boolean form maps to the remote getFooter(boolean), and the no-argument form maps to the
 * remote no-argument getFooter; neither picks a default here.
 */
public StringBuffer getFooter(boolean simple) {
	try {
		return toolkit.getFooter(simple);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public StringBuffer getExec(String iExecute1, String iExecute2, String para[]) {
	try {
		return toolkit.getExec(iExecute1,iExecute2,para);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * Void and returns no text. Whatever output exists is left by the remote call in buf, and on
 * RemoteException the caller gets no signal besides the log entry.
 */
public void toolbarButton(String iSkin,String reserve1, int tType, int index, int reserve3, String act,  String icon1, boolean reserve8,  String icon2,  String icon4,  String icon2Select,  String icon4Select, String caption, String reserve16, StringBuffer buf) {
	try {
		toolkit.toolbarButton(iSkin,reserve1,tType,index,reserve3,act,icon1,reserve8,icon2,icon4,icon2Select,icon4Select,caption,reserve16,buf);
	} catch (RemoteException e) {
		ServiceLogger.logError(e);
	}

}
/**
 * The String-returning action methods from here on also return null on a failed call, so a caller
 * building markup from them must check before appending.
 */
public String getExcelDialogAct(String reserve11,  boolean isSuper, String reportName, int iTab, int numberFormat) {
	try {
		return toolkit.getExcelDialogAct(reserve11,isSuper,reportName,iTab, numberFormat);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPrintDialogAct() {
	try {
		return toolkit.getPrintDialogAct();
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getSearchDialogAct(String reportName) {
	try {
		return toolkit.getSearchDialogAct(reportName);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getSaveRstDialogAct(String reportName) {
	try {
		return toolkit.getSaveRstDialogAct(reportName);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getSaveAsDialogAct(String reportName) {
	try {
		return toolkit.getSaveAsDialogAct(reportName);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getExitAct(String reportName) {
	try {
		return toolkit.getExitAct(reportName);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * Void like toolbarButton; a failed call leaves only a log entry.
 */
public void indent(StringBuffer sb, String str, int level) {
	try {
		toolkit.indent(sb, str, level);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
}
/**
 * Returns null, not an empty array, when the remote call fails, so callers must check before
 * reading its length.
 */
public char[] getChars(StringBuffer sb) {
	try {
		return toolkit.getChars(sb);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
return null;
}
/**
 * A failed call is only logged, so the caller cannot tell whether the layout function was set.
 */
public void setLayoutFunction(String js, String call) {
	try {
		toolkit.setLayoutFunction(js, call);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
}

/**
 * Adds two captions, a simple flag and a navigation list to the seven-argument form, all forwarded
 * in the same order.
 */
public StringBuffer getTOCBrowser(String iSkin, String iJSTreeObj,
		int iTaget, int width, int align, int valign, int style,
		String caption1, String caption2, boolean simple, String navList) {
	try {
		return toolkit.getTOCBrowser(iSkin,iJSTreeObj,iTaget,width,align,valign,style,caption1,caption2,simple,navList);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * Has no skin or target parameter, so it reaches the remote seven-argument overload whose first
 * parameter is the tree object.
 */
public StringBuffer getTOCBrowser(String iJSTreeObj,int width, int align, int valign, int style, boolean simple,String navList) {
	try {
		return toolkit.getTOCBrowser(iJSTreeObj,width,align,valign,style,simple,navList);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * The nine-argument getReportBrowser: the seven-argument form plus the simple flag and navigation
 * list.
 */
public StringBuffer getReportBrowser(String iSkin, String iJSTreeObj,
		int iTaget, int width, int align, int valign, int style,
		boolean simple, String navList) {
	try {
		return toolkit.getReportBrowser(iSkin,iJSTreeObj,iTaget,width,align,valign,style,simple,navList);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * getPageZoomSelect and each getPage...Btn method share the name, text and index parameters and
 * differ only in the remote method called; getPageCloseBtn adds an isReport flag.
 */
public String getPageMenuBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPageMenuBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPageTocBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPageTocBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPageZoomSelect(String iName, String Text, int index) {
	try {
		return toolkit.getPageZoomSelect(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}

public String getPageNavBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPageNavBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPageSearchBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPageSearchBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPageSortBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPageSortBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPageFilterBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPageFilterBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPageSaveBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPageSaveBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPageResetBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPageResetBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPagePrintBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPagePrintBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPageRefreshBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPageRefreshBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPageLockBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPageLockBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
public String getPageHelpBtn(String iName, String Text, int index) {
	try {
		return toolkit.getPageHelpBtn(iName,Text,index);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * The only page-button method with a fourth argument; isReport is forwarded as the last parameter.
 */
public String getPageCloseBtn(String iName, String Text, int index, boolean isReport) {
	try {
		return toolkit.getPageCloseBtn(iName,Text,index,isReport);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
/**
 * Declares throws Exception, but RemoteException is caught and logged rather than rethrown, so a
 * failed remote call returns normally. Any other exception thrown by the call propagates.
 */
public void setProperty(String iName, String propertyName, String propertyType, String value) throws Exception {
	try {
		toolkit.setProperty(iName,propertyName,propertyType,value);
	} catch (RemoteException e) {
		ServiceLogger.logError(e);
	}
}
/**
 * The overload is chosen by the static type of value. setProperty(n, p, t, 5) picks this int form,
 * 5.0f picks the float form and 5.0 the double form, and each forwards the same primitive type the
 * caller used.
 */
public void setProperty(String iName, String propertyName, String propertyType, int value) throws Exception {
	try {
		toolkit.setProperty(iName,propertyName,propertyType,value);
	} catch (RemoteException e) {
		ServiceLogger.logError(e);
	}
}
public void setProperty(String iName, String propertyName, String propertyType, float value) throws Exception {
	try {
		toolkit.setProperty(iName,propertyName,propertyType,value);
	} catch (RemoteException e) {
		ServiceLogger.logError(e);
	}
}
public void setProperty(String iName, String propertyName, String propertyType, double value) throws Exception {
	try {
		toolkit.setProperty(iName,propertyName,propertyType,value);
	} catch (RemoteException e) {
		ServiceLogger.logError(e);
	}
}
/**
 * Takes no property type string; the whole Hashtable is forwarded to the remote three-argument
 * setProperty.
 */
public void setProperty(String iName, String propertyName, Hashtable properties) throws Exception {
	try {
		toolkit.setProperty(iName,propertyName,properties);
	} catch (RemoteException e) {
		ServiceLogger.logError(e);
	}
}
/**
 * Same contract as the other builders: the remote buffer is returned as is, or null after a logged
 * RemoteException.
 */
public StringBuffer getRequiredHTML(String setName) {
	try {
		return toolkit.getRequiredHTML(setName);
	} catch (RemoteException e1) {
		ServiceLogger.logError(e1);
	}
	return null;
}
/**
 * Same parameter list as getFilterPanel and getSortPanel; it forwards to the remote
 * getGroupSortPanel.
 */
public StringBuffer getGroupSortPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget) {
	try {
		return toolkit.getGroupSortPanel(iJSTreeObj,ireportPath,width,align,valign,privilege,iTaget);
	} catch (RemoteException e) {
	ServiceLogger.logError(e);
	}
	return null;
}
}
