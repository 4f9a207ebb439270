/*
 * Container of an object's conditional formats that is hidden from browsing and finds its data set
 * through the object that refers to it.
 */
package jet.report.conditionalFormatting;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.reportset.JetRptDataSet;

/**
 * The conditional formats (JetRptConditionalFormat) of one report object, in the order they are
 * tested; the object refers to the list, so it is the first of getRefObjects().
 */
public class JetRptConditionalFormatList extends JetRptContainer {

	public JetRptConditionalFormatList() {
		super();
	}

	public String getInstancePrefix() {
		return "ConditionalFormatList";
	}

	public boolean canBeBrowse() {
		return false;
	}

	/**
	 * The data set of the formatted object, or null when no object refers to the list.
	 */
	public JetRptDataSet getDataSet() {
		Vector refs = getRefObjects();
		// Only the first referring object is asked, and it must be ConditionalFormatable. A null
		// or empty reference list, or any other kind of first object, gives null.
		if (refs == null || refs.isEmpty() || !(refs.get(0) instanceof ConditionalFormatable))
			return null;
		return ((ConditionalFormatable) refs.get(0)).getDataSet();
	}
}
