/*
 * Guards servlet requests with HTTP authentication for one realm. login logs the request headers
 * with the Authorization value masked, then authenticate either accepts the request or yields a
 * WWW-Authenticate challenge, which login sends with a 401 status and a short HTML page.
 * isAuthorized accepts Basic credentials for a valid admin user of the realm, or Digest headers
 * whose opaque and nonce match values derived from the session. Both forms also require the
 * session to have been accessed within the last 180 seconds. The shared MD5 digest behind getMD5
 * builds the nonce and opaque values.
 */
package jet.server.jrc.security;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.intf.security.SecurityAdapter;
import jet.server.log.ServiceLogger;
import jet.util.Base64;

public class ResourceProtector 
{
	String realm;
  public static String SERVER = "<the server>";
	/**
	 * Created once in the static block and shared by all callers; getMD5 is synchronized because
	 * MessageDigest keeps state between calls.
	 */
	private static MessageDigest digest = null;
	
  static 
  {
  	try
  	{
		  digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException ex)
		{
		  ServiceLogger.logError(ex, 3);
		}
  }
	
	/**
	 * Selects the challenge form built by buildChallenge; only the value "Digest" adds nonce and
	 * opaque fields.
	 */
	String authScheme = "Basic";
	
	public ResourceProtector(String realm)
	{
		this.realm = realm;
	}

	/**
	 * Returns null when the request is accepted and the challenge text otherwise. The session is
	 * created first so that isAuthorized and buildChallenge find one.
	 */
	private String authenticate(HttpServletRequest req, StringBuffer userName)
	{
		req.getSession(true); //create session
		String auth = req.getHeader("Authorization");
		if (auth == null || isAuthorized(req, userName) == false)
		{
			return buildChallenge(req);
		}
		else 
			return null;
	}

