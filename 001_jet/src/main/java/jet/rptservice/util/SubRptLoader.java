/*
 * Loads the report set for a subreport either from a template or from RSD data, and records load
 * failures in the report center. In template mode the engine creates the set, which is then
 * checked for a usable report view. In RSD mode the index found from the parent index and the
 * control's names is stored for getRSDIndex.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.pub.RSDInfo;

public class SubRptLoader implements ITemplateLoader {
	private JRptSetEngine engine;
	private ReportCenter reportCenter;
	private RSDInfo rsdInfo;
	
	/**
	 * Only the RSD branch of load updates this, so callers read it through getRSDIndex right after
	 * load, as SubReportCheckTool does.
	 */
	private int rsdIndex = 0;

    public SubRptLoader(JRptSetEngine engine, ReportCenter reportCenter, RSDInfo rsdInfo) {
        this.engine = engine;
        this.reportCenter = reportCenter;
        this.rsdInfo = rsdInfo;
    }
    
	public int getRSDIndex() {
		return rsdIndex;
	}

    public JetRptReportSet load(SubReportInfo rootInfo, String relative_name, int rsdIndex2, JetRptSubReport subReport, boolean isMainReport) {
		JetRptReportSet reportSet = null;
		JetRptReport viewReport;
		if (!engine.isRsd()) {
			try {
                reportSet = engine.createSubReportSet(relative_name);
            } catch (Exception e) {
                JRLog.error(2, "@@@@@@@failed to load subreport template: " + relative_name + " .this template may not exist");
                // Failures of shared subreports are keyed by template path, and all others by the
                // subreport's instance name.
                if (isMainReport)
                    reportCenter.addMissedSharedSubReportException(relative_name, e);
                else
                    reportCenter.addMissedNoSharedSubReportException(subReport.getInstName(), e);
                return null;
            }
		} else {
			String sRpt = subReport.report.get();
			String sView = subReport.view.get();
			String sSet = subReport.reportSet.get();
			// This branch performs no view check; the set comes straight from the RSD info at the
			// index found.
			rsdIndex = rsdInfo.getIndex(rsdIndex2, sRpt, sView, subReport.getInstName(), sSet);
			return engine.getRSDInfo().getRSDInfoForRptSet(rsdIndex).getReportSet();
		}
		if (reportSet != null) {
			String rptName = subReport.report.get();
			String viewName = subReport.view.get();
			JetRptReport viewReportCur = null;
			// A blank report name falls back to the set's current report id. A blank view name
			// falls back to that report's current view, but only when the report exists.
			if (rptName==null || rptName.trim().length()==0){
				rptName = reportSet.getCurReportId();
			}
			viewReportCur = reportSet.getReport(rptName);
			
			if (viewName==null || viewName.trim().length()==0){
				if(viewReportCur!=null)
					viewName = viewReportCur.getCurViewName();
			}
			if (viewName!=null&&viewName.trim().equals("")==false)
				viewReport = reportSet.getReportView(rptName,viewName);
			else
				viewReport =null;
				
			// Error 220055 means the report itself is missing, and 220056 means the report exists
			// but the view does not. The set is freed and null is returned, so callers see the
			// same result as a failed template load.
			if(viewReport == null) {
                Exception ex = null;
                if(viewReportCur == null)
                    ex = new JRScheduleException(220055, new String[] {rptName}, null);
                else
                    ex = new JRScheduleException(220056, new String[] {rptName, viewName}, null);
				reportSet.free();
				reportSet = null;
                if(isMainReport)
                    reportCenter.addMissedSharedSubReportException(relative_name, ex);
                else
                    reportCenter.addMissedNoSharedSubReportException(subReport.getInstName(), ex);
			}
		}
        return reportSet;
    }
}
