/*
 * Implements SecurityService on a single UserAuthenticator for the domain given at construction.
 * Password checks, admin checks, stored passwords, password changes, audit state, user listing and
 * permission checks all go through it. Roles and groups are built from their names, and role,
 * group and reference listings come back as empty Vectors. Node permission checks map a version
 * node to its parent's path and then go through the string-based check, which converts the
 * Permission with JSPermissionImpl.getCmd. getSecurityData returns a SecurityDataImplForAPI
 * wrapped around this object, so its lookups and admin gating call back into this class.
 */
package jet.server.jrc.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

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
import jet.server.userman.UserAuthenticator;

public class SecurityServiceImpl3 implements SecurityService {

	private String domain;
	private UserAuthenticator authenticator;
	private UserFolderListener userFolderListener;

	public SecurityServiceImpl3(String domain, UserAuthenticator ua) {
		this.domain = domain;
		this.authenticator = ua;
		// The wrapper only stores this reference, so handing out this during construction does not
		// call into a partly built object.
		this.securityData = new SecurityDataImplForAPI(this);
	}

	public boolean isValidUser(String userName, String password) {
		return authenticator.isValidUser(domain, userName, password);
	}

	public boolean isAdminUser(String userName) {
		// The admin check needs no password from the caller: it fetches the stored password for
		// userName and validates with it, so the answer depends on what getPassword returns for
		// that user.
		String password = this.authenticator.getPassword(domain, userName);		 
		return authenticator.isValidAdminUser(domain, userName, password);
	}

	/**
	 * Any name yields a new UserImpl without a lookup, so NoSuchUserException is not thrown here;
	 * getRole and getGroup below behave the same way for roles and groups.
	 */
	public User getUser(String userName) throws NoSuchUserException {
		return new UserImpl(userName);
	}

	public User getIntegrityUser(String userName) throws NoSuchUserException {
		return new UserImpl(userName);
	}
	
	/**
	 * Returns whatever the authenticator stores for the user in this domain; isAdminUser relies on
	 * the same call.
	 */
	public String getPassword(String userName) throws NoSuchUserException {
		return this.authenticator.getPassword(domain, userName);
	}
	public boolean isExpired(String userName) {
		return false;
	}
	public boolean isEditing(int type) {
		return true;
	}


	public Vector getUsersNameByRole(String roleName)	throws NoSuchRoleException {		
		Vector v=new Vector(0);		 
		return v;
	}

	public Role getRole(String roleName) throws NoSuchRoleException {
		return  new RoleImpl(roleName);
	}

	public Vector getAllRoles() {
		Vector v=new Vector(0);		 
		return v;
	}

	public Vector getRolesNameByUser(String userName) throws NoSuchUserException {
		Vector v=new Vector(0);		 
		return v;
	}
 

	public Group getGroup(String name) throws NoSuchGroupException {
		return  new GroupImpl(name);
	}

	public Vector getAllGroups() {
		Vector v=new Vector(0);		 
		return v;
	}

	public Vector getGroupsNameByUser(String userName)throws NoSuchUserException {
		Vector v=new Vector(0);		 
		return v;
	}

	public Vector getUsersNameByGroup(String groupName)throws NoSuchGroupException {
		Vector v=new Vector(0);		 
		return v;
	}

	/**
	 * adminFlag is not consulted: any checks on the caller are left to the authenticator, and its
	 * returned message is passed back as is.
	 */
	public String changePassword(boolean adminFlag, String adminName, String password, String userName, String newPassword)throws NoSuchUserException {
		 
		return authenticator.changePassword(domain, adminName, userName, password, newPassword);
	}

	public boolean getAuditState(String userName, int eventType,boolean eventResult) throws NoSuchUserException { 
		return authenticator.getAuditState(domain, userName, eventType, eventResult);
	}

	/**
	 * Copies the authenticator's names in enumeration order. getAllUsers below walks the same
	 * enumeration but wraps each name in a UserImpl, so there every element must be a String.
	 */
	public Vector getAllUsersName() {		
		Vector v = new Vector();
		Enumeration users = authenticator.getUserNames(domain);
		while (users.hasMoreElements()) {
			v.addElement(users.nextElement());
		}
		return v;
	}
	public Vector getAllUsers() {		
		Vector v = new Vector();
		Enumeration users = authenticator.getUserNames(domain);
		while (users.hasMoreElements()) {
			v.addElement(new UserImpl((String)users.nextElement()));
		}
		return v;
	}

