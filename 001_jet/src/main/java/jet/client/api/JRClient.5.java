package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.cs.Param;
import jet.cs.ParseParamValuesException;

public class JRClient {
	/**
	 * One instance is shared by every caller through getJRAuth.
	 */
	static JRAuth INFO = new JRAuth();

	public static Vector getResultVersions(Frame client, String url,
			String entryPath) throws MalformedURLException, IOException,
			JRResponseException {
		Vector versions = new Vector();

		if (entryPath == null)
			entryPath = "";

		String encodedPath = CSUtil.escapeURLPath(entryPath);
		String query = "?" + "jrs.cmd" + "=" + "jrs.get_rst_vers" + "&"
				+ "jrs.path" + "=" + encodedPath + "&" + "jrs.report"
				+ "=" + encodedPath;

		BufferedReader in = null;
		try {
			// This escape set also covers backslash, unlike the other version queries.
			URLConnection conn = openCommandConnection(client, url, CSUtil
					.replWithEsc(query, ".=_-|;&<>$/:?\"\\"));
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			String countLine = in.readLine();
			line = null;
			// The first response line is the record count, and a missing or non-numeric count
			// throws NumberFormatException. The loop stops early if the stream ends. Lines that do
			// not parse are skipped, so the list may hold fewer than count records.
			int count = Integer.parseInt(countLine);
			for (int i = 0; i < count; i++) {
				line = in.readLine();
				if (line == null)
					break;
				VersionRecord rec = parseVersionRecord(line);
				if (rec!=null) versions.addElement(rec);
			}
		} finally {
			// A failure while closing is only logged, so it cannot replace an exception thrown
			// from the try block.
			if (in != null)
			{
				try{
				in.close();
				} catch(Exception ig)
				{JDebug.WARNING(ig);};
			}
		}

		return versions;
	}

