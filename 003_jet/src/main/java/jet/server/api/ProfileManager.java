/*
 * Named Properties profiles. Adding, updating or removing one is done on behalf of a user ID and
 * can throw RptServerException. Reading one by name, listing all names and reading the default
 * declare no exception.
 */
package jet.server.api;

import java.util.Properties;

/**
 * Contract of the server's ProfileManager, as its implementations (JRProfileManager) hold it and its callers use it.
 */
public interface ProfileManager
{
	public void addProfile(String profileName, Properties profile, String userId) throws RptServerException;

	public String[] getAllProfileNames();

	public Properties getProfile(String profileName);

	public void removeProfile(String profileName, String userId) throws RptServerException;

	public void updateProfile(String profileName, Properties profile, String userId) throws RptServerException;

	public Properties getDefaultProfile();
}
