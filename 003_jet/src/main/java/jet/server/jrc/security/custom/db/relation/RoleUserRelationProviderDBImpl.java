/*
 * Keeps role-to-user assignments in the user profile table of the security database selected by an
 * environment name. The public methods take the role before the user, but the table's getRecord,
 * addRecord and deleteRecord take the user first, so argument order is swapped at each call. Each
 * method validates the environment, resolves the database, then validates the names. Adding an
 * existing assignment is only logged.
 */
package jet.server.jrc.security.custom.db.relation;

import java.util.Iterator;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.db.security2.UserProfileRecord;
import jet.server.db.security2.UserProfileTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

public class RoleUserRelationProviderDBImpl implements RoleUserRelationProvider {

    /**
     * Always true, so callers may change assignments through this provider.
     */
    @Override
    public boolean isEnableEdit() {
	return true;
    }

    /**
     * The table returns UserProfileRecord objects. The loop copies each record's user name into a
     * fresh Vector, so callers iterate plain names rather than records. A role with no users gives
     * an empty iterator.
     */
    @Override
    public Iterator getUsersByRole(String env, String roleName)
	    throws NoSuchRoleException, JRCustomerException {

	if (env == null || env.length() == 0) {

	    throw new JRCustomerException(630043);
	}
	SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
	if (db == null) {
	    throw new JRCustomerException(630044,
		    new String[] { env }, null);
	}

	// The role error receives the role name itself as its argument, which is either null or empty
	// at this point.
	if (roleName == null || roleName.length() == 0) {

	    throw new JRCustomerException(630061, new String[] { roleName }, null);
	}
	UserProfileTable urTable = db.getUserProfileTable();
	Vector vct = urTable.getSubUsers(roleName);
	Vector users = new Vector();
	for (int i = 0; i < vct.size(); i++) {
	    users.add(((UserProfileRecord) vct.elementAt(i)).getUserName());
	}
	return users.iterator();
    }

    @Override
    public void addUserToRole(String env, String roleName, String userName)
	    throws NoSuchRoleException, NoSuchUserException,
	    UserExistsException, JRCustomerException {

	if (env == null || env.length() == 0) {

	    throw new JRCustomerException(630043);
	}
	SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
	if (db == null) {
	    throw new JRCustomerException(630044,
		    new String[] { env }, null);
	}

	if (roleName == null || roleName.length() == 0) {

	    throw new JRCustomerException(630061, new String[] { roleName }, null);
	}
	if (userName == null || userName.length() == 0) {

	    throw new JRCustomerException(630062);
	}
	UserProfileTable uRTable = db.getUserProfileTable();
	// Note the order: user, then role. Swapping these would look up a different pair. A found
	// record makes the add a logged no-op.
	if (uRTable.getRecord(userName, roleName) != null) {

	    // already assigned: only logged, not treated as an error
	    ServiceLogger.logDebug(6630049,
		    new String[] { userName, roleName },
		    6);
	    return;
	}
	// A null result from addRecord means the assignment was not stored. It is reported with the
	// user and then the role.
	if (uRTable.addRecord(userName, roleName) == null) {
	    throw new JRCustomerException(630063, new String[] {
		    userName, roleName }, null);
	}
	return;
    }

    @Override
    public void removeUserFromRole(String env, String roleName, String userName)
	    throws NoSuchRoleException, NoSuchUserException,
	    JRCustomerException {

	if (env == null || env.length() == 0) {

	    throw new JRCustomerException(630043);
	}
	SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
	if (db == null) {
	    throw new JRCustomerException(630044,
		    new String[] { env }, null);
	}

	if (roleName == null || roleName.length() == 0) {

	    throw new JRCustomerException(630061, new String[] { roleName }, null);
	}
	if (userName == null || userName.length() == 0) {

	    throw new JRCustomerException(630062);
	}
	UserProfileTable uRTable = db.getUserProfileTable();
	// Like the add, deleteRecord takes the user first. A false result becomes an exception naming
	// the user and role.
	if (!uRTable.deleteRecord(userName, roleName)) {

	    throw new JRCustomerException(630064, new String[] {
		    userName, roleName }, null);
	}
	return;
    }

}
