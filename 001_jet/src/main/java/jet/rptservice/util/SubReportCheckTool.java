/*
 * Walks the subreports reachable from a main report, builds a tree of SubReportInfo nodes, and
 * throws when a chain of subreports leads back into itself. checkSubReportLoop gathers the main
 * report's own subreport controls. checkSubReports then loads each one's report set through
 * whichever loader kind was given, resolves its report and view names, attaches a child node and
 * recurses into that view's subreports. A stack holds the chain from the top down, and finding a
 * node already on it means a loop.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import jet.controls.JetObject;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.util.TreeIterater;

public class SubReportCheckTool {
    /**
     * Root of the tree built by the latest checkSubReportLoop call. It is also passed to
     * SubRptLoader.load at every depth, not just at the top.
     */
    private SubReportInfo subReportInfo;

    /**
     *
     * @param mainReport JetRptReport
     * @param mainName String
     * @param loader ITemplateLoader
     * @return SubReportInfo
     * @throws JRScheduleException
     */
    public SubReportInfo checkSubReportLoop(JetRptReport mainReport, String mainName, ITemplateLoader loader) throws
            JRScheduleException {
		JRLog.trace(6, "Begin SubReport Loop check...");

        JetRptSubReport[] subReports = addChild(mainReport);
        // With no subreports the method returns null rather than an empty info.
        if (subReports == null || subReports.length == 0) {
            return null;
        }
        // The path starts empty, so the main report is not on it. Stack.contains compares with
        // equals, so loop detection rests on SubReportInfo.equals.
        Stack path = new Stack();
        mainReport.getInstName();
        subReportInfo = new SubReportInfo();
        checkSubReports(subReportInfo, mainName, path, subReports, loader);
		JRLog.trace(6, "End SubReport Loop check.");
        return subReportInfo;
    }

    /**
     *
     * @param rootInfo SubReportInfo
     * @param mainName String
     * @param path Stack
     * @param subReports JetRptSubReport[]
     * @param loader ITemplateLoader
     * @throws JRScheduleException
     */
    private void checkSubReports(SubReportInfo rootInfo, String mainName, Stack path,
                                 JetRptSubReport[] subReports, ITemplateLoader loader) throws JRScheduleException {
        JetRptSubReport subReport;
        SubReportInfo subInfo;
        int count = subReports.length;
        int rsdIndex, rsdIndex2;
        String repsetName, relative_path;
        for (int i = 0; i < count; i++) {
            subReport = subReports[i];
            repsetName = subReport.reportSet.get();
            // The main template name and the subreport's report set name are joined directly, with
            // no separator added here.
            relative_path = mainName + repsetName;
            JetRptReportSet reportSet = null;
            rsdIndex = 0;
            // The parent node's RSD index is passed to SubRptLoader; for the other loader kinds
            // rsdIndex stays 0.
            rsdIndex2 = rootInfo.getRsdIndex();
            boolean isMainReport = false;
            JSubReportEngine engine = null;

            // A loader of any other type leaves reportSet null, so that subreport is skipped with
            // no node and no error.
            if (loader instanceof SubRptLoader) {
                reportSet = ((SubRptLoader) loader).load(subReportInfo, relative_path, rsdIndex2, subReport, isMainReport);
                rsdIndex = ((SubRptLoader) loader).getRSDIndex();
            } else if (loader instanceof SubRptDHTMLLoader) {
                reportSet = ((SubRptDHTMLLoader) loader).load(relative_path);

            }
            else if (loader instanceof SubRptEngineLoader) {
                engine = ((SubRptEngineLoader) loader).load(subReport);
                if (engine != null) {
                    reportSet = engine.getRptSetEngine().getReportSet();
                } else {
                    // No running engine matched this control, so the subreport is skipped like a
                    // failed load.
                    reportSet = null;
                }
            }
            if (reportSet != null) {
                String rptName = subReport.report.get();
                // A blank report name falls back to the report set's current report.
                if (rptName == null || rptName.trim().length() == 0) {
                    rptName = reportSet.getCurReportId();
                }
                JetRptReport rpt = reportSet.getReport(rptName);
                String viewName = subReport.view.get();
                if (viewName == null || viewName.trim().length() == 0) {
                    // When the view name is blank and the report cannot be found, the subreport is
                    // skipped. When a view name is given, a missing report is not checked here.
                    if (rpt == null) {
                        continue;
                    }
                    viewName = rpt.getCurViewName();
                }

                subInfo = new SubReportInfo(repsetName, rptName, viewName, relative_path, reportSet, subReport,
                                            isMainReport, rsdIndex);
                if (loader instanceof SubRptEngineLoader) {
                    // engine is non-null here, because with the engine loader a null engine leaves
                    // reportSet null and skips this block.
                    subInfo.setSubRptSetEngine((JSubRptSetEngine) engine.getRptSetEngine());
                    subInfo.setSubRptViewEngine(engine);
                }

                // The child is attached before the loop test, so a looping node is already in the
                // tree when the exception is thrown.
                rootInfo.addChild(subInfo);
                if (path.contains(subInfo)) {
                    // The shared path is emptied before throwing; the exception skips the pops in
                    // every caller.
                    path.clear();
                    JRLog.error(1,
                            "@@@@@@@@@  Loop exists between SubReports");
                    throw new JRScheduleException(220045,
                                                  new String[]{"Bad Template : Find SubReport Loop!!!"}, null);
                }
                JetRptSubReport[] subsubReports = add(reportSet, rptName, viewName);
                // Pushing before the recursion and popping after it keeps the stack equal to the
                // chain from the main report to the current node, so siblings never see each
                // other.
                path.push(subInfo);
                checkSubReports(subInfo, mainName, path, subsubReports, loader);
                path.pop();
            }
        }

    }

    /**
     *
     * @param rptSet JetRptReportSet
     * @param rptName String
     * @param viewName String
     * @return JetRptSubReport[]
     */
    private JetRptSubReport[] add(JetRptReportSet rptSet, String rptName, String viewName) {
        // The subreports searched next are those of this specific view of the report.
        JetRptReport viewReport = rptSet.getReportView(rptName, viewName);
        return addChild(viewReport);
    }

    /**
     *
     * @param report JetRptReport
     * @return JetRptSubReport[]
     */
    private JetRptSubReport[] addChild(JetRptReport report) {
        List childList = new LinkedList();
        // Collects, in iteration order, every JetRptSubReport the iterator yields from report; a
        // null from next ends the walk.
        TreeIterater iterater = new TreeIterater(report, false);
        JetObject obj = (JetObject) iterater.next();

        while (obj != null) {
            if (obj instanceof JetRptSubReport) {
                childList.add( (JetRptSubReport) obj);
            }
            obj = (JetObject) iterater.next();
        }
        JetRptSubReport[] reports = new JetRptSubReport[childList.size()];
        for (int i = 0; i < reports.length; i++) {
            reports[i] = (JetRptSubReport) childList.get(i);
        }
        return reports;

    }

    /**
     *
     * @return String
     */
    @Override
    public String toString() {
        return "SubReportCheckTool" + super.toString();
    }

}
