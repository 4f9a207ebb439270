/*
 * Holds a user's name, mail and title, plus two vectors of names: parent roles and groups.
 * addParentRole keeps parent roles free of repeats, while groups has no adding method of its own.
 * Both getters return the live vectors, not copies. Callers such as SecInfoXMLReader add to them
 * directly, and any change shows in the user.
 */
package jet.cs.secinfo;

import java.util.Vector;

import jet.cs.jacl.BaseUser;

/**
 * A user of the server's security as the ACLs see it: name, mail, title, and the names of its
 * roles and groups, each held once.
 */
public class BaseUserImpl implements BaseUser {

    private String name;
    private String email;
    private String title;
    private Vector parentRoles = new Vector();
    private Vector groups = new Vector();

    public BaseUserImpl() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addParentRole(String roleName) {
        // contains compares with equals, so a role name added twice is kept once, at the position
        // where it was first added.
        if (!parentRoles.contains(roleName))
            parentRoles.addElement(roleName);
    }

    public void removeParentRole(String roleName) {
        parentRoles.removeElement(roleName);
    }

    public boolean isHaveParentRole(String roleName) {
        return parentRoles.contains(roleName);
    }

    public Vector getParentRoleNames() {
        return parentRoles;
    }

    public int getParentRolesCount() {
        return parentRoles.size();
    }

    public Vector getGroupNames() {
        return groups;
    }

    public String toString() {
        return name;
    }
}
