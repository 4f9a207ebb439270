/*
 * Links one user to one role as a serializable bean. A user in several roles takes one record per
 * role.
 */
package jet.server.db.security2;

import java.io.Serializable;

/**
 * A row of the USERPROFILES table: a user and one role the user belongs to.
 */
public class UserProfileRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With roleName, forms the pair that UserProfileTable.getRecord and deleteRecord(String,
     * String) take.
     */
    private String userName;
    private String roleName;

    /**
     * Both names start null until set.
     */
    public UserProfileRecord() {
    }

    public UserProfileRecord(String userName, String roleName) {
        this.userName = userName;
        this.roleName = roleName;
    }

    public String getUserName() {
        return userName;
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
