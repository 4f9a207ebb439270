/*
 * Implements SecurityService over two pluggable providers scoped to the domain given at
 * construction. An AuthenticationProvider answers password and admin checks and performs password
 * changes; an AuthorizationProvider decides resource permissions and privileges. Users are built
 * from a name alone without asking either provider, and most role, group, ACL and listing queries
 * return null, empty or fixed values. getSecurityData hands out a SecurityDataImplForAPI wrapped
 * around this object, so its admin gating and lookups call back into isAdminUser, getUser, getRole
 * and getGroup here.
 */
package jet.server.jrc.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Version;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.intf.security.UserFolderListener;
import jet.server.log.ServiceLogger;

public class SecurityServiceImpl2 implements SecurityService {

	private AuthenticationProvider authenticationProvider;
	private AuthorizationProvider authorizationProvider;
	private UserFolderListener userFolderListener;
	/**
	 * Passed as the first argument to every provider call, so one instance answers for only one
	 * domain.
	 */
	private String domain;
	 
	
	public SecurityServiceImpl2(String domain, AuthenticationProvider ap, AuthorizationProvider authorProvider) {
		this.domain = domain;
		this.authenticationProvider = ap;
		this.authorizationProvider = authorProvider;
		// The wrapper only stores this reference, so handing out this before the constructor
		// finishes does not call into a partly built object.
		this.securityData = new SecurityDataImplForAPI(this);
	}
	/**
	 * Password validity comes entirely from the authentication provider for this domain.
	 */
	public boolean isValidUser(String userName, String password) {	 
		return authenticationProvider.isValidUser(domain, userName, password);	 
	}
	
	public boolean isAdminUser(String userName) { 
		return authenticationProvider.isAdminUser(domain, userName);
	}
	
	/**
	 * Any name, including one the provider does not know, yields a new UserImpl; no
	 * NoSuchUserException is thrown here.
	 */
	public User getUser(String userName) throws NoSuchUserException {
		return new UserImpl(userName) ;
	}
	
	public User getIntegrityUser(String name) throws NoSuchUserException {
		return new UserImpl(name) ;
	}
	
	public Vector getAllUsers() {
		return null;
	}
	 
	public Vector getUsersByRole(String roleName)throws NoSuchRoleException {		
		return null;
	}
	
	public Role getRole(String roleName) throws NoSuchRoleException {
		return null;
	}
	
	public Vector getAllRoles() {
		return null;
	}
	
    public Vector getRolesByUser(String userName)throws NoSuchUserException {
       return null;
    }
    
	
	/**
	 * Both branches require adminName to pass the password check; the admin branch also requires
	 * adminName to be an admin, and the non-admin branch requires adminName to equal userName. A failure returns a localized error
	 * message and the provider is never called.
	 */
	public String changePassword(boolean adminFlag, String adminName, String password, String userName, String newPassword)throws NoSuchUserException {
		if (adminFlag) {
			if (!isValidUser(adminName, password) || !isAdminUser(adminName)) {
				return JSvrResource.getMessage("SECURITY_ERR_28_NOT_ADMIN");
			}
		} else {
			// The equality test runs first, so a user naming someone else is refused without a
			// password check; a null adminName throws NullPointerException here.
			if (!adminName.equals(userName) || !isValidUser(adminName, password)) {
				return JSvrResource.getMessage("SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS");
			}
		}	 
		// Reached only after the checks above. In the admin branch password is the admin's own,
		// and the provider's returned string is passed back unchanged.
		return this.authenticationProvider.changePassword(domain, adminName, userName, password, newPassword);
	}
	
	public boolean getAuditState(String userName, int eventType,boolean eventResult) throws NoSuchUserException { 
		return false;
	}
	
	public Vector getAllUsersName() {
		return new Vector();
	}
	
	public Vector getAllRolesName() {
		return null;
	}
		
	
	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	public void addUserFolderListener(UserFolderListener listener) {
		this.userFolderListener = listener;
	}
	
	public Vector getReferUsers(String userName)throws NoSuchUserException {
		return null;
	}
	
	public Vector getReferRoles(String userName) throws NoSuchUserException  {
		return null;
	}
	 
