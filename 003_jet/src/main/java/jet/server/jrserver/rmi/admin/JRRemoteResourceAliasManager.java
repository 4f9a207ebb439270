/*
 * Publishes a ResourceAliasManager over RMI by forwarding every call to the wrapped manager, with
 * the arguments in the same order. Its operations come in triples for groups, roles and users, and
 * each triple shares one signature, so a change to one variant should be checked against the other
 * two. No state is kept here besides the delegate. Results, including the returned Vectors and
 * Strings, are whatever the delegate produces.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ResourceAliasManager;
import jet.server.api.rmi.admin.RemoteResourceAliasManager;

public class JRRemoteResourceAliasManager extends UnicastRemoteObject implements RemoteResourceAliasManager {
	private static final long serialVersionUID = 5306077060109291655L;

	private ResourceAliasManager delegate;
	
	
	public JRRemoteResourceAliasManager(ResourceAliasManager delegate) throws RemoteException {
		// If exporting throws RemoteException, the constructor fails and no wrapper is created.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		
		this.delegate = delegate;
	}
	
	/**
	 * The allAssigned methods take a name and a key and return the delegate's Vector for that
	 * kind.
	 */
	public Vector allAssignedGroups(String name, String key) {
		return delegate.allAssignedGroups(name, key);
	}
	
	public Vector allAssignedRoles(String name, String key) {
		return delegate.allAssignedRoles(name, key);
	}
	
	public Vector allAssignedUsers(String name, String key) {
		return delegate.allAssignedUsers(name, key);
	}
	
	/**
	 * Deletion needs both names, the path and the key. Nothing is returned, so a failure can only
	 * surface as an unchecked exception from the delegate.
	 */
	public void deleteAliasOfGroup(String name1, String name2, String path, String key) {
		delegate.deleteAliasOfGroup(name1, name2, path, key);
	}
	
	public void deleteAliasOfRole(String name1, String name2, String path, String key) {
		delegate.deleteAliasOfRole(name1, name2, path, key);
	}
	
	public void deleteAliasOfUser(String name1, String name2, String path, String key) {
		delegate.deleteAliasOfUser(name1, name2, path, key);
	}
	
	public Vector getAliasesOfGroup(String name1, String name2, String key) {
		return delegate.getAliasesOfGroup(name1, name2, key);
	}
	
	public Vector getAliasesOfRole(String name1, String name2, String key) {
		return delegate.getAliasesOfRole(name1, name2, key);
	}
	
	public Vector getAliasesOfUser(String name1, String name2, String key) {
		return delegate.getAliasesOfUser(name1, name2, key);
	}
	
	public String getAllResource(String name, String key) {
		return delegate.getAllResource(name, key);
	}
	
	/**
	 * The hasAlias checks are the only alias operations here that take no key argument.
	 */
	public boolean hasAliasOfGroup(String name1, String name2, String path) {
		return delegate.hasAliasOfGroup(name1, name2, path);
	}
	
	public boolean hasAliasOfRole(String name1, String name2, String path) {
		return delegate.hasAliasOfRole(name1, name2, path);
	}
	
	public boolean hasAliasOfUser(String name1, String name2, String path) {
		return delegate.hasAliasOfUser(name1, name2, path);
	}
	
	/**
	 * The hiddenSubalias variants add the key to the has-check arguments and return the delegate's
	 * boolean unchanged.
	 */
	public boolean hiddenSubaliasGroup(String name1, String name2, String path, String key) {
		return delegate.hiddenSubaliasGroup(name1, name2, path, key);
	}
	
	public boolean hiddenSubaliasRole(String name1, String name2, String path, String key) {
		return delegate.hiddenSubaliasRole(name1, name2, path, key);
	}
	
	public boolean hiddenSubaliasUser(String name1, String name2, String path, String key) {
		return delegate.hiddenSubaliasUser(name1, name2, path, key);
	}
	
	public String refreshAliasOfGroup(String name1, String name2, String key) {
		return delegate.refreshAliasOfGroup(name1, name2, key);
	}
	
	public String refreshAliasOfRole(String name1, String name2, String key) {
		return delegate.refreshAliasOfRole(name1, name2, key);
	}
	
	public String refreshAliasOfUser(String name1, String name2, String key) {
		return delegate.refreshAliasOfUser(name1, name2, key);
	}
	
	/**
	 * The setAlias variants forward six arguments in order, with the key before name and path and
	 * the hidden flag last. Swapping two of the String arguments would still compile, but the
	 * values would reach the delegate in the wrong slots.
	 */
	public String setAliasForGroup(String name1, String name2, String key, String name, String path, boolean hidden) {
		return delegate.setAliasForGroup(name1, name2, key, name, path, hidden);
	}
	
	public String setAliasForRole(String name1, String name2, String key, String name, String path, boolean hidden) {
		return delegate.setAliasForRole(name1, name2, key, name, path, hidden);
	}
	
	public String setAliasForUser(String name1, String name2, String key, String name,String path, boolean hidden) {
		return delegate.setAliasForUser(name1, name2, key, name, path, hidden);
	}
}
