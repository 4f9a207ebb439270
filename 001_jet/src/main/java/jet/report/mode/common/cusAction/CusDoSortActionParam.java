/*
 * One sort field and its order, both held as atomic argument expressions that a sort action reads
 * through the getters.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * An argument of a sort action: the field to sort by and the order.
 */
public interface CusDoSortActionParam extends CustomActionParam {

	public AtomicParamArgExp getParamName();

	public void setParamName(AtomicParamArgExp name);

	public AtomicParamArgExp getParamValue();

	public void setParamValue(AtomicParamArgExp value);
}
