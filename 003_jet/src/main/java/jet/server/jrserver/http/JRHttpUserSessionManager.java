/*
 * Manages report-server user sessions for servlet requests. Each logged-in UserSession is linked
 * to an HttpSession by storing its session ID under TAG_JRSESSION, and a RawUserSession is kept
 * under TAG_RAWSESSION while a client is still being challenged. checkLogin and checkAdminLogin
 * first look for the stored session; otherwise they authenticate through an optional external
 * hook, Basic or Digest Authorization headers, or credential properties, and then store the new
 * session. sendUnauthorizedResponse writes the 401 challenge and records the realm and digest data
 * that a later Digest login is matched against. A manual logout registers the resulting
 * HttpSession in logoutRegs so that one follow-up Authorization header on it is refused.
 */
package jet.server.jrserver.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.server.monitor.jrmon.http.MD5Info;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.http.HttpExternalAuthorized;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRUserSession;
import jet.server.jrserver.JRUserSessionManager;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.util.Base64;

/**
 * HttpUserSessionManager implementation. <br>
 */
public class JRHttpUserSessionManager extends JRUserSessionManager implements HttpUserSessionManager
{
    //define for UserSession in HttpSession
    public static final String TAG_JRSESSION = "jrs.userssn";
    /**
     * Key for the RawUserSession held in the HttpSession between a 401 challenge and a successful
     * login; storeUserSession removes it.
     */
    public static final String TAG_RAWSESSION = "jrs.rawssn";
    
    /**
     * checkLogin and checkAdminLogin throw TooManyTimesException once the raw session's retry
     * count reaches this value of 5.
     */
    private int maxRetry = 5;
    /**
     * Maps HttpSession IDs to LogoutReg entries written by a manual logout. While an entry is not
     * invalidated, getAuthInfo ignores that session's Authorization header once and then
     * invalidates the entry.
     */
    private Hashtable logoutRegs = new Hashtable();     
    /**
     * 86,400,000 ms. clear() drops entries older than this, but only once the table has reached
     * maxLogoutRegs.
     */
    private long logoutRegExpiry = 1000*60*60*24; //24hours
    /**
     * At 1024 entries clear() first removes expired ones. If 1024 or more still remain, it removes
     * up to 512 more in key enumeration order regardless of age.
     */
    private int maxLogoutRegs = 1024;//size at which old registrations are purged
    /**
     * Optional hook, loaded from the jrs.httpExternalAuthorized system property or set later. It
     * can supply users, veto the expiry of sessions it authorised, and stop the 401 response.
     */
    private HttpExternalAuthorized externalAuthorized = null;
    /**
     * Read from ServerEnv in the constructor. When true, logout and a refused admin check
     * invalidate the HttpSession itself rather than only unlinking the user session.
     */
    private boolean invalidateOnLogout = true;

    public JRHttpUserSessionManager(Authenticator authenticator)
    {
        super(authenticator);
        invalidateOnLogout = ServerEnv.invalidateHttpSessionWhenLogout();
        String httpExterAuth = System.getProperty("jrs.httpExternalAuthorized");
        if( httpExterAuth != null && httpExterAuth.trim().length() > 0 )
        {
            try
            {
                // The named class must have an accessible no-argument constructor and implement
                // HttpExternalAuthorized. Any failure, including a class of the wrong type, is
                // logged and leaves the hook null.
                externalAuthorized = (HttpExternalAuthorized)Class.forName(httpExterAuth.trim()).newInstance();
            }
            catch (Throwable e)
            {
                ServiceLogger.logError(3630046,httpExterAuth,3);
                ServiceLogger.logError(e);
            }
        }
    }

    /**
     * @see jet.server.api.http.HttpUserSessionManager#getUser(HttpServletRequest)
     */
    public String getUser(HttpServletRequest req)
    {
    	String user = null;
        UserSession us = this.getUserSession(req);
        if (us != null )
        {
            user = us.getUserID();
        }
        // Returns an empty string, never null, when there is no session or the session carries no
        // user ID.
        return (user==null)?"":user;
    }
    
