/*
 * Links one user to one group as a serializable bean. A group with several users takes one record
 * per user.
 */
package jet.server.db.security2;

import java.io.Serializable;

/**
 * A row of the GUPROFILES table: a group and one of its users.
 */
public class GUProfileRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With userName, forms the pair that GUProfileTable.getRecord and deleteRecord take.
     */
    private String groupName;
    private String userName;

    /**
     * Both names start null until set.
     */
    public GUProfileRecord() {
    }

    public GUProfileRecord(String groupName, String userName) {
        this.groupName = groupName;
        this.userName = userName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
