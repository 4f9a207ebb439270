/*
 * Wraps a platform HttpURLConnection opened on the same URL and forwards nearly every call to it.
 * Calls that can send the request and get a response run between enter and leave: enter makes this
 * connection the thread's current one, so the shared Bridge can pass it to jet.net2.Authenticator,
 * and leave restores the previous one and reports the response code to the listeners. The listener
 * list, the session Bridge and the default cookie handler are static and shared by all
 * connections.
 */
package jet.net2.www.protocol.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.net2.Authenticator;
import jet.net2.ConnectionListener;
import jet.net2.PasswordAuthentication;

/**
 * The HTTP connection of jet.net2.URL, on the platform's HTTP client: it asks the user for
 * credentials through jet.net2.Authenticator (whose getURLConnection gives this connection),
 * keeps the cookies of the session when jet.net2.URL allows them, reads with jet.net2.URL's
 * socket timeout, and tells the registered ConnectionListeners whether the server took the
 * authorization. The credentials that the server accepted are kept for the session until
 * removeAuthInfoFromCache.
 */
public class HttpURLConnection extends java.net.HttpURLConnection
{
	/**
	 * Shared by all connections; the Vector locks each add, remove and toArray, so listeners can
	 * be registered from any thread.
	 */
	private static final Vector listeners = new Vector();
	/** The session's authenticator; the platform keeps accepted credentials per authenticator. */
	private static Bridge session = new Bridge();
	/**
	 * The connection whose call is in progress on each thread; Bridge reads it when the platform
	 * asks for credentials during that call.
	 */
	private static final ThreadLocal current = new ThreadLocal();

	private final java.net.HttpURLConnection conn;

	HttpURLConnection(URL url, Proxy proxy) throws IOException
	{
		super(url);
		// The class lock keeps two connections built at once from both installing a CookieManager;
		// a default handler that is already set is left in place.
		synchronized (HttpURLConnection.class) {
			if (jet.net2.URL.isCookieEnabled() && CookieHandler.getDefault() == null)
				CookieHandler.setDefault(new CookieManager());
		}
		// Opened at construction, so settings made before connect already reach it; Handler passes
		// only HTTP and HTTPS URLs, whose platform connections are HttpURLConnections, so the cast
		// holds for them.
		conn = (java.net.HttpURLConnection) url.openConnection(proxy);
		// Each connection keeps the Bridge that was current when it was built; a later
		// removeAuthInfoFromCache affects only connections built afterwards.
		conn.setAuthenticator(session);
		// Zero or a negative value leaves the platform's read timeout unchanged.
		if (jet.net2.URL.getSoTimeout() > 0)
			conn.setReadTimeout(jet.net2.URL.getSoTimeout());
	}

	public static void addConnectionListener(ConnectionListener l)
	{
		// A listener added twice is kept once, so each report reaches it once.
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public static void removeConnectionListener(ConnectionListener l)
	{
		listeners.removeElement(l);
	}

	/**
	 * Forgets the credentials that were accepted, so that the next connection asks again. The key
	 * names what to forget; null (the only key in use) forgets all of the session's.
	 */
	public void removeAuthInfoFromCache(String key)
	{
		synchronized (HttpURLConnection.class) {
			// Connections already built keep the old Bridge; later ones get a fresh one, for which
			// the platform holds no accepted credentials, so the user is asked again.
			session = new Bridge();
		}
	}

	/**
	 * Runs a call of the platform connection with this connection as the one being authorized; gives
	 * the one before, which the authenticator's own calls of this connection must leave in place.
	 */
	private Object enter()
	{
		// Nested pairs each restore what they found, so when an inner enter and leave are done,
		// the outer call's connection is current again.
		Object was = current.get();
		current.set(this);
		return was;
	}

	/** After a call that got the response: tells the listeners how the server took it. */
	private void leave(Object was)
	{
		int code;
		try {
			// Asks for the code of the response the wrapped call got; the finally restores the
			// previous connection even when this throws, and with no code no listener is told.
			code = conn.getResponseCode();
		} catch (IOException e) {
			return;
		} finally {
			current.set(was);
		}
		// Copied first, so a listener that adds or removes listeners while being told leaves this
		// loop unchanged.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			// Only 401 and codes 200 to 299 are reported; e.g. 302 or 500 reach no listener.
			if (code == HTTP_UNAUTHORIZED)
				((ConnectionListener) ls[i]).unauthorized(this);
			else if (code >= 200 && code < 300)
				((ConnectionListener) ls[i]).authorized(this);
		}
	}

	public void connect() throws IOException
	{
		Object was = enter();
		try {
			conn.connect();
			// Set only after the platform connect has returned; connect gets no response, so no
			// listener is told.
			connected = true;
		} finally {
			current.set(was);
		}
	}

	/**
	 * Every call that gets the response reports it again, so getResponseCode followed by
	 * getInputStream tells each listener twice.
	 */
	public InputStream getInputStream() throws IOException
	{
		Object was = enter();
		try {
			return conn.getInputStream();
		} finally {
			leave(was);
		}
	}