    /**
     * Finds the UserSession for the request without creating an HttpSession, and returns null when
     * the request has none.
     */
    public UserSession getUserSession(HttpServletRequest req)
    {
        UserSession us = null;
        HttpSession session = req.getSession(false);
        if (session != null)
        {
            String userSessionValid = (String) session.getValue("isUserSessionValid");
            // When isUserSessionValid is present but not "true", a fresh JRUserSession is returned
            // instead of a lookup. An absent flag still falls through to the lookup by stored ID.
            if (userSessionValid != null && !"true".equals(userSessionValid))
            {
                us = new JRUserSession();
            }
            else
            {
                try
                {
                    // Looks up the ID stored under TAG_JRSESSION; any error is logged and leaves
                    // the result null.
                    us = this.getUserSession( (String) session.getValue(TAG_JRSESSION) );
                }
                catch (Throwable t)
                {
                    ServiceLogger.logError(t);
                }
            }
        }
        return us;
    }
    
    public void setHttpExternalAuthorized(HttpExternalAuthorized checkLogin)
    {
        externalAuthorized = checkLogin;
    }
    
    
    public HttpExternalAuthorized getHttpExternalAuthorized()
    {
        return externalAuthorized;
    }
    
    /**
     * @see jet.server.api.http.HttpUserSessionManager#removeExpiredUserSessions(HttpServletRequest)
     */
    //implements HttpUserSessionManager
    public void removeExpiredUserSessions(HttpServletRequest req)
    {
        try
        {
            {
                UserSession us;
                boolean needInvalid;
                Object obj = null;
                // Both the active and the waiting tables are scanned, each under its own lock. A
                // session is too idle when now minus its last access exceeds its max inactive
                // interval: accessed at 1,000 ms with a 60,000 ms limit, it expires after 61,000
                // ms.
                synchronized (this.htSessions)
                {
                    for (Enumeration e = this.getAllUserSessions(); e.hasMoreElements();)
                    {
                        us = (UserSession) e.nextElement();
                        if (System.currentTimeMillis() - us.getLastAccessTime() > us.getMaxInactiveInterval())
                        {
                            if (this.externalAuthorized != null)
                            {
                                // With a hook, the hook is asked about every expired session. A
                                // session is kept only if the hook authorised it and declines
                                // invalidation; every other expired session is logged out.
                                needInvalid = this.externalAuthorized.askInvalidate(us);
                                if (!us.isExternalAuthorized() || needInvalid)
                                {
                                    this.logout(req, us);                            
                                }
                            }
                            else
                            {
                                this.logout(req, us);
                            }
                        }
                    }
                }
                synchronized(this.htWaitSessions)
                {
                	for (Enumeration e = this.htWaitSessions.elements(); e.hasMoreElements();)
                    {
                        us = (UserSession)e.nextElement();
                        if (System.currentTimeMillis() - us.getLastAccessTime() > us.getMaxInactiveInterval())
                        {
                            if (this.externalAuthorized != null)
                            {
                                needInvalid = this.externalAuthorized.askInvalidate(us);
                                if (!us.isExternalAuthorized() || needInvalid)
                                {
                                    this.logout(req, us);                            
                                }
                            }
                            else
                            {
                                this.logout(req, us);
                            }
                        }
                    }
                }
                //keep the session of the current request registered
                UserSession us2=this.getUserSession(req);
                // getUserSession may return a placeholder JRUserSession when the validity flag is
                // not "true", and that placeholder is passed to putSessions as well.
                if(us2!=null)
                	this.putSessions(us2);
            }
        }
        catch (Throwable t)
        {
            // Any error ends the sweep and is only logged, so callers never receive an exception
            // from here.
            ServiceLogger.logError(t);
        }
    }

    
    /**
     * @see jet.server.api.http.HttpUserSessionManager#loginMD5(String, String, String, String, String, String, Object)
     */
    public UserSession loginMD5(String realm, String user, String md5, String nonce,
            String uri, String method, Object clientinfo)
            throws TooManyUsersException
    {
        // Delegates with isWait false.
        return loginMD5(realm,user,md5,nonce,uri,method,clientinfo,false);
    }
    

