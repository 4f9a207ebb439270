package jet.web.dhtml;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.api.DesignerErrorException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.RptServerException;
import jet.webreport.CatalogInfo;
import jet.webreport.ChartTypeInfo;
import jet.webreport.ParametersInfo;
import jet.webreport.PropertiesInfo;
import jet.webreport.beans.DHTMLFlyResourceScope;
import jet.webreport.beans.FlyFormula;
import jet.webreport.beans.FlyMeasure;
import jet.webreport.util.JNode;

/**
 * Nearly every method names its target through unnamed String arguments in fixed positions, so
 * argument order is the contract. A caller that swaps two Strings still compiles and reaches the
 * wrong target.
 */
public abstract interface DHTMLClientService
{
  /**
   * The compiler does not check the raw Hashtable, so its keys and value types are a convention
   * between caller and implementation. Hashtable throws NullPointerException on a null key or
   * value, so absent entries must be left out rather than put as null.
   */
  public abstract Hashtable openReport(Hashtable paramHashtable)
    throws RptServerException, IOException, JDException;
  
  public abstract DHTMLWriter getDHTMLWriter(String paramString1, String paramString2);
  
  public abstract DHTMLAction getDHTMLAction();
  
  public abstract String getSubReportKey(String paramString1, String paramString2, String paramString3, String paramString4);
  
  public abstract String[] getSubReportKeys(String paramString1, String paramString2);
  
  public abstract String[] getAllRptNames(String paramString);
  
  public abstract String[] getOpenedRptNames(String paramString);
  
  public abstract String[] getOpenedRptDisplayNames(String paramString);
  
  public abstract String[][] getOpenedRptsNames(String paramString);
  
  public abstract boolean isOpened(String paramString1, String paramString2);
  
  public abstract String getCurReportId(String paramString);
  
  public abstract String getRptSetDisplayName(String paramString);
  
  public abstract String getReportName(String paramString, int reportId);
  
  public abstract String getCatalogName(String paramString);
  
  public abstract String getCatalogName(String paramString1, String paramString2);
  
  public abstract String getUserName(String paramString1);
  
  public abstract int getCurrentPageNumber(String paramString1, String paramString2, String paramString3);
  
  /**
   * The misspelling is part of the signature. Every implementation must declare
   * getTotalPageNumnber with exactly this spelling, or it does not implement this method and the
   * class fails to compile.
   */
  public abstract int getTotalPageNumnber(String paramString1, String paramString2, String paramString3);
  
  public abstract String createReportSetId();
  
