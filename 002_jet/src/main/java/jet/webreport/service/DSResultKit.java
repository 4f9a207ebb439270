/*
 * Null-safe checks on a section's groupLevel and group path; a null section counts as having no
 * group.
 */
package jet.webreport.service;

import jet.datastream.DSSection;

/**
 * Reads the group a section of a report result stands in. Group level 0 is the root group (the
 * whole report); a section outside any group has level -1.
 */
public class DSResultKit {

	/** Whether the section stands in a group, the root group included. */
	public static boolean hasGroup(DSSection section) {
		// For example, level 2 gives hasGroup true and isRootGroup false; level -1 gives false for
		// both.
		return section != null && section.groupLevel >= 0;
	}

	/** Whether the section stands in the root group. */
	public static boolean isRootGroup(DSSection section) {
		return section != null && section.groupLevel == 0;
	}

	/** The group indexes leading to the section's group, or null when it has none. */
	public static int[][] getGroupPath(DSSection section) {
		return section == null ? null : section.getGroupPath();
	}
}
