/*
 * Points the inherited preference handling at a different pair of files. getPrefFileName names the
 * per-user file, and setDefaultPref loads the defaults from prefer.default.properties through the
 * inherited getProperties. Construction, either by user folder with a user id or with a file
 * service, is left to the parent.
 */
package jet.server.jrserver;

import java.util.Properties;

import jet.server.api.RemoteFileService;

/**
 * Keeps the users' (non-DHTML) preferences: preference.properties in each user's folder, with
 * the bundled prefer.default.properties as defaults. Works like JRUserDHTMLPreferenceManager.
 */
public class JRUserPreferenceManager extends JRUserDHTMLPreferenceManager {

	private static String defaultPrefFile = "prefer.default.properties";

	/**
	 * Package-private, so only classes in jet.server.jrserver can create it.
	 */
	JRUserPreferenceManager(String userDir, String userId) throws Exception {
		super(userDir, userId);
	}

	JRUserPreferenceManager(String userDir, RemoteFileService fileService) throws Exception {
		super(userDir, fileService);
	}

	protected String getPrefFileName() {
		return "preference.properties";
	}

	protected Properties setDefaultPref() {
		return getProperties(defaultPrefFile);
	}
}
