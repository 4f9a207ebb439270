package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.JStringToolKit;
import jet.util.ParameterChangedListener;

public class DesignServiceImpl implements DesignService {

    private final int ALIGNMENT_HOR_STR_NAMES = 0;

    /**
     * modify a FlyFormula and get back a ReportRst object if no exception
     * occurred, which indicates some report objects were refreshed because of
     * the modifying data set.
     *
     * @param rptSetId
     * @param resourceScope
     * @param oldFmlName
     * @param fmlInfo
     * @param nameInfo
     * @return
     * @throws JRScheduleException
     */
    @Override
    public ReportRst modifyFlyFormula(
                                      String rptSetId,
                                      FlyResourceScope resourceScope,
                                      String oldFmlName,
                                      FlyFormulaInfo fmlInfo,
                                      DisplayName nameInfo)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.modifyFlyFormula()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + "info: " + fmlInfo);
        }

        // 1,clearReport
        ReportViewCenter vcenOfCurReport = clearReport(rptSetId, resourceScope.getReportName());

        // 1.2 use keyword to find those out of date objects
        ReportViewCenter clearedCenter = clearStack(vcenOfCurReport, resourceScope.getKeyword());
        JetRptReport curReport = clearedCenter.getReportView();

        // 2,get universe and change flyformula expression modifyFlyFormula(...)
        OnTheFlyFormulaMeasureLogic fmlLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        // The data source, query and business logic names come from the resource scope. See
        // getClientName for how a three-part BL name fills them.
        Scope scope = new Scope(curReport, curReport.getUniverse(),
                clientNames[0], clientNames[1], clientNames[2]);
        JetRptFlyFormula modifiedFormula = null;
        try {
            // Both parse failures and duplicate display names are wrapped as JRScheduleException.
            // When that happens no data set center has been touched yet.
            modifiedFormula = fmlLogic.modifyOnTheFlyFormula(scope, oldFmlName,
                    fmlInfo.getDisplayName(), fmlInfo.getExpression());
        } catch (ParseFormulaFailedException e) {
            throw new JRScheduleException(e);
        } catch (DisplayNameAlreadyExistsException e) {
            throw new JRScheduleException(e);
        }

        // set the QualifiedDisplayName and Burst Information and so on
        getBusinessLogic(modifiedFormula, nameInfo);

        // 3,getChildren() according to on the fly formula name
        JetRptDataContainer[] children = getChildren(curReport,
                modifiedFormula.getBLQualifyName(), true);

        // No object relate to this on the fly component, no need of refresh
        DataSet[] changedDS = getChildrenDataContainerNames(children);
        // An empty array means no data container reads the formula, so the data set centers are
        // left alone and nothing is re-run. The null test also covers a null result, although
        // getChildrenDataContainerNames always returns an array.
        if ((changedDS == null) || (changedDS.length == 0)) {
            ReportRst rst = new ReportRst(rptSetId, vcenOfCurReport
                    .getRptCenter().getRptName(), vcenOfCurReport.getViewName(),
                    0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "End of DesignServiceImpl.modifyFlyFormula()..., no related data set, return: "
                                + rst);
            }

            return rst;
        }

        // 4,change the data set by object
        // reinitialize query's difference by object names
        getChangeByObjectName(clearedCenter);

        ReportSetCenter rSetCenter = clearedCenter.getRptCenter()
                .getRptSetCenter();

        // get backupDSInfo before initQueryColInfors
        BackupDataSetInfo[] backupDSInfo = getColDesc(changedDS, rSetCenter);
        // clear the data set centers before initQueryColInfors
        getColDescForType(changedDS, rSetCenter);
        // initialize query's difference by the object colNames
        getColName(changedDS, backupDSInfo, rSetCenter);

        // as fake modifyINFO ,add the DS as modified to the DSChangeInfo.
        DataSetActionResult[] modifyINFO = new DataSetActionResult[changedDS.length];

        // Every affected data set is reported as modified, passing the same codes for both
        // arguments, so the run below treats it as changed even though only a formula it uses was
        // edited.
        for (int i = 0; i < changedDS.length; i++) {
            modifyINFO[i] = new DataSetActionResult(changedDS[i].getName(),
                    3,
                    3);
        }

        ReportSetActionResult rptSetActionResult = new ActionRst(
                resourceScope.getReportName(), clearedCenter.getViewName(),
                null, modifyINFO, rSetCenter).getReportSetActionResult();

        HashMap actions = new HashMap();
        // Only one entry is added, under the key built from the scope keyword, and it carries the
        // change result for the current view.
        actions.put(field(resourceScope.getKeyword()), rptSetActionResult);

        // 4-5check if the formula display name exists
        JetRptReport report = clearedCenter.getOriReportView();
        // This check runs on the original report view, not the cleared one, and it must come
        // before runReport.
        checkOnTheFlyFormulaMeasureDisplayNameExists(
                vcenOfCurReport.getReportViewEngine(),
                resourceScope.getKeyword(), report);

        // 5,run the report
        ReportRst rst = runReport(rptSetId, resourceScope.getReportName(),
                clearedCenter.getViewName(), actions);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of DesignServiceImpl.modifyFlyFormula()..., return: "
                            + rst);
        }

        return rst;
    }

    /**
     * get objects and the change information through the given the ObjectName
     *
     * @param reportVCenter
     *            ReportViewCenter
     * @throws JRScheduleException
     */
    private void getChangeByObjectName(ReportViewCenter reportVCenter)
            throws JRScheduleException {

        JReportEngine reportViewEngine = reportVCenter.getReportViewEngine();

        // Browse filters and sort containers are detached while the engine is pre-initialized and
        // initialized. They are put back both after a preinit failure and after initRun returns,
        // so the view keeps them either way.
        HashMap browseFilters = reportVCenter.getBrowseFilters();
        HashMap rptSortContainers = reportVCenter.getRptSortContainers();
        reportVCenter.setBrowseFiters(null);
        reportVCenter.setRptSortContainers(null);
        try {
            reportViewEngine.preinitEngine();
        } catch (EngingPreinitException e1) {
            // restore the browseFilters
            reportVCenter.setBrowseFiters(browseFilters);
            reportVCenter.setRptSortContainers(rptSortContainers);

            // The original exception is wrapped only after the filters and sort containers have
            // been restored.
            throw new JRScheduleException(e1);
        }

        reportViewEngine.initRun();
        // restore the browseFilters
        reportVCenter.setBrowseFiters(browseFilters);
        reportVCenter.setRptSortContainers(rptSortContainers);
    }

    /**
     *
     * @param report
     * @param flyFmlBLQualifyName
     * @param isContainFormulaInDSChange
     *            whether on the fly components used by the data sets are taken into account
     * @return
     */
    private JetRptDataContainer[] getChildren(JetRptReport report,
                                              String flyFmlBLQualifyName,
                                              boolean isContainFormulaInDSChange)
    {
        // 1, put all DCs to the vecDCs
        Vector vecDCs = new Vector();
        // This collects every data container below the report, at any depth, in the order the
        // component logic adds them.
        ObjectLogicFactory.getBasicComponentLogic()
                .getAllPosterityComponentByClass(report,
                        JetRptDataContainer.class, vecDCs);

        // 2, find out those DCs that related with the formula.
        Vector childrens = new Vector();
        for (int i = 0; i < vecDCs.size(); i++) {
            JetRptDataContainer dc = (JetRptDataContainer) vecDCs.elementAt(i);
            DataSet ds = ObjectLogicFactory.getDataContainerLogic()
                    .getUsedDataSet(dc);

            DataContainerInfo dcInfo = DataContainerInfoFactory.newInstance()
                    .createDataContainerInfo((JetRptObject) vecDCs.elementAt(i),
                            true, false);
            // In this mode a container matches in either of two ways: its data set's scope
            // resolves the name to a fly node that getCategory accepts, or its business logic
            // column names contain the qualified name.
            if (isContainFormulaInDSChange) {
                BLNode node = null;
                Scope scope = null;

                // A container without a data set gets no scope and no node, so only the column
                // name test can include it.
                if (ds != null) {
                    JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
                            .getBusinessLogic(ds);
                    scope = new Scope(report, report.getUniverse(),
                            ds.getDataSourceName(), ds.getQueryName(),
                            bl.getName());

                    node = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
                            .getBLNodeByBLQualifyName(scope,
                                    flyFmlBLQualifyName);
                }
                if ((node != null)
                        && ((node instanceof JetRptFlyFormula) || (node instanceof JetRptFlyMeasure))) {
                    // add the case that the on the fly formula contains
                    // another on the fly component in the expression
                    if (getCategory(scope, node)) {
                        childrens.add(vecDCs.elementAt(i));
                        // continue keeps a container that already matched from being added a
                        // second time by the column name test.
                        continue;
                    }
                }

                if (dcInfo.getBlColumnNames(true).contains(flyFmlBLQualifyName)) {
                    childrens.add(vecDCs.elementAt(i));
                }
            } else {
                // With isContainFormulaInDSChange false, only the container's own used mapping
                // names are checked.
                if (ObjectLogicFactory.getDataContainerLogic()
                        .getUsedMappingNames(dc, true, true).contains(
                        flyFmlBLQualifyName)) {
                    childrens.add(vecDCs.elementAt(i));
                }
            }
        }

        JetRptDataContainer[] arrRt = (JetRptDataContainer[]) childrens
                .toArray(new JetRptDataContainer[0]);

        return arrRt;
    }

    /**
     *
     * @param children
     * @return
     */
    private DataSet[] getChildrenDataContainerNames(JetRptDataContainer[] children) {
        Vector dataSets = new Vector();

        for (int i = 0; i < children.length; i++) {
            DataSet ds = ReportTools.getDataSet(children[i]);

            // Duplicates are skipped using equals, and null data sets are dropped. The order of
            // first appearance is kept, so two containers on one data set yield a single entry.
            if (!dataSets.contains(ds) && (ds != null)) {
                dataSets.add(ds);
            }
        }

        // This never returns null. The result is an empty array when no child has a data set.
        return (DataSet[]) dataSets.toArray(new DataSet[0]);
    }

    /**
     * modify a fly measure and Get back a report be refresh.
     *
     * @param rptSetId
     * @param resourceScope
     * @param cfStr
     * @param cfInfo
     * @param nameInfo
     * @return
     * @throws JRScheduleException
     */
    @Override
    public ReportRst modifyFlyMeasure(
                                      String rptSetId,
                                      FlyResourceScope resourceScope,
                                      String cfStr,
                                      FlyMeasureInfo cfInfo,
                                      DisplayName nameInfo)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.modifyFlyMeasure()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + "info: " + cfInfo);
        }

        // 1,clearReport
        ReportViewCenter vcenOfCurReport = clearReport(rptSetId, resourceScope.getReportName());

        // 1.2 use keyword to find those out of date objects
        ReportViewCenter clearedCenter = clearStack(vcenOfCurReport, resourceScope.getKeyword());
        JetRptReport curReport = clearedCenter.getReportView();

        // 2, get universe and change fly measure modifyFlyMeasure(...)
        OnTheFlyFormulaMeasureLogic cfLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        Scope scope = new Scope(curReport, curReport.getUniverse(),
                clientNames[0], clientNames[1], clientNames[2]);
        JetRptFlyMeasure modifiedMeasure = null;

        try {
            // Only a duplicate display name is caught here. Unlike the formula path, modifying a
            // measure does not parse an expression.
            modifiedMeasure = cfLogic.modifyOnTheFlyMeasure(scope, cfStr,
                    cfInfo.getDisplayName(), cfInfo.getBasedResource(),
                    cfInfo.getFunction());
        } catch (DisplayNameAlreadyExistsException e) {
            throw new JRScheduleException(e);
        }

        getCSSFileName(modifiedMeasure, nameInfo);

        // 3,getChildren() according to on the fly measure name
        JetRptDataContainer[] children = getChildren(curReport,
                modifiedMeasure.getBLQualifyName(), true);

        // No object relate to this on the fly component, no need of refresh
        DataSet[] changedDS = getChildrenDataContainerNames(children);
        // The steps from here on match modifyFlyFormula. The same ordering rules apply: back up,
        // then clear, then restore the data set centers before the report runs.
        if ((changedDS == null) || (changedDS.length == 0)) {
            ReportRst rst = new ReportRst(rptSetId, vcenOfCurReport
                    .getRptCenter().getRptName(), vcenOfCurReport.getViewName(),
                    0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "End of DesignServiceImpl.modifyFlyMeasure()..., no related data set, return: "
                                + rst);
            }

            return rst;
        }

        // 4,change the data set by object
        // reinitialize query's difference by object names
        getChangeByObjectName(clearedCenter);

        ReportSetCenter rSetCenter = clearedCenter.getRptCenter()
                .getRptSetCenter();

        // get backupDSInfo before initQueryColInfors
        BackupDataSetInfo[] backupDSInfo = getColDesc(changedDS, rSetCenter);
        // clear the data set centers before initQueryColInfors
        getColDescForType(changedDS, rSetCenter);
        // initialize query's difference by the object colNames
        getColName(changedDS, backupDSInfo, rSetCenter);

        // as fake modifyINFO ,add the DS as modified to the DSChangeInfo.
        DataSetActionResult[] modifyINFO = new DataSetActionResult[changedDS.length];

        for (int i = 0; i < changedDS.length; i++) {
            modifyINFO[i] = new DataSetActionResult(changedDS[i].getName(),
                    3,
                    3);
        }

        ReportSetActionResult rptSetActionResult = new ActionRst(
                resourceScope.getReportName(), clearedCenter.getViewName(),
                null, modifyINFO, clearedCenter.getRptCenter()
                        .getRptSetCenter()).getReportSetActionResult();
        HashMap actions = new HashMap();
        actions.put(field(resourceScope.getKeyword()), rptSetActionResult);

        // 4-5check if the measure display name exists
        JetRptReport report = clearedCenter.getOriReportView();
        checkOnTheFlyFormulaMeasureDisplayNameExists(
                vcenOfCurReport.getReportViewEngine(),
                resourceScope.getKeyword(), report);

        // 5,run the report
        ReportRst rst = runReport(rptSetId, resourceScope.getReportName(),
                clearedCenter.getViewName(), actions);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of DesignServiceImpl.modifyFlyMeasure()...,  return: "
                            + rst);
        }

        return rst;
    }

    /**
     * get on the fly Formula Info through the BLQualifyName
     *
     * @param rptSetId
     * @param resourceScope
     * @param fmlName
     * @return FlyFormulaInfo
     * @throws JRScheduleException
     */
    @Override
    public FlyFormulaInfo getFlyFormulaInfo(String rptSetId,
                                            FlyResourceScope resourceScope,
                                            String fmlName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaInfo()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + " resource: "
                    + fmlName);
        }

        ReportViewCenter rptCen = clearReport(rptSetId,
                resourceScope.getReportName());

        // use keyword to find those out of date objects
        rptCen = clearStack(rptCen, resourceScope.getKeyword());

        JetRptReport curReport = rptCen.getReportView();
        OnTheFlyFormulaMeasureLogic fmlLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        BLNode targetNode = fmlLogic.getBLNode(new Scope(curReport,
                curReport.getUniverse(), clientNames[0], clientNames[1],
                clientNames[2]), fmlName);
        FlyFormulaInfo rt = null;

        //targetNode: instance of JetRptFlyFormula
        if (targetNode instanceof JetRptFlyFormula) {
            JetRptFlyFormula fly = (JetRptFlyFormula) targetNode;
            rt = new FlyFormulaInfo(fly.getQualifiedDisplayName(),
                    fly.getFormulaExpression());

            rt.setFlyFmlNameInfomation(getBurstingRSDProvidor(fly));
        } else {
            // The exception carries the requested name as its only argument.
            throw new JRSInvalidParameterException(
                    250004,
                    new String[] { fmlName }, null);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of DesignServiceImpl.getFlyFormulaInfo()...,  return : "
                            + rt);
        }

        return rt;
    }

    /**
     * get on the fly measure Info through the CFStr
     *
     * @param rptSetId
     * @param resourceScope
     * @param cfStr
     * @return FlyMeasureInfo
     * @throws JRScheduleException
     */
    @Override
    public FlyMeasureInfo getFlyMeasureInfo(String rptSetId,
                                            FlyResourceScope resourceScope,
                                            String cfStr)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyMeasureInfo()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + " resource: "
                    + cfStr);
        }

        ReportViewCenter rptCen = clearReport(rptSetId,
                resourceScope.getReportName());
        // use keyword to find those out of date objects
        rptCen = clearStack(rptCen, resourceScope.getKeyword());

        JetRptReport curReport = rptCen.getReportView();

        // add check cfStr,if it is a cfm
        OnTheFlyFormulaMeasureLogic cmLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        BLNode targetNode = cmLogic.getBLNode(new Scope(curReport,
                curReport.getUniverse(), clientNames[0], clientNames[1],
                clientNames[2]), cfStr);
        FlyMeasureInfo rt = null;

        // targetNode: instance of JetRptFlyMeasure
        if (targetNode instanceof JetRptFlyMeasure) {
            JetRptFlyMeasure measure = (JetRptFlyMeasure) targetNode;
            rt = new FlyMeasureInfo(measure.getBasedFieldName(),
                    measure.getQualifiedDisplayName(),
                    measure.getAggFunction());
            rt.setFlyMeasureNameInfomation(getCFStr(measure));
        } else {
            throw new JRSInvalidParameterException(
                    250004,
                    new String[] { cfStr }, null);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureInfo()...,  return : "
                    + rt);
        }

        return rt;
    }

    /**
     * check the given fly column names
     *
     * @param rptSetId
     * @param resourceScope
     * @param newFmlName
     * @return true indicates the new fly formula name does not exist yet,
     *         otherwise return false
     * @throws JRScheduleException
     */
    @Override
    public boolean checkFlyResourceName(String rptSetId,
                                        FlyResourceScope resourceScope,
                                        String newFmlName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.checkFlyResourceName()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + " resource: "
                    + newFmlName);
        }

        ReportViewCenter rptCen = clearReport(rptSetId,
                resourceScope.getReportName());
        // use keyword to find those out of date objects
        rptCen = clearStack(rptCen, resourceScope.getKeyword());

        JetRptReport curReport = rptCen.getReportView();
        OnTheFlyFormulaMeasureLogic fmlLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        boolean rt = fmlLogic.checkOnTheFlyFormulaMeasureDisplayNameExists(new Scope(
                curReport, curReport.getUniverse(), clientNames[0],
                clientNames[1], clientNames[2]), newFmlName);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of DesignServiceImpl.checkFlyResourceName()...,  return: "
                            + rt);
        }

        // The logic call returns true when the name already exists. The result is negated, so true
        // here means the name is still free.
        return !rt;
    }

    /**
     * check fly formula syntax
     *
     * @param rptSetId
     * @param resourceScope
     * @param fmlExpression
     * @return true if the syntax is correct
     * @throws JRScheduleException
     *             if the expression cannot be parsed
     */
    @Override
    public boolean checkFlyFormulaSyntax(String rptSetId,
                                         FlyResourceScope resourceScope,
                                         String fmlExpression)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.checkFlyFormulaSyntax()..., rptSetId: "
                    + rptSetId + " scope: " + resourceScope + " expression: "
                    + fmlExpression);
        }

        ReportViewCenter rptCen = clearReport(rptSetId,
                resourceScope.getReportName());

        // use keyword to find those out of date objects
        rptCen = clearStack(rptCen, resourceScope.getKeyword());

        JetRptReport curReport = rptCen.getReportView();

        OnTheFlyFormulaMeasureLogic fmlLogic = ObjectLogicFactory
                .getOnTheFlyFormulaMeasureLogic();
        String[] clientNames = getClientName(resourceScope);
        Scope scope = new Scope(curReport, curReport.getUniverse(),
                clientNames[0], clientNames[1], clientNames[2]);

        try {
            // A bad expression surfaces only as an exception. This method never returns false.
            fmlLogic.checkOnTheFlyFormulaGrammar(scope, fmlExpression);
        } catch (ParseFormulaFailedException e) {
            throw new JRScheduleException(e);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of DesignServiceImpl.checkFlyFormulaSyntax()...,   return:  true. ");
        }

        return true;
    }

    /**
     * get client names [0]-dataSourceName [1]-queryName [2]-businessNodeName
     *
     * @param reSc
     * @return
     * @throws JRScheduleException
     */
    private String[] getClientName(FlyResourceScope reSc)
            throws JRScheduleException
    {
        String blName = reSc.getBLName();
        // The BL name must have at least three dot-separated parts. For example, "ds1.q1.bl1"
        // gives ["ds1", "q1", "bl1"]. Parts after the third are ignored.
        String[] blNames = JStringToolKit.splitString(blName, ".");

        if (blNames.length < 3) {
            throw new JRSInvalidParameterException(
                    250004,
                    new String[] { blName }, null);
        }

        String dsName = "";
        String qName = "";

        // A scope that throws UnsupportedOperationException falls back to the first or second part
        // of the BL name. Any other value the scope returns is used as it is.
        try {
            dsName = reSc.getDataSourceName();
        } catch (UnsupportedOperationException e) {
            dsName = blNames[0];
        }

        try {
            qName = reSc.getQueryName();
        } catch (UnsupportedOperationException e) {
            qName = blNames[1];
        }

        // The business logic name always comes from the third part of the BL name, never from the
        // scope.
        return new String[] { dsName, qName, blNames[2] };
    }

    /**
     * get a listener for the parameter value changes of the given report set,
     * or null if the report set has no parameters.
     */
    @Override
    public ParameterChangedListener getParamValueChangeListener(String rptSetId)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "DesignService.getParamValueChangeListener()..., rptSetId = "
                            + rptSetId);
        }

        JRptSetEngine rptSetEngine = ALIGNMENT_HOR_STR_NAMES(rptSetId);

        // An unknown report set id is logged and then thrown, so the caller gets the same
        // exception that was logged.
        if (rptSetEngine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                    250001,
                    new String[] { rptSetId }, null);
            JRLog.error(2, 86017,
                    new String[] { rptSetId }, e);
            throw e;
        }

        RelatedParamManager relatedParamManager = null;
        Hashtable paramsBuffer = rptSetEngine.getParamsBuffer();

        // No listener is built when the parameter buffer is null or empty, and the method then
        // returns null.
        if ((paramsBuffer != null) && (!paramsBuffer.isEmpty())) {
            relatedParamManager = new RelatedParamManager(rptSetEngine);
            try {
                // Choice values are loaded eagerly, so JDBC and parameter failures surface here
                // and not later in the listener.
                relatedParamManager.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
            } catch (SQLException e) {
                throw new JRScheduleException(
                        220052,
                        new String[] { e.getMessage() }, e);
            } catch (ClassNotFoundException e1) {
                // ClassNotFoundException and InvalidParameterException both map to the same code,
                // and neither adds a message argument.
                throw new JRScheduleException(
                        220014, e1);
            } catch (InvalidParameterException e1) {
                throw new JRScheduleException(
                        220014, e1);
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.getParamValueChangeListener(), return = "
                    + relatedParamManager);
        }

        return relatedParamManager;
    }

    /**
     * Get BackupDataSetInfo[] according to the DataSet[].
     *
     * @param changedDS
     * @param reportSetCenter
     * @return
     */
    private BackupDataSetInfo[] getColDesc(DataSet[] changedDS,
                                           ReportSetCenter reportSetCenter)
    {
        BackupDataSetInfo[] backupDSInfo = null;

        // Returns null for a null input. Otherwise the array has one backup per data set, in the
        // same order.
        if (changedDS != null) {
            backupDSInfo = new BackupDataSetInfo[changedDS.length];

            for (int i = 0; i < changedDS.length; i++) {
                backupDSInfo[i] = new BackupDataSetInfo(reportSetCenter
                        .getDataSetCenter(changedDS[i].getName()));
            }
        }

        return backupDSInfo;
    }

    /**
     * Clear the data set centers of the given DataSet[].
     *
     * @param changedDS
     * @param reportSetCenter
     */
    private void getColDescForType(DataSet[] changedDS,
                                   ReportSetCenter reportSetCenter) {
        // Every changed data set must already have a center in the report set center. A missing
        // one would fail on clear().
        if ((changedDS != null) && (changedDS.length > 0)) {
            for (int i = 0; i < changedDS.length; i++) {
                reportSetCenter.getDataSetCenter(changedDS[i].getName())
                        .clear();
            }
        }
    }

    /**
     * Get QueryColumnInfos according to the DataSet[].
     *
     * @param changedDS
     * @param backupDSInfo
     * @param reportSetCenter
     */
    private void getColName(DataSet[] changedDS,
                            BackupDataSetInfo[] backupDSInfo,
                            ReportSetCenter reportSetCenter)
    {
        if ((changedDS != null) && (changedDS.length > 0)) {
            JRptSetEngine rptSetEngine = reportSetCenter.getRptSetEngine();

            for (int i = 0; i < changedDS.length; i++) {
                // The center is refreshed against the report set's universe first, and then
                // against each report view center of the set.
                DataSetCenter center = reportSetCenter.getDataSetCenter(changedDS[i]
                        .getName());

                // refresh this center in universe.
                center.refresh(rptSetEngine.getUniverse());

                // refresh the centers in reportsViews.
                Vector rptEngines = rptSetEngine.getAllReportViewEngines();
                JReportEngine rptEngine = null;

                for (int j = 0; j < rptEngines.size(); j++) {
                    rptEngine = (JReportEngine) rptEngines.get(j);
                    center.refresh(rptEngine.getReportViewCenter());
                }

                // The four flags are copied back after the refreshes, so the values backed up
                // before the clear are what the center keeps.
                center.setNeedInitQuery(backupDSInfo[i].isInitQueryNeeded());
                center.setNeedRefresh(backupDSInfo[i].isRefreshNeeded());
                center.setNeedInitCubeQuery(backupDSInfo[i].isInitCubeQueryNeeded());
                center.setNeedRefreshCube(backupDSInfo[i].isCubeRefreshNeeded());
            }
        }
    }

    private class DCDataInstanceInfo {
    }
}
