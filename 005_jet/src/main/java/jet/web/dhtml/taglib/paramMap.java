/*
 * A put with a null value removes the key and returns its old value, so such a put both clears the
 * parameter and reports what it was.
 */
package jet.web.dhtml.taglib;

import java.util.HashMap;

/**
 * The run parameters of a report opened by a tag. A null value leaves the parameter out, so the
 * map can be copied into the Hashtable of the run request.
 */
public class paramMap extends HashMap {
	public Object put(Object key, Object value) {
		if (value == null)
			return remove(key);
		return super.put(key, value);
	}
}
