package jet.util;

import jet.log.JRLogger;

/**
 * Engine options compared by value: the high precision flag and the export style group.
 */
public class EngineRuntimeInfo implements RuntimeInfo
{

	private static JRLogger logger = JRLogger.getLogger(EngineRuntimeInfo.class.getName() );
	
	private boolean highPrecision = false;
	private String exportStyleGroup = null;  
	
	/**
	 * Setting the engine to allow more precise representation.
	 */
	public void setHighPrecision(boolean v )
	{
		this.highPrecision = v;
	}
	
	/**
	 * Get the engine option to see if the high precision
	 * option has been set.
	 *  
	 * @return True, if high precision has been set. False otherwise.
	 */
	public boolean isHighPrecision( ) 
	{
		return highPrecision;
	}
	
	public EngineRuntimeInfo(boolean v)
	{
		this.highPrecision = v;
	}
	
	public EngineRuntimeInfo()
	{
		
	}
	
	 
	/**
	 * Set the style group for export.
	 */
	public void setExportStyleGroup(String groupName)
	{	
		this.exportStyleGroup = groupName;
	}
	
	/**
	 * Get the style group for export.
	 *  
	 * @return Name of style group to export, or null if it is empty.
	 */
	public String getExportStyleGroup( )
	{
		// An empty group name reads as null, so equals and toString treat "" and null alike.
		if ("".equals(exportStyleGroup))
		{
			return null;
		}
		return exportStyleGroup ;
	}
	
	/**
	 * Compares two objects, allowing for null values, but note
	 * this does not handle arrays, one object should not be an array
	 * 
	 * @param obj1 base object for comparison
	 * @param obj2 object against which the base object is compared
	 * @return boolean true if they match
	 */
	private boolean objectsEqual(Object obj1, Object obj2)
	{
		if ( obj1 != null )
			return obj1.equals(obj2);
		else
			return obj2 == null;
	}
	
	public boolean equals( Object obj )
	{
		if ( obj == this ) // same instance
			return true;
		if ( obj == null )
			return false;
		// Accepts any RuntimeInfo implementation and compares through its getters, not its fields.
		if (!(obj instanceof RuntimeInfo))
			return false;
		RuntimeInfo info = (RuntimeInfo) obj;
		if (this.highPrecision != info.isHighPrecision())
		{
			return false;
		}
		if (!objectsEqual(getExportStyleGroup(), info.getExportStyleGroup()))
		{
			return false;
		}
		return true;
	}
	
	public int hashCode( )
	{
		// Maps true to 0 and false to 1 before mixing in the hash of the group name.
		return (this.highPrecision ? 0 : 1) ^
		(this.exportStyleGroup == null ? 0 : this.exportStyleGroup.hashCode());
	}
	
	
	public String toString( )
	{
		return new StringBuffer( ).
			append( "highPrecision: " ).
			append( this.highPrecision ? "true " : "false " ).
			append( "exportStyleGroup: " ).
			append( getExportStyleGroup( ) ).
			toString( );
	}
	
	private final static String DEFAULT_EXPORT_STYLE_GROUP = null;
	
	public static EngineRuntimeInfo createDefaultRuntimeInfo()
	{
		EngineRuntimeInfo defaultInfo = new EngineRuntimeInfo();		
		// The default turns high precision on, unlike the no-argument constructor, which leaves it
		// false.
		defaultInfo.setHighPrecision(true);		
		defaultInfo.setExportStyleGroup(DEFAULT_EXPORT_STYLE_GROUP);		
		
		return defaultInfo;
	}
	
	public static EngineRuntimeInfo createEngineRuntimeInfo(RuntimeInfo info)
	{
		// Rejects null explicitly. Values are copied through the getters, so an empty group name
		// becomes null.
		if (info == null)
			throw new NullPointerException();
		EngineRuntimeInfo defaultInfo = new EngineRuntimeInfo();		
		defaultInfo.setHighPrecision(info.isHighPrecision());		
		defaultInfo.setExportStyleGroup(info.getExportStyleGroup());		
		
		return defaultInfo;
	}
	
	

}
