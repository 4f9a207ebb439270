/*
 * Reads and writes the one setting a realm keeps, its scheme integer, as text in a properties
 * file. toProperties builds the file's contents, save and oldSave hand them to UserDataToolkit,
 * and load parses them back. Every I/O or number error is logged and swallowed, so none of these
 * methods tells its caller about a failure.
 */
package jet.server.jrc.security;

import java.io.File;
import java.io.IOException;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * A realm whose settings (its authentication scheme) are kept in realm.properties in the realm's
 * folder under the realms directory.
 */
public class SharedPasswordRealm2 extends Realm {

	static final String TAG_SCHEME = "scheme";

	public SharedPasswordRealm2(String name) {
		super(name);
		// The path is joined by plain string concatenation, so realmsPath must end with a file
		// separator for the name to become a subfolder.
		setRealmDir(new File(ServerEnv.realmsPath + name));
	}

	/**
	 * A realm kept under another realms directory, such as that of an older installation.
	 */
	public SharedPasswordRealm2(String realmsPath, String name) {
		super(name);
		setRealmDir(new File(realmsPath + name));
	}

	private ExProperties toProperties() {
		ExProperties props = new ExProperties();
		// The scheme is written as a decimal string, for example 2 becomes "2", which load reads
		// back with Integer.parseInt.
		props.setProperty(TAG_SCHEME, String.valueOf(getScheme()));
		return props;
	}

	public void save() {
		try {
			UserDataToolkit.saveRealmProperties(toProperties(), getName());
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Saves the realm under the given realms directory.
	 */
	public void oldSave(String realmsPath) {
		try {
			UserDataToolkit.saveOldRealmProperties(toProperties(), realmsPath, getName());
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Reads the realm's settings from the given realm.properties; a missing file keeps the
	 * defaults.
	 */
	public void load(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			return;
		}
		try {
			ExProperties props = new ExProperties();
			props.load(file);
			String scheme = props.getProperty(TAG_SCHEME);
			if (scheme != null) {
				// Whitespace around the number is trimmed. A missing key leaves the scheme as it
				// was, and a value such as "abc" is logged by the NumberFormatException branch
				// with the scheme unchanged.
				setScheme(Integer.parseInt(scheme.trim()));
			}
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} catch (NumberFormatException e) {
			ServiceLogger.logError(e);
		}
	}
}
