/*
 * Implements java.security.acl.Acl with six name-keyed tables holding positive and negative
 * entries for users, roles and groups. tableFor files each entry, and lookups go by principal name
 * in the table matching the principal's kind. A principal's effective permissions are its positive
 * entry minus its negative one. Changing entries or the name requires the caller to be an owner,
 * checked through a JROwner built from the creating principal.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JRAcl implements Acl {
	private String aclName;
	private Hashtable userEntries;
	private Hashtable roleEntries;
	private Hashtable groupEntries;
	private Hashtable userNegatives;
	private Hashtable roleNegatives;
	private Hashtable groupNegatives;

	private JROwner owner;

	public JRAcl(Principal principal, String name) {
		owner = new JROwner(principal);
		// Each table maps a principal name to one AclEntry, so a user and a role with the same
		// name never collide.
		userEntries = new Hashtable(23);
		roleEntries = new Hashtable(23);
		groupEntries = new Hashtable(23);
		userNegatives = new Hashtable(23);
		roleNegatives = new Hashtable(23);
		groupNegatives = new Hashtable(23);
		aclName = name;
	}

	public boolean addEntry(Principal operator, AclEntry entry)
			throws NotOwnerException {
		if (entry == null)
			return false;
		// A non-owner or null operator gets NotOwnerException. A null entry returns false before
		// ownership is checked.
		if (!owner.isOwner(operator) || operator == null)
			throw new NotOwnerException();
		else {
			Hashtable table = tableFor(entry);
			String aclname = entry.getPrincipal().getName();
			// A second entry for the same name in the same table is refused with false rather than
			// merged, so the old entry must be removed to replace it.
			if (table.get(aclname) != null)
				return false;
			else {
				table.put(aclname, entry);
				return true;
			}
		}
	}

	public boolean checkPermission(Principal principal, Permission permission) {
		if (principal == null || permission == null)
			return false;
		// Works on the effective set, so a permission present in both the positive and the
		// negative entry counts as not held.
		Enumeration permissions = getPermissions(principal);
		if (permissions == null)
			return false;
		for (; permissions.hasMoreElements();) {
			Permission p = (Permission) permissions.nextElement();
			if (permission.equals(p))
				return true;
		}

		return false;
	}

	public Enumeration entries() {
		return new JRAclEnumerator(this, userEntries, roleEntries, groupEntries,
				userNegatives, roleNegatives, groupNegatives);
	}

	/**
	 * Returns the name of the ACL.
	 * 
	 */
	public String getName() {
		return aclName;
	}

	/**
	 * Returns null rather than an empty enumeration when the principal is null, is not a
	 * JRPrincipal, or has no entry of its kind. CubePermissionCalculator treats null as no
	 * listing.
	 */
	public Enumeration getPermissions(Principal principal) {
		if (principal == null)
			return null;
		if (principal instanceof JRPrincipal) {
			Vector permissions = permissionsFor(principal);
			if (permissions != null)
				return permissions.elements();
			else
				return null;
		} else
			return null;
	}

	private Vector permissionsFor(Principal principal) {
		Hashtable entries = null;
		Hashtable negatives = null;
		Vector result = null;
		if (principal instanceof JRUser) {
			entries = userEntries;
			negatives = userNegatives;
		} else if (principal instanceof JRRole) {
			entries = roleEntries;
			negatives = roleNegatives;
		} else if (principal instanceof JRGroup) {
			entries = groupEntries;
			negatives = groupNegatives;
		} else
			return result;
		String principalName = principal.getName();
		AclEntry entry = (AclEntry) entries.get(principalName);
		AclEntry negEntry = (AclEntry) negatives.get(principalName);
		// An enumeration is produced when either entry exists, so a principal with only a negative
		// entry gets an empty result.
		if (entry == null && negEntry == null)
			return null;
		else {
			result = new Vector();
			if (entry != null) {
				Enumeration ps = entry.permissions();
				for (; ps.hasMoreElements(); result.addElement(ps.nextElement()))
					;
			}
			// For example, positive {read, write} and negative {write} yield {read}. A negative
			// permission absent from the positive set has no effect.
			if (negEntry != null) {
				Enumeration ps = negEntry.permissions();
				for (; ps.hasMoreElements();) {
					Object negative = ps.nextElement();
					if (result.contains(negative))
						result.removeElement(negative);

				}
			}
			return result;
		}
	}

	public boolean removeEntry(Principal operator, AclEntry entry)
			throws NotOwnerException {
		if (entry == null)
			return false;
		if (!owner.isOwner(operator) || operator == null)
			throw new NotOwnerException();
		Principal p = entry.getPrincipal();
		Hashtable entries = null;
		Hashtable negatives = null;
		if (p instanceof JRUser) {
			entries = userEntries;
			negatives = userNegatives;
		} else if (p instanceof JRRole) {
			entries = roleEntries;
			negatives = roleNegatives;
		} else if (p instanceof JRGroup) {
			entries = groupEntries;
			negatives = groupNegatives;
		} else
			return true;
		// Removes both the positive and the negative entry under the principal's name and reports
		// true if at least one was there.
		Object e = entries.remove(p.getName());
		Object n = negatives.remove(p.getName());
		return e != null || n != null;
	}

	public void setName(Principal operator, String n) throws NotOwnerException {
		if (!owner.isOwner(operator) || operator == null)
			throw new NotOwnerException();
		else {
			aclName = n;
			return;
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getName());
		// The output is the class name followed directly by the hash code and then the acl name in
		// brackets.
		sb.append(hashCode());
		sb.append("[");
		sb.append(aclName);
		sb.append("]");
		return sb.toString();
	}

	public boolean isOwner(Principal principal) {
		return owner.isOwner(principal);
	}

	public boolean addOwner(Principal caller, Principal owner)
			throws NotOwnerException {
		return this.owner.addOwner(caller, owner);
	}

	public boolean deleteOwner(Principal caller, Principal owner)
			throws NotOwnerException, LastOwnerException {
		return this.owner.deleteOwner(caller, owner);
	}

	private Hashtable tableFor(AclEntry entry) {
		Hashtable table = null;
		Principal principal = entry.getPrincipal();
		// A JRAclEntry always lands in a positive table, since its isNegative returns false. Any
		// principal that is neither a JRRole nor a JRUser, including one that is not a
		// JRPrincipal, is filed under the group tables.
		if (principal instanceof JRRole) {
			if (entry.isNegative())
				table = roleNegatives;
			else
				table = roleEntries;
		} else if (principal instanceof JRUser) {
			if (entry.isNegative())
				table = userNegatives;
			else
				table = userEntries;
		} else {
			if (entry.isNegative())
				table = groupNegatives;
			else
				table = groupEntries;
		}
		return table;
	}
}
