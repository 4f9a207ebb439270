/*
 * Holds one group's name, attributes and four name lists for the cache. Every add skips a name
 * already present, so each list holds a name at most once. Only the user and sub-group lists keep
 * an XOR flag, which changes on each real add or remove, so callers can compare a flag instead of
 * walking the list. The parent-group and role lists have no flag. Equality and hashing depend on
 * the name alone.
 */
package jet.server.jrc.security;

import java.io.Serializable;
import java.util.Vector;

import jet.server.intf.security.Group;

/**
 * A group of the security cache. The user and sub-group lists each keep a flag, the XOR of the
 * hash codes of their names, that changes whenever the list changes.
 */
public class GroupImpl implements Group, Serializable {

    private String name;
    private String description;
    private boolean buildin;
    private int type;

    /**
     * The getters hand out these Vectors themselves, so changes made through them skip the
     * duplicate check and leave the flags unchanged.
     */
    private Vector userNames = new Vector();
    private Vector roleNames = new Vector();
    private Vector parentGroupNames = new Vector();
    private Vector subGroupNames = new Vector();

    /**
     * Both flags start at zero, the value for an empty list. XOR makes a flag independent of
     * order, and adding then removing a name restores its earlier value. Example: adding "a" then
     * "b" gives hash("a")^hash("b"), and removing "a" leaves hash("b").
     */
    private int usersFlag = 0;
    private int subGroupsFlag = 0;

    public GroupImpl() {
    }

    public GroupImpl(String name) {
        this.name = name;
    }

    public GroupImpl(String name, boolean buildin, String description, int type) {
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

    public void setBuildin(boolean buildin) {
        this.buildin = buildin;
    }

    public Vector getUserNames() {
        return userNames;
    }

    public boolean isHaveUser(String userName) {
        return userNames.contains(userName);
    }

    public void addUser(String userName) {
        if (!userNames.contains(userName)) {
            userNames.add(userName);
            usersFlag ^= userName.hashCode();
        }
    }

    public void removeUser(String userName) {
        // The flag moves only when remove really found the name, so removing an absent user keeps
        // the flag in step with the list.
        if (userNames.remove(userName)) {
            usersFlag ^= userName.hashCode();
        }
    }

    public Vector getRoleNames() {
        return roleNames;
    }

    public boolean isHaveRole(String roleName) {
        return roleNames.contains(roleName);
    }

    public void addRole(String roleName) {
        if (!roleNames.contains(roleName)) {
            roleNames.add(roleName);
        }
    }

    public void removeRole(String roleName) {
        roleNames.remove(roleName);
    }

    public Vector getParentGroupNames() {
        return parentGroupNames;
    }

    public boolean isHaveParentGroup(String groupName) {
        return parentGroupNames.contains(groupName);
    }

    public void addParentGroup(String groupName) {
        if (!parentGroupNames.contains(groupName)) {
            parentGroupNames.add(groupName);
        }
    }

    public void removeParentGroup(String groupName) {
        parentGroupNames.remove(groupName);
    }

    public Vector getSubGroupNames() {
        return subGroupNames;
    }

    public boolean isHaveSubGroup(String groupName) {
        return subGroupNames.contains(groupName);
    }

    public void addSubGroup(String groupName) {
        if (!subGroupNames.contains(groupName)) {
            subGroupNames.add(groupName);
            subGroupsFlag ^= groupName.hashCode();
        }
    }

    public void removeSubGroup(String groupName) {
        if (subGroupNames.remove(groupName)) {
            subGroupsFlag ^= groupName.hashCode();
        }
    }

    /**
     * The users and sub groups the group holds.
     */
    public int getMembersCount() {
        return userNames.size() + subGroupNames.size();
    }

    public int getUsersFlag() {
        return usersFlag;
    }

    public int getSubGroupsFlag() {
        return subGroupsFlag;
    }

    public int hashCode() {
        // Matches equals, which compares names only. A group without a name hashes to 0 and equals
        // nothing, not even itself.
        return name == null ? 0 : name.hashCode();
    }

    public boolean equals(Object obj) {
        // Any Group implementation with the same non-null name counts as equal, so another Group
        // object with that name finds this one in a collection.
        return obj instanceof Group && name != null && name.equals(((Group) obj).getName());
    }

    public String toString() {
        return getClass().getName() + hashCode() + "[" + name + "]";
    }
}
