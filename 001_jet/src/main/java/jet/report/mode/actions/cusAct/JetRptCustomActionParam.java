/*
 * Base for custom action parameters. It fixes the argument info type at 1 and routes both equals
 * and isEqual to the subclass's isEqualCusActParam after checking the other object's kind. clone
 * returns deepDup instead of using Object.clone.
 */
package jet.report.mode.actions.cusAct;

import jet.report.mode.actions.JetRptAtomicParam;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.cusAction.CustomActionParam;

public abstract class JetRptCustomActionParam extends JetRptAtomicParam
		implements CustomActionParam {
	// argument info type of custom action parameters
	public int getActionArgInfoType( ) {
		return 1;
	}

	public boolean equals(Object compareObj) {
		if (compareObj instanceof CustomActionParam) {
			return this.isEqualCusActParam((CustomActionParam) compareObj);
		} else {
			return false;
		}
	}

	public boolean isEqual(RptAtomicParam compareObj) {
		// A null argument, or one with a different argument info type, gives false before the
		// cast, so the cast only runs on objects of this kind.
		if (compareObj != null
				&& compareObj.getActionArgInfoType( ) == this.getActionArgInfoType( )) {
			CustomActionParam cusActParam = (CustomActionParam) compareObj;
			return this.isEqualCusActParam(cusActParam);
		} else {
			return false;
		}
	}
	protected Object clone( ) throws CloneNotSupportedException
	{
		return deepDup( );
	}	
}
