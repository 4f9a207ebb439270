/*
 * Report object that marks the end of a page and holds a qualified reference to its
 * JetRptPagePanel, with a static map giving fixed positions for its properties.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetQualifyReference;

public class JetRptPageEnd extends JetRptObject 
{
	public JetQualifyReference pageReference = new JetQualifyReference( this, "pageReference" );
	
	public JetRptPagePanel getPagePanel()
	{
		return (JetRptPagePanel) pageReference.getObject();
	}

	public void setPagePanel( JetRptPagePanel pp )
	{
		pageReference.setObject( pp );
	}

	/**
	 * pageReference sits at position 2, which moves StyleName to 3 and DisplayName to 4, an order
	 * that differs from the base class's computed map.
	 */
	private static final HashMap indecialMap = new HashMap(5);
	static
	{
		int i = 0;
		indecialMap.put( "AnchorDispValue"		, new Integer( i++ ) );
		indecialMap.put( "TOCAnchor"			, new Integer( i++ ) );
		indecialMap.put( "pageReference"		, new Integer( i++ ) );
		indecialMap.put( "StyleName"			, new Integer( i++ ) );
		indecialMap.put( "DisplayName"			, new Integer( i++ ) );
	}

	public String getInstancePrefix()
	{
		return "PageEnd";
	}

	public HashMap getIndecialMap()
	{
		return indecialMap;
	}
}
