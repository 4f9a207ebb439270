/*
 * The single callback receives both the user name and an admin name.
 */
package jet.server.intf.security;

/**
 * Told by the security service when a user goes away, so that the user's folder is removed.
 */
public interface UserFolderListener
{
	public void removeUserFolder(String userName, String adminName);
}
