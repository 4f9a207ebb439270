/*
 * Keeps a process-wide registry of named realms and, for each realm, the groups, ACLs and
 * protected resources that decide access. Static methods guard the shared realms vector with the
 * class lock, while instance methods lock the realm itself around its hashtables. Name lookups
 * compare case-insensitively by scanning, but entries are stored under the name exactly as given,
 * so the make methods check for a name in any case first. checkPermission ties the pieces
 * together: a resource path leads to a Resource, its ACL name leads to an ACL, and that ACL
 * decides for the principal. Users are looked up and deleted by subclasses.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Group;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;

/** An abstract class for the Realm concept.
 *  A <code>realm</code> is a set of users/groups
 *  managed by the same authentication policy.
 *  <p>
 *  For example, you can have a realm for the sale department,
 *  another realm for the engineering department.
 *  Often, one realm contains all possible user/group entities for an
 *  organaization.
 *  <p>
*/

public abstract class Realm{
	/**
	 * Shared by every realm; get, add, remove, list and getRealmNames synchronize on Realm.class,
	 * and lookups walk it in insertion order so the first case-insensitive match wins.
	 */
	protected static Vector realms = new Vector();

    /**
     * Scheme codes accepted by setScheme; any other value falls back to SCHEME_BASIC.
     */
    public static final int SCHEME_BASIC = 0;
    public static final int SCHEME_DIGEST = 1;
    
    /**
     * These tables are keyed by the name given at creation with its case kept; lookups scan the
     * keys or values ignoring case.
     */
    protected Hashtable users = new Hashtable();
    protected Hashtable groups = new Hashtable();
    protected Hashtable acls = new Hashtable();
    protected Hashtable resources = new Hashtable();

	protected String name;
	protected File realmDir;
    protected int scheme = SCHEME_BASIC;

	/**
	 * Leaves the name empty; a subclass can set it later with setName.
	 */
	public Realm(){
		this("");
	}

	public Realm(String name){
		this.name = name;
	}

	/** List all realms in this service
	*/
	public static Vector list(){
		Vector result;
		// Copies the names under the class lock, so the caller gets a snapshot that later add or
		// remove calls do not change.
		synchronized(Realm.class){
		    result = new Vector();
		    for(int i=0; i<realms.size(); i++){
		    	Realm realm = (Realm)realms.elementAt(i);
		    	result.addElement(realm.getName());
		    }
	    }
	    return result;
	}

	/**
	 * Stores the value, then resets anything other than the two known codes; for example
	 * setScheme(5) leaves scheme at SCHEME_BASIC.
	 */
	public synchronized void setScheme(int scheme) {
		this.scheme = scheme;
		if((this.scheme != SCHEME_BASIC) && (this.scheme != SCHEME_DIGEST))
			this.scheme = SCHEME_BASIC;		    
	}
	
	public int getScheme() {
		return scheme;
	}

	/** Remove all realms from this service
	*/
	public static void clearAll(){
		realms.removeAllElements();
	}

	/**
	 * Looks up the ACL named rootAcl ignoring case; when it is absent the error is logged and null
	 * is returned instead of an exception.
	 */
	public synchronized Acl getAcl() throws BadRealmException{
		try{
			return getAcl("rootAcl");
		}catch(NoSuchAclException e){
			logError(e, "rootAcl not found");
		}
		return null;
	}

	/**
	 * Returns the table's own key enumeration rather than a copy, unlike list().
	 */
	public synchronized Enumeration getAclNames() throws BadRealmException{
		return acls.keys();
	}

	/**
	 * Matches on each ACL's own getName() rather than its map key, ignoring case; no match throws
	 * NoSuchAclException carrying the requested name.
	 */
	public synchronized Acl getAcl(String name) throws NoSuchAclException,
		BadRealmException{
		Enumeration e = acls.elements();
		while(e.hasMoreElements()){
			Acl acl = (Acl)e.nextElement();
			if(acl.getName().equalsIgnoreCase(name)){
				return acl;
			}
		}
		throw new NoSuchAclException(630006, new String[] {name}, null);
	}