  private boolean isAuthorized(HttpServletRequest req, StringBuffer userName)
	{
		String userID = null;
		String realmName = null;
		String authType = req.getAuthType();
		String resource = req.getRequestURI(); 
		String auth = req.getHeader("Authorization");
		String password = null;
		String nonce = null;
		String opaque = null;
		if (auth == null)
			return false;
		HttpSession session = req.getSession(true);
	
		try
		{
			// Support both basic authentication and digest authentication
			// First test for basic authentication
			if (auth.startsWith("Basic")) 
			{
				//Decode password from BASE64 encoding
				String remoteHost = req.getRemoteHost();
				// Takes everything after the first space, so for "Basic dXNlcjpwdw==" the Base64
				// part is "dXNlcjpwdw==".
				String basicAuth = auth.substring(auth.indexOf(' ') + 1, auth.length());
				try
				{
				  auth = new String(Base64.decode(basicAuth), "ISO-8859-1");
				}
				catch (java.io.IOException ex)
				{
				  ServiceLogger.logError(ex);
				  return false;
				}
				// Splits at the first colon, so a password may itself contain colons: "bob:a:b"
				// gives user "bob" and password "a:b". A decoded value with no colon makes
				// substring throw, and the outer catch logs that and returns false.
				userID = auth.substring(0, auth.indexOf(':'));
				password = auth.substring(auth.indexOf(':') + 1, auth.length());
				// The user name is appended before any check, so the caller's buffer holds it even
				// when login fails.
				userName.append(userID);
				SecurityAdapter adapter = UserDataToolkit.securityAdapter;
				if (adapter.isValidUser(realm, userID, password) &&
						  adapter.isAdminUser(realm, userID))
				{
					long current = session.getLastAccessedTime();
					long now = System.currentTimeMillis();
					// Compares against the session's last access time: a session last touched 100
					// seconds ago passes, while one touched 180 or more seconds ago does not.
					if (now - current < 180 * 1000)
						return true;
				}
				return false;
			}
			// Otherwise handle digest authentication
			// Begin by parsing the authentication header
			StringTokenizer st = new StringTokenizer(auth, " ,=\"");
			authType = st.nextToken();
			while(st.hasMoreTokens())
			{
				String token = st.nextToken();
				if (token.equals("username"))
				{
					userID = st.nextToken();
			  }
				else if (token.equals("realm"))
				{
					realmName = st.nextToken();
			  }
				else if (token.equals("nonce"))
				{
					nonce = st.nextToken();
			  }
				else if (token.equals("response"))
				{
					String resp = st.nextToken();
			  }
				else if (token.equals("opaque"))
				{
					String oq = st.nextToken();
					opaque = oq;
			  }
			}
			userName.append(userID);
			// Verify that the opaque value is the same
			String tmp = (String)session.getValue("login.opaque");
			if (tmp == null || tmp.equals(opaque) == false)
				return false;
			// Verify that the nonce value is correct. Nonce is defined 
			// as an MD5 hash for the client IP address, the timestamp 
			// of the last request, and the fixed name "JetReport".
			// This value must match the nonce value sent with the
			// challenge.
			long current = session.getLastAccessedTime();
			// Rebuilds the nonce the way buildChallenge made it, from the client address, the
			// session's last access time and a fixed suffix, and requires the client to return
			// that same digest.
			tmp = req.getRemoteAddr() + ":" + current + ":" + "JetReport";
			if (getMD5(tmp).equals(nonce) == false)
				return false;
			// Check that the user is an allowed user to login with
			if (!UserDataToolkit.getSecurityService(realmName).isAdminUser(userID))
				return false;
			// Verify that the session hasn't expired		
			long now = System.currentTimeMillis();
			if (now - current >= 180 * 1000)
				return false;
			return true;
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}
  
	private String buildChallenge(HttpServletRequest req)
	{
		String challenge = authScheme + " realm=\"" + realm + "\"";
		HttpSession session = req.getSession(true);
		session.putValue("login.path", req.getRequestURI());
		challenge = authScheme + " realm=\"" + realm + "\"";
		if (authScheme.equals("Digest"))
		{
			try
			{
				//Construct proper nonce value. Nonce is defined as an MD5 hash of
				//the remote address, the session's last access time and "JetReport"
				long current = session.getLastAccessedTime();
				// isAuthorized recomputes this same formula, so a nonce only verifies for the same
				// client address and last access time.
				String nonce = req.getRemoteAddr() + ":" + current + ":" + "JetReport";
				String nonceDigest = getMD5(nonce);
				session.putValue("login.nonce", nonceDigest);
				challenge += ", nonce=\"" + nonceDigest + "\"";
				// Construct proper opaque value (the local host address), MD5 encoded  
				InetAddress ia = InetAddress.getByName(null);
				String hostAddress = ia.getHostAddress();
				String opaque = getMD5(hostAddress);
				session.putValue("login.opaque", opaque);
				challenge += ", opaque=\"" + opaque + "\"";
			}
			catch (UnknownHostException ex)
			{
				ServiceLogger.logError(ex);
				ex.printStackTrace();
			}
		}
		return challenge;
	}
  
	public boolean login(HttpServletRequest req, HttpServletResponse resp, StringBuffer userName)
	{
		if (ServiceLogger.isLoggable(4, 4))
		{
			//print header
			Enumeration headerNames = req.getHeaderNames();
			while (headerNames.hasMoreElements())
			{
				String headerName = (String)headerNames.nextElement();
				String headerValue = req.getHeader(headerName);
				//never log credentials
				if ("Authorization".equalsIgnoreCase(headerName))
					headerValue = "****";
				ServiceLogger.logDebug(4630032,
						  new Object[]{headerName, headerValue}, 4);
			}
		}
		String challenge = authenticate(req, userName);
		try
		{
			// A null challenge means authenticate accepted the request, and nothing is written to
			// the response.
			if (challenge == null)
				return true;
			else
			{
				//add header "WWW-authenticate" to response
				resp.setHeader("WWW-Authenticate", challenge);
				//invoke browser popup login frame
				resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				resp.setContentType("text/html");
				PrintStream out = new PrintStream(resp.getOutputStream());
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
		}
		catch (IOException ex)
		{
			ServiceLogger.logError(ex);
			ex.printStackTrace();
		}
		return false;
	}
  
  	public static synchronized String getMD5(String tmp)
	{
		//Generate MD5 encoding of temporary value   
		byte[] hash;
		try
		{
		  // ISO-8859-1 maps each char below 256 to one byte; the platform default encoding is used
		  // only if that encoding is unavailable.
		  hash = digest.digest(tmp.getBytes("ISO-8859-1"));
		}
		catch (UnsupportedEncodingException ex)
		{
		  hash = digest.digest(tmp.getBytes());
		}
		//hex-encode the MD5 digest value
		StringBuffer nonceDigest = new StringBuffer();
		for (int i = 0; i < hash.length; i++)
			nonceDigest.append(Integer.toHexString((hash[i] & 0xff) | 0x100).substring(1));
		return nonceDigest.toString();
	}
}
