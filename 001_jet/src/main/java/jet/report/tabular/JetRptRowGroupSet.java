/*
 * A container for the row groups of a tabular; it cannot be browsed and uses the RowGroupSet
 * instance prefix.
 */
package jet.report.tabular;

import jet.report.JetRptContainer;

/**
 * Holds the row groups (JetRptRowGroup) of a tabular, in order.
 */
public class JetRptRowGroupSet extends JetRptContainer {

	public JetRptRowGroupSet() {
		super();
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "RowGroupSet";
	}
}
