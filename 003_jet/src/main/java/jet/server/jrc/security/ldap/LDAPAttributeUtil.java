/*
 * Reads user and group fields out of one directory entry's JNDI Attributes, taking the attribute
 * names from an LDAPEnvironments configuration. Callers pass the entry to setAttributes and then
 * call the getters. Until then the table is null, and most getters log the resulting exception and
 * return an empty string, null or false. The DN getters instead strip the configured root entry
 * from the configured base. When LDAPData supplies an encoding, string values are encoded into
 * that charset and decoded back with the platform default.
 */
package jet.server.jrc.security.ldap;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import jet.server.log.ServiceLogger;

public class LDAPAttributeUtil
{
	private Attributes attributes;
	/**
	 * Read once in the constructor; setLDAPPropertyManager does not refresh it.
	 */
	private String encoding;
	private LDAPEnvironments ldapFactory;

	public LDAPAttributeUtil(LDAPEnvironments lpm)
	{
		encoding = LDAPData.getEncode( );
		ldapFactory = lpm;
	}

	public void setLDAPPropertyManager(LDAPEnvironments lpm)
	{
		ldapFactory = lpm;
	}

//	获取用户 DN 
	public String getUserDN( )
	{
		String rootEntry = ldapFactory.getProperty( "rootEntry" );
		String userDN = ldapFactory.getProperty( "userDN" );
		if(userDN != null && userDN.trim( ).length( ) > 0)
		{
			// The root entry and the separator before it are stripped only when they end the DN.
			// For example, ou=people,dc=ex,dc=com with rootEntry dc=ex,dc=com gives ou=people, and
			// a DN equal to rootEntry gives an empty string. Only the first occurrence is tested.
			int index = userDN.indexOf( rootEntry );
			if(index != -1)
			{
				if(userDN.substring( index ).equalsIgnoreCase( rootEntry ))
					userDN = index > 0 ? userDN.substring( 0, index - 1 ) : "";
			}
		}
		return userDN;
	}

	public void setAttributes(Attributes attrs)
	{
		this.attributes = attrs;
	}

	private Attribute findAttribute(String name)
	{
		try
		{
			// A linear scan matching IDs case-sensitively; the catch also covers a still-null
			// attribute table, which yields null.
			for(NamingEnumeration ae = attributes.getAll( ); ae.hasMore( );)
			{
				Attribute attr = (Attribute) ae.next( );
				if(attr.getID( ).equals( name ))
					return attr;
			}
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
			return null;
		}
		return null;
	}

	/*
	 * 获取用户 username
	 */
	public String getUserName( ) throws NamingException
	{
		String res = "";
		Attribute attr = findAttribute( ldapFactory.getProperty( "userAN" ) );
		if(attr == null)
			return "";
		NamingEnumeration e = attr.getAll( );
		if(e == null)
			return "";

		// Returns the first value that is non-empty after the optional re-encoding, trimmed; when
		// every value is empty the result is an empty string.
		while(e.hasMoreElements( ))
		{
			res = (String) e.next( );
			if(encoding != null && encoding.length( ) > 0)
				try
				{
					res = new String( res.trim( ).getBytes( encoding ) );
				}
				catch(UnsupportedEncodingException e1)
				{
					ServiceLogger.logError(e1);
				}

			if(res != null && res.length( ) > 0)
				return res.trim( );
		}

		return "";
	}

	/*
	 * return user email
	 */
	public String getUserEmail( ) throws NamingException
	{
		String res = "";
		Attribute attr = findAttribute( "mail" );
		if(attr == null)
			return "";
		NamingEnumeration e = attr.getAll( );
		if(e.hasMore( ))
		{
			res = res + e.next( ) + ";";
			if(encoding != null && encoding.length( ) > 0)
				try
				{
					res = new String( res.trim( ).getBytes( encoding ) );
				}
				catch(UnsupportedEncodingException e1)
				{
					ServiceLogger.logError(e1);
				}
			return res;
		}
		return "";
	}

//	 get user full name
	public String getUserFullname( ) throws NamingException
	{
		String res = "";
		String fullname = ldapFactory.getProperty( "userCN" );
		if(fullname.equals( "" ))
			return "";

		Attribute attr = findAttribute( fullname );
		if(attr == null)
			return "";
		NamingEnumeration e = attr.getAll( );

		if(e.hasMore( ))
		{
			res += e.next( );
			if(encoding != null && encoding.length( ) > 0)
				try
				{
					res = new String( res.trim( ).getBytes( encoding ) );
				}
				catch(UnsupportedEncodingException e1)
				{
					ServiceLogger.logError(e1);
				}
			return res;
		}
		return "";
	}