    /**
     * Logs in with an HTTP digest response.
     * 
     * @param realm
     * @param user
     * @param md5
     * @param nonce
     * @param uri
     * @param method
     * @param clientinfo
     * @param isWait
     * 
     * @return UserSession
     * @throws TooManyUsersException
     */
    public UserSession loginMD5(String realm, String user, String md5, String nonce,
            String uri, String method, Object clientinfo, boolean isWait)
            throws TooManyUsersException
    {
        UserSession us = null;

        String pwdMD5 = null;
        
        try {
            // A RemoteException is logged and handled like a missing password, which becomes the
            // empty string below.
            pwdMD5 = UserDataToolkit.securityAdapter.getPassword(realm, user);
        } catch (RemoteException e) {
            ServiceLogger.logError(e,3);
        }
        if( pwdMD5 == null ) pwdMD5 = "";
        // The expected response is built in three CSUtil.getH steps. The first hashes method:uri,
        // for example "GET:/r" for a GET on /r. The second hashes user:realm: together with the
        // stored password value. The third hashes that result, the nonce and the first hash joined
        // by colons.
        String a2 = method + ":" + uri;
        a2 = CSUtil.getH(a2, null);

        String a1 = user + ":" + realm + ":";
        a1 = CSUtil.getH(a1, pwdMD5);
        a1 += ":" + nonce + ":";
        a1 += a2;
        a1 = CSUtil.getH(a1, null);

        // Compares the platform-default bytes of the client's response and the computed value;
        // only a match leads to a login.
        if (MessageDigest.isEqual(md5.getBytes(), a1.getBytes()))
        {
            // Logs in with the stored password value as the password. The method returns null when
            // the digest does not match.
            us = login(realm, user, pwdMD5, clientinfo, false, isWait);
        }
        return us;
    }

    /**
     * @see jet.server.api.http.HttpUserSessionManager#checkLogin(HttpServletRequest, String, Properties)
     */
    public boolean checkLogin(HttpServletRequest req, String realm, Properties headers) throws TooManyUsersException,
            TooManyTimesException,IOException
    {
        // Passes a null response, so loginUser does not park the request and response in the
        // session during login.
        return this.checkLogin(req,null,realm,headers);
    }

    /**
     * @see jet.server.api.http.HttpUserSessionManager#checkLogin(HttpServletRequest, HttpServletResponse, String, Properties)
     */
    public boolean checkLogin(HttpServletRequest req, HttpServletResponse res,
    		String realm, Properties headers) throws TooManyUsersException,
	TooManyTimesException,IOException {

		UserSession us = this.getUserSession(req);


		if (us == null) {
			//client not yet login

			RawUserSession rawSession = getRawSession(req);
			// A raw session exists only after a 401 challenge; once its retry count reaches
			// maxRetry, further attempts are refused.
			if (rawSession != null && rawSession.retry >= maxRetry) {
				throw new TooManyTimesException(630085);
			}

			// Without security, login uses an empty user and password and passes the still-null us
			// as client info. isWait is true only for the exact header value "true".
			if( !needSecurity() ) //allow when no security
			{
				String isWaitStr= (String)headers.get("isWait");
				boolean isWait;
				if(isWaitStr==null)
					isWait=false;
				else if(isWaitStr.equals("true"))
					isWait=true;
				else 
					isWait=false;
				us = this.login(realm, "", "", us, false, isWait);	
			}
			else
			{
				us = this.loginUser(req, res, realm, headers);
			}

			if( us != null ) {
				// Stores the session ID in the HttpSession and drops the raw challenge state, so
				// the next request finds the session through getUserSession.
				this.storeUserSession(req, us);
				return true;
			} else {
				return false;
			}
		} else {
			// A session without an ID raises TooManyUsersException instead of passing. One example
			// is the JRUserSession placeholder that getUserSession returns when the validity flag
			// is not "true".
			if( us.getID() == null )
				throw new TooManyUsersException(630088);
			return true;
		}
	}

    /**
     * @see jet.server.api.http.HttpUserSessionManager#checkAdminLogin(HttpServletRequest, String, Properties)
     */
    public boolean checkAdminLogin(HttpServletRequest req, String realm, Properties headers) throws TooManyUsersException,
    TooManyTimesException,IOException
    {
        return this.checkAdminLogin(req,null,realm,headers);
    }
    
