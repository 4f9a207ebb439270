/*
 * Hands the database-backed providers twelve security tables of one realm while holding nothing
 * but the realm name. Instances are created and kept by SecurityDBEnv.addOriginalDBGetter, one per
 * realm.
 */
package jet.server.jrc.security.custom.db;

import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclTable;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.GroupProfileTable;
import jet.server.db.security2.GroupTable;
import jet.server.db.security2.RGProfileTable;
import jet.server.db.security2.RoleProfileTable;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserTable;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.UserDataToolkit;

/**
 * The security tables of one realm's system database, as the database-backed security providers
 * use them. The tables are taken from the realm's data service at each call, so they follow a
 * reloaded realm.
 */
public class SecurityDBBasic {

	/**
	 * The only state; an instance stays bound to this realm for its whole life.
	 */
	private final String realmName;

	public SecurityDBBasic(String realmName) {
		this.realmName = realmName;
	}

	public String getRealmName() {
		return realmName;
	}

	/**
	 * Shared by every getter. A null service means the realm has no system tables now, and the
	 * IllegalStateException reaches the caller, such as SecurityDBEnv.loadDefaultAcl, which logs
	 * RuntimeExceptions.
	 */
	private JRDataService dataService() {
		JRDataService dataService = UserDataToolkit.getDataService(realmName);
		if (dataService == null) {
			throw new IllegalStateException("No system tables for realm " + realmName);
		}
		return dataService;
	}

	/**
	 * Used by the authentication and user providers for lookups, inserts, password updates and
	 * deletes.
	 */
	public UserTable getUserTable() {
		return dataService().getUserTable();
	}

	public RoleTable getRoleTable() {
		return dataService().getRoleTable();
	}

	public GroupTable getGroupTable() {
		return dataService().getGroupTable();
	}

	public UserProfileTable getUserProfileTable() {
		return dataService().getUserProfileTable();
	}

	public RoleProfileTable getRoleProfileTable() {
		return dataService().getRoleProfileTable();
	}

	public GroupProfileTable getGroupProfileTable() {
		return dataService().getGroupProfileTable();
	}

	public RGProfileTable getRgProfileTable() {
		return dataService().getRGProfileTable();
	}

	public GUProfileTable getGuProfileTable() {
		return dataService().getGUProfileTable();
	}

	/**
	 * SecurityDBEnv.loadDefaultAcl reads and adds the default ACL record through this table.
	 */
	public AclTable getAclTable() {
		return dataService().getAclTable();
	}

	/**
	 * UserProviderDBImpl.removeUser deletes a removed user's entries through this table.
	 */
	public AclEntryTable getAclEntryTable() {
		return dataService().getAclEntryTable();
	}

	public AclsWithResourceTable getAclsWithResourceTable() {
		return dataService().getAclsWithResourceTable();
	}

	public ExtendAclEntryTable getExAclEntrTable() {
		return dataService().getExtendAclEntryTable();
	}
}
