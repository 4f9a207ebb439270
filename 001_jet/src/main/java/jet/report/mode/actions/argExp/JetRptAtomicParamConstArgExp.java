/*
 * Holds a constant argument as text plus a numeric data type code, both kept as JetString and
 * JetNumber properties attached to this object. setConst chooses the type code from the Java class
 * of its input and stores the input's toString text, so getValue gives back the string form rather
 * than the original object. clone builds a fresh instance and copies both properties into it.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;

public class JetRptAtomicParamConstArgExp extends JetRptActomicParamValueArgExp implements
		AtomicParamConstArgExp {
	protected JetString value;
	protected JetNumber type;

	public JetRptAtomicParamConstArgExp() {
		value = new JetString(this, PropertyNameConstant
				.getNameByID(0));
		// defaults to the string data type
		type = new JetNumber(
				this,
				PropertyNameConstant
						.getNameByID(1),
				9002);
	}
	public JetRptAtomicParamConstArgExp( Object constValue )
	{
		// The default constructor must run first so that both properties exist before setConst
		// writes to them.
		this( );
		setConst( constValue );
	}
	public Object getValue() {
		return value.getObject( );
	}

	public int getValueDataType() {
		return type.get( );
	}

	public int getArgumentExpType() {
		return 65537;
	}
	
	// stores the constant as text together with its data type code
	public void setConst( Object cnst )
	{
		// Integer is tested before the general Number check so that it gets code 4, while other
		// numbers such as the Double 3.5 get code 8. Input of any other class, including null,
		// leaves the current text and type unchanged.
		if( cnst instanceof Boolean )
		{
			type.set( 9001 );
			this.value.set( cnst.toString( ) );
		}
		else if( cnst instanceof Integer )
		{
			type.set( 4 );
			this.value.set( cnst.toString( ) );
		}
		else if( cnst instanceof Number )
		{
			type.set( 8 );
			this.value.set( cnst.toString( ) );
		}
		else if( cnst instanceof String )
		{
			type.set( 9002 );
			this.value.set( cnst.toString( ) );
		} 
	}
	public String toString( )
	{
		return value.get( );
	}

	public String getInstancePrefix( )
	{
		return "ConstArgExp";
	}
	
	protected Object clone( ) throws CloneNotSupportedException
	{
		JetRptAtomicParamConstArgExp cloneObj = new JetRptAtomicParamConstArgExp( );
		cloneObj.value.set( this.value.get( ) );
		cloneObj.type.set( this.type.get( ) );
		return cloneObj;
	}
	/**
	 * Static map from property name to position, shared by every instance and returned by
	 * getIndecialMap. Positions 0 to 5 follow insertion order, so AConstValue is 3 and
	 * AConstValueType is 5.
	 */
	private static final HashMap constIndexMap = new HashMap( 6 );
	static
	{
		int idx = 0;
		constIndexMap.put( "AnchorDispValue", new Integer( idx++ ) );
		constIndexMap.put( "TOCAnchor", new Integer( idx++ ) );
		constIndexMap.put( "StyleName", new Integer( idx++ ) );
		constIndexMap.put( "AConstValue", new Integer( idx++ ) );
		constIndexMap.put( "DisplayName", new Integer( idx++ ) );
		constIndexMap.put( "AConstValueType", new Integer( idx++ ) );		
	}
	public HashMap getIndecialMap( )
	{
		return constIndexMap;
	}
}
