/*
 * A container for the column groups of a tabular; it cannot be browsed and uses the ColumnGroupSet
 * instance prefix.
 */
package jet.report.tabular;

import jet.report.JetRptContainer;

/**
 * Holds the column groups (JetRptColumnGroup) of a tabular, in order.
 */
public class JetRptColumnGroupSet extends JetRptContainer {

	public JetRptColumnGroupSet() {
		super();
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "ColumnGroupSet";
	}
}
