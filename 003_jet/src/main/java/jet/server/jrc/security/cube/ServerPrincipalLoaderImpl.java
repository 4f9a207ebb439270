/*
 * Turns the server's security data into the JRUser, JRRole and JRGroup principal objects that the
 * loader interface hands out. Each public method fetches the current data from UserDataToolkit on
 * every call, so nothing is kept between calls. The three private converters look up parent names
 * in that same data and call each other recursively, so each returned principal carries its whole
 * chain of parent roles and groups as newly built objects. Name listing goes through three
 * overloads of concretePrincipalNames, chosen at compile time by the array type.
 */
package jet.server.jrc.security.cube;

import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;
import com.mirevo.security.loader.ServerPrincipalLoader;

import java.security.Principal;
import java.util.Properties;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.jrc.security.UserDataToolkit;

public class ServerPrincipalLoaderImpl implements ServerPrincipalLoader {

    /**
     * Converts every user in array order, so the Vector holds one new JRUser graph per server
     * user; getRoles and getGroups below follow the same pattern.
     */
    public Vector getUsers() {
        User[] allUser = UserDataToolkit.getSecurityData().getAllUsers();
        Vector users = new Vector();
        for (int i = 0; i < allUser.length; i++) {
            users.add(toJrUser(allUser[i]));
        }
        return users;
    }

    public Vector getRoles() {
        Role[] allRole = UserDataToolkit.getSecurityData().getAllRoles();
        Vector roles = new Vector();
        for (int i = 0; i < allRole.length; i++) {
            roles.add(toJrRole(allRole[i]));
        }
        return roles;
    }

    public Vector getGroups() {
        Group[] allGroup = UserDataToolkit.getSecurityData().getAllGroups();
        Vector groups = new Vector();
        for (int i = 0; i < allGroup.length; i++) {
            groups.add(toJrGroup(allGroup[i]));
        }
        return groups;
    }

    /**
     * The result is indexed 0 = users, 1 = roles, 2 = groups, which is not the numbering
     * getPrincipal uses for its type codes, so an index from here cannot be passed there as a
     * type.
     */
    public Vector[] getPrincipalNames() {
        ExSecurityData exSecurityData = UserDataToolkit.getSecurityData();

        Vector[] principalNames = new Vector[3];

        principalNames[0] = new Vector();
        //users
        User[] users = exSecurityData.getAllUsers();
        concretePrincipalNames(users, principalNames[0]);
        //roles
        Role[] roles = exSecurityData.getAllRoles();
        principalNames[1] = new Vector();
        concretePrincipalNames(roles, principalNames[1]);
        //groups
        Group[] groups = exSecurityData.getAllGroups();
        principalNames[2] = new Vector();
        concretePrincipalNames(groups, principalNames[2]);

        return principalNames;
    }


    /**
     * Looks up one principal by name and converts it; a type code outside 0 to 2 gives null, and a
     * lookup that returns null also gives null through the converters' null check.
     */
    public Principal getPrincipal(String name, int type) {
        ExSecurityData exSecurityData = UserDataToolkit.getSecurityData();

        // type: 0 = role, 1 = group, 2 = user
        Principal principal;
        switch (type) {
        case 0:
            principal = toJrRole(exSecurityData.getRole(name));
            break;
        case 1:
            principal = toJrGroup(exSecurityData.getGroup(name));
            break;
        case 2:
            principal = toJrUser(exSecurityData.getUser(name));
            break;
        default:
            principal = null;
        }

        return principal;
    }

    /**
     * Appends names in array order; duplicates are kept because the result is a plain Vector.
     */
    private void concretePrincipalNames(Role[] roles, Vector result) {
        for (int i = 0; i < roles.length; i++) {
            Role role = roles[i];
            result.add(role.getName());
        }
    }

    private void concretePrincipalNames(Group[] groups, Vector result) {
        for (int i = 0; i < groups.length; i++) {
            Group group = groups[i];
            result.add(group.getName());
        }
    }

    private void concretePrincipalNames(User[] users, Vector result) {
        for (int i = 0; i < users.length; i++) {
            User user = users[i];
            result.add(user.getName());
        }
    }


    /**
     * Builds a JRUser whose parents are its roles followed by its groups, each converted
     * recursively with its own ancestors; a null user gives null, and a parent name whose lookup
     * converts to null is skipped rather than added.
     */
    private JRUser toJrUser(BaseUser user) {
        ExSecurityData exSecurityData = UserDataToolkit.getSecurityData();
        JRUser currentUser = null;
        if (user != null) {
            String userName = user.getName();
            currentUser = new JRUser(userName, "Server User");
            //user's parent roles
            Vector preParentRoles = user.getParentRoleNames();
            for (int i = 0; i < preParentRoles.size(); i++) {
                String parentRoleName = (String) preParentRoles.elementAt(i);
                JRRole parentRole = toJrRole(exSecurityData.getRole(parentRoleName));
                if (parentRole != null) {
                    currentUser.addParent(parentRole);
                }
            }
            //user's parent groups
            Vector preParentGroups = user.getGroupNames();
            for (int i = 0; i < preParentGroups.size(); i++) {
                String parentRoleName = (String) preParentGroups.elementAt(i);
                JRGroup parentGroup = toJrGroup(exSecurityData.getGroup(parentRoleName));
                if (parentGroup != null) {
                    currentUser.addParent(parentGroup);
                }
            }
        }
        return currentUser;
    }

    /**
     * Roles take only parent roles, each converted by a recursive call, so a chain A, B, C gives a
     * new JRRole A holding a new B, which holds a new C.
     */
    private JRRole toJrRole(BaseRole role) {
        ExSecurityData exSecurityData = UserDataToolkit.getSecurityData();
        JRRole currentRole = null;
        if (role != null) {
            String roleName = role.getName();
            currentRole = new JRRole(roleName, "Server Role");
            Vector preParentRoles = role.getParentRoleNames();
            for (int i = 0; i < preParentRoles.size(); i++) {
                String parentRoleName = (String) preParentRoles.elementAt(i);
                JRRole parentRole = toJrRole(exSecurityData.getRole(parentRoleName));
                if (parentRole != null) {
                    currentRole.addParent(parentRole);
                }
            }
        }
        return currentRole;
    }

    /**
     * Groups take their parent groups first and then their roles as parents, both resolved by name
     * and converted recursively.
     */
    private JRGroup toJrGroup(BaseGroup group) {
        ExSecurityData exSecurityData = UserDataToolkit.getSecurityData();
        JRGroup currentGroup = null;
        if (group != null) {
            String groupName = group.getName();
            currentGroup = new JRGroup(groupName, "Server Group");
            //group's parent groups
            Vector preParentRoles = group.getParentGroupNames();
            for (int i = 0; i < preParentRoles.size(); i++) {
                String parentRoleName = (String) preParentRoles.elementAt(i);
                JRGroup parentRole = toJrGroup(exSecurityData.getGroup(parentRoleName));
                if (parentRole != null) {
                    currentGroup.addParent(parentRole);
                }
            }
            //group's roles
            Vector preParentGroups = group.getRoleNames();
            for (int i = 0; i < preParentGroups.size(); i++) {
                String parentRoleName = (String) preParentGroups.elementAt(i);
                JRRole parentGroup = toJrRole(exSecurityData.getRole(parentRoleName));
                if (parentGroup != null) {
                    currentGroup.addParent(parentGroup);
                }
            }
        }
        return currentGroup;
    }

    public void preLoad(Properties properties) throws Exception {

    }

    public void confirmLoading() {

    }

    public void recoverPreloadedPrincipals() {

    }
}