	public int getResponseCode() throws IOException
	{
		Object was = enter();
		try {
			return conn.getResponseCode();
		} finally {
			leave(was);
		}
	}

	public String getResponseMessage() throws IOException
	{
		// Goes through getResponseCode so the request is sent inside enter and leave and the
		// listeners are told before the message is read.
		getResponseCode();
		return conn.getResponseMessage();
	}

	public OutputStream getOutputStream() throws IOException
	{
		Object was = enter();
		try {
			return conn.getOutputStream();
		} finally {
			// Restores the thread's connection without leave, whose getResponseCode would ask for
			// the response before the body is written.
			current.set(was);
		}
	}

	public InputStream getErrorStream() { return conn.getErrorStream(); }
	public void disconnect() { conn.disconnect(); }
	public boolean usingProxy() { return conn.usingProxy(); }
	// reading a header sends the request, so the server's request for credentials may come here too
	public String getHeaderField(String name) { Object was = enter(); try { return conn.getHeaderField(name); } finally { leave(was); } }
	public String getHeaderField(int n) { Object was = enter(); try { return conn.getHeaderField(n); } finally { leave(was); } }
	public String getHeaderFieldKey(int n) { Object was = enter(); try { return conn.getHeaderFieldKey(n); } finally { leave(was); } }
	public Map<String, List<String>> getHeaderFields() { Object was = enter(); try { return conn.getHeaderFields(); } finally { leave(was); } }
	public long getHeaderFieldDate(String name, long def) { return conn.getHeaderFieldDate(name, def); }
	public String getContentType() { return conn.getContentType(); }
	public int getContentLength() { return conn.getContentLength(); }
	public long getContentLengthLong() { return conn.getContentLengthLong(); }
	public String getContentEncoding() { return conn.getContentEncoding(); }
	public long getDate() { return conn.getDate(); }
	public long getExpiration() { return conn.getExpiration(); }
	public long getLastModified() { return conn.getLastModified(); }
	public Object getContent() throws IOException { return conn.getContent(); }
	public Permission getPermission() throws IOException { return conn.getPermission(); }
	public void setRequestMethod(String method) throws java.net.ProtocolException { conn.setRequestMethod(method); }
	public String getRequestMethod() { return conn.getRequestMethod(); }
	public void setRequestProperty(String key, String value) { conn.setRequestProperty(key, value); }
	public void addRequestProperty(String key, String value) { conn.addRequestProperty(key, value); }
	public String getRequestProperty(String key) { return conn.getRequestProperty(key); }
	public Map<String, List<String>> getRequestProperties() { return conn.getRequestProperties(); }
	public void setDoInput(boolean b) { conn.setDoInput(b); }
	public boolean getDoInput() { return conn.getDoInput(); }
	public void setDoOutput(boolean b) { conn.setDoOutput(b); }
	public boolean getDoOutput() { return conn.getDoOutput(); }
	public void setUseCaches(boolean b) { conn.setUseCaches(b); }
	public boolean getUseCaches() { return conn.getUseCaches(); }
	public void setAllowUserInteraction(boolean b) { conn.setAllowUserInteraction(b); }
	public boolean getAllowUserInteraction() { return conn.getAllowUserInteraction(); }
	public void setIfModifiedSince(long t) { conn.setIfModifiedSince(t); }
	public long getIfModifiedSince() { return conn.getIfModifiedSince(); }
	public void setConnectTimeout(int t) { conn.setConnectTimeout(t); }
	public int getConnectTimeout() { return conn.getConnectTimeout(); }
	public void setReadTimeout(int t) { conn.setReadTimeout(t); }
	public int getReadTimeout() { return conn.getReadTimeout(); }
	public void setInstanceFollowRedirects(boolean b) { conn.setInstanceFollowRedirects(b); }
	public boolean getInstanceFollowRedirects() { return conn.getInstanceFollowRedirects(); }
	public void setChunkedStreamingMode(int n) { conn.setChunkedStreamingMode(n); }
	public void setFixedLengthStreamingMode(int n) { conn.setFixedLengthStreamingMode(n); }
	public void setFixedLengthStreamingMode(long n) { conn.setFixedLengthStreamingMode(n); }
	public String toString() { return conn.toString(); }

	/** Hands the platform's requests for credentials on to jet.net2.Authenticator. */
	private static class Bridge extends java.net.Authenticator
	{
		protected java.net.PasswordAuthentication getPasswordAuthentication()
		{
			// The connection current on this thread, or null when the platform asks outside enter
			// and leave.
			PasswordAuthentication pa = Authenticator.requestPasswordAuthentication(getRequestingSite(),
					getRequestingPort(), getRequestingProtocol(), getRequestingPrompt(), getRequestingScheme(),
					(URLConnection) current.get());
			// A null from jet.net2.Authenticator is passed on as null; otherwise its user name and
			// password go into the platform's PasswordAuthentication.
			return pa == null ? null : new java.net.PasswordAuthentication(pa.getUserName(), pa.getPassword());
		}
	}
}
