package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.formula.ExecutableJavaFormula;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubReport;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.util.ReportTools;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.util.EngineErrorListener;
import jet.util.HashVector;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.tokenChecker;

/**
 * Report engine that prepares container fields, runtime formulas and record level filters before a
 * run. Runtime data source info is cached per data source name across runs.
 */
public class JReportEngine extends JEngineInitializer
        implements ReportEngine, Runnable, EngineInfo, tokenChecker {

    protected Vector listeners;

    protected boolean bInitRun = false;

    protected GTAccessor gtAccessor = null;
    protected CubeCursorAccessor cursorAccessor = null;

    private JFieldValueNLSManager fieldValueNLSManager = null;
    /**
     * Guards initRun() so only one initialisation runs at a time.
     */
    protected final Object lock = new Object();
    /**
     * When false, initRun() returns without doing anything.
     */
    protected boolean canUsed = true;
    private boolean javaFormulaContainerBuilt = false;

    // runtime info per data source name
    private Hashtable runtimeDataSourceInfos = new Hashtable();

    private volatile boolean sharedInTemplate = false;

    Vector activeList, dbFieldList;
    Hashtable cubeCursorTable;

    private JetRptReport rptReportRun = null;

    public void stopGroupQueryByRawDataQueryID(int id) {
    }

    public void prepareGroupQuery(JetRptDataContainer container)
            throws JRScheduleException {

    }

    /**
     * Collects the runtime query information (formulas, filters, cache flags)
     * for the given data container and, if requested, for its descendants.
     */
    protected void prepareQuery(String containerInstName, boolean includeAllChildren) throws JRScheduleException {
        if (containerInstName == null) {
            return;
        }
        if (rptViewCenter.containDataContainer(containerInstName)) {
            ContainerInfo containerInfo = rptViewCenter.getContainerInfo(containerInstName);
            if (containerInfo != null) {
                JetRptDataContainer container = containerInfo.getContainer();
                JavaFormulaContainer javaFormulaContainer = null;
                if (this instanceof JSubReportEngine) {
                    // a sub report reuses the formula container only for the same sub link
                    String strSubLinkKey = containerInfo.getStrSubLinkKey();
                    JetRptSubReport rptSubReport = ((JSubReportEngine) this).getRptSubReport();
                    String subReportName = "";
                    if (rptSubReport != null) {
                        subReportName = rptSubReport.getInstName();
                    }
                    if (subReportName.equals(strSubLinkKey)) {
                        javaFormulaContainer = containerInfo.getJavaFormula();
                    } else {
                        // Records the current sub report as the link key and leaves the formula
                        // container null, so it is rebuilt below and reused on the next call for
                        // the same sub report.
                        containerInfo.setStrSubLinkKey(subReportName);
                    }
                } else {
                    javaFormulaContainer = containerInfo.getJavaFormula();
                }
                String dataSourceName = containerInfo.getDataSourceName();
                // Rebuilds only when a data source is set; a container without one keeps a null
                // formula container.
                if (dataSourceName != null && javaFormulaContainer == null) {
                    containerInfo.setJavaFormula(buildJavaFormulaContainer(dataSourceName, containerInfo.getQueryName(),
                            containerInfo.getBLName()));
                }
                JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(container);
                // A query is needed when the parser found db fields, or when any formula is not
                // page level. For a dataset other than HDS it is then still dropped if no shared
                // raw data query exists.
                boolean needQuery = false;
                String reason = null;
                if (dataSet != null) {
                    if (containerInfo.mappingFlds != null && containerInfo.mappingFlds.size() > 0) {
                        Hashtable htDbFields = containerInfo.parseEngine.getHtDbFields();
                        if (htDbFields != null && htDbFields.size() > 0) {
                            needQuery = true;
                        }
                        if (!needQuery) {
                            HashVector formulas = null;
                            if (containerInfo.parseEngine.getFormulaContainer() != null) {
                                formulas = containerInfo.parseEngine.getFormulaContainer().getFormulas();
                            }
                            if (formulas != null) {
                                int size = formulas.size();
                                Vector pageLevelFormulaNames = null;
                                FormulaQueue formulaQueue = getFormulaQueue(container);
                                if (formulaQueue != null) {
                                    pageLevelFormulaNames = formulaQueue.getPageLevelFormulaNames();
                                }
                                // any formula that is not page level needs a query
                                for (int i = 0; i < size; i++) {
                                    JetRptFormula formula = (JetRptFormula) formulas.get(formulas.elementAt(i));
                                    if (pageLevelFormulaNames == null || !pageLevelFormulaNames.contains(formula.getName())) {
                                        needQuery = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (needQuery && !(dataSet instanceof JetRptHDSDataSet)) {
                            if (getShareRawDataQuery(container) != null) {
                                needQuery = true;
                            } else {
                                needQuery = false;
                                reason = "The share raw data query is null. ";
                            }
                        }
                    }
                } else {
                    reason = "The dataSet is null. ";
                }
                // The reason text only matters for the trace, so it is filled in here and never
                // stored.
                if (JRLog.isTrace(5) && !needQuery) {
                    if (reason == null) {
                        reason = "There is no mappingFlds in the dataContainer, or only pageLeverFormular/parameters in the component.";
                    }
                    JRLog.trace(5,
                            name() + ", ******* Need not build query for dataContainer [" + containerInstName + "], because : " + reason);
                }
                containerInfo.setGetQuery(needQuery);
                // group results can't be cached when a group parameter is used in a filter
                boolean cacheGroupParams = true;
                Vector filterParamNames = getFilterParamNames(containerInfo);
                if (filterParamNames != null && filterParamNames.size() > 0) {
                    Vector groupParams = containerInfo.getGroupParams();
                    if (groupParams != null) {
                        int size = groupParams.size();
                        for (int i = 0; i < size; i++) {
                            // Both sides are compared in upper case, because getFilterParamNames()
                            // upper-cases every name it returns.
                            if (filterParamNames.contains(((String) groupParams.elementAt(i)).toUpperCase())) {
                                cacheGroupParams = false;
                                break;
                            }
                        }
                    }
                }
                containerInfo.setCacheGroupP(cacheGroupParams);
                containerInfo.setCacheTempl(canBeSharedInTempl(container));
                if (dataSet != null) {
                    Vector dataSetParams = getDataSetParameters(dataSet.getName(), dataSet.getDataSourceName(),
                            dataSet.getQueryName());
                    // dataSetParams must not be null. It is only stored when non-empty, so an
                    // empty result leaves any earlier value in place.
                    if (!dataSetParams.isEmpty()) {
                        containerInfo.setDataSetP(dataSetParams);
                    }
                }
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            name() + ", runtimeInfo for dataContainer [" + containerInstName + "] : dataInherit = "
                            + ReportTools.isRealDataInherit(container) + ", bGetQuery = " + needQuery
                            + ", canBeSharedInTempl = " + containerInfo.isCacheTempl() + ", cacheGroupP = "
                            + containerInfo.isCacheGroupP() + ", isCubeAble = " + containerInfo.isCubeAble());
                }
                // Cube-able containers skip all record level filters here; they only get the
                // shared cube cursor accessor, created once on first need.
                if (!containerInfo.isCubeAble()) {
                    ContainerInfo parentInfo = null;
                    // The parent's info is passed to the filter builders only when the data is
                    // really inherited from the parent container.
                    if (ReportTools.isRealDataInherit(container)) {
                        JetRptDataContainer parentContainer = containerInfo.getParentContainer();
                        if (parentContainer != null) {
                            parentInfo = getContainerInfo(parentContainer.getInstName());
                        }
                    }
                    // For a dataset other than HDS, the record level filter is the AND of the
                    // container, drill and report filters. For HDS, only the report filter is
                    // kept, as a table per branch.
                    if (containerInfo.dataSetType != ContainerInfo.DATASET_HDS) {
                        try {
                            int filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
                            IExpression containerFilter = getIExpressionInFilter(container, filterType, parentInfo);
                            containerInfo.setFilterInfo(filterType, containerFilter);
                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5,
                                        name()
                                        + ", Get record lever filter(TYPE_CONTAINER_FILTER_IEXPRESSION) for dataContainer ["
                                        + containerInstName + "] : " + containerFilter);
                            }
                            int drillType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL;
                            IExpression drillFilter = getIExpressionInFilter(container, drillType, parentInfo);
                            containerInfo.setFilterInfo(drillType, drillFilter);
                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5,
                                        name()
                                        + ", Get record lever filter(TYPE_CONTAINER_FILTER_DRILL) for dataContainer ["
                                        + containerInstName + "] : " + drillFilter);
                            }
                            // The drill and report filters are cast to IBooleanExpression, so the
                            // filter builder must return boolean expressions for these types.
                            IExpression andExpression = ReportTools.getAndExpression(containerFilter,
                                    (IBooleanExpression) drillFilter);
                            int reportType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
                            IExpression reportFilter = getIExpressionInFilter(container, reportType, parentInfo);
                            containerInfo.setFilterInfo(reportType, reportFilter);
                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5,
                                        name() + ", Get record lever filter(TYPE_REPORT_FILTER) for dataContainer [" + containerInstName
                                        + "] : " + reportFilter);
                            }
                            containerInfo.setRecordLevelFilter(ReportTools.getAndExpression(andExpression,
                                    (IBooleanExpression) reportFilter));
                        } catch (ConditionException e) {
                            throw new JRScheduleException(225002, new String[]{" DataContainer [" + containerInstName + "]"}, e);
                        }
                    } else {
                        int reportType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
                        Hashtable branchToFilter = getBranchToFilter(container, reportType, parentInfo);
                        containerInfo.setFilterInfo(reportType, branchToFilter);
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5,
                                    name() + ", Get record lever filter(TYPE_REPORT_FILTER):  for dataContainer [" + containerInstName
                                    + "] : " + branchToFilter);
                        }
                    }
                    // The browser filter is stored on its own and is not ANDed into the record
                    // level filter.
                    if (isApplyBrowserFilter(container)) {
                        int browserType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER;
                        IExpression browserFilter = getIExpressionInFilter(container, browserType, parentInfo);
                        containerInfo.setFilterInfo(browserType, browserFilter);
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5,
                                    name()
                                    + ", Get record lever filter(TYPE_CONTAINER_FILTER_BROWSER):  for dataContainer ["
                                    + containerInstName + "] : " + browserFilter);
                        }
                    }
                } else if (cursorAccessor == null) {
                    cursorAccessor = new CubeCursorAccessor(this);
                }
            }
        }
        // Children are processed with includeAllChildren false, so the descendant list itself must
        // cover the whole subtree. This runs even when the container itself is not in the view
        // center.
        if (includeAllChildren) {
            String[] childs = rptViewCenter.getDescendant(containerInstName);
            for (int i = 0; i < childs.length; i++) {
                prepareQuery(childs[i], false);
            }
        }
    }

    /**
     * Precondition: prepareRun() must already have registered dataSourceName in both
     * runtimeDataSourceInfos and the report runtime table, otherwise the lookups below return null
     * and fail. The container holds three formulas in a fixed order: the data-source formula, the
     * CF formula, then the on-the-fly formula for this query and business view.
     */
    public JavaFormulaContainer buildJavaFormulaContainer(String dataSourceName, String queryName, String blName)
            throws JRScheduleException {
        JavaFormulaContainer container = new JavaFormulaContainer();
        RuntimeDataSourceInfo info = (RuntimeDataSourceInfo) runtimeDataSourceInfos.get(dataSourceName);
        JavaFormula formula = buildJavaFormula(info.getJavaFormulaClass());
        container.addJavaFormula((ExecutableJavaFormula) formula);
        RptRuntimeDataSourceInfo rptInfo = (RptRuntimeDataSourceInfo) getRptRuntimeDataSourceInfo().get(dataSourceName);
        container.addJavaFormula((ExecutableJavaFormula) buildJavaFormula(rptInfo.getCFJavaFormulaClass()));
        container.addJavaFormula((ExecutableJavaFormula) buildJavaFormula(rptInfo.getFlyJavaFormulaClass(queryName, blName)));
        prepareJavaFormula(container);
        // Scopes are set after prepareJavaFormula(). Scope 0 is the global variable scope shared
        // by every container using this data source; scope 1 is a fresh scope for this container
        // alone.
        formula.setScope(0, info.getIGlobalVariableScope());
        formula.setScope(1, new IGlobalVariableScopeImpl());
        return container;
    }

    /**
     * Clears the per-report data source table on every run, while runtimeDataSourceInfos is kept,
     * so the data-source formula class and its global variable scope are loaded once per engine
     * and reused by later runs.
     */
    protected void prepareRun() throws JRScheduleException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + "prepareRun() begin at:" + new Timestamp(System.currentTimeMillis()));
        }
        Hashtable rptRuntimeDataSourceInfo = getRptRuntimeDataSourceInfo();
        rptRuntimeDataSourceInfo.clear();
        String[] allDataContainerNames = rptViewCenter.getAllDataContainerNames();
        for (int i = 0; i < allDataContainerNames.length; i++) {
            String containerName = allDataContainerNames[i];
            ContainerInfo containerInfo = rptViewCenter.getContainerInfo(containerName);
            // reset the runtime state of the container
            containerInfo.setJavaFormula(null);
            containerInfo.setStrSubLinkKey(null);
            containerInfo.setMaxGSize(-1);
            containerInfo.setMaxRSize(-1);
            IntVector rptSetRQueryIds = containerInfo.getRptSetRQueryIds();
            if (rptSetRQueryIds != null) {
                rptSetRQueryIds.removeAllElements();
                containerInfo.setRptSetQueryIds(null);
            }
            containerInfo.setCurrQid(-1);
            containerInfo.setCurrPQId(-1);
            String dataSourceName = containerInfo.getDataSourceName();
            // Formula classes are loaded only for missing entries. The on-the-fly class is keyed
            // by query name and business view name, so containers that share both also share one
            // class.
            if (dataSourceName != null) {
                if (!runtimeDataSourceInfos.containsKey(dataSourceName)) {
                    Class formulaClass = loadJavaFormula(dataSourceName).getClass();
                    RuntimeDataSourceInfo info = new RuntimeDataSourceInfo(dataSourceName);
                    info.setIGlobalVariableScope(new IGlobalVariableScopeImpl());
                    info.setJavaFormulaClass(formulaClass);
                    runtimeDataSourceInfos.put(dataSourceName, info);
                }
                RptRuntimeDataSourceInfo info = (RptRuntimeDataSourceInfo) rptRuntimeDataSourceInfo.get(dataSourceName);
                if (info == null) {
                    info = new RptRuntimeDataSourceInfo(dataSourceName);
                    rptRuntimeDataSourceInfo.put(dataSourceName, info);
                }
                if (info.getCFJavaFormulaClass() == null) {
                    info.setCFJavaFormulaClass(loadRptFormulaClass(dataSourceName));
                }
                if (info.getFlyJavaFormulaClass(containerInfo.uQueryName, containerInfo.blName) == null) {
                    Class flyClass = loadOnTheFlyJavaFormulaClass(new Scope(rptReport, universe, containerInfo.dataSourceName,
                            containerInfo.uQueryName, containerInfo.blName));
                    info.setFlyJavaFormulaClass(containerInfo.uQueryName, containerInfo.blName, flyClass);
                }
            }
        }
        // Sub link filters are initialised unless the type is 1 outside DHTML mode.
        if (getType() != 1 || isDHTML()) {
            initSubLinkFilters();
        }
        // The group accessor is created once per engine but initialised on every run. Open groups
        // are closed first, except in DHTML mode.
        if (gtAccessor == null) {
            gtAccessor = new GTAccessor(this, getParameters());
        }
        if (!isDHTML()) {
            closeAllGroups();
        }
        gtAccessor.init();
    }

    /**
     * Returns the upper-cased report parameter names used in the report filter
     * and the sub link filter of the given container.
     */
    private Vector getFilterParamNames(ContainerInfo info) {
        Vector names = new Vector();
        String[] reportFilterNames = info.getMappingNameInFilter(RptFilterInfoContainer.TYPE_REPORT_FILTER);
        String[] subLinkFilterNames = info.getMappingNameInFilter(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
        Hashtable parameters = getParameters();
        if (reportFilterNames != null) {
            for (int i = 0; i < reportFilterNames.length; i++) {
                String name = reportFilterNames[i].toUpperCase();
                if (parameters.containsKey(name) && !names.contains(name)) {
                    names.addElement(name);
                }
            }
        }
        if (subLinkFilterNames != null) {
            for (int i = 0; i < subLinkFilterNames.length; i++) {
                String name = subLinkFilterNames[i].toUpperCase();
                if (parameters.containsKey(name) && !names.contains(name)) {
                    names.addElement(name);
                }
            }
        }
        return names;
    }

    /**
     * Returns an empty string, not null, when there is no report set engine or report set. The
     * name getters below return null in that case.
     */
    public String getRptSetInstName() {
        JRptSetEngine setEngine = this.getRptSetEngine();
        String rptSetName = "";
        if (setEngine != null) {
            JetRptReportSet rptSet = setEngine.getReportSet();
            if (rptSet != null) {
                rptSetName = rptSet.getInstName();
            }
        }

        return rptSetName;

    }

    public String getRptSetName() {
        String rptSetName = null;
        ReportSetCenter rptCenter = this.getReportSetCenter();
        if (rptCenter != null) {
            rptSetName = rptCenter.getRptSetName();
        }
        return rptSetName;
    }

    public String getRptName() {
        String rptName = null;
        ReportCenter rptCenter = this.getReportCenter();
        if (rptCenter != null) {
            rptName = rptCenter.getRptName();
        }
        return rptName;
    }

    public String getRptViewName() {
        String rptViewName = null;
        ReportViewCenter rptCenter = this.getReportViewCenter();
        if (rptCenter != null) {
            rptViewName = rptCenter.getViewName();
        }
        return rptViewName;
    }

    /**
     * Requires a report set center; there is no null check here.
     */
    public int getNewSeriaNo() {
        return getReportSetCenter().getSerialNo();
    }

    /**
     * Serialised on lock. It does nothing once the engine is marked unusable. A failure is logged
     * and passed to each error listener, yet bInitRun is still set to true.
     */
    public void initRun() {
        synchronized (lock) {
            if (!canUsed) {
                return;
            }
            if (JRLog.isTrace(4)) {
                long millis = System.currentTimeMillis();
                JRLog.trace(4, name() + " " +
                            "initRun In JReportEngine!!!" + " Begin at:" +
                            new Timestamp(millis));
            }
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() +
                            " *** the current report template in report enigne when initRun is:  rptReport = " +
                            rptReport + ", rptReport_Run = " +
                            rptReportRun);
            }
            // The start time is taken only at trace level 4, matching the elapsed-time trace
            // below.
            long millis = 0L;
            if (JRLog.isTrace(4)) {
                millis = System.currentTimeMillis();
            }
            try {
                initSubLinkFilters();
                prepareContainerInfo(rptReport.getRptBody().getInstName(), true);
            } catch (JRScheduleException e) {
                if (JRLog.isError(1)) {
                    JRLog.error(1, e);
                }
                if (listeners != null) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        ( (
                                EngineErrorListener) listeners.
                                elementAt(i)).
                                noteError(
                                        Thread.currentThread(), e,
                                        1,
                                        "Failed to call initRun!");
                    }
                }
            }
            if (JRLog.isTrace(4)) {
                long millisAfter = System.currentTimeMillis();
                String msg = name();
                JRLog.trace(4,
                            5225005,
                            new Object[] {
                            msg, new Long( (millisAfter - millis)).toString()});
            }
            bInitRun = true;
        }
    }

    /**
     * Binds the given container to its info before parsing, so the fields are read from this
     * instance. Its descendants are prepared as well.
     */
    public void prepareRawDataQueryInfo(JetRptDataContainer container) throws
            JRScheduleException {
        String instName = container.getInstName();
        if (rptViewCenter.containDataContainer(instName)) {
            ContainerInfo containerInfo = rptViewCenter.getContainerInfo(
                    instName);
            if (containerInfo != null) {
                containerInfo.container = container;
            }
            prepareContainerInfo(container.getInstName(), true);
        }
    }


    /**
     * Prepares the raw data query info of the named data container and,
     * if includeAllChildren is set, of its descendants.
     * @param containerInstName
     * @param includeAllChildren
     * @throws JRScheduleException
     */
    private void prepareContainerInfo(String containerInstName, boolean includeAllChildren) throws
            JRScheduleException {
        // A null name is ignored, and descendants are not visited in that case.
        if (containerInstName == null) {
            return;
        }
        if (rptViewCenter.containDataContainer(containerInstName)) {
            ContainerInfo containerInfo = rptViewCenter.getContainerInfo(
                    containerInstName);
            if (containerInfo != null) {
                prepareContainerFields(containerInfo);
            }
        }
        if (includeAllChildren) {
            String[] childs = rptViewCenter.getDescendant(containerInstName);
            for (int i = 0; i < childs.length; i++) {
                prepareContainerInfo(childs[i], false);
            }
        }
    }

    /**
     * Parses the container's fields and formulas and registers the db fields
     * and the formula queue in its mapping field container.
     * @param info
     * @throws JRScheduleException
     */
    private void prepareContainerFields(ContainerInfo info) throws JRScheduleException {
        JetRptDataContainer container = info.container;
        Hashtable htDbFields = null;
        HashVector htFrmsBuff = null;
        Hashtable paramsBuff = null;
        FormulaQueue pageLevelFrmsBuff = null;
        JRLog.indent("PrepareRawDataQueryInfo");
        // Runs only when the container has mapping or additional fields and a parse engine.
        // Otherwise nothing is registered and only the trace is written.
        if ((info.mappingFlds.size() > 0 || info.addMappFlds.size() > 0) && info.parseEngine != null) {
            Hashtable parameters = getParameters();
            Exception ex = null;
            try {
                info.parseEngine.prepareStart(parameters);
            } catch (ParameterNotResolved e) {
                ex = e;
            } catch (CannotFindFrmlRefFld e) {
                ex = e;
            } catch (FormulaHasGrammarError e) {
                ex = e;
            } catch (CannotFindEntity e) {
                ex = e;
            } finally {
                if (ex != null) {
                    throw new JRScheduleException(225015, new Object[]{container.getInstName()}, ex);
                }
            }
            Hashtable parsedParams = info.parseEngine.getParamsBuff();
            Enumeration eu = parsedParams.keys();
            while (eu.hasMoreElements()) {
                String key = (String) eu.nextElement();
                // Parameters found while parsing are added under upper-case keys to the table from
                // getParameters(). An existing entry of the same name is never overwritten.
                if (!parameters.containsKey(key.toUpperCase())) {
                    parameters.put(key.toUpperCase(), parsedParams.get(key));
                }
            }
            // The mapping field container is created on first use and registered under the
            // container's instance name, so later calls add to the same one.
            MappingFieldContainer mappingFils = rptViewCenter.getMappingFieldContainer(container.getInstName());
            if (mappingFils == null) {
                mappingFils = new MappingFieldContainer();
                rptViewCenter.setMappingFieldContainer(container.getInstName(), mappingFils);
            }
            htDbFields = info.parseEngine.getHtDbFields();
            Enumeration en = htDbFields.keys();
            while (en.hasMoreElements()) {
                // Db field names are registered in upper case.
                mappingFils.addDbField(((String) en.nextElement()).toUpperCase());
            }
            pageLevelFrmsBuff = buildFormulaQueue(info, info.parseEngine.getFormulaContainer());
            mappingFils.setFormulaQueue(pageLevelFrmsBuff);
            if (info.parseEngine.getFormulaContainer() != null) {
                htFrmsBuff = info.parseEngine.getFormulaContainer().getFormulas();
            }
            paramsBuff = info.parseEngine.paramsBuff;
        }
        if (JRLog.isTrace(5)) {
            String msg = this.name();
            Hashtable htFrms = null;
            if (htFrmsBuff != null) {
                // The formula HashVector is copied into a Hashtable only so the trace prints names
                // with their formulas.
                htFrms = new Hashtable();
                for (int i = 0; i < htFrmsBuff.size(); i++) {
                    Object frmName = htFrmsBuff.elementAt(i);
                    htFrms.put(frmName, htFrmsBuff.get(frmName));
                }
            }
            JRLog.trace(5, 5225017, new Object[] {msg, container.getInstName()});
            JRLog.trace(5, "\t\thtDbFields = " + htDbFields);
            JRLog.trace(5, "\t\tparamsBuff = " + paramsBuff);
            JRLog.trace(5, "\t\tfrmlsBuff = " + htFrms);
            if (pageLevelFrmsBuff != null) {
                ContainerInfo.printFormulaQueue(pageLevelFrmsBuff);
            }
        }
        JRLog.deIndent("PrepareRawDataQueryInfo");
    }

}
