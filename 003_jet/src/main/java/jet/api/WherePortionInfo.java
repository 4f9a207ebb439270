/*
 * List of condition groups, each group a Vector that the caller builds and passes in.
 */
package jet.api;

import java.util.Vector;

/**
 * The condition groups of a where portion of the catalog: each group is a Vector of String[4]
 * conditions {left, operator, right, logic}.
 */
public class WherePortionInfo {
	private Vector groups = new Vector();

	public void addGroup(Vector conditions) {
		groups.addElement(conditions);
	}

	public Vector getGroups() {
		// Returns the live Vector; groups are stored as passed in, not copied.
		return groups;
	}
}
