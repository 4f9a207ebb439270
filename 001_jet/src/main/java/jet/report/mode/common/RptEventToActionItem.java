/*
 * Contract for one event-to-action binding, holding an event type, a list of integer condition
 * values and the action it refers to.
 */
package jet.report.mode.common;

/**
 * Binds an event of a renderer, under conditions on the event's values, to the action it runs.
 */
public interface RptEventToActionItem {

	public int getEventType();

	public void setEventType(int event);

	public int[] getCondition();

	public void setContintion(int[] values);

	/**
	 * Adds one value to the conditions, whereas setContintion replaces all of them.
	 */
	public void appendCondition(int value);

	public RptAction getRefAction();

	public void setRefAction(RptAction action);

	/**
	 * Whether the item is the one for the event with these values.
	 */
	public boolean isThisItem(int event, int[] values);

	public boolean equalAs(RptEventToActionItem item);
}
