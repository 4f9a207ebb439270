package jet.client.api;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.InvalidReportURLException;

/**
 * <p>Utilities for the client API. Mainly delegates to CSUtil.
 *
 */

public class APIUtil {
	private APIUtil () {	}			// no instantiation

	/** Extracts the HTTP response code from the response. Will return -1 on failure.
	 */

	public static int		getResponseCode (URLConnection conn) throws IOException {

		// The platform HttpURLConnection parses the status itself; any other URLConnection falls
		// back to reading the status line from header field 0.
		if (conn instanceof HttpURLConnection) {
			return ((HttpURLConnection) conn).getResponseCode();
		}
		// otherwise parse the status line
		String firstLine = conn.getHeaderField (0);
		try {
			// For "HTTP/1.1 404 Not Found" the first space is at 8, the code starts at 9, and
			// substring(9, 12) gives "404". A missing line, a line with no space or a short line
			// throws and yields -1.
			int i = firstLine.indexOf(' ');		// skip protocol name
			while (firstLine.charAt(i) == ' ') i++;
			String answer = firstLine.substring (i, i+3);
			return Integer.parseInt (answer);
		} catch (Exception e) {
			JDebug.WARNING (e);
			return -1;
		}
	}
	/** Checks to see if the response is succesful (code 200).
	 */

	public static boolean	isResponseOK (URLConnection conn) throws IOException {
		int status = getResponseCode (conn);
		// Only exactly 200 counts as success; any other 2xx code fails.
		return (status == HttpURLConnection.HTTP_OK);
	}
	/** Throws an exception if the status is not OK.
	 */

	public static void	checkResponseOK (URLConnection conn) throws IOException, JRResponseException {
		if (! isResponseOK (conn)) {
			throw new JRResponseException (conn);
		}
		// A 200 without a non-blank JRServlet header is still rejected, with error 800001. That
		// exception holds no connection, so the connection is closed here first.
		String servletHeader = conn.getHeaderField ("JRServlet");
		if (servletHeader == null || servletHeader.trim ().length () == 0) {
			// The connection promptly has to be closed
			close(conn);
			throw new JRResponseException (800001);
		}
	}
	/** Parses the response message out of a response.
	 */

	public static String	getResponseMessage (URLConnection conn) {

		String firstLine = conn.getHeaderField (0);
		try {
			int i = firstLine.indexOf (' ');
			while (firstLine.charAt(i) == ' ') i++;
			// The message starts four characters after the code, past the three digits and one
			// space: "HTTP/1.1 404 Not Found" gives "Not Found". Returns null when the line is
			// absent or ends at the code.
			String answer = firstLine.substring (i+4).trim();
			return answer;
		} catch (Exception e) {
			return null;
		}
	}
	/** Rewrites the headerfield via an error message including the context
	 *  and optional JR server messages.
	 */

	public static String	getErrorMessage (URLConnection conn) {
		StringBuffer buf = new StringBuffer (conn.getHeaderField(0));
		buf.append ("\nURL: " + conn.getURL().toString());
		buf.append ("\n" + JCliResource.getMessage ("CLI_ERR_1") + ": ");

		String jrmsg = getJRServerErrorMessage (conn);
		if (jrmsg != null) buf.append (jrmsg);
		return buf.toString();
	}
	/** Obtain client specific JR server error message if any.
	 */

	public static String	getJRServerErrorMessage (URLConnection conn) {
		String jrmsg = conn.getHeaderField ("JRS-MESSAGE");
		// Null means the server sent no JRS-MESSAGE header. A present value has its escapes
		// converted before use.
		if (jrmsg != null) jrmsg = CSUtil.convertEscapes (jrmsg);
		return jrmsg;
	}
	/** Concatenates base to path.
	 *  @return newly made url
	 */

	public static String	addURLPath(String base, String path) {
		return CSUtil.addURLPath(base, path);
	}
	/* Split the input url into host part and path part.
	 *
	 * @param the input url
	 * @return array of String.
	 * Following are the elements of return array:
	 *  <0> host and protocol part
	 *  <1> path part
	 */
   public static String[] getHostAndPath(String url)
   {
      return CSUtil.getHostAndPath(url);
   }
	/** Splits a report URL into the server part and the catalog part.
	 *  Discards report name.
	 *  @param url the url
	 *  @return a String[] of size 2
	 */
	public static String[] parseReportURL(String url) throws InvalidReportURLException {
		return CSUtil.parseReportURL(url);
	}
	/* Format the server url.
	 *
	 * @param url : the url to be formatted.
	 * @return formatted url string
	 */
	public static String formatServerURL(String url) {
		return CSUtil.formatServerURL(url);
   }
	/* Non-destructive escaping : new string constructed only if necessary.
	 *
	 * This method do NOT need to know what you are trying to escape (
	 * could be path, parameter value ), it just follows the instructions.
	 *
	 * @param path string to be escaped.
	 * @return escaped string
	 */
	public static String	escapeURLPath(String path) {
		return CSUtil.escapeURLPath(path);
   }
	/* Non-destructive escaping.
	 *
	 * @param path string to be escaped.
	 * @return escaped string
	 */
	public static String	escapeURLPathWhenNeed(String path) {
		return CSUtil.escapeURLPathWhenNeed(path);
	}
	/* Does the system recommend that we should escape the value
	 *
	 * @param value string to be tested
	 * @return true if need to be escaped
	 */
	public static boolean	needEscape(String path) {
		return CSUtil.needEscape(path);
	}
	/** Concatenates the catalog and report.
	 *  @param serverURL
	 *  @param catalog starting with "/". If the value is null,
	 *  	the root catalog will be used.
	 *  @param report without ending "/"
	 */
	public static String makeReportURL(String serverURL, String catalog, String report) {
		return CSUtil.makeReportURL(serverURL, catalog, report);
	}
	/** Finds out the ID associated with a task table.
	 */

	public static String getTaskID (Hashtable task) {
		// A null table gives null. A non-String value under the key throws ClassCastException.
		return (task == null ? null : (String) task.get ("jrs.task_id"));
	}
	/** Finds out the class name associated with a task.
	 */

	public static String getTaskClass (Hashtable task) {
		return (task == null ? null : (String) task.get ("jrs.task_class"));
	}
	/** Finds out the display name of the class associated with a task.
	 */

	public static String getTaskDisplayName(Hashtable task) {
		String taskClassName = getTaskClass(task);
		if (taskClassName != null) {
			// Any Throwable from the lookup is logged, and the raw class name is returned instead.
			try {
				taskClassName = CustomTaskManager.getDisplayName(taskClassName);
			} catch (Throwable t) {
				JDebug.WARNING(t);
			}
		}
		return taskClassName;
	}
	/** Generates a query.
	 */
	public static String makeQuery(Hashtable parms) {
		return CSUtil.makeNoHeadQuery(parms);
	}
	/* Parses a query into a property table.
	 */ 
	public static Properties parseQuery( String query ) {
		return CSUtil.parseQuery(query);
	}
	/** Closes the connection.
	 */ 
	public static void	close (URLConnection conn) {
		try {
			// The jet.net2 connection is released by closing its input stream, and the platform
			// one by disconnecting. Other types are left alone, and failures are only logged.
			if( conn instanceof jet.net2.www.protocol.http.HttpURLConnection )
				conn.getInputStream().close();
			else if( conn instanceof HttpURLConnection )
				((HttpURLConnection) conn).disconnect();
		} catch (Throwable t) {
			JDebug.WARNING (t);
		}
	}
}
