/*
 * A single shared instance reads the properties file through ServletContextResource the first time
 * a key is asked for, and keeps the loaded values. The instance is tied to a context.
 * getInstance() without one makes a context-less instance, which the first getInstance call with a
 * context replaces; after that, the context stays fixed.
 */
package jet.server.util;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * The settings a web application gives the report server in WEB-INF/jrserver.properties. Without
 * a servlet context, or while the file has not been read, every key is unset.
 */
public class JRServerProperties {
	private static JRServerProperties instance;

	private final ServletContext context;
	private Properties props;

	private JRServerProperties(ServletContext context) {
		this.context = context;
	}

	public static synchronized JRServerProperties getInstance() {
		if (instance == null)
			instance = new JRServerProperties(null);
		return instance;
	}

	/** The first call with a context fixes the context used from then on. */
	public static synchronized JRServerProperties getInstance(ServletContext context) {
		// A later call with a different context still returns the instance tied to the first one.
		if (instance == null || (instance.context == null && context != null))
			instance = new JRServerProperties(context);
		return instance;
	}

	/** The value of a key, or null. The file is read again until it has been read once. */
	public synchronized String get(String key) {
		if (props == null && context != null) {
			InputStream in = null;
			try {
				in = new ServletContextResource(context, "WEB-INF/jrserver.properties").getInputStream();
				Properties p = new Properties();
				p.load(in);
				// props is set only after the whole file has loaded, so a failure part way keeps
				// no partial values.
				props = p;
			} catch (Exception e) {
				// A missing or unreadable file leaves props null, so the next call tries to read
				// it again.
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return props == null ? null : props.getProperty(key);
	}
}
