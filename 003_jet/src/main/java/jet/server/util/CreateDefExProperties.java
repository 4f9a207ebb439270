/*
 * Every typed getProperty first passes the key and its default, as text, to define, and then lets
 * the inherited lookup answer. setCreateDefault switches the recording on or off at any time.
 */
package jet.server.util;

import jet.cs.ExProperties;

/**
 * Server properties that, while creating is on, store the default of every key asked for and
 * missing, so that saving them writes out every setting the server uses.
 */
public class CreateDefExProperties extends ExProperties {
	private boolean createDefault;

	public CreateDefExProperties(boolean createDefault) {
		this.createDefault = createDefault;
	}

	public void setCreateDefault(boolean createDefault) {
		this.createDefault = createDefault;
	}

	private void define(String key, String def) {
		// Nothing is recorded when recording is off, when the key or default is null, or when the
		// key already has a value, so existing settings are never overwritten.
		if (createDefault && key != null && def != null && !containsKey(key))
			put(key, def);
	}

	public String getProperty(String key, String def) {
		define(key, def);
		return super.getProperty(key, def);
	}

	public int getProperty(String key, int def) {
		// The default is kept as its decimal text, so a default of 8080 is stored as "8080".
		define(key, String.valueOf(def));
		return super.getProperty(key, def);
	}

	public long getProperty(String key, long def) {
		define(key, String.valueOf(def));
		return super.getProperty(key, def);
	}

	public boolean getProperty(String key, boolean def) {
		define(key, String.valueOf(def));
		return super.getProperty(key, def);
	}
}
