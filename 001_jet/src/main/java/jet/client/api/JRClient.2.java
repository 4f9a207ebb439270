package jet.client.api;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.cs.CSUtil;

/**
 * Static helpers that each send one jrs.cmd request to a servlet URL, opening a new connection per
 * call, and throw when APIUtil.checkResponseOK rejects the reply.
 */
public class JRClient {
	
	static JRAuth	auth = new JRAuth();
	
	/**
	 * Deletes one report version. Only versionId is escaped here. rptName goes into the URL as
	 * given, and the query is joined without the whole-query escaping the other delete methods
	 * use. A null rptName is sent as an empty value.
	 */
	public static void 
	deleteRptVersion(
			Frame parent,
			String jrservletpath,
			String versionId,
			String rptName
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection conn = null;
		if(rptName==null) rptName = "";
		String query = "?jrs.cmd=jrs.del_rpt_ver&jrs.version_id=" +
		CSUtil.replWithEsc(versionId) +
		"&" + "jrs.report" + "=" + rptName;
		String urlText = joinUrl(jrservletpath, query);
		conn = openConnection(parent, urlText);
		APIUtil.checkResponseOK(conn);
		close(conn);
	}
	
	/**
	 * Same request as the overload above, but the whole query, including the already escaped
	 * versionId, goes through replWithEsc with the listed characters.
	 */
	public static void 
	deleteRptVersion(
			Frame parent,
			String jrservletpath,
			String versionId,
			String rptName,
			Properties connProps
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection conn = null;
		if(connProps == null) connProps = new Properties();
		if(rptName == null) rptName = "";
		String query = "?jrs.cmd=jrs.del_rpt_ver&jrs.version_id=" +
		CSUtil.replWithEsc(versionId) +
		"&" + "jrs.report" + "=" + rptName;
		conn = openConnectionForQuery(parent, jrservletpath, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
		close(conn);
	}
	
	/**
	 * versionId is not escaped on its own here, unlike the report and catalog variants. Only the
	 * whole-query escaping applies. A null rstName is sent as an empty value.
	 */
	public static void 
	deleteRstDocVersion(
			Frame parent,
			String jrservletpath,
			String versionId,
			String rstName
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection 	conn = null;
		if(rstName==null) rstName = "";
		String query = "?jrs.cmd=jrs.del_rstdoc_ver&jrs.version_id=" + versionId +
			"&" + "jrs.result" + "=" + rstName;
		conn = openConnectionForQuery(parent, jrservletpath, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
		close(conn);
	}

	/**
	 * A null catName is sent as an empty jrs.catalog value.
	 */
	public static void 
	deleteCatVersion(
			Frame parent,
			String jrservletpath,
			String versionId,
			String catName,
			Properties connProps
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{		
		URLConnection conn = null;
		if(connProps == null) connProps = new Properties();
		if(catName==null) catName = "";	
		String query = "?jrs.cmd=jrs.del_cat_ver&jrs.version_id=" +
			CSUtil.replWithEsc(versionId) +
			"&" + "jrs.catalog" + "=" + catName;
		
		conn = openConnectionForQuery(parent, jrservletpath, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
		close(conn);
	}
	
	/**
	 * Best effort: every Throwable, including one from close, is logged through JDebug.WARNING and
	 * swallowed, so callers never see a failure.
	 */
	public static void deleteTempResult(
			Frame parent,
			String servletUrl,
			String tempFileURL
			)
	{
		URLConnection conn = null;
		try {
			String q = "?jrs.cmd=jrs.remove_temp_result";
			q += "&jrs.file=" + CSUtil.replWithEsc(tempFileURL);

			URLConnection urlConn = null;
			String urlText = null;
			urlText = joinUrl(servletUrl, q);
			urlConn = getConnection(new URL(urlText));
			conn = prepareConnection(parent, urlConn, true, true);
			APIUtil.checkResponseOK(conn);

		} catch(Throwable e) {
			JDebug.WARNING(e);
		} finally {
			// conn is still null when the URL cannot be built or opened, hence the check before
			// closing.
			if(conn != null) try { close(conn); } catch(Throwable e) { JDebug.WARNING(e); }
		}
	}

	public static String 
	getCatalogOfReport(
			Frame parent,
			String jrservletpath
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return getResourcePathInfo(parent, jrservletpath).getCatalog();
	}
	
	public static String 
	getServletPath(
			Frame parent,
			String jrservletpath
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return getResourcePathInfo(parent, jrservletpath).getServletPath();
	}
	
	public static ResourcePathInfo getResourcePathInfo(
		Frame	parent,
		String jrservletpath
		) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection 	conn = null;
		// The servlet path is turned back into plain spaces before the query is appended, e.g.
		// "/jr%20srv" becomes "/jr srv".
		jrservletpath = CSUtil.replaceSubstrings(jrservletpath, "%20", " ");
		conn = openConnectionForQuery(parent, jrservletpath, "?jrs.cmd=jrs.get_catalog_of_report");
		APIUtil.checkResponseOK(conn);

		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		String str;
		// Each reply line is "prefix=value". A line matching no prefix is ignored, and a repeated
		// prefix keeps the last value. A prefix missing from the reply leaves its field null in
		// the returned ResourcePathInfo.
		final String[] PREFFIXES = {
			"jrs.jrservlet_path=",
			"jrs.path=",
			"jrs.catalog=",
			"jrs.report=",
		};
		String servletPath = null;
		String resoucePath = null;
		String catalogPath = null;
		String reportUri = null;

		int len = conn.getContentLength();

		int i = 0;
		// With a positive length the reader runs to end of stream. The length is not used as a
		// limit in this branch.
		if (len > 0) {
			// Content length known: read all lines
			while (null != (str = in.readLine()))
			{
				if (str.startsWith(PREFFIXES[0])) {
					servletPath = str.substring(PREFFIXES[0].length());
				} else if (str.startsWith(PREFFIXES[1])) {
					resoucePath = str.substring(PREFFIXES[1].length());
				} else if (str.startsWith(PREFFIXES[2])) {
					catalogPath = str.substring(PREFFIXES[2].length());
				} else if (str.startsWith(PREFFIXES[3])) {
					reportUri = str.substring(PREFFIXES[3].length());
				}
			}
		} else {
			// Read no more than the content length
			while (i < len && null != (str = in.readLine()))
			{
				if (str.startsWith(PREFFIXES[0])) {
					servletPath = str.substring(PREFFIXES[0].length());
				} else if (str.startsWith(PREFFIXES[1])) {
					resoucePath = str.substring(PREFFIXES[1].length());
				} else if (str.startsWith(PREFFIXES[2])) {
					catalogPath = str.substring(PREFFIXES[2].length());
				} else if (str.startsWith(PREFFIXES[3])) {
					reportUri = str.substring(PREFFIXES[3].length());
				}
				i += str.length() + 2;
			}
		}
		close(conn);

		return new ResourcePathInfo(servletPath, resoucePath, catalogPath, reportUri);
	}

	/**
	 * No escaping happens here, so query must already be in its final form.
	 */
	private static URLConnection openConnectionForQuery(
		Frame		parent,
		String		servletUrl,
		String		query
		) 
	throws MalformedURLException, IOException
	{
		String urlText = null;
		urlText = joinUrl(servletUrl, query);
		return openConnection( parent, urlText);
	}

	@SuppressWarnings("unchecked")
	private static URLConnection openQueryConnection(
		Frame		parent,
		String		servletUrl,
		Hashtable	params
		) throws MalformedURLException, IOException
	{
		// The query text comes entirely from CSUtil.makeQuery. params is not changed here.
		return openConnectionForQuery(parent, servletUrl, CSUtil.makeQuery(params));
	}

	public static void 
	removeResource(
			Frame	parent,
			String	repoService,
			String	jrResourcePath
			) 
	throws MalformedURLException, IOException, JRResponseException {
		// A null path still sends the command, with an empty jrs.path.
		if(jrResourcePath==null) jrResourcePath = "";
		URLConnection		connection = null;

		String query = "?jrs.cmd=jrs.delete_resource&jrs.path=" + jrResourcePath;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);
		close(connection);
	}
	
	/**
	 * Returns the comma-separated list from the reply body, with moduleId sent as jrs.uid. Never
	 * returns null. An empty Vector comes back when nothing lies between the first and last
	 * character of the body.
	 */
	public static Vector 
	getAllUsers(
			Frame	parent,
			String	repoService,
			String	moduleId
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection		connection = null;
		String query = "?jrs.cmd=jrs.get_all_users&jrs.uid=" + moduleId;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);

		StringBuffer strbuf = new StringBuffer();

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		String str;

		int len = connection.getContentLength();

		try {
			if (len > 0) {
				// Content length known: read all lines
				while (null != (str = in.readLine()))
				{
					// readLine drops line breaks, so lines are joined with nothing between them. A
					// name split across two lines becomes one token.
					strbuf.append(str);
				}
			} else {
				// Read no more than the content length
				int i = 0;
				while (i < len && null != (str = in.readLine()))
				{
					strbuf.append(str);
					i += str.length() + 2;
				}
			}
		} finally {
			if(in != null) try { in.close(); } catch(Exception e) { JDebug.WARNING(e); }
		}

		// Drops the first and last character of the body, e.g. "[ann, bob]" (10 chars) gives
		// substring(1, 9) = "ann, bob". The body must be at least two characters long, or
		// substring throws.
		String allUsers = strbuf.substring(1, strbuf.length() - 1);
		Vector users = new Vector();
		String delim = ",";
		if (allUsers != null && allUsers.length() > 0) {
			// StringTokenizer skips empty tokens, so "a,,b" yields two entries. Each is trimmed,
			// so " bob" becomes "bob".
			for	( StringTokenizer toks = new StringTokenizer(allUsers, delim, false); 
				  toks.hasMoreTokens(); 
				) {
				users.addElement (((String) toks.nextToken()).trim());
			}
			return users;
		}
		return users;
	}

	/**
	 * Same request shape, reply format and parsing as getAllUsers.
	 */
	public static Vector 
	getReferRoles(
			Frame	parent,
			String	repoService,
			String	moduleId
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection		connection = null;

		String query = "?jrs.cmd=jrs.get_refer_roles&jrs.uid=" + moduleId;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);

		StringBuffer strbuf = new StringBuffer();

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		String str;

		int len = connection.getContentLength();

		try {
			if (len > 0) {
				// Content length known: read all lines
				while (null != (str = in.readLine()))
				{
					strbuf.append(str);
				}
			} else {
				// Read no more than the content length
				int i = 0;
				while (i < len && null != (str = in.readLine()))
				{
					strbuf.append(str);
					i += str.length() + 2;
				}
			}
		} finally {
			if(in != null) try { in.close(); } catch(Exception e) { JDebug.WARNING(e); }
		}

		String referRoles = strbuf.substring(1, strbuf.length() - 1);
		Vector roles = new Vector();
		String delim = ",";
		if (referRoles != null && referRoles.length() > 0) {
			for	(StringTokenizer toks = new StringTokenizer(referRoles, delim, false); 
			  	 toks.hasMoreTokens(); 
			  	) {
				roles.addElement (((String) toks.nextToken()).trim());
			}
			return roles;
		}
		return roles;
	}	
	
