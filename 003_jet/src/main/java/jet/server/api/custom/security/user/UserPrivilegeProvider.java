/*
 * Declares reading all user privileges of a security domain as one Hashtable, and replacing one
 * user's privileges from a String array. An unknown user fails with NoSuchUserException.
 */
package jet.server.api.custom.security.user;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchUserException;

/**
 * Contract of the server's UserPrivilegeProvider, as its implementations (UserPrivilegeProviderDBImpl) hold it and its callers use it.
 */
public interface UserPrivilegeProvider
{
	public Hashtable getUserPrivileges(String securityDomain) throws JRCustomerException;

	public void setUserPrivileges(String securityDomain, String userName, String[] privileges) throws NoSuchUserException, JRCustomerException;

	public boolean isEnableEdit();
}
