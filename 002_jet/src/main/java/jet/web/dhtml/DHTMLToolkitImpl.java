/*
 * Implements DHTMLToolkit by keeping per-report view state (session, report set, report name,
 * writer, action, config, asset paths, frame and lock flags), which init fills from the client
 * service and the config that service returns. Most rendering methods follow one pattern: they put
 * message 1000108 in a new buffer, log error 3910069 when level 3 is enabled, and return the
 * labelled buffer built by formatOutPut. Overloads add default arguments and pass the call to one
 * of those methods. The dialog action getters return fixed JavaScript call strings. The static
 * getExistingFile finds a requested file by name, first in per-user temp folders that
 * isUnderDirectory keeps inside the temp root, then in shared script, image and help image
 * folders.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import jet.JDException;
import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * Until one of the init methods runs, the fields keep their declared defaults or whatever the
 * setters last stored. The getters return those values.
 */
public class DHTMLToolkitImpl
  implements DHTMLToolkit
{
  private DHTMLAction action = null;
  private DHTMLConfig config = null;
  private String dhtmlCssPath = null;
  private String dhtmlJsPath = null;
  private String dhtmlImagePath = null;
  private DHTMLClientService service = null;
  private String dhtmlBaseUrl = null;
  private String sessionId = null;
  private String rptSetId = null;
  private String rptName = null;
  /**
   * Starts as an empty string, while the other path fields start as null, so callers that read it
   * before init get "" and not null.
   */
  private String skinCssPath = "";
  private DHTMLWriter writer = null;
  private boolean noFrame = false;
  private boolean locked = false;
  /**
   * Has no getter or setter. It is reset to "" on every call to init(String, String, String).
   */
  private String skinImagePath = null;

  /**
   * Only the service is taken here. Everything else is loaded by a later init call, which
   * dereferences this service, so a null service makes init fail.
   */
  public DHTMLToolkitImpl(DHTMLClientService service)
  {
    this.service = service;
  }

  public DHTMLAction getAction()
  {
    return this.action;
  }

  public void setAction(DHTMLAction action)
  {
    this.action = action;
  }

  public String getDhtmlbaseurl()
  {
    return this.dhtmlBaseUrl;
  }

  public void setDhtmlbaseurl(String dhtmlBaseUrl)
  {
    this.dhtmlBaseUrl = dhtmlBaseUrl;
  }

  public DHTMLConfig getDhtmlConfig()
  {
    return this.config;
  }

  public void setDhtmlConfig(DHTMLConfig config)
  {
    this.config = config;
  }

  public String getDhtmlcsspath()
  {
    return this.dhtmlCssPath;
  }

  public void setDhtmlcsspath(String dhtmlCssPath)
  {
    this.dhtmlCssPath = dhtmlCssPath;
  }

  public String getDhtmlimagepath()
  {
    return this.dhtmlImagePath;
  }

  public void setDhtmlimagepath(String dhtmlImagePath)
  {
    this.dhtmlImagePath = dhtmlImagePath;
  }

  public String getDhtmljspath()
  {
    return this.dhtmlJsPath;
  }

  public void setDhtmljspath(String dhtmlJsPath)
  {
    this.dhtmlJsPath = dhtmlJsPath;
  }

  public boolean isLocked()
  {
    return this.locked;
  }

  public void setLocked(boolean locked)
  {
    this.locked = locked;
  }

  public boolean isNoFrame()
  {
    return this.noFrame;
  }

  public void setNoFrame(boolean noFrame)
  {
    this.noFrame = noFrame;
  }

  public String getRptName()
  {
    return this.rptName;
  }

  public void setRptName(String rptName)
  {
    this.rptName = rptName;
  }

  public String getRptSetId()
  {
    return this.rptSetId;
  }

  public void setRptSetId(String rptSetId)
  {
    this.rptSetId = rptSetId;
  }

  public DHTMLClientService getService()
  {
    return this.service;
  }

  public void setService(DHTMLClientService service)
  {
    this.service = service;
  }

  public String getSessionID()
  {
    return this.sessionId;
  }

  public void setSessionID(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public String getSkinCssPath()
  {
    return this.skinCssPath;
  }

  public void setSkinCssPath(String skinCssPath)
  {
    this.skinCssPath = skinCssPath;
  }

  public DHTMLWriter getWriter()
  {
    return this.writer;
  }

  public void setWriter(DHTMLWriter writer)
  {
    this.writer = writer;
  }

  /**
   * Loads all report state for one session, report set and report name. The order matters: the
   * writer and action come straight from the service, and config must be assigned before the five
   * lines that read paths and flags from it. Each call overwrites every field, so calling it again
   * switches the toolkit to another report. A null config from the service makes the first config
   * read throw NullPointerException.
   */
  public void init(String sessionId, String rptSetId, String rptName)
  {
    this.sessionId = sessionId;
    this.rptSetId = rptSetId;
    this.rptName = rptName;
    // dhtmlImagePath, not this field, receives the skin image path from the config below.
    this.skinImagePath = "";
    this.writer = this.service.getDHTMLWriter(this.sessionId, this.rptSetId);
    this.action = this.service.getDHTMLAction();
    this.config = this.service.getDHTMLConfig();
    this.dhtmlCssPath = this.config.getDHTMLCssPath(sessionId, this.rptSetId);
    this.dhtmlJsPath = this.config.getDHTMLJsPath(sessionId);
    this.dhtmlImagePath = this.config.getDHTMLSkinImagePath(sessionId, this.rptSetId);
    this.skinCssPath = this.config.getDHTMLSkinCssPath(sessionId, this.rptSetId);
    // Uses the rptSetId parameter while the neighbouring lines use the field. Both hold the same
    // value because the field was set from it above.
    this.noFrame = this.config.isNoFrame(sessionId, rptSetId);
    this.locked = this.config.isLocked(sessionId, this.rptSetId, this.rptName);
  }

  /**
   * Splits a combined runtime ID with the service's parser and passes element 0 as session ID, 1
   * as report set ID and 2 as report name to the three-argument init.
   */
  public void init(String runtimeID)
  {
    String[] arrayOfString = this.service.parseRuntimeID(runtimeID);
    // An array shorter than three elements throws ArrayIndexOutOfBoundsException here, and no
    // fields have been changed at that point.
    init(arrayOfString[0], arrayOfString[1], arrayOfString[2]);
  }

  public void indent(StringBuffer sb, String str, int level)
  {
  }

  /**
   * Copies the buffer's current content into a new char array, so later edits to the buffer do not
   * change the result.
   */
  public char[] getChars(StringBuffer sb)
  {
    return sb.toString().toCharArray();
  }

  /**
   * Follows the shared pattern. The JS argument is not read, and the result comes from
   * formatOutPut labelled "getMainPage()".
   */
  public StringBuffer getMainPage(String iJS)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getMainPage()", "dhtmljsp/index.jsp");
  }

  public StringBuffer getMainPageHeader(String iLogo, String iSkin, int iWidth, int iHeight)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getMainPageHeader()", "dhtmljsp/header.jsp");
  }

  public void setLayoutFunction(String js, String call)
  {
  }

  /**
   * Passes "bodyId" as the image-path argument of the seven-argument overload. That overload adds
   * "#FFFFFF" as the footer, and the eight-argument overload adds "" as bgFoot, so every getBody
   * call ends in the nine-argument version.
   */
  public StringBuffer getBody(int iWidth, int iHeight, int iLeft, String iSkin, String reserve11, String iUrl)
  {
    return getBody("bodyId", iWidth, iHeight, iLeft, iSkin, reserve11, iUrl);
  }

  public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, int iLeft, String iSkin, String reserve11, String iUrl)
  {
    return getBody(iImgPath, iWidth1, iHeight1, "#FFFFFF", iLeft, iSkin, reserve11, iUrl);
  }

  /**
   * Moves the arguments into the nine-argument form: reserve11 becomes bgTitle, iFrameName1
   * becomes bgBody, "" fills bgFoot and iFrameName2 becomes listener.
   */
  public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, String iFooter, int iWidth2, String reserve11, String iFrameName1, String iFrameName2)
  {
    return getBody(iImgPath, iWidth1, iHeight1, iFooter, iWidth2, reserve11, iFrameName1, "", iFrameName2);
  }

  /**
   * All four getBody overloads end here. None of the arguments is read, and the output depends
   * only on the fixed label and messages.
   */
  public StringBuffer getBody(String iImgPath, int iWidth1, int iHeight1, String iFooter, int iWidth2, String bgTitle, String bgBody, String bgFoot, String listener)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getBody()", "dhtmljsp/index.jsp");
  }

  public StringBuffer getPrintObject(String reserve11, int type)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPrintObject()", "dhtmljsp/index.jsp");
  }

  public StringBuffer getReportTabbar(String iSkin, String toolbar, int iPrivilege, int iPages, int iHasTOC, int iTaget)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getReportTabbar()", "dhtmljsp/rptsetbar.jsp");
  }

  public StringBuffer getMenu(String iSkin, String reserve11, int type, int iTaget)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getMenu()", "dhtmljsp/commontoolbar.jsp");
  }

  public StringBuffer getMenu(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getMenu()", "dhtmljsp/commontoolbar.jsp");
  }

  public StringBuffer getMenu(String iSkin, String reserve11, int type)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getMenu()", "dhtmljsp/commontoolbar.jsp");
  }

  /**
   * Appends nothing to buf. Its only effect is the level-3 error log.
   */
  public void toolbarButton(String iSkin, String reserve1, int tType, int index, int reserve3, String act, String icon1, boolean reserve8, String icon2, String icon4, String icon2Select, String icon4Select, String caption, String reserve16, StringBuffer buf)
  {
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
  }

  public StringBuffer getVSplitbar(String iSkin, int iTaget, int iWidth, int iHeight)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getVSplitbar()", "dhtmljsp/commontoolbar.jsp");
  }

  /**
   * Keeps only iSkin. The other arguments are replaced with " ", 0, 0 and "", and the
   * five-argument overload then replaces them again with " ", 0, -1, -1, -1, -1.
   */
  public StringBuffer getToolbar(String iSkin, String reserve11, int type, int iTaget)
  {
    return getToolbar(iSkin, " ", 0, 0, "");
  }

  public StringBuffer getToolbar(String iSkin, String reserve11, int type, int iTaget, String icons)
  {
    return getToolbar(iSkin, " ", 0, -1, -1, -1, -1);
  }

  /**
   * All getToolbar overloads end here. init(iSkin) treats the skin argument as a runtime ID, so it
   * is split by parseRuntimeID and reloads every session field before any output is built.
   */
  public StringBuffer getToolbar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget)
  {
    try
    {
      init(iSkin);
      StringBuffer localStringBuffer = new StringBuffer();
      localStringBuffer.append(DHTMLUtil.msg(1000108));
      if (JDLog.isError(3))
      {
        JDLog.error(3, 3910069);
      }
      return formatOutPut(localStringBuffer, "getToolbar()", "dhtmljsp/commontoolbar.jsp");
    }
    catch (Exception localException)
    {
      if (JDLog.isError(3))
      {
        JDLog.error(3, localException);
      }
    }
    return null;
  }

  /**
   * The arguments are not read, and the returned action is always an empty string.
   */
  public String getExcelDialogAct(String reserve11, boolean isSuper, String reportName, int iTab, int numberFormat)
  {
    return "";
  }

  /**
   * Each of these dialog getters returns a fixed JavaScript call that the client page is expected
   * to define. Report names passed in are not read.
   */
  public String getPrintDialogAct()
  {
    return "printDlg();";
  }

  public String getSearchDialogAct(String reportName)
  {
    return "openSearch(false);";
  }

  public String getSaveRstDialogAct(String reportName)
  {
    return "saveResultDlg();";
  }

  public String getSaveAsDialogAct(String reportName)
  {
    return "saveAsDlg();";
  }

  public String getExitAct(String reportName)
  {
    return "closeWindow();";
  }

  /**
   * Fills font type, size, effect and alignment with 0 and passes the call to the full overload.
   */
  public StringBuffer getConnectFrame(String reserve1, String reserve2, int reserve3)
  {
    return getConnectFrame(reserve1, reserve2, reserve3, 0, 0, 0, 0);
  }

  public StringBuffer getConnectFrame(String reserve1, String reserve2, int reserve3, int fontType, int fontSize, int fontEffect, int align)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getConnectFrame()", "dhtmljsp/connect.jsp");
  }

  /**
   * Passes 0 as width, iTaget in the align slot, and 0 for valign and target.
   */
  public StringBuffer getUserbar(String iSkin, String reserve11, int type, int iTaget)
  {
    return getUserbar(iSkin, reserve11, type, 0, iTaget, 0, 0);
  }

  public StringBuffer getUserbar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getUserbar()", "dhtmljsp/tool_button.jsp");
  }

  /**
   * Wraps the String from getPageNavBtn in a new buffer. Both getNavibar overloads call it with
   * iSkin as the name, reserve11 as the text and type as the index, and drop the layout arguments.
   */
  public StringBuffer getNavibar(String iSkin, String reserve11, int type, int iTaget)
  {
    return new StringBuffer(getPageNavBtn(iSkin, reserve11, type));
  }

  public StringBuffer getNavibar(String iSkin, String reserve11, int type, int width, int align, int valign, int iTaget)
  {
    return new StringBuffer(getPageNavBtn(iSkin, reserve11, type));
  }

  /**
   * Passes iJSTreeObj in the skin slot and "" as the tree object. valign and style become CSS
   * pixel strings, for example valign 12 becomes "12px". simple and navList are replaced with true
   * and "".
   */
  public StringBuffer getTOCBrowser(String iJSTreeObj, int width, int align, int valign, int style, boolean simple, String navList)
  {
    return getTOCBrowser(iJSTreeObj, "", 0, width, align, String.valueOf(valign) + "px", String.valueOf(style) + "px", true, "", "");
  }

  /**
   * Turns the integer valign and style into pixel strings, so style 3 becomes "3px", before
   * calling the ten-argument overload with simple true.
   */
  public StringBuffer getTOCBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style)
  {
    return getTOCBrowser(iSkin, iJSTreeObj, iTaget, width, align, String.valueOf(valign) + "px", String.valueOf(style) + "px", true, "", "");
  }

  public StringBuffer getTOCBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, String valign, String style, boolean simple, String navList, String reserve)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getTOCBrowser()", "dhtmljsp/tocmain.jsp");
  }

  public StringBuffer getTOCTree(String iSkin, String iJSTreeObj, int type)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getTOCTree()", "dhtmljsp/tocmain.jsp");
  }

  /**
   * Unlike getTOCBrowser, the integers are turned into plain strings with no "px", so valign 12
   * becomes "12".
   */
  public StringBuffer getReportBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style)
  {
    return getReportBrowser(iSkin, iJSTreeObj, iTaget, width, align, String.valueOf(valign), String.valueOf(style), true, "", "");
  }

  public StringBuffer getReportBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style, boolean simple, String navList)
  {
    return getReportBrowser(iSkin, iJSTreeObj, iTaget, width, align, String.valueOf(valign), String.valueOf(style), simple, navList, "");
  }

  public StringBuffer getReportBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, String valign, String style, boolean simple, String navList, String reserve)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getReportBrowser()", "dhtmljsp/rptmain.jsp");
  }

  public StringBuffer getFilterPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getFilterPanel()", "dhtmljsp/filter.jsp");
  }

  public StringBuffer getSortPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getSortPanel()", "dhtmljsp/sort.jsp");
  }

  /**
   * Builds its output under the "getSortPanel()" label and the sort template, the same as
   * getSortPanel.
   */
  public StringBuffer getGroupSortPanel(String iJSTreeObj, String ireportPath, int width, int align, int valign, int privilege, int iTaget)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getSortPanel()", "dhtmljsp/sort.jsp");
  }

  /**
   * Shifts the arguments by one place: iTemplete becomes the title, iOption becomes the template,
   * and null fills the options array.
   */
  public StringBuffer getHeader(String iTemplete, String iOption, String[][] aRegisterScripts, String[][] aStyleSheets, String aScripts)
  {
    return getHeader(iTemplete, iOption, null, aRegisterScripts, aStyleSheets, aScripts);
  }

  public StringBuffer getHeader(String title, String iTemplete, String[] iOption, String[][] aRegisterScripts, String[][] aStyleSheets, String aScripts)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getHeader()", "dhtmljsp/header.jsp");
  }

  /**
   * Same as getFooter(true).
   */
  public StringBuffer getFooter()
  {
    return getFooter(true);
  }

  public StringBuffer getFooter(boolean simple)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getFooter()", "dhtmljsp/footer.jsp");
  }

  public StringBuffer getWaiting(String iTitle)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getWaiting()", "dhtmljsp/connect.jsp");
  }

  public StringBuffer getExec(String iExecute1, String iExecute2, String[] para)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getExec()", "(None)");
  }

  /**
   * The caption, simple and navList arguments are dropped. Valign and style get "px" added, and
   * true and "" are passed as in the other overloads.
   */
  public StringBuffer getTOCBrowser(String iSkin, String iJSTreeObj, int iTaget, int width, int align, int valign, int style, String caption1, String caption2, boolean simple, String navList)
  {
    return getTOCBrowser(iSkin, iJSTreeObj, iTaget, width, align, String.valueOf(valign) + "px", String.valueOf(style) + "px", true, "", "");
  }

  /**
   * These getPage...Btn methods return the String form of the formatOutPut buffer. Their name,
   * text and index arguments are not read.
   */
  public String getPageMenuBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageMenuBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageTocBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageTocBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageZoomSelect(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageZoomSelect()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageNavBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageNavBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageSearchBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageSearchBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageSortBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageSortBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageFilterBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageFilterBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageSaveBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageSaveBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageResetBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageResetBtn()", "(None)").toString();
  }

  public String getPagePrintBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPagePrintBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageRefreshBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageRefreshBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageLockBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageLockBtn()", "(None)").toString();
  }

  public String getPageHelpBtn(String iName, String text, int index)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageHelpBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageCloseBtn(String iName, String text, int index, boolean isReport)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageHelpBtn()", "dhtmljsp/rptmain.jsp").toString();
  }

  /**
   * None of the setProperty overloads changes any state. Each only logs error 3910069 when level 3
   * is enabled, and none of them throws, even though the signature allows it.
   */
  public void setProperty(String iName, String propertyName, String propertyType, String value)
    throws Exception
  {
    if (JDLog.isError(3))
      JDLog.error(3, 3910069);
  }

  public void setProperty(String iName, String propertyName, String propertyType, int value)
    throws Exception
  {
    if (JDLog.isError(3))
      JDLog.error(3, 3910069);
  }

  public void setProperty(String iName, String propertyName, String propertyType, float value)
    throws Exception
  {
    if (JDLog.isError(3))
      JDLog.error(3, 3910069);
  }

  public void setProperty(String iName, String propertyName, String propertyType, double value)
    throws Exception
  {
    if (JDLog.isError(3))
      JDLog.error(3, 3910069);
  }

  public void setProperty(String iName, String propertyName, Hashtable properties)
    throws Exception
  {
    if (JDLog.isError(3))
      JDLog.error(3, 3910069);
  }

  /**
   * Returns the buffer holding message 1000108 as it is, without the formatOutPut label, so its
   * output has a different shape from the other rendering methods.
   */
  public StringBuffer getRequiredHTML(String setName)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return localStringBuffer;
  }

  // Looks for the file in the user's temp dirs, then the javascripts, images and help image dirs.
  public static File getExistingFile(Hashtable params, File file)
    throws JDException
  {
    // These are the four search roots. They are built by joining strings, so each result depends
    // on how the configured temporary, home and help path prefixes end.
    String str1 = ReportEnv.temporaryPath + "dhtml";
    String str2 = ServerEnv.homePath + "javascripts";
    String str3 = ServerEnv.homePath + "images" + File.separatorChar + "img";
    String str4 = ServerEnv.helpPath + "userguide" + File.separatorChar + "images";
    // A file that already exists at the given path is returned as is, and no other candidate is
    // checked.
    File localFile1 = file;
    if (!file.exists())
    {
      StringBuffer localStringBuffer = new StringBuffer();
      // First candidate: <temp>dhtml/<username>/<rptsetid>/<name>, keeping only the file name of
      // the request. For example, with username u1, set s1 and request x/a.js, the candidate is
      // <temp>dhtml/u1/s1/a.js.
      localFile1 = new File(localStringBuffer.append(str1).append(File.separatorChar).append((String)params.get("username")).append(File.separatorChar).append((String)params.get("rptsetid")).toString(), file.getName());
      // Each candidate is stored in its own variable so that, if every lookup fails, each path
      // that was tried can be logged.
      File localFile2 = localFile1;
      // The candidate is skipped when its canonical path falls outside the temp dhtml root, for
      // example when a parameter value holds "..". In that case it counts as not found, even if
      // such a file exists.
      if (!isUnderDirectory(str1, localFile1) || !localFile1.exists())
      {
        localStringBuffer = new StringBuffer();
        // Second candidate adds the session ID and the unescaped report name:
        // <temp>dhtml/<username>/<sessionid>/<rptsetid>/<rptname>/<name>.
        localFile1 = new File(localStringBuffer.append(str1).append(File.separatorChar).append((String)params.get("username")).append(File.separatorChar).append((String)params.get("sessionid")).append(File.separatorChar).append((String)params.get("rptsetid")).append(File.separatorChar).append(DHTMLUtil.unescape((String)params.get("rptname"))).toString(), localFile1.getName());
        File localFile3 = localFile1;
        if (!isUnderDirectory(str1, localFile1) || !localFile1.exists())
        {
          // The shared fallbacks (javascripts, then images/img, then the help image folder) use
          // only the bare file name, and no directory-containment check is applied to them.
          localFile1 = new File(str2 + File.separatorChar + localFile1.getName());
          File localFile4 = localFile1;
          if (!localFile1.exists())
          {
            localFile1 = new File(str3 + File.separatorChar + localFile1.getName());
            File localFile5 = localFile1;
            if (!localFile1.exists())
            {
              localFile1 = new File(str4 + File.separatorChar + localFile1.getName());
              File localFile6 = localFile1;
              if (!localFile1.exists())
              {
                // Only after all five candidates are missing, each attempted name and root is
                // logged at level 2, followed by a summary with the requested name. Then
                // JDException 910063 is thrown, so this method never returns null.
                if (JDLog.isError(2))
                  JDLog.error(2, 2910001, new Object[] { localFile2.getName(), str1 + File.separatorChar });
                if (JDLog.isError(2))
                  JDLog.error(2, 2910001, new Object[] { localFile3.getName(), str1 + File.separatorChar });
                if (JDLog.isError(2))
                  JDLog.error(2, 2910001, new Object[] { localFile4.getName(), str2 + File.separatorChar });
                if (JDLog.isError(2))
                  JDLog.error(2, 2910001, new Object[] { localFile5.getName(), str3 + File.separatorChar });
                if (JDLog.isError(2))
                  JDLog.error(2, 2910001, new Object[] { localFile6.getName(), str4 + File.separatorChar });
                if (JDLog.isError(2))
                  JDLog.error(2, 2910228, new Object[] { file.getName() });
                throw new JDException(910063, new Object[] { file.getName() });
              }
            }
          }
        }
      }
    }
    return localFile1;
  }

  /**
   * Compares canonical paths, which resolve "." , ".." and symbolic links, and requires the
   * directory to end with a separator. For example, /tmp/dhtmlx/a.js does not match root
   * /tmp/dhtml, but /tmp/dhtml/u1/a.js does. If resolving either path fails, the result is false,
   * so getExistingFile moves on to its next candidate.
   */
  private static boolean isUnderDirectory(String directory, File file)
  {
    try
    {
      String str1 = new File(directory).getCanonicalPath();
      String str2 = file.getCanonicalPath();
      return str2.startsWith(str1.endsWith(File.separator) ? str1 : str1 + File.separator);
    }
    catch (IOException localIOException)
    {
      return false;
    }
  }

  /**
   * Gets the language's DHTML resource factory. On a standalone server it points the factory at
   * <home>resources/server/languages/, taking the home path from the server environment. Otherwise
   * the factory keeps the path it was created with.
   */
  static PropertyMessageResourcesFactory getResourceFactory(String language)
  {
    PropertyMessageResourcesFactory localPropertyMessageResourcesFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(language);
    if (HttpUtil.isStandaloneServer())
    {
      String str = DHTMLHttpUtil.getHttpRptServer(null).getServerEnv().getHomePath() + "resources" + File.separator + "server" + File.separator + "languages" + File.separator;
      localPropertyMessageResourcesFactory.setLanguagePath(str);
    }
    return localPropertyMessageResourcesFactory;
  }

  /**
   * The shared result builder for the rendering methods. It returns a new buffer holding the
   * label, a colon, messages 1000108 and 1000118, and "<br>". The content buffer and template name
   * are not used, so for example name "getMenu()" gives "getMenu():" followed by the two messages.
   */
  public StringBuffer formatOutPut(StringBuffer content, String name, String template)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(name);
    localStringBuffer.append(":");
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    localStringBuffer.append(DHTMLUtil.msg(1000118));
    localStringBuffer.append("<br>");
    return localStringBuffer;
  }
}