	public boolean checkPermission(String uri, int version, String username, Permission permission) {
		// The provider alone decides. The result is logged at debug level with the uri, version,
		// user, permission and outcome before being returned.
		boolean b = this.authorizationProvider.isPermissionOk(this.domain, username, uri, version, permission);
		ServiceLogger.logDebug(6630001, new Object[] {uri, String.valueOf(version), username, permission, String.valueOf(b)}, 6); 
		return b;
	}
	 
	
	public boolean checkPermission(Node node, String username,	Permission permission) {
		// Stays -1 for ordinary nodes, so the provider receives a real version number only for
		// version nodes.
		int version = -1;
		boolean versionNode = false;
		// node type 3 is a version node; its permissions are those of the parent resource
		if (node.getNodeType() == 3) {
			versionNode = true;
			version = ((Version)node).getVersionNumber(); 
		}
		int num = 0;
		boolean b = false;
		// Version 2 of a node whose parent path is /reports/sales is checked as /reports/sales
		// with version 2; other nodes are checked at their own path with -1.
		if (versionNode) {
			b = this.authorizationProvider.isPermissionOk(this.domain, username, node.getParent().getAbsolutePath(), version, permission);
			ServiceLogger.logDebug(6630002, new Object[] {node.getParent().getAbsolutePath(), username, permission, String.valueOf(b)}, 6);
		} else {
			b = this.authorizationProvider.isPermissionOk(this.domain, username, node.getAbsolutePath(), version, permission);
			ServiceLogger.logDebug(6630002, new Object[] {node.getAbsolutePath(), username, permission, String.valueOf(b)}, 6);
		}
		return b;
	}
	
    public boolean checkPrivilege(String principal, String privilegeName) {
    	// Privileges are decided by the authorization provider within the same domain, with no
    	// local rule.
    	return this.authorizationProvider.checkPrivilege(this.domain, principal, privilegeName);
    }
	
    public void clearPermissions(Node node) {
	}
    
    public Hashtable[] getPermissions(Node node) {
		return null;
	}

	public Hashtable[] getAccessPermissions(Node node) throws NotOwnerException,NoSuchAclException {
		return new Hashtable[0];
	}

	public int setPermissions(Node node, String perPerson,Hashtable[] perm)throws NoSuchAclException, NotOwnerException,AclExistException {
		return -1;
	}
	
	public void setAccessPermissions(Node node, String perPerson,Hashtable[] perm) throws NoSuchAclException {
	}

	
    public boolean removeUserPermissions(Node node, String userName)throws NoSuchAclException, NoSuchAclEntryException {
		return false;
	}

	public boolean removeRolePermissions(Node node, String roleName)throws NoSuchAclException, NoSuchAclEntryException { 
		return false;
	}

	public boolean removeGroupPermissions(Node node, String groupName)throws NoSuchAclException, NoSuchAclEntryException { 
		return false;
	}
	
	public int getDefaultAclID() { 
		return 0;
	}

	/**
	 * The field is declared after the constructor in the source but has no initializer, so the
	 * assignment made in the constructor is not overwritten.
	 */
	private ExSecurityData securityData;	
	public ExSecurityData getSecurityData() { 
		return this.securityData;
	}


	public Vector getUsersNameByRole(String roleName) throws NoSuchRoleException {
		return null;
	}


	public Vector getRolesNameByUser(String userName) throws NoSuchUserException {
		return null;
	}
 
	
	
	public Group getGroup(String name) throws NoSuchGroupException {
		return null;
	}
	
	public Vector getAllGroups() {
		return null;
	}
	
	public Vector getGroupsNameByUser(String userName)
			throws NoSuchUserException {
		return null;
	}
	
	public Vector getUsersNameByGroup(String name) throws NoSuchGroupException {
		return null;
	}
	
	public Vector getAllGroupsName() {
		return null;
	}
	
	public Vector getReferGroups(String name) throws NoSuchUserException {
		return null;
	}
	
	public String getPassword(String userName) throws NoSuchUserException {
		return null;
	}
	
	public boolean isExpired(String userName) {
		return false;
	}
	
	public boolean isEditing(int type) {
		return true;
	}

	public String[] getAllInheritRoleNames(String userName)
			throws NoSuchUserException {
		return new String[0];
	}
	
	public String[] getAllInheritGroupNames(String userName)
			throws NoSuchUserException {
		return new String[0];
	}
	public Vector getAllUserNamesByReferedRole(String roleName)
	        throws NoSuchRoleException, NoSuchGroupException {
	    return new Vector();
	}
	
	public Vector getAllContainedUserNamesByGroup(String groupName)
	        throws NoSuchGroupException {
	    return new Vector();
	}	
}
