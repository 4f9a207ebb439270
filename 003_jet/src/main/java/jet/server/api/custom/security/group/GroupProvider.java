/*
 * Declares the group store of a security domain: listing groups, reading one group's Properties,
 * walking its subgroups, and adding or removing groups and subgroup links. Every call names the
 * domain first. Callers must be ready for NoSuchGroupException on a missing name, and for
 * GroupExistsException when they add a name that is already present.
 */
package jet.server.api.custom.security.group;

import java.util.Iterator;
import java.util.Properties;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;

/**
 * Contract of the server's GroupProvider, as its implementations (GroupProviderLDAPImpl, GroupProviderDBImpl) hold it and its callers use it.
 */
public interface GroupProvider
{
	public Iterator getAllGroups(String strSecName) throws JRCustomerException;

	public Properties getGroupProperties(String strSecName, String strGroupName) throws NoSuchGroupException, JRCustomerException;

	public Iterator getSubGroups(String strSecName, String strGroupName) throws NoSuchGroupException, JRCustomerException;

	/**
	 * The new group is passed as a single Properties object, with no separate name argument.
	 */
	public void addGroup(String secName, Properties groupProperty) throws GroupExistsException, JRCustomerException;

	public void removeGroup(String secName, String groupName) throws NoSuchGroupException, JRCustomerException;

	/**
	 * Both group names are passed, and the method declares both the missing-group and the
	 * existing-group exception.
	 */
	public void addSubGroup(String secName, String superiorGroupName, String subordinateGroupName) throws NoSuchGroupException, GroupExistsException, JRCustomerException;

	public void removeSubGroup(String secName, String superiorGroupName, String subordinateGroupName) throws NoSuchGroupException, JRCustomerException;

	public boolean isEnableEdit();
}
