/*
 * Report object that marks a page break; it adds a pageBreak flag, created true, to the base
 * properties and fixes all of their positions in a static map.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;

public class JetRptPageBreaker extends JetRptObject 
{
	public JetBoolean pageBreak = new JetBoolean( this, "pageBreak" , true );
		

	/**
	 * Fixed positions replace the computed map from JetRptObject: the four base properties take 0
	 * to 3 and pageBreak takes 4.
	 */
	private static final HashMap indecialMap = new HashMap(5);
	static
	{
		int i = 0;
		indecialMap.put( "AnchorDispValue"		, new Integer( i++ ) );
		indecialMap.put( "TOCAnchor"			, new Integer( i++ ) );
		indecialMap.put( "StyleName"			, new Integer( i++ ) );
		indecialMap.put( "DisplayName"			, new Integer( i++ ) );
		indecialMap.put( "pageBreak"			, new Integer( i++ ) );
	}

	public String getInstancePrefix()
	{
		return "PageBreaker";
	}

	public HashMap getIndecialMap()
	{
		return indecialMap;
	}
}
