/*
 * Static helpers over JetVector name lists, reading through get and writing through set, add and
 * remove. The private constructor keeps the class from being instantiated.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetVector;

/**
 * Helpers for the name lists (users, roles, groups, columns) that the ACL objects keep in
 * JetVector properties. A name stands in a list at most once.
 */
public class AclTools {

	private AclTools() {
	}

	/** Replaces the names of the list with those of v (none when v is null). */
	public static void setStrings(JetVector list, Vector v) {
		// Builds a fresh vector that skips null entries and repeated names, compared by string
		// form, then installs it whole.
		Vector names = new Vector();
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				Object o = v.elementAt(i);
				if (o != null && !names.contains(o.toString()))
					names.addElement(o.toString());
			}
		}
		list.set(names);
	}

	public static void addString(JetVector list, String name) {
		// Null names and names already present are ignored, which keeps each name unique. The
		// check is case-sensitive.
		if (name != null && !isHaveString(list, name))
			list.add(name);
	}

	public static void removeString(JetVector list, String name) {
		list.remove(name);
	}

	public static boolean isHaveString(JetVector list, String name) {
		Vector v = list.get();
		// A list that has no vector yet counts as empty.
		return v != null && v.contains(name);
	}

	public static int getLength(JetVector list) {
		Vector v = list.get();
		return v == null ? 0 : v.size();
	}

	/** True when both hold the same names, in any order and case. */
	public static boolean compareStringVector(Vector v1, Vector v2) {
		// Null counts as empty. The sizes must match, then each name of v1 must equal some name of
		// v2 ignoring case, so {"Admin","User"} matches {"user","ADMIN"}.
		int n1 = v1 == null ? 0 : v1.size();
		int n2 = v2 == null ? 0 : v2.size();
		if (n1 != n2)
			return false;
		for (int i = 0; i < n1; i++) {
			String s = String.valueOf(v1.elementAt(i));
			boolean found = false;
			for (int j = 0; j < n2 && !found; j++)
				found = s.equalsIgnoreCase(String.valueOf(v2.elementAt(j)));
			if (!found)
				return false;
		}
		return true;
	}
}
