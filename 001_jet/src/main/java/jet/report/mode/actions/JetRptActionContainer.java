/*
 * Container holding a report's actions; it cannot be browsed, and its instances take the
 * ActionContainer name prefix.
 */
package jet.report.mode.actions;

import jet.report.JetRptContainer;

/**
 * Holds the actions of a report, which the event items of its renderers refer to.
 */
public class JetRptActionContainer extends JetRptContainer {

	public JetRptActionContainer() {
		super();
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "ActionContainer";
	}
}
