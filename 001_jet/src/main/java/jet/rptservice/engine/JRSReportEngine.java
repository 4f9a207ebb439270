/*
 * Keeps one JReportEngine per named view of a single report and drives those engines through their
 * lifecycle. createViewEngine builds each view engine, copying runtime settings from the owning
 * JRptSetEngine and registering a ReportViewCenter with the ReportCenter. Later calls are keyed by
 * view name: preinit, init-run, style and NLS application, run or re-layout, stop, clear and close
 * data queries. All of them share the htViewEngine table and go through the view center for the
 * original and current report view. setReportCenter must be called before createViewEngine, and
 * after clearMem() the table is null, so the guarded methods return early or return empty results.
 */
package jet.rptservice.engine;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.exception.EngingPreinitException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportInfo;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.ReportViewInfo;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.util.Tools;
import jet.server.api.ServerInfo;
import jet.util.EngineErrorListener;
import jet.util.JFieldValueNLSManager;

/**
 * Holds the view engines of one report; the style and NLS paths make per-view copies of a report
 * view and free the copy they replace.
 */
public class JRSReportEngine {

    /**
     * Maps a view name to its JReportEngine. Entries are added only by createViewEngine, removed
     * by clearMem(String), and the whole table is set to null by clearMem(), which is why most
     * methods test it for null first.
     */
    protected Hashtable htViewEngine = new Hashtable();
    /**
     * Supplies the report name and receives the view centers; it is not set by either constructor,
     * so setReportCenter must run before createViewEngine or getNLSManager.
     */
    protected ReportCenter rptCenter;

    /**
     * The report whose current, opened or full view-name lists pick which views to build and in
     * what order views are listed.
     */
    protected JetRptReport report;
    /**
     * Owning report-set engine; every view engine takes its universe, data engine, security,
     * locale, listeners and other runtime settings from it.
     */
    private JRptSetEngine rptSetEngine;

    /**
     * Passed to each new view engine at creation and pushed to existing ones by setSingleThread.
     */
    protected boolean singleThread;

    /**
     * Leaves report, rptSetEngine and rptCenter null; they must be filled in before the
     * view-engine methods are used.
     */
    public JRSReportEngine() {
    }

    /**
     * rptCenter stays null here and must be set through setReportCenter before any view engine is
     * created.
     */
    public JRSReportEngine(JetRptReport rpt, JRptSetEngine rptSetEngine) {
        JRLog.trace(6, "JRSReportEngine()..., rpt = " + rpt + " rptSetEngine = " + rptSetEngine);
        this.report = rpt;
        this.rptSetEngine = rptSetEngine;
        JRLog.trace(6, "End of JRSReportEngine()...");
    }

    /**
     * The rpt argument is only logged; the views come from the report set held by rptCenter,
     * looked up by the report center's report name.
     */
    public void createViewEngine(JetRptReport rpt, String viewNames[]) {
        JRLog.trace(6, "createViewEngine()..., rpt = " + rpt + " rptSetEngine = " + rptSetEngine
            + " viewNames = " + viewNames);
        // A null list builds nothing; an existing entry for a name is kept, so calling this again
        // with the same names creates no duplicate engines.
        if (viewNames == null) {
            return;
        }
        String rptName = rptCenter.getRptName();
        // rptInfo may be null, in which case every view runs with a null style group.
        ReportInfo rptInfo = rptSetEngine.getRptInfo(rptName);
        for (int i = 0; i < viewNames.length; i++) {
            JRLog.trace(6, "JRSReportEngine()..., rpt=" + rpt + " rptView=" + viewNames[i]);
            JetRptReportSet rptSet = rptCenter.getRptSetCenter().getRptSet();
            JRLog.trace(6, "rptName: " + rptCenter.getRptName() + " viewName: " + viewNames[i]);
            JRLog.trace(6, "universe= " + rptSetEngine.getUniverse());
            if (htViewEngine.get(viewNames[i]) == null) {
                JRLog.trace(6, "new report engine, view name = " + viewNames[i]);
                JetRptReport rptView = rptSet.getReportView(rptCenter.getRptName(), viewNames[i]);
                JetRptReport rptToRun = null;
                JetRptReport engineRpt = null;
                // The first engine for a view runs the registered view itself under its fixed
                // alias; if the view is already registered, a deep copy with its own naming system
                // is built instead and given a fresh numeric alias.
                if (!rptSetEngine.hasRegisted(rptView)) {
	                rptSetEngine.registReportView(rptView);
                    rptView.setRuntimeReportAlias(JRptSetEngine.getFixedAlias(rptView));
	                rptToRun = rptView;
                }
                else {
                	int aliasNo = rptSetEngine.genAliasNo();
                	// The copy goes through createNamingSystem and afterInit before use, matching
                	// the steps a loaded report gets.
                	engineRpt = (JetRptReport)rptView.deepDupWithName();
                	engineRpt.createNamingSystem();
                    engineRpt.afterInit();
                    engineRpt.setRuntimeReportAlias(String.valueOf(aliasNo));                    
                	rptToRun = engineRpt;
                }
                String styleGroup = null;
                if (rptInfo != null) {
                    ReportViewInfo rptViewInfo = rptInfo.getRptViewInfo(viewNames[i]);
                    if (rptViewInfo != null) {
                        styleGroup = rptViewInfo.getStyleGroup();
                    }
                }                
                // The fourth constructor argument is passed as null here.
                JReportEngine viewEngine = new JReportEngine(rptSetEngine.getUniverse(),
                    rptToRun, singleThread, null
                    );
                // The engine goes into the table before applyStyle runs further down; applyStyle
                // finds the engine through getViewEngine, so it would return early if this put
                // came later.
                htViewEngine.put(viewNames[i], viewEngine);
                viewEngine.setDataEngine(rptSetEngine.getDataEngine());
                viewEngine.setSecurityContext(rptSetEngine.getSecurityContext());
                JRLog.trace(6, "$$$$$$$$$$$isDhtml: "+rptSetEngine.isDHTML());
                viewEngine.setDHTML(rptSetEngine.isDHTML());
                viewEngine.setSecurityData(JRptSetEngine.getSecurityData()); 
                ServerInfo serverInfo = rptSetEngine.getServerInfo();
                JRLog.trace(6, "set server info to JReportEngine, info: " + serverInfo);
                viewEngine.setServerInfo(serverInfo); 
                viewEngine.setAllowFFP(rptSetEngine.isAllowFFP());
                viewEngine.setToken(rptSetEngine.getCPUToken());
                viewEngine.setEncoding(rptSetEngine.getEncoding());
                viewEngine.setLocale(rptSetEngine.getLocale());
                viewEngine.setTimeZone(rptSetEngine.getTimeZone());
                viewEngine.setClientName(rptSetEngine.getClientName());
                viewEngine.getSystemVariable().setModifiedDate(rptSetEngine.getSysVariable().getModifiedDate());                
                viewEngine.setFieldNLSManager(getNLSManager(viewNames[i]));
                ReportViewCenter rvc = new ReportViewCenter(viewEngine, rptCenter, viewNames[i], rptToRun);
                
                // Each error listener of the set engine is added to the view center's listener,
                // which is then attached to the engine, so errors from this view reach all of
                // them.
                if (rptSetEngine.getListeners() != null && !rptSetEngine.getListeners().isEmpty()) {
                    for (int j = 0; j < rptSetEngine.getListeners().size(); j++) {
                        rvc.getListener().addListener((EngineErrorListener)rptSetEngine.getListeners().elementAt(
                            j));
                    }
                }
                viewEngine.addListener(rvc.getListener());
                // Every view engine built here gets the keyword "0".
                rvc.setEngineKeyWord(String.valueOf(0));
                rptCenter.setReportViewCenter(viewNames[i], rvc);
                // The style group is stored before applyStyle, which reads it back from the view
                // center.
                rvc.setStyleGroup(styleGroup);
                // Only DHTML runs apply the dynamic style at creation time, and sub-reports are
                // left out of it.
                if (rptSetEngine.isDHTML()) {
                    applyStyle(viewNames[i], false);
                }                
                viewEngine.setThreadPriority(rptSetEngine.getPriority());
            }
        }
        JRLog.trace(6, "End of createViewEngine()...");
    }

