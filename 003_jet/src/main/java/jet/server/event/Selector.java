/*
 * Declares a serializable test on integer event types, tied to a topic; FilterImpl stores
 * selectors by getTopic and calls select with each event's type.
 */
package jet.server.event;

import java.io.Serializable;

/**
 * Contract of the server's Selector, as its implementations (SelectorImpl) hold it and its callers use it.
 */
public interface Selector extends Serializable
{
	public String getTopic();

	public boolean select(int type);

	public void enable(int type);

	public void enableAll();

	public void disable(int type);

	public int size();
}
