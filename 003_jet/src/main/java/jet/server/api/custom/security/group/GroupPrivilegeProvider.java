/*
 * Declares reading all group privileges of a repository as one Hashtable, and replacing one
 * group's privileges from a String array. An unknown group is reported through
 * NoSuchGroupException.
 */
package jet.server.api.custom.security.group;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchGroupException;

/**
 * Contract of the server's GroupPrivilegeProvider, as its implementations (GroupPrivilegeProviderDBImpl) hold it and its callers use it.
 */
public interface GroupPrivilegeProvider
{
	public Hashtable getGroupPrivileges(String repositoryKey) throws JRCustomerException;

	public void setGroupPrivileges(String repositoryKey, String groupName, String[] privileges) throws NoSuchGroupException, JRCustomerException;

	public boolean isEnableEdit();
}
