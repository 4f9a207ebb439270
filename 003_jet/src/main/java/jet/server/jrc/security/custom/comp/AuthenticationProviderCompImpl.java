/*
 * Hands every authentication check to one UserAuthenticator held in a static field, so all
 * instances share it and setUserAuthenticator must run before any check can succeed. While none is
 * set, no user is valid or an administrator, a password change returns an error text and no realm
 * names are listed. Users cannot be edited through this provider, and registered listeners are
 * ignored.
 */
package jet.server.jrc.security.custom.comp;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.SecurityListener;
import jet.server.userman.UserAuthenticator;

/**
 * The authentication provider that stands for a user-defined UserAuthenticator (named in
 * classes.properties or by the system property "com.mirevo.authenticator"): every check is handed
 * on to that authenticator.
 */
public class AuthenticationProviderCompImpl implements AuthenticationProvider
{
	/**
	 * Shared by every instance; it starts null, which makes every check fail.
	 */
	private static UserAuthenticator userAuthenticator = null;

	public static UserAuthenticator getUserAuthenticator()
	{
		return userAuthenticator;
	}

	public static void setUserAuthenticator(UserAuthenticator authenticator)
	{
		userAuthenticator = authenticator;
	}

	public boolean isValidUser(String strSecName, String strUserName, String strPassword)
	{
		return userAuthenticator != null && userAuthenticator.isValidUser(strSecName, strUserName, strPassword);
	}

	public boolean isAdminUser(String strSecName, String strUserName)
	{
		// The authenticator's own stored password is fetched and handed back to it, so the admin
		// test needs no password from the caller.
		return userAuthenticator != null
				&& userAuthenticator.isValidAdminUser(strSecName, strUserName, userAuthenticator.getPassword(strSecName, strUserName));
	}

	/** The authenticator's data is its own: it tells no changes to the listener. */
	public void addSecurityListener(SecurityListener listener)
	{
	}

	public boolean isEnableEdit()
	{
		return false;
	}

	public String changePassword(String securityName, String userName, String switchblade, String old, String newVal)
	{
		if (userAuthenticator == null)
			return "No UserAuthenticator";
		return userAuthenticator.changePassword(securityName, userName, switchblade, old, newVal);
	}

	public Iterator getRealmNames()
	{
		ArrayList names = new ArrayList();
		if (userAuthenticator != null)
		{
			// The Enumeration is copied into a list because the interface returns an Iterator.
			for (Enumeration e = userAuthenticator.getRealmNames(); e.hasMoreElements();)
				names.add(e.nextElement());
		}
		return names.iterator();
	}
}
