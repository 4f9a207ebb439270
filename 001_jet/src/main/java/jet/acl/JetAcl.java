/*
 * Keeps a named access-control list of entries for users, roles and groups, and answers who is an
 * administrator and what entries apply to a given user. Each entry sits in the ordered entries
 * vector and also, by principal name, in one of three lookup tables; the add and delete methods
 * keep both in step, and afterInit rebuilds the tables from the vector. Refreshing from a server
 * converts incoming users, roles and groups into server-sourced principals and then either
 * replaces everything or merges them with locally defined ones. The list is reference-counted
 * through refer and free, and it can be cloned, compared, and imported or exported as XML or text.
 */
package jet.acl;

import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.client.connector.ClientConnector;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.SecurityData;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.server.api.SecurityContext;
import jet.util.TreeIterater;

public class JetAcl
		extends JetObject
		implements JetRootable, JetContainable, SecurityData, Cloneable {
    /**
     * Empty rather than null by default, so getName and clone never hand on a null name when
     * setName was never called.
     */
    private String aclName = "";

	/**
	 * Refresh modes tested by refreshPrincipal: append merges incoming principals, overwrite
	 * discards all entries first.
	 */
	public static final int APPEND_TYPE = 1;
	public static final int OVERWRITE_TYPE = 2;

	/**
	 * Merge rules for an incoming principal whose name matches a local, non-server one: replace it
	 * with the server copy, or keep the object and copy the server data into it.
	 */
	public static final int REPLACE_NO_PERMISSION = 1; 
	public static final int MERGE_WITH_PERMISSION = 2;

	/**
	 * Ordered list of every JetAclEntry; it is the child list returned by getChildren and the
	 * source afterInit indexes from.
	 */
	private Vector entries = new Vector(5);
	/**
	 * Name-to-entry index over the user entries in the entries vector; the role and group tables
	 * below do the same for their kinds.
	 */
	private Hashtable userEntries = new Hashtable(10);
	private Hashtable roleEntries = new Hashtable(10);
	private Hashtable groupEntries = new Hashtable(10);
	private Hashtable namingTable = new Hashtable();
	private Hashtable namingCount = new Hashtable();

	/**
	 * Source types stored on principals; ALL also serves as the merge type in createAclImpl
	 * meaning no source filter.
	 */
	public static final int ALL = 0;
	public static final int SERVER = 1;
	public static final int USERDEFINED = 2;

    /**
     * Number of holders that called refer without a matching free; guarded by the object's
     * monitor.
     */
    private int refCount = 0;
    /**
     * When true, free never releases memory even when the count falls to zero.
     */
    private boolean cached = false;
    private int version = 65553;
    /**
     * The RLS flag is stored inverted, as "not valid", while the CLS flag is stored directly; the
     * getters and setters below undo the inversion.
     */
    private JetBoolean rlsInvalid, clsValid;

    /**
     * Both constructors must run initFields first, or the validity getters and setters would
     * dereference null flags.
     */
    public JetAcl() {
        initFields();
    }

    public JetAcl(String name) {
        initFields();
        setName(name);
    }

    public void setName(String name) {
		aclName = name;
	}

    public String getName() {
		return aclName;
	}

    public boolean isValidRLS() {
        // Negated because the stored flag records invalidity; a fresh flag therefore reads as
        // valid only if JetBoolean starts false.
        return !rlsInvalid.get();
    }

    public boolean isValidCLS() {
        return clsValid.get();
    }

    public void setRLSValid(boolean validity) {
        rlsInvalid.set(!validity);
    }

    public void setCLSValid(boolean validity) {
        clsValid.set(validity);
    }

    /**
     * Returns null on success and a message string when a user of that name is already present, in
     * which case nothing changes.
     */
    public String addUser(JetUser user) {
		String name = user.getName();

		if (userEntries.containsKey(name)) {
			return new String("The user " + name + " already exits!");
		}

		JetAclEntry entry = new JetAclEntry(user);

		// Goes through add so the entry gets this ACL as parent, then indexes it by name; both
		// steps are needed to keep the vector and the table in step.
		add(entry);
		userEntries.put(name, entry);
		return null;
	}

    public String addRole(JetRole role) {
		String name = role.getName();

		if (roleEntries.containsKey(name)) {
			return new String("The role " + name + " already exits!");
		}

		JetAclEntry entry = new JetAclEntry(role);

		add(entry);
		roleEntries.put(name, entry);
		return null;
	}

    public String addGroup(JetGroup group) {
		String name = group.getName();

		if (groupEntries.containsKey(name)) {
			return new String("The group " + name + " already exits!");
		}

		JetAclEntry entry = new JetAclEntry(group);

		add(entry);
		groupEntries.put(name, entry);
		return null;
	}

    /**
     * Overloads without a flag delete only the entry and leave other principals' references to the
     * name in place.
     */
    public boolean deleteUser(JetUser user) {
		return deleteUser(user.getName());
	}

    public boolean deleteUser(JetUser user, boolean flag) {
		return deleteUser(user.getName(), flag);
	}

    public boolean deleteUser(String name) {
		return deleteUser(name, false);
	}

    /**
     * With flag set, also strips this user's name from each parent role's sub-user list and each
     * group's user list, looked up by name in this ACL. Returns false, changing nothing, when no
     * user has that name.
     */
    public boolean deleteUser(String name, boolean flag) {
		if (!userEntries.containsKey(name)) {
			return false;
		}

		JetAclEntry entry = (JetAclEntry) userEntries.get(name);

		// The entry is read from the table before both removals, so the principal is still
		// reachable for the cascade below.
		remove(entry);
		userEntries.remove(name);

		if (flag) {
			// A null name list counts as empty.
			Vector v = ((JetUser) entry.getPrincipal()).getParentRoleNames();
			int roleSize = (v == null) ? 0 : v.size();

			for (int i = 0; i < roleSize; i++) {
				JetRole role = (JetRole) getRole((String) v.elementAt(i));

				role.removeSubUser(name);
			}

			v = ((JetUser) entry.getPrincipal()).getGroupNames();

			int groupSize = (v == null) ? 0 : v.size();

			for (int i = 0; i < groupSize; i++) {
				JetGroup group = (JetGroup) getGroup((String) v.elementAt(i));

				group.removeUser(name);
			}
		}

		return true;
	}

    public boolean deleteRole(JetRole role) {
		return deleteRole(role.getName());
	}

    public boolean deleteRole(JetRole role, boolean flag) {
		return deleteRole(role.getName(), flag);
	}

    public boolean deleteRole(String name) {
		return deleteRole(name, false);
	}

    /**
     * Same pattern as deleteUser: with flag set, removes the role from its sub-users' parent-role
     * lists and from its groups' role lists.
     */
    public boolean deleteRole(String name, boolean flag) {
		if (!roleEntries.containsKey(name)) {
			return false;
		}

		JetAclEntry entry = (JetAclEntry) roleEntries.get(name);

		remove(entry);
		roleEntries.remove(name);

		if (flag) {
			Vector v = ((JetRole) entry.getPrincipal()).getSubUserNames();
			int userSize = (v == null) ? 0 : v.size();

			for (int i = 0; i < userSize; i++) {
				JetUser user = (JetUser) getUser((String) v.elementAt(i));

				user.removeParentRole(name);
			}

			v = ((JetRole) entry.getPrincipal()).getGroupNames();

			int groupSize = (v == null) ? 0 : v.size();

			for (int i = 0; i < groupSize; i++) {
				JetGroup group = (JetGroup) getGroup((String) v.elementAt(i));

				group.removeRole(name);
			}
		}

		return true;
	}

    public boolean deleteGroup(JetGroup group, boolean flag) {
		return deleteGroup(group.getName(), flag);
	}

    public boolean deleteGroup(String name) {
		return deleteGroup(name, false);
	}

    /**
     * With flag set, removes the group from its users' group lists and from its roles' group
     * lists.
     */
    public boolean deleteGroup(String name, boolean flag) {
		if (!groupEntries.containsKey(name)) {
			return false;
		}

		JetAclEntry entry = (JetAclEntry) groupEntries.get(name);

		remove(entry);
		groupEntries.remove(name);

		if (flag) {
			Vector v = ((JetGroup) entry.getPrincipal()).getUserNames();
			int userSize = (v == null) ? 0 : v.size();

			for (int i = 0; i < userSize; i++) {
				JetUser user = (JetUser) getUser((String) v.elementAt(i));

				user.removeGroup(name);
			}

			v = ((JetGroup) entry.getPrincipal()).getRoleNames();

			int roleSize = (v == null) ? 0 : v.size();

			for (int i = 0; i < roleSize; i++) {
				JetRole role = (JetRole) getRole((String) v.elementAt(i));

				role.removeGroup(name);
			}
		}

		return true;
	}

    /**
     * Returns the live entries vector, not a copy; adding or removing through it bypasses the name
     * tables.
     */
    public Vector getEntries() {
		return getChildren();
	}

    /**
     * Collects every principal in entry order, whatever its kind.
     */
    public Vector getPincipals() {
		Vector result = new Vector(10);
		int size = entries.size();

		for (int i = 0; i < size; i++) {
			JetAclEntry entry = (JetAclEntry) entries.elementAt(i);

			result.add(entry.getPrincipal());
		}

		return result;
	}

    /**
     * Filters by the principal's runtime class; getRoles and getGroups work the same way for their
     * kinds.
     */
    public Vector getUsers() {
		Vector result = new Vector(10);
		int size = entries.size();

		for (int i = 0; i < size; i++) {
			JetAclEntry entry = (JetAclEntry) entries.elementAt(i);

			if (entry.getPrincipal() instanceof JetUser) {
				result.add(entry.getPrincipal());
			}
		}

		return result;
	}

    public Vector getRoles() {
		Vector result = new Vector(10);
		int size = entries.size();

		for (int i = 0; i < size; i++) {
			JetAclEntry entry = (JetAclEntry) entries.elementAt(i);

			if (entry.getPrincipal() instanceof JetRole) {
				result.add(entry.getPrincipal());
			}
		}

		return result;
	}

    public Vector getGroups() {
		Vector result = new Vector();
		int size = entries.size();

		for (int i = 0; i < size; i++) {
			JetAclEntry entry = (JetAclEntry) entries.elementAt(i);

			if (entry.getPrincipal() instanceof JetGroup) {
				result.add(entry.getPrincipal());
			}
		}

		return result;
	}

    public Vector getServerUsers() {
		return getUsers(SERVER);
	}

    public Vector getDefaultUsers() {
		return getUsers(USERDEFINED);
	}

    public Vector getServerRoles() {
		return getRoles(SERVER);
	}

    public Vector getDefaultRoles() {
		return getRoles(USERDEFINED);
	}

    public Vector getServerGroups() {
		return getGroups(SERVER);
	}

    public Vector getDefaultGroups() {
		return getGroups(USERDEFINED);
	}

    /**
     * Returns only users whose source type equals the argument; passing ALL (0) matches nothing
     * unless a user carries source type 0.
     */
    public Vector getUsers(int sourceType) {
		Vector v = getUsers();
		int size = v.size();
		Vector result = new Vector();

		for (int i = 0; i < size; i++) {
			JetUser user = (JetUser) v.elementAt(i);

			if (user.getSourceType() == sourceType) {
				result.add(user);
			}
		}

		return result;
	}

    public Vector getRoles(int sourceType) {
		Vector v = getRoles();
		int size = v.size();
		Vector result = new Vector();

		for (int i = 0; i < size; i++) {
			JetRole role = (JetRole) v.elementAt(i);

			if (role.getSourceType() == sourceType) {
				result.add(role);
			}
		}

		return result;
	}

    public Vector getGroups(int sourceType) {
		Vector v = getGroups();
		int size = v.size();
		Vector result = new Vector();

		for (int i = 0; i < size; i++) {
			JetGroup group = (JetGroup) v.elementAt(i);

			if (group.getSourceType() == sourceType) {
				result.add(group);
			}
		}

		return result;
	}

    /**
     * Dispatches on the runtime class to the matching name table; any other principal type gives
     * null.
     */
    public JetAclEntry getAclEntry(JetPrincipal pal) {
		if (pal == null) {
			return null;
		}

		if (pal instanceof JetUser) {
			return getAclEntry((JetUser) pal);
		}

		if (pal instanceof JetRole) {
			return getAclEntry((JetRole) pal);
		}

		if (pal instanceof JetGroup) {
			return getAclEntry((JetGroup) pal);
		}

		return null;
	}

    public JetAclEntry getAclEntry(JetUser user) {
		if (user == null) {
			return null;
		}

		return (JetAclEntry) userEntries.get(user.getName());
	}

    public JetAclEntry getAclEntry(JetRole role) {
		if (role == null) {
			return null;
		}

		return (JetAclEntry) roleEntries.get(role.getName());
	}

    public JetAclEntry getAclEntry(JetGroup group) {
		if (group == null) {
			return null;
		}

		return (JetAclEntry) groupEntries.get(group.getName());
	}

    /**
     * Clears the vector and all three tables together but leaves each entry's parent link
     * unchanged.
     */
    public void removeAllEntries() {
		entries.removeAllElements();
		userEntries.clear();
		roleEntries.clear();
		groupEntries.clear();
	}

    /**
     * The returned tables are the live indexes; equalsTo reads another ACL's tables through these
     * getters.
     */
    public Hashtable getUserEntries() {
		return userEntries;
	}

    public Hashtable getRoleEntries() {
		return roleEntries;
	}

    public Hashtable getGroupEntries() {
		return groupEntries;
	}

    /**
     * Accepts only JetAclEntry children and ignores anything else, returning null. It does not
     * index the entry by name, so callers other than addUser, addRole and addGroup must call
     * afterInit afterwards.
     */
    public JetObject add(JetObject child) {
		if (child instanceof JetAclEntry) {
			entries.add(child);
			child.setParent(this);
			return child;
		}

		return null;
	}

    /**
     * Clears the parent link only if the child was actually in the vector.
     */
    public JetObject remove(JetObject child) {
		if (entries.removeElement(child)) {
			child.setParent(null);
			return child;
		}

		return null;
	}

    public void broadcast(JetObject caller, int event) {}

    public Vector getChildren() {
		return entries;
	}

    /**
     * A user is an administrator if flagged directly, or if any parent role or any group is an
     * administrator by the recursive checks below; unknown user names give false.
     */
    public boolean isAdminUser(String userName) {
		JetUser user = (JetUser) getUser(userName);

		if (user == null) {
			return false;
		}

		if (user.isAdmin()) {
			return true;
		}

		// Null name lists are treated as empty here and throughout.
		Vector v = user.getParentRoleNames();
		int roleSize = (v == null) ? 0 : v.size();

		for (int i = 0; i < roleSize; i++) {
			if (isAdminRole((String) v.elementAt(i))) {
				return true;
			}
		}

		Vector groups = user.getGroupNames();
		int groupSize = (groups == null) ? 0 : groups.size();

		for (int i = 0; i < groupSize; i++) {
			if (isAdminGroup((String) groups.elementAt(i))) {
				return true;
			}
		}

		return false;
	}

    /**
     * Walks up the parent-role chain and stops at the first role flagged as admin.
     */
    public boolean isAdminRole(String roleName) {
		JetRole role = (JetRole) getRole(roleName);

		if (role == null) {
			return false;
		}

		if (role.isAdminRole()) {
			return true;
		}

		Vector v = role.getParentRoleNames();
		int roleSize = (v == null) ? 0 : v.size();

		for (int i = 0; i < roleSize; i++) {
			if (isAdminRole((String) v.elementAt(i))) {
				return true;
			}
		}

		return false;
	}

    /**
     * A group counts if it, any ancestor group, or any role attached to it (or to an ancestor
     * through recursion) is admin.
     */
    public boolean isAdminGroup(String groupName) {
		JetGroup group = (JetGroup) getGroup(groupName);

		if (group == null) {
			return false;
		}

		if (group.isAdminGroup()) {
			return true;
		}

		Vector v = group.getParentGroupNames();
		int groupSize = (v == null) ? 0 : v.size();

		for (int i = 0; i < groupSize; i++) {
			if (isAdminGroup((String) v.elementAt(i))) {
				return true;
			}
		}

		v = group.getRoleNames();

		int roleSize = (v == null) ? 0 : v.size();

		for (int i = 0; i < roleSize; i++) {
			if (isAdminRole((String) v.elementAt(i))) {
				return true;
			}
		}

		return false;
	}

    /**
     * Variant that needs the user in both the given security data and this ACL. The admin flag is
     * read from the local user, the role chain from the remote user through the two-argument
     * isAdminRole, groups through the one-argument local check, and finally any local user-defined
     * parent role flagged admin.
     */
    public boolean isAdminUser(String userName, SecurityData localSecurityData) {
		BaseUser remoteUser = localSecurityData.getUser(userName);

		if (remoteUser == null) {
			return false;
		}

		JetUser localUser = (JetUser) getUser(userName);

		if (localUser == null) {
			return false;
		}

		if (localUser.isAdmin()) {
			return true;
		}

		Vector v = remoteUser.getParentRoleNames();
		int parentSize = (v == null) ? 0 : v.size();

		for (int i = 0; i < parentSize; i++) {
			if (isAdminRole((String) v.elementAt(i), localSecurityData)) {
				return true;
			}
		}

		v = remoteUser.getGroupNames();
		parentSize = (v == null) ? 0 : v.size();
		for (int i = 0; i < parentSize; i++) {
			if (isAdminGroup((String) v.elementAt(i))) {
				return true;
			}
		}

		v = localUser.getParentRoleNames();
		parentSize = (v == null) ? 0 : v.size();
		for (int i = 0; i < parentSize; i++) {
			JetRole role = (JetRole) getRole((String) v.elementAt(i));
			// Only user-defined roles are checked here, since server roles were already reached
			// through the remote parent roles above.
			if ((role != null) && (role.getSourceType() == USERDEFINED) &&
					role.isAdminRole()) {
				return true;
			}
		}

		return false;
	}

    /**
     * The role must exist in both sources; the admin flag comes from the local role and the parent
     * chain from the remote one.
     */
    public boolean isAdminRole(String roleName,
							   SecurityData localSecurityData) {
		BaseRole remoteRole = localSecurityData.getRole(roleName);

		if (remoteRole == null) {
			return false;
		}

		JetRole localRole = (JetRole) getRole(roleName);

		if (localRole == null) {
			return false;
		}

		if (localRole.isAdminRole()) {
			return true;
		}

		Vector v = remoteRole.getParentRoleNames();
		int parentSize = (v == null) ? 0 : v.size();

		for (int i = 0; i < parentSize; i++) {
			if (isAdminRole((String) v.elementAt(i), localSecurityData)) {
				return true;
			}
		}

		return false;
	}

    /**
     * Same split as for roles: local admin flag, remote parent groups and roles checked
     * recursively, then local user-defined roles with the admin flag.
     */
    public boolean isAdminGroup(String groupName,
								SecurityData localSecurityData) {
		BaseGroup remoteGroup = localSecurityData.getGroup(groupName);

		if (remoteGroup == null) {
			return false;
		}

		JetGroup localGroup = (JetGroup) getGroup(groupName);

		if (localGroup == null) {
			return false;
		}

		if (localGroup.isAdminGroup()) {
			return true;
		}

		Vector v = remoteGroup.getParentGroupNames();
		int parentSize = (v == null) ? 0 : v.size();

		for (int i = 0; i < parentSize; i++) {
			if (isAdminGroup((String) v.elementAt(i), localSecurityData)) {
				return true;
			}
		}

		v = remoteGroup.getRoleNames();
		parentSize = (v == null) ? 0 : v.size();

		for (int i = 0; i < parentSize; i++) {
			if (isAdminRole((String) v.elementAt(i), localSecurityData)) {
				return true;
			}
		}

		v = localGroup.getRoleNames();

		parentSize = (v == null) ? 0 : v.size();
		for (int i = 0; i < parentSize; i++) {
			JetRole role = (JetRole) getRole((String) v.elementAt(i));
			if ((role != null) && (role.getSourceType() == USERDEFINED) &&
					role.isAdminRole()) {
				return true;
			}
		}

		return false;
	}

    /**
     * Checks only the roles named directly in the context against this ACL; parent roles and
     * groups are not followed.
     */
    public boolean isAdmin(SecurityContext ctx) {
		Vector v = ctx.getRoles();
		int roleSize = (v == null) ? 0 : v.size();

		for (int i = 0; i < roleSize; i++) {
			JetRole role = (JetRole) getRole((String) v.elementAt(i));
			if ((role != null) && (role.isAdminRole())) {
				return true;
			}
		}

		return false;
	}

    /**
     * True only when an entry is indexed under that user name; isHaveRole and isHaveGroup do the
     * same for their tables.
     */
    public boolean isHaveUser(String userName) {
		if (userEntries.get(userName) == null) {
			return false;
		} else {
			return true;
		}
	}

    public boolean isHaveRole(String roleName) {
		if (roleEntries.get(roleName) == null) {
			return false;
		} else {
			return true;
		}
	}

    public boolean isHaveGroup(String groupName) {
		if (groupEntries.get(groupName) == null) {
			return false;
		} else {
			return true;
		}
	}

    /**
     * Returns null for an unknown name; the cast assumes role entries hold JetRole principals,
     * which addRole and afterInit ensure.
     */
    public BaseRole getRole(String roleName) {
		JetAclEntry entry = (JetAclEntry) roleEntries.get(roleName);

		if (entry == null) {
			return null;
		}

		return (JetRole) entry.getPrincipal();
	}

    public BaseUser getUser(String userName) {
		JetAclEntry entry = (JetAclEntry) userEntries.get(userName);

		if (entry == null) {
			return null;
		}

		return (JetUser) entry.getPrincipal();
	}

    public BaseGroup getGroup(String groupName) {
		JetAclEntry entry = (JetAclEntry) groupEntries.get(groupName);

		if (entry == null) {
			return null;
		}

		return (JetGroup) entry.getPrincipal();
	}

    public String getInstancePrefix() {
		return "ACL";
	}

    /**
     * Rebuilds the three name tables from the entries vector, routing each entry by its
     * principal's class. It is needed after anything fills entries without addUser, addRole or
     * addGroup, such as clone. A repeated name overwrites the earlier table entry while both stay
     * in the vector.
     */
    public void afterInit() {
		super.afterInit();

		int size = entries.size();

		for (int i = 0; i < size; i++) {
			JetAclEntry entry = (JetAclEntry) entries.elementAt(i);
			JetPrincipal pal = entry.getPrincipal();

			if (pal instanceof JetUser) {
				userEntries.put(((JetUser) pal).getName(), entry);
			}

			if (pal instanceof JetRole) {
				roleEntries.put(((JetRole) pal).getName(), entry);
			}

			if (pal instanceof JetGroup) {
				groupEntries.put(((JetGroup) pal).getName(), entry);
			}
		}
	}

    /**
     * Reference count, cached flag, version and naming tables are not carried over by clone.
     */
    public JetAcl copy() {
		return (JetAcl) clone();
	}

    /**
     * Builds a fresh ACL rather than calling Object.clone, so the copy has its own flags and its
     * own entry objects.
     */
    public Object clone() {
		JetAcl result = new JetAcl();

		result.setName(getName());
        result.setRLSValid(isValidRLS());
        result.setCLSValid(isValidCLS());

		int size = entries.size();

		for (int i = 0; i < size; i++) {
			JetObject obj = (JetObject) entries.elementAt(i);

			if (obj instanceof JetAclEntry) {
				// Each entry is copied and added straight to the vector; afterInit below then
				// indexes the copies.
				result.add((((JetAclEntry) obj).copy()));
			}
		}

		result.afterInit();

		return result;
	}

    /**
     * Passes SERVER (1) as the refresh mode; since APPEND_TYPE is also 1, refreshPrincipal takes
     * the append path.
     */
    public String refreshFromServer(String serverName, String port,
									String userName, String password,
									String userData) throws ACLException {
		return refreshFromServer(serverName, port, userName, password, userData,
								 SERVER, REPLACE_NO_PERMISSION);
	}

    public String refreshFromServer(String serverName, String port,
									String userName, String password,
									String userData, int mergeType) throws
			ACLException {
		return refreshFromServer(serverName, port, userName, password, userData,
								 SERVER, mergeType);
	}

    public String refreshFromServer(String serverName, String port,
									String userName, String password,
									String userData, int sourceType,
									int mergeType) throws ACLException {
		String msg = new String("http://" + serverName + ":" + port);
		Vector[] v = null;

		try {
			ClientConnector conn = new ClientConnector(msg, userName, password,
					userData);

			v = conn.getUsersAndRolesInfo();
		} catch (Exception e) {
			throw new ACLException(e.getMessage());
		}

		if (v != null) {
			refreshPrincipal(v, sourceType, mergeType);
		}

		return null;
	}

    /**
     * Expects exactly three vectors in the order users, roles, groups; any other length, or an
     * unknown refresh mode, returns false without changes.
     */
    public boolean refreshPrincipal(Vector[] userRoleGroup,
                                    int sourceType, int mergeType) {
		if (userRoleGroup.length != 3) {
			return false;
		}

		Vector newUsers = userRoleGroup[0];
		Vector newRoles = userRoleGroup[1];
		Vector newGroups = userRoleGroup[2];

		switch (sourceType) {
		case APPEND_TYPE:
			return add(newUsers, newRoles, newGroups, mergeType);

		case OVERWRITE_TYPE:
			return replaceAllPrincipals(newUsers, newRoles, newGroups);

		default:
			return false;
		}
	}

    /**
     * Clears everything, then adds converted server principals; if the incoming lists repeat a
     * name, the add methods keep the first and ignore the rest.
     */
    private boolean replaceAllPrincipals(Vector newUsers, Vector newRoles,
										 Vector newGroups) {
		removeAllEntries();

		int userSize = (newUsers == null) ? 0 : newUsers.size();

		for (int i = 0; i < userSize; i++) {
			BaseUser newUser = (BaseUser) newUsers.elementAt(i);

			addUser(toJetUser(newUser));
		}

		int roleSize = (newRoles == null) ? 0 : newRoles.size();
		for (int i = 0; i < roleSize; i++) {
			BaseRole newRole = (BaseRole) newRoles.elementAt(i);

			addRole(toJetRole(newRole));
		}

		int groupSize = (newGroups == null) ? 0 : newGroups.size();
		for (int i = 0; i < groupSize; i++) {
			BaseGroup newGroup = (BaseGroup) newGroups.elementAt(i);

			addGroup(toJetGroup(newGroup));
		}

		return true;
	}

    /**
     * Processes users, then groups, then roles. For each incoming principal: a new name is added;
     * an existing server one is updated in place; an existing local one is replaced or updated
     * depending on mergeType. Then server principals absent from the incoming list are deleted.
     * Returns true if at least one incoming principal was processed; an empty refresh returns
     * false but still prunes server principals.
     */
    private boolean add(Vector newUsers, Vector newRoles, Vector newGroups,
						int mergeType) {
		if ((mergeType != REPLACE_NO_PERMISSION) &&
			(mergeType != MERGE_WITH_PERMISSION)) {
			return false;
		}

		boolean isSuccess = false;
		// Names seen in the current kind's incoming list; it is cleared before the next kind is
		// processed.
		Vector tmpVec = new Vector();
		new Vector();

		 int userSize = (newUsers == null) ? 0 : newUsers.size();

		Vector users = null;

		for (int i = 0; i < userSize; i++) {
			BaseUser newUser = (BaseUser) newUsers.elementAt(i);

			if (userEntries.containsKey(newUser.getName())) {
				JetUser user = (JetUser) getUser(newUser.getName());

				if (user.getSourceType() != SERVER) {
					if (mergeType == REPLACE_NO_PERMISSION) {
						// Replacing means deleting with the cascade, so roles and groups lose
						// their references to the local user before the server copy is added.
						deleteUser(user, true);
						addUser(toJetUser(newUser));
					}
					else if (mergeType == MERGE_WITH_PERMISSION) {
						copyUser(user, newUser);
					}
				} else {
					copyUser(user, newUser);
				}
			} else {
				addUser(toJetUser(newUser));
			}

			tmpVec.addElement(newUser.getName());
			isSuccess = true;
		}

		// Taken after the adds, so newly added server users are included but kept because their
		// names are in tmpVec. The vector is a fresh filtered list, so deleting entries while
		// iterating it does not shift it.
		users = getServerUsers();
		userSize = users.size();
		for (int i = 0; i < userSize; i++) {
			JetUser user = (JetUser) users.elementAt(i);
			if (!tmpVec.contains(user.getName())) {
				deleteUser(user, true);
			}
		}
		tmpVec.clear();
		users.removeAllElements();

		int groupSize = (newGroups == null) ? 0 : newGroups.size();

		for (int i = 0; i < groupSize; i++) {
			BaseGroup newGroup = (BaseGroup) newGroups.elementAt(i);

			if (groupEntries.containsKey(newGroup.getName())) {
				JetGroup group = (JetGroup) getGroup(newGroup.getName());
				if (group.getSourceType() != SERVER) {
					if (mergeType == REPLACE_NO_PERMISSION) {
						deleteGroup(group, true);
						addGroup(toJetGroup(newGroup));
					}
					else if (mergeType == MERGE_WITH_PERMISSION) {
						copyGroup(group, newGroup);
					}
				} else {
					copyGroup(group, newGroup);
				}
			} else {
				addGroup(toJetGroup(newGroup));
			}

			tmpVec.addElement(newGroup.getName());
			isSuccess = true;
		}

		Vector groups = getServerGroups();
		groupSize = groups.size();

		for (int i = 0; i < groupSize; i++) {
			JetGroup group = (JetGroup) groups.elementAt(i);

			if (!tmpVec.contains(group.getName())) {
				deleteGroup(group, true);
			}
		}

		tmpVec.clear();
		groups.removeAllElements();

		int roleSize = (newRoles == null) ? 0 : newRoles.size();
		Vector roles = null;

		for (int i = 0; i < roleSize; i++) {
			BaseRole newRole = (BaseRole) newRoles.elementAt(i);

			if (roleEntries.containsKey(newRole.getName())) {
				JetRole role = (JetRole) getRole(newRole.getName());

				if (role.getSourceType() != SERVER) {
					if (mergeType == REPLACE_NO_PERMISSION) {
						// Roles are deleted without the cascade, unlike users and groups, so other
						// principals keep their references to the role name.
						deleteRole(role);
						addRole(toJetRole(newRole));
					}
					else if (mergeType == MERGE_WITH_PERMISSION) {
						copyRole(role, newRole);
					}
				}
				else {
					copyRole(role, newRole);
				}
			} else {
				addRole(toJetRole(newRole));
			}

			tmpVec.addElement(newRole.getName());
			isSuccess = true;
		}

		roles = getServerRoles();
		roleSize = roles.size();

		for (int i = 0; i < roleSize; i++) {
			JetRole role = (JetRole) roles.elementAt(i);

			if (!tmpVec.contains(role.getName())) {
				deleteRole(role);
			}
		}

		// Runs last so that it sees the final set of server principals after all adds and
		// deletions.
		removeServerReferences();

		return isSuccess;
	}

    /**
     * Reconciles links between user-defined and server principals. User-defined users and groups
     * drop references to server roles, groups and users. User-defined roles then push their name
     * into the lists of any server sub-users and server groups they name. Names with no matching
     * principal are skipped.
     */
    private void removeServerReferences() {
		Vector v = null;
		int size = 0;

		v = getUsers(USERDEFINED);
		size = v.size();

		for (int i=0; i<size;i++) {
			JetUser tmpUser  = (JetUser)v.elementAt(i);
			Vector roleNames = tmpUser.getParentRoleNames();
			int roleSize  = roleNames.size();

			for (int j=0; j<roleSize; j++) {
				JetRole tmpRole = (JetRole) getRole((String)roleNames.elementAt(j));
				if (tmpRole == null) {
					continue;
				}

				if (tmpRole.getSourceType() == SERVER) {
					tmpUser.removeParentRole(tmpRole.getName());
					// After a removal the bound and the index both step back, so the name shifted
					// into slot j is examined next instead of skipped.
					roleSize--;
					j--;
				}
			}

			Vector groupNames = tmpUser.getGroupNames();
			int groupSize = groupNames.size();

			for (int j=0; j<groupSize; j++) {
				JetGroup tmpGroup = (JetGroup) getGroup((String)groupNames.elementAt(j));
				if (tmpGroup == null) {
					continue;
				}

				if (tmpGroup.getSourceType() == SERVER) {
					tmpUser.removeGroup(tmpGroup.getName());
					groupSize--;
					j--;
				}
			}
		}

		v = getGroups(USERDEFINED);
		size = v.size();

		for (int i=0; i<size;i++) {
			JetGroup tmpGroup = (JetGroup)v.elementAt(i);
			Vector roleNames = tmpGroup.getRoleNames();
			int roleSize  = roleNames.size();

			for (int j=0; j<roleSize; j++) {
				JetRole tmpRole = (JetRole) getRole((String)roleNames.elementAt(j));
				if (tmpRole == null) {
					continue;
				}

				if (tmpRole.getSourceType() == SERVER) {
					tmpGroup.removeRole(tmpRole.getName());
					roleSize--;
					j--;
				}
			}

			Vector userNames = tmpGroup.getUserNames();
			int userSize = userNames.size();

			for (int j=0; j<userSize; j++) {
				JetUser tmpUser = (JetUser) getUser((String)userNames.elementAt(j));
				if (tmpUser == null) {
					continue;
				}

				if (tmpUser.getSourceType() == SERVER) {
					tmpGroup.removeUser(tmpUser.getName());
					userSize--;
					j--;
				}
			}
		}

		v = getRoles(USERDEFINED);
		size = v.size();

		for (int i=0; i<size;i++) {
			JetRole tmpRole = (JetRole)v.elementAt(i);
			Vector userNames = tmpRole.getSubUserNames();
			int userSize  = userNames.size();

			for (int j=0; j<userSize; j++) {
				// As in the loops above, a name with no matching user entry is skipped.
				JetUser tmpUser = (JetUser) getUser((String)userNames.elementAt(j));

				if ((tmpUser != null) && (tmpUser.getSourceType() == SERVER)) {
					// Adds the reverse link on the server user, whose role list came from the
					// server and so lacks this user-defined role.
					tmpUser.addParentRole(tmpRole.getName());
				}
			}

			Vector groupNames = tmpRole.getGroupNames();
			int groupSize = groupNames.size();

			for (int j=0; j<groupSize; j++) {
				JetGroup tmpGroup = (JetGroup) getGroup((String)groupNames.elementAt(j));

				if ((tmpGroup != null) && (tmpGroup.getSourceType() == SERVER)) {
					tmpGroup.addRole(tmpRole.getName());
				}
			}
		}
	}

    /**
     * Builds a new principal marked SERVER from the incoming data; the role and group name lists
     * are passed through as returned.
     */
    private JetUser toJetUser(BaseUser newUser) {
		JetUser user = new JetUser();

		user.setName(newUser.getName());
		user.setEmail(newUser.getEmail());
		user.setRoles(newUser.getParentRoleNames());
		user.setSourceType(SERVER);
		user.setGroups(newUser.getGroupNames());

		return user;
	}

    /**
     * Overwrites an existing user in place, including its source type, so a merged local user
     * becomes a server user and is then subject to server pruning.
     */
    private void copyUser(JetUser user, BaseUser newUser) {
		user.setSourceType(SERVER);
		user.setName(newUser.getName());
		user.setEmail(newUser.getEmail());
		user.setRoles(newUser.getParentRoleNames());
		user.setGroups(newUser.getGroupNames());
	}

    private JetGroup toJetGroup(BaseGroup newGroup) {
		JetGroup group = new JetGroup();

		group.setName(newGroup.getName());
		group.setSourceType(SERVER);
		group.setUsers(newGroup.getUserNames());
		group.setParentGroups(newGroup.getParentGroupNames());
		group.setSubGroups(newGroup.getSubGroupNames());
		group.setRoles(newGroup.getRoleNames());

		return group;
	}

    private void copyGroup(JetGroup group, BaseGroup newGroup) {
		group.setName(newGroup.getName());
		group.setSourceType(SERVER);
		group.setUsers(newGroup.getUserNames());
		group.setParentGroups(newGroup.getParentGroupNames());
		group.setSubGroups(newGroup.getSubGroupNames());
		group.setRoles(newGroup.getRoleNames());
	}

    private JetRole toJetRole(BaseRole newRole) {
		JetRole role = new JetRole();

		role.setName(newRole.getName());
		role.setSourceType(SERVER);
		role.setUsers(newRole.getSubUserNames());
		role.setParentRoles(newRole.getParentRoleNames());
		role.setSubRoles(newRole.getSubRoleNames());
		role.setGroups(newRole.getGroupNames());

		return role;
	}

    private void copyRole(JetRole role, BaseRole newRole) {
		role.setName(newRole.getName());
		role.setSourceType(SERVER);
		role.setUsers(newRole.getSubUserNames());
		role.setParentRoles(newRole.getParentRoleNames());
		role.setSubRoles(newRole.getSubRoleNames());
		role.setGroups(newRole.getGroupNames());
	}

    /**
     * Uses this ACL as its own security data and includes entries of every source.
     */
    public JAclImpl createAclImpl(BaseUser user) throws NotOwnerException {
		return createAclImpl(user, this, ALL);
	}

    /**
     * Builds a JAclImpl owned by a fresh JetUser. For ALL or SERVER it adds the user's own entry,
     * where SERVER requires a server-sourced principal, then follows the user's roles and groups
     * recursively through the security data. For USERDEFINED it adds only the user-defined direct
     * parent roles collected for a server user. Any other value yields an empty ACL.
     */
    public JAclImpl createAclImpl(BaseUser user, SecurityData securityData,
								  int mergeType) throws NotOwnerException {
		if (user == null) {
			return null;
		}

		JetUser des = new JetUser();
		JAclImpl aclImpl = new JAclImpl(des, getName(), securityData);
		JetAclEntry entry;

		entry = (JetAclEntry) userEntries.get(user.getName());

		if (entry != null) {
			switch (mergeType) {
			case ALL:
				// Entries are built from the passed-in user, not from this ACL's stored principal.
				aclImpl.addEntry(des, entry.createAclEntryImpl(user, securityData));
				break;

			case SERVER:
				if (entry.getPrincipal().getSourceType() == SERVER) {
					aclImpl.addEntry(des, entry.createAclEntryImpl(user, securityData));
				}

				break;

			default:
				break;
			}
		}

		if ((mergeType == ALL) || (mergeType == SERVER)) {
			Vector roleNames = user.getParentRoleNames();
			int roleSize = roleNames == null ? 0 : roleNames.size();

			for (int i = 0; i < roleSize; i++) {
				BaseRole tmpRole = securityData.getRole((String)roleNames.elementAt(i));

				// Names unknown to the security data are skipped rather than failing.
				if (tmpRole == null) {
					continue;
				}

				appendRole(des, aclImpl, tmpRole, securityData, mergeType);
			}

			Vector groupNames = user.getGroupNames();
			int groupSize = groupNames == null ? 0 : groupNames.size();

			for (int i = 0; i < groupSize; i++) {
				BaseGroup tmpGroup = securityData.getGroup((String)groupNames.elementAt(i));
				if (tmpGroup == null) {
					continue;
				}

				appendGroup(des, aclImpl, tmpGroup, securityData, mergeType);
			}
		} else if (mergeType == USERDEFINED) {
			Vector clientRoleEntries = collectRoleEntries(user.getName());
			int entrySize = clientRoleEntries == null ? 0 : clientRoleEntries.size();

			for (int i = 0; i < entrySize; i++) {
				JetAclEntry roleEntry = (JetAclEntry) clientRoleEntries.elementAt(i);
				aclImpl.addEntry(des,
								 roleEntry.createAclEntryImpl((JetRole)
					roleEntry.getPrincipal(), securityData));
			}
		}

		return aclImpl;
	}

    /**
     * Adds the group's entry under the same source filter, then recurses into parent groups and
     * into the roles attached to the group. With no visited set, a group or role reachable by
     * several paths is passed to addEntry once per path.
     */
    private void appendGroup(Principal name, JAclImpl aclImpl, BaseGroup group,
							 SecurityData securityData, int mergeType) throws
			NotOwnerException {
		JetAclEntry entry = (JetAclEntry) groupEntries.get(group.getName());

		if (entry != null) {
			switch (mergeType) {
			case ALL:
				aclImpl.addEntry(name, entry.createAclEntryImpl(group, securityData));
				break;

			case SERVER:
				if (entry.getPrincipal().getSourceType() == SERVER) {
					aclImpl.addEntry(name, entry.createAclEntryImpl(group, securityData));
				}

				break;

			default:
				break;
			}
		}

		Vector parentGroups = group.getParentGroupNames();
		int groupSize = (parentGroups == null) ? 0 : parentGroups.size();

		for (int i = 0; i < groupSize; i++) {
			BaseGroup tmpGroup = securityData.getGroup((String)parentGroups.
				elementAt(i));
			if (tmpGroup == null) {
				continue;
			}

			appendGroup(name, aclImpl, tmpGroup, securityData, mergeType);
		}

		Vector roleNames = group.getRoleNames();
		int roleSize = (roleNames == null) ? 0 : roleNames.size();

		for (int i = 0; i < roleSize; i++) {
			BaseRole role = securityData.getRole((String)roleNames.elementAt(i));
			if (role == null) {
				continue;
			}

			appendRole(name, aclImpl, role, securityData, mergeType);
		}
	}

    /**
     * Adds the role's entry if this ACL has one, then climbs parent roles through the security
     * data.
     */
    private void appendRole(Principal name, JAclImpl aclImpl, BaseRole role,
							SecurityData securityData, int mergeType) throws
			NotOwnerException {
		JetAclEntry entry = (JetAclEntry) roleEntries.get(role.getName());

		if (entry != null) {
			switch (mergeType) {
			case ALL:
				aclImpl.addEntry(name, entry.createAclEntryImpl(role, securityData));
				break;

			case SERVER:
				if (entry.getPrincipal().getSourceType() == SERVER) {
					aclImpl.addEntry(name, entry.createAclEntryImpl(role, securityData));
				}

				break;

			default:
				break;
			}
		}

		Vector roleNames = role.getParentRoleNames();
		int roleSize = roleNames == null ? 0 : roleNames.size();

		for (int i = 0; i < roleSize; i++) {
			BaseRole tmpRole = securityData.getRole((String)roleNames.elementAt(i));
			if (tmpRole == null) {
				continue;
			}

			appendRole(name, aclImpl, tmpRole, securityData, mergeType);
		}
	}

    /**
     * Returns null when the user is unknown or not server-sourced; otherwise lists entries of
     * direct parent roles that are user-defined, without following parent roles further.
     */
    private Vector collectRoleEntries(String userName) {
		JetAclEntry userEntry = ((JetAclEntry) userEntries.get(userName));

		if (userEntry == null) {
			return null;
		}

		JetUser user = (JetUser) userEntry.getPrincipal();

		if (user.getSourceType() != SERVER) {
			return null;
		}

		Vector result = new Vector();
		Vector roleNames = user.getParentRoleNames();
		int roleSize = roleNames == null ? 0 : roleNames.size();

		for (int i = 0; i < roleSize; i++) {
			String roleName = (String) roleNames.elementAt(i);
			JetAclEntry roleEntry = (JetAclEntry) roleEntries.get(roleName);

			if ((roleEntry != null) &&
				(((JetRole) roleEntry.getPrincipal()).getSourceType() ==
				 USERDEFINED)) {
				result.add(roleEntry);
			}
		}

		return result;
	}

    /**
     * The naming table and count can be replaced wholesale; getNamingCount recreates the count
     * table if it was set to null.
     */
    public void setNamingTable(Hashtable namingTable) {
		this.namingTable = namingTable;
	}

    public Hashtable getNamingTable() {
		return namingTable;
	}

    public void setNamingCount(Hashtable namingCount) {
		this.namingCount = namingCount;
	}

    public Hashtable getNamingCount() {
        if (namingCount == null) {
            namingCount = new Hashtable();
        }
		return namingCount;
	}

    /**
     * Clears the naming table, then calls delete on every object reached by TreeIterater from this
     * ACL.
     */
    public void clearMem() {
		namingTable.clear();

		TreeIterater iterater = new TreeIterater(this, true);
		JetObject obj;

		while ((obj = (JetObject) iterater.next()) != null) {
			obj.delete();
		}
	}

    public synchronized int getRefCount() {
		return refCount;
	}

    public synchronized void refer() {
		++refCount;
	}

    /**
     * The count never drops below zero. An uncached ACL is cleared whenever the count is zero
     * after the call, including when free is called with no prior refer.
     */
    public synchronized void free() {
		if (refCount > 0) {
			--refCount;
		}

		if (!cached) {
			if (refCount == 0) {
				clearMem();
			}
		}
	}

    public void setCached(boolean cache) {
		cached = cache;
	}

    public boolean isCached() {
		return cached;
	}

    public void setVersion(int version) {
		this.version = version;
	}

    public int getVersion() {
		return version;
	}

	/**
	 * ObjectToXML writes the file when constructed; any failure becomes an ACLException with only
	 * the message kept.
	 */
	public static void exportToXML(JetAcl aclName, String fileName) throws
			ACLException {
		try {
			new ObjectToXML(aclName, fileName);
		} catch (Exception e) {
			throw new ACLException(e.getMessage());
		}
	}

    /**
     * A file whose root object is not a JetAcl fails the cast, which is also rethrown as an
     * ACLException.
     */
    public static JetAcl importXML(String fileName) throws ACLException {
		JetAcl aclName = null;

		try {
			aclName = (JetAcl) XMLToObject.toObject(fileName);
		} catch (Exception e) {
			throw new ACLException(e.getMessage());
		}

		return aclName;
	}

    public static JetAcl importTxt(String fileName) throws ACLException {
		JetAcl aclName = null;

		try {
			aclName = AclTextReader.readAcl(fileName);
		} catch (Exception e) {
			throw new ACLException(e.getMessage());
		}

		return aclName;
	}

    /**
     * Compares the two validity flags, the size of each name table, then each entry by name
     * through JetAclEntry.equalsTo. Because sizes match and every local key must exist in the
     * other table, the key sets are equal. The ACL names are not compared.
     */
    public boolean equalsTo(JetAcl acl) {
		Hashtable sourceUserEntries = acl.getUserEntries();
		Hashtable sourceRolekEntries = acl.getRoleEntries();
		Hashtable sourceGroupEntries = acl.getGroupEntries();

		if ((isValidRLS() != acl.isValidRLS()) || (isValidCLS() != acl.isValidCLS())) {
			return false;
		}

		if (userEntries.size() != sourceUserEntries.size()) {
			return false;
		}

		if (roleEntries.size() != sourceRolekEntries.size()) {
			return false;
		}

		if (groupEntries.size() != sourceGroupEntries.size()) {
			return false;
		}

		String key = null;
		JetAclEntry sourceEntry = null;
		JetAclEntry currentEntry = null;
		Set s = null;
		Iterator iter = null;

		//check the Users
		s = userEntries.keySet();
		iter = s.iterator();

		while (iter.hasNext()) {
			key = (String) iter.next();
			currentEntry = (JetAclEntry) userEntries.get(key);
			sourceEntry = (JetAclEntry) sourceUserEntries.get(key);

			// A missing counterpart, for example user "a" here but only "b" there with equal
			// sizes, fails at once.
			if ((sourceEntry == null) || (!currentEntry.equalsTo(sourceEntry))) {
				return false;
			}
		}

		//check the Groups
		s = groupEntries.keySet();
		iter = s.iterator();

		while (iter.hasNext()) {
			key = (String) iter.next();
			currentEntry = (JetAclEntry) groupEntries.get(key);
			sourceEntry = (JetAclEntry) sourceGroupEntries.get(key);

			if ((sourceEntry == null) || (!currentEntry.equalsTo(sourceEntry))) {
				return false;
			}
		}

		//check the Roles
		s = roleEntries.keySet();
		iter = s.iterator();

		while (iter.hasNext()) {
			key = (String) iter.next();
			currentEntry = (JetAclEntry) roleEntries.get(key);
			sourceEntry = (JetAclEntry) sourceRolekEntries.get(key);

			if ((sourceEntry == null) || (!currentEntry.equalsTo(sourceEntry))) {
				return false;
			}
		}

		return true;
    }

    /**
     * Maps the two flag names to positions 0 and 1: "IsValidCLS" gets 0 and "IsNotValidRLS" gets
     * 1, the order of the post-increments below. The names match those given to the JetBoolean
     * fields in initFields.
     */
    private static final HashMap indecialMap = new HashMap(2);
    static {
        int index = 0;
        indecialMap.put("IsValidCLS", new Integer(index++));
        indecialMap.put("IsNotValidRLS", new Integer(index++));
    }

    public HashMap getIndecialMap() {
        return indecialMap;
    }

    /**
     * The flag names here must match the keys of indecialMap.
     */
    private void initFields() {
        rlsInvalid = new JetBoolean(this, "IsNotValidRLS");
        clsValid = new JetBoolean(this, "IsValidCLS");
    }

}
