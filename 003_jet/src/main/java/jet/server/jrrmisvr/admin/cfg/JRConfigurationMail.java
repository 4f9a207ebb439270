/*
 * Wraps a remote mail-configuration object behind the local ConfigurationMail interface,
 * forwarding each getter and setter one to one through the remote field. Every method catches
 * RemoteException and passes it to ServiceLogger, so none of them throws it. After a failure,
 * getters return false, 0 or null and setters simply return. Callers therefore cannot tell a
 * failed read from a stored value equal to the fallback, and a failed write shows up only in the
 * log.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationMail;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationMail
  implements ConfigurationMail
{
  /**
   * Supplied by the constructor and never reassigned; every method here shares this one reference.
   */
  private RemoteConfigurationMail remote;

  public JRConfigurationMail( RemoteConfigurationMail remotemail ) throws Exception
  {
    this.remote = remotemail;
  }

  /**
   * Returns false both when the remote side reports false and when the call fails.
   */
  public boolean getAuthentication()
  {
    try
    {
      return this.remote.getAuthentication();
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
    return false;
  }

  /**
   * On failure this returns 0, which may equal a real format code, so the log is the only sign of
   * an error.
   */
  public int getDefaultMailFormat()
  {
    try
    {
      return this.remote.getDefaultMailFormat();
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
    return 0;
  }

  public boolean getEnableCompress()
  {
    try
    {
      return this.remote.getEnableCompress();
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
    return false;
  }

  /**
   * Null here means the remote call failed, unless the remote side itself returned null.
   */
  public String getMailBox()
  {
    try
    {
      return this.remote.getMailBox();
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
    return null;
  }

  /**
   * Returns the remote Vector as received; null after a logged failure.
   */
  public Vector getMailFormats()
  {
    try
    {
      return this.remote.getMailFormats();
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
    return null;
  }

  /**
   * Returns 0 after a logged RemoteException, indistinguishable here from a stored 0.
   */
  public int getMailPort()
  {
    try
    {
      return this.remote.getMailPort();
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
    return 0;
  }

  public String getMailServer()
  {
    try
    {
      return this.remote.getMailServer();
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
    return null;
  }

  /**
   * Returns 0 after a failed call, the same value a stored size of 0 would give.
   */
  public int getMaxMailSize()
  {
    try
    {
      return this.remote.getMaxMailSize();
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
    return 0;
  }

  public void setAuthentication( boolean value )
  {
    try
    {
      this.remote.setAuthentication( value );
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
  }

  public void setEnableCompress( boolean enable )
  {
    try
    {
      this.remote.setEnableCompress( enable );
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
  }

  public void setMailBox( String mailbox )
  {
    try
    {
      this.remote.setMailBox( mailbox );
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
  }

  /**
   * Forwards the int unchanged; no range check is done in this class.
   */
  public void setMailFormat( int format )
  {
    try
    {
      this.remote.setMailFormat( format );
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
  }

  public void setMailPort( int port )
  {
    try
    {
      this.remote.setMailPort( port );
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
  }

  public void setMailServer( String server )
  {
    try
    {
      this.remote.setMailServer( server );
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
  }

  public void setMaxMailSize( int size )
  {
    try
    {
      this.remote.setMaxMailSize( size );
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
  }
  
  /**
   * There is no local validation; the value goes straight to the remote object.
   */
  public void setMaxMailPage( int maxmailpage )
  {
    try
    {
      this.remote.setMaxMailPage( maxmailpage );
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
  }
  
  /**
   * Returns 0 after a logged RemoteException.
   */
  public int getMaxMailPage()
  {
    try
    {
      return this.remote.getMaxMailPage();
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
    return 0;
  }
  
  /**
   * Forwarded unchanged with no check on the int value.
   */
  public void setSplitBy( int splitby )
  {
    try
    {
      this.remote.setSplitBy( splitby );
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
  }
  
  /**
   * A 0 result is ambiguous between a stored 0 and a failed call.
   */
  public int getSplitBy()
  {
    try
    {
      return this.remote.getSplitBy();
    }
    catch( RemoteException e )
    {
      ServiceLogger.logError( e );
    }
    return 0;
  }
}