  public abstract PropertyInfo getPropertyInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);
  
  public abstract PropertyInfo getPropertyInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6);
  
  public abstract SearchInfo getSearchInfo(String paramString1, String paramString2, String paramString3)
    throws JRScheduleException;
  
  public abstract SearchInfo getSearchInfo(String paramString1, String paramString2, String paramString3, String paramString4)
    throws JRScheduleException;
  
  public abstract SearchInfo updateSearchInfo(String paramString1, String paramString2, String paramString3)
    throws JRScheduleException;
  
  /**
   * The Hashtable overloads of copyText and copyOctet declare JDException, and the String
   * overloads declare IOException. Text comes back as char[], octets as byte[].
   */
  public abstract char[] copyText(Hashtable paramHashtable)
    throws JDException;
  
  public abstract char[] copyText(String paramString1, String paramString2)
    throws IOException;
  
  public abstract byte[] copyOctet(Hashtable paramHashtable)
    throws JDException;
  
  public abstract byte[] copyOctet(String paramString1, String paramString2)
    throws IOException;
  
  public abstract int getPageCompCount(String paramString1, String paramString2, String paramString3, String paramString4);
  
  public abstract int getBrowserType(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean hasMaster(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean hasPrevDetail(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean hasNextDetail(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean isLink(String paramString1, String paramString2, String paramString3);
  
  /**
   * The two dispatch overloads report failure differently. This form declares JDException, while
   * the String form below declares RptServerException and IOException and returns Vector instead
   * of Hashtable. Switching overloads means changing the catch clauses.
   */
  public abstract Hashtable dispatch(Hashtable paramHashtable)
    throws JDException;
  
  public abstract Vector dispatch(String paramString, Hashtable paramHashtable)
    throws RptServerException, IOException;
  
  /**
   * This returns Map, not Hashtable, so callers should rely only on the Map interface.
   */
  public abstract Map OpenAndGetReportInfo(Hashtable paramHashtable)
    throws JDException;
  
  public abstract Vector getDlgStatus(String paramString1, String paramString2, String paramString3, String paramString4)
    throws JRScheduleException;
  
  public abstract DHTMLToolkit getDHTMLToolkit();
  
  public abstract int[] getRptPageWH(String paramString1, String paramString2, String paramString3);
  
  public abstract DHTMLConfig getDHTMLConfig();
  
  public abstract DHTMLDataInfo getDHTMLDataInfo();
  
  public abstract void expire(String paramString);
  
  public abstract void setCloseWindow(String paramString, boolean paramBoolean);
  
  /**
   * Unlike the form above, this setter takes no String key.
   */
  public abstract void setCloseWindow(boolean paramBoolean);
  
  public abstract boolean isCloseWindow(String paramString);
  
  public abstract String getMainPage();
  
  public abstract String getRptSheetDesc(String paramString1, String paramString2);
  
  public abstract String getRptSheetDisplayName(String paramString1, String paramString2);
  
  public abstract ParametersInfo getParametersInfo(String paramString1, String paramString2);
  
  public abstract String[] getParameterNames(String paramString1, String paramString2);
  
  public abstract String[] getParameterDefaultValues(String paramString1, String paramString2, String paramString3);
  
  public abstract String getParameterDefaultValue(String paramString1, String paramString2, String paramString3);
  
  public abstract String getParameterFormat(String paramString1, String paramString2, String paramString3);
  
  public abstract String getParameterType(String paramString1, String paramString2, String paramString3);
  
  public abstract String[][] getParameterDisplayAndRealValues(String paramString1, String paramString2, String paramString3);
  
  public abstract String getParameterPrompt(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean isParameterRequired(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean isParameterOnlySelect(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean isParameterReferedBy(String paramString1, String paramString2, String paramString3);
  
  public abstract ParametersInfo getReferedByParametersInfo(String paramString1, String paramString2, String paramString3, String paramString4);
  
  public abstract Hashtable getReferedByParameters(String paramString1, String paramString2, String paramString3, String paramString4);
  
  /**
   * The overload is chosen at compile time by the static type of the last argument. A String-typed
   * value binds to the String form above, while a value declared as Object binds here even if it
   * holds a String.
   */
  public abstract Hashtable getReferedByParameters(String paramString1, String paramString2, String paramString3, Object paramObject);
  
  public abstract String[] getJoinPathList(String paramString1, String paramString2);
  
  public abstract PropertyInfo getPagePropertyInfo(String paramString1, String paramString2, String paramString3, String paramString4);
  
  public abstract PropertyInfo getPagePropertyInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6);
  
  public abstract PropertyInfo getReportPropertyInfo(String paramString1, String paramString2, String paramString3, String paramString4);
  
  public abstract String getHelpRootPath();
  
  public abstract String getHelpPath(String paramString);
  
  public abstract String getCatalogResourceName(String paramString1, String paramString2, String paramString3);
  
  public abstract String getReportResourceName(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean getCanUndo(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean getCanRedo(String paramString1, String paramString2, String paramString3);
  
  public abstract String[] parseRuntimeID(String paramString);
  
  public abstract void setDHTMLRptSheetByteArrayContent(String paramString1, String paramString2, String paramString3, byte[] paramArrayOfByte);
  
  public abstract Hashtable getRptSheetOpenState(String paramString1, String paramString2);
  
  public abstract int[] getOpenReportStates(String paramString1, String paramString2);
  
  public abstract String convertingOldReport(String paramString1, String paramString2);
  
  public abstract boolean isOldReport(String paramString)
    throws JDException;
  
  public abstract boolean isSaved(String paramString1, String paramString2);
  
  public abstract String[][] getStyleList();
  
  public abstract String getCurrentStyle(String paramString1, String paramString2, String paramString3);
  
  public abstract String getRptLanguage(String paramString1, String paramString2, String paramString3);
  
  public abstract String getRptEncoding(String paramString1, String paramString2, String paramString3);
  
  public abstract String getRptCountry(String paramString1, String paramString2, String paramString3);
  
  public abstract String[][] getPagePanelsObject(String paramString1, String paramString2, String paramString3);
  
  public abstract boolean isFirstOpen(String paramString);
  
  public abstract int createDHTMLSession(String paramString1, String paramString2);
  
  public abstract void loadSkin(String paramString1, String paramString2);
  
  public abstract boolean isNewReportSet(String paramString1, String paramString2);
  
  public abstract boolean isReportSetFirstOpen(String paramString1, String paramString2);
  
  /**
   * isRSD, isRsdFile and isRSDFile are three separate methods because Java names are
   * case-sensitive. Each must be implemented, and a call to one never reaches another.
   */
  public abstract boolean isRSD(String paramString1, String paramString2);
  
  public abstract String getUsableReportName(String paramString);
  
  public abstract boolean canNewReport(String paramString1, String paramString2, String paramString3);
  
  public abstract String getVersion();
  
  public abstract int getBuildNumber();
  
  public abstract int getBuildUpdate();
  
  public abstract String getLicenseUser();
  
  public abstract String getExpire();
  
  public abstract String getLicenseType();
  
  public abstract String getRestrictID();
  
  public abstract String getConcurrentUsers();
  
  public abstract String getConcurrentReports();
  
  public abstract String getResultTempPath(String paramString1, String paramString2, String paramString3);
  
  public abstract String getHomePath();
  
  public abstract PropertyInfo getRenderPropertyInfo(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt, String paramString5);
  
  public abstract String checkSelectParameters(String paramString1, String paramString2, String paramString3, Hashtable paramHashtable);
  
  public abstract boolean isModified(String paramString1, String paramString2);
  
  public abstract boolean isTaglib(String paramString1, String paramString2);
  
  public abstract boolean isRsdFile(String paramString1, String paramString2);
  
  public abstract boolean isRptSheetSaved(String paramString1, String paramString2, String paramString3);
  
  /**
   * The result is an int, not a boolean.
   */
  public abstract int canDoAction(int paramInt);
  
  /**
   * Exceptions are added, read and cleared under the same pair of String keys, and the getter
   * hands them back as an array.
   */
  public abstract Throwable[] getDHTMLExceptions(String paramString1, String paramString2);
  
  public abstract void addDHTMLException(String paramString1, String paramString2, Throwable paramThrowable);
  
  public abstract void clearDHTMLExceptions(String paramString1, String paramString2);
  
  public abstract CatalogInfo getCatalogInfo(String paramString1, String paramString2);
  
  public abstract CatalogInfo getCatalogInfo(String paramString1, String paramString2, String paramString3, String paramString4);
  
  public abstract ChartTypeInfo getChartTypeInfo();
  
  /**
   * DesignerErrorException is checked, so callers of getNewReportInfo and getBVTree must handle or
   * declare it.
   */
  public abstract String[][][] getNewReportInfo(String paramString1, String paramString2)
    throws DesignerErrorException;
  
  public abstract String getBVTree(String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean, String paramString5)
    throws DesignerErrorException;
  
  public abstract String[] getChartPrimTypeName();
  
  public abstract String[] getChartSubTypeName(int paramInt);
  
  public abstract String[][][][] getChartAvailableComboType();
  
  public abstract boolean isDesignerViewMode(String paramString1, String paramString2);
  
  /**
   * This returns int, while closeRptSheet below returns nothing.
   */
  public abstract int closeReportSet(String paramString1, String paramString2);
  
  //close report
  public abstract void closeRptSheet(String paramString1, String paramString2, String paramString3);
  
  /**
   * setParsedOpenreport, getParsedOpenreport and removeParsedOpenreportParameter share the same
   * two leading String keys. The stored Hashtable cannot hold null keys or values.
   */
  public abstract void setParsedOpenreport(String paramString1, String paramString2, Hashtable paramHashtable);
  
  public abstract Hashtable getParsedOpenreport(String paramString1, String paramString2);
  
  public abstract void removeParsedOpenreportParameter(String paramString1, String paramString2);
  
  public abstract boolean isShowSpalshScreen(String paramString);
  
  public abstract String buildPropertyElement(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);
  
  public abstract String buildPropertyElement(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6);
  
  public abstract String buildRenderPropertyElement(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt, String paramString5);
  
  public abstract String buildReportPropertyElement(String paramString1, String paramString2, String paramString3, String paramString4);
  
  public abstract String buildPagePropertyElement(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6);
  
  public abstract Hashtable handleDHTMLRunTimeInfo(Hashtable paramHashtable);
  
  public abstract String getPropertyValue(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6);
  
  public abstract String[] getPropertyValueList(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6);
  
  public abstract List getTempFileDirectories();
  
  public abstract Vector getRuntimeDHTMLReportsStatus(String paramString);
  
  public abstract DHTMLRunTimeReportInfo getBackgroundReportInfo(String paramString);
  
  public abstract void closeBackgroundReport(String paramString1, String paramString2);
  
  public abstract boolean stopProcessingBackgroundReport(String paramString1, String paramString2);
  
  public abstract void reStartRunBackgroundReport(String paramString);
  
  /**
   * This declares plain Exception, so callers must catch Exception rather than a narrower type.
   */
  public abstract String openBackgroundReportURI(String sessionId, String backgroundReportId)
    throws Exception;
  
  public abstract boolean isFinishPipeline(String paramString1, String paramString2, String paramString3);
  
  /**
   * The method name, underscores included, is part of the contract and must be kept exactly.
   */
  public abstract void notify_change_engine_dosort_buffer_size(int paramInt);
  
  public abstract String[] getAllFonts();
  
  public abstract String[][] getGotoList(String paramString1, String paramString2);
  
  public abstract boolean isRSDFile(String paramString1, String paramString2);
  
  public abstract String getCurrentPagePanelInstanceName(String paramString1, String paramString2, String paramString3, String paramString4);
  
  public abstract boolean isOldRptSetVersion(String paramString);
  
  /**
   * getPropertisInfo must likewise be spelled exactly as here. The two overloads differ only by
   * the trailing fifth String.
   */
  public abstract PropertiesInfo getPropertisInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);
  
  public abstract PropertiesInfo getPropertisInfo(String paramString1, String paramString2, String paramString3, String paramString4);
  
  /**
   * The getRenderPropertyInfo overloads differ in return type. This five-argument form returns
   * PropertiesInfo, while the form with a trailing String returns PropertyInfo, so adding or
   * dropping that argument changes what the caller gets back.
   */
  public abstract PropertiesInfo getRenderPropertyInfo(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt);
  
  public abstract PropertiesInfo getPagePropertiesInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);
  public abstract PropertiesInfo getReportPropertiesInfo(String paramString1, String paramString2, String paramString3);
  
  
  /**********************
   * 
   * the following interfaces are for DHTML Flying Core API.
   * 
   */
  public abstract JNode getCubeTreeNode(String reportId, String rsName, String cubeName, HashMap context);
  public abstract JNode getCubeTreeNode(String reportId, String rsName, String cubeName);
  public abstract FlyFormula getFlyFormula(String reportId, DHTMLFlyResourceScope scope, String formulaName);
  public abstract FlyMeasure getFlyMeasure(String reportId, DHTMLFlyResourceScope scope, String measureName);
  public abstract boolean checkFlyResourceName(String reportId, DHTMLFlyResourceScope scope, String modelName);
  /**
   * The check result is returned as a String, not a boolean.
   */
  public abstract String checkFlyFormulaSyntax(String reportId, DHTMLFlyResourceScope scope, String formulaExp);
  
}
