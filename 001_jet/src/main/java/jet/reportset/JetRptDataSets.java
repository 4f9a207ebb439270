/*
 * Report-set container whose lookups look only at JetRptDataSet children and match them by
 * instance name; other child kinds are skipped. It is not browsable and prefixes its instances
 * with DataSets.
 */
package jet.reportset;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * Holds the data sets of a report set.
 */
public class JetRptDataSets extends JetRptContainer {

	public JetRptDataSets() {
		super();
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "DataSets";
	}

	/**
	 * Adds the data set to the set; returns it.
	 */
	public JetRptDataSet addDataSet(JetRptDataSet set) {
		add(set);
		return set;
	}

	/**
	 * Takes the data set out of the set; returns it.
	 */
	public JetRptDataSet remomveDataSet(JetRptDataSet set) {
		remove(set);
		return set;
	}

	/**
	 * The data set of that instance name, or null.
	 */
	public JetRptDataSet getDataSet(String name) {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Exact, case-sensitive match; with two data sets of one name, the first in child
			// order is returned.
			if (o instanceof JetRptDataSet && ((JetRptDataSet) o).getInstName().equals(name))
				return (JetRptDataSet) o;
		}
		return null;
	}

	/**
	 * The instance names of the data sets.
	 */
	public String[] getDataSetIds() {
		Vector ids = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptDataSet)
				ids.addElement(((JetRptDataSet) children.elementAt(i)).getInstName());
		}
		// Ids follow child order; with no data sets the array is empty, not null.
		String[] result = new String[ids.size()];
		ids.copyInto(result);
		return result;
	}
}