	/*
	 * get user password
	 */
	public String getUserPassword( ) throws NamingException
	{
		String res = "";
		Attribute attr = findAttribute( ldapFactory.getProperty( "userPassword" ) );
		if(attr == null)
			return null;

		// The first value is taken as raw bytes and each byte is cast to one char, so ASCII bytes
		// map to their own characters. Unlike the other getters, an absent attribute gives null.
		byte pwd[] = (byte[]) attr.get( );
		for(int i = 0; i < pwd.length; i++)
				res = res + (char) pwd[i];
		return res;
	}
	/*
	 * get group DN
	 */
	public String getGroupDN( )
	{
		String rootEntry = ldapFactory.getProperty( "rootEntry" );
		String groupDN = ldapFactory.getProperty( "groupDN" );
		if(groupDN != null && groupDN.trim( ).length( ) > 0)
		{
			// Unlike getUserDN, the last occurrence is tested, and an empty or missing rootEntry
			// leaves the DN as configured. For example, cn=groups,dc=ex,dc=com gives cn=groups.
			int index = rootEntry == null || rootEntry.length( ) == 0 ? -1 : groupDN.lastIndexOf( rootEntry );
			if(index != -1)
			{
				if(groupDN.substring( index ).equalsIgnoreCase( rootEntry ))
					groupDN = index > 0 ? groupDN.substring( 0, index - 1 ) : "";
			}
		}
		return groupDN;
	}
	/*
	 * get group CN
	 */
	public String getGroupName( )
	{
		String res = "";
		String name = ldapFactory.getProperty( "groupCN" );
		try
		{
			// A missing attribute raises NullPointerException here, which is logged and leaves an
			// empty result.
			res = (String) attributes.get( name ).get( );
			if(encoding != null && encoding.length( ) > 0)
				res = new String( res.trim( ).getBytes( encoding ) );
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
		return res.trim( );
	}
	/*
	 * get group description
	 */
	public String getGroupDescription( )
	{
		String res = "";
		try
		{
			if(attributes.get( "Description" ) != null)
			{
				res = (String) attributes.get( "Description" ).get( );
				if(encoding != null && encoding.length( ) > 0)
					res = new String( res.trim( ).getBytes( encoding ) );
			}
		}
		catch( Exception e )
		{
			ServiceLogger.logError(e);
		}
		return res;
	}

	public boolean hasMembers( )
	{
		String memebertype = ldapFactory.getProperty( "groupMemeberType" );
		Attribute attr;
		try
		{
			attr = attributes.get( memebertype );
			if(attr != null)
			{
				// The values are fetched only so that a failing lookup lands in the catch; an
				// absent member attribute still returns true.
				attr.getAll( );
			}
		}
		catch( Exception e )
		{
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}

	public Properties getAllAttributes( )
	{
		Properties userAttributes = new Properties( );
		if(attributes == null)
			return userAttributes;
		try
		{
			for(NamingEnumeration ae = attributes.getAll( ); ae.hasMoreElements( );)
			{
				Attribute attr = (Attribute) ae.next( );
				String id = attr.getID( );
				String value = "";
				for(NamingEnumeration e = attr.getAll( ); e.hasMoreElements( );)
				{
					// Every value is prefixed with the separator, so values x and y give " , x ,
					// y". If an entry throws midway, the attributes collected before it are kept.
					value += " , " + e.nextElement( );
				}
				userAttributes.put( id, value );
			}

		}
		catch( Exception e )
		{
			ServiceLogger.logError(e);
		}
		return userAttributes;
	}

}
