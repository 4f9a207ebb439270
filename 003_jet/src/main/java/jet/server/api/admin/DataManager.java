/*
 * Finds and deletes invalid dynamic nodes in a named tree on behalf of a user. The Vector that
 * getAllInvalidDynamicNodes returns has the type deleteInvalidDynamicNodes takes, and both declare
 * NoPrivilegeException.
 */
package jet.server.api.admin;

import java.util.Vector;
import jet.server.api.exception.NoPrivilegeException;

/**
 * Contract of the server's DataManager, as its implementations (JRDataManager) hold it and its callers use it.
 */
public interface DataManager
{
	public Vector getAllInvalidDynamicNodes(String treeName, String user) throws NoPrivilegeException;

	public void deleteInvalidDynamicNodes(String treeName, Vector nodes, String user) throws NoPrivilegeException;
}
