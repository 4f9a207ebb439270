/*
 * Keeps a group's members only as names and compares them ignoring case. Every lookup of member
 * objects goes back to the realm named by realmName, fetched afresh through Realm.get. isMember
 * walks nested groups recursively, and members, listDisappearedPrincipal and parentGroupsOf all
 * depend on that realm being reachable. getProperties and load write and read the same
 * member.count and member.i keys.
 */
package jet.server.userman;

import java.io.IOException;
import java.security.Principal;
import java.security.acl.Group;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.EncodeExProperties;

/**
 * A group of a realm; it holds its members (users and groups of the same realm) by name.
 */
public class GroupImpl implements Group {
	protected String name;
	protected String description = "";
	protected String realmName;
	protected boolean ldapFlag = false;
	protected Vector members = new Vector();

	public GroupImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public void setRealmName(Realm realm) {
		realmName = realm.getName();
	}

	public void setRealmName(String realmName) {
		this.realmName = realmName;
	}

	public String getRealmName() {
		return realmName;
	}

	/** True for a group imported from an LDAP directory; such groups are not saved locally. */
	public boolean getLdapFlag() {
		return ldapFlag;
	}

	public void setLdapFlag(boolean ldapFlag) {
		this.ldapFlag = ldapFlag;
	}

	public synchronized boolean addMember(Principal user) {
		// Refuses null, the group itself by name, and a name already present in any letter case,
		// so a group never lists itself or a duplicate.
		if (user == null || user.getName().equalsIgnoreCase(name) || hasMemberName(user.getName()))
			return false;
		members.addElement(user.getName());
		return true;
	}

	public synchronized boolean removeMember(Principal user) {
		for (int i = 0; i < members.size(); i++) {
			// Only the first matching name is removed, which is enough because addMember keeps
			// names unique.
			if (((String) members.elementAt(i)).equalsIgnoreCase(user.getName())) {
				members.removeElementAt(i);
				return true;
			}
		}
		return false;
	}

	/** A direct member, or a member of a group that is a member. */
	public boolean isMember(Principal member) {
		return member != null && isMember(member.getName(), new Vector());
	}

	private synchronized boolean isMember(String memberName, Vector visited) {
		if (hasMemberName(memberName))
			return true;
		// The visited list stops loops among nested groups. If A holds B and B holds A, checking A
		// for a missing name adds A, descends into B, adds B and skips A instead of recursing
		// forever.
		visited.addElement(name);
		Realm realm = getRealm();
		// Without a reachable realm, only direct members are found.
		if (realm == null)
			return false;
		for (int i = 0; i < members.size(); i++) {
			String m = (String) members.elementAt(i);
			if (visited.contains(m) || !realm.isGroupExist(m))
				continue;
			try {
				Group g = realm.getGroup(m);
				// A group that is not a GroupImpl, or whose lookup throws, is skipped rather than
				// failing the whole check.
				if (g instanceof GroupImpl && ((GroupImpl) g).isMember(memberName, visited))
					return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	private boolean hasMemberName(String memberName) {
		for (int i = 0; i < members.size(); i++) {
			if (((String) members.elementAt(i)).equalsIgnoreCase(memberName))
				return true;
		}
		return false;
	}

	/** The members the realm holds, as users and groups. */
	public synchronized Enumeration members() {
		Vector v = new Vector();
		Realm realm = getRealm();
		// An unreachable realm gives an empty enumeration, and a member whose lookup throws is
		// left out rather than failing the call.
		for (int i = 0; realm != null && i < members.size(); i++) {
			String m = (String) members.elementAt(i);
			try {
				if (realm.isGroupExist(m))
					v.addElement(realm.getGroup(m));
				else
					v.addElement(realm.getUser(m));
			} catch (Exception e) {
			}
		}
		return v.elements();
	}

	/** Names of the members that the realm no longer holds. */
	public synchronized Enumeration listDisappearedPrincipal() {
		Vector v = new Vector();
		Realm realm = getRealm();
		for (int i = 0; i < members.size(); i++) {
			String m = (String) members.elementAt(i);
			boolean exists = false;
			// With no reachable realm, every member counts as disappeared.
			if (realm != null) {
				if (realm.isGroupExist(m))
					exists = true;
				else {
					try {
						exists = realm.getUser(m) != null;
					} catch (Exception e) {
					}
				}
			}
			if (!exists)
				v.addElement(m);
		}
		return v.elements();
	}

	public int getMemberCount() {
		return members.size();
	}

	/** Names of the realm's groups this group is a member of. */
	public Vector getParentGroups() {
		return parentGroupsOf(getRealm(), name);
	}

	static Vector parentGroupsOf(Realm realm, String memberName) {
		Vector v = new Vector();
		if (realm == null)
			return v;
		try {
			Enumeration en = realm.getGroups();
			while (en.hasMoreElements()) {
				Object g = en.nextElement();
				// The world group is skipped, so it is never reported as a parent; an exception
				// while listing groups returns the names found so far.
				if (g instanceof GroupImpl && !(g instanceof WorldGroupImpl) && ((GroupImpl) g).hasMemberName(memberName))
					v.addElement(((GroupImpl) g).getName());
			}
		} catch (Exception e) {
		}
		return v;
	}

	private Realm getRealm() {
		try {
			return Realm.get(realmName);
		} catch (Exception e) {
			return null;
		}
	}

	/** The group as it is saved in its .grp file. */
	public synchronized EncodeExProperties getProperties() throws IOException {
		EncodeExProperties ps = new EncodeExProperties();
		ps.setProperty("name", name);
		ps.setProperty("description", description);
		// Members are numbered from 0 in Vector order, so three members give member.count 3 and
		// keys member.0 to member.2.
		ps.setProperty("member.count", members.size());
		for (int i = 0; i < members.size(); i++)
			ps.setProperty("member." + i, (String) members.elementAt(i));
		return ps;
	}

	/** Reads what getProperties wrote. */
	public synchronized void load(EncodeExProperties ps) throws IOException {
		// A missing name property keeps the current name. Missing or empty member entries are
		// dropped, so member.count 3 with an empty member.1 loads two members.
		name = ps.getProperty("name", name);
		description = ps.getProperty("description", "");
		members.removeAllElements();
		int n = ps.getProperty("member.count", 0);
		for (int i = 0; i < n; i++) {
			String m = ps.getProperty("member." + i);
			if (m != null && m.length() > 0)
				members.addElement(m);
		}
	}

	public boolean equals(Object o) {
		// Equality ignores case and hashCode hashes the lower-case name, so names differing only
		// in case compare equal and share a hash.
		return o instanceof GroupImpl && name != null && name.equalsIgnoreCase(((GroupImpl) o).name);
	}

	public int hashCode() {
		return name == null ? 0 : name.toLowerCase().hashCode();
	}

	public String toString() {
		return name;
	}
}
