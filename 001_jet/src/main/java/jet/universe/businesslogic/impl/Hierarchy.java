/*
 * Hierarchy stores an ordered list of dimension qualify names in the JetVector property
 * "Dimensions", and that order defines the levels. The level lookups use Vector.indexOf, which
 * compares names exactly, while isSimilar compares them ignoring case. For example, with [Year,
 * Quarter, Month], the level below Quarter is Month, Year has no level above, and Month has no
 * level below.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetVector;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;

public class Hierarchy extends BLNodeImpl implements HierarchyInfo {
	private JetVector dimensions = new JetVector(this,"Dimensions");
	
	public Hierarchy()
    {
		super ();
		setElementType(9);
    }
    public void setDimensions ( String [] qualifyNames )
    {
    	// A null array leaves the current list untouched; any other array replaces it entirely.
    	if(qualifyNames == null)
    		return;
    	
    	dimensions.clear();
    	
    	for(int i = 0; i < qualifyNames.length; i ++)
    	{
    		dimensions.add(qualifyNames[i]);
    	}
    }
    
    public String[] getDimensionQualifyNames () 
    { return dimensions.toStringArray(); }
    
    public String getDownLevelDimQualifyName(String qualifyName)
    {
    	String ret = null;
    	
    	Vector v = dimensions.get();
    	int i = v.indexOf(qualifyName);
    	if(i != -1)
    	{
    		// For the last entry there is no next element, so null is returned; null is also
    		// returned when the name is absent.
    		if(i + 1 < v.size())
    		{
    			ret = (String)v.get(i+1);
    		}
    	}
    	
    	return ret;
    }
    
    public String getUpLevelDimQualifyName(String qualifyName)
    {
    	String ret = null;
    	
    	Vector v = dimensions.get();
    	int i = v.indexOf(qualifyName);
    	// Index 0 (the top level) and -1 (absent) both give null.
    	if(i > 0)
    	{
    		ret = (String)v.get(i - 1);
    	}
    	
    	return ret;
    }
    
    public boolean containsDimension(String qualifyName)
    {
    	boolean ret = false;
    	
    	Vector v = dimensions.get();
    	if(v.indexOf(qualifyName) != -1)
    	{
    		ret = true;
    	}
    	
    	return ret;
    }
    
    public void removeDimension(String qualifyName)
    {
    	dimensions.remove(qualifyName);
    }

	public HierarchyInfo copy() {
		Hierarchy instance = new Hierarchy ();
		
		try {
			// If setting the names fails, the error is printed and a copy without them is still
			// returned.
			instance.setName(getName());
			instance.setDisplayName(getDisplayName());
		} catch (BLException e) {
			e.printStackTrace();
		}
		
		String [] names = dimensions.toStringArray();
		for(int i = 0; i < names.length; i ++)
		{
			instance.dimensions.add(names[i]);
		}
		
		return instance;
	}
	

	public boolean isSimilar(BLNode node)
	{
		if(!super.isSimilar(node))
			return false;
		
		HierarchyInfo hi = (HierarchyInfo)node;
		
		String [] hs = getDimensionQualifyNames();
		String [] his = hi.getDimensionQualifyNames();
		
		if(hs.length != his.length)
			return false;
		
		// Each own name only needs a match somewhere in the other list, so [A, A] and [A, B] count
		// as similar.
		for(int i = 0; i < hs.length; i ++)
		{
			boolean similar = false;
			String item = hs[i];
			for(int j = 0; j < his.length; j ++)
			{
				String c = his[j];
				if(item.equalsIgnoreCase(c))
				{
					similar = true;
				}
			}
			
			if(!similar)
				return false;
		}
		
		return true;
	}

	public String getInstancePrefix() {
		return "Hierarchy";
	}
	
	private static final HashMap indexMap = new HashMap (4);

	static {
    	indexMap.put("name", new Integer( 0 ));
        indexMap.put("BLElementType", new Integer( 1 ));
        indexMap.put("Description", new Integer( 2 ));
        indexMap.put("Dimensions", new Integer( 3 ));
    }

	public HashMap getIndecialMap() {
		return indexMap;
	}

}
