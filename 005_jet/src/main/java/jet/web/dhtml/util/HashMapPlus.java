/*
 * A null key is dropped and answers null without touching the map; a null value removes the key
 * and returns its old value.
 */
package jet.web.dhtml.util;

import java.util.HashMap;

/**
 * The HashMap counterpart of HashtablePlus: a null value (or key) means "no entry", so such a put
 * removes the key instead of storing a null.
 */
public class HashMapPlus extends HashMap {
	public Object put(Object key, Object value) {
		if (key == null)
			return null;
		if (value == null)
			return remove(key);
		return super.put(key, value);
	}
}
