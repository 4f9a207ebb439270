/*
 * Moves old file-based realm security data into per-realm database tables. The constructor loads
 * each old realm folder under the source path into the global Realm registry and collects the
 * realm names already defined under the destination. Once setDataToolkit supplies per-realm
 * services, loadSecurityData walks the old realms. For each one it creates a missing realm
 * definition and copies groups as roles, plus users and memberships. It then copies each
 * resource's ACL, converting positive entries to new permission codes and recording resource path
 * to ACL id per realm, which getProtections exposes. main wires this together from the command
 * line.
 */
package jet.server.tools.migration;

import guitools.toolkit.JDebug;

import java.io.File;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Group;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserTable;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.userman.AclEntryImpl;
import jet.server.userman.AuditInfo;
import jet.server.userman.PasswordInfo;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.User;
import jet.server.userman.UserImpl;
import jet.server.util.ServerUtil;

public class SecurityMigratorV6   {

	private String oldDataPath = "";
	private String newDataPath = "";
	private DataToolkitV6 toolkit = null;	
	/**
	 * Names read from the "name" property of each destination realm.properties; a realm listed
	 * here is not created again.
	 */
	private Vector newRealmNames = new Vector();
	
	/**
	 * Filled only by loadSecurityData; getProtections returns null for a realm it has not
	 * processed.
	 */
	private Hashtable protectionsByRealm = new Hashtable(); // realm name --> (resourcePath --> AclID)

	
	public SecurityMigratorV6(String sourcePath, String destPath) {
		oldDataPath = sourcePath;
		newDataPath = destPath;
		loadOldRealms();
		loadNewRealmNames();
	}

	public void setDataToolkit(DataToolkitV6 toolkit) {
		this.toolkit = toolkit;
	}
	
	public Hashtable getProtections(String realm) {
		return (Hashtable)protectionsByRealm.get(realm);
	}
	
