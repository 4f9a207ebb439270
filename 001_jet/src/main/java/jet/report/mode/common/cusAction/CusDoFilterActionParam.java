/*
 * Exposes a filter action parameter: a parameter name and a value given as argument expressions,
 * plus int codes for the relation between them and for the logic that links this condition to the
 * next.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusDoFilterActionParam 
	extends CustomActionParam
{
	public final static int EQUAL			= 556793872;
	public final static int GE				= 556793984;
	public final static int GREATER			= 556793920;
	public final static int LESS			= 556794112;
	public final static int LE				= 556794368;
	public final static int UNEQUAL			= 556793888;
	
	/**
	 * AND and OR are the only negative codes besides END, which is -1; the rest are positive, and
	 * callers compare all of them by plain int equality.
	 */
	public final static int AND				= -2125463550;
	public final static int OR				= -2125463548;
	public final static int IN				= 556793857;
	public final static int NOT_IN			= 556793858;
	public final static int END				= -1;


	public AtomicParamArgExp getParamName();
	public AtomicParamArgExp getParamValue();
	public int getRelationOperator();
	public int getLogicOperator();
}
