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
  private String skinCssPath = "";
  private DHTMLWriter writer = null;
  private boolean noFrame = false;
  private boolean locked = false;
  private String skinImagePath = null;

  public DHTMLToolkitImpl(DHTMLClientService paramDHTMLClientService)
  {
    this.service = paramDHTMLClientService;
  }

  public DHTMLAction getAction()
  {
    return this.action;
  }

  public void setAction(DHTMLAction paramDHTMLAction)
  {
    this.action = paramDHTMLAction;
  }

  public String getDhtmlbaseurl()
  {
    return this.dhtmlBaseUrl;
  }

  public void setDhtmlbaseurl(String paramString)
  {
    this.dhtmlBaseUrl = paramString;
  }

  public DHTMLConfig getDhtmlConfig()
  {
    return this.config;
  }

  public void setDhtmlConfig(DHTMLConfig paramDHTMLConfig)
  {
    this.config = paramDHTMLConfig;
  }

  public String getDhtmlcsspath()
  {
    return this.dhtmlCssPath;
  }

  public void setDhtmlcsspath(String paramString)
  {
    this.dhtmlCssPath = paramString;
  }

  public String getDhtmlimagepath()
  {
    return this.dhtmlImagePath;
  }

  public void setDhtmlimagepath(String paramString)
  {
    this.dhtmlImagePath = paramString;
  }

  public String getDhtmljspath()
  {
    return this.dhtmlJsPath;
  }

  public void setDhtmljspath(String paramString)
  {
    this.dhtmlJsPath = paramString;
  }

  public boolean isLocked()
  {
    return this.locked;
  }

  public void setLocked(boolean paramBoolean)
  {
    this.locked = paramBoolean;
  }

  public boolean isNoFrame()
  {
    return this.noFrame;
  }

  public void setNoFrame(boolean paramBoolean)
  {
    this.noFrame = paramBoolean;
  }

  public String getRptName()
  {
    return this.rptName;
  }

  public void setRptName(String paramString)
  {
    this.rptName = paramString;
  }

  public String getRptSetId()
  {
    return this.rptSetId;
  }

  public void setRptSetId(String paramString)
  {
    this.rptSetId = paramString;
  }

  public DHTMLClientService getService()
  {
    return this.service;
  }

  public void setService(DHTMLClientService paramDHTMLClientService)
  {
    this.service = paramDHTMLClientService;
  }

  public String getSessionID()
  {
    return this.sessionId;
  }

  public void setSessionID(String paramString)
  {
    this.sessionId = paramString;
  }

  public String getSkinCssPath()
  {
    return this.skinCssPath;
  }

  public void setSkinCssPath(String paramString)
  {
    this.skinCssPath = paramString;
  }

  public DHTMLWriter getWriter()
  {
    return this.writer;
  }

  public void setWriter(DHTMLWriter paramDHTMLWriter)
  {
    this.writer = paramDHTMLWriter;
  }

  /**
   * The order matters here. The service must be set before this call, and the config must be
   * fetched before the path and flag lookups, since these all read from it. A null service or
   * config throws a NullPointerException. Several lookups pass the stored rptSetId and the raw
   * argument together, and both hold the same value.
   */
  public void init(String paramString1, String paramString2, String paramString3)
  {
    this.sessionId = paramString1;
    this.rptSetId = paramString2;
    this.rptName = paramString3;
    // skinImagePath is reset on every init, so a reused toolkit does not keep an earlier report's
    // value.
    this.skinImagePath = "";
    this.writer = this.service.getDHTMLWriter(this.sessionId, this.rptSetId);
    this.action = this.service.getDHTMLAction();
    this.config = this.service.getDHTMLConfig();
    this.dhtmlCssPath = this.config.getDHTMLCssPath(paramString1, this.rptSetId);
    this.dhtmlJsPath = this.config.getDHTMLJsPath(paramString1);
    this.dhtmlImagePath = this.config.getDHTMLSkinImagePath(paramString1, this.rptSetId);
    this.skinCssPath = this.config.getDHTMLSkinCssPath(paramString1, this.rptSetId);
    this.noFrame = this.config.isNoFrame(paramString1, paramString2);
    this.locked = this.config.isLocked(paramString1, this.rptSetId, this.rptName);
  }

  /**
   * The runtime ID is split by the service. The result must have at least three elements (session,
   * report set, report name), or this throws an ArrayIndexOutOfBoundsException.
   */
  public void init(String paramString)
  {
    String[] arrayOfString = this.service.parseRuntimeID(paramString);
    init(arrayOfString[0], arrayOfString[1], arrayOfString[2]);
  }

  public void indent(StringBuffer paramStringBuffer, String paramString, int paramInt)
  {
  }

  public char[] getChars(StringBuffer paramStringBuffer)
  {
    return paramStringBuffer.toString().toCharArray();
  }

  /**
   * Like the other page builders below, this logs the same error when error logging is on and
   * returns only formatOutPut's fixed text. Its arguments are unused.
   */
  public StringBuffer getMainPage(String paramString)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getMainPage()", "dhtmljsp/index.jsp");
  }

  public StringBuffer getMainPageHeader(String paramString1, String paramString2, int paramInt1, int paramInt2)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getMainPageHeader()", "dhtmljsp/header.jsp");
  }

  public void setLayoutFunction(String paramString1, String paramString2)
  {
  }

  /**
   * Default overloads fill in the body id "bodyId", the background "#FFFFFF" and an empty extra
   * string, then delegate to the full getBody.
   */
  public StringBuffer getBody(int paramInt1, int paramInt2, int paramInt3, String paramString1, String paramString2, String paramString3)
  {
    return getBody("bodyId", paramInt1, paramInt2, paramInt3, paramString1, paramString2, paramString3);
  }

  public StringBuffer getBody(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, String paramString3, String paramString4)
  {
    return getBody(paramString1, paramInt1, paramInt2, "#FFFFFF", paramInt3, paramString2, paramString3, paramString4);
  }

  public StringBuffer getBody(String paramString1, int paramInt1, int paramInt2, String paramString2, int paramInt3, String paramString3, String paramString4, String paramString5)
  {
    return getBody(paramString1, paramInt1, paramInt2, paramString2, paramInt3, paramString3, paramString4, "", paramString5);
  }

  public StringBuffer getBody(String paramString1, int paramInt1, int paramInt2, String paramString2, int paramInt3, String paramString3, String paramString4, String paramString5, String paramString6)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getBody()", "dhtmljsp/index.jsp");
  }

  public StringBuffer getPrintObject(String paramString, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPrintObject()", "dhtmljsp/index.jsp");
  }

  public StringBuffer getReportTabbar(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getReportTabbar()", "dhtmljsp/rptsetbar.jsp");
  }

  public StringBuffer getMenu(String paramString1, String paramString2, int paramInt1, int paramInt2)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getMenu()", "dhtmljsp/commontoolbar.jsp");
  }

  public StringBuffer getMenu(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getMenu()", "dhtmljsp/commontoolbar.jsp");
  }

  public StringBuffer getMenu(String paramString1, String paramString2, int paramInt1)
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
   * Writes nothing into the given buffer; it only logs.
   */
  public void toolbarButton(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, String paramString3, String paramString4, boolean paramBoolean, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, StringBuffer paramStringBuffer)
  {
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
  }

  public StringBuffer getVSplitbar(String paramString, int paramInt1, int paramInt2, int paramInt3)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getVSplitbar()", "dhtmljsp/commontoolbar.jsp");
  }

  public StringBuffer getToolbar(String paramString1, String paramString2, int paramInt1, int paramInt2)
  {
    // Both short overloads drop their own arguments except the first. They pass " " and zeros or
    // -1s down to the seven-argument form.
    return getToolbar(paramString1, " ", 0, 0, "");
  }

  public StringBuffer getToolbar(String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3)
  {
    return getToolbar(paramString1, " ", 0, -1, -1, -1, -1);
  }

  /**
   * This is the only builder that calls init, here from the runtime ID. Any failure, including a
   * bad ID, is logged, and the method returns null instead of throwing.
   */
  public StringBuffer getToolbar(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    try
    {
      init(paramString1);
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
   * The dialog action strings are fixed JavaScript calls that ignore their arguments. The Excel
   * action is the empty string.
   */
  public String getExcelDialogAct(String paramString1, boolean paramBoolean, String paramString2, int paramInt1, int paramInt2)
  {
    return "";
  }

  public String getPrintDialogAct()
  {
    return "printDlg();";
  }

  public String getSearchDialogAct(String paramString)
  {
    return "openSearch(false);";
  }

  public String getSaveRstDialogAct(String paramString)
  {
    return "saveResultDlg();";
  }

  public String getSaveAsDialogAct(String paramString)
  {
    return "saveAsDlg();";
  }

  public String getExitAct(String paramString)
  {
    return "closeWindow();";
  }

  public StringBuffer getConnectFrame(String paramString1, String paramString2, int paramInt)
  {
    return getConnectFrame(paramString1, paramString2, paramInt, 0, 0, 0, 0);
  }

  public StringBuffer getConnectFrame(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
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
   * The second int is shifted to the third position, and the gaps are filled with 0.
   */
  public StringBuffer getUserbar(String paramString1, String paramString2, int paramInt1, int paramInt2)
  {
    return getUserbar(paramString1, paramString2, paramInt1, 0, paramInt2, 0, 0);
  }

  public StringBuffer getUserbar(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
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
   * The navigation bar is just the page navigation button text wrapped in a new buffer. Widths and
   * heights are ignored.
   */
  public StringBuffer getNavibar(String paramString1, String paramString2, int paramInt1, int paramInt2)
  {
    return new StringBuffer(getPageNavBtn(paramString1, paramString2, paramInt1));
  }

  public StringBuffer getNavibar(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    return new StringBuffer(getPageNavBtn(paramString1, paramString2, paramInt1));
  }

  public StringBuffer getTOCBrowser(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean, String paramString2)
  {
    // Integer sizes are turned into CSS pixel strings, for example 300 becomes "300px", before
    // delegating. Note that getReportBrowser passes its sizes without "px".
    return getTOCBrowser(paramString, "", 0, paramInt1, paramInt2, String.valueOf(paramInt3) + "px", String.valueOf(paramInt4) + "px", true, "", "");
  }

  public StringBuffer getTOCBrowser(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    return getTOCBrowser(paramString1, paramString2, paramInt1, paramInt2, paramInt3, String.valueOf(paramInt4) + "px", String.valueOf(paramInt5) + "px", true, "", "");
  }

  public StringBuffer getTOCBrowser(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, String paramString3, String paramString4, boolean paramBoolean, String paramString5, String paramString6)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getTOCBrowser()", "dhtmljsp/tocmain.jsp");
  }

  public StringBuffer getTOCTree(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getTOCTree()", "dhtmljsp/tocmain.jsp");
  }

  public StringBuffer getReportBrowser(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    return getReportBrowser(paramString1, paramString2, paramInt1, paramInt2, paramInt3, String.valueOf(paramInt4), String.valueOf(paramInt5), true, "", "");
  }

  public StringBuffer getReportBrowser(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, boolean paramBoolean, String paramString3)
  {
    return getReportBrowser(paramString1, paramString2, paramInt1, paramInt2, paramInt3, String.valueOf(paramInt4), String.valueOf(paramInt5), paramBoolean, paramString3, "");
  }

  public StringBuffer getReportBrowser(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, String paramString3, String paramString4, boolean paramBoolean, String paramString5, String paramString6)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getReportBrowser()", "dhtmljsp/rptmain.jsp");
  }

  public StringBuffer getFilterPanel(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getFilterPanel()", "dhtmljsp/filter.jsp");
  }

  public StringBuffer getSortPanel(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getSortPanel()", "dhtmljsp/sort.jsp");
  }

  public StringBuffer getGroupSortPanel(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    // This reuses the sort panel's label and template, so its output cannot be told apart from
    // getSortPanel.
    return formatOutPut(localStringBuffer, "getSortPanel()", "dhtmljsp/sort.jsp");
  }

  public StringBuffer getHeader(String paramString1, String paramString2, String[][] paramArrayOfString1, String[][] paramArrayOfString2, String paramString3)
  {
    return getHeader(paramString1, paramString2, null, paramArrayOfString1, paramArrayOfString2, paramString3);
  }

  public StringBuffer getHeader(String paramString1, String paramString2, String[] paramArrayOfString, String[][] paramArrayOfString1, String[][] paramArrayOfString2, String paramString3)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getHeader()", "dhtmljsp/header.jsp");
  }

  public StringBuffer getFooter()
  {
    return getFooter(true);
  }

  public StringBuffer getFooter(boolean paramBoolean)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getFooter()", "dhtmljsp/footer.jsp");
  }

  public StringBuffer getWaiting(String paramString)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getWaiting()", "dhtmljsp/connect.jsp");
  }

  public StringBuffer getExec(String paramString1, String paramString2, String[] paramArrayOfString)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getExec()", "(None)");
  }

  public StringBuffer getTOCBrowser(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, String paramString3, String paramString4, boolean paramBoolean, String paramString5)
  {
    return getTOCBrowser(paramString1, paramString2, paramInt1, paramInt2, paramInt3, String.valueOf(paramInt4) + "px", String.valueOf(paramInt5) + "px", true, "", "");
  }

  public String getPageMenuBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageMenuBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageTocBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageTocBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageZoomSelect(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageZoomSelect()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageNavBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageNavBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageSearchBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageSearchBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageSortBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageSortBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageFilterBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageFilterBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageSaveBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageSaveBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageResetBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageResetBtn()", "(None)").toString();
  }

  public String getPagePrintBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPagePrintBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageRefreshBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageRefreshBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageLockBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageLockBtn()", "(None)").toString();
  }

  public String getPageHelpBtn(String paramString1, String paramString2, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    return formatOutPut(localStringBuffer, "getPageHelpBtn()", "dhtmljsp/tool_button.jsp").toString();
  }

  public String getPageCloseBtn(String paramString1, String paramString2, int paramInt, boolean paramBoolean)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    if (JDLog.isError(3))
    {
      JDLog.error(3, 3910069);
    }
    // The label passed here is "getPageHelpBtn()", so the output matches the help button's prefix.
    return formatOutPut(localStringBuffer, "getPageHelpBtn()", "dhtmljsp/rptmain.jsp").toString();
  }

  /**
   * None of the setProperty overloads store anything. They only log the error, and never throw
   * despite the declared Exception.
   */
  public void setProperty(String paramString1, String paramString2, String paramString3, String paramString4)
    throws Exception
  {
    if (JDLog.isError(3))
      JDLog.error(3, 3910069);
  }

  public void setProperty(String paramString1, String paramString2, String paramString3, int paramInt)
    throws Exception
  {
    if (JDLog.isError(3))
      JDLog.error(3, 3910069);
  }

  public void setProperty(String paramString1, String paramString2, String paramString3, float paramFloat)
    throws Exception
  {
    if (JDLog.isError(3))
      JDLog.error(3, 3910069);
  }

  public void setProperty(String paramString1, String paramString2, String paramString3, double paramDouble)
    throws Exception
  {
    if (JDLog.isError(3))
      JDLog.error(3, 3910069);
  }

  public void setProperty(String paramString1, String paramString2, Hashtable paramHashtable)
    throws Exception
  {
    if (JDLog.isError(3))
      JDLog.error(3, 3910069);
  }

  /**
   * Unlike the builders above, this returns the raw message buffer without passing it through
   * formatOutPut.
   */
  public StringBuffer getRequiredHTML(String paramString)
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
  public static File getExistingFile(Hashtable paramHashtable, File paramFile)
    throws JDException
  {
    // Four fallback roots, tried in this order when the given file does not exist: the per-user
    // report-set temp dir, the per-session report temp dir, the javascripts dir, the image dir,
    // then the user guide image dir.
    String str1 = ReportEnv.temporaryPath + "dhtml";
    String str2 = ServerEnv.homePath + "javascripts";
    String str3 = ServerEnv.homePath + "images" + File.separatorChar + "img";
    String str4 = ServerEnv.helpPath + "userguide" + File.separatorChar + "images";
    File localFile1 = paramFile;
    // A file that already exists is returned as given, with no directory check; only the fallback
    // paths below are confined.
    if (!paramFile.exists())
    {
      StringBuffer localStringBuffer = new StringBuffer();
      localFile1 = new File(localStringBuffer.append(str1).append(File.separatorChar).append((String)paramHashtable.get("username")).append(File.separatorChar).append((String)paramHashtable.get("rptsetid")).toString(), paramFile.getName());
      // Kept so the final error log can report each candidate that was tried.
      File localFile2 = localFile1;
      // The canonical-path check rejects a candidate that resolves outside the temp root, for
      // example when a table value holds "..". Such a candidate falls through to the next location
      // even if it exists.
      if (!isUnderDirectory(str1, localFile1) || !localFile1.exists())
      {
        localStringBuffer = new StringBuffer();
        localFile1 = new File(localStringBuffer.append(str1).append(File.separatorChar).append((String)paramHashtable.get("username")).append(File.separatorChar).append((String)paramHashtable.get("sessionid")).append(File.separatorChar).append((String)paramHashtable.get("rptsetid")).append(File.separatorChar).append(DHTMLUtil.unescape((String)paramHashtable.get("rptname"))).toString(), localFile1.getName());
        File localFile3 = localFile1;
        if (!isUnderDirectory(str1, localFile1) || !localFile1.exists())
        {
          // The shared javascripts, images and help dirs are not checked with isUnderDirectory.
          // Only the bare file name is joined to them, so no table value reaches these paths.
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
              // Every candidate missed. Each tried location is logged before the exception is
              // thrown, so the log shows the whole search order.
              if (!localFile1.exists())
              {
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
                  JDLog.error(2, 2910228, new Object[] { paramFile.getName() });
                // Callers get an exception, never null, when nothing is found.
                throw new JDException(910063, new Object[] { paramFile.getName() });
              }
            }
          }
        }
      }
    }
    return localFile1;
  }

  /**
   * Returns true only when the file's canonical path lies strictly inside the directory. The
   * separator is appended so that a root of "/a/dhtml" does not match "/a/dhtmlx/f". The root
   * itself does not match either. An IOException while resolving counts as outside.
   */
  private static boolean isUnderDirectory(String paramString, File paramFile)
  {
    try
    {
      String str1 = new File(paramString).getCanonicalPath();
      String str2 = paramFile.getCanonicalPath();
      // The root only gets a separator added when it lacks one, since a canonical root such as "/"
      // already ends with it. For example, root "/tmp/dhtml" becomes the prefix "/tmp/dhtml/".
      return str2.startsWith(str1.endsWith(File.separator) ? str1 : str1 + File.separator);
    }
    catch (IOException localIOException)
    {
      return false;
    }
  }

  /**
   * The languages path is overridden only on a standalone server, where it points to
   * <home>resources/server/languages/. Otherwise the factory keeps the path it was built with.
   */
  static PropertyMessageResourcesFactory getResourceFactory(String paramString)
  {
    PropertyMessageResourcesFactory localPropertyMessageResourcesFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(paramString);
    if (HttpUtil.isStandaloneServer())
    {
      // The separator comes right after the home path, so this assumes getHomePath() already ends
      // with one, the same as the homePath uses above.
      String str = DHTMLHttpUtil.getHttpRptServer(null).getServerEnv().getHomePath() + "resources" + File.separator + "server" + File.separator + "languages" + File.separator;
      localPropertyMessageResourcesFactory.setLanguagePath(str);
    }
    return localPropertyMessageResourcesFactory;
  }

  /**
   * The content buffer and the template name are ignored. The result is always a new buffer
   * holding "<name>:" plus two fixed messages and "<br>", so whatever callers append beforehand
   * never reaches the output.
   */
  public StringBuffer formatOutPut(StringBuffer paramStringBuffer, String paramString1, String paramString2)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(paramString1);
    localStringBuffer.append(":");
    localStringBuffer.append(DHTMLUtil.msg(1000108));
    localStringBuffer.append(DHTMLUtil.msg(1000118));
    localStringBuffer.append("<br>");
    return localStringBuffer;
  }
}
