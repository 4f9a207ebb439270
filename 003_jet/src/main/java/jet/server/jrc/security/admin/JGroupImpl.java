package jet.server.jrc.security.admin;

import java.io.Serializable;
import java.util.Vector;

import jet.server.api.admin.security.JGroup;
import jet.server.intf.security.Group;

/**
 * Serializable snapshot of a Group. Every name list is copied into an array once, when the object
 * is built, so later changes to the group are not seen.
 */
public class JGroupImpl implements JGroup, Serializable {

    private String groupName;
    private String description;
    private int type;
    private String[] parentGroupNames;
    private String[] subGroupNames;
    private String[] roleNames;
    private String[] userNames;

    public JGroupImpl (Group jetGroup) {
        groupName = jetGroup.getName();
        description = jetGroup.getDescription();
        type = jetGroup.getType();

        // Each array is sized from the vector before copyInto, which needs the target to be large
        // enough. An empty vector gives an empty array, never null.
        Vector parents = jetGroup.getParentGroupNames();
        parentGroupNames = new String[parents.size()];
        parents.copyInto(parentGroupNames);

        Vector subs = jetGroup.getSubGroupNames();
        subGroupNames = new String[subs.size()];
        subs.copyInto(subGroupNames);


        Vector roles = jetGroup.getRoleNames();
        roleNames = new String[roles.size()];
        roles.copyInto (roleNames);

        Vector users = jetGroup.getUserNames();
        userNames = new String[users.size()];
        users.copyInto(userNames);
    }

    /**
     * Get the group's description.
     * @return the group's description
     */
    public String getDescription () {
        return (description);
    }

    /**
     * Get the type of the group.
     * @return the type of the group.
     */
    public int getType() {
        return (type);
    }

    /**
     * Get a list of group names that this group is a member of.
     * @return a list of group names that this group is a member of.
     */
    public String[] getParentGroupNames() {
        // Returns the internal array itself, so a caller that changes it changes this snapshot.
        return (parentGroupNames);
    }

    /**
     * Get a list of group names that are members of this group.
     * @return a list of group names that are members of this group.
     */
    public String[] getSubGroupNames() {
        return (subGroupNames);
    }

    /**
     * Get a list of role names that this group is a member of.
     * @return a list of role names that this group is a member of.
     */
    public String[] getRoleNames() {
        return (roleNames);
    }

    /**
     * Get a list of user names that are members of this group.
     * @return a list of user names that are members of this group.
     */
    public String[] getUserNames() {
        return (userNames);
    }

    /**
     * Get the name of the group.
     * @return group user name
     */
    public String getName () {
        return (groupName);
    }
}