    /**
     * Like checkLogin, but it always authenticates and also requires securityAdapter.isAdminUser
     * for the realm; there is no shortcut when security is off.
     */
    public boolean checkAdminLogin(HttpServletRequest req,HttpServletResponse res, String realm, Properties headers) throws TooManyUsersException,
    TooManyTimesException,IOException
    {
        UserSession us = this.getUserSession(req);
        
        if (us == null)
        {  
            //client not yet login
            
            
            RawUserSession rawSession = getRawSession(req);
            if(rawSession != null && rawSession.retry >= maxRetry)
            {
                throw new TooManyTimesException(630085);
            }
            
            // The isAdmin marker makes loginUser check isValidAdminUser before a password login.
            // It is written into the caller's Properties.
            headers.setProperty("isAdmin", "true");
            us = this.loginUser(req, res, realm, headers);
            if(us != null)
            {
                this.getAuthInfo(req, realm, headers);                
                if(UserDataToolkit.securityAdapter.isAdminUser(realm, us.getUserID())) 
                {
                    this.storeUserSession(req,us);
                    return true;
                }
                else
                {
                  // A logged-in non-admin is not stored, and any logout registration on that
                  // HttpSession is invalidated.
                  HttpSession httpSession = req.getSession(true);
                  if( httpSession != null )
                  {
                      invalidateLogoutReg(httpSession);
                  }
                }
            }
            return false;  
        }
        else 
        {
            if (us.getID() == null) 
            {
                throw new TooManyUsersException(630088);
            }
            // An existing non-admin session is refused; its HttpSession is dropped only when
            // invalidateOnLogout is set.
            if(UserDataToolkit.securityAdapter.isAdminUser(realm,us.getUserID()))
                return true;
            else if(invalidateOnLogout)
            {
                //drop the HTTP session of the non-admin user
                req.getSession().invalidate();
            }
            return false;
        }
        
    }

    /**
     * @see jet.server.api.http.HttpUserSessionManager#sendUnauthorizedResponse(HttpServletRequest, HttpServletResponse, String, String)
     */
    public void sendUnauthorizedResponse(HttpServletRequest req,HttpServletResponse res,String scheme,String realm) throws IOException
    {
        // Kick-out requests get no response from here; isKickOutRequest also consumes the session
        // flag.
        if(isKickOutRequest(req)) return;
        // Creates the raw session only if it is missing, so challenge data and the retry count
        // survive repeated 401s.
        this.ensureRawSession(req);
        RawUserSession rawSession = this.getRawSession(req);
        rawSession.realm = realm;
        
        if(scheme.equals("Digest"))
        {
            // Recorded for Digest only; loginUser later matches the client's nonce and opaque
            // against it and takes the uri from it.
            rawSession.md5 = new MD5Info(req);
        }

        if (externalAuthorized!=null)
        {
            // A false result from the hook ends the method before any status, header or body is
            // written.
            if (!externalAuthorized.handleUnAuthenticatedRequest(req, res, scheme, realm))
            {
                return;
            }
        }

        String nameSuffix = "";
        // With new realm names enabled, clients whose User-Agent contains MSIE get a suffix such
        // as "_4821", which is passed to makeAuthHeader.
        if(ServerEnv.isUseNewRealmName())
        {
            String userAgent = req.getHeader("User-Agent");
            if(userAgent != null && userAgent.indexOf("MSIE") != -1)
            {
                nameSuffix = "_" + randomDigits();
            }
        }
        // Status 401 with the WWW-Authenticate header from the raw session, followed by a small
        // HTML page titled with message CS_MSG_110.
        res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        res.setHeader("WWW-Authenticate",rawSession.makeAuthHeader(nameSuffix));
        
        res.setContentType("text/html");
        PrintWriter out = ServerUtil.getResponseWriter(res);
        out.println("<html>");
        out.println("<head>");
        out.println("<title>" + JCliResource.getMessage("CS_MSG_110") + "</title>");
        out.println("</head>");
        out.println("<body>");
        out.println("<H1>401 "+JCliResource.getMessage("CS_MSG_110") +"</H1><h2>");
        out.println("</body>");
        out.println("</html>");
    }
    
    /**
     * True when either the request parameter or the session attribute jrs.kickOutOldSsn is
     * present. The session attribute is removed on every call, so it triggers only once.
     */
    private boolean isKickOutRequest(HttpServletRequest ht)
    {
        String parameter = ht.getParameter("jrs.kickOutOldSsn");
        String sessionValue = null;
        HttpSession session = ht.getSession(false);
        if (session != null)
        {
            sessionValue = (String) session.getValue("jrs.kickOutOldSsn");
            session.removeValue("jrs.kickOutOldSsn");
        }
        return (parameter != null || sessionValue != null);
    }
    
