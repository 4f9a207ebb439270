/*
 * Credential checks keyed by user, password and domain: plain and admin validity, permission for a
 * mode with an optional int type, a privilege check by category, and a password change that
 * returns a String.
 */
package jet.server.api;

/**
 * Contract of the server's Authenticator, as its implementations (JRAuthenticator) hold it and its callers use it.
 */
public interface Authenticator
{
	public boolean isValidUser(String user, String password, String domain);

	public boolean isValidAdminUser(String user, String password, String domain);

	public boolean isPermissionOk(String user, String password, String domain, String mode);

	public boolean isPermissionOk(String user, String password, String domain, int theType, String mode);

	public String changePassword(String user, String oldpwd, String newpwd, String domain, String host);

	public boolean checkPrivilege(String user, String password, String category);
}
