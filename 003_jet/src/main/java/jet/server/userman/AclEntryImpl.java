/*
 * Keeps an ACL entry's principal as a bare name plus a realm name, and resolves it against the
 * realm on every getPrincipal call, so the result follows later realm changes. Permissions sit in
 * an ordered Vector without duplicates. save and load turn them into a semicolon-separated name
 * list and back through Permissions.getPermission.
 */
package jet.server.userman;

import java.io.IOException;
import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.EncodeExProperties;

/**
 * One entry of an AclImpl: the permissions granted (or, when negative, denied) to a user or group
 * of the realm, which is held by name and looked up in the realm.
 */
public class AclEntryImpl implements AclEntry {
	/** Name of the user or group the entry is for. */
	String user;
	private String realmName;
	private boolean negative = false;
	private Vector permissionSet = new Vector();

	public AclEntryImpl() {
	}

	public AclEntryImpl(String principalName) {
		user = principalName;
	}

	public void setRealmName(String realmName) {
		this.realmName = realmName;
	}

	public boolean setPrincipal(Principal p) {
		// A principal can be set only once. A second call, or a call on an entry built with a
		// name, returns false and keeps the old name.
		if (user != null)
			return false;
		user = p.getName();
		return true;
	}

	/** The realm's user or group of that name, or null when the realm holds neither. */
	public Principal getPrincipal() {
		if (user == null)
			return null;
		try {
			Realm realm = Realm.get(realmName);
			// Groups are checked first, so a name used by both a group and a user resolves to the
			// group; any exception from the realm gives null.
			if (realm.isGroupExist(user))
				return realm.getGroup(user);
			return realm.getUser(user);
		} catch (Exception e) {
			return null;
		}
	}

	/** The entry's principal name when the realm no longer holds such a user or group, else null. */
	public String getNotExistInRealmPrincipalName() {
		return getPrincipal() == null ? user : null;
	}

	public void setNegativePermissions() {
		negative = true;
	}

	public boolean isNegative() {
		return negative;
	}

	public boolean addPermission(Permission permission) {
		// Duplicates are found by equals, so for PermissionImpl two objects of the same name count
		// as one.
		if (permission == null || permissionSet.contains(permission))
			return false;
		permissionSet.addElement(permission);
		return true;
	}

	public boolean removePermission(Permission permission) {
		return permissionSet.removeElement(permission);
	}

	public boolean checkPermission(Permission permission) {
		return permissionSet.contains(permission);
	}

	public Enumeration permissions() {
		return permissionSet.elements();
	}

	/** Writes the entry under prefix: principal name, sign and permission names. */
	public void save(EncodeExProperties ps, String prefix) throws IOException {
		ps.setProperty(prefix + "principal", user == null ? "" : user);
		ps.setProperty(prefix + "negative", negative);
		// Permissions named Visible and Browser are written as Visible;Browser; with a trailing
		// separator.
		String names = "";
		for (int i = 0; i < permissionSet.size(); i++)
			names += ((Permission) permissionSet.elementAt(i)).toString() + ";";
		ps.setProperty(prefix + "permissions", names);
	}

	/** Reads what save wrote under prefix. */
	public void load(EncodeExProperties ps, String prefix) throws IOException {
		// A principal saved as empty loads as an empty name rather than null, so a later
		// setPrincipal returns false.
		user = ps.getProperty(prefix + "principal", "");
		negative = ps.getProperty(prefix + "negative", false);
		permissionSet.removeAllElements();
		StringTokenizer st = new StringTokenizer(ps.getProperty(prefix + "permissions", ""), ";");
		while (st.hasMoreTokens()) {
			// StringTokenizer skips the empty token after the trailing separator, and a name for
			// which getPermission returns null is dropped.
			Permission p = Permissions.getPermission(st.nextToken());
			if (p != null)
				permissionSet.addElement(p);
		}
	}

	public Object clone() {
		AclEntryImpl copy = new AclEntryImpl(user);
		copy.realmName = realmName;
		copy.negative = negative;
		copy.permissionSet = (Vector) permissionSet.clone();
		return copy;
	}

	public String toString() {
		return (negative ? "-" : "") + user + ":" + permissionSet;
	}
}
