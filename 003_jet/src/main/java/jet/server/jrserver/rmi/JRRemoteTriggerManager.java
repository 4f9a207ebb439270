/*
 * Exports the server's trigger manager as an RMI object. Most calls pass straight through, but the
 * manager's iterator is turned into an array because this interface returns triggers as an array
 * rather than offering an iterator.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManageException;
import jet.server.api.trigger.TriggerManager;

/**
 * Serves the server's trigger manager over RMI.
 */
public class JRRemoteTriggerManager extends UnicastRemoteObject implements RemoteTriggerManager {

	private final TriggerManager manager;

	public JRRemoteTriggerManager(TriggerManager manager) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		// The port comes from the fixed RMI port setting; 0 lets RMI choose an anonymous port.
		this.manager = manager;
	}

	public Trigger createTrigger(String name, String desc) throws RemoteException, TriggerManageException {
		return manager.createTrigger(name, desc);
	}

	public Trigger getTrigger(String name) throws RemoteException {
		return manager.getTrigger(name);
	}

	public void deleteTrigger(String name) throws RemoteException, TriggerManageException {
		manager.deleteTrigger(name);
	}

	public void setEnable(String name, boolean enable) throws RemoteException {
		manager.setEnable(name, enable);
	}

	public void fire(String trigger, Properties data) throws RemoteException, TriggerManageException {
		manager.fire(trigger, data);
	}

	public boolean contains(String name) throws RemoteException {
		return manager.contains(name);
	}

	public Trigger[] toArray() throws RemoteException {
		// Copies the triggers into a new array in iterator order. The array is a snapshot of the
		// manager at this moment, although it holds the same Trigger objects.
		List triggers = new ArrayList();
		for (Iterator it = manager.iterator(); it.hasNext();) {
			triggers.add(it.next());
		}
		return (Trigger[]) triggers.toArray(new Trigger[triggers.size()]);
	}

	/**
	 * This is a separate call from toArray, so if triggers are added or deleted in between, the
	 * two results can disagree.
	 */
	public int size() throws RemoteException {
		return manager.size();
	}
}
