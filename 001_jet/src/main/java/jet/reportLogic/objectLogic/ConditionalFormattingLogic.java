/*
 * Declares the conditional format operations the tree logic calls: reading an object's formats as
 * a Vector, setting them from one, and adding or removing an object's format list.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;

public interface ConditionalFormattingLogic {
	public void setConditionalFormatting(ConditionalFormatable refObject,
			Vector modeVector) throws ConditionException;

	public Vector getConditionalFormatting(ConditionalFormatable refObject) throws ConditionException;

	public void removeConditionalFormatList(ConditionalFormatable refObject);
	
	public void addConditionalFormatList(ConditionalFormatable refObject);
}
