/*
 * Operations on one directory connection: connecting, reconnecting with new LDAPEnvironments,
 * disconnecting, checking credentials by user name or by DN, and reading users, groups, a user's
 * parent groups and filter results. Connection calls and credential checks answer with booleans,
 * while the lookups pass NamingException to the caller. getLdapContext exposes the JNDI DirContext
 * underneath.
 */
package jet.server.jrc.security.ldap.intf;

import java.util.Hashtable;
import java.util.Vector;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import jet.server.jrc.security.ldap.LDAPEnvironments;

/**
 * Contract of the server's LDAPConnection, as its implementations (LDAPConnectionImpl) hold it and its callers use it.
 */
public interface LDAPConnection
{
	public boolean connect();

	public boolean reconnect(LDAPEnvironments ldapEnv);

	public boolean disconnect();

	public DirContext getLdapContext();

	public boolean isValidLDAPUser(String username, String passwd);

	public boolean isValidLDAPUserByDN(String userCN, String userDN, String passwd);

	public LDAPUser getLDAPUser(String username) throws NamingException;

	public Hashtable getAllLDAPUsers() throws NamingException;

	public Vector[] getLDAPGroup(String groupName) throws NamingException;

	public Hashtable getAllLDAPGroups() throws NamingException;

	public Vector getLDAPUserParentGroupNames(String name) throws NamingException;

	public String testFilter(String filter) throws NamingException;

	public boolean isInFilter(String extraFilter, String username) throws NamingException;
}