    /**
     * @see jet.server.api.http.HttpUserSessionManager#isExtraChannel(HttpServletRequest)
     */
    public boolean isExtraChannel(HttpServletRequest ht)
    {
		// A request without an HttpSession passes null to isExtraSession.
		return super.isExtraSession(ht.getSession(false));
    }

    /**
     * @see jet.server.api.http.HttpUserSessionManager#logout(HttpServletRequest)
     */
    public void logout(HttpServletRequest req)
    {
        // Trims logoutRegs before this logout may add a new registration.
        clear();
		if (req.getSession(false) != null) {
			// Passing true makes this explicit logout register the request's resulting HttpSession
			// in logoutRegs.
			logout(req, getUserSession(req),true);
		}		
    }
    
    /**
     * Drops the entry for the session's ID; any error is ignored.
     */
    private void removeLogoutReg(HttpSession session)
    {
        try
        {
            if(session != null)
            {
                String id = session.getId();
                logoutRegs.remove(id);
            }
        }
        catch(Throwable t){} 
    }
    
    /**
     * Marks the session's registration as used, so it stops blocking Authorization headers. The
     * entry stays in the table until clear() purges it.
     */
    private void invalidateLogoutReg(HttpSession session)
    {
        try
        {
            if(session != null)
            {
                try
                {
                    String id = session.getId();
                    LogoutReg logoutReg = (LogoutReg)logoutRegs.get(id);
                    if(logoutReg != null)
                    {
                        logoutReg.invalidate();
                    }
                }
                catch(Throwable t)
                {
                    ServiceLogger.logError(t);
                }
            }
        }
        catch(Throwable t){}
        
    }
    
    /**
     * True only when the request already has an HttpSession whose registration is not yet
     * invalidated; no session is created.
     */
    private boolean hasActiveLogoutReg(HttpServletRequest req)
    {   
        boolean result = false;
        try
        {
            HttpSession session = req.getSession(false);
            if(session != null)
            {
                try
                {
                    String id = session.getId();
                    LogoutReg reg = (LogoutReg)logoutRegs.get(id);
                    if(reg != null && !reg.isInvalidated())
                    {
                        result = true;
                    }
                }
                catch(Throwable t)
                {
                    ServiceLogger.logError(t);
                }
            }
        }
        catch(Throwable t){}
        return result; 
    }
    
    /**
     * Nothing is registered for a null ID or for requests HttpUtil identifies as JR clients. A new
     * LogoutReg replaces any existing entry for the same ID.
     */
    private void registerLogoutReg(HttpServletRequest req, String id)
    {
       
        try
        {
            if(id != null && !HttpUtil.isJRClient(req, null))
            {
                logoutRegs.put(id, new LogoutReg());
            }
        }
        catch(Throwable t){}
    }
    
    private void clear()
    {
        try
        {
            synchronized(logoutRegs)
            {
                // Nothing is removed below 1024 entries. At 1024 or more, entries older than 24
                // hours go first, and if 1024 or more remain, 512 are removed in key order.
                if(logoutRegs.size() >= maxLogoutRegs)
                {
                    for(Enumeration e = logoutRegs.keys(); e.hasMoreElements();)
                    {
                        String key = (String)e.nextElement();
                        LogoutReg reg = (LogoutReg)logoutRegs.get(key);
                        long time = System.currentTimeMillis() - reg.getTime();
                        if(time > logoutRegExpiry)
                        {
                            logoutRegs.remove(key);
                        }
                    }
                    if(logoutRegs.size() >= maxLogoutRegs)
                    {
                        int count = maxLogoutRegs / 2;
                        int i = 0;
                        for(Enumeration e = logoutRegs.keys(); e.hasMoreElements() && i < count;i++)
                        {
                            String key = (String)e.nextElement();
                            logoutRegs.remove(key);
                        }
                    }
                }  
            }
        }
        catch(Throwable t)
        {
            // If trimming throws, the table is emptied, but only when it holds more than
            // maxLogoutRegs entries.
            try
            {
                synchronized(logoutRegs)
                {
                    if(logoutRegs.size() > maxLogoutRegs)
                    {
                       logoutRegs.clear();
                    }
                }
            }
            catch(Throwable tt)
            {
                tt.printStackTrace();
            }
        }
        
        
    }
    
    /**
     * Leaves invalidateManually false, so no logout registration is made; the expiry sweep uses
     * this form.
     */
    public void logout(HttpServletRequest req, UserSession userSession)
    {
        logout(req,userSession,false);
    }
    
