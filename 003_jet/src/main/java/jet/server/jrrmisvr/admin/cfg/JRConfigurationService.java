/*
 * Adapts a remote service-configuration object to the local ConfigurationService interface. It
 * covers connection limits, ports, host and realm selection, the servlet property file and SSL
 * settings. Each method forwards straight to the remote field and catches RemoteException, logging
 * it through ServiceLogger. Fallbacks follow the return type: null for String and Vector, 0 for
 * int, false for boolean. For the setters that return boolean, false covers both a remote
 * rejection and a failed call; the void setters give no sign of failure except the log entry.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationService;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationService
  implements ConfigurationService
{
  /**
   * Assigned once by the constructor and used by every method.
   */
  private RemoteConfigurationService remote;

  public JRConfigurationService( RemoteConfigurationService remoteservice ) throws Exception
  {
    this.remote = remoteservice;
  }

  /**
   * Null after a failed call, so callers must check before using the realm name.
   */
  public String getActiveRealm()
  {
    try
    {
      return this.remote.getActiveRealm();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return null;
  }

  /**
   * Returns 0 after a logged failure, the same as a stored timeout of 0.
   */
  public int getConnectionTimeout()
  {
    try
    {
      return this.remote.getConnectionTimeout();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return 0;
  }

  /**
   * The Vector comes from the remote side, or null after a failed call.
   */
  public Vector getHostAddresses()
  {
    try
    {
      return this.remote.getHostAddresses();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public String getHostName()
  {
    try
    {
      return this.remote.getHostName();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return null;
  }

  /**
   * A 0 result may mean no limit was read because the call failed.
   */
  public int getMaxNumberOfConnection()
  {
    try
    {
      return this.remote.getMaxNumberOfConnection();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return 0;
  }

  public int getMaxNumberOfHandler()
  {
    try
    {
      return this.remote.getMaxNumberOfHandler();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return 0;
  }

  /**
   * Returns 0 after a failure; getAdminPort below reads a separate port the same way.
   */
  public int getPort()
  {
    try
    {
      return this.remote.getPort();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return 0;
  }

  public int getAdminPort()
  {
    try
    {
      return this.remote.getAdminPort();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return 0;
  }

  /**
   * Null after a logged failure; otherwise the remote Vector as received.
   */
  public Vector getRealms()
  {
    try
    {
      return this.remote.getRealms();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public boolean getServiceOnAll()
  {
    try
    {
      return this.remote.getServiceOnAll();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return false;
  }

  public String getServletPropertyFileName()
  {
    try
    {
      return this.remote.getServletPropertyFileName();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return null;
  }

  /**
   * Forwards a reload request. Nothing is returned, so a failure is visible only in the log.
   */
  public void loadProperties()
  {
    try
    {
      this.remote.loadProperties();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  public void setActiveRealm(String realm)
  {
    try
    {
      this.remote.setActiveRealm(realm);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  /**
   * The boolean comes from the remote side. Any int, including 0 or a negative value, is sent
   * without a check here.
   */
  public boolean setConnectionTimeout(int timeout)
  {
    try
    {
      return this.remote.setConnectionTimeout(timeout);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return false;
  }

  public void setHostName(String name)
  {
    try
    {
      this.remote.setHostName(name);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  /**
   * False means either that the remote side refused the value or that the call failed.
   */
  public boolean setMaxNumberOfConnection(int max)
  {
	  try
	    {
	      return this.remote.setMaxNumberOfConnection(max);
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    return false;
  }

  /**
   * Same pattern as setMaxNumberOfConnection: the remote result is passed back, or false after a
   * logged failure.
   */
  public boolean setMaxNumberOfHandler(int max)
  {
	  try
	    {
	      return this.remote.setMaxNumberOfHandler(max);
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    return false;
  }

  /**
   * Unlike setAdminPort, which returns nothing, this reports a boolean result from the remote
   * side.
   */
  public boolean setPort(int port)
  {
    try
    {
      return this.remote.setPort(port);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return false;
  }

  public void setAdminPort(int port)
  {
    try
    {
      this.remote.setAdminPort(port);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  public void setServiceOnAll(boolean onall)
  {
    try
    {
      this.remote.setServiceOnAll(onall);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  /**
   * The file name is forwarded unchanged; false also covers a failed call.
   */
  public boolean setServletPropertyFileName(String filename)
  {
	  try
	    {
	      return this.remote.setServletPropertyFileName(filename);
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    return false;
  }

  /**
   * False means either that SSL is reported as disabled or that the call failed.
   */
  public boolean isEnableSSL() {
	  try
	    {
	      return this.remote.isEnableSSL();
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    return false;
  }

  public void setEnableSSL(boolean en) {
	  try
	    {
	      this.remote.setEnableSSL(en);
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
  }

  /**
   * Returns 0 after a logged RemoteException.
   */
  public int getSSLPort() {
	  try
	    {
	      return this.remote.getSSLPort();
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    return 0;
  }

  public void setSSLPort(int port) {
	  try
    {
      this.remote.setSSLPort(port);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  /**
   * Returns 0 after a failure, like getSSLPort.
   */
  public int getSSLAdminPort() {
	  try
	    {
	      return this.remote.getSSLAdminPort();
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    return 0;
  }

  public void setSSLAdminPort(int port) {
	  try
    {
      this.remote.setSSLAdminPort(port);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  /**
   * Null after a failed call.
   */
  public String getSSLKeystoreFile() {
	  try
	    {
	      return this.remote.getSSLKeystoreFile();
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    return null;
  }

  public void setSSLKeystoreFile(String file) {
	  try
    {
      this.remote.setSSLKeystoreFile(file);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  /**
   * Returns the keystore password as a String from the remote side, or null after a failed call.
   */
  public String getSSLKeystorePassword() {
	  try
	    {
	      return this.remote.getSSLKeystorePassword();
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    return null;
  }

  /**
   * The password is passed to the remote call unchanged.
   */
  public void setSSLKeystorePassword(String password) {
	  try
    {
      this.remote.setSSLKeystorePassword(password);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  /**
   * Null after a logged failure.
   */
  public String getSSLKeystoreType() {
	  try
	    {
	      return this.remote.getSSLKeystoreType();
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    return null;
  }

  public void setSSLKeystoreType(String type) {
	  try
    {
      this.remote.setSSLKeystoreType(type);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  /**
   * Null after a logged failure.
   */
  public String getSSLAlgorithm() {
	  try
	    {
	      return this.remote.getSSLAlgorithm();
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    return null;
  }

  public void setSSLAlgorithm(String algorithm) {
	  try
    {
      this.remote.setSSLAlgorithm(algorithm);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  /**
   * Null after a logged failure, like the other SSL String getters.
   */
  public String getSSLProtocol() {
	  try
	    {
	      return this.remote.getSSLProtocol();
	    }
	    catch (RemoteException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    return null;
  }

  public void setSSLProtocol(String protocol) {
	  try
    {
      this.remote.setSSLProtocol(protocol);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }
}
