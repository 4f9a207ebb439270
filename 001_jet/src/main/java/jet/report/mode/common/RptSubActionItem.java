/*
 * Holds either a nested action or an atomic action; getType tells which of the two accessors
 * applies.
 */
package jet.report.mode.common;

/**
 * An item of an action: a nested action (type 1) or an atomic action (type 2).
 */
public interface RptSubActionItem {

	public int getType();

	public RptAction getAction();

	public void setAction(RptAction action);

	public RptAtomicAction getAtomicAction();

	public void setAtomicAction(RptAtomicAction action);
}
