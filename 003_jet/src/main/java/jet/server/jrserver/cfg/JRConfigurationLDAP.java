/*
 * Connects the LDAP manager to the active realm's security provider and security service, and
 * presents both through the ConfigurationLDAP admin interface. The class reads directory users and
 * groups and imports them as local users. Directory groups become local groups, or roles when the
 * manager's isImportToRole is set. It also synchronizes accounts that were imported earlier with
 * the current directory. The import and synchronize methods share the importing flag, and a call
 * made while the flag is set returns false or an empty result. Group imports run in two passes:
 * all groups are created first, then members and subgroup links are added, but only among the
 * groups that were created.
 */
package jet.server.jrserver.cfg;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.SynchronizationResultImpl;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;

/**
 * The security service and provider are fetched once, in the constructor, for the realm active at
 * that moment, so a later realm change is not seen by an existing instance.
 */
public class JRConfigurationLDAP implements ConfigurationLDAP {

    /**
     * The LDAP manager is obtained without a realm argument, unlike the two security objects
     * below. Every method checks its isLDAPEnable before touching the directory, except the
     * schedule getters and setters near the end.
     */
    private LDAPManager ldapManager = UserDataToolkit.getLdapManager();
    /**
     * Used for read lookups (getAllRoles, getAllGroups, getRole, getGroup, getIntegrityUser).
     * Creating, linking and removing entries goes through securityProvider instead.
     */
    private SecurityService securityService;
    private SecurityProvider securityProvider;
    /**
     * Set at the start of each import and of synchronize, and cleared in their finally blocks. A
     * second call made while it is true returns at once. importAllLDAPUsersAndGroups runs two
     * imports one after the other, so each of them sets and clears the flag in turn.
     */
    private boolean importing = false;

    /**
     * Reads the active realm once, so both security fields refer to the same realm.
     */
    public JRConfigurationLDAP() {
        String realm = ServerEnv.getActiveRealm();
        securityService = UserDataToolkit.getSecurityService(realm);
        securityProvider = UserDataToolkit.getSecurityProvider(realm);
    }

    @Override
    public Enumeration getLdapSynchronization() {
        // Always returns null, never an empty enumeration, so callers must check for null.
        return null;
    }

    @Override
    public Enumeration getUserNames() {

        // Starts empty, so both the LDAP-disabled return and a NamingException produce an empty
        // enumeration instead of null.
        Vector allLDAPUsers = new Vector();
        if (!ldapManager.isLDAPEnable()) return allLDAPUsers.elements();
        try {
            // On failure the exception is only logged and the empty vector above is kept, so the
            // name loop below runs zero times.
            allLDAPUsers = ldapManager.getAllLDAPUsers();
        } catch (NamingException e) {
            ServiceLogger.logError(e);
        }

        // Maps each LDAPUser to its name and keeps the order in which the manager returned the
        // users.
        Vector allUserNames = new Vector();
        for (Enumeration it = allLDAPUsers.elements(); it.hasMoreElements();) {
            LDAPUser ldapUser = (LDAPUser)it.nextElement();
            allUserNames.add(ldapUser.getName());
        }

        return allUserNames.elements();
    }

    @Override
    public boolean importLDAPGroupsAndUsers() {
        // Always false. Use importAllLDAPUsersAndGroups or the separate user and group imports for
        // real work.
        return false;
    }

    @Override
    public boolean checkSynchronization() {
        // Returns true whenever LDAP is enabled. The SynchronizationResult from synchronize is
        // discarded, and true is returned even if synchronize returned early because another
        // import was running.
        if (!ldapManager.isLDAPEnable())
            return false;
        synchronize();
        return true;
    }

    @Override
    public void setEncryptedUserAuthInfo(String userName, String info) {

    }

    @Override
    public Vector listExistedUsers() {

        Vector result = new Vector();

        if (!ldapManager.isLDAPEnable())
            return result;

        Vector allLDAPUsers;
        try {
            allLDAPUsers = ldapManager.getAllLDAPUsers();
        } catch (NamingException e) {
            ServiceLogger.logError(e);
            return result;
        }
        // A null list from the manager is passed on as null, not as the empty result vector.
        if (allLDAPUsers == null) return null;

        // Names come from the provider's imported-LDAP list, so local users that were never
        // imported from the directory are not considered.
        Vector allUserNames = securityProvider.getImportedLDAPUserNames();
        for (Enumeration it = allUserNames.elements(); it.hasMoreElements();) {
            String userName = (String)it.nextElement();

            // The built-in names are compared exactly, so a directory user spelled "Admin" is
            // still matched and returned.
            if (userName.equals("admin") || userName.equals("guest"))
                continue;
            // Nested scan over every directory user for each local name. If two directory entries
            // differ only in case, both are added for one local name.
            for (int i = 0; i < allLDAPUsers.size(); i += 1) {
                LDAPUser ldapUser = (LDAPUser)allLDAPUsers.get(i);
                if (ldapUser.getName().equalsIgnoreCase(userName))
                    result.addElement(ldapUser);
            }
        }
        return result;
    }

