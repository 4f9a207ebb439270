/*
 * Reads user records from the security data that UserDataToolkit returns on each call, so changes
 * to users show in the next lookup. A single address comes from one named user. The list methods
 * all go through collect, which picks users by group or role membership, or takes every user, and
 * gives each non-blank address once. Without security data, every method answers null or an empty
 * enumeration.
 */
package jet.server.userman;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.server.api.UserMailList;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.User;
import jet.server.jrc.security.UserDataToolkit;

/**
 * The server's default mail list: the mail addresses kept with the users of the server's
 * security data. Several group or role names are separated by "," or ";".
 */
public class UserMailListImpl implements UserMailList
{
	public String getMailAddress(String resName, String userName)
	{
		ExSecurityData data = UserDataToolkit.getSecurityData();
		if (data == null || userName == null)
			return null;
		Object user = data.getUser(userName);
		// getUser may return something other than a User, or null; both give null, as does a user
		// whose address is missing or blank.
		return user instanceof User ? address((User) user) : null;
	}

	public Enumeration getAllMailAddresses(String resName)
	{
		return collect(null, false);
	}

	public Enumeration getGroupMailAddresses(String resName, String groupNames)
	{
		return collect(groupNames, true);
	}

	public Enumeration getRoleMailAddresses(String resName, String roleNames)
	{
		return collect(roleNames, false);
	}

	/** Addresses of the users in any of names (groups or roles); all users when names is null. */
	private Enumeration collect(String names, boolean groups)
	{
		Vector result = new Vector();
		ExSecurityData data = UserDataToolkit.getSecurityData();
		if (data == null)
			return result.elements();
		Vector wanted = new Vector();
		if (names != null)
		{
			// Names are split at commas and semicolons and then trimmed, so "sales; hr" becomes
			// "sales" and "hr".
			StringTokenizer st = new StringTokenizer(names, ",;");
			while (st.hasMoreTokens())
				wanted.addElement(st.nextToken().trim());
		}
		User[] users = data.getAllUsers();
		for (int i = 0; users != null && i < users.length; i++)
		{
			// With no names, every user is a member; otherwise a user is one as soon as any name
			// matches, and the inner loop stops there.
			boolean member = names == null;
			for (int j = 0; !member && j < wanted.size(); j++)
			{
				String name = (String) wanted.elementAt(j);
				member = groups ? users[i].isHaveGroup(name) : users[i].isHaveParentRole(name);
			}
			String mail = member ? address(users[i]) : null;
			// The same address kept by two users is listed once, in the order the users come.
			if (mail != null && !result.contains(mail))
				result.addElement(mail);
		}
		return result.elements();
	}

	private static String address(User user)
	{
		String mail = user.getEmail();
		// Surrounding blanks are trimmed off, and an address that is empty after trimming counts
		// as none.
		return mail == null || mail.trim().length() == 0 ? null : mail.trim();
	}
}
