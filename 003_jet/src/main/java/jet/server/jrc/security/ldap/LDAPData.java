/*
 * Holds the LDAP settings and role maps in static fields that setPath fills from two property
 * files, so setPath must run before the getters return stored data. Every public method
 * synchronizes on the class; each edit changes memory first and then rewrites the whole matching
 * file, returning false when writing fails. Role maps are kept in memory by id as RoleMapImpl
 * objects and stored on disk as id.filter and id.role pairs.
 */
package jet.server.jrc.security.ldap;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.jrc.security.ldap.intf.RoleMap;
import jet.server.log.ServiceLogger;

/**
 * The server's LDAP settings, the role maps (LDAP search filter to server role) and the id of the
 * scheduled synchronization task, kept in ldap.properties and ldaprolemaps.properties in the
 * server's properties folder (setPath).
 */
public class LDAPData {
	static final String SETTINGS_FILE = "ldap.properties";
	static final String ROLEMAPS_FILE = "ldaprolemaps.properties";
	static final String TAG_TASK_ID = "taskID";
	static final String TAG_ENCODING = "encoding";
	static final String SUFFIX_FILTER = ".filter";
	static final String SUFFIX_ROLE = ".role";

	/**
	 * Always empty or ending in File.separator, so a file name can be appended directly; empty
	 * means the working directory.
	 */
	private static String path = "";
	private static ExProperties settings = new ExProperties();
	private static Hashtable roleMaps = new Hashtable();

	/** Loads the settings and role maps kept in folder dir. */
	public static synchronized void setPath(String dir) {
		path = dir == null ? "" : dir;
		if (path.length() > 0 && !path.endsWith(File.separator))
			path += File.separator;
		// Both stores are replaced before loading, so a reload drops entries no longer in the
		// files; after an IOException, whatever loaded before it stays.
		settings = new ExProperties();
		roleMaps = new Hashtable();
		try {
			File f = new File(path + SETTINGS_FILE);
			if (f.exists())
				settings.load(f);
			f = new File(path + ROLEMAPS_FILE);
			if (f.exists()) {
				ExProperties maps = new ExProperties();
				maps.load(f);
				Enumeration keys = maps.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					// Only .filter keys create maps: sales.filter=(ou=Sales) with
					// sales.role=viewers gives map "sales", a .role without its .filter is
					// ignored, and a missing .role gives an empty role name.
					if (key.endsWith(SUFFIX_FILTER)) {
						String id = key.substring(0, key.length() - SUFFIX_FILTER.length());
						roleMaps.put(id, new RoleMapImpl(id, maps.getProperty(key), maps.getProperty(id + SUFFIX_ROLE, "")));
					}
				}
			}
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	public static synchronized String getProperty(String key) {
		return settings.getProperty(key);
	}

	/** All settings (the caller gets the store itself). */
	public static synchronized Hashtable getLDAPProperties() {
		return settings;
	}

	/** Sets one setting and saves; false when it cannot be saved. */
	public static synchronized boolean editLDAPProperties(String key, String value) {
		if (key == null || value == null)
			return false;
		settings.setProperty(key, value);
		return saveSettings();
	}

	/** Replaces all settings (the task id is kept) and saves; false when they cannot be saved. */
	public static synchronized boolean replaceProperties(Hashtable props) {
		// The task id is read before clear so that a replacement without taskID keeps it; old
		// taskID 7 and new {host=h} give {host=h, taskID=7}.
		String taskId = settings.getProperty(TAG_TASK_ID);
		settings.clear();
		Enumeration keys = props.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = props.get(key);
			// Keys and values are stored as their String forms.
			if (value != null)
				settings.put(String.valueOf(key), String.valueOf(value));
		}
		if (taskId != null && !props.containsKey(TAG_TASK_ID))
			settings.setProperty(TAG_TASK_ID, taskId);
		// Memory holds the new settings even when the save fails and false is returned.
		return saveSettings();
	}

	/** The charset that LDAP attribute values are converted with, or null for none. */
	public static synchronized String getEncode() {
		return settings.getProperty(TAG_ENCODING);
	}

	public static synchronized String getTaskID() {
		return settings.getProperty(TAG_TASK_ID, "");
	}

	public static synchronized boolean editTaskID(String taskId) {
		settings.setProperty(TAG_TASK_ID, taskId == null ? "" : taskId);
		return saveSettings();
	}

	public static synchronized Vector getRoleMaps() {
		// The Vector is new, but the RoleMap objects in it are the stored ones.
		return new Vector(roleMaps.values());
	}

	public static synchronized RoleMap getRoleMap(String roleMapId) throws NoSuchRoleMapException {
		RoleMap map = (RoleMap) roleMaps.get(roleMapId);
		if (map == null)
			throw new NoSuchRoleMapException(630101, new Object[]{roleMapId}, null);
		return map;
	}

	public static synchronized boolean addRoleMap(String roleMapId, String searchFilter, String roleName)
		throws RoleMapExistException {
		if (roleMaps.containsKey(roleMapId))
			throw new RoleMapExistException(630102, new Object[]{roleMapId}, null);
		roleMaps.put(roleMapId, new RoleMapImpl(roleMapId, searchFilter, roleName));
		return saveRoleMaps();
	}

	public static synchronized boolean eidtRoleMap(String roleMapId, String searchFilter, String roleName)
		throws NoSuchRoleMapException {
		// The stored map is changed in place, so RoleMap objects handed out earlier show the new
		// values.
		RoleMapImpl map = (RoleMapImpl) getRoleMap(roleMapId);
		map.setSearchFilter(searchFilter);
		map.setRoleName(roleName);
		return saveRoleMaps();
	}

	public static synchronized boolean removeRoleMap(String roleMapId) throws NoSuchRoleMapException {
		// Called only for its NoSuchRoleMapException when the id is unknown.
		getRoleMap(roleMapId);
		roleMaps.remove(roleMapId);
		return saveRoleMaps();
	}

	private static boolean saveSettings() {
		try {
			settings.save(path + SETTINGS_FILE, "");
			return true;
		} catch (IOException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	private static boolean saveRoleMaps() {
		// The file is rebuilt from memory on every save, each map written under its getName()
		// value with both suffixes.
		ExProperties maps = new ExProperties();
		Enumeration en = roleMaps.elements();
		while (en.hasMoreElements()) {
			RoleMap map = (RoleMap) en.nextElement();
			maps.setProperty(map.getName() + SUFFIX_FILTER, map.getSearchFilter());
			maps.setProperty(map.getName() + SUFFIX_ROLE, map.getRoleName());
		}
		try {
			maps.save(path + ROLEMAPS_FILE, "");
			return true;
		} catch (IOException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
}
