/*
 * Exports a second RMI endpoint that forwards every security call, with its arguments unchanged,
 * to a SecurityAdapter given at construction. It adds no checks, caching or translation. Results,
 * null returns and exceptions, including the group and role lookup exceptions, come back exactly
 * as the delegate produces them.
 */
package jet.server.jrc.security;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.ServerEnv;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.intf.security.SecurityAdapter;

public class SecurityAdapterRemoteImpl extends UnicastRemoteObject implements SecurityAdapter
{
	/**
	 * Set once in the constructor and never replaced. A null delegate is not rejected here, so it
	 * fails only at the first forwarded call.
	 */
	private SecurityAdapter delegate;

	public SecurityAdapterRemoteImpl(SecurityAdapter delegate) throws RemoteException
	{
		// The same port rule as SecurityAdapterImpl applies: the configured fixed port, or an
		// anonymous one when the parsed value is 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}

	public String changePassword(String SessionId, String username, String oldPwd, String newPwd,
			String days) throws RemoteException
	{
		// The fifth argument, named days here, fills the delegate's fifth parameter as is,
		// whatever it is named there.
		return delegate.changePassword(SessionId, username, oldPwd, newPwd, days);
	}

	public boolean isPermissionOk(String SessionId, String username, String metaname, int type,
			String permis) throws RemoteException
	{
		// type is forwarded untouched, so the delegate's choice between the typed and untyped
		// permission check still depends on its sign.
		return delegate.isPermissionOk(SessionId, username, metaname, type, permis);
	}

	public boolean checkPrivilege(String SessionId, String username, String objectName)
			throws RemoteException
	{
		return delegate.checkPrivilege(SessionId, username, objectName);
	}

	public boolean isValidUser(String SessionId, String username, String pwd) throws RemoteException
	{
		return delegate.isValidUser(SessionId, username, pwd);
	}

	public boolean isValidAdminUser(String SessionId, String username, String pwd)
			throws RemoteException
	{
		return delegate.isValidAdminUser(SessionId, username, pwd);
	}

	public boolean isAdminUser(String SessionId, String userName) throws RemoteException
	{
		return delegate.isAdminUser(SessionId, userName);
	}

	public Vector getUserNames(String SessionId) throws RemoteException
	{
		return delegate.getUserNames(SessionId);
	}

	public String getPassword(String SessionId, String userName) throws RemoteException
	{
		return delegate.getPassword(SessionId, userName);
	}

	public boolean checkExpire(String SessionId, String userName) throws RemoteException
	{
		return delegate.checkExpire(SessionId, userName);
	}

	public boolean getAuditState(String SessionId, String username, int days, boolean warning)
			throws RemoteException
	{
		return delegate.getAuditState(SessionId, username, days, warning);
	}

	public BaseRole getRole(String name) throws RemoteException
	{
		// The role, user and group lookups carry no session id, matching the delegate's
		// signatures.
		return delegate.getRole(name);
	}

	public BaseUser getUser(String name) throws RemoteException
	{
		return delegate.getUser(name);
	}

	public BaseGroup getGroup(String name) throws RemoteException
	{
		return delegate.getGroup(name);
	}

	public Vector getAllUsers(String SessionId) throws RemoteException
	{
		return delegate.getAllUsers(SessionId);
	}

	public Vector getAllRoles(String SessionId) throws RemoteException
	{
		return delegate.getAllRoles(SessionId);
	}

	public Vector getAllGroups(String SessionId) throws RemoteException
	{
		return delegate.getAllGroups(SessionId);
	}

    /**
     * These four name lookups may throw the declared NoSuchGroup or NoSuchRole exceptions straight
     * from the delegate.
     */
    public Vector getUserNamesByGroup(String SessionId, String groupName) throws NoSuchGroupException, RemoteException 
    {
        return delegate.getUserNamesByGroup(SessionId,groupName);
    }
    public Vector getUserNamesByRole(String SessionId, String roleName) throws NoSuchRoleException, RemoteException 
    {
        return delegate.getUserNamesByRole(SessionId,roleName);
    }
	public Vector getAllUserNamesByReferedRole(String SessionId, String groupName) throws NoSuchRoleException, NoSuchGroupException, RemoteException
	{
		return delegate.getAllUserNamesByReferedRole(SessionId,groupName);
	}
	public Vector getAllContainedUserNamesByGroup(String SessionId, String groupName) throws NoSuchGroupException, RemoteException 
	{
		return delegate.getAllContainedUserNamesByGroup(SessionId,groupName);
	}
}
