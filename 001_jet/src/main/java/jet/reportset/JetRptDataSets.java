package jet.reportset;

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
}
