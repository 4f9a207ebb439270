/*
 * A container for the grid columns of a tabular; it cannot be browsed.
 */
package jet.report.tabular;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * Holds the columns (JetRptGridColumn) of a tabular, in order.
 */
public class JetRptTabularColumns extends JetRptContainer {

	public JetRptTabularColumns() {
		super();
	}

	/**
	 * The JetRptGridColumn children, in order.
	 */
	public Vector getRptGridColumns() {
		// A new Vector is filled on each call, so changing it leaves the container's children as
		// they are.
		Vector result = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptGridColumn)
				result.addElement(children.elementAt(i));
		}
		return result;
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "TabularColumns";
	}
}
