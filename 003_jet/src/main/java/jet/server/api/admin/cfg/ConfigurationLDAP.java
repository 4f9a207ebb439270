/*
 * Operations on users, groups and roles in an LDAP directory: listing them, importing all of them
 * or a named subset into the server, and checking credentials and filters. Synchronization runs
 * either on demand through synchronize or on a schedule set with submitSynchronizeSchedule. Both
 * paths yield a SynchronizationResult that exportSynResultToXMLFile can write to a file.
 */
package jet.server.api.admin.cfg;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Contract of the server's ConfigurationLDAP, as its implementations (JRConfigurationLDAP) hold it and its callers use it.
 */
public interface ConfigurationLDAP
{
	public Enumeration getUserNames();

	public boolean checkSynchronization();

	public Vector listExistedUsers();

	public Vector listExistedGroups();

	/**
	 * Each import method returns a boolean and takes an enable flag; the Specify variants limit
	 * the import to the names in the given Vector.
	 */
	public boolean importLDAPUsers(boolean enable);

	public boolean importSpecifyLDAPUsers(Vector userNames, boolean enable);

	public boolean importLDAPGroups(boolean enable);

	public boolean importSpecifyLDAPGroups(Vector groupNames, boolean enable);

	public boolean importAllLDAPUsersAndGroups(boolean enable);

	public Vector getLDAPUsers();

	public Vector getLDAPGroups();

	public String testRoleMap(String base, String roleName);

	public String autoImportLDAPUser(String userName, String pwd);

	public boolean confirmFilter(String filter, String userName);

	public boolean isValidLDAPUser(String userName, String pwd);

	/**
	 * Like isValidLDAPUser, but it also takes a dn string.
	 */
	public boolean isValidLDAPUserByDN(String userName, String dn, String pwd);

	public SynchronizationResult synchronize();

	public boolean isLDAPScheduleEnable();

	public Properties getSynchronizeSchedule();

	/**
	 * Disabling, enabling and deleting the synchronization schedule each return a boolean.
	 */
	public boolean disableSynSchedule();

	public boolean enableSynSchedule();

	public boolean deleteSynSchedule();

	public boolean exportSynResultToXMLFile(String filename, SynchronizationResult synResult);

	public SynchronizationResult getLastLDAPSynchronizeScheduleResult();

	public boolean submitSynchronizeSchedule(Properties config, String scheduleName);

	public Enumeration getLdapSynchronization();

	public boolean importLDAPGroupsAndUsers();

	public void setEncryptedUserAuthInfo(String userName, String info);

	public Vector listExistedUserNames();

	public String listExistedUserFullName(String userName);

	public Vector listExistedGroupsName();

	public String listExistedGroupDescriptions(String groupName);

	public boolean importLDAPRoles(boolean enable);

	public boolean importSpecifyLDAPRoles(Vector roleNames, boolean enable);

	public Vector getEncryptedUsers();

	public boolean isConfromFilter(String filter, String userName);
}
