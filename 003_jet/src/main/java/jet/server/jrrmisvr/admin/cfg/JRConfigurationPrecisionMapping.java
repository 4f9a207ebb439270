/*
 * Forwards precision settings, some of them per format code, to a remote mapping object through
 * the local ConfigurationPrecisionMapping interface. Format codes and precisions are passed as
 * ints without any checks here. A RemoteException is logged via ServiceLogger and hidden: the int
 * getters return 0 and the boolean checks return false.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationPrecisionMapping
  implements ConfigurationPrecisionMapping
{
  private RemoteConfigurationPrecisionMapping remote;

  public JRConfigurationPrecisionMapping( RemoteConfigurationPrecisionMapping remotemapping ) throws Exception
  {
    this.remote = remotemapping;
  }

  /**
   * Takes no format code, unlike enableFormatCustomizedPrecision, which applies to one given
   * format.
   */
  public void enableCustomizedPrecision(boolean customized)
  {
    try
    {
      remote.enableCustomizedPrecision(customized);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  public void enableFormatCustomizedPrecision(int format, boolean customized)
  {
    try
    {
      remote.enableFormatCustomizedPrecision(format, customized);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }

  /**
   * A 0 result is ambiguous: it may be the stored precision or a failed call.
   */
  public int getCustomizedPrecision(int format)
  {
    try
    {
      return remote.getCustomizedPrecision(format);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return 0;
  }

  public int getPrecision(int format)
  {
    try
    {
      return remote.getPrecision(format);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return 0;
  }

  /**
   * False covers both a remote false and a logged RemoteException.
   */
  public boolean isFormatPrecisionCustomized(int format)
  {
    try
    {
      return remote.isFormatPrecisionCustomized(format);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return false;
  }

  public boolean isPrecisionCustomized()
  {
    try
    {
      return remote.isPrecisionCustomized();
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
    return false;
  }

  /**
   * Neither the format nor the precision is range-checked before forwarding.
   */
  public void setPrecision(int format, int precision)
  {
    try
    {
      remote.setPrecision(format, precision);
    }
    catch (RemoteException e)
    {
      ServiceLogger.logError(e);
    }
  }
}
