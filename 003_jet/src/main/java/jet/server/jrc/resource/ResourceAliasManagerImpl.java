package jet.server.jrc.resource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.UserSession;
import jet.server.api.admin.ResourceAlias;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.db.resource.AliasTable;
import jet.server.intf.resource.Node;
import jet.server.intf.security.Group;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.JRDataService;
import jet.server.log.ServiceLogger;
import jet.server.util.ui.AliasNode;
import jet.server.util.ui.AliasTree;

public class ResourceAliasManagerImpl {

	private SecurityService securityService = null; 
	
	private AliasTable aliasTable = null;
	private Hashtable userAliasMap = null;
	
	public ResourceAliasManagerImpl(JRDataService jrService, SecurityService securityService){
		this.securityService = securityService;
		this.aliasTable = jrService.getAliasTable();
		userAliasMap = new Hashtable(400);
	}

	public Hashtable allLoginUserAliases(){
		return userAliasMap;
	}
	
	/**
	 * Loads the aliases of a user, its roles and its groups into memory
	 * @param userID
	 */
	public void loadUserAliasToMem(String userID){
		Hashtable aliasMap = new Hashtable();
		
		// Get user level aliases
		Vector aliases = aliasTable.getAliasesByPrincipal(userID, (byte) 0);
		if(aliases != null){
			for(int i=0; i<aliases.size(); i++){
				ResourceAlias alias = (ResourceAlias)aliases.elementAt(i);
				// Keys are uppercased alias paths, so all lookups in this class must uppercase
				// before containsKey/get. Aliases at user level are loaded first and win over role
				// and group aliases on the same path.
				aliasMap.put(alias.aliasPath().toUpperCase(), alias);
			}
		}

		try {
			// Get role level aliases
			Vector roles = securityService.getRolesNameByUser(userID);
			if(roles != null){
				for(int i=0; i<roles.size(); i++){
					// The role aliases are merged before the group aliases, so a role alias wins
					// over a group alias with the same path. For roles reached both directly and
					// through a group, whichever comes first keeps the entry.
					aliasMap = addRoleAliases(aliasMap,(String)roles.elementAt(i));
				}
			}

			// Get group level aliases
			Vector groups = securityService.getGroupsNameByUser(userID);
			if(groups != null){
				for(int i=0; i<groups.size(); i++){
					aliasMap = addGroupAliases(aliasMap,(String)groups.elementAt(i));
				}
			}
			
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e);
		}
		
