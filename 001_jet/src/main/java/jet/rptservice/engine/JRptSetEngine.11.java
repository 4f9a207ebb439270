package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import jet.datastream.Communicator;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.ReportViewInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;

/**
 * <b>JRptSetEngine</b> is engine of a report set, hold a report set, and engines for its report.
 */
public class JRptSetEngine implements EngineListener {

    protected ReportSetCenter rptSetCenter = null;
    private String SetShowValueForOneParamDesc = null;
    protected JetRptReportSet rptSet;
    protected JetUUniverse universe;
    private ParameterManager booleanValue = null;

    /**
     * Resets the status of every report and each of its views to 0. When the current report id is
     * not among the report names, the first report becomes current.
     */
    private void displayStructure(JetRptReportSet rptSet) {
        String sCurRptName = rptSet.getCurReportId();
        String[] sRpts = rptSet.getAllReportsName();
        int rptCount = (sRpts == null) ? 0 : sRpts.length;
        boolean bFind = false;
        for (int rptIndex = 0; rptIndex < rptCount; rptIndex++) {
            JetRptReport rpt = rptSet.getReport(sRpts[rptIndex]);
            if (rpt == null)
                continue;
            if (sCurRptName.equals(sRpts[rptIndex]))
                bFind = true;
            rpt.setStatus(0);

            String[] sViewNames = rptSet.getAllRptViewNames(sRpts[rptIndex]);
            int viewCount = (sViewNames == null) ? 0 : sViewNames.length;
            for (int viewIndex = 0; viewIndex < viewCount; viewIndex++) {
                rpt.getViewObject(sViewNames[viewIndex]).setStatus(0);
            }
        }
        if (!bFind)
            rptSet.setCurReportId(sRpts[0]);
    }

