/*
 * Chooses the connection type per URL, using one proxy fixed when the handler is built: HTTP and
 * HTTPS go to this package's HttpURLConnection, every other protocol to URL.openConnection.
 */
package jet.net2.www.protocol.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the connections of jet.net2.URL, directly or through an HTTP proxy. HTTP and HTTPS URLs
 * get this package's HttpURLConnection; other protocols the platform's connection.
 */
public class Handler
{
	private Proxy proxy;

	public Handler()
	{
		proxy = Proxy.NO_PROXY;
	}

	public Handler(String proxyHost, int proxyPort)
	{
		// A null or empty host gives a direct connection; otherwise an HTTP proxy is made from an
		// unresolved address, e.g. host "proxy" and port 8080, so the name is resolved only when
		// connecting.
		proxy = (proxyHost == null || proxyHost.length() == 0) ? Proxy.NO_PROXY
				: new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyHost, proxyPort));
	}

	public URLConnection openConnection(URL url) throws IOException
	{
		String protocol = url.getProtocol();
		// The test ignores case, so "HTTPS" also takes this path.
		if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
			return new HttpURLConnection(url, proxy);
		return url.openConnection(proxy);
	}

	public String toExternalForm(URL url)
	{
		return url.toExternalForm();
	}
}
