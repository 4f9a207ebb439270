/*
 * Declares the user store of a realm: listing users, reading a user's Properties, and adding,
 * updating or removing a user. addUser and setUser both take the user as Properties. Adding may
 * throw UserExistsException, while setting and removing may throw NoSuchUserException.
 */
package jet.server.api.custom.security.user;

import java.util.Iterator;
import java.util.Properties;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;

/**
 * Contract of the server's UserProvider, as its implementations (UserProviderLDAPImpl) hold it and its callers use it.
 */
public interface UserProvider
{
	public Iterator getAllUsers(String realmName) throws JRCustomerException;

	public Properties getUserProperties(String realmName, String userName) throws NoSuchUserException, JRCustomerException;

	public void addUser(String realmName, Properties userProperties) throws UserExistsException, JRCustomerException;

	public void setUser(String realmName, Properties userProperties) throws NoSuchUserException, JRCustomerException;

	public void removeUser(String realmName, String userName) throws NoSuchUserException, JRCustomerException;

	public boolean isEnableEdit();
}
