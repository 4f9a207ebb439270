package jet.security;

import java.security.Principal;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;

/**
 * A AncestorPrinciple instance exposes the ancestors of a login user:
 * including Roles as well as Groups. We will use them in PageACL to
 * get base permission entries for the specific user.
 */

public class AncestorPrinciple {
  /**
   * These prefixes are prepended to role and group names to form keys in a PageACL table.
   */
  public static String groupPrefix = "1_";
  public static String rolePrefix = "2_";
  private Vector roleNameList;
  private Vector groupNameList;
  private SecurityData securityData;

  public AncestorPrinciple(SecurityData data, String name) {
    this.securityData = data;
    init( name);
  }

  private void init(String name) {
    // With no security data both name lists stay null.
    if (null == securityData) {
      return;
    }else{
      collectAncestors(securityData.getUser(name));
    }
  }

  /**
   * Create an AncestorPrincipal from existing Vector who contains: a roleNameList and
   * a groupNameList.
   * @param tow a Vector holding the roleNameList and the groupNameList
   */
  public AncestorPrinciple(Vector tow){
    // The vector must hold exactly the role list then the group list.
    if(tow.size() != 2){
      //illegal data format
      throw new RuntimeException(); 
    }
    roleNameList = (Vector)tow.elementAt(0);
    groupNameList = (Vector)tow.elementAt(1);
  }
  /**
   * Retrun all Roles belongs to this principal
   */
  public Vector getRoleNameList(){
  	return roleNameList;
  }
  
  /**
   * Return all Groups belong to this princiapl
   */
  public Vector getGroupNameList(){
  	return groupNameList;
  }
  
  private void collectAncestors(Principal p){
	   if(p == null){
		   return;
	   }
	   if(!(p instanceof BaseGroup) && !(p instanceof BaseUser) 
		   && !(p instanceof BaseRole)){
		   return;
	   }
	   
	   // Groups are collected before the principal's own roles.
	   collectGroups(p);

	   addElement(p);
  }
  
  private void addElement(Principal p){
  	  if(p instanceof BaseRole){
		  // Roles are reloaded from securityData by name; a parent role missing there ends
		  // recursion on that path. Parent cycles are not guarded against.
		  BaseRole role = securityData.getRole(p.getName());
		  if(role == null){
			  return;
		  }
		  Vector parents = role.getParentRoleNames();
		  if(parents == null){
			  return;
		  }
		  int len = parents.size();
		  if (len == 0) {
			  return;
		  }
		  for(int i = 0; i <len; i++){
		   	  String parentName = (String)parents.get(i);
		   	  addRoleName(parentName);
		      // Parent names are recorded even when the role itself cannot be found.
		      addElement(securityData.getRole(parentName));
		  }
	  }else if(p instanceof BaseUser){
		  BaseUser user = securityData.getUser(p.getName());
		  if(user == null){
			  return;
		  }
		  Vector parents = user.getParentRoleNames();
		  if(parents == null){
			  return;
		  }
		  int len = parents.size();
		  if (len == 0) {
			  return;
		  }
	  
		  for(int i = 0; i <len; i++){
		   	  String parentName=(String)parents.get(i);
		   	  addRoleName(parentName);
		   	  BaseRole role = securityData.getRole(parentName);
		   	  if(role == null){
		   	  	continue;
			  }
		      addElement(role);
		  }
				  
	  }else if(p instanceof BaseGroup){
		  BaseGroup bg = securityData.getGroup(p.getName());
		  if(bg == null){
			  return;
		  }
		  Vector roleNames = bg.getRoleNames();
		  if(roleNames == null){
			  return;
		  }
		  int len = roleNames.size();
		  if (len == 0) {
			  return;
		  }

		  for(int i = 0; i <len; i++){
		   	  String roleName = (String)roleNames.get(i);
		   	  addRoleName(roleName);
		   	  BaseRole role = securityData.getRole(roleName);
		   	  if(role == null){
		   	  	continue;
			  }
		      addElement(role);
		  }
			  			  
	  }
  }
  
  /**
   * The list is created lazily and keeps each name once, in first-seen order.
   */
  private void addGroupName(String groupName){
  	if(null == groupNameList){
  		groupNameList = new Vector();
  	}
  	
  	if(!groupNameList.contains(groupName)){
  		groupNameList.addElement(groupName);
  	}
  }

  private void addRoleName(String roleName){
  	if(null == roleNameList){
  		roleNameList = new Vector();
  	}
  	
  	if(!roleNameList.contains(roleName)){
  		roleNameList.addElement(roleName);
  	}  	
  }
  
  private void collectGroups(Principal p){
	  if(p instanceof BaseRole){
	  	  return;
	  }else if( p instanceof BaseUser){
		  BaseUser user = securityData.getUser(p.getName());
		  if(user == null){
			  return;
		  }
		  Vector groupNames = user.getGroupNames();
		  if(groupNames == null || groupNames.size() == 0){
		  	  return;
		  }
		  int len = groupNames.size();
		  for( int i = 0; i < len; i++){
		   	  String groupName = (String)groupNames.get(i);
		   	  addGroupName(groupName);
		   	  BaseGroup	bg = securityData.getGroup(groupName);
		   	  if( bg == null){
		   	  	continue;
			  }
		      // Parents of the group are walked before its own roles are added.
		      collectGroups(bg);
			  // bg might have some Roles belong to,
			  // so we need AddElement() check non-null Roles in the bg;
		      addElement(bg);
		      
		  }
	  }else if(p instanceof BaseGroup){
		  BaseGroup bg = securityData.getGroup(p.getName());
		  if(bg == null){
			  return;
		  }
		  Vector parentGroupNames = bg.getParentGroupNames();
		  if(parentGroupNames == null || parentGroupNames.size() == 0){
		  	  return;
		  }

		  for( int i = 0; i < parentGroupNames.size(); i++){
		   	  String parentGroupName = (String)parentGroupNames.get(i);
		   	  addGroupName(parentGroupName);
		   	  BaseGroup parentBG = securityData.getGroup(parentGroupName);
		   	  if(parentBG == null){
		   	  	continue;
			  }
		      // Recursion follows parent groups with no visited set, so a cycle in group parents
		      // would not end.
		      collectGroups(parentBG);
			  // parentBG might have some Roles belong to,
			  // so we need AddElement() check non-null Roles in the parentBG;
		      addElement(parentBG);
		  }
	  }		  
  }
}
