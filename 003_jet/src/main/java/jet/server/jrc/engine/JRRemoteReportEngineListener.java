/*
 * Remote callback that forwards export progress, export faults and end-of-run signals from a
 * report engine to the RunRptTask it was built for. The exit string selects which run thread or
 * run each signal concerns.
 */
package jet.server.jrc.engine;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.cs.TaskIntf;
import jet.server.ServerEnv;
import jet.server.schedule.jrtasks.RunRptTask;

public class JRRemoteReportEngineListener extends UnicastRemoteObject implements RemoteReportEngineListener
{
  private RunRptTask runRptTask = null;
  private String exit = null;

  public JRRemoteReportEngineListener(TaskIntf task, String exit)
    throws RemoteException
  {
    // Exported on the port parsed from the server's fixed RMI port setting, with 0 given as the
    // fallback. Port 0 lets RMI choose any free port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

    // Any other TaskIntf implementation fails here with ClassCastException.
    this.runRptTask = ((RunRptTask)task);
    this.exit = exit;
  }

  public void exportRefreshed(int percentage)
    throws RemoteException
  {
    this.runRptTask.getRunRptThread(this.exit).exportRefreshed(percentage);
  }

  public void exportFault(Throwable t)
    throws RemoteException
  {
    this.runRptTask.getRunRptThread(this.exit).exportFault(t);
  }

  public void exit()
    throws RemoteException
  {
    this.runRptTask.exit(this.exit);
    // After exit or stopReport, every later call on this listener throws NullPointerException,
    // because none of the methods checks for a null task.
    this.runRptTask = null;
  }

  public void stopReport()
    throws RemoteException
  {
    this.runRptTask.stopReport(this.exit);
    this.runRptTask = null;
  }
}
