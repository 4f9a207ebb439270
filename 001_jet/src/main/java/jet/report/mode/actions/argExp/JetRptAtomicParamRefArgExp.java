/*
 * Holds a reference argument as a single string property. Its data type code is fixed at 9002 and
 * its expression type code at 65538, so it is never equal to a constant with the same text. clone
 * builds a new instance and copies only the string across.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;

public class JetRptAtomicParamRefArgExp extends JetRptActomicParamValueArgExp
		implements AtomicParamRefArgExp {
	protected JetString value;

	public JetRptAtomicParamRefArgExp() {
		value = new JetString(
				this,
				PropertyNameConstant
						.getNameByID(2));
	}
	public JetRptAtomicParamRefArgExp( String refValue )
	{
		this( );
		value.set( refValue );
	}
	
	public Object getValue() {
		return value.getObject( );
	}

	// references are always of the string data type
	public int getValueDataType( )
	{
		return 9002;
	}

	public int getArgumentExpType() {
		return 65538;
	}
	
	/**
	 * A null or empty name is ignored and the current reference is kept. The String constructor
	 * sets the value directly and skips this check.
	 */
	public void setRefValue( String name )
	{
		if( name == null || name.length( ) == 0 )
			return;
		
		this.value.set( name );
	}	

	public String toString( )
	{
		return value.get( );
	}
	
	public String getInstancePrefix( )
	{
		return "ReferenceArgExp";
	}
	
	protected Object clone( ) throws CloneNotSupportedException
	{
		JetRptAtomicParamRefArgExp cloneObj = new JetRptAtomicParamRefArgExp();
		cloneObj.value.set( this.value.get( ) );
		return cloneObj;
	}
	
	/**
	 * Static name-to-position map shared by all instances, numbered in insertion order, so
	 * ARefValue is 3 and DisplayName is 4.
	 */
	private static final HashMap refIndexMap = new HashMap( 5 );
	static
	{
		int idx = 0;
		refIndexMap.put( "AnchorDispValue", new Integer( idx++ ) );
		refIndexMap.put( "TOCAnchor", new Integer( idx++ ) );
		refIndexMap.put( "StyleName", new Integer( idx++ ) );
		refIndexMap.put( "ARefValue", new Integer( idx++ ) );
		refIndexMap.put( "DisplayName", new Integer( idx++ ) );		
	}
	public HashMap getIndecialMap( ) {
		return refIndexMap;
	}
}