    /**
     * Logs out the user session and clears its HTTP session; optionally registers
     * the request's session so that a later Authorization header is rejected once.
     */
    private void logout(HttpServletRequest req, UserSession userSession, boolean invalidateManually)
    {
        if (userSession != null)
        {
            //mark expired
            this.setUserOndemandClearTime(userSession.getUserID());
            
            // The extra object is treated as the HttpSession only when it is one, as when
            // loginUser passes req.getSession(true) as client info.
            Object obj = this.getExtObj(userSession.getID());
            HttpSession session = (obj instanceof HttpSession ? (HttpSession)obj : null);
            // The base logout runs only for sessions with an ID, so placeholder sessions get only
            // the HttpSession cleanup below.
            if( userSession.getID() != null )
            {
                super.logout(userSession);
            }
            if (session != null)
            {
                try
                {
                    session.removeValue(TAG_JRSESSION);
                    if(invalidateOnLogout)
                    {
                        session.invalidate();
                    }
                }
                catch (Throwable t)
                {
                    ServiceLogger.logError(t);
                }
                //the request's current session, created anew if the old one was invalidated
                HttpSession newSession = req.getSession(true);
                // The registration uses the new session's ID, so the next request on that session
                // has its Authorization header ignored once.
                if(invalidateManually)
                {
                    try
                    {
                        registerLogoutReg(req, newSession.getId());
                    }
                    catch(Throwable t)
                    {
                        ServiceLogger.logError(t);
                    }
                }
            }
            // The hook is notified only about sessions it authorised.
            if (userSession.isExternalAuthorized() && externalAuthorized != null)
            {
                externalAuthorized.notifyLogout(userSession);
            }
        }
    }

    /**
     * Binds the session by ID rather than by object, and sets isUserSessionValid to "true" so that
     * getUserSession performs the lookup.
     */
    private void storeUserSession(HttpServletRequest req, UserSession us)
    {
        HttpSession session = req.getSession(true);
        try
        {
            session.putValue(TAG_JRSESSION, us.getID());
            session.removeValue(TAG_RAWSESSION);
            session.putValue("isUserSessionValid", "true");
        }
        catch (Throwable t)
        {
            ServiceLogger.logError(t);
        }
    }

    /**
     * Creates the HttpSession if needed, and stores a new RawUserSession only when none is
     * present.
     */
    private void ensureRawSession(HttpServletRequest req)
    {
        RawUserSession rawSession = this.getRawSession(req);
        if (rawSession == null)
        {
            HttpSession session = req.getSession(true);
            try
            {
                session.putValue(TAG_RAWSESSION, new RawUserSession());
            }
            catch (Throwable t)
            {
                ServiceLogger.logError(t);
            }
        }
    }

    /**
     * Returns null without creating an HttpSession. A value under the key that is not a
     * RawUserSession is logged and also gives null.
     */
    private RawUserSession getRawSession(HttpServletRequest req)
    {
        RawUserSession rawSession = null;
        HttpSession session = req.getSession(false);
        if (session != null)
        {
            try
            {
                rawSession = (RawUserSession) session.getValue(TAG_RAWSESSION);
            }
            catch (Throwable t)
            {
                ServiceLogger.logError(t);
            }
        }
        return rawSession;
    }

