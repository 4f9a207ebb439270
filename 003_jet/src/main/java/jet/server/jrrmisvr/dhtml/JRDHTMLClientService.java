package jet.server.jrrmisvr.dhtml;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.api.DesignerErrorException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.RptServerException;
import jet.server.intf.dhtml.RemoteDHTMLClientService;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.DHTMLAction;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.DHTMLDataInfo;
import jet.web.dhtml.DHTMLRunTimeReportInfo;
import jet.web.dhtml.DHTMLToolkit;
import jet.web.dhtml.DHTMLWriter;
import jet.web.dhtml.PropertyInfo;
import jet.web.dhtml.SearchInfo;
import jet.webreport.CatalogInfo;
import jet.webreport.ChartTypeInfo;
import jet.webreport.ParametersInfo;
import jet.webreport.PropertiesInfo;
import jet.webreport.beans.DHTMLFlyResourceScope;
import jet.webreport.beans.FlyFormula;
import jet.webreport.beans.FlyMeasure;
import jet.webreport.util.JNode;

/**
 * Adapts a RemoteDHTMLClientService stub to the local DHTMLClientService interface. Every method
 * forwards to the stub. A RemoteException is logged through ServiceLogger and never rethrown, so
 * callers get null, 0 or false instead of an error. Other checked exceptions named in a throws
 * clause propagate unchanged from the remote call. Runtime exceptions, including a
 * NullPointerException from a null stub, are not caught.
 */
public class JRDHTMLClientService implements DHTMLClientService{

    /**
     * The only collaborator. Set once in the constructor and used by every method without a null
     * check.
     */
    private RemoteDHTMLClientService remoteService = null;
    /**
     * Reassigned on every getDHTMLWriter call, not cached. It is set to null when a call fails.
     */
    private DHTMLWriter dhtmlWriter = null;
    /**
     * This and the three fields below are created lazily on first successful use and then reused
     * for the life of this object.
     */
    private DHTMLAction dhtmlAction = null;
    private DHTMLToolkit dhtmlToolkit = null;
    private DHTMLConfig dhtmlConfig = null;
    private DHTMLDataInfo dhtmlDataInfo = null;
    
    /**
     * A null stub is accepted here, but the first forwarded call would then throw a
     * NullPointerException, which the RemoteException handlers do not catch.
     */
    public JRDHTMLClientService(RemoteDHTMLClientService remoteService) {
        this.remoteService = remoteService;
    }
    
