/*
 * Holds one stored version of a library resource: the common NodeRecord fields, fixed to node type
 * 3, plus the owning resourceID, a versionNumber and an expiration time. The full constructor
 * always passes false, null and false for the linked-catalog and inherit fields.
 */
package jet.server.db.resource;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The version in Library.
 */
public class VersionNodeRecord extends NodeRecord {
	protected int resourceID;
	protected int  versionNumber;

	/**
	 * Milliseconds since the epoch, the same unit as Date.getTime().
	 */
	protected long expirationTime;

	/**
	 * The no-arg constructor leaves resourceID, versionNumber and expirationTime at zero.
	 */
	public VersionNodeRecord() {
		super((byte) 3);
		return;
	}

	public VersionNodeRecord(
		int recordID,
		String name,
		String creatorName,
		Date createTime,
		int parentID,
		int aclID,
		String description,
		int resourceID,
		int versionNumber,
		long expirationTime) {
		super(recordID, name, creatorName, createTime, parentID, (byte) 3, aclID, description, false,null,false);
		this.resourceID = resourceID;
		this.versionNumber = versionNumber;
		// a non-positive expiration time means 100 years from now
		if(expirationTime <= 0) {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.add(Calendar.YEAR, 100);
			// The value is computed from the current time at construction, so two records built at
			// different moments get different defaults.
			this.expirationTime = calendar.getTime().getTime();
		}
		else  this.expirationTime = expirationTime;
	}



	public int getVersionNumber() {
		return versionNumber;
	}
	public int getResourceID() {
		return resourceID;
	}

	public void setVersionNumber(int versionNumber){
		this.versionNumber = versionNumber;
	}

	public String toString() {
		return
		  "["
		+ super.represent()
		+ ", resouceID=" + resourceID
		+ ", versionNumber=" + versionNumber
		+ ", expirationTime=" + expirationTime
		+ "]";
	}

	public long getExpirationTime() {
		return expirationTime;
	}
}
