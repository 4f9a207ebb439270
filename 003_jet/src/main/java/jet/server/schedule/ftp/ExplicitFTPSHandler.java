/*
 * Explicit FTPS handler that creates an Apache Commons Net FTPSClient by reflection, stores it in
 * the inherited proxy field and calls its methods by name through the inherited invokeTo and
 * invoke. connect must run before login: it creates the client, connects, requires a 2xx reply,
 * then sends PBSZ 0 and PROT P. If any of those steps fails and fallback is enabled, the parent's
 * plain FTP client replaces it and connects again. Otherwise the error is rethrown as
 * FTPHandlerException or IOException. login first enters passive mode when usePssvMode is set.
 */
package jet.server.schedule.ftp;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import jet.server.log.ServiceLogger;

public class ExplicitFTPSHandler extends StandardFTPHandler
{
  /**
   * Off by default, so a failed secure connection is rethrown unless a caller enables fallback.
   */
  private boolean ableToFallbackFTP = false;
  /**
   * On by default; read by both login overloads through enterPassiveModeIfNeeded.
   */
  private boolean usePssvMode = true;

  /**
   * Optional; initFTPClient applies it to the client only when it is set before connect.
   */
  private KeyManager keyManager; 
  private TrustManager trustManager;
    
  /**
   * Null means no protocol was chosen, in which case initFTPClient uses TLS with SSL as the
   * fallback and writes back the protocol it ended up using.
   */
  protected String protocol;
  public ExplicitFTPSHandler(){
    scheme = SCHEMES[3];
  }
  
  public ExplicitFTPSHandler(String protocol){
      scheme = SCHEMES[3];
      this.protocol = protocol;
 }
 
  protected void initFTPClient()
  {
        // Records whether the caller chose the protocol; only a defaulted protocol may be
        // downgraded, and the two cases report different error codes.
        boolean isUserSpecific = true;
        if (protocol == null) {            
            protocol = "TLS";     
            isUserSpecific = false;
        }
       
        Constructor constructor = null;
        try {
            // Loaded by name; if the class is absent, the failure becomes FTPHandlerException
            // 600042 carrying the class name.
            proxyCls = Class.forName( "org.apache.commons.net.ftp.FTPSClient" );
            constructor = proxyCls.getConstructor( new Class[]{String.class} );
        } catch (ClassNotFoundException e) {
            throw new FTPHandlerException(600042,new String[]{"org.apache.commons.net.ftp.FTPSClient"});
        } catch (Exception e) {
            throw new FTPHandlerException(e.getCause());
        } 
        // Runs at most twice. With protocol null, a TLS NoSuchAlgorithmException switches to SSL
        // and retries; if SSL also fails, error 600044 is thrown. A caller-given protocol that
        // fails, for example TLS, throws 600043 with that protocol instead.
        for ( ; ; ) { 
            try {
                proxy = newClient(constructor, protocol);                
                break;
            } catch (NoSuchAlgorithmException e) {
               if (!isUserSpecific && protocol.equals("TLS")){ //try fallback to SSL
                  protocol = "SSL";
                  continue;
               }              
               if (isUserSpecific){
                 throw new FTPHandlerException(600043,new String[]{protocol});
               }
               throw new FTPHandlerException(600044);
            }
        }
        
        // Passes the protocol that actually succeeded, after any fallback, as the AUTH value.
        invokeTo("setAuthValue", new Class[]{String.class}, 
                    new String[]{protocol});  //"TLS" , "SSL"
        if (this.getKeyManager() != null)
          invokeTo("setKeyManager", new Class[]{KeyManager.class}, 
                      new KeyManager[]{this.getKeyManager()});  
        if (this.getTrustManager() != null)
          invokeTo("setTrustManager", new Class[]{TrustManager.class}, 
                      new TrustManager[]{this.getTrustManager()});  
    
  }

  /**
   * Unwraps the cause of the reflective constructor failure so that NoSuchAlgorithmException
   * reaches the retry loop; any other cause is wrapped in FTPHandlerException.
   */
  private Object newClient(Constructor constructor, String protocol)
                                                     throws NoSuchAlgorithmException{
    try {
        return constructor.newInstance( new Object[]{protocol} );
    } catch (Exception e) {
        Throwable te = e.getCause();
        if (te instanceof NoSuchAlgorithmException)
          throw (NoSuchAlgorithmException)te;
        else 
          throw new FTPHandlerException(te);
    }
  }

  public void setAbleToFallbackFTP(boolean a) {
      this.ableToFallbackFTP = a;
  }

  public boolean getAbleToFallbackFTP() {
      return this.ableToFallbackFTP;
  }
  
  public void setUsePssvMode( boolean usePssvMode ) {
      this.usePssvMode = usePssvMode;
  }
  /**
   * @return Returns the usePssvMode.
   */
  public boolean isUsePssvMode() {
      return usePssvMode;
  }
  /**
   * Called by login, so the mode is set on the client that connect created.
   */
  private void enterPassiveModeIfNeeded() {
      if ( usePssvMode ) {
          invokeTo( "enterLocalPassiveMode", new Class[0], new Object[0] );
      }
  }
  
