/*
 * Connects servlet HTTP sessions to the server's user sessions, handling login by Basic header,
 * Digest challenge, request parameters or a pluggable external authorizer. The servlet session
 * holds either the bound user-session ID under TAG_JRSESSION or, before login, a RawUserSession
 * under TAG_RAWSESSION that keeps the retry count, realm and last Digest challenge. checkLogin and
 * checkAdminLogin run authenticate, which reads credentials through parseAuthInfo, and on success
 * bindUserSession replaces the raw session with the ID. After an explicit logout, logoutRegs marks
 * the new servlet session so that a resent Authorization header is ignored rather than logging the
 * user straight back in.
 */
package jet.server.jrrmisvr.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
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
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpExternalAuthorized;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.TooManyTimesException;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrrmisvr.JRUserSessionManager;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.util.Base64;

public class JRHttpUserSessionManager extends JRUserSessionManager
        implements HttpUserSessionManager {

    /**
     * Servlet-session attribute holding the ID string of the bound user session; getUserSession
     * resolves it through the inherited lookup.
     */
    public static final String TAG_JRSESSION = "jrs.userssn";
    /**
     * Servlet-session attribute holding the RawUserSession used before login; bindUserSession
     * removes it, which also drops the failed-login count.
     */
    public static final String TAG_RAWSESSION = "jrs.rawssn";

    /**
     * Failed logins allowed per servlet session; once the raw session's retry count reaches 5,
     * checkLogin and checkAdminLogin throw before trying again.
     */
    private int maxRetries = 5;
    /**
     * Maps servlet-session ID to LogoutReg for sessions created by an explicit logout;
     * purgeLogoutRegs bounds its size.
     */
    private Hashtable logoutRegs = new Hashtable();
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, the age beyond which purgeLogoutRegs drops an entry once
     * the table is full.
     */
    private long logoutRegTimeout = 24 * 3600 * 1000;
    private int maxLogoutRegs = 1024;
    private HttpExternalAuthorized externalAuthorized = null;
    private boolean invalidateSessions = true;
    private SecurityAdapter securityAdapter = null;

    public JRHttpUserSessionManager(RemoteUserSessionManager mgr,
            String hostname, String port) {
        super(mgr);

        // If the remote lookup or the port parse fails, the error is logged and securityAdapter
        // stays null, so loginMD5 then checks against an empty password.
        try {
            securityAdapter = (SecurityAdapter)
                    RemoteObjectFactory.getRemoteObject(hostname,
                            Integer.parseInt(port), "securityAdapter");
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }

        // The class named by this system property must have a public no-argument constructor; any
        // failure is logged and the manager runs without an external authorizer.
        String className = System.getProperty("jrs.httpExternalAuthorized");
        if (className != null && className.trim().length() > 0) {
            try {
                Class cls = Class.forName(className.trim());
                externalAuthorized = (HttpExternalAuthorized) cls.newInstance();
            } catch (Throwable ex) {
                ServiceLogger.logError("Error in loading user's HttpExternalAuthorized class: "
                        + className);
                ServiceLogger.logError(ex);
            }
        }
    }

    /**
     * Returns an empty string rather than null when no user is bound or the session has no user
     * ID.
     */
    public String getUser(HttpServletRequest request) {
        String user = null;
        UserSession us = getUserSession(request);
        if (us != null) {
            user = us.getUserID();
        }
        if (user == null) {
            user = "";
        }
        return user;
    }

    public UserSession getUserSession(HttpServletRequest request) {
        UserSession us = null;
        // Passing false means a request without a servlet session never gets one created here.
        HttpSession session = request.getSession(false);
        if (session != null) {
            try {
                us = getUserSession(
                        (String) session.getValue(JRHttpUserSessionManager.TAG_JRSESSION));
            } catch (Throwable ex) {
                ServiceLogger.logError(ex);
            }
        }
        return us;
    }

    public void setHttpExternalAuthorized(HttpExternalAuthorized checkLogin) {
        this.externalAuthorized = checkLogin;
    }

    public HttpExternalAuthorized getHttpExternalAuthorized() {
        return this.externalAuthorized;
    }

    /**
     * Logs out every active and waiting user session idle longer than its own max inactive
     * interval, then re-registers the current request's session. Example: last access 600,000 ms
     * ago against an interval of 300,000 gives timepass 600,000 > 300,000, so the session is
     * logged out.
     */
    public synchronized void removeExpiredUserSessions(HttpServletRequest request) {

        //check if the user session is timeout
        //judge by getLastAccessTime > getMaxInactiveInterval
        try {

            Enumeration enSessions = null;
            UserSession ueSession = null;
            String sessionID = null;

            enSessions = getAllUserSessions();
            while (enSessions.hasMoreElements()) {

                ueSession = (UserSession) enSessions.nextElement();
                sessionID = ueSession.getID();

                // Only entries still in htSessions are checked, so sessions already removed during
                // this pass are skipped.
                if (!htSessions.containsKey(sessionID)) {
                    continue;
                }

                long timepass = System.currentTimeMillis()
                        - getLastAccessTime(sessionID);
                if (timepass > ueSession.getMaxInactiveInterval()) {
                    if (externalAuthorized != null) {
                        // askInvalidate is called for every expired session, but its answer only
                        // matters for externally authorized sessions: those are kept when it
                        // returns false.
                        boolean askDoLogout = externalAuthorized.askInvalidate(ueSession);
                        if (ueSession.isExternalAuthorized() && !askDoLogout) {
                            continue;
                        }
                        logout(request, ueSession);
                    } else {
                        logout(request, ueSession);
                    }
                }
            }

            enSessions = getAllWaitUserSessions();
            while (enSessions.hasMoreElements()) {
                ueSession = (UserSession) enSessions.nextElement();
                sessionID = ueSession.getID();

                if (!htSessions.containsKey(sessionID)) {
                    continue;
                }

                long timepass = System.currentTimeMillis()
                        - getLastAccessTime(ueSession.getID());
                if (timepass > ueSession.getMaxInactiveInterval()) {
                    if (externalAuthorized != null) {
                        boolean askDoLogout = externalAuthorized.askInvalidate(ueSession);
                        if (ueSession.isExternalAuthorized() && !askDoLogout) {
                            continue;
                        }
                        logout(request, ueSession);
                    } else {
                        logout(request, ueSession);
                    }
                }
            }

            // Runs after the sweeps so the requester's own session is put back even if it was just
            // swept.
            ueSession = getUserSession(request);
            if (ueSession != null) {
                this.putSessions(ueSession);
            }
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }

    }

    public UserSession loginMD5(String realm, String userID, String response,
            String nonce, String uri, String method, Object targeID)
            throws TooManyUsersException {
        return loginMD5(realm, userID, response, nonce, uri, method, targeID, false);
    }

    /**
     * Checks a Digest-style response by rebuilding H(H(user:realm:, pwd):nonce:H(method:uri)) with
     * the stored password and comparing strings; returns null on mismatch without counting a
     * failure itself.
     */
    public UserSession loginMD5(String realm, String userID, String response,
            String nonce, String uri, String method, Object targeID, boolean isWait)
            throws TooManyUsersException {
        UserSession us = null;
        String pwd = null;
        try {
            if (securityAdapter != null) {
                pwd = securityAdapter.getPassword(realm, userID);
            }
        } catch (RemoteException ex) {
            ServiceLogger.logError(ex);
            pwd = "";
        }

        if (pwd == null) {
            pwd = "";
        }

        String response2 = CSUtil.getH(CSUtil.getH(userID + ":" + realm
                + ":", pwd)
                + ":"
                + nonce
                + ":"
                + CSUtil.getH(method + ":" + uri, null), null);

        if (response.equals(response2)) {
            us = this.login(realm, userID, pwd, targeID, false, isWait);
        }

        return us;
    }

    /**
     * Returns true at once when a user session is already bound; otherwise tries to log in and
     * binds the result. A false return means no session was bound, and the caller can then send a
     * challenge with sendUnauthorizedResponse.
     */
    public boolean checkLogin(HttpServletRequest request, String realm,
            Properties params) throws TooManyUsersException,
            TooManyTimesException, IOException {

        UserSession us = getUserSession(request);
        if (us == null) {
            RawUserSession rus = this.getRawSession(request);
            // The retry check comes before authentication, so the sixth attempt is refused without
            // any credentials being checked.
            if (rus != null && rus.retry >= maxRetries) {
                throw new TooManyTimesException(630085);
            }

            if (!needSecurity()) {
                String isWaitstr = (String) params.get("isWait");
                // Only the exact string "true" enables waiting; any other value, including "TRUE",
                // means false.
                boolean isWait = (isWaitstr == null) ? false
                        : (isWaitstr.equals("true") ? true : false);
                // When needSecurity() is false, an anonymous login with empty user and password is
                // made; us is null here, so no servlet session is passed as the target.
                us = this.login(realm, "", "", us, false, isWait);
            } else {
                us = authenticate(request, realm, params);
            }

            if (us != null) {
                this.bindUserSession(request, us);
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean checkAdminLogin(HttpServletRequest request, String realm, Properties params)
            throws TooManyUsersException, TooManyTimesException, IOException {
        UserSession us = getUserSession(request);
        if (us == null) {
            RawUserSession rus = this.getRawSession(request);
            if (rus != null && rus.retry >= maxRetries) {
                throw new TooManyTimesException(630085);
            }

            // Writes into the caller's params so authenticate checks isValidAdminUser before
            // logging in; the property stays set after this call.
            params.setProperty("isAdmin", "true");
            us = authenticate(request, realm, params);
            if (us != null) {
                if (securityAdapter.isAdminUser(realm, us.getUserID())) {
                    this.bindUserSession(request, us);
                }else{
                    // On a non-admin login the session is touched in logoutRegs, refreshing any
                    // pending-logout entry, and nothing is bound.
                    HttpSession session = request.getSession(true);
                    if(session != null){
                        touchLogoutReg(session);
                    }
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // A bound user session with a null ID is treated as a rejected login and reported as a
            // TooManyUsersException.
            if(us.getID() == null){
                throw new TooManyUsersException(630088);
            }
            if(securityAdapter.isAdminUser(realm, us.getUserID())){
                return true;
            }else{
                // A non-admin already logged in loses its whole servlet session when
                // invalidateSessions is set, so normal pages must log in again too.
                if(invalidateSessions){
                    request.getSession().invalidate();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the realm and, for Digest, an MD5Info built from this request in the raw session;
     * authenticate later accepts a Digest answer only if its nonce matches this stored challenge.
     */
    public void sendUnauthorizedResponse(HttpServletRequest request,
            HttpServletResponse response, String authScheme, String realm)
            throws IOException {

        ensureRawSession(request);
        RawUserSession rus = getRawSession(request);
        rus.realm = realm;
        if (authScheme.equals("Digest")) {
            rus.md5 = new MD5Info(request);
        }

        // When the external authorizer returns false, the default 401 status, WWW-Authenticate
        // header and HTML body are not written.
        if ((externalAuthorized != null) && !externalAuthorized.handleUnAuthenticatedRequest(request, response, authScheme, realm)) {
            return;
        }

        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        response.setHeader("WWW-Authenticate", rus.makeAuthHeader());
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.println("<html>");
        out.println("<head>");
        out.println("<title>" + JCliResource.getMessage("CS_MSG_110") + "</title>");
        out.println("</head>");
        out.println("<body>");
        out.println("<H1>401 " + JCliResource.getMessage("CS_MSG_110") + "</H1><h2>");
        out.println("</body>");
        out.println("</html>");

    }

    /**
     * Explicit logout: purges the registry first so it stays bounded, then logs out with
     * record=true so the fresh servlet session is marked as pending logout.
     */
    public void logout(HttpServletRequest request) {
        this.purgeLogoutRegs();
        if (request.getSession(false) != null) {
            this.logout(request, this.getUserSession(request), true);
        }
    }

    private void removeLogoutReg(HttpSession session) {
        try {
            if (session == null) {
                return;
            }
            String sessionID = session.getId();
            logoutRegs.remove(sessionID);
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Refreshes the time of an existing entry only; it never adds one, so sessions without a
     * pending logout are unaffected.
     */
    private void touchLogoutReg(HttpSession session) {
        try {
            if (session == null) {
                return;
            }
            try {
                String sessionID = session.getId();
                LogoutReg reg = (LogoutReg) logoutRegs.get(sessionID);
                if (reg != null) {
                    reg.touch();
                }
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Pending means an entry exists and is not active; parseAuthInfo then refuses header
     * credentials for that session.
     */
    private boolean isLogoutPending(HttpServletRequest request) {
        boolean isPending = false;
        HttpSession session = request.getSession(false);
        if (session != null) {
            try {
                String seesionID = session.getId();
                LogoutReg reg = (LogoutReg) logoutRegs.get(seesionID);
                if (reg != null && !reg.isActive()) {
                    isPending = true;
                }
            } catch (Throwable ex) {
                ServiceLogger.logError(ex);
            }
        }
        return isPending;
    }

    private void addLogoutReg(HttpServletRequest request, String sessionID) {
        try {
            if (sessionID == null) {
                return;
            }
            // Requests that BaseHttpUtil.isJRClient recognizes never get an entry, so their
            // Authorization headers are always honoured.
            if (BaseHttpUtil.isJRClient(request, null)) {
                return;
            }
            logoutRegs.put(sessionID, new LogoutReg());
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Does nothing below maxLogoutRegs entries. At 1024 or more, entries older than 86,400,000 ms
     * are dropped; if 1024 or more still remain, the first 512 keys in enumeration order are
     * removed regardless of age.
     */
    private void purgeLogoutRegs() {
        try {
            synchronized (this.logoutRegs) {
                if (logoutRegs.size() >= maxLogoutRegs) {
                    String sessionID;
                    Enumeration enKey = logoutRegs.keys();
                    while (enKey.hasMoreElements()) {
                        sessionID = (String) enKey.nextElement();
                        LogoutReg reg = (LogoutReg) logoutRegs.get(sessionID);
                        long sessionTimeout = System.currentTimeMillis() - reg.getTime();
                        if (sessionTimeout > this.logoutRegTimeout) {
                            logoutRegs.remove(sessionID);
                        }
                    }

                    if (logoutRegs.size() >= maxLogoutRegs) {
                        int half = maxLogoutRegs / 2;
                        int count = 0;
                        enKey = logoutRegs.keys();
                        while (enKey.hasMoreElements() && count < half) {
                            ++count;
                            sessionID = (String) enKey.nextElement();
                            logoutRegs.remove(sessionID);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // If the purge throws, the whole table is cleared, but only when it is over the limit.
            try {
                synchronized (this.logoutRegs) {
                    if (logoutRegs.size() > maxLogoutRegs) {
                        logoutRegs.clear();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    public void logout(HttpServletRequest request, UserSession us) {
        this.logout(request, us, false);
    }

    /**
     * The HttpSession kept as the user session's extension object is the one passed as the login
     * target in authenticate; it is unbound and possibly invalidated, then getSession(true) gives
     * a new session whose ID is recorded when record is true.
     */
    private void logout(HttpServletRequest request, UserSession us, boolean record) {
        if (us != null) {
            HttpSession oldSession = (HttpSession) this.getExtObj(us.getID());
            if (oldSession != null) {
                try {
                    oldSession.removeValue(JRHttpUserSessionManager.TAG_JRSESSION);
                    if (invalidateSessions) {
                        oldSession.invalidate();
                    }
                } catch (Throwable ex) {
                    ServiceLogger.logError(ex);
                }
                HttpSession currentSession = request.getSession(true);

                if (record) {
                    try {
                        this.addLogoutReg(request, currentSession.getId());
                    } catch (Throwable ex) {
                        ServiceLogger.logError(ex);
                    }
                }
            }

            // The user session is released even when no servlet session was attached to it.
            super.logout(us);

            // Only sessions logged in through the external authorizer are reported back to it.
            if (us.isExternalAuthorized() && externalAuthorized != null) {
                externalAuthorized.notifyLogout(us);
            }
        }
    }

    /**
     * Creates the servlet session if needed; removing the raw session also discards its retry
     * count and stored Digest challenge.
     */
    private void bindUserSession(HttpServletRequest request, UserSession us) {
        HttpSession session = request.getSession(true);

        try {
            session.putValue(JRHttpUserSessionManager.TAG_JRSESSION,
                    us.getID());
            session.removeValue(JRHttpUserSessionManager.TAG_RAWSESSION);
        } catch (Throwable ex) {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Creates the servlet session and an empty RawUserSession only when none is found, so an
     * existing retry count and challenge are kept.
     */
    private void ensureRawSession(HttpServletRequest request) {
        if (getRawSession(request) == null) {
            HttpSession session = request.getSession(true);
            try {
                session.putValue(JRHttpUserSessionManager.TAG_RAWSESSION,
                        new RawUserSession());
            } catch (Throwable ex) {
                ServiceLogger.logError(ex);
            }
        }
    }

    private RawUserSession getRawSession(HttpServletRequest request) {
        RawUserSession rus = null;
        HttpSession session = request.getSession(false);
        if (session != null) {
            try {
                rus = (RawUserSession) session.getValue(JRHttpUserSessionManager.TAG_RAWSESSION);
            } catch (Throwable ex) {
                ServiceLogger.logError(ex);
            }
        }
        return rus;
    }

    /**
     * Credentials come from the Authorization header, or from request parameters when the header
     * is absent. Null means none could be read, or that a pending logout blocks them.
     */
    private AuthInfo parseAuthInfo(HttpServletRequest request, String realm, Properties params) throws IOException {
        AuthInfo ai = null;
        String value = request.getHeader("Authorization");

        if (value != null && value.length() > 0) {
            // A browser may resend cached credentials after logout; while a logout is pending they
            // are ignored and the entry is refreshed instead.
            if (this.isLogoutPending(request)) {
                this.touchLogoutReg(request.getSession(true));
                return null;
            } else {
                HttpSession session = request.getSession(false);
                // For a missing or new servlet session the header alone is not enough: the
                // parameters must also carry credentials, otherwise null is returned.
                if (session == null || session.isNew()) {
                    ai = this.readAuthInfo(params);
                    if (ai == null) {
                        this.touchLogoutReg(request.getSession(true));
                        return null;
                    }
                }
            }
            // If the header is parsed below, its result replaces any AuthInfo read from the
            // parameters; an unknown scheme keeps the parameter result.
            int index = -1;
            String sinfo = value.trim();
            index = sinfo.indexOf(" ");
            if (index > 0) {
                if (sinfo.startsWith("Basic")) {
                    sinfo = sinfo.substring(index).trim();
                    String url_encoding = CSUtil.getUrlEncoding();
                    String dinfo;
                    if (url_encoding != null) {
                        dinfo = new String(Base64.decode(sinfo), url_encoding);
                    } else {
                        dinfo = new String(Base64.decode(sinfo), "ISO-8859-1");
                    }
                    // Splits at the first colon, so the password may contain colons: "admin:pw:x"
                    // gives user "admin" and password "pw:x"; an empty user (colon at 0) yields no
                    // AuthInfo.
                    index = dinfo.indexOf(":");
                    if (index > 0) {
                        ai = new AuthInfo();
                        ai.user = dinfo.substring(0, index);
                        ai.password = dinfo.substring(index + 1);
                    }
                } else if (sinfo.startsWith("Digest")) {
                    String user = null;
                    String pwd = null;
                    String nonce = null;
                    String response = null;
                    String opaque = null;

                    // Skips "Digest" and the one character after it, then splits the rest on
                    // commas into key=value pairs with quotes removed.
                    sinfo = sinfo.substring("Digest".length() + 1);
                    StringTokenizer t = new StringTokenizer(sinfo, ",");
                    while (t.hasMoreTokens()) {
                        String kv = t.nextToken().trim();
                        index = kv.indexOf("=");
                        if (index > 0) {
                            String k = kv.substring(0, index).trim();
                            String v = kv.substring(index + 1).trim();
                            if (k.equalsIgnoreCase("username")) {
                                user = CSUtil.removeQuotes(v);
                            } else if (k.equalsIgnoreCase("realm")) {
                                String realm2 = CSUtil.removeQuotes(v);
                            } else if (k.equalsIgnoreCase("nonce")) {
                                nonce = CSUtil.removeQuotes(v);
                            } else if (k.equalsIgnoreCase("response")) {
                                response = CSUtil.removeQuotes(v);
                            } else if (k.equalsIgnoreCase("opaque")) {
                                opaque = CSUtil.removeQuotes(v);
                            }
                        }
                    }
                    MD5Info md5 = new MD5Info();
                    md5.nonce = nonce;
                    md5.opaque = opaque;
                    md5.response = response;

                    // The Digest AuthInfo has no password; authenticate uses its nonce, opaque and
                    // response against the stored challenge.
                    ai = new AuthInfo();
                    ai.user = user;
                    ai.md5 = md5;
                }
            }
        } else {
            ai = this.readAuthInfo(params);
        }
        return ai;
    }

    /**
     * Prefers jrs.authorization, a Base64 "user:password" string decoded with the URL encoding or
     * ISO-8859-1; otherwise uses jrs.auth_uid and jrs.auth_pwd, treating a missing password as
     * empty.
     */
    private AuthInfo readAuthInfo(Properties params) throws IOException {
        String url_encoding;
        AuthInfo ai = null;
        String userID = null;
        String password = null;
        String encodedAuthInfo = null;
        encodedAuthInfo = (String) params.get("jrs.authorization");
        if (encodedAuthInfo != null && encodedAuthInfo.trim().length() > 0) {
            String dinfo;
            url_encoding = CSUtil.getUrlEncoding();
            if (url_encoding != null) {
                dinfo = new String(Base64.decode(encodedAuthInfo), url_encoding);
            } else {
                dinfo = new String(Base64.decode(encodedAuthInfo), "ISO-8859-1");
            }
            int index = dinfo.indexOf(":");
            if (index > 0) {
                userID = dinfo.substring(0, index);
                password = dinfo.substring(index + 1);
            }
        } else {
            userID = (String) params.get("jrs.auth_uid");
            password = (String) params.get("jrs.auth_pwd");
            if (password == null) {
                password = "";
            }
        }
        // Without a user ID the result is null, which parseAuthInfo treats as having no
        // credentials.
        if (userID != null) {
            ai = new AuthInfo();
            ai.user = userID;
            ai.password = password;
        }
        return ai;
    }

    /**
     * The external authorizer is tried first; header or parameter credentials are tried only when
     * it yields no session. Each failed credential login raises the raw session's retry count.
     */
    private UserSession authenticate(HttpServletRequest request, String realm,
            Properties params) throws TooManyUsersException, IOException {
        UserSession us = null;
        if (externalAuthorized != null) {
            String userID = externalAuthorized.getExternalAuthorizedUser(realm, request);
            if (userID != null) {
                us = loginExternalAuthorized(realm, userID, request.getSession(true));
            }
        }

        if (us == null) {

            AuthInfo ai = parseAuthInfo(request, realm, params);
            String isWaitstr = (String) params.get("isWait");
            boolean isWait = (isWaitstr == null) ? false
                    : (isWaitstr.equals("true") ? true : false);
            if (ai != null) {

                RawUserSession rus = this.getRawSession(request);
                // a complete digest answer to the challenge stored in the raw session
                if (rus != null && ai.md5 != null && rus.md5 != null
                        && ai.user != null && ai.md5.response != null
                        && ai.md5.nonce != null
                        && ai.md5.nonce.equals(rus.md5.nonce)
                        && (ai.md5.opaque == null || ai.md5.opaque
                        .equals(rus.md5.opaque))) {
                    // Uses the realm and URI saved with the challenge, not values sent by the
                    // client, and returns at once, skipping the logout-registry updates on the
                    // other path.
                    us = loginMD5(rus.realm, ai.user, ai.md5.response,
                            ai.md5.nonce, rus.md5.uri,
                            request.getMethod(), request.getSession(true), isWait);
                    if (us == null) {
                        this.recordFailedLogin(request);
                    }
                    return us;
                }
                HttpSession session = request.getSession(true);
                if (params.getProperty("isAdmin", "false").equals("true")) {
                    // For admin logins a non-admin user is refused before login is attempted,
                    // which counts as a failed login below.
                    if (super.getAuthenticator().isValidAdminUser(realm, ai.user, ai.password)) {
                        us = login(realm, ai.user, ai.password, session, false, isWait);
                    }
                } else {
                    us = login(realm, ai.user, ai.password, session, false, isWait);
                }
                if (us != null) {
                    // A successful login clears any pending-logout entry, so a later Authorization
                    // header is honoured again.
                    this.removeLogoutReg(session);
                } else {
                    this.recordFailedLogin(request);
                    if (session != null) {
                        this.touchLogoutReg(session);
                    }
                }
            }
        }
        return us;
    }

    /**
     * Creates the raw session if needed so the first failure is counted; the lock keeps concurrent
     * requests on one session from losing increments.
     */
    private void recordFailedLogin(HttpServletRequest request) {
        ensureRawSession(request);
        RawUserSession rus = getRawSession(request);
        if (rus != null) {
            synchronized (rus) {
                rus.retry++;
            }
        }
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isExtraChannel(HttpServletRequest request) {
        //stub
        return false;
    }

    /**
     * The response argument is ignored; behaviour is identical to the three-argument checkLogin.
     */
    @Override
    public boolean checkLogin(HttpServletRequest request, HttpServletResponse response, String realm, Properties params) throws TooManyUsersException, TooManyTimesException, IOException {
        //relay to checkLogin(request,realm,params)
        return checkLogin(request, realm, params);
    }

    /**
     * The response argument is ignored; behaviour is identical to the three-argument
     * checkAdminLogin.
     */
    @Override
    public boolean checkAdminLogin(HttpServletRequest request, HttpServletResponse response, String realm, Properties params) throws TooManyUsersException, TooManyTimesException, IOException {
        //relay to checkAdminLogin(request,realm,params)
        return checkAdminLogin(request, realm, params);
    }

}
