package jet.report.mode.common.argExpression;

public interface AtomicParamArgExp extends Cloneable 
{
	/**
	 * Type codes start at bit 16, so CONSANT_PARAMEXP is 65537 and REFRENCE_PARAMEXP is 65538;
	 * keep new codes above this base.
	 */
	public final static int VALUE_ARGUMENT			= 1 << 16;
	/**
	 * a const value
	 */
	public final static int CONSANT_PARAMEXP 		= VALUE_ARGUMENT+1;
	/**
	 * the data source of this object will come from other param act as the parent as its value. 
	 */
	public final static int REFRENCE_PARAMEXP		= VALUE_ARGUMENT+2;
	
	/**
	 * @return the type of this argument expression.
	 */
	public int getArgumentExpType();
	/**
	 * Compares two argument expressions; callers should not rely on equals for this.
	 */
	public boolean isEquals(AtomicParamArgExp atomic);
	
}
