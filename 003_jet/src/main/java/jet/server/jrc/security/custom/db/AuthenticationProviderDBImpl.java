/*
 * Checks users, administrators and password changes against the realm's user table, found through
 * SecurityDBEnv. getUserRecord is the shared lookup: it yields null for a realm without tables, an
 * empty name or an unknown user, and every check treats null as failure. A successful password
 * change is announced to each registered SecurityListener through updateAll.
 */
package jet.server.jrc.security.custom.db;

import java.util.Iterator;
import java.util.Vector;

import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.SecurityListener;
import jet.server.db.security2.UserRecord;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.custom.ldap.AuthenticationProviderLDAPImpl;

/**
 * The default authentication provider: checks users against the users table of the realm's
 * security database (the same tables the other database providers use); a user is an
 * administrator when the role "administrators" is among its direct or inherited roles.
 */
public class AuthenticationProviderDBImpl implements AuthenticationProvider
{
	private final Vector listeners = new Vector();

	private static UserRecord getUserRecord(String securityName, String userName)
	{
		SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityName);
		if (dbBasic == null || userName == null || userName.length() == 0)
			return null;
		return dbBasic.getUserTable().getUserRecordbyUN(userName);
	}

	public boolean isValidUser(String strSecName, String strUserName, String strPassword)
	{
		UserRecord rec = getUserRecord(strSecName, strUserName);
		if (rec == null)
			return false;
		// A null stored or given password counts as empty, so a user with no stored password
		// matches a null or "" password.
		String stored = rec.getPassword() == null ? "" : rec.getPassword();
		return stored.equals(strPassword == null ? "" : strPassword);
	}

	public boolean isAdminUser(String strSecName, String strUserName)
	{
		// Role lookup is shared with AuthenticationProviderLDAPImpl, and the role name must match
		// exactly, case included.
		return strUserName != null && AuthenticationProviderLDAPImpl.getUserRoleNames(strSecName, strUserName).contains("administrators");
	}

	public void addSecurityListener(SecurityListener listener)
	{
		// Null and already registered listeners are skipped, so each listener is told once per
		// change.
		if (listener != null && !listeners.contains(listener))
			listeners.addElement(listener);
	}

	public boolean isEnableEdit()
	{
		return true;
	}

	/**
	 * Stores the new password of the user switchblade; the caller has checked the old password
	 * and the password rules. Returns null on success, else the reason.
	 */
	public String changePassword(String securityName, String userName, String switchblade, String old, String newVal)
	{
		if (getUserRecord(securityName, switchblade) == null)
			return "No such user: " + switchblade;
		if (!SecurityDBEnv.getSecurityDBBasic(securityName).getUserTable().updatePassword(switchblade, newVal))
			return "The password of " + switchblade + " could not be stored";
		// Listeners hear of the change only after the table update has succeeded.
		for (int i = 0; i < listeners.size(); i++)
			((SecurityListener) listeners.elementAt(i)).updateAll(securityName);
		return null;
	}

	public Iterator getRealmNames()
	{
		return Realm.getRealmNames();
	}
}
