/*
 * Joins role membership kept in a realm's security database with membership worked out from the
 * directory. getUsersByRole reads the database records for a role. It then has the directory check
 * every user, keeps those whose role names include the role, and writes each new name to the
 * database table, so listing a role also saves directory-derived membership. addUserToRole and
 * removeUserFromRole change only the database table. Both check, in order, the realm name, the
 * database handle, the role name and then the user name. Because edits land in the database,
 * isEnableEdit returns true.
 */
package jet.server.jrc.security.custom.ldap.relation;

import java.util.Iterator;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.db.security2.UserProfileRecord;
import jet.server.db.security2.UserProfileTable;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;

public class RoleUserRelationProviderLDAPImpl implements RoleUserRelationProvider {
    
    /**
     * Set in the constructor and used only by getLdapUserNamesByRole; the database paths go
     * through SecurityDBEnv.
     */
    private LDAPManager ldapManager ;
    
    public RoleUserRelationProviderLDAPImpl(){
    	ldapManager = UserDataToolkit.getLdapManager();
    }

    public Iterator getUsersByRole(String secName, String roleName) throws NoSuchRoleException, JRCustomerException {
        // The realm name is checked before the database lookup, because SecurityDBEnv needs it to
        // find the database object.
        if (secName == null || secName.length() == 0) {
            /* Invalid security name. */
            throw new JRCustomerException(630043);
        }
        SecurityDBBasic secDBBasic = SecurityDBEnv.getSecurityDBBasic(secName);
        if (secDBBasic == null) {
            /* Cannot get the security DB basic object by security name. */
            throw new JRCustomerException(630044, new String[] { secName }, null);
        }
        if (roleName == null || roleName.length() == 0) {
            /* Invalid role name. */
            throw new JRCustomerException(630061, new String[] { roleName }, null);
        }
        UserProfileTable usertable = secDBBasic.getUserProfileTable();
        // The table returns records rather than names, so the loop below takes only getUserName()
        // from each.
        Vector vRecords = usertable.getSubUsers(roleName);
        Vector vUserNames = new Vector();
        for (int i = 0; i < vRecords.size(); i++)
        	vUserNames.add(((UserProfileRecord)vRecords.elementAt(i)).getUserName());
        // Database names come first in the result, then directory names not already present. For
        // example, database {a, b} and directory {b, c} give a, b, c.
        Iterator iter = getLdapUserNamesByRole(roleName);
        while (iter.hasNext()){
        	String userName = (String)iter.next();
        	// The contains test stops duplicates in the result and stops a second database record
        	// for the same user. In the example, only c is written.
        	if (!vUserNames.contains(userName)){
        		vUserNames.add(userName);
        		//add to database
        		usertable.addRecord(userName, roleName);
        	}
        }
        return vUserNames.iterator();
    }

    public void addUserToRole(String secName, String roleName, String userName)
            throws NoSuchRoleException, NoSuchUserException, UserExistsException, JRCustomerException {
        if (secName == null || secName.length() == 0) {
            /* Invalid security name. */
            throw new JRCustomerException(630043);
        }
        SecurityDBBasic secDBBasic = SecurityDBEnv.getSecurityDBBasic(secName);
        if (secDBBasic == null) {
            /* Cannot get the security DB basic object by security name. */
            throw new JRCustomerException(630044, new String[] { secName }, null);
        }
        if (roleName == null || roleName.length() == 0) {
            /* Invalid role name. */
            throw new JRCustomerException(630061, new String[] { roleName }, null);
        }
        if (userName == null || userName.length() == 0) {
            /* Invalid user name. */
            throw new JRCustomerException(630062);
        }
        
        //validate exist
        UserProfileTable usertable = secDBBasic.getUserProfileTable();
        // A pair that already exists is refused with UserExistsException before any insert, so the
        // table never holds the pair twice through this path.
        if (usertable.getRecord(userName, roleName) != null) {
            /* User {0} already belongs to Role {1}. */
            String[] args = {userName, roleName};
            throw new UserExistsException(630084, args, null);
        }
        // A null return from addRecord is taken as a failed insert.
        if (usertable.addRecord(userName, roleName) == null) {
            /* Failed to add user {0} to role {1}. */
            String[] args = {userName, roleName};
            throw new JRCustomerException(630063, args, null);
        }
    }

    public void removeUserFromRole(String secName, String roleName, String userName)
            throws NoSuchRoleException, NoSuchUserException, JRCustomerException {
        if (secName == null || secName.length() == 0) {
            /* Invalid security name. */
            throw new JRCustomerException(630043);
        }
        SecurityDBBasic secDBBasic = SecurityDBEnv.getSecurityDBBasic(secName);
        if (secDBBasic == null) {
            /* Cannot get the security DB basic object by security name. */
            throw new JRCustomerException(630044, new String[] { secName }, null);
        }
        if (roleName == null || roleName.length() == 0) {
            /* Invalid role name. */
            throw new JRCustomerException(630061, new String[] { roleName }, null);
        }
        if (userName == null || userName.length() == 0) {
            /* Invalid user name. */
            throw new JRCustomerException(630062);
        }
        
        //delete record
        if (!secDBBasic.getUserProfileTable().deleteRecord(userName, roleName)) {
            /* Failed to remove user {0} from role {1}. */
            String[] args = {userName, roleName};
            throw new JRCustomerException(630064, args, null);
        }
        
    }

	public boolean isEnableEdit() {
		return true;
	}

    /**
     * Finds users whose directory role names contain roleName, by calling getRoleNamsByFilter once
     * per directory user, so the cost grows with the size of the directory.
     */
    private Iterator getLdapUserNamesByRole(String roleName){
    	
    	Vector userNames = new Vector(); 
    	
    	Vector ldapUsers = new Vector();
    	
		try {
			ldapUsers = ldapManager.getAllLDAPUsers();
		} catch (NamingException e) {
			// The error is logged and ldapUsers stays empty, so a directory failure gives no
			// directory users instead of an exception, and getUsersByRole then returns database
			// names only.
			ServiceLogger.logError(e);
		}
		
		for (int i = 0; i < ldapUsers.size(); i ++){
			String userName = ((LDAPUser)ldapUsers.elementAt(i)).getName();
			Vector roles = ldapManager.getRoleNamsByFilter(userName);
			if (roles.contains(roleName))
				userNames.add(userName);
		}

    	return userNames.iterator();
    }

}
