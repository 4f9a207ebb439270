/*
 * Declares how ACL rows are added, removed and found, either by numeric id or by name. It also
 * lists all ACL ids as a Vector.
 */
package jet.server.db.security2;

import java.util.Date;
import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's AclTable, as its implementations (AclTableImpl) hold it and its callers use it.
 */
public interface AclTable extends Table
{
	public AclRecord addRecord(String name, String creatorName, Date createTime, boolean fillName);

	public boolean deleteRecord(int recordID);

	public AclRecord getRecordByID(int recordID);

	public AclRecord getRecordByName(String aclName);

	public Vector getAllAclID();
}
