/*
 * Keeps the server's triggers by name: create, look up, enable, delete, iterate and fire.
 */
package jet.server.api.trigger;

import java.util.Iterator;
import java.util.Properties;

/**
 * Keeps the server's triggers: creates, enables, deletes and fires them.
 */
public interface TriggerManager
{
	public Trigger createTrigger(String name, String desc) throws TriggerManageException;

	/**
	 * Declares no exception, so an unknown name cannot be reported to the caller through this
	 * call.
	 */
	public void setEnable(String name, boolean enable);

	public Trigger getTrigger(String name);

	public void deleteTrigger(String name) throws TriggerManageException;

	public boolean contains(String name);

	/**
	 * A raw Iterator; elements must be cast by the caller.
	 */
	public Iterator iterator();

	public int size();

	/**
	 * Takes a trigger name and a Properties payload; failures come back as TriggerManageException.
	 */
	public void fire(String trigger, Properties data) throws TriggerManageException;
}
