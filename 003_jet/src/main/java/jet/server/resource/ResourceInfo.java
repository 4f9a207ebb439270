/*
 * The interface through which the alias and resource code reaches realm data. It gives the users,
 * groups and default user of a realm, and per session key the alias tables, alias properties and
 * resource properties. It also saves a realm's alias table together with its resource properties
 * and names the temporary folder. Lookups for a current user may throw NoSuchUserException, and
 * saving may throw ResourceInfoException.
 */
package jet.server.resource;

import jet.cs.ExProperties;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.ResourceInfoException;

/**
 * Contract of the server's ResourceInfo, as its implementations (ResourceInfoImpl) hold it and its callers use it.
 */
public interface ResourceInfo
{
	public void setRealmName(String realmName);

	public String[] getAllUsers(String userName);

	public String[] getGroups(String realmName, String userName);

	public String getDefaultUserName(String realmName);

	public ExProperties getAliasTable(String sessionKey, String currentUserName) throws NoSuchUserException;

	public ExProperties getAliasPropValue(String sessionKey, String currentUserName) throws NoSuchUserException;

	public ExProperties getDefaultAliasPropValue(String sessionKey);

	public ExProperties getDefaultAliasTab(String sessionKey);

	public ExProperties getRscProperties(String sessionKey);

	public ExProperties getResource(String sessionKey);

	public void saveResource(String realmName, ExProperties aliasTable, ExProperties resProps) throws ResourceInfoException;

	public String getTempPath();
}
