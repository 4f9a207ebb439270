/*
 * A read-only view of a directory group: its name, its properties by key, the names of its member
 * users and sub groups, and an int flag for each of those two lists.
 */
package jet.server.jrc.security.ldap.intf;

import java.util.Vector;

/**
 * A group read from the LDAP directory with the names of its users and sub groups. The flags
 * change with every member added, so two groups with the same flag most likely hold the same
 * members.
 */
public interface LDAPGroup
{
	public String getName();

	public String getProperty(String key);

	public Vector getUserNames();

	public Vector getSubGroupNames();

	public int getUsersFlag();

	public int getSubGroupsFlag();
}
