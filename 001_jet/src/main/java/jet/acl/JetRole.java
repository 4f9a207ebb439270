/*
 * Describes a role principal: its name, where it came from, whether it is an admin role, and
 * string lists of member users, parent roles, sub-roles and groups. Each value lives in a named
 * JetString, JetVector or JetBoolean property created in initFields. The list operations pass
 * those properties to AclTools. The numeric source type is cached in a plain int next to its
 * stored name: setSourceType writes both, and afterInit rebuilds the int from the name. clone and
 * equalsTo both work field by field over these values.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseRole;

public class JetRole extends JetPrincipal implements BaseRole,Cloneable{
	
     private JetString  roleName;
     private JetString  sourceName;
     private JetVector  users;
     private JetVector  parentRoles;
     private JetVector  subRoles;
     private JetVector  groups;
     private JetBoolean adminRole;
     /**
      * Holds -1 until setSourceType or afterInit assigns a value; isFromServer compares it against
      * 1.
      */
     private int sourceType = -1;
     
     public JetRole(){
     	initFields();
     }

/**
 * Each list setter replaces the whole list through AclTools.setStrings, and each list getter
 * returns what the property's get yields.
 */
public void setUsers(Vector newValue) {
	AclTools.setStrings(users,newValue);
}

public Vector getUsers() {
	return users.get();
}

public void setParentRoles(Vector newValue) {
	AclTools.setStrings(parentRoles,newValue);
}

public Vector getParentRoles() {
	return parentRoles.get();
}

public void setSubRoles(Vector newValue) {
	AclTools.setStrings(subRoles,newValue);
}

public Vector getSubRoles() {
	return subRoles.get();
}

public void setGroups(Vector newValue) {
	AclTools.setStrings(groups,newValue);
}

public Vector getGroups() {
	return groups.get();
}

public boolean isAdminRole() {
	return adminRole.get();
}

public void setAdminRole(boolean newValue) {
	adminRole.set(newValue);
}

	/**
	 * Expose the property objects themselves; equalsTo compares their toString output.
	 */
	public JetVector getPropertyUsers(){
		return users;
	}

	public JetVector getPropertyParentRoles(){
		return parentRoles;
	}
 
	public JetVector getPropertySubRoles(){
		return subRoles;
	}

	public JetVector getGroupsProperty(){
		return groups;
	}
		          
	public String getName() {
		return roleName.get();
	}

	public void setName(String newValue) {
		roleName.set(newValue);
	}

	/**
	 * Returns the same value as getParentRoles, read from the same property.
	 */
	public Vector getParentRoleNames() {
		return parentRoles.get();
	}
		
	public boolean isHaveParentRole(String roleName) {
		return AclTools.isHaveString(parentRoles,roleName);
	}
	public void addParentRole(String parentName) {
		AclTools.addString(parentRoles,parentName);
	}

	public void removeParentRole(String parentName) {
		AclTools.removeString(parentRoles,parentName);
	}

	public void addSubRole(String roleName) {
		AclTools.addString(subRoles,roleName);
	}

	public void removeSubRole(String roleName) {
		AclTools.removeString(subRoles,roleName);
	}

	public boolean isHaveSubRole(String roleName) {
		return AclTools.isHaveString(subRoles,roleName);
	}
		
	public Vector getSubRoleNames() {
		return subRoles.get();
	}

	public void addSubUser(String userName) {
		AclTools.addString(users,userName);
	}

	public void removeSubUser(String userName) {
		AclTools.removeString(users,userName);
	}

	public boolean isHaveSubUser(String userName) {
		return AclTools.isHaveString(users,userName);
	}

	public Vector getSubUserNames() {
		return users.get();
	}

		/**
		 * The counts come from AclTools.getLength on the property, not from the Vector the getters
		 * return.
		 */
		public int getParentRolesCount() {
			return AclTools.getLength(parentRoles);
		}

		public int getSubUsersCount() {
			return AclTools.getLength(users);
		}

		public int getSubRolesCount() {
			return AclTools.getLength(subRoles);
		}

		public void addGroup(String groupName) {
			AclTools.addString(groups,groupName);
		}

		public void removeGroup(String groupName) {
			AclTools.removeString(groups,groupName);
		}

		public boolean isHaveSubGroup(String groupName) {
			return AclTools.isHaveString(groups,groupName);
		}

		public Vector getGroupNames() {
			return groups.get();
		}

		public int getGroupsCount() {
			return AclTools.getLength(groups);
		}

		/**
		 * True only for source type 1; -1 (unset) and any other value count as not from the
		 * server.
		 */
		public boolean isFromServer() {
			return (getSourceType() == 1);
		}

		public int getSourceType() {
			return sourceType;
		}
		
		/**
		 * Keeps the int and the stored source name in step; the name comes from the inherited
		 * getSourceName.
		 */
		public void setSourceType(int newValue) {
			sourceType = newValue; 
			sourceName.set(getSourceName(newValue));
		}




