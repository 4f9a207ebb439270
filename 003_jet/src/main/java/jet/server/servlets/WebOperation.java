/*
 * Serves the web front end of a report server: static files under the server home (images,
 * javascripts, style, realm), temporary and history result files, viewer-applet pages for results,
 * and redirects to JSP pages for reports, catalogs and directories. Requests enter through
 * responseUnauthSpecialPaths, responseSpecialPaths or responseNormalFile. These map the path info
 * to a file or repository entry, check containment with isWithin or check permissions, then pass
 * the file to the shared servlet operation object or redirect. setRedirectProps must run before
 * any redirect is built, because jspPath and the target page names come from it.
 * generateResultHtml fills an applet template, and append writes either a frameset page or a 301
 * redirect.
 */
package jet.server.servlets;

import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.ResultVersionRecord;
import jet.server.api.UserSession;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.util.AsciiProperties;

public class WebOperation extends OperationBase {

	/**
	 * Maps command names such as jrs.login or jrs.get_cat_rpts_new to page names that are appended
	 * to jspPath. It starts empty, so every lookup gives null until setRedirectProps replaces it.
	 */
	private Properties redirectProps = new AsciiProperties();

	/**
	 * Prefix for every JSP redirect. It stays null until setRedirectProps is called.
	 */
	private String jspPath;

	public WebOperation(JRServlet ops) {
		super(ops);
	}

	/**
	 * Replaces the whole map instead of merging into it, and caches jsp_path from the new map at
	 * the same moment.
	 */
	public void setRedirectProps(Properties redirectProps) {
		this.redirectProps = redirectProps;
		jspPath = redirectProps.getProperty("jsp_path");
	}

	public void writePageHeader(HttpServletRequest request,
			JRStringBufferPrintWriter out, String title) throws Exception {
		writePageIndex(request, out, title);
	}

	/**
	 * Writes only the opening html, head, title and body tags. Callers must close body and html
	 * themselves, as sendPathError and generateResultHtml do.
	 */
	public void writePageIndex(HttpServletRequest request,
			JRStringBufferPrintWriter out, String title) throws Exception {
		ops.getBaseQ(request, false);
		out.println("<html>");
		out.println("<head>");
		out.println("<title>" + title + "</title>");
		out.println("</head>");
		out.println("<body>");
	}

