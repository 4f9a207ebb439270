/*
 * Connects an LDAP directory to the server's active security realm: it reads users and groups
 * through the LDAP manager and writes them into the realm through the security provider. Import
 * methods add LDAP users, then add LDAP groups either as realm groups or as realm roles, depending
 * on the manager's import-to-role setting, and then link members and nested groups among the
 * entries that were added. synchronize walks the entries imported earlier and updates, relinks or
 * removes them to match the directory, using updateRoleMembers or updateGroupMembers for the
 * links. The importing flag is shared by all import methods and synchronize, so a run started
 * while another is in progress returns at once. Most public methods return an empty or false
 * result when LDAP support is off.
 */
package jet.server.jrserver.cfg;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.SynchronizationResultImpl;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;

public class JRConfigurationLDAP implements ConfigurationLDAP
{
	private LDAPManager ldapManager;
	private SecurityService securityService;
	private SecurityProvider securityProvider;
	/**
	 * Set while an import or synchronize pass runs. Those methods refuse to start while it is
	 * true, and each clears it in a finally block, so a pass that fails does not leave it set.
	 */
	private boolean	importing = false;
	
	/**
	 * Looks up the LDAP manager, and the security service and provider for the realm that is
	 * active at construction time. A later change of active realm is not seen by this instance.
	 */
	public JRConfigurationLDAP()
	{
		ldapManager = UserDataToolkit.getLdapManager();
		String realmName = ServerEnv.getActiveRealm();
		securityService = UserDataToolkit.getSecurityService(realmName);
		securityProvider = UserDataToolkit.getSecurityProvider(realmName);
	}

	public Enumeration getLdapSynchronization()
	{
		return null;
	}

	/**
	 * Returns only the names of the LDAP users. On a naming failure the error is logged and the
	 * loop then runs over the empty vector, so the caller gets an empty enumeration rather than an
	 * exception.
	 */
	public Enumeration getUserNames()
	{
		Vector vResult = new Vector();
		
		if (!ldapManager.isLDAPEnable())
			return vResult.elements();
			
		try
		{
			vResult = ldapManager.getAllLDAPUsers();
		}	
		catch (NamingException e)
		{
			ServiceLogger.logError(e);
		}
		
		Vector userNames = new Vector();
		for (Enumeration e = vResult.elements(); e.hasMoreElements();)
		{
			userNames.add(((LDAPUser) e.nextElement()).getName());
		}
		
		return userNames.elements();
	}
	
	public boolean importLDAPGroupsAndUsers()
	{		
		return false;
	}
	
	/**
	 * Runs a full synchronize pass and discards its result. The returned true means only that LDAP
	 * was enabled; it does not mean anything changed, or that the pass ran rather than being
	 * skipped because an import was in progress.
	 */
	public boolean checkSynchronization()
	{
		if (!ldapManager.isLDAPEnable())
			return false;
			
		synchronize();
		return true;

	}
	public void setEncryptedUserAuthInfo(String userName, String psw)
	{
	
	}	
		
	/**
	 * Returns the LDAP user objects whose names match a user name the realm records as imported
	 * from LDAP, ignoring case. For example, the imported name jsmith matches an LDAP user named
	 * JSmith.
	 */
	public java.util.Vector listExistedUsers()
	{
		Vector vResult = new Vector();
		
		if (!ldapManager.isLDAPEnable())
			return vResult;		
		
		Vector vLDAP;
		
		try
		{
			vLDAP = ldapManager.getAllLDAPUsers();
		}
		catch (NamingException e)
		{
			ServiceLogger.logError(e);
			return vResult;
		}
		// A null list from the manager is passed back as null, whereas a lookup failure gives an
		// empty vector.
		if (vLDAP == null)
			return null;
		for (Enumeration e = securityProvider.getImportedLDAPUserNames().elements(); e.hasMoreElements();)
		{
			String userName = (String) e.nextElement();
			// The built-in admin and guest accounts are never reported, even if LDAP holds users
			// with those names.
			if (userName.equals("admin")
				|| userName.equals("guest"))
			{
				continue;
			}
			for (int i = 0; i < vLDAP.size(); i ++)
			{
				LDAPUser user = (LDAPUser) vLDAP.get(i);
				if (user.getName().equalsIgnoreCase(userName))
				{
					vResult.addElement(user);
				}
			}	
		}
		
		return vResult;
	}

