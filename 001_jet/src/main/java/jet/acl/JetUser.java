/*
 * Describes a user principal: name, email, title, source, admin flag, and the names of its roles
 * and groups. Each value is held in a named property created by initFields. Role and group list
 * edits go through AclTools. The source type int is cached next to the stored source name and
 * rebuilt in afterInit, and clone and equalsTo work over the same set of values.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseUser;

public class JetUser extends JetPrincipal implements BaseUser{

	 private JetString    userName;
	 private JetString    email;
	 private JetString    title;
	 private JetString    sourceName;
	 private JetVector    roles;
	 private JetVector    groups;
	 private JetBoolean   admin;
	 /**
	  * Holds -1 until setSourceType or afterInit assigns a value; isFromServer needs exactly 1.
	  */
	 private int          sourceType = -1;
	 
	 public JetUser(){
		 initFields();
	 }
	 
	 public JetVector getPropertyRoles(){
		return roles;
	 }
	 public JetVector getGroupsProperty(){
		return groups;
	 }

	public String getName() {
		return userName.get();
	}

	public void setName(String newValue) {
		userName.set(newValue);
	}

	public String getEmail() {
		return email.get();
	}

	public void setEmail(String newValue) {
		email.set(newValue);
	}

	/**
	 * A user's parent roles are the roles property; these methods and getRoles/setRoles all act on
	 * it.
	 */
	public void addParentRole(String roleName) {
		AclTools.addString(roles,roleName);
	}
	
	public void removeParentRole(String roleName) {
		AclTools.removeString(roles,roleName);
	}

	public boolean isHaveParentRole(String roleName) {
		return AclTools.isHaveString(roles,roleName);
	}

	public Vector getParentRoleNames() {
		return roles.get();
	}
	
	/**
	 * Counted directly from the Vector, with null treated as 0, while getGroupsCount goes through
	 * AclTools.getLength.
	 */
	public int getParentRolesCount() {
		Vector names = roles.get();
		return (names == null) ? 0 : names.size();
	}

	public void addGroup(String groupName) {
		AclTools.addString(groups,groupName);
	}

	public void removeGroup(String groupName) {
		AclTools.removeString(groups,groupName);
	}

	public boolean isHaveGroup(String groupName) {
		return AclTools.isHaveString(groups,groupName);
	}

	public Vector getGroupNames() {
		return groups.get();
	}

	public int getGroupsCount() {
		return AclTools.getLength(groups);
	}

	public boolean isFromServer() {
		return (getSourceType() == 1);
	}

	public String getTitle() {
		return title.get();
	}

	public void setTitle(String newValue) {
		title.set(newValue);
	}

	public int getSourceType() {
		return sourceType;
	}

	/**
	 * Updates both the int and the stored source name, so that afterInit can later restore the
	 * same type.
	 */
	public void setSourceType(int newValue) {
		sourceType = newValue;		
		sourceName.set(getSourceName(newValue));
	}

	public boolean isAdmin() {
		return admin.get();
	}

	public void setAdmin(boolean newValue) {
		admin.set(newValue);
	}

	public Vector getRoles() {
		return roles.get();
	}

	public void setRoles(Vector newValue) {
		AclTools.setStrings(roles,newValue);
	}
	

	public Vector getGroups() {
		return groups.get();
	}

	public void setGroups(Vector newValue) {
		AclTools.setStrings(groups,newValue);
	}

    public String getInstancePrefix(){
	    	return "User";
	}
	
	/**
	 * Rebuilds the cached type from the loaded sourceName; without this call sourceType stays -1.
	 */
	public void afterInit(){
		super.afterInit();	
		sourceType = getSourceType(sourceName.get());
	}


	/**
	 * Copies name, email, title, source type, admin flag, roles and groups through the public
	 * setters.
	 */
	public Object clone() {
		JetUser clonePrincipal = new JetUser();
		clonePrincipal.setName(getName());
		clonePrincipal.setEmail(getEmail());
		clonePrincipal.setTitle(getTitle());
		clonePrincipal.setSourceType(getSourceType());
		clonePrincipal.setAdmin(isAdmin());
		clonePrincipal.setRoles(getRoles());
		clonePrincipal.setGroups(getGroups());
		return clonePrincipal;
	}

   	public JetUser copy() {
		return (JetUser)clone();    	
	}

   	/**
   	 * Two users match when the admin flag, name, email, source type and title are equal and the
   	 * roles and groups properties print the same. Any argument that is not a JetUser gives false.
   	 */
   	public boolean equalsTo(JetPrincipal o) {    		
   		if (!(o instanceof JetUser))
	   		return false;   		
   		if ( !((isAdmin() == ((JetUser)o).isAdmin()) &&
   				(getName().equals(((JetUser)o).getName())) && 
   				(getEmail().equals(((JetUser)o).getEmail())) &&
   				(getSourceType() == ((JetUser)o).getSourceType()) &&
   				(getTitle().equals(((JetUser)o).getTitle())) && 
   				(roles.toString().equals(((JetUser)o).getPropertyRoles().toString())) && 
   				(getGroupsProperty().toString().equals(((JetUser)o).getGroupsProperty().toString()))
			)
		) 
   			return false;
   		return true;    		
	}


    /**
     * Maps the property names used in initFields to indexes in insertion order, from Email at 0 to
     * SourceName at 6.
     */
    private static final HashMap indexMap = new HashMap(7);
	   
    static
    {
    	  int index = 0; 
          indexMap.put("Email",           new Integer(index++));
          indexMap.put("Roles",           new Integer(index++));        
          indexMap.put("IsReportAdmin",   new Integer(index++));
          indexMap.put("Title",           new Integer(index++));
          indexMap.put("UserName",        new Integer(index++));
          indexMap.put("Groups",          new Integer(index++));
          indexMap.put("SourceName",      new Integer(index++));
    }       
    public HashMap getIndecialMap(){
    	    return indexMap;
    }

    private void initFields(){
			userName    = new JetString(this,"UserName");
			email       = new JetString(this,"Email");
			title       = new JetString(this,"Title");
			sourceName  = new JetString(this,"SourceName");
			roles       = new JetVector(this,"Roles");
			groups      = new JetVector(this,"Groups");
			admin       = new JetBoolean(this,"IsReportAdmin");
    }
		
}
