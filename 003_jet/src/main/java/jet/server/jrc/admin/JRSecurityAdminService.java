/*
 * Administers security realms and the users, groups and roles inside them, along with per-user
 * audit flags and privilege lists for those principals. Almost every public method follows one
 * path: confirm the caller is an administrator of the server's active realm, fetch the
 * SecurityProvider or SecurityService that UserDataToolkit holds for the target realm, delegate to
 * it, then record a success or failure event through ServiceLogger. Mutators return null on
 * success and a message string otherwise, gated readers give a non-administrator null or an empty
 * Vector, and a realm with no provider or service raises NoSuchRealmException. The J-prefixed
 * readers wrap raw objects in JUserImpl, JGroupImpl or JRoleImpl arrays, and the membership checks
 * at the end walk role and group hierarchies recursively through those readers. The only shared
 * state is the static curRealm name.
 */
package jet.server.jrc.admin;

import java.io.IOException;
import java.security.acl.Acl;
import java.security.acl.NotOwnerException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.admin.security.JGroup;
import jet.server.api.admin.security.JRole;
import jet.server.api.admin.security.JUser;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.RoleExistsException;
import jet.server.api.exception.UserExistsException;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.admin.JGroupImpl;
import jet.server.jrc.security.admin.JRoleImpl;
import jet.server.jrc.security.admin.JUserImpl;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

/**
 * <p>
 * Title: Jet Security AdminService Class
 * </p>
 * <p>
 * Description: This class is used to perform a range of administrative tasks.
 * </p>
 */
public class JRSecurityAdminService implements SecurityAdminService {

	/**
	 * Static, so one selected realm name is shared by every instance and thread in the JVM. It
	 * starts null and is filled lazily by getCurRealm, which falls back to the active realm
	 * whenever the stored name no longer resolves.
	 */
	private static String curRealm = null;

	/**
	 * Stores the name without checking it. An unknown or null name is only caught on the next
	 * getCurRealm call, which then replaces it with the active realm.
	 */
	public void setCurRealm(String theRealm) {
		curRealm = theRealm;
	}

	public String getCurRealm() {

		// Realm.get is used only as an existence probe: its return value is discarded and only
		// whether it throws matters. For example, after setCurRealm("r1") and a later
		// removeRealm("r1"), the probe throws, the field is cleared, and the active realm name is
		// returned and kept.
		try {
			Realm.get(curRealm);
		} catch (Exception anyEx) {
			// Any exception type resets the field, including whatever Realm.get raises for a null
			// name. The first call after startup therefore also reaches the fallback below.
			curRealm = null;
		}

		// The fallback writes into the static field, so the active realm name stays selected for
		// every caller until setCurRealm is called again. It is not re-read from ServerEnv on
		// later calls while the stored realm still resolves.
		if (curRealm == null) {
			curRealm = getActiveRealm();
		}

		return curRealm;
	}

	/**
	 * Reads the server setting directly. Every administrator check in this class calls
	 * ServerEnv.getActiveRealm itself and never reads curRealm, so changing the selected realm
	 * does not change whose administrators are trusted.
	 */
	public String getActiveRealm() {
		return ServerEnv.getActiveRealm();
	}

	/**
	 * Checks whether the user is an administrator of the given realm.
	 */
	private boolean isAdminUser(String activeRealm, String userName) {

		// Every caller passes the active realm here, so administrator rights are always judged in
		// that realm, even when the operation targets another one.
		SecurityService securityService = UserDataToolkit.getSecurityService(activeRealm);
		// A realm without a loaded security service is treated as having no administrators. Each
		// gated method then takes its not-administrator branch instead of throwing.
		if (securityService == null) {
			return false;
		}

		return securityService.isAdminUser(userName);
	}

	/**
	 * Returns an Enumeration on the names of all Realm classes installed on the system.
	 * 
	 * @return an Enumeration on the names of all Realm classes installed on the system
	 */
	public Enumeration getAllRealmNames() {
		// The names are copied into a new Vector because the interface returns an Enumeration. The
		// copy is fixed at call time and does not reflect realms added or removed afterwards.
		Vector realms = new Vector();
		Iterator iterator = UserDataToolkit.getRealmNames();
		while (iterator.hasNext()) {
			realms.addElement(iterator.next());
		}
		return realms.elements();
	}