	/**
	 * Returns the LDAP groups whose names match, ignoring case, an existing realm role when
	 * importing to roles, or an existing realm group otherwise. Unlike listExistedUsers, it
	 * compares against all roles or groups, not only the imported ones.
	 */
	public java.util.Vector listExistedGroups()
	{
		java.util.Vector vResult = new java.util.Vector();
		
		if (!ldapManager.isLDAPEnable())
			return vResult;
		
		Vector vLDAP;
		
		try
		{
			vLDAP = ldapManager.getAllLDAPGroups();
		}
		catch (NamingException e)
		{
			ServiceLogger.logError(e);
			return vResult;
		}
				
		if (vLDAP == null)
			return null;		
		
		if (ldapManager.isImportToRole())
		{
			for (Enumeration e = securityService.getAllRoles().elements(); e.hasMoreElements();)
			{
				Role role = (Role) e.nextElement();
				// The built-in administrators and everyone roles are skipped, so an LDAP group
				// with either of those names is not listed.
				if (role.getName().equals("administrators")
					|| role.getName().equals("everyone"))
				{
					continue;
				}
				for (int i = 0; i < vLDAP.size(); i ++)
				{
					LDAPGroup group = (LDAPGroup) vLDAP.get(i);
					if (group.getName().equalsIgnoreCase(role.getName()))
					{
						vResult.addElement(group);
					}
				}	
			}					
		}
		else
		{
			for (Enumeration e = securityService.getAllGroups().elements(); e.hasMoreElements();)
			{
				Group group = (Group) e.nextElement();
				for (int i = 0; i < vLDAP.size(); i ++)
				{
					LDAPGroup ldapGroup = (LDAPGroup) vLDAP.get(i);
					if (ldapGroup.getName().equalsIgnoreCase(group.getName()))
					{
						vResult.addElement(ldapGroup);
					}
				}	
			}	
		}
		
		return vResult;
	}

	public java.util.Vector listExistedUserNames()
	{
		return null;
	}
	
	public String listExistedUserFullName(String s)
	{
		return null;
	}
	
	public java.util.Vector listExistedGroupsName()
	{
		return null;
	}
	
	public String listExistedGroupDescriptions(String s)
	{
		return null;
	}

	/**
	 * Passes each LDAP user to addLDAPUser and ignores the string each call returns. Returns false
	 * when another import is running, LDAP is off, the lookup fails, LDAP has no users, or any
	 * exception is thrown.
	 */
	public boolean importLDAPUsers(boolean bIsEncrypted)
	{
		boolean bResult = true;
		try
		{
			if ( !importing && ldapManager.isLDAPEnable())
			{
				importing = true;
				
				Vector vLDAP;
				
				try
				{
					vLDAP = ldapManager.getAllLDAPUsers();
				}	
				catch (NamingException e)
				{
					ServiceLogger.logError(e);
					importing = false;
					return false;
				}
					
				
				// A null or empty user list counts as a failure and is logged at debug level.
				if (vLDAP != null && vLDAP.size() != 0)
				{
					for (Enumeration e = vLDAP.elements(); e.hasMoreElements();)
					{
						LDAPUser user = (LDAPUser) e.nextElement();	
						securityProvider.addLDAPUser(user, bIsEncrypted);				
					}
					
				}
				else
				{
					ServiceLogger.logDebug(6660217, 6);
					importing = false;
					return false;
				}
			}
			else
				bResult = false;
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
			bResult = false;
		}
		finally
		{
			// Clears the flag on every exit path, including the early returns inside the try
			// block.
			importing = false;
		}
		
		return bResult;
	}

