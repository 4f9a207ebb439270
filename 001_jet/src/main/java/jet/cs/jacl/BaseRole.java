/*
 * A Principal whose links are kept by name: parent roles, sub-roles and sub-users each have a
 * list, a count, a membership test, add and remove, while groups are only listed. With these, code
 * can walk the role tree up through parents or down through sub-roles and users.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A role as the ACLs see it: the roles it inherits from (parents), the roles and users under it,
 * and its groups. A role's permissions include those of its parent roles.
 */
public interface BaseRole extends Principal {
    void setName(String name);

    Vector getParentRoleNames();

    int getParentRolesCount();

    boolean isHaveParentRole(String roleName);

    void addParentRole(String roleName);

    void removeParentRole(String roleName);

    Vector getSubRoleNames();

    int getSubRolesCount();

    boolean isHaveSubRole(String roleName);

    void addSubRole(String roleName);

    void removeSubRole(String roleName);

    Vector getSubUserNames();

    int getSubUsersCount();

    boolean isHaveSubUser(String userName);

    void addSubUser(String userName);

    void removeSubUser(String userName);

    Vector getGroupNames();
}
