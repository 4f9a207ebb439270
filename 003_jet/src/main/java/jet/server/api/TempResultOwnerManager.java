/*
 * Registers, checks and removes ownership of a file name by an ID; setTimeout takes the long limit
 * that removeOwnersIfTimeout applies to stale owners.
 */
package jet.server.api;

/**
 * Contract of the server's TempResultOwnerManager, as its implementations (JRTempResultOwnerManager) hold it and its callers use it.
 */
public interface TempResultOwnerManager
{
	public void setTimeout(long timeout);

	public void registerOwner(String id, String fileName);

	public boolean isOwner(String id, String fileName);

	public void removeOwner(String id, String fileName);

	public void removeOwnersIfTimeout();
}