//		end 	implement BaseRole
		public String getInstancePrefix(){
			return "Role";
		}
		
		/**
		 * Only sourceName is kept as a property, so the int cache is rebuilt from it here; without
		 * this call sourceType stays -1.
		 */
		public void afterInit(){
			super.afterInit();
			sourceType = getSourceType(sourceName.get());
		}

		/**
		 * Builds the new role through the public setters, so the source name is derived again from
		 * the type and each list passes through AclTools.setStrings. It copies name, source type,
		 * users, parent roles, sub-roles, admin flag and groups.
		 */
		public Object clone() {
			JetRole clonePrincipal = new JetRole();
			clonePrincipal.setName(getName());
			clonePrincipal.setSourceType(getSourceType());
			clonePrincipal.setUsers(getUsers());
			clonePrincipal.setParentRoles(getParentRoles());
			clonePrincipal.setSubRoles(getSubRoles());
			clonePrincipal.setAdminRole(isAdminRole());
			clonePrincipal.setGroups(getGroups());
			return clonePrincipal;
		}

	   	public JetRole copy() {
			return (JetRole)clone();    	
		}

	   	/**
	   	 * Two roles match when the admin flag, source type and name are equal and each of the four
	   	 * list properties gives the same toString output. Any argument that is not a JetRole gives
	   	 * false.
	   	 */
	   	public boolean equalsTo(JetPrincipal o) {    		
	   		if (!(o instanceof JetRole))
		   		return false;   		
	   		if ( !((isAdminRole() == ((JetRole)o).isAdminRole()) &&
	   				(getSourceType() == ((JetRole)o).getSourceType()) &&
	   				(getName().equals(((JetRole)o).getName()))   && 
	   				(getPropertyUsers().toString().equals(((JetRole)o).getPropertyUsers().toString()))     &&
	   				(getPropertyParentRoles().toString().equals(((JetRole)o).getPropertyParentRoles().toString())) && 
	   				(getGroupsProperty().toString().equals(((JetRole)o).getGroupsProperty().toString()))   &&
	   				(getPropertySubRoles().toString().equals(((JetRole)o).getPropertySubRoles().toString()))
				)
			) 
	   			return false;
	   		return true;    		
		}


	   /**
	    * Maps each property name used in initFields to an index in insertion order, from
	    * IsReportAdminRole at 0 to SourceName at 6.
	    */
	   private static final HashMap indexMap = new HashMap(7);
	   
	    static
	    {
	    	  int index = 0;
	          indexMap.put("IsReportAdminRole",   new Integer(index++)); 
	          indexMap.put("ParentRoles",       new Integer(index++)); 
	          indexMap.put("SubRoles",          new Integer(index++));
	          indexMap.put("RoleName",          new Integer(index++));
	          indexMap.put("Groups",            new Integer(index++));  
	          indexMap.put("Users",             new Integer(index++));
	          indexMap.put("SourceName",        new Integer(index++));
	    }       
	    public HashMap getIndecialMap(){
	    	    return indexMap;
	    }
	    


	 private void initFields(){
			 roleName     = new JetString(this,"RoleName");
			 sourceName   = new JetString(this,"SourceName");
			 users        = new JetVector(this,"Users");
			 parentRoles  = new JetVector(this,"ParentRoles");
			 subRoles     = new JetVector(this,"SubRoles");
			 groups       = new JetVector(this,"Groups");
			 adminRole    = new JetBoolean(this,"IsReportAdminRole");		
	 }

			
}
