/*
 * Logs HTTP clients into the monitor and keeps their sessions. A rejected request gets a 401
 * challenge from sendUnauthorizedResponse, which stores a raw session holding the realm and, for
 * Digest, the issued challenge. checkLogin then parses Basic, Digest or configured credentials and
 * verifies them through the digest check or the inherited login. It also requires admin rights,
 * and on success it stores the new session ID in the HttpSession in place of the raw session.
 * Lookups, expiry and logout use the inherited session store, keyed by the ID kept under the
 * jrm.user.session attribute.
 */
package jet.server.monitor.jrmon.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.http.HttpUserSessionManager;
import jet.server.monitor.jrmon.JRUserSessionManager;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.util.Base64;

/**
 * This class manages http user sessions.
 * 
 */
public class JRHttpUserSessionManager extends JRUserSessionManager implements HttpUserSessionManager{
	/**
	 * Identifies the raw user session in the HttpSession.
	 * A raw user session is created when access is denied and is removed
	 * when the user successfully logs in.
	 */
	public static final String JRM_RAW_SESSION = "jrm.raw.session";
	/**
	 * checkLogin refuses a client whose raw session records more failed attempts than this count.
	 */
	private int maxAttempts = 5;
	
	/**
	 * Returns the current user session.
	 */
	public UserSession getUserSession(HttpServletRequest request) {
		UserSession s = null;
		// Uses getSession(false) so that a lookup never creates an HttpSession; without a session
		// the result is null.
		HttpSession session = request.getSession(false);
		if(session != null){
			String id = (String)session.getValue("jrm.user.session");
			s = getUserSession(id);
		}
		return s;
	}

	/**
	 * Records request URL as the entry of the monitoring web site
	 * 
	 * @param request http servlet request
	 */
	private void recordWebEntry(HttpServletRequest request){
		String uri = request.getRequestURI();
		// Only requests for an index.jsp page are recorded. The URL is built from http, the host
		// address resolved from the server name, the port and the request URI.
		if(uri != null && uri.indexOf("index.jsp")>= 0)
			MonitorEnv.setMonitorWebEntry("http://" + MonitorEnv.getHostAddress(request.getServerName()) + ":" + request.getServerPort() + uri); // record the web entry
	}
	
	/**
	 * Stores the new logon session in the HttpSession.
	 */
	private void storeUserSession(HttpServletRequest request, UserSession us){
		HttpSession session = request.getSession(true);
		try {
			session.putValue("jrm.user.session", us.getID());
			// Dropping the raw session here clears the pending challenge and its attempt count
			// after a good login.
			session.removeValue(JRM_RAW_SESSION);
		} catch (Throwable t) {
			ServiceLogger.logError(t);
		} 
	}
	
