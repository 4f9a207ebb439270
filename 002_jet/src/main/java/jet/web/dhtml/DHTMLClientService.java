/*
 * Declares the contract the DHTML report client calls to open, query, edit and close reports,
 * covering their parameters, properties, sheets, background runs, and chart and cube resources.
 * Callers address reports by String keys that narrow step by step: sessionId, then rptSetId, then
 * rptSheetName, then instName. Some methods drop sessionId and work from rptSetId alone. Getters
 * hand out the companion objects DHTMLWriter, DHTMLAction, DHTMLToolkit, DHTMLConfig and
 * DHTMLDataInfo, so view settings and data lookups are reached through this service. The interface
 * itself fixes no call order and holds no state.
 */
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

public abstract interface DHTMLClientService
{
  /**
   * Request and reply travel as untyped Hashtables, so the compiler cannot check their keys.
   * Callers must handle all three declared checked exceptions.
   */
  public abstract Hashtable openReport(Hashtable openReportParams)
    throws RptServerException, IOException, JDException;
  
  /**
   * This takes no sheet name, so the writer it returns can only be chosen by session and report
   * set.
   */
  public abstract DHTMLWriter getDHTMLWriter(String sessionId, String rptSetId);
  
  public abstract DHTMLAction getDHTMLAction();
  
  /**
   * This needs all four keys. getSubReportKeys below takes only the set and sheet, with no
   * session, and returns an array of keys instead of one.
   */
  public abstract String getSubReportKey(String sessionId, String rptSetId, String rptSheetName, String instName);
  
  public abstract String[] getSubReportKeys(String rptSetId, String rptSheetName);
  
  public abstract String[] getAllRptNames(String rptSetId);
  
  public abstract String[] getOpenedRptNames(String rptSetId);
  
  public abstract String[] getOpenedRptDisplayNames(String rptSetId);
  
  public abstract String[][] getOpenedRptsNames(String rptSetId);
  
  public abstract boolean isOpened(String rptSetId, String rptName);
  
  public abstract String getCurReportId(String rptSetId);
  
  public abstract String getRptSetDisplayName(String rptSetId);
  
  public abstract String getReportName(String sessionId, int reportId);
  
  public abstract String getCatalogName(String rptSetId);
  
  /**
   * The two getCatalogName overloads differ only in the leading sessionId. A call with two String
   * arguments binds here, so reaching the set-only form takes exactly one argument.
   */
  public abstract String getCatalogName(String sessionId, String rptSetId);
  
  public abstract String getUserName(String sessionId);
  
