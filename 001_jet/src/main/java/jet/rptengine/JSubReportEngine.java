/*
 * Runs a subreport, or serves one data section of a parent engine, as a report engine. Its mode
 * comes from isCompEngine: an engine with its own report answers queries through the base
 * JReportEngine, while one without a report forwards them up the mainEngine chain to the nearest
 * engine that owns a report. preinitEngine gathers sublink templates from the section's children.
 * refreshSubLink then builds a JSubLinkContainer from a parent record and applies its parameters,
 * and fetch hands that container to getGroup. For filtering, the JetRptSubReport set by
 * setRptSubReport decides whether links exist. Filter expressions, branch tables and parameter
 * refreshes come from the list given to setSubLinkContainers.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.datastream.DSSubReport;
import jet.exception.EngingPreinitException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSubReturnValueContainer;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;

import timer.Clocker;

/**
 * The engine works in two modes. When rptReport is set it is a subreport engine and uses the
 * superclass. When rptReport is null it is a composite engine, and most query methods forward to
 * getReportEngine().
 */
public class JSubReportEngine extends JReportEngine {
    /**
     * Maps each report object to its DSSubReport through setDSSubRpt and getDSSubRpt. clearMem
     * empties it in both modes.
     */
    private Hashtable dsSubReports;
    /**
     * Starts false in every constructor and is only changed through setCache.
     */
    private boolean cacheEnabled;
    int[] recMax;

    /**
     * The parent engine. Composite engines walk this link, through any other composite
     * JSubReportEngine, to reach the engine that owns the report.
     */
    private JReportEngine mainEngine;
    /**
     * The section this engine serves. When it is null, formula queues and column-level security
     * are resolved against the report body instead.
     */
    public JetRptDataContainer dataContainer;
    /**
     * Holds the JetRptSubLink children gathered by preinitEngine. When it is non-empty, hasSubLink
     * is true and the four-argument fetch passes subLinkContainer on.
     */
    private Vector subLinkTemplates;
    /**
     * Created on the first refreshSubLink call that finds templates, then reused and
     * re-initialized for each later record.
     */
    private JSubLinkContainer subLinkContainer;
    /**
     * The JSubLinkContainer list used by getRptFilter, getBranchToFilter,
     * refreshParamValuesUsingRptFilter and canCacheFilter.
     */
    private List subLinkContainers = null;
    /**
     * The subreport whose sublinks and return values decide hasSubReportLink. While it is null, no
     * section counts as linked.
     */
    private JetRptSubReport container = null;

    /**
     * Builds a subreport engine for its own report panel. The caller must set mainEngine through
     * setMainEngine, because isPipe reads it.
     */
    public JSubReportEngine(JetUUniverse uni, JetRptReportPanel repPanel, JCommunicator scommunicator) {
        super(uni, repPanel);

        this.dsSubReports = new Hashtable();
        this.cacheEnabled = false;

        this.subLinkTemplates = new Vector();
        this.communicator = scommunicator;
        if (JRLog.isAd())
            JRLog.print(" create the subreport1111111 subengine =" + repPanel + " cur engine=" + this);
    }

    /**
     * Same as the first constructor, but passes needclonePanel on to the base constructor.
     */
    public JSubReportEngine(JetUUniverse uni, JetRptReportPanel repPanel, JCommunicator scommunicator, boolean needclonePanel) {
        super(uni, repPanel, needclonePanel);

        this.dsSubReports = new Hashtable();
        this.cacheEnabled = false;

        this.subLinkTemplates = new Vector();
        this.communicator = scommunicator;
        if (JRLog.isAd())
            JRLog.print(" create the subreport2222222 subengine =" + repPanel + " cur engine=" + this);
    }