	/**
	 * Same request shape, reply format and parsing as getAllUsers.
	 */
	public static Vector 
	getReferGroups(
			Frame	parent,
			String	repoService,
			String	moduleId
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection		connection = null;

		String query = "?jrs.cmd=jrs.get_refer_groups&jrs.uid=" + moduleId;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);

		StringBuffer strbuf = new StringBuffer();

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		String str;

		int len = connection.getContentLength();

		try {
			if (len > 0) {
				// Content length known: read all lines
				while (null != (str = in.readLine()))
				{
					strbuf.append(str);
				}
			} else {
				// Read no more than the content length
				int i = 0;
				while (i < len && null != (str = in.readLine()))
				{
					strbuf.append(str);
					i += str.length() + 2;
				}
			}
		} finally {
			if(in != null) try { in.close(); } catch(Exception e) { JDebug.WARNING(e); }
		}

		String referGroups = strbuf.substring(1, strbuf.length() - 1);
		Vector groups = new Vector();
		String delim = ",";
		if (referGroups != null && referGroups.length() > 0) {
			for	(StringTokenizer toks = new StringTokenizer(referGroups, delim, false); 
			  	 toks.hasMoreTokens(); 
			  	) {
				groups.addElement (((String) toks.nextToken()).trim());
			}
			return groups;
		}
		return groups;
	}	
	
	/**
	 * Same request shape, reply format and parsing as getAllUsers.
	 */
	public static Vector 
	getReferUsers(
			Frame	parent,
			String	repoService,
			String	moduleId
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection		connection = null;

		String query = "?jrs.cmd=jrs.get_refer_users&jrs.uid=" + moduleId;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);

		StringBuffer strbuf = new StringBuffer();

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		String str;

		int len = connection.getContentLength();

		try {
			if (len > 0) {
				// Content length known: read all lines
				while (null != (str = in.readLine()))
				{
					strbuf.append(str);
				}
			} else {
				// Read no more than the content length
				int i = 0;
				while (i < len && null != (str = in.readLine()))
				{
					strbuf.append(str);
					i += str.length() + 2;
				}
			}
		} finally {
			if (in != null) try { in.close(); } catch(Exception e) { JDebug.WARNING(e); }
		}

		String referUsers = strbuf.substring(1, strbuf.length() - 1);
		Vector users = new Vector();
		String delim = ",";
		if (referUsers != null && referUsers.length() > 0) {
			for	(StringTokenizer toks = new StringTokenizer(referUsers, delim, false); 
			  	 toks.hasMoreTokens(); 
			  	) {
				users.addElement (((String) toks.nextToken()).trim());
			}
			return users;
		}
		return users;
	}	
	
	/**
	 * Same request shape, reply format and parsing as getAllUsers.
	 */
	public static Vector 
	getAllRoles(
			Frame	parent,
			String	repoService,
			String	moduleId
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection		connection = null;

		String query = "?jrs.cmd=jrs.get_all_roles&jrs.uid=" + moduleId;
		query = CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"");
		connection = openConnectionForQuery(parent, repoService, query);
		APIUtil.checkResponseOK(connection);

		StringBuffer strbuf = new StringBuffer();

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		String str;

		int len = connection.getContentLength();

		try {
			if (len > 0) {
				// Content length known: read all lines
				while (null != (str = in.readLine()))
				{
					strbuf.append(str);
				}
			} else {
				// Read no more than the content length
				int i = 0;
				while (i < len && null != (str = in.readLine()))
				{
					strbuf.append(str);
					i += str.length() + 2;
				}
			}
		} finally {
			if (in != null) try { in.close(); } catch(Exception e) { JDebug.WARNING(e); }
		}

		String allRoles = strbuf.substring(1, strbuf.length() - 1);
		Vector roles = new Vector();
		String delim = ",";
		if (allRoles != null && allRoles.length() > 0) {
			for	(StringTokenizer toks = new StringTokenizer(allRoles, delim, false); 
			  	 toks.hasMoreTokens(); 
			  	) {
				roles.addElement (((String) toks.nextToken()).trim());
			}
			return roles;
		}
		return roles;
	}	
	
	
	public static void 
	saveResourceProp(
			Frame		parent,
			String		repoService,
			Hashtable	params
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		URLConnection conn;

		if(params == null) params = new Hashtable();

		// The command is put into the caller's own Hashtable, so the entry is still there after
		// the call. Only a null params gets a fresh table.
		params.put("jrs.cmd", "jrs.save_node_prop");		
		conn = openQueryConnection(parent, repoService, params);
		APIUtil.checkResponseOK(conn);

		// The server can report a failure through this header even with an accepted status. The
		// connection is closed first, and the header text becomes the IOException message.
		String err = conn.getHeaderField("errorMsg");

		close(conn);
			
		if (err != null) throw new IOException(err);
	}
	
	/**
	 * Each shorter overload forwards to a longer one, filling missing settings with null and
	 * jdbcGetSupportInfo with false.
	 */
	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, null, null);
	}

	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, null, null);
	}

	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		dbUser,
			String		dbPassword
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, null, dbUser, dbPassword);
	}

	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, null, null);
	}

	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		rptLanguage,
			String		rptEncoding
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, null, null, rptLanguage, rptEncoding);
	}		

	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			String		rptLanguage,
			String		rptEncoding
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, false, rptLanguage, rptEncoding);
	}		

	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			boolean		jdbcGetSupportInfo,
			String		rptLanguage,
			String		rptEncoding
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, jdbcGetSupportInfo, rptLanguage, rptEncoding, null);
	}
	
	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			boolean		jdbcGetSupportInfo,
			String		rptLanguage,
			String		rptEncoding,
			String		taskListenerClass
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		// null is inserted for rptCountry between rptLanguage and rptEncoding.
		return sendCmdRunAndView(parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, jdbcGetSupportInfo, rptLanguage, null, rptEncoding, taskListenerClass);
	}
	
	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			boolean		jdbcGetSupportInfo,
			String		rptLanguage,
			String		rptCountry,
			String		rptEncoding,
			String		taskListenerClass
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(
				parent, servletUrl, params, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, 
				jdbcGetSupportInfo, rptLanguage, rptCountry, rptEncoding, null, taskListenerClass);
	}
	
	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			boolean		jdbcGetSupportInfo,
			String		rptLanguage,
			String		rptCountry,
			String		rptEncoding,
			String		styleGroup,
			String		taskListenerClass
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		// The table is cloned so the entries added below never reach the caller's table.
		// Hashtable.clone is shallow, so the values themselves are shared.
		Hashtable serverParams = params == null ? new Hashtable() : (Hashtable) params.clone();
		// jrs.param_file is sent only when the caller supplied at least one parameter.
		if(params != null && params.size() > 0) {
			serverParams.put("jrs.param_file", "true");
		}
		
		// Settings put here replace any entry with the same key from the caller's params.
		putReportParams(serverParams, 
				wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, 
				jdbcGetSupportInfo, 
				rptLanguage, rptCountry, rptEncoding, styleGroup, taskListenerClass);
		
		return sendCmdRunAndViewEx(parent, servletUrl, serverParams);
	}
	
