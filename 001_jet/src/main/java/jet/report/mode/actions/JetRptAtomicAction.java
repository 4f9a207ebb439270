/*
 * Shared base of atomic actions that hides them from browsing and implements cloneThis through
 * deepDup, so the copy shares no argument children with the original.
 */
package jet.report.mode.actions;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAtomicAction;

/**
 * Base of the atomic actions; the arguments (and argument expressions) are its children.
 */
public abstract class JetRptAtomicAction extends JetRptContainer implements RptAtomicAction {

	public JetRptAtomicAction() {
		super();
	}

	public boolean canBeBrowse() {
		return false;
	}

	/**
	 * A deep copy: the arguments and their expressions are copied too.
	 */
	public RptAtomicAction cloneThis() {
		return (RptAtomicAction) deepDup();
	}
}
