package jet.cs.jacl;

import guitools.toolkit.JDebug;

import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class  manages ACLs and their associated (principal, permissions) pairs.
 */
public class JAclImpl implements JAcl {
	/**
	 * A table of permission entries (JAclEntry) that identify what roles have been granted certain Jet Permission.
	 */
	private Hashtable roleGrants;
	/**
	 * A table of permission entries (JAclEntry) that identify what groups have been granted certain Jet Permission.
	 */
	private Hashtable groupGrants;
	/**
	 * A table of permission entries (JAclEntry) that identify what roles have been denied certain Jet Permission.
	 */
	private Hashtable roleDenials;
	/**
	 * A table of permission entries (JAclEntry) that identify what groups have been denied certain Jet Permission.
	 */
	private Hashtable groupDenials;
	/**
	 * A table of permission entries (JAclEntry) that identify what User have been granted certain Jet Permission.
	 */
	private Hashtable userGrants;
	/**
	 * A name of this ACL (JAclImpl).
	 */
	private String aclName;
	/**
	 * A Jet Object for performing operations regarding Owner persmission entries pertaining to this ACL.
	 */
	private JOwnerImpl owner;
	/**
	 * A flag indicating if owner is required in the ACL (JAclImpl).
	 */
	private boolean ownerRequired;
	/**
	 * An object containing references to the Jet Entity Beans (User, Role, Group).
	 */
	private SecurityData securityData;
	/**
	 * A table of permission entries (JAclEntry) that identify what User have been denied certain Jet Permission.
	 */
	private Hashtable userDenials;
	/**
	 * When true, only role entries are used when collecting permissions; user and group entries are ignored.
	 */
	private boolean checkPermission = false;
	
