/*
 * Container for a report's modes, excluded from browsing and named with the ModeContainer prefix.
 */
package jet.report.mode;

import jet.report.JetRptContainer;

/**
 * Holds the modes (JetRptMode) of a report.
 */
public class JetRptModeContainer extends JetRptContainer {

	public JetRptModeContainer() {
		super();
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "ModeContainer";
	}
}
