/*
 * Wraps a java.net.URL and opens connections through one class-wide Handler. The proxy, cookie and
 * socket-timeout settings are static, so they apply to every URL object at once. Loading the class
 * installs an HttpAuthenticator as the default Authenticator. The accessors, equals, hashCode and
 * sameFile delegate to the wrapped URL.
 */
package jet.net2;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLConnection;

import jet.net2.www.protocol.http.Handler;

public class URL
{
	java.net.URL url;
	private static Handler handler = null;
	private static String content = null;
	private static boolean cookieEnabled = true;
	private static int soTimeout = 0;

	/**
	 * Runs once when the class loads; Authenticator.setDefault ignores this call if a default is
	 * already set.
	 */
	static
	{
		// register HttpAuthenticator as the default authenticator
		Authenticator.setDefault(new HttpAuthenticator());
	}

	public static void setProxy(String proxy, int proxyPort)
			throws ProtocolException
	{
		// Replaces the shared handler for all URL objects, including ones already created.
		handler = new Handler(proxy, proxyPort);
	}

	public static void enableCookie(boolean b)
	{
		cookieEnabled = b;
	}

	public static boolean isCookieEnabled()
	{
		return cookieEnabled;
	}

	public static int getSoTimeout()
	{
		return soTimeout;
	}

	public static void setSoTimeout(int ms)
	{
		soTimeout = ms;
	}

	public URL(String protocol, String host, int port, String file)
			throws MalformedURLException
	{
		url = new java.net.URL(protocol, host, port, file);
	}

	public URL(String protocol, String host, String file)
			throws MalformedURLException
	{
		url = new java.net.URL(protocol, host, file);
	}

	public URL(String spec) throws MalformedURLException
	{
		url = new java.net.URL(spec);
	}

	public URL(java.net.URL context, String spec) throws MalformedURLException
	{
		url = new java.net.URL(context, spec);
	}

	public URL(java.net.URL url)
	{
		this.url = url;
	}

	public int getPort()
	{
		return url.getPort();
	}

	public String getProtocol()
	{
		return url.getProtocol();
	}

	public String getHost()
	{
		return url.getHost();
	}

	public String getFile()
	{
		return url.getFile();
	}

	public String getRef()
	{
		return url.getRef();
	}

	public boolean equals(Object o)
	{
		// A wrapper is compared by its inner URL; any other object is compared against the wrapped
		// java.net.URL directly.
		if (o instanceof URL)
			return url.equals(((URL) o).url);
		else
			return url.equals(o);
	}

	public synchronized int hashCode()
	{
		return url.hashCode();
	}

	public boolean sameFile(URL other)
	{
		return url.sameFile(other.url);
	}

	public boolean sameFile(java.net.URL url)
	{
		return this.url.sameFile(url);
	}

	public String toString()
	{
		return url.toString();
	}

	public String toExternalForm()
	{
		// Falls back to the wrapped URL's own form if neither setProxy nor openConnection has
		// created the handler yet.
		if (handler == null)
			return url.toExternalForm();
		return handler.toExternalForm(url);
	}

	public URLConnection openConnection() throws IOException
	{
		// Creates a plain Handler on first use; a later setProxy replaces it.
		if (handler == null)
			handler = new Handler();
		URLConnection conn = handler.openConnection(url);
		return conn;
	}

	/**
	 * Opens a new connection on each call.
	 */
	public final InputStream openStream() throws IOException
	{
		return openConnection().getInputStream();
	}

	public final Object getContent() throws IOException
	{
		return openConnection().getContent();
	}

}