	public Vector getAllRolesName() {
		Vector v=new Vector(0);		 
		return v;
	}

	public Vector getAllGroupsName() {
		Vector v=new Vector(0);		 
		return v;
	}

	public void addUserFolderListener(UserFolderListener listener) {
		this.userFolderListener = listener;
	}

	public Vector getReferUsers(String userName) throws NoSuchUserException {
		Vector v=new Vector(0);		 
		return v;
	}

	public Vector getReferRoles(String userName) throws NoSuchUserException{
		Vector v=new Vector(0);		 
		return v;
	}
	public Vector getReferGroups(String userName) throws NoSuchUserException{
		Vector v=new Vector(0);		 
		return v;
	}
	public String[] getAllInheritRoleNames(String userName) throws NoSuchUserException {
		return new String[0];
	}
	public String[] getAllInheritGroupNames(String userName) throws NoSuchUserException {
		return new String[0];
	}
	public Vector getAllUserNamesByReferedRole(String roleName) throws NoSuchRoleException, NoSuchGroupException {
	    return new Vector();
	}		
	public Vector getAllContainedUserNamesByGroup(String groupName) throws NoSuchGroupException {
	    return new Vector();
	}	
	/**
	 * The Permission is reduced to a command string by JSPermissionImpl.getCmd before the
	 * authenticator sees it, and the outcome is logged at debug level with the uri, version, user
	 * and permission.
	 */
	public boolean checkPermission(String uri, int version,String username, Permission permission) {
		 boolean b;
	        if (version > 0) {
	        	b = this.authenticator.isPermissionOk(this.domain, username, uri, version, JSPermissionImpl.getCmd(permission));
	        }
	        else {
	        	b = this.authenticator.isPermissionOk(this.domain, username, uri, version, JSPermissionImpl.getCmd(permission));
	        }
	        ServiceLogger.logDebug(6630001, new Object[]{uri, String.valueOf(version), username, permission, String.valueOf(b)}, 6);
	        return b;
	}

	public boolean checkPermission(Node node, String username,Permission permission) {
		 String path = null;
	        int version = -1;
	        // node type 3 is a version node; its permissions are those of the parent resource
	        if (node.getNodeType()== 3) {	        	
	        	path = node.getParent().getAbsolutePath();
	        	version = ((Version)node).getVersionNumber();
	        } else {
	        	path = node.getAbsolutePath();
	        }
	 
	        // Delegating to the string form means one node check writes two debug entries: the
	        // inner one with the version, and this one with the resolved path. Version 3 of a node
	        // whose parent path is /r/a is checked as /r/a with version 3.
	        boolean b = checkPermission(path, version, username, permission);	       
	        ServiceLogger.logDebug(6630002, new Object[]{path, username, permission, String.valueOf(b)}, 6);
	        return b;
	    
	}

	public boolean checkPrivilege(String principal, String privilegeName) {		 
		// A privilege is checked as a permission whose command is the privilege name, against the
		// fixed URI string shown, which is used here in place of a resource path.
		return authenticator.isPermissionOk(this.domain, principal, "jrs.p_r_i_v_i_l_e_g_e_uri", privilegeName);
	}

	public void clearPermissions(Node node) {}

	public Hashtable[] getPermissions(Node node) {
		return null;
	}

	public Hashtable[] getAccessPermissions(Node node) throws NotOwnerException, NoSuchAclException {
		return new Hashtable[0];
	}

	public int setPermissions(Node node, String perPerson, Hashtable[] perm) throws NoSuchAclException, NotOwnerException, AclExistException {
		return -1;
	}

	public void setAccessPermissions(Node node, String perPerson,Hashtable[] perm) throws NoSuchAclException {}

	public boolean removeUserPermissions(Node node, String userName)throws NoSuchAclException, NoSuchAclEntryException {
		return false;
	}

	public boolean removeRolePermissions(Node node, String roleName) throws NoSuchAclException,	NoSuchAclEntryException {
		return false;
	}

	public boolean removeGroupPermissions(Node node, String groupName) throws NoSuchAclException,	NoSuchAclEntryException {
		return false;
	}

	public int getDefaultAclID() {
		return 0;
	}

	/**
	 * The field has no initializer, so the constructor's assignment survives even though the field
	 * is declared later in the source.
	 */
	private ExSecurityData securityData;

	public ExSecurityData getSecurityData() {
		return this.securityData;
	}
	 
}
