/*
 * Holds chart type data: a fixed list of primary type names, subtype names per type stored in a
 * map, and a four-level array of combination types. The map is filled one type at a time by
 * setSubTypes. The array is replaced as a whole by setAvailableCombTypes.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.HashMap;

import jet.webreport.ChartTypeInfo;

public final class ChartTypeInfoImpl implements ChartTypeInfo, Serializable {
    
	private static final long serialVersionUID = 3415644690318011686L;

	/** The primary chart types, in the order of chart.data.ChartTypeInfo.BUILTINTYPES. */
	private static final String[] TYPES = {"Bar", "Bench", "Line", "Area", "Pie", "Radar",
		"Gauge", "Surface", "Scatter", "Bubble", "Stock"};
	
	public String[] getChartTypeNames()
    {
        // Returns the static array itself, which all instances share.
        return TYPES;
    }

    public String[] getSubTypeNames(String type)
    {
        // Returns null for a type that was never passed to setSubTypes.
        return (String[])subtypes.get(type);
    }

    public String[][][][] getAvailableCombTypes()
    {
        return combTypes;
    }
    
    public void setSubTypes(String type, String[] subTypes){
        subtypes.put(type, subTypes);
    }
    
    public void setAvailableCombTypes(String[][][][] combTypes){
        this.combTypes = combTypes;
    }

    private HashMap subtypes;
    private String[][][][] combTypes;	

    {
        // This initializer runs for every constructor, so the map exists before any setter or
        // getter is called.
        subtypes = new HashMap();
    }
    
    protected void finalize() throws Throwable{
        subtypes.clear();
        subtypes = null;
        combTypes = null;        
        super.finalize();
    }
}
