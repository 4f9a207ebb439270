/*
 * Declares reading, clearing and setting user permissions on a resource, keyed by security domain,
 * resource path and int resource type. Reads return a Hashtable. A write takes the permission as
 * text and may throw NoSuchUserException.
 */
package jet.server.api.custom.security.user;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchUserException;

/**
 * Contract of the server's UserPermissionProvider, as its implementations (UserPermissionProviderDBImpl) hold it and its callers use it.
 */
public interface UserPermissionProvider
{
	public Hashtable getUserPermissions(String securityDomain, String resourcePath, int resourceType) throws JRCustomerException;

	public boolean isEnableEdit();

	/**
	 * Clearing is keyed by resource alone, with no user name.
	 */
	public void clearPermissions(String securityDomain, String resourcePath, int resourceType) throws JRCustomerException;

	public void setUserPermissions(String securityDomain, String userName, String resourcePath, int resourceType, String permissionText) throws NoSuchUserException, JRCustomerException;
}
