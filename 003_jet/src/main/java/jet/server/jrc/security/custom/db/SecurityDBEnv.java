/*
 * Keeps a static, synchronized registry from realm name to SecurityDBBasic that the database
 * providers query by security domain. Entries are created on demand by getSecurityDBBasic while
 * isBuiltinAPI is true and the realm has a data service; init and clearMem both empty the
 * registry, and only init also resets the flag.
 */
package jet.server.jrc.security.custom.db;

import java.util.Date;
import java.util.Hashtable;

import jet.server.db.security2.AclTable;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.UserImpl;
import jet.server.log.ServiceLogger;

/**
 * Finds the security tables of a realm for the database-backed security providers, which name the
 * realm as their security domain.
 */
public class SecurityDBEnv {

	/**
	 * False when the security configuration uses custom providers instead of the built-in
	 * database ones.
	 */
	public static boolean isBuiltinAPI = true;

	/**
	 * Name of the ACL that the root folder falls back to.
	 */
	static final String DEFAULT_ACL_NAME = "defaultAcl";

	/**
	 * Realm name to SecurityDBBasic, guarded by the class lock of the synchronized methods.
	 */
	private static final Hashtable getters = new Hashtable();

	private SecurityDBEnv() {
	}

	public static synchronized void init() {
		getters.clear();
		isBuiltinAPI = true;
	}

	public static synchronized void clearMem() {
		getters.clear();
	}

	/**
	 * Lets the realm's own system database serve the database-backed providers.
	 */
	public static synchronized void addOriginalDBGetter(String realmName) {
		// An existing entry is kept, so a second registration of a realm changes nothing.
		if (realmName != null && !getters.containsKey(realmName)) {
			getters.put(realmName, new SecurityDBBasic(realmName));
		}
	}

	/**
	 * The tables of the named realm, or null when that realm has no system database.
	 */
	public static synchronized SecurityDBBasic getSecurityDBBasic(String realmName) {
		if (realmName == null) {
			return null;
		}
		SecurityDBBasic basic = (SecurityDBBasic) getters.get(realmName);
		// With isBuiltinAPI false, only realms registered earlier are found.
		if (basic == null && isBuiltinAPI && UserDataToolkit.getDataService(realmName) != null) {
			addOriginalDBGetter(realmName);
			basic = (SecurityDBBasic) getters.get(realmName);
		}
		return basic;
	}

	/**
	 * Makes sure the realm holds the default ACL that the root folder of a new resource tree
	 * uses.
	 */
	public static void loadDefaultAcl(String realmName) {
		SecurityDBBasic basic = getSecurityDBBasic(realmName);
		if (basic == null) {
			return;
		}
		// The IllegalStateException of a realm without tables, like any other RuntimeException
		// here, is logged rather than thrown.
		try {
			AclTable aclTable = basic.getAclTable();
			if (aclTable.getRecordByName(DEFAULT_ACL_NAME) == null) {
				aclTable.addRecord(DEFAULT_ACL_NAME, UserImpl.systemUser.getName(), new Date(), false);
			}
		} catch (RuntimeException e) {
			ServiceLogger.logError(e);
		}
	}
}
