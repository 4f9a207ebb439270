/*
 * Loads a subreport template by name through ReportTools, using the universe given at
 * construction. If loading throws, it logs the error and returns null, so callers skip that
 * template.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class SubRptDHTMLLoader implements ITemplateLoader{
	 private JetUUniverse sourceUniverse;

	    public SubRptDHTMLLoader(JetUUniverse sourceUniverse) {
	        this.sourceUniverse = sourceUniverse;
	    }

	    public JetRptReportSet load(String templateName) {
	        JetRptReportSet reportSet = null;
	        try {
	            reportSet = ReportTools.loadReportSet(templateName, "", false, sourceUniverse);
	        } catch (Exception e) {
	            JRLog.error(2, "@@@@@@@failed to load subreport template: " + templateName + " .this template may not exist");
	        }
	        return reportSet;
	    }
}
