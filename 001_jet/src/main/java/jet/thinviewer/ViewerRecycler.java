package jet.thinviewer;

import com.mirevo.util.JRLog;

/**
 * <code>ViewerRecycler</code> creates objects for the viewer.
 */
public class ViewerRecycler {

/**
 * Creates a new instance of the given class.
 * 
 * @param type type of the object
 * @return the new object, or null if it could not be created
 */
	public static synchronized Object getObject(Class type) {
		// Objects are never pooled; every call creates a new instance.
		return createInstance(type);
	}

/**
 * Does nothing; objects are not pooled.
 * 
 * @param o useless object
 */
	public static synchronized void recycleObject(Object o) {
		// Only clears the parameter; the caller's reference and the object are left as they are.
		o = null;
	}

	/**
	 * Needs a public no-argument constructor. Any failure is logged and null is returned, so
	 * callers must check for null.
	 */
	private static Object createInstance(Class path) {
		try {
			return path.newInstance();
		}
		catch (Exception ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2401521, path, ex);
			}
		}
		return null;
	}
}
