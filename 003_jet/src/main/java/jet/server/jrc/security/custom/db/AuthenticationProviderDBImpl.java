package jet.server.jrc.security.custom.db;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.SecurityListener;
import jet.server.db.security2.UserRecord;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.UserDataToolkit;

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
		String stored = rec.getPassword() == null ? "" : rec.getPassword();
		return stored.equals(strPassword == null ? "" : strPassword);
	}

	public boolean isAdminUser(String strSecName, String strUserName)
	{
		ExCachedSecurityDataImpl data = UserDataToolkit.getSecurityCache(strSecName);
		if (data == null || strUserName == null || strUserName.length() == 0)
			return false;
		BaseUser user = data.getUser(strUserName);
		if (user == null)
			return false;
		Vector roles = new Vector();
		for (Enumeration e = user.getParentRoleNames().elements(); e.hasMoreElements();)
			collectRoles(data, (String) e.nextElement(), roles);
		Vector groups = new Vector();
		for (Enumeration e = user.getGroupNames().elements(); e.hasMoreElements();)
			collectGroupRoles(data, (String) e.nextElement(), roles, groups);
		return roles.contains("administrators");
	}

	/** The role and its parent roles, each once. */
	private static void collectRoles(ExCachedSecurityDataImpl data, String roleName, Vector roles)
	{
		if (roles.contains(roleName))
			return;
		roles.addElement(roleName);
		BaseRole role = data.getRole(roleName);
		if (role != null)
			for (Enumeration e = role.getParentRoleNames().elements(); e.hasMoreElements();)
				collectRoles(data, (String) e.nextElement(), roles);
	}

	/** The roles of the group and of its parent groups. */
	private static void collectGroupRoles(ExCachedSecurityDataImpl data, String groupName, Vector roles, Vector groups)
	{
		if (groups.contains(groupName))
			return;
		groups.addElement(groupName);
		BaseGroup group = data.getGroup(groupName);
		if (group == null)
			return;
		for (Enumeration e = group.getRoleNames().elements(); e.hasMoreElements();)
			collectRoles(data, (String) e.nextElement(), roles);
		for (Enumeration e = group.getParentGroupNames().elements(); e.hasMoreElements();)
			collectGroupRoles(data, (String) e.nextElement(), roles, groups);
	}

	public void addSecurityListener(SecurityListener listener)
	{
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
		for (int i = 0; i < listeners.size(); i++)
			((SecurityListener) listeners.elementAt(i)).updateAll(securityName);
		return null;
	}

	public Iterator getRealmNames()
	{
		return Realm.getRealmNames();
	}
}