	/**
	 * With status 200 the reason goes into an HTML page inside a pre block; any other status is
	 * handed to the container's sendError. A null reason becomes an empty string. Every failure,
	 * including an already committed response, is logged and swallowed, so callers never see an
	 * exception.
	 */
	public void sendPathError(HttpServletRequest request,
			HttpServletResponse response, int error_code, String reason_line,
			Hashtable params) {
		if (reason_line == null)
			reason_line = "";
		try {
			if (error_code == 200) {
				JRStringBufferPrintWriter out = ops.getWriter(response);
				writePageHeader(request, out, JSvrResource
						.getMessage("SLT_ERR_66"));
				out.println("<b>" + JSvrResource.getMessage("SLT_ERR_67")
						+ "</b><br><pre>");
				out.println(reason_line);
				out.println("</pre></body>");
				out.println("</html>");
				out.close();
			} else {
				response.sendError(error_code, reason_line);
			}
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Returns true when the path was handled here, including the root and the codebase prefix,
	 * which write nothing. Returns false so the caller can try other handling. Prefixes are
	 * matched case-insensitively through lowerPath, but the file name keeps the request's own
	 * case.
	 */
	public boolean responseUnauthSpecialPaths(String pathinfo,
			Properties params, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		boolean result = true;
		String fn = null;

		if (pathinfo == null || pathinfo.length() == 0
				|| pathinfo.equals("/")) {
			responseRoot(request, response);
		} else {
			String lowerPath = pathinfo.toLowerCase();
			if (pathinfo.startsWith("/C-O-D-E-B-A-S-E")) {
				// codebase paths count as handled here without any output
			} else if (lowerPath.startsWith("/images/")) {
				fn = "";
				// The literal prefix replaces the request's prefix, so the directory part is
				// always lower case. StringTokenizer drops empty segments. Example:
				// "/Images/a//b.gif" gives tokens images, a, b.gif, so fn becomes
				// "/images/a/b.gif" with the platform separator.
				StringTokenizer st = new StringTokenizer("/images"
						+ pathinfo.substring("/images".length()), "/");
				while (st.hasMoreTokens()) {
					fn += File.separator + st.nextToken();
				}

				String homePath = ops.getHttpRptServer().getServerEnv()
						.getHomePath();
				// Drops a trailing separator, because fn already starts with one and would
				// otherwise double it.
				if (homePath.endsWith(File.separator)) {
					homePath = homePath.substring(0, homePath.length() - 1);
				}

				fn = homePath + fn;
				// isWithin compares canonical paths, so a request whose ".." segments resolve
				// outside the images folder gets 404 instead of a file. Images are sent through
				// sendImage, while the other folders use responseFile.
				if (isWithin(homePath + File.separator + "images", new File(fn))) {
					ops.getServletOperation().sendImage(request, response, fn);
				} else {
					ops.getServletOperation().sendError(request, response,
							HttpServletResponse.SC_NOT_FOUND,
							JSvrResource.getMessage("SLT_ERR_46", (Object) pathinfo), params);
				}
			} else if (lowerPath.startsWith("/javascripts/")) {
				fn = "";
				StringTokenizer st = new StringTokenizer("/javascripts"
						+ pathinfo.substring("/javascripts".length()), "/");
				while (st.hasMoreTokens()) {
					fn += File.separator + st.nextToken();
				}

				String homePath = ops.getHttpRptServer().getServerEnv()
						.getHomePath();
				if (homePath.endsWith(File.separator)) {
					homePath = homePath.substring(0, homePath.length() - 1);
				}

				fn = homePath + fn;
				File file = new File(fn);
				if (isWithin(homePath + File.separator + "javascripts", file)) {
					ops.getServletOperation().responseFile(request, response, file,
							params);
				} else {
					ops.getServletOperation().sendError(request, response,
							HttpServletResponse.SC_NOT_FOUND,
							JSvrResource.getMessage("SLT_ERR_46", (Object) pathinfo), params);
				}
			} else if (lowerPath.startsWith("/realm/")) {
				fn = "";
				// The first token, the realm segment in whatever case the client used, is
				// discarded. The remaining segments are joined under the realm root.
				StringTokenizer st = new StringTokenizer(pathinfo, "/");
				st.nextToken();
				while (st.hasMoreTokens()) {
					fn += File.separator + st.nextToken();
				}

				String path = ops.getHttpRptServer().getAdminService()
						.getConfigService().getConfigurationCluster()
						.getShareRealmDirectory();
				// With no shared realm directory configured, the folder named realm under the
				// server home path is used instead.
				if (path == null || path.length() == 0) {
					path = ops.getHttpRptServer().getServerEnv().getHomePath()
							+ "realm";
				}
				if (path.endsWith(File.separator)) {
					path = path.substring(0, path.length() - 1);
				}

				fn = path + fn;
				File file = new File(fn);
				// Containment is checked against the realm root itself, not a subfolder of it.
				if (isWithin(path, file)) {
					ops.getServletOperation().responseFile(request, response, file,
							params);
				} else {
					ops.getServletOperation().sendError(request, response,
							HttpServletResponse.SC_NOT_FOUND,
							JSvrResource.getMessage("SLT_ERR_46", (Object) pathinfo), params);
				}
			} else if (lowerPath.startsWith("/style/")) {
				fn = "";
				StringTokenizer st = new StringTokenizer("/style"
						+ pathinfo.substring("/style".length()), "/");
				while (st.hasMoreTokens()) {
					fn += File.separator + st.nextToken();
				}

				String homePath = ops.getHttpRptServer().getServerEnv()
						.getHomePath();
				if (homePath.endsWith(File.separator)) {
					homePath = homePath.substring(0, homePath.length() - 1);
				}

				fn = homePath + fn;
				File file = new File(fn);
				if (isWithin(homePath + File.separator + "style", file)) {
					ops.getServletOperation().responseFile(request, response, file,
							params);
				} else {
					ops.getServletOperation().sendError(request, response,
							HttpServletResponse.SC_NOT_FOUND,
							JSvrResource.getMessage("SLT_ERR_46", (Object) pathinfo), params);
				}
			} else {
				result = false;
			}
		}

		return result;
	}

	private void responseRoot(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		responseHome(request, response, true);
	}

	/**
	 * A configured default document that exists is served as HTML. Otherwise, and when none is
	 * configured, the client is redirected to the login page.
	 */
	private void responseHome(HttpServletRequest request,
			HttpServletResponse response, boolean showIntroPage)
			throws Exception {
		if (ops.getDefaultDocument() == null) {
			if (showIntroPage) {
				responseDynHomePage(request, response, true);
			} else {
				responseDynHomePage(request, response, false);
			}
		} else {
			File file = new File(ops.getDefaultDocument());
			if (file.exists()) {
				responseHtmlData(request, response, file);
			} else {
				responseDynHomePage(request, response);
			}
		}
	}

	public void responseDynHomePage(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		responseDynHomePage(request, response, true);
	}

	public void responseDynHomePage(HttpServletRequest request,
			HttpServletResponse response, boolean showIntroPage)
			throws Exception {
		// The target is jspPath followed by the page name stored under jrs.login.
		response.sendRedirect(jspPath
				+ (String) redirectProps.get("jrs.login"));
	}

	/**
	 * Forces text/html before sending, and logs the access with the canonical path only after
	 * sendFile returns without throwing.
	 */
	public void responseHtmlData(HttpServletRequest request,
			HttpServletResponse response, File file) throws Exception {
		response.setContentType("text/html");
		ops.getServletOperation().sendFile(request, response, file);
		ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer()
				.getResourceManager().getRealm(), ops.getUser(request), ops
				.getSessionId(request), 5680044, file
				.getCanonicalPath(), 5);
	}

	/**
	 * Handles "/result/" anywhere in the path and paths that start with "/history/". It returns
	 * false when neither matches, or when the entry before "/result/" is not a report or result.
	 */
	public boolean responseSpecialPaths(String pathinfo, Properties params,
			HttpServletRequest request, HttpServletResponse response)
			throws Throwable {
		boolean result = true;
		String fn = null;

		if (pathinfo == null || pathinfo.length() == 0
				|| pathinfo.equals("/")) {
			responseRoot(request, response);
		} else {
			String lowerPath = pathinfo.toLowerCase();
			// Example: "/dir/a.cat/r.cls/result/x.html" gives dep "r.cls" and nretri "/dir/a.cat".
			// If that is a catalog, nc is "/dir/r.cls", the report beside the catalog in its
			// directory. Otherwise nc stays "/dir/a.cat".
			int mid = lowerPath.indexOf("/result/");
			if (mid >= 0) {
				String nretri = pathinfo.substring(0, mid);
				String dep = nretri.substring(
						nretri.lastIndexOf("/") + 1,
						nretri.length());
				nretri = nretri.substring(0,
						nretri.lastIndexOf("/"));
				// When the part before "/result/" holds a single top-level segment, lastIndexOf
				// returns 0 and nretri becomes empty, so the repository root "/" is used.
				if (nretri.length() == 0) {
					nretri = "/";
				}
				PathInfo pi1 = ops.getHttpRptServer().getResourceManager()
						.getPathInfo(ops.getUser(request), nretri);
				String nc;
				if (pi1.isCatalog()) {
					String nce = nretri.substring(0,
							nretri.lastIndexOf("/") + 1);
					nc = nce + dep;
				} else {
					nc = nretri;
				}

				PathInfo pi = ops.getHttpRptServer().getResourceManager()
						.getPathInfo(ops.getUser(request), nc);
				if (pi.isReport() || pi.isResult()) {
					// jrs.file is everything after "/result/" and may contain further slashes.
					// addElement resolves it under the temp directory and applies its own checks.
					params.put("jrs.file", pathinfo.substring(mid
							+ ("/result/").length()));
					addElement(request, response, params);
				} else {
					result = false;
				}
			} else if (lowerPath.startsWith("/history/")) {
				fn = "";
				StringTokenizer st = new StringTokenizer("/history"
						+ pathinfo.substring("/history".length()), "/");
				while (st.hasMoreTokens()) {
					fn += File.separator + st.nextToken();
				}

				// The history root's parent is everything before the separator that precedes the
				// first "history". Example: "/srv/history" has "history" at index 5, so home
				// becomes "/srv".
				String home = ops.getHistDir().substring(0,
						ops.getHistDir().indexOf("history") - 1);
				if (home.endsWith(File.separator)){
					home = home.substring(0, home.length() - 1);
				}

				fn = home + fn;
				File f = new File(fn);
				// Paths that resolve outside the history folder get 404, yet the method still
				// returns true because the request has been answered.
				if (!isWithin(home + File.separator + "history", f)) {
					ops.getServletOperation().sendError(request, response,
							HttpServletResponse.SC_NOT_FOUND,
							JSvrResource.getMessage("SLT_ERR_46", (Object) pathinfo), params);
					return result;
				}
				String name = f.getName();
				// The extension keeps its dot. A leading dot at index 0, as in ".cfg", or no dot
				// at all gives an empty extension for the MIME lookup.
				int lastDotIndex = name.lastIndexOf('.');
				String ext = "";
				if (lastDotIndex > 0) {
					ext = name.substring(lastDotIndex);
				}

				response.setContentType(ops.getHttpRptServer()
						.getResourceManager().getMIMEType(ext));

				ops.getServletOperation().sendFile(request, response, f);
			} else {
				result = false;
			}

		}

		return result;
	}

	/**
	 * Checks run in this order: name present, ownership (skipped for chart.jar), containment in
	 * the temp directory, readiness wait, large-report removal, the HTML shortcut, existence with
	 * a lib fallback for chart.jar, and finally a result type of 0 turning into an applet page
	 * instead of raw bytes.
	 */
	private void addElement(HttpServletRequest request,
			HttpServletResponse response, Hashtable params) throws Exception {
		String fname = (String) params.get("jrs.file");
		if (fname == null) {
			ops.getServletOperation().sendError(request, response, 404,
					JSvrResource.getMessage("SLT_ERR_43"), params);
			return;
		}

		boolean html = false;

		if (fname.toLowerCase().endsWith(".html")) {
			html = true;
		}

		boolean isChart = false;

		if (fname.trim().equalsIgnoreCase("chart.jar")) {
			isChart = true;
		} else {
			String key = fname;
			// When jrs.check_fullname is true the whole name is the owner key. Otherwise the key
			// is derived by ServletUtil.getTempResultKey.
			if (!APIUtil.getBoolean((String) params.get("jrs.check_fullname"),
					false)) {
				key = ServletUtil.getTempResultKey(fname);
			}

			if (!ops.getHttpRptServer().getTempResultOwnerManager().isOwner(
					ops.getUser(request), key)) {
				ops.getServletOperation().sendError(request, response,
						HttpServletResponse.SC_FORBIDDEN,
						JSvrResource.getMessage("SLT_ERR_45", (Object) fname), params);
				return;
			}
		}

		// The temp directory string is joined to fname with no separator added between them, and
		// the containment check below uses that same string.
		File file = new File(ops.getTempDir() + fname);

		if (!isWithin(ops.getTempDir(), file)) {
			ops.getServletOperation().sendError(request, response, 404,
					JSvrResource.getMessage("SLT_ERR_29", (Object) fname), params);
			return;
		}

		// If the result is still not ready after waiting, the client is redirected back to the
		// same base with the same parameters, so the request is retried.
		if (!ops.getServletOperation().testTempResultReadyWithWait(fname)) {
			responseWaitingResult(request, response, params, fname);
			return;
		}
		// Runs only after readiness is confirmed and before any branch that serves the file.
		ops.getHttpRptServer().getLargeReportManager().removeLargeReport(
				fname, false);
		// HTML results skip the existence check and the result-type handling below.
		if (html) {
			responseHtmlData(request, response, file);
			return;
		}

		if (!file.exists()) {
			if (!isChart) {
				ops.getServletOperation().sendError(request, response, 404,
						JSvrResource.getMessage("SLT_ERR_29", (Object) fname), params);
				return;
			}

			// chart.jar that is missing from the temp directory is looked up in the lib folder
			// under the server home.
			String libPath = ops.getHttpRptServer().getServerEnv().getHomePath()
					+ "lib" + File.separator;
			file = new File(libPath, fname);
			if (!file.exists()) {
				ops.getServletOperation().sendError(request, response, 404,
						JSvrResource.getMessage("SLT_ERR_29", (Object) fname), params);
				return;
			}
		}

		String sResultType = (String) params.get("jrs.result_type");
		// An unparseable type maps to -1 and falls through to sending the raw file. Only type 0
		// builds the viewer page.
		if (sResultType != null && HttpUtil.getResultType(sResultType, -1) == 0) {
			generateResultHtml(request, response, params, file.getName(), true);
			return;
		}

		ops.getServletOperation().responseFile(request, response, file, params);
	}

	/**
	 * Only applet types 2 and 3 are accepted; any other value gives 400. A new session is
	 * redirected to the jrs.get_rst_applet_page command. Otherwise the applet template tokens are
	 * filled, and the output goes one of three ways: a JR client gets only a Content-Location
	 * line, published temp results get an HTML file plus a frameset, and everything else gets an
	 * inline page.
	 */
	public void generateResultHtml(HttpServletRequest request,
			HttpServletResponse response, Hashtable params, String fileName,
			boolean isTempFile) throws Exception {
		String base = ops.getBase(request, false);
		int iAppletType;
		try {
			// A missing jrs.applet_type falls back to ops.getAppletType(). A parse failure is
			// caught below and reported with the raw parameter value.
			iAppletType = CSUtil.parseInt((String) params.get("jrs.applet_type"),
					ops.getAppletType());
			
			switch (iAppletType) {
			case 2:
			case 3:
				break;
			default:
				ops.getServletOperation().sendError(request, response, 400,
						JSvrResource.getMessage("SLT_ERR_34",
								(Object) String.valueOf(iAppletType)), params);
				return;
			}
		} catch (Throwable ex) {
			ops.getServletOperation().sendError(request, response, 400,
					JSvrResource.getMessage("SLT_ERR_34",
							params.get("jrs.applet_type")), ex, params);
			return;
		}

		String sRF = (String) params.get("jrs.frameapplet");
		boolean bRF = (sRF != null && sRF.trim().equalsIgnoreCase("on"));

		// getSession(false) never creates a session. For a new one the URL looks like
		// "base?jrs.cmd=jrs.get_rst_applet_page&jrs.temp_file=r.jar&jrs.applet_type=2&jrs.frameapplet=off",
		// and isTempFile also picks append's frameset branch.
		HttpSession session = request.getSession(false);
		if (session != null && session.isNew()) {
			append(response, ops.getWriter(response), ops.getBaseQ(request,
					true)+ "?"
							+ "jrs.cmd" + "=" + "jrs.get_rst_applet_page" + "&"
							+ (isTempFile ? "jrs.temp_file" : "jrs.hist_file")
							+ "=" + HttpUtil.encodeEsc(fileName)
							+ "&" + "jrs.applet_type" + "=" + iAppletType
							+ "&" + "jrs.frameapplet" + "=" + (bRF ? "on" : "off"),
					fileName, isTempFile, null);
			return;
		}

		Dimension dim = new Dimension(800, 500);

		JRServlet.Token[] toa = ops.getToAppletTmpl(request,
				response, iAppletType);

		if (toa == null)
			return;

		String udoalist = "";
		boolean udoFlag = false, udo12Flag = false;
		Vector Udolist = new Vector(3);
		Vector Udo12list = new Vector(3);

		// Entries of the codebase udo folder are sorted three ways: udo.jar and udo12.jar (matched
		// case-insensitively) go to their own lists, and every other entry is appended to udoalist
		// in listing order, each with a leading comma.
		File codebase = new File(ops.getCodebase());
		File udof = new File(codebase, "udo");
		if (udof.isDirectory()) {
			String[] udoalist0 = udof.list();
			for (int i = 0; i < udoalist0.length; ++i) {
				if (udoalist0[i].equalsIgnoreCase("udo.jar")) {
					udoFlag = true;
					Udolist.addElement(udoalist0[i]);
				}

				else if (udoalist0[i].equalsIgnoreCase("udo12.jar")) {
					udo12Flag = true;
					Udo12list.addElement(udoalist0[i]);
				} else {
					udoalist += ("," + base + "/C-O-D-E-B-A-S-E"
							+ "/udo/" + udoalist0[i]);
				}
			}
		}

		// For types 2 and 3, both jar lists are prepended. udo12.jar is prepended last, so it ends
		// up first. Example: a.jar, udo.jar and udo12.jar give
		// ",B/udo/udo12.jar,B/udo/udo.jar,B/udo/a.jar", where B is base plus "/C-O-D-E-B-A-S-E".
		switch (iAppletType) {
		case 2:
		case 3:
			if (udoFlag) {
				for (int ii = 0, n = Udolist.size(); ii < n; ++ii) {
					udoalist = "," + base + "/C-O-D-E-B-A-S-E" + "/udo/"
							+ (String) Udolist.elementAt(ii) + udoalist;
				}
			}
			if (udo12Flag) {
				for (int ii = 0, n = Udo12list.size(); ii < n; ++ii) {
					udoalist = "," + base + "/C-O-D-E-B-A-S-E" + "/udo/"
							+ (String) Udo12list.elementAt(ii) + udoalist;
				}
			}
			break;
		default:
			if (udoFlag) {
				for (int ii = 0, n = Udolist.size(); ii < n; ++ii) {
					udoalist = "," + base + "/C-O-D-E-B-A-S-E" + "/udo/"
							+ (String) Udolist.elementAt(ii) + udoalist;
				}
			} else if (udo12Flag) {
				for (int ii = 0, n = Udo12list.size(); ii < n; ++ii) {
					udoalist = "," + base + "/C-O-D-E-B-A-S-E" + "/udo/"
							+ (String) Udo12list.elementAt(ii) + udoalist;
				}
			}
			break;
		}

		// These quoted values replace template tokens: width 800, height 500, the applet class,
		// the archive list, the codebase, and message texts.
		String p1 = "\"" + dim.width + "\"";
		String p2 = "\"" + dim.height + "\"";

		String p3 = "\"jet.thinviewer.ViewerApplet\"";

		// For types 2 and 3 the archive starts with viewer12.jar and continues with the udo list,
		// for example "\"B/viewer12.jar,B/udo/udo.jar\"".
		String p4 = "\"" + base + "/C-O-D-E-B-A-S-E";

		switch (iAppletType) {
		case 2:
		case 3:
			p4 += "/viewer12.jar";
			break;
		}

		p4 += udoalist + "\"";
		String p5 = "\"" + base + "/C-O-D-E-B-A-S-E" + "\"";
		String p6 = "\"" + JSvrResource.getMessage("SLT_PG_120") + "\"";
		String p7 = p6;
		String p9 = JSvrResource.getMessage("SLT_PG_121");

		Hashtable appletParams = new Hashtable();
		// PopFrame is true only when jrs.frameapplet is "on". reportName points back to the
		// temp-result or version-result command, and becomes absolute when jrs.abs_url is true.
		appletParams.put("PopFrame", "" + bRF);
		appletParams
				.put(
						"reportName",
						((APIUtil.getBoolean(
								(String) params.get("jrs.abs_url"), false)) ? ops
								.getBaseFullURL(request)
								: "")
										+ "?"
										+ "jrs.cmd"
										+ "="
										+ (isTempFile ? "jrs.get_temp_result"
												: "jrs.get_ver_rst")
										+ "&" + "jrs.file" + "="
										+ HttpUtil.encodeEsc(fileName));
		// The whole raw Cookie header, not just one cookie, becomes the sessionId applet
		// parameter.
		String p10 = request.getHeader("Cookie");
		if (p10 != null) {
			appletParams.put("sessionId", p10);
		}
		appletParams.put("HSInterval", "99999");

		JRStringBufferPrintWriter out = ops.getWriter(response);
		response.setContentType("text/html");

		// JR clients get only the result name as a Content-Location line, with no HTML page.
		if (HttpUtil.isJRClient(request, params)) {
			out.println("Content-Location:" + fileName);
			out.close();
			return;
		}

		// When temp results are published to versions, the page is written as a .html file in the
		// temp directory. The client then gets a frameset whose command bar and client area load
		// that file through a "/result/" URL.
		if (isTempFile
				&& ServerEnv.isPublishTempToVersion(CSUtil.getNameWithoutExt(fileName)
						+ ".html")) {
			String expectedFileName = CSUtil.getNameWithoutExt(fileName)
					+ ".html";
			File fhtml = new File(ops.getTempDir() + expectedFileName);
			FileWriter fw = new FileWriter(fhtml);
			fw.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0//EN\">\n");
			fw.write("<HTML><HEAD> <TITLE>"
					+ JSvrResource.getMessage("SLT_PG_122")
					+ "</TITLE>\n");
			fw
					.write("<META http-equiv=Content-Type content=\"text/html; charset=windows-1252\"></HEAD>\n");
			fw.write("<BODY bgColor=#ffffff>\n");
			fw.write("<p>" + JSvrResource.getMessage("SLT_PG_123") + "\n");
			fw.write("<hr>\n");

			// Token types 0 through 10 map to literal text, class, archive, codebase, width,
			// height, two message slots, PARAM tags, key = "value" lines, and p9. Any other type
			// writes nothing. Hashtable enumeration order, and so parameter order, is not fixed.
			for (int i = 0; i < toa.length; i++) {
				JRServlet.Token t = toa[i];

				switch (t.type) {
				case 0:
					fw.write(t.value);
					break;
				case 1:
					fw.write(p3);
					break;
				case 2:
					fw.write(p4);
					break;
				case 3:
					fw.write(p5);
					break;
				case 4:
					fw.write(p1);
					break;
				case 5:
					fw.write(p2);
					break;
				case 6:
					fw.write(p6);
					break;
				case 7:
					fw.write(p7);
					break;
				case 8:
					fw.write("\n");
					Enumeration keys = appletParams.keys();

					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						String value = (String) appletParams.get(key);
						fw.write("<PARAM name = \"" + key + "\" value = \""
								+ value + "\">\n");
					}
					break;
				case 9:
					fw.write("\n");
					keys = appletParams.keys();

					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						String value = (String) appletParams.get(key);
						fw.write(key + " = \"" + value + "\" \n");
					}
					break;
				case 10:
					fw.write(p9);
					break;
				}

			}

			fw.write("\n");
			fw.write("<p>" + JSvrResource.getMessage("SLT_PG_124")
					+ "\n");
			fw.write("<hr>\n");
			fw.write("</body></html>\n");
			fw.close();

			String pathInfo = ops.getPathInfo(request);
			// A "/result/" suffix at index 0 is not stripped, because only an index above 0 cuts
			// the path.
			int index = pathInfo.indexOf("/result/");
			if (index > 0) {
				pathInfo = pathInfo.substring(0, index);
			}

			String url = base + pathInfo + "/result/" + expectedFileName;

			response.setStatus(HttpServletResponse.SC_OK);
			out.println("<HTML><HEAD><TITLE>"
					+ JSvrResource.getMessage("SLT_PG_125") + "</TITLE>");
			out.println("</HEAD>" + "<FRAMESET framespacing=\"0\" "
					+ "border=\"false\" frameborder=\"0\" " + "rows=\"25, *\">");
			out.println("<FRAME name=\"commandbar\" scrolling=\"no\" src=\"");
			out.print(url + "?" + "jrs.cmd" + "=" + "jrs.cmdbar_frame" + "&"
					+ "jrs.result" + "=" + fileName);
			// Every jrs.param$ parameter is escaped and appended, and each one is followed by its
			// own jrs.param_file=true.
			Enumeration e = params.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				if (key.startsWith("jrs.param$")){
					String value = (String) params.get(key);
					out.print("&" + HttpUtil.encodeEsc(key) + "=" + HttpUtil.encodeEsc(value));
					out.print("&" + "jrs.param_file" + "= true");
				}
			}
			
