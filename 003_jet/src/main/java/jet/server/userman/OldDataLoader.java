/*
 * Copies user-management data from an old installation's file-based realms into the newer
 * per-realm HSQL tables. The constructor derives the old realm directory, the new realm directory
 * and the new database directory from two home paths. loadSecurityData then reads every old realm
 * into the shared Realm registry and collects the names of realms already in the new store. It
 * registers missing realms, then copies each group as a role, each user as a user record and each
 * membership as a profile record. Records that already exist are left alone, so a rerun adds only
 * what is missing.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.security.Principal;
import java.security.acl.Group;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.Connector;
import jet.server.db.DataTable;
import jet.server.db.core.ConnectorManager;
import jet.server.db.factory.HSQLDataTableFactory;
import jet.server.db.security.RoleTableImpl;
import jet.server.db.security.UserProfileTableImpl;
import jet.server.db.security.UserTableImpl;
import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.util.ServerUtil;

/**
 * 
 * This tool is used for loading old user management data files to the new system. 
 *
 */
public class OldDataLoader {
	/**
	 * Old realm directory, <oldHome>/realm; loadOldRealms appends a trailing separator before
	 * listing it.
	 */
	public String oldDataURL = "";
	/**
	 * New realm directory, <newHome>/realm, scanned for existing realm.properties files and passed
	 * to newly added realms as their storage base.
	 */
	public String newDataURL = "";
	/**
	 * Directory holding the HSQL database files, <newHome>/properties; openDataTable builds its
	 * JDBC URLs from it.
	 */
	public String newDataBaseURL = "";
	/**
	 * Realm names read from the new store; loadSecurityData checks it to decide whether a realm
	 * must be registered before its tables are filled.
	 */
	public Vector newRealmName = new Vector();
	
	/**
	 * A separator is inserted only when the base lacks a trailing one, so "/opt/old" and
	 * "/opt/old/" both give "/opt/old/realm", and a new home "/opt/new" gives "/opt/new/realm" and
	 * "/opt/new/properties".
	 */
	public OldDataLoader(String oldDataBaseURL, String newDataBaseURL){
		if(oldDataBaseURL.endsWith(File.separator)){
			oldDataURL = oldDataBaseURL + "realm";
		}
		else{
			oldDataURL = oldDataBaseURL + File.separator + "realm";
		}
		
		if(newDataBaseURL.endsWith(File.separator)){
			this.newDataURL = newDataBaseURL + "realm";
			this.newDataBaseURL = newDataBaseURL + "properties";
		}
		else{
			this.newDataURL = newDataBaseURL + File.separator + "realm";
			this.newDataBaseURL = newDataBaseURL + File.separator + "properties";
		}
	}
	
