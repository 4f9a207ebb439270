/*
 * A server-wide facade for directory integration: the stored LDAP properties and switches,
 * credential checks, user and group lookups, role maps that tie a search filter to a role name,
 * and the scheduled synchronization with its last result. Lookups throw NamingException, while
 * testFilter and isInFilter do not.
 */
package jet.server.jrc.security.ldap.intf;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.naming.NamingException;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;

/**
 * Contract of the server's LDAPManager, as its implementations (LDAPManagerImpl) hold it and its callers use it.
 */
public interface LDAPManager
{
	public Hashtable getLDAPProperties();

	public boolean isImportToRole();

	public boolean isLDAPEnable();

	public boolean isEnableNoneImportedLDAPSupport();

	public boolean savePropertiese(Hashtable ldapEnv);

	public boolean isValidLdapUser(String loginName, String password);

	public boolean isValidLdapUserByDN(String searchFilter, String username, String password);

	public LDAPUser getLDAPUser(String userName) throws NamingException;

	public Vector[] getLDAPGroup(String groupName) throws NamingException;

	public Vector getAllLDAPUsers() throws NamingException;

	public Vector getAllLDAPGroups() throws NamingException;

	public Hashtable getAllLDAPUsersHT() throws NamingException;

	public Hashtable getAllLDAPGroupsHT() throws NamingException;

	public Vector getRoleMaps();

	/**
	 * Role maps are named by id. Editing or removing an unknown id throws NoSuchRoleMapException,
	 * and adding a duplicate throws RoleMapExistException. addNewRoleMap returns a String, where
	 * addRoleMap returns only a boolean.
	 */
	public boolean editRoleMap(String roleMapId, String searchFilter, String roleName) throws NoSuchRoleMapException;

	public boolean removeRoleMap(String roleMapId) throws NoSuchRoleMapException;

	public boolean addRoleMap(String searchFilter, String roleName) throws RoleMapExistException;

	public String addNewRoleMap(String searchFilter, String roleName) throws RoleMapExistException;

	public Vector getRoleNamsByFilter(String key);

	public String testFilter(String filter);

	public boolean isInFilter(String filter, String userName);

	/**
	 * The schedule switches each report their outcome as a boolean. submitSynchronizeSchedule
	 * takes the schedule properties together with a schedule string.
	 */
	public boolean isLDAPScheduleEnable();

	public Properties getSynchronizeSchedule();

	public boolean disableSynSchedule();

	public boolean enableSynSchedule();

	public boolean deleteSynSchedule();

	/**
	 * LDAPSynchronizeTask calls this after each synchronization that returns a result, naming
	 * LDAPSynResult.xml under the server properties path.
	 */
	public boolean exportSynResultToXMLFile(String xmlFileName, SynchronizationResult synResult);

	public boolean submitSynchronizeSchedule(Properties properties, String schedule);

	public SynchronizationResult getLastSynScheduleResult();

	public Vector getLDAPGroupsNameByUser(String loginname) throws NamingException;

	public String getSocketTimeStr();

	public String getAdminGroupName();
}
