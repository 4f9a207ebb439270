/*
 * Pairs per-container action results with a ReportViewCenter. The array is returned as stored, so
 * ActionManagerForService edits its elements in place.
 */
package jet.reportLogic.service;

import jet.rptservice.engine.infocenter.ReportViewCenter;

public class ActionContext {
    private ActionResult[] results;
    private ReportViewCenter center;

    public ActionContext(ActionResult[] results, ReportViewCenter center) {
        this.results = results;
        this.center = center;
    }
    
    public ActionResult[] getActionResults() {
        return results;
    }
    
    public ReportViewCenter getReportViewCenter() {
        return center;
    }
}
