/*
 * Remote callback that relays engine status messages, errors and completion signals to the local
 * task it wraps. For each notification it casts that task to whichever type owns it. quit detaches
 * the task.
 */
package jet.server.jrc.engine;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.cs.TaskIntf;
import jet.rptengine.EngineMsgListener;
import jet.server.ServerEnv;
import jet.server.schedule.jrtasks.PublishRptTask;
import jet.server.schedule.jrtasks.RunRptTaskRoot;

public class JRRemoteTaskListener extends UnicastRemoteObject
  implements RemoteTaskListener
{
  private TaskIntf task = null;

  public JRRemoteTaskListener(TaskIntf task) throws RemoteException {
    // Uses the same fixed-port setting as the other listeners, falling back to 0, which lets RMI
    // pick any free port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

    this.task = task;
  }

  /**
   * Each notification requires the task to be of the type it casts to. A task lacking that type
   * throws ClassCastException on that call only, and the other notifications are unaffected.
   */
  public void started() throws RemoteException {
    ((EngineMsgListener)this.task).started();
  }

  public void finished() throws RemoteException {
    ((EngineMsgListener)this.task).finished();
  }

  public void engineMassage(String msg) throws RemoteException {
    ((EngineMsgListener)this.task).engineMassage(msg);
  }

  public void ThreadException(String exit, Throwable e) throws RemoteException {
    ((RemoteEngineMsgListener)this.task).ThreadException(exit, e);
  }

  public void noteError(String s, Throwable t) throws RemoteException {
    ((RunRptTaskRoot)this.task).noteError(s, t);
  }

  public void failToPrepareData(Exception e) throws RemoteException {
    ((PublishRptTask)this.task).failToPrepareData(e);
  }

  public void nonBurstingResultFinished(String msg) throws RemoteException {
    ((PublishRptTask)this.task).nonBurstingResultFinished(msg);
  }

  public void quit() {
    // After quit, every other method throws NullPointerException, because none of them checks for
    // a null task.
    this.task = null;
  }
}
