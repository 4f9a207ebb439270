/*
 * Looks up map values with a fallback: a missing (null) value, or one equal to a given empty
 * marker, yields the default instead.
 */
package jet.web.dhtml.util;

import java.util.Map;

/**
 * Reads request option maps with defaults.
 */
public class MapUtil
{
	/** The value of key, or def when the map has none. */
	public static Object getValue(Map map, Object key, Object def)
	{
		Object value = map.get(key);
		return value == null ? def : value;
	}

	/**
	 * The value of key; when the map has none, or the value equals empty, the default as a
	 * string.
	 */
	public static Object getValue(Map map, Object key, Object def, Object empty)
	{
		Object value = map.get(key);
		// E.g. value "" with empty "" and def 5 gives "5"; def null gives null.
		if(value == null || value.equals(empty))
			return def == null ? null : String.valueOf(def);
		return value;
	}
}
