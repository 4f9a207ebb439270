/*
 * Per-user preferences as Properties, backed by a default set; useDefaultUserPreference answers
 * per user ID whether the default applies. Both save methods can fail with IOException.
 */
package jet.server.api;

import java.io.IOException;
import java.util.Properties;

/**
 * Contract of the server's UserPreferenceManager, as its implementations (JRUserDHTMLPreferenceManager, JRUserPreferenceManager) hold it and its callers use it.
 */
public interface UserPreferenceManager
{
	public Properties getDefaultUserPreference();

	public Properties getUserPreference(String userId);

	public void saveDefaultUserPreference(Properties pref) throws IOException;

	public void saveUserPreference(String userId, Properties pref) throws IOException;

	public boolean useDefaultUserPreference(String userId);
}
