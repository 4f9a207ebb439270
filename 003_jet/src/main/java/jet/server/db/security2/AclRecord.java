/*
 * Holds one ACL's identity and origin as a serializable bean, built through the setters or the
 * full constructor. AclTable hands these records out by id or by name.
 */
package jet.server.db.security2;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the ACLS table: an access control list with its name, creator and creation time.
 */
public class AclRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id that AclTable.getRecordByID and deleteRecord take.
     */
    private int recordID;
    private String name;
    private String creatorName;
    private Date createTime;

    public AclRecord() {
    }

    public AclRecord(int recordID, String name, String creatorName, Date createTime) {
        this.recordID = recordID;
        this.name = name;
        this.creatorName = creatorName;
        this.createTime = createTime;
    }

    /**
     * Reads recordID; the matching setter is named setRecordID, not setID.
     */
    public int getID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Wraps a millisecond count in a new Date, so a stored long timestamp can be set directly. The
     * Date overload stores the caller's object itself, so later changes to that Date show here
     * too.
     */
    public void setCreateTime(long createTime) {
        this.createTime = new Date(createTime);
    }
}
