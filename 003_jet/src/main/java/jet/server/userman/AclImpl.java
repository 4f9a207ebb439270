/*
 * Holds access control entries, each granting or denying permissions to one user or group, tied to
 * a realm by name. Effective permissions join a principal's own entries with those merged from its
 * direct parent groups, and the principal's own entries override what it inherits. checkPermission
 * tests the grant side and checkNegativePermission the denial side. Entries persist as a
 * properties file with name, entry.count and one numbered prefix per entry.
 */
package jet.server.userman;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.Group;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;

public class AclImpl extends OwnerImpl implements Acl {
	protected String name;
	protected String realmName;

	protected Vector entrys = new Vector();

	public AclImpl() {
	}
	
	public AclImpl(String name) {
		super(null);
		this.name = name;
	}

	public synchronized void setRealmName(String realmName){
		this.realmName=realmName;
	}

	public synchronized String getRealmName(){
		return realmName;
	}

	/**
	 * Looks the realm up by name on each call; any exception from the lookup yields null.
	 */
	public synchronized Realm getRealm(){
		try{
			return Realm.get(realmName);
		}catch(Exception e){}
		return null;
	}

	public synchronized void setName(Principal caller, String name) throws NotOwnerException {
		this.name=name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Rejects null, and rejects a second entry of the same polarity for the same principal object,
	 * compared by identity. A principal can therefore hold one positive and one negative entry.
	 * Accepted entries take this list's realm name and must be AclEntryImpl.
	 */
	public synchronized boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException {
		if(entry==null) return false;
		boolean negative=entry.isNegative();
		Principal principal=entry.getPrincipal();
		for (int i = 0; i < entrys.size(); i++) {
			AclEntryImpl ent=(AclEntryImpl)entrys.elementAt(i);
			if (ent.getPrincipal() == principal&&ent.isNegative()==negative) return false;
		}
		((AclEntryImpl)entry).setRealmName(realmName);
		entrys.addElement(entry);
		return true;
	}

	public synchronized boolean removeEntry(Principal caller, AclEntry entry) throws NotOwnerException {
		// Returns false only when the entry is absent; after a removal the result is true.
		if (!entrys.contains(entry)) return false;
		entrys.removeElement(entry);
		
		Principal principal=entry.getPrincipal();
		for (int i = 0; i < entrys.size(); i++) {
			AclEntry ent=(AclEntry)entrys.elementAt(i);
			if (ent.getPrincipal() == principal) return true;
		}
		return true;
	}
	
	public synchronized Enumeration getPermissions(Principal user) {
		// Principals that are neither a Group nor a User get null. Example: parents grant read and
		// write, and own entries deny write and grant exec, so the result is exec, read. An
		// inherited grant that is also granted directly appears twice.
		if ((!(user instanceof Group))&&(!(user instanceof User))) return null;
		Vector permNeg=new Vector(); // inherited from parent groups
		collectInheritedPermissions(user,permNeg,new Vector());
		Vector perm=new Vector();  // own positive
		Vector permuser_nega=new Vector();  // own negative
		getPermissions(user,perm,permuser_nega);
		for (int i=0;i<permuser_nega.size();i++){
			Object negaperm=permuser_nega.elementAt(i);
			if (permNeg.contains(negaperm))
				permNeg.removeElement(negaperm);
		}
		for (int i=0; i<permNeg.size();i++){
		     perm.addElement(permNeg.elementAt(i));
		}
		return perm.elements();
	}
	
	/**
	 * Both output lists are emptied first. Grants and denials from all direct parents are merged
	 * without duplicates, and a permission found in both is dropped from both. A parent group missing
	 * from the realm is skipped. A missing realm stops the merge and keeps whatever was gathered so far.
	 */
	private void collectInheritedPermissions(Principal user,Vector permNeg,Vector negaNeg){
		permNeg.removeAllElements();
		negaNeg.removeAllElements();
		try{
			Vector groups=(user instanceof Group)?((GroupImpl)user).getParentGroups():((UserImpl)user).getParentGroups();
			Realm realm=Realm.get(realmName);
			Vector perm=new Vector();
			Vector nega=new Vector();
			for (int i=0;i<groups.size();i++){
			    try{
			    	// getPermissions empties perm and nega on each call, so they hold only this
			    	// parent's entries before being merged.
			    	getPermissions((GroupImpl)realm.getGroup((String)groups.elementAt(i)),perm,nega);
			    }catch(NoSuchGroupException ge){
			    	continue; // a parent missing from the realm adds nothing
			    }
			    for (int j=0;j<perm.size();j++){
			    	Object neg=perm.elementAt(j);
				if (!permNeg.contains(neg))
				    permNeg.addElement(neg);
			    }
			    for (int j=0;j<nega.size();j++){
				   Object neg=nega.elementAt(j);
				   if (!negaNeg.contains(neg))
				   	negaNeg.addElement(neg);
			    }
			}
			// a permission both granted and denied by parent groups cancels out
			for (int i=permNeg.size()-1;i>=0;i--){
			    Object npm=permNeg.elementAt(i);
			    if (negaNeg.contains(npm)){
			    	permNeg.removeElement(npm);
			    	negaNeg.removeElement(npm);
			    }
			}
		    }catch(NoSuchRealmException ne){
		    }catch(BadRealmException be){
		    }
	}
	
	/**
	 * Entries match when their user field equals the principal's name, so a user and a group with
	 * the same name match the same entries. Both outputs are emptied first, and the walk runs over
	 * the snapshot from entries().
	 */
	private void getPermissions(Principal user,Vector perm,Vector negaperm){
		perm.removeAllElements();
		negaperm.removeAllElements();
		Enumeration enumer=entries();
		while (enumer.hasMoreElements()){
			AclEntryImpl entry = (AclEntryImpl)enumer.nextElement();
			if (!entry.user.equals(user.getName())) continue;
			Vector vector=entry.isNegative()?negaperm:perm;
		    	Enumeration permissions=entry.permissions();
		   	while (permissions.hasMoreElements())
		      		vector.addElement(permissions.nextElement());
		}
	}
	
	protected synchronized boolean checkNegativePermission(Principal user,Permission permission) {
		Enumeration enumer=getNegativePermissions(user);
		while(enumer.hasMoreElements()){
			if (permission.equals(enumer.nextElement())) return true;
		}
		return false;
	}
	
	
	/**
	 * Mirrors getPermissions on the denial side: own denials plus inherited denials, minus those
	 * the principal itself grants. Example: parents deny delete and admin, and own entries grant
	 * admin, so the result is the own denials plus delete.
	 */
	private synchronized Enumeration getNegativePermissions(Principal user){
		if ((!(user instanceof Group))&&(!(user instanceof User))) return null;
		Vector permNega=new Vector();
		Vector negaNega=new Vector();
		collectInheritedPermissions(user,permNega,negaNega);
		Vector perm=new Vector();  // own positive
		Vector nega=new Vector();  // own negative
		getPermissions(user,perm,nega);
		for (int i=0;i<perm.size();i++){
			Object per=perm.elementAt(i);
			if (negaNega.contains(per))
				negaNega.removeElement(per);
		}
		for (int i=0; i<negaNega.size();i++){
		     nega.addElement(negaNega.elementAt(i));
		}
		return nega.elements();
	}

	public synchronized boolean checkPermission(Principal caller, Permission permission) {
		Enumeration perm=getPermissions(caller);
		while(perm.hasMoreElements()){
			if (permission.equals(perm.nextElement())) return true;
		}
		return false;
	}

	public synchronized Enumeration entries() {
		// Returns a snapshot, so later add or remove calls do not disturb an enumeration already
		// handed out.
		return ((Vector)entrys.clone()).elements();
	}

	public String toString() {
		return "AclImpl:" + hashCode() + " " + name;
	}

	public synchronized EncodeExProperties getProperties()throws IOException{
		// Prefixes are numbered by position (entry.0., entry.1. and so on), so load restores the
		// same order.
		EncodeExProperties ps=new EncodeExProperties();
		ps.setProperty("name",name);
		ps.setProperty("entry.count", entrys.size());
		for (int i = 0; i < entrys.size(); i++) {
			AclEntryImpl entry = (AclEntryImpl) entrys.elementAt(i);
			entry.save(ps, "entry." + i + ".");
		}
		return ps;
	}

	public synchronized void save(String pathName) {
		try{
			EncodeExProperties properties=getProperties();
			properties.save(pathName,"");
		}catch(IOException e){}
	}

	/**
	 * Loaded entries are appended to any already held. Each entry gets the current realm name
	 * before loading, so setRealmName must come first. A missing file or an IOException returns
	 * false, a missing name becomes empty, and a missing count loads nothing.
	 */
	public synchronized boolean load(String pathName) {
		File file=new File(pathName);
		if(!file.exists()) return false;		
		try{	
			EncodeExProperties properties=new EncodeExProperties();
			properties.load(file);
			name=properties.getProperty("name","");
			int count=properties.getProperty("entry.count",0);
			for(int i=0;i<count;i++){
				AclEntryImpl entry=new AclEntryImpl();
				entry.setRealmName(realmName);
				entry.load(properties,"entry."+i+".");
				entrys.addElement(entry);
			}
			return true;
		}catch(IOException e){return false;}
	}

	/**
	 * Builds one line per principal: users by name, groups in brackets, then each permission
	 * followed by a semicolon, with a minus before denied ones. Example: bob's grant entry for
	 * read listed before his denial of del gives "bob:  read;-del;". Line order follows the
	 * Hashtable, and entries without a principal are skipped.
	 */
	public String listPermissions(){
		Hashtable store = new Hashtable();
		Enumeration e = entries();
		while(e.hasMoreElements()){
			AclEntryImpl entry = (AclEntryImpl)e.nextElement();
			Principal user = entry.getPrincipal();
			if (user == null) continue;  
			
			String key=(user instanceof User)?user.getName():("[" + user.getName() + "]");
			if (!store.containsKey(key)) store.put(key,key+":  ");

			String value = (String)store.get(key);
			Enumeration each=entry.permissions();
			while(each.hasMoreElements()){
				PermissionImpl per = (PermissionImpl)each.nextElement();
				if(entry.isNegative()) value+="-";
				value += per.getName() + ";";
			}
			store.put(key, value);		
		}		
		String list="";
		Enumeration enumer=store.elements();
		while (enumer.hasMoreElements())
			list+=((String)enumer.nextElement())+System.getProperty("line.separator");
		return list;
	} 	
}
