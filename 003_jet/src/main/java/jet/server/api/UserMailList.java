/*
 * Resolves mail addresses within a named resource: one user's address, all addresses, or those of
 * given groups or roles. The group or role names arrive in a single String.
 */
package jet.server.api;

import java.util.Enumeration;

/**
 * Contract of the server's UserMailList, as its implementations (JRRemoteMailList) hold it and its callers use it.
 */
public interface UserMailList
{
	public Enumeration getAllMailAddresses(String resName);

	public Enumeration getGroupMailAddresses(String resName, String groupNames);

	public String getMailAddress(String resName, String userName);

	public Enumeration getRoleMailAddresses(String resName, String roleNames);
}
