/*
 * Remote callback object that relays a sub-task controller's completion report to one
 * PublishRptTask, adding the index it was created with so the task can tell which controller
 * finished.
 */
package jet.server.schedule.bursting;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.schedule.jrtasks.PublishRptTask;

public class SubTaskControllerListenerImpl extends UnicastRemoteObject
   implements SubTaskControllerListener
{
   private int index;
   private PublishRptTask task;

   public SubTaskControllerListenerImpl( int idx, PublishRptTask task ) throws RemoteException
   {
      // Exports this object on the configured fixed RMI port. The fallback passed to parseInt is
      // 0, and port 0 lets RMI choose any free port.
      super( CSUtil.parseInt( ServerEnv.getRMIServerFixedPort(), 0 ) );
      index = idx;
      this.task = task;
   }

   public void subTasksFinished( boolean completed, String errorDataIDString,
      boolean hasError, String errorMsg ) throws RemoteException
   {
      task.subTasksFinished( index, completed, errorDataIDString, hasError, errorMsg );
   }

}
