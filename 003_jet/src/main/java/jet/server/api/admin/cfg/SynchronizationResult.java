/*
 * Collects the names of users, roles and groups modified or removed by an LDAP synchronization;
 * each add method returns a boolean, and clearAll resets the result.
 */
package jet.server.api.admin.cfg;

/**
 * Contract of the server's SynchronizationResult, as its implementations (SynchronizationResultImpl) hold it and its callers use it.
 */
public interface SynchronizationResult
{
	public boolean addModifiedUser(String userName);

	public boolean addModifiedRole(String roleName);

	public boolean addModifiedGroup(String groupName);

	public boolean addRemovedUser(String userName);

	public boolean addRemovedRole(String roleName);

	public boolean addRemovedGroup(String groupName);

	public void clearAll();
}
