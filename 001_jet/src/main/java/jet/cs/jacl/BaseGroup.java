/*
 * A Principal whose links are kept as names, not objects, in Vectors; users and roles can be added
 * and removed, but parent groups and sub-groups can only be added.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A group as the ACLs see it: its users, its roles, and the groups above (parents) and under it.
 */
public interface BaseGroup extends Principal {
    void setName(String name);

    Vector getUserNames();

    void addUser(String userName);

    void removeUser(String userName);

    Vector getRoleNames();

    void addRole(String roleName);

    void removeRole(String roleName);

    Vector getParentGroupNames();

    void addParentGroup(String groupName);

    Vector getSubGroupNames();

    void addSubGroup(String groupName);
}
