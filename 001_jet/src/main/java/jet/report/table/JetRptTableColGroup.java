/*
 * A container of table columns that counts its JetRptTableColumn children and finds a column's
 * position among them, ignoring any other kind of child.
 */
package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * The columns (JetRptTableColumn) of a table, in order.
 */
public class JetRptTableColGroup extends JetRptContainer {

	public JetRptTableColGroup() {
		super();
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "TableColGroup";
	}

	/**
	 * The number of columns.
	 */
	public int getColumnNum() {
		int n = 0;
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTableColumn)
				n++;
		}
		return n;
	}

	/**
	 * The place of the column among the columns, or -1.
	 */
	public int getColIndex(JetRptTableColumn column) {
		int n = 0;
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Children are compared by identity, and only column children advance n, so with
			// children [column A, other, column B], B gets position 1.
			if (o == column)
				return n;
			if (o instanceof JetRptTableColumn)
				n++;
		}
		return -1;
	}
}
