/*
 * Holds one user row as a plain bean: the full constructor fills every column at once, while the
 * no-argument constructor leaves the Java defaults for a caller to fill column by column through
 * the setters. The two dates enter the constructor as Date objects and are stored as long values;
 * the setters for those columns take the long directly. Only the name has a getter.
 */
package jet.server.db.security;

import java.util.Date;

/**
 * A row of the USERS table; times are epoch milliseconds.
 */
public class UserRecord {

    private String name;
    private String fullName;
    private String description;
    private String email;
    /**
     * Set from Date.getTime() in the constructor, so the long form is what every later read sees.
     */
    private long createTime;
    private String password;
    private boolean builtin;
    /**
     * enableNullPS and minPSLength are stored as given; nothing in this class checks a password
     * against them.
     */
    private boolean enableNullPS;
    private int minPSLength;
    private long lastModifyTime;
    private boolean neverExpire;
    /**
     * An int, unlike the two long time fields, and stored without any conversion.
     */
    private int expireTime;
    private boolean accountDisable;
    private boolean accessedEventSuc;
    private boolean accessedEventFail;
    private boolean managementEventSuc;
    private boolean managementEventFail;
    private boolean noAudit;
    /**
     * authType and ldapType are int codes kept exactly as passed in.
     */
    private int authType;
    private int ldapType;

    /**
     * Leaves strings null, flags false and numbers 0 until the setters run.
     */
    public UserRecord() {
    }

    /**
     * Arguments follow the order in which the fields are declared above.
     */
    public UserRecord(String name, String fullName, String description, String email,
                      Date createTime, String password, boolean builtin,
                      boolean enableNullPS, int minPSLength, Date lastModifyTime,
                      boolean neverExpire, int expireTime, boolean accountDisable,
                      boolean accessEventSuc, boolean accessEventFail,
                      boolean managementEventSuc, boolean managementEventFail,
                      boolean noAudit, int authType, int ldapType) {
        this.name = name;
        this.fullName = fullName;
        this.description = description;
        this.email = email;
        // Both Date arguments must be non-null, as getTime is called on each.
        this.createTime = createTime.getTime();
        this.password = password;
        this.builtin = builtin;
        this.enableNullPS = enableNullPS;
        this.minPSLength = minPSLength;
        this.lastModifyTime = lastModifyTime.getTime();
        this.neverExpire = neverExpire;
        this.expireTime = expireTime;
        this.accountDisable = accountDisable;
        // The accessEvent parameters fill the accessedEvent fields; only the names differ.
        this.accessedEventSuc = accessEventSuc;
        this.accessedEventFail = accessEventFail;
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

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Takes the long directly, the same form the constructor derives from its Date argument.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBuiltin(boolean builtin) {
        this.builtin = builtin;
    }

    public void setEnableNullPS(boolean enableNullPS) {
        this.enableNullPS = enableNullPS;
    }

    public void setMinPSLength(int minPSLength) {
        this.minPSLength = minPSLength;
    }

    /**
     * Like setCreateTime, it stores the long as given with no check against createTime.
     */
    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setNeverExpire(boolean neverExpire) {
        this.neverExpire = neverExpire;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setAccountDisable(boolean accountDisable) {
        this.accountDisable = accountDisable;
    }

    public void setAccessedEventSuc(boolean accessedEventSuc) {
        this.accessedEventSuc = accessedEventSuc;
    }

    public void setAccessedEventFail(boolean accessedEventFail) {
        this.accessedEventFail = accessedEventFail;
    }

    public void setManagementEventSuc(boolean managementEventSuc) {
        this.managementEventSuc = managementEventSuc;
    }

    public void setManagementEventFail(boolean managementEventFail) {
        this.managementEventFail = managementEventFail;
    }

    public void setNoAudit(boolean noAudit) {
        this.noAudit = noAudit;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setLdapType(int ldapType) {
        this.ldapType = ldapType;
    }
}
