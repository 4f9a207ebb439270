package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.cs.RptSheet;

/**
 * Static helpers for report-server requests. Each one builds a "jrs.*" query, opens a connection,
 * checks the response, and then reads or parses the body.
 */
public class JRClient {
	/**
	 * retrieve report style group of a server
	 * 
	 * @param uid
	 *            user name
	 */
	public static Vector getStyleGroupDisplayNames(Frame frame, String serverUrl, String uid) throws MalformedURLException, IOException, JRResponseException {
		return getStyleGroupDisplayNames(frame, serverUrl, uid, null);
	}

	/**
	 * retrieve report style group of a server
	 * 
	 * @param uid
	 *            user name
	 */
	public static Vector getStyleGroupDisplayNames(Frame frame, String serverUrl, String uid, Hashtable table) throws MalformedURLException, IOException, JRResponseException {
		if (table == null) {
			table = new Hashtable();
		}
		// The table is created when null so that add always gets one to fill before the query is
		// built.
		JRClient.add(frame, serverUrl, table);

		URLConnection connection = null;
		StringBuffer stringBuffer = new StringBuffer();
		if (table != null) {
			String catalog = null;
			String report = null;
			String catalogVersion = null;
			String reportVersion = null;
			// The command must come first, after '?', because every later parameter is appended
			// with a leading '&'.
			stringBuffer.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_style_groups");
			if (uid != null) {
				stringBuffer.append("&").append("jrs.uid").append("=").append(uid);
			}

			catalog = (String) table.get("jrs.catalog");
			if (catalog != null) {
				// Catalog and report paths are escaped with escapeURLPath, while the version
				// values are appended as given.
				stringBuffer.append("&").append("jrs.catalog").append("=").append(CSUtil.escapeURLPath(catalog));
			}
			report = (String) table.get("jrs.report");
			if (report != null) {
				stringBuffer.append("&").append("jrs.report").append("=").append(CSUtil.escapeURLPath(report));
			}
			catalogVersion = (String) table.get("jrs.cat_version");
			if (catalogVersion != null) {
				stringBuffer.append("&").append("jrs.cat_version").append("=").append(catalogVersion);
			}
			reportVersion = (String) table.get("jrs.rpt_version");
			if (reportVersion != null) {
				stringBuffer.append("&").append("jrs.rpt_version").append("=").append(reportVersion);
			}
		}

		// The whole query, including its '?', '&' and '=' separators, goes through replWithEsc
		// with this character set. Any parameter appended above passes through it as well.
		connection = JRClient.openCommandConnection(frame, serverUrl, CSUtil.replWithEsc(stringBuffer.toString(), ".=_-|;&<>$/:?\""));

		APIUtil.checkResponseOK(connection);
		// The same buffer is reused for the response body, so it is emptied first.
		stringBuffer.delete(0, stringBuffer.length());

		String line = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		try {
			int length = connection.getContentLength();

			// unknown length: read to the end, else stop after the announced length
			if (length < 0) {
				while (null != (line = reader.readLine())) {
					stringBuffer.append(line);
				}
			} else {
				int stringLength = 0;
				while ((stringLength < length) && null != (line = reader.readLine())) {
					// The 2 added per line counts a two-character CR LF terminator that readLine
					// drops. For example, with a content length of 10 and lines "a=1" and "b=2",
					// the count is 5 after the first line and 10 after the second, so reading
					// stops.
					stringLength += line.length() + 2;
					stringBuffer.append(line);
				}
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}

		// The lines are joined with no separator before parsing.
		return CSUtil.parseURLEncodedStringToVector(stringBuffer.toString());
	}

	/**
	 * return sheet names of a report
	 * 
	 * @param uid
	 *            user name
	 */
	public static Vector getReportSheets(Frame frame, String serverUrl, String uid, Hashtable table) throws MalformedURLException, IOException, JRResponseException {

		if (table == null) {
			table = new Hashtable();
		}
		JRClient.add(frame, serverUrl, table);

		URLConnection connection = null;
		StringBuffer stringBuffer = new StringBuffer();
		if (table != null) {
			String catalog = null;
			String report = null;
			String catalogVersion = null;
			String reportVersion = null;
			stringBuffer.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_sheets");
			if (uid != null) {
				stringBuffer.append("&").append("jrs.uid").append("=").append(uid);
			}

			catalog = (String) table.get("jrs.catalog");
			if (catalog != null) {
				stringBuffer.append("&").append("jrs.catalog").append("=").append(CSUtil.escapeURLPath(catalog));
			}
			report = (String) table.get("jrs.report");
			if (report != null) {
				stringBuffer.append("&").append("jrs.report").append("=").append(CSUtil.escapeURLPath(report));
			}
			catalogVersion = (String) table.get("jrs.cat_version");
			if (catalogVersion != null) {
				stringBuffer.append("&").append("jrs.cat_version").append("=").append(catalogVersion);
			}
			reportVersion = (String) table.get("jrs.rpt_version");
			if (reportVersion != null) {
				stringBuffer.append("&").append("jrs.rpt_version").append("=").append(reportVersion);
			}
		}

		connection = JRClient.openCommandConnection(frame, serverUrl, CSUtil.replWithEsc(stringBuffer.toString(), ".=_-|;&<>$/:?\""));

		APIUtil.checkResponseOK(connection);
		stringBuffer.delete(0, stringBuffer.length());

		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		Vector reportSheets = RptSheet.parseRptSheetStream(reader);
		reader.close();
		return reportSheets;
	}

	public static Vector getReportSheetsFromRst(Frame frame, String serverURL, String rstFile, String uid) throws MalformedURLException, IOException, JRResponseException {
		// A null rstFile returns null rather than an empty Vector, so callers must handle null.
		if (rstFile == null) {
			return null;
		}

		Hashtable table = new Hashtable();
		JRClient.add(frame, serverURL, table);

		URLConnection connection = null;
		StringBuffer cmdBuffer = new StringBuffer();
		cmdBuffer.append("?").append("jrs.cmd").append("=").append("jrs.get_rpt_sheets_from_rst");
		if (uid != null) {
			cmdBuffer.append("&").append("jrs.uid").append("=").append(uid);
		}

		// rstFile is not passed through escapeURLPath. It is escaped only by the replWithEsc call
		// on the whole query.
		cmdBuffer.append("&").append("jrs.file").append("=").append(rstFile);

		connection = JRClient.openCommandConnection(frame, serverURL, CSUtil.replWithEsc(cmdBuffer.toString(), ".=_-|;&<>$/:?\""));

		APIUtil.checkResponseOK(connection);
		cmdBuffer.delete(0, cmdBuffer.length());

		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		Vector reportSheets = RptSheet.parseRptSheetStream(reader);
		reader.close();
		return reportSheets;
	}

	/**
	 * retrieve all scheduler from server
	 * 
	 * @return Vector self-defined data structure containig tasks information string format
	 */
	public static Vector getScheduled(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		// Code 0 selects the scheduled tasks. getActive uses 1 and getCompleted uses 2, and
		// deleteScheduled, stopActive and deleteCompleted pass the same codes to addUrlPaths.
		return addURLPath(frame, serverUrl, 0);
	}

	/**
	 * delete a scheduler from server
	 */
	public static void deleteScheduled(Frame frame, String serverUrl, String taskID) throws MalformedURLException, IOException, JRResponseException {
		addUrlPaths(frame, serverUrl, 0, taskID);
	}

	/**
	 * enable a scheduler already on server
	 */
	public static void enableScheduled(Frame frame, String serverUrl, String taskID) throws MalformedURLException, IOException, JRResponseException {
		StringBuffer cmdBuffer = new StringBuffer();
		cmdBuffer.append("?").append("jrs.cmd").append("=").append("jrs.enable_schedule");
		// Only taskID is escaped here. The query is not escaped again as a whole, and the server
		// URL is normalised by formatServerURL.
		cmdBuffer.append("&").append("jrs.task_id").append("=").append(CSUtil.replWithEsc(taskID));

		URLConnection connection = JRClient.openCommandConnection(frame, APIUtil.formatServerURL(serverUrl), cmdBuffer.toString());

		APIUtil.checkResponseOK(connection);
		// These commands return no body to read, so the connection is closed right after the
		// check.
		close(connection);
	}

	/**
	 * disable a scheduler already on server
	 */
	public static void disableScheduled(Frame frame, String serverUrl, String taskID) throws MalformedURLException, IOException, JRResponseException {
		StringBuffer cmdBuffer = new StringBuffer();
		cmdBuffer.append("?").append("jrs.cmd").append("=").append("jrs.disable_schedule");
		cmdBuffer.append("&").append("jrs.task_id").append("=").append(CSUtil.replWithEsc(taskID));

		URLConnection connection = JRClient.openCommandConnection(frame, APIUtil.formatServerURL(serverUrl), cmdBuffer.toString());

		APIUtil.checkResponseOK(connection);
		close(connection);
	}

	/**
	 * retrieve all active tasks from server
	 * 
	 * @return Vector self-defined data structure containig tasks information string format
	 */
	public static Vector getActive(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		return addURLPath(frame, serverUrl, 1);
	}

	/**
	 * stop a active task already on server
	 */
	public static void stopActive(Frame frame, String serverUrl, String taskID) throws MalformedURLException, IOException, JRResponseException {
		addUrlPaths(frame, serverUrl, 1, taskID);
	}

	/**
	 * retrieve all completed tasks from server
	 * 
	 * @return Vector self-defined data structure containig tasks information string format
	 */
	public static Vector getCompleted(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		return addURLPath(frame, serverUrl, 2);
	}

	/**
	 * delete completed taks already on server
	 */
	public static void deleteCompleted(Frame frame, String serverUrl, String taskID) throws MalformedURLException, IOException, JRResponseException {
		addUrlPaths(frame, serverUrl, 2, taskID);
	}

	/**
	 * delete all completed tasks from server
	 */
	public static void deleteAllCompleted(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		StringBuffer cmdBuffer = new StringBuffer();
		cmdBuffer.append("?").append("jrs.cmd").append("=").append("jrs.del_all_completed");

		URLConnection connection = JRClient.openCommandConnection(frame, APIUtil.formatServerURL(serverUrl), cmdBuffer.toString());

		APIUtil.checkResponseOK(connection);
		close(connection);
	}

	/**
	 * convenience method for getBooleanNames(frame,serverUrl,null)
	 */
	public static Vector getBooleanNames(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		return getBooleanNames(frame, serverUrl, null);
	}

	/**
	 * Gets Boolean Names for each report. if report is not null, Retrieve the boolean names of report.
	 */
	public static Vector getBooleanNames(Frame frame, String serverUrl, Hashtable table) throws MalformedURLException, IOException, JRResponseException {
		URLConnection connection = null;
		StringBuffer stringBuffer = new StringBuffer();
		String line = null;

		// close(null, command) supplies the parameter table for openQueryConnection. Caller
		// entries are copied in only when non-null, so absent keys are left out rather than sent
		// empty.
		Hashtable reportInfoTable = close((Hashtable) null, "jrs.get_boolean_names");

		if (table != null) {
			String catalog = null;
			String report = null;
			String catalogVersion = null;
			String reportVersion = null;
			catalog = (String) table.get("jrs.catalog");
			if (catalog != null) {
				reportInfoTable.put("jrs.catalog", catalog);
			}
			report = (String) table.get("jrs.report");
			if (report != null) {
				reportInfoTable.put("jrs.report", report);
			}
			catalogVersion = (String) table.get("jrs.cat_version");
			if (catalogVersion != null) {
				reportInfoTable.put("jrs.cat_version", catalogVersion);
			}
			reportVersion = (String) table.get("jrs.rpt_version");
			if (reportVersion != null) {
				reportInfoTable.put("jrs.rpt_version", reportVersion);
			}
		}

		connection = JRClient.openQueryConnection(frame, serverUrl, reportInfoTable);

		APIUtil.checkResponseOK(connection);

		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		try {
			int length = connection.getContentLength();
			int stringLength = 0;
			// With a negative content length the loop reads to the end of the stream. Otherwise it
			// stops once the counted characters reach the length.
			while ((length < 0 || stringLength < length) && null != (line = reader.readLine())) {
				stringLength += line.length() + 2;
				stringBuffer.append(line);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}
		return CSUtil.parseURLEncodedStringToVector(stringBuffer.toString());
	}

	/**
	 * Indicates whether some Page Security Filter added to report.
	 */
	public static boolean hasPageSecurity(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		return hasPageSecurity(frame, serverUrl, null, null);
	}

	/**
	 * Indicates whether a Report has Page Security. if report is not null, Indicates whether the report under catalog has Page Security.
	 */
	public static boolean hasPageSecurity(Frame frame, String serverUrl, String report, String catalog) throws MalformedURLException, IOException, JRResponseException {
		URLConnection connection = null;
		String line = null;
		String result = null;

		Hashtable reportInfoTable = close((Hashtable) null, "jrs.has_page_security");
		if (catalog != null) {
			reportInfoTable.put("jrs.catalog", catalog);
		}
		if (report != null) {
			reportInfoTable.put("jrs.report", report);
		}
		connection = JRClient.openQueryConnection(frame, serverUrl, reportInfoTable);

		APIUtil.checkResponseOK(connection);

		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		int length = connection.getContentLength();
		int stringLength = 0;
		// Only the last line read is kept as the result. With an empty body, result stays null and
		// getBoolean gets the false default.
		while ((length < 0 || stringLength < length) && null != (line = reader.readLine())) {
			stringLength += line.length() + 2;
			result = line;
		}

		close(connection);

		return CSUtil.getBoolean(result, false);
	}

	/**
	 * Gets the name array of printers which server can visit.
	 */
	public static Vector getPrintersOfServer(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		URLConnection connection = null;
		StringBuffer stringBuffer = new StringBuffer();
		String line = null;

		connection = JRClient.openQueryConnection(frame, serverUrl, close((Hashtable) null, "jrs.get_printers"));

		APIUtil.checkResponseOK(connection);

		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		try {
			int length = connection.getContentLength();
			int stringLength = 0;
			while ((length < 0 || stringLength < length) && null != (line = reader.readLine())) {
				stringLength += line.length() + 2;
				stringBuffer.append(line);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}

		return CSUtil.parseURLEncodedStringToVector(stringBuffer.toString());
	}

	public static String getJDKVersionOfServer(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {

		URLConnection connection = JRClient.openQueryConnection(frame, serverUrl, close((Hashtable) null, "jrs.get_jdkverion"));

		APIUtil.checkResponseOK(connection);

		// the server sends the JDK version in a response header
		return connection.getHeaderField("jrs.jdkverion");
	}

	/**
	 * @return Vector NodeInfos of subnodes
	 */
	public static Vector getSubNodesInfo(Frame frame, String serverURL, String path) throws MalformedURLException, IOException, JRResponseException {
		String addressURL = null;

		// The path is both joined to the server URL and sent as jrs.path in the query.
		addressURL = CSUtil.addUrlPaths(serverURL, path);
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append("?jrs.cmd=").append("jrs.get_subnodes").append("&").append("jrs.path=").append(path);
		String command = queryBuffer.toString();

		BufferedReader reader = null;
		NodeInfo nodeInfo = null;
		Vector nodeInfos = null;
		URLConnection connection = null;

		connection = JRClient.openCommandConnection(frame, addressURL, CSUtil.replWithEsc(command, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(connection);

		reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		nodeInfos = new Vector();
		String line = null;
		String lineShare = null;
		Hashtable nodeKVTable = null;
		try {
			String countString = reader.readLine();
			// The first line must be the node count. A missing or non-numeric line makes
			// Integer.parseInt throw NumberFormatException before any node is read.
			int count = Integer.parseInt(countString);
			// each node comes as a node line followed by a share line
			for (int index = 0; null != (line = reader.readLine()) && index < count; index++) {
				nodeKVTable = CSUtil.parseQuery(line);
				// A node with no following share line keeps only the keys from its node line.
				if (null != (lineShare = reader.readLine())) {
					nodeKVTable.putAll(CSUtil.parseQuery(lineShare));
				}
				nodeInfo = checkEnv(addressURL, nodeKVTable);
				nodeInfos.addElement(nodeInfo);
			}
			return nodeInfos;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}
	}

	public static Vector getSubFileDirInfo(Frame frame, String serverURL, String path) throws MalformedURLException, IOException, JRResponseException {
		return getSubNodesInfo(frame, serverURL, path);
	}

	public static NodeInfo getNodeInfo(Frame frame, String serverURL, String path) throws MalformedURLException, IOException, JRResponseException {
		URLConnection connection = null;
		BufferedReader reader = null;
		String addressURL = APIUtil.addURLPath(serverURL, path);
		String fileURL = addressURL + "?jrs.cmd=jrs.get_node_info";
		URL url = new URL(fileURL);
		NodeInfo rep = null;
		Hashtable queryParams = null;
		try {
			connection = JRClient.openConnection(frame, url);
			APIUtil.checkResponseOK(connection);
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			queryParams = CSUtil.parseQuery(reader.readLine());
			// The response holds exactly two lines, the node line and then the share line. They
			// are merged with putAll, so a share key overrides a node key with the same name.
			queryParams.putAll(CSUtil.parseQuery(reader.readLine()));
			rep = checkEnv(serverURL, queryParams);
		} finally {
			// Close failures are logged and not thrown, so they never replace the returned node or
			// an exception raised in the try block.
			try {
				if (connection != null)
					close(connection);
			} catch (Throwable t) {
				JDebug.WARNING(t);
			}
		}
		return rep;
	}

	public static NodeInfo getNodeReferInfo(Frame frame, String serverURL, String path) throws MalformedURLException, IOException, JRResponseException {
		return getNodeInfo(frame, serverURL, path);
	}

	public static Vector getReports(Frame frame, String serverURL, String path) throws MalformedURLException, IOException, JRResponseException {
		Vector items = new Vector();
		String addressURL = null;

		NodeInfo nodeInfo = getNodeInfo(frame, serverURL, path);
		if (nodeInfo != null && nodeInfo.isCatalog()) {
			// A catalog path is cut back to its parent folder, so "/a/b.cat" becomes "/a". The
			// path must contain a '/'; otherwise substring(0, -1) throws
			// StringIndexOutOfBoundsException.
			path = path.substring(0, path.lastIndexOf("/"));
		}

		addressURL = APIUtil.addURLPath(serverURL, path);
		URLConnection connection = null;

		connection = JRClient.openCommandConnection(frame, serverURL, CSUtil.replWithEsc("?jrs.cmd=jrs.get_cat_rpts&jrs.path=" + path, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(connection);

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String countString = reader.readLine();
			int count = Integer.parseInt(countString);
			// A count of zero or less returns an empty Vector.
			if (count > 0) {
				items = new Vector(count);
				String result = null;
				int pos1, pos2;
				// This is 13 characters of "jrs.node_name" plus 1 for '=', so 14. The name is
				// taken from just after the '=' up to "&jrs.node_share" and then URL-decoded.
				int offset = "jrs.node_name".length() + 1;
				int index = 0;
				while (index < count) {
					result = reader.readLine();
					if (result == null)
						break;
					pos1 = result.indexOf("jrs.node_name=");
					pos2 = result.indexOf("&jrs.node_share");
					// Trailing slashes are stripped so the joined name has a single separator:
					// "/reports/" plus "a" gives "/reports/a".
					while (path.endsWith("/"))
						path = path.substring(0, path.length() - 1);
					// Lines without both the name marker and the share marker add nothing to the
					// result.
					if (pos1 != -1 && pos2 != -1) {
						items.addElement(path + "/" + URLDecoder.decode(result.substring(pos1 + offset, pos2)));
					}
				}
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}

		return items;
	}

	/**
	 * Every failure, including IOException, is logged and swallowed, so callers get no signal that
	 * the limit was not set.
	 */
	public static void setResultMaxVersionLimit(Frame frame, String serverURL, boolean needMaxVersion, int maxVersion) throws MalformedURLException, JRResponseException {
		String queryString = null;

		URLConnection connection = null;

		// needMaxVersion is sent as "true" or "false" and maxVersion as a decimal number.
		queryString = "?jrs.cmd=jrs.sub_maxversion&jrs.need_maxversion=" + String.valueOf(needMaxVersion) + "&" + "jrs.maxversion" + "=" + String.valueOf(maxVersion);
		try {
			connection = JRClient.openCommandConnection(frame, serverURL, CSUtil.replWithEsc(queryString, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(connection);
		} catch (Throwable e) {
			JDebug.WARNING(e);
		} finally {
			if (connection != null) {
				try {
					close(connection);
				} catch (Throwable e) {
					JDebug.WARNING(e);
				}
			}
		}
	}

	public static int getResultMaxVersionLimit(Frame frame, String serverURL, String uid) throws MalformedURLException, IOException, JRResponseException {
		int ret = 0;
		// uid is concatenated as given, so a null uid is sent as the text "null".
		String queryString = "?jrs.cmd=jrs.get_maxversion" + "&jrs.uid=" + uid;

		URLConnection url = null;
		BufferedReader reader = null;
		try {
			url = JRClient.openCommandConnection(frame, serverURL, CSUtil.replWithEsc(queryString, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(url);

			reader = new BufferedReader(new InputStreamReader(url.getInputStream()));

			String line = null;
			// An empty body, or a first line that is not a number, gives 0 through parseInt's
			// default.
			if (null != (line = reader.readLine()))
				ret = CSUtil.parseInt(line, 0);

			// drain input
			while ((line = reader.readLine()) != null) {
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}
		return ret;
	}

	public static void setMaxVersionLimit(Frame frame, String serverURL, boolean needMaxVersion, int maxVersion) throws MalformedURLException, JRResponseException {
		setResultMaxVersionLimit(frame, serverURL, needMaxVersion, maxVersion);
	}

	public static void setResultMaxVersionLimit(Frame frame, String serverURL, boolean needMaxVersion, int maxVersion, Hashtable table) throws MalformedURLException, JRResponseException {
		String path = null;
		String queryString = null;

		URLConnection connection = null;

		// table must not be null. jrs.path is added to the query only when present.
		path = (String) table.get("jrs.path");

		queryString = "?jrs.cmd=jrs.sub_maxversion&jrs.need_maxversion=" + String.valueOf(needMaxVersion) + "&" + "jrs.maxversion" + "=" + String.valueOf(maxVersion);

		if (path != null) {
			queryString += ("&jrs.path=" + path);
		}

		try {
			connection = JRClient.openCommandConnection(frame, serverURL, CSUtil.replWithEsc(queryString, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(connection);
		} catch (Throwable e) {
			JDebug.WARNING(e);
		} finally {
			if (connection != null) {
				try {
					close(connection);
				} catch (Throwable e) {
					JDebug.WARNING(e);
				}
			}
		}
	}

	public static int getResultMaxVersionLimit(Frame frame, String serverURL, String uid, Hashtable table) throws MalformedURLException, IOException, JRResponseException {
		int ret = 0;

		String path = null;

		// table must not be null. The path is escaped with escapeURLPath before it is appended.
		path = (String) table.get("jrs.path");

		if (path != null) {
			path = CSUtil.escapeURLPath(path);
		}

		String queryString = "?jrs.cmd=jrs.get_maxversion" + "&jrs.uid=" + uid;

		if (path != null) {
			queryString += ("&jrs.path=" + path);
		}

		URLConnection url = null;
		BufferedReader reader = null;
		try {
			url = JRClient.openCommandConnection(frame, serverURL, CSUtil.replWithEsc(queryString, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(url);

			reader = new BufferedReader(new InputStreamReader(url.getInputStream()));

			String line = null;
			if (null != (line = reader.readLine())) {
				ret = CSUtil.parseInt(line, 0);
			}
			// drain input
			while ((line = reader.readLine()) != null) {
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
			}
		}
		return ret;
	}

	public static int getMaxVersionLimit(Frame frame, String serverURL, String uid) throws MalformedURLException, IOException, JRResponseException {
		return getResultMaxVersionLimit(frame, serverURL, uid);
	}

	public static boolean isCatalogExits(Frame frame, String host, String catalog) throws MalformedURLException, IOException, JRResponseException {
		NodeInfo rep = null;

		// A null host returns false without contacting the server.
		if (host == null) {
			JDebug.INFO("Please input invlid host, when you call UiKit.isCatalogExits()");
			return false;
		}

		rep = getNodeInfo(frame, host, catalog);
		if (rep.isCatalog())
			return true;
		else
			return false;
	}

	public static Vector getResultVersions(Frame frame, String serverUrl) throws MalformedURLException, IOException, JRResponseException {
		return getResultVersions(frame, serverUrl, getResourcePathInfo(frame, serverUrl).getPathInfo());
	}

}
