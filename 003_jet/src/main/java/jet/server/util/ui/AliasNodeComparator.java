/*
 * Compares getAliasName with compareToIgnoreCase, so "apple" sorts before "Banana"; both arguments
 * must be AliasNodes with non-null names.
 */
package jet.server.util.ui;

import jet.server.intf.security.Comparator;

/**
 * Orders alias nodes by name, ignoring case.
 */
public class AliasNodeComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		return ((AliasNode) o1).getAliasName().compareToIgnoreCase(((AliasNode) o2).getAliasName());
	}
}
