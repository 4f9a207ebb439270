/*
 * Lists and deletes invalid dynamic nodes of a resource tree by resolving the calling user's
 * resource tree manager through UserDataToolkit and delegating to it.
 */
package jet.server.jrc.admin;

import java.util.Vector;

import jet.server.api.admin.DataManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;

/**
 * This class implements the <code>DataManager</code> interface 
 * in managing data.
 * 
 * @see jet.server.api.admin.DataManager
*/
 
public class JRDataManager implements DataManager {
		
	/**
	 * Holds only the manager resolved by the latest call; both methods overwrite it before use, so
	 * no call depends on an earlier one.
	 */
	private ResourceTreeManagerImpl resourceTreeManagerImpl = null;
	
	public Vector getAllInvalidDynamicNodes(String treeName, String user) throws NoPrivilegeException {
		resourceTreeManagerImpl = UserDataToolkit.getResourceManager(user);
		return resourceTreeManagerImpl.getAllInvalidDynamicNodes(treeName);
	}
	
	public void deleteInvalidDynamicNodes(String treeName, Vector nodes, String user) throws NoPrivilegeException {
		resourceTreeManagerImpl = UserDataToolkit.getResourceManager(user);
		resourceTreeManagerImpl.deleteInvalidDynamicNodes(treeName, nodes);
	}	
}