    /**
     * Resolves credentials in this order: the logout-registration check, the fresh-session
     * fallback to properties, then the Basic or Digest form of the header. With no header,
     * credentials come from the properties.
     */
    private AuthInfo getAuthInfo(HttpServletRequest req, String realm, Properties headers) throws IOException
    {
        AuthInfo authInfo = null;
        
        String authStr = req.getHeader("Authorization");
        if (authStr != null && authStr.length() > 0)
        {   
            // An active registration makes this one header be ignored; invalidating the
            // registration lets the next header through.
            boolean hasActiveReg = hasActiveLogoutReg(req);
            if(hasActiveReg)
            {
                HttpSession session = req.getSession(true);
                invalidateLogoutReg(session);
                return null;
            }
            HttpSession session = req.getSession(false);
            // On an absent or brand-new HttpSession the header alone is not enough: credentials
            // must also be present in the properties, or null is returned. When they are, the
            // header is still parsed below, and its result replaces them whenever it yields Basic
            // credentials or any Digest header.
            if(session == null || session.isNew())
            {
                authInfo = getAuthInfoFromProperties(headers);
                if(authInfo == null)
                {
                    session = req.getSession(true);  
                    invalidateLogoutReg(session);
                   return null;
                }
            }
            authStr = authStr.trim();
            int blankIdx = authStr.indexOf(" ");
            
            // A header with no space after the scheme yields null, or the properties result.
            if (blankIdx > 0)
            {
                if (authStr.startsWith("Basic"))
                {
                    authStr = authStr.substring(blankIdx).trim();
                    
                    String authMsg;
                    if (CSUtil.getUrlEncoding()!=null)
                    {
                        // Decoded with the configured URL encoding, or ISO-8859-1 if none is set.
                        // For example, "dXNlcjpwdw==" decodes to "user:pw".
                        authMsg = new String(Base64.decode(authStr),CSUtil.getUrlEncoding());
                    }
                    else
                    {
                        authMsg = new String(Base64.decode(authStr), "ISO-8859-1");
                    }
                    
                    int colonIdx = authMsg.indexOf(":");
                    // Splits at the first colon, so "user:pw" gives user "user" and password "pw",
                    // and passwords may contain colons. A leading colon or no colon gives no Basic
                    // result.
                    if (colonIdx > 0)
                    {
                        authInfo = new AuthInfo();
                        authInfo.userId = authMsg.substring(0, colonIdx);
                        authInfo.password = authMsg.substring(colonIdx + 1);
                    }
                }
                else if (authStr.startsWith("Digest"))
                {
                    //Authorization	Digest username="...",realm="...",
                    //nonce="...",uri="...",response="..."
                    
                    String userName = null;
                    String realmName = null;
                    String nonceStr = null;
                    String responseStr = null;
                    String uri = null;
                    String opaque = null;

                    // Drops the scheme name and the character after it, then splits the rest on
                    // commas into key=value pairs whose keys are matched case-insensitively.
                    authStr = authStr.substring(("Digest").length() + 1);
                    StringTokenizer st = new StringTokenizer(authStr, ",");
                    while (st.hasMoreTokens())
                    {
                        String token = st.nextToken().trim();
                        int eIdx = token.indexOf("=");
                        if (eIdx > 0)
                        {
                            String key = token.substring(0, eIdx).trim();
                            String value = token.substring(eIdx + 1).trim();

                            if (key.equalsIgnoreCase("username"))
                            {
                                userName = CSUtil.removeQuotes(value);
                            }
                            else if (key.equalsIgnoreCase("realm"))
                            {
                                realmName = CSUtil.removeQuotes(value);
                            }
                            else if (key.equalsIgnoreCase("nonce"))
                            {
                                nonceStr = CSUtil.removeQuotes(value);
                            }
                            else if (key.equalsIgnoreCase("response"))
                            {
                                responseStr = CSUtil.removeQuotes(value);
                            }
                            else if (key.equalsIgnoreCase("opaque"))
                            {
                                opaque = CSUtil.removeQuotes(value);
                            }
                        }
                    }
                    
                    
                    // loginUser compares these values with the raw session's digest data, and
                    // takes the realm and uri from the raw session.
                    MD5Info md5Info = new MD5Info();
                    md5Info.nonce = nonceStr;
                    md5Info.opaque = opaque;
                    md5Info.response = responseStr;
                    
                    authInfo = new AuthInfo();
                    authInfo.userId = userName;
                    authInfo.md5Info = md5Info;
                }
                
            }
        }
        else
        {
            // Without an Authorization header, credentials come only from the properties.
            authInfo = getAuthInfoFromProperties(headers);
        }
        return authInfo;
    }
    
    
    private AuthInfo getAuthInfoFromProperties(Properties headers) throws IOException
    {
        AuthInfo authInfo = null;
        String userId = null;
        String pwd = null;
        
        // jrs.authorization holds Base64 user:password, decoded like Basic auth. Without it,
        // jrs.auth_uid and jrs.auth_pwd are read, and a missing password counts as empty.
        String authStr = (String) headers.get("jrs.authorization");
        if (authStr != null && authStr.trim().length() > 0 ) 
        {
            String authMsg;
            if (CSUtil.getUrlEncoding()!=null)
            {
                authMsg = new String(Base64.decode(authStr), CSUtil.getUrlEncoding());
            }
            else
            {
                authMsg = new String(Base64.decode(authStr), "ISO-8859-1");
            }

            int idx = authMsg.indexOf(":");
            if (idx > 0)
            {
                userId = authMsg.substring(0, idx);
                pwd=authMsg.substring(idx + 1);
            }
        }
        else 
        {
            userId = (String) headers.get("jrs.auth_uid");
            pwd = (String) headers.get("jrs.auth_pwd");
            if (pwd == null) pwd = "";
        }
        // No user ID means no AuthInfo, for example when the decoded value has no colon.
        if (userId != null)
        {
            authInfo = new AuthInfo();
            authInfo.userId = userId;
            authInfo.password = pwd;
        }
        return authInfo;
    }
    
