package jet.server.jrc.security;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.intf.security.User;
import jet.server.log.ServiceLogger;
import jet.util.MiscTools;

/**
 * Facade over UserDataManager that checks input and returns a message string on rejection; it
 * reaches the data manager only when every check passes.
 */
public class UserManager {

    private UserDataManager userDataManager;

    public UserManager (UserDataManager userDataManager) {
        this.userDataManager = userDataManager;
    }

    /**
     * Retrieves a user instance by user name.
     * @param name user name
     * @return User instance for this user
     * @throws NoSuchUserException if the user doesn't exist
     */
    public User getUser (String name) throws NoSuchUserException {
        return (userDataManager.getUser(name));
    }

    /**
     * Add a new user entry.
     * @param name user name
     * @param fullName user's full name
     * @param description user's description
     * @param email user's email address
     * @param createTime the time the user is created
     * @param password user's password
     * @param enableNullPS whether a password is not mandatory
     * @param minPSLength the minimum length of password if password is mandatory
     * @param lastModifyTime the time the user last updated.
     * @param neverExpire whether the password never expires
     * @param expireTime an expiration time for the user password in days
     * @param accountDisable wheter the user is disabled
     * @param noAudit if set true, no audit will be logged for this user
     * @return message about what goes wrong if failed.
     * @throws UserExistsException if the user already exists.
     */
    public String addNewUser(String name, String fullName, String description, String email,
            Date createTime, String password, boolean enableNullPS, int minPSLength,
            Date lastModifyTime, boolean neverExpire, int expireTime, boolean accountDisable, boolean noAudit) throws UserExistsException {
        // A null result means every check passed; the data manager's own result is then returned
        // unchanged.
        String message = null;
        if (password == null) {
            password = "";
        }
        if (fullName == null) {
            fullName = "";
        }
        if (description == null) {
            description = "";
        }
        if (email == null) {
            email = "";
        }
        // Checks run in order and only the first failure is reported. The name check comes after
        // the null fill-in above, which never touches the name, so a null name lands here and not
        // in isValidName.
        if (name == null || name.trim().length() == 0) {
            message = JSvrResource.getMessage("SVR_21");
        }
        else if (!isValidName(name)) {
            message = JSvrResource.getMessage("SVR_121") + name + JSvrResource.getMessage("SVR_122");
        }
        else if (MiscTools.containChar(fullName, ":")) {
            message = JSvrResource.getMessage("SVR_23", "\":\"");
        }
        else if (MiscTools.containChar(description, ":")) {
            message = JSvrResource.getMessage("SVR_24", "\":\"");
        }
        else if (MiscTools.containChar(email, ":")) {
            message = JSvrResource.getMessage("SVR_73", "\":\"");
        }
        else if ((neverExpire == false) && (expireTime < 0)) {
            message = JSvrResource.getMessage("SVR_29");
        }
        else if (!enableNullPS) {
            if (minPSLength < 0) {
                message = JSvrResource.getMessage("SVR_31");
            }
            // Password was set to "" above if null, so a null password with minPSLength 3 fails
            // here as length 0 < 3.
            if (password.length() < minPSLength) {
                message = JSvrResource.getMessage("SVR_32", (minPSLength + ""));
            }
        }

        if (message != null) {
            return message;
        }

        return userDataManager.addNewUser(name, fullName, description, email, createTime, password, enableNullPS,
                minPSLength, lastModifyTime, neverExpire, expireTime, accountDisable, noAudit);
    }

