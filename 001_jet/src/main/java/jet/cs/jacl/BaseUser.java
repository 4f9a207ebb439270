/*
 * A Principal with an editable name, mail and title; its roles can be added, removed, tested and
 * counted by name, while its groups are only listed.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A user as the ACLs see it: its name, mail, title, the roles it plays and the groups it is in.
 */
public interface BaseUser extends Principal {
    void setName(String name);

    String getEmail();

    void setEmail(String email);

    String getTitle();

    void setTitle(String title);

    void addParentRole(String roleName);

    void removeParentRole(String roleName);

    boolean isHaveParentRole(String roleName);

    /** The names of the roles of the user. */
    Vector getParentRoleNames();

    int getParentRolesCount();

    /** The names of the groups of the user. */
    Vector getGroupNames();
}