    /**
     * Builds a section engine under mEngine and copies its communicator, universe and view center.
     * No report panel is given, so isCompEngine reports whether the base class left rptReport
     * null.
     */
    public JSubReportEngine(JReportEngine mEngine, JetRptDataContainer section, boolean wip) {
        this.dsSubReports = new Hashtable();
        this.cacheEnabled = false;

        this.subLinkTemplates = new Vector();
        this.communicator = mEngine.communicator;
        this.mainEngine = mEngine;
        this.dataContainer = section;
        this.universe = mEngine.universe;
        this.rptViewCenter = mEngine.rptViewCenter;

        if (JRLog.isAd())
            JRLog.print(" create the section subengine =" + section + " ; " + mEngine + " cur engine=" + this + " get report engine =" + getReportEngine());
    }

    public void start() {
        // Runs under the shared lock and does nothing while canUsed is false. The timing is
        // recorded only at trace level 5.
        synchronized (lock) {
            if (!canUsed)
                return;

            if (JRLog.isTrace(5)) {
                startRun = System.currentTimeMillis();
            }
            clocker.reset();

            // The fetch date is stamped before runReport(true), so the whole run sees one date.
            this.getSystemVariable().setFetchDate(new Date());

            runReport(true);

            if (JRLog.isTrace(5)) {
                long methodEnd = System.currentTimeMillis();
                String sname = name();
                JRLog.trace(5, 5225006, new Object[]{
                        sname, (new Long(methodEnd - startRun)).toString()
                });
            }

        }
    }


    public void clear() {
        // Composite engines skip the base clear.
        if (!isCompEngine())
            super.clear();

        long methodstart = 0;
        if (JRLog.isTrace(5)) {
            methodstart = System.currentTimeMillis();
        }

        if (JRLog.isTrace(5)) {
            long methodEnd = System.currentTimeMillis();
            String sname = name();
            JRLog.trace(5, 5225009, new Object[]{
                    sname, (new Long(methodEnd - methodstart)).toString()
            });
        }
    }

    public void setDSSubRpt(JetRptObject aObj, DSSubReport dsSubR) {
        // Hashtable throws NullPointerException on a null key or value, so both arguments must be
        // non-null.
        dsSubReports.put(aObj, dsSubR);
    }

    public DSSubReport getDSSubRpt(JetRptObject aObj) {
        return (DSSubReport) dsSubReports.get(aObj);
    }

    public void setCache(boolean cache) {
        this.cacheEnabled = cache;
    }

    public void setRecMax(int[] max) {
        this.recMax = max;
    }

    public boolean isCache() {
        return this.cacheEnabled;
    }

    public void stop() {
        if (!isCompEngine()) {
            super.stop();
        }
    }

    /** subLink, there is filter when there is filter or subLink ref */
    protected boolean hasFilterInfo(JetRptDataContainer section) {
        // Filter information from the base engine wins. If there is none, a sublink or return
        // value pointing at this section still counts as a filter.
        if (super.hasFilterInfo(section)) return true;

        return (hasSubReportLink(section));
    }

