/*
 * A read-only view of a directory user: a name, plus string properties looked up by key.
 */
package jet.server.jrc.security.ldap.intf;

/**
 * A user read from the LDAP directory, with properties such as full_name, email and
 * ldapuser_dn.
 */
public interface LDAPUser
{
	public String getName();

	public String getProperty(String key);
}
