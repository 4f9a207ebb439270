/*
 * A remote callback. Its call carries whether the run completed and, for errors, an error data id
 * string, an error flag and a message. Like any RMI call it may throw RemoteException.
 */
package jet.server.schedule.bursting;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told, possibly from another server, when all the sub tasks of a bursting controller have ended.
 */
public interface SubTaskControllerListener extends Remote {
	public void subTasksFinished(boolean completed, String errorDataIDString, boolean hasError, String errorMsg)
			throws RemoteException;
}
