/*
 * Reads groups from the directory through the LDAPManager that UserDataToolkit supplies, and never
 * writes to it. getAllGroups returns only group names; getGroupProperties and getSubGroups look up
 * one group and use the first element of the first vector that getLDAPGroup returns. Directory
 * NamingExceptions are rethrown wrapped in JRCustomerException. Every editing method throws, and
 * isEnableEdit reports false to match. None of the methods reads strSecName.
 */
package jet.server.jrc.security.custom.ldap.group;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.custom.db.group.GroupProviderDBImpl;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;

public class GroupProviderLDAPImpl implements GroupProvider{
	
	/**
	 * Fetched once in the constructor and shared by every method, so the toolkit must already hold
	 * a manager when this provider is built.
	 */
	LDAPManager ldapManager ;
	
	public GroupProviderLDAPImpl(){
		ldapManager = UserDataToolkit.getLdapManager();
	}   
	/* get all groups name */
	public Iterator getAllGroups(String strSecName) throws JRCustomerException {	
		
		// Holds only names: each LDAPGroup is reduced to getName(), so callers never see the group
		// entries themselves.
		Vector grouplist = new Vector();
		
		try{
		
			Vector groups = this.ldapManager.getAllLDAPGroups();
		
			for (int i = 0; i < groups.size(); i++)
				grouplist.add(((LDAPGroup)groups.elementAt(i)).getName());
				
		}catch(NamingException ne){
			// Wrapping keeps the interface's checked exception: callers catch JRCustomerException,
			// not NamingException.
			throw new JRCustomerException(ne);
		}
		
		return grouplist.iterator();
		
	}
	
	/* get group's properties by group'name */
	public Properties getGroupProperties(String strSecName, String strGroupName) throws NoSuchGroupException, JRCustomerException {
		// A null or empty name is rejected before any directory query is made.
		if (strGroupName == null || strGroupName.length() == 0) {
			/* Invalid group name. */
			throw new JRCustomerException(630069);
		}
		LDAPGroup group = null; 
		Vector vGroup[];
		
		try{
			vGroup = ldapManager.getLDAPGroup(strGroupName);
		}catch(NamingException ne){
			throw new JRCustomerException(ne);
		}
		
		// A null array or a null first vector means the directory has no such group, and this is
		// reported as NoSuchGroupException rather than a null result.
		if (vGroup == null || vGroup[0] == null)
			throw new NoSuchGroupException(630001, new String[] { strGroupName }, null);
		
		group =	(LDAPGroup)vGroup[0].elementAt(0);
			
		if (group == null) 
			throw new NoSuchGroupException(630001, new String[] { strGroupName }, null);
		
		//set property
		Properties groupProperty = new Properties();
		
		// The name stored is the one the caller asked for, not a value read back from the
		// directory entry.
		groupProperty.setProperty("group_name", strGroupName);
		groupProperty.setProperty("group_description", group.getProperty("description"));
		// TAG_GROUP_DB_TYPE is stored as the string "true", not as a Boolean object, so
		// Properties.getProperty can read it back.
		groupProperty.put(GroupProviderDBImpl.TAG_GROUP_DB_TYPE, Boolean.toString(true));
		
		return groupProperty;
	}

	public Iterator getSubGroups(String strSecName, String strGroupName) throws NoSuchGroupException, JRCustomerException  {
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
		
		// This runs the same existence checks as getGroupProperties, but also tests the first
		// element for null before the cast.
		if (vGroup == null || vGroup[0] == null || vGroup[0].elementAt(0) == null)
			throw new NoSuchGroupException(630001, new String[] { strGroupName }, null);
		group =	(LDAPGroup)vGroup[0].elementAt(0);
		
		// The iterator runs over the sub group names vector held by the LDAPGroup.
		return group.getSubGroupNames().iterator();
	}

	public void addGroup(String secName, Properties groupProperty) throws GroupExistsException, JRCustomerException {
		
		// Throws on every call, with code 630047 and the method name as its argument; groups can't
		// be created through this provider.
		throw new JRCustomerException(630047, new String[] {"GroupProviderLDAPImpl:addGroup()"}, null);
        
	}
	
	public void removeGroup(String secName, String groupName) throws NoSuchGroupException, JRCustomerException {
		throw new JRCustomerException(630047, new String[] {"GroupProviderLDAPImpl:removeGroup()"}, null);
	}
	
	public void addSubGroup(String secName, String superiorGroupName, String subordinateGroupName) throws NoSuchGroupException, GroupExistsException, JRCustomerException {
		throw new JRCustomerException(630047, new String[] {"GroupProviderLDAPImpl:addSubGroup()"}, null);
	}
	
	public void removeSubGroup(String secName, String superiorGroupName, String subordinateGroupName) throws NoSuchGroupException, JRCustomerException {
		throw new JRCustomerException(630047, new String[] {"GroupProviderLDAPImpl:removeSubGroup()"}, null);
	}
	
	public boolean isEnableEdit() {
		return false;
	}
}
