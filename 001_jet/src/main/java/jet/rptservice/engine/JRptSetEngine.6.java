package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import jet.exception.EngingPreinitException;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptReport;
import jet.rptengine.EngineListener;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.Tools;
import jet.util.IntVector;

/**
 * Runs a report set by driving one JRSReportEngine per report, keyed by report name in
 * htReportEngine. Whole-set calls fan out to those engines, and to sub-report set engines during
 * init-run.
 */
public class JRptSetEngine
    implements EngineListener 
{  

    /**
     * Report name to JRSReportEngine. Every loop here casts values to that type.
     */
    protected Hashtable htReportEngine = new Hashtable();
    protected ReportSetCenter rptSetCenter = null;
    private String LOCAL_LANGUAGE;
    private ParameterManager parameterManager = null;
    private boolean summaryEnabled = false;
    private LinkInfo linkInfo = null;
    private int subRptInfoState = 0;
    private IntVector dataIndexes;    
    private boolean stopping;
    /**
     * Set only by the no-argument stop() and reset by clear(), so only a whole-set stop closes the
     * data sets' raw data.
     */
    private boolean closingRawData = false;
    private ScheduleListener scheduleListener = null;
    private int groupQueryIndex = -1;
    private BurstingSchema[] burstingSchemas = null;
    private boolean timeFlag = false;
    /**
     * Report name to a Vector of view names, the same shape as stoppingReports, which
     * getRealStopReports intersects it with.
     */
    private Hashtable runningReports;
	private Hashtable stoppingReports;
    /**
     * Stops every view of every report. With no engines it returns true without setting the
     * stopping flag.
     */
    public boolean stop()
    {
        Tools.logTrace(6, "JRptSetEngine.stop()...");
        boolean bRet = true;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
        } else {
            // Must be set before delegating, because clear() checks it later to close raw data for
            // every data set.
            closingRawData = true;
            int nSize = htReportEngine.size();
            String[] rptNames = new String[nSize];
            Vector[] vRptViews = new Vector[nSize];
            int i = 0;
            String rptName;
            for (Enumeration enum1 = htReportEngine.keys(); enum1.hasMoreElements(); i++) {
                rptName = (String)enum1.nextElement();
                vRptViews[i] = new Vector();
                rptNames[i] = rptName;
                String viewNames[] = ((JRSReportEngine)htReportEngine.get(rptName)).getViewNames();
                for (int j = 0; j < viewNames.length; j++) {
                    vRptViews[i].addElement(viewNames[j]);
                }

            }

            // rptNames[i] and vRptViews[i] are parallel: slot i holds the view names of report i.
            bRet = stop(rptNames, vRptViews);
        }
        Tools.logTrace(6, "End of JRptSetEngine.stop().");
        return bRet;
    }

    /**
     * Wraps a single report and view into the parallel-array form.
     */
    public boolean stop(String rptName, String viewName)
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stop()..., rptName: " + rptName + " viewName: " + viewName);
        }
        String rptNames[] = { rptName };
        Vector vRptViews[] = { new Vector() };
        vRptViews[0].addElement(viewName);
        boolean bRet = stop(rptNames, vRptViews);
        Tools.logTrace(6, "End of JRptSetEngine.stop().");
        return bRet;
    }

    /**
     * Returns false, doing nothing, if the set is not running or a stop is already in progress.
     * Once past those checks the stopping flag stays true until clear() resets it, even when there
     * is nothing to stop.
     */
    public boolean stop(String rptNames[], Vector vRptViews[])
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stop()..., rptName: " + Tools.toString(rptNames) + " viewName: " + Tools.toString(vRptViews));
        }
        if (!isRunning()) {
            Tools.logTrace(5, "report set engine is not running, skip it, return false!");
            return false;
        }
        if (isStopping()) {
            Tools.logTrace(5, "report set engine is stopping, skip it, return false!");
            return false;
        }
        Tools.logTrace(6, "internal set bStopping as true.");
        // Set before the query and view-engine setup below, so a second stop call arriving
        // meanwhile is refused.
        stopping = true;
        createGroupQuery();
        createViewEngine(rptNames, vRptViews);
        HashMap hmNames = getRealStopReports();
        if (hmNames == null || hmNames.isEmpty()) {
            return true;
        }
        for (String rptName : (Set<String>)hmNames.keySet()) {
            Vector vViews = (Vector)hmNames.get(rptName);
            // A report whose running and stopping views do not overlap maps to an empty Vector and
            // is skipped.
            if (vViews == null || vViews.isEmpty()) {
                continue;
            }
            JRSReportEngine rpte = (JRSReportEngine)htReportEngine.get(rptName);
            for (int i = 0; i < vViews.size(); i++) {
                rpte.stop((String)vViews.elementAt(i));
            }

        }

        Tools.logTrace(6, "End of JRptSetEngine.stop(). return: true");
        return true;
    }

    // For each report, the views that are both running and asked to stop.
    private HashMap getRealStopReports()
    {
        Tools.logTrace(6, "JRptSetEngine.getRealStopReports()...");
        // Null rather than an empty map when either table is null or empty. Callers test for both.
        if (runningReports == null || runningReports.isEmpty()) {
            Tools.logTrace(6, "no any report is running, can't stop any report.");
            return null;
        }
        if (stoppingReports == null || stoppingReports.isEmpty()) {
            Tools.logTrace(6, "no any report is stopping, can't stop any report.");
            return null;
        }
        Tools.logTrace(6, "running report: " + runningReports + " stopping report: " + stoppingReports);
        HashMap hmNames = new HashMap();
        String rptName;
        for (Enumeration enum1 = stoppingReports.keys(); enum1.hasMoreElements();) {
            rptName = (String)enum1.nextElement();
            // Reports asked to stop but not running are left out entirely.
            if (!runningReports.containsKey(rptName)) {
                continue;
            }
            // Cloned so retainAll below does not remove views from runningReports itself. For
            // example, running A=[v1,v2] and stopping A=[v2,v3] give A=[v2].
            Vector vViews = (Vector)((Vector)runningReports.get(rptName)).clone();
            Vector vStopViews = (Vector)stoppingReports.get(rptName);
            Tools.logTrace(6, "running: " + vViews + " stoping: " + vStopViews);
            vViews.retainAll(vStopViews);
            hmNames.put(rptName, vViews);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.getRealStopReports(), return: " + hmNames);
        }
        return hmNames;
    }

    /**
     * Finishes a stop: waits for the views being stopped, clears them, optionally closes raw data,
     * then resets both stop flags.
     */
    public void clear()
    {
        Tools.logTrace(6, "JRptSetEngine.clear()...");
        HashMap hmNames = getRealStopReports();
        // Runs before any view is cleared, and also when hmNames is null.
        waitRunFinished(hmNames);
        if (hmNames != null && !hmNames.isEmpty()) {
            for (String rptName : (Set<String>)hmNames.keySet()) {
                Vector vViews = (Vector)hmNames.get(rptName);
                if (vViews != null && !vViews.isEmpty()) {
                    JRSReportEngine rpte = (JRSReportEngine)htReportEngine.get(rptName);
                    for (int i = 0; i < vViews.size(); i++) {
                        rpte.clear((String)vViews.elementAt(i));
                    }

                } else {
                    Tools.logTrace(6, "views is " + (vViews == null ? "null." : "empty."));
                }
            }

        }
        // True only after the no-argument stop(). Single-view stops leave raw data open.
        if (closingRawData) {
            String dataSetNames[] = rptSetCenter.getDataSetNames();
            for (int i = 0; i < dataSetNames.length; i++) {
                rptSetCenter.getDataSetCenter(dataSetNames[i]).closeRawData();
            }

        }
        closingRawData = false;
        Tools.logTrace(6, "internal set bStopping as false.");
        // Cleared last, so a new stop() is refused until the clear work above is done.
        stopping = false;
        Tools.logTrace(6, "End of JRptSetEngine.clear().");
    }

    public Hashtable getReportParams(Vector vRptViews)
    {
        return null;
    }

    public Hashtable getReportSetParams()
    {
        return null;
    }

    public void prepareMappingFields()
    {
    }

    public void refreshReport(String rptName, String viewName)
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.refreshReport()..., rptName: " + rptName + " viewName: " + viewName);
        }
        JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptName);
        // A null view name means the report's current view.
        if (viewName == null)
            viewName = rptSetCenter.getReportCenter(rptName).getReport().getCurViewName();
        // The view engine is re-initialised before the run is requested.
        rptEngine.getViewEngine(viewName).initRun();
        runReport(rptName, viewName);
        Tools.logTrace(6, "End of JRptSetEngine.refreshReport()...");
    }

    public Hashtable getUseRptView(int scopeType, String scopeName)
    {
        return rptSetCenter.getUseRptView(scopeType, scopeName);
    }

    public Hashtable getUseRptView(String paramInstName)
    {
        return rptSetCenter.getUseRptView(paramInstName);
    }

    public JetRptReport getReport(String rptName)
    {
        return getReportEngine(rptName).getReport();
    }

    /**
     * Returns a new table with a new Vector per report, so callers can change the result without
     * touching the engines.
     */
    public Hashtable getReportViewNames()
    {
        Hashtable ht = new Hashtable();
        String rptName;
        for (Enumeration enum1 = htReportEngine.keys(); enum1.hasMoreElements();) {
            rptName = (String)enum1.nextElement();
            String viewNames[] = ((JRSReportEngine)htReportEngine.get(rptName)).getViewNames();
            Vector vNames = new Vector();
            for (int i = 0; i < viewNames.length; i++) {
                vNames.addElement(viewNames[i]);
            }
            ht.put(rptName, vNames);
        }

        return ht;
    }

    /**
     * Builds the parallel name and view arrays from every registered engine, using each engine's
     * loaded views.
     */
    public void preinitMainEngine(boolean forceInit)
        throws EngingPreinitException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., forceInit: " + forceInit);
        }
        Object obj = null;
        Vector vRptNames = new Vector();
        // Hashtable key order is unspecified, so the order in which reports are processed is not
        // stable between calls.
        for (Enumeration enum1 = htReportEngine.keys(); enum1.hasMoreElements(); vRptNames.addElement(enum1.nextElement()));
        String rptNames[] = (String[])(String[])vRptNames.toArray(new String[0]);
        Vector vRptViews[] = new Vector[rptNames.length];
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine != null)
                vRptViews[i] = rptEngine.getLoadedViewNames();
        }

        preinitMainEngine(rptNames, vRptViews, forceInit);
        Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()");
    }

    public void preinitMainEngine(String rptNames[], Vector vRptViews[])
        throws EngingPreinitException
    {
        preinitMainEngine(rptNames, vRptViews, false);
    }

    /**
     * Status 3 is set before the null and empty checks, so it changes even when nothing is
     * initialised. Each vRptViews[i] must be non-null, because it is read for every index.
     */
    public void preinitMainEngine(String rptNames[], Vector vRptViews[], boolean forceInit)
        throws EngingPreinitException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + " forceInit: " + forceInit);
        }
        setEngineStatus(3);
        if (rptNames == null)
            return;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
             return;
        }
        long lTime = System.currentTimeMillis();
        // With forceInit, parameters are reset and data source queries are rebuilt for all listed
        // views before any engine is pre-initialised.
        if (forceInit) {
            rptSetCenter.resetParameterInDataSetQuery();
            parameterManager.reset();
            for (int i = 0; i < rptNames.length; i++) {
                for (int j = 0; j < vRptViews[i].size(); j++) {
                    String viewName = (String)vRptViews[i].elementAt(j);
                    createDataSourceQuery(rptNames[i], viewName);
                }

            }

        }
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine == null) {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                // A missing engine ends the whole call. Reports earlier in the array are already
                // initialised; later ones are not touched.
                return;
            }
            String viewNames[] = (String[])(String[])vRptViews[i].toArray(new String[0]);
            // Unlike preinitEngine, this also runs the init-run step for each report, right after
            // its pre-init.
            rptEngine.preinitEngine(viewNames, forceInit);
            rptEngine.initRunEngine(viewNames, forceInit);
        }

        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()...");
        return;
    }

    public void preinitEngine(boolean forceInit)
        throws EngingPreinitException, JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.preinitEngine()..., forceInit: " + forceInit);
        }
        Object obj = null;
        Vector vRptNames = new Vector();
        for (Enumeration enum1 = htReportEngine.keys(); enum1.hasMoreElements(); vRptNames.addElement(enum1.nextElement()));
        String rptNames[] = (String[])(String[])vRptNames.toArray(new String[0]);
        Vector vRptViews[] = new Vector[rptNames.length];
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine != null)
                vRptViews[i] = rptEngine.getLoadedViewNames();
        }

        preinitEngine(rptNames, vRptViews, forceInit);
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()");
    }

    /**
     * Same checks and early returns as preinitMainEngine, but forceInit resets each view instead
     * of rebuilding its data source query. It also adds sub-report clearing and a run request.
     */
    public void preinitEngine(String rptNames[], Vector vRptViews[], boolean forceInit)
        throws EngingPreinitException, JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.preinitEngine()..., rptNames: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vRptViews) + " forceInit: " + forceInit);
        }
        setEngineStatus(3);
        if (rptNames == null)
            return;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
             return;
        }
        long lTime = System.currentTimeMillis();
        if (forceInit) {
            rptSetCenter.resetParameterInDataSetQuery();
            parameterManager.reset();
            for (int i = 0; i < rptNames.length; i++) {
                for (int j = 0; j < vRptViews[i].size(); j++) {
                    String viewName = (String)vRptViews[i].elementAt(j);
                    reset(rptNames[i], viewName);
                }

            }

        }
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine == null) {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return;
            }
            rptEngine.preinitEngine((String[])(String[])vRptViews[i].toArray(new String[0]), forceInit);
        }

        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        if (forceInit) {
            long lTimeSub = System.currentTimeMillis();
            try {
                // Sub-report info is cleared only after all main reports are pre-initialised.
                clearSubRptInfoMap(rptNames, vRptViews);
            }
            catch (EngingPreinitException e) {
                // Wrapped with code 220013 so callers see only JRScheduleException. Both kinds are
                // logged before being rethrown.
                JRScheduleException jre = new JRScheduleException(220013, e);
                JRLog.error(1, jre);
                throw jre;
            }
            catch (JRScheduleException jre) {
                JRLog.error(1, jre);
                throw jre;
            }
            Tools.logTrace(6, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - lTimeSub) + " [ms]");
        }
        System.currentTimeMillis();
        if (isRsd())
            ;
        if (forceInit) {
        	// The run is requested only on a forced init, after the sub-report info is cleared.
        	doRequestRunReport(getAccessController(rptNames, vRptViews));
        }
        Tools.logTrace(6, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
        return;
    }

    /**
     * Like preinitEngine without a force flag: it always clears sub-report info and never requests
     * a run.
     */
    public void preinitEngineAbsolute(String rptNames[], Vector vRptViews[])
        throws EngingPreinitException, JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.preinitEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vRptViews));
        }
        setEngineStatus(3);
        if (rptNames == null)
            return;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
             return;
        }
        long lTime = System.currentTimeMillis();
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine == null) {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return;
            }
            rptEngine.preinitEngineAbsolute((String[])(String[])vRptViews[i].toArray(new String[0]));
        }

        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        long lTimeSub = System.currentTimeMillis();
        try {
            clearSubRptInfoMap(rptNames, vRptViews);
        }
        catch (EngingPreinitException e) {
            JRScheduleException jre = new JRScheduleException(220013, e);
            JRLog.error(1, jre);
            throw jre;
        }
        catch (JRScheduleException jre) {
            JRLog.error(1, jre);
            throw jre;
        }
        Tools.logTrace(6, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - lTimeSub) + " [ms]");
        System.currentTimeMillis();
        if (isRsd())
            ;
        Tools.logTrace(6, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
        return;
    }

    public void initRunEngine(boolean forceInit)
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.initRunEngine()..., forceInit: " + forceInit);
        }
        Object obj = null;
        Vector vRptNames = new Vector();
        for (Enumeration enum1 = htReportEngine.keys(); enum1.hasMoreElements(); vRptNames.addElement(enum1.nextElement()));
        String rptNames[] = (String[])(String[])vRptNames.toArray(new String[0]);
        Vector vRptViews[] = new Vector[rptNames.length];
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine != null)
                vRptViews[i] = rptEngine.getLoadedViewNames();
        }

        initRunEngine(rptNames, vRptViews, forceInit);
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
    }

    /**
     * Sets status 5. A missing engine returns early, before clone() and the sub-report work.
     */
    public void initRunEngine(String rptNames[], Vector vRptViews[], boolean forceInit)
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.initRunEngine()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(vRptViews) + " forceInit: " + forceInit);
            JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
        }
        setEngineStatus(5);
        if (rptNames == null)
            return;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
             return;
        }
        long lTime = System.currentTimeMillis();
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine == null) {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return;
            }
            rptEngine.initRunEngine((String[])(String[])vRptViews[i].toArray(new String[0]), forceInit);
        }

        Tools.logTrace(6, "init run main report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        long lTimeSub = System.currentTimeMillis();
        // Sub-report state is set up only after every main report engine has been init-run.
        clone(rptNames, vRptViews);
        Tools.logTrace(6, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - lTimeSub) + " [ms]");
        if (forceInit) {
            // The main set's record securities are refreshed before any sub-report set is handled.
            rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());
            getAllDataContainerInstNames(rptNames, vRptViews);
            JSubRptSetEngine allSubRptEngines[] = rptSetCenter.getAllSubRptSetEngines();
            if (allSubRptEngines != null && allSubRptEngines.length > 0) {
                for (int i = 0; i < allSubRptEngines.length; i++) {
                    // This local shadows the field, so the calls below act on each sub-report
                    // set's own center, not this set's.
                    ReportSetCenter rptSetCenter = allSubRptEngines[i].getReportSetCenter();
                    // Per sub-report set, in order: generate raw data query options, close open
                    // raw data, refresh record securities, then re-init the raw data queries.
                    rptSetCenter.getRptSetEngine().genRawDataQueryOption();
                    rptSetCenter.closeAllRawDatas();
                    rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());
                    allSubRptEngines[i].initAllRawDataQuery();
                }

            }
        }
        Tools.logTrace(6, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
        return;
    }

    /**
     * Runs the forced sub-report path unconditionally. Unlike initRunEngine with forceInit, it
     * does not refresh the main set's record securities.
     */
    public void initRunEngineAbsolute(String rptNames[], Vector vRptViews[])
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.initRunEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(vRptViews));
            JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
        }
        setEngineStatus(5);
        if (rptNames == null)
            return;
        if (htReportEngine == null || htReportEngine.isEmpty()) {
             return;
        }
        long lTime = System.currentTimeMillis();
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if (rptEngine == null) {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return;
            }
            rptEngine.initRunEngineAbsolute((String[])(String[])vRptViews[i].toArray(new String[0]));
        }

        Tools.logTrace(6, "init run main report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        long lTimeSub = System.currentTimeMillis();
        clone(rptNames, vRptViews);
        Tools.logTrace(6, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - lTimeSub) + " [ms]");
        getAllDataContainerInstNames(rptNames, vRptViews);
        JSubRptSetEngine allSubRptEngines[] = rptSetCenter.getAllSubRptSetEngines();
        if (allSubRptEngines != null && allSubRptEngines.length > 0) {
            for (int i = 0; i < allSubRptEngines.length; i++) {
                ReportSetCenter rptSetCenter = allSubRptEngines[i].getReportSetCenter();
                rptSetCenter.getRptSetEngine().genRawDataQueryOption();
                rptSetCenter.closeAllRawDatas();
                rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());
                allSubRptEngines[i].initAllRawDataQuery();
            }

        }
        Tools.logTrace(6, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - lTime) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngineAbsolute()");
        return;
    }

    private boolean expressionFlag = false;
}
