/*
 * Container for a report's conditional format lists, hidden from browsing and named with the
 * ConditionalFormatSet prefix.
 */
package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

/**
 * Holds the conditional format lists (JetRptConditionalFormatList) of a report.
 */
public class JetRptConditionalFormatSet extends JetRptContainer {

	public JetRptConditionalFormatSet() {
		super();
	}

	public String getInstancePrefix() {
		return "ConditionalFormatSet";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
