/*
 * Declares the principal operations a user account offers: profile fields, password and auth info,
 * an LDAP flag and the audit switches.
 */
package jet.server.userman;

import java.security.Principal;

/**
 * A user of a realm of the old (file based) user management.
 */
public interface User extends Principal {

	public void setName(String name);

	public String getFullname();

	/**
	 * Spelled setFullName while the getter is getFullname; UserImpl forwards this call to its own
	 * setFullname.
	 */
	public void setFullName(String fullName);

	public String getEmail();

	public void setEmail(String email);

	/** The user's password as it is kept. */
	public String getPassword();

	public void setPassword(String password);

	/** What the user authenticates with: the password as it is kept. */
	public Object getAuthInfo() throws jet.server.api.exception.NoSuchUserException;

	/** True for a user imported from an LDAP directory; such users are not saved locally. */
	public boolean getLdapFlag();

	public void setLdapFlag(boolean ldap);

	public void setAccessEventSuc(boolean v);

	public void setAccessEventFail(boolean v);

	public void setManagementEventSuc(boolean v);

	public void setManagementEventFail(boolean v);

	public void setNoAudit(boolean v);
}
