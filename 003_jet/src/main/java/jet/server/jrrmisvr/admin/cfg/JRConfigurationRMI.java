/*
 * Forwards the server's RMI host and port settings to a remote object through the local
 * ConfigurationRMI interface. A RemoteException is logged with ServiceLogger and swallowed, so the
 * getters return null on failure and the setters just return.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationRMI;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationRMI
  implements ConfigurationRMI
{
  private RemoteConfigurationRMI remote;

  public JRConfigurationRMI( RemoteConfigurationRMI remotermi ) throws Exception
  {
    this.remote = remotermi;
  }

  public String getServerRMIHost()
  {
    try
    {
      return this.remote.getServerRMIHost();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return null;
  }

  /**
   * The port is a String in both directions, and no numeric parsing or validation happens here.
   */
  public String getServerRMIPort()
  {
    try
    {
      return this.remote.getServerRMIPort();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public void setServerRMIHost(String host)
  {
    try
    {
      this.remote.setServerRMIHost(host);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  public void setServerRMIPort(String port)
  {
    try
    {
      this.remote.setServerRMIPort(port);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }
}
