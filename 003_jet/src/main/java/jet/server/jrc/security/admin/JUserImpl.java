package jet.server.jrc.security.admin;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import jet.server.api.admin.security.JUser;
import jet.server.intf.security.User;

/**
 * JUser implementation class.
 */
public class JUserImpl implements JUser, Serializable {

    /**
     * Every field is captured once in the constructor. The object does not follow later changes to
     * the User.
     */
    private String name, fullName, description, email;
    private Date createTime;
    private boolean buildin, enableNullPS;
    private Date lastModifyTime;
    private boolean neverExpire;
    private int expireTime;
    private int minPSLength;
    private boolean accountDisable;
    private boolean accessEventSuc, accessEventFail, managementEventSuc, managementEventFail, noAudit;
    /**
     * Filled from getAuthType, and returned by getType.
     */
    private int type;
    private String[] roleNames, groupNames;

    /**
     * Create a new instance of JUserImpl.
     * @param jetUser the interface to system entry
     */
    public JUserImpl (User jetUser) {
        name = jetUser.getName();
        fullName = jetUser.getFullName();
        description = jetUser.getDescription();
        email = jetUser.getEmail();
        // The Date objects are held as returned by the User, not copied here.
        createTime = jetUser.getCreateTime();
        buildin = jetUser.isBuildin();
        enableNullPS = jetUser.isEnableNullPS();
        lastModifyTime = jetUser.getLastModifyTime();
        neverExpire = jetUser.isNeverExpire();
        expireTime = jetUser.getExpireTime();
        minPSLength = jetUser.getMinPSLength();
        accountDisable = jetUser.isAccountDisable();
        accessEventSuc = jetUser.isAccessEventSuc();
        accessEventFail = jetUser.isAccessEventFail();
        managementEventSuc = jetUser.isManagementEventSuc();
        managementEventFail = jetUser.isManagementEventFail();
        noAudit = jetUser.isNoAudit();
        type = jetUser.getAuthType();

        // roleNames holds only the user's parent role names, copied into an exact-size array; no
        // roles means a zero-length array.
        Vector roles = jetUser.getParentRoleNames();
        roleNames = new String[roles.size()];
        roles.copyInto(roleNames);

        Vector groups = jetUser.getGroupNames();
        groupNames = new String[groups.size()];
        groups.copyInto (groupNames);
    }

    /**
     * Get a type that identifies this object's category.
     * @return a type that identifies this object's category.
     */
    public int getType () {
        return (type);
    }

    /**
     * Get user's email address.
     * @return user's email address
     */
    public String getEmail() {
        return (email);
    }

    /**
     * Get the time that the user is created.
     * @return the time when the user is created.
     */
    public Date getCreateTime () {
        return (createTime);
    }


    /**
     * Get the description of the user.
     * @return description of the user
     */
    public String getDescription () {
        return (description);
    }

    /**
     * Get whether this user is built-in.
     * @return whether this user is buildin
     */
    public boolean isBuildin () {
        return (buildin);
    }

    /**
     * Get whether a blank password is allowed.
     * @return whether a blank password is allowed.
     */
    public boolean isEnableNullPS () {
        return (enableNullPS);
    }

    /**
     * Get the full name of the user.
     * @return full name of the user
     */
    public String getFullName () {
        return (fullName);
    }

    /**
     * Get the minimum length of password.
     * @return minimum length of password
     */
    public int getMinPSLength () {
        return (minPSLength);
    }

    /**
     * Get the date when the user password is due in days
     * @return date when the user password is due in days
     */
    public int getExpireTime () {
        // The value is a count in days as given when the user was set up; a negative value is
        // possible when neverExpire is set.
        return (expireTime);
    }

    /**
     * Get the time when this user was last updated.
     * @return The time when this user was last updated.
     */
    public Date getLastModifyTime() {
        return (lastModifyTime);
    }

    /**
     * Get whether the user password never expires.
     * @return whether the user password never expires.
     */
    public boolean isNeverExpire() {
        return (neverExpire);
    }

    /**
     * Get if the user is disabled.
     * @return if the user is disabled.
     */
    public boolean isAccountDisable () {
        return (accountDisable);
    }

    /**
     * Get whether this user's failed access events are monitored.
     * @return whether this user's failed access events are monitored.
     */
    public boolean isAccessEventFail () {
        return (accessEventFail);
    }

    /**
     * Get whether this user's successful access events are monitored.
     * @return whether this user's successful access events are monitored.
     */
    public boolean isAccessEventSuc () {
        return (accessEventSuc);
    }

    /**
      * Get whether this user's failed management events are monitored.
      * @return whether this user's failed management events are monitored.
      */
    public boolean isManagementEventFail () {
        return (managementEventFail);
    }

    /**
     * Get whether this user's successful management events are monitored.
     * @return whether this user's successful management events are monitored.
     */
    public boolean isManagementEventSuc () {
        return (managementEventSuc);
    }

    /**
     * Get whether this user's generated events are not monitored.
     * @return whether this user's generated events are not monitored.
     */
    public boolean isNoAudit () {
        return noAudit;
    }

    /**
     * Get the list of role names that the user belongs to.
     * @return the list of role names that the user belongs to.
     */
    public String[] getRoleNames() {
        // The internal array is returned directly, so callers should not modify it.
        return (roleNames);
    }

    /**
     * Get the list of group names that the user belongs to.
     * @return the list of group names that the user belongs to.
     */
    public String[] getGroupNames() {
        return (groupNames);
    }

    /**
     * Get the user name of the user.
     * @return user name
     */
    public String getName() {
        return (name);
    }

    /**
     * Get the string representation.
     * @return the string representation.
     */
    public String toString() {
        // Only the name goes into the string, so no other user fields appear in logs through this
        // method.
        return ("JUser[" + name + "]");
    }
}
