/*
 * Declares the membership link between groups and users in a security domain: listing a group's
 * users, and adding or removing one user from one group. Both edits may fail with
 * NoSuchGroupException or NoSuchUserException.
 */
package jet.server.api.custom.security.relation;

import java.util.Iterator;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;

/**
 * Contract of the server's GroupUserRelationProvider, as its implementations (GroupUserRelationProviderLDAPImpl, GroupUserRelationProviderDBImpl) hold it and its callers use it.
 */
public interface GroupUserRelationProvider
{
	public Iterator getSubUsers(String strSecName, String strGroupName) throws NoSuchGroupException, JRCustomerException, jet.server.api.custom.JRCustomerException;

	/**
	 * Adding also declares UserExistsException for a user the group may already hold.
	 */
	public void addUserToGroup(String secName, String groupName, String userName) throws NoSuchGroupException, NoSuchUserException, UserExistsException, JRCustomerException, jet.server.api.custom.JRCustomerException;

	/**
	 * Unlike addUserToGroup, removal declares no UserExistsException.
	 */
	public void removeUserFromGroup(String secName, String groupName, String userName) throws NoSuchGroupException, NoSuchUserException, JRCustomerException;

	public boolean isEnableEdit();
}
