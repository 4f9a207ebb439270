package jet.net2;

import java.net.URLConnection;

/**
 * Told by the HTTP connections of this package (jet.net2.www.protocol.http.HttpURLConnection)
 * whether the server accepted their authorization.
 */
public interface ConnectionListener
{
	/** The server answered the connection with 401 (unauthorized). */
	void unauthorized(URLConnection c);

	/** True when the listener takes the connection as unauthorized. */
	boolean isUnauthorized(URLConnection c);

	/** The server answered the connection with a success code. */
	void authorized(URLConnection c);
}
