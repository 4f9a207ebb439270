/*
 * Declares, per realm and user id, password checks and changes, and command permission checks on a
 * named resource with or without an int domain. It also declares audit state queries and listings
 * of users, realms and the mail list.
 */
package jet.server.userman;

import java.util.Enumeration;
import jet.server.api.UserMailList;

/**
 * Contract of the server's UserAuthenticator, as its implementations (UserAuthenticatorImpl) hold it and its callers use it.
 */
public interface UserAuthenticator
{
	public String changePassword(String realm, String userid, String name, String old1, String new1);

	public boolean isPermissionOk(String realm, String userid, String urlName, String cmds);

	public boolean isPermissionOk(String realm, String userid, String urlName, int domain, String cmds);

	public boolean isValidUser(String realm, String userid, String psdwds);

	public boolean isValidAdminUser(String realm, String userid, String psdwds);

	public String getPassword(String realm, String userid);

	public Enumeration getUserNames(String realm);

	public boolean getAuditState(String realm, String userid, int eventType, boolean isFail);

	public UserMailList getMailList();

	public Enumeration getRealmNames();
}
