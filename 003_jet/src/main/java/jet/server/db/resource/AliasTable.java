/*
 * Declares the alias table's operations, where each alias row is identified by a principal's name,
 * a byte principal type and the alias name, and carries a parent alias, a resource and a hidden
 * flag. Lookups return a single ResourceAlias, a count or a Vector; writes report success as a
 * boolean.
 */
package jet.server.db.resource;

import java.util.Vector;
import jet.server.api.admin.ResourceAlias;
import jet.server.api.db.Table;

/**
 * Contract of the server's AliasTable, as its implementations (AliasTableImpl) hold it and its callers use it.
 */
public interface AliasTable extends Table
{
	/**
	 * Takes the principal name and type first and the alias fields after them, in the same order
	 * that updateRecord uses.
	 */
	public boolean addRecord(String principalName, byte principalType, String alias, String parent, String resource, boolean hidden);

	public ResourceAlias getRecord(String principal, byte type, String alias);

	public Vector getAliasesByPrincipal(String principalName, byte principalType);

	public boolean deleteRecord(String principal, byte type, String alias);

	public int getAliasCount(String principal, byte type);

	public Vector getAssignedAliasUsers();

	public Vector getAssignedAliasRoles();

	public Vector getAssignedAliasGroups();

	public boolean hiddenSubalias(String principal, byte type, String alias);

	public Vector getAliasOfPrincipalByParent(String principal, byte type, String parent);

	public boolean updateRecord(String principal, byte type, String alias, String parent, String resource, boolean hidden);

	/**
	 * The only write here that selects rows by resource rather than by principal and alias.
	 */
	public boolean updateResource(String oldResource, String newResource);
}
