/*
 * Container for the formula classes of a report's conditional formats, kept out of browsing and
 * named ReportFormulaClassSet.
 */
package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

/**
 * Holds the compiled formula classes (JetRptReportFormulaClass) of the conditional formats of a
 * report.
 */
public class JetRptReportFormulaClassSet extends JetRptContainer {

	public JetRptReportFormulaClassSet() {
		super();
	}

	public String getInstancePrefix() {
		return "ReportFormulaClassSet";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
