/*
 * Keeps a map from dimension descriptor keys to names, plus two counters, one for dimensions and
 * one for measure dimensions, that callers increment and read. Names are looked up either by key
 * or by scanning the entries for a matching name.
 */
package jet.rptservice.engine.accessor.cube;

import java.util.HashMap;
import java.util.Iterator;

import jet.rptservice.engine.infocenter.DimensionDesc;

public class DimensionNameManager {
	/**
	 * Keys are descriptor objects and values are the name strings.
	 */
	private HashMap dimNames = new HashMap();
	/**
	 * Both counters start at 0 and only ever go up by one through the add methods.
	 */
	private int dimIndex = 0;
	private int mdimIndex = 0;
	
	public void addDimIndex()
	{
		dimIndex++;
	}
	
	public void addMdimIndex()
	{
		mdimIndex++;
	}
	
	public int getCurDimIndex()
	{
		return dimIndex;
	}
	
	public int getCurMdimIndex()
	{
		return mdimIndex;
	}
	
	public void put(Object dimDesc, String name)
	{
		dimNames.put(dimDesc, name);
	}
	
	public boolean containsKey(Object key)
	{
		return dimNames.containsKey(key);
	}
	
	public String getDimName(Object key)
	{
		return (String)dimNames.get(key);
	}
	
	public String getDimNameByMappingName(String mappingName)
	{
		// The lookup uses a new descriptor built from the mapping name, so it only finds an entry
		// if DimensionDesc equality matches on these fields.
		DimensionDesc key = new DimensionDesc("dim", mappingName, 0, 0);
		return getDimName(key);
	}
	
	/**
	 * Scans the keys, skipping any that are not DimensionDesc, and returns the based field name of
	 * the first whose name matches. It returns null when none match.
	 */
	public String getMappingNameByDimName(String dimName)
	{
		Iterator it = dimNames.keySet().iterator();
		while(it.hasNext())
		{
			Object key = it.next();
			if(key instanceof DimensionDesc)
			{
				DimensionDesc desc = (DimensionDesc)key;
				String curDimName = getDimName(desc);
				if(curDimName.equals(dimName))
				{
					return desc.getBasedFieldName();
				}
			}
		}
		return null;
	}
}