//	Adds the given report and connection settings to the request parameters
	private static void
	putReportParams(
			Hashtable	params,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			boolean		jdbcGetSupportInfo,
			String		rptLanguage,
			String		rptCountry,
			String		rptEncoding,
			String		styleGroup,
			String		taskListenerClass
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		// Hashtable refuses null values, so each optional setting is checked before put. wp and
		// namedWp are also skipped when empty. The others are sent even as empty strings.
		if(wp != null && wp.length() > 0) params.put("jrs.wp", wp);
		if(namedWp != null && namedWp.length() > 0) params.put("jrs.named_wp", namedWp);
		if(wc != null) params.put("jrs.wc", wc);
		if(dbUser != null) params.put("jrs.db_user", dbUser);
		if(dbPassword != null) params.put("jrs.db_pswd", dbPassword);
		if(jdbcUrl != null) params.put("jrs.jdbc_url", jdbcUrl);
		if(jdbcDriver != null) params.put("jrs.jdbc_driver", jdbcDriver);
		// Always sent, as "true" or "false".
		params.put("jrs.jdbc_get_support_info", String.valueOf(jdbcGetSupportInfo));
		if(rptLanguage != null) params.put("jrs.rpt_language", rptLanguage);
		if(rptCountry != null) params.put("jrs.rpt_country", rptCountry);
		if(rptEncoding!= null) params.put("jrs.rpt_encoding", rptEncoding);
		if(styleGroup != null) params.put("jrs.style_group", styleGroup);
		// Both task listener keys go together, and only for a non-empty class name.
		if(taskListenerClass != null && taskListenerClass.length() != 0)
		{
			params.put("jrs.has_task_listener", String.valueOf(true));
			params.put("jrs.task_listener_class", taskListenerClass);
		}
	}

