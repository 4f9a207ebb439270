/*
 * Lists, filters, sorts and logs out user sessions through the server's session manager, and
 * manages the session timeout. The timeout lives in the manager in milliseconds and is also saved
 * in the server properties file in seconds. Sorting passes this object to MiniSort as the
 * comparator: getSortedUserSessions stores the column codes that isExchangeSortOrder then reads
 * during the sort. HTTP session lookups only work when the manager is a JRUserSessionManager.
 */
package jet.server.jrserver.monitor;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.monitor.UserSessionMonitor;
import jet.server.jrserver.JRUserSessionManager;
import jet.server.log.ServiceLogger;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

public class JRUserSessionMonitor implements UserSessionMonitor,
		SortCompareInterface {

	private RptServer server = null;

	/**
	 * Shared sort state: it must be set by getSortedUserSessions before MiniSort calls back into
	 * isExchangeSortOrder.
	 */
	private int[] sortColumns = new int[0];

	private ExProperties properties = new ExProperties();

	private String propFileName = ServerEnv.getServPropName();

	public JRUserSessionMonitor(RptServer server) {
		this.server = server;
		try {
			// Loaded once at construction. A failure is logged and leaves the properties empty.
			properties.load(propFileName);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	public Vector getAllUserSessions() {
		// Copies the enumeration into a new Vector, so callers get a snapshot they can index and
		// re-read.
		Vector v = new Vector();
		Enumeration enumeration = server.getUserSessionManager()
				.getAllUserSessions();
		while (enumeration.hasMoreElements()) {
			v.addElement(enumeration.nextElement());
		}

		return v;
	}

	public Vector getAllUserSessionsByUserID(String userId) {
		Vector v = null;
		v = new Vector();
		Vector list = getAllUserSessions();
		int size = list.size();
		UserSession session = null;
		for (int i = 0; i < size; i++) {
			session = (UserSession) list.elementAt(i);
			// The match ignores case, so "BOB" selects the sessions of "bob".
			if (session.getUserID().equalsIgnoreCase(userId)) {
				v.addElement(session);
			}
		}
		return v;
	}

	public Vector getSortedUserSessions(Vector v, int[] columns) {
		sortColumns = columns;
		// isExchangeSortOrder reads columns[0] whenever it compares two sessions, so columns needs
		// at least one entry. Only the first six entries are ever used.
		return MiniSort.sort(v, this);
	}

	public void removeUserSessionBySessionID(String sessionId) {
		server.getUserSessionManager().logout(
				server.getUserSessionManager().getUserSession(sessionId));
	}

	public void removeUserSessionsByUserID(String userId) {
		// The matching sessions are collected into a separate vector before any logout, so logging
		// out does not change the list being walked.
		Vector v = getAllUserSessionsByUserID(userId);
		int size = v.size();
		for (int i = 0; i < size; i++) {
			server.getUserSessionManager().logout(
					(UserSession) v.elementAt(i));
		}
	}

	public void removeAllSelectedUserSessions(String[] sessionIds) {
		int size = sessionIds.length;
		for (int i = 0; i < size; i++) {
			server.getUserSessionManager().logout(
					server.getUserSessionManager().getUserSession(sessionIds[i]));
		}
	}

	public void removeAllUserSessions() {
		Enumeration enumeration = server
		.getUserSessionManager().getAllUserSessions();
		while (enumeration.hasMoreElements()) {
			server.getUserSessionManager().logout(
					(UserSession) enumeration.nextElement());
		}

	}

	public void setSessionTimeout(int seconds) {
		// Seconds are stored as milliseconds, so 30 becomes 30000. The int product overflows for
		// values above 2147483 seconds.
		server.getUserSessionManager().setDefaultMaxInactiveInterval(
				1000 * seconds);
		try {
			// Reloading before the write keeps keys changed elsewhere. If loading fails, the error
			// is logged and the save still goes ahead.
			properties.load(propFileName);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
		properties.setProperty("server.session.timeout", seconds);
		try {
			properties.save(propFileName, null);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	public int getSessionTimeout() {
		// Integer division drops partial seconds, so 90500 ms is reported as 90.
		return server.getUserSessionManager().getDefaultMaxInactiveInterval() / 1000;
	}

	public HttpSession getHttpSession( String lid )
	{
		UserSessionManager manager = server.getUserSessionManager();

		// Only JRUserSessionManager exposes the extra object stored for a session. With any other
		// manager, or when that object is not an HttpSession, the result is null.
		if ( manager instanceof JRUserSessionManager )
		{
			Object extObj = ( ( JRUserSessionManager ) manager ).getExtObj( lid );

			if ( extObj instanceof HttpSession )
				return ( HttpSession ) extObj;
			else
				return null;
		}
		else
		{
			return null;
		}
	}

	public String getHttpSessionID( String lid )
	{
		HttpSession session = getHttpSession( lid );
		if ( session != null )
		{
			return session.getId();
		}
		else
			return null;
	}

	/**
	 * Compares the two sessions on the stored columns in order and answers from the first column
	 * where they differ: true when session1 compares lower, false when higher. It also returns
	 * false when the sessions are equal on every used column, when either is null, or when the
	 * first is not a UserSession. For example, with columns {1, 2}, two sessions of the same user
	 * whose first logged in earlier give true.
	 */
	public boolean isExchangeSortOrder(Object object, Object object2) {
		if (object != null && object2 != null
				&& object instanceof UserSession) {
			UserSession session1 = (UserSession) object;
			UserSession session2 = (UserSession) object2;
			// Only the first argument was checked with instanceof, and the second is cast as it
			// is.
			if (compareSessions(session1, session2, sortColumns[0]) < 0) {
				return true;
			} else if (compareSessions(session1, session2, sortColumns[0]) == 0) {
				if (sortColumns.length > 1) {
					if (compareSessions(session1, session2, sortColumns[1]) < 0) {
						return true;
					} else if (compareSessions(session1, session2, sortColumns[1]) == 0) {
						if (sortColumns.length > 2) {
							if (compareSessions(session1, session2,
									sortColumns[2]) < 0) {
								return true;
							} else if (compareSessions(session1, session2,
									sortColumns[2]) == 0) {
								if (sortColumns.length > 3) {
									if (compareSessions(session1, session2,
											sortColumns[3]) < 0) {
										return true;
									} else if (compareSessions(session1,
											session2, sortColumns[3]) == 0) {
										if (sortColumns.length > 4) {
											if (compareSessions(session1,
													session2, sortColumns[4]) < 0) {
												return true;
											} else if (compareSessions(
													session1, session2,
													sortColumns[4]) == 0) {
												if (sortColumns.length > 5) {
													if (compareSessions(
															session1,
															session2,
															sortColumns[5]) < 0) {
														return true;
													} else if (compareSessions(
															session1,
															session2,
															sortColumns[5]) == 0) {
													} else {
														return false;
													}
												}
											} else {
												return false;
											}
										}
									} else {
										return false;
									}
								}
							} else {
								return false;
							}
						}
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		}
		else
		{
			return false;
		}
		return false;
	}

	/**
	 * Both range checks always return false, so these callbacks never report ordering.
	 */
	public boolean isLargerOrEqual(Object object, Object object2) {
		return false;
	}

	public boolean isLessOrEqual(Object object, Object object2) {
		return false;
	}

	// type: 0 session ID, 1 user ID, 2 login time, 3 last access time,
	// 4 http session ID, 5 authorization
	private int compareSessions(UserSession session1, UserSession session2,
			int type) {
		// Text columns are compared in upper case so that case does not affect the order; the time
		// columns are compared numerically.
		switch (type) {
		case 0:
			return session1.getID().toUpperCase().compareTo(
					session2.getID().toUpperCase());
		case 1:
			return session1.getUserID().toUpperCase().compareTo(
					session2.getUserID().toUpperCase());
		case 2:
			long loginTime1 = session1.getCreationTime();
			long loginTime2 = session2.getCreationTime();
			if (loginTime1 < loginTime2) {
				return -1;
			} else if (loginTime1 > loginTime2) {
				return 1;
			} else {
				return 0;
			}
		case 3:
			long accessTime1 = session1.getLastAccessTime();
			long accessTime2 = session2.getLastAccessTime();
			if (accessTime1 < accessTime2) {
				return -1;
			} else if (accessTime1 > accessTime2) {
				return 1;
			} else {
				return 0;
			}
		case 4:
			// A session without an HTTP session compares as the empty string, which sorts before
			// any ID.
			String httpSId1 = "";
			if ( getHttpSession( session1.getID() ) != null ) {
				httpSId1 = getHttpSession( session1.getID() ).getId();
			}
			String httpSId2 = "";
			if ( getHttpSession( session2.getID() ) != null ) {
				httpSId2 = getHttpSession( session2.getID() ).getId();
			}
			return httpSId1.toUpperCase().compareTo( httpSId2.toUpperCase() );

		case 5:
			// The labels compare as "EXTERNAL" before "INTERNAL", so externally authorized
			// sessions compare lower.
			String authoriz1 = session1.isExternalAuthorized() ? "External" : "Internal";
			String authoriz2 = session2.isExternalAuthorized() ? "External" : "Internal";
			return authoriz1.toUpperCase().compareTo(authoriz2.toUpperCase());
		}
		// An unknown column code always compares as less, so isExchangeSortOrder returns true for
		// it.
		return -1;
	}
}
