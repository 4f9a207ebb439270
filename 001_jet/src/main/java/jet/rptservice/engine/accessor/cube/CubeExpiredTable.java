/*
 * Holds a map from string keys to Value entries, each wrapping one CubeCursor. The table starts
 * empty, and clear removes every entry.
 */
package jet.rptservice.engine.accessor.cube;

import java.util.HashMap;

import jet.dataengine.api.schema.olap.cursor.CubeCursor;

/**
 * Maps a key to an entry holding a CubeCursor.
 *
 */

public class CubeExpiredTable
{
	private HashMap entries;
	
	private class Value
	{
		private CubeCursor cursor;
	}
	
	private Value getValue(String key)
	{
		Value entry = (Value)entries.get(key);
		return entry;
	}
	
	CubeExpiredTable()
	{
		entries = new HashMap();
	}
	
	void clear()
	{
		entries.clear();
	}
	
}