//	Run report and return result url
	private static String
	runReport(
			Frame		parent,
			String		servletUrl,
			Hashtable	params
			) 
	throws MalformedURLException, IOException, JRResponseException
	{
		URLConnection 	conn = openQueryConnection(parent, servletUrl, params);
		int rc = APIUtil.getResponseCode(conn);
		// 201 Created counts as success without the usual check. Any other code goes through
		// checkResponseOK.
		if(rc != HttpURLConnection.HTTP_CREATED) {
			APIUtil.checkResponseOK(conn);
		}
		String rsltUrl = conn.getHeaderField("Content-Location");
		/* next part of this method is executed if Content-Location header doesn't exist */
		if(rsltUrl == null &&  conn.getContent() != null) {
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String str, headTag="Content-Location";
			int idx, taglen = headTag.length();
			int len = conn.getContentLength();
			int pos = 0;
			// A length below zero means unknown, so reading runs to end of stream. Otherwise pos
			// counts each line plus two for a CR LF pair. For example, with len 40 and lines of 18
			// and 21 chars, pos goes 20, then 43, and the loop stops after the second line.
			while(len < 0 || pos < len) {
				if(null == (str = in.readLine()))
					break;
				pos += str.length() + 2;
				if((idx = str.indexOf(headTag)) >= 0) {
					// The tag is 16 characters. For the line xContent-Location/tmp/r.html"> this
					// leaves /tmp/r.html">, and the trailing quote and bracket are cut below.
					rsltUrl = str.substring(idx + taglen);
					rsltUrl = CSUtil.convertEscapes(rsltUrl);
					if(rsltUrl.endsWith("\">"))
						rsltUrl = rsltUrl.substring(0, rsltUrl.length() - 2);
					break;
				}
			}
		}
		close(conn);
		// null when neither the header nor the body gives a location.
		return rsltUrl;
	}

	/**
	 * These overloads take no Hashtable, so no caller parameters are sent and jrs.param_file is
	 * never set.
	 */
	public static String sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl
			) 
	throws MalformedURLException, IOException, JRResponseException 
	{
		return sendCmdRunAndView(parent, servletUrl, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, null, null);
	}

	public static String 
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			String		rptLanguage
			)
	throws MalformedURLException, IOException, JRResponseException
	{
		return sendCmdRunAndView(parent, servletUrl, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, null, null, jdbcDriver, rptLanguage);
	}

	public static String
	sendCmdRunAndView(
			Frame		parent,
			String		servletUrl,
			String		wp,
			String		namedWp,
			String		wc,
			String		dbUser,
			String		dbPassword,
			String		jdbcUrl,
			String		jdbcDriver,
			String		rptLanguage,
            String		rptCountry,
            String		rptEncoding
	)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Forwards with no params, jdbcGetSupportInfo false and no task listener.
		return sendCmdRunAndView(parent, servletUrl, null, wp, namedWp, wc, dbUser, dbPassword, jdbcUrl, jdbcDriver, false, rptLanguage, rptCountry, rptEncoding, null);
	}
}
