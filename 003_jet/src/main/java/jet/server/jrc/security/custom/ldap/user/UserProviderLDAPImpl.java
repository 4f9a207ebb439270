/*
 * Adapts a directory-backed user store to the UserProvider contract in read-only form. Every
 * lookup goes through the LDAPManager that UserDataToolkit supplies when the object is built.
 * getAllUsers lists user names, and getUserProperties turns one directory entry into a Properties
 * record padded with fixed account settings. Each mutating call throws error 630047 and
 * isEnableEdit reports false, so a caller can test that flag before offering edits.
 */
package jet.server.jrc.security.custom.ldap.user;

import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;

public class UserProviderLDAPImpl implements UserProvider
{
	/**
	 * Fetched once per instance at construction and shared by all lookups; none of the realmName
	 * arguments below is consulted.
	 */
	LDAPManager ldapManager = UserDataToolkit.getLdapManager( );
	
	public Iterator getAllUsers( String realmName ) throws JRCustomerException 
	{
		Vector names = new Vector( );
		try
		{
			Vector allUsers = ldapManager.getAllLDAPUsers( );
			// Only names are collected. A NamingException is rethrown wrapped in
			// JRCustomerException, so the caller gets either the full list or an exception.
			for(int i = 0;i<allUsers.size( );i++)
			{
				LDAPUser ldapUser = (LDAPUser) allUsers.elementAt( i );
				names.add( ldapUser.getName( ) );
			}
		}
		catch(NamingException e)
		{
			throw new JRCustomerException(e);
		}
		return names.iterator( );
	}

	
	public Properties getUserProperties( String realmName, String userName )
			throws NoSuchUserException, JRCustomerException 
	{
		Properties properties = new Properties( );
		// A null or empty name is rejected with error 630046 before any directory call.
		if(userName == null || userName.length( ) ==0)
			throw new JRCustomerException(630046);
		LDAPUser ldapUser = null;
		try
		{
			ldapUser = ldapManager.getLDAPUser( userName );
		}
		catch(NamingException e)
		{
			throw new JRCustomerException(e);
		}
	    // A null result from the manager means the user is absent, which is reported as
	    // NoSuchUserException 630003 with the name as its argument.
	    if ( ldapUser == null ) {
    	   throw new NoSuchUserException( 630003,new String[]{userName},null );
	    }
//	  userName , full_name , email ,description
	    properties.put( "user_name", userName );		
	    properties.put( "user_fullname", ldapUser.getProperty( "full_name" ) );	
	    properties.put( "user_description", ldapUser.getProperty( "description" ) );	
	    properties.put( "user_email", ldapUser.getProperty( "email" ) );	
		
	    // From here on the values are fixed rather than read from the directory. Both times are
	    // the moment of this call and are stored as Date objects, so Properties.getProperty
	    // returns null for them and callers must use get.
	    properties.put( "user_create_time", new Date( System.currentTimeMillis( ) ) );		
	    properties.put( "user_password", "ldapUser" );	
	    properties.put( "user_enable_null_pwd", String.valueOf( true ) );	
	    properties.put( "user_last_modify_time", new Date( System.currentTimeMillis( ) ) );	
	    properties.put( "user_never_expire", String.valueOf( true ) );	
	    properties.put( "user_expire_time", String.valueOf( 30 ) );	
	    properties.put( "user_min_pwd_length", String.valueOf( 6 ) );	
	    properties.put( "user_disabled_account", String.valueOf( false ) );		
		
		return properties;
	}

	
	public void addUser( String realmName, Properties userProperties )
			throws UserExistsException, JRCustomerException 
	{
		throw new JRCustomerException(630047, new String[]{"UserProviderLDAPImpl:addUser()"},null );
	}

	
	public void setUser( String realmName, Properties userProperties )
			throws NoSuchUserException, JRCustomerException 
	{
		throw new JRCustomerException(630047, new String[]{"UserProviderLDAPImpl:setUser()"},null );
	}

	
	public void removeUser( String realmName, String userName )
			throws NoSuchUserException, JRCustomerException 
	{
		throw new JRCustomerException(630047, new String[]{"UserProviderLDAPImpl:removeUser()"},null );
	}
	public boolean isEnableEdit(  )
	{
		return false;
	}

}
