/*
 * Lists the user names of one directory group, using the same steps as the LDAP group provider: it
 * rejects an empty name, calls getLDAPGroup, checks the first element of the first vector, then
 * returns that group's getUserNames(). A NamingException becomes a JRCustomerException, and a
 * missing group becomes a NoSuchGroupException. Adding or removing members always throws, and
 * isEnableEdit is false to match.
 */
package jet.server.jrc.security.custom.ldap.relation;

import java.util.Iterator;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;

public class GroupUserRelationProviderLDAPImpl implements GroupUserRelationProvider{

	LDAPManager ldapManager ;
	
	public GroupUserRelationProviderLDAPImpl(){
		this.ldapManager = UserDataToolkit.getLdapManager();
	}

	/* Get sub users of a group from group name */
	public Iterator getSubUsers(String strSecName, String strGroupName) throws NoSuchGroupException, JRCustomerException  {
		if (strGroupName == null || strGroupName.length() == 0) {
			/* Invalid group name. */
			throw new JRCustomerException(630069);
		}
		LDAPGroup group ;
		Vector vGroup[];

		try{
			vGroup = ldapManager.getLDAPGroup(strGroupName);
		}catch(NamingException ne){
			throw new JRCustomerException(ne);
		}
		if (vGroup == null || vGroup[0] == null || vGroup[0].elementAt(0) == null)
			throw new NoSuchGroupException(630001, new String[] { strGroupName }, null);
		group =	(LDAPGroup)vGroup[0].elementAt(0);
		
		// Membership comes from the LDAPGroup as loaded; the method walks no nested groups.
		return group.getUserNames().iterator();
	}


	public void addUserToGroup(String secName, String groupName, String userName) throws NoSuchGroupException, NoSuchUserException, UserExistsException, JRCustomerException {
			// Throws on every call, so membership can only be changed in the directory itself.
			throw new JRCustomerException(630047, new String[] {"GroupUserRelationProviderLDAPImpl:addUserToGroup()"}, null);

	}
	
	public void removeUserFromGroup(String secName, String groupName, String userName) throws NoSuchGroupException, NoSuchUserException, JRCustomerException {
			throw new JRCustomerException(630047, new String[] {"GroupUserRelationProviderLDAPImpl:removeUserFromGroup()"}, null);
	}

	public boolean isEnableEdit() {
		return false;
	}
	
}
