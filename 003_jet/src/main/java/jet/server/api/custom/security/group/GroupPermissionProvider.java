/*
 * Declares reading, clearing and setting group permissions on a resource, each call keyed by
 * repository key, resource path and int resource type. Reads come back as a Hashtable, and writes
 * take the permission as text.
 */
package jet.server.api.custom.security.group;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchGroupException;

/**
 * Contract of the server's GroupPermissionProvider, as its implementations (GroupPermissionProviderDBImpl) hold it and its callers use it.
 */
public interface GroupPermissionProvider
{
	public Hashtable getGroupPermissions(String repositoryKey, String resourcePath, int resourceType) throws JRCustomerException;

	public boolean isEnableEdit();

	public void clearPermissions(String repositoryKey, String resourcePath, int resourceType) throws JRCustomerException;

	/**
	 * Declares NoSuchGroupException, so a caller naming a group the store does not hold must
	 * handle it.
	 */
	public void setGroupPermissions(String repositoryKey, String groupName, String resourcePath, int resourceType, String permission) throws NoSuchGroupException, JRCustomerException;
}