	/**
	 * Clears the global Realm registry first, so realms from an earlier load do not mix in. Each
	 * subdirectory's realm.properties is then loaded into a SharedPasswordRealm. An exception on
	 * any folder stops the loop, is printed and falls through to the failure message, as does an
	 * empty or unreadable directory.
	 */
	private void loadOldRealms() {
		JDebug.INFO("Loading security data files...");
		
		Realm.clearAll();
		
		String path = oldDataPath;
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		String[] list = new File(path).list();

		if (list != null && list.length > 0) {
			try {
				for (int i = 0; i < list.length; i++) {
					File root = new File(path + list[i]);
					if (root.isDirectory()) {
						SharedPasswordRealm sharedPasswordRealm = new SharedPasswordRealm("");
						sharedPasswordRealm.loadOld(path, path + list[i] + File.separator + "realm.properties");
						Realm.add(sharedPasswordRealm);
					}
				}
				// Returning here skips the failure message only when every folder loaded.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		JDebug.INFO("Loading property files failed!  Using default...");

	}
	/**
	 * Each realm.properties without a "name" property contributes an empty name; a name seen twice
	 * is kept once.
	 */
	private void loadNewRealmNames() {
		JDebug.INFO("Loading security data files...");

		String path = newDataPath;
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		String[] list = new File(path).list();

		if (list != null && list.length > 0) {
			try {
				for (int i = 0; i < list.length; i++) {
					File root = new File(path + list[i]);
					if (root.isDirectory()) {
						String realmDefFile = path + list[i] + File.separator + "realm.properties";
					    EncodeExProperties realmprop = new EncodeExProperties();
					    realmprop.load(new File(realmDefFile));
					    String realmName = realmprop.getProperty("name", "");
					    if (!newRealmNames.contains(realmName)) 
						    newRealmNames.add(realmName);
						
					}
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	public Enumeration getAllRealmNames() {
		return Realm.getRealmNames();
	}
	
	private Enumeration getAllGroups(Realm realm) throws NoSuchRealmException, BadRealmException {
		Enumeration groups = null;
			groups = realm.getGroups();
		
		return groups;
	}

	/**
	 * Keeps only direct members that are User instances, returning their names; nested groups and
	 * other principals are dropped.
	 */
	private Enumeration getAllUserNames(Group determinedGroup) throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
		Enumeration belongs = null;
		
			Enumeration users = determinedGroup.members();
			Vector allGroupsinReal = new Vector();
			while (users.hasMoreElements()) {
				Principal tmp = (Principal) users.nextElement();
				String pName = tmp.getName();
				if (tmp instanceof User) { 
					allGroupsinReal.addElement(pName);
				} 
			}
			belongs = allGroupsinReal.elements();
		return belongs;
	}
	
	
	/**
	 * Roles, users and user-role links are inserted only when absent. An ACL record is added for
	 * each resource whose ACL resolves. isV590OrLater is passed to the permission conversion.
	 */
	public void loadSecurityData(boolean isV590OrLater) throws SQLException, ClassNotFoundException, NoSuchRealmException, NoSuchGroupException, NoSuchUserException, BadRealmException {

	    Enumeration groups = null;
		Group determinedGroup = null;
		Enumeration users = null;
		String name = null;
		Enumeration realms = null;
		Enumeration resources = null;
		Enumeration aclEntries = null;
		
		int aclID = -1;
		Realm spr = null;
		
		Acl determinedAcl = null;
		AclEntryImpl pace = null;
		Hashtable hIn;
		int accessCode2 = 0;
		
		UserImpl ui;
		AuditInfo ai;
		PasswordInfo pi;
		boolean isSystemUser;
		UserTable uit;
		RoleTable ggt;
		boolean isSystemRole;
		AclEntryTable peT;
		AclsWithResourceTable arwT;
		String _aclname = null;
		String rName;
		Hashtable ProtectionIDset;
		UserProfileTable aut;
		JRDataService dataService;
		
		realms = this.getAllRealmNames();
		System.out.println("start migrate security data");
		while (realms.hasMoreElements()) {
		
			name = (String)realms.nextElement();
			hIn = new Hashtable();
			ProtectionIDset = new Hashtable();
			aclID = -1;
			isSystemUser = false;
			isSystemRole = false;
			spr = Realm.get(name);
			// The old realm's scheme is carried over when its definition is created in the
			// destination.
			int scheme = spr.getScheme();
			System.out.println("realm: " + name);
			// add realm
			if (!this.newRealmNames.contains(name)) {
				addRealm(name, scheme);
			}
			
			dataService = toolkit.getDataService(name);
			toolkit.getResourceManager(name);
			peT = dataService.getAclEntryTable();
			arwT = dataService.getAclsWithResourceTable();
			ggt = dataService.getRoleTable();
			uit = dataService.getUserTable();
			aut = dataService.getUserProfileTable();
			groups = this.getAllGroups(spr);
			while (groups.hasMoreElements()) {
				determinedGroup = (Group) groups.nextElement();
				String groupName = determinedGroup.getName();
				// "administrators" and "everyone" become system roles; every other group is an
				// ordinary role.
				if (groupName.equals("administrators")||groupName.equals("everyone"))
					isSystemRole = true;
				else
					isSystemRole = false;
				if (ggt.getRole(groupName) == null) 
					ggt.addRecord(groupName, isSystemRole, "OldSecurityLoad", 0);
				users = this.getAllUserNames(determinedGroup);			
				while (users.hasMoreElements()) {
					String userName = (String) users.nextElement();
					// User details are read from the realm cast to SharedPasswordRealm. A user in
					// two groups gets one user record but two membership records.
					ui = (UserImpl)((SharedPasswordRealm)Realm.get(name)).getUser(userName);
					pi = ui.passwordInfo;
					ai = ui.auditInfo;
					if (userName.equals("admin")||userName.equals("guest"))
						isSystemUser = true;
					else
						isSystemUser = false;
					if (uit.getUserRecordbyUN(userName) == null) {
					// The stored password is ServerUtil.encode of the auth info. The creation date
					// is the current time, and the last-modify date comes from the password info.
					uit.addRecord(userName, 
								  ui.getFullname(), 
								  ui.getDescription(), 
								  ui.getEmail(), 
							 new Date(System.currentTimeMillis()),
								  ServerUtil.encode((String)ui.getAuthInfo()),	
								  isSystemUser,
								  pi.getPermitBlankFlag(),
								  pi.getMinLength(),
							 new Date(pi.getLastModifyTime()),
								  pi.getNeverExpireFlag(),
								  pi.getExpireTime(),
								  ui.isDisabled(),
								  ai.isAuditFileAccessSuccess(),
								  ai.isAuditFileAccessFail(),
								  ai.isAuditManageSuccess(),
								  ai.isAuditManageFail(),
								  ai.isNoAudit(),
								  0,0);
					}
					if ( aut.getRecord(userName, groupName) == null) {
					aut.addRecord(userName, groupName);
					}
				}
			}
			
			resources = spr.getResourceNames();
			while (resources.hasMoreElements()) {
				
				_aclname = null;
				rName = (String)resources.nextElement();
				_aclname = spr.getResource(rName).getAclName();
				// A missing ACL is printed and a null one is skipped; either way the resource gets
				// no protection entry.
				try { 
					determinedAcl = spr.getAcl(_aclname);
				} catch (NoSuchAclException id) {
					id.printStackTrace();
					continue;
				} 
				if (determinedAcl == null)
					continue; 
				else {
					// hIn maps the ACL name to the id just added, so the lookup that fills
					// ProtectionIDset yields this resource's id. For example, resource "r1" with
					// ACL "a1" given id 7 ends as r1 → 7.
					aclID = arwT.addRecord(rName, -1, _aclname, "SystemLoader", new Date(System.currentTimeMillis())).getAclID();
					hIn.put(determinedAcl.getName(), new Integer(aclID));
					aclEntries = determinedAcl.entries();
					
					// negative entries are not migrated
					while (aclEntries.hasMoreElements()) {
						
						pace = (AclEntryImpl)aclEntries.nextElement();
						
						if (pace.isNegative())
							continue;
						// Two steps: the old permissions become a new permission set, which
						// depends on the flag, and that set becomes an int code.
						accessCode2 = TurnToNewPermissions.turnPermissionsToCode(TurnToNewPermissions.toNewPermissions(pace.permissions(), isV590OrLater));
						
						Principal principal = pace.getPrincipal();
						// A User principal gets type 1; any other principal, such as a group, gets
						// type 2.
						byte pType = 0; 
						if (principal instanceof User)
							pType = 1;
						else 
							pType = 2;
					  peT.addRecord(aclID, pType, principal.getName(), true, accessCode2);
					}
					
					ProtectionIDset.put(rName, hIn.get(_aclname));
				}
			}
			protectionsByRealm.put(name, ProtectionIDset);
			
			System.out.println("complete security data migration in realm: " + name + " successfully!");
		}
		System.out.println("complete all security data migration successfully!");
	}
	/**
	 * Returns a message for a blank or invalid name and null otherwise. Existence is tested by
	 * catching NoSuchRealmException from the security Realm registry. Only then is a
	 * SharedPasswordRealm2 created with the old scheme, registered and saved under the destination
	 * path.
	 */
	private String addRealm(String realmName, int realmScheme) throws BadRealmException {
		if (realmName == null || realmName.trim().equals(""))
			return "realm name is blank";
					
		String path = newDataPath;
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		
		if (!UserDataToolkit.isValidName(realmName)) 
			return "Invalid realm name. Valid name can contains only " + "\"_0-9a-zA-Z\"";
		
		synchronized(Realm.class) {
			try {
				jet.server.jrc.security.Realm.get(realmName);
			} catch (NoSuchRealmException e) {
				SharedPasswordRealm2 realm = new SharedPasswordRealm2(path, realmName);
				realm.setScheme(realmScheme);
				jet.server.jrc.security.Realm.add(realm);
				realm.oldSave(path);
			}
		}
		return null;
	}	
	
	
	
	/**
	 * Arguments are: old report home, new report home, then a flag that counts as true for any
	 * value ending in "true". The realms are read from the old home's realm folder and written
	 * through a data toolkit on the new home's properties, realm and history folders.
	 */
	public static void main(String [] arg) {
		if (arg.length != 3) {
			printUsage();
			return;
		}
		// A separator is appended only when missing, so appending "realm" forms a child path;
		// "C:\Old" becomes "C:\Old\" and its realm folder "C:\Old\realm".
		String oldHome = arg[0].endsWith(File.separator) ? arg[0] : arg[0] + File.separator;
		String newHome = arg[1].endsWith(File.separator) ? arg[1] : arg[1] + File.separator;
		
		SecurityMigratorV6 migrator = new SecurityMigratorV6(oldHome + "realm", newHome + "realm");
		boolean isV590OrLater = false;
		if (arg[2].endsWith("true"))
			isV590OrLater = true;
		try {
			// as the V6 migration hands it on: a toolkit with the services of every old realm
			jet.server.ServerEnv.realmsPath = newHome + "realm" + File.separator;
			// The new home is passed as the data service name, with its properties and history
			// folders.
			DataToolkitV6 toolkit = new DataToolkitV6(newHome, newHome + "properties" + File.separator,
					newHome + "history" + File.separator);
			Enumeration realms = migrator.getAllRealmNames();
			while (realms.hasMoreElements())
				toolkit.addAllManager((String) realms.nextElement(), null);
			migrator.setDataToolkit(toolkit);
			migrator.loadSecurityData(isV590OrLater);
		} catch (Exception e) {
			// Any exception is printed, and the exit below still runs.
			e.printStackTrace();
		}
		// the realms' services keep threads running, as in the V6 migration
		System.exit(0);
	}
	/**
	 * The example joins its drive paths with the platform separator.
	 */
	private static void printUsage() {
		System.out.println("java OldDataLoader oldJRHome newJRHome isV590OrLater");
		System.out.println("For Example:");
		System.out.println("java OldDataLoader C:" + File.separator + "OldJREntServer C:"
				+ File.separator + "NewJREntServer true");
		
	}

	
}
