/*
 * Holds at most one Selector per topic string. An event is accepted when the selector for its
 * topic selects its type, or failing that the selector stored under "*" does. A negative type is
 * always refused before select is called. Every method locks the instance, so edits and accept
 * calls never interleave.
 */
package jet.server.event;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A filter made of one selector per topic: an event passes when the selector of its topic, or
 * the selector of the topic "*", selects its type.
 */
public class FilterImpl implements Filter
{
	private static final long serialVersionUID = 1L;

	private final Hashtable selectors = new Hashtable();

	public synchronized void addSelector(Selector selector)
	{
		// A selector whose topic is already present replaces the earlier one, and Hashtable
		// rejects a null topic with NullPointerException.
		selectors.put(selector.getTopic(), selector);
	}

	public synchronized Selector getSelector(String topic)
	{
		return (Selector) selectors.get(topic);
	}

	public synchronized Selector[] getAllSelectors()
	{
		// Size and enumeration run under the same lock, so the array is filled exactly; its order
		// follows the Hashtable, not insertion.
		Selector[] all = new Selector[selectors.size()];
		int i = 0;
		for (Enumeration e = selectors.elements(); e.hasMoreElements();)
			all[i++] = (Selector) e.nextElement();
		return all;
	}

	public synchronized void delSelector(String topic)
	{
		selectors.remove(topic);
	}

	public synchronized void delAllSelectors()
	{
		selectors.clear();
	}

	public synchronized boolean accept(TopicEvent event)
	{
		Selector selector = (Selector) selectors.get(event.getTopic());
		// Example: with selectors for "orders" and "*", an event on "orders" whose type the
		// "orders" selector rejects still passes if the "*" selector selects it.
		if (selector != null && event.getType() >= 0 && selector.select(event.getType()))
			return true;
		selector = (Selector) selectors.get("*");
		return selector != null && event.getType() >= 0 && selector.select(event.getType());
	}
}
