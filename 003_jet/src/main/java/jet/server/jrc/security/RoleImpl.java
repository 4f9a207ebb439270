/*
 * Holds one role's name, attributes and four name lists for the cache: parent roles, sub roles,
 * sub users and groups. Every add skips a name already present. Only the sub-role and sub-user
 * lists keep an XOR flag of their names' hash codes, changed on each real add or remove. Equality
 * and hashing depend on the name alone, so a role renamed with setName while held in a hash-based
 * collection can no longer be found there.
 */
package jet.server.jrc.security;

import java.io.Serializable;
import java.util.Vector;

import jet.server.intf.security.Role;

/**
 * A role of the security cache. Each member list keeps a flag, the XOR of the hash codes of its
 * names, that changes whenever the list changes.
 */
public class RoleImpl implements Role, Serializable {

    private String name;
    private String description;
    private boolean buildin;
    private int type;

    /**
     * The getters return these Vectors themselves. Changes made through them bypass both the
     * duplicate check and the flags.
     */
    private Vector parentRoleNames = new Vector();
    private Vector subRoleNames = new Vector();
    private Vector subUserNames = new Vector();
    private Vector groupNames = new Vector();

    /**
     * Both flags start at zero, the value for an empty list, and an XOR of hash codes does not
     * depend on order. Example: adding "x" then "y" gives hash("x")^hash("y"), and removing "y"
     * brings it back to hash("x").
     */
    private int subRolesFlag = 0;
    private int subUsersFlag = 0;

    public RoleImpl() {
    }

    public RoleImpl(String name) {
        this.name = name;
    }

    public RoleImpl(String name, boolean buildin, String description, int type) {
        this.name = name;
        this.buildin = buildin;
        this.description = description;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBuildin() {
        return buildin;
    }

    /**
     * Reads the same field as isBuildin, so both spellings always answer alike.
     */
    public boolean isBuiltin() {
        return buildin;
    }

    public void setBuildin(boolean buildin) {
        this.buildin = buildin;
    }

    public Vector getParentRoleNames() {
        return parentRoleNames;
    }

    public int getParentRolesCount() {
        return parentRoleNames.size();
    }

    public boolean isHaveParentRole(String roleName) {
        return parentRoleNames.contains(roleName);
    }

    public void addParentRole(String roleName) {
        if (!parentRoleNames.contains(roleName)) {
            parentRoleNames.add(roleName);
        }
    }

    public void removeParentRole(String roleName) {
        parentRoleNames.remove(roleName);
    }

    public Vector getSubRoleNames() {
        return subRoleNames;
    }

    public int getSubRolesCount() {
        return subRoleNames.size();
    }

    public boolean isHaveSubRole(String roleName) {
        return subRoleNames.contains(roleName);
    }

    public void addSubRole(String roleName) {
        if (!subRoleNames.contains(roleName)) {
            subRoleNames.add(roleName);
            subRolesFlag ^= roleName.hashCode();
        }
    }

    public void removeSubRole(String roleName) {
        // The flag changes only when the name was really present, so it stays equal to the XOR of
        // the list's current names.
        if (subRoleNames.remove(roleName)) {
            subRolesFlag ^= roleName.hashCode();
        }
    }

    public Vector getSubUserNames() {
        return subUserNames;
    }

    public int getSubUsersCount() {
        return subUserNames.size();
    }

    public boolean isHaveSubUser(String userName) {
        return subUserNames.contains(userName);
    }

    public void addSubUser(String userName) {
        if (!subUserNames.contains(userName)) {
            subUserNames.add(userName);
            subUsersFlag ^= userName.hashCode();
        }
    }

    public void removeSubUser(String userName) {
        if (subUserNames.remove(userName)) {
            subUsersFlag ^= userName.hashCode();
        }
    }

    public Vector getGroupNames() {
        return groupNames;
    }

    public boolean isHaveGroup(String groupName) {
        return groupNames.contains(groupName);
    }

    public void addGroup(String groupName) {
        if (!groupNames.contains(groupName)) {
            groupNames.add(groupName);
        }
    }

    public void removeGroup(String groupName) {
        groupNames.remove(groupName);
    }

    /**
     * The users, sub roles and groups the role holds.
     */
    public int getMembersCount() {
        // Parent roles are left out of this count.
        return subUserNames.size() + subRoleNames.size() + groupNames.size();
    }

    public int getSubUsersFlag() {
        return subUsersFlag;
    }

    public int getSubRolesFlag() {
        return subRolesFlag;
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public boolean equals(Object obj) {
        // Any Role implementation with an equal non-null name matches. A role with a null name
        // equals nothing and hashes to 0.
        return obj instanceof Role && name != null && name.equals(((Role) obj).getName());
    }

    public String toString() {
        return getClass().getName() + hashCode() + "[" + name + "]";
    }
}
