/*
 * Answers security queries over RMI by resolving, on each call, the security service for the
 * session (or the shared security data) through UserDataToolkit and forwarding to it. Most methods
 * look up a SecurityService by session id and return its answer unchanged. The role, group and
 * user lookups ignore sessions and read getSecurityData instead. Unknown users in the password and
 * audit calls are logged and become null or false, while group and role lookup exceptions reach
 * the caller.
 */
package jet.server.jrc.security;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.Permission;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.ServerEnv;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.security.SecurityAdapter;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.log.ServiceLogger;

public class SecurityAdapterImpl extends UnicastRemoteObject implements SecurityAdapter
{

	public SecurityAdapterImpl() throws RemoteException
	{
		// Exports this object on the port from ServerEnv, parsed by CSUtil.parseInt with 0 as the
		// second argument; a port of 0 makes RMI choose an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

	public String changePassword(String SessionId, String userName, String oldPwd, String newPwd,
			String PwdAudit) throws RemoteException
	{
		SecurityService securityService = UserDataToolkit.getSecurityService(SessionId);
		try
		{
			// The admin flag comes from the target user, not the caller, and is read before the
			// change; arguments go in the order flag, userName, newPwd, oldPwd, PwdAudit.
			return securityService.changePassword(securityService.isAdminUser(userName), userName,
					newPwd, oldPwd, PwdAudit);
		}
		catch (NoSuchUserException e)
		{
			// Logged at level 2; callers get null instead of an exception for an unknown user.
			ServiceLogger.logError(e, 2);
			return null;
		}
	}

	public boolean isPermissionOk(String SessionId, String userName, String comment, int kind,
			String permisStr) throws RemoteException
	{
		ResourceTreeManagerImpl resourceManager = UserDataToolkit.getResourceManager(SessionId);
		// Each command parsed from permisStr becomes one Permission element; an empty result skips
		// the loop and returns true.
		Vector permisVec = JSPermissionImpl.parseCmds(permisStr);

		// Every permission must pass, and the first failure returns at once: with two parsed
		// permissions where only the second is denied, both are checked and false comes back on
		// the second.
		for (int i = 0; i < permisVec.size(); i++)
		{
			try
			{
				// A positive kind selects the overload that also takes kind; zero or a negative
				// kind checks against comment and userName alone.
				if (kind > 0)
				{
					if (!resourceManager.checkPermission(comment, kind, userName,
							(Permission) permisVec.elementAt(i)))
						return false;
				}
				else
				{
					if (!resourceManager.checkPermission(comment, userName,
							(Permission) permisVec.elementAt(i)))
						return false;
				}
			}
			catch (NoSuchUserException e)
			{
				// An unknown user or resource counts as a denial, so the caller cannot tell it
				// apart from a refused permission.
				return false;
			}
			catch (UnknownResource e)
			{
				return false;
			}
		}
		return true;
	}

	public boolean checkPrivilege(String SessionId, String userName, String linkName)
	{
		SecurityService securityService = UserDataToolkit.getSecurityService(SessionId);
		return securityService.checkPrivilege(userName, linkName);
	}

	public boolean isValidUser(String SessionId, String username, String pwd) throws RemoteException
	{
		SecurityService sdb = UserDataToolkit.getSecurityService(SessionId);
		return sdb.isValidUser(username, pwd);
	}

	public boolean isValidAdminUser(String SessionId, String userName, String pwd)
			throws RemoteException
	{
		SecurityService securityService = UserDataToolkit.getSecurityService(SessionId);
		// The && short-circuits, so isAdminUser is asked only after the password check succeeds.
		return securityService.isValidUser(userName, pwd) && 
				securityService.isAdminUser(userName);
	}

	public boolean isAdminUser(String SessionId, String userName) throws RemoteException
	{
		SecurityService securityDatabase = UserDataToolkit.getSecurityService(SessionId);
		return securityDatabase.isAdminUser(userName);
	}

	public String getPassword(String SessionId, String userName) throws RemoteException
	{
		SecurityService securityService = UserDataToolkit.getSecurityService(SessionId);
		try
		{
			return securityService.getPassword(userName);
		}
		catch (NoSuchUserException e)
		{
			ServiceLogger.logError(e, 2);
			return null;
		}
	}

	public Vector getUserNames(String SessionId) throws RemoteException
	{
		SecurityService securityService = UserDataToolkit.getSecurityService(SessionId);
		return securityService.getAllUsersName();
	}

	public boolean getAuditState(String SessionId, String username, int days, boolean warning)
			throws RemoteException
	{
		SecurityService database = UserDataToolkit.getSecurityService(SessionId);
		try
		{
			return database.getAuditState(username, days, warning);
		}
		catch (NoSuchUserException e)
		{
			ServiceLogger.logError(e, 2);
			// An unknown user yields false, the same value as a negative audit state.
			return false;
		}
	}

	public BaseRole getRole(String name) throws RemoteException
	{
		// These three lookups take no session id and read the shared security data directly.
		return UserDataToolkit.getSecurityData().getRole(name);
	}

	public BaseGroup getGroup(String name) throws RemoteException
	{
		return UserDataToolkit.getSecurityData().getGroup(name);
	}

	public BaseUser getUser(String name) throws RemoteException
	{
		return UserDataToolkit.getSecurityData().getUser(name);
	}

	public Vector getAllUsers(String SessionId) throws RemoteException
	{
		return UserDataToolkit.getSecurityData().getAllUsers(SessionId);
	}

	public Vector getAllRoles(String SessionId) throws RemoteException
	{
		return UserDataToolkit.getSecurityData().getAllRoles(SessionId);
	}

	public Vector getAllGroups(String SessionId) throws RemoteException
	{
		return UserDataToolkit.getSecurityData().getAllGroups(SessionId);
	}

	public boolean checkExpire(String SessionId, String userName) throws RemoteException
	{
		SecurityService securityService = UserDataToolkit.getSecurityService(SessionId);
		return securityService.isExpired(userName);
	}
	public Vector getUserNamesByGroup(String SessionId, String groupName) throws NoSuchGroupException,RemoteException
	{
		SecurityService securityService = UserDataToolkit.getSecurityService(SessionId);
		// NoSuchGroupException from the service reaches the remote caller unchanged; the role and
		// combined lookups below pass their declared exceptions on the same way.
		return securityService.getUsersNameByGroup(groupName);
	}
	public Vector getUserNamesByRole(String SessionId, String roleName) throws NoSuchRoleException,RemoteException
	{
		SecurityService securityService = UserDataToolkit.getSecurityService(SessionId);
		return securityService.getUsersNameByRole(roleName);
	}
	public Vector getAllUserNamesByReferedRole(String SessionId, String groupName) throws NoSuchRoleException,NoSuchGroupException
	{
		SecurityService securityService = UserDataToolkit.getSecurityService(SessionId);
		return securityService.getAllUserNamesByReferedRole(groupName);
	}
	public Vector getAllContainedUserNamesByGroup(String SessionId, String groupName) throws NoSuchGroupException
	{
		SecurityService securityService = UserDataToolkit.getSecurityService(SessionId);
		return securityService.getAllContainedUserNamesByGroup(groupName);
	}
}