    @Override
    public Vector listExistedGroups() {

        Vector result = new Vector();

        if (!ldapManager.isLDAPEnable())
            return result;
        Vector allLdapGroups;
        try {
            allLdapGroups = ldapManager.getAllLDAPGroups();
        } catch (NamingException e) {
            ServiceLogger.logError(e);
            return result;
        }
        // As in listExistedUsers, a null list from the manager gives null, while a NamingException
        // gives an empty vector.
        if (allLdapGroups == null) return null;

        if (ldapManager.isImportToRole()) {

            Vector allRoles = securityService.getAllRoles();
            for (Enumeration it = allRoles.elements(); it.hasMoreElements();) {
                Role role = (Role)it.nextElement();

                // Built-in role names are compared exactly and case-sensitively before the group
                // scan, so these roles never appear in the result.
                if (role.getName().equals("administrators") || role.getName().equals("everyone"))
                    continue;
                for (int i = 0; i < allLdapGroups.size(); i += 1) {
                    LDAPGroup ldapGroup = (LDAPGroup)allLdapGroups.get(i);
                    if (ldapGroup.getName().equalsIgnoreCase(role.getName()))
                        result.addElement(ldapGroup);
                }
            }
        } else {

            // Group mode has no reserved names. Any local group whose name matches a directory
            // group ignoring case is included.
            Vector allGroups = securityService.getAllGroups();
            for (Enumeration it = allGroups.elements(); it.hasMoreElements();) {
                Group group = (Group)it.nextElement();
                for (int i = 0; i < allLdapGroups.size(); i += 1) {
                    LDAPGroup ldapGroup = (LDAPGroup)allLdapGroups.get(i);
                    if (ldapGroup.getName().equalsIgnoreCase(group.getName()))
                        result.addElement(ldapGroup);
                }
            }
        }
        return result;
    }

    @Override
    public Vector listExistedUserNames() {
        return null;
    }

    @Override
    public String listExistedUserFullName(String userName) {
        return null;
    }

    @Override
    public Vector listExistedGroupsName() {
        return null;
    }

    @Override
    public String listExistedGroupDescriptions(String groupName) {
        return null;
    }

    @Override
    public boolean importLDAPUsers(boolean enable) {

        // The busy check comes before the try block, as in the sibling methods, so this early
        // return does not run finally and leaves the flag of a running import in place.
        if (importing)
            return false;

        else if (!ldapManager.isLDAPEnable())
            return false;

        try {
            // The flag is set inside the try, so the finally block clears it for the early returns
            // at the lookup failure and the empty check too.
            importing = true;
            Vector allLDAPUsers;
            try {
                allLDAPUsers = ldapManager.getAllLDAPUsers();
            } catch (NamingException e) {
                ServiceLogger.logError(e);
                return false;
            }
            // An empty or null directory counts as failure. importAllLDAPUsersAndGroups then skips
            // the group import as well.
            if (allLDAPUsers == null || allLDAPUsers.size() == 0) {
                ServiceLogger.logDebug(6660217, 6);
                return false;
            }

            for (Enumeration it = allLDAPUsers.elements(); it.hasMoreElements();) {
                LDAPUser ldapUser = (LDAPUser)it.nextElement();
                // The returned refusal message is ignored here, and the method still ends with
                // true.
                securityProvider.addLDAPUser(ldapUser, enable);
            }
        } catch(Exception ex) {

            ServiceLogger.logError(ex);
            return false;
        } finally {
            importing = false;
        }
        return true;
    }

