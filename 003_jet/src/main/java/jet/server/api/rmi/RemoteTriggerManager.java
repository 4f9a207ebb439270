/*
 * Remote registry of named triggers. It creates, looks up, deletes, enables or disables, and fires
 * them with Properties data, and lists or counts them. Only create, delete and fire declare
 * TriggerManageException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManageException;

/**
 * Remote view of the server's trigger manager. Triggers travel by value.
 */
public interface RemoteTriggerManager extends Remote
{
	public Trigger createTrigger(String name, String desc) throws RemoteException, TriggerManageException;

	public Trigger getTrigger(String name) throws RemoteException;

	public void deleteTrigger(String name) throws RemoteException, TriggerManageException;

	public void setEnable(String name, boolean enable) throws RemoteException;

	/**
	 * Fires by trigger name, passing a Properties bag of data.
	 */
	public void fire(String trigger, Properties data) throws RemoteException, TriggerManageException;

	public boolean contains(String name) throws RemoteException;

	public Trigger[] toArray() throws RemoteException;

	public int size() throws RemoteException;
}
