/*
 * Pairs a user name with a role name as a mutable bean, so a user in several roles has one record
 * per role.
 */
package jet.server.db.security;

/**
 * A row of the user profile table: one user's membership of one role.
 */
public class UserProfileRecord {

    private String userName;
    private String roleName;

    /**
     * Both names stay null until the setters run.
     */
    public UserProfileRecord() {
    }

    public UserProfileRecord(String userName, String roleName) {
        this.userName = userName;
        this.roleName = roleName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
