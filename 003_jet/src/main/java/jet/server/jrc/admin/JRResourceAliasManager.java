/*
 * Forwards alias administration for a project to the alias manager of that project's resource tree
 * manager, which UserDataToolkit.getResourceManager looks up by proName on every call. Nothing is
 * kept between calls. Lookups, deletions, flags and hidden-subalias checks pass straight through.
 * The three setAlias methods first resolve the target resource path and apply the root-alias
 * folder rule before they delegate. The refresh methods and getAllResource write an alias tree or
 * the complete resource tree as XML under ServerEnv.realmsPath and return that file's path, so
 * callers read the result from the file.
 */
package jet.server.jrc.admin;

import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.admin.ResourceAliasManager;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.resource.Node;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.util.ui.AliasTree;
import jet.server.util.ui.UITree;

public class JRResourceAliasManager implements ResourceAliasManager {
	
	public Vector getAliasesOfUser(String proName,String userName, String groupName) {
		
		return UserDataToolkit.getResourceManager(
			proName).getResourceAliasManager().getAliasesOfUser(userName, groupName);
	}
	
	public Vector getAliasesOfRole(String proName,String userName, String groupName) {
		
		return UserDataToolkit.getResourceManager(
			proName).getResourceAliasManager().getAliasesOfRole(userName, groupName);
		
	}
	
	public Vector getAliasesOfGroup(String proName,String userName, String groupName) {
		
		return UserDataToolkit.getResourceManager(
			proName).getResourceAliasManager().getAliasesOfGroup(userName, groupName);
		
	}
	
	public void deleteAliasOfUser(String proName,String userName, String groupName, String alias) {
		
		UserDataToolkit.getResourceManager(
			proName).getResourceAliasManager().deleteAliasOfUser(userName, groupName, alias);
	}
	
	public void deleteAliasOfRole(String proName,String userName, String groupName, String alias) {
		
		UserDataToolkit.getResourceManager(
			proName).getResourceAliasManager().deleteAliasOfRole(userName, groupName, alias);
		
	}
	
	public void deleteAliasOfGroup(String proName,String userName, String groupName, String alias) {
		
		UserDataToolkit.getResourceManager(
			proName).getResourceAliasManager().deleteAliasOfGroup(userName, groupName, alias);
		
	}

	/**
	 * The result is whatever the alias manager returns, or a message text when the resource is
	 * missing or the '/' rule fails. The resource is looked up before the rule is checked, so a
	 * missing path is reported first. The alias must be non-null, because equalsIgnoreCase is
	 * called on it.
	 */
	public String setAliasForUser(String proName,String userName, String groupName, String alias, String rptName, 
			boolean isOverWrite) {
		String errMsg = null;
		Node node = null;
		ResourceTreeManagerImpl rtm = UserDataToolkit.getResourceManager(proName);
		
		// An UnknownResource thrown by the lookup and a null node both produce the same not-found
		// message, so callers cannot tell the two cases apart.
		try {
			node = rtm.getNodeByPath(rptName);
		} catch (UnknownResource e) {
			node = null;
			errMsg = "Can not find the reosurce " + rptName + " !";
			return errMsg;
		}
		// For example, alias "/" on a non-folder node returns the folder-only message without
		// reaching the alias manager. Alias "/" on a type-1 node, or any other alias, is passed on
		// with isOverWrite unchanged.
		if (node != null) {
		// node type 1 is a folder
		if ((alias.equalsIgnoreCase("/")) && (node.getNodeType() != 1)) {
				errMsg = "Setting alias failed, '/' only could be the alias of a folder.";
				return errMsg;
			}
			errMsg = rtm.getResourceAliasManager().setAliasForUser(userName, groupName, alias, rptName, isOverWrite);
		}
		else {
			errMsg = "Can not find the reosurce " + rptName + " !";
		}
		
		return errMsg;
	}

	/**
	 * This has the same checks and messages as setAliasForUser, but delegates to setAliasForRole.
	 */
	public String setAliasForRole(String proName, String userName, String groupName, String alias, String rptName, 
			boolean isOverWrite) {
		String errMsg = null;
		Node node = null;
		ResourceTreeManagerImpl rtm = UserDataToolkit.getResourceManager(proName);
		
		try {
			node = rtm.getNodeByPath(rptName);
		} catch (UnknownResource e) {
			node = null;
			errMsg = "Can not find the reosurce " + rptName + " !";
			return errMsg;
		}
		if (node != null) {
		// node type 1 is a folder
		if ((alias.equalsIgnoreCase("/")) && (node.getNodeType() != 1)) {
				errMsg = "Setting alias failed, '/' only could be the alias of a folder.";
				return errMsg;
			}
			errMsg = rtm.getResourceAliasManager().setAliasForRole(userName, groupName, alias, rptName, isOverWrite);
		}
		else {
			errMsg = "Can not find the reosurce " + rptName + " !";
		}
		
		return errMsg;
	}