  public abstract int getCurrentPageNumber(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract int getTotalPageNumnber(String sessionId, String rptSetId, String rptSheetName);
  
  /**
   * Returns the identifier as a String, the same type that every rptSetId parameter in this
   * contract takes.
   */
  public abstract String createReportSetId();
  
  public abstract PropertyInfo getPropertyInfo(String sessionId, String rptSetId, String rptSheetName, String instName, String propName);
  
  /**
   * Arity alone picks between the two getPropertyInfo overloads, so position matters. In this
   * six-argument form the fifth String is chartCompName and propName moves to sixth.
   */
  public abstract PropertyInfo getPropertyInfo(String sessionId, String rptSetId, String rptSheetName, String instName, String chartCompName, String propName);
  
  public abstract SearchInfo getSearchInfo(String sessionId, String rptSetId, String rptSheetName)
    throws JRScheduleException;
  
  /**
   * Same as the overload above plus a dsId key. Both forms, and updateSearchInfo, declare
   * JRScheduleException.
   */
  public abstract SearchInfo getSearchInfo(String sessionId, String rptSetId, String rptSheetName, String dsId)
    throws JRScheduleException;
  
  public abstract SearchInfo updateSearchInfo(String sessionId, String rptSetId, String rptSheetName)
    throws JRScheduleException;
  
  /**
   * The two copyText overloads report failure differently. The Hashtable form declares JDException
   * and the name form declares IOException, so moving a caller between them changes what it must
   * catch.
   */
  public abstract char[] copyText(Hashtable params)
    throws JDException;
  
  public abstract char[] copyText(String sessionId, String textName)
    throws IOException;
  
  /**
   * copyOctet mirrors copyText, returning bytes instead of chars, and its two overloads split the
   * declared exceptions the same way.
   */
  public abstract byte[] copyOctet(Hashtable params)
    throws JDException;
  
  public abstract byte[] copyOctet(String sessionId, String octetName)
    throws IOException;
  
  public abstract int getPageCompCount(String sessionId, String rptSetId, String rptSheetName, String compType);
  
  public abstract int getBrowserType(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract boolean hasMaster(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract boolean hasPrevDetail(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract boolean hasNextDetail(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract boolean isLink(String sessionId, String rptSetId, String rptSheetName);
  
  /**
   * The dispatch overloads are not interchangeable. This form returns a Hashtable and declares
   * JDException, while the session form returns a Vector and declares RptServerException and
   * IOException.
   */
  public abstract Hashtable dispatch(Hashtable params)
    throws JDException;
  
  public abstract Vector dispatch(String sessionId, Hashtable params)
    throws RptServerException, IOException;
  
  /**
   * Unlike openReport, this returns a Map and declares only JDException.
   */
  public abstract Map OpenAndGetReportInfo(Hashtable params)
    throws JDException;
  
  public abstract Vector getDlgStatus(String sessionId, String rptSetId, String rptSheetName, String dlgType)
    throws JRScheduleException;
  
  public abstract DHTMLToolkit getDHTMLToolkit();
  
  public abstract int[] getRptPageWH(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract DHTMLConfig getDHTMLConfig();
  
  public abstract DHTMLDataInfo getDHTMLDataInfo();
  
  /**
   * Takes only sessionId, so it addresses a whole session rather than one report set.
   */
  public abstract void expire(String sessionId);
  
  /**
   * One overload keys the flag by session and the other takes no key at all. isCloseWindow below
   * reads by session, while DHTMLConfig has its own isCloseWindow keyed by session and report set.
   */
  public abstract void setCloseWindow(String sessionId, boolean isClose);
  
  public abstract void setCloseWindow(boolean isClose);
  
  public abstract boolean isCloseWindow(String sessionId);
  
  public abstract String getMainPage();
  
  public abstract String getRptSheetDesc(String rptSetId, String rptSheetName);
  
  public abstract String getRptSheetDisplayName(String rptSetId, String rptSheetName);
  
  public abstract ParametersInfo getParametersInfo(String sessionId, String rptSetId);
  
  public abstract String[] getParameterNames(String sessionId, String rptSetId);
  
  public abstract String[] getParameterDefaultValues(String sessionId, String rptSetId, String paramName);
  
  public abstract String getParameterDefaultValue(String sessionId, String rptSetId, String paramName);
  
  public abstract String getParameterFormat(String sessionId, String rptSetId, String paramName);
  
  public abstract String getParameterType(String sessionId, String rptSetId, String paramName);
  
  public abstract String[][] getParameterDisplayAndRealValues(String sessionId, String rptSetId, String paramName);
  
  public abstract String getParameterPrompt(String sessionId, String rptSetId, String paramName);
  
  public abstract boolean isParameterRequired(String sessionId, String rptSetId, String paramName);
  
  public abstract boolean isParameterOnlySelect(String sessionId, String rptSetId, String paramName);
  
  public abstract boolean isParameterReferedBy(String sessionId, String rptSetId, String paramName);
  
  public abstract ParametersInfo getReferedByParametersInfo(String sessionId, String rptSetId, String paramName, String rawParamValue);
  
  /**
   * The compiler chooses between these overloads from the declared type of rawParamValue. A String
   * literal such as "abc" binds here, while a variable declared Object binds to the next overload
   * even when it holds a String.
   */
  public abstract Hashtable getReferedByParameters(String sessionId, String rptSetId, String paramName, String rawParamValue);
  
  public abstract Hashtable getReferedByParameters(String sessionId, String rptSetId, String paramName, Object rawParamValue);
  
  public abstract String[] getJoinPathList(String sessionId, String rptSetId);
  
  /**
   * The two getPagePropertyInfo overloads put different values in fourth place. Here it is
   * subReportKey, while in the six-argument form it is propName, followed by instName and
   * instanceId.
   */
  public abstract PropertyInfo getPagePropertyInfo(String sessionId, String rptSetId, String rptSheetName, String subReportKey);
  
  public abstract PropertyInfo getPagePropertyInfo(String sessionId, String rptSetId, String rptSheetName, String propName, String instName, String instanceId);
  
  public abstract PropertyInfo getReportPropertyInfo(String sessionId, String rptSetId, String rptSheetName, String propName);
  
  public abstract String getHelpRootPath();
  
  public abstract String getHelpPath(String keyWord);
  
  public abstract String getCatalogResourceName(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract String getReportResourceName(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract boolean getCanUndo(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract boolean getCanRedo(String sessionId, String rptSetId, String rptSheetName);
  
  /**
   * Needs only the id string and no session or set key.
   */
  public abstract String[] parseRuntimeID(String runtimeID);
  
  public abstract void setDHTMLRptSheetByteArrayContent(String sessionId, String rptSetId, String rptSheetName, byte[] data);
  
  public abstract Hashtable getRptSheetOpenState(String sessionId, String rptSetId);
  
  public abstract int[] getOpenReportStates(String sessionId, String rptSetId);
  
  public abstract String convertingOldReport(String oldVersionResource, String newVersionResource);
  
  /**
   * Works from a class file name and declares JDException. convertingOldReport above takes two
   * resource names and declares nothing.
   */
  public abstract boolean isOldReport(String clsFileName)
    throws JDException;
  
  public abstract boolean isSaved(String sessionId, String rptSetId);
  
  public abstract String[][] getStyleList();
  
  public abstract String getCurrentStyle(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract String getRptLanguage(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract String getRptEncoding(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract String getRptCountry(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract String[][] getPagePanelsObject(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract boolean isFirstOpen(String sessionId);
  
  public abstract int createDHTMLSession(String sessionId, String rptSetId);
  
  public abstract void loadSkin(String sessionId, String rptSetId);
  
  public abstract boolean isNewReportSet(String sessionId, String rptSetId);
  
  public abstract boolean isReportSetFirstOpen(String sessionId, String rptSetId);
  
  public abstract boolean isRSD(String sessionId, String rptSetId);
  
  public abstract String getUsableReportName(String rptSetId);
  
  public abstract boolean canNewReport(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract String getVersion();
  
  public abstract int getBuildNumber();
  
  public abstract int getBuildUpdate();
  
  public abstract String getLicenseUser();
  
  public abstract String getExpire();
  
  public abstract String getLicenseType();
  
  public abstract String getRestrictID();
  
  public abstract String getConcurrentUsers();
  
  public abstract String getConcurrentReports();
  
  public abstract String getResultTempPath(String sessionId, String rptSetId, String rptSheetName);
  
  public abstract String getHomePath();
  
  public abstract PropertyInfo getRenderPropertyInfo(String sessionId, String rptSetId, String rptSheetName, String instName, int renderType, String propName);
  
  public abstract String checkSelectParameters(String sessionId, String rptSetId, String rptSheetName, Hashtable params);
  
  public abstract boolean isModified(String sessionId, String rptSetId);
  
  public abstract boolean isTaglib(String sessionId, String rptSetId);
  
  /**
   * isRsdFile and isRSDFile differ only in letter case, and isRSD is a third name. Java treats
   * them as separate methods, so an implementation must supply each one and callers must use the
   * exact spelling.
   */
  public abstract boolean isRsdFile(String sessionId, String rptSetId);
  
  public abstract boolean isRptSheetSaved(String sessionId, String rptSetId, String rptSheetName);
  
  /**
   * Returns an int rather than a boolean.
   */
  public abstract int canDoAction(int actionType);
  
  /**
   * Exceptions are held per session and report set. They are added one at a time, read back as an
   * array, and removed by clearDHTMLExceptions using the same two keys.
   */
  public abstract Throwable[] getDHTMLExceptions(String sessionId, String rptSetId);
  
  public abstract void addDHTMLException(String sessionId, String rptSetId, Throwable ex);
  
  public abstract void clearDHTMLExceptions(String sessionId, String rptSetId);
  
  public abstract CatalogInfo getCatalogInfo(String sessionId, String catalog);
  
  public abstract CatalogInfo getCatalogInfo(String sessionId, String rptSetId, String rptSheetName, String instName);
  
  public abstract ChartTypeInfo getChartTypeInfo();
  
  public abstract String[][][] getNewReportInfo(String sessionId, String viewType)
    throws DesignerErrorException;
  
  public abstract String getBVTree(String sessionId, String rptSetId, String instName, String bvHandle, boolean forceLocal, String key)
    throws DesignerErrorException;
  
  public abstract String[] getChartPrimTypeName();
  
  public abstract String[] getChartSubTypeName(int primTypeIndex);
  
  public abstract String[][][][] getChartAvailableComboType();
  
  public abstract boolean isDesignerViewMode(String sessionId, String rptSetId);
  
  /**
   * closeReportSet returns an int, while closeRptSheet below returns nothing, so closing a single
   * sheet gives the caller no result to check.
   */
  public abstract int closeReportSet(String sessionId, String rptSetId);
  
  //close report
  public abstract void closeRptSheet(String sessionId, String rptSetId, String rptSheetName);
  
  /**
   * The parsed open parameters are stored, read back as a Hashtable and removed, all with the same
   * session and report set pair.
   */
  public abstract void setParsedOpenreport(String sessionId, String rptSetId, Hashtable openParams);
  
  public abstract Hashtable getParsedOpenreport(String sessionId, String rptSetId);
  
  public abstract void removeParsedOpenreportParameter(String sessionId, String rptSetId);
  
  public abstract boolean isShowSpalshScreen(String sessionId);
  
  /**
   * Each build*Element method takes the same argument list as the matching getPropertyInfo,
   * getRenderPropertyInfo, getReportPropertyInfo or getPagePropertyInfo form, but returns a String
   * instead of a PropertyInfo.
   */
  public abstract String buildPropertyElement(String sessionId, String rptSetId, String rptSheetName, String instName, String propName);
  
  public abstract String buildPropertyElement(String sessionId, String rptSetId, String rptSheetName, String instName, String chartCompName, String propName);
  
  public abstract String buildRenderPropertyElement(String sessionId, String rptSetId, String rptSheetName, String instName, int renderType, String propName);
  
  public abstract String buildReportPropertyElement(String sessionId, String rptSetId, String rptSheetName, String propName);
  
  public abstract String buildPagePropertyElement(String sessionId, String rptSetId, String rptSheetName, String propName, String instName, String instanceId);
  
  /**
   * Hashtable in and out, with no checked exceptions declared.
   */
  public abstract Hashtable handleDHTMLRunTimeInfo(Hashtable params);
  
  /**
   * Keyed by the same six Strings as the six-argument getPropertyInfo. The list form returns an
   * array instead of one String.
   */
  public abstract String getPropertyValue(String sessionId, String rptSetId, String rptSheetName, String instName, String chartCompName, String propName);
  
  public abstract String[] getPropertyValueList(String sessionId, String rptSetId, String rptSheetName, String instName, String chartCompName, String propName);
  
  public abstract List getTempFileDirectories();
  
  public abstract Vector getRuntimeDHTMLReportsStatus(String sessionId);
  
  /**
   * Background reports use their own backgroundReportId. getBackgroundReportInfo and
   * reStartRunBackgroundReport take no sessionId, while the close, stop and open methods do.
   */
  public abstract DHTMLRunTimeReportInfo getBackgroundReportInfo(String backgroundReportId);
  
  public abstract void closeBackgroundReport(String sessionId, String backgroundReportId);
  
  public abstract boolean stopProcessingBackgroundReport(String sessionId, String backgroundReportId);
  
  public abstract void reStartRunBackgroundReport(String backgroundReportId);
  
  /**
   * Declares plain Exception, so callers must catch or rethrow Exception itself.
   */
  public abstract String openBackgroundReportURI(String sessionId, String backgroundReportId)
    throws Exception;
  
  public abstract boolean isFinishPipeline(String sessionId, String rptSetId, String rptSheetName);
  
  /**
   * Takes only an int and no keys, so it is not tied to any session or report set.
   */
  public abstract void notify_change_engine_dosort_buffer_size(int blockSize);
  
  public abstract String[] getAllFonts();
  
  public abstract String[][] getGotoList(String sessionId, String rptSetId);
  
  public abstract boolean isRSDFile(String sessionId, String rptSetId);
  
  public abstract String getCurrentPagePanelInstanceName(String sessionId, String rptSetId, String rptSheetName, String instName);
  
  public abstract boolean isOldRptSetVersion(String rptSetId);
  
  /**
   * The five-argument overload adds chartCompName after instName.
   */
  public abstract PropertiesInfo getPropertisInfo(String sessionId, String rptSetId, String rptSheetName, String instName, String chartCompName);
  
  public abstract PropertiesInfo getPropertisInfo(String sessionId, String rptSetId, String rptSheetName, String instName);
  
  /**
   * This shares its name with the six-argument getRenderPropertyInfo but drops propName and
   * returns PropertiesInfo. Removing the last argument changes the result type, so switching forms
   * means changing the receiving variable.
   */
  public abstract PropertiesInfo getRenderPropertyInfo(String sessionId, String rptSetId, String rptSheetName, String instName, int renderType);
  
  public abstract PropertiesInfo getPagePropertiesInfo(String sessionId, String rptSetId, String rptSheetName, String dsName, String panelName);
  public abstract PropertiesInfo getReportPropertiesInfo(String sessionId, String rptSetId, String rptSheetName);
  
  
  /**********************
   * 
   * the following interfaces are for DHTML Flying Core API.
   * 
   */
  public abstract JNode getCubeTreeNode(String rptSetId, String rptSheetName, String cubeName, HashMap context);
  /**
   * Same as the overload above without the HashMap context argument.
   */
  public abstract JNode getCubeTreeNode(String rptSetId, String rptSheetName, String cubeName);
  /**
   * The fly resource methods are keyed by rptSetId and a DHTMLFlyResourceScope, with no session or
   * sheet. checkFlyResourceName returns a boolean, while checkFlyFormulaSyntax returns a String.
   */
  public abstract FlyFormula getFlyFormula(String rptSetId, DHTMLFlyResourceScope scope, String formulaName);
  public abstract FlyMeasure getFlyMeasure(String rptSetId, DHTMLFlyResourceScope scope, String measureName);
  public abstract boolean checkFlyResourceName(String rptSetId, DHTMLFlyResourceScope scope, String modelName);
  public abstract String checkFlyFormulaSyntax(String rptSetId, DHTMLFlyResourceScope scope, String formulaExp);
  
}