	/**
	 * load old realms from files
	 */
	private void loadOldRealms(){
		JDebug.INFO("Loading security data files...");
		// Empties the shared registry first, so only realms found in the old directory are
		// migrated.
		Realm.clearAll();
		if (!oldDataURL.endsWith(File.separator)) {
			oldDataURL += File.separator;
		}
		// list() yields null when the path is not a readable directory; that case and an empty
		// directory both fall through to the failure message below.
		String[] names = (new File(oldDataURL)).list();
		if (names != null && names.length > 0) {
			try {
				for (int i = 0; i < names.length; i++) {
					File f = new File(oldDataURL + names[i]);
					// Only subdirectories are realms; plain files in the realm directory are
					// skipped.
					if (!f.isDirectory()) {
						continue;
					}
					// Each realm subdirectory must hold a realm.properties file; loadOld fills the
					// realm from it before it is registered.
					SharedPasswordRealm r = new SharedPasswordRealm("");
					r.loadOld(oldDataURL, oldDataURL + names[i] + File.separator + "realm.properties");
					Realm.add(r);
				}
				// Success returns here; an exception from any realm ends the loop and, after its
				// stack trace, reaches the failure message, with the realms loaded before it still
				// registered.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JDebug.INFO("Loading property files failed!  Using default...");
	}
	
	/**
	 * load realm names from new user management files
	 */
	private void loadNewRealmNames(){
		JDebug.INFO("Loading security data files...");
		if (!newDataURL.endsWith(File.separator)) {
			newDataURL += File.separator;
		}
		String[] names = (new File(newDataURL)).list();
		if (names != null && names.length > 0) {
			try {
				for (int i = 0; i < names.length; i++) {
					File f = new File(newDataURL + names[i]);
					if (!f.isDirectory()) {
						continue;
					}
					
					String path = newDataURL + names[i] + File.separator + "realm.properties";
					EncodeExProperties props = new EncodeExProperties();
					props.load(new File(path));
					// The name property, not the directory name, identifies the realm; the
					// contains check keeps duplicates out of the list.
					String realmName = props.getProperty("name", "");
					if(!newRealmName.contains(realmName)){
						newRealmName.add(realmName);
					}
				}
			} catch (Exception e) {
				// A failure stops the scan and keeps only the names gathered so far.
				e.printStackTrace();
			}
		}
	}

	/**
	 * get all realm names of old data files
	 */
	private Enumeration getAllRealmNames(){
		return Realm.getRealmNames();
	}

	/**
	 * get all groups of an old realm
	 * @param realm
	 */
	private Enumeration getAllGroups(Realm realm) throws BadRealmException{
		return realm.getGroups();
	}
	
	
	/**
	 * get all user names of a group of old data files
	 * @param g
	 */
	private Enumeration getAllUserNames(Group g){
		 // Only members that are User instances are kept; nested groups and other principals are
		 // skipped, and the names are copied into a new Vector.
		 Enumeration members = g.members();
		 Vector vct = new Vector();
		 while(members.hasMoreElements()) {
	         Principal p = (Principal) members.nextElement();
	         String name = p.getName();
	         if(p instanceof User) {
	        	 vct.addElement(name);
	         }
	     }
		return vct.elements();
	}
	
	/**
	 * open a data table
	 * @param realmName
	 */
	private DataTable openDataTable(String realmName){
		Properties prop = new Properties();
		prop.put("driver", "org.hsqldb.jdbcDriver");
		// Each realm has its own HSQL database; for new home /opt/new and realm sales the URL is
		// jdbc:hsqldb:/opt/new/properties/systable.sales.
		prop.put("url", "jdbc:hsqldb:" + newDataBaseURL + File.separator + "systable." + realmName);
		prop.put("user", "sa");
		prop.put("password", "");
		Connector c = ConnectorManager.newInstance().getConnector(prop);
		HSQLDataTableFactory f = new HSQLDataTableFactory();
		// Each call builds a new DataTable, so the three tables of a realm each get their own.
		return f.createDataTable(c);
	}
	
	/**
	 * Order matters: old realms must be in the registry and the new names collected before the
	 * loop, because both drive what is created. For each old realm, a missing realm is registered
	 * first, then groups become roles under RoleRoot, users become user records and each
	 * membership becomes a profile record. Each insert is guarded by a lookup, so users shared
	 * across groups and reruns add no duplicates. Failures from the table classes propagate to the
	 * caller.
	 */
	public void loadSecurityData() throws SQLException, ClassNotFoundException, NoSuchRealmException, NoSuchGroupException, NoSuchUserException, BadRealmException{
		loadOldRealms();
		loadNewRealmNames();
		
		RoleTableImpl roleTable = null;
		UserTableImpl userTable = null;
		UserProfileTableImpl userProfileTable = null;
		Realm realm;
		
		Enumeration realmNames = getAllRealmNames();
		while(realmNames.hasMoreElements()){
			String realmName = (String)realmNames.nextElement();
			realm = Realm.get(realmName);
			int scheme = realm.getScheme();
			// Both branches open the same three tables; the else branch first registers the realm
			// in the new system.
			if (newRealmName.contains(realmName)) {
				roleTable = RoleTableImpl.newInstance(openDataTable(realmName));
				userTable = UserTableImpl.newInstance(openDataTable(realmName));
				userProfileTable = UserProfileTableImpl.newInstance(openDataTable(realmName));
			} else {
				addRealm(realmName, scheme);
				System.out.println("Adding realm " + realmName + " to new system!");
				roleTable = RoleTableImpl.newInstance(openDataTable(realmName));
				userTable = UserTableImpl.newInstance(openDataTable(realmName));
				userProfileTable = UserProfileTableImpl.newInstance(openDataTable(realmName));
			}
			
			Enumeration groups = this.getAllGroups(realm);
			while(groups.hasMoreElements()){
				Group g = (Group)groups.nextElement();
				String groupName = g.getName();
				boolean isSystemGroup = false;
				// The two built-in groups are marked as system roles; every other group becomes an
				// ordinary role.
				if(groupName.equals("administrators") || groupName.equals("everyone")){
					isSystemGroup = true;
				}
				// A group that already has a role keeps its existing record.
				if(roleTable.getRole(groupName) == null) {
					System.out.println("Adding group:"+groupName+" to new system!");
					roleTable.addRecord(groupName, "RoleRoot", isSystemGroup, "OldSecurityLoad");
				}
				Enumeration bigUserNames = this.getAllUserNames(g);
				while(bigUserNames.hasMoreElements()){
					String bigUserName = (String)bigUserNames.nextElement();
					// The cast holds because loadOldRealms registers only SharedPasswordRealm
					// instances; the user's password and audit settings are copied field by field
					// below.
					UserImpl u = (UserImpl)((SharedPasswordRealm)Realm.get(realmName)).getUser(bigUserName);
					PasswordInfo passwordInfo = u.passwordInfo;
					AuditInfo auditInfo = u.auditInfo;
					boolean isDefaultUser = false;
					// The built-in admin and guest accounts are flagged as default users.
					if(bigUserName.equals("admin") || bigUserName.equals("guest")){
						isDefaultUser = true;
					}
					// A user in several groups is inserted only while handling the first of them;
					// later groups add only profile rows.
					if(userTable.getUserRecordbyUN(bigUserName) == null) {
						System.out.println("Adding user:"+bigUserName+" to new system!");
						// The creation date becomes the migration time, the stored auth info is
						// cast to String and re-encoded with ServerUtil.encode, and the
						// password-change time is rebuilt from the old millisecond value.
						userTable.addRecord(bigUserName, u.getFullname(), u.getDescription(), u.getEmail(), 
								new Date(System.currentTimeMillis()),
								ServerUtil.encode((String)(u.getAuthInfo())), isDefaultUser,
								passwordInfo.permitBlank, passwordInfo.minLength, new Date(passwordInfo.lastModifyTime), 
								passwordInfo.neverExpire, passwordInfo.expireTime, u.status, 
								auditInfo.auditFileAccessSuccess, auditInfo.auditFileAccessFail, auditInfo.auditManageSuccess, 
								auditInfo.auditManageFail, auditInfo.noAudit, 0, 0);
					}
					
					// One profile row per user and group pair records the membership.
					if(userProfileTable.getRecord(bigUserName, groupName) == null) {						
						userProfileTable.addRecord(bigUserName, groupName);
					}
				}
			}
		}
		// If no old realm existed, these are still null and there is nothing to close.
		if (roleTable != null) {
			roleTable.close();
			userTable.close();
			userProfileTable.close();
		}
	}
// add realm by realm name and security flag
	private String addRealm(String name, int securityScheme)
			throws BadRealmException {
		String msg;
		// Returns null on success or an error text for a blank or invalid name; a realm that
		// already exists is left as it is and also yields null.
		if (name == null || name.trim().equals("")) {
			msg = "realm name is blank";
		} else {
			if (!newDataURL.endsWith(File.separator)) {
				newDataURL += File.separator;
			}
			if (!jet.server.jrc.security.UserDataToolkit.isValidName(name)) {
				msg = "Invalid realm name. Valid name can contains only \"_0-9a-zA-Z\"";
			} else {
				msg = null;
				// The lookup and the add run under the Realm class lock, so this check-then-add
				// cannot interleave with other code holding the same lock.
				synchronized (Realm.class) {
					try {
						// get throws NoSuchRealmException for an unknown name; only then is a
						// realm built with the requested scheme, registered and saved under the
						// new realm directory.
						jet.server.jrc.security.Realm.get(name);
					} catch (NoSuchRealmException ex) {
						SharedPasswordRealm2 r = new SharedPasswordRealm2(newDataURL, name);
						r.setScheme(securityScheme);
						jet.server.jrc.security.Realm.add(r);
						r.oldSave(newDataURL);
					}
				}
			}
		}
		return msg;
	}
	
	public static void main(String[] args){
		// Exactly two arguments, the old home and the new home, are required; anything else prints
		// usage and exits, and each checked failure below is only printed.
		if(args.length != 2){
			printUsage();
			return;
		}
		OldDataLoader loader = new OldDataLoader(args[0], args[1]);
		try {
			loader.loadSecurityData();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchRealmException e) {
			e.printStackTrace();
		} catch (NoSuchGroupException e) {
			e.printStackTrace();
		} catch (NoSuchUserException e) {
			e.printStackTrace();
		} catch (BadRealmException e) {
			e.printStackTrace();
		}
	}
	
	private static void printUsage(){
		System.out.println("java OldDataLoader oldJRHome newJRHome");
		System.out.println("For Example:");
		System.out.println("java OldDataLoader C:"+File.separator+"OldJREntServer C:"+File.separator+"NewJREntServer");
	}
}