    @Override
    public boolean importSpecifyLDAPUsers(Vector userNames, boolean enable) {

        if (importing)
            return false;
        else if (!ldapManager.isLDAPEnable())
            return false;

        try {
            importing = true;
            for (Enumeration it = userNames.elements(); it.hasMoreElements();) {
                String userName = (String)it.nextElement();
                LDAPUser ldapUser;
                try {
                    // Each name is looked up on its own, so n names cost n directory queries.
                    ldapUser = ldapManager.getLDAPUser(userName);
                } catch (NamingException e) {
                    ServiceLogger.logError(e);
                    return false;
                }
                if (ldapUser == null) {
                    ServiceLogger.logError("The ldap user: " + userName + " does not exist!");
                    return false;
                }
                if (ldapUser != null) {
                    String message = securityProvider.addLDAPUser(ldapUser, enable);
                    // A non-null value is a refusal message from the provider. It is not logged
                    // here, and the method returns false.
                    if (message != null)
                        return false;
                }
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
            ex.printStackTrace();
            return false;
        } finally {
            importing = false;
        }
        return true;
    }

    @Override
    public boolean importLDAPRoles(boolean enable) {
        return importLDAPGroups(enable);
    }

    @Override
    public boolean importLDAPGroups(boolean enable) {

        if (importing)
            return false;

        else if (!ldapManager.isLDAPEnable())
            return false;

        try {
            importing = true;

            Hashtable allLDAPGroups;
            Hashtable allLDAPUsers;
            try {
                // Both tables are keyed by name. The user table resolves group member names at the
                // member lookup in the second pass.
                allLDAPGroups = ldapManager.getAllLDAPGroupsHT();
                allLDAPUsers  = ldapManager.getAllLDAPUsersHT();
            } catch (NamingException e) {
                ServiceLogger.logError(e);
                return false;
            }

            boolean isImportToRole = ldapManager.isImportToRole();

            Enumeration it = allLDAPGroups.elements();
            // usersImported and usersNOImported record the outcome of each user's first add, so a
            // user in several groups is added once. tmpHT holds only the groups that were created
            // successfully.
            Hashtable usersImported = new Hashtable();
            Hashtable usersNOImported = new Hashtable();
            Hashtable tmpHT = new Hashtable();
            for (; it.hasMoreElements();) {
                LDAPGroup ldapGroup = (LDAPGroup)it.nextElement();

                // Pass one creates every group before any member or subgroup link is made. A
                // subgroup that comes later in the enumeration therefore already exists when its
                // parent is processed.
                String result = securityProvider.addLDAPGroup(ldapGroup, isImportToRole);
                // A refusal is only logged at debug level, and the group is left out of tmpHT, so
                // pass two neither fills it nor links it as a subgroup.
                if (result != null) {
                    ServiceLogger.logDebug(result);
                } else {
                    tmpHT.put(ldapGroup.getName(), ldapGroup);
                }
            }

            for (it = tmpHT.elements(); it.hasMoreElements();) {
                LDAPGroup ldapGroup = (LDAPGroup)it.nextElement();
                String groupName = ldapGroup.getName();
                Vector userNames = ldapGroup.getUserNames();
                for (int i = 0; i < userNames.size(); i += 1) {
                    String userName = (String)userNames.elementAt(i);
                    // Member names with no entry in the directory user table are skipped without
                    // logging.
                    LDAPUser ldapUser  = (LDAPUser)allLDAPUsers.get(userName);
                    if (ldapUser != null) {
                        // Example: "bob" in groups A and B. At A he is added and recorded, and at
                        // B both checks fail, so he is not added again but is still linked to B
                        // below.
                        if (!usersImported.containsKey(userName) && !usersNOImported.containsKey(userName)) {
                            String result = securityProvider.addLDAPUser(ldapUser, enable);
                            if (result == null) {
                                usersImported.put(userName, ldapUser);
                            } else {
                                usersNOImported.put(userName, ldapUser);
                            }
                        }
                        // The link is made only for users whose first add succeeded. A refused
                        // user is never linked to any group.
                        if (usersImported.containsKey(userName) && !usersNOImported.containsKey(userName)) {
                            try {
                                if (isImportToRole) {
                                    securityProvider.addSubUserToRole(userName, groupName);
                                } else {
                                    securityProvider.addUserToGroup(userName, groupName);
                                }
                            } catch (NoSuchRoleException e) {
                                ServiceLogger.logError(e);
                                break;
                            } catch (NoSuchUserException e) {
                                continue;
                            } catch (NoSuchGroupException e) {
                                ServiceLogger.logError(e);
                                break;
                            }
                        }
                    }
                }
                // Subgroup links are made only when the subgroup was also created in pass one.
                // Missing roles or groups at link time are silently ignored.
                Vector subGroupNames = ldapGroup.getSubGroupNames();
                for (int j = 0; j < subGroupNames.size(); j += 1) {
                    String subGroupName = (String)subGroupNames.elementAt(j);
                    if (tmpHT.containsKey(subGroupName)) {
                        try {
                            if (isImportToRole) {
                                securityProvider.addSubRoleToRole(subGroupName, groupName);
                            } else {
                                securityProvider.addSubGroupToGroup(subGroupName, groupName);
                            }
                        } catch (NoSuchRoleException e) {
                        } catch (NoSuchGroupException e) {
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Unexpected errors are logged and the method still returns true.
            ServiceLogger.logError(ex);
        } finally {
            importing = false;
        }
        return true;
    }

    @Override
    public boolean importSpecifyLDAPRoles(Vector roleNames, boolean enable) {
        return importSpecifyLDAPGroups(roleNames, enable);
    }

    @Override
    public boolean importSpecifyLDAPGroups(Vector groupNames, boolean enable) {

        if (importing)
            return false;

        else if (!ldapManager.isLDAPEnable())
            return false;

        try {
            importing = true;
            Enumeration it = groupNames.elements();
            boolean isRoles = ldapManager.isImportToRole();
            // allUsers makes each user be added once per call. allGroups is keyed by the requested
            // name, and the subgroup pass compares subgroup names against those keys exactly.
            Hashtable allUsers = new Hashtable();
            Hashtable allGroups = new Hashtable();
            while (it.hasMoreElements()) {
                String groupName = (String)it.nextElement();
                Vector[] groupAndUsersForReturn;
                try {
                    // Index 0 holds the directory groups matching the name and index 1 holds their
                    // member users, as read by the checks below.
                    groupAndUsersForReturn = ldapManager.getLDAPGroup(groupName);
                } catch (NamingException e) {
                    ServiceLogger.logError(e);
                    // A lookup failure on any name aborts with false, and groups created for
                    // earlier names stay in place.
                    return false;
                }

                // Exactly one match is required. A name that matches no group, or two groups, is
                // logged at debug level and skipped.
                if (groupAndUsersForReturn[0] == null || groupAndUsersForReturn[0].size() != 1) {
                    ServiceLogger.logDebug(6660218, groupName, 6);
                } else {
                    LDAPGroup ldapGroup =(LDAPGroup)groupAndUsersForReturn[0].firstElement();
                    String resultInfo=securityProvider.addLDAPGroup(ldapGroup, isRoles);
                    if (resultInfo!=null) {

                        ServiceLogger.logDebug(resultInfo);
                        // A refused group is skipped entirely, so its members are neither added
                        // nor linked.
                        continue;
                    } else {
                        allGroups.put(groupName,ldapGroup);
                    }

                    if (groupAndUsersForReturn[1] == null || groupAndUsersForReturn[1].size() == 0)
                        continue;
                    for (int i = 0; i < groupAndUsersForReturn[1].size(); i += 1) {

                        LDAPUser ldapUser = (LDAPUser)groupAndUsersForReturn[1].elementAt(i);
                        String userName = ldapUser.getName();
                        if (!allUsers.containsKey(userName)) {

                            // The provider's message is ignored here, unlike in
                            // importSpecifyLDAPUsers. The user is recorded as handled anyway, and
                            // a later failed link raises NoSuchUserException, which is ignored.
                            securityProvider.addLDAPUser(ldapUser, enable);
                            allUsers.put(userName, ldapUser);
                        }
                        try {
                            if (isRoles) {
                                securityProvider.addSubUserToRole(userName, groupName);
                            } else {
                                securityProvider.addUserToGroup(userName, groupName);
                            }
                        } catch (NoSuchRoleException e) {
                            ServiceLogger.logError(e);
                            break;
                        } catch (NoSuchUserException e) {
                        } catch (NoSuchGroupException e) {
                        }
                    }
                }
            }
            // Runs after all named groups exist, so a subgroup named later in the request can
            // still be linked under an earlier parent.
            for (it = allGroups.elements(); it.hasMoreElements();) {
                LDAPGroup ldapGroup = (LDAPGroup)it.nextElement();
                Vector subGroupNames = ldapGroup.getSubGroupNames();
                for (int j = 0; j < subGroupNames.size(); j += 1) {
                    String subGroupName = (String)subGroupNames.elementAt(j);
                    if (allGroups.containsKey(subGroupName)) {
                        try {
                            if (isRoles) {
                                securityProvider.addSubRoleToRole(subGroupName, ldapGroup.getName());
                            } else {
                                securityProvider.addSubGroupToGroup(subGroupName, ldapGroup.getName());
                            }
                        } catch (NoSuchRoleException | NoSuchGroupException e) {

                        }
                    }
                }
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        } finally {
            importing = false;
        }
        return true;
    }

    @Override
    public boolean importAllLDAPUsersAndGroups(boolean enable) {

        if (importLDAPUsers(enable)) {
            return importLDAPGroups(enable);
        }
        return false;
    }

    @Override
    public Vector getLDAPUsers() {

        if (!ldapManager.isLDAPEnable()) {
            return new Vector();
        }
        try {
            return ldapManager.getAllLDAPUsers();
        } catch (NamingException e) {
            ServiceLogger.logError(e);
            return new Vector();
        }
    }

    @Override
    public Vector getLDAPGroups() {

        if (!ldapManager.isLDAPEnable()) {
            return new Vector();
        }
        try {
            return ldapManager.getAllLDAPGroups();
        } catch (NamingException e) {
            ServiceLogger.logError(e);
            return new Vector();
        }
    }

    @Override
    public Vector getEncryptedUsers() {
        return null;
    }

    @Override
    public String testRoleMap(String base, String roleName) {

        if (!ldapManager.isLDAPEnable()) {
            return "LDAP support is disable!";
        }
        try {
            securityService.getRole(roleName);
        } catch (NoSuchRoleException e) {
            return JSvrResource.getMessage("SECURITY_ERR_13_ROLE_NOT_EXIST", (Object)roleName);
        }
        return ldapManager.testFilter(base);
    }

    @Override
    public String autoImportLDAPUser(String userName, String pwd) {

        if (!ldapManager.isLDAPEnable()) {
            return "LDAP support is disable!";
        }
        LDAPUser ldapUser;
        try {
            ldapUser = ldapManager.getLDAPUser(userName);
        } catch (NamingException e) {
            ServiceLogger.logError(e);
            return JSvrResource.getMessage("SECURITY_ERR_61_LDAP_NOT_GET_USER", (Object)userName);
        }
        if (ldapUser == null)
            return JSvrResource.getMessage("SECURITY_ERR_61_LDAP_NOT_GET_USER", (Object)userName);

        // Tries the name-based check first. Only if that fails does it retry with the DN stored in
        // the user's "ldapuser_dn" property.
        boolean isValidUser = ldapManager.isValidLdapUser(userName, pwd);
        if (!isValidUser) {
            String dn = ldapUser.getProperty("ldapuser_dn");
            isValidUser = ldapManager.isValidLdapUserByDN(userName, dn, pwd);
        }
        if (!isValidUser) {
            return JSvrResource.getMessage("SECURITY_ERR_60_LDAP_NOT_VALID_USER", (Object)userName);
        }
        // The enable argument is false here, unlike the bulk imports, which take it from the
        // caller. Any provider message is returned as is, and no memberships are made.
        String result = securityProvider.addLDAPUser(ldapUser, false);
        if (result != null)
            return result;

        if (ldapManager.isImportToRole()) {

            try {
                // Links the user only to imported roles whose names appear exactly in the user's
                // directory group names. A NamingException is logged, and the filter step below
                // still runs.
                Vector groups = ldapManager.getLDAPGroupsNameByUser(userName);

                Vector allRoles = securityProvider.getImportedLDAPRoleNames();
                for (int i = 0; i < allRoles.size(); i += 1) {
                    String roleName = (String)allRoles.elementAt(i);
                    if (groups.contains(roleName)) {
                        try {
                            // A missing role is skipped. A missing user ends the method with the
                            // add-failed message, after earlier links have already been made.
                            securityProvider.addSubUserToRole(userName, roleName);
                        } catch (NoSuchRoleException e) {
                        } catch (NoSuchUserException e) {
                            return JSvrResource.getMessage("SEUCRITY_ERR_62_LDAP_ADD_USER_FAILED");
                        }
                    }
                }
            } catch (NamingException e) {
                ServiceLogger.logError(e);
            }

            // The filter-based role step runs in both branches, so the user can gain roles even
            // when imports go to groups.
            Vector roleNames = ldapManager.getRoleNamsByFilter(userName);
            for (Enumeration it = roleNames.elements(); it.hasMoreElements();) {
                String roleName = (String)it.nextElement();
                try {
                    securityProvider.addSubUserToRole(userName, roleName);
                } catch (NoSuchRoleException e) {
                } catch (NoSuchUserException e) {
                    return JSvrResource.getMessage("SEUCRITY_ERR_62_LDAP_ADD_USER_FAILED");
                }
            }
        } else {

            try {
                // Same as the role branch, but it links the user to imported local groups whose
                // names appear exactly in the user's directory group list.
                Vector groups = ldapManager.getLDAPGroupsNameByUser(userName);

                Vector allGroups = securityProvider.getImportedLDAPGroupNames();
                for (int i = 0; i < allGroups.size(); i += 1) {
                    String groupName = (String)allGroups.elementAt(i);
                    if (groups.contains(groupName)) {
                        try {
                            securityProvider.addUserToGroup(userName, groupName);
                        } catch (NoSuchGroupException e) {
                        } catch (NoSuchUserException e) {
                            return JSvrResource.getMessage("SEUCRITY_ERR_62_LDAP_ADD_USER_FAILED");
                        }
                    }
                }
            } catch (NamingException e) {
                ServiceLogger.logError(e);
            }

            Vector roleNames = ldapManager.getRoleNamsByFilter(userName);
            for (Enumeration it = roleNames.elements(); it.hasMoreElements();) {
                String roleName = (String)it.nextElement();
                try {
                    securityProvider.addSubUserToRole(userName, roleName);
                } catch (NoSuchRoleException e) {
                } catch (NoSuchUserException e) {
                    return JSvrResource.getMessage("SEUCRITY_ERR_62_LDAP_ADD_USER_FAILED");
                }
            }
        }
        // Reached only when every step succeeded or was skipped.
        return null;
    }

    @Override
    public boolean confirmFilter(String filter, String userName) {

        if (!ldapManager.isLDAPEnable()) {
            return false;
        }
        return ldapManager.isInFilter(userName, filter);
    }

    @Override
    public boolean isConfromFilter(String filter, String userName) {

        if (!ldapManager.isLDAPEnable()) {
            return false;
        }
        return ldapManager.isInFilter(userName, filter);
    }

    @Override
    public boolean isValidLDAPUser(String userName, String pwd) {

        if (!ldapManager.isLDAPEnable()) {
            return false;
        }
        return ldapManager.isValidLdapUser(userName, pwd);
    }

    @Override
    public boolean isValidLDAPUserByDN(String userName, String dn, String pwd) {

        if (!ldapManager.isLDAPEnable()) {
            return false;
        }
        return ldapManager.isValidLdapUserByDN(userName, dn, pwd);
    }

    @Override
    public SynchronizationResult synchronize() {

        SynchronizationResultImpl synResult = new SynchronizationResultImpl();

        // When busy or LDAP is off, an empty result comes back, so callers cannot tell this apart
        // from a sync that found nothing.
        if (importing)
            return synResult;

        if (!ldapManager.isLDAPEnable())
            return synResult;

        // The flag is set before the try, so the two early returns above leave it unchanged, and
        // the NamingException return below still clears it in finally.
        importing = true;
        try {
        Hashtable allLDAPUsers;
        Hashtable allLDAPGroups;
        try {
            allLDAPUsers  = ldapManager.getAllLDAPUsersHT();
            allLDAPGroups = ldapManager.getAllLDAPGroupsHT();
        } catch (NamingException e) {
            ServiceLogger.logError(e);
            return synResult;
        }

        Vector exsitedUsers = securityProvider.getImportedLDAPUsers();
        for (Enumeration eUsers = exsitedUsers.elements(); eUsers.hasMoreElements();) {
            User existedUser = (User)eUsers.nextElement();
            String userName = existedUser.getName();
            // The lookup is an exact, case-sensitive key match against the directory table, so a
            // case change in the directory counts as a removal.
            if (!allLDAPUsers.containsKey(userName)) {

                try {
                    // Relations are removed before the user. If either call fails, the error is
                    // logged and the user is not reported as removed.
                    securityProvider.removeUserInherRelation(userName);
                    securityProvider.removeUser(userName, "admin");
                    synResult.addRemovedUser(userName);
                } catch (NoSuchUserException e1) {
                    ServiceLogger.logError(e1,3);
                } catch (InUseException e) {
                    ServiceLogger.logError(e,3);
                }
            } else {
                LDAPUser ldapUser = (LDAPUser)allLDAPUsers.get(userName);
                // The names are reversed. newEmail and newFullName are the local values, and
                // oldEmail and oldFullName are the directory values. The directory values are the
                // ones written back. A null on either side is compared without throwing.
                String newEmail = existedUser.getEmail();
                String oldEmail = ldapUser.getProperty("email");
                String newFullName = existedUser.getFullName();
                String oldFullName = ldapUser.getProperty("full_name");
                if (!Objects.equals(newEmail, oldEmail) || !Objects.equals(newFullName, oldFullName)) {
                    try {
                        // Every attribute except full name and email is passed back from the local
                        // user unchanged. The date argument is the current time.
                        securityProvider.updateAttributes(userName, oldFullName,
                                                          existedUser.getDescription(),
                                                          oldEmail,
                                                          existedUser.isEnableNullPS(),
                                                          existedUser.getMinPSLength(),
                                                          new Date(System.currentTimeMillis()),
                                                          existedUser.isNeverExpire(),
                                                          existedUser.getExpireTime(),
                                                          existedUser.isAccountDisable());
                        synResult.addModifiedUser(userName);
                    } catch (NoSuchUserException e) {
                        ServiceLogger.logError(e,3);
                    }
                }
            }
        }
        // Only the side chosen by isImportToRole is reconciled. Groups imported under the other
        // mode are left alone.
        if (ldapManager.isImportToRole()) {

            Vector existedRoles = securityProvider.getImportedLDAPRoles();
            for (Enumeration eRoles = existedRoles.elements(); eRoles.hasMoreElements();) {
                Role existedRole = (Role)eRoles.nextElement();
                String roleName = existedRole.getName();
                if (!allLDAPGroups.containsKey(roleName)) {

                    try {
                        // Inheritance links are removed before the role itself, the same order
                        // used for users.
                        securityProvider.removeRoleInherRelation(roleName);
                        securityProvider.removeRole(roleName);
                        synResult.addRemovedRole(roleName);
                    } catch (NoSuchRoleException e1) {
                        ServiceLogger.logError(e1,3);
                    } catch (InUseException e) {
                        ServiceLogger.logError(e,3);
                    }
                } else {
                    LDAPGroup ldapGroup = (LDAPGroup)allLDAPGroups.get(roleName);
                    // Counted as modified only if updateRole actually changed at least one
                    // membership.
                    boolean result = updateRole(ldapGroup, existedRole);
                    if (result)
                        synResult.addModifiedRole(roleName);
                }
            }
        } else {

            Vector existedGroups = securityProvider.getImportedLDAPGroups();
            for (Enumeration eGroups = existedGroups.elements(); eGroups.hasMoreElements();) {
                Group existedGroup = (Group)eGroups.nextElement();
                String groupName = existedGroup.getName();
                if (!allLDAPGroups.containsKey(groupName)) {
                    try {
                        // Group counterpart of the role removal: links first, then the group.
                        // Failures are logged and not counted.
                        securityProvider.removeGroupInherRelation(groupName);
                        securityProvider.removeGroup(groupName);
                        synResult.addRemovedGroup(groupName);
                    } catch (NoSuchGroupException e1) {
                        ServiceLogger.logError(e1,3);
                    } catch (InUseException e) {
                        ServiceLogger.logError(e,3);
                    }
                } else {
                    LDAPGroup ldapGroup = (LDAPGroup)allLDAPGroups.get(groupName);
                    boolean result = updateGroup(ldapGroup, existedGroup);
                    if (result)
                        synResult.addModifiedGroup(groupName);
                }
            }
        }
        } finally {
            importing = false;
        }
        return synResult;
    }

    private boolean updateRole(LDAPGroup ldapGroup, Role existedRole) {

        String roleName = existedRole.getName();

        boolean result = false;

        Vector userNames = ldapGroup.getUserNames();
        int count = 0;
        if (existedRole.getSubUsersFlag() != ldapGroup.getUsersFlag()) {
            // Walks a copy of the member names, so the enumeration is unaffected by the removals
            // it triggers.
            Vector tempUserNames = (Vector)existedRole.getSubUserNames().clone();
            for (Enumeration it = tempUserNames.elements(); it.hasMoreElements();) {
                String userName = (String)it.nextElement();
                // Example: local {a, b} and directory {b, c}. This step removes a, and the next
                // step adds c if c exists locally with LDAP type 1.
                if (!userNames.contains(userName)) {
                    try {
                        securityProvider.removeUserFromParentRole(userName, roleName);
                        count += 1;
                    } catch (NoSuchRoleException e) {
                        ServiceLogger.logError(e,3);
                    } catch (NoSuchUserException e) {
                        ServiceLogger.logError(e,3);
                    }
                }
            }
            // count is reset after each step, so each step's changes are counted separately. Any
            // nonzero count sets result.
            if (count != 0) {
                result = true;
                count = 0;
            }
        }
        if (existedRole.getSubUsersFlag() != ldapGroup.getUsersFlag()) {
            // Read after the removals above, so names that were just removed are not treated as
            // present.
            Vector existedUserNames = existedRole.getSubUserNames();
            for (Enumeration it = userNames.elements(); it.hasMoreElements();) {
                String userName = (String)it.nextElement();
                if (!existedUserNames.contains(userName)) {
                    User sysUser;
                    try {
                        // Directory members with no local user are logged and skipped. Nothing is
                        // created here.
                        sysUser = securityService.getIntegrityUser(userName);
                    } catch (NoSuchUserException e) {
                        ServiceLogger.logError(e,3);
                        continue;
                    }
                    // Only local users whose getLdapType is 1 are linked. Other users with the
                    // same name are left out.
                    if (sysUser.getLdapType() == 1) {
                        try {
                            securityProvider.addSubUserToRole(userName, roleName);
                            count += 1;
                        } catch (NoSuchRoleException e) {
                            ServiceLogger.logError(e,3);
                        } catch (NoSuchUserException e) {
                            ServiceLogger.logError(e,3);
                        }
                    }
                }
            }
            if (count != 0) {
                result = true;
                count = 0;
            }
        }
        Vector groupNames = ldapGroup.getSubGroupNames();
        // Subrole reconciliation follows the same remove-then-add pattern, compared against the
        // directory group's subgroup names.
        if (existedRole.getSubRolesFlag() != ldapGroup.getSubGroupsFlag()) {
            Vector tempSubRoleNames = (Vector)existedRole.getSubRoleNames().clone();
            for (Enumeration it = tempSubRoleNames.elements(); it.hasMoreElements();) {
                String subRoleName = (String)it.nextElement();
                if (!groupNames.contains(subRoleName)) {
                    try {
                        securityProvider.removeRoleFromParentRole(subRoleName, roleName);
                        count += 1;
                    } catch (NoSuchRoleException e) {
                        ServiceLogger.logError(e,3);
                    }
                }
            }
            if (count != 0) {
                result = true;
                count = 0;
            }
        }
        if (existedRole.getSubRolesFlag() != ldapGroup.getSubGroupsFlag()) {
            Vector subRoleNames = existedRole.getSubRoleNames();
            for (Enumeration it = groupNames.elements(); it.hasMoreElements();) {
                String subRoleName = (String)it.nextElement();
                if (!subRoleNames.contains(subRoleName)) {
                    Role sysRole;
                    try {
                        sysRole = securityService.getRole(subRoleName);
                    } catch (NoSuchRoleException e) {
                        ServiceLogger.logError(e,3);
                        continue;
                    }
                    // Only local roles whose getType is 1 are added as subroles.
                    if (sysRole.getType() == 1) {
                        try {
                            securityProvider.addSubRoleToRole(subRoleName, roleName);
                            count += 1;
                        } catch (NoSuchRoleException e) {
                            ServiceLogger.logError(e,3);
                        }
                    }
                }
            }
            if (count != 0) {
                result = true;
            }
        }
        return result;
    }

    private boolean updateGroup(LDAPGroup ldapGroup, Group existedGroup) {

        String groupName = existedGroup.getName();

        boolean result = false;

        Vector userNames = ldapGroup.getUserNames();
        int count = 0;
        if (existedGroup.getUsersFlag() != ldapGroup.getUsersFlag()) {
            // Works on a copy, so removals through the provider do not disturb this enumeration.
            Vector tempUserNames = (Vector)existedGroup.getUserNames().clone();
            for (Enumeration it = tempUserNames.elements(); it.hasMoreElements();) {
                String userName = (String)it.nextElement();
                if (!userNames.contains(userName)) {
                    try {
                        securityProvider.removeUserFromGroup(userName, groupName);
                        count += 1;
                    } catch (NoSuchGroupException e) {
                        ServiceLogger.logError(e,3);
                    } catch (NoSuchUserException e) {
                        ServiceLogger.logError(e,3);
                    }
                }
            }
            if (count != 0) {
                result = true;
                count = 0;
            }
        }
        if (existedGroup.getUsersFlag() != ldapGroup.getUsersFlag()) {
            // Read after the removals above. Only directory members that exist locally with LDAP
            // type 1 are added.
            Vector existedUserNames = existedGroup.getUserNames();
            for (Enumeration it = userNames.elements(); it.hasMoreElements();) {
                String userName = (String)it.nextElement();
                if (!existedUserNames.contains(userName)) {
                    User sysUser;
                    try {
                        sysUser = securityService.getIntegrityUser(userName);
                    } catch (NoSuchUserException e) {
                        ServiceLogger.logError(e,3);
                        continue;
                    }
                    if (sysUser.getLdapType() == 1) {
                        try {
                            securityProvider.addUserToGroup(userName, groupName);
                            count += 1;
                        } catch (NoSuchGroupException e) {
                            ServiceLogger.logError(e,3);
                        } catch (NoSuchUserException e) {
                            ServiceLogger.logError(e,3);
                        }
                    }
                }
            }
            if (count != 0) {
                result = true;
                count = 0;
            }
        }
        Vector groupNames = ldapGroup.getSubGroupNames();
        if (existedGroup.getSubGroupsFlag() != ldapGroup.getSubGroupsFlag()) {
            // A subgroup is removed when the directory group no longer lists it, compared by exact
            // name.
            Vector tempSubGroupNames = (Vector)existedGroup.getSubGroupNames().clone();
            for(Enumeration it = tempSubGroupNames.elements(); it.hasMoreElements();) {
                String subGroupName = (String)it.nextElement();
                if (!groupNames.contains(subGroupName)) {
                    try {
                        securityProvider.removeSubGroupFromGroup(subGroupName, groupName);
                        count += 1;
                    } catch (NoSuchGroupException e) {
                        ServiceLogger.logError(e,3);
                    }
                }
            }
            if (count != 0) {
                result = true;
                count = 0;
            }
        }
        if (existedGroup.getSubGroupsFlag() != ldapGroup.getSubGroupsFlag()) {
            Vector subGroupNames = existedGroup.getSubGroupNames();
            for (Enumeration it = groupNames.elements(); it.hasMoreElements();) {
                String subGroupName = (String)it.nextElement();
                if (!subGroupNames.contains(subGroupName)) {
                    Group sysGroup;
                    try {
                        sysGroup = securityService.getGroup(subGroupName);
                    } catch (NoSuchGroupException e) {
                        ServiceLogger.logError(e,3);
                        continue;
                    }
                    // Only local groups whose getType is 1 are linked as subgroups.
                    if (sysGroup.getType() == 1) {
                        try {
                            securityProvider.addSubGroupToGroup(subGroupName, groupName);
                            count += 1;
                        } catch (NoSuchGroupException e) {
                            ServiceLogger.logError(e,3);
                        }
                    }
                }
            }
            if (count != 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean isLDAPScheduleEnable() {
        return ldapManager.isLDAPScheduleEnable();
    }

    @Override
    public Properties getSynchronizeSchedule() {
        return ldapManager.getSynchronizeSchedule();
    }

    @Override
    public boolean disableSynSchedule() {
        return ldapManager.disableSynSchedule();
    }

    @Override
    public boolean enableSynSchedule() {
        return ldapManager.enableSynSchedule();
    }

    @Override
    public boolean deleteSynSchedule() {
        return ldapManager.deleteSynSchedule();
    }

    @Override
    public boolean exportSynResultToXMLFile(String filename,
                                            SynchronizationResult synResult) {
        return ldapManager.exportSynResultToXMLFile(filename, synResult);
    }

    @Override
    public SynchronizationResult getLastLDAPSynchronizeScheduleResult() {
        return ldapManager.getLastSynScheduleResult();
    }

    @Override
    public boolean submitSynchronizeSchedule(Properties config,
                                             String scheduleName) {

        if (!ldapManager.isLDAPEnable()) return false;
        return ldapManager.submitSynchronizeSchedule(config, scheduleName);
    }

}
