/*
 * The key walk runs over a snapshot Vector taken at construction or by resetKeysIndex, so changes
 * to the table go unseen until the next reset. Call hasNextKey before nextKey, because nextKey
 * past the end throws ArrayIndexOutOfBoundsException.
 */
package jet.web.dhtml.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Walks the keys of a Hashtable one at a time (the walk can restart after the table changes),
 * and prints and compares tables.
 */
public class HashtableUtil
{
	private Hashtable table;

	private Vector keys;

	private int keysIndex;

	public HashtableUtil(Hashtable table)
	{
		this.table = table;
		resetKeysIndex();
	}

	/** Restarts the walk from the first of the table's current keys. */
	public void resetKeysIndex()
	{
		keys = new Vector(table.keySet());
		keysIndex = 0;
	}

	public boolean hasNextKey()
	{
		return keysIndex < keys.size();
	}

	public Object nextKey()
	{
		return keys.elementAt(keysIndex++);
	}

	public static String toString(Hashtable table)
	{
		// A null table prints as "null" and an empty one as an empty string; {a=1, b=2} prints
		// "a=1, b=2" in the table's key order.
		if(table == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		for(Enumeration e = table.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			if(sb.length() > 0)
				sb.append(", ");
			sb.append(key).append('=').append(table.get(key));
		}
		return sb.toString();
	}

	/** Whether both tables hold the same keys with equal values. */
	public static boolean compare(Hashtable table1, Hashtable table2)
	{
		// Two nulls compare equal; a null against a table does not.
		if(table1 == null || table2 == null)
			return table1 == table2;
		return table1.equals(table2);
	}
}
