/*
 * Contract for a single action with an indexed, ordered list of arguments that can be copied and
 * compared.
 */
package jet.report.mode.common;

import java.util.List;

/**
 * One action run on an event: a JavaScript function (type 1) or a customized action,
 * with its arguments.
 */
public interface RptAtomicAction {

	public int getAtomicType();

	public List getAtomicParams();

	/**
	 * Valid indexes for getAtomicParamAt run from 0 to one less than this size.
	 */
	public int getAtomicParamsSize();

	public RptAtomicParam getAtomicParamAt(int index);

	public int indexOf(RptAtomicParam param);

	public boolean isEqual(RptAtomicAction action);

	/**
	 * A copy of the action with copies of its arguments.
	 */
	public RptAtomicAction cloneThis();
}
