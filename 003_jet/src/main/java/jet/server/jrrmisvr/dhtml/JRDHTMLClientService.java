/*
 * Adapts a remote report-service stub to the local DHTMLClientService interface, so web-layer code
 * can call the service without handling RemoteException. Nearly every method passes its arguments
 * unchanged to the stub method of the same name and returns the stub's answer. When the stub
 * throws RemoteException, the exception goes to ServiceLogger and the method returns a fallback:
 * null for objects and arrays, 0 for int, false for boolean, and nothing for void. A few getters
 * wrap the stub's result in a local JR adapter, and four of them keep that adapter in a field so
 * later calls reuse it. Only RemoteException is caught, so any other exception from the stub or an
 * adapter constructor reaches the caller.
 */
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
 * The cached adapters take no session or report-set argument. One instance therefore hands the
 * same action, toolkit, config and data-info objects to every caller that holds it, whatever
 * session that caller works in.
 */
public class JRDHTMLClientService implements DHTMLClientService{

    /**
     * Every method uses this without a null check, so it must be non-null. A null stub would raise
     * NullPointerException, which none of the RemoteException handlers catch.
     */
    private RemoteDHTMLClientService remoteService = null;
    /**
     * Reassigned on every getDHTMLWriter call, not cached. It is set to null when a call fails.
     */
    private DHTMLWriter dhtmlWriter = null;
    /**
     * Filled by the first getDHTMLAction call whose stub call succeeds, and returned unchanged
     * after that. It stays null while the stub keeps failing, so each later call tries the stub
     * again instead of remembering the failure.
     */
    private DHTMLAction dhtmlAction = null;
    /**
     * Cached the same way as dhtmlAction, by getDHTMLToolkit. It is null until one stub call
     * succeeds and is never cleared afterwards.
     */
    private DHTMLToolkit dhtmlToolkit = null;
    /**
     * Cached by getDHTMLConfig on its first successful stub call. Once set, later calls never
     * reach the stub again for the config.
     */
    private DHTMLConfig dhtmlConfig = null;
    /**
     * Cached by getDHTMLDataInfo. It stays null after failed attempts, so the null check there
     * retries the stub on the next call.
     */
    private DHTMLDataInfo dhtmlDataInfo = null;
    
    /**
     * Only stores the reference and makes no remote call. An unreachable server therefore shows up
     * only when the first method is called, as a logged RemoteException and a fallback value.
     */
    public JRDHTMLClientService(RemoteDHTMLClientService remoteService) {
        this.remoteService = remoteService;
    }
    
