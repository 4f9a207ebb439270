/*
 * Groups the data-set results and the per-report results of one action on a report set, and lets
 * callers look up one report's results by report name and view name. Every report lookup goes
 * through getReportActionResult, a linear scan that returns the first match. Each accessor returns
 * null when no report matches.
 */
package jet.reportLogic.service;

import jet.reportset.JetRptReport;

public class ReportSetActionResult {

    private ReportActionResult[] reportActionResults;

    private DataSetActionResult[] dataSetActionResults;

    public ReportSetActionResult(DataSetActionResult[] dataSetActionResults,
            ReportActionResult[] reportActionResults) {
        this.dataSetActionResults = dataSetActionResults;
        this.reportActionResults = reportActionResults;
    }

    public DataSetActionResult[] getDataSetActionResults() {
        return dataSetActionResults;
    }

    public ReportActionResult[] getReportActionResults() {
        return reportActionResults;
    }

    /**
     * rptName and viewName must be non-null, because they are compared with equals against each
     * entry's names; a null reportActionResults array returns null.
     */
    public ReportActionResult getReportActionResult(String rptName,
            String viewName) {
		if (reportActionResults == null) {
			return null;
		}
		for (int i = 0; i < reportActionResults.length; i++) {
			if (rptName.equals(reportActionResults[i].getReportName())
					&& viewName.equals(reportActionResults[i].getViewName())) {
				return reportActionResults[i];
			}
		}
		return null;
	}

	public DataContainerActionResult[] getDataContainerActionResults(
			String rptName, String viewName) {
		// Passes null through when no report matches, and otherwise returns that report's array as
		// it is, which may itself be null.
		ReportActionResult reportActionResult = getReportActionResult(rptName,
				viewName);
		return reportActionResult == null ? null : reportActionResult
				.getDataContainerActionResults();
	}

	public String[] getActionDataContainerNamesWithOp(String rptName,
			String viewName, int operation) {
		ReportActionResult reportActionResult = getReportActionResult(rptName,
				viewName);
		return reportActionResult == null ? null : reportActionResult
				.getActionDataContainerNamesWithOp(operation);
	}

	public String[] getActionDataContainerNamesWithDataLevel(String rptName,
			String viewName, int dataLevel) {
		ReportActionResult reportActionResult = getReportActionResult(rptName,
				viewName);
		return reportActionResult == null ? null : reportActionResult
				.getActionDataContainerNamesWithDataLevel(dataLevel);
	}

    /**
     * Returns null both when no report matches and when the matched report has no original view
     * set.
     */
    public JetRptReport getOriView(String rptName, String viewName){
		ReportActionResult rptactionresult = 
				getReportActionResult(rptName, viewName);
		return rptactionresult == null ? null : rptactionresult.getOriView();
	}
    @Override
    public String toString(){
		// Null arrays print as null and empty arrays as none; each report result and data-set
		// result starts on its own line.
		StringBuffer sb = new StringBuffer("rptResults: ");
		if(reportActionResults == null){
			sb.append("null");
		}else if(reportActionResults.length == 0){
			sb.append("none");
		}else{
			for(int i=0; i<reportActionResults.length; i++){
				sb.append("\n" + reportActionResults[i].toString());
			}
		}
		sb.append("\ndataSetResults: ");
		if(dataSetActionResults == null){
			sb.append("null\n");
		}else if(dataSetActionResults.length == 0){
			sb.append("none\n");
		}else{
			for(int i=0; i<dataSetActionResults.length; i++){
				sb.append("\n" + dataSetActionResults[i].toString());
			}
		}
		return sb.toString();
	}
}
