/*
 * Runs a file-backed realm on top of the users, groups, acls and resources tables it inherits from
 * Realm. User names are matched ignoring case by scanning the user keys, while each stored key
 * keeps the spelling given at creation. save writes everything through UserDataToolkit in a fixed
 * order, and loadOld fills the tables by reading a realm folder entry by entry.
 */
package jet.server.userman;

import java.io.File;
import java.io.IOException;
import java.security.acl.Acl;
import java.util.Enumeration;

import jet.cs.EncodeExProperties;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;

/**
 * A realm of the old user management whose users, groups, ACLs and protected resources are kept
 * in files in the realm's folder: realm.properties (the scheme), one folder per user holding
 * account.properties, name.grp per group, name.acl per ACL and protection.properties.
 */
public class SharedPasswordRealm extends Realm {
	static final String TAG_SCHEME = "scheme";

	public SharedPasswordRealm(String name) {
		super(name);
		// The realm's folder is the name appended directly to ServerEnv.realmsPath.
		setRealmDir(new File(ServerEnv.realmsPath + name));
	}

	public synchronized Enumeration getUserNames() throws BadRealmException {
		return users.keys();
	}

	public synchronized Enumeration getUsers() {
		return users.elements();
	}

	public synchronized boolean isUserExist(String username) {
		return findUserKey(username) != null;
	}

	/**
	 * A linear scan of the keys: with a key Admin, a lookup of admin returns Admin, so callers can
	 * then use the exact key in the table.
	 */
	private String findUserKey(String username) {
		if (username == null)
			return null;
		Enumeration en = users.keys();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			if (key.equalsIgnoreCase(username))
				return key;
		}
		return null;
	}

	public synchronized User getUser(String username) throws NoSuchUserException, BadRealmException {
		String key = findUserKey(username);
		if (key == null)
			throw new NoSuchUserException(630003, new Object[]{username}, null);
		return (User) users.get(key);
	}

	/** Adds a user with the password; a name already used by a user is refused. */
	public synchronized User createUser(String username, String password) throws InUseException {
		// The check ignores case, so bob is refused when Bob exists; the new user is stored under
		// the spelling given here.
		if (isUserExist(username))
			throw new InUseException(630041, new Object[]{username, getName()}, null);
		UserImpl user = new UserImpl(username);
		user.setPassword(password);
		user.setRealmName(getName());
		users.put(username, user);
		return user;
	}

	public synchronized void deleteUser(String username)
		throws NoSuchUserException, BadRealmException, InUseException {
		UserImpl user = (UserImpl) getUser(username);
		// getUser throws first for a missing user, and verifyNotInPolicies runs before removal. An
		// exception from either leaves the user in the table and deleteUserData uncalled.
		verifyNotInPolicies(user);
		// Removal uses the stored key, found again by case-insensitive search, because the given
		// spelling may differ from it.
		users.remove(findUserKey(username));
		UserDataToolkit.deleteUserData(user);
	}

	/** The protected resources as protection.properties holds them. */
	public synchronized EncodeExProperties getResourceProperties() throws BadRealmException {
		EncodeExProperties ps = new EncodeExProperties();
		int i = 0;
		try {
			Enumeration en = getResources();
			while (en.hasMoreElements())
				((Resource) en.nextElement()).save(ps, "resource." + (i++));
		} catch (IOException e) {
			throw new BadRealmException(e);
		}
		ps.setProperty("resource.count", i);
		return ps;
	}

	/** Saves the realm, its users, groups, ACLs and resources to its folder. */
	public synchronized void save() {
		// Any failure is logged and ends the save, so files written before it stay written and the
		// later steps are skipped.
		try {
			ExProperties props = new ExProperties();
			props.setProperty(TAG_SCHEME, String.valueOf(getScheme()));
			UserDataToolkit.saveRealmProperties(props, getName());
			Enumeration en = users.elements();
			while (en.hasMoreElements())
				UserDataToolkit.saveUserProperties((UserImpl) en.nextElement());
			en = groups.elements();
			while (en.hasMoreElements())
				UserDataToolkit.saveGroupProperties((GroupImpl) en.nextElement());
			en = acls.elements();
			while (en.hasMoreElements())
				UserDataToolkit.saveAclProperties((AclImpl) en.nextElement());
			UserDataToolkit.saveResourceProperties(this);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Loads a realm kept by an older installation: realmProperties is the realm.properties in the
	 * realm's folder under realmsDir; the folder's name is the realm's name.
	 */
	public synchronized void loadOld(String realmsDir, String realmProperties) throws IOException {
		File propFile = new File(realmProperties);
		File dir = propFile.getParentFile();
		// The realm takes the folder's name, not any name from realm.properties.
		setName(dir.getName());
		setRealmDir(dir);
		EncodeExProperties props = new EncodeExProperties();
		if (propFile.exists()) {
			props.load(propFile);
			setScheme(props.getProperty(TAG_SCHEME, SCHEME_BASIC));
		}
		String[] names = dir.list();
		for (int i = 0; names != null && i < names.length; i++) {
			File f = new File(dir, names[i]);
			if (f.isDirectory()) {
				File account = new File(f, "account.properties");
				if (account.exists()) {
					EncodeExProperties ps = new EncodeExProperties();
					ps.load(account);
					// The folder name seeds the user's name, but load may replace it with the
					// stored name property, so the table key is read back through getName
					// afterwards.
					UserImpl user = new UserImpl(names[i]);
					user.load(ps);
					user.setRealmName(getName());
					users.put(user.getName(), user);
				}
			} else if (names[i].endsWith(".grp")) {
				EncodeExProperties ps = new EncodeExProperties();
				ps.load(f);
				// The four characters of the .grp extension are cut off, so sales.grp gives group
				// sales; the world group's file yields a WorldGroupImpl.
				String groupName = names[i].substring(0, names[i].length() - 4);
				GroupImpl group = groupName.equals(UserDataToolkit.worldGroup) ? new WorldGroupImpl(groupName)
					: new GroupImpl(groupName);
				group.load(ps);
				group.setRealmName(getName());
				groups.put(group.getName(), group);
			} else if (names[i].endsWith(".acl")) {
				AclImpl acl = new AclImpl(names[i].substring(0, names[i].length() - 4));
				acl.setRealmName(getName());
				acl.load(f.getPath());
				acls.put(acl.getName(), acl);
			}
		}
		File protection = new File(dir, "protection.properties");
		if (protection.exists()) {
			EncodeExProperties ps = new EncodeExProperties();
			ps.load(protection);
			// Resources are read back by the same resource.count and resource.i keys that
			// getResourceProperties writes.
			int n = ps.getProperty("resource.count", 0);
			for (int i = 0; i < n; i++) {
				Resource r = new Resource(this);
				r.load(ps, "resource." + i);
				resources.put(r.getName(), r);
			}
		}
	}
}
