/*
 * Reports a failed HTTP response as an exception while keeping the URLConnection, so callers can
 * read its status afterwards. The connection-only constructor builds its message through
 * describeConnection from the status line and any server message header. The error-code-only
 * constructors leave the connection null. toString adds the connection's URL, or a marker when
 * there is none.
 */
package jet.client.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import jet.JCException;
import jet.JCliResource;

/**
 * <p>
 * ClientAPI-specific exception for a failed http response.  Delivers
 * a message from the response header or from a JR server.
 *
 */

public class JRResponseException extends JCException {
	private URLConnection conn = null;

	/**
	 * A null connection is accepted here; describeConnection then uses the CLI_ERR_5 message.
	 */
	public JRResponseException (URLConnection conn) {
		super (describeConnection (conn));
		this.conn = conn;
	}
	public JRResponseException (String message, URLConnection conn) {
		super (message);
		this.conn = conn;
	}

	public JRResponseException (int errcode, Object[] parms, Throwable cause, URLConnection conn) {
		super (errcode, parms, cause);
		this.conn = conn;
	}

	public JRResponseException (int errcode, Throwable cause) {
		super (errcode, cause);
	}

	public JRResponseException (int errcode) {
		super (errcode);
	}

	public URLConnection getURLConnection () { return conn; }
	
	/**
	 * The status is asked of the connection again through APIUtil; this class does not store it.
	 */
	public int getResponseCode () throws IOException {
		return APIUtil.getResponseCode (conn);
	}

 	/**
 	 * Example: status line "HTTP/1.1 500 Internal Server Error" plus a server message "X" gives
 	 * "HTTP/1.1 500 Internal Server Error (X)". A null status line gives CLI_ERR_7. If reading the
 	 * status line throws, the CLI_ERR_6 text, built from the exception, takes its place.
 	 */
 	private static String describeConnection (URLConnection conn) {

		String connmessage = null;

		if (conn == null) {
			connmessage = JCliResource.getMessage("CLI_ERR_5");
		} else {
			String headerfield = null;
			String jrserver = null;
			try {
	 			headerfield = conn.getHeaderField (0);
	 		} catch (Throwable t) {
	 			headerfield = JCliResource.getMessage("CLI_ERR_6", t.toString());
	 		}
	 		jrserver = APIUtil.getJRServerErrorMessage (conn);

	 		if (headerfield == null)
	 			connmessage = JCliResource.getMessage("CLI_ERR_7");
	 		else if (jrserver == null)
	 			connmessage = headerfield;
	 		else
	 			connmessage = headerfield+" ("+jrserver+")";
	 	}

 		return connmessage;
	}

	/**
	 * The two markers differ only in letter case, so a missing connection and a connection with no
	 * URL stay distinguishable in logs.
	 */
	public String	toString () {
		String user = null;
		if( conn == null )
		{
			user =" [URL: NULL]";
		}
		else
		{
			URL url = conn.getURL();
			if( url == null )
			{
				user = " [URL: Null]";
			}
			else
			{
				user = " [URL: " + url.toString() + "]";
			}
		}
		return super.toString() + user;
	}

}
