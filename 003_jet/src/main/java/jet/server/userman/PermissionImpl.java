/*
 * Wraps a permission name. Equality and hash code follow the name exactly, with case counted,
 * unlike user and group names.
 */
package jet.server.userman;

import java.io.Serializable;
import java.security.acl.Permission;

/**
 * A permission of the realm's ACLs, known by its name; two permissions of the same name are
 * equal.
 */
public class PermissionImpl implements Permission, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public PermissionImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object another) {
		// A permission with a null name equals nothing, not even itself.
		return another instanceof PermissionImpl && name != null && name.equals(((PermissionImpl) another).name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}