    /**
     * run specified views under specified reports under the report set.
     *
     * @param rptNames(String[])        report names
     * @param vViewNames(Vector[])      view names under each report
     * @param iLevel(int)               paint level
     * @param mParams(Map)              parameter map. parameter name as key, value as value.
     */
    public void runReport(String[] rptNames, Vector[] vViewNames, int iLevel, Map mParams)
            throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.runReport()...,"
                    + " rptNames: " + Tools.toString(rptNames)
                    + " vViewNames: " + Tools.toString(vViewNames)
                    + " level: " + iLevel + " mParams: " + mParams);
            JRLog.trace(6, "parameter buffer: " + getParameterManager().getParamBuff());
        }

        String[] sUsedDataSetNames = getAccessController(rptNames, vViewNames);
        Vector vRefreshedDataSet = new Vector();
        if (JRLog.isTrace(6))
            JRLog.trace(6, "used data set: " + Tools.toString(sUsedDataSetNames));
        // Data sets without a backed-up status are backed up now and counted as refreshed, since
        // there is no earlier status to compare against. In the recursive level 5 call they
        // already have a backup and are skipped here.
        for (int setIndex = 0; sUsedDataSetNames != null && setIndex < sUsedDataSetNames.length; setIndex++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(sUsedDataSetNames[setIndex]);
            if (!dsCenter.hasBackupedDataStatus()) { // backuped data status
                dsCenter.backupDataStatus(rptSetCenter);
                if (!vRefreshedDataSet.contains(sUsedDataSetNames[setIndex])) {
                    vRefreshedDataSet.addElement(sUsedDataSetNames[setIndex]);
                }
            }
        }

        // Level 0 or 1 goes to level 5 when a view or data set uses parameters. Level 2 or 6
        // reloads everything and returns without the comparison below. Level 4 and unknown levels
        // throw. Level 5 closes the group data of the requested views, then falls through to the
        // comparison.
        switch (iLevel) {
            // views that use parameters are rerun at level 5
            case 0:
                // Return right after the level 5 call so the comparison and run below do not
                // happen a second time.
                if (free(rptNames, vViewNames)) {
                    runReport(rptNames, vViewNames, 5, mParams);
                    return;
                }
                break;
            case 1:
                if (free(rptNames, vViewNames)) {
                    runReport(rptNames, vViewNames, 5, mParams);
                    return;
                }
                break;
            case 6:
            case 2:
            {
                // Group data is closed before every used data set is backed up again. The next
                // level 0 or 5 call then compares against the status taken at this reload.
                genDataDescription(rptNames, vViewNames);

                for (int setIndex = 0; sUsedDataSetNames != null && setIndex < sUsedDataSetNames.length; setIndex++) {
                    (rptSetCenter.getDataSetCenter(sUsedDataSetNames[setIndex])).backupDataStatus(rptSetCenter);
                }

                get(sUsedDataSetNames);
                genValidValues(sUsedDataSetNames);

                runReport(rptNames, vViewNames);
                JRLog.trace(6, "after run report with reload_datasource level.");

                JRLog.trace(6, "End of JRptSetEngine.runReport().");
                return;
            }
            case 4:
                throw new JRScheduleException(0, new String[]{String.valueOf(iLevel)}, null);
            case 5:
                genDataDescription(rptNames, vViewNames);
                break;
            default:
                throw new JRScheduleException(0, new String[]{String.valueOf(iLevel)}, null);
        }

        // A data set whose raw data no longer matches the report set center's status is backed up
        // again and listed once as modified.
        JRLog.trace(6, "check data sets...");
        for (int setIndex = 0; sUsedDataSetNames != null && setIndex < sUsedDataSetNames.length; setIndex++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(sUsedDataSetNames[setIndex]);
            if (!(dsCenter.equalsForRawData(rptSetCenter))) {
                dsCenter.backupDataStatus(rptSetCenter);
                if (!vRefreshedDataSet.contains(sUsedDataSetNames[setIndex])) {
                    vRefreshedDataSet.addElement(sUsedDataSetNames[setIndex]);
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "modified data sets: " + vRefreshedDataSet);
        }
        // Changed data sets close the group data of every view in the set that uses them, not only
        // the requested views. Their raw data is then closed. Only level 0 also clears and
        // refreshes them.
        if (!vRefreshedDataSet.isEmpty()) {
            String[] sRefreshedDataSet = (String[]) vRefreshedDataSet.toArray(new String[0]);
            get(sRefreshedDataSet);
            genValidValues(sRefreshedDataSet);

            if (iLevel == 0) {

                doCLS(sRefreshedDataSet, rptNames, vViewNames);
            }
        } else if (iLevel == 0) {
            ReportViewNames runRptViewNames = elementAt(rptNames, vViewNames);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "runReportViewNames: " + runRptViewNames);

            ReportViewNames reRunRptViewNames = equals(rptNames, vViewNames, runRptViewNames);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "resetRptViewNames: " + reRunRptViewNames);

            if (!reRunRptViewNames.isEmpty()) {
                finished(reRunRptViewNames);
            }

            if (!runRptViewNames.isEmpty()) {
                runReport(runRptViewNames.getReportNames(), runRptViewNames.getViewNameVectors(), 1, mParams);
                return;
            } else {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,
                            "paint level and not use params, no equals dataDriver and record security, don't need apply nls, so don't need re-run");
                    JRLog.trace(6, "End of JRptSetEngine.runReport().");
                }
                return;
            }
        }

        // Reached at levels 1 and 5, and at level 0 only when some data set changed. NLS or
        // dynamic style is applied to every sub-report engine before the views run.
        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            String sRptName = rptNames[rptIndex];
            Vector vecViewNames = vViewNames[rptIndex];
            for (int viewIndex = 0; viewIndex < vecViewNames.size(); viewIndex++) {
                String viewName = (String) vecViewNames.elementAt(viewIndex);
                JReportEngine mainEngine = getReportViewEngine(sRptName, viewName);
                JSubReportEngine[] subEngines = mainEngine.getReportViewCenter().getAllSubReportEngine();
                for (int subIndex = 0; subIndex < subEngines.length; subIndex++) {
                    ReportViewCenter rptViewCenter = subEngines[subIndex].getReportViewCenter();
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "apply nls for sub report:"
                                + " rptSetName: " + rptViewCenter.getRptCenter().getRptSetCenter().getRptSetName()
                                + " rptName: " + rptViewCenter.getRptCenter().getRptName()
                                + " viewName: " + rptViewCenter.getViewName());
                    }

                    subEngines[subIndex].getReportViewCenter().applyNLSorDynamicStyle();
                }

            }
        }

        runReport(rptNames, vViewNames);
        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    /**
     * Each data set is cleared and refreshed from the universe, then refreshed once for every
     * requested view. rptNames and vViewNames are parallel arrays of equal length.
     */
    private void doCLS(String[] sDataSetNames, String[] rptNames, Vector[] vViewNames) {
        for (int iSet = 0; iSet < sDataSetNames.length; iSet++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(sDataSetNames[iSet]);
            dsCenter.clear();
            dsCenter.refresh(universe);
            for (int iRpt = 0; iRpt < rptNames.length; iRpt++) {
                ReportCenter rptCenter = rptSetCenter.getReportCenter(rptNames[iRpt]);
                for (int iView = 0; iView < vViewNames[iRpt].size(); iView++) {
                    dsCenter.refresh(rptCenter.getReportViewCenter((String) vViewNames[iRpt].elementAt(iView)));
                }
            }
        }
    }

    /**
     * Names with no data set center are skipped.
     */
    private void doRequestRunReport(String[] sDataSetNames) {
        for (int setIndex = 0; setIndex < sDataSetNames.length; setIndex++) {
            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(sDataSetNames[setIndex]);
            if (dataSetCenter != null) {
                dataSetCenter.clear();
                dataSetCenter.refresh(universe);
            }
        }
    }

    /**
     * Requested views whose engine needs a rerun according to equalsForRawData.
     */
    private ReportViewNames elementAt(String[] rptNames, Vector[] vViewNames) {
        ReportViewNames result = new ReportViewNames();
        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            for (int viewIndex = 0; viewIndex < vViewNames[rptIndex].size(); viewIndex++) {
                String sViewName = (String) vViewNames[rptIndex].elementAt(viewIndex);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "get report view names to run, rptName: " + rptNames[rptIndex]
                            + " viewName: " + sViewName);
                }
                JReportEngine mainEngine = getReportViewEngine(rptNames[rptIndex], sViewName);
                if (equalsForRawData(mainEngine, viewLogic)) {
                    result.addReportView(rptNames[rptIndex], sViewName);
                }
            }
        }

        return result;
    }

    /**
     * Views not in exceptRptViewNames whose engine has a JCommunicator, so that views selected for
     * rerun are never reset as well.
     */
    private ReportViewNames equals(String[] rptNames,
                                    Vector[] vViewNames,
                                    ReportViewNames exceptRptViewNames) {
        ReportViewNames result = new ReportViewNames();
        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            for (int viewIndex = 0; viewIndex < vViewNames[rptIndex].size(); viewIndex++) {
                String sViewName = (String) vViewNames[rptIndex].elementAt(viewIndex);
                JReportEngine mainEngine = getReportViewEngine(rptNames[rptIndex], sViewName);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "get report view names to reset flag, rptName: " + rptNames[rptIndex]
                            + " viewName: " + sViewName
                            + " exceptRptViewNames: " + exceptRptViewNames);
                }
                if (!exceptRptViewNames.contains(rptNames[rptIndex], sViewName)) {
                    if (fetchGroup(mainEngine))
                        result.addReportView(rptNames[rptIndex], sViewName);
                }
            }
        }

        return result;
    }

    /**
     * Rerun test in order: no engine, no communicator, an unsuccessful or unfinished
     * JCommunicator, NLS that can be applied, dynamic style that can be applied, or a replaced
     * report view. Communicators of other types skip the status check.
     */
    private boolean equalsForRawData(JReportEngine target, ViewLogic viewLogic) {
        Tools.logTrace(6, "JRptSetEngine.needReRun()...");

        if (target == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), view engine is null, return true.");
            return true;
        }

        Communicator comm = target.getCommunicator();
        if (comm == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), communicator is null, return true.");
            return true;
        }

        if (comm instanceof JCommunicator) {
            JCommunicator jComm = (JCommunicator) comm;
            if (!jComm.isSuccess() || !jComm.isEngineFinished()) {
                Tools.logTrace(6, "End of JRptSetEngine.needRun(), communicator is not sucess or not finished, return true.");

                return true;
            }
        }

        {
            Tools.logTrace(6, "check nls.");

            ReportViewCenter rptViewCenter = target.getReportViewCenter();
            if (viewLogic.canApplyNLS(rptViewCenter.getOriReportView(), getReportSet().getFullFileName(), getLocale())) {
                Tools.logTrace(6, "End of JRptSetEngine.needReRun(), need apply nls, return true.");

                return true;
            }
        }

        Tools.logTrace(6, "check style group.");

        ReportViewCenter rptViewCenter = target.getReportViewCenter();
        ReportCenter rptCenter = rptViewCenter.getRptCenter();

        // May be null when the report or view has no info record; that null goes to
        // isCanApplyDynamicStyle as the style group.
        String sStyleGroup = error(rptCenter.getRptName(), rptViewCenter.getViewName());
        if (viewLogic.isCanApplyDynamicStyle(rptViewCenter.getOriReportView(), sStyleGroup)) {
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), need apply style group, return true.");

            return true;
        }

        // Reference comparison: any replacement of the original report view counts as a change and
        // forces a rerun, even if its content is equal.
        boolean isChanged = (rptViewCenter.getReportView() != rptViewCenter.getOriReportView());
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.needReRun(), return " + isChanged);

        return isChanged;
    }

    private String error(String rptName, String viewName) {
        ReportInfo rptInfo = getRptInfo(rptName);
        if (rptInfo == null)
            return null;

        ReportViewInfo rptViewInfo = rptInfo.getRptViewInfo(viewName);
        if (rptViewInfo == null)
            return null;

        return rptViewInfo.getStyleGroup();
    }

    /**
     * True only when the engine exists and its communicator is a JCommunicator; null engine or
     * communicator gives false.
     */
    private boolean fetchGroup(JReportEngine target) {
        Tools.logTrace(6, "JRptSetEngine.needResetFlag()...");

        if (target == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), view engine is null, return false.");
            return false;
        }

        Communicator comm = target.getCommunicator();
        if (comm == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), communicator is null, return false.");
            return false;
        }

        if (comm instanceof JCommunicator) {
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), is JCommunicator, return true.");

            return true;
        }

        Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), return false.");
        return false;
    }

    /**
     * Clears the stopping flag on each listed view's JCommunicator. The cast relies on equals()
     * listing only views whose communicator is a JCommunicator.
     */
    private void finished(ReportViewNames reportViewNames) {
        if (reportViewNames.isEmpty()) {
            return;

        }

        String[] rptNames = reportViewNames.getReportNames();
        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            String[] viewNames = reportViewNames.getViewNamesOf(rptNames[rptIndex]);
            for (int viewIndex = 0; viewIndex < viewNames.length; viewIndex++) {
                JReportEngine mainEngine = getReportViewEngine(rptNames[rptIndex], viewNames[viewIndex]);
                ((JCommunicator) mainEngine.getCommunicator()).setBeStopping(false);
            }
        }
    }

    /**
     * True as soon as one requested view returns a non-empty vector from getMappingFields(1), or
     * one used data set reports used parameter names. View checks run first, so data sets are only
     * inspected when no view qualifies.
     */
    private boolean free(String[] rptNames, Vector[] vViewNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.hasUsedParameters()...,"
                    + " rptNames: " + Tools.toString(rptNames)
                    + " vViewNames: " + Tools.toString(vViewNames));
        }

        boolean bFlag = false;

        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            for (int viewIndex = 0; viewIndex < vViewNames[rptIndex].size(); viewIndex++) {
                String sViewName = (String) vViewNames[rptIndex].elementAt(viewIndex);
                ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(rptNames[rptIndex], sViewName);
                Vector vParams = rptViewCenter.getMappingFields(1);
                bFlag = (vParams != null && !vParams.isEmpty());
                if (bFlag)
                    break;
            }
            if (bFlag)
                break;
        }

        if (bFlag)
            return bFlag;

        String[] sUsedDataSetNames = getAccessController(rptNames, vViewNames);
        if (sUsedDataSetNames != null) {
            for (int setIndex = 0; setIndex < sUsedDataSetNames.length; setIndex++) {
                DataSetCenter dsc = rptSetCenter.getDataSetCenter(sUsedDataSetNames[setIndex]);
                JetRptDataSet ds = dsc.getDataSet();
                Vector vParamNames = ObjectLogicFactory.getDataSetLogic().getUsedParameterNames(ds);
                bFlag = (vParamNames != null && !vParamNames.isEmpty());
                if (bFlag)
                    break;
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.hasUsedParameters(). return: " + bFlag);
        return bFlag;
    }

    /**
     * Closes all groups of each requested view's engine; rptNames and vViewNames are
     * index-aligned.
     */
    private void genDataDescription(String[] rptNames, Vector[] vViewNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.closeGroupDatas()...,"
                    + " rptNames: " + Tools.toString(rptNames)
                    + " vViewNames: " + Tools.toString(vViewNames));
        }

        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            for (int viewIndex = 0; viewIndex < vViewNames[rptIndex].size(); viewIndex++) {
                String sViewName = (String) vViewNames[rptIndex].elementAt(viewIndex);
                JReportEngine mainEngine = getReportViewEngine(rptNames[rptIndex], sViewName);
                mainEngine.closeAllGroups();
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.closeGroupDatas().");
    }

    /**
     * Closes all groups of every view engine in the set; does nothing when there are none.
     */
    private void genRawDataQueryOption() {
        Tools.logTrace(6, "JRptSetEngine.closeAllGroupDatas()...");

        Vector vEngine = getAllReportViewEngines();
        if (vEngine != null && !vEngine.isEmpty()) {

            for (int eIndex = 0; eIndex < vEngine.size(); eIndex++) {
                JReportEngine engine = (JReportEngine) vEngine.elementAt(eIndex);
                engine.closeAllGroups();
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.closeAllGroupDatas().");
    }

    /**
     * Null or empty input does nothing; otherwise the raw data of each named data set is closed.
     */
    private void genValidValues(String[] sDataSetNames) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.closeRawDatas()...,"
                    + " dataSetNames: " + Tools.toString(sDataSetNames));

        if ((sDataSetNames == null) || (sDataSetNames.length == 0))
            return;


        for (int setIndex = 0; setIndex < sDataSetNames.length; setIndex++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(sDataSetNames[setIndex]);
            dsCenter.closeRawData();
        }

        Tools.logTrace(6, "End of JRptSetEngine.closeRawDatas().");
    }

    // closes the group data of every view that uses one of the given data sets.
    private void get(String[] sDataSetNames) {
        if ((sDataSetNames == null) || (sDataSetNames.length == 0))
            return;

        HashMap hResetViews = new HashMap();
        String[] rptNames = getReportNames();
        if (rptNames != null && rptNames.length > 0) {
            for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
                String[] viewNames = getReportEngine(rptNames[rptIndex]).getViewNames();
                if (viewNames != null && viewNames.length > 0) {
                    for (int viewIndex = 0; viewIndex < viewNames.length; viewIndex++) {
                        Vector vDataSetNames = rptSetCenter.getReportViewCenter(rptNames[rptIndex], viewNames[viewIndex]).getUsedDataSet();
                        for (int setIndex = 0; setIndex < sDataSetNames.length; setIndex++) {
                            if (vDataSetNames == null || !vDataSetNames.contains(sDataSetNames[setIndex]))
                                continue;

                            // The break below adds a view only once, even when it uses several of
                            // the given data sets.
                            Vector vViewNames = hResetViews.containsKey(rptNames[rptIndex]) ?
                                    (Vector) hResetViews.get(rptNames[rptIndex]) : new Vector();
                            vViewNames.addElement(viewNames[viewIndex]);
                            hResetViews.put(rptNames[rptIndex], vViewNames);
                            break;
                        }
                    }
                }
            }
        }

        // Report order in the arrays follows HashMap iteration and is unspecified; the two arrays
        // stay index-aligned.
        if (!hResetViews.isEmpty()) {
            String[] resetRpts = new String[hResetViews.size()];
            Vector[] rptViews = new Vector[hResetViews.size()];

            int resetRptIndex = 0;
            for (Iterator itr = hResetViews.keySet().iterator(); itr.hasNext();) {
                String rptName = (String) itr.next();
                resetRpts[resetRptIndex] = rptName;
                rptViews[resetRptIndex] = (Vector) hResetViews.get(rptName);
                resetRptIndex++;
            }

            genDataDescription(resetRpts, rptViews);
        }
    }

    // collects the distinct names of the data sets used by the given views.
    private String[] getAccessController(String[] rptNames, Vector[] vViewNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getUsedDataSetNames()...,"
                    + " rptNames: " + Tools.toString(rptNames)
                    + " vViewNames: " + Tools.toString(vViewNames));
        }

        Vector vDataSetNames = new Vector();
        for (int rptIndex = 0; rptIndex < rptNames.length; rptIndex++) {
            for (int viewIndex = 0; viewIndex < vViewNames[rptIndex].size(); viewIndex++) {
                String sViewName = (String) vViewNames[rptIndex].elementAt(viewIndex);
                ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(rptNames[rptIndex], sViewName);
                Vector vNames = rptViewCenter.getUsedDataSet();
                for (int nameIndex = 0; nameIndex < vNames.size(); nameIndex++) {
                    String sUsedDataSetName = (String) vNames.elementAt(nameIndex);
                    if (!vDataSetNames.contains(sUsedDataSetName))
                        vDataSetNames.addElement(sUsedDataSetName);
                }
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getUsedDataSetNames(). return: " + vDataSetNames);
        // Names keep the order they were first seen. An empty array, not null, is returned when no
        // view uses a data set.
        return (String[]) vDataSetNames.toArray(new String[vDataSetNames.size()]);
    }

    protected ParameterManager getParameterManager() {
        return booleanValue;
    }

    public void refreshParameter(Hashtable hParams) {
        getParameterManager().refreshParameters(hParams);
    }

    /**
     * create a sub report set for the specified file.
     */
    public JetRptReportSet createSubReportSet(String sSubRptSetFullName) throws ReadFailureException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.createSubReportSet()..., subFullRptSetName: " + sSubRptSetFullName);
            JRLog.trace(6, "main full rpt set name: " + rptSet.getFullFileName());
        }

        JetRptReportSet subRptSet = null;
        // A sub report set naming the main file gets a deep copy of the main set, so it does not
        // share the main set's objects.
        if (sSubRptSetFullName.equals(rptSet.getFullFileName())) {
            Tools.logTrace(6, "clone from main report set.");
            subRptSet = getAllAvailableGroupFieldName(rptSet);
        } else {
            Tools.logTrace(6, "load from file system.");
            // Outside DHTML the set is loaded with NLS, copied, and the loaded instance freed. In
            // DHTML the loaded set is used directly.
            boolean needNls = !isDHTML();
            JetRptReportSet loadedRptSet = ReportTools.loadReportSet(sSubRptSetFullName, "", needNls, universe);
            if (needNls) {
                subRptSet = getAllAvailableGroupFieldName(loadedRptSet);
                loadedRptSet.free();
            } else {
                subRptSet = loadedRptSet;
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.createSubReportSet()!");
        return subRptSet;
    }

    private JetRptReportSet getAllAvailableGroupFieldName(JetRptReportSet srcRptSet) {
        // Path and full file name are set from the source, so the copy still matches the name
        // checked in createSubReportSet.
        JetRptReportSet result = (JetRptReportSet) srcRptSet.deepDupWithName();
        result.setPath(srcRptSet.getPath());
        result.setFullFileName(srcRptSet.getFullFileName());

        // The naming system is built before afterInit() runs on the copy.
        result.createNamingSystem();
        result.afterInit();

        return result;
    }

    /**
     * add listener to notify report refreshing.
     *
     * @param rptName(String)                   report name
     * @param viewName(String)                  report view name
     * @param listener(EngineRefreshListener)   listener
     */
    public void addEngineRefreshListner(String rptName, String viewName, EngineRefreshListener listener) {
        // Reaches the view engine through the report engine of the named report.
        getReportEngine(rptName).getViewEngine(viewName).addRefreshListener(listener);
    }

    /**
     * Delegates to the parameter manager, passing this engine's report set center.
     */
    public void SetShowValueForOneParamDesc(ParamDesc paramDes) throws SQLException, ClassNotFoundException, InvalidParameterException {
        booleanValue.SetShowValueForOneParamDesc(paramDes, rptSetCenter);
    }

}
