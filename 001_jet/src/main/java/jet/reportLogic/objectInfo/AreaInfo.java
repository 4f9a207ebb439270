/*
 * Describes an area (default, rectangle, circle or polygon) as string properties, each paired with
 * a Boolean mark. resetConditionalSettings stores values with the mark set and isFromDataBase
 * reads the mark on Coordinates. The constructor stores type and coordinates, getAreaType maps the
 * type name back to its index, and parseAreaShapeCoordinate turns coordinate text into integers.
 * For XML, only unmarked properties are written and only unmarked ones are read back.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.naming.EnumerationConstant;
import jet.util.MiscTools;

public class AreaInfo implements FormattedInfo
{
	public static int AREATYPE_DEFAULT = 0;
	public static int AREATYPE_CIRCLE = 2;
	public static int AREATYPE_POLYGON = 3;
	public static int AREATYPE_RECTANGLE = 1;
	public static final String AREATYPE_DEFAULT_STR = EnumerationConstant.AREATYPE_STR_NAMES[AREATYPE_DEFAULT];
	public static final String DEFAULT_NAME = "Area";
	
	private Hashtable properties = new Hashtable();
	/**
	 * Keyed like properties: a true mark excludes the value from getToXMLProperties and is what
	 * isPropertyChangeBy reports.
	 */
	private Hashtable marks = new Hashtable();
	
	private String instName = null;

	public void resetAllProperties( Hashtable properties, Hashtable marks)
	{
		// Copies into new tables, so later changes to the caller's tables do not reach this
		// object, and tables returned earlier by getProperties keep their old contents.
		this.properties = new Hashtable( properties.size());
		this.properties.putAll( properties);
		
		this.marks = new Hashtable( marks.size());
		this.marks.putAll( marks);
	}
	
	public void appendProperties( Hashtable properties, Hashtable marks)
	{
		// Copies before overlaying, so a table handed out earlier by getProperties is not
		// modified; incoming keys replace existing ones.
		this.properties = new Hashtable( this.properties);
		this.properties.putAll( properties);
		
		this.marks = new Hashtable( this.marks);
		this.marks.putAll( marks);
	}
	
	public void setProperty( String name, String value, boolean mark)
	{
		// Hashtable rejects null, so a null value throws NullPointerException.
		this.properties.put( name, value);
		this.marks.put( name, mark);
	}
	
	public boolean isPropertyChangeBy( String name)
	{
		Boolean m = (Boolean)this.marks.get( name);
		return m!=null && m.booleanValue();
	}
	
	public String getPropertyVal( String name)
	{
		return (String)this.properties.get( name);
	}
	
	public Hashtable getProperties()
	{
		return this.properties;
	}
	
	public Hashtable getMarks()
	{
		return this.marks;
	}

	public AreaInfo( int areaType, String sCoordinates)
	{

		// A null coordinate string falls back to the default type even for a non-default areaType;
		// otherwise areaType indexes the names array directly.
		if(areaType == AREATYPE_DEFAULT || sCoordinates == null)
			this.setProperty("Type", AREATYPE_DEFAULT_STR, false);
		else
		{
			this.setProperty("Type", EnumerationConstant.AREATYPE_STR_NAMES[areaType], false);
			this.setProperty("Coordinates", sCoordinates, false);
		}
	}

	public boolean isDefaultArea()
	{
		String val = getPropertyVal("Type");
		if(val == null)
			return false;
		return val.equals(AREATYPE_DEFAULT_STR);
	}

	public int getAreaType()
	{
		// Returns the index whose name equals the stored Type, or -1 when none matches or Type is
		// absent; a Type equal to AREATYPE_STR_NAMES[2] gives 2, the circle value.
		String type = this.getPropertyVal("Type");
		int intValue = -1;
		for(int i = AREATYPE_DEFAULT; i <= AREATYPE_POLYGON; i++)
		{
			String key = EnumerationConstant.AREATYPE_STR_NAMES[i];
			if(key.equals(type))
			{
				intValue = i;
				break;
			}
		}

		return intValue;
	}

	public String getCoordinates()
	{
		return this.getPropertyVal("Coordinates");
	}

	List areaTextInfos = new Vector();

	public void setAreaTextInfo(List infos)
	{
		this.areaTextInfos = infos;
	}

	public List getAreaTextInfos()
	{
		return this.areaTextInfos;
	}

	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		if(isDefaultArea())
			ret.append("Default-Area");
		else
		{
			ret.append("Area[").append(this.getPropertyVal("Name")).append("]");
			ret.append(" type is ").append(this.getPropertyVal("Type"));
			ret.append(" with ").append(this.areaTextInfos.size()).append(" TextInfo(s)");
		}
		return ret.toString();
	}

	public static Hashtable getConditionDefault()
	{
		// A new table is built on each call, so callers may modify it freely.
		Hashtable hmap = new Hashtable();
		
		hmap.put( "FillColor", "Transparent");
		hmap.put( "BoundaryColor", MiscTools.mapColorToString(Color.BLACK));
		hmap.put( "BoundaryStyle", EnumerationConstant.BORDERSTYLE_STR_NAMES[1]);
		hmap.put( "BoundaryWidth", String.valueOf(Unit.convertPixelToUnit(1)));
		
		return hmap;
	}

	public boolean isFromDataBase()
	{
		// True only when Coordinates was stored with its mark set.
		return isPropertyChangeBy("Coordinates");
	}
	
	public void setInstName( String name)
	{
		this.instName = name;
	}
	
	public String getInstName()
	{
		return this.instName;
	}
	
	public AreaInfo()
	{
		
	}

	public double getInfoVersion()
	{
		return 1.0;
	}
	
 	public List getToXMLChildren()
 	{
 		return null;
 	}
 	
 	public Hashtable getToXMLPropMarks()
 	{
 		return new Hashtable();
 	}
 	
 	public Hashtable getToXMLProperties()
 	{
 		// Exports only entries whose mark is absent or false, so conditionally set values are not
 		// persisted.
 		Hashtable props = new Hashtable( this.properties.size());
 		Iterator iter = this.properties.entrySet().iterator();
 		while( iter.hasNext())
 		{
 			Map.Entry me = (Map.Entry)iter.next();
 			if( !this.marks.containsKey( me.getKey()) || !(Boolean)this.marks.get( me.getKey()))
 				props.put( me.getKey(), me.getValue());
 		}
 		return props;
 	}
 	
	public String getXMLTagName()
	{
		return "Area";
	}
	
	public void setXMLChildren(List list)
	{
	}
	
	public void setXMLProperty( String name, String val, boolean mark)
	{
		// Marked entries are ignored on load, mirroring getToXMLProperties.
		if( mark)
			return;
		this.setProperty( name, val, mark);
	}



	// Parses a comma-separated list of integers
	public static int[] parseAreaShapeCoordinate(String sCoordinate)
	{
		// Tokens are trimmed, so "10, 20,30" gives {10, 20, 30}; a bad token is logged and ends
		// the loop, leaving it and later entries 0, so "10,x,30" gives {10, 0, 0}.
		StringTokenizer st = new StringTokenizer(sCoordinate, new String(","));
		int arrayLength = st.countTokens();
		int intCoordinate[] = new int[arrayLength];
		String s;
		try
		{
			for(int i = 0; i < arrayLength; i++)
			{
				s = st.nextToken();

				intCoordinate[i] = (new Integer(s.trim())).intValue();
			}
		}
		catch(NumberFormatException ex)
		{
			JRLog.error(3, ex);
		}

		return intCoordinate;
	}
	
	/**
	 * Each new setting is stored marked, and default keys it does not mention are reset unmarked;
	 * given only FillColor, that key becomes marked and the other three defaults are restored.
	 */
	protected void resetConditionalSettings( Map newSettings)
	{
		Iterator itCond = newSettings.entrySet().iterator();		
		Hashtable defaultMap = getConditionDefault();
		List needReset = new Vector( defaultMap.keySet());
		
		while( itCond.hasNext())
		{
			Map.Entry condEntry = (Map.Entry)itCond.next();
			setProperty( (String)condEntry.getKey(), (String)condEntry.getValue(), true);
			needReset.remove( condEntry.getKey());
		}
		
		for( int i = 0; i < needReset.size(); i++)
		{
			String key = (String)needReset.get( i);
			setProperty( key, (String)defaultMap.get( key), false);
		}
	}
	
	protected void restoreConditionalSettings()
	{
		// Rewrites all four default keys unmarked; keys outside the defaults keep their values and
		// marks.
		Hashtable defaultMap = getConditionDefault();
		Iterator itDefault = defaultMap.entrySet().iterator();
		while( itDefault.hasNext())
		{
			Map.Entry entry = (Map.Entry)itDefault.next();
			setProperty( (String)entry.getKey(), (String)entry.getValue(), false);
		}
	}
}
