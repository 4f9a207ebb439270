/*
 * Permissions are shared constants identified by a type code. equals and hashCode use only the
 * type, so two instances with different names but the same type are equal. getPermissionInstance
 * turns stored names back into constants through the ALL table.
 */
package com.mirevo.security.control;

import java.io.Serializable;
import java.security.acl.Permission;

/**
 * A permission of catalog security, known by its type and by the name it is stored under.
 * Type -1 is no permission and is refused by the ACL entries.
 */
public class JRPermission implements Permission, Serializable {
	private static final long serialVersionUID = 1L;

	public static final JRPermission VISIBLE = new JRPermission(0, "visible");

	/**
	 * The lookup table for getPermissionInstance; a new permission constant can be found by name
	 * only if it is added here.
	 */
	private static final JRPermission[] ALL = { VISIBLE };

	private int type;
	private String name;

	protected JRPermission(int type, String name) {
		this.type = type;
		this.name = name;
	}

	/**
	 * The permission stored under the given name (case ignored), or null for an unknown name.
	 */
	public static JRPermission getPermissionInstance(String name) {
		for (int i = 0; i < ALL.length; i++) {
			// A null name matches nothing, since equalsIgnoreCase returns false for null, so the
			// method then returns null.
			if (ALL[i].name.equalsIgnoreCase(name))
				return ALL[i];
		}
		return null;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object another) {
		// Compares the type only, so VISIBLE equals any JRPermission of type 0, whatever its name.
		return another instanceof JRPermission && ((JRPermission) another).type == type;
	}

	public int hashCode() {
		return type;
	}

	public String toString() {
		return name;
	}
}
