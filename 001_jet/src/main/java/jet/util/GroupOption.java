/*
 * Plain holder with public fields; branchName stays null until setBranchName is called.
 */
package jet.util;

/**
 * A group to open in a report built from a tree of tables: the column it groups by, the order
 * (a jet.dataengine.groupengine.GroupModel order code) and the branch it belongs to.
 */
public class GroupOption {
    public String sortBy;
    /**
     * Interpreted against GroupModel's order codes; nothing here checks the value.
     */
    public int sortOrder;
    public String branchName;

    public GroupOption(String sortBy, int sortOrder) {
        this.sortBy = sortBy;
        this.sortOrder = sortOrder;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }
}
