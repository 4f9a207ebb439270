/*
 * Represents one entry of a batch parameter-setting action. The parameter name and the value are
 * both argument expressions held as children of this component. Two stored numbers record which
 * child position holds which. The getters read a child at its stored index and return null when
 * that index is negative or past the end. Each setter removes the old child, appends the new one
 * at the end, then repairs the indexes so that each still points at its own child.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptCusBatchSetParameterActionParam extends
		JetRptCustomActionParam implements CusBatchSetParameterActionParam {
	// indexes of the name and value expressions among the children
	protected JetNumber nameIndex;
	protected JetNumber valueIndex;
	
	/**
	 * The defaults 0 and 1 take the name as the first child and the value as the second. The
	 * setters overwrite both as children are added.
	 */
	public JetRptCusBatchSetParameterActionParam() {
		nameIndex = new JetNumber( this, PropertyNameConstant
				.getNameByID( 1354 ), 0 );
		valueIndex = new JetNumber( this, PropertyNameConstant.getNameByID( 1355 ),1);
	}
	public AtomicParamArgExp getParameterName() {
		int idx = nameIndex.intValue( );
		// The range check uses the live child count, so an index of -1 or a stale index past the
		// end reads as a missing name.
		if( idx < 0 || idx >= getChildren( ).size( ) )
			return null;
		
		return (AtomicParamArgExp) getChildren( ).get( idx );
	}

	public void setParameterName(AtomicParamArgExp parameterName) {
		if( parameterName == null )
			return;
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		AtomicParamArgExp param = getParameterName( );
		// Setting a missing value's index to -1 keeps a stale default from being decremented onto
		// a real child. Without it, starting with no children and setting the name twice would
		// turn valueIndex 1 into 0, and getParameterValue would then return the name.
		if( getParameterValue( ) == null )
			valueIndex.set( -1 );
		if( param != null )
		{
			// Removing a child can shift the positions of later children, so the other stored
			// index is moved down to follow its child.
			int removed = nameIndex.intValue( );
			logic.remove( (JetObject) param );
			if( valueIndex.intValue( ) > removed )
				valueIndex.set( valueIndex.intValue( ) - 1 );
		}
		// Example: children [name, value] with indexes 0 and 1. Removing the name leaves [value],
		// and valueIndex drops to 0. The new name is appended at position 1, so nameIndex becomes
		// 1.
		logic.add( this, (JetObject) parameterName );
		// The new child is always appended, so its position is the child count minus one.
		nameIndex.set( getChildren( ).size( ) - 1 );
	}

	public AtomicParamArgExp getParameterValue() {
		int idx = valueIndex.intValue( );
		if( idx < 0 || idx >= getChildren( ).size( ) )
			return null;
		
		return (AtomicParamArgExp) getChildren( ).get( idx );		
	}

	public void setParameterValue(AtomicParamArgExp parameterValue) {
		if( parameterValue == null )
			return;
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		AtomicParamArgExp param = getParameterValue( );
		// Mirrors setParameterName with the roles swapped. A missing name gets index -1 so that
		// the decrement below cannot pull it onto the value.
		if( getParameterName( ) == null )
			nameIndex.set( -1 );
		if( param != null )
		{
			int removed = valueIndex.intValue( );
			logic.remove( (JetObject) param );
			if( nameIndex.intValue( ) > removed )
				nameIndex.set( nameIndex.intValue( ) - 1 );
		}
		logic.add( this, (JetObject) parameterValue );
		valueIndex.set( getChildren( ).size( ) - 1 );
	}

	public int getCusActionParamType() {
		return 3;
	}

	/**
	 * Equal only when the other parameter has type code 3 and both the name and value expressions
	 * match through isEquals. The names are checked first, and a mismatch there returns false
	 * without comparing the values.
	 */
	public boolean isEqualCusActParam(CustomActionParam param) {
		if (param.getCusActionParamType() == this.getCusActionParamType()) {
			CusBatchSetParameterActionParam compareParam = (CusBatchSetParameterActionParam) param;
			if (this.getParameterName().isEquals(compareParam.getParameterName())) {
				return this.getParameterValue().isEquals(compareParam.getParameterValue());
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Produces text such as "Set p = 5". A missing name or value is appended by StringBuffer as
	 * "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Set ").append(getParameterName()).append(" = ")
				.append(getParameterValue());
		return sb.toString();
	}
	public String getInstancePrefix( )
	{
		return "ActParamSetParameter";
	}	
	
	/**
	 * Static map shared by all instances, numbered in insertion order, so ParameterName is 2 and
	 * ParameterValue is 5.
	 */
	private static final HashMap batchSetParamIndexMap = new HashMap( 6 );
	static
	{
		int idx = 0;
		batchSetParamIndexMap.put( "AnchorDispValue", new Integer( idx++ ) );
		batchSetParamIndexMap.put( "TOCAnchor", new Integer( idx++ ) );
		batchSetParamIndexMap.put( "ParameterName", new Integer( idx++ ) );
		batchSetParamIndexMap.put( "StyleName", new Integer( idx++ ) );
		batchSetParamIndexMap.put( "DisplayName", new Integer( idx++ ) );
		batchSetParamIndexMap.put( "ParameterValue", new Integer( idx++ ) );		
	}	
	public HashMap getIndecialMap( )
	{
		return batchSetParamIndexMap;
	}
}
