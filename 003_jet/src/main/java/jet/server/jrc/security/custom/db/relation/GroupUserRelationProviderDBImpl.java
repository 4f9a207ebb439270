/*
 * Keeps group-to-user membership in the security database of a named environment, through that
 * database's group/user profile table. Each method first checks the environment name and resolves
 * it with SecurityDBEnv, and only then checks the group and user names, so an unresolvable
 * environment is reported before an empty name. Adding a pair that already exists is logged and
 * left alone. Removal throws when the table reports that the delete did not happen.
 */
package jet.server.jrc.security.custom.db.relation;

import java.util.Iterator;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.db.security2.GUProfileTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

public class GroupUserRelationProviderDBImpl implements GroupUserRelationProvider {

    /**
     * Always true, so callers may use the add and remove methods below.
     */
    @Override
    public boolean isEnableEdit() {
	return true;
    }

    /**
     * Returns an iterator over the user names that the profile table links to the group. This
     * method does not itself check that the group exists.
     */
    @Override
    public Iterator getSubUsers(String env, String groupName)
	    throws NoSuchGroupException, jet.server.api.custom.JRCustomerException {
	if (env == null || env.length() == 0) {

	    throw new JRCustomerException(630043);
	}
	// The environment name picks the database. A null result means the name could not be resolved,
	// and the name is passed as the message argument.
	SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
	if (db == null) {
	    throw new JRCustomerException(630044,
		    new String[] { env }, null);
	}
	if (groupName == null || groupName.length() == 0) {

	    throw new JRCustomerException(630069);
	}

	GUProfileTable guTable = db.getGuProfileTable();
	return guTable.getUserNamesByGroup(groupName).iterator();
    }

    @Override
    public void addUserToGroup(String env, String groupName, String userName)
	    throws NoSuchGroupException, NoSuchUserException,
	    UserExistsException, jet.server.api.custom.JRCustomerException {
	if (env == null || env.length() == 0) {

	    throw new JRCustomerException(630043);
	}
	SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
	if (db == null) {
	    throw new JRCustomerException(630044,
		    new String[] { env }, null);
	}
	if (groupName == null || groupName.length() == 0) {

	    throw new JRCustomerException(630069);
	}
	if (userName == null || userName.length() == 0) {

	    throw new JRCustomerException(630062);
	}
	GUProfileTable guTable = db.getGuProfileTable();
	// Looking the pair up before inserting means a repeated add never reaches addRecord, so no
	// second row is written for the same group and user.
	if (guTable.getRecord(groupName, userName) != null) {

	    // already a member: only logged, not treated as an error
	    ServiceLogger.logDebug(6630047,
		    new String[] { userName, groupName },
		    6);
	    return;
	}
	// A null from addRecord means no record was produced. The error carries the user first, then
	// the group.
	if (guTable.addRecord(groupName, userName) == null) {
	    throw new JRCustomerException(630073,
		    new String[] { userName, groupName }, null);
	}
	return;
    }

    @Override
    public void removeUserFromGroup(String env, String groupName,
	    String userName) throws NoSuchGroupException, NoSuchUserException,
	    JRCustomerException {
	if (env == null || env.length() == 0) {

	    throw new JRCustomerException(630043);
	}
	SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
	if (db == null) {
	    throw new JRCustomerException(630044,
		    new String[] { env }, null);
	}

	if (groupName == null || groupName.length() == 0) {

	    throw new JRCustomerException(630069);
	}

	if (userName == null || userName.length() == 0) {

	    throw new JRCustomerException(630062);
	}

	GUProfileTable guTable = db.getGuProfileTable();
	// There is no existence check before the delete, so removing a pair that is absent succeeds or
	// fails only according to deleteRecord's result.
	if (!guTable.deleteRecord(groupName, userName)) {
	    throw new JRCustomerException(630072,
		    new String[] { userName, groupName }, null);
	}
    }

}
