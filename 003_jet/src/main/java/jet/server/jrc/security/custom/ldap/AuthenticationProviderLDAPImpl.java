package jet.server.jrc.security.custom.ldap;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.NamingException;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.SecurityListener;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;

/**
 * Authentication provider backed by the shared LDAP manager; it cannot edit users or passwords,
 * and admin status is read from the cached security data of the named realm.
 */
public class AuthenticationProviderLDAPImpl  implements AuthenticationProvider{

	LDAPManager ldapManager;
	
	public AuthenticationProviderLDAPImpl(){
		ldapManager = UserDataToolkit.getLdapManager();
	}
	
	/**
	 * Returns false when LDAP is disabled or the user is not found; otherwise the password is
	 * checked by binding with the user's DN.
	 */
	public boolean isValidUser(String strSecName, String strUserName, String strPassword) {
		
		if (!ldapManager.isLDAPEnable())
			return false;
		
		try {
			
			LDAPUser user = ldapManager.getLDAPUser(strUserName);
			
			if (user == null)
				return false;
			String userDN = user.getProperty("ldapuser_dn");
			return ldapManager.isValidLdapUserByDN(strUserName, userDN, strPassword);
						
		} catch (NamingException e) {	
			return ldapManager.isValidLdapUser(strUserName, strPassword);
		}
	}

	/**
	 * A user is an admin when any direct or inherited role is "administrators" or any direct or
	 * inherited group equals the LDAP admin group name.
	 */
	public boolean isAdminUser(String strSecName, String strUserName) {
		
		ExCachedSecurityDataImpl secData = UserDataToolkit.getSecurityCache(strSecName);
		
		// Empty or null names are rejected before the cache lookup so they never count as admins.
		if (strUserName == null || strUserName.length() == 0)
			return false;
		
		// Users absent from the cache are never admins, which also keeps the group walk below from
		// reaching a null user.
		if (secData.getUser(strUserName) == null)
			return false;
		
		//administrators role
		Vector roleNames = getUserRoleNames(strSecName, strUserName);
		if (roleNames != null && roleNames.contains("administrators"))
			return true;
		
		//administrator group
		String adminGroupName = ldapManager.getAdminGroupName();
		Vector groupNames = getUserGroupNames(strSecName, strUserName);
		if (groupNames != null && groupNames.contains(adminGroupName))
			return true;
		
		return false;
	}
	
	/**
	 * Collects role names from the user's parent roles, their ancestors, and the roles of every
	 * group and ancestor group (the database provider's admin check walks them too); the result is
	 * empty, never null, when the cache or user is missing.
	 */
	public static Vector getUserRoleNames(String secName, String userName){
		
		Vector roleNames = new Vector();
		
		ExCachedSecurityDataImpl secDataCache = UserDataToolkit.getSecurityCache(secName);
		
		if (secDataCache == null)
			return roleNames;
		
		BaseUser user = secDataCache.getUser(userName);
		if (user == null)
			return roleNames;
		
		//get user's parent roles and grand parent roles
		Enumeration e = user.getParentRoleNames().elements();
		while(e.hasMoreElements()){
			String rn = (String)e.nextElement();
			roleNames.add(rn);
			collectParentRoles(secName, rn, roleNames);					
		}
		
	    // get user's group's roles, parent group's roles, and the roles of parent group's parent group
		Vector groupNames = user.getGroupNames();
		Vector walkedGroups = new Vector();
		for (int i = 0; i < groupNames.size(); i ++){
			String gn = (String)groupNames.elementAt(i);
			addGroupRoles(secName, gn, roleNames, walkedGroups);
		}
		
		return roleNames;
	}
	
	/**
	 * Appends every ancestor of roleName depth first; a role missing from the cache ends that
	 * branch, and a role already collected is not walked again.
	 */
	private static void collectParentRoles(String secName, String roleName, Vector arr){
		
		ExCachedSecurityDataImpl secDataCache = UserDataToolkit.getSecurityCache(secName);
		
		if (secDataCache == null)
			return;
		
		BaseRole role = secDataCache.getRole(roleName);
		
		if (role == null)
			return;
		
		Enumeration e = role.getParentRoleNames().elements();
		while(e.hasMoreElements()){
			String rn = (String)e.nextElement();
			if (arr.contains(rn))
				continue;
			arr.add(rn);
			collectParentRoles(secName, rn, arr);					
		}		
	}
	
	/**
	 * Adds a group's roles with their ancestors, then repeats for each parent group; a group
	 * missing from the cache or already walked is passed over.
	 */
	private static void addGroupRoles(String secName, String groupName, Vector arr, Vector walked){
		
		ExCachedSecurityDataImpl secDataCache = UserDataToolkit.getSecurityCache(secName);

		if (secDataCache == null)
			return;
		
		BaseGroup group = secDataCache.getGroup(groupName);
		if (group == null || walked.contains(groupName))
			return;
		walked.add(groupName);
		Enumeration e = group.getRoleNames().elements() ;
		while(e.hasMoreElements()){
			String rn = (String)e.nextElement();
			arr.add(rn);
			collectParentRoles(secName, rn, arr);
		}
		Vector groupNames = group.getParentGroupNames();
		for (int j = 0; j < groupNames.size(); j ++){
			String gn = (String)groupNames.elementAt(j);
			addGroupRoles(secName, gn,arr, walked);
		}		
	}

	/**
	 * Returns the user's groups and all ancestor groups; the user must exist in the cache.
	 */
	private Vector getUserGroupNames(String secName, String userName){
		Vector userGroupNames = new Vector();
		
		ExCachedSecurityDataImpl secDataCache =UserDataToolkit.getSecurityCache(secName);
		
		if (secDataCache ==null) return userGroupNames;
		
		BaseUser user = secDataCache.getUser(userName);
		Vector gns = user.getGroupNames();
		for (int i = 0; i < gns.size(); i ++){
			String gn = (String)gns.elementAt(i);
			userGroupNames.add(gn);
			collectParentGroups(secName, gn, userGroupNames);
		}
		
		return userGroupNames;
	}
	
	/**
	 * Appends ancestor groups depth first, so a cycle among parent groups would recurse without
	 * end.
	 */
	private void collectParentGroups(String secName, String groupName, Vector arr){
		ExCachedSecurityDataImpl secDataCache = UserDataToolkit.getSecurityCache(secName);
		
		if (secDataCache == null)
			return;
		
		BaseGroup group = secDataCache.getGroup(groupName);
		if (group == null)
			return;
		Enumeration e = group.getParentGroupNames().elements();
		while(e.hasMoreElements()){
			String gn = (String)e.nextElement();
			arr.add(gn);
			collectParentGroups(secName, gn, arr);
		}				
	}
	
	public void addSecurityListener(SecurityListener arg0) {
		
	}

	public boolean isEnableEdit() {
		return false;
	}

	/**
	 * Password changes go through LDAP elsewhere, so this only returns a message string instead of
	 * throwing.
	 */
	public String changePassword(String securityName, String userName, String switchblade, String old, String newVal) {
		return "Not implements the method: changePassword() in AuthenticationProviderLDAPImpl";
	}

	public Iterator getRealmNames() {
		return Realm.getRealmNames();
	}

}