			out.println("\"");
			out.println(" marginwith=\"0\" marginheight=\"0\">");
			out.println("<FRAME name=\"clientarea\" src=\"" + url + "\">");
			out.println("</FRAMESET></HTML>");
		} else {
			// Uses the same token mapping as the file branch, but writes straight into the
			// response.
			writePageHeader(request, out, JSvrResource.getMessage("SLT_PG_122"));

			out.println("<p>" + JSvrResource.getMessage("SLT_PG_123"));
			out.println("<hr>");

			for (int i = 0; i < toa.length; i++) {
				JRServlet.Token t = toa[i];

				switch (t.type) {
				case 0:
					out.print(t.value);
					break;
				case 1:
					out.print(p3);
					break;
				case 2:
					out.print(p4);
					break;
				case 3:
					out.print(p5);
					break;
				case 4:
					out.print(p1);
					break;
				case 5:
					out.print(p2);
					break;
				case 6:
					out.print(p6);
					break;
				case 7:
					out.print(p7);
					break;
				case 8:
					out.println();
					Enumeration keys = appletParams.keys();

					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						String value = (String) appletParams.get(key);
						out.println("<PARAM name = \"" + key + "\" value = \""
								+ value + "\">");
					}
					break;
				case 9:
					out.println();
					keys = appletParams.keys();

					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						String value = (String) appletParams.get(key);
						out.println(key + " = \"" + value + "\" ");
					}
					break;
				case 10:
					out.print(p9);
					break;
				}

			}

			out.println("");
			out.println("<p>" + JSvrResource.getMessage("SLT_PG_124"));
			out.println("<hr>");
			out.println("</body>");
			out.println("</html>");
		}
		out.close();
	}

	/**
	 * Both paths are made canonical, so ".." and symbolic links are resolved. The base itself
	 * counts as inside. The separator added to the prefix keeps "/a/images2" from matching
	 * "/a/images". Throws IOException when a path cannot be made canonical.
	 */
	private static boolean isWithin(String baseDir, File file)
			throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * A frameset with status 200 is written only when navigateFrame is true and the URL is
	 * published to a version. Otherwise the response is a 301 with Location and Content-Location
	 * plus a link body. classParams are appended without escaping. The writer is always closed.
	 */
	private static void append(HttpServletResponse response,
			JRStringBufferPrintWriter out, String url, String title,
			boolean navigateFrame, Properties classParams) throws IOException {
		response.setContentType("text/html");

		if (navigateFrame && ServerEnv.isPublishTempToVersion(url)) {
			response.setStatus(HttpServletResponse.SC_OK);
			out.println("<HTML><HEAD><TITLE>"
					+ JSvrResource.getMessage("SLT_PG_125") + "</TITLE>");
			out.println("</HEAD>" + "<FRAMESET framespacing=\"0\" "
					+ "border=\"false\" frameborder=\"0\" " + "rows=\"25, *\">");
			out.println("<FRAME name=\"commandbar\" scrolling=\"no\" src=\"");
			out.print(url + "?" + "jrs.cmd" + "=" + "jrs.cmdbar_frame");
			if (classParams != null) {
				for (Enumeration en = classParams.keys(); en
						.hasMoreElements();) {
					String key = (String) en.nextElement();
					out.print("&" + key + "=" + classParams.get(key));
					out.print("&" + "jrs.param_file" + "= true");
				}
			}
			out.println("\"");
			out.println(" marginwith=\"0\" marginheight=\"0\">");
			out.println("<FRAME name=\"clientarea\" src=\"" + url + "\">");
			out.println("</FRAMESET></HTML>");
		} else {
			response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
			response.setHeader("Location", url);
			response.setHeader("Content-Location", url);
			out.println("<html><head><title>"
					+ JSvrResource.getMessage("SLT_PG_125") + "</title>");
			out.println("</head><body><H1>"
					+ JSvrResource.getMessage("SLT_PG_125") + "</H1>");
			out.println(JSvrResource.getMessage("SLT_PG_126") + ":");
			out.println("<a href=\"" + url + "\">" + title
					+ "</a></body></html>");
		}

		out.close();

	}

	/**
	 * Redirects to the base URL with finishParams as the query. With no parameters the bare base
	 * is used, so the client asks again for the same resource.
	 */
	private void responseWaitingResult(HttpServletRequest request,
			HttpServletResponse response, Hashtable finishParams,
			String errorFile) throws Exception {
		if (errorFile == null) {
			ops.getServletOperation().sendError(request, response, 404,
					JSvrResource.getMessage("SLT_ERR_43"), finishParams);
		}

		String base = ops.getBase(request, true);
		append(response, ops.getWriter(response), base
				+ (finishParams.size() > 0 ? ("?"
						+ HttpUtil.makeQuery(finishParams)) : ""), base,
				false, null);
	}

	/**
	 * Codebase paths are served from the codebase directory. Reports, catalogs and directories are
	 * checked for permission and redirected to JSP pages. A null path, or any other entry, falls
	 * through to ops.getFile.
	 */
	public void responseNormalFile(HttpServletRequest request,
			HttpServletResponse response, Hashtable params) throws Exception {
		File file;
		String path = ops.getPathInfo(request);
		if (path != null) {
			if (path.startsWith("/C-O-D-E-B-A-S-E")) {
				if (ops.getCodebase() != null) {
					file = new File(ops.getCodebase()
							+ path.substring("/C-O-D-E-B-A-S-E"
									.length()));
					// Existence is checked before containment, and both failures give the same 404
					// message, so the client cannot tell them apart.
					if (!file.exists() || !file.isFile()) {
						ops.getServletOperation()
								.sendError(
										request,
										response,
										HttpServletResponse.SC_NOT_FOUND,
										JSvrResource.getMessage("SLT_ERR_46",
												(Object) path), params);
						return;
					}
					String canonicalPath;
					try {
						canonicalPath = file.getCanonicalPath();
						if (!isWithin(ops.getCodebase(), file)) {
							ops.getServletOperation()
									.sendError(
											request,
											response,
											HttpServletResponse.SC_NOT_FOUND,
											JSvrResource.getMessage(
													"SLT_ERR_46", (Object) path), params);
							return;
						}
					} catch (IOException e) {
						ops.getServletOperation()
								.sendError(
										request,
										response,
										HttpServletResponse.SC_NOT_FOUND,
										JSvrResource.getMessage("SLT_ERR_46",
												(Object) path), e, params);
						return;
					}
					ServiceLogger
							.logAccessSuccessEvent(ops.getHttpRptServer()
									.getResourceManager().getRealm(), ops
									.getUser(request), ops
									.getSessionId(request),
									5680045, file,
									5);
					ops.getServletOperation().responseFile(request, response,
							file, params);
					return;
				} else {
					ops.getServletOperation().sendError(request, response,
							HttpServletResponse.SC_NOT_FOUND,
							JSvrResource.getMessage("SLT_ERR_46", (Object) path), params);
					return;
				}

			}
			String realmPath = null;
			// A report path inside a catalog is rewritten to sit beside the catalog. Example:
			// "/dir/a.cat/r.cls" sets realmPath "/dir/a.cat" and path "/dir/r.cls".
			if (path.indexOf(".cat") != -1 && path.indexOf(".cls") != -1) {
				realmPath = path.substring(0, path.lastIndexOf("/"));
				String res = realmPath;
				realmPath = path.indexOf(".cat") != -1 ? res
						: null;
				String rep = path
						.substring(path.lastIndexOf("/"));
				res = res
						.substring(0, res.lastIndexOf("/"));
				path = res + rep;
			}
			PathInfo pi2 = ops.getHttpRptServer().getResourceManager()
					.getPathInfo(ops.getUser(request), path);
			if (pi2.isReport()) {
				// The handler query is parsed, and jrs.report and jrs.catalog are added only when
				// absent, so values the client sent win. params is updated before the permission
				// check.
				Properties p1 = APIUtil.parseQuery((String) params
						.get(WebHandler.HANDLER_QUERY));
				if (!p1.containsKey("jrs.report")) {
					p1.put("jrs.report", path);
				}
				if (!p1.containsKey("jrs.catalog") && realmPath != null) {
					p1.put("jrs.catalog", realmPath);
				}
				params.put(WebHandler.HANDLER_QUERY, HttpUtil.makeQuery(p1));
				UserSession userSession = ops.getHttpRptServer()
						.getHttpUserSessionManager().getUserSession(request);
				// Each kind checks a different action: jrs.get_rpt_desc_page for reports,
				// jrs.get_cat_rpts for catalogs and jrs.get_subnodes for directories. A denial
				// returns 403 with the path appended to the message.
				if (!ops
						.getHttpRptServer()
						.getHttpUserSessionManager()
						.getAuthenticator()
						.isPermissionOk(userSession.getRealm(),
								userSession.getUserID(), path,
								"jrs.get_rpt_desc_page")) {
					ops.getServletOperation().sendError(
							request,
							response,
							HttpServletResponse.SC_FORBIDDEN,
							JSvrResource.getMessage("SLT_ERR_4") + path,
							params);
					return;
				}
				response.sendRedirect(jspPath
						+ (String) redirectProps
								.get("jrs.get_rpt_desc_page") + "?"
						+ params.get(WebHandler.HANDLER_QUERY));
				return;
			} else if (pi2.isCatalog()) {
				UserSession userSession = ops.getHttpRptServer()
						.getHttpUserSessionManager().getUserSession(request);
				if (!ops
						.getHttpRptServer()
						.getHttpUserSessionManager()
						.getAuthenticator()
						.isPermissionOk(userSession.getRealm(),
								userSession.getUserID(), path,
								"jrs.get_cat_rpts")) {
					ops.getServletOperation().sendError(
							request,
							response,
							HttpServletResponse.SC_FORBIDDEN,
							JSvrResource.getMessage("SLT_ERR_4") + path,
							params);
					return;
				}
				Properties p1 = APIUtil.parseQuery((String) params
						.get(WebHandler.HANDLER_QUERY));
				if (!p1.containsKey("jrs.catalog")) {
					p1.put("jrs.catalog", path);
				}
				// Catalogs and directories both go to the jrs.get_cat_rpts_new page, passing
				// jrs.catalog and jrs.path respectively.
				response.sendRedirect(jspPath
						+ (String) redirectProps
								.get("jrs.get_cat_rpts_new") + "?"
						+ HttpUtil.makeQuery(p1));
				return;
			} else if (pi2.isDir()) {
				UserSession userSession = ops.getHttpRptServer()
						.getHttpUserSessionManager().getUserSession(request);
				if (!ops
						.getHttpRptServer()
						.getHttpUserSessionManager()
						.getAuthenticator()
						.isPermissionOk(userSession.getRealm(),
								userSession.getUserID(), path,
								"jrs.get_subnodes")) {
					ops.getServletOperation().sendError(
							request,
							response,
							HttpServletResponse.SC_FORBIDDEN,
							JSvrResource.getMessage("SLT_ERR_4") + path,
							params);
					return;
				}
				Properties p1 = APIUtil.parseQuery((String) params
						.get(WebHandler.HANDLER_QUERY));
				if (!p1.containsKey("jrs.path")) {
					p1.put("jrs.path", path);
				}
				response.sendRedirect(jspPath
						+ (String) redirectProps
								.get("jrs.get_cat_rpts_new") + "?"
						+ HttpUtil.makeQuery(p1));
				return;
			}
		}
		// Access is logged after responseFile returns, so a send that throws is never logged as a
		// success.
		file = ops.getFile(request);
		ops.getServletOperation().responseFile(request, response, file, params);
		ServiceLogger.logAccessSuccessEvent(ops.getHttpRptServer()
				.getResourceManager().getRealm(), ops.getUser(request), ops
				.getSessionId(request),
				5680046, file,
				6);
	}

	/**
	 * The base URL is split at its last "/" into a directory and a page name. The server maps the
	 * page name and pgnum (-1 when missing) to a target file, and the client gets a 301 to the
	 * directory plus that file.
	 */
	public void responseOpenPipeLineHtml(HttpServletRequest request,
			HttpServletResponse response, Hashtable params) throws Exception {
		int pageNum = CSUtil.parseInt((String) params.get("pgnum"), -1);
		String currentPathInfo = ops.getBase(request, true);
		String pageName = currentPathInfo.substring(currentPathInfo
				.lastIndexOf("/") + 1);
		String path = currentPathInfo.substring(0, currentPathInfo
				.lastIndexOf("/") + 1);
		String targetFile = ops.getHttpRptServer().getFilenames(pageName,
				pageNum);
		append(response, ops.getWriter(response), path + targetFile, path
				+ targetFile, false, null);
	}

	/**
	 * Whether the path is a result chooses between the document-version and the plain-version
	 * lookup. A version that cannot be parsed is logged and stays -1. The redirect points at the
	 * sendfile web application's /history/ path, built from the version's folder and the first
	 * matching history file.
	 */
	public void responseViewOnClient(HttpServletRequest request,
			HttpServletResponse response, Properties params) throws Throwable {
		String url = request.getPathInfo();
		String sVersion = (String) params.get("jrs.version_number");
		String sResultType = (String) params.get("jrs.result_type");
		String uid = ops.getUser(request);
		int idx = 0;
		boolean isDocVersion;
		isDocVersion = ops.getHttpRptServer().getResourceManager()
				.getPathInfo(uid, request.getPathInfo()).isResult() ? true
				: false;
		int version = -1;
		try {
			version = Integer.parseInt(sVersion);
		} catch (Exception ex) {
			ServiceLogger.logError(ex, 3);
		}
		ResultVersionRecord rvr = null;
		if (isDocVersion)
			rvr = HttpUtil.getHttpRptServer().getResourceManager()
					.getResultDocVersion(uid, url, version);
		else
			rvr = HttpUtil.getHttpRptServer().getResourceManager()
					.getResultVersion(uid, url, version);

		String fnm = rvr.getRealPath();
		int endIdx = fnm.lastIndexOf(File.separator);
		fnm.substring(0, endIdx);
		String f = findHistoryFile(fnm, sResultType);
		int separatorIdx = rvr.getRealPath().lastIndexOf(File.separator) + 1;
		url = rvr.getRealPath().substring(0, separatorIdx)
				+ f;
		StringBuffer sb = new StringBuffer(url);
		int len = url.trim().length();
		// Each backslash is swapped for exactly one slash, so positions in sb stay aligned with
		// url.
		for (int k = 0; k < len; k++) {
			if (url.charAt(k) == '\\')
			{
				sb.replace(k, k + 1, "/");
			}
		}
		url = sb.toString().trim();
		append(response, ops.getWriter(response), ServerEnv
				.getJSPWebAppName("jsp.webapp.sendfile")
				+ "/history/" + url, null, false, null);
	}

	/**
	 * The folder searched is the history directory plus fnm up to its last separator. The first
	 * entry, in listFiles order, whose name ends case-insensitively with sResultType is returned,
	 * or null when none matches. Example: with "pdf", m is 3 and "r1.pdf" matches through
	 * substring(3, 6).
	 */
	private String findHistoryFile(String fnm, String sResultType) {
		int sum = 0;
		String fileName = null;
		File[] subfs = null;
		String sHistDir = HttpUtil.getHttpRptServer().getResourceManager()
				.getHistDir();
		String url = sHistDir
				+ fnm.substring(0, fnm.lastIndexOf(File.separator));
		int m = sResultType.length();
		File f = new File(url);
		sum = f.listFiles().length;
		subfs = new File[sum];
		subfs = f.listFiles();
		for (int j = 0; j < sum; j++) {
			String name = subfs[j].getName();
			int i = name.length();
			if (i >= m && name.substring(i - m, i).equalsIgnoreCase(sResultType)) {
				fileName = name;
				break;
			}
		}
		return fileName;
	}
}
