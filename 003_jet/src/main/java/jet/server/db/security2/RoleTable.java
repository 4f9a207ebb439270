/*
 * Declares how roles are added, deleted and looked up by name. Roles can be listed either as
 * records or as names, both in a Vector.
 */
package jet.server.db.security2;

import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's RoleTable, as its implementations (RoleTableImpl) hold it and its callers use it.
 */
public interface RoleTable extends Table
{
	public RoleRecord addRecord(String name, boolean builtin, String description, int type);

	public boolean deleteRole(String name);

	public RoleRecord getRole(String name);

	public Vector getAllRoles();

	public Vector getAllRolesName();
}
