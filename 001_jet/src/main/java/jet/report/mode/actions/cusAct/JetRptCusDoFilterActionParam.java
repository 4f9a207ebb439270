/*
 * Represents one filter condition of a custom action. It holds a name expression and a value
 * expression as children, found through two stored indexes, plus a relation operator and a logic
 * operator kept as plain numbers. toString prints the name, the relation operator's name, the
 * value, and the logic operator's name, or END when there is none. Equality needs the same
 * parameter type code and both operators equal before the expressions are compared. The setters
 * append the new child, remove the one it replaces, and shift the other index when removal moves
 * that child.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptCusDoFilterActionParam extends JetRptCustomActionParam
		implements CusDoFilterActionParam {
	protected JetNumber nameIndex; 
	protected JetNumber valueIndex;
	protected JetNumber relationOp;
	protected JetNumber logicOp;

	public JetRptCusDoFilterActionParam() {
		nameIndex = new JetNumber( this, PropertyNameConstant
				.getNameByID( 689 ), 0 );
		valueIndex = new JetNumber( this, PropertyNameConstant.getNameByID( 692 ) , 1 );
		// No default value is passed for the two operator numbers, so they start with whatever the
		// JetNumber constructor gives.
		relationOp = new JetNumber( this, PropertyNameConstant.getNameByID( 1442 )  );
		logicOp = new JetNumber( this, PropertyNameConstant.getNameByID( 1251 ) );
	}

	public AtomicParamArgExp getParamName() {
		return getValueFromChildren( nameIndex.intValue( ) );
	}

	public AtomicParamArgExp getParamValue() {
		return getValueFromChildren( valueIndex.intValue( ) );
	}
	/**
	 * Shared lookup for both getters. An out-of-range index, including -1, gives null instead of
	 * throwing.
	 */
	protected AtomicParamArgExp getValueFromChildren( int idx )
	{
		if( idx < 0 || idx >= getChildren( ).size( ) )
			return null;
		
		return (AtomicParamArgExp) getChildren( ).get( idx );		
	}

	public int getRelationOperator() {
		return relationOp.intValue( );
	}

	public int getLogicOperator() {
		return logicOp.intValue( );
	}

	public int getCusActionParamType() {
		return 1;
	}

	public boolean isEqualCusActParam(CustomActionParam param) {
		if (param.getCusActionParamType() == this.getCusActionParamType()) {
			CusDoFilterActionParam compareParam = (CusDoFilterActionParam) param;
			// test counts the matching operators. The expressions are compared only when both
			// operators match (test == 2), with the name compared first.
			int test = 0;
			if (compareParam.getRelationOperator() == this.getRelationOperator()) {
				test++;
			}
			if (compareParam.getLogicOperator() == this.getLogicOperator()) {
				test++;
			}
			if (test == 2) {
				if (this.getParamName().isEquals(compareParam.getParamName())) {
					return this.getParamValue().isEquals(
							compareParam.getParamValue());
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getParamName()).append(" ")
				.append(getRelationOperatorName()).append(" ").append(
						getParamValue()).append(" ").append(add());
		return sb.toString();
	}

	public String getInstancePrefix( ) {
		return "ActParamFilter";
	}
	
	private String getRelationOperatorName() {
		try {
			// OperatorTypes may reject the code with ConditionException, and toString then shows a
			// placeholder word instead of failing.
			return OperatorTypes.getOpTypeName(relationOp.intValue( ));
		} catch (ConditionException ex) {
			return "Unkown";
		}
	}

	// name of the logic operator, "END" when there is none
	private String add() {
		 // -1 means no logic operator follows this condition. A code that OperatorTypes names
		 // "UNKNOWN OP TYPE", or one it rejects with ConditionException, is also printed as END,
		 // so this part of toString never throws.
		 if( logicOp.intValue( ) == -1 )
			 return "END";
		 try
		 {
			String opName = OperatorTypes.getOpTypeName( logicOp.intValue( ) );
			if( opName.equals( "UNKNOWN OP TYPE" ) )
				opName = "END";
			return opName;
		 }
		 catch( ConditionException e )
		 {
		 }
		 return "END";
	}
	public void setParamName( AtomicParamArgExp paramName )
	{
		if( paramName == null )
			return;
		
		AtomicParamArgExp param = this.getParamName( );
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		// Marking a missing value with -1 before the removal keeps a stale default index from
		// being shifted onto the name's position.
		if( this.getParamValue( ) == null )
			valueIndex.set( -1 );
		if( param != null )
		{
			logic.remove( (JetObject) param );
			// Removing the old name moves later children down one place. Example: with [name,
			// value] at positions 0 and 1, the value moves to 0, and its index follows from 1 to
			// 0.
			if( valueIndex.intValue( ) > nameIndex.intValue( ) )
				valueIndex.set( valueIndex.intValue( ) - 1 );
		}
		logic.add( this, (JetObject) paramName );
		// The new name is appended last, so its index is the child count minus one.
		nameIndex.set( getChildren( ).size( ) - 1 );
	}
	public void setParamValue( AtomicParamArgExp paramValue ){
		if( paramValue == null )
			return;
		
		AtomicParamArgExp param = this.getParamValue( );
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		// The old value is removed first, and the name index drops by one when the name sat after
		// it in the child list.
		if( param != null )
		{
			logic.remove( (JetObject) param );
			if( nameIndex.intValue( ) > valueIndex.intValue( ) )
				nameIndex.set( nameIndex.intValue( ) - 1 );
		}
		if( this.getParamName( ) == null )
			nameIndex.set( -1 );
		logic.add( this, (JetObject) paramValue );
		// Example: from [name, value], removing the value leaves [name], and the new value is
		// appended at 1, so valueIndex becomes 1.
		valueIndex.set( getChildren( ).size( ) - 1 );
	}
	/**
	 * Both operator setters store the code as given, with no range check. A logic operator of -1
	 * prints as END.
	 */
	public void setRelationOperator( int relationOperator ){
		relationOp.set( relationOperator );
	}
	public void setLogicOperator( int logicOperator ){
		logicOp.set( logicOperator );
	}
	
	/**
	 * Static map of eight property names to positions 0 to 7 in insertion order, shared by every
	 * instance, so FilterName is 0 and FilterValue is 5.
	 */
	private static final HashMap doFilterParamIndexMap = new HashMap( 8 );
	static
	{
		int idx = 0;
		doFilterParamIndexMap.put( "FilterName", new Integer( idx++ ) );
		doFilterParamIndexMap.put( "LogicOperator", new Integer( idx++ ) );
		doFilterParamIndexMap.put( "RelationOperator", new Integer( idx++ ) );
		doFilterParamIndexMap.put( "DisplayName", new Integer( idx++ ) );
		doFilterParamIndexMap.put( "StyleName", new Integer( idx++ ) );
		doFilterParamIndexMap.put( "FilterValue", new Integer( idx++ ) );
		doFilterParamIndexMap.put( "AnchorDispValue", new Integer( idx++ ) );
		doFilterParamIndexMap.put( "TOCAnchor", new Integer( idx++ ) );		
	}
	public HashMap getIndecialMap( )
	{
		return doFilterParamIndexMap;
	}	
}
