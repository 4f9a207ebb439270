/*
 * Links a role to one group within it. A role with several groups takes one record per group.
 */
package jet.server.db.security2;

import java.io.Serializable;

/**
 * A row of the RGPROFILES table: a role and one group in it.
 */
public class RGProfileRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With groupName, forms the pair key that RGProfileTable.getRecord and deleteRecord take.
     */
    private String roleName;
    private String groupName;

    /**
     * Both names start null until set.
     */
    public RGProfileRecord() {
    }

    public RGProfileRecord(String roleName, String groupName) {
        this.roleName = roleName;
        this.groupName = groupName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
