package jet.server.api.trigger;

import java.util.Iterator;
import java.util.Properties;

/**
 * Contract of the server's TriggerManager, as its implementations (TriggerManagerImpl, JRTriggerManager) hold it and its callers use it.
 */
public interface TriggerManager
{
	public Trigger createTrigger(String name, String desc) throws TriggerManageException;

	public void setEnable(String name, boolean enable);

	public Trigger getTrigger(String name);

	public boolean contains(String name);

	public Iterator iterator();

	public int size();

	public void fire(String trigger, Properties data) throws TriggerManageException;
}
