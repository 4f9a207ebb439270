/*
 * Stores a plain value argument expression and compares it with others. Equality first matches the
 * expression type code, then the value and the value data type. Subclasses supply getValue and
 * getValueDataType, and the subclasses below also replace the type code with their own.
 */
package jet.report.mode.actions.argExp;

import jet.report.JetRptObject;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;

abstract class JetRptActomicParamValueArgExp extends JetRptObject implements AtomicParamValueArgExp
{
	JetRptActomicParamValueArgExp()
	{
	}	

	// argument expression type for plain value expressions
	public int getArgumentExpType()
	{
		return 65536;
	}
	
	public boolean canBeBrowse()
	{
		return true;
	}
	
	public boolean isEquals( AtomicParamArgExp expression )
	{
		// Comparing type codes first means the cast only runs when both sides report the same
		// code, so a constant (65537) never equals a reference (65538) even when their text
		// matches.
		if( expression.getArgumentExpType() == getArgumentExpType() )
		{
			AtomicParamValueArgExp valueExp = ( AtomicParamValueArgExp ) expression;
			if( valueExp.getValue( ).equals( this.getValue( ) ) && valueExp.getValueDataType( ) == getValueDataType( ) )
				return true;
		}
		
		return false;
	}
	
	/**
	 * Objects that are not AtomicParamArgExp, including null, return false without reaching
	 * isEquals.
	 */
	public boolean equals( Object otherObj )
	{
		if( otherObj instanceof AtomicParamArgExp )
		{
			return isEquals( ( AtomicParamArgExp ) otherObj );
		}
		return false;
	}

}
