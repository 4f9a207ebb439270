/*
 * Holds one ACL row as a mutable bean; the full constructor turns its Date into a long, while
 * setCreateTime takes the long directly.
 */
package jet.server.db.security;

import java.util.Date;

/**
 * A row of the ACL table: its id, name, creator and creation time (epoch milliseconds).
 */
public class AclRecord {

    private int id;
    private String name;
    private String creatorName;
    private long createTime;

    /**
     * Leaves id and time at 0 and the strings null for the setters to fill.
     */
    public AclRecord() {
    }

    /**
     * createTime must not be null, since getTime is called on it.
     */
    public AclRecord(int id, String name, String creatorName, Date createTime) {
        this.id = id;
        this.name = name;
        this.creatorName = creatorName;
        this.createTime = createTime.getTime();
    }

    public int getID() {
        return id;
    }

    /**
     * Sets the value that getID returns; the two differ only in name.
     */
    public void setRecordID(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