	/**
	 * This has the same checks and messages as setAliasForUser, but delegates to setAliasForGroup.
	 */
	public String setAliasForGroup(String proName, String userName, String groupName, String alias, String rptName, 
			boolean isOverWrite) {
		String errMsg = null;
		Node node = null;
		ResourceTreeManagerImpl rtm = UserDataToolkit.getResourceManager(proName);
		
		try {
			node = rtm.getNodeByPath(rptName);
		} catch (UnknownResource e) {
			node = null;
			errMsg = "Can not find the reosurce " + rptName + " !";
			return errMsg;
		}
		if (node != null) {
		// node type 1 is a folder
		if ((alias.equalsIgnoreCase("/")) && (node.getNodeType() != 1)) {
				errMsg = "Setting alias failed, '/' only could be the alias of a folder.";
				return errMsg;
			}
		errMsg = rtm.getResourceAliasManager().setAliasForGroup(userName, groupName, alias, rptName, isOverWrite);
		}
		else {
			errMsg = "Can not find the reosurce " + rptName + " !";
		}
		
		return errMsg;
	}

	public boolean hasAliasOfUser(String proName, String userName, String groupName) {
		return UserDataToolkit.
			getResourceManager(proName).
				getResourceAliasManager().
					hasAliasOfUser(userName,groupName);
	}
	
	public boolean hasAliasOfRole(String proName, String userName, String groupName) {
		return UserDataToolkit.
			getResourceManager(proName).
				getResourceAliasManager().
					hasAliasOfRole(userName,groupName);
	}
	
	public boolean hasAliasOfGroup(String proName, String userName, String groupName) {
		return UserDataToolkit.
			getResourceManager(proName).
				getResourceAliasManager().
					hasAliasOfGroup(userName,groupName);
	}

	public Vector allAssignedUsers(String proName, String subPath) {
		
		return UserDataToolkit.
			getResourceManager(proName).
				getResourceAliasManager().
					allAssignedUsers(subPath);
	}

	
	public Vector allAssignedRoles(String proName, String subPath) {
		
		return UserDataToolkit.
			getResourceManager(proName).
				getResourceAliasManager().
					allAssignedRoles(subPath);
	}
	
	public Vector allAssignedGroups(String proName, String subPath) {
		
		return UserDataToolkit.
			getResourceManager(proName).
				getResourceAliasManager().
					allAssignedGroups(subPath);
	}
	
	public boolean hiddenSubaliasUser(String proName, String userName, String groupName, String subAlias) {
		
		return UserDataToolkit.
			getResourceManager(proName).
				getResourceAliasManager().
					hiddenSubaliasUser(userName,groupName,subAlias);
	}
	
	public boolean hiddenSubaliasRole(String proName, String userName, String groupName, String subAlias) {
		
		return UserDataToolkit.
			getResourceManager(proName).
				getResourceAliasManager().
					hiddenSubaliasRole(userName,groupName,subAlias);
	}
	
	public boolean hiddenSubaliasGroup(String proName, String userName, String groupName, String subAlias) {
		
		return UserDataToolkit.
			getResourceManager(proName).
				getResourceAliasManager().
					hiddenSubaliasGroup(userName,groupName,subAlias);
	}

	/**
	 * Here groupName comes before userName, unlike the other methods. Principal kind 0 is paired
	 * with the "user_" prefix, so user "u1" maps to realmsPath + "alias_user_u1.xml". The path is
	 * returned even when no tree exists and nothing is written.
	 */
	public String refreshAliasOfUser(String proName,String groupName, String userName) {
		AliasTree alias = UserDataToolkit.getResourceManager(proName).getAliasTreeByPrincipal(
				userName,(byte) 0,groupName);
		String aliasFile = ServerEnv.realmsPath + "alias_" + "user_" + userName + ".xml";
		if(alias!=null) {
			alias.toXML(aliasFile);
		}
		return aliasFile;
	}

	/**
	 * This works like refreshAliasOfUser, but with principal kind 1 and the "role_" prefix. The
	 * userName argument names the role, as in alias_role_r1.xml.
	 */
	public String refreshAliasOfRole(String proName, String groupName, String userName) {
		AliasTree alias = UserDataToolkit.getResourceManager(proName).getAliasTreeByPrincipal(
				userName,(byte) 1,groupName);
		String aliasFile = ServerEnv.realmsPath + "alias_" + "role_" + userName + ".xml";
		if(alias!=null) {
			alias.toXML(aliasFile);
		}
		return aliasFile;
	}

	/**
	 * This works like refreshAliasOfUser, but with principal kind 2 and the "group_" prefix, as in
	 * alias_group_g1.xml.
	 */
	public String refreshAliasOfGroup(String proName, String groupName, String userName) {
		AliasTree alias = UserDataToolkit.getResourceManager(proName).getAliasTreeByPrincipal(
				userName,(byte) 2,groupName);
		String aliasFile = ServerEnv.realmsPath + "alias_" + "group_" + userName + ".xml";
		if(alias!=null) {
			alias.toXML(aliasFile);
		}
		return aliasFile;
	}

	/**
	 * Every call writes to the single file resources.xml whatever proName or subPath is, so output
	 * for different projects or subtrees overwrites each other. When getCompleteTree returns null,
	 * the path is still returned but nothing is written.
	 */
	public String getAllResource(String proName,String subPath) {
		UITree uitree = UserDataToolkit.getResourceManager(proName).getCompleteTree(subPath);
		String nodeFile = ServerEnv.realmsPath + "resources.xml";
		if(uitree!=null) {
			uitree.toXML(nodeFile);
		}
		return nodeFile;
	}

}