	/**
	 * Unlike getAcl, this tests the map keys, which are the names passed to makeAcl.
	 */
	public synchronized boolean isAclExist(String name){
		Enumeration e = acls.keys();
		while(e.hasMoreElements()){
			String key = (String)e.nextElement();
			if(key.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	public synchronized Enumeration getAcls() throws BadRealmException{
		return acls.elements();
	}

	/**
	 * A name already present in any case is rejected, e.g. making "Admin" after "admin" throws
	 * IllegalArgumentException; the new AclImpl records this realm's name before it is stored.
	 */
	public synchronized Acl makeAcl(String name, Principal owner)
		throws BadRealmException{
		if(isAclExist(name))
			throw new IllegalArgumentException(name + " already exists.");
		AclImpl acl = new AclImpl(name);
		acl.setRealmName(getName());
		acls.put(name, acl);
		return acl;
	}

	/**
	 * Removes the first key equal to name ignoring case; with no match the failure is logged and
	 * NoSuchAclException is thrown.
	 */
	public synchronized void deleteAcl(String name)
		throws NoSuchAclException, BadRealmException{
		Enumeration e = acls.keys();
		while(e.hasMoreElements()){
			String key = (String)e.nextElement();
			if(key.equalsIgnoreCase(name)){
				acls.remove(key);
				return;
			}
		}
		logError("deleteAcl " + name + " fail.");
		throw new NoSuchAclException(630006, new String[] {name}, null);
	}
	/* User management */

	/** Get all users' names in this realm
	  */
	public abstract Enumeration getUserNames() throws BadRealmException;

	/** Get a user in this realm
	  */
	public abstract User getUser(String username)
		throws NoSuchUserException, BadRealmException;

	/** Delete a user from this realm
	  * @param username the user's name
	  * @throws NoSuchUserException if the user doesn't exist.
	  * @throws BadRealmException
	  * @throws InUseException the user is still refered to by other
	  *   groups or other policies.
	  */
	public abstract void deleteUser(String username)
    	throws NoSuchUserException, BadRealmException, InUseException;

	/**
	 * Returns normally only if the principal is in no group other than a WorldGroupImpl, owns no
	 * ACL and is the principal of no ACL entry; otherwise InUseException names the group or ACL.
	 * Every entry is cast to AclEntryImpl, so ACLs here must hold only that type.
	 */
	protected synchronized void verifyNotInPolicies(Principal p)
		throws BadRealmException, InUseException{
		Enumeration en;
		/* Check if the principal is not a member of any group */
		en = groups.elements();
		while(en.hasMoreElements()){
			Group group = (Group)en.nextElement();
			if(group.isMember(p)){
				// Membership in a WorldGroupImpl does not count as a use, so a principal only in
				// that group can still be removed.
				if(group instanceof WorldGroupImpl)
					continue;
				throw new InUseException(630040,
							new String[] {group.getName()}, null);
			}
		}
		/* Check if user not in some ACL entry */
		en = acls.elements();
		while(en.hasMoreElements()){
			Acl acl = (Acl)en.nextElement();
			if(acl.isOwner(p))
				throw new InUseException(630041,
						new String[] {p.getName(), acl.getName()}, null);
			AclEntryImpl ae;
			Enumeration e = acl.entries();
			while(e.hasMoreElements()){
				ae = (AclEntryImpl)e.nextElement();
				// Entries may have no principal, so the null test comes before equals.
				if((ae.getPrincipal()!=null) && ae.getPrincipal().equals(p))
					throw new InUseException(630041,
							new String[] {p.getName(), acl.getName()}, null);
			}
		}
	}

	/* Resource ======================= */
	/** Refer to <code>Resource</code>
	 */
	public synchronized Enumeration getResourceNames() throws BadRealmException{
		return resources.keys();
	}

	public synchronized Enumeration getResources() throws BadRealmException{
		return resources.elements();
	}
	/**
	 * Returns null for a null name or an unmatched one; a miss is logged, not thrown, which lets
	 * checkPermission treat unknown paths as allowed.
	 */
	public synchronized Resource getResource(String name) throws BadRealmException{
		if(name == null)
			return null;
		Enumeration en = resources.elements();
		while(en.hasMoreElements()){
			Resource resource = (Resource)en.nextElement();
			if(resource.getName().equalsIgnoreCase(name))
				return resource;
		}
		logError("getResource " + name + " fails.");
		return null;
	}

	/**
	 * Same duplicate rule as makeAcl: a name matching an existing key in any case throws
	 * IllegalArgumentException.
	 */
	public synchronized Resource makeResource(String name, int type)
		throws BadRealmException{
		if(isResourceExist(name))
			throw new IllegalArgumentException(name + " already exists.");
		Resource r = new Resource(this);
		r.setName(name);
		r.setType(type);
		resources.put(name, r);
		return r;
	}

	/** Check if a resource name exists in this realm. (case insensitive)
	 * @return true if the resource exists in this realm.
	 */
	public synchronized boolean isResourceExist(String name){
		Enumeration en = resources.keys();
		while(en.hasMoreElements()){
			String key = (String)en.nextElement();
			if(key.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	/**
	 * Finds the resource by name ignoring case, then removes it under its own stored name; an
	 * unmatched name does nothing.
	 */
	public synchronized void deleteResource(String name){
		Enumeration en = resources.elements();
		while(en.hasMoreElements()){
			Resource r = (Resource)en.nextElement();
			if(r.getName().equalsIgnoreCase(name)){
				resources.remove(r.getName());
				return;
			}
		}
	}

	/* Group managment */
	public synchronized Enumeration getGroupNames() throws BadRealmException{
		return groups.keys();
	}

	public synchronized Enumeration getGroups() throws BadRealmException{
		return groups.elements();
	}

	/**
	 * @return null if name is null
	 * @throws NoSuchGroupException if the group is not found
	 */
	public synchronized Group getGroup(String name)
		throws BadRealmException, NoSuchGroupException{
		if(name == null)
			return null;
		// Returns the group of the first key equal ignoring case, e.g. "ADMINS" finds a group
		// stored as "admins".
		Enumeration en = groups.keys();
		while(en.hasMoreElements()){
			String key = (String)en.nextElement();
			if(key.equalsIgnoreCase(name)){
				Group g = (Group)groups.get(key);
				return g;
			}
		}
		throw new NoSuchGroupException(630001,
				new String[] {name}, null);
	}
	
	/** check if a group is in a realm.
	 */
	public synchronized boolean isGroupExist(String name){
		if (name == null)
			return false;
		Enumeration en = groups.keys();
		while(en.hasMoreElements()){
			String key = (String)en.nextElement();
			if(key.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}	

	/**
	 * @param name
	 * @return null if the group or a user of the same name already exists.
	 */
	public synchronized Group makeGroup(String name)
		throws BadRealmException, InUseException{
		// getGroup serves only as an existence test here: a group with this name in any case, or
		// in a SharedPasswordRealm a user with it, makes the method return null instead of
		// throwing.
		GroupImpl g;
		try{
			g = (GroupImpl)this.getGroup(name);
			return null;
		}catch(NoSuchGroupException e){
		}
		if((this instanceof SharedPasswordRealm) && (((SharedPasswordRealm) this).isUserExist(name)))
			return null;
		// Only the exact, case-sensitive name everyone gives a WorldGroupImpl, which
		// verifyNotInPolicies skips; any other name gives a plain GroupImpl.
		if(name.equals("everyone"))
			g = new WorldGroupImpl(name);
		else
			g = new GroupImpl(name);
		g.setRealmName(this);
		groups.put(name, g);
		return g;
	}

	/**
	 * @return true if the group is deleted, false if it still has members.
	 * @throws NoSuchGroupException.
	 * @throws InUseException if the group is used in some policy.
	*/
	public synchronized boolean deleteGroup(String name)
		throws BadRealmException, NoSuchGroupException, InUseException{
		// Order matters: policy references are checked first and throw, then a group with members
		// returns false unchanged; only an unused, empty group is removed.
		GroupImpl g = (GroupImpl)this.getGroup(name);
		verifyNotInPolicies(g);
		if(g.getMemberCount() > 0)
			return false;
		Enumeration en = groups.keys();
		while(en.hasMoreElements()){
			String key = (String)en.nextElement();
			if(key.equalsIgnoreCase(name)){
				groups.remove(key);
				return true;
			}
		}
		return false;
	}

	/**
	 * @return boolean true if the group is successfully removed.
	 */
	public synchronized boolean removeGroup(String name)
		throws BadRealmException, NoSuchGroupException, InUseException{
		// Unlike deleteGroup, no policy or member checks are made; getGroup runs so an unknown
		// name throws NoSuchGroupException.
		GroupImpl g = (GroupImpl)this.getGroup(name);
		Enumeration en = groups.keys();
		while(en.hasMoreElements()){
			String key = (String)en.nextElement();
			if(key.equalsIgnoreCase(name)){
				groups.remove(key);
				return true;
			}
		}
		return false;
	}
	/* ====== Realm management ============== */
	public static Realm get(String realmName) throws NoSuchRealmException,
		BadRealmException{
		// The first realm whose name matches ignoring case is returned; no match throws
		// NoSuchRealmException with the requested name.
		synchronized(Realm.class){
			for(int i=0; i < realms.size(); i ++){
				Realm realm = (Realm)realms.elementAt(i);
				if(realm.getName().equalsIgnoreCase(realmName))
					return realm;
			}
			throw new NoSuchRealmException(620003,
					new Object[] {realmName}, null);
		}
	}

	/**
	 * Appends without a name check, so two realms may share a name and get() returns the earlier
	 * one.
	 */
	public static void add(Realm realm){
		synchronized(Realm.class){
			realms.addElement(realm);
		}
	}

	/**
	 * A missing name is logged, not thrown; get takes the same re-entrant class lock, so lookup
	 * and removal happen as one step.
	 */
	public static void remove(String realmName){
		Realm realm;
		synchronized(Realm.class){
			try{
				realm = get(realmName);
				realms.removeElement(realm);
			}catch(NoSuchRealmException e){
				ServiceLogger.logError(e, 3);
			}catch(BadRealmException e){
				ServiceLogger.logError(e, 3);
			}
		}
	}

	public static Enumeration getRealmNames(){
		Enumeration en;
		synchronized(Realm.class){
			Vector names = new Vector();
			for(int i=0; i<realms.size(); i++){
				Realm realm = (Realm)realms.elementAt(i);
				names.addElement(realm.getName());
			}
			en = names.elements();
		}
		return en;
	}
	public final String getName(){
		return name;
	}

	protected final synchronized void setName(String name){
		this.name = name;
	}

	/** This method should be overriden by inherited classes.
	*/
	protected synchronized void init(Properties props)
		throws BadRealmException, NoSuchRealmException{

	}

	protected synchronized void setRealmDir(File dir){
		this.realmDir = dir;
	}

	public synchronized File getRealmDir(){
		return realmDir;
	}

	/** Set the default ACL policies for the realm.
	  * Does nothing by default; override this method to set policies.
	 */
	protected void setDefaultPolicies() throws BadRealmException{
	}

	/** This utility method checks permission.
	 */
	public synchronized boolean checkPermission(String resourcePath,
		Principal p, Permission perm){
		// No matching resource allows access; an ACL name that getAcl cannot find makes it throw,
		// and the catch then denies; otherwise the ACL decides. Any exception is logged and
		// returns false.
		try{
			Resource resource = this.getResource(resourcePath);
			if(resource == null)
				return true;
			AclImpl acl = (AclImpl)this.getAcl(resource.getAclName());
			if(acl == null)
				return false;
			return acl.checkPermission(p, perm);
		}catch(Exception e){
			ServiceLogger.logError(e, 3);
		}
		return false;
	}

	/**
	 * Writes the message and then the exception as two log entries.
	 */
	public static void logError(Exception e, String msg){
		ServiceLogger.logError(msg);
		ServiceLogger.logError(e);
	}
	public static void logError(String s){
		ServiceLogger.logError(s);
	}

	public String toString(){
		return "Realm:" + hashCode() + " " + name;
	}
	/**
	 * Prints groups and ACLs only, not users or resources.
	 */
	public void dump(){
		JDebug.INFO(this +
			"\n  groups:" + groups +
			"\n   acls:" + acls);
	}
}
