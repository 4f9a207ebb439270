/*
 * Checks credentials and admin rights for a security name, changes passwords, lists realm names
 * and accepts SecurityListener objects; isEnableEdit tells whether edits are allowed.
 */
package jet.server.api.custom.security;

import java.util.Iterator;

/**
 * Contract of the server's AuthenticationProvider, as its implementations (AuthenticationProviderLDAPImpl) hold it and its callers use it.
 */
public interface AuthenticationProvider
{
	public boolean isValidUser(String strSecName, String strUserName, String strPassword);

	public boolean isAdminUser(String strSecName, String strUserName);

	public void addSecurityListener(SecurityListener arg0);

	public boolean isEnableEdit();

	/**
	 * Returns a String rather than a boolean, and takes the security name, the user name,
	 * switchblade, and the old and new values.
	 */
	public String changePassword(String securityName, String userName, String switchblade, String old, String newVal);

	public Iterator getRealmNames();
}
