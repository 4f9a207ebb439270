/*
 * An enumeration of chart border styles, where addBorderStyle maps None, Raised, Recess, Shadow
 * and Solid to 0 to 4 and selects 0.
 */
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class JetRptChartBorderStyle extends JetEnumeration
{
	public JetRptChartBorderStyle()
	{
		super();
		addBorderStyle();
	}
	/**
	 * Passes type 13 to the superclass and selects value 0, but registers no style names; only the
	 * no-argument constructor calls addBorderStyle.
	 */
	public JetRptChartBorderStyle( JetObject parent,String name )
	{
		super( parent,name,13 );
		set( new Integer(0) );
	}

	public JetRptChartBorderStyle( JetObject parent ,String name,int nType )
	{
		super( parent,name,nType ) ;
	}

	public void addBorderStyle()
	{
		add("None", new Integer( 0 )) ;
		add("Raised", new Integer( 1 )) ;
		add("Recess", new Integer( 2 )) ;
		add("Shadow", new Integer( 3 )) ;
		add("Solid", new Integer( 4 )) ;
		set( new Integer( 0 ) ) ;
	}
}
