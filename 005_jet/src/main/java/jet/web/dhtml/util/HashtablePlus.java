/*
 * put stays synchronized like Hashtable's own, and a null key answers null without change where
 * Hashtable would throw.
 */
package jet.web.dhtml.util;

import java.util.Hashtable;

/**
 * A Hashtable that takes a null value (or key) as "no entry": such a put removes the key instead
 * of throwing.
 */
public class HashtablePlus extends Hashtable {
	public synchronized Object put(Object key, Object value) {
		if (key == null)
			return null;
		if (value == null)
			return remove(key);
		return super.put(key, value);
	}
}
