/*
 * Picks the class loader that server code should use to load classes by name.
 */
package jet.server.util;

/**
 * Class loading helpers.
 */
public class ClassUtils {
	/**
	 * The class loader of the current thread (a web application's loader when running in a
	 * servlet container), else the one that loaded the server classes.
	 */
	public static ClassLoader getDefaultClassLoader() {
		ClassLoader cl = null;
		try {
			// A security manager may forbid reading the context loader, and a thread may have
			// none; either case falls back to the loader of ClassUtils.
			cl = Thread.currentThread().getContextClassLoader();
		} catch (SecurityException e) {
		}
		return cl != null ? cl : ClassUtils.class.getClassLoader();
	}
}
