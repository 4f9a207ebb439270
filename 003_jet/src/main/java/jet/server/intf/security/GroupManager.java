/*
 * Declares group administration by name: creating, removing, looking up and nesting groups under
 * parent groups, plus enumerating either the groups or their names.
 */
package jet.server.intf.security;

import java.util.Enumeration;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;

/**
 * Contract of the server's GroupManager, as its implementations (GroupManagerImpl, GroupDataManager) hold it and its callers use it.
 */
public interface GroupManager
{
	/**
	 * Changes report their outcome as a returned String, and missing or duplicate groups raise the
	 * declared exceptions; removal also declares InUseException.
	 */
	public String addNewGroup(String groupName, String description, int type) throws GroupExistsException;

	public String removeGroup(String name) throws NoSuchGroupException, InUseException;

	public Group getGroup(String name) throws NoSuchGroupException;

	public String removeGroupFromParentGroup(String groupName, String parentGroupName) throws NoSuchGroupException;

	public String addGroupIntoParentGroup(String groupName, String parentGroupName) throws NoSuchGroupException;

	public Enumeration getAllGroups();

	public Enumeration getAllGroupNames();
}
