/*
 * Sorts Role objects by name without regard to case.
 */
package jet.server.jrc.security;

import jet.server.intf.security.Comparator;
import jet.server.intf.security.Role;

/**
 * Orders roles by name, ignoring case.
 */
public class RoleComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		// Throws ClassCastException on a non-Role argument and NullPointerException on a null
		// name.
		return ((Role) o1).getName().compareToIgnoreCase(((Role) o2).getName());
	}
}
