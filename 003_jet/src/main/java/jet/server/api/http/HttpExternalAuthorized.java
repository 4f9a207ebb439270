/*
 * Declares the hooks a single sign-on plug-in supplies. They name the user for a request, handle a
 * request for which no user is found, vet the expiry of an idle session, and hear about logout.
 * Each hook receives the realm or the UserSession it concerns.
 */
package jet.server.api.http;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.UserSession;

/**
 * Plug-in that lets users in whom another system has already authenticated (single sign-on). The
 * server property naming the class makes the HTTP session manager consult it.
 */
public interface HttpExternalAuthorized
{
	/**
	 * The name of the user the request is authenticated for, or null to fall back to the
	 * server's own login.
	 */
	public String getExternalAuthorizedUser(String realm, HttpServletRequest request);

	/**
	 * Called instead of sending the login challenge; false means the plug-in has answered the
	 * request itself.
	 */
	public boolean handleUnAuthenticatedRequest(HttpServletRequest request, HttpServletResponse response,
			String authScheme, String realm) throws IOException;

	/**
	 * Asked whether an idle, externally authorized session may end.
	 */
	public boolean askInvalidate(UserSession session);

	/**
	 * Only notified, with no return value, so it cannot refuse the logout.
	 */
	public void notifyLogout(UserSession session);
}
