/*
 * Contract for composite actions that callers can walk as items, expand into atomic actions, copy
 * and compare.
 */
package jet.report.mode.common;

import java.util.Vector;

/**
 * An action: a list of items, each a nested action or an atomic action, run in order.
 */
public interface RptAction {

	public String getActionDispName();

	public void setActionDispName(String name);

	/**
	 * The items; flattened, the atomic items of the nested actions too, depth first.
	 */
	public Vector getSubAction(boolean flatten);

	/**
	 * Array form of getSubAction, with the same meaning for flatten.
	 */
	public RptSubActionItem[] toArray(boolean flatten);

	public RptSubActionItem getSubActionAt(int index);

	/**
	 * The two overloads locate either a nested action or an atomic action among the items.
	 */
	public int indexOf(RptAction action);

	public int indexOf(RptAtomicAction atomicAction);

	public RptAtomicAction[] expandAndGetAllAtomicAction();

	/**
	 * Whether both run the same atomic actions in the same order.
	 */
	public boolean isEqual(RptAction action);

	public RptAction cloneThis();
}
