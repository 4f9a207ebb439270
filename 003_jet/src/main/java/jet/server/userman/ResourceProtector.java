/*
 * Guards server resources with HTTP authentication checked against the realm user store. login is
 * the entry point: it may log the request headers, calls authenticate, and either returns true or
 * sends a 401 response carrying the challenge from buildChallenge. validateCredentials accepts a
 * Basic header (Base64 of user:password) or a Digest-style header. The Digest form is checked
 * against the nonce, opaque value and request path that buildChallenge stored in the HTTP session,
 * so that challenge must come first in the same session. Both forms also require the session's
 * last access to be under three minutes old and the "jrs.login" permission.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.resource.ResourceInfo;
import jet.util.Base64;

/** 
 * This class provides HTTP Basic authentication feature
 * using our customerized user data base.
 */
public class ResourceProtector
{

  /**
   * Built by the constructors from the same realm path and authenticator;
   * UserDataToolkit.addManager hands it to the RptResourceManager it creates.
   */
  ResourceInfo resourceInfo;
  /**
   * Same text that UserDataToolkit.initRealm uses as the name of the resource bound to adminAcl.
   */
  public static String serverName="<the server>";

  /**
   * One instance is shared by every getMD5 call. If the platform has no MD5 it stays null, and the
   * static block only logs a warning.
   */
  private static MessageDigest digest = null;

  private static final SecureRandom nonceRandom = new SecureRandom();

  static
  {
    try
    {
      digest = MessageDigest.getInstance("MD5");
    }
    catch (java.security.NoSuchAlgorithmException e)
    {
      JDebug.WARNING(e);
    }
  }

  String realmPath;
  /**
   * Realm name: it appears in the challenge, is passed as the realm to the authenticator checks,
   * and must equal the realm value of a Digest header.
   */
  String authenticator;
  
  /**
   * Uses the server-wide ServerEnv.realmsPath; the two-argument form takes the path explicitly.
   */
  public ResourceProtector( String authenticator )
  {
      realmPath = ServerEnv.realmsPath;
      this.authenticator = authenticator;

      resourceInfo = new ResourceInfoImpl( authenticator );
  }

  public ResourceProtector( String realmPath, String authenticator )
  {
      this.realmPath = realmPath;
      this.authenticator = authenticator;

      this.resourceInfo = new ResourceInfoImpl( realmPath, authenticator );
  }

  public ResourceInfo getResourceInfo()
  {
    return resourceInfo;
  }


  /**
   * Only Basic challenges are built unless this is changed to "Digest". validateCredentials
   * handles both header forms either way.
   */
  String authScheme = "Basic";

  /**
   * HTTP Basic authentication
   *
   * @param req the servlet request we are processing
   * @return null if the context is allowed, otherwise a challenge
   *  string.
   */
  private String authenticate(HttpServletRequest req
                              , StringBuffer user )
  {
    HttpSession session = req.getSession( true );
    String authHeader = req.getHeader("Authorization");

    // Any failed check, or a missing header, yields a fresh challenge instead of null.
    if ( authHeader != null && this.validateCredentials( req, user ))
      return null;

    return buildChallenge( req );
  }


  private boolean validateCredentials(HttpServletRequest req,
      StringBuffer user )
  {

    String username = null;
    String password = null;
    String nonce = null;
    String opaque = null;
    String digest = null;
    String token = null;
    String realm = null;
    String authType = req.getAuthType();
    String method = req.getRequestURI();

    String authHeader = req.getHeader("Authorization");

    if ( authHeader == null )  return false;

    HttpSession session = req.getSession( true );

    try
    {
      // The test is case-sensitive. Every header not starting with "Basic" goes to the
      // Digest-style parser below.
      if (authHeader.startsWith( "Basic" ))
      {
        String remoteHost = req.getRemoteHost();

        // Keeps the text after the first space, i.e. the Base64 credentials.
        String uidPwd = authHeader.substring(
            authHeader.indexOf(' ') + 1, authHeader.length());
        try
        {
          uidPwd = new String (Base64.decode( uidPwd ), "ISO-8859-1");
        }
        catch (java.io.IOException ex)
        {
          ServiceLogger.logError(ex);
          return false;
        }

        // Splits at the first colon. For example, "bob:a:b" gives username "bob" and password
        // "a:b". Decoded text with no colon makes substring throw, and the outer catch turns that
        // into false.
        username = uidPwd.substring(0, uidPwd.indexOf(':'));
        password = uidPwd.substring(uidPwd.indexOf(':') + 1, uidPwd.length());
        // The name is appended before any check, so callers see it even when login fails.
        user.append( username );

        if ( UserDataToolkit.authenticator.isValidAdminUser( this.authenticator, username, password ))
        {
          long loginTime = session.getLastAccessedTime();
          long present = System.currentTimeMillis();

          // 180000 ms is three minutes. For example, a session last touched 200 seconds ago fails
          // even with valid credentials.
          if ( present - loginTime < 180000L )
            return UserDataToolkit.authenticator.isPermissionOk( this.authenticator, username, method, "jrs.login" );
          else
            return false;
        }
      }
      else
      {
        // Splitting on space, comma, equals and quote turns name="value" pairs into alternating
        // key and value tokens. The first token is the scheme word and is skipped.
        StringTokenizer st = new StringTokenizer(authHeader, " ,=\"");

        st.nextToken(); // digest

        while (st.hasMoreTokens())
        {
          token = st.nextToken();
          if (token.equals("username"))
            username = st.nextToken();
          else if (token.equals("realm"))
            realm = st.nextToken();
          else if (token.equals("nonce"))
            nonce = st.nextToken();
          else if (token.equals("response"))
            digest = st.nextToken();
          else if (token.equals("opaque"))
            opaque = st.nextToken();
        }
        
        user.append( username );

        // The opaque and nonce must equal the values buildChallenge stored in this session, which
        // ties the answer to that challenge.
        String saved_opaque = (String)session.getValue( "login.opaque" );

        if ( saved_opaque == null || !saved_opaque.equals( opaque ) )
          return false;

        String savedNonce = (String)session.getValue( "login.nonce" );

        if ( savedNonce == null || !savedNonce.equals( nonce ) )
            return false;

        if ( !this.authenticator.equals( realm ) )
            return false;

        UserImpl defaultUser = (UserImpl)Realm.get(realm).getUser( username );
        // The password comes from the stored user record, not from the header.
        password = defaultUser != null ? defaultUser.passwordInfo.getName() : "" ;
        // The expected response is MD5(MD5(user:realm:password) + ":" + sessionNonce + ":" +
        // MD5(httpMethod + ":" + savedPath)). It uses the path saved with the challenge, not a uri
        // sent by the client.
        String tokenA1 = username + ":" + realm + ":" + password;
        tokenA1 = this.getMD5(tokenA1);
        String tokenA2 = req.getMethod() + ":" + session.getValue( "login.path" );
        tokenA2 = this.getMD5( tokenA2 );
        String tokenA3 = tokenA1 + ":" + session.getValue( "login.nonce" ) + ":" + tokenA2;
        tokenA3 = this.getMD5( tokenA3 );

        if ( UserDataToolkit.authenticator.isValidAdminUser( realm, username, password ) && tokenA3.equals( digest ))
        { 
          long loginTime = session.getLastAccessedTime();
          long present = System.currentTimeMillis();

          if ( present - loginTime < 180000L )
            return UserDataToolkit.authenticator.isPermissionOk( realm, defaultUser.getName(), method, "jrs.login" );
          else
            return false;
        }
      }
    }
    catch (Exception e)
    {
      // Any runtime failure, such as a missing token or an unknown realm, ends as a failed login.
      ServiceLogger.logError(e);
      return false;
    }
    return false;
  }

