/*
 * Four size-bounded maps keyed by name, plus one unbounded extendAcl slot. Every method is
 * synchronized on the cache, so a get and a put never interleave. The update methods store an
 * object under its own getName, replacing any entry with that name. Readers see null for anything
 * evicted or never stored and must go back to the providers.
 */
package jet.server.jrc.security.cache;

import java.util.LinkedHashMap;
import java.util.Map;

import jet.cs.jacl.JAcl;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;

/**
 * The users, roles, groups and ACLs of a realm last read from its security providers. Each kind
 * keeps at most its configured number of entries and drops the least recently used first.
 */
public class SecurityCache {

	private static final int DEFAULT_SIZE = 1000;

	private final Map users;

	private final Map roles;

	private final Map groups;

	private final Map acls;

	private JAcl extendAcl;

	public SecurityCache() {
		this(DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE);
	}

	public SecurityCache(int userCacheSize, int roleCacheSize, int groupCacheSize, int protectionCacheSize) {
		users = lru(userCacheSize);
		roles = lru(roleCacheSize);
		groups = lru(groupCacheSize);
		acls = lru(protectionCacheSize);
	}

	/**
	 * Access order, set by the true argument, makes every get count as a use. After each put,
	 * removeEldestEntry drops the least recently used entry once the map holds more than size
	 * entries. A size of 0 or less never evicts. Example, with size 2: put a, put b, get a, then
	 * put c evicts b.
	 */
	private static Map lru(final int size) {
		return new LinkedHashMap(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			protected boolean removeEldestEntry(Map.Entry eldest) {
				return size > 0 && size() > size;
			}
		};
	}

	public synchronized User getUser(String name) {
		return (User) users.get(name);
	}

	public synchronized void updateUser(User user) {
		users.put(user.getName(), user);
	}

	public synchronized Role getRole(String name) {
		return (Role) roles.get(name);
	}

	public synchronized void updateRole(Role role) {
		roles.put(role.getName(), role);
	}

	public synchronized Group getGroup(String name) {
		return (Group) groups.get(name);
	}

	public synchronized void updateGroup(Group group) {
		groups.put(group.getName(), group);
	}

	public synchronized JAcl getAcl(String aclName) {
		return (JAcl) acls.get(aclName);
	}

	public synchronized void updateAcl(JAcl acl) {
		acls.put(acl.getName(), acl);
	}

	public synchronized JAcl getExtendAcl() {
		return extendAcl;
	}

	public synchronized void updateExtendAcl(JAcl acl) {
		extendAcl = acl;
	}

	/**
	 * Forgets everything, so that each entry is read again from the providers.
	 */
	public synchronized void clear() {
		users.clear();
		roles.clear();
		groups.clear();
		acls.clear();
		// extendAcl is reset too, so it is read again like the rest.
		extendAcl = null;
	}
}
