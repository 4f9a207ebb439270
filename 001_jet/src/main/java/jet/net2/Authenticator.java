package jet.net2;

import java.net.InetAddress;
import java.net.NetPermission;
import java.net.URLConnection;

/**
 * The base class for authenticating network access.
 */

public abstract class Authenticator
{
	
	/**
	 * Set at most once; setDefault ignores later calls, even a call with null.
	 */
	private static Authenticator defaultAuthenticator;
	private InetAddress requestingSite;
	private int requestingPort;
	private String requestingProtocol;
	private String requestingPrompt;
	private String requestingScheme;
	private URLConnection urlConnection;
	/**
	 * Clears the request fields between requests but leaves urlConnection alone; the caller then
	 * sets it.
	 */
	private void reset()
	{
		requestingSite = null;
		requestingPort = -1;
		requestingProtocol = null;
		requestingPrompt = null;
		requestingScheme = null;
	}

	/**
	 * Set the authenticator that will be asked for credentials.
	 * If the default has already been set, the call is ignored.
	 */
	public static synchronized void setDefault(Authenticator a)
	{
		// The permission object is built but never checked, so it gates nothing.
		new NetPermission("setDefaultAuthenticator");
		
		// The first authenticator registered wins; later ones cannot replace it.
		if (defaultAuthenticator != null)
			return;
		
		defaultAuthenticator = a;
	}

	/**
	 * Ask the authenticator that has been registered with the system
	 * for a password.
	 * 
	 * @param addr
	 *            The InetAddress of the site requesting authorization, or null
	 *            if not known.
	 * @param port
	 *            the port for the requested connection
	 * @param protocol
	 *            The protocol that's requesting the connection
	 *            (<code>java.net.Socket</code>).
	 * @param prompt
	 *            A prompt string for the user
	 * @param scheme
	 *            The authentication scheme
	 * @param urlc
	 *            The URLConnection that wants the authentication. Can be null.
	 */
	public static PasswordAuthentication requestPasswordAuthentication(
		InetAddress addr, int port, String protocol, String prompt,
		String scheme, URLConnection urlc)
	{
		
		new NetPermission("requestPasswordAuthentication");
		
		Authenticator a = defaultAuthenticator;
		
		// With no default set, null is returned and the subclass hook is never called.
		if (a == null)
			return null;
		
		PasswordAuthentication passwordAuthentication;
		
		// Locking the shared instance keeps the fields set here and the getters used inside
		// getPasswordAuthentication from mixing with a concurrent request.
		synchronized (a)
		{
			a.reset();
			a.requestingSite = addr;
			a.requestingPort = port;
			a.requestingProtocol = protocol;
			a.requestingPrompt = prompt;
			a.requestingScheme = scheme;
			a.urlConnection = urlc;
			
			passwordAuthentication = a.getPasswordAuthentication();
		}
		
		return passwordAuthentication;
	}

	/**
	 * Returns the IP address of the site that requested authorization.
	 */
	protected final InetAddress getRequestingSite()
	{
		return requestingSite;
	}

	/**
	 * Returns the port number of the site requesting authorizaton.
	 */
	protected final int getRequestingPort()
	{
		return requestingPort;
	}

	/**
	 * Returns the protocol that's requesting the connection
	 * (<code>Socket</code>, etc).
	 */
	protected final String getRequestingProtocol()
	{
		return requestingProtocol;
	}

	/**
	 * Returns the prompt string for a user-initiated authorization request.
	 */
	protected final String getRequestingPrompt()
	{
		return requestingPrompt;
	}

	/**
	 * Returns the authentication scheme for a user-initiated authorization
	 * request.
	 */
	protected final String getRequestingScheme()
	{
		return requestingScheme;
	}

	/**
	 * Returns the URLConnection that wants the authentication.
	 */
	protected final URLConnection getURLConnection()
	{
		return urlConnection;
	}

	/**
	 * Called when password authorization is needed. Subclasses should override
	 * the default implementation, which returns null.
	 */
	protected PasswordAuthentication getPasswordAuthentication()
	{
		return null;
	}
}
