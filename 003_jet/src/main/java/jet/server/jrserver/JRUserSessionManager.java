/*
 * Keeps the server's table of logged-in user sessions and enforces the user limit read at
 * construction. Every login overload ends in the seven-argument login, which authenticates and
 * then calls addSession. addSession puts the new session in htSessions or htWaitSessions. For an
 * admin at the limit it instead creates a marked extra session, after an HTML confirmation page
 * written through the request and response stored in the caller's HttpSession. logout undoes this,
 * adjusts activeSessionCount and now and then asks the preference managers to prune. Login and
 * logout times sit in static tables, loaded from properties files under the server home in the
 * constructor and written back by quit.
 */
package jet.server.jrserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.jrc.security.SecurityServiceImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

/**
 * Session IDs key htSessions, htWaitSessions and extObjects alike, so a session's external object
 * is found with getExtObj(session.getID()).
 */
public class JRUserSessionManager implements UserSessionManager {
	// ~ Static fields/initializers ........................................
	protected static final String TAG_EXTRASESSION = "jrs.extraSession";
	/**
	 * Request parameter read by confirmKickOut; only the value "Yes" lets the old extra session be
	 * logged out.
	 */
	protected static final String TAG_KICKOUT = "jrs.kickOutOldSsn";
	/**
	 * HttpSession attribute names from which confirmKickOut and notifyExtraSession read the
	 * current request and response.
	 */
	protected static final String TAG_REQ = "jrs.extraReq";
	protected static final String TAG_RES = "jrs.extraRes";

	// ~ Instance fields .......................................................

	private int maxSessions = 5;
	/**
	 * Counts sessions added through the normal multiple-login path; extra admin sessions and
	 * waiting sessions are never counted, and logout decrements it.
	 */
	private int activeSessionCount = 0;

	protected Hashtable htSessions = new Hashtable();

	/**
	 * 标为wait的session保存在此处，以区分已创建完的session
	 */
	protected Hashtable htWaitSessions = new Hashtable();

	/**
	 * Maps a user session ID to the object passed at login, usually an HttpSession; logout removes
	 * the entry before reading it.
	 */
	private Hashtable extObjects = new Hashtable();

	private Authenticator authenticator = null;
	private JRUserPreferenceManager userPreferenceManager = null;
	private JRUserDHTMLPreferenceManager userDHTMLPreferenceManager = null;
	private long preferenceClearTime = -1;
	private long dhtmlPreferenceClearTime = -1;
	/**
	 * One counter shared by both preference managers; either binding resets it to 0.
	 */
	private int preferenceCounter = -1;

	/**
	 * Reused for each force-terminate or extra-session log message; every use empties it first.
	 */
	private StringBuffer logBuffer = new StringBuffer();
	
	/**
	 * Must be non-null before any login, since login calls removeClearTime on it; the constructor
	 * starts it and quit sets it to null.
	 */
	protected OndemandListClearer ondemandlistclearer = null; 

	// ~ Constructors ..........................................................

	public JRUserSessionManager(Authenticator authenticator) {
		this.setAuthenticator(authenticator);
		// Zero or a negative value turns off every limit check in addSession and putSessions,
		// since each one also tests maxSessions > 0.
		this.maxSessions = ReportEnv.getUsers();
		int timeout = ServerEnv.getSessionTimeout();
		// Converts seconds to milliseconds and maps a negative setting to 0; if the product
		// overflows to a negative int, the next line uses Integer.MAX_VALUE instead. Example: 1800
		// becomes 1800000.
		timeout = (timeout < 0) ? 0 : (timeout * 1000);
		if (timeout < 0) timeout = Integer.MAX_VALUE;
		this.setDefaultMaxInactiveInterval(timeout);
 
		ServiceLogger.logEvent(4630035, String.valueOf(this.maxSessions), 4); 
		// The clearer is started before the login and logout times are loaded, so the object is
		// ready before any caller can reach login.
		this.startOndemandListClearer();
		this.loadLoginQueues();
		this.loadLogoutTimes();
	}

	// ~ Methods ...............................................................

	public void setAuthenticator(Authenticator authenticator) {
		this.authenticator = authenticator;
	}