		// Users with no aliases get no entry at all, so lookups return null instead of an empty
		// map.
		if(aliasMap != null && aliasMap.size() != 0)
			userAliasMap.put(userID, aliasMap);
	}
	
	/**
	 * Adds the aliases of a role and of its parent roles, keeping aliases already present
	 * @param aliasMap
	 * @param roleName
	 * @return the updated alias map
	 */
	private Hashtable addRoleAliases(Hashtable aliasMap, String roleName){
		Vector aliases = aliasTable.getAliasesByPrincipal(roleName, (byte) 1);			
		if(aliases != null){
			for(int i=0; i<aliases.size(); i++){
				ResourceAlias alias = (ResourceAlias)aliases.elementAt(i);
				// Put only when the path is absent, so aliases gathered earlier take precedence
				// over this role's and its parents'.
				if(aliasMap.get(alias.aliasPath().toUpperCase()) == null)
					aliasMap.put(alias.aliasPath().toUpperCase(), alias);
			}
		}

		try {
			// Parents are followed recursively with no visited set, so a cycle in the role
			// hierarchy recurses until the stack overflows. getRole is expected to throw rather
			// than return null, otherwise this throws NullPointerException.
			Vector vector = securityService.getRole(roleName).getParentRoleNames();
			if(vector != null && vector.size()>0){
				for(int i=0; i<vector.size(); i++)
				aliasMap = addRoleAliases(aliasMap,(String)vector.elementAt(i));
			}
		} catch (NoSuchRoleException e2) {
		}

		return aliasMap;
	}

	/**
	 * Adds the aliases of a group, of its roles and of its parent groups, keeping aliases already present
	 * @param aliasMap
	 * @param groupName
	 * @return the updated alias map
	 */
	private Hashtable addGroupAliases(Hashtable aliasMap, String groupName){
		Vector aliases = aliasTable.getAliasesByPrincipal(groupName, (byte) 2);			
		if(aliases != null){
			for(int i=0; i<aliases.size(); i++){
				ResourceAlias alias = (ResourceAlias)aliases.elementAt(i);
				if(aliasMap.get(alias.aliasPath().toUpperCase()) == null)
					aliasMap.put(alias.aliasPath().toUpperCase(), alias);
			}
		}

		try {
			Group group = securityService.getGroup(groupName);

			// Get alias assigned to roles included in this group
			Vector roles = group.getRoleNames();
			if(roles != null && roles.size()>0){
				for(int i=0; i<roles.size(); i++)
				aliasMap = addRoleAliases(aliasMap,(String)roles.elementAt(i));
			}
			
			// recursively get parent groups
			Vector parentGroups = group.getParentGroupNames();
			if(parentGroups != null && parentGroups.size()>0){
				for(int i=0; i<parentGroups.size(); i++)
				aliasMap = addGroupAliases(aliasMap,(String)parentGroups.elementAt(i));
			}
		} catch (NoSuchGroupException e2) {
		}

		return aliasMap;
	}
    
	public Hashtable getValidAliasesOfUser(String userName){
		return (Hashtable)userAliasMap.get(userName);
	}
	
	/**
	 * Removes a user's aliases from memory
	 * @param userID
	 */
	public void removeUserAliasFromMem(String userID){
		if(userID == null)
			return;
		
		// Remove from memory
		if(userAliasMap.get(userID) != null){
			userAliasMap.remove(userID);
		}		
	}

	/**
	 * Check if a path is a alias node.
	 * @return
	 */	
	public boolean isAliasNode(String path, String userName){
		boolean isAlias = false;
		if(path == null || userName == null || path.startsWith("/USERFOLDERPATH"))
			return false; // user folders are not managed by aliases
		
		Hashtable userAliases = (Hashtable)userAliasMap.get(userName);
		
		if(userAliases != null && userAliases.size() != 0){
			if(userAliases.containsKey(path.toUpperCase()))
				isAlias = true;
		}
		
		return isAlias;
	}

	/**
	 * Check if a path is a sub Alias node of an existing alias node.
	 * @return
	 */	
	public boolean isAliasSubNode(String path, String userName){
		boolean isSubAlias = false;
		String thisPath = path;
		if(path == null || userName == null || path.startsWith("/USERFOLDERPATH"))
			return false; // user folders are not managed by aliases
		
		Hashtable userAliases = (Hashtable)userAliasMap.get(userName);
		
		if(userAliases != null && userAliases.size() != 0){
			// A root alias "/" covers every path, including the path itself, so any path returns
			// true here.
			if(userAliases.containsKey("/"))
				return true; // root folder is '/', all nodes belong to '/'

			while(true){
				if(thisPath.lastIndexOf("/")>0){
					thisPath = thisPath.substring(0, thisPath.lastIndexOf("/"));
					// Parent segments are found by cutting at the last "/", e.g. "/A/B/C" checks
					// "/A/B" and then "/A". The loop stops when the only "/" left is at index 0,
					// so "/" itself is checked only by the containsKey("/") test above.
					isSubAlias = userAliases.containsKey(thisPath.toUpperCase());
					if(isSubAlias)
						break;
				}else
					break;
			}
		}
		
		return isSubAlias;
	}
	
	/**
	 * Get an alias according to the path
	 * The path can be alias path or resource path
	 * @param path
	 * @return
	 */
	public ResourceAlias getAlias(String path, String userName){
		ResourceAlias alias = null;
		Hashtable userAliases = (Hashtable)userAliasMap.get(userName);
		
		if(userAliases != null && userAliases.size() != 0){
			if(userAliases.containsKey(path.toUpperCase()))
				alias = (ResourceAlias) userAliases.get(path.toUpperCase());
			else{
				// This recurses on the parent path until a match is found or no "/" remains past
				// index 0. For "/A/B" it tries "/A/B" and then "/A", never "/". A null path throws
				// at toUpperCase.
				if(path.indexOf("/")>0){
					String parentPath = path.substring(0, path.lastIndexOf("/"));
					alias = getAlias(parentPath.toUpperCase(), userName);
				}
			}
		}
		return alias;
	}	

	/**
	 * Get an parent alias of an aliased node
	 * @param path
	 * @return
	 */
	public ResourceAlias getParentAlias(String path, String userName){
		ResourceAlias alias = null;
		
		if(path == null) return null;
		
		String thisPath = path.toUpperCase();
		
		// The parent is searched only when a proper ancestor alias or a root alias exists. The
		// alias for the path itself is never returned.
		if(isAliasSubNode(thisPath,userName)){
			Hashtable userAliases = (Hashtable)userAliasMap.get(userName);

			while(true){
				if(thisPath.lastIndexOf("/")>0){
					thisPath = thisPath.substring(0, thisPath.lastIndexOf("/"));
					if(userAliases.containsKey(thisPath.toUpperCase())){
						alias = (ResourceAlias) userAliases.get(thisPath.toUpperCase());
						break;
					}
				}else
					break;
			}
						
			// Check root alias
			if(alias == null){
				if (userAliases.containsKey("/"))
					alias = (ResourceAlias) userAliases.get("/");
			}
		}
		
		return alias;
	}

	/**
	 * Get all aliases that belong to a user
	 * No aliases of this user's sub roles and groups are included in returned list
	 * @return
	 */
	public Vector getAliasesOfUser(String reqUserID, String userName){
		Vector aliases = null;
		
		try {
			// A non-admin may read only their own aliases. Otherwise the result is null, the same
			// as for an unknown user.
			if(securityService.getUser(userName) != null && (securityService.isAdminUser(reqUserID)|| reqUserID.equalsIgnoreCase(userName)))
				aliases = aliasTable.getAliasesByPrincipal(userName,(byte) 0);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}
		return aliases;
	}

	/**
	 * Get all aliases that belong to a role (not including its sub roles)
	 * Aliases of its sub roles are not included
	 * @return
	 */
	public Vector getAliasesOfRole(String reqUserID, String roleName){
		Vector aliases = null;
		
		try {
			if(securityService.getRole(roleName) != null && securityService.isAdminUser(reqUserID))
				aliases = aliasTable.getAliasesByPrincipal(roleName,(byte) 1);
		} catch (NoSuchRoleException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}
		return aliases;
	}	
	
	/**
	 * Get all aliases that belong to a group (not including its sub groups)
	 * Aliases of its sub groups are not included
	 * @return
	 */
	public Vector getAliasesOfGroup(String reqUserID, String groupName){
		Vector aliases = null;
		
		try {
			Group group= securityService.getGroup(groupName);
			if(group != null && securityService.isAdminUser(reqUserID))
				aliases = aliasTable.getAliasesByPrincipal(groupName,(byte) 2);
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}
		return aliases;
	}

	/**
	 * Delete an alias of a user
	 */
	public void deleteAliasOfUser(String reqUserID, String userName, String aliasPath){
		//Only admin user or the user themself can delete a user's alias
		if(!securityService.isAdminUser(reqUserID) && !reqUserID.equalsIgnoreCase(userName))
			return;
			
		if (aliasTable.deleteRecord(userName, (byte) 0, aliasPath)) {
			// Remove from memory
			Hashtable aliasMap = (Hashtable) userAliasMap.get(userName);
			if (aliasMap != null
					&& aliasMap.get(aliasPath.toUpperCase()) != null) {
				aliasMap.remove(aliasPath.toUpperCase());
			}
		}
	}

	/**
	 * Delete all aliases of a user
	 */
	public void deleteAllAliasesOfUser(String reqUserID, String userName){
		//Only admin user or the user themself can delete a user's alias
		if(!securityService.isAdminUser(reqUserID) && !reqUserID.equalsIgnoreCase(userName))
			return;
		
		// Memory is not touched here, so the user's loaded aliases stay in place until they are
		// reloaded or removed.
		aliasTable.deleteRecord(userName,(byte) 0,null);
	}

	/**
	 * Delete an alias of a role
	 */
	public void deleteAliasOfRole(String reqUserID, String roleName, String aliasPath){
		// Only admin user can delete a role's alias
		if (!securityService.isAdminUser(reqUserID))
			return;
				
		if (aliasTable.deleteRecord(roleName, (byte) 1,
				aliasPath)) {
			// Remove this role's alias for all valid users in memory
			Enumeration uNames = userAliasMap.keys();
			while (uNames.hasMoreElements()) {
				String userName = (String) uNames.nextElement();
				Hashtable aliasMap = (Hashtable) userAliasMap.get(userName);
				if (aliasMap != null) {
					ResourceAlias alias = (ResourceAlias) aliasMap
							.get(aliasPath.toUpperCase());
					// Only entries that came from this role are removed, so another principal's
					// alias on the same path stays. Nothing is put back in its place, so a
					// lower-precedence alias on that path reappears only after reload.
					if (alias != null
							&& alias.principalType() == 1
							&& alias.principalName().equalsIgnoreCase(roleName)) {
						aliasMap.remove(aliasPath.toUpperCase());
					} 
				}
			}
		}
	}

	/**
	 * Delete all aliases of a role
	 */
	public void deleteAllAliasesOfRole(String reqUserID, String roleName){
		//Only admin user can delete a role's alias
		if(!securityService.isAdminUser(reqUserID))
			return;
		
		Vector aliasesV = aliasTable.getAliasesByPrincipal(roleName,(byte) 1);
		// The aliases are read before deleting, because the in-memory cleanup needs their paths
		// and they cannot be read back afterwards.
		if(aliasesV == null || aliasesV.size() == 0)
			return;
		
		if(aliasTable.deleteRecord(roleName,(byte) 1,null)){
			// Remove this role's alias for all valid users in memory
			Enumeration uNames = userAliasMap.keys();
			while(uNames.hasMoreElements()){
				String userName = (String)uNames.nextElement();
				Hashtable aliasMap = (Hashtable)userAliasMap.get(userName);
				if(aliasMap != null){
					for(int j=0; j<aliasesV.size(); j++){
						// The cast assumes the table returns ResourceAliasImpl instances.
						String path = ((ResourceAliasImpl)aliasesV.elementAt(j)).aliasPath();
						ResourceAlias alias = (ResourceAlias)aliasMap.get(path.toUpperCase());
						if(alias != null && alias.principalType() == 1 && alias.principalName().equalsIgnoreCase(roleName)){
							aliasMap.remove(path.toUpperCase());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Delete an alias of a group
	 */
	public void deleteAliasOfGroup(String reqUserID, String groupName, String aliasPath){
		// Only admin user can delete a group's alias
		if (!securityService.isAdminUser(reqUserID))
			return;
				
		if (aliasTable.deleteRecord(groupName,(byte) 2, aliasPath)) {
			// Remove this group's alias for all valid users in memory
			Enumeration uNames = userAliasMap.keys();
			while (uNames.hasMoreElements()) {
				String userName = (String) uNames.nextElement();
				Hashtable aliasMap = (Hashtable) userAliasMap.get(userName);
				if (aliasMap != null) {
					ResourceAlias alias = (ResourceAlias) aliasMap
							.get(aliasPath.toUpperCase());
					if (alias != null
							&& alias.principalType() == 2
							&& alias.principalName().equalsIgnoreCase(groupName)) {
						aliasMap.remove(aliasPath.toUpperCase());
					} 
				}
			}
		}
	}

	/**
	 * Delete all aliases of a group
	 */
	public void deleteAllAliasesOfGroup(String reqUserID, String groupName){
		// Only admin user can delete a group's aliases
		if(!securityService.isAdminUser(reqUserID))
			return;
		
		Vector aliasesV = aliasTable.getAliasesByPrincipal(groupName,(byte) 2);
		if(aliasesV == null || aliasesV.size() == 0)
			return;

		if(aliasTable.deleteRecord(groupName,(byte) 2,null)){
			// Remove this group's alias for all valid users in memory
			Enumeration uNames = userAliasMap.keys();
			while(uNames.hasMoreElements()){
				String userName = (String)uNames.nextElement();
				Hashtable aliasMap = (Hashtable)userAliasMap.get(userName);
				if(aliasMap != null){
					for(int j=0; j<aliasesV.size(); j++){
						String path = ((ResourceAliasImpl)aliasesV.elementAt(j)).aliasPath();
						ResourceAlias alias = (ResourceAlias)aliasMap.get(path.toUpperCase());
						if(alias != null && alias.principalType() == 2 && alias.principalName().equalsIgnoreCase(groupName)){
							aliasMap.remove(path.toUpperCase());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Set an alias for a user
	 * Return null if success
	 */
	public String setAliasForUser(String reqUserID, String userName, String aliasPath, String resourcePath, boolean hidden){
		String msg = null;
		
		boolean userExist = true;
		try{
			if(securityService.getUser(userName) == null) userExist = false;
		}catch(NoSuchUserException eu){
			userExist = false;
		}		
		if(!userExist){
			msg = "Setting alias for user '"+userName+"' failed: the user '"+userName+"' does not exist!";
			return msg;
		}
		
		//Only admin user can set a user's alias
		if(!securityService.isAdminUser(reqUserID)){
			msg = "Setting alias for user '"+userName+"' failed: the submitter '"+reqUserID+"' is not an admin user!";
			return msg;
		}
		
		// Set parent alias path
		String parentPath = "";
		// The parent of "/A" is "/", and the parent of "/A/B" is "/A". A path without "/" keeps
		// parentPath "" and skips the parent check. The parent must already exist for the same
		// principal unless it is "/".
		if(!aliasPath.equalsIgnoreCase("/")){
		    int i = aliasPath.lastIndexOf("/");
		    if(i == 0)
				parentPath = "/";
		    else if(i>0)
	            parentPath = aliasPath.substring(0, aliasPath.lastIndexOf("/"));
				
		    // Check if the parent alias exists
		    if(!parentPath.equalsIgnoreCase("/")){
				ResourceAlias parentAlias = aliasTable.getRecord(userName,(byte) 0,parentPath);
				if(parentAlias == null){
					msg = "Setting alias '"+aliasPath+"' for user '"+userName+"' failed. The parent path '"+parentPath+"' does not exist!";
					return msg;
				}
		    }
		}

		boolean succMod = false;
		
		ResourceAlias alias = aliasTable.getRecord(userName,(byte) 0,aliasPath);
		if(alias == null)
			succMod = aliasTable.addRecord(userName, (byte) 0,aliasPath, parentPath, resourcePath, hidden);
		else
			succMod = aliasTable.updateRecord(userName, (byte) 0,aliasPath, parentPath, resourcePath, hidden);
		
		if(!succMod){
			msg = "Setting alias '"+aliasPath+"' for user '"+userName+"' error!";
			return msg;
		}
				
		// Update memory if this user has logged in 
		Vector loginUsers = loggedInUsers();
		// Only logged-in users have an entry in memory. Others pick up the alias at their next
		// load. The in-memory entry replaces any alias on that path, even one coming from a role
		// or group, which loading would rank differently.
		if(succMod && loginUsers.contains(userName))
			putAlias(userName, aliasPath, userName, (byte) 0, parentPath, resourcePath, hidden);

		return msg;
	}


	/**
	 * Set an alias for a role
	 * Return null if success
	 */
	public String setAliasForRole(String reqUserID, String roleName, String aliasPath, String resourcePath, boolean hidden){
		String msg = null;
		
		boolean roleExist = true;
		try{
			if(securityService.getRole(roleName) == null) roleExist = false;
		}catch(NoSuchRoleException er){
			roleExist = false;
		}
			
		if(!roleExist){
			msg = "Setting alias for role '"+roleName+"' failed: the role '"+roleName+"' does not exist!";
			return msg;
		}
		
		//Only admin user can set a role's alias
		if(!securityService.isAdminUser(reqUserID)){
			msg = "Setting alias for role '"+roleName+"' failed: the submitter '"+reqUserID+"' is not an admin user!";
			return msg;
		}

		// Set parent alias path
		String parentPath = "";
		if(!aliasPath.equalsIgnoreCase("/")){
		    int i = aliasPath.lastIndexOf("/");
		    if(i == 0)
				parentPath = "/";
		    else if(i>0)
	            parentPath = aliasPath.substring(0, aliasPath.lastIndexOf("/"));
				
		    // Check if the parent alias exists
		    if(!parentPath.equalsIgnoreCase("/")){
				ResourceAlias parentAlias = aliasTable.getRecord(roleName,(byte) 1,parentPath);
				if(parentAlias == null){
					msg = "Setting alias '"+aliasPath+"' for role '"+roleName+"' failed. The parent path '"+parentPath+"' does not exist!";
					return msg;
				}
		    }
		}
		
		boolean succMod = false;
		
		ResourceAlias alias = aliasTable.getRecord(roleName,(byte) 1,aliasPath);
		if(alias == null)
			succMod = aliasTable.addRecord(roleName,(byte) 1,aliasPath,parentPath,resourcePath,hidden);
		else
			succMod = aliasTable.updateRecord(roleName,(byte) 1,aliasPath,parentPath,resourcePath,hidden);
		
		if(!succMod){
			msg = "Setting alias '"+aliasPath+"' for role '"+roleName+"' error!";
			return msg;
		}
				
		// Update memory for users that are assigned to this role and have logged in
		Enumeration loggedInUsers = loggedInUsers().elements();
		// Users of sub roles are included, which matches loading, where a user's role pulls in the
		// aliases of its parents.
		Vector users = collectRoleUsers(new Vector(), roleName);
		
		while(loggedInUsers.hasMoreElements()){
			String userName = (String)loggedInUsers.nextElement();
			// putAlias overwrites an alias the user already has on this path, even a user-level
			// one. loadUserAliasToMem would have kept the user-level alias.
			if(users != null && users.contains(userName))
				putAlias(userName, aliasPath, roleName, (byte) 1, parentPath, resourcePath, hidden);
		}

		return msg;
	}

	/**
	 * Set an alias for a group
	 * Return null if success
	 */
	public String setAliasForGroup(String reqUserID, String groupName, String aliasPath, String resourcePath, boolean hidden){
		String msg = null;
		
		boolean groupExist = true;
		try{
			Group group = securityService.getGroup(groupName);
			if(group == null) groupExist = false;
		}catch(NoSuchGroupException er){
			groupExist = false;
		}
			
		if(!groupExist){
			msg = "Setting alias for group '"+groupName+"' failed: the group '"+groupName+"' does not exist!";
			return msg;
		}
		
		// Only admin user can set a group's alias
		if(!securityService.isAdminUser(reqUserID)){
			msg = "Setting alias for group '"+groupName+"' failed: the submitter '"+reqUserID+"' is not an admin user!";
			return msg;
		}
		
		// Set parent alias path
		String parentPath = "";
		if(!aliasPath.equalsIgnoreCase("/")){
		    int i = aliasPath.lastIndexOf("/");
		    if(i == 0)
				parentPath = "/";
		    else if(i>0)
	            parentPath = aliasPath.substring(0, aliasPath.lastIndexOf("/"));
				
		    // Check if the parent alias exists
		    if(!parentPath.equalsIgnoreCase("/")){
				ResourceAlias parentAlias = aliasTable.getRecord(groupName,(byte) 2,parentPath);
				if(parentAlias == null){
					msg = "Setting alias '"+aliasPath+"' for group '"+groupName+"' failed. The parent path '"+parentPath+"' does not exist!";
					return msg;
				}
		    }
		}

		boolean succMod = false;
		
		ResourceAlias alias = aliasTable.getRecord(groupName,(byte) 2,aliasPath);
		if(alias == null)
			succMod = aliasTable.addRecord(groupName,(byte) 2,aliasPath, parentPath, resourcePath, hidden);
		else
			succMod = aliasTable.updateRecord(groupName,(byte) 2,aliasPath, parentPath, resourcePath, hidden);
		
		if(!succMod){
			msg = "Setting alias '"+aliasPath+"' for group '"+groupName+"' error!";
			return msg;
		}
		
		// Update memory for users that are assigned to this group and have logged in
		Enumeration loggedInUsers = loggedInUsers().elements();
		Vector users = collectGroupUsers(new Vector(), groupName);
		
		while(loggedInUsers.hasMoreElements()){
			String userName = (String)loggedInUsers.nextElement();
			if(users != null && users.contains(userName))
				putAlias(userName, aliasPath, groupName, (byte) 2, parentPath, resourcePath, hidden);
		}

		return msg;
	}
	
	/**
	 * Collect all valid users of a group and its sub groups
	 * @param users
	 * @param groupName
	 * @return
	 */
	private Vector collectGroupUsers(Vector users, String groupName){
		try {
			// Add users that are assigned directly to this group
			Vector thisGroupUsers = securityService.getUsersNameByGroup(groupName);
			// Names are appended only when absent, so the vector holds each user once. Subgroups
			// recurse without a visited set.
			if(thisGroupUsers != null && thisGroupUsers.size()>0){
				for(int i=0; i<thisGroupUsers.size(); i++){
					String name = (String)thisGroupUsers.elementAt(i);
					if(!users.contains(name))
						users.add(name);
				}
			}
			
			// Add users that belong to each child group 
			Group group = securityService.getGroup(groupName);
			Vector subGroups = group.getSubGroupNames();
			if(subGroups != null && subGroups.size()>0){
				for(int i=0; i<subGroups.size(); i++){
					users = collectGroupUsers(users,(String)subGroups.elementAt(i));
				}
			}
		} catch (NoSuchGroupException e2) {
		}
		
		return users;			
	}
	
	/**
	 * Collect all valid users for the given role and its sub roles
	 * @param users
	 * @param roleName
	 * @return
	 */
	private Vector collectRoleUsers(Vector users, String roleName){
		try {
			// Add users that are assigned directly to this role
			Vector thisRoleUsers = securityService.getUsersNameByRole(roleName);
			if(thisRoleUsers != null && thisRoleUsers.size()>0){
				for(int i=0; i<thisRoleUsers.size(); i++){
					String name = (String)thisRoleUsers.elementAt(i);
					if(!users.contains(name))
					    users.add(name);
				}
			}
							
			// Add users that belong to each child role 
			Vector subRoles = securityService.getRole(roleName).getSubRoleNames();
			if(subRoles != null && subRoles.size()>0){
				for(int i=0; i<subRoles.size(); i++){
					users = collectRoleUsers(users,(String)subRoles.elementAt(i));
				}
			}
		} catch (NoSuchRoleException e) {
		} 
		
		return users;			
	}
	
	/**
	 * Put an alias of a principal to a user in memory
	 * @param userName
	 * @param aliasPath
	 * @param principalName
	 * @param principalType
	 * @param parentPath
	 * @param resourcePath
	 * @param hidden
	 */
	private void putAlias(String userName, String aliasPath, String principalName, byte principalType, String parentPath, String resourcePath, boolean hidden){
		Hashtable aliases = (Hashtable)userAliasMap.get(userName);
		if(aliases != null){
			// An existing entry on this path is replaced regardless of its principal.
			if(aliases.get(aliasPath.toUpperCase()) != null)
				aliases.remove(aliasPath.toUpperCase());
		}else{
			aliases = new Hashtable();
			userAliasMap.put(userName,aliases);
		}
		
		ResourceAlias alias = new ResourceAliasImpl(principalName, principalType, aliasPath, parentPath, resourcePath, hidden);
		aliases.put(aliasPath.toUpperCase(),alias);
	}

	/**
	 * Check if the given user has alias assigned
	 * @param userName
	 * return TRUE or FALSE
	 */
	public boolean hasAliasOfUser(String reqUserID, String userName){
		int num = 0;
		
		try {
			if(securityService.getUser(userName) != null && (securityService.isAdminUser(reqUserID)|| reqUserID.equalsIgnoreCase(userName)))
				num = aliasTable.getAliasCount(userName,(byte) 0);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}
		return num>0;
	}

	/**
	 * Check if a role has alias assigned
	 * return TRUE or FALSE
	 */
	public boolean hasAliasOfRole(String reqUserID, String roleName){
		int num = 0;
		
		try {
			if(securityService.getRole(roleName) != null && securityService.isAdminUser(reqUserID))
				num = aliasTable.getAliasCount(roleName,(byte) 1);
		} catch (NoSuchRoleException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}
		
		return num>0;
	}	
	
	/**
	 * Check if a group has alias assigned
	 * return TRUE or FALSE
	 */
	public boolean hasAliasOfGroup(String reqUserID, String groupName){
		int num = 0;
		
		try {
			Group group= securityService.getGroup(groupName);
			if(group != null && securityService.isAdminUser(reqUserID))
				num = aliasTable.getAliasCount(groupName,(byte) 2);
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}

		return num>0;
	}
	
	/**
	 * Check which users have assigned aliases
	 * Return all names
	 */
	public Vector allAssignedUsers(String reqUserID){
		//Only admin user can see this info
		if(!securityService.isAdminUser(reqUserID))
			return null;
		
		return aliasTable.getAssignedAliasUsers();
	}

	/**
	 * Check which roles have assigned aliases
	 * Return all names
	 */
	public Vector allAssignedRoles(String reqUserID){
		//Only admin user can see this info
		if(!securityService.isAdminUser(reqUserID))
			return null;
		
		return aliasTable.getAssignedAliasRoles();
	}

	/**
	 * Check which groups have assigned aliases
	 * Return all names
	 */
	public Vector allAssignedGroups(String reqUserID){
		//Only admin user can see this info
		if(!securityService.isAdminUser(reqUserID))
			return null;
		
		return aliasTable.getAssignedAliasGroups();
	}

	/**
	 * Check if a user has a sub alias that is hidden
	 * Return TRUE or FALSE
	 */
	public boolean hiddenSubaliasUser(String reqUserID, String userName, String parentAliasPath){
		//Only admin user or the user themself can see this info
		if(!securityService.isAdminUser(reqUserID) && !reqUserID.equalsIgnoreCase(userName))
			return false;
		
		return aliasTable.hiddenSubalias(userName, (byte) 0, parentAliasPath);
	}
	
	/**
	 * Check if a role has a sub alias that is hidden
	 * Return TRUE or FALSE
	 */
	public boolean hiddenSubaliasRole(String reqUserID, String roleName, String parentAliasPath){
		//Only admin user, or a role that exists
		if(!securityService.isAdminUser(reqUserID) && !securityService.getAllRolesName().contains(roleName))
			return false;
		
		return aliasTable.hiddenSubalias(roleName, (byte) 1, parentAliasPath);
	}	
	
	/**
	 * Check if a group has a sub alias that is hidden
	 * Return TRUE or FALSE
	 */
	public boolean hiddenSubaliasGroup(String reqUserID, String groupName, String parentAliasPath){
		//Only admin user, or a group that exists
		if(!securityService.isAdminUser(reqUserID) && !securityService.getAllGroupsName().contains(groupName))
			return false;
		
		return aliasTable.hiddenSubalias(groupName, (byte) 2, parentAliasPath);
	}
	
	/**
	 * Refresh all the alias information for users
	 */
	public String refreshAliasOfUser(String reqUserID, String userName){
		//Only admin user or a user him(her)self can do this
		if(!securityService.isAdminUser(reqUserID) && !reqUserID.equalsIgnoreCase(userName))
			return null;
		
		// The result is discarded, so the only effect is whatever the table does when it is read.
		aliasTable.getAliasesByPrincipal(userName, (byte) 0);
		return null;
	}
	
	/**
	 * Refresh all the alias information for roles
	 */
	public String refreshAliasOfRole(String reqUserID, String roleName){
		//Only admin user, or a role that exists
		if(!securityService.isAdminUser(reqUserID) && !securityService.getAllRolesName().contains(roleName))
			return null;
		
		aliasTable.getAliasesByPrincipal(roleName, (byte) 1);
		return null;
	}
	
	/**
	 * Refresh all the alias information for groups
	 */
	public String refreshAliasOfGroup(String reqUserID, String groupName){
		//Only admin user, or a group that exists
		if(!securityService.isAdminUser(reqUserID) && !securityService.getAllGroupsName().contains(groupName))
			return null;
		
		aliasTable.getAliasesByPrincipal(groupName, (byte) 2);
		return null;
	}

	/**
	 * Get sub aliases that belong to an alias from in memory
	 */
	public Vector getSubAliases(String aliasPath, String userName){
		Vector subAliases = null;
		
		Hashtable userAliases = (Hashtable)userAliasMap.get(userName);
		if(userAliases != null && userAliases.size()>0){
			Enumeration aEnum = userAliases.keys();
			subAliases = new Vector();
			while(aEnum.hasMoreElements()){
				String upPath = (String)aEnum.nextElement();
				ResourceAlias alias = (ResourceAlias)userAliases.get(upPath);
				
				String p = alias.aliasPath();
				// A direct child has its last "/" after the start and a prefix equal to aliasPath,
				// ignoring case. Top-level paths such as "/A" count as children of "/" only.
				if(p.lastIndexOf("/")>0){
					String pp = p.substring(0, p.lastIndexOf("/"));
					if(aliasPath.equalsIgnoreCase(pp))
						subAliases.add(alias);
				}else if(aliasPath.equals("/") && !alias.aliasPath().equalsIgnoreCase("/"))
					subAliases.add(alias);				
			}
		}
		return subAliases;
	}

	/**
	 * Small name to display
	 * @param alias
	 * @return
	 */
	public String getAliasName(ResourceAlias alias){
		String name = "";
		name = alias.aliasPath();
		// This only applies to "/", whose last-segment substring is "/" itself, so the name is
		// always the full alias path.
		if(name.equalsIgnoreCase("/"))
			name = name.substring(name.lastIndexOf("/"));
		
		return name;
	}
	
	public static String contentPath(String parent, String name){
		String path = parent;
		
		// The path is joined so that exactly one "/" separates parent and name, e.g. ("/", "a")
		// gives "/a" and ("/x/", "/a") gives "/x/a".
		if(parent.equalsIgnoreCase("/"))
			path = "";
		else if(path.endsWith("/"))
			path = path.substring(0, path.length()-1);			

		if(!name.startsWith("/"))
			path = path + "/" + name;
		else
			path = path + name;
		
		return path;
	}	
	
	public AliasTree getAliasTreeByPrincipal(String pName, byte pType, Hashtable resources, String submitter){
		String rootId = "";
		String rootName = null;
		String rootPath = null;
		boolean permitted = true;
		
		if(pType == 1){
			try {
				if(securityService.getRole(pName) == null || !securityService.isAdminUser(submitter))
					permitted = false;
			}catch(NoSuchRoleException e) {
				ServiceLogger.logError(e.getMessage(), 3);
				permitted = false;
			}	
		    rootId = "alias_role_" + pName;
		}else if(pType == 2){
			try {
				Group group = securityService.getGroup(pName);
				if(group == null || !securityService.isAdminUser(submitter))
					permitted = false;
			}catch(NoSuchGroupException e) {
				ServiceLogger.logError(e.getMessage(), 3);
				permitted = false;
			}	
		    rootId = "alias_group_" + pName;
		}else if(pType == 0){
			try {
				if(securityService.getUser(pName) == null || (!securityService.isAdminUser(submitter) && !submitter.equalsIgnoreCase(pName)))
					permitted = false;
			}catch(NoSuchUserException e) {
				ServiceLogger.logError(e.getMessage(), 3);
				permitted = false;
			}			    
			rootId = "alias_user_" + pName;
		}
		
		if(!permitted)
			return null;
		
		String name = "/";
		String resPath = "";
		String resType = "1";
		String hidden = "";
		
		ResourceAlias rootAlias = aliasTable.getRecord(pName, pType, "/");
		AliasTree tree = null;
		if(rootAlias != null){
			// The resources map is keyed by uppercase resource path. A missing entry makes rootRes
			// null and throws here, whereas children are guarded.
			Node rootRes = (Node)resources.get(rootAlias.resourcePath().toUpperCase());
			resType = String.valueOf(rootRes.getNodeType());

			tree = new AliasTree(rootId, rootId, rootAlias.aliasPath(), rootAlias.aliasPath(), rootAlias.resourcePath(),resType,String.valueOf(rootAlias.hidden()));
		}else{
			// With no stored root alias, a synthetic "/" alias is used only as the parent key for
			// loading the top-level children.
			rootAlias = new ResourceAliasImpl(pName, pType, name, "", "", false);
			tree = new AliasTree(rootId, rootId, name, name, resPath, resType, hidden);
		}
		
		appendChildren(rootAlias,tree.getRoot(),pName,pType,resources);

		return tree;
	}		
	
	private void appendChildren(ResourceAlias parentAlias, AliasNode parentNode, String pName, byte pType,Hashtable resources){
	
		String parentPath = parentAlias.aliasPath();
		
		Vector children = aliasTable.getAliasOfPrincipalByParent(pName,pType,parentPath);
		if(children == null)
			return;
		
		for(int i=0; i<children.size(); i++){
			ResourceAlias child = (ResourceAlias)children.elementAt(i);
			String resPath = child.resourcePath();
			// node type 1 is a folder
			String resType = String.valueOf(1);
			
			if(resPath != null && resPath.length()>0){
				try{
					Node res = (Node)resources.get(resPath.toUpperCase());
					resType = String.valueOf((res.getNodeType()));
				}catch(Exception ne){
					ServiceLogger.logError(ne.getMessage(), 3);
				}
			}
				
			String name = CSUtil.getLogicalFolderAndName(child.aliasPath())[1];
			AliasNode node = parentNode.addChild(child.aliasPath(), name, child.resourcePath(), resType, String.valueOf(child.hidden()));
			// Only folder-type nodes (type 1) are descended into. A child with an empty resource
			// path also counts as a folder.
			if(resType.equals(String.valueOf(1)))
				appendChildren(child,node,pName,pType,resources);
		}
	}

	/*
	 * Upgrade the absolute resource path of aliases from an old path to a new path
	 */
	public synchronized void upgradeAbsolutePathForAlias(String oldReportPath, String newReportPath){
		// The table is updated first with the original-case paths. The in-memory comparison below
		// uses the uppercased forms.
		aliasTable.updateResource(oldReportPath, newReportPath);
		
		oldReportPath = oldReportPath.toUpperCase();
		newReportPath = newReportPath.toUpperCase();
		
		// Upgrade in-memory aliases for all users
		Enumeration uNames = userAliasMap.keys(); 
		while (uNames.hasMoreElements()) {
			String userName = (String) uNames.nextElement();
			Hashtable aliases = (Hashtable) userAliasMap.get(userName);
			// Every key of userAliasMap is expected to hold a non-null map. putAlias and
			// loadUserAliasToMem only ever put non-null values.
			Enumeration keys = aliases.keys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				ResourceAlias alias = (ResourceAlias)aliases.get(key);
				
				String resPath = alias.resourcePath();
				// The argument was uppercased above and the stored resource path is uppercased
				// here, so this prefix match is case-insensitive.
				// The rewritten path is always stored uppercase, e.g. old "/A", new "/B" and
				// resource "/A/r.cls" give "/B/R.CLS".
				if(resPath.toUpperCase().startsWith(oldReportPath) && (resPath.length() == oldReportPath.length()
					|| oldReportPath.endsWith("/") || resPath.charAt(oldReportPath.length()) == '/')){
					if(resPath.equalsIgnoreCase(oldReportPath)){
						aliases.remove(key);
						((ResourceAliasImpl)alias).setResourcePath(newReportPath);
						aliases.put(key, alias);
					}else{
						aliases.remove(key);
						((ResourceAliasImpl)alias).setResourcePath(newReportPath+resPath.substring(oldReportPath.length()));
						aliases.put(key, alias);
					}
				}
			}
		}	
	}

	/*
	 * Rename the alias paths under an old folder path to a new folder path
	 * for the submitter's aliases, in db and in memory
	 */
	public synchronized void upgradeAliasPath(String oldFolderPath, String newFolderPath, String submitter) throws NoPrivilegeException{
		// Upgrade in-memory aliases for the current login user
		Hashtable aliases = (Hashtable) userAliasMap.get(submitter);
		// There is nothing to rename when the submitter has no entry in userAliasMap, which
		// happens when no aliases were loaded or the user is not logged in.
		if (aliases == null)
			return;
		Enumeration keys = aliases.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			ResourceAlias alias = (ResourceAlias) aliases.get(key);

			String aliasPath = alias.aliasPath();
			// A case-sensitive prefix test that stops at a "/", so "/Sales" matches "/Sales/x" but
			// not "/Sales2/x". Only the submitter's in-memory map is scanned, so other logged-in
			// users keep the old keys.
			if (aliasPath.startsWith(oldFolderPath) && (aliasPath.length() == oldFolderPath.length()
				|| oldFolderPath.endsWith("/") || aliasPath.charAt(oldFolderPath.length()) == '/')) { // include sub aliases
				String newAliasPath = "";
				if (aliasPath.equalsIgnoreCase(oldFolderPath)) {
					newAliasPath = newFolderPath;
				} else {
					newAliasPath = newFolderPath
							+ aliasPath.substring(oldFolderPath.length());
				}	
                
				// The check runs per alias while looping. Aliases renamed earlier in the same loop
				// stay renamed in the table and in memory when the exception is thrown.
				if (alias.principalType() != 0  && !securityService.isAdminUser(submitter))
                    throw new NoPrivilegeException(630013, new String[]{submitter, oldFolderPath},null);
				
				// Update in db
				aliasTable.deleteRecord(alias.principalName(),alias.principalType(),alias.aliasPath());
				String parentPath = "";
				if(!newAliasPath.equalsIgnoreCase("/")){
				    int i = newAliasPath.lastIndexOf("/");
				    // Unlike the setAliasFor methods, a path without any "/" (i == -1) falls into
				    // substring(0, -1) here and throws StringIndexOutOfBoundsException.
				    if(i == 0)
						parentPath = "/";
				    else
						parentPath = newAliasPath.substring(0, i);
				}
				aliasTable.addRecord(alias.principalName(),alias.principalType(),newAliasPath,parentPath, alias.resourcePath(),alias.hidden());

				// Update in-memory aliases
				((ResourceAliasImpl) alias).setAliasPath(newAliasPath);
				// The map is changed while it is being enumerated. Hashtable's legacy Enumeration
				// does not fail fast, so the re-put key may be visited again or skipped.
				aliases.remove(key);
				aliases.put(newAliasPath.toUpperCase(), alias);
			}
		}
	}	
	
	private Vector loggedInUsers(){
		Vector names = new Vector();

		Enumeration userSessions = HttpUtil.getHttpRptServer().getUserSessionManager().getAllUserSessions();
		while (userSessions.hasMoreElements()) {
			UserSession us = (UserSession)userSessions.nextElement();
			// One user may have several sessions, so duplicates are skipped.
			if(!names.contains(us.getUserID()))
				names.add(us.getUserID());
		}
		
		return names;
	}

}
