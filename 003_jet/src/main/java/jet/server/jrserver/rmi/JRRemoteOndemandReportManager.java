/*
 * Exposes an OndemandReportManager over RMI by wrapping it in a remote object whose every method
 * forwards its arguments unchanged and returns the delegate's result. The wrapper adds no state or
 * checks of its own, so null handling and errors come from the wrapped manager.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.OndemandReportManager;
import jet.server.api.OndemandReportRecord;
import jet.server.api.rmi.RemoteOndemandReportManager;

public class JRRemoteOndemandReportManager extends UnicastRemoteObject implements RemoteOndemandReportManager
{
  private OndemandReportManager ondemandReportManager = null;

  /**
   * Exporting happens in the super constructor, before the delegate field is assigned.
   */
  public JRRemoteOndemandReportManager(OndemandReportManager mgr) throws RemoteException
  {
    // 0 is passed as the second argument to CSUtil.parseInt; when the port it returns is 0,
    // UnicastRemoteObject exports on any free port chosen by the RMI runtime.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    // If mgr is null, the constructor still succeeds, but every later remote call fails with a
    // NullPointerException.
    ondemandReportManager = mgr;
  }

  public Vector getOndemandReports(String userId) throws RemoteException
  {
    return ondemandReportManager.getOndemandReports(userId);
  }

  public OndemandReportRecord getOndemandReportRecord(String Id_) throws RemoteException
  {
    return ondemandReportManager.getOndemandReportRecord(Id_);
  }

  public OndemandReportRecord notifyOndemandCompleted(String Id) throws RemoteException
  {
    return ondemandReportManager.notifyOndemandCompleted(Id);
  }

  public void removeOndemandReport(String Id, boolean deleteFiles) throws RemoteException
  {
    ondemandReportManager.removeOndemandReport(Id, deleteFiles);
  }

  public void removeOndemandReport(String Id) throws RemoteException
  {
    ondemandReportManager.removeOndemandReport(Id);
  }

  /**
   * Unlike its neighbours, this method declares no RemoteException.
   */
  public void removeAllOndemandReport(String userId)
  {
    ondemandReportManager.removeAllOndemandReport(userId);
  }

  public void clearUserOndemandList(String userId, boolean deleteFiles) throws RemoteException
  {
    ondemandReportManager.clearUserOndemandList(userId, deleteFiles);
  }

  public String getOndemandID(String userId, String fileName) throws RemoteException {
    return ondemandReportManager.getOndemandID(userId, fileName);
  }
  
  /**
   * This overload identifies the report by user and file name instead of by Id; delete is passed
   * through unchanged.
   */
  public void removeOndemandReport(String userId, String fileName, boolean delete)
    throws RemoteException {
    ondemandReportManager.removeOndemandReport(userId, fileName, delete);
  }
  
  public OndemandReportRecord changeStatus(String UserName, String FileName) throws RemoteException
  {
    return ondemandReportManager.changeStatus(UserName, FileName);
  }
}