	/**
	 * Sets the prune clock for logout and resets the shared counter.
	 */
	public void bindingUserPreferenceManager(
		JRUserPreferenceManager userPreferenceManager) {
		this.userPreferenceManager = userPreferenceManager;
		this.preferenceClearTime = System.currentTimeMillis();
		this.preferenceCounter = 0;
	}

	public void bindingUserDHTMLPreferenceManager(
		JRUserDHTMLPreferenceManager userDHTMLPreferenceManager) {
		this.userDHTMLPreferenceManager = userDHTMLPreferenceManager;
		this.dhtmlPreferenceClearTime = System.currentTimeMillis();
		this.preferenceCounter = 0;
	}

	public Authenticator getAuthenticator() {
		return authenticator;
	}

	public void setDefaultMaxInactiveInterval(int seconds) {
		// Stored in the static JRUserSession.TIMEOUT, so the value applies to every JRUserSession
		// rather than to this manager alone.
		JRUserSession.TIMEOUT = seconds;
	}

	public int getDefaultMaxInactiveInterval() {
		return JRUserSession.TIMEOUT;
	}

	public UserSession login(
		String realm,
		String userName,
		String password,
		Object extObj)
		throws TooManyUsersException {
		return login(realm, userName, password, extObj, false, false);
	}

	public UserSession loginExternalAuthorized(
		String realm,
		String userName,
		Object extObj)
		throws TooManyUsersException {
		return login(realm, userName, null, extObj, true, false);
	}

	/**
	 * True only when the ID is in the waiting table; a session in htSessions gives false.
	 */
	public boolean isWait(String userSessionID) {
		UserSession usrss = null;
		if (userSessionID != null) {
			usrss = (UserSession) htWaitSessions.get(userSessionID);
			return (usrss != null);
		}
		return false;
	}

	public void putSessions(UserSession usrss) {
		// Hashtable.contains tests values, so this checks the session object itself. The capacity
		// test uses the size of htSessions, not activeSessionCount, and the session is only moved
		// when there is room.
		if (this.htWaitSessions.contains(usrss)
			&& this.htSessions.size() < this.maxSessions) {
			this.htWaitSessions.remove(usrss.getID());
			this.htSessions.put(usrss.getID(), usrss);
			Object obj = this.getExtObj(usrss.getID());
			if (obj != null)
				this.extObjects.put(usrss.getID(), obj);
		}
	}

