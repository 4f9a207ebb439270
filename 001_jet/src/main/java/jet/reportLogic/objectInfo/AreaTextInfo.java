/*
 * Holds a text entry of an area: its info type, a database column text, string properties with
 * Boolean marks as in AreaInfo, geometry infos, and an optional display field it is based on.
 * Location and size are stored as unmarked strings, and getLocation reads them back as integers,
 * substituting 0 for any coordinate whose mark is set. Both bulk property setters drop the
 * ColumnName key.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class AreaTextInfo
{
	public static final int AREATEXT_TEXTURE = 320;
	public static final int AREATEXT_DBCOLUMN = 321;

	private int textInfoType;
	private String dbColumnText;

	private Hashtable properties = new Hashtable();
	private Hashtable marks = new Hashtable();
	private String instName = null;
		
	private DisplayFieldInfo basedDisplayFieldInfo;

	public AreaTextInfo( int infoType, String dbcolumn)
	{
		this.textInfoType = infoType;
		this.dbColumnText = dbcolumn;
	}
	
	public void setBasedDislayFieldInfo( DisplayFieldInfo displayFieldInfo)
	{
		this.basedDisplayFieldInfo = displayFieldInfo;
	}
	
	public DisplayFieldInfo getBasedDislayFieldInfo()
	{
		return this.basedDisplayFieldInfo;
	}

	public void setLocation( int x, int y)
	{
		this.setProperty( "X", String.valueOf( x), false);
		this.setProperty( "Y", String.valueOf( y), false);
	}

	public void setSize( int width, int height)
	{
		this.setProperty( "Width", String.valueOf( width), false);
		this.setProperty( "Height", String.valueOf( height), false);
	}

	/**
	 * Text is marked when it comes from a condition, which makes isPropertyChangeBy("Text") true.
	 */
	public void setTexture( String texture, boolean isFromCondition)
	{
		this.setProperty( "Text", texture, isFromCondition);
	}
	
	public void setProperty( String name, String val, boolean mark)
	{
		// Hashtable rejects null values, so a null val throws NullPointerException.
		this.properties.put( name, val);
		this.marks.put( name, mark);
	}

	List geometryInfos = new Vector();

	public void setGeometryInfos( List geos)
	{
		this.geometryInfos = geos;
	}

	public List getGeometryInfos()
	{
		return this.geometryInfos;
	}

	public int getTextInfoType()
	{
		return this.textInfoType;
	}

	public String getDbColumnText()
	{
		return this.dbColumnText;
	}
	
	public void appendProperties( Hashtable props, Hashtable marks)
	{
		// Existing tables are copied before overlaying, then ColumnName is removed from both, so
		// it never survives a bulk update.
		this.properties = new Hashtable( this.properties);
		this.properties.putAll( props);
		
		this.marks = new Hashtable( this.marks);
		this.marks.putAll( marks);
		
		this.properties.remove( "ColumnName");
		this.marks.remove( "ColumnName");
	}
	
	public void resetProperties( Hashtable props, Hashtable marks)
	{
		this.properties = new Hashtable();
		this.properties.putAll( props);
		this.properties.remove( "ColumnName");
		
		this.marks = new Hashtable();
		this.marks.putAll( marks);
		this.marks.remove( "ColumnName");
	}
	
	public Hashtable getProperties()
	{
		return this.properties;
	}
	
	public Hashtable getMarks()
	{
		return this.marks;
	}

	public int[] getLocation()
	{
		// Example: X "15" unmarked and Y "40" marked give {15, 0}. An unset, unmarked coordinate
		// reaches Integer.parseInt as null and throws NumberFormatException.
		String x, y;
		
		x = (String)this.properties.get( "X");
		y = (String)this.properties.get( "Y");
		if( this.isPropertyChangeBy( "X"))
			x = "0";
		
		if( this.isPropertyChangeBy( "Y"))
			y = "0";
		
		return new int[] { Integer.parseInt( x), Integer.parseInt( y)};
	}
	
	public boolean isPropertyChangeBy( String name)
	{
		Boolean m = (Boolean)this.marks.get( name);
		return m!=null && m.booleanValue();
	}
	
	public void setInstName( String name)
	{
		this.instName = name;
	}
	
	public String getInstName()
	{
		return this.instName;
	}
}
