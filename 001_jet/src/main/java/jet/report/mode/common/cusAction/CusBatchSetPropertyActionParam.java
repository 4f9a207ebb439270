/*
 * Exposes a batch set-property action parameter: property name and value as argument expressions,
 * plus a category string and a use-input-value flag.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusBatchSetPropertyActionParam 
	extends	CustomActionParam 
{
	public AtomicParamArgExp getPropertyName();
	public AtomicParamArgExp getPropertyValue();
	public String getPropertyCategory();
	public boolean isUseInputValue();
}
