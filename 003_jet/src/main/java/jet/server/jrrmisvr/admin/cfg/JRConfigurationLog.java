/*
 * Adapts a remote logging-configuration object to the local ConfigurationLog interface so admin
 * code does not have to handle RemoteException itself. Only getLoggers, load and update call the
 * remote object, and getLoggers wraps each remote logger in a JRConfigLogger. A remote failure is
 * logged through ServiceLogger and turned into null or false instead of being rethrown, so callers
 * must check for those values.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLog;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigLogger;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrrmisvr.admin.cfg.logger.JRConfigLogger;

public class JRConfigurationLog
  implements ConfigurationLog
{
  /**
   * Set once by the constructor and never reassigned; the three forwarding methods call through it
   * without checking it for null.
   */
  private RemoteConfigurationLog remote;

  public JRConfigurationLog( RemoteConfigurationLog remotelog ) throws Exception
  {
    this.remote = remotelog;
  }

  public int getBufferSize( int loggerId )
  {
    throw new UnsupportedOperationException();
  }

  public String getDescription(int loggerId)
  {
    throw new UnsupportedOperationException();
  }

  public int getFlushTime(int loggerId)
  {
    throw new UnsupportedOperationException();
  }

  public String getHost(int loggerId, String logTo)
  {
    throw new UnsupportedOperationException();
  }

  public int getLogLevel(int loggerId)
  {
    throw new UnsupportedOperationException();
  }

  public String[] getLogLevelList()
  {
    throw new UnsupportedOperationException();
  }

  public String getLogToFilename(int loggerId)
  {
    throw new UnsupportedOperationException();
  }

  public int getLogToType(int loggerId)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Builds one JRConfigLogger per element of the remote Vector, in the Vector's enumeration order.
   * An empty Vector gives an empty array, not null.
   */
  public ConfigLogger[] getLoggers()
  {
    try
    {
      Vector loggersList = this.remote.getLoggers();
      // The array is sized from the Vector before enumerating, so index runs from 0 to size minus
      // 1. For a Vector of three loggers, slots 0, 1 and 2 are filled.
      ConfigLogger[] loggers = new ConfigLogger[loggersList.size()];

      int index = 0;
      Enumeration elements = loggersList.elements();
      while( elements.hasMoreElements() )
      {
        // Each element must be a RemoteConfigLogger; any other type throws ClassCastException,
        // which the generic catch turns into a null result. This local name shadows the field only
        // inside the loop.
        RemoteConfigLogger remote = (RemoteConfigLogger)elements.nextElement();
        JRConfigLogger logger = new JRConfigLogger( remote );
        loggers[index++] = logger;
      }
      return loggers;
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    catch (Exception e)
    {
      // Catches runtime failures while building the array, such as a null Vector or a wrong
      // element type, so they are logged instead of reaching the caller.
      ServiceLogger.logError(e);
    }
    // Reached only after a logged failure, so null here is distinct from the empty array returned
    // when there are no loggers.
    return null;
  }

  public String[] getOutTypeList()
  {
    throw new UnsupportedOperationException();
  }

  public int getPort(int loggerId, String logTo)
  {
    throw new UnsupportedOperationException();
  }

  public int getRolloverSize(int loggerId)
  {
    throw new UnsupportedOperationException();
  }

  public String[] getTypeList()
  {
    throw new UnsupportedOperationException();
  }

  public String[] getTypePromptList()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Forwards load to the remote object. A RemoteException is logged and swallowed, so the caller
   * cannot tell whether the call took effect.
   */
  public void load()
  {
    try
    {
      this.remote.load();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  public void loadProperties()
  {
    throw new UnsupportedOperationException();
  }

  public void setBufferSize(int loggerId, int bufferSize)
  {
    throw new UnsupportedOperationException();
  }

  public void setFlushTime(int loggerId, int flushTime)
  {
    throw new UnsupportedOperationException();
  }

  public void setHost(int loggerId, String host)
  {
    throw new UnsupportedOperationException();
  }

  public void setLogLevel(int loggerId, int logLevel)
  {
    throw new UnsupportedOperationException();
  }

  public void setLogToFilename(int loggerId, String logToFilename)
  {
    throw new UnsupportedOperationException();
  }

  public void setLogToType(int loggerId, int logToType)
  {
    throw new UnsupportedOperationException();
  }

  public void setPort(int loggerId, int port)
  {
    throw new UnsupportedOperationException();
  }

  public void setRolloverSize(int loggerId, int rolloverSize)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the remote result. False means either that the remote call returned false or that it
   * failed with a logged RemoteException.
   */
  public boolean update()
  {
    try
    {
      return this.remote.update();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return false;
  }
}
