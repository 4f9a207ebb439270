/*
 * Holds one user's profile, password policy, audit settings and authentication type, plus the
 * names of the roles and groups the user belongs to. Identity rests on the name alone: equals,
 * hashCode and isSystemUser all compare names, and the shared systemUser instance is simply a user
 * with a fixed name. Role and group names are kept in Vectors without duplicates, and each add or
 * remove also folds the name's hash into an XOR flag, which gives a cheap fingerprint of the
 * current set. getAttributes and setAttribues convert part of the profile to and from a positional
 * Vector.
 */
package jet.server.jrc.security;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import jet.server.intf.security.User;

/**
 * The implementation of interface <code> User </code>.
 */
public class UserImpl implements User, Serializable {
    /**
     * Shared instance compared by name in isSystemUser, so any UserImpl with this name counts as
     * the system user.
     */
    public static User systemUser = new UserImpl("JReport_System_User");
    private String name;
    private String fullName;
    private String description;
    private String email;
    private Date createTime;
    private String password;
    private boolean buildin;
    private boolean enableNullPS;
    private Date lastModifyTime;
    private boolean neverExpire;
    private int expireTime;
    private int minPSLength;
    private boolean accountDisable;
    private boolean accessEventSuc;
    private boolean accessEventFail;
    private boolean managementEventSuc;
    private boolean managementEventFail;
    private boolean noAudit;
    private int authType;
    private int ldapType;
    private String title;

    /**
     * XOR of the hashCodes of the names now in parentRoleNames, and 0 for an empty set; groupsFlag
     * does the same for groupNames.
     */
    private int parentRoleFlag = 0;
    private int groupsFlag = 0;
    private Vector parentRoleNames = new Vector();
    private Vector groupNames = new Vector();

    /**
     * Leaves name null. Set it before calling hashCode, equals or toString, which all dereference
     * name.
     */
    public UserImpl() {
    }

    public UserImpl(String _name) {
        name = _name;
    }

    /**
     * Sets every profile and audit field except title. buildin is set here but is not part of the
     * getAttributes layout.
     */
    public UserImpl(String name, String fullName, String description, String email, Date createTime, String password,
                    boolean buildin, boolean enableNullPS, int minPSLength, Date lastModifyTime, boolean neverExpire,
                    int expireTime, boolean accountDisable, boolean accessEventSuc, boolean accessEventFail,
                    boolean managementEventSuc, boolean managementEventFail, boolean noAudit, int authType,
                    int ldapType) {
        this.name = name;
        this.fullName = fullName;
        this.description = description;
        this.email = email;
        this.createTime = createTime;
        this.password = password;
        this.buildin = buildin;
        this.enableNullPS = enableNullPS;
        this.minPSLength = minPSLength;
        this.lastModifyTime = lastModifyTime;
        this.neverExpire = neverExpire;
        this.expireTime = expireTime;
        this.accountDisable = accountDisable;
        this.accessEventSuc = accessEventSuc;
        this.accessEventFail = accessEventFail;
        this.managementEventSuc = managementEventSuc;
        this.managementEventFail = managementEventFail;
        this.noAudit = noAudit;
        this.authType = authType;
        this.ldapType = ldapType;
    }

    /**
     * Get the name of the user.
     *
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the attributes of the users
     */
    public Vector getAttributes() {
        // Builds the positional layout that setAttribues reads: 0 and 2 full name, 1 description,
        // 3 email, 4 creation time, 5 password, 6 enableNullPS, 7 minPSLength, 8 last modify time,
        // 9 neverExpire, 10 expireTime, 11 authType, 12 ldapType. Booleans and ints are stored as
        // Strings and dates as Date objects. buildin, accountDisable, the audit flags and title
        // are not included.
        Vector attributes = new Vector();
        attributes.add(fullName);
        attributes.add(description);
        attributes.add(fullName);
        attributes.add(email);
        attributes.add(createTime);
        attributes.add(password);
        attributes.add(String.valueOf(enableNullPS));
        attributes.add(String.valueOf(minPSLength));
        attributes.add(lastModifyTime);
        attributes.add(String.valueOf(neverExpire));
        attributes.add(String.valueOf(expireTime));
        attributes.add(String.valueOf(authType));
        attributes.add(String.valueOf(ldapType));
        return attributes;
    }

