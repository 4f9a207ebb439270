/*
 * Links a parent group to one direct sub group. A nesting of groups is therefore stored as one
 * record per parent and child pair.
 */
package jet.server.db.security2;

import java.io.Serializable;

/**
 * A row of the GROUPPROFILES table: a group and one of its sub groups.
 */
public class GroupProfileRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupName;
    private String subGroupName;

    /**
     * Both names start null until set.
     */
    public GroupProfileRecord() {
    }

    /**
     * Takes the parent first and the child second, the same order GroupProfileTable.addRecord
     * takes.
     */
    public GroupProfileRecord(String groupName, String subGroupName) {
        this.groupName = groupName;
        this.subGroupName = subGroupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSubGroupName() {
        return subGroupName;
    }

    public void setSubGroupName(String subGroupName) {
        this.subGroupName = subGroupName;
    }
}
