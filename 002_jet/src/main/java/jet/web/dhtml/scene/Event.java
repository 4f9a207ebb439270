/*
 * Wraps a parameter table for scenes; a null table is replaced with an empty one, so getParameter
 * never meets a null table.
 */
package jet.web.dhtml.scene;

import java.util.Hashtable;

/**
 * An event sent to a scene: the request parameters (and the session objects put beside them).
 */
public class Event {
	private Hashtable params;

	public Event(Hashtable params) {
		this.params = params == null ? new Hashtable() : params;
	}

	/**
	 * Returns the parameter of that name, or null when the event has none.
	 */
	public Object getParameter(String name) {
		return params.get(name);
	}
}