  private String buildChallenge( HttpServletRequest req )
  {

    String  tempStr = authScheme + " realm=\"" + this.authenticator + "\"";
    HttpSession session = req.getSession( true );
    // Stored on every challenge so a later Digest answer is hashed against the URI that triggered
    // it.
    session.putValue( "login.path", req.getRequestURI() );


    String challenge = authScheme + " realm=\"" + this.authenticator + "\"";
    if (this.authScheme.equals("Digest"))
    {
    try
    {
      // The nonce is the 32-hex-digit MD5 of the client address, two random longs and a fixed
      // suffix. A new one replaces the session's value on each challenge.
      String nonce = this.getMD5( req.getRemoteAddr() +  ":" + nonceRandom.nextLong()
          + ":" + nonceRandom.nextLong() +  ":JetReport" );
      session.putValue( "login.nonce", nonce );
      challenge += ", nonce=\"" + nonce + "\"";
      String opaque = this.getMD5( InetAddress.getByName( null ).getHostAddress() );
      session.putValue( "login.opaque", opaque );

      challenge += ", opaque=\"" + opaque
          + "\"";
    }
    catch (java.net.UnknownHostException ex)
    {
      ServiceLogger.logError(ex);
      ex.printStackTrace();
    }
    }

    return challenge;

  }

  public boolean login(HttpServletRequest request,
      HttpServletResponse response, StringBuffer user )
  {
      if( ServiceLogger.isLoggable( 4, 4 ) )
      {
        Enumeration names = request.getHeaderNames();

        while( names.hasMoreElements() )
        {
            String src = ( String )names.nextElement();
            String target = request.getHeader( src );
            // credentials are not written to the log
            if( "Authorization".equalsIgnoreCase( src ) )
                target = "*****";

            ServiceLogger.logDebug( "ResourceProtector.login @ " + src + " = " + target );
        }
      }


      // A null challenge means authenticated; anything else is sent back as the WWW-Authenticate
      // value.
      String challenge = authenticate( request, user );

      if( challenge == null )
      {
          return true;
      }
      try
      {
          response.setHeader("WWW-Authenticate", challenge);
          response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
          response.setContentType("text/html");
          PrintStream out = new PrintStream(response.getOutputStream());
          out.println("<html>");
          out.println("<head>");
          out.println("<title>Unauthorized</title>");
          out.println("</head>");
          out.println("<body>");
          out.println("<H1>401 Unauthorized</H1><h2>");
          out.println("<p>");
          out.println("</body>");
          out.println("</html>");
      }
      catch (IOException ex)
      {
        ServiceLogger.logError(ex);
        ex.printStackTrace();
      }
      // Also false when writing the 401 body fails; the error is only logged.
      return false;
  }

  /**
   * Hashes the ISO-8859-1 bytes of source and returns 32 lowercase hex digits.
   */
  public static String getMD5( String source )
  {
      byte[] bytes;
      try
      {
          bytes = source.getBytes( "ISO-8859-1" );
      }
      catch ( java.io.UnsupportedEncodingException e)
      {
          bytes = source.getBytes();
      }

      byte[] hash;
      // The shared MessageDigest keeps internal state, so calls are serialized on the class lock.
      // digest() also resets it for the next caller.
      synchronized ( ResourceProtector.class )
      {
          hash = digest.digest( bytes );
      }

      StringBuffer result = new StringBuffer( hash.length * 2 );
      for ( int i = 0; i < hash.length; i++ )
      {
          int b = hash[i] & 0xff;
          // Pads single-digit bytes: 0x0a becomes "0a", not "a", so the result always has two
          // characters per byte.
          if ( b < 0x10 )
              result.append( '0' );
          result.append( Integer.toHexString( b ) );
      }
      return result.toString();
  }

}
