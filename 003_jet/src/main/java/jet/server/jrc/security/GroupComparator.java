/*
 * Sorts Group objects by name without regard to case, through the security Comparator interface.
 */
package jet.server.jrc.security;

import jet.server.intf.security.Comparator;
import jet.server.intf.security.Group;

/**
 * Orders groups by name, ignoring case.
 */
public class GroupComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		// A non-Group argument throws ClassCastException, and a null name throws
		// NullPointerException.
		return ((Group) o1).getName().compareToIgnoreCase(((Group) o2).getName());
	}
}
