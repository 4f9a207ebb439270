/*
 * Validates group requests before handing them to GroupDataManager, which updates the provider and
 * the cache. New names must be non-empty and pass isValidName; removal throws InUseException while
 * the group still has parents, subgroups, users or roles; nesting is refused when a group would be
 * its own parent, when the direct link already exists, or when isDescendant finds a cycle. A null
 * return means success, otherwise the string is a message for the caller.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.intf.security.Group;
import jet.server.intf.security.GroupManager;

/**
 *
 * Internal Group management implementation.
 *
 */
public class GroupManagerImpl implements GroupManager {
	private GroupDataManager groupDataManager = null;

	public GroupManagerImpl(GroupDataManager groupDataManager) {
		this.groupDataManager = groupDataManager;
	}

	/**
	 * @see GroupManager#addNewGroup(String, String, int)
	 */
	public String addNewGroup(String groupName, String description, int type) throws GroupExistsException {
		// An empty name is rejected here, before isValidName, which would accept it because its
		// loop never runs.
		if (groupName == null || groupName.length() == 0)
			return JSvrResource.getMessage("SECURITY_ERR_73_GROUP_NAME_NULL");
		if(!isValidName(groupName)) 
			return "Invalid group name:"+groupName+"! Valid name can contains only '_0-9a-zA-Z , . and blackspace'";
		
		return groupDataManager.addNewGroup(groupName, description, type);
	}

	/**
	 * @see GroupManager#removeGroup(String)
	 */
	public String removeGroup(String name) throws NoSuchGroupException, InUseException {
		// getGroup throws NoSuchGroupException first for an unknown name, so the counts below read
		// an existing group.
		Group g = getGroup(name);
		int subGCount = g.getSubGroupNames().size();
		int parGCount = g.getParentGroupNames().size();
		int userCount = g.getUserNames().size();
		int rolesCount = g.getRoleNames().size();

		// The order of the checks picks the error code: a group with both a parent and users fails
		// with 630030 from the parent check.
		if (parGCount > 0)
			throw new InUseException(630030, new String[] { name }, null);
		else if (subGCount > 0)
			throw new InUseException(630031, new String[] { name }, null);
		else if (userCount > 0)
			throw new InUseException(630032, new String[] { name }, null);
		else if (rolesCount > 0)
			throw new InUseException(630033, new String[] { name }, null);
		else {
			return groupDataManager.removeGroup(name);
		}

	}

	/**
	 * @see GroupManager#getGroup(String)
	 */
	public Group getGroup(String name) throws NoSuchGroupException {
		return groupDataManager.getGroup(name);
	}

	/**
	 * @see GroupManager#removeGroupFromParentGroup(String, String)
	 */
	public String removeGroupFromParentGroup(String groupName, String parentGroupName) throws NoSuchGroupException {
		return groupDataManager.removeGroupFromParentGroup(groupName, parentGroupName);
	
	}

	/**
	 * @see GroupManager#addGroupIntoParentGroup(String, String)
	 */
	public String addGroupIntoParentGroup(String groupName, String parentGroupName) throws NoSuchGroupException {

		// Both lookups only confirm existence; a missing name throws NoSuchGroupException before
		// any message is returned.
		Group sonGroup = getGroup(groupName); //check if exists
		Group parentGroup = getGroup(parentGroupName);//check if exists

		if (groupName.equals(parentGroupName))
			return JSvrResource.getMessage("SECURITY_ERR_76_SAME_PARENT_GROUP_NAME");
		// Rejects nesting that would close a cycle: if A already has subgroup B, adding A into B
		// finds B below A and fails.
		if (isDescendant(groupName, parentGroupName))
			return JSvrResource.getMessage("SECURITY_ERR_77_IN_GROUP_POSTERITY",new String[]{groupName, parentGroupName,parentGroupName,groupName});

		// Rejects the pair when groupName is already a direct child of the parent.
		Vector sonvector = parentGroup.getSubGroupNames();
		for (int k = 0; k < sonvector.size(); k++) {
			String name2 = (String) sonvector.elementAt(k);
			if (groupName.equals(name2))
				return JSvrResource.getMessage("SECURITY_ERR_78_IS_GROUP_SON", new String[]{parentGroupName,groupName});
		}

		return groupDataManager.addGroupIntoParentGroup(groupName, parentGroupName);
	}

	/**
	 * Checks whether parentGroupName is among the descendants of the given group.
	 */
	private synchronized boolean isDescendant(String groupName, String parentGroupName) {
		// Walks the subgroup tree below groupName depth-first and returns true as soon as
		// parentGroupName appears, compared ignoring case. Names missing from the cache are
		// skipped rather than failing. The recursion keeps no visited set, so it relies on the
		// existing hierarchy being acyclic.
		Group subgroup = null;
		try {
			subgroup = getGroup(groupName);
		} catch (NoSuchGroupException e1) {
			return false;
		}
		Vector gnames = subgroup.getSubGroupNames();
		for (int i = 0; i < gnames.size(); i++) {
			String name = (String) gnames.elementAt(i);
			if (parentGroupName.equalsIgnoreCase(name))
				return true;

			Group g2 = null;

			try {
				g2 = getGroup(name);
			} catch (NoSuchGroupException e) {
				continue;
			}
			if (isDescendant(g2.getName(), parentGroupName))
				return true;

		}

		return false;
	}

	/**
	 * @see GroupManager#getAllGroups()
	 */
	public Enumeration getAllGroups() {
		return groupDataManager.getAllGroups();
	}

	/**
	 * @see GroupManager#getAllGroupNames()
	 */
	public Enumeration getAllGroupNames() {
		return groupDataManager.getAllGroupNames();
	}
	
	/**
	 * Comparing lengths before and after trim catches leading or trailing whitespace: " Sales" has
	 * length 6 but trims to 5, so it fails. Inside the name only ASCII digits and letters,
	 * underscore, comma, period, space and dollar are accepted, so "Sales Team" passes and "R&D"
	 * fails.
	 */
	public boolean isValidName(String name) {
		// we are not going to allow leading or tailing whitespaces in a name
		if (name.length() != name.trim().length())
			return false;
		for (int i = 0; i < name.length(); i++) {
			char nc = name.charAt(i);
			if (nc >= '0' && nc <= '9')
				continue;
			else if (nc >= 'a' && nc <= 'z')
				continue;
			else if (nc >= 'A' && nc <= 'Z')
				continue;
			else if (nc == '_')
				continue;
			else if (nc == ',')
				continue;
			else if (nc == '.')
				continue;
			else if (nc == ' ')
				continue;
			else if (nc == '$')
				continue;
			else
				return false;
		}

		return true;
	}
}
