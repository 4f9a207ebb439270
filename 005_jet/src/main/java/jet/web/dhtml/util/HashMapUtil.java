/*
 * Walks a map's keys with a restartable iterator, and offers static helpers that build a HashMap
 * from rows or print one as text.
 */
package jet.web.dhtml.util;

import java.util.HashMap;
import java.util.Iterator;

public class HashMapUtil
{
    private HashMapPlus map = null;
    private Iterator keys = null;
    private int keyIndex = 0;

    public HashMapUtil(HashMap map)
    {
        // Only a HashMapPlus may be passed; any other HashMap fails this cast with
        // ClassCastException.
        this.map = (HashMapPlus)map;
    }
    
    public boolean hasNextKey()
    {
        if(keys == null)
        {
            keys = this.map.keySet().iterator();
            keyIndex = 0;
        }
        return keys.hasNext();
    }
    
    public int currentIndex()
    {
        return keyIndex;
    }
    
    /**
     * hasNextKey must be called first, because it creates the iterator this method uses.
     */
    public Object nextKey()
    {
        keyIndex++;
        return keys.next();
    }
    
    public void resetKeysIndex()
    {
        // Dropping the iterator lets a caller remove entries and then restart from the first key
        // without reusing a stale iterator.
        keys = null;
        keyIndex = 0;
    }
    
    public static HashMap parseHashMap(Object[][] Object_Array)
    {
        HashMap returnvalue = null;
        if(Object_Array != null)
        {
            returnvalue = new HashMap();
            for(int i = 0; i < Object_Array.length; i++)
            {
                // Rows with fewer than two items or with a null key or value are skipped, and a
                // later row with the same key wins, so {{"a",1},{"b"},{"a",2}} gives {a=2}.
                if(Object_Array[i] != null && Object_Array[i].length >= 2 && Object_Array[i][0] != null && Object_Array[i][1] != null)
                    returnvalue.put(Object_Array[i][0], Object_Array[i][1]);
            }
        }
        return returnvalue;
    }
    
    /** output content of hashmap
     */
    public static String toString(HashMap map)
    {
		Iterator u = map.keySet().iterator();

		String s = HashMap.class.getName() + "@";
		if (u != null)
		{
			s += map.hashCode() + "{";
			while (u.hasNext())
			{
				Object o = u.next();
				s += "{" + o.toString() + "," + map.get(o).toString() + "}";
			}
			s += "}";
		}
		else
		{
			s += "null";
		}
		u = null;
		return s;
    }
	
}
