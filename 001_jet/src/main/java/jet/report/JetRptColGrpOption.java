/*
 * An option for one group of a column, holding the group name (stored as the GroupByName property)
 * and whether sorting is on for that group. JetRptColAttr.isSortOnGroup reads both. The
 * constructor creates the properties, so the setters and getters work straight after construction.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetString;

public class JetRptColGrpOption extends JetRptObject
{
	private JetString groupName;
	private JetBoolean sortOn;
	
	public JetRptColGrpOption()
	{
		initFields();
	}

	public String getPrefix()
	{
		return JResource.getMessage("ColumnGroupOption");
	}

	public String getInstancePrefix()
	{
		return "ColumnGroupOption";
	}
	

	public void setGroupName( String gn )
	{
		groupName.set(gn);
	}
	
	public String getGroupName()
	{
		return groupName.get();
	}
	
	public void setSortOn( boolean gn )
	{
		sortOn.set(gn);
	}
	
	public boolean isSortOn()
	{
		return sortOn.get();
	}
	

	/**
	 * Names mapped to indexes 0 to 5 in insertion order, with GroupByName last at 5.
	 */
	private static final HashMap attributeIndex = new HashMap( 6 );
	static
	{
		int i;
		i = 0;
		attributeIndex.put( "AnchorDispValue", new Integer( i++ ) );
		attributeIndex.put( "TOCAnchor", new Integer( i++ ) );
		attributeIndex.put( "StyleName", new Integer( i++ ) );
		attributeIndex.put( "SortOn", new Integer( i++ ) );
		attributeIndex.put( "DisplayName", new Integer( i++ ) );
		attributeIndex.put( "GroupByName", new Integer( i++ ) );
	}

	public HashMap getIndecialMap()
	{
		return attributeIndex;
	}

		private void initFields()
	{
		groupName = new JetString( this, "GroupByName" );
		sortOn = new JetBoolean( this, "SortOn" );
	}

}
