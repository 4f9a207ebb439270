/*
 * Declares how per-principal permissions are added, updated, read and removed, each keyed by
 * principal name and type. All rows of one principal type can also be listed as a Vector.
 */
package jet.server.db.security2;

import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's ExtendAclEntryTable, as its implementations (ExtendAclEntryTableImpl) hold it and its callers use it.
 */
public interface ExtendAclEntryTable extends Table
{
	public ExtendAclEntryRecord addRecord(String principalName, byte principalType, int permissions);

	public boolean deleteRecord(String principalName, byte principalType);

	public boolean updatePermissions(String principalName, byte principalType, int permissions);

	public ExtendAclEntryRecord getExtendAclEntryRecord(String principalName, byte principalType);

	public Vector getExtendAclEntryRecordsByPrincipaltype(byte principalType);
}