	/**
	 * Checks whether the given user has the permission to access the server.
	 */
	public boolean checkLogin(HttpServletRequest request, String realm, Properties configProperties) throws IOException, InvalidUserSessionException{
		if(getUserSession(request) == null){ // is not previously logged on
		    RawUserSession raw = getRawUserSession(request); 
		    // Checked before authenticating, so a refused raw session stays refused even if the
		    // new credentials are right.
		    if(raw != null && raw.failedAttempts > maxAttempts) // too many attempts
		        throw new InvalidUserSessionException(630090);
			UserSession us = authenticate(request, realm, configProperties);

			//When logged, check admin rights
			if(us != null){
				// Credentials are parsed again for the admin check. On the Digest path the
				// password field stays null, since only Basic and the configured properties set
				// it.
				AuthInfo authInfo = getAuthInfo(request, realm, configProperties);
				if(MonitorEnv.isAdminUser(realm, authInfo.uid, authInfo.pwd)){
					storeUserSession(request, us);
					recordWebEntry(request);
					return true;
				}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Authenticates the user.
	 */
	private UserSession authenticate(HttpServletRequest request, String realm, Properties configProperties) throws InvalidUserSessionException, IOException{
		UserSession us = null;
		AuthInfo ai = getAuthInfo(request, realm, configProperties);
		if(ai != null){
			RawUserSession raw = getRawUserSession(request);
			// The digest path is taken only when the request answers the challenge stored in the
			// raw session: the nonce must match and, if the client sent an opaque value, so must
			// the opaque. The realm and URI come from the stored challenge, not the header. Every
			// other case falls back to a plain login with uid and password.
			if (raw != null 
					&& ai.md5 != null 
					&& raw.md5 != null
					&& ai.uid != null 
					&& ai.md5.response != null 
					&& ai.md5.nonce != null 
					&& ai.md5.nonce.equals(raw.md5.nonce)
					&& (ai.md5.opaque == null || ai.md5.opaque.equals(raw.md5.opaque))) {
				us = loginMD5(raw.realm, ai.uid, ai.md5.response, ai.md5.nonce, raw.md5.uri, request.getMethod());
			}else{
				us = login(realm, ai.uid, ai.pwd);
			}
		}
		return us;
	}
	
	/**
	 * 
	 * Get information that is used in authentication from request.
	 * 
	 * @param request CGI request
	 * @param realm Realm
	 * @param configProperties CGI properties
	 * @return A AuthInfo contains the information
	 * @throws IOException
	 */
	private AuthInfo getAuthInfo(HttpServletRequest request, String realm, Properties configProperties) throws IOException{
		AuthInfo ai = null;
		String auth = request.getHeader("Authorization");
		if (auth != null && auth.length() > 0) {
			HttpSession session = request.getSession(false);
			// A new or absent HttpSession first takes the configured credentials; a parseable
			// Basic or Digest header then replaces them.
			if (session == null || session.isNew()) {
				ai = decode(configProperties);
			}
			
			auth = auth.trim();
			int index = auth.indexOf(" ");
			if(index > 0){
				// Example: a decoded value of admin:se:cret splits at the first colon into uid
				// admin and password se:cret. A value with no colon, or one starting with a colon,
				// leaves ai as it was.
				if(auth.startsWith("Basic")){ //decode the authorization
					String str = auth.substring(index).trim();
				    String value;
				    if(CSUtil.getUrlEncoding() != null){ // applies the character encoding
				    	value = new String(Base64.decode(str),CSUtil.getUrlEncoding());
				    }else{
				    	value = new String(Base64.decode(str),"ISO-8859-1");
				    }
					int i = value.indexOf(":");
					if(i > 0){
						ai = new AuthInfo();
						ai.uid = value.substring(0, i);
						ai.pwd = value.substring(i + 1);
					}
				}else if(auth.startsWith("Digest")) {
					String uid = null;
					String nonce = null;
					String response = null;
					String opaque = null;
					
					// Parameters are split on commas, and each is cut at its first equals sign.
					// Only username, nonce, response and opaque are kept, with quotes removed; any
					// that are absent stay null.
					String parameters = auth.substring("Digest".length() + 1);
					StringTokenizer tokenizer = new StringTokenizer(parameters,",");

					while(tokenizer.hasMoreTokens()) {
						String token = tokenizer.nextToken().trim();
						index = token.indexOf("=");
						if(index > 0) {
							String key = token.substring(0, index).trim();
							String value = token.substring(index + 1).trim();

							if(key.equalsIgnoreCase("username")) {
								uid = CSUtil.removeQuotes(value);
							}else if(key.equalsIgnoreCase("realm")) {
								value = CSUtil.removeQuotes(value);
							}else if(key.equalsIgnoreCase("nonce")) {
								nonce = CSUtil.removeQuotes(value);
							}else if(key.equalsIgnoreCase("response")) {
								response = CSUtil.removeQuotes(value);
							}else if(key.equalsIgnoreCase("opaque")) {
								opaque = CSUtil.removeQuotes(value);
							}
						}
					}

					MD5Info md5 = new MD5Info();
					md5.nonce = nonce;
					md5.opaque = opaque;
					md5.response = response;

					ai = new AuthInfo();
					ai.uid = uid;
					ai.md5 = md5;
				}
			}
		}else{
			ai = decode(configProperties);
		}
		
		return ai;
	}
	
	/**
	 * 
	 * Obtain the user ID and password from client properties.
	 * 
	 * @param requestProperties request properties
	 * @return Authentication info
	 * @throws IOException
	 */
	private AuthInfo decode(Properties requestProperties) throws IOException{
		AuthInfo ai = null;
		
		String uid = null;
		String pwd = null;
		// An encoded jrs.authorization value wins. Otherwise the separate uid and pwd properties
		// are used, with a missing password read as empty. With no uid the result is null.
		String value = (String)requestProperties.get("jrs.authorization");
		
		if(value != null && value.trim().length() > 0){ // decodes the authorization
			String str; // uid:pwd
			if(CSUtil.getUrlEncoding() != null){ // applies the character encoding
				str = new String(Base64.decode(value), CSUtil.getUrlEncoding());
			}else{
				str = new String(Base64.decode(value), "ISO-8859-1");
			}
			int i = str.indexOf(":");
			if(i > 0){
				uid = str.substring(0, i);
				pwd = str.substring(i + 1);
			}
		}else{
			uid = (String)requestProperties.get("jrs.auth_uid");
			pwd = (String)requestProperties.get("jrs.auth_pwd");
			if(pwd == null) pwd = "";
		}
		
		if(uid != null){
			ai = new AuthInfo();
			ai.uid = uid;
			ai.pwd = pwd;
		}
		
		return ai;
	}
	
	/**
	 * Sends a 401 response that asks the client for credentials.
	 */
	public void sendUnauthorizedResponse(HttpServletRequest request, HttpServletResponse response, String schema, String realm) throws IOException{
		ensureRawSession(request);
		RawUserSession raw = getRawUserSession(request);
		// The raw object is changed in place in the session, so realm and md5 are still there on
		// the client's next request.
		raw.realm = realm;
		// Each Digest challenge replaces the stored MD5Info with a fresh one built from this
		// request, so only a reply to the latest challenge matches in authenticate.
		if (schema.equals("Digest")) // MD5
			raw.md5 = new MD5Info(request);
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		response.setHeader("WWW-Authenticate", raw.toResponse());
		response.setHeader("MonitoredTo", MonitorEnv.getAdminAddress()); // adds monitor information for remote console
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println("<html>");
		out.println("<head>");
		out.println("<title>" + "Unauthorized" + "</title>");
		out.println("</head>");
		out.println("<body>");
		out.println("<h1>" + "401 Unauthorized" + "</h1>");
		out.println("</body>");
		out.println("</html>");
	}
	
	/**
	 * Removes all expired user sessions.
	 */
	public void removeExpiredUserSessions(HttpServletRequest request){
		int size = 0;
		UserSession s = null;
		
		// Holding the lock on sessions keeps other threads from changing the store while idle
		// sessions are logged out.
		synchronized(sessions){ // disables concurrency
			Vector vec = getAllUserSessions();
			size = vec.size();
			for(int i=0; i < size; i++){
				s = (UserSession)vec.elementAt(i);
				// A session counts as expired when the time since its last access, measured
				// against currentTimeMillis, exceeds its maximum inactive interval.
				if((System.currentTimeMillis() - s.getLastAccessTime()) > s.getMaxInactiveInterval()){
					super.logout(s);
				}
			}
		}
		
		s = getUserSession(request); // gets the current user session
		if(s != null){
			// The current request's session, if it is still known, is put back into the store
			// after the sweep.
			putUsersessions(s);
		}
	}
	
	/**
	 * Logout the current user.
	 */
	public void logout(HttpServletRequest request){
		HttpSession session = request.getSession(false);

		if(session != null){
			// Passes on the looked-up session; if there is no user session, the two-argument
			// logout does nothing.
			logout(request, getUserSession(request));
		}
	}
	
	public void logout(HttpServletRequest request, UserSession userSession){
		if(userSession != null ){
			HttpSession session = request.getSession(false);
			if(session != null){
				try{
					// HttpSession cleanup errors are only logged, so the inherited logout still
					// runs.
					session.removeValue("jrm.user.session");
					session.invalidate(); // invalidates the HttpSession
				}catch(Throwable t){
					ServiceLogger.logError(t);
				}
			}
			super.logout(userSession);
		}
	}
	
	/**
	 * Checks the digest response and creates a user session on success.
	 */
	public UserSession loginMD5(String realm, String uid, String response, String nonce, String uri, String method) throws InvalidUserSessionException{
		boolean success = false;
		UserSession us = null;
		// An unknown user is checked against an empty password rather than being rejected
		// outright.
		String pwd = MonitorEnv.getPassword(realm, uid);
		if (pwd == null)
			pwd = "";
		// The expected response is built in three steps: a hash over uid, realm and password; a
		// hash over method and URI; then a hash of the first, the nonce and the second joined with
		// colons. An exact match with the client's response logs in with the stored password.
		String digest = CSUtil.getH(uid + ":" + realm + ":", pwd);
		String a1 = method + ":" + uri;
		String a2 = CSUtil.getH(a1, null);
		a1 = digest + ":" + nonce + ":" + a2;
		digest = CSUtil.getH(a1, null); // the expected digest response
		if(response.equals(digest))
			success = true;
		if(success){ // is authenticated
			us = login(realm, uid, pwd);
		}
		return us;
	}
	
	private RawUserSession getRawUserSession(HttpServletRequest request){
		RawUserSession raw = null;
		HttpSession session = request.getSession(false);
		if(session != null){
			// Holds whatever sendUnauthorizedResponse stored, and is null until the first
			// challenge.
			raw = (RawUserSession) session.getValue(JRM_RAW_SESSION);
		}
		return raw;
	}

    /**
     * Creates a raw user session if none exists yet.
     */
    private void ensureRawSession(HttpServletRequest request){
        // Creating the HttpSession here is what lets the challenge state survive until the
        // client's retry.
        if(getRawUserSession(request) == null){
            HttpSession session = request.getSession(true);
            try {
                session.putValue(JRM_RAW_SESSION, new RawUserSession());
            } catch (Throwable t) {
                ServiceLogger.logError(t);
            }
        }
    }

}
