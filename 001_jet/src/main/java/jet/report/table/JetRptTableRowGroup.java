/*
 * A container of table rows that cannot be browsed; it counts only its JetRptTableRow children, so
 * other children never change the row count.
 */
package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * The rows (JetRptTableRow) of a table, in order.
 */
public class JetRptTableRowGroup extends JetRptContainer {

	public JetRptTableRowGroup() {
		super();
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "TableRowGroup";
	}

	/**
	 * The number of rows.
	 */
	public int getRowNum() {
		int n = 0;
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTableRow)
				n++;
		}
		return n;
	}
}