  public KeyManager getKeyManager() {
    return keyManager;
  }
  
  public void setKeyManager(KeyManager keyManager) {
    this.keyManager = keyManager;
  }
  
  public TrustManager getTrustManager() {
    return trustManager;
}

public void setTrustManager(TrustManager trustManager) {
    this.trustManager = trustManager;
}
    
  public void connect( String server ) throws IOException
  {
      try {
          // A new client is created on every connect and replaces any earlier one in proxy.
          initFTPClient();
          invokeTo( "connect", new Class[] { String.class }, new String[] { server } );
          int code = ( (Integer) invoke( "getReplyCode", new Class[0], new Object[0] ) ).intValue();
          // Only 2xx replies count as connected: 220 passes, while 421 or 530 throws 600045, which
          // the catch below handles like any other failure.
          if ( code < 200 || code >= 300 ) {
              throw new FTPHandlerException( 600045 );
          }
          // PBSZ 0 must come before PROT P, and both need an established connection.
          invokeTo( "execPBSZ", new Class[] { long.class }, new Long[] { new Long( 0L ) } );
          invokeTo( "execPROT", new Class[] { String.class }, new String[] { "P" } ); //with no confidenciality(C) or confidenciality(P)
      }
      catch ( Exception e ) {
          // Disconnect errors are ignored so that the original exception is the one reported or
          // handled.
          try {
              // disconnect
              disconnect();
          }
          catch ( Exception e1 ) {
            // do nothing
          }
          
          // With fallback on, the original exception is logged and not rethrown, and the plain
          // connection skips the reply-code check and the protection commands.
          if ( getAbleToFallbackFTP() ) {
              if ( ServiceLogger.isLoggable( 2, 3 ) ){
                  ServiceLogger.logError( 2600243, 3 ); 
              }
              // if fallback to plain text ftp then no server certificates are validated
              super.initFTPClient();
              // An exception from this plain connect propagates directly to the caller.
              invokeTo( "connect", new Class[] { String.class }, new String[] { server } );
          }
          else {
              // Keeps the exception's own type where it is already declared; anything else becomes
              // an IOException carrying only the message.
              if ( e instanceof FTPHandlerException ) {
                  throw (FTPHandlerException) e;
              }
              else if (e instanceof IOException){
                  throw (IOException) e;
              }
              else {
                  throw new IOException(e.getMessage());
              } 
          }
      }
      
      
  }
  
  /**
   * Same sequence as connect(String), with the port also passed to the client's connect(String,
   * int).
   */
  public void connect( String server, int port ) throws IOException
  {
      
      try {
          initFTPClient();
          invokeTo( "connect", new Class[] { String.class, int.class }, new Object[] { server, new Integer( port ) } );
          int code = ( (Integer) invoke( "getReplyCode", new Class[0], new Object[0] ) ).intValue();
          if ( code < 200 || code >= 300 ) {
              throw new FTPHandlerException( 600045 );
          }
          invokeTo( "execPBSZ", new Class[] { long.class }, new Long[] { new Long( 0L ) } );
          invokeTo( "execPROT", new Class[] { String.class }, new String[] { "P" } ); //with no confidenciality(C) or confidenciality(P)
      }
      catch ( Exception e ) {
          try {
              // disconnect
              disconnect();
          }
          catch ( Exception e1 ) {
              // do nothing
          }

          if ( getAbleToFallbackFTP() ) {
              if ( ServiceLogger.isLoggable( 2, 3 ) )
                  ServiceLogger.logError( 2600243, 3 );
              // if fallback to plain text ftp then no server certificates are validated
              super.initFTPClient();
              invokeTo( "connect", new Class[] { String.class, int.class }, new Object[] { server, new Integer( port ) } );
          }
          else {
              if ( e instanceof FTPHandlerException ) {
                  throw (FTPHandlerException) e;
              }
              else if ( e instanceof IOException ) {
                  throw (IOException) e;
              }
              else {
                  throw new IOException( e.getMessage() );
              }
          }
      }
      
  }

  public boolean login( String username, String password ) throws IOException
  {
      enterPassiveModeIfNeeded();
      // The reflective call returns a boxed Boolean; true means the server accepted the
      // credentials.
      return ( (Boolean) invoke( "login", new Class[] { String.class, String.class }, new String[] { username, password } ) ).booleanValue();
  }
  
  /**
   * Also sends an account string after the username and password; passive mode is entered first in
   * the same way.
   */
  public boolean login(String username, String password, String account) 
                                                 throws IOException {
    enterPassiveModeIfNeeded();
    return ( (Boolean) invoke( "login", new Class[] { String.class, String.class, String.class }, new String[] { username, password, account } ) ).booleanValue();
  }
}
