package jet.server.jrc.security.admin;

import java.io.Serializable;
import java.util.Vector;

import jet.server.api.admin.security.JRole;
import jet.server.intf.security.Role;

/**
 * Serializable snapshot of a Role taken when the object is built. The isBuildin field holds
 * role.isBuiltin().
 */
public class JRoleImpl implements JRole, Serializable {

    private String roleName;
    private String description;
    private boolean isBuildin;
    private int type;
    private String[] parentRoleNames;
    private String[] subRoleNames;
    private String[] groupNames;
    private String[] userNames;

    public JRoleImpl (Role role) {
        roleName = role.getName();
        description = role.getDescription();
        isBuildin = role.isBuiltin();
        type = role.getType();

        // Arrays are sized exactly and filled by copyInto. Empty source lists give zero-length
        // arrays.
        Vector parentRoles = role.getParentRoleNames();
        parentRoleNames = new String[parentRoles.size()];
        parentRoles.copyInto(parentRoleNames);

        Vector subRoles = role.getSubRoleNames();
        subRoleNames = new String[subRoles.size()];
        subRoles.copyInto(subRoleNames);

        Vector groups = role.getGroupNames();
        groupNames = new String[groups.size()];
        groups.copyInto(groupNames);

        // The user list comes from getSubUserNames, and getUserNames returns it.
        Vector users = role.getSubUserNames();
        userNames = new String[users.size()];
        users.copyInto(userNames);
    }

    /**
     * Get whether this role is built-in
     * @return whether this role is built-in
     */
    public boolean isBuiltin() {
        return (isBuildin);
    }

    /**
     * Get role's description
     * @return role's description
     */
    public String getDescription () {
        return (description);
    }

    /**
     * Get role type.
     * @return role type
     */
    public int getType() {
        return (type);
    }

    /**
     * Get a list of names of roles that this role is a member of.
     * @return a list of names of roles that this role is a member of.
     */
    public String[] getParentRoleNames() {
        // The internal array is returned without copying, so writes by a caller show up in later
        // reads.
        return (parentRoleNames);
    }

    /**
     * Get a list of names of subroles that are members of this role.
     * @return a list of names of subroles that are members of this role.
     */
    public String[] getSubRoleNames() {
        return (subRoleNames);
    }

    /**
     * Get a list of group names that this role is a member of
     * @return a list of group names that this role is a member of
     */
    public String[] getGroupNames() {
        return (groupNames);
    }

    /**
     * Get a list of names of users that are direct member of this role.
     * @return a list of names of users that are direct member of this role.
     */
    public String[] getUserNames() {
        return (userNames);
    }

    /**
     * Get the role's name.
     * @return role's name
     */
    public String getName() {
        return (roleName);
    }
}
