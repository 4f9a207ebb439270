/*
 * Serves per-realm data kept as property files under a base directory, by default
 * ServerEnv.realmsPath: alias tables and alias properties for users, groups and a default user,
 * plus resource alias and resource property files. Each path is basePath + key + separator, then
 * an optional user or group folder, then a file name, so basePath must end with a separator.
 * Membership queries go to the Realm registry and the authenticator. Load methods return empty or
 * default properties when a file cannot be read, rather than null.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.log.ServiceLogger;
import jet.server.resource.ResourceInfo;

public class ResourceInfoImpl implements ResourceInfo{
	private String basePath;
	private String realmName;

	public ResourceInfoImpl(String realmName){
		basePath = ServerEnv.realmsPath;
		this.setRealmName(realmName);
	}

	public ResourceInfoImpl(String path, String realmName){
		basePath = path;
		this.setRealmName(realmName);
	}

	public void setRealmName(String realmName){
		this.realmName = realmName;
	}

	/**
	 * Copies the authenticator's enumeration into an array; any exception is printed and yields an
	 * empty array, so the result is never null.
	 */
	public String[] getAllUsers(String userName){
		String[] users = null;
		try{
			Enumeration en = UserDataToolkit.authenticator.getUserNames(userName);
			Vector vec = new Vector();
			while (en.hasMoreElements()){
				vec.addElement(en.nextElement());
			}
			users = new String[vec.size()];
			for (int i=0; i<vec.size(); i++){
				users[i] = (String) vec.elementAt(i);
			}
		}catch (Exception e){
			e.printStackTrace();
			users = new String[0];
		}
		return users;
	}

	/**
	 * Tests each user of the realm for membership in the group and returns the matching names. The
	 * realm must be a SharedPasswordRealm and the group a GroupImpl, or the casts throw. A missing
	 * realm or group, or a bad realm, is logged and yields null; a single user that cannot be
	 * loaded is logged and skipped.
	 */
	public String[] getUsersFromGroup(String realmName, String GroupName){
		Object gp = null;
		String[] users = null;
		Vector vec = new Vector();
		try{
			SharedPasswordRealm realm = (SharedPasswordRealm)Realm.get(realmName);
			if (realm == null)
				return null;
			gp = (GroupImpl)realm.getGroup(GroupName);
			Enumeration en = realm.getUserNames();
			while (en.hasMoreElements()){
				String userName = (String)en.nextElement();
				try{
					if (((GroupImpl)gp).isMember((UserImpl)realm.getUser(userName)))
						vec.addElement(userName);
				}catch(NoSuchUserException nsue){
					ServiceLogger.logError(nsue);
				}
			}
			users = new String[vec.size()];
			for (int i=0; i<vec.size(); i++){
				users[i] = (String) vec.elementAt(i);
			}
		}catch (NoSuchGroupException nsge){
			ServiceLogger.logError(nsge);
		}catch (NoSuchRealmException nsre){
			ServiceLogger.logError(nsre);
		}catch (BadRealmException bre){
			ServiceLogger.logError(bre);
		}
		return users;
	}

	/**
	 * The reverse query: the one user is checked against each group of the realm. An unknown user
	 * is logged once per group and no names are added; a missing or bad realm gives null rather
	 * than an empty array.
	 */
	public String[] getGroups(String realmName, String userName){
		Object gp = null;
		String[] groups = null;
		Vector vec = new Vector();
		try{

			SharedPasswordRealm realm = (SharedPasswordRealm)Realm.get(realmName);
			if (realm == null)
				return null;
			Enumeration en = realm.getGroupNames();
			while (en.hasMoreElements()){
				String groupName = (String)en.nextElement();
				try {
					gp = (GroupImpl)realm.getGroup(groupName);
					if (((GroupImpl)gp).isMember((UserImpl)realm.getUser(userName)))
						vec.addElement(groupName);
				}catch(NoSuchGroupException nsge){
					ServiceLogger.logError(nsge);
				}catch(NoSuchUserException nsue){
					ServiceLogger.logError(nsue);
				}
			}
			groups = new String[vec.size()];
			for (int i=0; i<vec.size(); i++){
				groups[i] = (String) vec.elementAt(i);
			}
		}catch (NoSuchRealmException nsre){
			ServiceLogger.logError(nsre);
		}catch (BadRealmException bre){
			ServiceLogger.logError(bre);
		}
		return groups;
	}

	/**	Method: getDefaultUserName
	 * @return The default user name
	 *   like this: "<Default>"
	 */
	public String getDefaultUserName(String realmName) {
		// The same marker for every realm; saveAlias compares the user name with it to choose the
		// realm-level default files.
		return "<Default>";
	}

	/** Save the alias table for a user
	 * save the alias table to current_dir\current_user_name\
	 *  alias_table.properties,
	 *  and the alias properties to current_dir\current_user_name\
	 *  alias_prop.properties.
	 */
	public void saveAlias(ExProperties aliasTab, ExProperties aliasProp,
			String sessionKey, String currentUserName)
			throws ResourceInfoException {
		String currDir, userName;
		try {
				// An exact match with the marker picks the default files: user "bob" in realm
				// "sales" writes basePath + "sales" + separator + "bob" + separator +
				// "alias_table.properties", while "<Default>" writes
				// "alias_table_default.properties" straight in the realm folder.
				if (!currentUserName.equals(getDefaultUserName(sessionKey))) { // This is not the default user's alias table
						userName = currentUserName;
					currDir = basePath + sessionKey + File.separator +
							userName + File.separator;
					File dir = new File(currDir);
					// Creates the folder and any missing parents before the two saves write into
					// it.
					if (!dir.exists())
						dir.mkdirs();
					aliasTab.save(currDir + "alias_table.properties", null);
					aliasProp.save(currDir + "alias_prop.properties", null);
				} else {// Default user, save 'alias_table_default.properties' to the realm directory
					currDir = basePath + sessionKey + File.separator;
					File dir = new File(currDir);
					if (!dir.exists())
						dir.mkdirs();
					aliasTab.save(currDir + "alias_table_default.properties", null);
					aliasProp.save(currDir + "alias_prop_default.properties", null);
				}
		}catch (IOException ioe){
				ServiceLogger.logError(
						"Cannot save alias table of user " + currentUserName
						+ " in realm " + sessionKey);
				JDebug.INFO(
						"Cannot save alias table of user " + currentUserName
						+ " in realm " + sessionKey);
		}
	}
	/**
	 * Writes the same two file names as saveAlias for a user, in a folder named after the group,
	 * which the group getters below read.
	 */
	public void saveAliasForGroup(ExProperties aliasTab, ExProperties aliasProp,
			String sessionKey, String groupName)
			throws ResourceInfoException {
			String currDir;
			try {

			currDir = basePath + sessionKey + File.separator +
					groupName + File.separator;
			File dir = new File(currDir);
			if (!dir.exists())
				dir.mkdirs();
			aliasTab.save(currDir + "alias_table.properties", null);
			aliasProp.save(currDir + "alias_prop.properties", null);
			}catch (IOException ioe){
					ServiceLogger.logError(
							"Cannot save alias table of group " + groupName
							+ " in realm " + sessionKey);
					JDebug.INFO(
							"Cannot save alias table of group " + groupName
							+ " in realm " + sessionKey);
			}
	}

	/**
	 * @return current user's alias table
	 */
	public ExProperties getAliasTable(String sessionKey, String currentUserName)
			throws NoSuchUserException {
			// A missing or unreadable file is reported only to debug output, and an empty table is
			// returned.
			String fileName;
			fileName = basePath + sessionKey + File.separator +
								currentUserName + File.separator +
								"alias_table.properties";
			ExProperties props = new ExProperties();
			try {
					props.load(fileName);
			} catch (IOException ioe) {
					JDebug.INFO(
							"Cannot get alias table of user " + currentUserName
							+ " in realm " + sessionKey);
			}
			return props;
	}
	public ExProperties getAliasTableForGroup(String sessionKey, String groupName)
			throws NoSuchGroupException{
			String fileName;
			// Reads the group's alias_table.properties from the folder saveAliasForGroup writes.
			fileName = basePath + sessionKey + File.separator + groupName + File.separator + "alias_table.properties";
			ExProperties props = new ExProperties();
			try {
					props.load(fileName);
			} catch (IOException ioe) {
					JDebug.INFO(
							"Cannot get alias table of group " + groupName
							+ " in realm " + sessionKey);
			}
			return props;
	}

	/**
	* Load current user's alias properties
	 */
	public ExProperties getAliasPropValue(String sessionKey,
			String currentUserName) throws NoSuchUserException {
			String fileName, userName;
			userName = currentUserName;
			// Same folder as getAliasTable, reading the alias properties file that saveAlias
			// writes next to the table.
			fileName = basePath + sessionKey + File.separator +
									userName + File.separator +
									"alias_prop.properties";
			ExProperties props = new ExProperties();
			try {
					props.load(fileName);
			} catch (IOException ioe) {
					JDebug.INFO(
							"Cannot get alias properties of user "
							+ currentUserName	+ " in realm " + sessionKey);
			}
			return props;
	}
	public ExProperties getAliasPropValueForGroup(String sessionKey,
			String groupName) throws NoSuchGroupException {
			String fileName;
			// The group form of getAliasPropValue; a read failure gives empty properties.
			fileName = basePath + sessionKey + File.separator +
									groupName + File.separator +
									"alias_prop.properties";
			ExProperties props = new ExProperties();
			try {
					props.load(fileName);
			} catch (IOException ioe) {
					JDebug.INFO(
							"Cannot get alias properties of user "
							+ groupName + " in realm " + sessionKey);
			}
			return props;
	}

	/**
	* Get the properties of default user from 'alias_prop_default.properties' file
	 */
	public ExProperties getDefaultAliasPropValue(String sessionKey) {
			String fileName;
			// Read errors are ignored, so the result is empty when no default properties were ever
			// saved.
			fileName = basePath + sessionKey + File.separator + "alias_prop_default.properties";
			ExProperties props = new ExProperties();
			try {
					props.load(fileName);
			} catch (IOException ioe) {
			}
			return props;
	}

	/**
	 * Get the default alias table from file, if not, make the default alias table
	 */
	public ExProperties getDefaultAliasTab(String sessionKey) {
			String fileName, currDir;
			currDir = basePath + sessionKey + File.separator;
			// On a failed load the table becomes the single mapping "/" to "/", which is written
			// to disk so later calls load it; if that write fails, the in-memory default is still
			// returned.
			fileName = currDir + "alias_table_default.properties";
			ExProperties props = new ExProperties();
			try {
					props.load(fileName);
			} catch (IOException ioe) {
					props.setProperty("/", "/");
					JDebug.INFO("Getting default alias table failed!");
					//store the default alias table
					try {
						File dir = new File(currDir);
						if (!dir.exists())
							dir.mkdirs();
						props.save(fileName, null);
					} catch (IOException ioe2) {
						ServiceLogger.logError("Cannot save default alias table.");
						JDebug.INFO("Cannot save default alias table.");
					}
			}
			return props;
	}

	/**
	 * Get resource properties
	 */
	public ExProperties getRscProperties(String sessionKey){
		String fileName, currDir;
		currDir = basePath + sessionKey + File.separator;
		fileName = "resource.properties";
		ExProperties props = new ExProperties();
		try {
			// FileNotFoundException must be caught before its parent IOException; both only report
			// to debug output and return whatever was loaded.
			props.load(currDir + fileName);
		} catch (FileNotFoundException fnfe){
			JDebug.INFO(fnfe.getMessage());
		} catch (IOException ioe){
			JDebug.INFO(ioe.getMessage());
		}
		return props;
	}

	/**
	 * Pull the properties from the resource file if it exists
	 */
	public ExProperties getResource(String sessionKey){
		String fileName, currDir;
		currDir = basePath + sessionKey + File.separator;
		fileName = "resource.alias";
		ExProperties props = new ExProperties();
		try {
			// Any load failure hands off to saveDefaultResources, which fills in and writes a
			// default root.
			props.load(currDir + fileName);
		} catch (FileNotFoundException fne) {
			//** Write out the default resource.alias **//
			saveDefaultResources(currDir, fileName, props);
		} catch (IOException ioe) {
			//** Use default **//
			saveDefaultResources(currDir, fileName, props);
		}

		// A configured resource root always replaces the "/" entry in the returned table, though
		// not in the file on disk.
		if (ServerEnv.getResourceRoot() != null)
			props.setProperty("/", ServerEnv.getResourceRoot());

	  return props;
	}

	public void saveResource(String realmName, ExProperties aliasTable,
				ExProperties resProps) throws ResourceInfoException {
		String fileName, path;
		// Writes resource.alias, then resource.properties, into the realm folder; an IOException
		// from either becomes a ResourceInfoException with its message, and if the first save
		// fails the second is not tried.
		path = basePath + realmName + File.separator;
		//** create the directory for storing resource.alias file
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
		fileName = basePath+ realmName + File.separator + "resource.alias";
		String rscFileName = basePath+ realmName + File.separator + "resource.properties";
		try {
			aliasTable.save(fileName, null);
			resProps.save(rscFileName, null);
		}catch (IOException ie) {
			throw new ResourceInfoException(ie.getMessage());
		}
	}

	private void saveDefaultResources(String currDir, String fileName,
			ExProperties props) {
		// Maps "/" to the jreports folder under ReportEnv.homePath, adding a separator only when
		// missing; a home of /opt/app gives /opt/app/jreports. A write failure is logged, but the
		// mapping stays in props for the caller.
		String rootDir = ReportEnv.homePath;
		if( ! rootDir.endsWith(File.separator) ) {
			rootDir += File.separator;
		}
		props.setProperty("/",
				rootDir + "jreports");
		try {
			File dir = new File(currDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			props.save(currDir + fileName, null);

		} catch (IOException ie2) {
			ServiceLogger.logError(
					"Cannot save default resources."	+ ie2.getMessage());
			JDebug.INFO(
					"Cannot save default resources." + ie2.getMessage());
		}
	}

	/**
	 * Get the temporary path
	 */
	public String getTempPath(){
		// Taken from ServerEnv; basePath plays no part.
		return ServerEnv.temporaryPath;
	}

}