	/**
	 * A null session is still logged and still drives the preference pruning below; only the table
	 * removal, the counter change and recordLogout are skipped.
	 */
	public void logout(UserSession session) {
		ServiceLogger.logEvent(5630036, new Object[]{session,  this.toString()}, 5);
		if (session != null) {
			// The external object is taken out first so the HttpSession can still be checked for
			// the extra-session marker after the user session is invalidated.
			Object extObj = this.extObjects.remove(session.getID());
			HttpSession ss = (extObj instanceof HttpSession) ? (HttpSession) extObj : null;
			if (this.htWaitSessions.contains(session)) {
				this.htWaitSessions.remove(session.getID());
				session.invalidate();
			} else {
				htSessions.remove(session.getID());
				session.invalidate();
			}

			String userID = session.getUserID();
			// Drops both security-service entries kept for this user, the password entry under
			// userID + "$password" and the plain userID entry.
			SecurityServiceImpl.removeKey(userID + "$password");
			SecurityServiceImpl.removeKey(userID);
			String realm = session.getRealm();
			boolean isSuperAdmin = false;
			try {
				// If the admin check throws, isSuperAdmin stays false and the counter is
				// decremented as for an ordinary user.
				isSuperAdmin =
					UserDataToolkit.securityAdapter.isAdminUser(realm, userID);
			} catch (RemoteException e) {
				ServiceLogger.logError(e, 3); 
			}

			// an extra admin session was never counted, so only its marker is dropped
			if (!isSuperAdmin) {
				activeSessionCount--;
			} else {				
				// A null HttpSession is not an extra session, so the counter is decremented in
				// that case too.
				if(isExtraSession(ss)){
					ss.removeValue(TAG_EXTRASESSION);
				}else{
					activeSessionCount--;
				}
			}			
		}

		try {
			ServiceLogger.logEvent(5630037, new Object[]{session,this.toString()}, 5);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (this.userPreferenceManager != null) {
			// Prunes when more than 30 minutes have passed since the last prune, or else when the
			// shared counter, compared before its increment, exceeds 50. Starting from 0, the
			// check fires on the 52nd evaluation. Both blocks increment the same counter, so one
			// logout can advance it by two.
			if (System.currentTimeMillis() - this.preferenceClearTime
				> 30 * 60 * 1000
				|| this.preferenceCounter++ > 50) {
				// Passes the distinct user IDs still in htSessions; the session removed above is
				// already gone.
				this.userPreferenceManager.removePreferencesByValidUserNames(
					this.getLoggedInUserNames());
				this.preferenceClearTime = System.currentTimeMillis();
				this.preferenceCounter = 0;
			}
		}

		if (this.userDHTMLPreferenceManager != null) {
			if (System.currentTimeMillis() - this.dhtmlPreferenceClearTime
				> 30 * 60 * 1000
				|| this.preferenceCounter++ > 50) {
				this.userDHTMLPreferenceManager.removePreferencesByValidUserNames(
					this.getLoggedInUserNames());
				this.dhtmlPreferenceClearTime = System.currentTimeMillis();
				this.preferenceCounter = 0;
			}
		}

		if (session != null) {
			recordLogout(session.getUserID(), System.currentTimeMillis());
		}

	}

	/**
	 * Walks only the active table, so users whose only session is waiting are not listed; a name
	 * appears once however many sessions it has.
	 */
	private Enumeration getLoggedInUserNames() {
		Vector vecRet = new Vector();
		JRUserSession usrss = null;
		Enumeration enu = this.htSessions.elements();
		while (enu.hasMoreElements()) {
			usrss = (JRUserSession) enu.nextElement();
			String userName = usrss.getUserID();
			if (!vecRet.contains(userName)) {
				vecRet.addElement(userName);
			}
		}
		return vecRet.elements();
	}

	/**
	 * Looks in the active table first and falls back to the waiting table; returns null for a null
	 * or unknown ID.
	 */
	public UserSession getUserSession(String userSessionID) {
		UserSession usrss = null;
		if (userSessionID != null) {
			usrss = (UserSession) htSessions.get(userSessionID);
			if (usrss != null) {
				return usrss;
			}
		}
		if (userSessionID != null) {
			usrss = (UserSession) htWaitSessions.get(userSessionID);
		}
		return usrss;
	}

	public Enumeration getAllUserSessions() {
		return htSessions.elements();
	}

	public Enumeration getAllWaitUserSessions() {
		return htWaitSessions.elements();
	}

	/**
	 * Refreshes the entry in both tables when an ID happens to be in both; an unknown ID is
	 * ignored without an exception.
	 */
	public void refreshLastAccessTime(String userSessionID)
		throws InvalidUserSessionException {
		UserSession usrss = null;
		if (userSessionID != null) {
			usrss = (UserSession) htSessions.get(userSessionID);
			if (usrss != null) {
				usrss.refreshLastAccessTime();
			}
		}

		if (userSessionID != null) {
			usrss = (UserSession) htWaitSessions.get(userSessionID);
			if (usrss != null) {
				usrss.refreshLastAccessTime();
			}
		}
	}

	public UserSession login(
		String realm,
		String userName,
		String password,
		Object extObj,
		boolean externalAuthorized)
		throws TooManyUsersException {
		return login(
			realm,
			userName,
			password,
			extObj,
			externalAuthorized,
			false);
	}

	public UserSession login(
		String realm,
		String userID,
		String password,
		Object extObj,
		boolean externalAuthorized,
		boolean isWait)
		throws TooManyUsersException {
		return login(
			realm,
			userID,
			password,
			extObj,
			externalAuthorized,
			isWait,
			false);
	}

	/**
	 * Entry point behind every other login overload. reachMaxLimit set to true refuses the extra
	 * admin session, so a full server throws TooManyUsersException even for an admin.
	 */
	public UserSession login(
		String realm,
		String userName,
		String password,
		Object extObj,
		boolean externalAuthorized,
		boolean isWait,
		boolean reachMaxLimit)
		throws TooManyUsersException {

		try {
			ServiceLogger.logEvent(5630038, new Object[]{realm,userName,extObj, String.valueOf(externalAuthorized),this.toString()}, 5);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		UserSession usrss = null;
		// An externally authorized login skips the authenticator, so password may be null on that
		// path.
		if (externalAuthorized
			|| authenticator.isValidUser(realm, userName, password)) {
			usrss =
				addSession(
					realm,
					userName,
					password,
					extObj,
					externalAuthorized,
					isWait,
					reachMaxLimit);
		} else {
			// When security is off, a failed check still yields a session with empty user name and
			// password and no external object. When security is on, the result is null.
			if (!needSecurity()) {
				usrss =
					addUnvalidatedSession(
						realm,
						"",
						"",
						null,
						false,
						false);
			}
		}
		// Runs whatever happened above, so the user's login time and preferences are recorded even
		// when usrss is null.
		recordLogin(userName, System.currentTimeMillis());
		if (this.userPreferenceManager != null) {
			this.userPreferenceManager.loadPreference(userName);
		}

		if (this.userDHTMLPreferenceManager != null) {
			this.userDHTMLPreferenceManager.loadPreference(userName);
		}
		try {
			ServiceLogger.logEvent(5630039, new Object[]{realm, userName, extObj, String.valueOf(externalAuthorized), this.toString()}, 5);
		} catch (Throwable e) {

			e.printStackTrace();
		}
		
		// Cancels any pending on-demand list clearing queued for this user by
		// setUserOndemandClearTime.
		this.ondemandlistclearer.removeClearTime(userName);
		return usrss;
	}

	/**
	 * Same as addSession with reachMaxLimit false.
	 */
	private UserSession addUnvalidatedSession(
		String realm,
		String userName,
		String password,
		Object extObj,
		boolean externalAuthorized,
		boolean isWait)
		throws TooManyUsersException {
		return addSession(
			realm,
			userName,
			password,
			extObj,
			externalAuthorized,
			isWait,
			false);
	}

	/**
	 * Returns null only when the kick-out confirmation declines or is still waiting. Limit
	 * failures throw TooManyUsersException.
	 */
	private UserSession addSession(
		String realm,
		String userName,
		String password,
		Object extObj,
		boolean externalAuthorized,
		boolean isWait,
		boolean reachMaxLimit)
		throws TooManyUsersException {
			
		UserSession newUserSession = null;
		// Multiple-login mode counts with activeSessionCount; single-login mode counts with the
		// size of htSessions.
		if (ServerEnv.isEnableMultipleLogin()) {
			// A waiting login is never blocked here; it always goes on to the else branch below.
			if (activeSessionCount >= maxSessions
				&& !isWait
				&& maxSessions > 0) {
				// Only a valid admin user whose external object is an HttpSession gets past the
				// limit, and only when reachMaxLimit is false.
				if (reachMaxLimit
					|| !authenticator.isValidAdminUser(
						realm,
						userName,
						password) || !(extObj instanceof HttpSession)) {
					ServiceLogger.logError(3630040, 3);
					System.out.println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");
					throw new TooManyUsersException(630087);
				}
				
				// Find a extra session and force logout.
				UserSession existedSession = findExtraSession();
				if (existedSession != null) {					
					Object obj = this.getExtObj(existedSession.getID());
					HttpSession oldExtraSession =
						(obj instanceof HttpSession) ? (HttpSession) obj : null;
					
					logBuffer.setLength(0);
					logBuffer
						.append("Session force terminating")
						.append(" (")
						.append(" user:")
						.append(existedSession.getRealm())
						.append("/")
						.append(existedSession.getUserID())
						.append(",")
						.append(" userSessionID:")
						.append(existedSession.getID())
						.append(",")
						.append(" httpSessionID:")
						.append(
							(oldExtraSession == null)
								? ""
								: oldExtraSession.getId())
						.append(",")
						.append(" isExtraSession:true )");

					ServiceLogger.logEvent(logBuffer.toString(), 6);

					// The cast holds because the check above refuses any extObj that is not an
					// HttpSession. A false result means a page was written to the response, and no
					// new session exists yet.
					if (!confirmKickOut((HttpSession) extObj)) {
						return newUserSession;						
					}
					
					// logout sees the extra-session marker and so leaves activeSessionCount
					// unchanged. The marker is removed from the old HttpSession.
					logout(existedSession);
					if (oldExtraSession != null
						&& ServerEnv.invalidateHttpSessionWhenLogout()) {
						oldExtraSession.invalidate();
					}
				}

				newUserSession =
					new JRUserSession(realm, userName, externalAuthorized);
				// The extra session goes into htSessions without incrementing activeSessionCount;
				// only the HttpSession marker set next tells it apart.
				htSessions.put(newUserSession.getID(), newUserSession);

				((HttpSession) extObj).putValue(
					TAG_EXTRASESSION,
					"true");
				extObjects.put(newUserSession.getID(), extObj);

				notifyExtraSession((HttpSession) extObj);
				
				logBuffer.setLength(0);
				logBuffer
					.append("Created extra Session")
					.append(" (")
					.append(" user:")
					.append(newUserSession.getRealm())
					.append("/")
					.append(newUserSession.getUserID())
					.append(",")
					.append(" userSessionID:")
					.append(newUserSession.getID())
					.append(",")
					.append(" httpSessionID:")
					.append(((HttpSession) extObj).getId())
					.append(",")
					.append(" isExtraSession:true )");
				ServiceLogger.logEvent(logBuffer.toString(), 6);
					
			} else {
				newUserSession =
					new JRUserSession(realm, userName, externalAuthorized);
				// A waiting session is stored apart and becomes active only through putSessions.
				if (isWait) {
					htWaitSessions.put(newUserSession.getID(), newUserSession);
					ServiceLogger.logError(3630040, 3);
					System.out.println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");

				} else if(userName != null){
					htSessions.put(newUserSession.getID(), newUserSession);
					activeSessionCount++;
				}

				if (extObj != null) {
					extObjects.put(newUserSession.getID(), extObj);
				}
			}
		} else {
			// Single-login mode allows one session per user: any earlier session of the same user
			// is ended before the new one is created.
			UserSession prevUserSession = findSessionByUser(userName);
			
			if (prevUserSession != null) {
				Object extObjTemp = this.getExtObj(prevUserSession.getID());
				HttpSession prevHttpSession = extObjTemp instanceof HttpSession ? (HttpSession) extObjTemp: null;
				if(prevHttpSession != null){
					// Flags the earlier browser session as no longer backed by a user session; the
					// HttpSession itself is not invalidated here.
					prevHttpSession.putValue("isUserSessionValid", "false");
				}

				logBuffer.delete(0, logBuffer.length());
				logBuffer.append("Session force terminating")
					.append(" (")
					.append(" user:")
					.append(prevUserSession.getRealm())
					.append("/")
					.append(prevUserSession.getUserID())
					.append(",")
					.append(" userSessionID:")
					.append(prevUserSession.getID())
					.append(",")
					.append(" httpSessionID:")
					.append((prevHttpSession==null) ? "" : prevHttpSession.getId())
					.append(" )");					
				ServiceLogger.logEvent(logBuffer.substring(0));
				logout(prevUserSession);
			}
			
			
			// The limit is checked after the old session is removed, so logging in again as the
			// same user still works at the limit.
			if (htSessions.size() >= maxSessions && maxSessions > 0) {
				ServiceLogger.logError(3630040, 3);
				System.out.println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");
				throw new TooManyUsersException(630087);
			}

			newUserSession =
				new JRUserSession(realm, userName, externalAuthorized);
			htSessions.put(newUserSession.getID(), newUserSession);

			if (extObj != null) {
				extObjects.put(newUserSession.getID(), extObj);
			}
		}
		return newUserSession;
	}

	/**
	 * An invalidated HttpSession throws IllegalStateException on getValue; this is logged and
	 * treated as not extra.
	 */
	protected boolean isExtraSession(HttpSession session) {		
		if (session != null) {
			try {
				String obj =(String) session.getValue(TAG_EXTRASESSION);
				return (obj != null && obj.equals("true")) ? true : false;
			} catch (IllegalStateException e) {
				ServiceLogger.logError(e, 3);
			}
		}
		return false;
	}

	/**
	 * Escapes the five characters that matter inside an HTML attribute value. Example: a"b<c
	 * becomes a&quot;b&lt;c.
	 */
	private static String escapeAttribute(String value) {
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Returns true only when the request carries jrs.kickOutOldSsn=Yes. A missing request or
	 * response throws TooManyUsersException, and a null session gives false.
	 */
	private boolean confirmKickOut(HttpSession session)
		throws TooManyUsersException {
		if (session != null) {
			HttpServletRequest req =
				(HttpServletRequest) session.getValue(TAG_REQ);
			HttpServletResponse res =
				(HttpServletResponse) session.getValue(TAG_RES);
			if (req != null && res != null) {
				String needKick = req.getParameter(TAG_KICKOUT);
				if (needKick == null) {
					//Show main page
					StringBuffer sb = HttpUtils.getRequestURL(req);
					String q = req.getQueryString();
					// Leaves the URL ending in "?" or "&" so the button script can append the
					// parameter directly. Example: /run with query a=1 becomes /run?a=1&, and Yes
					// submits /run?a=1&jrs.kickOutOldSsn=Yes.
					if (sb.indexOf("?") == -1) {
						sb.append("?");
						if (q != null) {
							sb.append(q);
							if (!q.endsWith("&"))
								sb.append("&");
						}
					} else if (!sb.toString().endsWith("&")) {
						sb.append("&");
					}
					String html =
						(
							new StringBuffer("<html><head>")
							.append(
							"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">")
							.append("<title>Extra User Session</title>")
							.append("<style type=\"text/css\"><!--")
							.append(
							".style1 {font-size: 13px; color:#000000; font-family:Verdana, Arial, Helvetica, sans-serif;}")
							.append(
							".button {font-size:11px; width:75px; font-family:Tahoma, Verdana, Arial, sans-serif; height:23px; padding-bottom:1px;}")
							.append(".style4 {color: #CC0000}")
							.append("--></style></head>")
							.append(
							"<body style=\"overflow:hidden; margin:0px; border-left: 1px solid #767676;\">")
							.append(
							"<div id=\"logout\" style=\"position: absolute; width:100%; height:100%;\"> ")
							.append(
							"<table width=\"100%\" height=\"50%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\">")
							.append("  <tr>")
							.append(
							"    <td align=\"center\" valign=\"middle\">")
							.append(
							"<p align=\"center\" class=\"style1\">")
							.append(
							"\t     The maximum user/session limit has been reached, and an extra user/session has already logged on with a special channel.<br>")
							.append("      <span class=\"style4\">")
							.append(
							"Do you want to kick it out and re-logon with this admin user?")
							.append("</span><p>")
							.append("<form method=\"POST\" action=\"" +escapeAttribute(sb.toString())+"\">")
							.append("            <input type=\"button\" name=\"" + TAG_KICKOUT+"\" class=\"button\" value=\"Yes\" onclick=\"form.action=form.action + '"+TAG_KICKOUT+"=Yes';submit();\">")
							.append("            <input type=\"button\" name=\"" + TAG_KICKOUT+"\" class=\"button\" value=\"No\" onclick=\"form.action=form.action + '"+TAG_KICKOUT+"=No';submit();\">")
							.append("    </form></td>")
							.append("  </tr>").append("</table>")
							.append("</div>")
							.append("</body></html>")
						).toString();

					try {
						res.setStatus(HttpServletResponse.SC_OK);
						res.setContentType("text/html");
						res.getWriter().write(html);
						res.getWriter().flush();
					} catch (IOException e) {
						ServiceLogger.logError(3630041, 3);
						ServiceLogger.logError(e);
					}

				} else {
					// Any value other than "Yes" falls through to the warning page.
					if (needKick.equals("Yes"))
						return true;

					//Show warning page
					String html =
						(
							new StringBuffer("<html>")
							.append("<head>")
							.append(
							"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">")
							.append("<title>Max limited users</title>")
							.append("<style type=\"text/css\"><!--")
							.append(
							".style1 {font-size: 13px; color:#CC0000; font-family:Verdana, Arial, Helvetica, sans-serif;}")
							.append(
							".button {font-size:11px; width:75px; font-family:Tahoma, Verdana, Arial, sans-serif; height:23px; padding-bottom:1px;}")
							.append("--></style>")
							.append("</head>")
							.append(
							"<body  style=\"overflow:hidden; margin:0px; border-left: 1px solid #767676;\">")
							.append(
							"<div id=\"logout\" style=\"position: absolute; width:100%; height:100%;\"> ")
							.append(
							"<table width=\"100%\" height=\"50%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\">")
							.append("  <tr>")
							.append(
							"    <td align=\"center\" valign=\"middle\"><p align=\"center\" class=\"style1\">")
							.append(
							"\t   The maximum user/session limit has been reached, and an extra user/session has already logged on with a special channel.<br>")
							.append(
							"If you want to re-logon with new admin user, you must select to kick out the old extra user/session at first.")
							.append("    </p></td>")
							.append("  </tr>")
							.append("</table>")
							.append("</div>")
							.append("</body>")
							.append("</html>")
						).toString();
					try {
						res.setStatus(HttpServletResponse.SC_OK);
						res.setContentType("text/html");
						res.getWriter().write(html);
						res.getWriter().flush();
					} catch (IOException e) {
						ServiceLogger.logError(3630042, 3);
						ServiceLogger.logError(e);
					}
				}
				// Both page branches set this session attribute before returning false, and
				// nothing in this class reads it.
				session.putValue(TAG_KICKOUT, "Yes");
				return false;
			} else {
				ServiceLogger.logError(3630040, 3);
				System.out.println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");
				throw new TooManyUsersException(630087);
			}
		}
		return false;
	}

	/**
	 * Appends an alert script to the stored response; nothing is written when there is no response
	 * attribute.
	 */
	private void notifyExtraSession(HttpSession session) {
		if (session != null) {
			HttpServletResponse res =
				(HttpServletResponse) session.getValue(TAG_RES);
			if (res != null) {
				String html =
					"<script>alert('This is an extra user/session logged on with a special channel.\\nIt doesn\\'t have the right to run reports or submit a schedule.');</script>";
				try {
					res.getWriter().write(html);
					res.getWriter().flush();
				} catch (IOException e) {
					ServiceLogger.logError(3630043, 3);
					ServiceLogger.logError(e);
				}
			}
		}
	}

	/**
	 * Returns the first active session whose HttpSession carries the extra-session marker, or
	 * null.
	 */
	private UserSession findExtraSession() {
		UserSession usrss = null;
		HttpSession ss = null;
		Enumeration en = htSessions.elements();
		while (en.hasMoreElements()) {
			usrss = (UserSession) en.nextElement();
			Object obj = this.getExtObj(usrss.getID());
			ss = (obj instanceof HttpSession) ? (HttpSession) obj : null;
			if (isExtraSession(ss))
				return usrss;
		}
		return null;
	}

	public Object getExtObj(String userSessionID) {
		Object obj = null;
		if (userSessionID != null) {
			obj = this.extObjects.get(userSessionID);
		}
		return obj;
	}

	public String toString() {
		return super.toString()
			+ "["
			+ "maxSessions=" + this.maxSessions
			+ ", authenticator=" + this.authenticator
			+ ", "+"Sessions="+ this.htSessions.toString()
			+ "]";
	}
	/**
	 * Compares with the stored user ID's equals, so a user ID of null in the table would fail
	 * here; the first match in table order is returned.
	 */
	private UserSession findSessionByUser(String userName) {
		UserSession usrss = null;
		Enumeration en = htSessions.elements();
		while (en.hasMoreElements()) {
			usrss = (UserSession) en.nextElement();
			if (usrss.getUserID().equals(userName))
				return usrss;
		}
		return null;
	}

	public boolean needSecurity() {
		return ServerEnv.needSecurity();
	}

	/**
	 * Returns the active sessions of the given user.
	 */
	public Vector getUserSessions (String userName)
	{
		// Uses the active table only; sessions with a null user ID never match.
		if (userName==null)
			return new Vector();
		
		Vector userSessions = new Vector();
		Enumeration en = htSessions.elements();
		UserSession usrs=null;
		String usrname="";			
		
		while (en.hasMoreElements()){
			usrs = (UserSession) en.nextElement();
			usrname = usrs.getUserID();
			
			if (usrname != null && usrname.compareTo(userName)==0)
				userSessions.add(usrs);
		}
		return userSessions;
	}
	
	
	/**
	 * The clearer runs on its own unnamed thread, started once per manager.
	 */
	protected void startOndemandListClearer ()
	{
		this.ondemandlistclearer = new OndemandListClearer();
		new Thread(this.ondemandlistclearer).start();
	}
	
	protected void setUserOndemandClearTime (String userName)
	{
		if (userName == null) return;
		// Sets a clear time only when the user has at most one active session left. Example: a
		// lagging time of 60 gives now plus 60000 ms.
		if (this.getUserSessions(userName).size()<=1) {
			long clearTime = System.currentTimeMillis() + ServerEnv.getOndemandLaggingTime() * 1000L;
			this.ondemandlistclearer.setClearTime(userName, clearTime);
		}
	}
		
	/**
	 * Must come last: login depends on the clearer, which is null afterwards.
	 */
	public void quit ()
	{
		this.ondemandlistclearer.stop();
		this.ondemandlistclearer = null;
		this.saveLoginQueues();
		this.saveLogoutTimes();
	}
	
	/**
	 * Static, so every manager in the process shares the same login and logout records, although
	 * they are accessed through this.
	 */
	private static Hashtable loginQueues = new Hashtable();
	private static Properties lastLogoutTimes = new Properties();
	
	private void recordLogin(String userID, long loginTime)
	{
		// The first login of a user creates its queue; later logins add to the same queue.
		if (!this.loginQueues.containsKey(userID)) {
			LoginQueue q = new LoginQueue();
			q.addItem(loginTime);
			this.loginQueues.put(userID, q);
		} else {
			((LoginQueue) this.loginQueues.get(userID)).addItem(loginTime);
		}
	}
	
	private void recordLogout(String userID, long logoutTime)
	{
		this.lastLogoutTimes.put(userID, Long.toString(logoutTime));
	}
	
	public long getLastLoginTime(String userID)
	{
		// Returns 0 for a user with no recorded login; the same holds for logout times below.
		if (!this.loginQueues.containsKey(userID)) return 0;
		else return ((LoginQueue) this.loginQueues.get(userID)).getLastItem();
	}
	
	public long getLastLogoutTime(String userID)
	{
		// Logout times are kept as decimal strings so the Properties object can be stored and
		// loaded directly.
		if (!this.lastLogoutTimes.containsKey(userID)) return 0;
		else return Long.parseLong((String) this.lastLogoutTimes.get(userID));
	}
	
	/**
	 * Instance initializers run before the constructor body, so these paths are already set when
	 * the constructor calls the load methods.
	 */
	String loginFile = ServerEnv.homePath + "bin" + File.separator + "login.properties";
	String logoutFile = ServerEnv.homePath + "bin" + File.separator + "logout.properties";
	private void saveLoginQueues()
	{
		Properties p = new Properties();
		for (Enumeration enu = this.loginQueues.keys(); enu.hasMoreElements();) {
			String userID = (String) enu.nextElement();
			LoginQueue q = (LoginQueue) this.loginQueues.get(userID);
			// Keeps only one value per user, taken from getCurItem, so a reload starts each queue
			// with a single item.
			p.setProperty(userID, Long.toString(q.getCurItem()));
		}
		FileOutputStream out = null;
		try	{
			File f = new File(loginFile);
			if (f.exists()) f.createNewFile();
			out = new FileOutputStream(loginFile);
			// Write errors are printed and swallowed, so quit still continues with
			// saveLogoutTimes.
			p.store(out, null);            
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void saveLogoutTimes()
	{
		try	{
			File f = new File(loginFile);
			if (f.exists()) f.createNewFile();
			FileOutputStream out = new FileOutputStream(logoutFile);
			this.lastLogoutTimes.store(out, null);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void loadLoginQueues()
	{
		File f = new File(loginFile);
		if (f.exists()) {
			try {
				FileInputStream in = new FileInputStream(f);
				Properties p = new Properties();
				p.load(in);
				
				for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
					String userID = (String) e.nextElement();
					// Each stored value is replayed through recordLogin. A value that is not a
					// number makes Long.parseLong throw NumberFormatException, which these catch
					// clauses do not handle.
					this.recordLogin(userID, Long.parseLong(p.getProperty(userID)));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private void loadLogoutTimes()
	{
		File f = new File(logoutFile);
		if (f.exists()) {
			try {
				FileInputStream in;
				in = new FileInputStream(logoutFile);
				// Loads straight into the shared static Properties, merging with entries already
				// recorded in this process.
				this.lastLogoutTimes.load(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