	/**
	 * Creates an ACL that requires an owner for modifications.
	 * @param owner the Principal that owns this ACL
	 * @param name a name for the ACL
	 * @param securityData  an Object containing refences to user, group and role entity bean
	 */
	public JAclImpl(Principal owner, String name, SecurityData securityData){
		// Owner-checked operations rely on this object, and isOwner, addOwner and deleteOwner call
		// it directly, so it must be set before setName runs.
		this.owner = new JOwnerImpl(owner);
		ownerRequired = true;
		userGrants = new Hashtable(23);
		roleGrants = new Hashtable(23);
		groupGrants = new Hashtable(23);
		userDenials = new Hashtable(23);
		roleDenials = new Hashtable(23);
		groupDenials = new Hashtable(23);
		try {
			// The owner Principal is passed as the caller, so the owner check passes and the name
			// argument is stored.
			setName(owner, name);
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
		this.securityData = securityData;
	}
	/**
	 * A Constructor for creating JAclImp object  
	 * @param aclName the name of this ACL
	 * @param securityData  an Object containing refences to user, group and role entity bean
	 */
	public JAclImpl(String aclName, SecurityData securityData){
		// No owner object is created here, so isOwner, addOwner and deleteOwner throw
		// NullPointerException on an ACL built by this constructor.
		ownerRequired = false;
		userGrants = new Hashtable(23);
		roleGrants = new Hashtable(23);
		groupGrants = new Hashtable(23);
		userDenials = new Hashtable(23);
		roleDenials = new Hashtable(23);
		groupDenials = new Hashtable(23);
		this.aclName = aclName;
		this.securityData = securityData;
	}
	
	/**
	 Sets the name of this ACL.
	 @param caller The principal requesting this operation. Only owners are allows to perform this operation.
	 @param aclName The name to be given to this ACL.
	 @exception NotOwnerException If the caller principal is not the owner.
	*/
	@Override
	public void setName(Principal caller, String  aclName) throws NotOwnerException{
		if(ownerRequired) {
			// isOwner runs before the null test, so a null caller is rejected only if the owner
			// list does not itself contain null.
			if(!owner.isOwner(caller) || caller == null)
				throw new NotOwnerException();
		}
		this.aclName = aclName;
	}
	
	/**
	 Returns the name of this ACL.
	 @return the name of the ACl
	*/
	@Override
	public String getName(){
		return aclName;
	}
	
	/**
	Adds an entry to this ACL. 
	The entry is an AclEntry containing a principal and its permissions.
	
	@param caller The principal invoking this method. If the principal is not an owner of
	 this ACL, the NotOwnerException is thrown.
	 @param entry The ACL entry to be added to this ACL.
	 @exception NotOwnerException If the caller principal is not the owner.
	 @return true if entry is added successfully to the ACl, false if it is null or the principal already has an entry.
	*/
	@Override
	public synchronized boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException {
		// A null entry returns false before the owner check, so an unauthorised caller gets no
		// exception in that case.
		if (entry == null) return false;
		if(ownerRequired) {
			if(!owner.isOwner(caller) || caller == null)
				throw new NotOwnerException();
		}
		// The table is chosen by principal kind and sign, so the same principal may hold one grant
		// entry and one denial entry at the same time.
		Hashtable type= entryTable(entry); 
		
		String key = entry.getPrincipal().getName();
		// Entries are keyed by principal name, so a second entry for the same name and sign is
		// refused rather than merged or replaced.
		if (type.get(key)!=null){
			return false;
		}
		type.put(key, entry);
		return true;
	}

	
	  /**
	 Removes an entry from this ACL.

	 @param caller The principal invoking this method. If the principal is not an owner of
	 this ACL, the NotOwnerException is thrown.
	 @param entry The ACL entry to be removed from this ACL.
	 @exception NotOwnerException If the caller principal is not the owner.
	 @return true if the operation was executed successfully
	*/
	@Override
	public boolean removeEntry(Principal caller, AclEntry entry) throws NotOwnerException{
		if (entry == null) return false;
		if(ownerRequired) {
			if(!owner.isOwner(caller) || caller == null)
				throw new NotOwnerException();
		}
		
		// The same table choice as addEntry is used, so the entry passed in needs only a matching
		// principal name and sign, not the identical object.
		Hashtable entryTable= entryTable(entry); 
		String key = entry.getPrincipal().getName();
		Object obj = entryTable.remove(key);
		if (obj != null){
			return true;
		}
		else{
			return false;
		}
	}

	
	/**
	 Returns an enumeration of the permissions the specified principal has (including groups the principal belongs to).
	 The set of permissions is a union of the principal's positive permissions, minus the principal's negative permissions.
	
	 @param user the principal whose permission set is to be returned.
	 @return an enumeration of the permissions the specified principal has.
	*/
	@Override
	public synchronized Enumeration getPermissions(Principal user){ 
		if (user == null) 
			return null;
		// check if current Pricipal is a User or a Role or Group
		if (!((user instanceof BaseGroup) || (user instanceof BaseUser) || (user instanceof BaseRole)))
			return null;

        Vector grants = new Vector();
        Vector denials = new Vector();
		// Groups are collected before roles; both append to the same vectors, and each collector
		// cancels any permission that appears in both grants and denials.
		collectGroups(user, grants, denials);
        collectRoles(user, grants, denials);
      
        Vector permissions = new Vector();
        Vector toRemove = new Vector();
        // The principal's own grants go into permissions and its own denials into toRemove; an own
        // denial removes only inherited grants, never an own grant.
        this.fillPermissions(user, permissions, toRemove);
		// remove permission entries specified by those to remove
        for (int i=0; i<toRemove.size(); i++) {
        	Object obj = toRemove.elementAt(i);
        	if (grants.contains(obj)) {
        		grants.removeElement(obj);
        	}	
        }
        //combine the permissions
		for( int i=0; i < grants.size(); i++)
        	permissions.addElement(grants.elementAt(i));
		// Own grants come first, followed by inherited grants, and duplicates between the two are
		// not removed.
		return permissions.elements();
	}
	
	// collects permissions inherited through roles; a permission both granted and denied cancels out
	private void collectRoles(Principal user, Vector grants, Vector denials) {
		// For a role, inherited permissions come from parent roles only; the role's own entries
		// are read later by fillPermissions.
		if (user instanceof BaseRole) {
			BaseRole role = securityData.getRole(user.getName());
			if (role == null)
				return;
			Vector parentNames = role.getParentRoleNames();
			Vector tmpG = new Vector();
			Vector tmpD = new Vector();
			// Parent roles are followed recursively with no visited set, so a cycle in parent role
			// names recurses without end.
			for(int i=0; i < parentNames.size(); i++) {
				BaseRole tmpRole = securityData.getRole((String)parentNames.get(i));
				// A parent role name that the security data no longer knows is skipped.
				if (tmpRole == null)
					continue;
				collectRoles(tmpRole, grants, denials);
				// fillPermissions clears tmpG and tmpD first, so these two vectors can be reused
				// for every parent.
				fillPermissions(tmpRole, tmpG, tmpD);
		        for (int j=0; j<tmpG.size(); j++) {
		        	Object obj = tmpG.elementAt(j);
		        	if (!grants.contains(obj)) 
		        		grants.addElement(obj);
		        }
		        for (int j=0; j<tmpD.size(); j++) {
		        	Object obj = tmpD.elementAt(j);
		        	if (!denials.contains(obj)) 
		        		denials.addElement(obj);
		        }
			}
			// remove negative denial from grants
	        for (int i=grants.size()-1; i>=0; i--) {
	        	Object obj = grants.elementAt(i);
	        	if (denials.contains(obj)) {
	        		grants.removeElement(obj);
	        		denials.removeElement(obj);
	        	}	
	        }
		}
		else if (user instanceof BaseUser) {
			BaseUser tmpuser = securityData.getUser(user.getName());
			if (tmpuser == null)
				return;

			// A user's roles are read from getParentRoleNames; a null or empty list means the user
			// inherits no role permissions.
			Vector roleNames = tmpuser.getParentRoleNames();
			if (roleNames == null || roleNames.size() == 0)
				return;

			Vector tmpG = new Vector();
			Vector tmpD = new Vector();
			for(int i=0; i < roleNames.size(); i++) {
				String rname = (String)roleNames.get(i);
				BaseRole tmpRole = securityData.getRole(rname);
				if (tmpRole != null) {
					collectRoles(tmpRole, grants, denials);
					fillPermissions(tmpRole, tmpG, tmpD);
			        for (int j=0; j<tmpG.size(); j++) {
			        	Object obj = tmpG.elementAt(j);
			        	if (!grants.contains(obj)) 
			        		grants.addElement(obj);
			        }
			        for (int j=0; j<tmpD.size(); j++) {
			        	Object obj = tmpD.elementAt(j);
			        	if (!denials.contains(obj)) 
			        		denials.addElement(obj);
			        }
				}
			}
			// remove negative denial from grants
	        for (int i=grants.size()-1; i>=0; i--) {
	        	Object obj = grants.elementAt(i);
	        	if (denials.contains(obj)) {
	        		grants.removeElement(obj);
	        		denials.removeElement(obj);
	        	}	
	        }
		}
		else if (user instanceof BaseGroup) {
			BaseGroup group = securityData.getGroup(user.getName());
			if (group == null)
				return;

			// Unlike a role, a group lists its roles through getRoleNames.
			Vector roleNames = group.getRoleNames();
			if (roleNames == null || roleNames.size() == 0)
				return;

			Vector tmpG = new Vector();
			Vector tmpD = new Vector();
			for(int i=0; i < roleNames.size(); i++) {
				String rname = (String)roleNames.get(i);
				BaseRole tmpRole = securityData.getRole(rname);
				if (tmpRole != null) {
					collectRoles(tmpRole, grants, denials);
					fillPermissions(tmpRole, tmpG, tmpD);
			        for (int j=0; j<tmpG.size(); j++) {
			        	Object obj = tmpG.elementAt(j);
			        	if (!grants.contains(obj)) 
			        		grants.addElement(obj);
			        }
			        for (int j=0; j<tmpD.size(); j++) {
			        	Object obj = tmpD.elementAt(j);
			        	if (!denials.contains(obj)) 
			        		denials.addElement(obj);
			        }
				}
			}
			// remove negative denial from grants
	        for (int i=grants.size()-1; i>=0; i--) {
	        	Object obj = grants.elementAt(i);
	        	if (denials.contains(obj)) {
	        		grants.removeElement(obj);
	        		denials.removeElement(obj);
	        	}	
	        }
		}
	}
	
	private void collectGroups(Principal user, Vector grants, Vector denials) {
		// Roles do not belong to groups, so a role inherits nothing through group membership.
		if (user instanceof BaseRole)
			return;
		else if (user instanceof BaseUser) {
			BaseUser tmpuser = securityData.getUser(user.getName());
			if (tmpuser == null)
				return;

			Vector groupNames = tmpuser.getGroupNames();
			if (groupNames == null || groupNames.size() == 0)
				return;

			Vector tmpG = new Vector();
			Vector tmpD = new Vector();
			for(int i=0; i < groupNames.size(); i++) {
				String groupName = (String)groupNames.get(i);
				BaseGroup tmpGroup = securityData.getGroup(groupName);
				if (tmpGroup != null) {
					// Each group contributes its parent groups, then its roles, then its own
					// entries, in that order; with no visited set, a cycle in group names recurses
					// without end.
					collectGroups(tmpGroup, grants, denials);
					collectRoles(tmpGroup, grants, denials);
					fillPermissions(tmpGroup, tmpG, tmpD);
			        for (int j=0; j<tmpG.size(); j++) {
			        	Object obj = tmpG.elementAt(j);
			        	if (!grants.contains(obj)) 
			        		grants.addElement(obj);
			        }
			        for (int j=0; j<tmpD.size(); j++) {
			        	Object obj = tmpD.elementAt(j);
			        	if (!denials.contains(obj)) 
			        		denials.addElement(obj);
			        }
				}
			}
			// remove negative denial from grants
	        for (int i=grants.size()-1; i>=0; i--) {
	        	Object obj = grants.elementAt(i);
	        	if (denials.contains(obj)) {
	        		grants.removeElement(obj);
	        		denials.removeElement(obj);
	        	}	
	        }
		}
		else if (user instanceof BaseGroup) {
			BaseGroup group = securityData.getGroup(user.getName());
			if (group == null)
				return;
			
			Vector groupNames = group.getParentGroupNames();
			if (groupNames == null || groupNames.size() == 0)
				return;

			Vector tmpG = new Vector();
			Vector tmpD = new Vector();
			for(int i=0; i < groupNames.size(); i++) {
				String gname = (String)groupNames.get(i);
				BaseGroup tmpGroup = securityData.getGroup(gname);
				if (tmpGroup != null) {
					collectGroups(tmpGroup, grants, denials);
					collectRoles(tmpGroup, grants, denials);
					fillPermissions(tmpGroup, tmpG, tmpD);
			        for (int j=0; j<tmpG.size(); j++) {
			        	Object obj = tmpG.elementAt(j);
			        	if (!grants.contains(obj)) 
			        		grants.addElement(obj);
			        }
			        for (int j=0; j<tmpD.size(); j++) {
			        	Object obj = tmpD.elementAt(j);
			        	if (!denials.contains(obj)) 
			        		denials.addElement(obj);
			        }
				}
			}
			// remove negative denial from grants
	        for (int i=grants.size()-1; i>=0; i--) {
	        	Object obj = grants.elementAt(i);
	        	if (denials.contains(obj)) {
	        		grants.removeElement(obj);
	        		denials.removeElement(obj);
	        	}	
	        }
		}
	}
	
	// Fills grants and denials with the permissions directly assigned to the given user, role or group.
	// User and group entries are skipped when checkPermission is set.
	private void fillPermissions(Principal user, Vector grants, Vector denials) {
		// remove old permissions
		grants.removeAllElements();
		denials.removeAllElements();
    	// When role-only mode is on, a user falls through to the last branch, which is also
    	// skipped, so no user entries are read.
    	if(user instanceof BaseUser && !checkPermission) {
			// collect user's grants and denials
			String key = user.getName();
			// Entries are used only while the security data still knows this principal, so a
			// removed user, role or group contributes nothing even if its entries remain.
			BaseUser tmpuser = securityData.getUser(user.getName());
			if (tmpuser == null)
				return;
    		JAclEntry temp = (JAclEntry)userGrants.get(key);
    		if(temp!=null){
		        Enumeration p = temp.permissions();
		        while( p.hasMoreElements())
		        	grants.addElement(p.nextElement());
    		}
    		temp = (JAclEntry)userDenials.get(key);
    		if(temp!=null){
		        Enumeration p = temp.permissions();
		        while( p.hasMoreElements())
		        	denials.addElement(p.nextElement());
    		}
    	}else if(user instanceof BaseRole) {
			// collect role's grants and denials
			String key = user.getName();
			BaseRole tmpRole = securityData.getRole(key);
			if (tmpRole == null)
				return;
    		JAclEntry temp = (JAclEntry)roleGrants.get(key);
    		if(temp!=null){
		        Enumeration p = temp.permissions();
		        while( p.hasMoreElements())
		        	grants.addElement(p.nextElement());
    		}
    		temp = (JAclEntry)roleDenials.get(key);
    		if(temp!=null){
		        Enumeration p = temp.permissions();
		        while( p.hasMoreElements())
		        	denials.addElement(p.nextElement());
			}
    	} else if(!checkPermission) {
			// collect group's grants and denials
			String key = user.getName();
			BaseGroup group = securityData.getGroup(key);
			if (group == null)
				return;
    		JAclEntry temp = (JAclEntry)groupGrants.get(key);
    		if(temp!=null){
		        Enumeration p = temp.permissions();
		        while( p.hasMoreElements())
		        	grants.addElement(p.nextElement());
    		}
    		temp = (JAclEntry)groupDenials.get(key);
    		if(temp!=null){
		        Enumeration p = temp.permissions();
		        while( p.hasMoreElements())
		        	denials.addElement(p.nextElement());
			}
    	}
	}

	
	/**
	 Returns an enumeration of the entries in this ACL.

	 @return an enumeration of the entries in this ACL.
	*/
	@Override
	public Enumeration entries(){
		return new JAclEnumerator(this, userGrants, roleGrants, groupGrants, userDenials, roleDenials, groupDenials);
	}

	/**
	 Checks whether or not the specified principal has the specified permission. This method does not check
     the permissons assigned to this principle by the Permission Policy entity beans.
	
	 @param principal the principal.
	 @param permission the permission to be checked for.
	 @return true if the principal has the specified permission, false otherwise.
	*/
	@Override
	public boolean checkPermission(Principal principal, Permission permission) {
		if (principal == null || permission == null)
			return false;
		Enumeration perms = this.getPermissions(principal);
		if (perms == null)
			return false;
		while (perms.hasMoreElements()) {
			Permission perm = (Permission)perms.nextElement();
			// GRANT gives every permission, and EXECUTE or SCHEDULE also gives READ; any other
			// permission must match exactly.
			if (perm.equals(JPermissionImpl.GRANT)) 
				return true;
			else if ( (perm.equals(JPermissionImpl.EXECUTE) || perm.equals(JPermissionImpl.SCHEDULE)) && permission.equals(JPermissionImpl.READ)) 
				return true;
			else if (permission.equals(perm))
				return true;
		}
		return false;
	}

	/**
	 When set to true, only role entries are used when collecting permissions; user and group entries are ignored.
	
	 @param enabled true to use role entries only
	*/
	@Override
	public void setRoleBased(boolean enabled){
		this.checkPermission = enabled;
	}
	
	/**
	 Returns JPermission object for the specified principal.
	
	 @param subject the principal.
	 @param which the name of the permission to be returned.
	 @param status the permission type; -1 skips merging the permission policies
	 @return JPermission if success else  null.
	*/
	@Override
	public JPermission getPolicyPermission(Principal subject, String which, int status) throws JPermissionLinkException,JPolicyLinkException  {
		if (subject == null || which == null)
			return null;
		Vector grants = new Vector();
        Vector denials = new Vector();
		collectGroups(subject, grants, denials);
        collectRoles(subject, grants, denials);
      
        Vector permissions = new Vector();
        Vector toRemove = new Vector();
        // As in getPermissions, own denials cancel only inherited grants, never own grants.
        this.fillPermissions(subject, permissions, toRemove);
		// remove permission entries specified by those to remove
        for (int i=0; i<toRemove.size(); i++) {
        	Object obj = toRemove.elementAt(i);
        	if (grants.contains(obj)) {
        		grants.removeElement(obj);
        	}	
        }
        //mark the principal's own permissions as individual, then combine the permissions
        for (int i=0; i < permissions.size(); i++){
        	((JPermissionImpl)permissions.elementAt(i)).setPolicyIndividual(true);
        }
		for( int i=0; i < grants.size(); i++)
        	permissions.addElement(grants.elementAt(i));
         
		Enumeration permis = permissions.elements();
		//Check if Permission object has contents
		if( permis != null && permis.hasMoreElements()){

			Hashtable JPermisionEntries = new Hashtable();   //used to store key-permission entry pair for permission name and type
			Hashtable JPolicyEntries = new Hashtable();      //used to store key-policy list pair for permission name and type; filled only if status != -1
			
			//iterate all permision to pick out the perm
			while(permis.hasMoreElements()){
				Object  permis2 = permis.nextElement();
				//check if permis contains a JPermission object
				if(permis2 instanceof JPermission) {
					JPermission perm = (JPermission)permis2;
					
					//get permission type and name
					int type = perm.getType();
					String permName = perm.getName();
					// The key is the name followed by the type, e.g. name "run" with type 2 gives
					// "run2"; the final lookup builds which+status the same way.
					String key = permName+type;
					
					//check if this permission type and namehas been encountered before 
					if(!JPermisionEntries.containsKey(key))
					   //first encounter of permission type and name set perm to JPermissionEntries
					   JPermisionEntries.put(key, perm);
						
					if(status != -1){
					  //check whether this key already has a policy list
					  if(!JPolicyEntries.containsKey(key)){  
					  	//JPermissionEntries JPolicyEntries does not exist, create key and pair 	
						Vector tmpVec = new Vector();
						// Every policy is added to the list, including a null one; the loop below
						// skips leading nulls before taking the base policy.
						tmpVec.add(perm.getPolicy());
						JPolicyEntries.put(key, tmpVec );           //store it in hashtable
					  }else {
						//JPermissionEntries JPolicyEntries  exist add perm to their existing vector contained in hashtable 	  
						Vector tmpVec =  (Vector)JPolicyEntries.get(key);
						tmpVec.add(perm.getPolicy());
						
					  }	
				    }
				}//check if peris2 is instace of JPermission
			}//outer while loop
			
			
			//iterate through JPolicyEntries and compute the union of the collected policies for each key
			Enumeration enumPolicy = JPolicyEntries.keys();
			String neck = null;
			while( enumPolicy.hasMoreElements()){
				//get name+type key
				neck = (String)enumPolicy.nextElement();
				//use this key to get vector of JPermissionPolicy to unify
				Vector tPlist = (Vector)JPolicyEntries.get(neck);
				
				JPolicy PPol = null;
				if (!tPlist.isEmpty()){
					
					// Leading entries are popped until a non-null policy is found or the list is
					// empty; e.g. [null, A, B] gives A as base and [B] to merge.
					while( PPol == null && tPlist.size() >= 1){
					  	//pop next policy to unify
					  	PPol = (JPolicy)tPlist.get(0);
					  	tPlist.remove(0);
					}  
					Enumeration enumPPol = tPlist.elements();
						
					if(PPol != null && enumPPol.hasMoreElements()){
					  //pick first Permission Ploy and unify
					  PPol = PPol.unionJPolicies(enumPPol);
					}
				}  
				//store PPol in stored JPermission object
				((JPermission)JPermisionEntries.get(neck)).setPolicy(PPol);
					 
			}//top most while loop
			
			// With status -1 no policy is merged, and the lookup key ends in "-1", matching only a
			// permission of type -1.
			Object result = JPermisionEntries.get(which+status);
			
			if(result != null && result instanceof JPermission){
				return (JPermission)result; 
			}	
		}	
		return null;
	}

	@Override
	public JAclEntry getJAclEntry(Principal who, boolean positive){
		if (who instanceof BaseUser) {
			if (positive)
				return (JAclEntry)userGrants.get(who.getName());
			else
				return (JAclEntry)userDenials.get(who.getName());
		}
		else if (who instanceof BaseRole) {
			if (positive)
				return (JAclEntry)roleGrants.get(who.getName());
			else
				return (JAclEntry)roleDenials.get(who.getName());
		}
		else if (who instanceof BaseGroup) {
			if (positive)
				return (JAclEntry)groupGrants.get(who.getName());
			else
				return (JAclEntry)groupDenials.get(who.getName());
		}
		return null;
	}

	@Override
	public void removeJAclEntry(Principal who, boolean positive){
		if (who instanceof BaseUser) {
			if (positive)
				userGrants.remove(who.getName());
			else
				userDenials.remove(who.getName());
		}
		else if (who instanceof BaseRole) {
			if (positive)
				roleGrants.remove(who.getName());
			else
				roleDenials.remove(who.getName());
		}
		else if (who instanceof BaseGroup) {
			if (positive)
				groupGrants.remove(who.getName());
			else
				groupDenials.remove(who.getName());
		}
	}

	@Override
	public void removeJAclEntry(String who, int type){
		// Type codes: 1 is user, 2 is role and 3 is group; both the grant and the denial entry are
		// removed, and any other code does nothing.
		if (type == 1) {
				userGrants.remove(who);
				userDenials.remove(who);
		}
		else if (type == 2) {
				roleGrants.remove(who);
				roleDenials.remove(who);
		}
		else if (type == 3) {
				groupGrants.remove(who);
				groupDenials.remove(who);
		}
	}
	
	public void removeJAclEntry(int type){
		if (type == 1) {
			userGrants.clear();	
			userDenials.clear();
		}
		else if (type == 2) {
			roleGrants.clear();	
				roleDenials.clear();
		}
		else if (type == 3) {
			groupGrants.clear();	
			groupDenials.clear();
		}
	}
	
	@Override
	public JPermission getPolicyPermission(Principal subject, SecurityData securityData, String which, int status) throws JPermissionLinkException,JPolicyLinkException  
	{
		if(securityData!= null) {
			// A non-null security data replaces the stored one for this and all later calls, not
			// just this lookup.
			this.securityData = securityData;
		}
		return getPolicyPermission(subject,which, status);
	}

	@Override
	public boolean checkPermission(Principal principal, SecurityData securityData, JPermission permission) {
		if(securityData!= null) {
			this.securityData = securityData;
		}
		return checkPermission(principal, permission);
	}
	
	/**
	 * Kinds are tested as role first, then user, with everything else treated as a group, so a
	 * principal matching more than one kind is stored as a role.
	 */
	private Hashtable entryTable(AclEntry entry) {
		Principal who = entry.getPrincipal();
		Hashtable type = null;
		
		if (who instanceof BaseRole) {
			if (entry.isNegative())
				type = roleDenials;
			else
				type = roleGrants;
		}
		else if (who instanceof BaseUser) {
			if (entry.isNegative())
				type = userDenials;
			else
				type = userGrants;
		}
		else {
			if (entry.isNegative())
				type = groupDenials;
			else
				type = groupGrants;
		}
		return type;
	}
	
	public void removeAllEntries() {
		userGrants.clear();
		roleGrants.clear();
		groupGrants.clear();
		userDenials.clear();
		roleDenials.clear();
		groupDenials.clear();
	}

    @Override
    public boolean isOwner(Principal user) {
    	return owner.isOwner(user);
    }

    /**
     * Adds a new owner.
     */
    @Override
    public boolean addOwner(Principal caller, Principal owner) throws NotOwnerException {
    	return this.owner.addOwner(caller, owner);
    }
    
    /**
     * Removes an existing owner.
     */
    @Override
    public boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException {
    	return this.owner.deleteOwner(caller, owner);
    }
}