    /**
     * Reads the layout built by getAttributes. Index 0 is not read, and the full name comes from
     * index 2. The Vector needs at least 13 entries. A boolean becomes true only for "true" in any
     * letter case, and a non-numeric string at 7, 10, 11 or 12 throws NumberFormatException.
     */
    public void setAttribues(Vector attributes) {
        fullName = (String) attributes.get(2);
        description = (String) attributes.get(1);
        email = (String) attributes.get(3);
        createTime = (Date) attributes.get(4);
        password = (String) attributes.get(5);
        enableNullPS = ((String) attributes.get(6)).equalsIgnoreCase("true") ? true : false;
        minPSLength = Integer.parseInt((String) attributes.get(7));
        lastModifyTime = (Date) attributes.get(8);
        neverExpire = ((String) attributes.get(9)).equalsIgnoreCase("true") ? true : false;
        expireTime = Integer.parseInt((String) attributes.get(10));
        authType = Integer.parseInt((String) attributes.get(11));
        ldapType = Integer.parseInt((String) attributes.get(12));

    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEnableNullPS() {
        return enableNullPS;
    }

    public void setEnableNullPS(boolean enableNullPS) {
        this.enableNullPS = enableNullPS;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getLdapType() {
        return ldapType;
    }

    public void setLdapType(int ldapType) {
        this.ldapType = ldapType;
    }

    public int getMinPSLength() {
        return minPSLength;
    }

    public void setMinPSLength(int minPSLength) {
        this.minPSLength = minPSLength;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBuildin() {
        return buildin;
    }

    public void setBuildin(boolean buildin) {
        this.buildin = buildin;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public boolean isNeverExpire() {
        return neverExpire;
    }

    public void setNeverExpire(boolean neverExpire) {
        this.neverExpire = neverExpire;
    }

    public boolean isAccountDisable() {
        return accountDisable;
    }

    public void setAccountDisable(boolean accountDisable) {
        this.accountDisable = accountDisable;
    }

    public boolean isAccessEventFail() {
        return accessEventFail;
    }

    public void setAccessEventFail(boolean accessEventFail) {
        this.accessEventFail = accessEventFail;
    }

    public boolean isAccessEventSuc() {
        return accessEventSuc;
    }

    public void setAccessEventSuc(boolean accessEventSuc) {
        this.accessEventSuc = accessEventSuc;
    }

    public boolean isManagementEventFail() {
        return managementEventFail;
    }

    public void setManagementEventFail(boolean managementEventFail) {
        this.managementEventFail = managementEventFail;
    }

    public boolean isManagementEventSuc() {
        return managementEventSuc;
    }

    public void setManagementEventSuc(boolean managementEventSuc) {
        this.managementEventSuc = managementEventSuc;
    }

    public boolean isNoAudit() {
        return noAudit;
    }

    public void setNoAudit(boolean noAudit) {
        this.noAudit = noAudit;
    }

    public int getParentRolesFlag() {
        return parentRoleFlag;
    }

    public int getGroupFlag() {
        return groupsFlag;
    }

    /**
     * Hashes the name only, to match equals.
     */
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * The contains guard keeps names unique, so each name is XORed in exactly once. For example,
     * adding roles whose hashes are 97 and 98 gives 97 ^ 98 = 3. Removing the first then gives 3 ^
     * 97 = 98, the same as if only the second had been added. Different sets can still produce the
     * same flag.
     */
    public void addParentRole(String parentRole) {
        if (!parentRoleNames.contains(parentRole)) {
            parentRoleNames.add(parentRole);
            int flag = parentRole.hashCode();
            parentRoleFlag ^= flag;
        }
    }

    public boolean isHaveParentRole(String role) {
        if (!parentRoleNames.contains(role)) {
            return false;
        }
        return true;
    }

    public void addGroup(String group) {
        if (!groupNames.contains(group)) {
            groupNames.add(group);
            int flag = group.hashCode();
            groupsFlag ^= flag;
        }
    }

    /**
     * Mirrors addGroup: XORing the same hash again cancels it, so groupsFlag returns to its value
     * before the group was added.
     */
    public void removeGroup(String group) {
        if (groupNames.contains(group)) {
            groupNames.remove(group);
            int flag = group.hashCode();
            groupsFlag ^= flag;
        }
    }

    public boolean isHaveGroup(String group) {
        return groupNames.contains(group);
    }

    /**
     * Returns the internal Vector itself. Changing it directly leaves parentRoleFlag unchanged, so
     * membership edits should go through addParentRole and removeParentRole.
     */
    public Vector getParentRoleNames() {
        return parentRoleNames;
    }

    public int getParentRolesCount() {
        return parentRoleNames.size();
    }

    public void removeParentRole(String parentRole) {
        if (parentRoleNames.contains(parentRole)) {
            parentRoleNames.remove(parentRole);
            int flag = parentRole.hashCode();
            parentRoleFlag ^= flag;
        }
    }

    /**
     * Returns the internal Vector itself, so direct edits bypass groupsFlag; use addGroup and
     * removeGroup instead.
     */
    public Vector getGroupNames() {
        return groupNames;
    }

    public String toString() {
        // Joins the class name, the name's hash and the bracketed name, for example the class
        // name, then the hash digits, then [alice].
        return (this.getClass().getName() + this.hashCode() + "[" + name + "]");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSystemUser() {
        // True for any user whose name matches systemUser, not only for that instance.
        return equals(systemUser);
    }

    public boolean equals(Object obj) {
        // Compares names only. obj must be a User, since it is cast without a check.
        return name.equals(((User) obj).getName());
    }
}