    /**
     * The params table goes to the stub as given, and the result table comes back unchanged. On
     * RemoteException, ht stays null, so a null return means the open did not complete. The
     * declared RptServerException, IOException and JDException are not caught here and pass
     * straight through from the stub.
     */
    public Hashtable openReport(Hashtable openReportParams) throws RptServerException, IOException, JDException {
        Hashtable ht = null;
        try {
            ht = remoteService.openReport(openReportParams);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ht;
    }
    
    /**
     * Each call asks the stub for the writer that belongs to the given session and report set and
     * wraps it in a new JRDHTMLWriter. The field is shared across all callers of this instance, so
     * it only holds whichever writer was requested last.
     */
    public DHTMLWriter getDHTMLWriter(String sessionId, String rptSetId) {
        try {
            // If the remote call throws, this assignment does not happen and the field is set to
            // null below, so the method returns null.
            dhtmlWriter = new JRDHTMLWriter(remoteService.getDHTMLWriter(sessionId, rptSetId));
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        	dhtmlWriter = null;
        }
        return dhtmlWriter;
    }
    
    /**
     * This is a check-then-create. The stub is contacted only while the field is null. Trace: the
     * first call fails and returns null, leaving the field null; the second call succeeds and
     * stores a wrapper; the third call returns that same wrapper without any remote call.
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
     * @param sessionId
     * @param rptSetId
     * @return array of Throwable
     */
    public Throwable[] getDHTMLExceptions(String sessionId, String rptSetId){
    	 // ex stays null when the stub call fails. A null return therefore means no list could be
    	 // fetched, not that no exceptions were recorded for this session and report set.
    	 Throwable[] ex = null;
         try {
             ex = remoteService.getDHTMLExceptions(sessionId, rptSetId);
         } catch (RemoteException e) {
         	ServiceLogger.logError(e);
         }
         return ex;
    }
    
    /**
     * Only the RemoteException from the transfer is logged, not ex itself. If the stub call fails,
     * the exception being reported is not recorded on the server, and the caller is not told.
     */
    public void addDHTMLException(String sessionId, String rptSetId, Throwable ex){
    	try {
            remoteService.addDHTMLException(sessionId, rptSetId, ex);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Forwards to the five-argument stub overload. The six-argument overload below adds
     * chartCompName between instName and propName and selects the matching stub overload.
     */
    public String buildPropertyElement(String sessionId, String rptSetId, String rptSheetName, String instName, String propName) {
        String str = null;
        try {
            str = remoteService.buildPropertyElement(sessionId, rptSetId, rptSheetName, instName, propName);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Takes the same ids as the five-argument version plus chartCompName, and passes them in the
     * same order to the stub's six-argument overload.
     */
    public String buildPropertyElement(String sessionId, String rptSetId, String rptSheetName, String instName, String chartCompName, String propName) {
        String str = null;
        try {
            str = remoteService.buildPropertyElement(sessionId, rptSetId, rptSheetName, instName, chartCompName, propName);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * renderType is passed through as a plain int with no range check here, so any rule about
     * which values are valid belongs to the stub.
     */
    public String buildRenderPropertyElement(String sessionId, String rptSetId, String rptSheetName, String instName, int renderType, String propName) {
        String str = null;
        try {
            str = remoteService.buildRenderPropertyElement(sessionId, rptSetId, rptSheetName, instName, renderType, propName);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * This variant has no instance name, only the sheet and propName. A stub failure yields null,
     * the same fallback as the other build methods.
     */
    public String buildReportPropertyElement(String sessionId, String rptSetId, String rptSheetName, String propName) {
        String str = null;
        try {
            str = remoteService.buildReportPropertyElement(sessionId, rptSetId, rptSheetName, propName);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * The parameter order here is propName, instName, instanceId, which differs from
     * buildPropertyElement, where instName comes before propName. Arguments are forwarded in
     * exactly this order, so swapping them at a call site would not be caught at compile time.
     */
    public String buildPagePropertyElement(String sessionId, String rptSetId, String rptSheetName, String propName, String instName, String instanceId) {
        String str = null;
        try {
            str = remoteService.buildPagePropertyElement(sessionId, rptSetId, rptSheetName, propName, instName, instanceId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * A failed clear is only logged. The caller gets no signal that exceptions recorded for this
     * session and report set may still be there.
     */
    public void clearDHTMLExceptions(String sessionId, String rptSetId) {
        try {
            remoteService.clearDHTMLExceptions(sessionId, rptSetId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Returns 0 when the stub fails. A stub result of 0 is indistinguishable from that fallback.
     */
    public int closeReportSet(String sessionId, String rptSetId) {
        int result = 0;
        try {
            result = remoteService.closeReportSet(sessionId, rptSetId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * On failure the sheet may remain open on the server, and nothing here reports that.
     */
    public void closeRptSheet(String sessionId, String rptSetId, String rptSheetName) {
        try {
            remoteService.closeRptSheet(sessionId, rptSetId, rptSheetName);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * getVersion, getBuildNumber and getBuildUpdate fail independently. After an outage, a caller
     * combining them can see null for the version and 0 for both numbers.
     */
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
     * Falls back to 0 on RemoteException, the same value result starts with.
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

    /**
     * The fallback is 0, as with getBuildNumber, so a build of 0 and a failed call look alike.
     */
    public int getBuildUpdate() {
        int result = 0;
        try {
            result = remoteService.getBuildUpdate();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * The license getters below each make their own stub call. Each can return null on its own if
     * the connection drops between calls.
     */
    public String getLicenseUser() {
        String str = null;
        try {
            str = remoteService.getLicenseUser();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Returns the stub's String as is. Any parsing of the expiry value is left to the caller.
     */
    public String getExpire() {
        String str = null;
        try {
            str = remoteService.getExpire();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Returns null when the stub call fails, the same fallback as the other license getters.
     */
    public String getLicenseType() {
        String str = null;
        try {
            str = remoteService.getLicenseType();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Returns null when the stub call fails.
     */
    public String getRestrictID() {
        String str = null;
        try {
            str = remoteService.getRestrictID();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * The count arrives as a String, not an int. A failed call therefore gives null rather than 0.
     */
    public String getConcurrentUsers() {
        String str = null;
        try {
            str = remoteService.getConcurrentUsers();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Like getConcurrentUsers, this returns text from the stub, with null as the fallback.
     */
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
     * A three-dimensional array from the stub, returned without inspection. Any
     * DesignerErrorException comes from the stub call and is not caught here.
     */
    public String[][][] getNewReportInfo(String sessionId, String viewType) throws DesignerErrorException {
        String strAry[][][] = (String[][][])null;
        try {
            strAry = remoteService.getNewReportInfo(sessionId, viewType);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Returns the stub's Vector for the session without copying it, or null on failure.
     */
    public Vector getRuntimeDHTMLReportsStatus(String sessionId) {
        Vector vec = null;
        try {
            vec = remoteService.getRuntimeDHTMLReportsStatus(sessionId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return vec;
    }

    /**
     * Looked up only by the background report id, with no session id. On failure the caller gets
     * null rather than an info object.
     */
    public DHTMLRunTimeReportInfo getBackgroundReportInfo(String backgroundReportId) {
        DHTMLRunTimeReportInfo dri = null;
        try {
            dri = remoteService.getBackgroundReportInfo(backgroundReportId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return dri;
    }

    /**
     * Closing uses both the session and the background id. A failure is logged and otherwise
     * silent.
     */
    public void closeBackgroundReport(String sessionId, String backgroundReportId) {
        try {
            remoteService.closeBackgroundReport(sessionId, backgroundReportId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * false is both the fallback for a failed call and whatever false means from the stub, so a
     * false return does not show which case occurred.
     */
    public boolean stopProcessingBackgroundReport(String sessionId, String backgroundReportId) {
        boolean result = false;
        try {
            result = remoteService.stopProcessingBackgroundReport(sessionId, backgroundReportId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * Identified by the background id alone. A failed restart only appears in the log.
     */
    public void reStartRunBackgroundReport(String backgroundReportId) {
        try {
            remoteService.reStartRunBackgroundReport(backgroundReportId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * The method declares Exception, but only RemoteException is handled. Any other exception from
     * the stub, checked or not, reaches the caller, and on RemoteException openFullURI stays null.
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
     * forceLocal and key are forwarded unchanged alongside the ids. Any DesignerErrorException
     * from the stub passes through uncaught.
     */
    public String getBVTree(String sessionId, String rptSetId, String instName, String bvHandle, boolean forceLocal, String key) throws DesignerErrorException {
        String str = null;
        try {
            str = remoteService.getBVTree(sessionId, rptSetId, instName, bvHandle, forceLocal, key);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Returns the stub's name array, or null if the call fails.
     */
    public String[] getChartPrimTypeName() {
        String strAry[] = null;
        try {
            strAry = remoteService.getChartPrimTypeName();
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * primTypeIndex is forwarded without a bounds check here, so out-of-range handling happens in
     * the stub.
     */
    public String[] getChartSubTypeName(int primTypeIndex) {
        String name[] = null;
        try {
            name = remoteService.getChartSubTypeName(primTypeIndex);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return name;
    }

    /**
     * A four-dimensional array passed back as received. The explicit cast on the initial null has
     * no effect on behaviour.
     */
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
     * Returns false when the stub fails, so a failure reads the same as "not first open".
     */
    public boolean isReportSetFirstOpen(String sessionId, String rptSetId) {
        boolean rst = false;
        try {
            rst = remoteService.isReportSetFirstOpen(sessionId, rptSetId);
        } catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * This single-key lookup needs the session id. The plural getSubReportKeys below uses only the
     * report set and sheet.
     */
    public String getSubReportKey(String sessionId, String rptSetId, String rptSheetName, String instName) {
        String str = null;
        try {
            str = remoteService.getSubReportKey(sessionId, rptSetId, rptSheetName, instName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Has no session argument. It returns the stub's array, or null on failure.
     */
    public String[] getSubReportKeys(String rptSetId, String rptSheetName) {
        String strAry[] = null;
        try {
            strAry = remoteService.getSubReportKeys(rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * A raw List is returned as received from the stub. The element type is not checked here.
     */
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

    /**
     * Unlike the getOpened variants below, this asks the stub for every report name in the set.
     * Failure gives null.
     */
    public String[] getAllRptNames(String rptSetId) {
        String strAry[] = null;
        try {
            strAry = remoteService.getAllRptNames(rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Returns a one-dimensional list. getOpenedRptsNames below returns a two-dimensional array
     * from a different stub method.
     */
    public String[] getOpenedRptNames(String rptSetId) {
        String strAry[] = null;
        try {
            strAry = remoteService.getOpenedRptNames(rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Two-dimensional result, forwarded unchanged, with null on failure.
     */
    public String[][] getOpenedRptsNames(String rptSetId) {
    	String strAry[][] = null;
        try {
            strAry = remoteService.getOpenedRptsNames(rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Display names come from their own stub call, separate from getOpenedRptNames. The two arrays
     * are fetched independently and can come from different moments.
     */
    public String[] getOpenedRptDisplayNames(String rptSetId) {
        String strAry[] = null;
        try {
            strAry = remoteService.getOpenedRptDisplayNames(rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * When the stub fails this returns false, so the report appears closed even if it is open on
     * the server.
     */
    public boolean isOpened(String rptSetId, String rptName) {
        boolean rst = false;
        try {
            rst = remoteService.isOpened(rptSetId, rptName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * Returns the stub's String id, or null on failure.
     */
    public String getCurReportId(String rptSetId) {
        String str = null;
        try {
            str = remoteService.getCurReportId(rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Keyed only by the report set id.
     */
    public String getRptSetDisplayName(String rptSetId) {
        String str = null;
        try {
            str = remoteService.getRptSetDisplayName(rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * reportId is an int here, unlike the String ids used elsewhere, and is forwarded as is.
     */
    public String getReportName(String sessionId, int reportId) {
        String str = null;
        try {
            str = remoteService.getReportName(sessionId, reportId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * The one-argument overload uses only the report set. The two-argument overload below also
     * sends the session id and calls a different stub overload.
     */
    public String getCatalogName(String rptSetId) {
        String str = null;
        try {
            str = remoteService.getCatalogName(rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Chosen when a session id is available. Failure returns null, as in the other overload.
     */
    public String getCatalogName(String sessionId, String rptSetId) {
        String str = null;
        try {
            str = remoteService.getCatalogName(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Returns null if the stub cannot be reached.
     */
    public String getUserName(String sessionId) {
        String str = null;
        try {
            str = remoteService.getUserName(sessionId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Returns the stub's suggestion unchanged, or null on failure.
     */
    public String getUsableReportName(String rptSetId) {
        String str = null;
        try {
            str = remoteService.getUsableReportName(rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * On failure this gives 0, and getTotalPageNumnber below also gives 0. A failed pair of calls
     * therefore reads as current page 0 of 0.
     */
    public int getCurrentPageNumber(String sessionId, String rptSetId, String rptSheetName) {
        int result = 0;
        try {
            result = remoteService.getCurrentPageNumber(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * The method name matches the interface and stub spelling exactly, so it must stay as is for
     * the override and the delegation to line up.
     */
    public int getTotalPageNumnber(String sessionId, String rptSetId, String rptSheetName) {
        int result = 0;
        try {
            result = remoteService.getTotalPageNumnber(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * The int result is returned unchanged. 0 is also the fallback when the call fails.
     */
    public int createDHTMLSession(String sessionId, String rptSetId) {
        int result = 0;
        try {
            result = remoteService.createDHTMLSession(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * A null return means no id was created, because the call failed.
     */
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
     * This overload wraps the stub's result in a new JRPropertyInfo. The six-argument
     * getPropertyInfo further down returns the stub's object directly. Null comes back only when
     * the stub throws RemoteException.
     */
    public PropertyInfo getPropertyInfo(String sessionId, String rptSetId, String rptSheetName, String instName, String propName) {
        JRPropertyInfo jrpi = null;
        try {
            jrpi = new JRPropertyInfo(remoteService.getPropertyInfo(sessionId, rptSetId, rptSheetName, instName, propName));
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jrpi;
    }

    /**
     * Returns the stub's PropertyInfo directly, without the JRPropertyInfo wrapper used by
     * getPropertyInfo with five arguments.
     */
    public PropertyInfo getRenderPropertyInfo(String sessionId, String rptSetId, String rptSheetName, String instName, int renderType, String propName) {
        PropertyInfo pi = null;
        try {
            pi = remoteService.getRenderPropertyInfo(sessionId, rptSetId, rptSheetName, instName, renderType, propName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pi;
    }
    /**
     * JRScheduleException from the stub is not caught and reaches the caller. Only a
     * RemoteException turns into a null result.
     */
    public SearchInfo getSearchInfo(String sessionId, String rptSetId, String rptSheetName) throws JRScheduleException {
        SearchInfo result = null;
        try {
            result = remoteService.getSearchInfo(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * Same as the three-id version, plus dsId, which selects the stub's four-argument overload.
     */
    public SearchInfo getSearchInfo(String sessionId, String rptSetId, String rptSheetName, String dsId) throws JRScheduleException {
        SearchInfo result = null;
        try {
            result = remoteService.getSearchInfo(sessionId, rptSetId, rptSheetName, dsId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * Delegates to the stub's update call and returns whatever SearchInfo it gives back, or null
     * on failure.
     */
    public SearchInfo updateSearchInfo(String sessionId, String rptSetId, String rptSheetName) throws JRScheduleException {
        SearchInfo result = null;
        try {
            result = remoteService.updateSearchInfo(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }
    
    /**
     * The Hashtable overload declares JDException, and the name-based overload below declares
     * IOException. Both declared exceptions come from the stub and are not caught.
     */
    public char[] copyText(Hashtable params) throws JDException {
        char[] rst = null;
        try {
            rst = remoteService.copyText(params);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }
    
    /**
     * Looks the text up by session and name instead of by a parameter table. Null on
     * RemoteException.
     */
    public char[] copyText(String sessionId, String textName) throws IOException {
        char[] rst = null;
        try {
            rst = remoteService.copyText(sessionId, textName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * Byte counterpart of copyText(Hashtable). JDException from the stub passes through.
     */
    public byte[] copyOctet(Hashtable params) throws JDException {
        byte rst[] = null;
        try {
            rst = remoteService.copyOctet(params);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * Byte counterpart of copyText(String, String). IOException from the stub passes through, and
     * a RemoteException gives null.
     */
    public byte[] copyOctet(String sessionId, String octetName) throws IOException {
        byte rst[] = null;
        try {
            rst = remoteService.copyOctet(sessionId, octetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * compType is sent as a String. A failed call yields a count of 0.
     */
    public int getPageCompCount(String sessionId, String rptSetId, String rptSheetName, String compType) {
        int rst = 0;
        try {
            rst = remoteService.getPageCompCount(sessionId, rptSetId, rptSheetName, compType);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * The int code is returned unchanged. 0 is also the fallback value.
     */
    public int getBrowserType(String sessionId, String rptSetId, String rptSheetName) {
        int result = 0;
        try {
            result = remoteService.getBrowserType(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * hasMaster, hasPrevDetail and hasNextDetail each default to false on failure. After an outage
     * they all read as "nothing there".
     */
    public boolean hasMaster(String sessionId, String rptSetId, String rptSheetName) {
        boolean rst = false;
        try {
            rst = remoteService.hasMaster(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * false on RemoteException.
     */
    public boolean hasPrevDetail(String sessionId, String rptSetId, String rptSheetName) {
        boolean rst = false;
        try {
            rst = remoteService.hasPrevDetail(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * false on RemoteException.
     */
    public boolean hasNextDetail(String sessionId, String rptSetId, String rptSheetName) {
        boolean rst = false;
        try {
            rst = remoteService.hasNextDetail(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * The params table goes to the stub, and its result table comes back unchanged, or null on
     * failure.
     */
    public Hashtable handleDHTMLRunTimeInfo(Hashtable params) {
        Hashtable hashtable = null;
        try {
            hashtable = remoteService.handleDHTMLRunTimeInfo(params);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return hashtable;
    }

    /**
     * Returns false when the call fails.
     */
    public boolean isLink(String sessionId, String rptSetId, String rptSheetName) {
        boolean rst = false;
        try {
            rst = remoteService.isLink(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * A failed call reports the set as unmodified (false). Any unsaved-change prompt that relies
     * on this would then not appear.
     */
    public boolean isModified(String sessionId, String rptSetId) {
        boolean rst = false;
        try {
            rst = remoteService.isModified(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * Uses only the session id. Defaults to false.
     */
    public boolean isFirstOpen(String sessionId) {
        boolean rst = false;
        try {
            rst = remoteService.isFirstOpen(sessionId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * The Hashtable-only overload returns a Hashtable and declares JDException. The session
     * overload below returns a Vector and declares RptServerException and IOException. Each calls
     * the matching stub overload.
     */
    public Hashtable dispatch(Hashtable params) throws JDException {
        Hashtable hashtable = null;
        try {
            hashtable = remoteService.dispatch(params);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return hashtable;
    }

    /**
     * Declared RptServerException and IOException pass through from the stub. Only RemoteException
     * turns into a null Vector.
     */
    public Vector dispatch(String sessionId, Hashtable params) throws RptServerException, IOException {
        Vector vector = null;
        try {
            vector = remoteService.dispatch(sessionId, params);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return vector;
    }

    /**
     * The method name keeps its capital O to match the interface and the stub. The result is a
     * Map, or null on failure.
     */
    public Map OpenAndGetReportInfo(Hashtable params) throws JDException {
        Map map = null;
        try {
            map = remoteService.OpenAndGetReportInfo(params);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return map;
    }

    /**
     * JRScheduleException is not caught here. A RemoteException gives a null Vector.
     */
    public Vector getDlgStatus(String sessionId, String rptSetId, String rptSheetName, String dlgType) throws JRScheduleException {
        Vector vec = null;
        try {
            vec = remoteService.getDlgStatus(sessionId, rptSetId, rptSheetName, dlgType);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return vec;
    }

    /**
     * Cached like getDHTMLAction. Once a wrapper is stored, later calls return it without
     * contacting the stub.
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

    /**
     * The stub's int array is returned directly, with no check on its length. On failure the
     * result is null.
     */
    public int[] getRptPageWH(String sessionId, String rptSetId, String rptSheetName) {
        int wh[] = null;
        try {
            wh = remoteService.getRptPageWH(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return wh;
    }

    /**
     * Cached after the first successful stub call. A failed attempt returns null and leaves the
     * field empty for a retry.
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
     * Same caching as getDHTMLConfig, applied to the data-info adapter.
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
     * Ends the session on the server through the stub. If the call fails, the caller is not told
     * and the session may persist.
     */
    public void expire(String sessionId) {
        try {
            remoteService.expire(sessionId);
        } catch(RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure, so a failure reads as "not referenced".
     */
    public boolean isParameterReferedBy(String sessionId, String rptSetId, String paramName) {
        boolean rst = false;
        try {
            rst = remoteService.isParameterReferedBy(sessionId, rptSetId, paramName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * The String rawParamValue overload. The Object overload near the end of the class is chosen
     * only when the argument's static type is not String.
     */
    public Hashtable getReferedByParameters(String sessionId, String rptSetId, String paramName, String rawParamValue) {
        Hashtable hashtable = null;
        try {
            hashtable = remoteService.getReferedByParameters(sessionId, rptSetId, paramName, rawParamValue);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return hashtable;
    }

    /**
     * The session-specific setter. The overload without a session id calls a different stub
     * method.
     */
    public void setCloseWindow(String sessionId, boolean isClose) {
        try {
            remoteService.setCloseWindow(sessionId, isClose);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Takes no session id and uses the stub's one-argument setter.
     */
    public void setCloseWindow(boolean isClose) {
        try {
            remoteService.setCloseWindow(isClose);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false when the stub call fails.
     */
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

    /**
     * false on RemoteException.
     */
    public boolean isDesignerViewMode(String sessionId, String rptSetId) {
        boolean rst = false;
        try {
            rst = remoteService.isDesignerViewMode(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * Returns null when the call fails.
     */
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

    /**
     * Keyed by report set and sheet name, without a session.
     */
    public String getRptSheetDesc(String rptSetId, String rptSheetName) {
        String str2 = null;
        try {
            str2 = remoteService.getRptSheetDesc(rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    /**
     * Returns null on failure.
     */
    public String getRptSheetDisplayName(String rptSetId, String rptSheetName) {
        String str2 = null;
        try {
            str2 = remoteService.getRptSheetDisplayName(rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    /**
     * This class keeps no copy of openParams. The set, get and remove calls for parsed open
     * parameters all go to the server through the stub.
     */
    public void setParsedOpenreport(String sessionId, String rptSetId, Hashtable openParams) {
        try {
            remoteService.setParsedOpenreport(sessionId, rptSetId, openParams);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Reads back what setParsedOpenreport stored on the server, or null if the call fails.
     */
    public Hashtable getParsedOpenreport(String sessionId, String rptSetId) {
        Hashtable hashtable = null;
        try {
            hashtable = remoteService.getParsedOpenreport(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return hashtable;
    }

    /**
     * The parameter getters below each make their own stub call. A dropped connection in the
     * middle of a sequence can leave some results null or false and others filled in.
     */
    public String[] getParameterNames(String sessionId, String rptSetId) {
        String strAry[] = null;
        try {
            strAry = remoteService.getParameterNames(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Returns the array of defaults, or null on failure. getParameterDefaultValue below returns a
     * single String from a different stub method.
     */
    public String[] getParameterDefaultValues(String sessionId, String rptSetId, String paramName) {
        String strAry[] = null;
        try {
            strAry = remoteService.getParameterDefaultValues(sessionId, rptSetId, paramName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Returns null on failure.
     */
    public String getParameterDefaultValue(String sessionId, String rptSetId, String paramName) {
        String str2 = null;
        try {
            str2 = remoteService.getParameterDefaultValue(sessionId, rptSetId, paramName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    /**
     * Two-dimensional array straight from the stub, or null on failure.
     */
    public String[][] getParameterDisplayAndRealValues(String sessionId, String rptSetId, String paramName) {
    	String strAry[][] = null;
        try {
            strAry = remoteService.getParameterDisplayAndRealValues(sessionId, rptSetId, paramName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Defaults to false, which reads as "free entry allowed" when the call fails.
     */
    public boolean isParameterOnlySelect(String sessionId, String rptSetId, String paramName) {
        boolean rst = false;
        try {
            rst = remoteService.isParameterOnlySelect(sessionId, rptSetId, paramName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * Returns null on failure.
     */
    public String getParameterFormat(String sessionId, String rptSetId, String paramName) {
        String str = null;
        try {
            str = remoteService.getParameterFormat(sessionId, rptSetId, paramName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * The type arrives as a String from the stub.
     */
    public String getParameterType(String sessionId, String rptSetId, String paramName) {
        String str = null;
        try {
            str = remoteService.getParameterType(sessionId, rptSetId, paramName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * Returns null on failure.
     */
    public String getParameterPrompt(String sessionId, String rptSetId, String paramName) {
        String str = null;
        try {
            str = remoteService.getParameterPrompt(sessionId, rptSetId, paramName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str;
    }

    /**
     * A failed call returns false, so the parameter then appears optional.
     */
    public boolean isParameterRequired(String sessionId, String rptSetId, String paramName) {
        boolean rst = false;
        try {
            rst = remoteService.isParameterRequired(sessionId, rptSetId, paramName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * Nothing is returned. A failure is only logged.
     */
    public void loadSkin(String sessionId, String rptSetId) {
        try {
            remoteService.loadSkin(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Returns the stub's array, or null on failure.
     */
    public String[] getJoinPathList(String sessionId, String rptSetId) {
        String strAry[] = null;
        try {
            strAry = remoteService.getJoinPathList(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Wraps the stub's result in a new JRPropertyInfo, as the five-argument getPropertyInfo does.
     */
    public PropertyInfo getPagePropertyInfo(String sessionId, String rptSetId, String rptSheetName, String subReportKey) {
        JRPropertyInfo jrpi = null;
        try {
            jrpi = new JRPropertyInfo(remoteService.getPagePropertyInfo(sessionId, rptSetId, rptSheetName, subReportKey));
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jrpi;
    }

    /**
     * The page overload with propName, instName and instanceId, in that order, also wrapped in
     * JRPropertyInfo.
     */
    public PropertyInfo getPagePropertyInfo(String sessionId, String rptSetId, String rptSheetName, String propName, String instName, String instanceId) {
        JRPropertyInfo jrpi = null;
        try {
            jrpi = new JRPropertyInfo(remoteService.getPagePropertyInfo(sessionId, rptSetId, rptSheetName, propName, instName, instanceId));
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jrpi;
    }

    /**
     * Wrapped in JRPropertyInfo, so callers get the local adapter type. Null is returned only when
     * the stub throws.
     */
    public PropertyInfo getReportPropertyInfo(String sessionId, String rptSetId, String rptSheetName, String propName) {
        JRPropertyInfo jrpi = null;
        try {
            jrpi = new JRPropertyInfo(remoteService.getReportPropertyInfo(sessionId, rptSetId, rptSheetName, propName));
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jrpi;
    }

    /**
     * Returns null on failure.
     */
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

    /**
     * keyWord is forwarded unchanged.
     */
    public String getHelpPath(String keyWord) {
        String str1 = null;
        try {
            str1 = remoteService.getHelpPath(keyWord);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    /**
     * Returns null on failure.
     */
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

    /**
     * Returns null on failure.
     */
    public String getCatalogResourceName(String sessionId, String rptSetId, String rptSheetName) {
        String str2 = null;
        try {
            str2 = remoteService.getCatalogResourceName(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    /**
     * Returns null on failure.
     */
    public String getReportResourceName(String sessionId, String rptSetId, String rptSheetName) {
        String str2 = null;
        try {
            str2 = remoteService.getReportResourceName(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    /**
     * Undo and redo both default to false. During an outage both actions therefore look
     * unavailable.
     */
    public boolean getCanUndo(String sessionId, String rptSetId, String rptSheetName) {
        boolean rst = false;
        try {
            rst = remoteService.getCanUndo(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * false on RemoteException.
     */
    public boolean getCanRedo(String sessionId, String rptSetId, String rptSheetName) {
        boolean rst = false;
        try {
            rst = remoteService.getCanRedo(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * The id is split by the stub, not here. This method only forwards it and returns the
     * resulting array.
     */
    public String[] parseRuntimeID(String runtimeID) {
        String strAry[] = null;
        try {
            strAry = remoteService.parseRuntimeID(runtimeID);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * data is handed to the stub as given. A failure is logged, and the caller is not told the
     * content was not stored.
     */
    public void setDHTMLRptSheetByteArrayContent(String sessionId, String rptSetId, String rptSheetName, byte data[]) {
        try {
            remoteService.setDHTMLRptSheetByteArrayContent(sessionId, rptSetId, rptSheetName, data);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Returns the stub's table, or null on failure.
     */
    public Hashtable getRptSheetOpenState(String sessionId, String rptSetId) {
        Hashtable hashtable = null;
        try {
            hashtable = remoteService.getRptSheetOpenState(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return hashtable;
    }

    /**
     * Returns the stub's int array, or null on failure.
     */
    public int[] getOpenReportStates(String sessionId, String rptSetId) {
        int ai[] = null;
        try {
            ai = remoteService.getOpenReportStates(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ai;
    }

    /**
     * false on RemoteException.
     */
    public boolean canNewReport(String sessionId, String rptSetId, String rptSheetName) {
        boolean rst = false;
        try {
            rst = remoteService.canNewReport(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * params is forwarded as is. The String result, or null on failure, is returned without
     * interpretation.
     */
    public String checkSelectParameters(String sessionId, String rptSetId, String rptSheetName, Hashtable params) {
        String str2 = null;
        try {
            str2 = remoteService.checkSelectParameters(sessionId, rptSetId, rptSheetName, params);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str2;
    }

    /**
     * Both resource names go to the stub in the order old, then new.
     */
    public String convertingOldReport(String oldVersionResource, String newVersionResource) {
        String str1 = null;
        try {
            str1 = remoteService.convertingOldReport(oldVersionResource, newVersionResource);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    /**
     * JDException from the stub is not caught. RemoteException yields false.
     */
    public boolean isOldReport(String clsFileName) throws JDException{
        boolean rst = false;
        try {
            rst = remoteService.isOldReport(clsFileName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * false on RemoteException.
     */
    public boolean isNewReportSet(String sessionId, String rptSetId) {
        boolean rst = false;
        try {
            rst = remoteService.isNewReportSet(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * isRSD, isRsdFile and isRSDFile each call a stub method with exactly the same name. They are
     * separate remote calls, and this class does not treat them as interchangeable.
     */
    public boolean isRSD(String sessionId, String rptSetId) {
        boolean rst = false;
        try {
            rst = remoteService.isRSD(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * Calls the stub's isRsdFile, not isRSDFile.
     */
    public boolean isRsdFile(String sessionId, String rptSetId) {
        boolean rst = false;
        try {
            rst = remoteService.isRsdFile(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * A failed call reports the sheet as unsaved (false).
     */
    public boolean isRptSheetSaved(String sessionId, String rptSetId, String rptSheetName) {
        boolean rst = false;
        try {
            rst = remoteService.isRptSheetSaved(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * false on RemoteException.
     */
    public boolean isSaved(String sessionId, String rptSetId) {
        boolean rst = false;
        try {
            rst = remoteService.isSaved(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * The method name keeps the interface's spelling. Returns false on failure.
     */
    public boolean isShowSpalshScreen(String sessionId) {
        boolean rst = false;
        try {
            rst = remoteService.isShowSpalshScreen(sessionId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * false on RemoteException.
     */
    public boolean isTaglib(String sessionId, String rptSetId) {
        boolean rst = false;
        try {
            rst = remoteService.isTaglib(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * The style list takes no session or report ids.
     */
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

    /**
     * Returns null on failure.
     */
    public String getCurrentStyle(String sessionId, String rptSetId, String rptSheetName) {
        String str3 = null;
        try {
            str3 = remoteService.getCurrentStyle(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str3;
    }

    /**
     * Language, encoding and country come from three separate stub calls for the same sheet.
     */
    public String getRptLanguage(String sessionId, String rptSetId, String rptSheetName) {
        String str1 = null;
        try {
            str1 = remoteService.getRptLanguage(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    /**
     * Returns null on failure.
     */
    public String getRptEncoding(String sessionId, String rptSetId, String rptSheetName) {
        String str1 = null;
        try {
            str1 = remoteService.getRptEncoding(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    /**
     * Returns null on failure.
     */
    public String getRptCountry(String sessionId, String rptSetId, String rptSheetName) {
        String str1 = null;
        try {
            str1 = remoteService.getRptCountry(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    /**
     * Returns the stub's two-dimensional array, or null on failure.
     */
    public String[][] getPagePanelsObject(String sessionId, String rptSetId, String rptSheetName) {
        String strAry[][] = null;
        try {
            strAry = remoteService.getPagePanelsObject(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Unlike the five-argument getPropertyInfo, this overload returns the stub's PropertyInfo
     * without a JRPropertyInfo wrapper.
     */
    public PropertyInfo getPropertyInfo(String sessionId, String rptSetId, String rptSheetName, String instName, String chartCompName, String propName) {
        PropertyInfo pi = null;
        try {
            pi = remoteService.getPropertyInfo(sessionId, rptSetId, rptSheetName, instName, chartCompName, propName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pi;
    }

    /**
     * Takes the same six arguments as getPropertyInfo above and returns the value as a String.
     */
    public String getPropertyValue(String sessionId, String rptSetId, String rptSheetName, String instName, String chartCompName, String propName) {
        String str6 = null;
        try {
            str6 = remoteService.getPropertyValue(sessionId, rptSetId, rptSheetName, instName, chartCompName, propName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str6;
    }

    /**
     * Returns null on failure.
     */
    public String[] getPropertyValueList(String sessionId, String rptSetId, String rptSheetName, String instName, String chartCompName, String propName) {
        String strAry[] = null;
        try {
            strAry = remoteService.getPropertyValueList(sessionId, rptSetId, rptSheetName, instName, chartCompName, propName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Defaults to false, so a failed call reads as "pipeline still running".
     */
    public boolean isFinishPipeline(String sessionId, String rptSetId, String rptSheetName) {
        boolean rst = false;
        try {
            rst = remoteService.isFinishPipeline(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * blockSize is forwarded without validation, and no session is involved.
     */
    public void notify_change_engine_dosort_buffer_size(int blockSize) {
        try {
            remoteService.notify_change_engine_dosort_buffer_size(blockSize);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null on failure.
     */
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

    /**
     * Returns null on failure.
     */
    public String[][] getGotoList(String sessionId, String rptSetId) {
        String strAry[][] = null;
        try {
            strAry = remoteService.getGotoList(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return strAry;
    }

    /**
     * Third of the parsed-open-parameter calls. A failure leaves whatever the server held in
     * place.
     */
    public void removeParsedOpenreportParameter(String sessionId, String rptSetId) {
    	try {
            remoteService.removeParsedOpenreportParameter(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * Calls the stub's isRSDFile. It is distinct from isRsdFile and isRSD above, even though the
     * names differ only in case.
     */
    public boolean isRSDFile(String sessionId, String rptSetId) {
        boolean rst = false;
        try {
            rst = remoteService.isRSDFile(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * instName is forwarded along with the sheet ids. Returns null on failure.
     */
    public String getCurrentPagePanelInstanceName(String sessionId, String rptSetId, String rptSheetName, String instName) {
        String str3 = null;
        try {
            str3 = remoteService.getCurrentPagePanelInstanceName(sessionId, rptSetId, rptSheetName, instName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str3;
    }

    /**
     * The action code is forwarded, and the stub's int comes back. 0 is also the fallback.
     */
    public int canDoAction(int actionType) {
        int result = 0;
        try {
            result = remoteService.canDoAction(actionType);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * The two-argument overload uses a catalog name. The four-argument overload near the end
     * identifies the catalog through report set, sheet and instance instead.
     */
    public CatalogInfo getCatalogInfo(String sessionId, String catalog) {
        CatalogInfo ci = null;
        try {
            ci = remoteService.getCatalogInfo(sessionId, catalog);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ci;
    }

    /**
     * Takes no arguments. Returns null on failure.
     */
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

    /**
     * The method name follows the interface spelling. The five-argument overload adds
     * chartCompName, and the four-argument overload below omits it. Each calls the matching stub
     * overload.
     */
    public PropertiesInfo getPropertisInfo(String sessionId, String rptSetId, String rptSheetName, String instName, String chartCompName) {
        PropertiesInfo pti = null;
        try {
            pti = remoteService.getPropertisInfo(sessionId, rptSetId, rptSheetName, instName, chartCompName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pti;
    }

    /**
     * Returns null on failure.
     */
    public PropertiesInfo getPropertisInfo(String sessionId, String rptSetId, String rptSheetName, String instName) {
        PropertiesInfo pti = null;
        try {
            pti = remoteService.getPropertisInfo(sessionId, rptSetId, rptSheetName, instName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pti;
    }

    /**
     * Overloads getRenderPropertyInfo by dropping propName. It returns PropertiesInfo instead of
     * PropertyInfo.
     */
    public PropertiesInfo getRenderPropertyInfo(String sessionId, String rptSetId, String rptSheetName, String instName, int renderType) {
        PropertiesInfo pti = null;
        try {
            pti = remoteService.getRenderPropertyInfo(sessionId, rptSetId, rptSheetName, instName, renderType);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pti;
    }

    /**
     * dsName and panelName are forwarded in that order.
     */
    public PropertiesInfo getPagePropertiesInfo(String sessionId, String rptSetId, String rptSheetName, String dsName, String panelName) {
        PropertiesInfo pti = null;
        try {
            pti = remoteService.getPagePropertiesInfo(sessionId, rptSetId, rptSheetName, dsName, panelName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pti;
    }

    /**
     * Returns null on failure.
     */
    public PropertiesInfo getReportPropertiesInfo(String sessionId, String rptSetId, String rptSheetName) {
        PropertiesInfo pti = null;
        try {
            pti = remoteService.getReportPropertiesInfo(sessionId, rptSetId, rptSheetName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pti;
    }

    /**
     * Returns null on failure.
     */
    public ParametersInfo getParametersInfo(String sessionId, String rptSetId) {
        ParametersInfo pi = null;
        try {
            pi = remoteService.getParametersInfo(sessionId, rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pi;
    }

    /**
     * Typed counterpart of getReferedByParameters. It returns a ParametersInfo instead of a
     * Hashtable.
     */
    public ParametersInfo getReferedByParametersInfo(String sessionId, String rptSetId, String paramName, String rawParamValue) {
        ParametersInfo pi = null;
        try {
            pi = remoteService.getReferedByParametersInfo(sessionId, rptSetId, paramName, rawParamValue);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return pi;
    }

    /**
     * The three-argument overload. The four-argument overload below adds a HashMap context and
     * calls a different stub overload.
     */
    public JNode getCubeTreeNode(String rptSetId, String rptSheetName, String cubeName) {
        JNode jn = null;
        try {
            jn = remoteService.getCubeTreeNode(rptSetId, rptSheetName, cubeName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jn;
    }
    /**
     * scope is passed through to the stub and decides where the formula is looked up. The fly
     * methods below work the same way.
     */
    public FlyFormula getFlyFormula(String rptSetId, DHTMLFlyResourceScope scope, String formulaName) {
        FlyFormula ff = null;
        try {
            ff = remoteService.getFlyFormula(rptSetId, scope, formulaName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ff;
    }

    /**
     * Returns null on failure.
     */
    public FlyMeasure getFlyMeasure(String rptSetId, DHTMLFlyResourceScope scope, String measureName) {
        FlyMeasure fm = null;
        try {
            fm = remoteService.getFlyMeasure(rptSetId, scope, measureName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return fm;
    }

    /**
     * Defaults to false on failure.
     */
    public boolean checkFlyResourceName(String rptSetId, DHTMLFlyResourceScope scope, String modelName) {
        boolean rst = false;
        try {
            rst = remoteService.checkFlyResourceName(rptSetId, scope, modelName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    /**
     * Returns the stub's String result for the expression, or null when the call fails.
     */
    public String checkFlyFormulaSyntax(String rptSetId, DHTMLFlyResourceScope scope, String formulaExp) {
        String str1 = null;
        try {
            str1 = remoteService.checkFlyFormulaSyntax(rptSetId, scope, formulaExp);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return str1;
    }

    /**
     * Identifies the catalog through session, report set, sheet and instance, not by catalog name.
     */
    public CatalogInfo getCatalogInfo(String sessionId, String rptSetId, String rptSheetName, String instName) {
        CatalogInfo ci = null;
        try {
            ci = remoteService.getCatalogInfo(sessionId, rptSetId, rptSheetName, instName);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ci;
    }

    /**
     * context is forwarded as is, without copying.
     */
    public JNode getCubeTreeNode(String rptSetId, String rptSheetName, String cubeName, HashMap context) {
        JNode jn = null;
        try {
            jn = remoteService.getCubeTreeNode(rptSetId, rptSheetName, cubeName, context);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return jn;
    }

    /**
     * Defaults to false on failure.
     */
    public boolean isOldRptSetVersion(String rptSetId) {
        boolean rst = false;
        try {
            rst = remoteService.isOldRptSetVersion(rptSetId);
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return rst;
    }

    @Override
    public Hashtable getReferedByParameters(String sessionId, String rptSetId, String paramName, Object rawParamValue) {
    	// Because rawParamValue is typed Object, a call whose argument is statically a String
    	// binds to the String overload at compile time. This one is reached for other types or for
    	// arguments declared as Object.
    	Hashtable ht = null;
        try {
            ht = remoteService.getReferedByParameters(sessionId, rptSetId, paramName, rawParamValue);;
        }
        catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return ht;
    }

    public String getResultTempPath(String sessionId, String rptSetId, String rptSheetName) {
		// The value is returned directly from inside the try block. Control reaches the trailing
		// return null only after a RemoteException has been logged.
		try {
            return remoteService.getResultTempPath(sessionId, rptSetId, rptSheetName);
        }catch (RemoteException e) {
        	ServiceLogger.logError(e);
        }
        return null;
	}
}