	/**
	 * Add a new Realm to the system. The login user must be an administrator and the realm name must be valid and not yet in use.
	 * 
	 * @param realmName
	 *            - the specified realm name you added
	 * @param adminUserName
	 *            - the authenticated user name who is adding a realm
	 * @param readerNo
	 *            - the scheme of the new realm
	 * @return null for success, otherwise the error message.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 * @throws NoSuchAclException
	 * @throws NotOwnerException
	 * @throws InUseException
	 */
	public String addRealm(String realmName, String adminUserName, int readerNo) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, NoSuchUserException, InUseException {

		// Checks run in a fixed order: blank name, administrator rights, name syntax, then
		// existence under the lock. A blank name is therefore reported even to a
		// non-administrator. Each rejection returns a resource message rather than throwing.
		String activeRealm = ServerEnv.getActiveRealm();

		// Null is tested first so that trim is never called on it. Trimming makes a name of only
		// spaces count as blank.
		if (realmName == null || realmName.trim().equals("")) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660055, realmName, 6);
			return JSvrResource.getMessage("SVR_130");
		}

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660056, realmName, 6);
			return JSvrResource.getMessage("SVR_125");
		}
		
		// The naming rules live in UserDataToolkit.isValidName. A name that passes the blank check
		// can still be refused here, and that refusal has its own event code.
		if( !UserDataToolkit.isValidName(realmName) ){
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660057, realmName, 6);
			return JSvrResource.getMessage("SVR_131");
		}

		// Locking on the Realm class makes the look-up and the add a single step for any code that
		// synchronizes on the same class. Two concurrent addRealm calls for one name therefore
		// cannot both reach Realm.add.
		synchronized (Realm.class) {
			try {
				// If Realm.get returns normally the name is taken. The returned message joins two
				// resource strings around the name, and this path records no management event.
				Realm.get(realmName);
				return JSvrResource.getMessage("SVR_132") + realmName + " " + JSvrResource.getMessage("SVR_133");

			} catch (NoSuchRealmException nre) {
				// Steps run in this order: build the realm object, apply the scheme number from
				// readerNo, register it, persist it, then register its database getter. All of
				// this happens before initRealm below, so the realm is already registered and
				// saved when its managers are created.
				SharedPasswordRealm2 theRealm = new SharedPasswordRealm2(realmName);
				theRealm.setScheme(readerNo);
				Realm.add(theRealm);
				theRealm.save();
				SecurityDBEnv.addOriginalDBGetter(realmName);

				// create managers for the new realm
				try {
					// If manager creation fails, the realm stays added, saved and registered with
					// its database getter. Nothing in this method reverses those steps. The caller
					// sees only a NoSuchRealmException carrying the original message.
					UserDataToolkit.initRealm(realmName);
					ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660057, realmName, 6);
					return null;

				} catch (Exception e) {
					throw new NoSuchRealmException(e.getMessage());
				}
			}
		}
	}

	/**
	 * Remove the specified realm. The login user must be administrator and the removed realm can not be the active realm.
	 * 
	 * @param realmName
	 *            - the specified realm name you want to remove
	 * @param adminUserName
	 *            - the authenticated user name who is removing a realm
	 * @return null for success, otherwise the detail error message.
	 */
	public String removeRealm(String realmName, String adminUserName) {

		// There is no blank-name check here. realmName must be non-null once the administrator
		// check passes, because equals is called on it below.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660059, realmName, 6);
			return JSvrResource.getMessage("SVR_125");
		}
		// The active realm is refused because administrator checks and the active-realm helpers in
		// this class depend on it. The comparison is exact and case-sensitive.
		if (realmName.equals(activeRealm)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660060, realmName, 6);
			return JSvrResource.getMessage("SVR_134");
		}
		
		// Order: the realm leaves the registry first, then its stored data is deleted, then its
		// managers are dropped. Success is logged whenever all three calls return.
		Realm.remove(realmName);
		UserDataToolkit.deleteRealmData(realmName);
		UserDataToolkit.removeManager(realmName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660061, realmName, 6);
		return null;
	}

	/**
	 * Add the specified group names, after adding the group, and this group is empty.
	 * 
	 * @param realmName
	 *            - the realm name where the group was added.
	 * @param groupName
	 *            - the group name you want to add to the realm
	 * @param groupDesc
	 *            - the special group description
	 * @param adminUserName
	 *            - the authenticated user name who is adding a group
	 * @return A message saying whether add the group success. If fail, return the detail error message.
	 * @throws NoSuchGroupException
	 * @throws InUseException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String addGroup(String realmName, String groupName, String groupDesc, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, InUseException, IOException {

		// The administrator check uses the active realm, while the provider is looked up for
		// realmName. An administrator of the active realm can therefore manage groups in any
		// loaded realm.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660062, groupName, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		// Unlike most methods here, this missing-realm exception carries plain English text
		// instead of the coded form used elsewhere. It is thrown only after the failure event is
		// logged.
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660063, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException("The realm " + realmName + " is not exist.");
		}

		String res = null;
		try {
			// A duplicate name arrives as GroupExistsException. Converting it to the returned
			// message lets the caller treat it like any other provider refusal, and the block
			// below logs it as a failure.
			res = securityProvider.addNewGroup(groupName, groupDesc);
		} catch (GroupExistsException e) {
			ServiceLogger.logError(e, 6);
			res = e.getMessage();
		}

		// This single test drives both the logging and the return value: null means the group was
		// created, and any text is the reason it was not.
		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660064, groupName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660065, new Object[] { groupName, res }, 6);
		}

		return res;
	}

	/**
	 * Remove the specified group names.
	 * 
	 * @param realmName
	 *            - the realm name where the group was removed.
	 * @param groupName
	 *            - the group name you want to remove from the realm
	 * @param adminUserName
	 *            - the authenticated user name who is removing a group
	 * @return A message saying whether remove the group success. If fail, return the detail error message.
	 * @throws NoSuchGroupException
	 * @throws InUseException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String removeGroup(String realmName, String groupName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, InUseException {

		// Same gate and provider look-up as addGroup. The only difference is the alias clean-up
		// after a successful removal.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660066, groupName, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660067, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException("The realm " + realmName + " is not exist.");
		}

		String res = null;
		// The provider reports refusal through the returned string. Exceptions such as
		// InUseException reach the caller without being logged here.
		res = securityProvider.removeGroup(groupName);

		if (res == null) {
			// Aliases tied to the group are deleted only after the provider confirms removal, so a
			// refused removal leaves them in place. The chain needs UserDataToolkit to hold a
			// resource manager for realmName, and the administrator name is passed to the alias
			// manager.
			UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().deleteAllAliasesOfGroup(adminUserName, groupName);

			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660068, groupName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660069, new Object[] { groupName, res }, 6);
		}

		return res;
	}

	/**
	 * Returns an Enumeration on the Group objects installed into the realm.
	 * 
	 * @return an Enumeration on the Group objects installed into the realm.
	 */
	public Enumeration getAllGroups(String realmName) throws NoSuchRealmException, BadRealmException {
		// Ungated and unlogged: any caller can list groups. A missing realm throws the coded
		// exception.
		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}
		return securityService.getAllGroups().elements();
	}

	/**
	 * Returns an Vector on the Group objects installed into the realm.
	 * 
	 * @return an Vector on the Group objects installed into the realm. Return null if the user is not an administrator.
	 */
	public Vector getAllGroups(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException {
		
		// Returns the service's Vector unchanged. A non-administrator gets null rather than an
		// empty list, so callers must test for null before iterating.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660070, 6);
			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660071, realmName, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector groups = securityService.getAllGroups();
		// Success is logged whenever the service returns, even if the realm has no groups.
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660072, 6);
		return groups;
	}

	/**
	 * Returns an array of the JGroup objects installed into the realm.
	 * 
	 * @return an array of the JGroup objects installed into the realm. Return null if the user is not an administrator.
	 */
	public JGroup[] getAllJGroups(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException {
		
		// Same gate and look-up as the two-argument getAllGroups, followed by conversion to the
		// public JGroup type. The success event is recorded before the conversion loop runs.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660070, 6);
			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660071, realmName, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector groups = securityService.getAllGroups();
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660072, 6);

		// The array has one slot per group, in the service's order. Each element must be a Group
		// for the cast and is wrapped in a new JGroupImpl.
		JGroup[] result = new JGroup[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			Group temp = (Group) groups.elementAt(i);
			result[i] = new JGroupImpl(temp);
		}

		return result;
	}

	/**
	 * Ungated, like the one-argument getAllGroups. getPrivileges uses it to list group names
	 * without repeating the administrator check.
	 */
	public Enumeration getAllGroupNames(String realmName) throws NoSuchRealmException, BadRealmException {
		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}
		return securityService.getAllGroupsName().elements();
	}

	/**
	 * Get the current members count of the specified group name.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param groupName
	 *            - the group name you want to view.
	 * @return - the total users count of the specified group
	 */
	public int getGroupMemberCount(String realmName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException {

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}
		// An unknown group gives 0 rather than an exception, unless the service itself throws
		// NoSuchGroupException. A count of 0 therefore does not separate an empty group from a
		// missing one.
		Group group = securityService.getGroup(groupName);
		if (group != null) {
			return group.getMembersCount();
		} else {
			return 0;
		}
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param groupName
	 *            - the group name you want to view.
	 * @return null
	 */
	public java.security.acl.Group getGroup(String realmName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
		return null;
	}

	/**
	 * Get the specified group name from the realm name.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param groupName
	 *            - the group name you want to view.
	 * @return Group object
	 */
	public Group getGroupByName(String realmName, String adminUserName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException {

		// Callers can use this directly. It is also the existence check behind setGroupPrivileges,
		// getGroupPrivileges and the privileged-group methods, which have already passed the same
		// administrator check, so those paths do not reach the null branch below.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660073, groupName, 6);
			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660074, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// The success event is recorded whatever getGroup returns, including null.
		Group g = securityService.getGroup(groupName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660075, groupName, 6);
		return g;
	}

	/**
	 * Get the specified group name from the realm name.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param groupName
	 *            - the group name you want to view.
	 * @return Group object
	 */
	public JGroup getJGroupByName(String realmName, String adminUserName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException {

		// Mirrors getGroupByName, with the same event codes, but wraps the result in a JGroupImpl.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660073, groupName, 6);
			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660074, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Group g = securityService.getGroup(groupName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660075, groupName, 6);

		// The wrapper is built from g even when the service returned null. getJRole behaves
		// differently and returns null in that case.
		return new JGroupImpl(g);
	}

	/**
	 * Add user into the group.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param groupName
	 *            - the group name you want add the user.
	 * @param userName
	 *            - add this user name into the group name
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return A message saying whether add the group member success. If fail, return the detail error message.
	 * @throws NoSuchGroupException
	 * @throws NoSuchUserException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String addUserIntoGroup(String realmName, String adminUserName, String userName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException {

		// Note the argument order: realm, administrator, user, group. addGroup and removeGroup
		// take the administrator last. The provider receives the user first and the group second.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660076, new Object[] { userName, groupName }, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660077, new Object[] { userName, groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// The provider signals refusal through the returned message. Any exception it throws
		// propagates without an event here.
		String res = securityProvider.addUserToGroup(userName, groupName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660078, new Object[] { userName, groupName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660079, new Object[] { userName, groupName, res }, 6);
		}

		return res;
	}

	/**
	 * Add sub Group into the group.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param groupName
	 *            - the group name you want add the sub group.
	 * @param subGroupName
	 *            - add this group name into the group name
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return A message saying whether add sub group to the group success. If fail, return the detail error message.
	 * @throws NoSuchGroupException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String addSubGroupIntoGroup(String realmName, String adminUserName, String subGroupName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException {

		// Nests one group inside another. subGroupName becomes a child of groupName, the relation
		// that getSubGroupsByGroup later reads back through the provider.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660080, new Object[] { subGroupName, groupName }, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660081, new Object[] { subGroupName, groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// The provider receives child first and parent second, the same order as this method's own
		// parameters after the administrator.
		String res = securityProvider.addSubGroupToGroup(subGroupName, groupName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660082, new Object[] { subGroupName, groupName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660083, new Object[] { subGroupName, groupName, res }, 6);
		}

		return res;
	}

	/**
	 * Add group into role.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param groupName
	 *            - the group name you want add
	 * @param roleName
	 *            - add this role name into the group
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return null for success, otherwise the error message.
	 * @throws NoSuchGroupException
	 * @throws NoSuchRoleException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String addGroupIntoRole(String realmName, String adminUserName, String groupName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException {

		// The parameters after the administrator are group then role, and the provider receives
		// them in the same order. Event arguments are logged as group, role, and the realm is
		// added when the provider is missing.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660084, new Object[] { groupName, roleName }, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660085, new Object[] { groupName, roleName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// A null result means success. On failure the provider's message is logged with both names
		// and then returned.
		String res = securityProvider.addGroupToRole(groupName, roleName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660086, new Object[] { groupName, roleName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660087, new Object[] { groupName, roleName, res }, 6);
		}

		return res;
	}

	/**
	 * Remove the user from group.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param groupName
	 *            - the group name you want remove the user.
	 * @param userName
	 *            - remove this user name from the specified group name
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String A message saying whether remove the user from group succeed. If fail,return the detail error message.
	 * @throws NoSuchGroupException
	 * @throws NoSuchUserException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String removeUserFromGroup(String realmName, String adminUserName, String userName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException {

		// Inverse of addUserIntoGroup with the same argument order. It has its own event codes, so
		// add and remove attempts can be told apart in the log.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660088, new Object[] { userName, groupName }, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660089, new Object[] { userName, groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		String res = securityProvider.removeUserFromGroup(userName, groupName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660090, new Object[] { userName, groupName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660091, new Object[] { userName, groupName, res }, 6);
		}

		return res;
	}

	/**
	 * Remove sub group from group.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param groupName
	 *            - the group name you want
	 * @param subGroupName
	 *            - remove this sub group name from the specified group name
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String A message saying whether remove sub group from group succeed. If fail,return the detail error message.
	 * @throws NoSuchGroupException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String removeSubGroupFromGroup(String realmName, String adminUserName, String subGroupName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException {

		// Inverse of addSubGroupIntoGroup. Both this method and the provider call use
		// child-then-parent order.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660092, new Object[] { subGroupName, groupName }, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660093, new Object[] { subGroupName, groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		String res = securityProvider.removeSubGroupFromGroup(subGroupName, groupName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660094, new Object[] { subGroupName, groupName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660095, new Object[] { subGroupName, groupName, res }, 6);
		}

		return res;
	}

	/**
	 * Remove group from role if there is assignment.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param roleName
	 *            - the role name you want remove the group name.
	 * @param groupName
	 *            - remove this role name from the role
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String null for success, otherwise the error message.
	 * @throws NoSuchGroupException
	 * @throws NoSuchRoleException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String removeGroupFromRole(String realmName, String adminUserName, String groupName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException {

		// Inverse of addGroupIntoRole. Parameters and provider arguments are group then role, and
		// the outcome is logged before the provider's result is returned.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660096, new Object[] { groupName, roleName }, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660097, new Object[] { groupName, roleName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		String res = securityProvider.removeGroupFromRole(groupName, roleName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660098, new Object[] { groupName, roleName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660099, new Object[] { groupName, roleName, res }, 6);
		}

		return res;
	}

	/**
	 * Returns the sub groups of the specified group.
	 * 
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param groupName
	 *            - the group in which you want to check for sub groups
	 * @return a Vector
	 * @throws NoSuchGroupException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public Vector getSubGroupsByGroup(String realmName, String adminUserName, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// A non-administrator gets null without any exception. An administrator gets the
		// provider's Vector unchanged.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660100, groupName, 6);
			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660101, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector group = securityProvider.getSubGroupsByGroup(groupName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660102, groupName, 6);
		return group;
	}

	/**
	 * Returns the sub groups of the specified group.
	 * 
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param groupName
	 *            - the group in which you want to check for sub groups
	 * @return an array of JGroup
	 * @throws NoSuchGroupException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public JGroup[] getSubJGroupsByJGroup(String realmName, String adminUserName, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// collectSubGroups recurses through this method. Every level of a group hierarchy walk
		// therefore repeats the administrator check and writes one success event.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660100, groupName, 6);
			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660101, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector group = securityProvider.getSubGroupsByGroup(groupName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660102, groupName, 6);

		// Sized from the provider's Vector. Elements must be Group instances for the cast below.
		JGroup[] result = new JGroup[group.size()];
		for (int i = 0; i < group.size(); i++) {
			Group temp = (Group) group.elementAt(i);
			result[i] = new JGroupImpl(temp);
		}

		return result;
	}

	/**
	 * Returns the users of the specified group.
	 * 
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param groupName
	 *            - the group in which you want to check for users
	 * @return a Vector
	 * @throws NoSuchGroupException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public Vector getUsersByGroup(String realmName, String adminUserName, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// Returns the members of groupName as getUsersByGroup reports them. Callers that need
		// nested groups, such as isJUserInJGroup, add those through collectSubGroups.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660103, groupName, 6);
			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660104, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector users = securityProvider.getUsersByGroup(groupName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660105, groupName, 6);
		return users;
	}

	/**
	 * Returns the users of the specified group.
	 * 
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param groupName
	 *            - the group in which you want to check for users
	 * @return an array of JUser
	 * @throws NoSuchGroupException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public JUser[] getJUsersByJGroup(String realmName, String adminUserName, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// isJUserInJGroup and isJUserInJRole scan this array form, comparing each JUser name with
		// the requested user by exact equality.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660103, groupName, 6);
			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660104, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector users = securityProvider.getUsersByGroup(groupName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660105, groupName, 6);

		JUser[] result = new JUser[users.size()];
		for (int i = 0; i < users.size(); i++) {
			User temp = (User) users.elementAt(i);
			result[i] = new JUserImpl(temp);
		}

		return result;
	}

	/**
	 * Returns the roles of the specified group.
	 * 
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param groupName
	 *            - the group in which you want to check for roles
	 * @return a Vector
	 * @throws NoSuchGroupException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public Vector getRolesByGroup(String realmName, String adminUserName, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// Reads the roles a group is linked to. The gate and logging follow the same pattern as
		// the other group readers, with their own event codes.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660106, groupName, 6);
			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660107, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector roles = securityProvider.getRolesByGroup(groupName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660108, groupName, 6);
		return roles;
	}

	/**
	 * Returns the roles of the specified group.
	 * 
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param groupName
	 *            - the group in which you want to check for roles
	 * @return an array of JRole
	 * @throws NoSuchGroupException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public JRole[] getJRolesByJGroup(String realmName, String adminUserName, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// Converts the provider's list into JRole wrappers. Each element must be a Role and is
		// wrapped in a new JRoleImpl.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660106, groupName, 6);
			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660107, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector roles = securityProvider.getRolesByGroup(groupName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660108, groupName, 6);

		JRole[] result = new JRole[roles.size()];
		for (int i = 0; i < roles.size(); i++) {
			Role temp = (Role) roles.elementAt(i);
			result[i] = new JRoleImpl(temp);
		}

		return result;
	}

	/**
	 * Returns the groups of the specified role.
	 * 
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @param roleName
	 *            - the role in which you want to check for groups
	 * @return a Vector
	 * @throws NoSuchRoleException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public Vector getGroupsByRole(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// Reverse of getRolesByGroup: reads the groups linked to a role rather than the roles
		// linked to a group.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660109, roleName, 6);
			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660110, new Object[] { roleName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector group = securityProvider.getGroupsByRole(roleName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660111, roleName, 6);
		return group;
	}

	/**
	 * Returns the groups of the specified role.
	 * 
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @param roleName
	 *            - the role in which you want to check for groups
	 * @return an array of JGroup
	 * @throws NoSuchRoleException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public JGroup[] getJGroupsByJRole(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// collectRoleGroups builds on this array. Role membership checks start from exactly the
		// groups the provider reports here and then add their nested sub groups.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660109, roleName, 6);
			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660110, new Object[] { roleName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector group = securityProvider.getGroupsByRole(roleName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660111, roleName, 6);

		JGroup[] result = new JGroup[group.size()];
		for (int i = 0; i < group.size(); i++) {
			Group temp = (Group) group.elementAt(i);
			result[i] = new JGroupImpl(temp);
		}

		return result;
	}

	/**
	 * Return the User from specified user name. Returns null if the admin user is not an administrator.
	 * 
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - This is the user you want get
	 * @return User User
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public User getUser(String adminUserName, String realmName, String userName) throws NoSuchUserException, NoSuchRealmException {

		// Besides direct use, this is the look-up behind the gated setUserPrivileges,
		// getUserPrivileges and the privileged-user methods. They rely on NoSuchUserException from
		// getIntegrityUser to stop on an unknown name.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660112, userName, 6);
			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660113, new Object[] { userName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// getIntegrityUser is the user look-up used by most readers in this class. The success
		// event is written only if it returns.
		User u = securityService.getIntegrityUser(userName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660114, userName, 6);
		return u;
	}

	/**
	 * Return the JUser from specified user name. Returns null if the admin user is not an administrator.
	 * 
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - This is the user you want get
	 * @return JUser
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public JUser getJUser(String adminUserName, String realmName, String userName) throws NoSuchUserException, NoSuchRealmException {

		// Same gate, look-up and event codes as getUser, returning the public wrapper instead.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660112, userName, 6);
			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660113, new Object[] { userName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		User u = securityService.getIntegrityUser(userName);
		ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660114, userName, 6);

		return new JUserImpl(u);
	}

	/**
	 * Get the first level of granted roles of the user.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param userName
	 *            - the user name you want to check
	 * @return Vector a list of parent roles. Return null if the admin user is not an administrator.
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public Vector getParentRolesByUser(String realmName, String adminUserName, String userName) throws NoSuchUserException, NoSuchRealmException {

		// Unlike most gated methods, this one records no event on any path, neither for a refused
		// caller nor for a missing realm.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityProvider.getParentRolesByUser(userName);
	}

	/**
	 * Get the first level of granted roles of the user.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param userName
	 *            - the user name you want to check
	 * @return an array of parent roles. Return null if the admin user is not an administrator.
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public JRole[] getParentJRolesByJUser(String realmName, String adminUserName, String userName) throws NoSuchUserException, NoSuchRealmException {

		// Converts the same provider result as getParentRolesByUser into JRole wrappers. No event
		// is logged.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector parentRoles = securityProvider.getParentRolesByUser(userName);

		JRole[] result = new JRole[parentRoles.size()];
		for (int i = 0; i < parentRoles.size(); i++) {
			Role temp = (Role) parentRoles.elementAt(i);
			result[i] = new JRoleImpl(temp);
		}

		return result;
	}

	/**
	 * Get the granted parent groups of the user.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param userName
	 *            - the user name you want to check
	 * @return Vector a list of parent groups. Return null if the admin user is not an administrator.
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public Vector getGroupsByUser(String realmName, String adminUserName, String userName) throws NoSuchUserException, NoSuchRealmException {

		// Returns the provider's list of groups the user belongs to. getUserParentGroupsCount
		// counts the same list.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityProvider.getGroupsByUser(userName);
	}

	/**
	 * Get the granted parent groups of the user.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param userName
	 *            - the user name you want to check
	 * @return an array of parent groups. Return null if the admin user is not an administrator.
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public JGroup[] getJGroupsByJUser(String realmName, String adminUserName, String userName) throws NoSuchUserException, NoSuchRealmException {

		// Array form of getGroupsByUser. Each element must be a Group for the cast.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector result = securityProvider.getGroupsByUser(userName);
		JGroup[] groups = new JGroup[result.size()];
		for (int i = 0; i < result.size(); i++) {
			Group temp = (Group) result.elementAt(i);
			groups[i] = new JGroupImpl(temp);
		}

		return groups;
	}

	/**
	 * add the specific user.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name to add
	 * @param description
	 *            - the user description
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return A message saying whether add the user success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 */
	public String addUser(String realmName, String userName, String email, String password, String fullName, String description, boolean neverExpire, int expireTime, boolean enableNullPS, int minPSLength, boolean accountDisable, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException,
			InUseException, IOException {

		// This overload takes the administrator last and turns a duplicate-user exception into a
		// returned message. The later overload takes the administrator second and lets that
		// exception reach the caller.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660115, userName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		// A missing provider throws without a failure event, unlike the group methods above.
		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// Creation time and last password change share this one instant, so a new account starts
		// with its password age at zero.
		Date dateCre = new Date(System.currentTimeMillis());
		String res = null;

		Date lastPassChangTs = dateCre; // Initializing to current

		try {
			// The disabled flag is inverted before the call, so the provider receives an enabled
			// flag: accountDisable true is passed as false.
			res = securityProvider.addNewUser(adminUserName, userName, fullName, description, email, dateCre, password, neverExpire, expireTime, lastPassChangTs, !accountDisable, minPSLength, enableNullPS);
		} catch (UserExistsException e) {
			// The duplicate is logged as an error and returned as text, so the caller gets a
			// message instead of an exception. The block below then records the failure event.
			res = e.getMessage();
			ServiceLogger.logError(e);
		}

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660116, userName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660117, new Object[] { userName, res }, 6);
		}

		return res;
	}

	/**
	 * add the specific user.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param userName
	 *            - the user name to add
	 * @param description
	 *            - the user description
	 * @return A message saying whether add the user success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws UserExistsException
	 */
	public String addUser(String realmName, String adminUserName, String userName, String email, String password, String fullName, String description, boolean neverExpire, int expireTime, boolean enableNullPS,
			int minPSLength, boolean accountDisable) throws NoSuchRealmException, UserExistsException {

		// Same checks and provider call as the overload above. It differs in parameter order, and
		// UserExistsException propagates to the caller, in which case no management event is
		// written.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660115, userName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Date dateCre = new Date(System.currentTimeMillis());

		// dateCre is passed for both creation and last password change, as in the other overload.
		String res = securityProvider.addNewUser(adminUserName, userName, fullName, description, email, dateCre, password, neverExpire, expireTime, dateCre, !accountDisable, minPSLength, enableNullPS);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660116, userName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660117, new Object[] { userName, res }, 6);
		}

		return res;
	}

	/**
	 * remove the user.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name to remove
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return A message saying whether remove the user success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws InUseException
	 * @throws NoSuchUserException
	 */
	public String removeUser(String realmName, String userName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException {

		// The administrator name is also passed to the provider's removeUser, not only used for
		// the gate and the log.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660118, userName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// A refusal comes back as text. Exceptions such as InUseException propagate without an
		// event.
		String res = securityProvider.removeUser(userName, adminUserName);

		if (res == null) {
			// The user's aliases are deleted only after the provider confirms removal, so a
			// refused removal leaves them in place.
			UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().deleteAllAliasesOfUser(adminUserName, userName);
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660119, userName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660120, new Object[] { userName, res }, 6);
		}

		return res;
	}

	/**
	 * get user fullname, this will return the fullname of the user.
	 * 
	 * @param realmName
	 *            - the authenticated realm name
	 * @param userName
	 *            - the authenticated user name
	 * @return The full name of this user
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String getUserFullname(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		// This reader and the attribute readers below are ungated and unlogged. Each resolves the
		// user through getIntegrityUser, so an unknown name surfaces as NoSuchUserException.
		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}
		return securityService.getIntegrityUser(userName).getFullName();
	}

	/**
	 * get user description, this will return the description of the user.
	 * 
	 * @param realmName
	 *            - the authenticated realm name
	 * @param userName
	 *            - the authenticated user name
	 * @return The description of this user
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String getUserDescription(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}
		return securityService.getIntegrityUser(userName).getDescription();
	}

	/**
	 * get user email, this will return the email of the user.
	 * 
	 * @param realmName
	 *            - the authenticated realm name
	 * @param userName
	 *            - the authenticated user name
	 * @return The email of this user
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String getUserEmail(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}
		return securityService.getIntegrityUser(userName).getEmail();
	}

	/**
	 * to get the flag value of accountDisable.
	 * 
	 * @return boolean whether this account is disable
	 */
	public boolean isUserAccountDisable(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		// Returns the disabled flag as the user object reports it, with no check of the caller's
		// rights.
		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getIntegrityUser(userName).isAccountDisable();
	}

	/**
	 * to get the flag value of neverExpire.
	 * 
	 * @return boolean whether the password of this account is never expired
	 */
	public boolean isUserPasswordNeverExpire(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		// No administrator check and no event, like the other attribute readers. It reads only the
		// user's never-expire setting.
		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getIntegrityUser(userName).isNeverExpire();
	}

	/**
	 * to get the password expire time.
	 * 
	 * @return int the password expire time
	 */
	public int getUserPasswordExpireTime(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// The expire time is returned in whatever unit the user object stores, without conversion.
		return securityService.getIntegrityUser(userName).getExpireTime();
	}

	/**
	 * to get the password enableNullPS
	 * 
	 * @return boolean whether the password is permitted to be blank
	 */
	public boolean isUserPasswordPermitBlank(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getIntegrityUser(userName).isEnableNullPS();
	}

	/**
	 * to get the password minimum length.
	 * 
	 * @return int representing length of minimum password
	 */
	public int getUserPasswordMinLength(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getIntegrityUser(userName).getMinPSLength();
	}

	/**
	 * User Role Assignment.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name you want to add
	 * @param roleName
	 *            - add this role name into the user
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String A message saying whether addParentRoleToUser success. If fail, return the detailed error message
	 * @throws NoSuchRoleException
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public String addNewParentRolesToUser(String realmName, String adminUserName, String userName, String roleName) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException {

		// The provider method is addUserToParentRole. removeParentRolesFromUser and
		// removeUserFromParentRole reverse it through the provider's removeUserFromParentRole.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660121, new Object[] { userName, roleName }, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660122, new Object[] { userName, roleName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		String res = securityProvider.addUserToParentRole(userName, roleName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660123, new Object[] { userName, roleName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660124, new Object[] { userName, roleName, res }, 6);
		}

		return res;
	}

	/**
	 * change specific user password.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user you want to change password
	 * @param oldPW
	 *            - old password
	 * @param newPW
	 *            - new password
	 * @param loginUserName
	 *            - the authenticated user name
	 * @return A message saying whether update the password success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 */
	public String changePassword(String realmName, String userName, String oldPW, String newPW, String loginUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		// The self-service exception applies only when loginUserName equals userName exactly.
		// loginUserName must be non-null because equals is called on it.
		String activeRealm = ServerEnv.getActiveRealm();

		// users may change their own password, otherwise administrator rights are required
		if ((!loginUserName.equals(userName)) && (!isAdminUser(activeRealm, loginUserName))) {
			ServiceLogger.logManageFailEvent(activeRealm, loginUserName, 6660125, userName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// The first argument is whether loginUserName is an administrator in the target realm's
		// service, which can differ from the active-realm check above. For example, someone
		// changing their own password in a realm where they are an administrator passes true here
		// even if they are not an administrator of the active realm.
		String e = securityService.changePassword(securityService.isAdminUser(loginUserName), loginUserName, oldPW, userName, newPW);

		if (e == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, loginUserName, 6660126, userName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, loginUserName, 6660127, new Object[] { userName, e }, 6);
		}
		return e;
	}

	/**
	 * edit specific user.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name to edit
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return A message saying whether edit the user success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws InUseException
	 * @throws NoSuchUserException
	 */
	public String editUser(String realmName, String userName, String email, String password, String fullName, boolean neverExpire, int expireTime, boolean enableNullPS, int minPSLength, boolean accountDisable, String adminUserName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, IOException {

		// Updates profile and policy settings through updateAttributes. Description is not a
		// parameter, so the current description is read from the provider and written back
		// unchanged.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660128, userName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// The last-password-change time is set to now on every edit, whether or not the password
		// changed, so password ageing restarts on each edit.
		Date lastPassChangTs = new Date(System.currentTimeMillis());
		// Unlike addUser, accountDisable is passed through without inversion. The provider's
		// getUser runs first to fetch the description, so the user must already exist for the
		// update to be reached.
		String res = securityProvider.updateAttributes(userName, fullName, securityProvider.getUser(userName).getDescription(), email, enableNullPS, minPSLength, lastPassChangTs, neverExpire, expireTime, accountDisable);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660129, userName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660130, new Object[] { userName, res }, 6);
		}

		return res;
	}

	/**
	 * edit a specific user that stored in LDAP.
	 * 
	 * @param realmName
	 *            The realm name you want to check.
	 * @param userName
	 *            the user name to edit
	 * @param email
	 *            the user's email
	 * @param password
	 *            the user's new password
	 * @param fullName
	 *            the user's fullname
	 * @param adminUserName
	 *            the authenticated user name
	 * @return A message saying whether edit the user success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 * @throws InUseException
	 * @throws IOException
	 */
	public String editLDAPUser(String realmName, String userName, String email, String password, String fullName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException,
			IOException {

		// Same gate and update path as editUser, but only the full name and email come from the
		// caller.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660128, userName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Date lastPassChangTs = new Date(System.currentTimeMillis());
		// Matching the argument positions of editUser's call, these fixed values set enableNullPS
		// true, minPSLength 6, neverExpire false, expireTime 30 and accountDisable false. They
		// replace whatever those settings held before.
		String res = securityProvider.updateAttributes(userName, fullName, securityProvider.getUser(userName).getDescription(), email, true, 6, lastPassChangTs, false, 30, false);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660129, userName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660130, new Object[] { userName, res }, 6);
		}

		return res;
	}

	/**
	 * Returns an Enumeration on all the user names in the realm.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @return - Enumeration on all the user names in the realm
	 */
	public Enumeration getAllUserNames(String realmName) throws NoSuchRealmException, BadRealmException {
		// Ungated. It returns null rather than an empty Enumeration when the service has no name
		// list, and getPrivileges checks for that null.
		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Enumeration result = null;
		Vector vector = securityService.getAllUsersName();

		if (vector != null) {
			result = vector.elements();
		}

		return result;
	}

	/**
	 * Returns all the users in the realm.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @return - Vector of all the users in the realm
	 */
	public Vector getAllUser(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException {

		// A non-administrator gets null with no event logged.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getAllUsers();
	}

	/**
	 * Returns all the users in the realm.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @return - an array of all the users in the realm
	 */
	public JUser[] getAllJUser(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException {

		// Array form of getAllUser. The service's Vector must hold User objects.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector users = securityService.getAllUsers();
		JUser[] result = new JUser[users.size()];
		for (int i = 0; i < users.size(); i++) {
			User temp = (User) users.elementAt(i);
			result[i] = new JUserImpl(temp);
		}

		return result;
	}

	/**
	 * Returns null for every input and makes no realm or group look-up, so callers cannot tell an
	 * unknown group from an empty one through this overload.
	 */
	public Enumeration getAllUserNames(String realmName, String groupId) throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
		return null;
	}

	/**
	 * get role's subusers
	 * 
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param roleName
	 *            - the role in which you want to check for subusers
	 * @return Enumeration of subusers names. Return null if the admin user is not an administrator.
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Enumeration getAllUserNamesByRole(String adminUserName, String realmName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException {

		// Argument order here is administrator, realm, role. getSubUsersNameByRole takes the realm
		// first and returns the same provider list as a Vector.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector subUsers = securityProvider.getSubUsersNameByRole(roleName);
		return subUsers.elements();
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param groupName
	 *            - the group name you want add
	 * @param memberName
	 *            - add this member name into the group
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return null
	 * @throws NoSuchGroupException
	 * @throws NoSuchUserException
	 * @throws IOException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String addMemberIntoGroup(String realmName, String groupName, String memberName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException, IOException {
		return null;
	}

	/**
	 * Adds a subuser to this role.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user you want to add
	 * @param roleName
	 *            - add this role name into the user
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String A message saying whether add subuser to role. If failed, return the detailed error message.
	 * @throws NoSuchRoleException
	 * @throws NoSuchUserException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String addUserIntoRole(String realmName, String userName, String roleName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, NoSuchRoleException {

		// Uses the same event codes as addNewParentRolesToUser but logs the role before the user.
		// The provider call is addSubUserToRole, the same one this class's addSubUserToRole makes.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660121, new Object[] { roleName, userName }, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660122, new Object[] { roleName, userName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// The provider receives user then role. This method's parameters after the realm are user,
		// role, administrator.
		String res = securityProvider.addSubUserToRole(userName, roleName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660123, new Object[] { roleName, userName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660124, new Object[] { roleName, userName, res }, 6);
		}

		return res;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param groupName
	 *            - the group name you want remove the member
	 * @param memberName
	 *            - remove this member name from the specified group name
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return null
	 * @throws NoSuchGroupException
	 * @throws NoSuchUserException
	 * @throws IOException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String removeMemberFromGroup(String realmName, String groupName, String memberName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException, IOException {
		return null;
	}

	/**
	 * Removes a subuser from this role.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - remove this subuser name from the role
	 * @param roleName
	 *            - the role name you want remove the subuser name.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String A message saying whether remove subuser from Role success. If fail, return the detail error message.
	 * @throws NoSuchRoleException
	 * @throws NoSuchUserException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String removeUserFromRole(String realmName, String userName, String roleName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException, NoSuchUserException {

		// Despite its name, this calls the provider's removeUserFromParentRole, the same call made
		// by removeParentRolesFromUser and removeUserFromParentRole. The three differ only in
		// parameter order and the order of logged arguments.
		String activeRealm = ServerEnv.getActiveRealm();


		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660131, new Object[] { roleName, userName }, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660132, new Object[] { roleName, userName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		String res = securityProvider.removeUserFromParentRole(userName, roleName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660133, new Object[] { roleName, userName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660134, new Object[] { roleName, userName, res }, 6);
		}

		return res;
	}

	/**
	 * get a user's parent roles count.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the authenticated user name
	 * @return a int representing of the user's parent roles count, -1 if the realm has no security provider
	 * @throws NoSuchUserException
	 */
	public int getUserParentRolesCount(String realmName, String userName) throws NoSuchUserException {

		// Ungated. A realm without a provider gives -1 instead of an exception, so callers must
		// treat a negative count as a missing realm.
		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			return -1;
		}

		return securityProvider.getUserParentRolesCount(userName);
	}

	/**
	 * get a user's granted parent groups count.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the authenticated user name
	 * @return a int representing of the user's parent groups count
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public int getUserParentGroupsCount(String realmName, String userName) throws NoSuchRealmException, NoSuchUserException {

		// Counts the list getGroupsByUser returns. Unlike the role count above, a missing realm
		// throws here.
		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector parentGroups = securityProvider.getGroupsByUser(userName);
		return parentGroups.size();
	}

	/**
	 * remove the specified parent roles that assigned to the user.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param userName
	 *            - the user name
	 * @param roleName
	 *            - the role to remove
	 * @return String A message saying whether remove the roles success. If the user is not exist or fail, return the detail error message.
	 * @throws NoSuchUserException
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 */
	public String removeParentRolesFromUser(String realmName, String adminUserName, String userName, String roleName) throws NoSuchUserException, NoSuchRoleException, NoSuchRealmException {

		// Same provider call and event codes as removeUserFromRole, but logs the user before the
		// role.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660131, new Object[] { userName, roleName }, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660132, new Object[] { userName, roleName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		String res = securityProvider.removeUserFromParentRole(userName, roleName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660133, new Object[] { userName, roleName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660134, new Object[] { userName, roleName, res }, 6);
		}

		return res;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param aclName
	 *            - the acl name you want add
	 * @param aclDesc
	 *            - the special acl description
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws IOException
	 */
	public String addAcl(String realmName, String aclName, String aclDesc) throws NoSuchRealmException, BadRealmException, IOException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param aclName
	 *            - the acl name you want remove
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchAclException
	 */
	public String removeAcl(String realmName, String aclName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchAclException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param aclName
	 *            - the acl name you want add the member name.
	 * @param memberName
	 *            - add this member name into the acl name
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchAclException
	 * @throws NotOwnerException
	 * @throws IOException
	 */
	public String addMemberIntoAcl(String realmName, String aclName, String memberName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, IOException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param aclName
	 *            - the acl name you want add the member name.
	 * @param memberName
	 *            - add this member name into the acl name
	 * @param permissions
	 *            the permissions you want set into the specified user name.
	 * @param flag
	 *            Ture: cover the operation, clear preparedly list first, then add the permissions to the specified user.
	 *            false: append the permissions into the prepared list.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchAclException
	 * @throws NotOwnerException
	 * @throws IOException
	 */
	public String setMemberPermissions(String realmName, String aclName, String memberName, Vector permissions, boolean flag, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchAclException,
			NotOwnerException, IOException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param aclName
	 *            - the acl name you want remove the member name.
	 * @param memberName
	 *            - remove this member name from the specified acl name
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchAclException
	 * @throws NotOwnerException
	 * @throws IOException
	 */
	public String removeMemberFromAcl(String realmName, String aclName, String memberName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, IOException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Enumeration getAcls(String realmName) throws NoSuchRealmException, BadRealmException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Enumeration getAclNames(String realmName) throws NoSuchRealmException, BadRealmException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param aclName
	 *            - the acl name you want get
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchAclException
	 */
	public Acl getAcl(String realmName, String aclName) throws NoSuchRealmException, BadRealmException, NoSuchAclException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param aclName
	 *            - the acl name you want add the resource name.
	 * @param resourceName
	 *            - add this resource name into the specified acl name
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws IOException
	 */
	public String addProtection(String realmName, String aclName, String resourceName, String adminUserName) throws NoSuchRealmException, BadRealmException, IOException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param resourceName
	 *            - remove the resource name from security realm
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws IOException
	 */
	public String removeProtection(String realmName, String resourceName, String adminUserName) throws NoSuchRealmException, BadRealmException, IOException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param resourceName
	 *            - edit the resource name from security realm
	 * @param aclName
	 *            - edit the resource to aclName.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchAclException
	 */
	public String editProtection(String realmName, String resourceName, String aclName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchAclException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Enumeration getProtections(String realmName) throws NoSuchRealmException, BadRealmException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param resourceName
	 *            - get the resource name acl name
	 * @return null
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String getCombinedAclName(String realmName, String resourceName) throws NoSuchRealmException, BadRealmException {
		return null;
	}

	/**
	 * Set the flag to indicate this user need audit the events or not.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name
	 * @param isNoAudit
	 *            - the no-audit flag
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String a message saying whether setNoAudit success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 * @throws IOException
	 */
	public String setNoAudit(String realmName, String userName, boolean isNoAudit, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException {

		// The provider's updataEvent replaces all five audit flags at once. Each setter therefore
		// reads the user's current flags and changes only its own; this one changes the no-audit
		// flag.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660135, userName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		User user = securityService.getIntegrityUser(userName);
		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);

		// updataEvent takes user, file-access success, file-access failure, management success,
		// management failure, no-audit. Only the last argument comes from the caller here.
		String res = securityProvider.updataEvent(userName, user.isAccessEventSuc(), user.isAccessEventFail(), user.isManagementEventSuc(), user.isManagementEventFail(), isNoAudit);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660136, userName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660137, new Object[] { userName, res }, 6);
		}

		return res;
	}

	/**
	 * Set the flag to indicate this user need audit the file access events with success or not.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name
	 * @param flag
	 *            - the audit flag
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String - a message saying whether setAuditFileAccessSuccess success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 * @throws IOException
	 */
	public String setAuditFileAccessSuccess(String realmName, String userName, boolean flag, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException {

		// Same read-then-write scheme as setNoAudit, except the provider is null-checked before
		// the service is fetched.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660138, userName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		User user = securityService.getIntegrityUser(userName);

		// Only the second argument changes. For example, a user with flags (true, false, true,
		// false, no-audit false) and flag false is written back as (false, false, true, false,
		// false).
		String res = securityProvider.updataEvent(userName, flag, user.isAccessEventFail(), user.isManagementEventSuc(), user.isManagementEventFail(), user.isNoAudit());

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660139, userName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660140, new Object[] { userName, res }, 6);
		}

		return res;
	}

	/**
	 * Set the flag to indicate this user need audit the file access events with failure or not.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name
	 * @param flag
	 *            - the audit flag
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String - a message saying whether setAuditFileAccessFail success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 * @throws IOException
	 */
	public String setAuditFileAccessFail(String realmName, String userName, boolean flag, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException {

		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660141, userName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		User user = securityService.getIntegrityUser(userName);

		// The third argument, file-access failure, is the only one taken from the caller.
		String res = securityProvider.updataEvent(userName, user.isAccessEventSuc(), flag, user.isManagementEventSuc(), user.isManagementEventFail(), user.isNoAudit());

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660142, userName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660143, new Object[] { userName, res }, 6);
		}

		return res;
	}

	/**
	 * Set the flag to indicate this user need audit the management events with success or not.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name
	 * @param flag
	 *            - the audit flag
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String - a message saying whether setAuditManageSuccess success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 * @throws IOException
	 */
	public String setAuditManageSuccess(String realmName, String userName, boolean flag, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException {

		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660144, userName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		User user = securityService.getIntegrityUser(userName);

		// The management success flag is the fourth argument. The other four are copied from the
		// current user.
		String res = securityProvider.updataEvent(userName, user.isAccessEventSuc(), user.isAccessEventFail(), flag, user.isManagementEventFail(), user.isNoAudit());

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660145, userName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660146, new Object[] { userName, res }, 6);
		}

		return res;
	}

	/**
	 * Set the flag to indicate this user need audit the management events with failure or not.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name
	 * @param flag
	 *            - the audit flag
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String - a message saying whether setAuditManageFail success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 * @throws IOException
	 */
	public String setAuditManageFail(String realmName, String userName, boolean flag, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException {

		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660147, userName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		User user = securityService.getIntegrityUser(userName);

		// The management failure flag is the fifth argument. File-access flags and no-audit are
		// copied unchanged.
		String res = securityProvider.updataEvent(userName, user.isAccessEventSuc(), user.isAccessEventFail(), user.isManagementEventSuc(), flag, user.isNoAudit());

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660148, userName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660149, new Object[] { userName, res }, 6);
		}

		return res;
	}

	/**
	 * Whether the user is excluded from auditing.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name
	 * @return boolean the no-audit flag of the user.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 */
	public boolean isNoAudit(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		// The audit-flag readers from here on are ungated and unlogged. Each throws
		// NoSuchRealmException for a realm without a service.
		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getIntegrityUser(userName).isNoAudit();
	}

	/**
	 * Whether successful file access events of the user are audited.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name
	 * @return boolean the audit flag.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 */
	public boolean isAuditFileAccessSuccess(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getIntegrityUser(userName).isAccessEventSuc();
	}

	/**
	 * Whether failed file access events of the user are audited.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name
	 * @return boolean the audit flag.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 */
	public boolean isAuditFileAccessFail(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// This reader resolves the user through the service's getUser, while the other audit
		// readers use getIntegrityUser.
		return securityService.getUser(userName).isAccessEventFail();
	}

	/**
	 * Whether successful management events of the user are audited.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name
	 * @return boolean the audit flag.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 */
	public boolean isAuditManageSuccess(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getIntegrityUser(userName).isManagementEventSuc();
	}

	/**
	 * Whether failed management events of the user are audited.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name
	 * @return boolean the audit flag.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchUserException
	 */
	public boolean isAuditManageFail(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException {

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getIntegrityUser(userName).isManagementEventFail();
	}

	/**
	 * Adds a role to this security realm and assigns it to a parent role.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param roleName
	 *            - the role name you want add
	 * @param roleDesc
	 *            - the special role description
	 * @param parentRoleName
	 *            - the parent role of the new role
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String A message saying whether add role success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws RoleExistsException
	 */
	public String addRole(String realmName, String roleName, String roleDesc, String parentRoleName, String adminUserName) throws NoSuchRealmException, RoleExistsException {

		// Here the administrator check comes before the blank-name check, the reverse of addRealm.
		// A non-administrator sending a blank name therefore gets the rights message.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660150, roleName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		if (roleName == null || roleName.trim().equals("")) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660151, roleName, 6);
			return JSvrResource.getMessage("SVR_124");
		}

		String res = null;
		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}
		
		// Creation takes two steps: the role is added first, then linked under parentRoleName. If
		// linking fails, the new role stays in the realm without the link, and the returned text
		// explains the link failure.
		res = securityProvider.addNewRole(roleName, roleDesc);
		
		if (res == null) {
			try {
				res = securityProvider.addSubRoleToRole(roleName, parentRoleName);
			} catch (NoSuchRoleException e) {
				// A missing parent becomes an English message rather than a resource string. It is
				// logged with the same failure event as a refused link.
				res = "The parent role: " + parentRoleName + " does not exist.";
			}

			if (res == null) {
				ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660153, roleName, 6);
			} else {
				ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660154, new Object[] { roleName, res }, 6);
			}
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660154, new Object[] { roleName, res }, 6);
		}

		return res;
	}

	/**
	 * Adds a role to this security realm.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param roleName
	 *            - the role name you want add
	 * @param roleDesc
	 *            - the special role description
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String A message saying whether add role success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws RoleExistsException
	 */
	public String addRole(String realmName, String roleName, String roleDesc, String adminUserName) throws NoSuchRealmException, RoleExistsException {

		// Single-step variant with no parent link. The blank-name failure is logged through the
		// text form of logManageFailEvent rather than an event code.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660150, roleName, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		if (roleName == null || roleName.trim().equals("")) {
			// The logged text is built with concatenation, so a null roleName appears in the text
			// as "null".
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, "add role " + roleName + ", role name cannot be blank");
			return JSvrResource.getMessage("SVR_124");
		}

		String res = null;
		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}
		
		res = securityProvider.addNewRole(roleName, roleDesc);
	
		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660153, roleName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660154, new Object[] { roleName, res }, 6);
		}
		
		return res;
	}

	/**
	 * Removes a role from this security realm.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param roleName
	 *            - the role name you want remove
	 * @param adminUserName
	 *            - the authenticated user name
	 * @return String A message saying whether remove the specified role success. If fail, return the detail error message.
	 * @throws NoSuchRealmException
	 * @throws NoSuchRoleException
	 * @throws BadRealmException
	 */
	public String removeRole(String realmName, String roleName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException {

		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660155, roleName, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		String res = null;
		try {
			// Provider refusals come back as text. An in-use role is signalled by InUseException
			// and handled separately below.
			res = securityProvider.removeRole(roleName);
		} catch (InUseException e) {
			ServiceLogger.logError(e);

			// An in-use role is answered with a resource message and logged only as an error. No
			// management failure event is written on this path, and aliases are left untouched.
			return JSvrResource.getMessage("SVR_126");
		}

		if (res == null) {
			// The role's aliases are deleted only after the provider confirms removal.
			UserDataToolkit.getResourceManager(realmName).getResourceAliasManager().deleteAllAliasesOfRole(adminUserName, roleName);
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660156, roleName, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660157, new Object[] { roleName, res }, 6);
		}

		return res;
	}

	/**
	 * Returns the Role objects installed into the realm.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @return a Vector of the Role objects installed into the realm.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Vector getAllRoles(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException {

		// Returns the service's Vector unchanged. A non-administrator gets null with no event.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getAllRoles();
	}

	/**
	 * Returns the Role objects installed into the realm.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @return an array of the roles installed into the realm.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public JRole[] getAllJRoles(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException {

		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// Each element must be a Role for the cast. The array follows the service's order.
		Vector roles = securityService.getAllRoles();
		JRole[] result = new JRole[roles.size()];
		for (int i = 0; i < roles.size(); i++) {
			Role temp = (Role) roles.elementAt(i);
			result[i] = new JRoleImpl(temp);
		}

		return result;
	}

	/**
	 * Returns the names of the roles installed into the realm.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @return a Vector of the role names installed into the realm.
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Vector getAllRoleNames(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException {

		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// Role names as a Vector. getPrivileges uses this and treats a null or empty result as
		// having no roles table.
		return securityService.getAllRolesName();
	}

	/**
	 * get a role from realm name and specified role name.
	 * 
	 * @param adminUserName
	 *            - the login user name
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param roleName
	 *            - the role name you want to advice the details
	 * @return - role the role
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchRoleException
	 */
	public Role getRole(String adminUserName, String realmName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException {

		// Also the existence check behind the gated getRolePrivileges and the privileged-role
		// methods, which rely on NoSuchRoleException from the service.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getRole(roleName);
	}

	/**
	 * get a role from realm name and specified role name.
	 * 
	 * @param adminUserName
	 *            - the login user name
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param roleName
	 *            - the role name you want to advice the details
	 * @return - role the role, or null if not found
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 * @throws NoSuchRoleException
	 */
	public JRole getJRole(String adminUserName, String realmName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException {

		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Role role = securityService.getRole(roleName);
		JRoleImpl result = null;
		// A missing role returns null rather than a wrapper around null. getJGroupByName wraps
		// unconditionally.
		if (role != null) {
			result = new JRoleImpl(role);
		}

		return result;
	}

	/**
	 * Get the count of the specified role's sub members.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param roleName
	 *            - the role name you want to view.
	 * @return int the sub members count
	 * @throws NoSuchRoleException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public int getRoleMemberCount(String realmName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException {

		// Ungated. It counts the role's sub members as the provider defines them.
		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityProvider.getRoleSubMembersCount(roleName);
	}

	/**
	 * get role's subroles.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param roleName
	 *            - the role in which you want to check for subroles
	 * @return Vector a list of subroles. Return null if the admin user is not an administrator.
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Vector getSubRolesByRole(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// Returns direct sub roles only. collectSubRoles calls the array form repeatedly to reach
		// deeper levels.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityProvider.getSubRolesByRole(roleName);
	}

	/**
	 * get role's subroles.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param roleName
	 *            - the role in which you want to check for subroles
	 * @return an array of subroles. Return null if the admin user is not an administrator.
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public JRole[] getSubJRolesByJRole(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// collectSubRoles calls this once for every node it visits, so each visit repeats the
		// administrator check.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector roles = securityProvider.getSubRolesByRole(roleName);
		JRole[] result = new JRole[roles.size()];
		for (int i = 0; i < roles.size(); i++) {
			Role temp = (Role) roles.elementAt(i);
			result[i] = new JRoleImpl(temp);
		}

		return result;
	}

	/**
	 * get role's subusers.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param roleName
	 *            - the role in which you want to check for subusers
	 * @return Vector a list of subusers. Return null if the admin user is not an administrator.
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Vector getSubUsersByRole(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// Direct sub users of the role as the provider lists them. Users reached through groups or
		// sub roles are not included.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityProvider.getSubUsersByRole(roleName);
	}

	/**
	 * get role's subusers.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param roleName
	 *            - the role in which you want to check for subusers
	 * @return an array of subusers. Return null if the admin user is not an administrator.
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public JUser[] getSubJUsersByJRole(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// isJUserInJRole scans this array for the role itself and for each collected sub role.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Vector users = securityProvider.getSubUsersByRole(roleName);
		JUser[] result = new JUser[users.size()];
		for (int i = 0; i < users.size(); i++) {
			User temp = (User) users.elementAt(i);
			result[i] = new JUserImpl(temp);
		}

		return result;
	}

	/**
	 * Remove role from a given role parent if there is assignment.
	 * 
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param roleName
	 *            - the role name you want remove the sub role name.
	 * @param parentRoleName
	 *            - remove this role name from the parent role name
	 * @return string a message describing the result
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String removeRoleFromParentRole(String adminUserName, String realmName, String roleName, String parentRoleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// Argument order is administrator, realm, role, parent. Its inverse, addSubRoleToRole,
		// takes the realm first.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660158, new Object[] { roleName, parentRoleName }, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		String res = securityProvider.removeRoleFromParentRole(roleName, parentRoleName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660159, new Object[] { roleName, parentRoleName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660160, new Object[] { roleName, parentRoleName, res }, 6);
		}

		return res;
	}

	/**
	 * Remove user from a certain parent role.
	 * 
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the user name you want to remove.
	 * @param roleName
	 *            - remove the user from this role
	 * @return string a message describing the result.
	 * @throws NoSuchRoleException
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String removeUserFromParentRole(String adminUserName, String realmName, String userName, String roleName) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException, BadRealmException {

		// Same provider call as removeUserFromRole and removeParentRolesFromUser, with this
		// method's own event codes and administrator-first argument order.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660161, new Object[] { userName, roleName }, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		String res = securityProvider.removeUserFromParentRole(userName, roleName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660162, new Object[] { userName, roleName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660163, new Object[] { userName, roleName, res }, 6);
		}

		return res;
	}

	/**
	 * Returns the names of the sub users of the specified role.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param roleName
	 *            - the role in which you want to check for sub users
	 * @return Vector an Vector
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Vector getSubUsersNameByRole(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// Same provider list as getAllUserNamesByRole, but returned as a Vector with the realm
		// first.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {

			return null;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityProvider.getSubUsersNameByRole(roleName);
	}

	/**
	 * Adds a subuser to this role.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param roleName
	 *            - the role you want to add
	 * @param userName
	 *            - add this userName name into the role name
	 * @return String A message saying whether add subuser to role success. If fail, return the detailed error message.
	 * @throws NoSuchRoleException
	 * @throws NoSuchUserException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String addSubUserToRole(String realmName, String adminUserName, String roleName, String userName) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException, BadRealmException {

		// Parameters after the administrator are role then user.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660164, new Object[] { roleName, userName }, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// The provider receives user then role, the reverse of this method's parameter order.
		String res = securityProvider.addSubUserToRole(userName, roleName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660165, new Object[] { roleName, userName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660166, new Object[] { roleName, userName, res }, 6);
		}

		return res;
	}

	/**
	 * Adds a sub-role to this parent role.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param roleName
	 *            - the role you want to add
	 * @param parentRoleName
	 *            - add the role into this parent role
	 * @return String A message saying whether add sub-role to role success. If fail, return the detail error message.
	 * @throws NoSuchRoleException
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	public String addSubRoleToRole(String realmName, String adminUserName, String roleName, String parentRoleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// Child first and parent second, for both this method and the provider.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660167, new Object[] { roleName, parentRoleName }, 6);
			return JSvrResource.getMessage("SVR_123");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		String res = securityProvider.addSubRoleToRole(roleName, parentRoleName);

		if (res == null) {
			ServiceLogger.logManageSuccessEvent(activeRealm, adminUserName, 6660168, new Object[] { roleName, parentRoleName }, 6);
		} else {
			ServiceLogger.logManageFailEvent(activeRealm, adminUserName, 6660169, new Object[] { roleName, parentRoleName, res }, 6);
		}

		return res;
	}

	/**
	 * Get user's reference users.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param userName
	 *            - the authenticated user name
	 * @return Vector a list of reference users.
	 * @throws NoSuchRealmException
	 * @throws NoSuchUserException
	 */
	public Vector getReferUsers(String realmName, String userName) throws NoSuchUserException, NoSuchRealmException {

		// Ungated. The service decides which users count as references.
		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getReferUsers(userName);
	}

	/**
	 * Get reference roles.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param roleName
	 *            - the role name you want to get
	 * @return Vector a list of reference roles.
	 * @throws NoSuchRealmException
	 * @throws NoSuchUserException
	 */
	public Vector getReferRoles(String realmName, String roleName) throws NoSuchUserException, NoSuchRealmException {

		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityService == null) {
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		return securityService.getReferRoles(roleName);
	}

	/**
	 * Check the specified login name whether is administrator.
	 * 
	 * @param loginUserName
	 *            - the login user name
	 * @return boolean Return true if the login name is administrator, else return false.
	 */
	public boolean isAdminUser(String loginUserName){
		
		// Public counterpart of the private check. It always uses the active realm's service and
		// takes no realm argument.
		return UserDataToolkit.getSecurityService(ServerEnv.getActiveRealm()).isAdminUser(loginUserName);
	}
	
	/**
	 * Set the level of security roles for the specified user. Does nothing if the user can't be found.
	 * 
	 * @param userName
	 *            - the user in which you want to set the level of security roles
	 * @param levelRoles
	 *            - the roles to set
	 */
	public void setUserPrivileges(String userName, Vector levelRoles) {

		// Ungated and limited to the active realm. Blank or unknown names return quietly with
		// nothing changed and no event.
		if (userName == null || userName.length() == 0 ) {
			return;
		}

		String activeRealm = ServerEnv.getActiveRealm();

		SecurityService securityService = UserDataToolkit.getSecurityService(activeRealm);
		SecurityProvider securityProvider = null;

		User user = null;
		try {
			user = securityService.getIntegrityUser(userName);
		} catch (NoSuchUserException e1) {
			return;
		}

		// Uses the provider of the same active realm whose service found the user.
		securityProvider = UserDataToolkit.getSecurityProvider(activeRealm);
		securityProvider.setPrincipalPrivileges(user, levelRoles);
	}

	/**
	 * Set the level of security roles for the specified user.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param loginUserName
	 *            - the login user name
	 * @param userName
	 *            - the user in which you want to set the level of security roles
	 * @param levelRoles
	 *            - the roles to set
	 * @return java.lang.String
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public String setUserPrivileges(String realmName, String loginUserName, String userName, Vector levelRoles) throws NoSuchUserException, NoSuchRealmException {

		// Gated variant for any loaded realm. A missing provider throws rather than returning
		// quietly.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, loginUserName)) {
			ServiceLogger.logManageFailEvent(activeRealm, loginUserName, 6660170, userName, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(activeRealm, loginUserName, 6660171, new Object[] { userName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// getUser repeats the active-realm administrator check, which has just passed, so it
		// either returns the user or throws NoSuchUserException. A throw skips both the privilege
		// update and the success event.
		User user = getUser(loginUserName, realmName, userName); // Getting target user
		securityProvider.setPrincipalPrivileges(user, levelRoles);

		ServiceLogger.logManageSuccessEvent(activeRealm, loginUserName, 6660172, userName, 6);
		return null;
	}

	/**
	 * Set the level of security roles for the specified role. Does nothing if the role can't be found.
	 * 
	 * @param roleName
	 *            - the role in which you want to set the level of security roles
	 * @param levelRoles
	 *            - the roles to set
	 */
	public void setRolePrivileges(String roleName, Vector levelRoles) {

		// Like setUserPrivileges, this works only in the active realm and returns quietly for
		// blank or unknown names.
		if (roleName == null || roleName.length() == 0 ) {
			return;
		}

		String activeRealm = ServerEnv.getActiveRealm();
		Role role = null;

		SecurityService securityService = UserDataToolkit.getSecurityService(activeRealm);

		try {
			role = securityService.getRole(roleName);
		} catch (NoSuchRoleException e1) {
			return;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(activeRealm);
		securityProvider.setPrincipalPrivileges(role, levelRoles);
	}

	/**
	 * Set the level of security roles for the specified role.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @param roleName
	 *            - the role in which you want to set the level of security roles
	 * @param levelRoles
	 *            - the roles to set
	 * @return java.lang.String
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String setRolePrivileges(String realmName, String adminUserName, String roleName, Vector levelRoles) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// Unlike most gated methods, this one logs its events against realmName rather than the
		// active realm.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660173, roleName, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		// The service is fetched before the provider is tested, and the role is looked up through
		// it below.
		SecurityService securityService = UserDataToolkit.getSecurityService(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660174, new Object[] { roleName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// An unknown role raises NoSuchRoleException here, before any privileges are set and
		// before the success event.
		Role role = securityService.getRole(roleName);
		securityProvider.setPrincipalPrivileges(role, levelRoles);

		ServiceLogger.logManageSuccessEvent(realmName, adminUserName, 6660175, roleName, 6);
		return null;
	}

	/**
	 * Set the level of security roles for the specified group.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @param groupName
	 *            - the group in which you want to set the level of security roles
	 * @param levelRoles
	 *            - the roles to set
	 * @return java.lang.String A message saying whether setGroupPrivileges success. If fail, return the detail error message
	 * @throws NoSuchGroupException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String setGroupPrivileges(String realmName, String adminUserName, String groupName, Vector levelRoles) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// Events are logged against realmName, as in setRolePrivileges.
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660176, groupName, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660177, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// getGroupByName repeats the administrator check and logs its own look-up events, so one
		// call here records events for both the look-up and the privilege change.
		Group group = getGroupByName(realmName, adminUserName, groupName);
		securityProvider.setPrincipalPrivileges(group, levelRoles);

		ServiceLogger.logManageSuccessEvent(realmName, adminUserName, 6660178, groupName, 6);
		return null;
	}

	/**
	 * Get the level security roles of the specified user.
	 * 
	 * @param userName
	 *            - the user in which you want to get the level of security roles
	 * @return a java.util.Vector that contains the level security roles. Return an empty Vector if the user name can't be found.
	 */
	public Vector getUserPrivileges(String userName) {

		// A new empty Vector is returned for blank or unknown names. Otherwise the provider's own
		// Vector is returned.
		Vector levelRoles = new Vector();

		if (userName == null || userName.length() == 0 ) {
			return levelRoles;
		}

		String activeRealm = ServerEnv.getActiveRealm();
		SecurityService securityService = UserDataToolkit.getSecurityService(activeRealm);
		SecurityProvider securityProvider = null;
		User user = null;
		try {
			user = securityService.getIntegrityUser(userName);
		} catch (NoSuchUserException e1) {
			return levelRoles;
		}

		securityProvider = UserDataToolkit.getSecurityProvider(activeRealm);
		return securityProvider.getPrincipalPrivileges(user);
	}

	/**
	 * Get the level security roles of the specified user.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @param userName
	 *            - the user in which you want to get the level of security roles
	 * @return java.util.Vector A list of level security roles for the specified user.
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public Vector getUserPrivileges(String realmName, String adminUserName, String userName) throws NoSuchUserException, NoSuchRealmException {

		// A non-administrator receives an empty Vector, not null as most other gated readers
		// return. An empty result therefore does not by itself mean the user has no privileges.
		Vector levelRoles = new Vector();
		String activeRealm = ServerEnv.getActiveRealm();


		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660179, userName, 6);
			return levelRoles;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660180, new Object[] { userName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// getUser repeats the administrator check and throws for an unknown user, which skips the
		// success event.
		User user = getUser(adminUserName, realmName, userName);
		levelRoles = securityProvider.getPrincipalPrivileges(user);

		ServiceLogger.logManageSuccessEvent(realmName, adminUserName, 6660181, userName, 6);
		return levelRoles;
	}

	/**
	 * Get the level security roles of the specified role.
	 * 
	 * @param roleName
	 *            - the role in which you want to get the level of security roles
	 * @return a java.util.Vector that contains the level security roles. Return an empty Vector if the role name can't be found.
	 */
	public Vector getRolePrivileges(String roleName) {

		// Active realm only. Blank names and unknown roles both yield the empty Vector created
		// above.
		Vector levelRoles = new Vector();

		if (roleName == null || roleName.length() == 0 ) {
			return levelRoles;
		}

		Role role = null;
		String activeRealm = ServerEnv.getActiveRealm();

		SecurityService securityService = UserDataToolkit.getSecurityService(activeRealm);

		try {
			role = securityService.getRole(roleName);
		} catch (NoSuchRoleException e) {
			return levelRoles;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(activeRealm);
		levelRoles = securityProvider.getPrincipalPrivileges(role);
		return levelRoles;
	}

	/**
	 * Get the level security roles of the specified role.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @param roleName
	 *            - the role in which you want to get the level of security roles
	 * @return java.util.Vector A list of level security roles for the specified role. Return empty list if the admin user is not an administrator.
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Vector getRolePrivileges(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// A non-administrator gets an empty Vector, as with getUserPrivileges.
		Vector levelRoles = new Vector();
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660182, roleName, 6);
			return levelRoles;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660183, new Object[] { roleName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// getRole throws NoSuchRoleException for an unknown role before the provider is asked.
		Role role = getRole(adminUserName, realmName, roleName);
		levelRoles = securityProvider.getPrincipalPrivileges(role);

		ServiceLogger.logManageSuccessEvent(realmName, adminUserName, 6660184, roleName, 6);

		return levelRoles;
	}

	/**
	 * Get the level security roles of the specified group.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @param groupName
	 *            - the group in which you want to get the level of security roles
	 * @return java.util.Vector A list of level security roles for the specified group. Return empty list if the admin user is not an administrator.
	 * @throws NoSuchGroupException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Vector getGroupPrivileges(String realmName, String adminUserName, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// Group counterpart of getRolePrivileges. getGroupByName supplies the group and logs its
		// own events.
		Vector levelRoles = new Vector();
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660185, groupName, 6);
			return levelRoles;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660186, new Object[] { groupName, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		Group group = getGroupByName(realmName, adminUserName, groupName);
		levelRoles = securityProvider.getPrincipalPrivileges(group);

		ServiceLogger.logManageSuccessEvent(realmName, adminUserName, 6660187, groupName, 6);

		return levelRoles;
	}

	/**
	 * Get all level security roles of all the users, roles and groups.
	 * 
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @return Hashtable[] An array of hashtables for users, roles and groups, each mapping a name to its privileges. Return null if the function fails.
	 * @throws NoSuchGroupException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public Hashtable[] getPrivileges(String realmName, String adminUserName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// Builds three tables in fixed slots: 0 maps user names, 1 role names and 2 group names to
		// their privilege Vectors. A slot stays null when its source list is missing, and the
		// roles slot also stays null when that list is empty. For a non-administrator, slot 1
		// stays null because getAllRoleNames returns null, while slots 0 and 2 map every name to
		// an empty Vector.
		try {
			Hashtable[] allPrivileges = new Hashtable[3];

			// Get user
			allPrivileges[0] = null;
			Enumeration ennumeration = getAllUserNames(realmName);
			if (ennumeration != null) {
				allPrivileges[0] = new Hashtable();
				String userName = null;
				Vector users = null;
				while (ennumeration.hasMoreElements()) {
					userName = (String) ennumeration.nextElement();
					users = getUserPrivileges(realmName, adminUserName, userName);
					// The name test comes after the look-up, so a null name is still looked up and
					// only its entry is skipped. Hashtable rejects null values, so a null
					// privilege list throws here and the catch below ends the whole method.
					if (userName != null) {
						allPrivileges[0].put(userName, users);
					}
				}
			}

			allPrivileges[1] = null;
			Vector rolesName = getAllRoleNames(realmName, adminUserName);
			String roleName = null;
			Vector roles = null;
			// A null or empty role-name list leaves slot 1 null rather than an empty table.
			// setPrivileges skips both null and empty tables.
			if (rolesName != null && rolesName.size() > 0) {
				allPrivileges[1] = new Hashtable();
				for (int i = 0; i < rolesName.size(); i++) {
					roleName = (String) rolesName.elementAt(i);
					roles = getRolePrivileges(realmName, adminUserName, roleName);
					if (roleName != null) {
						allPrivileges[1].put(roleName, roles);
					}
				}
			}

			allPrivileges[2] = null;
			// Group names come from the ungated enumeration, so this slot is built even for a
			// non-administrator, with each group mapped to an empty Vector.
			ennumeration = getAllGroupNames(realmName);
			if (ennumeration != null) {
				allPrivileges[2] = new Hashtable();
				String groupName = null;
				Vector groups = null;
				while (ennumeration.hasMoreElements()) {
					groupName = (String) ennumeration.nextElement();
					groups = getGroupPrivileges(realmName, adminUserName, groupName);
					if (groupName != null) {
						allPrivileges[2].put(groupName, groups);
					}
				}
			}
			return allPrivileges;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * Set all level security roles for all the users, roles and groups.
	 * 
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @param allRoles
	 *            - the Hashtable[] that contains the level security roles to set
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public void setPrivileges(String realmName, String adminUserName, Hashtable[] allRoles) throws NoSuchUserException, NoSuchRealmException {

		// Expects the layout getPrivileges produces: slot 0 users, slot 1 roles, slot 2 groups. A
		// null array is ignored.
		if (allRoles == null) {
			return;
		}

		try {
			// An array shorter than three slots fails at the first missing index. The catch below
			// logs it after the earlier slots have already been applied.
			Hashtable p = allRoles[0];
			if (p != null && !p.isEmpty()) {
				String user = null;
				Vector roles = null;
				Enumeration e = p.keys();
				while (e.hasMoreElements()) {
					user = (String) e.nextElement();
					roles = (Vector) p.get(user);
					// The message each set call returns is ignored. A non-administrator caller
					// gets no signal beyond the failure events those methods log.
					setUserPrivileges(realmName, adminUserName, user, roles);
				}
			}

			p = allRoles[1];
			if (p != null && !p.isEmpty()) {
				String role = null;
				Vector roles = null;
				Enumeration e = p.keys();
				while (e.hasMoreElements()) {
					role = (String) e.nextElement();
					roles = (Vector) p.get(role);
					// An exception for one role, such as an unknown name, ends this loop and skips
					// the whole group table. There is no recovery per entry.
					setRolePrivileges(realmName, adminUserName, role, roles);
				}
			}

			p = allRoles[2];
			if (p != null && !p.isEmpty()) {
				String group = null;
				Vector roles = null;
				Enumeration e = p.keys();
				while (e.hasMoreElements()) {
					group = (String) e.nextElement();
					roles = (Vector) p.get(group);
					// Group entries are applied last, after every user and role entry.
					setGroupPrivileges(realmName, adminUserName, group, roles);
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Get all users in security realm that act as system administrators.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @return A list of users in security realm that act as system administrators.
	 */
	public Vector getPrivilegedUsers(String realmName) {

		// Ungated. The provider comes from the active realm, and realmName goes into the name
		// argument of getPrivilegedPrincipals, the argument the three-parameter overload fills
		// with its name parameter.
		String activeRealm = ServerEnv.getActiveRealm();

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(activeRealm);
		return securityProvider.getPrivilegedPrincipals((byte) 1, realmName);
	}

	/**
	 * Get all users in security realm that act as system administrators.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @return A list of users in security realm that act as system administrators.
	 * @throws NoSuchRealmException
	 */
	public Vector getPrivilegedUsers(String realmName, String adminUserName, String name) throws NoSuchRealmException {

		// Every user-related privileged method in this class passes type code 1; the role methods
		// pass 2 and the group methods pass 3.
		byte type = (byte) 1;

		// A non-administrator gets this empty Vector, after a failure event.
		Vector result = new Vector();
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660188, name, 6);
			return result;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660189, new Object[] { name, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		// The provider belongs to the target realm, and name selects which collection is read.
		// realmName only chooses the provider and labels the events.
		result = securityProvider.getPrivilegedPrincipals(type, name);
		ServiceLogger.logManageSuccessEvent(realmName, adminUserName, 6660190, name, 6);
		return result;

	}

	/**
	 * Get all roles in security realm that act as system administrators.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @return A list of roles in security realm that act as system administrators.
	 */
	public Vector getPrivilegedRoles(String realmName) {
		// Role counterpart of the ungated getPrivilegedUsers: it uses the active-realm provider,
		// type code 2, and passes realmName as the name argument.
		String activeRealm = ServerEnv.getActiveRealm();

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(activeRealm);
		return securityProvider.getPrivilegedPrincipals((byte) 2, realmName);
	}

	/**
	 * Get all roles in security realm that act as system administrators.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @return A list of roles in security realm that act as system administrators.
	 * @throws NoSuchRealmException
	 */
	public Vector getPrivilegedRoles(String realmName, String adminUserName, String name) throws NoSuchRealmException {

		// Same flow as the three-argument getPrivilegedUsers, but with type code 2 and its own
		// event codes.
		byte type = (byte) 2;

		Vector result = new Vector();
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660191, name, 6);
			return result;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660192, new Object[] { name, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		result = securityProvider.getPrivilegedPrincipals(type, name);
		ServiceLogger.logManageSuccessEvent(realmName, adminUserName, 6660193, name, 6);
		return result;
	}

	/**
	 * Get all groups in security realm that act as system administrators.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user Id
	 * @return A list of groups in security realm that act as system administrators.
	 * @throws NoSuchRealmException
	 */
	public Vector getPrivilegedGroups(String realmName, String adminUserName, String name) throws NoSuchRealmException {

		// Group variant using type code 3. This class has no ungated group overload.
		byte type = (byte) 3;

		Vector vect = new Vector();
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, adminUserName)) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660194, name, 6);
			return vect;
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if (p == null) {
			ServiceLogger.logManageFailEvent(realmName, adminUserName, 6660195, new Object[] { name, realmName }, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		vect = p.getPrivilegedPrincipals(type, name);
		ServiceLogger.logManageSuccessEvent(realmName, adminUserName, 6660196, name, 6);
		return vect;
	}

	/**
	 * Add users to the collection that keeps all users in the security realm that act as system administrators.
	 * Does nothing if one of the users can't be found.
	 * 
	 * @param userNames
	 *            - the users you want to add to the collection
	 */
	public void addPrivilegedUsers(String realmName, Vector userNames) {

		// Validation is all or nothing: every name is resolved before anything is added, and the
		// first unknown name returns with nothing changed. For ["a", "x", "b"] with x unknown, a
		// and x are checked, b is never checked, and no name is added. An empty Vector skips the
		// loop and passes an empty list to the provider.
		byte type = (byte) 1;

		String activeRealm = ServerEnv.getActiveRealm();
		SecurityService securityService = UserDataToolkit.getSecurityService(activeRealm);

		int i = 0;
		String userName = null;
		while (i < userNames.size()) {
			userName = (String) userNames.elementAt(i);
			try {
				securityService.getUser(userName);
			} catch (NoSuchUserException e) {
				return;
			}

			i++;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(activeRealm);
		// realmName is the collection target here, the argument the four-parameter overload fills
		// with targetName.
		securityProvider.addPrivilegedPrincipal(realmName, userNames, type);
	}

	/**
	 * Add users to the collection that keeps all users in the security realm that act as system administrators.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param loginUserName
	 *            - the login user name
	 * @param targetName
	 *            - the target of the collection
	 * @param userNames
	 *            - the users you want to add to the collection
	 * @return java.lang.String A message saying whether addPrivilegedUsers success. If fail, return the detail error message
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public String addPrivilegedUsers(String realmName, String loginUserName, String targetName, Vector userNames) throws NoSuchUserException, NoSuchRealmException {

		// Gated form. realmName selects the provider and labels events, while targetName names the
		// collection that receives the users.
		byte type = (byte) 1;
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, loginUserName)) {
			ServiceLogger.logManageFailEvent(realmName, loginUserName, 6660197, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, loginUserName, 6660198, realmName, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		for (int i = 0; i < userNames.size(); i++) {
			String userName = (String) userNames.elementAt(i);
			// getUser throws NoSuchUserException at the first unknown name, which ends the method
			// before any user is added. Each successful look-up also writes its own event.
			getUser(loginUserName, realmName, userName); // Just checking if the user name exists
		}

		securityProvider.addPrivilegedPrincipal(targetName, userNames, type);
		ServiceLogger.logManageSuccessEvent(realmName, loginUserName, 6660199, 6);
		return null;
	}

	/**
	 * Add roles to the collection that keeps all roles in the security realm that act as system administrators.
	 * Does nothing if one of the roles can't be found.
	 * 
	 * @param roleNames
	 *            - the roles you want to add to the collection
	 */
	public void addPrivilegedRoles(String realmName, Vector roleNames) {
		// Same all-or-nothing check as addPrivilegedUsers, with NoSuchRoleException ending it
		// quietly.
		byte type = (byte) 2;
		String activeRealm = ServerEnv.getActiveRealm();

		SecurityService securityService = UserDataToolkit.getSecurityService(activeRealm);
		int i = 0;
		while (i < roleNames.size()) {
			String roleName = (String) roleNames.elementAt(i);
			try {
				securityService.getRole(roleName);
			} catch (NoSuchRoleException e) {
				return;
			}

			i++;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(activeRealm);
		securityProvider.addPrivilegedPrincipal(realmName, roleNames, type);
	}

	/**
	 * Add roles to the collection that keeps all roles in the security realm that act as system administrators.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param loginUserName
	 *            - the login user name
	 * @param targetName
	 *            - the target of the collection
	 * @param roleNames
	 *            - the roles you want to add to the collection
	 * @return java.lang.String A message saying whether addPrivilegedRoles success. If fail, return the detail error message
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String addPrivilegedRoles(String realmName, String loginUserName, String targetName, Vector roleNames) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		byte type = (byte) 2;
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, loginUserName)) {
			ServiceLogger.logManageFailEvent(realmName, loginUserName, 6660200, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, loginUserName, 6660201, realmName, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		int i = 0;
		while (i < roleNames.size()) {
			String roleName = (String) roleNames.elementAt(i);
			// getRole throws NoSuchRoleException for an unknown role before any role is added. It
			// also repeats the administrator check on each pass.
			getRole(loginUserName, realmName, roleName); // Just checking if the role name exists
			i++;
		}

		securityProvider.addPrivilegedPrincipal(targetName, roleNames, type);

		ServiceLogger.logManageSuccessEvent(realmName, loginUserName, 6660202, 6);
		return null; // No error occurred
	}

	/**
	 * Add groups to the collection that keeps all groups in the security realm that act as system administrators.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param loginUserName
	 *            - the login user name
	 * @param targetName
	 *            - the target of the collection
	 * @param groupNames
	 *            - the groups you want to add to the collection
	 * @return java.lang.String A message saying whether addPrivilegedGroups success. If fail, return the detail error message.
	 * @throws NoSuchGroupException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String addPrivilegedGroups(String realmName, String loginUserName, String targetName, Vector groupNames) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		byte type = (byte) 3;
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, loginUserName)) {
			// This not-administrator event is logged against the active realm, while the user and
			// role variants log against realmName.
			ServiceLogger.logManageFailEvent(activeRealm, loginUserName, 6660203, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, loginUserName, 6660204, realmName, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		int i = 0;
		while (i < groupNames.size()) {
			String groupName = (String) groupNames.elementAt(i);
			// Any NoSuchGroupException raised during this look-up ends the method before the
			// provider is asked to add anything. Each look-up also logs its own events.
			getGroupByName(realmName, loginUserName, groupName); // Just checking if the group name exists
			i++;
		}

		securityProvider.addPrivilegedPrincipal(targetName, groupNames, type);

		ServiceLogger.logManageSuccessEvent(realmName, loginUserName, 6660205, 6);
		return null; // No error occurred
	}

	/**
	 * Remove users from the collection that keeps all users in the security realm that act as system administrators.
	 * 
	 * @param userNames
	 *            - the users you want to remove from the collection
	 * @return java.lang.String A message saying whether removePrivilegedUsers success. If fail, return the detail error message.
	 */
	public String removePrivilegedUsers(String realmName, Vector userNames) {

		// Validates every name before removing any. The first unknown name returns a message
		// naming it, and nothing is removed.
		byte type = (byte) 1;

		String activeRealm = ServerEnv.getActiveRealm();
		SecurityProvider securityProvider = null;
		SecurityService securityService = UserDataToolkit.getSecurityService(activeRealm);

		int i = 0;
		String userName = null;
		while (i < userNames.size()) {
			userName = (String) userNames.elementAt(i);
			try {
				securityService.getUser(userName);
			} catch (NoSuchUserException e) {
				return JSvrResource.getMessage("SVR_127") + userName + " " + JSvrResource.getMessage("SVR_128");
			}

			i++;
		}

		securityProvider = UserDataToolkit.getSecurityProvider(activeRealm);

		// Returns the provider's message, where null means success. This ungated overload logs no
		// event.
		return securityProvider.removePrivilegedPrincipals(realmName, userNames, type);
	}

	/**
	 * Remove users from the collection that keeps all users in the security realm that act as system administrators.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param loginUserName
	 *            - the login user name
	 * @param targetName
	 *            - the target of the collection
	 * @param userNames
	 *            - the users you want to remove from the collection
	 * @return java.lang.String A message saying whether removePrivilegedUsers success. If fail, return the detail error message.
	 * @throws NoSuchUserException
	 * @throws NoSuchRealmException
	 */
	public String removePrivilegedUsers(String realmName, String loginUserName, String targetName, Vector userNames) throws NoSuchUserException, NoSuchRealmException {

		// Gated form in which targetName names the collection. The success event is written after
		// the provider call whatever text it returns.
		byte type = (byte) 1;
		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, loginUserName)) {
			ServiceLogger.logManageFailEvent(realmName, loginUserName, 6660206, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, loginUserName, 6660207, realmName, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		int i = 0;
		while (i < userNames.size()) {
			String userName = (String) userNames.elementAt(i);
			getUser(loginUserName, realmName, userName); // Just checking if the user name exists

			i++;
		}

		String res = securityProvider.removePrivilegedPrincipals(targetName, userNames, type);
		ServiceLogger.logManageSuccessEvent(realmName, loginUserName, 6660208, 6);
		return res;
	}

	/**
	 * Remove roles from the collection that keeps all roles in the security realm that act as system administrators.
	 * 
	 * @param roleNames
	 *            - the roles you want to remove from the collection
	 * @return java.lang.String A message saying whether removePrivilegedRoles success. If fail, return the detail error message.
	 */
	public String removePrivilegedRoles(String realmName, Vector roleNames) {

		// Role counterpart of the ungated removePrivilegedUsers, with the same rule that all names
		// are validated first.
		byte type = (byte) 2;

		String activeRealm = ServerEnv.getActiveRealm();
		SecurityService securityService = UserDataToolkit.getSecurityService(activeRealm);

		int i = 0;
		String roleName = null;
		while (i < roleNames.size()) {
			roleName = (String) roleNames.elementAt(i);
			try {
				securityService.getRole(roleName);
			} catch (NoSuchRoleException e) {
				// The message places the role name between two resource strings, and nothing has
				// been removed at this point.
				return JSvrResource.getMessage("SVR_129") + roleName + JSvrResource.getMessage("SVR_128");
			}

			i++;
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(activeRealm);
		return securityProvider.removePrivilegedPrincipals(realmName, roleNames, type);
	}

	/**
	 * Remove roles from the collection that keeps all roles in the security realm that act as system administrators.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param loginUserName
	 *            - the login user name
	 * @param targetName
	 *            - the target of the collection
	 * @param roleNames
	 *            - the roles you want to remove from the collection
	 * @return java.lang.String A message saying whether removePrivilegedRoles success. If fail, return the detail error message.
	 * @throws NoSuchRoleException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String removePrivilegedRoles(String realmName, String loginUserName, String targetName, Vector roleNames) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// Gated removal of privileged roles. getRole both validates each name and repeats the
		// administrator check.
		byte type = (byte) 2;

		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, loginUserName)) {
			ServiceLogger.logManageFailEvent(realmName, loginUserName, 6660209, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, loginUserName, 6660210, realmName, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		int i = 0;
		while (i < roleNames.size()) {
			String roleName = (String) roleNames.elementAt(i);
			getRole(loginUserName, realmName, roleName); // Just checking if the role name exists

			i++;
		}

		String res = securityProvider.removePrivilegedPrincipals(targetName, roleNames, type);
		ServiceLogger.logManageSuccessEvent(realmName, loginUserName, 6660211, 6);
		return res;
	}

	/**
	 * Remove groups from the collection that keeps all groups in the security realm that act as system administrators.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param loginUserName
	 *            - the login user name
	 * @param targetName
	 *            - the target of the collection
	 * @param groupNames
	 *            - the groups you want to remove from the collection
	 * @return java.lang.String A message saying whether removePrivilegedGroups success. If fail, return the detail error message.
	 * @throws NoSuchGroupException
	 * @throws NoSuchRealmException
	 * @throws BadRealmException
	 */
	public String removePrivilegedGroups(String realmName, String loginUserName, String targetName, Vector groupNames) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// Group variant. Each getGroupByName call logs its own look-up event before the removal,
		// and the success event follows whatever the provider returns.
		byte type = (byte) 3;

		String activeRealm = ServerEnv.getActiveRealm();

		if (!isAdminUser(activeRealm, loginUserName)) {
			ServiceLogger.logManageFailEvent(realmName, loginUserName, 6660212, 6);
			return JSvrResource.getMessage("SVR_125");
		}

		SecurityProvider securityProvider = UserDataToolkit.getSecurityProvider(realmName);
		if (securityProvider == null) {
			ServiceLogger.logManageFailEvent(realmName, loginUserName, 6660213, realmName, 6);
			throw new NoSuchRealmException(630091, new Object[] { realmName }, null);
		}

		int i = 0;
		while (i < groupNames.size()) {
			String groupName = (String) groupNames.elementAt(i);
			getGroupByName(realmName, loginUserName, groupName); // Just checking if the group name exists

			i++;
		}

		String res = securityProvider.removePrivilegedPrincipals(targetName, groupNames, type);
		ServiceLogger.logManageSuccessEvent(realmName, loginUserName, 6660214, 6);
		return res;
	}

	/**
	 * Indicate whether this entity is being edited.
	 * 
	 * @param entityType
	 *            - entity type
	 * @return boolean Return true if it's being edited. Else return false.
	 */
	public boolean isEditing(String realmName, int entityType) throws NoSuchRealmException {

		// A realm without a service reports false rather than throwing, even though the method
		// declares NoSuchRealmException.
		SecurityService ss = UserDataToolkit.getSecurityService(realmName);
		if (ss == null)
			return false;
		return ss.isEditing(entityType);
	}

	/**
	 * Collect all sub roles.
	 * 
	 * @param roleName
	 *            - the role in which you want to check for subroles
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	private void collectSubRoles(String realmName, String adminUserName, String roleName, Vector subRoles) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
		// Depth-first walk of the role tree. A name already in subRoles is not added again, but
		// its children are still walked, so a role reachable by two paths is visited twice. With
		// no visited set, the hierarchy must be acyclic. Example: R has A and B, and A has B. The
		// walk adds A, adds B through A, then revisits B from R without adding it, giving [A, B].
		JRole[] jRoles = getSubJRolesByJRole(realmName, adminUserName, roleName);
		String subRoleName = null;
		for (int i = 0; i < jRoles.length; i++) {
			subRoleName = jRoles[i].getName();
			if (!subRoles.contains(subRoleName)) {
				subRoles.add(subRoleName);
			}

			collectSubRoles(realmName, adminUserName, subRoleName, subRoles);
		}
	}

	/**
	 * Collect all sub groups.
	 * 
	 * @param groupName
	 *            - the group in which you want to check for sub groups
	 * @throws BadRealmException
	 * @throws NoSuchRealmException
	 */
	private void collectSubGroups(String realmName, String adminUserName, String groupName, Vector subGroups) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// Same depth-first scheme for groups. subGroups receives names in the order they are first
		// met, and the group hierarchy must be acyclic for the recursion to end.
		JGroup[] jGroups = getSubJGroupsByJGroup(realmName, adminUserName, groupName);
		String childGroupName = null;
		for (int i = 0; i < jGroups.length; i++) {
			childGroupName = jGroups[i].getName();
			if (!subGroups.contains(childGroupName)) {
				subGroups.add(childGroupName);
			}

			collectSubGroups(realmName, adminUserName, childGroupName, subGroups);
		}
	}

	/**
	 * Collect the groups of the role, including their sub groups.
	 * 
	 * @param roleName
	 *            - the role in which you want to check for groups
	 * @throws BadRealmException
	 * @throws NoSuchGroupException
	 * @throws NoSuchRealmException
	 * @throws NoSuchRoleException
	 */
	private void collectRoleGroups(String realmName, String adminUserName, String roleName, Vector groups) throws NoSuchRoleException, NoSuchRealmException, NoSuchGroupException, BadRealmException {

		// Adds each group linked directly to the role, plus all of its nested sub groups, to the
		// shared list. A group reached through several links appears once.
		JGroup[] jGroups = getJGroupsByJRole(realmName, adminUserName, roleName);

		String childGroupName = null;
		for (int i = 0; i < jGroups.length; i++) {
			childGroupName = jGroups[i].getName();
			if (!groups.contains(childGroupName)) {
				groups.add(childGroupName);
			}

			collectSubGroups(realmName, adminUserName, childGroupName, groups);
		}
	}

	/**
	 * Checks if the user is in the specified role or not.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param userName
	 *            - the user you want to check
	 * @param roleName
	 *            - the role you want to check
	 * @return - true or false
	 * @throws NoSuchRealmException
	 * @throws NoSuchRoleException
	 * @throws BadRealmException
	 * @throws NoSuchGroupException
	 * @throws NoSuchUserException
	 */
	public boolean isJUserInJRole(String realmName, String adminUserName, String userName, String roleName) throws NoSuchUserException, NoSuchRoleException, NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// The caller must be an administrator of the active realm, since every look-up goes
		// through the gated readers. Checks run from narrowest to widest: direct users of the
		// role, users of its groups, users of its sub roles, then users of those sub roles'
		// groups. The first match returns true.
		boolean isInRole = false;
		if (userName == null || userName.length() == 0) {
			return isInRole;
		}

		// Check the user's direct assignment
		JUser[] jUsers = getSubJUsersByJRole(realmName, adminUserName, roleName);
		for (int i = 0; i < jUsers.length; i++) {
			if (userName.equals(jUsers[i].getName())) {
				return true;
			}
		}

		// Check the user's Role -> Group -> User assignment
		Vector groups = new Vector();
		// groups also holds the nested sub groups of every directly linked group, not only the
		// direct links.
		collectRoleGroups(realmName, adminUserName, roleName, groups);

		for (int i = 0; i < groups.size(); i++) {
			jUsers = getJUsersByJGroup(realmName, adminUserName, (String) groups.elementAt(i));
			for (int j = 0; j < jUsers.length; j++) {
				if (userName.equals(jUsers[j].getName())) {
					return true;
				}
			}
		}

		// Check the user's Role -> Sub Role -> User assignment
		Vector subRoles = new Vector();
		// subRoles holds sub roles at every depth, so this branch also finds users assigned
		// several levels down.
		collectSubRoles(realmName, adminUserName, roleName, subRoles);

		String subRoleName = null;
		for (int i = 0; i < subRoles.size(); i++) {
			subRoleName = (String) subRoles.elementAt(i);
			jUsers = getSubJUsersByJRole(realmName, adminUserName, subRoleName);
			for (int j = 0; j < jUsers.length; j++) {
				if (userName.equals(jUsers[j].getName())) {
					return true;
				}
			}

			// Check the user's Sub Role -> Group -> User assignment
			groups = new Vector();
			// Each sub role gets a new list, so a group shared by two sub roles is scanned once
			// for each.
			collectRoleGroups(realmName, adminUserName, subRoleName, groups);
			for (int s = 0; s < groups.size(); s++) {
				jUsers = getJUsersByJGroup(realmName, adminUserName, (String) groups.elementAt(s));
				for (int m = 0; m < jUsers.length; m++) {
					if (userName.equals(jUsers[m].getName())) {
						return true;
					}
				}
			}
		}

		// Reached only when no branch matched. A blank userName has already returned false before
		// any look-up.
		return isInRole;

	}

	/**
	 * Checks whether the user is in the specified group or not.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param userName
	 *            - the user you want to check
	 * @param groupName
	 *            - the group you want to check
	 * @return - true or false
	 * @throws NoSuchRealmException
	 * @throws NoSuchUserException
	 * @throws NoSuchRoleException
	 * @throws BadRealmException
	 * @throws NoSuchGroupException
	 */
	public boolean isJUserInJGroup(String realmName, String adminUserName, String userName, String groupName) throws NoSuchUserException, NoSuchGroupException, NoSuchRealmException, NoSuchRoleException, BadRealmException {

		// Checks direct members of the group first, then members of every nested sub group. A
		// blank userName returns false at once.
		boolean isInGroup = false;
		if (userName == null || userName.length() == 0) {
			return isInGroup;
		}

		// Check the group's direct members
		JUser[] jUsers = getJUsersByJGroup(realmName, adminUserName, groupName);
		for (int i = 0; i < jUsers.length; i++) {
			if (userName.equals(jUsers[i].getName())) {
				return true;
			}
		}

		Vector subGroups = new Vector();
		// The collected list holds descendants at every depth. groupName itself is not in it,
		// because its members were scanned above.
		collectSubGroups(realmName, adminUserName, groupName, subGroups);

		String childGroupName = null;
		for (int i = 0; i < subGroups.size(); i++) {
			childGroupName = (String) subGroups.elementAt(i);
			jUsers = getJUsersByJGroup(realmName, adminUserName, childGroupName);
			for (int j = 0; j < jUsers.length; j++) {
				if (userName.equals(jUsers[j].getName())) {
					return true;
				}
			}
		}

		return isInGroup;
	}

	/**
	 * Checks whether the group is in the specified role or not.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param groupName
	 *            - the group you want to check
	 * @param roleName
	 *            - the role you want to check
	 * @return - true or false
	 * @throws NoSuchRealmException
	 * @throws NoSuchGroupException
	 * @throws NoSuchRoleException
	 * @throws BadRealmException
	 */
	public boolean isJGroupInJRole(String realmName, String adminUserName, String groupName, String roleName) throws NoSuchRoleException, NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// A group counts if it is linked to the role or any of its sub roles, including groups
		// nested inside those. A blank group name returns false.
		boolean isInRole = false;
		if (groupName == null || groupName.length() == 0) {
			return isInRole;
		}

		// Check the groups that belong to the role
		Vector groups = new Vector();
		// The collected list already includes sub groups of the linked groups, so a group nested
		// under a linked group also counts.
		collectRoleGroups(realmName, adminUserName, roleName, groups);
		for (int i = 0; i < groups.size(); i++) {
			if (groupName.equals((String) groups.elementAt(i))) {
				return true;
			}
		}

		// Check the groups which belong to the subroles
		Vector subRoles = new Vector();
		collectSubRoles(realmName, adminUserName, roleName, subRoles);

		String subRoleName = null;
		for (int i = 0; i < subRoles.size(); i++) {
			subRoleName = (String) subRoles.elementAt(i);
			groups = new Vector();
			// Each sub role gets its own list, so the walk repeats for groups shared by several
			// sub roles.
			collectRoleGroups(realmName, adminUserName, subRoleName, groups);
			for (int j = 0; j < groups.size(); j++) {
				if (groupName.equals((String) groups.elementAt(j))) {
					return true;
				}
			}
		}

		return isInRole;
	}

	/**
	 * Checks whether the group is in the parent group or not.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param groupName
	 *            - the group you want to check
	 * @param parentGroupName
	 *            - the parent group you want to check
	 * @return - true or false
	 * @throws NoSuchRealmException
	 * @throws NoSuchGroupException
	 * @throws BadRealmException
	 */
	public boolean isJGroupInJGroup(String realmName, String adminUserName, String groupName, String parentGroupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {

		// Only strict descendants count, because parentGroupName is never added to its own list.
		// isJGroupInJGroup(r, a, "G", "G") is therefore false unless G appears beneath itself.
		boolean isInGroup = false;
		if (groupName == null || groupName.length() == 0) {
			return isInGroup;
		}

		// Check the sub groups of the parent group
		Vector groups = new Vector();
		collectSubGroups(realmName, adminUserName, parentGroupName, groups);

		for (int i = 0; i < groups.size(); i++) {
			if (groupName.equals((String) groups.elementAt(i))) {
				return true;
			}
		}

		return isInGroup;

	}

	/**
	 * Checks whether the role is in the parent role or not.
	 * 
	 * @param realmName
	 *            - the realm name you want to check.
	 * @param adminUserName
	 *            - the authenticated user name
	 * @param roleName
	 *            - the role you want to check
	 * @param parentRoleName
	 *            - the parent role you want to check
	 * @return - true or false
	 * @throws NoSuchRealmException
	 * @throws NoSuchRoleException
	 * @throws BadRealmException
	 */
	public boolean isJRoleInJRole(String realmName, String adminUserName, String roleName, String parentRoleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {

		// Strict descendants only, at any depth; the parent role itself is never in the collected
		// list. For R containing A and A containing B, asking whether B is in R walks R, finds A
		// and then B, and returns true.
		boolean isInRole = false;
		if (roleName == null || roleName.length() == 0) {
			return isInRole;
		}

		Vector subRoles = new Vector();
		collectSubRoles(realmName, adminUserName, parentRoleName, subRoles);

		for (int i = 0; i < subRoles.size(); i++) {
			if (roleName.equals((String) subRoles.elementAt(i))) {
				return true;
			}
		}

		return isInRole;

	}

}
