/*
 * Holds one lock record made by either constructor: a node lock sets cloneObj and leaves report
 * null, a report lock sets report and leaves cloneObj null, so the null field tells the kind.
 */
package jet.api;

import jet.controls.JetObject;
import jet.universe.JetUDBTreeNode;

/**
 * A lock held by a user: on a catalog node, with the user's working copy of it (cloneObj), or on
 * a report open in the designer (report).
 */
class UserData {
	/** the user holding the lock */
	String modifier;
	/** the user's working copy of the locked catalog node */
	JetUDBTreeNode cloneObj;
	/** the locked report */
	JetObject report;

	UserData(String modifier, JetUDBTreeNode cloneObj) {
		this.modifier = modifier;
		this.cloneObj = cloneObj;
	}

	UserData(String modifier, JetObject report) {
		this.modifier = modifier;
		this.report = report;
	}
}
