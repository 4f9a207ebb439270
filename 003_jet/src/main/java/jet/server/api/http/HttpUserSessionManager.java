/*
 * Declares session management for servlet requests on top of UserSessionManager. It covers finding
 * the user or session of a request, checking user and admin logins, sending the unauthorized
 * response, and logging out. The login checks return whether the login passed and may throw
 * TooManyUsersException, TooManyTimesException or IOException.
 */
package jet.server.api.http;

import java.io.IOException;
import java.util.Properties;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;

/**
 * Contract of the server's HttpUserSessionManager, as its implementations (JRHttpUserSessionManager) hold it and its callers use it.
 */
public interface HttpUserSessionManager extends UserSessionManager
{
	public String getUser(HttpServletRequest req);

	public UserSession getUserSession(HttpServletRequest req);

	public void removeExpiredUserSessions(HttpServletRequest req);

	public boolean checkLogin(HttpServletRequest req, String realm, Properties headers) throws TooManyUsersException, TooManyTimesException, IOException;

	/**
	 * This form also receives the response, so it has a channel to answer the client, which the
	 * request-only form lacks.
	 */
	public boolean checkLogin(HttpServletRequest req, HttpServletResponse res, String realm, Properties headers) throws TooManyUsersException, TooManyTimesException, IOException;

	public boolean checkAdminLogin(HttpServletRequest req, String realm, Properties headers) throws TooManyUsersException, TooManyTimesException, IOException;

	/**
	 * The admin check comes in the same two forms as checkLogin, with and without the response.
	 */
	public boolean checkAdminLogin(HttpServletRequest req, HttpServletResponse res, String realm, Properties headers) throws TooManyUsersException, TooManyTimesException, IOException;

	/**
	 * Receives the auth scheme and realm to put in the challenge it writes to the response.
	 */
	public void sendUnauthorizedResponse(HttpServletRequest req, HttpServletResponse res, String scheme, String realm) throws IOException;

	public boolean isExtraChannel(HttpServletRequest ht);

	public void logout(HttpServletRequest req);

	/**
	 * This form also receives the UserSession that is to end.
	 */
	public void logout(HttpServletRequest req, UserSession userSession);
}