	/**
	 * Imports the named users one at a time and stops at the first name that cannot be looked up,
	 * does not exist in LDAP, or gets a non-null message back from addLDAPUser. Users added before
	 * that point stay in the realm. An empty vName returns true with nothing done; a null vName
	 * ends in the general exception handler and returns false.
	 */
	public boolean importSpecifyLDAPUsers(Vector vName, boolean bIsEncrypted)
	{
		if ( !importing && ldapManager.isLDAPEnable())
		{
			try
			{
				importing = true;	
				for (Enumeration e = vName.elements(); e.hasMoreElements();)
				{
					String userName = (String) e.nextElement();
					LDAPUser user;
						
					try
					{
						user = ldapManager.getLDAPUser(userName);
					}
					catch (NamingException exception)
					{
						ServiceLogger.logError(exception);
						importing = false;
						return false;
					}
					
					if (user == null)
					{
						importing = false;
						ServiceLogger.logError(
						"The ldap user: " + userName + " does not exist!");
						return false;
					}

					String res = null;
					if (user != null)
						res = securityProvider.addLDAPUser(user, bIsEncrypted);
					// Any non-null message from addLDAPUser is treated as a failure and ends the
					// whole import.
					if (res != null)
					{
						importing = false;
						return false;
					}							
				}
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
				e.printStackTrace();
				importing = false;
				return false;
			}	
			finally
			{
				importing = false;
			}
		}
		else
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Roles and groups share one path. Whether entries become roles or groups is decided by
	 * isImportToRole, not by which of the two methods is called.
	 */
	public boolean importLDAPRoles(boolean bIsEncrypted)
	{
		return importLDAPGroups( bIsEncrypted);
	}
	
	/**
	 * Works in two passes over a snapshot of the directory. First each LDAP group is added as a
	 * group or role. Then, for each group that was added, its members are added as users and
	 * linked in, and its nested groups are linked. Returns false only when it cannot start or the
	 * directory lookup fails.
	 */
	public boolean importLDAPGroups(boolean bIsEncrypted)
	{
		boolean bResult = true;
		if (!importing && ldapManager.isLDAPEnable() )
		{
			try
			{
				importing = true;
				Hashtable vLDAPGroup;
				Hashtable vLDAPUser;
				
				try
				{
					vLDAPGroup = ldapManager.getAllLDAPGroupsHT();
					vLDAPUser = ldapManager.getAllLDAPUsersHT();
				}
				catch (NamingException e)
				{
					ServiceLogger.logError(e);
					importing = false;
					return false;
				}

				boolean importToRole = ldapManager.isImportToRole();
				Enumeration e;
				// userAddedHT and userFailedHT record each user's addLDAPUser outcome, so a user
				// in several groups is added only once and a user who failed is neither retried
				// nor linked. Example: if ann belongs to groups A and B, the pass for A adds and
				// records her, and the pass for B only links her.
				Hashtable userAddedHT = new Hashtable();
				Hashtable userFailedHT = new Hashtable();
				Hashtable groupAddedHT = new Hashtable();
				for (e = vLDAPGroup.elements(); e.hasMoreElements();)
				{
					LDAPGroup group = (LDAPGroup) e.nextElement();
					String res = securityProvider.addLDAPGroup(group, importToRole);
					// A group the provider refuses is logged and left out of groupAddedHT, so its
					// members and nested groups are skipped.
					if (res != null)
					{
						ServiceLogger.logDebug(res);
						continue;
					}
					groupAddedHT.put(group.getName(), group);
				}
				// only the groups that were added successfully get members and sub groups
				for (e = groupAddedHT.elements(); e.hasMoreElements();)
				{
					LDAPGroup group = (LDAPGroup) e.nextElement();
					String groupName = group.getName();
					Vector vUserName = group.getUserNames();
					for (int i = 0; i < vUserName.size(); i ++)
					{
						String userName = (String) vUserName.elementAt(i);
						// Members that a group lists but that are missing from the LDAP user table
						// are skipped.
						LDAPUser user = (LDAPUser) vLDAPUser.get(userName);
						if (user == null)
							continue;
						if ( !userAddedHT.containsKey(userName) && !userFailedHT.containsKey(userName))
						{
							String res = securityProvider.addLDAPUser(user, bIsEncrypted);
							if (res == null)
								userAddedHT.put(userName, user);
							else
								userFailedHT.put(userName, user);
						}
						if (userAddedHT.containsKey(userName) && !userFailedHT.containsKey(userName))
						{
							try
							{
								if (importToRole)
								{
									securityProvider.addSubUserToRole(
										userName, groupName);	
								}
								else
								{
									securityProvider.addUserToGroup(userName, groupName);
								}						
							}
							catch (NoSuchRoleException ex)
							{
								// A missing role or group stops the linking of this group's
								// remaining members, but the sub-group linking that follows still
								// runs for this group.
								ServiceLogger.logError(ex);
								break;
							}
							catch (NoSuchUserException ex) 
							{
							}
							catch (NoSuchGroupException ex)
							{
								ServiceLogger.logError(ex);
								break;							
							}							
						}						
					}
					Vector vGroupName = group.getSubGroupNames();
					for (int i = 0; i < vGroupName.size(); i ++)
					{
						String subGroupName = (String) vGroupName.elementAt(i);
						// Nesting is linked only when the sub-group was also added in this run.
						// The name comparison is exact, unlike the case-insensitive listing
						// methods.
						if (groupAddedHT.containsKey(subGroupName))
						{
							try
							{
								if (importToRole)
								{
									securityProvider.addSubRoleToRole(
											subGroupName, groupName);
								}
								else
								{
									securityProvider.addSubGroupToGroup(
										subGroupName, groupName);
								}
							}
							catch (NoSuchRoleException ex) {}
							catch (NoSuchGroupException ex) {}
						}
					}					
				}
			}	
			catch(Exception e)
			{
				ServiceLogger.logError(e);
				importing = false;
			}	
			finally
			{
				importing = false;
			}
		}
		else
		{
			bResult = false;
		}	
		
		return bResult;
	}
	
	public boolean importSpecifyLDAPRoles(Vector vGroupName, boolean bIsEncrypted)
	{
		return importSpecifyLDAPGroups( vGroupName, bIsEncrypted);
	}
	
	/**
	 * For each name, getLDAPGroup returns two vectors: index 0 holds the matching groups and index
	 * 1 the member users. Nested groups are linked only after every named group has been
	 * processed, so the order of vGroupName does not matter. Example: importing B and then A,
	 * where A contains B, still links B under A.
	 */
	public boolean importSpecifyLDAPGroups(Vector vGroupName, boolean bIsEncrypted)
	{
		boolean bResult = true;
		if (!importing && ldapManager.isLDAPEnable() )
		{
			try
			{
				importing = true;
				Vector[] vImported ;
				Enumeration e = vGroupName.elements();
				
				boolean importToRole = ldapManager.isImportToRole();
				Hashtable userAddedHT = new Hashtable();
				Hashtable groupAddedHT = new Hashtable();
				while (e.hasMoreElements())
				{
					String name = (String) e.nextElement();
					
					try
					{
						vImported = ldapManager.getLDAPGroup(name);
					}	
					catch (NamingException ex)
					{
						ServiceLogger.logError(ex);
						importing = false;
						return false;
					}	
					
					
					// When a name matches no group or several groups, it is logged at debug level
					// and skipped, and the remaining names are still processed.
					if (vImported[0] == null || vImported[0].size() != 1)
					{
						ServiceLogger.logDebug(6660218, name, 6);
					}
					else
					{
						LDAPGroup group = (LDAPGroup) vImported[0].firstElement();
						String res = securityProvider.addLDAPGroup(group, importToRole);
						if (res != null)
						{
							ServiceLogger.logDebug(res);
							continue;
						}
						// Keyed by the requested name, which the nesting pass later compares
						// against the sub-group names LDAP reports.
						groupAddedHT.put(name, group);
						if (vImported[1] != null && vImported[1].size() != 0)
						{
							for (int i = 0; i < vImported[1].size(); i ++)
							{
								LDAPUser user = (LDAPUser) vImported[1].elementAt(i);
								String userName = user.getName();
								// Each member user is added at most once per run and is then
								// linked to this group or role.
								if ( !userAddedHT.containsKey(userName))
								{
									securityProvider.addLDAPUser(user, bIsEncrypted);	
									userAddedHT.put(userName, user);
								}
								try
								{
									if (importToRole)
									{
										securityProvider.addSubUserToRole(
											userName, name);
									}
									else
									{
										securityProvider.addUserToGroup(userName, name);
									}						
								}
								catch (NoSuchRoleException ex)
								{
									ServiceLogger.logError(ex);
									// A missing role ends member linking for this group only; the
									// two empty catches skip just the one member.
									break;
								}
								catch (NoSuchUserException ex) {}
								catch (NoSuchGroupException ex) {}
							}
						}
					}
				}

				for (e = groupAddedHT.elements(); e.hasMoreElements();)
				{
					LDAPGroup group = (LDAPGroup) e.nextElement();
					Vector vSubName = group.getSubGroupNames();
					for (int i = 0; i < vSubName.size(); i ++)
					{
						String subGroupName = (String) vSubName.elementAt(i);
						if (groupAddedHT.containsKey(subGroupName))
						{
							try
							{
								if (importToRole)
								{
									securityProvider.addSubRoleToRole(
											subGroupName, group.getName());
								}
								else
								{
									securityProvider.addSubGroupToGroup(
										subGroupName, group.getName());
								}
							}
							catch (NoSuchRoleException ex) {}
							catch (NoSuchGroupException ex) {}
						}
					}					
				}				
				
			}	
			catch(Exception e)
			{
				ServiceLogger.logError(e);
				importing = false;
			}
			finally
			{
				importing = false;
			}
		}
		else
		{
			bResult = false;
		}
		
		return bResult;
	}

	/**
	 * Users are imported first, and groups only if that returned true, so an empty directory or a
	 * failed user lookup also skips the group import.
	 */
	public boolean importAllLDAPUsersAndGroups(boolean bIsEncrypted)
	{
		boolean bResult = true;
		
		if (importLDAPUsers(bIsEncrypted))
		{
			bResult = importLDAPGroups(bIsEncrypted);
		}
		else
		{
			bResult = false;
		}
		
		return bResult;
	}
	
	/**
	 * Returns a new empty vector when LDAP is off or a naming failure occurs; otherwise it returns
	 * the manager's vector itself.
	 */
	public Vector getLDAPUsers()
	{
		if (!ldapManager.isLDAPEnable())
			return new Vector();
		Vector vResult = new Vector();
			
		try
		{
			vResult = ldapManager.getAllLDAPUsers();
		}
		catch (NamingException e)
		{
			ServiceLogger.logError(e);
			return new Vector();
		}

		return vResult;
	}
	
	public Vector getLDAPGroups()
	{
		if (!ldapManager.isLDAPEnable())
			return new Vector();
		Vector vResult = new Vector();
			
		try
		{
			vResult = ldapManager.getAllLDAPGroups();
		}
		catch (NamingException e)
		{
			ServiceLogger.logError(e);
			return new Vector();
		}

		return vResult;
	}
	
	public Vector getEncryptedUsers()
	{
		return null;
	}

	/**
	 * Checks that the realm role exists, then returns the manager's testFilter result for the LDAP
	 * filter. Problems are reported as message strings, not exceptions.
	 */
	public String testRoleMap(String ldapRole, String jrRole)
	{
		if (!ldapManager.isLDAPEnable())
			return "LDAP support is disable!";
		
		try
		{
			securityService.getRole(jrRole);
		}
		catch (NoSuchRoleException ex)
		{
			return JSvrResource.getMessage(
				"SECURITY_ERR_13_ROLE_NOT_EXIST", jrRole);
		}		
		return ldapManager.testFilter(ldapRole);
	}
	
	/**
	 * Returns null on success, or a message describing the first failure. The user must exist in
	 * LDAP and pass authentication before being added with the encrypted flag false. The user is
	 * then linked to each already imported role or group whose name is among the user's LDAP group
	 * names, and finally to the roles the manager's filter lookup returns.
	 */
	public String autoImportLDAPUser(String userName, String password)
	{
		if (!ldapManager.isLDAPEnable())
			return "LDAP support is disable!";	
			
		LDAPUser user;
						
		try
		{
			user = ldapManager.getLDAPUser(userName);
		}
		catch (NamingException e)
		{
			ServiceLogger.logError(e);
			return JSvrResource.getMessage("SECURITY_ERR_61_LDAP_NOT_GET_USER", userName);
		}
		
		if (user == null)
			return JSvrResource.getMessage("SECURITY_ERR_61_LDAP_NOT_GET_USER", userName);
		
		
		// fall back to authenticating by the user's DN
		boolean bIsAuthed = ldapManager.isValidLdapUser(userName, password);
		if ( !bIsAuthed)
		{
			String dn = user.getProperty("ldapuser_dn");
			bIsAuthed = ldapManager.isValidLdapUserByDN(userName, dn, password);
		}
		if ( !bIsAuthed)
			return JSvrResource.getMessage(
				"SECURITY_ERR_60_LDAP_NOT_VALID_USER", userName);

		
		// A non-null result from addLDAPUser is passed straight back to the caller, and no links
		// are made.
		String res = securityProvider.addLDAPUser(user, false);
		if (res != null)
			return res;
		
		if (ldapManager.isImportToRole())
		{
			try
			{
				Vector vLogicRole = ldapManager.getLDAPGroupsNameByUser(userName);
				Vector vImportedRoleName = securityProvider.getImportedLDAPRoleNames();
				for (int i = 0; i < vImportedRoleName.size(); i ++)
				{
					String roleName = (String) vImportedRoleName.elementAt(i);
					// Membership is tested with an exact Vector.contains, so a difference in case
					// prevents the link.
					if (vLogicRole.contains(roleName))
					{
						try
						{
							// A role that has disappeared is skipped. A user the realm cannot find
							// ends the method with an error message, and links made before that
							// point are kept.
							securityProvider.addSubUserToRole(userName, roleName);	
						}
						catch (NoSuchRoleException ex) {}
						catch (NoSuchUserException ex)
						{
							return JSvrResource.getMessage(
								"SEUCRITY_ERR_62_LDAP_ADD_USER_FAILED");
						}
					}
				}
			}
			catch (NamingException e)
			{
				// A naming failure while reading the user's group names is only logged, and the
				// filter-based role pass below still runs.
				ServiceLogger.logError(e);
			}
			
			for (Enumeration e = ldapManager.getRoleNamsByFilter(userName).elements(); e.hasMoreElements();)
			{
				String roleName = (String) e.nextElement();
				try
				{
					securityProvider.addSubUserToRole(userName, roleName);	
				}
				catch (NoSuchRoleException ex) {}
				catch (NoSuchUserException ex)
				{
					return JSvrResource.getMessage(
						"SEUCRITY_ERR_62_LDAP_ADD_USER_FAILED");
				}
			}
		}
		else
		{
			try
			{
				Vector vLogicRole = ldapManager.getLDAPGroupsNameByUser(userName);
				Vector vImportedGroupName = securityProvider.getImportedLDAPGroupNames();
				for (int i = 0; i < vImportedGroupName.size(); i ++)
				{
					String groupName = (String) vImportedGroupName.elementAt(i);
					if (vLogicRole.contains(groupName))
					{
						try
						{
							securityProvider.addUserToGroup(userName, groupName);	
						}
						catch (NoSuchGroupException ex) {}
						catch (NoSuchUserException ex)
						{
							return JSvrResource.getMessage(
								"SEUCRITY_ERR_62_LDAP_ADD_USER_FAILED");
						}
					}
				}
			}
			catch (NamingException e)
			{
				ServiceLogger.logError(e);
			}

			// Filter-based role mapping runs in both modes, so even when importing to groups the
			// user can be placed in roles.
			for (Enumeration e = ldapManager.getRoleNamsByFilter(userName).elements(); e.hasMoreElements();)
			{
				String roleName = (String) e.nextElement();
				try
				{
					securityProvider.addSubUserToRole(userName, roleName);	
				}
				catch (NoSuchRoleException ex) {}
				catch (NoSuchUserException ex)
				{
					return JSvrResource.getMessage(
						"SEUCRITY_ERR_62_LDAP_ADD_USER_FAILED");
				}
			}
		}		
		
		return null;
	}
	
	/**
	 * Gives the same answer as isConfromFilter: the manager is asked whether userName matches the
	 * filter for the given role name. Returns false when LDAP is off.
	 */
	public boolean confirmFilter(String userName, String logicRole)
	{
		if (!ldapManager.isLDAPEnable())
			return false;
			
		return ldapManager.isInFilter(logicRole, userName);
	}
	
	public boolean isConfromFilter(String userName, String ldapRole)
	{
		if (!ldapManager.isLDAPEnable())
			return false;	
		
		return ldapManager.isInFilter(ldapRole, userName);
	}
		
	/**
	 * Returns false when LDAP is off; otherwise returns the manager's answer.
	 */
	public boolean isValidLDAPUser(String userName, String password)
	{
		if (!ldapManager.isLDAPEnable())
			return false;		
		
		return ldapManager.isValidLdapUser(userName, password);
	}
	
	public boolean isValidLDAPUserByDN(String  strUserName, String strDN, String strPassword)
	{
		if (!ldapManager.isLDAPEnable())
			return false;		
		
		return ldapManager.isValidLdapUserByDN(strUserName, strDN, strPassword);
	}
	
	/**
	 * Returns a result listing the users, roles or groups it modified or removed. When another
	 * pass is running, LDAP is off, or the directory read fails, the result is empty. Users are
	 * processed first, then roles or groups according to isImportToRole.
	 */
	public SynchronizationResult synchronize()
	{
		final SynchronizationResultImpl result = new SynchronizationResultImpl();
		
		if (importing || (!ldapManager.isLDAPEnable()))
			return result;
		
		importing = true;
		try
		{
		
		Hashtable vLDAPUser, vLDAPGroup;
		try
		{
			vLDAPUser = ldapManager.getAllLDAPUsersHT();
			vLDAPGroup = ldapManager.getAllLDAPGroupsHT();			
		}
		catch (NamingException e)
		{
			ServiceLogger.logError(e);
			importing = false;
			return result;
		}

		// imported users are updated from LDAP, or removed when LDAP no longer has them
		Vector vImportedUser = securityProvider.getImportedLDAPUsers();
		for (Enumeration e = vImportedUser.elements(); e.hasMoreElements();)
		{
			User user = (User) e.nextElement();
			String userName = user.getName();
			if (vLDAPUser.containsKey(userName))
			{
				LDAPUser ldapUser = (LDAPUser) vLDAPUser.get(userName);
				String jrEmail = user.getEmail();
				String ldapEmail = ldapUser.getProperty("email");
				String jrFullName = user.getFullName();
				String ldapFullName = ldapUser.getProperty("full_name");
				// Only email and full name are compared. When either differs, every other
				// attribute is written back with its current value, the LDAP email and full name
				// replace the stored ones, and a Date for the current time is passed along.
				if ( !jrEmail.equals(ldapEmail) || !jrFullName.equals(ldapFullName))
				{
					try
					{
						securityProvider.updateAttributes(userName, ldapFullName, user.getDescription(), 
							ldapEmail, user.isEnableNullPS(), user.getMinPSLength(), 
							new Date(System.currentTimeMillis()), user.isNeverExpire(),
							user.getExpireTime(), user.isAccountDisable());
						result.addModifiedUser(userName);	
					}
					catch (NoSuchUserException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
				}
			}
			else
			{
				try
				{
					// Inheritance links are removed before the user, and the removal is done as
					// admin. A user who is still in use, or already gone, is logged and left out
					// of the result.
					securityProvider.removeUserInherRelation(userName);
					securityProvider.removeUser(userName, "admin");
					result.addRemovedUser(userName);
				}
				catch (NoSuchUserException ex)
				{
					ServiceLogger.logError(ex, 3);
				}
				catch (InUseException ex)
				{
					ServiceLogger.logError(ex, 3);
				}
			}
		}
		
		if (ldapManager.isImportToRole())
		{
			Vector vImportedRole = securityProvider.getImportedLDAPRoles();
			for (Enumeration e = vImportedRole.elements(); e.hasMoreElements();)
			{
				Role role = (Role) e.nextElement();
				String roleName = role.getName();
				// A role whose name is not an exact key in the LDAP group table is unlinked and
				// removed.
				if (vLDAPGroup.containsKey(roleName))
				{
					LDAPGroup group = (LDAPGroup) vLDAPGroup.get(roleName);
					// updateRoleMembers reports whether any link changed, and that decides whether
					// the role is listed as modified.
					if (updateRoleMembers( group, role))
						result.addModifiedRole(roleName);
				}
				else
				{
					try
					{
						securityProvider.removeRoleInherRelation(roleName);
						securityProvider.removeRole(roleName);
						result.addRemovedRole(roleName);
					}
					catch (NoSuchRoleException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
					catch (InUseException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
				}
			}				
		}
		else
		{
			Vector vImportedGroup = securityProvider.getImportedLDAPGroups();
			for (Enumeration e = vImportedGroup.elements(); e.hasMoreElements();)
			{
				Group group = (Group) e.nextElement();
				String groupName = group.getName();
				if (vLDAPGroup.containsKey(groupName))
				{
					LDAPGroup ldapGroup = (LDAPGroup) vLDAPGroup.get(groupName);
					if (updateGroupMembers(ldapGroup, group))
						result.addModifiedGroup(groupName);
				}
				else
				{
					try
					{
						securityProvider.removeGroupInherRelation(groupName);
						securityProvider.removeGroup(groupName);
						result.addRemovedGroup(groupName);
					}
					catch (NoSuchGroupException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
					catch (InUseException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
				}
			}						
		}
		
		}
		finally
		{
			// Clears the flag even when a provider call throws an unchecked exception.
			importing = false;
		}
		return result;
	}
	
	/**
	 * Reconciles one role with its LDAP group in up to four steps: remove users not in LDAP, add
	 * LDAP users the role lacks, remove sub-roles not in LDAP, and add missing sub-roles. The user
	 * steps run only when the role's sub-user flag differs from the group's users flag, and the
	 * sub-role steps only when the sub-role flag differs from the sub-group flag. Returns true if
	 * any single removal or addition succeeded.
	 */
	private boolean updateRoleMembers(LDAPGroup group, Role role)
	{
		String roleName = role.getName();
		boolean isModify = false;
		Vector vLDAPChildUser = group.getUserNames();
		
		int count = 0;
		if (role.getSubUsersFlag() != group.getUsersFlag())
		{
			// Walks a clone of the list, so removals that change the role's own list cannot
			// disturb this loop.
			for (Enumeration e = ((Vector)role.getSubUserNames().clone()).elements(); e.hasMoreElements();)
			{
				String userName = (String) e.nextElement();
				if ( !vLDAPChildUser.contains(userName))
				{
					try
					{
						securityProvider.removeUserFromParentRole(userName, roleName);
						count ++;
					}
					catch (NoSuchRoleException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
					catch (NoSuchUserException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
				}
			}
			if (count != 0)
			{
				isModify = true;
				count = 0;
			}
		}
		
		if (role.getSubUsersFlag() != group.getUsersFlag())
		{
			// Read after the removals, so additions are compared against the current members.
			Vector vChildUser = role.getSubUserNames();
			for (Enumeration e = vLDAPChildUser.elements(); e.hasMoreElements();)
			{
				String userName = (String) e.nextElement();
				if ( !vChildUser.contains(userName))
				{
					User user;
					try
					{
						user = securityService.getIntegrityUser(userName);
					}
					catch (NoSuchUserException ex)
					{
						ServiceLogger.logError(ex, 3);
						continue;
					}
					
					// only users imported from LDAP are added
					if (user.getLdapType() != 1)
						continue;						
					
					try
					{
						securityProvider.addSubUserToRole(userName, roleName);
						count ++;
					}
					catch (NoSuchRoleException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
					catch (NoSuchUserException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
				}
			}
			if (count != 0)
			{
				isModify = true;
				count = 0;
			}
		}

		Vector vLDAPChildRole = group.getSubGroupNames();
		if (role.getSubRolesFlag() != group.getSubGroupsFlag())
		{
			for (Enumeration e = ((Vector)role.getSubRoleNames().clone()).elements(); e.hasMoreElements();)
			{
				String subRoleName = (String) e.nextElement();
				if ( !vLDAPChildRole.contains(subRoleName))
				{
					try
					{
						securityProvider.removeRoleFromParentRole(subRoleName, roleName);
						count ++;
					}
					catch (NoSuchRoleException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
				}
			}
			if (count != 0)
			{
				isModify = true;
				count = 0;
			}
		}
		
		if (role.getSubRolesFlag() != group.getSubGroupsFlag())
		{
			Vector vChildRole = role.getSubRoleNames();
			for (Enumeration e = vLDAPChildRole.elements(); e.hasMoreElements();)
			{
				String subRoleName = (String) e.nextElement();
				if ( !vChildRole.contains(subRoleName))
				{
					Role subRole;
					try
					{
						subRole = securityService.getRole(subRoleName);
					}
					catch (NoSuchRoleException ex)
					{
						ServiceLogger.logError(ex, 3);
						continue;
					}
					
					// Only roles whose type is 1 are nested, in the same way that users are
					// filtered by LDAP type.
					if (subRole.getType() != 1)
						continue;					
					
					try
					{
						securityProvider.addSubRoleToRole(subRoleName, roleName);
						count ++;
					}
					catch (NoSuchRoleException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
				}
			}
			if (count != 0)
			{
				isModify = true;
			}
		}	
		
		return isModify;		
	}
	
	/**
	 * Applies the same four-step reconciliation as updateRoleMembers to a realm group, with each
	 * step gated on the group's flags differing from the LDAP group's flags. Example: the group
	 * has users a and b, LDAP lists b and c, and the flags differ; a is removed, c is added if its
	 * LDAP type is 1, and the method returns true.
	 */
	private boolean updateGroupMembers(LDAPGroup ldapGroup, Group group)
	{
		String groupName = group.getName();
		boolean isModify = false;
		Vector vLDAPChildUser = ldapGroup.getUserNames();
		
		int count = 0;
		if (group.getUsersFlag() != ldapGroup.getUsersFlag())
		{
			// Walks a clone so that removeUserFromGroup can change the group's list without
			// disturbing this loop.
			for (Enumeration e = ((Vector)group.getUserNames().clone()).elements(); e.hasMoreElements();)
			{
				String userName = (String) e.nextElement();
				if ( !vLDAPChildUser.contains(userName))
				{
					try
					{
						securityProvider.removeUserFromGroup(userName, groupName);
						count ++;
					}
					catch (NoSuchGroupException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
					catch (NoSuchUserException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
				}
			}
			if (count != 0)
			{
				isModify = true;
				count = 0;
			}
		}
		
		if (group.getUsersFlag() != ldapGroup.getUsersFlag())
		{
			Vector vChildUser = group.getUserNames();
			for (Enumeration e = vLDAPChildUser.elements(); e.hasMoreElements();)
			{
				String userName = (String) e.nextElement();
				if ( !vChildUser.contains(userName))
				{
					User user;
					try
					{
						user = securityService.getIntegrityUser(userName);
					}
					catch (NoSuchUserException ex)
					{
						ServiceLogger.logError(ex, 3);
						continue;
					}
					
					if (user.getLdapType() != 1)
						continue;								
					
					try
					{
						securityProvider.addUserToGroup(userName, groupName);
						count ++;
					}
					catch (NoSuchGroupException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
					catch (NoSuchUserException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
				}
			}
			if (count != 0)
			{
				isModify = true;
				count = 0;
			}
		}

		Vector vLDAPChildGroup = ldapGroup.getSubGroupNames();
		if (group.getSubGroupsFlag() != ldapGroup.getSubGroupsFlag())
		{
			for (Enumeration e = ((Vector)group.getSubGroupNames().clone()).elements(); e.hasMoreElements();)
			{
				String subGroupName = (String) e.nextElement();
				if ( !vLDAPChildGroup.contains(subGroupName))
				{
					try
					{
						securityProvider.removeSubGroupFromGroup(subGroupName, groupName);
						count ++;
					}
					catch (NoSuchGroupException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
				}
			}
			if (count != 0)
			{
				isModify = true;
				count = 0;
			}
		}
		
		if (group.getSubGroupsFlag() != ldapGroup.getSubGroupsFlag())
		{
			Vector vChildGroup = group.getSubGroupNames();
			for (Enumeration e = vLDAPChildGroup.elements(); e.hasMoreElements();)
			{
				String subGroupName = (String) e.nextElement();
				if ( !vChildGroup.contains(subGroupName))
				{
					Group subGroup;
					try
					{
						subGroup = securityService.getGroup(subGroupName);
					}
					catch (NoSuchGroupException ex)
					{
						ServiceLogger.logError(ex, 3);
						continue;
					}
					
					// Only groups whose type is 1 are nested under this group.
					if (subGroup.getType() != 1)
						continue;					
					
					try
					{
						securityProvider.addSubGroupToGroup(subGroupName, groupName);
						count ++;
					}
					catch (NoSuchGroupException ex)
					{
						ServiceLogger.logError(ex, 3);
					}
				}
			}
			if (count != 0)
			{
				isModify = true;
			}
		}	
		
		return isModify;	
	}
	
	/**
	 * These schedule and export methods forward straight to the manager without checking whether
	 * LDAP is enabled.
	 */
	public boolean isLDAPScheduleEnable()
	{
		return ldapManager.isLDAPScheduleEnable();
	}
	
	public Properties getSynchronizeSchedule()
	{
		return ldapManager.getSynchronizeSchedule();
	}

	public boolean disableSynSchedule()
	{
		return ldapManager.disableSynSchedule();
	}
	public boolean enableSynSchedule()
	{
		return ldapManager.enableSynSchedule();
	}
	public boolean deleteSynSchedule()
	{
		return ldapManager.deleteSynSchedule();
	}

	public boolean exportSynResultToXMLFile(String strFile, SynchronizationResult result)
	{
		return ldapManager.exportSynResultToXMLFile(strFile, result);
	}
	public SynchronizationResult getLastLDAPSynchronizeScheduleResult()
	{
		return ldapManager.getLastSynScheduleResult();
	}

	/**
	 * Unlike the other schedule methods, this one returns false when LDAP is disabled before
	 * reaching the manager.
	 */
	public boolean submitSynchronizeSchedule(Properties prop, String strDN)
	{
		if (!ldapManager.isLDAPEnable())
			return false;

		return ldapManager.submitSynchronizeSchedule(prop, strDN);
	}
}
