/*
 * Session manager tied to servlet requests. It finds a request's session, checks a request's login
 * against a realm and configuration properties, and sends the unauthorized response that asks the
 * client to log in with a given scheme and realm. loginMD5 takes the parts of an HTTP Digest reply
 * (response, nonce, uri, method) and may throw InvalidUserSessionException. Expired sessions are
 * removed in the context of a request.
 */
package jet.server.monitor.api.http;

import java.io.IOException;
import java.util.Properties;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.UserSessionManager;

/**
 * Contract of the server's HttpUserSessionManager, as its implementations (JRHttpUserSessionManager) hold it and its callers use it.
 */
public interface HttpUserSessionManager extends UserSessionManager
{
	public UserSession getUserSession(HttpServletRequest request);

	public boolean checkLogin(HttpServletRequest request, String realm, Properties configProperties) throws IOException, InvalidUserSessionException;

	public void sendUnauthorizedResponse(HttpServletRequest request, HttpServletResponse response, String schema, String realm) throws IOException;

	public void removeExpiredUserSessions(HttpServletRequest request);

	public void logout(HttpServletRequest request);

	public void logout(HttpServletRequest request, UserSession userSession);

	public UserSession loginMD5(String realm, String uid, String response, String nonce, String uri, String method) throws InvalidUserSessionException;
}