    /**
     * Accepts ASCII letters, digits, underscore, comma, period, space and dollar only. "a b"
     * passes, " ab" fails on the trim test, "a-b" fails on the hyphen. Throws on null, so callers
     * check null first.
     */
    public static boolean isValidName (String name) {
        // name cannot start or end with white space
        if (name.length() != name.trim().length()) {
            return false;
        }
        // An empty string passes this loop and returns true; addNewUser rejects empty names before
        // calling here.
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') &&
                    ch != '_' && ch != ',' && ch != '.' && ch != ' ' && ch != '$') {
                return false;
            }
        }

        return (true);
    }

    /**
     * Remove a user in the database.
     * @param name user name
     * @return message about what goes wrong if failed.
     * @throws InUseException if the user or any of user's subentry is in use
     */
    public String  removeUser(String name) throws InUseException, NoSuchUserException {
        // The "admin" and "guest" accounts are refused by message rather than by exception.
        // Comparison is case-sensitive, so "Admin" goes on to the normal checks.
        if (name.equals("admin")) {
            return JSvrResource.getMessage("SECURITY_ERR_52_REMOVE_ADMIN_USER");
        }
        if (name.equals("guest")) {
            return JSvrResource.getMessage("SECURITY_ERR_51_REMOVE_GUSET_USER");
        }
        // Throws NoSuchUserException when the user is absent, before any membership check.
        User jetUser = getUser (name);
        // if the user is in any group, throw a InUseException
        Vector groups = jetUser.getGroupNames();
        // Any group membership blocks removal outright.
        if (groups.size() > 0) {
            throw (new InUseException(630039, new String[]{name}, null));
        }
        // A user may be removed while in at most one role, and only when that role is "everyone".
        // Two roles, or one other role, raise InUseException.
        int parentSize = jetUser.getParentRoleNames().size();
        if (parentSize > 1) {
            throw (new InUseException(630038, new String[]{name}, null));
        }
        else if (parentSize == 1) {
            if (((String)jetUser.getParentRoleNames().elementAt(0)).equals("everyone")) {
                String message = null;
                try {
                    // The user is detached from "everyone" before removeUser. If that role is
                    // missing the error is only logged and removal still goes ahead.
                    message = userDataManager.removeUserFromParentRole(name, "everyone");
                }
                catch (NoSuchRoleException ex) {
                    ServiceLogger.logError(ex);
                }
                // A non-null message means the detach was rejected, so the user is kept.
                if (message != null) {
                    return (message);
                }
            }
            else {
                throw (new InUseException(630038, new String[]{name}, null));
            }
        }

        return (userDataManager.removeUser(name));
    }

    /**
     * Add an exising user to an existing group.
     * @param userName user name
     * @param groupName group name
     * @return message about what goes wrong if failed.
     * @throws NoSuchUserException if the user doesn't exist
     * @throws NoSuchGroupException if the group doesn't exist
     */
    public String addUserToGroup(String userName, String groupName) throws NoSuchUserException, NoSuchGroupException {
        return (userDataManager.addUserToGroup(userName, groupName));
    }

    /**
     * Remove an existing user from an existing group.
     * @param userName user name
     * @param groupName group name
     * @return message about what goes wrong if failed.
     * @throws NoSuchUserException if the user doesn't exist
     * @throws NoSuchGroupException if the group doesn't exist
     */
    public String removeUserFromGroup(String userName, String groupName) throws NoSuchUserException, NoSuchGroupException {
        return (userDataManager.removeUserFromGroup(userName, groupName));
    }

    /**
     * Add an existing user to an existing role.
     * @param userName user name
     * @param roleName role name
     * @return message about what goes wrong if failed
     * @throws NoSuchUserException if the user doesn't exist
     * @throws NoSuchRoleException if the role doesn't exist
     */
    public String addUserToParentRole(String userName, String roleName) throws NoSuchUserException, NoSuchRoleException {
        return (userDataManager.addUserToParentRole(userName, roleName));
    }

    /**
     * Remove an existing user from an existing role.
     * @param userName user name
     * @param roleName role name
     * @return message about what goes wrong if failed.
     * @throws NoSuchUserException if the user doesn't exist
     * @throws NoSuchRoleException if the role doesn't exist
     */
    public String removeUserFromParentRole(String userName, String roleName) throws NoSuchUserException, NoSuchRoleException {
        return (userDataManager.removeUserFromParentRole(userName, roleName));
    }

    /**
     * Get a list of all role names that a user is member of.
     * @param userName user name
     * @return a list of all role names that a user is member of.
     * @throws NoSuchUserException if the user doesn't exist
     */
    public Vector getParentRoleNames(String userName) throws NoSuchUserException {
        User jetUser = getUser (userName);
        return (jetUser.getParentRoleNames());
    }

    /**
     * Get an enumeration of all users in this realm.
     * @return an enumeration of all users in this realm.
     */
    public Enumeration getAllUsers () {
        return (userDataManager.getAllUsers());
    }

    /**
     * Get an enumreration of names of all users in this realm.
     * @return an enumreration of names of all users in this realm.
     */
    public Enumeration getAllUserNames () {
        return (userDataManager.getAllUserNames());
    }

    /**
     * Get the number of roles that a user belongs to.
     * @param name user name
     * @return number of roles that a user belongs to
     * @throws NoSuchUserException if the user doesn't exist
     */
    public int getParentRolesCount (String name) throws NoSuchUserException {
        return (userDataManager.getParentRolesCount(name));
    }

    /**
     * Change a user's account information.
     * @param name user to change
     * @param newFullName user's new full name
     * @param newDescription user's new description
     * @param newEmail user's new email address
     * @param enableNullPS whether a password is not mandatory
     * @param minPSLength the minimum length of password if password is mandatory
     * @param lastModifyTime the time the user last updated.
     * @param neverExpire whether the password never expires
     * @param expireTime an expiration time for the user password in days
     * @param accountDisable whether the user is disabled
     * @return message about what goes wrong if failed
     * @throws NoSuchUserException if the user doesn't exist
     */
    public String updataAttributes(String name, String newFullName, String newDescription, String newEmail, boolean enableNullPS,
            int minPSLength, Date lastModifyTime, boolean neverExpire, int expireTime, boolean accountDisable) throws NoSuchUserException {
        return (userDataManager.updataAttributes(name, newFullName, newDescription, newEmail, enableNullPS, minPSLength,
            lastModifyTime, neverExpire, expireTime, accountDisable));
    }

    /**
     * Change a user's account information.
     * @param name user to change
     * @param accessEventSuc new access event attributes
     * @param accessEventFail new access event attribute
     * @param managementEventSuc new management event attribute
     * @param managementEventFail new management event attribute
     * @param noAudit new no-audit attribute
     * @return message about what goes wrong if failed
     * @throws NoSuchUserException if the user doesn't exist
     */
    public String updataEvent(String name, boolean accessEventSuc, boolean accessEventFail, boolean managementEventSuc,
            boolean managementEventFail, boolean noAudit) throws NoSuchUserException {
        return (userDataManager.updataEvent(name, accessEventSuc, accessEventFail,
            managementEventSuc, managementEventFail, noAudit));
    }

    /**
     * Change a user's password.
     * @param operatorName requester's user name
     * @param userName the user to be changed
     * @param newPassword user's new password
     * @return message about what goes wrong if failed
     * @throws NoSuchUserException if the user doesn't exist
     */
    public String changePassword(String operatorName, String userName, String newPassword) throws NoSuchUserException {
        User jetUser = getUser (userName);
        String message = null;

        // Rejects any space or ':' even when blank passwords are allowed. This runs before the
        // null check below, so null reaches containChar.
        if (MiscTools.containChar(newPassword, " :")) {
            message = JSvrResource.getMessage("SVR_26", "space and ':'");
            return (message);
        }
        if (!jetUser.isEnableNullPS()) {
            // A password of only spaces is rejected already by the check above; this catches null
            // and "".
            if (newPassword == null || newPassword.trim().length() == 0) {
                message = JSvrResource.getMessage("SVR_27");
            }
            else {
                // Length is measured untrimmed against the stored minimum. With minimum 6, "abc12"
                // is rejected and "abc123" passes.
                int minPSLength = jetUser.getMinPSLength();
                if (newPassword.length() < minPSLength) {
                    message = JSvrResource.getMessage("SVR_32", (minPSLength + ""));
                }
            }
        }
        if (message == null) {
            return (userDataManager.changePassword(operatorName, userName, newPassword));
        }
        else {
            return message;
        }
    }

    /**
     * Get a user's password.
     * @param userName user name
     * @return user's password
     * @throws NoSuchUserException if the user doesn't exist
     */
    public String getPassword(String userName) throws NoSuchUserException {
        return (userDataManager.getPassword(userName));
    }
}