    /**
     * Returns null when the remote call fails with a RemoteException. RptServerException,
     * IOException and JDException from the remote side still reach the caller.
     */
    public Hashtable openReport(Hashtable htParseOpenreport) throws RptServerException, IOException, JDException {
        Hashtable ht = null;
        try {
            // Only RemoteException is handled below. The declared application exceptions pass
            // straight through.
            ht = remoteService.openReport(htParseOpenreport);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ht;
    }
    
    /**
     * Each call wraps a fresh remote writer for the given report set and resource and stores it in
     * dhtmlWriter.
     */
    public DHTMLWriter getDHTMLWriter(String reportSetId, String resourceName) {
        try {
            // If the remote call throws, this assignment does not happen and the field is set to
            // null below, so the method returns null.
            dhtmlWriter = new JRDHTMLWriter(remoteService.getDHTMLWriter(reportSetId, resourceName));
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        	dhtmlWriter = null;
        }
        return dhtmlWriter;
    }
    
    /**
     * Fetched once and cached. If the first fetch fails, the field stays null, null is returned,
     * and the next call retries the remote fetch.
     */
    public DHTMLAction getDHTMLAction() {
        try {
            if(dhtmlAction == null)
                dhtmlAction = new JRDHTMLAction(remoteService.getDHTMLAction());
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return dhtmlAction;
    }
    
    /**
     * get the exceptions of the dhtml
     * @param reportSetId
     * @param resourceName
     * @return array of Throwable
     */
    public Throwable[] getDHTMLExceptions(String reportSetId, String resourceName){
    	 // Stays null on RemoteException, so null means "remote call failed", not necessarily "no
    	 // exceptions recorded".
    	 Throwable[] ex = null;
         try {
             ex = remoteService.getDHTMLExceptions(reportSetId, resourceName);
         } catch (RemoteException e) {
         	ServiceLogger.logError(e);
         }
         return ex;
    }
    
    /**
     * Fire-and-forget. A transport failure is only logged, so the exception may silently not be
     * recorded on the server.
     */
    public void addDHTMLException(String reportSetId, String resourceName, Throwable exception){
    	try {
            remoteService.addDHTMLException(reportSetId, resourceName, exception);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    public String buildPropertyElement(String reportSetId, String resourceName, String cellName, String familyName, String attrName) {
        String str = null;
        try {
            str = remoteService.buildPropertyElement(reportSetId, resourceName, cellName, familyName, attrName);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String buildPropertyElement(String reportSetId, String resourceName, String cellName, String familyName, String attrName, String familyStr) {
        String str = null;
        try {
            str = remoteService.buildPropertyElement(reportSetId, resourceName, cellName, familyName, attrName, familyStr);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String buildRenderPropertyElement(String reportSetId, String resourceName, String cellName, String familyName, int render, String attrName) {
        String str = null;
        try {
            str = remoteService.buildRenderPropertyElement(reportSetId, resourceName, cellName, familyName, render, attrName);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String buildReportPropertyElement(String reportSetId, String resourceName, String cellName, String attrName) {
        String str = null;
        try {
            str = remoteService.buildReportPropertyElement(reportSetId, resourceName, cellName, attrName);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String buildPagePropertyElement(String reportSetId, String resourceName, String cellName, String pageName, String compName, String attrName) {
        String str = null;
        try {
            str = remoteService.buildPagePropertyElement(reportSetId, resourceName, cellName, pageName, compName, attrName);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public void clearDHTMLExceptions(String reportSetId, String resourceName) {
        try {
            remoteService.clearDHTMLExceptions(reportSetId, resourceName);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * 0 is returned both when the remote side answers 0 and when the call fails, so the two cases
     * cannot be told apart here.
     */
    public int closeReportSet(String reportSetId, String sessionId) {
        int result = 0;
        try {
            result = remoteService.closeReportSet(reportSetId, sessionId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * A RemoteException leaves the caller unaware that the sheet may still be open on the server.
     */
    public void closeRptSheet(String reportSetId, String resourceName, String sessionId) {
        try {
            remoteService.closeRptSheet(reportSetId, resourceName, sessionId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    public String getVersion() {
        String str = null;
        try
        {
            str = remoteService.getVersion();
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * 0 doubles as the failure value, as in getBuildUpdate below.
     */
    public int getBuildNumber() {
        int result = 0;
        try {
            result = remoteService.getBuildNumber();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    public int getBuildUpdate() {
        int result = 0;
        try {
            result = remoteService.getBuildUpdate();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    public String getLicenseUser() {
        String str = null;
        try {
            str = remoteService.getLicenseUser();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getExpire() {
        String str = null;
        try {
            str = remoteService.getExpire();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getLicenseType() {
        String str = null;
        try {
            str = remoteService.getLicenseType();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getRestrictID() {
        String str = null;
        try {
            str = remoteService.getRestrictID();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getConcurrentUsers() {
        String str = null;
        try {
            str = remoteService.getConcurrentUsers();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getConcurrentReports() {
        String str = null;
        try {
            str = remoteService.getConcurrentReports();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * DesignerErrorException from the remote side propagates. A RemoteException yields null.
     */
    public String[][][] getNewReportInfo(String reportSetId, String sessionId) throws DesignerErrorException {
        String strAry[][][] = (String[][][])null;
        try {
            strAry = remoteService.getNewReportInfo(reportSetId, sessionId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public Vector getRuntimeDHTMLReportsStatus(String sessionId) {
        Vector vec = null;
        try {
            vec = remoteService.getRuntimeDHTMLReportsStatus(sessionId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return vec;
    }

    public DHTMLRunTimeReportInfo getBackgroundReportInfo(String reportSetId) {
        DHTMLRunTimeReportInfo dri = null;
        try {
            dri = remoteService.getBackgroundReportInfo(reportSetId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return dri;
    }

    public void closeBackgroundReport(String reportSetId, String sessionId) {
        try {
            remoteService.closeBackgroundReport(reportSetId, sessionId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * false is returned on a RemoteException as well as when the remote side declines to stop.
     */
    public boolean stopProcessingBackgroundReport(String reportSetId, String sessionId) {
        boolean result = false;
        try {
            result = remoteService.stopProcessingBackgroundReport(reportSetId, sessionId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    public void reStartRunBackgroundReport(String sessId) {
        try {
            remoteService.reStartRunBackgroundReport(sessId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Declared to throw Exception, so any non-RemoteException from the stub reaches the caller. A
     * RemoteException yields a null URI.
     */
    public String openBackgroundReportURI(String sessionId, String backgroundReportId) throws Exception {
        String openFullURI = null;
        try {
            openFullURI = remoteService.openBackgroundReportURI(sessionId, backgroundReportId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return openFullURI;
    }

    /**
     * DesignerErrorException passes through. A transport failure gives null rather than an empty
     * tree string.
     */
    public String getBVTree(String reportSetId, String resourceName, String categoryName, String tableName, boolean needPivotedTree, String sessionId) throws DesignerErrorException {
        String str = null;
        try {
            str = remoteService.getBVTree(reportSetId, resourceName, categoryName, tableName, needPivotedTree, sessionId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String[] getChartPrimTypeName() {
        String strAry[] = null;
        try {
            strAry = remoteService.getChartPrimTypeName();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public String[] getChartSubTypeName(int i) {
        String name[] = null;
        try {
            name = remoteService.getChartSubTypeName(i);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return name;
    }

    public String[][][][] getChartAvailableComboType() {
        String strAry[][][][] = (String[][][][])null;
        try {
            strAry = remoteService.getChartAvailableComboType();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * false is also the failure value, so a RemoteException reads as "not first open".
     */
    public boolean isReportSetFirstOpen(String reportSetName, String sessionId) {
        boolean rst = false;
        try {
            rst = remoteService.isReportSetFirstOpen(reportSetName, sessionId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public String getSubReportKey(String reportSetId, String rptName, String rsName, String sessionId) {
        String str = null;
        try {
            str = remoteService.getSubReportKey(reportSetId, rptName, rsName, sessionId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String[] getSubReportKeys(String reportSetId, String sessionId) {
        String strAry[] = null;
        try {
            strAry = remoteService.getSubReportKeys(reportSetId, sessionId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public List getTempFileDirectories() {
        List list = null;
        try {
            list = remoteService.getTempFileDirectories();
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return list;
    }

    public String[] getAllRptNames(String reportSetId) {
        String strAry[] = null;
        try {
            strAry = remoteService.getAllRptNames(reportSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public String[] getOpenedRptNames(String reportSetId) {
        String strAry[] = null;
        try {
            strAry = remoteService.getOpenedRptNames(reportSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public String[][] getOpenedRptsNames(String reportSetId) {
    	String strAry[][] = null;
        try {
            strAry = remoteService.getOpenedRptsNames(reportSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public String[] getOpenedRptDisplayNames(String reportSetId) {
        String strAry[] = null;
        try {
            strAry = remoteService.getOpenedRptDisplayNames(reportSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * A RemoteException reads as "not opened".
     */
    public boolean isOpened(String reportName, String sessionId) {
        boolean rst = false;
        try {
            rst = remoteService.isOpened(reportName, sessionId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public String getCurReportId(String reportSetId) {
        String str = null;
        try {
            str = remoteService.getCurReportId(reportSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getRptSetDisplayName(String reportSetId) {
        String str = null;
        try {
            str = remoteService.getRptSetDisplayName(reportSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getReportName(String reportSetId, int iResourceId) {
        String str = null;
        try {
            str = remoteService.getReportName(reportSetId, iResourceId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getCatalogName(String resourceName) {
        String str = null;
        try {
            str = remoteService.getCatalogName(resourceName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getCatalogName(String sessionId, String reportSetId) {
        String str = null;
        try {
            str = remoteService.getCatalogName(sessionId, reportSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getUserName(String resourceName) {
        String str = null;
        try {
            str = remoteService.getUserName(resourceName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getUsableReportName(String reportSetId) {
        String str = null;
        try {
            str = remoteService.getUsableReportName(reportSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public int getCurrentPageNumber(String resoureceName, String sessionId, String bvObjName) {
        int result = 0;
        try {
            result = remoteService.getCurrentPageNumber(resoureceName, sessionId, bvObjName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    public int getTotalPageNumnber(String resourceName, String sessionId, String bvObjName) {
        int result = 0;
        try {
            result = remoteService.getTotalPageNumnber(resourceName, sessionId, bvObjName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * 0 is returned on transport failure, indistinguishable from a remote result of 0.
     */
    public int createDHTMLSession(String sessionId, String reportName) {
        int result = 0;
        try {
            result = remoteService.createDHTMLSession(sessionId, reportName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    public String createReportSetId() {
        String str = null;
        try {
            str = remoteService.createReportSetId();
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * The remote result is wrapped in a JRPropertyInfo. The wrapper is built only when the call
     * succeeds, so null comes back on failure.
     */
    public PropertyInfo getPropertyInfo(String reportSetId, String resourceName, String sessionId, String cellName, String familyName) {
        JRPropertyInfo jrpi = null;
        try {
            jrpi = new JRPropertyInfo(remoteService.getPropertyInfo(reportSetId, resourceName, sessionId, cellName, familyName));
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jrpi;
    }

    /**
     * Unlike the five-argument getPropertyInfo, this returns the remote PropertyInfo as-is without
     * a JRPropertyInfo wrapper.
     */
    public PropertyInfo getRenderPropertyInfo(String reportSetId, String resourceName, String sessionId, String cellName, int renderId, String familyName) {
        PropertyInfo pi = null;
        try {
            pi = remoteService.getRenderPropertyInfo(reportSetId, resourceName, sessionId, cellName, renderId, familyName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pi;
    }
    /**
     * JRScheduleException from the remote side propagates. A RemoteException yields null.
     */
    public SearchInfo getSearchInfo(String reportSetId, String resourceName, String sessionId) throws JRScheduleException {
        SearchInfo result = null;
        try {
            result = remoteService.getSearchInfo(reportSetId, resourceName, sessionId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    public SearchInfo getSearchInfo(String reportSetId, String resourceName, String sessionId, String textToFind) throws JRScheduleException {
        SearchInfo result = null;
        try {
            result = remoteService.getSearchInfo(reportSetId, resourceName, sessionId, textToFind);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    public SearchInfo updateSearchInfo(String reportSetId, String resouceName, String sessionId) throws JRScheduleException {
        SearchInfo result = null;
        try {
            result = remoteService.updateSearchInfo(reportSetId, resouceName, sessionId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }
    
    /**
     * Returns null on RemoteException. JDException passes through.
     */
    public char[] copyText(Hashtable htParseOpenreport) throws JDException {
        char[] rst = null;
        try {
            rst = remoteService.copyText(htParseOpenreport);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }
    
    /**
     * IOException passes through. A RemoteException yields null.
     */
    public char[] copyText(String str, String strUniqueKey) throws IOException {
        char[] rst = null;
        try {
            rst = remoteService.copyText(str, strUniqueKey);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public byte[] copyOctet(Hashtable htParseOpenreport) throws JDException {
        byte rst[] = null;
        try {
            rst = remoteService.copyOctet(htParseOpenreport);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public byte[] copyOctet(String str, String strUniqueKey) throws IOException {
        byte rst[] = null;
        try {
            rst = remoteService.copyOctet(str, strUniqueKey);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public int getPageCompCount(String str, String str1, String str2, String str3) {
        int rst = 0;
        try {
            rst = remoteService.getPageCompCount(str, str1, str2, str3);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public int getBrowserType(String reportSetId, String resourceName, String strHier) {
        int result = 0;
        try {
            result = remoteService.getBrowserType(reportSetId, resourceName, strHier);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    public boolean hasMaster(String reportSetId, String resourceName, String strHier) {
        boolean rst = false;
        try {
            rst = remoteService.hasMaster(reportSetId, resourceName, strHier);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean hasPrevDetail(String reportSetId, String resourceName, String strHier) {
        boolean rst = false;
        try {
            rst = remoteService.hasPrevDetail(reportSetId, resourceName, strHier);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean hasNextDetail(String reportSetId, String resourceName, String strHier) {
        boolean rst = false;
        try {
            rst = remoteService.hasNextDetail(reportSetId, resourceName, strHier);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public Hashtable handleDHTMLRunTimeInfo(Hashtable htParsePNoter) {
        Hashtable hashtable = null;
        try {
            hashtable = remoteService.handleDHTMLRunTimeInfo(htParsePNoter);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return hashtable;
    }

    public boolean isLink(String reportSetId, String resourceName, String str) {
        boolean rst = false;
        try {
            rst = remoteService.isLink(reportSetId, resourceName, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * A RemoteException reads as "not modified".
     */
    public boolean isModified(String reportSetId, String str) {
        boolean rst = false;
        try {
            rst = remoteService.isModified(reportSetId, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean isFirstOpen(String str) {
        boolean rst = false;
        try {
            rst = remoteService.isFirstOpen(str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * JDException passes through. A RemoteException yields null.
     */
    public Hashtable dispatch(Hashtable htParsePNoter) throws JDException {
        Hashtable hashtable = null;
        try {
            hashtable = remoteService.dispatch(htParsePNoter);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return hashtable;
    }

    /**
     * RptServerException and IOException pass through. A RemoteException yields null.
     */
    public Vector dispatch(String str, Hashtable htParsePNoter) throws RptServerException, IOException {
        Vector vector = null;
        try {
            vector = remoteService.dispatch(str, htParsePNoter);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return vector;
    }

    public Map OpenAndGetReportInfo(Hashtable htParsePNoter) throws JDException {
        Map map = null;
        try {
            map = remoteService.OpenAndGetReportInfo(htParsePNoter);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return map;
    }

    public Vector getDlgStatus(String reportSetId, String resourceName, String sessionId, String str) throws JRScheduleException {
        Vector vec = null;
        try {
            vec = remoteService.getDlgStatus(reportSetId, resourceName, sessionId, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return vec;
    }

    /**
     * Lazily fetched and cached like getDHTMLAction. A failed first fetch returns null and is
     * retried on the next call.
     */
    public DHTMLToolkit getDHTMLToolkit() {
        try {
            if(dhtmlToolkit == null)
                dhtmlToolkit = new JRDHTMLToolkit(remoteService.getDHTMLToolkit());
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return dhtmlToolkit;
    }

    public int[] getRptPageWH(String reportName, String sessionId, String str) {
        int wh[] = null;
        try {
            wh = remoteService.getRptPageWH(reportName, sessionId, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return wh;
    }

    /**
     * Lazily fetched and cached. A failed fetch leaves the field null, so it is retried later.
     */
    public DHTMLConfig getDHTMLConfig() {
        try {
            if(dhtmlConfig == null)
                dhtmlConfig = new JRDHTMLConfig(remoteService.getDHTMLConfig());
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return dhtmlConfig;
    }

    /**
     * Lazily fetched and cached. A failed fetch leaves the field null, so it is retried later.
     */
    public DHTMLDataInfo getDHTMLDataInfo() {
        try {
            if(dhtmlDataInfo == null)
                dhtmlDataInfo = new JRDHTMLDataInfo(remoteService.getDHTMLDataInfo());
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return dhtmlDataInfo;
    }

    /**
     * A RemoteException is only logged, so the caller cannot tell whether the expiry reached the
     * server.
     */
    public void expire(String str) {
        try {
            remoteService.expire(str);
        } catch(RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    public boolean isParameterReferedBy(String reportName, String sessionId, String strParamName) {
        boolean rst = false;
        try {
            rst = remoteService.isParameterReferedBy(reportName, sessionId, strParamName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public Hashtable getReferedByParameters(String reportSetId, String resourceName, String sessionId, String str) {
        Hashtable hashtable = null;
        try {
            hashtable = remoteService.getReferedByParameters(reportSetId, resourceName, sessionId, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return hashtable;
    }

    /**
     * This overload scopes the flag to one session, while the boolean-only overload below passes
     * no session id.
     */
    public void setCloseWindow(String sessionId, boolean bool) {
        try {
            remoteService.setCloseWindow(sessionId, bool);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    public void setCloseWindow(boolean bool) {
        try {
            remoteService.setCloseWindow(bool);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    public boolean isCloseWindow(String sessionId) {
        boolean rst = false;
        try {
            rst = remoteService.isCloseWindow(sessionId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean isDesignerViewMode(String sessionId, String resourceName) {
        boolean rst = false;
        try {
            rst = remoteService.isDesignerViewMode(sessionId, resourceName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public String getMainPage() {
        String str = null;
        try {
            str = remoteService.getMainPage();
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getRptSheetDesc(String str, String str1) {
        String str2 = null;
        try {
            str2 = remoteService.getRptSheetDesc(str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    public String getRptSheetDisplayName(String str, String str1) {
        String str2 = null;
        try {
            str2 = remoteService.getRptSheetDisplayName(str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    public void setParsedOpenreport(String str, String str1, Hashtable htParsePNoter) {
        try {
            remoteService.setParsedOpenreport(str, str1, htParsePNoter);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    public Hashtable getParsedOpenreport(String str, String str1) {
        Hashtable hashtable = null;
        try {
            hashtable = remoteService.getParsedOpenreport(str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return hashtable;
    }

    public String[] getParameterNames(String str, String resourceName) {
        String strAry[] = null;
        try {
            strAry = remoteService.getParameterNames(str, resourceName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public String[] getParameterDefaultValues(String sessionId, String resourceName, String str) {
        String strAry[] = null;
        try {
            strAry = remoteService.getParameterDefaultValues(sessionId, resourceName, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public String getParameterDefaultValue(String str, String resourceName, String str1) {
        String str2 = null;
        try {
            str2 = remoteService.getParameterDefaultValue(str, resourceName, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    public String[][] getParameterDisplayAndRealValues(String str, String str1, String strParamName) {
    	String strAry[][] = null;
        try {
            strAry = remoteService.getParameterDisplayAndRealValues(str, str1, strParamName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public boolean isParameterOnlySelect(String reportName, String sessionId, String strParamName) {
        boolean rst = false;
        try {
            rst = remoteService.isParameterOnlySelect(reportName, sessionId, strParamName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public String getParameterFormat(String reportName, String sessionId, String strParamName) {
        String str = null;
        try {
            str = remoteService.getParameterFormat(reportName, sessionId, strParamName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getParameterType(String reportName, String mrId, String strParamName) {
        String str = null;
        try {
            str = remoteService.getParameterType(reportName, mrId, strParamName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getParameterPrompt(String reportName, String sessionId, String strParamName) {
        String str = null;
        try {
            str = remoteService.getParameterPrompt(reportName, sessionId, strParamName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * A RemoteException reads as "not required", which callers should not treat as an answer from
     * the server.
     */
    public boolean isParameterRequired(String reportName, String sessionId, String strParamName) {
        boolean rst = false;
        try {
            rst = remoteService.isParameterRequired(reportName, sessionId, strParamName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public void loadSkin(String str, String str1) {
        try {
            remoteService.loadSkin(str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    public String[] getJoinPathList(String str, String str1) {
        String strAry[] = null;
        try {
            strAry = remoteService.getJoinPathList(str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Wraps the remote result in a JRPropertyInfo only on success, so null is returned on failure.
     */
    public PropertyInfo getPagePropertyInfo(String str, String str1, String strHier, String str3) {
        JRPropertyInfo jrpi = null;
        try {
            jrpi = new JRPropertyInfo(remoteService.getPagePropertyInfo(str, str1, strHier, str3));
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jrpi;
    }

    public PropertyInfo getPagePropertyInfo(String str, String str1, String strHier, String str3, String str4, String str5) {
        JRPropertyInfo jrpi = null;
        try {
            jrpi = new JRPropertyInfo(remoteService.getPagePropertyInfo(str, str1, strHier, str3, str4, str5));
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jrpi;
    }

    /**
     * Wraps the remote result in a JRPropertyInfo only on success, so null is returned on failure.
     */
    public PropertyInfo getReportPropertyInfo(String str, String str1, String str2, String str3) {
        JRPropertyInfo jrpi = null;
        try {
            jrpi = new JRPropertyInfo(remoteService.getReportPropertyInfo(str, str1, str2, str3));
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jrpi;
    }

    public String getHomePath() {
        String str = null;
        try {
            str = remoteService.getHomePath();
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getHelpPath(String str) {
        String str1 = null;
        try {
            str1 = remoteService.getHelpPath(str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    public String getHelpRootPath() {
        String str = null;
        try {
            str = remoteService.getHelpRootPath();
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    public String getCatalogResourceName(String sessionId, String str, String str1) {
        String str2 = null;
        try {
            str2 = remoteService.getCatalogResourceName(sessionId, str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    public String getReportResourceName(String sessionId, String str, String str1) {
        String str2 = null;
        try {
            str2 = remoteService.getReportResourceName(sessionId, str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    public boolean getCanUndo(String str, String str1, String str2) {
        boolean rst = false;
        try {
            rst = remoteService.getCanUndo(str, str1, str2);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean getCanRedo(String str, String str1, String str2) {
        boolean rst = false;
        try {
            rst = remoteService.getCanRedo(str, str1, str2);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public String[] parseRuntimeID(String str) {
        String strAry[] = null;
        try {
            strAry = remoteService.parseRuntimeID(str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * The buffer is passed to the remote call. A transport failure is only logged, so the content
     * may not be stored.
     */
    public void setDHTMLRptSheetByteArrayContent(String str, String str1, String str2, byte buf[]) {
        try {
            remoteService.setDHTMLRptSheetByteArrayContent(str, str1, str2, buf);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    public Hashtable getRptSheetOpenState(String str, String str1) {
        Hashtable hashtable = null;
        try {
            hashtable = remoteService.getRptSheetOpenState(str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return hashtable;
    }

    public int[] getOpenReportStates(String str, String resourceName) {
        int ai[] = null;
        try {
            ai = remoteService.getOpenReportStates(str, resourceName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ai;
    }

    public boolean canNewReport(String sessionId, String str, String str1) {
        boolean rst = false;
        try {
            rst = remoteService.canNewReport(sessionId, str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public String checkSelectParameters(String sessionId, String str, String str1, Hashtable htParsePNoter) {
        String str2 = null;
        try {
            str2 = remoteService.checkSelectParameters(sessionId, str, str1, htParsePNoter);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    public String convertingOldReport(String sessionId, String str) {
        String str1 = null;
        try {
            str1 = remoteService.convertingOldReport(sessionId, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    /**
     * JDException passes through. A RemoteException reads as "not old".
     */
    public boolean isOldReport(String reportName) throws JDException{
        boolean rst = false;
        try {
            rst = remoteService.isOldReport(reportName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean isNewReportSet(String reportSetId, String sessionId) {
        boolean rst = false;
        try {
            rst = remoteService.isNewReportSet(reportSetId, sessionId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean isRSD(String sessionId, String reportName) {
        boolean rst = false;
        try {
            rst = remoteService.isRSD(sessionId, reportName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean isRsdFile(String sessionId, String reportName) {
        boolean rst = false;
        try {
            rst = remoteService.isRsdFile(sessionId, reportName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean isRptSheetSaved(String reportSetId, String sessionId, String str) {
        boolean rst = false;
        try {
            rst = remoteService.isRptSheetSaved(reportSetId, sessionId, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean isSaved(String sessionId, String reportName) {
        boolean rst = false;
        try {
            rst = remoteService.isSaved(sessionId, reportName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean isShowSpalshScreen(String str) {
        boolean rst = false;
        try {
            rst = remoteService.isShowSpalshScreen(str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public boolean isTaglib(String str, String str1) {
        boolean rst = false;
        try {
            rst = remoteService.isTaglib(str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public String[][] getStyleList() {
        String strAry[][] = null;
        try {
            strAry = remoteService.getStyleList();
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public String getCurrentStyle(String str, String str1, String str2) {
        String str3 = null;
        try {
            str3 = remoteService.getCurrentStyle(str, str1, str2);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str3;
    }

    public String getRptLanguage(String reportName, String sessionId, String str) {
        String str1 = null;
        try {
            str1 = remoteService.getRptLanguage(reportName, sessionId, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    public String getRptEncoding(String reportName, String sessionId, String str) {
        String str1 = null;
        try {
            str1 = remoteService.getRptEncoding(reportName, sessionId, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    public String getRptCountry(String reportName, String sessionId, String str) {
        String str1 = null;
        try {
            str1 = remoteService.getRptCountry(reportName, sessionId, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    public String[][] getPagePanelsObject(String sessionId, String reportName, String str) {
        String strAry[][] = null;
        try {
            strAry = remoteService.getPagePanelsObject(sessionId, reportName, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Returns the remote PropertyInfo unwrapped, unlike the five-argument overload near the top.
     */
    public PropertyInfo getPropertyInfo(String reportName, String sessionId, String strHier, String str3, String str4, String str5) {
        PropertyInfo pi = null;
        try {
            pi = remoteService.getPropertyInfo(reportName, sessionId, strHier, str3, str4, str5);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pi;
    }

    public String getPropertyValue(String str, String str1, String str2, String str3, String str4, String str5) {
        String str6 = null;
        try {
            str6 = remoteService.getPropertyValue(str, str1, str2, str3, str4, str5);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str6;
    }

    public String[] getPropertyValueList(String str, String str1, String str2, String str3, String str4, String str5) {
        String strAry[] = null;
        try {
            strAry = remoteService.getPropertyValueList(str, str1, str2, str3, str4, str5);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public boolean isFinishPipeline(String reportName, String sessionId, String str2) {
        boolean rst = false;
        try {
            rst = remoteService.isFinishPipeline(reportName, sessionId, str2);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * A RemoteException is only logged, so the new buffer size may not reach the server.
     */
    public void notify_change_engine_dosort_buffer_size(int value) {
        try {
            remoteService.notify_change_engine_dosort_buffer_size(value);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    public String[] getAllFonts() {
        String strAry[] = null;
        try {
            strAry = remoteService.getAllFonts();
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public String[][] getGotoList(String reportSetName, String str) {
        String strAry[][] = null;
        try {
            strAry = remoteService.getGotoList(reportSetName, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    public void removeParsedOpenreportParameter(String reportName, String sessionId) {
    	try {
            remoteService.removeParsedOpenreportParameter(reportName, sessionId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    public boolean isRSDFile(String str, String str1) {
        boolean rst = false;
        try {
            rst = remoteService.isRSDFile(str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public String getCurrentPagePanelInstanceName(String reportName, String sessionId, String str, String str2) {
        String str3 = null;
        try {
            str3 = remoteService.getCurrentPagePanelInstanceName(reportName, sessionId, str, str2);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str3;
    }

    /**
     * 0 is returned on transport failure as well as for a remote result of 0.
     */
    public int canDoAction(int str) {
        int result = 0;
        try {
            result = remoteService.canDoAction(str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    public CatalogInfo getCatalogInfo(String str, String str1) {
        CatalogInfo ci = null;
        try {
            ci = remoteService.getCatalogInfo(str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ci;
    }

    public ChartTypeInfo getChartTypeInfo() {
        ChartTypeInfo cti = null;
        try {
            cti = remoteService.getChartTypeInfo();
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return cti;
    }

    public PropertiesInfo getPropertisInfo(String str, String str1, String str2, String str3, String str4) {
        PropertiesInfo pti = null;
        try {
            pti = remoteService.getPropertisInfo(str, str1, str2, str3, str4);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pti;
    }

    public PropertiesInfo getPropertisInfo(String str, String str1, String str2, String str3) {
        PropertiesInfo pti = null;
        try {
            pti = remoteService.getPropertisInfo(str, str1, str2, str3);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pti;
    }

    public PropertiesInfo getRenderPropertyInfo(String str, String str1, String str2, String str3, int i) {
        PropertiesInfo pti = null;
        try {
            pti = remoteService.getRenderPropertyInfo(str, str1, str2, str3, i);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pti;
    }

    public PropertiesInfo getPagePropertiesInfo(String str, String str1, String str2, String str3, String str4) {
        PropertiesInfo pti = null;
        try {
            pti = remoteService.getPagePropertiesInfo(str, str1, str2, str3, str4);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pti;
    }

    public PropertiesInfo getReportPropertiesInfo(String str, String str1, String str2) {
        PropertiesInfo pti = null;
        try {
            pti = remoteService.getReportPropertiesInfo(str, str1, str2);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pti;
    }

    public ParametersInfo getParametersInfo(String str, String str1) {
        ParametersInfo pi = null;
        try {
            pi = remoteService.getParametersInfo(str, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pi;
    }

    public ParametersInfo getReferedByParametersInfo(String str, String str1, String str2, String str3) {
        ParametersInfo pi = null;
        try {
            pi = remoteService.getReferedByParametersInfo(str, str1, str2, str3);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pi;
    }

    public JNode getCubeTreeNode(String reportName, String sessionId, String str) {
        JNode jn = null;
        try {
            jn = remoteService.getCubeTreeNode(reportName, sessionId, str);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jn;
    }
    public FlyFormula getFlyFormula(String str, DHTMLFlyResourceScope scope, String str1) {
        FlyFormula ff = null;
        try {
            ff = remoteService.getFlyFormula(str, scope, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ff;
    }

    public FlyMeasure getFlyMeasure(String str, DHTMLFlyResourceScope scope, String str1) {
        FlyMeasure fm = null;
        try {
            fm = remoteService.getFlyMeasure(str, scope, str1);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return fm;
    }

    public boolean checkFlyResourceName(String str, DHTMLFlyResourceScope scope, String str2) {
        boolean rst = false;
        try {
            rst = remoteService.checkFlyResourceName(str, scope, str2);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    public String checkFlyFormulaSyntax(String str, DHTMLFlyResourceScope scope, String str2) {
        String str1 = null;
        try {
            str1 = remoteService.checkFlyFormulaSyntax(str, scope, str2);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    public CatalogInfo getCatalogInfo(String str, String str1, String str2, String str3) {
        CatalogInfo ci = null;
        try {
            ci = remoteService.getCatalogInfo(str, str1, str2, str3);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ci;
    }

    public JNode getCubeTreeNode(String str, String resourceName, String str1, HashMap hashmap) {
        JNode jn = null;
        try {
            jn = remoteService.getCubeTreeNode(str, resourceName, str1, hashmap);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jn;
    }

    public boolean isOldRptSetVersion(String reportSetId) {
        boolean rst = false;
        try {
            rst = remoteService.isOldRptSetVersion(reportSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * This overload takes an Object in the last position, distinct from the Hashtable-returning
     * overload that takes a String there.
     */
    @Override
    public Hashtable getReferedByParameters(String str, String resourceName, String str1, Object obj) {
    	Hashtable ht = null;
        try {
            ht = remoteService.getReferedByParameters(str, resourceName, str1, obj);;
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ht;
    }

    /**
     * Returns straight from inside the try. The trailing null is reached only after a
     * RemoteException.
     */
    public String getResultTempPath(String reportSetName, String str, String currentResourcePath) {
		try {
            return remoteService.getResultTempPath(reportSetName, str, currentResourcePath);
        }catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return null;
	}
}
