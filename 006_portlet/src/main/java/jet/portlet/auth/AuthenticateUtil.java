/*
 * Holds the report server user names given at construction and checks each render request's portal
 * user against that set. When the check gives null, the caller can write a short plain HTML notice
 * instead of the portlet content.
 */
package jet.portlet.auth;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.portlet.PortletConfig;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Maps the user the portal authenticated to a user of the report server: the portal user is
 * taken when the report server knows a user of that name.
 */
public class AuthenticateUtil {
	/**
	 * A set makes the per-request lookup fast, and duplicate names in the constructor array
	 * collapse into one entry.
	 */
	private Set users = new HashSet();
	private PortletConfig config;

	public AuthenticateUtil(String[] users, PortletConfig config) {
		// A null array leaves the set empty, so every user is then rejected.
		if (users != null)
			this.users.addAll(Arrays.asList(users));
		this.config = config;
	}

	/**
	 * The report server user of the request, or null when the portal user is unknown to the
	 * report server (or the request is not authenticated).
	 */
	public String getExternalAuthorizedUser(RenderRequest request) {
		String user = request.getRemoteUser();
		// Falls back to the principal's name when the portal gives no remote user; with neither,
		// the result is null.
		if (user == null && request.getUserPrincipal() != null)
			user = request.getUserPrincipal().getName();
		return user != null && users.contains(user) ? user : null;
	}

	/**
	 * Tells the user that the portlet cannot be shown without a report server account.
	 */
	public void handleUnAuthenticatedRequest(RenderRequest request, RenderResponse response) throws IOException {
		response.setContentType("text/html");
		// With a null config the message goes out without the portlet name prefix.
		String name = config == null ? "" : config.getPortletName() + ": ";
		response.getWriter().println(name + "the current user is not a user of the report server.");
	}

	public String toString() {
		return "AuthenticateUtil" + users;
	}
}