    private UserSession loginUser(HttpServletRequest req, HttpServletResponse res,
            String realm, Properties headers) throws TooManyUsersException ,IOException
    {
        UserSession us = null;

        // The external hook is tried first. A user name it returns is logged in through
        // loginExternalAuthorized with the HttpSession, and request credentials are used only if
        // that yields no session.
        if (externalAuthorized != null)
        {
            String userName = externalAuthorized.getExternalAuthorizedUser(realm, req);
            if (userName != null)
            {
                us = loginExternalAuthorized(realm, userName, req.getSession(true));
            }
        }
                
        if( us == null )
        {

            AuthInfo authInfo = getAuthInfo(req, realm, headers);
            String isWaitStr= (String)headers.get("isWait");
            boolean isWait;
            if(isWaitStr==null)
                isWait=false;
            else { 
                if (isWaitStr.equals("true"))
                	isWait=true;
                else 
                	isWait=false;

            }
            if( authInfo != null )
            {
                RawUserSession rawSession = this.getRawSession(req);
                // The Digest path applies only after a challenge was issued. The header must carry
                // a user, a response and a nonce equal to the challenge's, and any opaque it sends
                // must match too; otherwise the password path is taken.
                if(rawSession != null && authInfo.md5Info != null && rawSession.md5 != null 
                        && authInfo.userId != null 
                        && authInfo.md5Info.response != null
                        && authInfo.md5Info.nonce != null
                        && authInfo.md5Info.nonce.equals(rawSession.md5.nonce)
                        && (authInfo.md5Info.opaque == null || authInfo.md5Info.opaque.equals(rawSession.md5.opaque)))
                {
                    return this.loginMD5(rawSession.realm, authInfo.userId, authInfo.md5Info.response, 
                            authInfo.md5Info.nonce, rawSession.md5.uri, req.getMethod(), 
                            req.getSession(true), isWait);
                }
                else
                {
                    HttpSession session = req.getSession(true);
                    // Evaluated for every password login, but it only matters when the headers
                    // mark the request as admin: then invalid admin credentials skip the login and
                    // us stays null.
                    boolean isValid = super.getAuthenticator().isValidAdminUser(realm, authInfo.userId,authInfo.password);
                    if(!headers.getProperty("isAdmin", "false").equals("true") || isValid) 
                    {  
                        if(req != null && res != null)
                        {
                        	try
                            {   
                                // The request and response are parked in the session during login
                                // and removed in finally, even if login throws.
                                session.putValue("jrs.extraReq", req);
                                session.putValue("jrs.extraRes", res);
                            }
                            catch(Throwable t)
                            {
                                ServiceLogger.logError(t,3);
                            }
                        }                            
                    	try
                        {
                            us = this.login(realm, authInfo.userId, authInfo.password, session,
                                    false, isWait, HttpUtil.isJRClient(req,headers));
                        }
                    	finally
                        {
                            session.removeValue("jrs.extraReq"); 
                            session.removeValue("jrs.extraRes");
                        }
                    }
                    // Success removes the session's logout registration; failure invalidates it so
                    // it no longer blocks headers.
                    if(us != null)
                    {
                        removeLogoutReg(session);
                    }
                    else if(session != null)
                    {
                        invalidateLogoutReg(session);
                    }
                }
            }
        }

        return us;
    } 
    
    private String randomDigits()
    {
        Object rand = null;
        int digitSize = 4;
        char[] digits = new char[digitSize];
        for(int i = 0; i < digitSize; i++)
        {
            // Math.random()*10 is below 10 and 48 is the code of '0', so each char is a digit. For
            // example, 0.73 gives 55.3, cast to 55, which is '7'.
            digits[i] = (char)(int)(Math.random() * 10 + 48);
        }
        return new String(digits);
    }

    

}