	public static Vector getReportVersions(Frame client, String url,
			String entryPath) throws MalformedURLException, IOException,
			JRResponseException {
		Vector versions = new Vector();

		if (entryPath == null)
			entryPath = "";

		String encodedPath = CSUtil.escapeURLPath(entryPath);
		String query = "?" + "jrs.cmd" + "=" + "jrs.get_rpt_vers" + "&"
				+ "jrs.path" + "=" + encodedPath + "&" + "jrs.report"
				+ "=" + encodedPath;

		BufferedReader in = null;

		try {
			URLConnection conn = openCommandConnection(client, url, CSUtil
					.replWithEsc(query, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			String countLine = in.readLine();
			line = null;
			int count = Integer.parseInt(countLine);
			for (int i = 0; i < count; i++) {
				line = in.readLine();
				if (line == null)
					break;
				VersionRecord rec = parseVersionRecord(line);
				if (rec!=null) versions.addElement(rec);
			}
		} finally {
			if (in != null)
				try{
					in.close();
	                } catch(Exception ig)
	                {JDebug.WARNING(ig);};
		}

		return versions;
	}
	
	public static Vector getResultDocVersions(Frame client, String url,
			String entryPath) throws MalformedURLException, IOException,
			JRResponseException {
		Vector versions = new Vector();

		if (entryPath == null)
			entryPath = "";

	  
		// Unlike the other version queries, the path is inserted without escapeURLPath and sent
		// both as path and as result.
		String query = "?" + "jrs.cmd" + "=" + "jrs.get_rst_doc_vers" + "&"
				+ "jrs.path" + "=" + entryPath + "&" + "jrs.result"
				+ "=" + entryPath;

		BufferedReader in = null;
		try {
			URLConnection conn = openCommandConnection(client, url, CSUtil
					.replWithEsc(query, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			String countLine = in.readLine();
			line = null;
			int count = Integer.parseInt(countLine);
			for (int i = 0; i < count; i++) {
				line = in.readLine();
				if (line == null)
					break;
				VersionRecord rec = parseVersionRecord(line);
				if (rec!=null) versions.addElement(rec);
			}
		} finally {
			if (in != null)
			{
				try{
				 in.close();
                                } catch(Exception ig)
                                {JDebug.WARNING(ig);};
			}
		}

		return versions;
	}

	public static Vector getCatalogVersions(Frame client, String url,
			String catalog) throws MalformedURLException, IOException,
			JRResponseException {
		Vector versions = new Vector();

		if (catalog == null)
			catalog = "";

		String encodedCatalog = CSUtil.escapeURLPath(catalog);
		// Only the catalog is sent; no path parameter is added.
		String query = "?" + "jrs.cmd" + "=" + "jrs.get_cat_vers" + "&"
				+ "jrs.catalog" + "=" + encodedCatalog;

		BufferedReader in = null;
		try {
			URLConnection conn = openCommandConnection(client, url, CSUtil
					.replWithEsc(query, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			String countLine = in.readLine();
			line = null;
			int count = Integer.parseInt(countLine);
			for (int i = 0; i < count; i++) {
				line = in.readLine();
				if (line == null)
					break;
				VersionRecord rec = parseVersionRecord(line);
				if (rec!=null) versions.addElement(rec);
			}
		} catch(Exception ig)
		{JDebug.WARNING(ig);}
		finally {
			if (in != null)
			{
				try{
				 in.close();
				} catch(Exception ig)
				{JDebug.WARNING(ig);};
			}
		}

		return versions;
	}

	public static NodeProp getNodeProperties(Frame client, String url,
			String nodePath) throws MalformedURLException, IOException,
			JRResponseException {
		NodeProp prop = null;
		Vector v = new Vector();
		
		if (nodePath == null)
			nodePath = "";

		// The node path is inserted without escapeURLPath and then escaped together with the
		// query.
		String query = "?" + "jrs.cmd" + "=" + "jrs.get_node_prop" + "&"
				+ "jrs.path" + "=" + nodePath;

		BufferedReader in = null;
		try {
			URLConnection conn = openCommandConnection(client, url, CSUtil
					.replWithEsc(query, ".=_-|;&<>$/:?\""));

			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = in.readLine();
			prop = parseNodeProperties(line);
		} catch (Exception e) {
			e.printStackTrace();
	    JDebug.WARNING(e);
		} finally {
			if (in != null)
			{
				try{
				in.close();
				} catch(Exception ig)
				{JDebug.WARNING(ig);};
			}
		}
		return prop;
	}

	private static NodeProp parseNodeProperties(String propLine) {
		NodeProp np = null;

		// A null line gives a null NodeProp. Missing flags default to false and a missing max
		// version to -1. Permission tables are unescaped before being parsed as queries.
		if (propLine != null) {
			Hashtable ht = CSUtil.parseQuery(propLine);
			np = new NodeProp(
					(String)ht.get("jrs.report"),
					(String)ht.get("jrs.node_type"),
					(String)ht.get("jrs.node_desc"),
					(String)ht.get("jrs.node_real_path"),
					CSUtil.getBoolean((String)ht.get("jrs.enable_archive_policy"), false),
					CSUtil.getBoolean((String)ht.get("jrs.archive_new_version"), false),
					CSUtil.parseInt((String)ht.get("jrs.maxversion"), -1),
					CSUtil.getBoolean((String)ht.get("jrs.define_permission"), false),
					CSUtil.parseQuery(CSUtil.convertEscapes((String)ht.get("USER_PERMISSION"))),
					CSUtil.parseQuery(CSUtil.convertEscapes((String)ht.get("ROLE_PERMISSION"))),
					CSUtil.parseQuery(CSUtil.convertEscapes((String)ht.get("GROUP_PERMISSION"))),
					CSUtil.getBoolean((String)ht.get("jrs.node_share"), false),
					CSUtil.getBoolean((String)ht.get("jrs.enable_dynamic_resource"), false),
					CSUtil.getBoolean((String)ht.get("jrs.enable.linked.catalog"), false),
					CSUtil.getBoolean((String)ht.get("jrs.is.use.inherited"), false),
					(String)ht.get("jrs.linked.catalog"),
					(String)ht.get("jrs.inherited.linked.catalog")
					);
		}

		return np;
	}

	public static void setJDBCConnection(Frame client, String url,
			String jdbcURL, String username, String password, String jdbcDriver)
			throws MalformedURLException, IOException, JRResponseException {
		Hashtable ht = newCommandTable(null, "jrs.set_jdbc_connection");
		// An empty JDBC URL or driver is left out of the request. User name and password are sent
		// whenever non-null, even if empty.
		if (jdbcURL != null && jdbcURL.length() > 0) {
			ht.put("jrs.jdbc_url", jdbcURL);
		}

		if (jdbcDriver != null && jdbcDriver.length() > 0) {
			ht.put("jrs.jdbc_driver", jdbcDriver);
		}

		if (username != null) {
			ht.put("jrs.db_user", username);
		}

		if (password != null) {
			ht.put("jrs.db_pswd", password);
		}

		URLConnection conn = openQueryConnection(client, url, ht);
		APIUtil.checkResponseOK(conn);		
		close(conn);
	}
	
	/**
	 * Generate a temp resut view URL. 
	 * 
	 * @param resultUrl result full url
	 * @param fileName view temp result by temp file name
	 */
	public static String makeViewTempResultURL(String resultUrl, String fileName) {
		// An empty sheet name is sent when no sheet is given.
		return makeViewTempResultURL(resultUrl, "", fileName);
	}
	
	/**
	 * Generate a temp resut view URL. 
	 * 
	 * @param resultUrl result full url
	 * @param reportSheet report sheet
	 * @param fileName view temp result by temp file name
	 */
	public static String makeViewTempResultURL(String resultUrl, String reportSheet, String fileName) {
		try {
			Hashtable ht = new Hashtable();
			// parseResourcePath fills ht with the query of resultUrl. jrs.report is read from it
			// below.
			ResourcePathInfo api = parseResourcePath(null, resultUrl, ht);		
			if (api != null) {
				StringBuffer url = new StringBuffer();
				// Only get rst servlet url, like: http://host/jrs/getresult  
				url.append(resultUrl.substring(0, resultUrl.indexOf(api.getServletPath())))
					.append(api.getServletPath());
				
				// set report for view report if need
				Object reportPath = ht.get("jrs.report");
				if(reportPath != null) {
					url.append(reportPath.toString());
				}
				resultUrl = url.toString();
			}
		} catch(Exception e) {
			JDebug.WARNING(e);
		}
		
		// File name and sheet are escaped individually. The base URL is escaped only where
		// escapeURLPathWhenNeed decides it is required.
		return new StringBuilder().append(CSUtil.escapeURLPathWhenNeed(resultUrl)).append("?")
			.append("jrs.cmd").append("=")
			.append("jrs.wait_temp_result").append("&")
			.append("jrs.file").append("=")
			.append(CSUtil.replWithEsc(fileName)).append("&")
			.append("jrs.report_sheet").append("=")
			.append(CSUtil.replWithEsc(reportSheet)).toString();
	}


	/**
	 * Generate a URL that views a result version. 
	 * @param baseUrl result servlet url
	 * @param versionID id of the version
	 * @return a version view URL
	 */
	public static String makeViewVersionURL(String baseUrl,
			String versionID) {
		// Only the version id is escaped; baseUrl is used as given.
		return new StringBuilder().append(baseUrl) .append("?")
			.append("jrs.cmd").append("=")
			.append("jrs.get_ver_rst").append("&")
			.append("jrs.file").append("=")
			.append(CSUtil.replWithEsc(versionID)).toString();
	}
	
	public static String makeViewVersionURL(String baseUrl,
			String versionID, String sheet) {
		return new StringBuilder().append(baseUrl) .append("?")
			.append("jrs.cmd").append("=")
			.append("jrs.get_ver_rst").append("&")
			.append("jrs.file").append("=")
			.append(CSUtil.replWithEsc(versionID)).append("&")
			.append("jrs.report_sheet").append("=").append(sheet).toString();
	}


	/**
	 * Get parameter values of version resource
	 * 
	 * @param client
	 * @param url
	 * @param versionId
	 * @return parameter values of version resource
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 * 
	 */
	protected static String getVersionParamValuesString(Frame client, String url, String versionId)
			throws MalformedURLException, IOException, JRResponseException {
		
		String query = "?" +
			 "jrs.cmd" + "=" + "jrs.get_ver_param" + "&" +
			 "jrs.version_id" + "=" + CSUtil.replWithEsc(versionId);
		
		// The query is appended to url as is, so url must not already carry a query string.
		return readParamValues(client, concatUrl(url, query));
	}

	/**
	 * Get parameter values of version resource
	 * 
	 * @param client
	 * @param url
	 * @param versionId
	 * @return parameter values of version resource
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 * 
	 */
	protected static String getVersionParamValuesString(Frame client, String url, String versionId, String reportPath)
			throws MalformedURLException, IOException, JRResponseException {
		
		// The report path is appended without escaping.
		String query = "?" +
			 "jrs.cmd" + "=" + "jrs.get_ver_param" + "&" +
			 "jrs.version_id" + "=" + CSUtil.replWithEsc(versionId) + "&" +
			 "jrs.result_type" + "=" + "jrs.result" + "&" +
			 "jrs.report" + "=" + reportPath;

		return readParamValues(client, concatUrl(url, query));
	}

	/**
	 * Get parameter values of version resource 
	 */
	protected static String getVersionParamValuesString(Frame client, String url, Hashtable queries) 
		throws MalformedURLException, IOException, JRResponseException {
		// The caller's table is modified, and its jrs.cmd is overwritten with the
		// version-parameter command.
		if (queries == null) return null;

		queries.put("jrs.cmd", "jrs.get_ver_param");
		return readParamValues(client, concatUrl(url, CSUtil.makeQuery(queries)));
	}

	protected static String getScheduleParamValuesString(Frame client, String url, String taskId)
			throws MalformedURLException, IOException, JRResponseException {
		String query = "?" +
			 "jrs.cmd" + "=" + "jrs.get_schd_param" + "&" +
			 "jrs.task_id" + "=" + CSUtil.replWithEsc(taskId);
		return readParamValues(client, concatUrl(url, query));
	}

	protected static String getActiveParamValuesString(Frame client, String url, String paramFile, String taskId)
			throws MalformedURLException, IOException, JRResponseException {
		String query = "?" +
			 "jrs.cmd" + "=" + "jrs.get_active_param" + "&" +
			 "jrs.task_id" + "=" + CSUtil.replWithEsc(taskId) + "&" +
			 "jrs.param_file" + "=" + CSUtil.replWithEsc(paramFile);
		return readParamValues(client, concatUrl(url, query));
	}

	private static String readParamValues(Frame client, String url) 
		throws MalformedURLException, IOException, JRResponseException {
		StringBuffer paramValues = new StringBuffer();
		// Unlike the list queries, this uses openConnection with the full URL rather than a
		// command connection.
		URLConnection conn = openConnection(client, url);
		APIUtil.checkResponseOK(conn);

		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		// read response
		String line;
		// check Content-Length
		int contentLength = conn.getContentLength();
		int read = 0;

		// A negative Content-Length means the length is unknown, and lines are read to end of
		// stream. Otherwise each line counts as its characters plus 2 for CRLF. For Content-Length
		// 10, "a=1" counts 5 and "b=22" counts 6, so reading stops after 11 counted.
		while ((contentLength < 0 || read < contentLength) && (null != (line = in.readLine()))) {
			read += line.length() + 2; // 2 for \r\n
			paramValues.append(line);
			paramValues.append("\n");
		}

		//close
		in.close();
		
		return paramValues.toString();
	}

	// kind: 0 = schedules, 1 = active tasks, 2 = completed tasks
	private static Vector getTasks(Frame client, String url, int kind)
			throws MalformedURLException, IOException, JRResponseException {
		Vector result = new Vector();

		String query = "?" +
			 "jrs.cmd" + "=";
		
		// Kinds other than 0 to 2 send an empty command, and every response line is then ignored.
		switch(kind) {
			case 0:
				query += "jrs.get_schedules";
				break;
			case 1:
				query += "jrs.get_active";
				break;
			case 2:
				query += "jrs.get_completed";
				break;
		}

		URLConnection conn = openCommandConnection(client, url, query);
		
		APIUtil.checkResponseOK(conn);

		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		// read response
		String line;
		// check Content-Length
		int contentLength = conn.getContentLength();
		int read = 0;

		// Each response line is one query-string record. Kind 0 keeps the raw parsed table, and
		// kinds 1 and 2 wrap it in Active or Completed.
		while ((contentLength < 0 || read < contentLength) && (null != (line = in.readLine()))) {
			read += line.length() + 2; // 2 for \r\n
			switch(kind) {
				case 0:
					result.addElement(CSUtil.parseQuery(line));					
					break;
				case 1:
					result.addElement(new Active(CSUtil.parseQuery(line)));
					break;	
				case 2:
					result.addElement(new Completed(CSUtil.parseQuery(line)));
					break;
			}
		}

		//close
		close(conn);
		
		return result;
	}

	// kind: 0 = delete schedule, 1 = stop active task, 2 = delete completed task
	private static void removeTask(Frame client, String url, int kind, String path)
			throws MalformedURLException, IOException, JRResponseException {
		
		String query = "?" +
			 "jrs.cmd" + "=";
		// Kinds 0 and 1 identify the task by task id. Kind 2 sends the value as a plain id.
		switch(kind) {
			case 0:
				query += "jrs.del_schedule" + "&" +
					 "jrs.task_id" + "=" + CSUtil.replWithEsc(path);
				break;
			case 1:
				query += "jrs.stop_task" + "&" +
					 "jrs.task_id" + "=" + CSUtil.replWithEsc(path);
				break;	
			case 2:
				query += "jrs.del_completed" + "&" + "jrs.id" + "=" + CSUtil.replWithEsc(path);
				break;
		}

		// Unlike the list queries, the server URL is normalised through formatServerURL before the
		// command is sent.
		URLConnection conn = openCommandConnection(client, APIUtil.formatServerURL(url), query);
		APIUtil.checkResponseOK(conn);
		close(conn);
	}
	
	private static Vector[] parseParamDesc(BufferedReader in, Hashtable htProviderInfos) throws IOException {
	    return Param.parseParamDescStream(in, htProviderInfos);
	}

	private static Hashtable parseParamValues(String paramValues, Vector vParams) throws ParseParamValuesException {
		return CSUtil.parseParamValues(paramValues, vParams);
	}
	
	/**
	 * The node type is narrowed to a byte. lastModifiedTime is taken as milliseconds since the
	 * epoch by java.util.Date.
	 */
	private static NodeInfo nodeInfoFrom(String path, Hashtable ht) {
		return new NodeInfo(path, 
		                    CSUtil.convertEscapes((String)ht.get("jrs.node_name")), 
				    (String)ht.get("jrs.node_desc"),
				    CSUtil.getBoolean((String)ht.get("jrs.node_share")),
				    (byte)CSUtil.parseInt((String)ht.get("jrs.node_type")),
				    CSUtil.getBoolean((String)ht.get("isSelf")),
				    CSUtil.getBoolean((String)ht.get("hasSubnodes")),
				    new Date(CSUtil.parseLong((String)ht.get("lastModifiedTime"))),
				    CSUtil.getBoolean((String)ht.get("isDynamic"), false)
				    );
	}
	
	// Parses one line of a versions response into a version record
	private static VersionRecord parseVersionRecord(String line) {
		if (line == null) {
			return null;
		}

		VersionRecord rec = null;

		// A record line must start with the id marker. The first four markers must follow it in
		// this order or the line is rejected and null is returned. The later field markers are
		// located but not checked.
		if (line.startsWith("/?vEriD?/")) {
			int delim0Pos = line.indexOf("/?vERrT?/");
			int delim1Pos = line.indexOf("/?vERdT?/");
			int delim2Pos = line.indexOf("/?vERdTsTr?/");
			int delim3Pos = line.indexOf("/?vERpM?/");
			int delim4Pos = line.indexOf("jrs.version_number");
			int delim5Pos = line.indexOf("jrs.expired_time");
			int delim6Pos = line.indexOf("jrs.auto_delete_method");
			int delim7Pos = line.indexOf("jrs.report_result_types");
			int delim8Pos = line.indexOf("jrs.version_files");

			// The marker is 9 characters long, so the id is substring(9, delim0Pos). For a line
			// starting "/?vEriD?/42/?vERrT?/", the id is "42".
			int prePos = "/?vEriD?/".length();

			if (delim0Pos > prePos && delim1Pos > delim0Pos
					&& delim2Pos > delim1Pos && delim3Pos > delim2Pos) {
				// There are three layouts. A version-files table without result types, a
				// result-types tail, or neither. In each case the auto-delete field ends where the
				// next tail begins, or at end of line.
				if(delim8Pos > 0 && delim7Pos < 0) {
					Properties props = CSUtil.parseQuery(line.substring(delim8Pos+"jrs.version_files".length()));
					// The constructor takes the field after the parameter marker third and the two
					// date fields after it, which is not the order they appear in the line.
					rec = new VersionRecord(
							line.substring(prePos, delim0Pos), // Id
							line.substring(
									delim0Pos
											+ "/?vERrT?/"
													.length(), delim1Pos),
							line.substring(
									delim3Pos
											+ "/?vERpM?/"
													.length(), delim4Pos),
							line.substring(
									delim1Pos
											+ "/?vERdT?/"
													.length(), delim2Pos),
							line.substring(
									delim2Pos
											+ "/?vERdTsTr?/"
													.length(), delim3Pos),
							line.substring(
									delim4Pos
											+ "jrs.version_number"
													.length(), delim5Pos), // Version Number
							line.substring(
									delim5Pos
											+ "jrs.expired_time"
													.length(), delim6Pos ), // Expired Time
							line.substring(
									delim6Pos
											+ "jrs.auto_delete_method"
													.length(), delim8Pos ), // auto delete method
							null, props); // version files
				}else if (delim7Pos > 0) {
					rec = new VersionRecord(
							line.substring(prePos, delim0Pos), // Id
							line.substring(
									delim0Pos
											+ "/?vERrT?/"
													.length(), delim1Pos),
							line.substring(
									delim3Pos
											+ "/?vERpM?/"
													.length(), delim4Pos),
							line.substring(
									delim1Pos
											+ "/?vERdT?/"
													.length(), delim2Pos),
							line.substring(
									delim2Pos
											+ "/?vERdTsTr?/"
													.length(), delim3Pos),
							line.substring(
									delim4Pos
											+ "jrs.version_number"
													.length(), delim5Pos), // Version Number
							line.substring(
									delim5Pos
											+ "jrs.expired_time"
													.length(), delim6Pos ), // Expired Time
							line.substring(
									delim6Pos
											+ "jrs.auto_delete_method"
													.length(), delim7Pos ), // auto delete method
							line.substring(
									delim7Pos
											+ "jrs.report_result_types"
													.length())); // result types
				}else {
					rec = new VersionRecord(
							line.substring(prePos, delim0Pos), // Id
							line.substring(
									delim0Pos
											+ "/?vERrT?/"
													.length(), delim1Pos),
							line.substring(
									delim3Pos
											+ "/?vERpM?/"
													.length(), delim4Pos),
							line.substring(
									delim1Pos
											+ "/?vERdT?/"
													.length(), delim2Pos),
							line.substring(
									delim2Pos
											+ "/?vERdTsTr?/"
													.length(), delim3Pos),
							line.substring(
									delim4Pos
											+ "jrs.version_number"
													.length(), delim5Pos), // Version Number
							line.substring(
									delim5Pos
											+ "jrs.expired_time"
													.length(), delim6Pos ), // Expired Time
							line.substring(
									delim6Pos
											+ "jrs.auto_delete_method"
													.length()), // auto delete method
							null); // result types
				}
			}
		}

		return rec;
	}
	
	private static String concatUrl(String url, String query) {
		return url + query;
	}

	/**
	 * A passed table is reused and modified in place rather than copied. A null command leaves any
	 * existing jrs.cmd untouched.
	 */
	private static Hashtable newCommandTable(Hashtable parameters, String command) {
		Hashtable params = (parameters == null ? new Hashtable() : parameters);
		if (command != null) {
			params.put("jrs.cmd", command);
		}
		return params;
	}

	private static Hashtable viewTaskParams(Hashtable parameters) {
		// This overwrites the caller's command, task class and result type. Result type is sent as
		// "0".
		Hashtable params = newCommandTable(parameters, "jrs.run_vw");
		params.put("jrs.task_class", "jet.server.schedule.jrtasks.ViewRptTask");
		params.put("jrs.result_type", String.valueOf(0));
		return params;
	}

	protected static JRAuth getJRAuth()
	{
		return INFO;
	}

	public static boolean[] exportTempResult(String viewFile, String submitFile, String tempFileName,
			String theme, String sheet, String paramValuesQuery,
	        String username , String password, String servletPath,
			boolean roundToHundredth,	boolean exportSheetAsBook, char separator, boolean enableQuote, boolean paginated,
			boolean enableEditableFunction, boolean editInteractiveReport, boolean enableMasterReport, boolean enableGroupReport, 
			int maxColumns, boolean mergeEmptyCellAnchor, boolean blah, int maxRowPerForExcel, int maxColPerForPdf,
			boolean changePageSize, boolean overwrite2multpart, boolean walvGrid) 
    		throws MalformedURLException, IOException, JRResponseException {
	    // Title justification defaults to off and the maximum text length to 20.
	    return exportTempResult(viewFile, submitFile, tempFileName, theme, sheet, paramValuesQuery,
	    		username , password, servletPath, roundToHundredth, exportSheetAsBook,
	    		separator, enableQuote, paginated, enableEditableFunction, editInteractiveReport, enableMasterReport,
	    		enableGroupReport, maxColumns, mergeEmptyCellAnchor, blah, maxRowPerForExcel, maxColPerForPdf, changePageSize, overwrite2multpart, walvGrid, false, 20);
	}




	/**
	 * See above API.
	 */
	public static boolean[] exportTempResult(String viewFile, String submitFile, String tempFileName,
			String theme, String sheet, String paramValuesQuery,
			String username , String password, String servletPath,
			boolean roundToHundredth, boolean exportSheetAsBook, char separator,
			boolean enableQuote, boolean paginated, boolean enableEditableFunction,
			boolean editInteractiveReport, boolean enableMasterReport, boolean enableGroupReport,
			int maxColumns, boolean mergeEmptyCellAnchor, boolean blah, int maxRowPerForExcel,
			int maxColPerForPdf, boolean changePageSize, boolean overwrite2multpart, 
			boolean walvGrid, boolean justifyReportTitle, int maxTextLen) 
		throws MalformedURLException, IOException, JRResponseException {
		
		// This passes null for the argument after servletPath and fixed values false, false, true,
		// false for the trailing options.
		return exportTempResult(viewFile, submitFile, tempFileName, theme, sheet, paramValuesQuery,
	    		username , password, servletPath, null, roundToHundredth, exportSheetAsBook,
	    		separator, enableQuote, paginated, enableEditableFunction, editInteractiveReport, enableMasterReport,
	    		enableGroupReport, maxColumns, mergeEmptyCellAnchor, blah, maxRowPerForExcel, maxColPerForPdf, changePageSize, overwrite2multpart, walvGrid, justifyReportTitle, maxTextLen, false, false, true, false);
	}

}