    /**
     * Swaps the view engine's template for a copy with the view's style group and NLS settings.
     * With includeSubRpts, it repeats the swap for each sub-report engine through that
     * sub-report's own JSubRSReportEngine, passing false, so sub-reports of sub-reports are not
     * visited by this call.
     */
    void applyStyleAndNls(String viewName, boolean includeSubRpts) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine.applyStyleNls()..., viewName: " + viewName
                + " includeSubRpts: " + includeSubRpts);
        }
        JReportEngine viewEngine = getViewEngine(viewName);
        // An unknown view name, or a null name with no current view engine, does nothing.
        if (viewEngine == null) {
            return;
        }
        ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
        JetRptReport oriReportView = viewEngine.getReportViewCenter().getOriReportView();        
        String styleGroup = reportViewCenter.getStyleGroup();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "apply style: " + styleGroup);
        }
        // When the font-map locale is null, the set engine's locale is used instead; the same
        // fallback recurs in every NLS call below.
        JetRptReport reportView = ObjectLogicFactory.getViewLogic().
            getReportViewForNLSOrDynamicStyle(
                oriReportView, styleGroup,
                getRptSetEngine().getFontMap(),
                getRptSetEngine().getFontMapEncoding(),
                getRptSetEngine().getFontMapLocale() == null ? getRptSetEngine().getLocale() : getRptSetEngine().getFontMapLocale(),
                getRptSetEngine().getNLSBundleInfo(),
                getRptSetEngine().getNLSMode());        
        // The applied style is recorded only on a new copy, so the original view is never tagged.
        if (reportView != oriReportView) {
            reportView.setAppliedStyle(styleGroup);
        }
        JetRptReport origViewEngineReport = viewEngine.getReport();
        // A copy that differs from what the engine runs now takes over the engine's runtime alias,
        // so the view keeps the same alias after the template swap.
        if (reportView != origViewEngineReport) {
            reportView.setRuntimeReportAlias(String.valueOf(origViewEngineReport.getRuntimeReportAlias()));
            viewEngine.updateRptTemplate(reportView);
            reportViewCenter.setReportView(reportView);
        }                
        if (includeSubRpts) {
            JSubReportEngine[] subEngines = reportViewCenter.getAllSubReportEngine();
            if (subEngines != null && subEngines.length > 0) {
                for (int i = 0; i < subEngines.length; i++) {
                    ReportViewCenter subReportViewCenter = subEngines[i].getReportViewCenter();
                    ReportCenter subRptCenter = subReportViewCenter.getRptCenter();
                    ((JSubRSReportEngine)subRptCenter.getRptSetCenter().getRptSetEngine().getReportEngine(
                        subRptCenter.getRptName())).applyStyleAndNls(subReportViewCenter.getViewName(), false);
                }
            }
        }
        JRLog.trace(6, "End of JRSReportEngine.applyStyleNls().");
    }
    
    /**
     * Applies only the dynamic style group, without NLS. The result is tagged with the style
     * group, while the engine's template and the view center's report view are left as they are;
     * includeSubRpts repeats this one level down, the same way applyStyleAndNls does.
     */
    protected void applyStyle(String viewName, boolean includeSubRpts) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine.applyStyle()..., viewName: " + viewName
                + " includeSubRpts: " + includeSubRpts);
        }
        JReportEngine viewEngine = getViewEngine(viewName);
        if (viewEngine == null) {
            return;
        }
        ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
        JetRptReport oriReportView = viewEngine.getReportViewCenter().getOriReportView();        
        String styleGroup = reportViewCenter.getStyleGroup();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "apply style: " + styleGroup);
        }
        JetRptReport reportView = 
            ObjectLogicFactory.getViewLogic().applyDynamicStyle(oriReportView, styleGroup, false);
        reportView.setAppliedStyle(styleGroup);                
        if (includeSubRpts) {
            JSubReportEngine[] subEngines = reportViewCenter.getAllSubReportEngine();
            if (subEngines != null && subEngines.length > 0) {
                for (int i = 0; i < subEngines.length; i++) {
                    ReportViewCenter subReportViewCenter = subEngines[i].getReportViewCenter();
                    ReportCenter subRptCenter = subReportViewCenter.getRptCenter();
                    ((JSubRSReportEngine)subRptCenter.getRptSetCenter().getRptSetEngine().getReportEngine(
                        subRptCenter.getRptName())).applyStyle(subReportViewCenter.getViewName(), false);
                }
            }
        }
        JRLog.trace(6, "End of JRSReportEngine.applyStyle().");
    }

    /**
     * Returns "" rather than null when the report set has no path, so the NLS lookup always gets a
     * string.
     */
    private String getReportPath() {
        String path = rptSetEngine.getReportSet().getPath();
        return (path == null) ? "" : path;
    }

    /**
     * For an RSD report set, the manager comes from the RSD info, keyed by this report's name and
     * the view name. Otherwise it is found from the report set's path and the set engine's locale,
     * and the view name is not used.
     */
    public JFieldValueNLSManager getNLSManager(String viewName) {
        JRLog.trace(6, "JRSReportEngine.getNLSManager()...");
        JFieldValueNLSManager nlsManager = null;
        if (getRptSetEngine().isRsd()) {
            JRLog.trace(6, "get nls manager for rsd report set.");
            nlsManager = getRptSetEngine().getRSDInfo().getNLSManager(getReportCenter().getRptName(), viewName);
        }
        else {
            JRLog.trace(6, "get nls manager for not rsd report set.");
            String fullPath = getReportPath();
            JRLog.trace(6, "fullPath: " + fullPath + " locale: " + getRptSetEngine().getLocale());
            nlsManager = JFieldValueNLSManager.getFieldValueNLSManager(fullPath, getRptSetEngine().getLocale());
        }
        return nlsManager;
    }

    /**
     * Chooses the views by status and hands them to createViewEngine: 0 builds only the current
     * view, 1 the opened views and 2 every view. For example, status 2 on a report with views "A"
     * and "B" builds engines for both. Any other value logs an error and builds nothing.
     */
    public void createViewEngine(JetRptReport rpt, int rptStatus) {
        JRLog.trace(6, "createViewEngine()..., rpt = " + rpt + " rptStatus = " + rptStatus);
        String[] viewNames = null;
        switch (rptStatus) {
        case 0:
            viewNames = new String[1];
            // Reads the report field, not the rpt argument, so report must be set.
            viewNames[0] = report.getCurViewName();
            break;
        case 1:
            viewNames = report.getOpenedViewNames();
            break;
        case 2:
            viewNames = report.getAllViewName();
            break;            
        default:
            JRLog.error(1, "JRSReportEngine()...,invalid rpt status: " + rptStatus);
            return;
        }
        createViewEngine(rpt, viewNames);
        JRLog.trace(6, "End of createViewEngine()...");
    }

    /**
     * Lists built views in the order of the report's view list, not the table's order; after
     * clearMem or with no report, the result is empty.
     */
    Vector getLoadedViewNames() {
        Vector names = new Vector();
        if (htViewEngine == null || report == null) {
            return names;
        }
        String[] viewNames = report.getAllViewName();
        if (viewNames == null){
            viewNames = new String[0];
        }
        for (int i = 0; i < viewNames.length; i++) {
            if (htViewEngine.containsKey(viewNames[i])) {
                names.addElement(viewNames[i]);
            }
        }
        return names;
    }

    /**
     * A null name resolves to the report's current view; without a report, it returns null.
     */
    public JReportEngine getViewEngine(String viewName) {
        if (htViewEngine == null) {
            return null;
        }
        String realViewName = viewName;
        if (realViewName == null) {
            if (report == null) {
                return null;
            }
            realViewName = report.getCurViewName();
        }
        return (JReportEngine)(htViewEngine.get(realViewName));
    }

    public JReportEngine getViewEngine() {
        return getViewEngine(null);
    }

    public void setReportCenter(ReportCenter rptCenter) {
        this.rptCenter = rptCenter;
    }

    public JRptSetEngine getRptSetEngine() {
        return rptSetEngine;
    }

    public JetRptReport getReport() {
        return report;
    }

    public ReportCenter getReportCenter() {
        return rptCenter;
    }

    public boolean isSingleThread() {
        return this.singleThread;
    }

    /**
     * Also updates engines already in the table; engines created later read the field.
     */
    public void setSingleThread(boolean singleThreadFlag) {
        this.singleThread = singleThreadFlag;
        if (htViewEngine != null) {
            Enumeration enumeration = htViewEngine.keys();
            while (enumeration.hasMoreElements()) {
                JReportEngine ve = (JReportEngine)htViewEngine.get(enumeration.nextElement());                
                ve.setSingleThread(singleThreadFlag);
            }
        }
    }
    
    /**
     * Names come out in Hashtable key order, which is unspecified; use getLoadedViewNames for
     * report order.
     */
    public String[] getViewNames() {
        Vector vecResult = new Vector();
        if (htViewEngine != null) {
            Enumeration enumeration = htViewEngine.keys();
            while (enumeration.hasMoreElements()) {
                vecResult.addElement(enumeration.nextElement());
            }
        }   
        return (String[])vecResult.toArray(new String[]{});
    }

    /**
     * Preinitializes the named views. A view is skipped when it is already preinitialized, unless
     * force is set. The first name with no engine ends the whole call, so later names in the array
     * are not processed.
     */
    public void preinitEngine(String viewNames[], boolean force) throws EngingPreinitException {
        JRLog.trace(6, "JRSReportEngine.preinitEngine()..., viewNames = "+Tools.toString(viewNames)
            + " forceInit: " + force);
        if (viewNames == null) {
            return;
        }
        if (htViewEngine == null) {
            return;
        }
        for (int i = 0; i < viewNames.length; i++) {
            JReportEngine engine = (JReportEngine)htViewEngine.get(viewNames[i]);
            if (engine == null) {
                JRLog.trace(6, "view engine is not exists! viewName = " + viewNames[i]);
                return;
            }
            ReportViewCenter rvc = engine.getReportViewCenter();
            if (force || !rvc.hasPreinit()) {
            // The flag is set before the work, so if preinitEngine throws, a later non-forced call
            // still treats the view as preinitialized.
            rvc.setPreinit();
        		// Set type 1 passes link info and type 2 master-detail info; other types pass
        		// neither.
        		if (rptSetEngine.getType() == 1) {
                    engine.setLinkInfo(rptSetEngine.getLinkInfo());
        		}
        		else if (rptSetEngine.getType() == 2) {
        		    engine.setDetailInfo(rptSetEngine.getMasterDetailInfo());
        		}
                // The engine is reset to the original, unstyled view before preinit, which drops
                // any styled or NLS copy it was using.
                engine.updateRptTemplate(rvc.getOriReportView());
                long mTime = System.currentTimeMillis();
                engine.preinitEngine();
                long eTime = System.currentTimeMillis();
                JRLog.trace(6, "pre init report view:" + engine.getReportViewCenter().getViewName());
            }
        }
        JRLog.trace(6, "End of JRSReportEngine.preinitEngine()...");
    }
    
    /**
     * Absolute mean always do preinit, despite the engine had been preinited before!
     * 
     * @param viewNames
     * @throws EngingPreinitException
     */
    public void preinitEngineAbsolute(String viewNames[]) throws EngingPreinitException {
        JRLog.trace(6, "JRSReportEngine.preinitEngineAbsolute()..., viewNames = "+Tools.toString(viewNames));
        if (viewNames == null) {
            return;
        }
        if (htViewEngine == null) {
            return;
        }
        for (int i = 0; i < viewNames.length; i++) {
            JReportEngine engine = (JReportEngine)htViewEngine.get(viewNames[i]);
            if (engine == null) {
                JRLog.trace(6, "view engine is not exists! viewName = " + viewNames[i]);
                return;
            }
            ReportViewCenter rvc = engine.getReportViewCenter();
            rvc.setPreinit();
            long mTime = System.currentTimeMillis();
            engine.preinitEngine();
            long eTime = System.currentTimeMillis();
            JRLog.trace(6, "pre init report view:" + engine.getReportViewCenter().getViewName());
        }
        JRLog.trace(6, "End of JRSReportEngine.preinitEngineAbsolute()...");
    }
    
    /**
     * Runs initRun once per view unless force is set, then refreshes the view center's data set.
     * As in preinitEngine, a missing engine ends the whole call and the flag is set before the
     * work.
     */
    public void initRunEngine(String viewNames[], boolean force) {
        JRLog.trace(6, "JRSReportEngine.initRunEngine()..., viewNames = "+Tools.toString(viewNames));
        if (viewNames == null) {
            return;
        }
        if (htViewEngine == null) {
            return;
        }
        for (int i = 0; i < viewNames.length; i++) {
            JReportEngine engine = (JReportEngine)htViewEngine.get(viewNames[i]);
            if (engine == null) {
                JRLog.trace(6, "view engine is not exists! viewName = " + viewNames[i]);
                return;
            }
            ReportViewCenter rvc = engine.getReportViewCenter();
            if (force || !rvc.hasInitRun()) {
                rvc.setInitRun();
                long mTime = System.currentTimeMillis();
                engine.initRun();
                long eTime = System.currentTimeMillis();
                JRLog.trace(6, "init run report view: " + engine.getReportViewCenter().getViewName());
                engine.getReportViewCenter().refreshDataSet();
            }
        }
        JRLog.trace(6, "End of JRSReportEngine.initRunEngine()...");
    }
    
    /**
     * Always runs initRun, but unlike initRunEngine it does not refresh the view center's data set
     * afterwards.
     */
    public void initRunEngineAbsolute(String viewNames[]) {
        JRLog.trace(6, "JRSReportEngine.initRunEngineAbsolute()..., viewNames = "+Tools.toString(viewNames));
        if (viewNames == null) {
            return;
        }
        if (htViewEngine == null) {
            return;
        }
        for (int i = 0; i < viewNames.length; i++) {
            JReportEngine engine = (JReportEngine)htViewEngine.get(viewNames[i]);
            if (engine == null) {
                JRLog.trace(6, "view engine is not exists! viewName = " + viewNames[i]);
                return;
            }
            ReportViewCenter rvc = engine.getReportViewCenter();
            rvc.setInitRun();
            long mTime = System.currentTimeMillis();
            engine.initRun();
            long eTime = System.currentTimeMillis();
            JRLog.trace(6, "init run report view: " + engine.getReportViewCenter().getViewName());
        }
        JRLog.trace(6, "End of JRSReportEngine.initRunEngineAbsolute()...");
    }
    
    /**
     * Prepares and starts one view. For a non-RSD set with refreshNls, it builds a styled or NLS
     * copy of the original view, frees the previous copy, installs the new one and updates every
     * sub-report engine. In every case it then sets the NLS manager, resets the listener and
     * starts the engine.
     */
    private void runSingleReportView(String viewName, boolean refreshNls) {
        JRLog.trace(6, "JRSReportEngine.runReportView()..., viewName: " + viewName);
        if (htViewEngine == null) {
            return;
        }
        JReportEngine viewEngine = (JReportEngine)htViewEngine.get(viewName);
        if (viewEngine == null) {
            return;
        }
        long mTime = System.currentTimeMillis();
        // The view center comes from the report center; it is assumed to exist whenever the engine
        // does.
        ReportViewCenter reportViewCenter = getReportCenter().getReportViewCenter(viewName);                
        JetRptReport viewReport = reportViewCenter.getOriReportView();
        String styleGroup = reportViewCenter.getStyleGroup();
        try {
            if (!getRptSetEngine().isRsd()) {
                JRLog.trace(6, "get nls view...");
                JetRptReport copy = null;
                if (refreshNls) {
                    // If the wanted style group differs from the one last applied to the original
                    // view, style and NLS are built together; otherwise only NLS is applied, and
                    // applyNLSNeedCheck may hand back the original itself.
                    if (!Tools.equals(styleGroup, viewReport.getAppliedStyle())) {
                        copy = ObjectLogicFactory.getViewLogic().
                            getReportViewForNLSOrDynamicStyle(
                                viewReport, 
                                styleGroup, 
                                rptSetEngine.getFontMap(),
                                rptSetEngine.getFontMapEncoding(), 
                                rptSetEngine.getFontMapLocale() == null ? rptSetEngine.getLocale() : rptSetEngine.getFontMapLocale(),
                                rptSetEngine.getNLSBundleInfo(),
                                rptSetEngine.getNLSMode());
                        copy.setAppliedStyle(styleGroup);
                    }
                    else {
                        copy = ObjectLogicFactory.getViewLogic().applyNLSNeedCheck(
                            viewReport, 
                            rptSetEngine.getFontMap(),
                            rptSetEngine.getFontMapEncoding(), 
                            rptSetEngine.getFontMapLocale() == null ? rptSetEngine.getLocale() : rptSetEngine.getFontMapLocale(),
                            rptSetEngine.getNLSBundleInfo(),
                            rptSetEngine.getNLSMode());
                    }
                    // Only a distinct copy gets the engine's current alias; the original view
                    // keeps its own.
                    if (copy != viewReport) {
                        copy.setRuntimeReportAlias(viewEngine.getReport().getRuntimeReportAlias());                    
                    }
                    JRLog.trace(6, "free previous view...");
                    JetRptReport prevView = reportViewCenter.getReportView();
                    // The previous view is cleared only when nothing still uses it: not the new
                    // copy, not the original view and not the report itself. Clearing any of those
                    // would break the view now being installed.
                    if (prevView != null &&
                        prevView != copy &&
                        prevView != viewReport &&
                        prevView != report) {
                        prevView.clearReport();
                    }
                    reportViewCenter.setReportView(copy);
                    JRLog.trace(6, "update report template...");
                    viewEngine.updateRptTemplate(copy);
                    // Every sub-report engine of this view gets the same treatment so the whole
                    // view runs under one style and locale.
                    JSubReportEngine[] allSubEngines = reportViewCenter.getAllSubReportEngine();
                    if (allSubEngines != null && allSubEngines.length > 0) {
                        for (int i= 0; i < allSubEngines.length; i++) {
                            this.applyStyleNlsToSubEngine(viewName, allSubEngines[i]);
                        }
                    }
                }
            }
            JRLog.trace(6, "get nls manager and set to report view engine...");
            viewEngine.setFieldNLSManager(getNLSManager(viewName));
            reportViewCenter.getListener().reset();
        }
        catch (RuntimeException e) {
            JRLog.trace(6, e);
            rptSetEngine.ignoreRequestRunReport(rptCenter.getRptName(), viewName);
            throw e;
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "start report view engine, view name: " + viewName + " viewEngine: "
                + viewEngine);
        }
        // The engine's flags are reset before start so a previous run's state does not carry over.
        viewEngine.initEngineFlag();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "SCHEDULE_BEFORE_START, [ELAPSED]: " + (System.currentTimeMillis() - mTime) + " [ms]");
        }
        long sTime = System.currentTimeMillis();
        viewEngine.start();
        if (JRLog.isTrace(6)) {
            long eTime = System.currentTimeMillis();
            JRLog.trace(6, "SCHEDULE_STARTRPTENGINE, [ELAPSED]: " + (eTime - sTime) + " [ms]");
            JRLog.trace(6, "SCHEDULE_RUNRPTVIEW, [ELAPSED]: " + (eTime - mTime) + " [ms]");
            JRLog.trace(6, "End of JRSReportEngine.runReportView().");
        }
    }
    
    /**
     * Gives one sub-report engine the same style or NLS copy, alias handling and freeing of the
     * old view as runSingleReportView. The NLS manager is looked up with the parent view name
     * under this engine's report center, and the template is updated last, after the manager and
     * listener reset.
     */
    private void applyStyleNlsToSubEngine(String viewName, JSubReportEngine subEngine) {
        ReportViewCenter reportViewCenter = subEngine.getReportViewCenter();                
        JetRptReport oriReportView = reportViewCenter.getOriReportView();
        String styleGroup = reportViewCenter.getStyleGroup();
        JRLog.trace(6, "get nls view...");
        JetRptReport copy = null;
        if (!Tools.equals(styleGroup, oriReportView.getAppliedStyle())) {
            copy = ObjectLogicFactory.getViewLogic().
                getReportViewForNLSOrDynamicStyle(
                    oriReportView, 
                    styleGroup, 
                    rptSetEngine.getFontMap(),
                    rptSetEngine.getFontMapEncoding(), 
                    rptSetEngine.getFontMapLocale() == null ? rptSetEngine.getLocale() : rptSetEngine.getFontMapLocale(),
                    rptSetEngine.getNLSBundleInfo(),
                    rptSetEngine.getNLSMode());                    
            copy.setAppliedStyle(styleGroup);
        }
        else {
            copy = ObjectLogicFactory.getViewLogic().applyNLSNeedCheck(
                oriReportView, 
                rptSetEngine.getFontMap(),
                rptSetEngine.getFontMapEncoding(), 
                rptSetEngine.getFontMapLocale() == null ? rptSetEngine.getLocale() : rptSetEngine.getFontMapLocale(),
                rptSetEngine.getNLSBundleInfo(),
                rptSetEngine.getNLSMode());
        }
        if (copy != oriReportView) {
            copy.setRuntimeReportAlias(subEngine.getReport().getRuntimeReportAlias());
        }
        JRLog.trace(6, "free previous view...");
        JetRptReport prevView = reportViewCenter.getReportView();
        if (prevView != null &&
            prevView != copy &&
            prevView != oriReportView &&
            prevView != subEngine.getReportCenter().getReport()) {
            prevView.clearReport();
        }
        reportViewCenter.setReportView(copy);           
        JRLog.trace(6, "get nls manager and set to report view engine...");
        subEngine.setFieldNLSManager(getNLSManager(viewName));
        reportViewCenter.getListener().reset();
        JRLog.trace(6, "update report template...");
        subEngine.updateRptTemplate(copy);        
    }
    
    /**
     * Rebuilds the view's styled or NLS copy and stores it in the view center only; the engine's
     * template is not updated here. It returns true when a new copy was made and false for RSD
     * sets, unknown views, or when the original view itself comes back.
     */
    public boolean applyStyleNls(String viewName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine.applyStyleNls()..., viewName: " + viewName);
        }
        if (getRptSetEngine().isRsd()) {
            return false;
        }
        ReportViewCenter rvc = rptCenter.getReportViewCenter(viewName);
        if (rvc == null) {
            return false;
        }     
        boolean changed = false;
        JetRptReport oriReportView = rvc.getOriReportView();
        String styleGroup = rvc.getStyleGroup();
        JetRptReport copy = null;
        if (!Tools.equals(styleGroup, oriReportView.getAppliedStyle())) {
            copy = ObjectLogicFactory.getViewLogic().
                getReportViewForNLSOrDynamicStyle(
                    oriReportView, 
                    styleGroup, 
                    rptSetEngine.getFontMap(),
                    rptSetEngine.getFontMapEncoding(), 
                    rptSetEngine.getFontMapLocale() == null ? rptSetEngine.getLocale() : rptSetEngine.getFontMapLocale(),
                    rptSetEngine.getNLSBundleInfo(),
                    rptSetEngine.getNLSMode());                    
            copy.setAppliedStyle(styleGroup);
        }
        else {
            copy = ObjectLogicFactory.getViewLogic().applyNLSNeedCheck(
                oriReportView, 
                rptSetEngine.getFontMap(),
                rptSetEngine.getFontMapEncoding(), 
                rptSetEngine.getFontMapLocale() == null ? rptSetEngine.getLocale() : rptSetEngine.getFontMapLocale(),
                rptSetEngine.getNLSBundleInfo(),
                rptSetEngine.getNLSMode());
        }
        // changed follows object identity: if applyNLSNeedCheck returns the original view because
        // nothing needed changing, the result is false.
        if (copy != oriReportView) {
            copy.setRuntimeReportAlias(rvc.getReportViewEngine().getReport().getRuntimeReportAlias());
            changed = true;
        }
        JRLog.trace(6, "free previous view...");
        JetRptReport prevView = rvc.getReportView();
        if (prevView != null &&
            prevView != copy &&
            prevView != oriReportView &&
            prevView != rptCenter.getReport()) {
            prevView.clearReport();
        }
        rvc.setReportView(copy);
        JRLog.trace(6, "End of JRSReportEngine.applyStyleNls(), return: " + changed);
        return changed;
    }
    
    /**
     * Re-lays out a view that already ran: it resets the listener, clears the force-expired table
     * and restarts the engine. Style and NLS are not reapplied. It returns false only when there
     * is no table or no engine for the name.
     */
    boolean layoutView(String viewName) {
        boolean isTrace = JRLog.isTrace(6);
        if (isTrace) {
            JRLog.trace(6, "JRSReportEngine.layoutReportView()..., viewName: " + viewName);
        }
        if (htViewEngine == null) {
            JRLog.trace(6, "End of JRSReportEngine.layoutReportView(), no any report view engines, return false.");
            return false;
        }
        JReportEngine viewEngine = (JReportEngine)htViewEngine.get(viewName);
        if (viewEngine == null) {
            JRLog.trace(6, "End of JRSReportEngine.layoutReportView(), report view engine don't exist, return false.");
            return false;
        }
        long mTime = System.currentTimeMillis();
        ReportViewCenter reportViewCenter = getReportCenter().getReportViewCenter(viewName);                                
        reportViewCenter.getListener().reset();
        reportViewCenter.getForceExpiredTable().clearFET();
        long sTime = System.currentTimeMillis();
        JRLog.trace(6, "layout report view , view name...");
        viewEngine.initEngineFlag();
        viewEngine.restart();
        long eTime = System.currentTimeMillis();
        JRLog.trace(6, "SCHEDULE_STARTRPTENGINE, [ELAPSED]: " + (eTime - sTime) + " [ms]");
        if (isTrace) {
            long endTime = System.currentTimeMillis();
            JRLog.trace(6, "SCHEDULE_RUNRPTVIEW, [ELAPSED]: " + (endTime - mTime) + " [ms]");
            JRLog.trace(6, "End of JRSReportEngine.runReportView(), return true.");
        }
        return true;
    }    

    /**
     * Runs each view with NLS refresh enabled.
     */
    public void runReportView(String viewNames[]) {
    	runReportView(viewNames, true);
    }
    
    /**
     * viewNames must not be null. Views run in array order, and a RuntimeException from one stops
     * the rest because runSingleReportView rethrows it.
     */
    public void runReportView(String viewNames[], boolean refreshNls) {
        for (int i = 0; i<viewNames.length ; i++) {
        	runSingleReportView(viewNames[i], refreshNls);
        }
    }
    
    public void runReportViewWithRefreshData(String viewNames[], boolean refreshData) {
    }
    
    /**
     * Returns engines in the report's view order. report must be non-null and its view list
     * non-null while the table exists.
     */
    public Vector getViewEngines() {
        Vector vecEngine = new Vector();
        if (htViewEngine == null) {
            return vecEngine;
        }
        String[] viewNames = report.getAllViewName();
        for (int i=0; i<viewNames.length; i++) {
            if (htViewEngine.containsKey(viewNames[i])) {
                vecEngine.addElement(htViewEngine.get(viewNames[i]));
            }
        }
        return vecEngine;
    }

    /**
     * Frees one view engine and removes its entry, so a later createViewEngine for that name
     * builds a fresh engine.
     */
    public void clearMem(String viewName) {
        if (htViewEngine != null) {
            if (htViewEngine.containsKey(viewName)) {
                JReportEngine viewEngine = (JReportEngine) htViewEngine.get(viewName);
                viewEngine.clearMem();
                htViewEngine.remove(viewName);
            }
        }
    }

    /**
     * Frees every view engine, then drops the table, report, set engine and report center.
     * Afterwards the null-guarded methods return early or return empty results.
     */
    public synchronized void clearMem() {
        JRLog.trace(6, "JRSReportEngine.clearMem()...");
        if (htViewEngine != null) {
            Enumeration enumeration = htViewEngine.keys();
            while (enumeration.hasMoreElements()) {
                JReportEngine ve = (JReportEngine) htViewEngine.get(enumeration.nextElement());
                JRLog.trace(6, " clear memory of report view engine: " + ve);
                ve.clearMem();
            }
            if( htViewEngine != null )
            {
               htViewEngine.clear();
            }
            htViewEngine = null;
        }
        report = null;
        this.rptSetEngine = null;
        if (rptCenter != null) {
        	rptCenter.clearMem();
        	rptCenter = null;
        }
        JRLog.trace(6, "End of JRSReportEngine.clearMem().");
    }

    /**
     * A missing engine is logged as an error rather than thrown.
     */
    public void stop(String viewName) {
        JRLog.trace(6, "JRSReportEngine.stop()..., viewName: " + viewName);
        if (htViewEngine != null) {
            JReportEngine viewEngine = (JReportEngine) htViewEngine.get(viewName);
            if (viewEngine != null) {
                viewEngine.stop();
            }
            else {
                JRLog.error(3, "can't stop view engine, no such view engine, view name: " + viewName);
            }
        }
        JRLog.trace(6, "End of JRSReportEngine.stop().");
    }
    
    /**
     * Clears a view engine's state but keeps it in the table, unlike clearMem(String), which
     * removes it.
     */
    public void clear(String viewName)
    {
       JRLog.trace( 6, "JRSReportEngine.clear()..., viewName: " + viewName );
       JReportEngine engine = (JReportEngine)htViewEngine.get( viewName );

       if( engine != null )
       {
         JRLog.trace( 5, "clear view engine, view name: " + viewName);
         engine.clear();
       }
       else
       {
         JRLog.trace( 5, "can't clear view engine, no such view engine, view name: " + viewName);
         JRLog.error( 3, "can't clear view engine, no such view engine, view name: " + viewName);
       }

       JRLog.trace( 6, "End of JRSReportEngine.clear()." );
    }
    
    /**
     * Collects the threads of all view engines into one array, skipping engines that report none;
     * with no engines, the array is empty.
     */
    Thread[] getAllThreads() {
        JRLog.trace(6, "JRSReportEngine.getAllThreads()...");
        Vector vecResult = new Vector();
        if (htViewEngine != null && !htViewEngine.isEmpty()) {
            Object key;
            JReportEngine viewEngine;        
            Thread[] threads;
            for (Enumeration em = htViewEngine.keys(); em.hasMoreElements(); ) {
                key = em.nextElement();
                viewEngine = (JReportEngine)htViewEngine.get(key);
                JRLog.trace(6, "get threads from JReportEngine, viewEngine: " + viewEngine);
                threads = viewEngine.getAllThreads();
                if (threads == null || threads.length == 0) {
                    continue;
                }
                for (int i = 0; i < threads.length; i++) {
                    JRLog.trace(6, "get threads from JReportEngine, thread: " + threads[i]);
                    vecResult.addElement(threads[i]);
                }
                JRLog.trace(6, "end of get threads from JReportEngine.");
            }
        }
        JRLog.trace(6, "End of JRSReportEngine.getAllThreads().");
        return (Thread[])vecResult.toArray(new Thread[vecResult.size()]);
    }
    
    /**
     * Closes the open queries behind the given data containers and everything below them. Each
     * affected sub-report is first handed to its own report engine to close from its root data
     * container. Then, for each container in this view, self and child queries are closed, and a
     * JRScheduleException only gets logged, so the remaining containers are still closed.
     */
    protected void closeRelatedDataInstance(String viewName, String[] dcNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine.closeRelatedDataInstance()..., viewName: " + viewName 
                + " dcNames: " + Tools.toString(dcNames));
        }
        if (dcNames == null || dcNames.length == 0) {
            JRLog.trace(6, "End of JRSReportEngine.closeRelatedDataInstance(), no data container names.");
        }
        JReportEngine viewEngine = getViewEngine(viewName);
        if (viewEngine == null) {
            JRLog.trace(6, "End of JRSReportEngine.closeRelatedDataInstance(), no view engine.");
        }
        // includeSelf true puts the named containers themselves in the list as well as their
        // descendants.
        String[] descendantNames = getDescendantDataContainerNames(viewName, dcNames, true);
        if (descendantNames != null && descendantNames.length > 0) {
            // false is passed because the names are already expanded to descendants.
            JSubReportEngine[] subViewEngines = getSubViewEngines(viewName, descendantNames, false);
            if (subViewEngines != null && subViewEngines.length > 0) {
                for (int i = 0; i < subViewEngines.length; i++) {
                    ReportViewCenter subReportViewCenter = subViewEngines[i].getReportViewCenter();
                    String subRptName = subReportViewCenter.getRptCenter().getRptName();
                    String subViewName = subViewEngines[i].getReportViewCenter().getViewName();
                    String subName = subReportViewCenter.getRootDataContainerName();
                    JRSReportEngine subRptSetEngine = subViewEngines[i].getRptSetEngine().getReportEngine(subRptName);
                    // Recurses into the sub-report's own engine, so its nested sub-reports are
                    // closed the same way.
                    subRptSetEngine.closeRelatedDataInstance(subViewName, new String[]{subName});
                }
            }
            for (int i = 0; i < descendantNames.length; i++) {
                JetRptDataContainer jets = (JetRptDataContainer) viewEngine.getReport().nameToObject(descendantNames[i]);
                if (jets != null) {    
                    try {
                        // Both flag values are closed for each container: false first, then true.
                        viewEngine.closeQuerysForSelf(jets, false); 
                        viewEngine.closeQuerysForSelf(jets, true); 
                    }
                    catch (JRScheduleException e) {
                        JRLog.trace(5, e);
                    }                        
                } 
            }    
        }
        JRLog.trace(6, "End of JRSReportEngine.closeRelatedDataInstance().");
    }

    /**
     * Builds a duplicate-free list in first-seen order: each given name (when includeSelf is set)
     * followed by its descendants from the view center. For example, names [A, B], where A's
     * descendants are [B, C] and B has none, give [A, B, C]. It returns null rather than an empty
     * array when nothing is found.
     */
    private String[] getDescendantDataContainerNames(String viewName, String[] dcNames, boolean includeSelf) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine.getDescendantDataContainerNames()..., viewName: " + viewName
                + " dcNames: " + Tools.toString(dcNames) + " includeSelf: " + includeSelf);
        }
        if (dcNames == null || dcNames.length == 0) {
            JRLog.trace(6, "End of JRSReportEngine.getDescendantDataContainerNames(), no data container names, return null.");
            return null;
        }
        JReportEngine viewEngine = getViewEngine(viewName);
        if (viewEngine == null) {
            JRLog.trace(6, "End of JRSReportEngine.getDescendantDataContainerNames(), no view engine, return null.");
            return null;
        }
        ArrayList descendantNameArray = new ArrayList();        
        ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
        for (int i = 0; i<dcNames.length; i++) {
            if (includeSelf) {
                if (!descendantNameArray.contains(dcNames[i])) {
                    descendantNameArray.add(dcNames[i]);
                }
            }
            String[] names = reportViewCenter.getDescendant(dcNames[i]);
            if (names != null && names.length > 0) {
                for (int j = 0; j < names.length; j++) {
                    if (!descendantNameArray.contains(names[j])) {
                        descendantNameArray.add(names[j]);
                    }
                }
            }            
        }
        String[] result = descendantNameArray.isEmpty()?null:(String[])descendantNameArray.toArray(new String[descendantNameArray.size()]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRSReportEngine.getDescendantDataContainerNames(), return: " + Tools.toString(result));
        }
        return result;
    }

    /**
     * Finds the distinct sub-report engines attached to the given data containers of a view,
     * optionally expanding the containers to their descendants first. It returns null for no names
     * or no engine, and otherwise an array that may be empty.
     */
    private JSubReportEngine[] getSubViewEngines(String viewName, String[] dcNames, boolean getDescendants) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine.getSubViewEngines()..., viewName: " + viewName 
                + " dcNames: " + Tools.toString(dcNames) + " includeDescendant: " + getDescendants);
        }
        if (dcNames == null || dcNames.length == 0) {
            JRLog.trace(6, "End of JRSReportEngine.getSubViewEngines(), no data container names, return null.");
            return null;
        }
        JReportEngine viewEngine = getViewEngine(viewName);
        if (viewEngine == null) {
            JRLog.trace(6, "End of JRSReportEngine.getSubViewEngines(), no view engine, return null.");
            return null;
        }
        ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
        JReportEngine theEngine = viewEngine;
        // Inside a sub-report set, sub-report engines are owned by the main view engine, so
        // lookups go through it instead of this view's engine.
        if (rptSetEngine instanceof JSubRptSetEngine) {
        	theEngine = ((JSubRptSetEngine)rptSetEngine).getMainViewEngine();
        }
        // With includeSelf true, the expanded list always keeps the given names, so it is non-null
        // here.
        String[] dcNames4Sub = getDescendants ? getDescendantDataContainerNames(viewName, dcNames, true) : dcNames;
        ArrayList subEngineArray = new ArrayList();
        Vector subRptInstNames;
        JetRptSubReport subRpt;
        JSubReportEngine subEngine;
        for (int i = 0; i < dcNames4Sub.length; i++) {
            ContainerInfo ci = reportViewCenter.getContainerInfo(dcNames4Sub[i]);
            if (ci != null) {
                subRptInstNames = ci.getSubRptInstNames();
                if (subRptInstNames != null && !subRptInstNames.isEmpty()) {
                    for (int j = 0; j < subRptInstNames.size(); j++) {
                        String subRptInstName = (String) subRptInstNames.elementAt(j);
                        // Sub-report instance names are resolved to objects in this view's report
                        // before the engine lookup.
                        subRpt = (JetRptSubReport) viewEngine.getReport().nameToObject(subRptInstName);
                        subEngine = null;
                        try {
                            subEngine = theEngine.getSubReportEngine(subRpt);
                        }
                        catch (JRSubReportMissedException e) {
                            // a missing sub report is skipped
                        }
                        // The same sub-report engine can hang off several containers; it is added
                        // only once.
                        if (subEngine != null 
                            && !subEngineArray.contains(subEngine)) {
                            subEngineArray.add(subEngine);
                        }
                    }
                }
            }
        }
        JSubReportEngine[] result = (JSubReportEngine[])subEngineArray.toArray(new JSubReportEngine[subEngineArray.size()]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRSReportEngine.getSubViewEngines(), return: " + Tools.toString(result));
        }
        return result;
    }
    
}
