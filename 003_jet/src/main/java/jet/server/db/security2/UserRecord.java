/*
 * Holds one user account as a serializable bean: its profile, password and password rules, expiry
 * settings, audit switches, and authentication and LDAP type ints. UserTable changes these fields
 * in separate groups. updateAttibutes covers the profile, rule and expiry fields. updatePassword
 * covers the password, and updataEvent covers the five audit switches. No update method there
 * takes name, createTime or builtin.
 */
package jet.server.db.security2;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the USERS table: a user account with its password rules and audit switches.
 */
public class UserRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The account key: UserTable.getUserRecordbyUN, deleteRecord, updatePassword, updataEvent and
     * updateAttibutes all take this name.
     */
    private String name;
    private String fullName;
    private String description;
    private String email;
    private Date createTime;
    /**
     * Kept exactly as given. UserTable changes it only through updatePassword, not through
     * updateAttibutes.
     */
    private String password;
    /**
     * Not taken by any UserTable update method, so through that interface it is set only when the
     * row is added.
     */
    private boolean builtin;
    /**
     * This flag and minPSLength are password rules held for the account; this class stores them
     * and enforces neither.
     */
    private boolean enableNullPS;
    private int minPSLength;
    /**
     * UserTable.updateAttibutes takes a new value for it, so callers supply the modification time
     * themselves.
     */
    private Date lastModifyTime;
    private boolean neverExpire;
    /**
     * Stored next to neverExpire with no check between the two. A record can hold neverExpire true
     * together with any expireTime.
     */
    private int expireTime;
    private boolean accountDisable;
    /**
     * The accessed and management success and failure switches, together with noAudit, are the
     * five fields UserTable.updataEvent sets together. Nothing here keeps noAudit consistent with
     * the other four.
     */
    private boolean accessedEventSuc;
    private boolean accessedEventFail;
    private boolean managementEventSuc;
    private boolean managementEventFail;
    private boolean noAudit;
    /**
     * authType and ldapType are plain ints whose values are defined outside this class, and no
     * range is checked.
     */
    private int authType;
    private int ldapType;

    /**
     * Leaves the dates and strings null, every flag false and every int 0.
     */
    public UserRecord() {
    }

    /**
     * Takes twenty values in field order, the same order as UserTable.addRecord. Several booleans
     * and ints sit next to each other, so swapping two of them still compiles. Keep the positions
     * aligned when adding or moving a field.
     */
    public UserRecord(String name, String fullName, String description, String email, Date createTime, String password, boolean builtin, boolean enableNullPS, int minPSLength, Date lastModifyTime, boolean neverExpire, int expireTime, boolean accountDisable, boolean accessedEventSuc, boolean accessedEventFail, boolean managementEventSuc, boolean managementEventFail, boolean noAudit, int authType, int ldapType) {
        this.name = name;
        this.fullName = fullName;
        this.description = description;
        this.email = email;
        this.createTime = createTime;
        this.password = password;
        this.builtin = builtin;
        this.enableNullPS = enableNullPS;
        this.minPSLength = minPSLength;
        this.lastModifyTime = lastModifyTime;
        this.neverExpire = neverExpire;
        this.expireTime = expireTime;
        this.accountDisable = accountDisable;
        this.accessedEventSuc = accessedEventSuc;
        this.accessedEventFail = accessedEventFail;
        this.managementEventSuc = managementEventSuc;
        this.managementEventFail = managementEventFail;
        this.noAudit = noAudit;
        this.authType = authType;
        this.ldapType = ldapType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Wraps a millisecond count in a new Date. The Date overload stores the caller's own object,
     * so later changes to that Date show here too.
     */
    public void setCreateTime(long createTime) {
        this.createTime = new Date(createTime);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isBuiltin() {
        return builtin;
    }

    public void setBuiltin(boolean builtin) {
        this.builtin = builtin;
    }

    public boolean isEnableNullPS() {
        return enableNullPS;
    }

    public void setEnableNullPS(boolean enableNullPS) {
        this.enableNullPS = enableNullPS;
    }

    public int getMinPSLength() {
        return minPSLength;
    }

    public void setMinPSLength(int minPSLength) {
        this.minPSLength = minPSLength;
    }

    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * Makes the same conversion from a millisecond count for lastModifyTime.
     */
    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = new Date(lastModifyTime);
    }

    public boolean isNeverExpire() {
        return neverExpire;
    }

    public void setNeverExpire(boolean neverExpire) {
        this.neverExpire = neverExpire;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isAccountDisable() {
        return accountDisable;
    }

    public void setAccountDisable(boolean accountDisable) {
        this.accountDisable = accountDisable;
    }

    public boolean isAccessedEventSuc() {
        return accessedEventSuc;
    }

    public void setAccessedEventSuc(boolean accessedEventSuc) {
        this.accessedEventSuc = accessedEventSuc;
    }

    public boolean isAccessedEventFail() {
        return accessedEventFail;
    }

    public void setAccessedEventFail(boolean accessedEventFail) {
        this.accessedEventFail = accessedEventFail;
    }

    public boolean isManagementEventSuc() {
        return managementEventSuc;
    }

    public void setManagementEventSuc(boolean managementEventSuc) {
        this.managementEventSuc = managementEventSuc;
    }

    public boolean isManagementEventFail() {
        return managementEventFail;
    }

    public void setManagementEventFail(boolean managementEventFail) {
        this.managementEventFail = managementEventFail;
    }

    public boolean isNoAudit() {
        return noAudit;
    }

    public void setNoAudit(boolean noAudit) {
        this.noAudit = noAudit;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getLdapType() {
        return ldapType;
    }

    public void setLdapType(int ldapType) {
        this.ldapType = ldapType;
    }
}
