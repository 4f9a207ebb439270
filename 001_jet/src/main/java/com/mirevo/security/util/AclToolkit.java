/*
 * getHsahtableFromAcls flattens an ACL into three name-to-permissions tables. createAclByHashtable
 * rebuilds an ACL from such tables, resolving each name through a PrincipalManager. The table
 * index sets the principal type on both sides, so the two methods must agree on the order users,
 * roles, groups. Negative entries and other principal classes are dropped when flattening, and
 * unresolved names when rebuilding, so a round trip can lose entries.
 */
package com.mirevo.security.util;

import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.control.JRAcl;
import com.mirevo.security.control.JRAclEntry;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRPrincipal;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Converts between an ACL and its stored form: three tables (index 0 users, 1 roles, 2 groups),
 * each mapping a principal name to the Vector of its granted permissions.
 */
public class AclToolkit {
	/**
	 * Table i is rebuilt with PRINCIPAL_TYPES[i]; this order must match the 0, 1, 2 indexes chosen
	 * in getHsahtableFromAcls.
	 */
	private static final int[] PRINCIPAL_TYPES = { JRPrincipal.USER, JRPrincipal.ROLE, JRPrincipal.GROUP };

	private AclToolkit() {
	}

	/**
	 * The granted (not negative) entries of the ACL, by principal kind and name.
	 */
	public static Hashtable[] getHsahtableFromAcls(Acl acl) {
		Hashtable[] tables = { new Hashtable(), new Hashtable(), new Hashtable() };
		Enumeration entries = acl.entries();
		while (entries.hasMoreElements()) {
			AclEntry entry = (AclEntry) entries.nextElement();
			// Denials are not stored, so an ACL rebuilt from these tables holds only grants.
			if (entry.isNegative())
				continue;
			Principal principal = entry.getPrincipal();
			int index;
			// A principal of none of the three classes falls to the final else and is skipped.
			if (principal instanceof JRUser)
				index = 0;
			else if (principal instanceof JRRole)
				index = 1;
			else if (principal instanceof JRGroup)
				index = 2;
			else
				continue;
			Vector permissions = new Vector();
			Enumeration ps = entry.permissions();
			while (ps.hasMoreElements())
				permissions.addElement(ps.nextElement());
			// A second granted entry for the same name and kind replaces the first entry's
			// permissions instead of merging with them.
			tables[index].put(principal.getName(), permissions);
		}
		return tables;
	}

	/**
	 * Builds an ACL owned by the operator from the stored tables; names the principal manager
	 * does not know are left out.
	 */
	public static Acl createAclByHashtable(Principal operator, String aclName, Hashtable[] tables,
			PrincipalManager principalManager) throws NotOwnerException {
		JRAcl acl = new JRAcl(operator, aclName);
		// Stops at the shorter of the array and the three types, so extra tables are ignored and
		// null tables are skipped.
		for (int i = 0; i < tables.length && i < PRINCIPAL_TYPES.length; i++) {
			if (tables[i] == null)
				continue;
			Enumeration names = tables[i].keys();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				Principal principal = principalManager.getPrincipal(name, PRINCIPAL_TYPES[i]);
				if (principal == null)
					continue;
				JRAclEntry entry = new JRAclEntry();
				entry.setPrincipal(principal);
				Vector permissions = (Vector) tables[i].get(name);
				// A name mapped to null still gets an entry, with no permissions.
				if (permissions != null) {
					for (int j = 0; j < permissions.size(); j++)
						entry.addPermission((Permission) permissions.elementAt(j));
				}
				// Adds the entry as the operator who was named owner above; any NotOwnerException
				// thrown by addEntry goes to the caller.
				acl.addEntry(operator, entry);
			}
		}
		return acl;
	}
}
