/*
 * Keeps, for each key, a cube view with its cursor, an int status and a boolean flag in a HashMap.
 * A new entry starts with status 1 and flag false. add keeps an existing entry and ignores the new
 * view and cursor when the key is already present. Lookups on an absent key give a null cursor,
 * status 0 and flag false, and setFlag on an absent key does nothing.
 */
package jet.rptservice.engine.accessor.cube;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;

/**
 * Maps a key to an entry holding a cube view, its cursor, a status and a flag.
 *
 */
public class CubeWorkingTable
{
	private HashMap table;

	private class Value
	{
		private CubeView view;
		private CubeCursor cursor;
		private int status;

		boolean flag;

		Value(CubeView view, CubeCursor cursor)
		{
			this.view = view;
			this.cursor = cursor;
			status = 1;
			flag = false;
		}
	}

	private Value getValue(String key)
	{
		return (Value)table.get(key);
	}

	CubeWorkingTable()
	{
		table = new HashMap();
	}

	void add(String key, CubeView view, CubeCursor cursor)
	{
		if (!table.containsKey(key))
		{
			table.put(key, new Value(view, cursor));
		}
	}

	CubeCursor getCursor(String key)
	{
		Value value = getValue(key);
		if (value != null)
		{
			return value.cursor;
		}
		return null;
	}

	void remove(String key)
	{
		table.remove(key);
	}

	/**
	 * Sets the status of every entry to 1.
	 */
	void submit()
	{

		// Each key comes from the table itself, so getValue never returns null inside this loop.
		for (Iterator it = table.keySet().iterator(); it.hasNext(); )
		{
			String instName = (String)it.next();
			Value cursor = getValue(instName);

			cursor.status = 1;

		}
	}

	/**
	 * Returns a copy of the keys, so callers can remove entries while walking the list without
	 * disturbing the map's key set.
	 */
	List getKeys()
	{
		Set set = table.keySet();
		List list = new ArrayList();
		for (Iterator it = set.iterator(); it.hasNext(); )
		{
			String key = (String)it.next();
			list.add(key);
		}

		return list;
	}

	int getStatus(String key)
	{
		Value value = getValue(key);
		if (value != null)
		{
			return value.status;
		}
		return 0;
	}

	boolean contains(String key)
	{
		return table.containsKey(key);
	}

	boolean getFlag(String key)
	{
		Value v = getValue(key);
		if (v != null)
		{
			return v.flag;
		}
		return false;
	}

	void setFlag(String key, boolean flag)
	{
		Value v = getValue(key);
		if (v != null)
		{
			v.flag = flag;
		}
	}

	void clear()
	{
		table.clear();
	}
}
