/*
 * Shared base of atomic action arguments that keeps them out of browsing; each subclass supplies
 * the argument kind and equality.
 */
package jet.report.mode.actions;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAtomicParam;

/**
 * Base of the arguments of atomic actions; the argument expressions are its children.
 */
public abstract class JetRptAtomicParam extends JetRptContainer implements RptAtomicParam {

	public JetRptAtomicParam() {
		super();
	}

	public boolean canBeBrowse() {
		return false;
	}
}