    /** subLink, whether sublink templates were collected for this engine */
    public boolean hasSubLink() {
        if (subLinkTemplates != null && subLinkTemplates.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Returns null when the section is not linked. Otherwise it merges mapping names from sublink
     * containers that target the section and from return-value containers whose component is the
     * section. The result may be empty.
     */
    protected Vector parseRptFilter(JetRptDataContainer section) {
        Vector mappingNames = null;
        if (hasSubReportLink(section)) {
            List columnDTOs = null;
            mappingNames = new Vector();
            // container is non-null here, because hasSubReportLink returned true.
            List subLinks = container.getSubLinkContainers();
            if (subLinks != null) {
                for (int i = 0; i < subLinks.size(); i++) {
                    Vector names = getSubLinkMappingNames((JetRptSubLinkContainer) subLinks.get(i), section);
                    if (names != null && names.size() > 0) {
                        for (int t = 0; t < names.size(); t++) {
                            ReportTools.addMappingNames(mappingNames, (String) names.elementAt(t));
                        }
                    }
                }
            }
            List returnValues = container.getSubReturnValueContainers();
            if (returnValues != null) {
                for (int i = 0; i < returnValues.size(); i++) {
                    Vector names = getReturnValueMappingNames((JetRptSubReturnValueContainer) returnValues.get(i), section);
                    if (names != null && names.size() > 0) {
                        for (int t = 0; t < names.size(); t++) {
                            ReportTools.addMappingNames(mappingNames, (String) names.elementAt(t));
                        }
                    }
                }
            }
        }
        return mappingNames;
    }

    /**
     * targetCompInst holds several instance names, so the test is contains. Returns null when the
     * section is not targeted or the container has no links.
     */
    private Vector getSubLinkMappingNames(JetRptSubLinkContainer slinkc, JetRptDataContainer section) {
        Vector com = slinkc.targetCompInst.get();
        List slinks = null;
        Vector names = null;
        if (com.contains(section.getInstName())) {
            slinks = slinkc.getSubLinks();
            if (slinks != null && slinks.size() > 0)
                names = getMappingNameInSubLinks(slinks);
        }
        return names;
    }

    /**
     * A return-value container names a single component, so the match is an exact equals against
     * the section's instance name. Returns null on no match or no entries.
     */
    private Vector getReturnValueMappingNames(JetRptSubReturnValueContainer returns, JetRptDataContainer section) {
        String com = returns.returnValueComponent.get();
        List slinks = null;
        Vector names = null;
        if (com.equals(section.getInstName())) {
            slinks = returns.getReturnVlaues();
            if (slinks != null && slinks.size() > 0)
                names = getMappingNameInSubLinks(slinks);
        }
        return names;
    }

    /**
     * Called with each parent record. The templates are filled with that record's values first,
     * and the parameters are applied afterwards, so the next fetch queries with the current
     * record's link values. Without templates nothing changes.
     */
    public void refreshSubLink(JReportEngine engine, JRecord record) {
        if (JRLog.isAd())
            JRLog.print(this + " enter refresh sublink =" + dataContainer + " subLinkTemplate " + subLinkTemplates);
        if (subLinkTemplates != null && subLinkTemplates.size() > 0) {
            if (subLinkContainer == null)
                subLinkContainer = new JSubLinkContainer(dataContainer);
            subLinkContainer.initialSubLinks(engine, subLinkTemplates, record);
            applySubLinkParams(subLinkContainer);
        }
    }

    /**
     * Always delegates to the owning engine. That is this engine itself when it has its own
     * report.
     */
    public synchronized Group fetch(JetRptDataContainer section, boolean isDCV, JSubLinkContainer subLinkC, boolean hasBlob, boolean needAdjust) throws JRStopEngineException, JRScheduleException {
        return getReportEngine().getGroup(section, isDCV, subLinkC, hasBlob, needAdjust);
    }

    /**
     * Passes the shared subLinkContainer only when templates exist. It can still be null if
     * refreshSubLink has not run yet.
     */
    public synchronized Group fetch(JetRptDataContainer section, boolean isDCV, boolean hasBlob, boolean needAdjust) throws JRStopEngineException, JRScheduleException {
        JSubLinkContainer subLinkC = null;
        if (subLinkTemplates != null && subLinkTemplates.size() > 0)
            subLinkC = subLinkContainer;

        return getReportEngine().getGroup(section, isDCV, subLinkC, hasBlob, needAdjust);
    }

    /**
     * In section mode, the queue is looked up by dataContainer on the owning engine. In subreport
     * mode, it is looked up by this report's body. Returns null if there is no owning engine.
     */
    public FormulaQueue getFormulaQueue() {
        JReportEngine engine = getReportEngine();

        if (dataContainer != null) { //section
            if (engine != null) {
                if (JRLog.isAd())
                    JRLog.print(" before get formula qu " + engine + " ; " + dataContainer + " ; " + engine.getFormulaQueue(dataContainer));
                return engine.getFormulaQueue(dataContainer);
            }
        } else {              //subreport
            if (engine != null) {
                if (JRLog.isAd())
                    JRLog.print(" before get formula qu " + engine + " ; " + rptReport.getRptBody() + " ; " + engine.getFormulaQueue(rptReport.getRptBody()));
                return engine.getFormulaQueue(rptReport.getRptBody());
            }
        }

        if (JRLog.isAd())
            JRLog.print(" QQQQQQQQQ should not reach here ");

        return null;
    }

    //for dealing with record level security
    public boolean getDoCLS(JetRptDataContainer section) {
        // Column-level security for a composite engine is decided by the owning engine. The next
        // two methods follow the same rule.
        if (!isCompEngine()) return super.getDoCLS(section);

        return getReportEngine().getDoCLS(section);
    }

    public boolean getIsDenyAll(JetRptDataContainer section) {
        if (!isCompEngine()) return super.getIsDenyAll(section);

        return getReportEngine().getIsDenyAll(section);
    }

    public Vector getDeniedFlds(JetRptDataContainer section) {
        if (!isCompEngine()) return super.getDeniedFlds(section);

        return getReportEngine().getDeniedFlds(section);
    }

    /**
     * One flag covers all three cached values. Whichever no-arg getter runs first computes doCls,
     * denyAll and deniedFields together. For example, calling getIsDenyAll first fills all three,
     * and a later getDoCLS returns the stored doCls. Nothing in this class resets loaded.
     */
    boolean loaded = false;
    boolean doCls = false;
    boolean denyAll = false;
    Vector deniedFields = null;

    public boolean getDoCLS() {
        if (loaded) return doCls;
        loaded = true;

        // A section engine asks about its section. A subreport engine asks about its report body.
        if (dataContainer != null) {
            doCls = getDoCLS(dataContainer);
            denyAll = getIsDenyAll(dataContainer);
            deniedFields = getDeniedFlds(dataContainer);
        } else {//subreport.
            doCls = getDoCLS(getReport().getRptBody());
            denyAll = getIsDenyAll(getReport().getRptBody());
            deniedFields = getDeniedFlds(getReport().getRptBody());
        }
        return doCls;
    }

    public boolean getIsDenyAll() {
        if (loaded) return denyAll;
        loaded = true;
        if (dataContainer != null) {
            doCls = getDoCLS(dataContainer);
            denyAll = getIsDenyAll(dataContainer);
            deniedFields = getDeniedFlds(dataContainer);
        } else {//subreport.
            doCls = getDoCLS(getReport().getRptBody());
            denyAll = getIsDenyAll(getReport().getRptBody());
            deniedFields = getDeniedFlds(getReport().getRptBody());
        }

        return denyAll;
    }

    public Vector getDeniedFlds() {
        if (loaded) return deniedFields;
        loaded = true;
        if (dataContainer != null) {
            doCls = getDoCLS(dataContainer);
            denyAll = getIsDenyAll(dataContainer);
            deniedFields = getDeniedFlds(dataContainer);
        } else {//subreport.
            doCls = getDoCLS(getReport().getRptBody());
            denyAll = getIsDenyAll(getReport().getRptBody());
            deniedFields = getDeniedFlds(getReport().getRptBody());
        }
        return deniedFields;
    }



    /** if this engine is pipe stream mode, as decided by the main engine. */
    public boolean isPipe() {
        // Pipe mode always follows the main engine, so mainEngine must be set before this is
        // called.
        return getMainEngine().isPipe();
    }

    public JReportEngine getMainEngine() {
        return this.mainEngine;
    }

    public void setMainEngine(JReportEngine mainEngine) {
        this.mainEngine = mainEngine;
    }

    /**
     * An engine without its own report is composite.
     */
    protected boolean isCompEngine() {
        return rptReport == null;
    }

    /**
     * Walks the mainEngine chain. For example, in the chain composite A to composite B to
     * subreport C, calling this on A returns C. A plain JReportEngine reached in the chain is
     * returned as is. A chain that ends in null yields null.
     */
    public JReportEngine getReportEngine() {
        if (!isCompEngine()) {
            return this; // rptReport in self
        }
        JReportEngine engine = mainEngine; //first one
        //maybe the main engine is a composite engine, should pass by the non-composite engine.
        while (engine != null && engine instanceof JSubReportEngine) {
            if (!((JSubReportEngine) engine).isCompEngine()) {
                //found first non-comp engine
                return engine;
            }
            engine = ((JSubReportEngine) engine).mainEngine;
        }
        if (!(engine instanceof JSubReportEngine)) {
            return engine;
        } else {
            return null;
        }
    }

    // without a section, the default engine preparation is used
    public boolean preinitEngine() throws EngingPreinitException {
        // Without a section, the base preparation is used unchanged.
        if (dataContainer == null)
            return super.preinitEngine();

        //Time profile
        long methodstart = 0;
        if (JRLog.isTrace(5)) {
            methodstart = System.currentTimeMillis();
            String sname = name();
            String reportName = this.getReportCenter() == null ? "" : this.getReportCenter().getRptName();
            String reportSetName = this.getReportSetCenter() == null ? "" : this.getReportSetCenter().getRptSetName();
            JRLog.trace(5, sname + " [CatalogName] = ; [RptSetName] = " + reportSetName + "; [ReportName] = "
                    + reportName);
        }
        Clocker runningClocker = new Clocker();
        runningClocker.reset();

        boolean mayCache = false;

        // The section engine takes the fetch support info, modified date, user name, security
        // context and DHTML flag from its main engine, so it runs in the same context as the
        // parent.
        setFetchSupportInfo(mainEngine.getFetchSupportInfo());
        this.getSystemVariable().setModifiedDate(mainEngine.getSystemVariable().getModifiedDate());
        this.setUserName(mainEngine.getSystemVariable().getUserName());
        this.setSecurityContext(mainEngine.secCxt);

        this.setDHTML(mainEngine.isDHTML());

        /* If the engine prepare to initialize the JavaFormula */
        if (javaFormula == null) {
            javaFormula = getJavaFormula(dataContainer);
        }
        javaFormula.setInstName(dataContainer.getInstName());


        //subLink start
        Vector containers = dataContainer.getChildren();
        Object con = null;
        int i = 0;
        int csize = containers.size();
        for (; i < csize; i++) {
            con = containers.elementAt(i);
            if (con instanceof JetRptSubLink && !(con instanceof JetRptSubReturnValue))
                subLinkTemplates.addElement(con);
        }
        //subLink end.

        runningClocker.output("Prepare Initializing Engine");

        if (JRLog.isTrace(5)) {
            long methodEnd = System.currentTimeMillis();
            String sname = name();
            JRLog.trace(5, 5225002, new Object[]{
                    sname, (new Long(methodEnd - methodstart)).toString()
            });
        }

        // Returns false on this section path.
        return mayCache;
    }

    public JavaFormula getJavaFormula() {
        return this.javaFormula;
    }


    public JavaFormula getJavaFormula(JetRptDataContainer section) {
        // A composite engine reuses the owning engine's formula object for the section.
        if (!isCompEngine()) return super.getJavaFormula(section);

        return getReportEngine().getJavaFormula(section);
    }

    public FormulaQueue getFormulaQueue(JetRptDataContainer section) {
        if (!isCompEngine()) return super.getFormulaQueue(section);

        return getReportEngine().getFormulaQueue(section);
    }

    /**
     * Stores the list, and gives each container the data set of the first of its data container
     * names that has a ContainerInfo. For example, with names [a, b] where only b is known, b's
     * data set is used.
     */
    public void setSubLinkContainers(List linkContainers) {
        this.subLinkContainers = linkContainers;
        if (subLinkContainers != null) {
            for (int i = 0; i < subLinkContainers.size(); i++) {
                JSubLinkContainer subCon = (JSubLinkContainer) subLinkContainers.get(i);
                List dataContainers = subCon.getDataContainerNames();
                if (dataContainers != null) {
                    for (int j = 0; j < dataContainers.size(); j++) {
                        ContainerInfo cInfo = getContainerInfo((String) dataContainers.get(j));
                        if (cInfo != null) {
                            subCon.setDataSet(ReportTools.getDataSet(cInfo.container));
                            break;
                        }
                    }
                }
            }
        }
    }

    // combines the filter expressions of all sublink containers
    protected IExpression getRptFilter(JetRptDataContainer section) throws JRScheduleException {
        // Returns null when the section is not linked. Otherwise it ANDs each container's
        // expression in list order and skips containers that yield none.
        IExpression rptFilter = null;
        JSubLinkContainer aSubContainer = null;
        if (!hasSubReportLink(section)) return rptFilter;

        if (subLinkContainers != null) {
            IExpression subLinkExpr = null;
            for (int i = 0; i < subLinkContainers.size(); i++) {
                aSubContainer = null;
                subLinkExpr = ReportTools.getIExpression(section, (JSubLinkContainer) subLinkContainers.get(i),
                        subLinkProcessor, getUniverse());
                try {
                    if (subLinkExpr != null) {
                        rptFilter = ReportTools.getAndExpression(rptFilter, (IBooleanExpression) subLinkExpr);
                    }
                } catch (ConditionException e) {
                    throw new JRScheduleException(225002,
                            new String[]{" DataContainer [" + section.getInstName() + "]"},
                            e);
                }
            }
        }
        return rptFilter;
    }

    /**
     * Re-applies the parameters of every stored sublink container in list order.
     */
    protected void refreshParamValuesUsingRptFilter() {
        if (subLinkContainers != null) {
            for (int i = 0; i < subLinkContainers.size(); i++) {
                applySubLinkParams((JSubLinkContainer) subLinkContainers.get(i));
            }
        }
    }

    public Hashtable getBranchToFilter(JetRptDataContainer section) throws JRScheduleException {
        String scCnName = section.getInstName();
        Hashtable ret = new Hashtable();

        // Returns null, not an empty table, when the section has no link.
        if (!hasSubReportLink(section)) return null;

        // If the section has no ContainerInfo, null field and formula branch maps are passed on to
        // ReportTools.
        ContainerInfo cInfo = getContainerInfo(section.getInstName());
        Hashtable fldToBranch = cInfo == null ? null : cInfo.fldToBranch;
        Hashtable fmlToBranch = cInfo == null ? null : cInfo.getFmlToBranch();


        if (subLinkContainers != null) {
            for (int i = 0; i < subLinkContainers.size(); i++) {
                JSubLinkContainer subCon = (JSubLinkContainer) subLinkContainers.get(i);
                List conNames = subCon.getDataContainerNames();
                // Only containers that name this section add their links' comparers to the result.
                if (conNames != null && conNames.contains(scCnName))
                    ReportTools.getBranchToDbValueComparer(fldToBranch, fmlToBranch,
                            subCon.getSubLinks(), ret, getParameters());
            }
        }

        return ret;
    }

    public void setRptSubReport(JetRptSubReport subReport) {
        container = subReport;
    }


    public JetRptSubReport getRptSubReport() {
        return container;
    }

    /**
     * A report filter exists exactly when the subreport links this section.
     */
    protected boolean hasRptFilter(JetRptDataContainer section) {
        return hasSubReportLink(section);
    }

    private boolean hasSubReportLink(JetRptDataContainer section) {
        if (container != null && ReportTools.hasSubLink(container, section))
            return true;
        else
            return false;
    }

    public void setCommunicator(JCommunicator comm) {
        this.communicator = comm;
        // The user name is taken from the communicator's engine at index 0, so that engine must
        // exist.
        this.getSystemVariable().setUserName(comm.getReportEngine(0).getSystemVariable().getUserName());
    }

    public boolean canGetGroupQuery(JetRptDataContainer section) {
        // The next two capability checks are answered by the owning engine when this engine is
        // composite.
        if (!isCompEngine()) return super.canGetGroupQuery(section);

        return getReportEngine().canGetGroupQuery(section);
    }

    public boolean canGetCubeCursor(JetRptDataContainer section) {
        if (!isCompEngine()) return super.canGetCubeCursor(section);

        return getReportEngine().canGetCubeCursor(section);
    }

    public CubeCursor getCubeViewCursor(JetRptCTCrossTab crossTab)
            throws JRScheduleException, JRStopEngineException {
        if (!isCompEngine()) return super.getCubeViewCursor(crossTab);

        return getReportEngine().getCubeViewCursor(crossTab);
    }

    public void clearMem() {
        // A composite engine only drops its references and leaves the shared objects to their
        // owners. A subreport engine clears its own state through the base class.
        if (isCompEngine()) {
            this.javaFormula = null;
            this.universe = null;
            this.currentRecord = null;
            this.currentGroup = null;
            this.mainEngine = null;
            this.communicator = null;
            this.dataContainer = null;
            this.rptViewCenter = null;
        } else {
            super.clearMem(); //clear myself
        }
        dsSubReports.clear();
    }

    public int getQueryId(JetRptDataContainer section) throws JRScheduleException, JRStopEngineException {
        // A composite engine uses the query IDs and indexes of the owning engine.
        if (!isCompEngine()) return super.getQueryId(section);
        return getReportEngine().getQueryId(section);
    }

    public int getQueryIndex(JetRptDataContainer section, int scId) throws JRScheduleException, JRStopEngineException {
        if (!isCompEngine()) return super.getQueryIndex(section, scId);
        return getReportEngine().getQueryIndex(section, scId);
    }

    public int getQueryIndex(JetRptDataContainer section, Group group) throws JRScheduleException, JRStopEngineException {
        if (!isCompEngine()) return super.getQueryIndex(section, group);
        return getReportEngine().getQueryIndex(section, group);
    }

    public Hashtable getParameters() {
        // A composite engine reads parameters from the owning engine.
        if (!isCompEngine()) return super.getParameters();
        return getReportEngine().getParameters();
    }

    /**
     * Overload chosen when the argument's static type is JetRptReportBody. It stores the value
     * just as the section setter does.
     */
    public void setDataContainer(JetRptReportBody subReportBodyContainer) {
        this.dataContainer = subReportBodyContainer;
    }

    public JetRptDataContainer getDataContainer() {
        return this.dataContainer;
    }

    public void setDataContainer(JetRptDataContainer section) {
        this.dataContainer = section;
    }

    public Date getFetchDate(JetRptDataContainer section) throws JRScheduleException, JRStopEngineException {
        if (!isCompEngine()) return super.getFetchDate(section);
        return getReportEngine().getFetchDate(section);
    }

    public Time getFetchTime(JetRptDataContainer section) throws JRScheduleException, JRStopEngineException {
        if (!isCompEngine()) return super.getFetchTime(section);
        return getReportEngine().getFetchTime(section);
    }

    // sql statement for query info
    public String getSqlStatement(JetRptDataContainer section) throws JRScheduleException, JRStopEngineException {
        if (!isCompEngine()) return super.getSqlStatement(section);
        return getReportEngine().getSqlStatement(section);
    }

    /**
     * Resolves the data set of dataContainer to a queriable by data source and query name. It
     * returns field resource names only for a user data source and null otherwise.
     */
    public String[] getUDSFields() {
        JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet(dataContainer);
        JetUQueriable queriable = universe.getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
        JetUQueriable qClone = null;

        String[] names = null;
        if (queriable instanceof JetUUserDataSource) {
            JetUUserDataSource userDs = (JetUUserDataSource) queriable;
            Vector fields = userDs.getFields();
            names = new String[fields.size()];
            for (int i = 0; i < names.length; i++) names[i] = ((JetUUDSField) fields.get(i)).getResourceName();
        }

        return names;
    }

    // UDS mapping names at run time
    public String[] getUDSRuntimeFields() throws JRStopEngineException {
        String[] names = null;

        try {
            if (!isCompEngine()) {//subreport
                int qid = getQueryId(dataContainer);
                names = getDataEngine().getUDSMappingNames(qid);
            } else {
                JReportEngine engine = getReportEngine();
                int qid = engine.getQueryId(dataContainer);
                names = engine.getDataEngine().getUDSMappingNames(qid);
            }
        } catch (DSException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
            if (communicator.getStreamEngine().getRptListener() != null)
                communicator.getStreamEngine().getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
        } catch (JRScheduleException sde) {
            if (JRLog.isError(2))
                JRLog.error(2, sde);
            if (communicator.getStreamEngine().getRptListener() != null)
                communicator.getStreamEngine().getRptListener().noteError(Thread.currentThread(), sde, 0, sde.getMessage());
        }
        return names;
    }

    public boolean isEditable() {
        if (!isCompEngine()) return super.isEditable();

        return getReportEngine().isEditable();
    }

    public JetRptReport getReport() {
        // A composite engine reports the owning engine's report.
        if (!isCompEngine()) return super.getReport();

        return getReportEngine().getReport();
    }

    protected boolean canCacheFilter(JetRptDataContainer section) {
        boolean cached = false;
        // Filter caching depends on whether the stored sublink containers allow the parameter
        // values to be cached.
        if (canCachedParamValue(section, subLinkContainers))
            cached = true;

        return cached;
    }

    /**
     * Appends the stored containers to the caller's list, and adds nothing when none are set.
     */
    public void getRptSubLinkContainers(List subLinkCons) {
        if (subLinkContainers != null)
            subLinkCons.addAll(subLinkContainers);
    }

    public String name() {
        // Names used as the prefix of trace messages.
        if (!isCompEngine())
            return "[SubEngine " + describeReportInstance() + "]: ";
        else
            return "[CompEngine]: ";
    }

    public boolean isNoRecord(JetRptDataContainer section) throws JRStopEngineException {
        // Uses the same chain walk as getReportEngine. For a subreport engine it calls
        // reportEnigneIsNoRecord so the base implementation answers. A plain engine at the end of
        // the chain answers through its own isNoRecord.
        if (!isCompEngine()) return super.isNoRecord(section);

        //CompositeEngine mainEngine
        JReportEngine engine = mainEngine; //first one
        //maybe the main engine is a composite engine, should pass by the non-composite engine.
        while (engine != null && engine instanceof JSubReportEngine) {
            if (!((JSubReportEngine) engine).isCompEngine()) {
                //found first non-comp engine
                return ((JSubReportEngine) engine).reportEnigneIsNoRecord(section);
            }
            engine = ((JSubReportEngine) engine).mainEngine;
        }
        if (!(engine instanceof JSubReportEngine)) {
            //section
            return engine.isNoRecord(section); //not override isNoRecord
        } else {
            return true;//have no records(should not reach here)
        }
    }

    /**
     * Exposes the base isNoRecord so that a composite engine can reach it on another engine.
     */
    public boolean reportEnigneIsNoRecord(JetRptDataContainer section) throws JRStopEngineException {
        return super.isNoRecord(section);
    }


    /**
     * Frees group resources on the engine that fetched them. The chain walk matches isNoRecord. If
     * the walk ends at null, nothing is freed.
     */
    public void freeGroupResource(JetRptDataContainer section, Group group) {
        if (!isCompEngine()) super.freeGroupResource(section, group);
        else {
            //CompositeEngine mainEngine
            JReportEngine engine = mainEngine; //first one
            //maybe the main engine is a composite engine, should pass by the non-composite engine.
            while (engine != null && engine instanceof JSubReportEngine) {
                if (!((JSubReportEngine) engine).isCompEngine()) {
                    //found first non-comp engine
                    ((JSubReportEngine) engine).reportfreeGroupResource(section, group);
                    return;
                }
                engine = ((JSubReportEngine) engine).mainEngine;
            }
            if (!(engine instanceof JSubReportEngine)) {
                //section
                engine.freeGroupResource(section, group);
            }
        }
    }

    /**
     * Exposes the base freeGroupResource for the chain walk above.
     */
    public void reportfreeGroupResource(JetRptDataContainer section, Group group) {
        super.freeGroupResource(section, group);
    }

    public int getTotalRecords(JetRptDataContainer section) throws JRScheduleException {
        // A composite engine takes record counts from the owning engine.
        if (!isCompEngine()) return super.getTotalRecords(section);

        return getReportEngine().getTotalRecords(section);
    }

    public int getTotalFecthRecords(JetRptDataContainer section) throws JRScheduleException {
        if (!isCompEngine()) return super.getTotalFecthRecords(section);

        return getReportEngine().getTotalFecthRecords(section);
    }
}
