/*
 * Serves the report server's web front end by turning request paths into responses. Static files
 * come from the images, javascripts and style folders under the home path, the realm share
 * directory, the history directory and the temporary result directory. Report, catalog and
 * directory paths are redirected to JSP pages taken from redirectProps. The two special-path
 * methods return true when they produced a response and false when the path is not theirs, leaving
 * it to other handling. Every file path built from the request is checked with isInsideDir against
 * its base directory before sending. setRedirectProps must run before any redirect, because
 * jspPath stays null until then.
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
	 * Maps command keys such as jrs.login, jrs.get_rpt_desc_page and jrs.get_cat_rpts_new to JSP
	 * page names; each redirect appends one of these names to jspPath.
	 */
	private Properties redirectProps = new AsciiProperties();
	/**
	 * Prefix for every JSP redirect; it is set only by setRedirectProps.
	 */
	private String jspPath;

	public WebOperation(JRServlet servlet) {
		super(servlet);
	}

	/**
	 * Replaces the whole map rather than merging into it, and reads jsp_path from the new map;
	 * props without jsp_path leave jspPath null.
	 */
	public void setRedirectProps(Properties props) {
		redirectProps = props;
		jspPath = props.getProperty("jsp_path");
	}

	/**
	 * Only delegates to writePageIndex, so every page header matches the index page header.
	 */
	public void writePageHeader(HttpServletRequest request, JRStringBufferPrintWriter out, String title)	throws Exception {
		writePageIndex(request, out, title);
	}

	/**
	 * Opens html, head, title and body, but closes only head; the caller must write the content
	 * and the closing body and html tags. The title is written as given, without HTML escaping.
	 */
	public void writePageIndex(HttpServletRequest request, JRStringBufferPrintWriter out, String title)	throws Exception {
		helper.getBaseQ(request, false);
		out.println("<html>");
		out.println("<head>");
		out.println("<title>" + title+ "</title>");
		out.println("</head>");
		out.println("<body>");
	}

	/**
	 * With errCode SC_OK, renders the message as a normal page in a pre block; any other code goes
	 * to the container's sendError. Any failure, such as a response that is already committed, is
	 * only logged, so callers never receive an exception.
	 */
	public void sendPathError(HttpServletRequest res, HttpServletResponse response, int errCode, String message, Hashtable param)	{

		// Without this, a null message would print as the text null inside the pre block.
		if (message == null) 
			message = "";
		try {
			if(errCode == HttpServletResponse.SC_OK)	{
				JRStringBufferPrintWriter out = helper.getWriter(response);
				writePageHeader(res, out, JSvrResource.getMessage("SLT_ERR_66")); 
				// write good html page
				out.println("<b>"+ JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
				out.println(message);
				out.println("</pre></body>");
				out.println("</html>");
				out.close();
			} else
				response.sendError(errCode, message);
		} catch (Throwable e0) {
			ServiceLogger.logError(e0);		
		}
	}

	//Response no security special path
	public boolean responseUnauthSpecialPaths(String pathInfo, Properties param, HttpServletRequest res, HttpServletResponse response)	throws Throwable {
		// Starts as true; only a non-root path that matches none of the prefixes below clears it.
		// The root path also counts as handled.
		boolean isHandled = true;
		// A null, empty or "/" path goes to the root handling at the bottom.
		if(pathInfo != null && pathInfo.length() != 0 && !pathInfo.equals("/"))	{
			String lowercasePathinfo = pathInfo.toLowerCase();
			// Unlike the other prefixes, this one is compared against the original casing, so
			// /c-o-d-e-b-a-s-e falls through to the later branches.
			if(pathInfo.startsWith("/C-O-D-E-B-A-S-E"))	{	
				// codebase requests count as handled without a response here
			} else if(lowercasePathinfo.startsWith("/images/")) {
				String resolvePath = "";
				// Rebuilds the lowercased path with the platform separator, and the tokenizer
				// drops empty segments from doubled slashes. Because the path is lowercased, only
				// lowercase file names can match on a case-sensitive file system: /images/Logo.GIF
				// looks for images/logo.gif.
				StringTokenizer tok = new StringTokenizer(lowercasePathinfo, "/");
				while (tok.hasMoreTokens())
					resolvePath += File.separator + tok.nextToken();			
				String prefixPath = helper.getHttpRptServer().getServerEnv().getHomePath();								
				// Strips a trailing separator because resolvePath already starts with one. A home
				// of /opt/jet/ plus /images/x.gif gives /opt/jet/images/x.gif, not a doubled
				// separator.
				if(prefixPath.endsWith(File.separator))
					prefixPath = prefixPath.substring(0, prefixPath.length() - 1);
				prefixPath += resolvePath;				
				// Containment is checked on canonical paths against home/images, so /images/../x
				// resolves outside that folder and gets a 404. Images are sent with sendImage; the
				// other static branches use responseFile with the request parameters.
				if(!isInsideDir(new File(helper.getHttpRptServer().getServerEnv().getHomePath(), "images"), new File(prefixPath)))
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
				else
					helper.getServletOperation().sendImage(res, response, prefixPath);
			} else if (lowercasePathinfo.startsWith("/javascripts/")) {
				String resolvePath = "";
				// Same resolution as the images branch, with home/javascripts as the containment
				// base.
				StringTokenizer tok = new StringTokenizer(lowercasePathinfo, "/");
				while (tok.hasMoreTokens())
					resolvePath += File.separator + tok.nextToken();			
				String prefixPath = helper.getHttpRptServer().getServerEnv().getHomePath();								
				if(prefixPath.endsWith(File.separator))
					prefixPath = prefixPath.substring(0, prefixPath.length() - 1);
				prefixPath += resolvePath;				
				
				File toSend = new File(prefixPath);
				if(!isInsideDir(new File(helper.getHttpRptServer().getServerEnv().getHomePath(), "javascripts"), toSend))
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
				else
					helper.getServletOperation().responseFile(res, response, toSend, param);
			} else if (lowercasePathinfo.startsWith("/realm/")) {
				String resolvePath = "";
				StringTokenizer tok = new StringTokenizer(lowercasePathinfo, "/");
				// Skips the leading realm segment, since the realm directory itself is the base:
				// /realm/a/b.xml resolves to <realmDir>/a/b.xml. The prefix test above guarantees
				// this token exists.
				tok.nextToken(); // skip "realm"
				while (tok.hasMoreTokens())
					resolvePath += File.separator + tok.nextToken();			
				// The shared realm directory comes from the cluster configuration. When it is
				// unset, home path plus realm is used, joined directly, so the home path must end
				// with a separator.
				String prefixPath = helper.getHttpRptServer().getAdminService().getConfigService().getConfigurationCluster()
							.getShareRealmDirectory();
				
				if ((prefixPath == null) || (prefixPath.length() == 0))
					prefixPath = helper.getHttpRptServer().getServerEnv().getHomePath() + "realm";
				// realmDir is captured before the trailing separator is stripped and the request
				// path is appended, so it stays the containment base.
				File realmDir = new File(prefixPath);
				
				if(prefixPath.endsWith(File.separator))
					prefixPath = prefixPath.substring(0, prefixPath.length() - 1);
				prefixPath += resolvePath;				
				File toSend = new File(prefixPath);
				
				if(!isInsideDir(realmDir, toSend))
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
				else
					helper.getServletOperation().responseFile(res, response, toSend, param);
			} else if (lowercasePathinfo.startsWith("/style/")) {
				String resolvePath = "";
				StringTokenizer tok = new StringTokenizer(lowercasePathinfo, "/");
				while (tok.hasMoreTokens())
					resolvePath += File.separator + tok.nextToken();			
				String prefixPath = helper.getHttpRptServer().getServerEnv().getHomePath();								
				if(prefixPath.endsWith(File.separator))
					prefixPath = prefixPath.substring(0, prefixPath.length() - 1);
				prefixPath += resolvePath;				
				
				File toSend = new File(prefixPath);
				// Same resolution as the images branch, with home/style as the containment base.
				if(!isInsideDir(new File(helper.getHttpRptServer().getServerEnv().getHomePath(), "style"), toSend))
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
				else
					helper.getServletOperation().responseFile(res, response, toSend, param);
			} else
				isHandled = false;
		}
			else
			responseRoot(res, response);
		// Stays true on the root branch, because responseRoot either redirects, sends the default
		// document or throws.
		return isHandled;
	}

	/**
	 * Treats a root request like a default-document request, with isResponse set.
	 */
	private void responseRoot(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		responseDefault(req, resp, true);
	}

	/**
	 * With no default document configured, redirects to the login JSP. With one, sends it as HTML
	 * if the file exists and redirects to login otherwise. isResponse is passed on as the hasError
	 * argument.
	 */
	private void responseDefault(HttpServletRequest req, HttpServletResponse resp, boolean isResponse) throws Exception {	
		if(helper.getDefaultDocument() == null)	{
			if(isResponse)
				responseDynHomePage(req, resp, true);
			else
				responseDynHomePage(req, resp, false);
			return;
		}

		// The default document path is used as given, so a relative path resolves against the
		// process working directory.
		File file = new File(helper.getDefaultDocument());			
		if(file.exists())
			responseHtmlData(req, resp, file);
		else
			responseDynHomePage(req, resp);
	}

	/**
	 * Overload that passes hasError as true.
	 */
	public void responseDynHomePage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		responseDynHomePage(request, response, true);
	}

	/**
	 * The target is always jspPath followed by the jrs.login entry of redirectProps, whatever
	 * hasError is.
	 */
	public void responseDynHomePage(HttpServletRequest request, HttpServletResponse response, boolean hasError) throws Exception {	
		response.sendRedirect(jspPath + (String) redirectProps.get("jrs.login"));
	}

	public void responseHtmlData(HttpServletRequest req, HttpServletResponse resp, File file) throws Exception {			
		// The content type is fixed before sending, so the file is served as text/html whatever
		// its extension. The access is logged only after sendFile returns.
		resp.setContentType("text/html");
		helper.getServletOperation().sendFile(req, resp, file);
		// Logs the canonical path, so symbolic links and .. segments appear resolved in the access
		// log.
		ServiceLogger.logAccessSuccessEvent(helper.getHttpRptServer().getResourceManager().getRealm(), 
				helper.getUser(req), helper.getSessionId(req),
				5680044, file.getCanonicalPath(),
				5);
	}

	// special url
	public boolean responseSpecialPaths(String pathInfo, Properties param, HttpServletRequest req, HttpServletResponse resp) throws Throwable {
		boolean isHandled = true;

		// Same root handling as responseUnauthSpecialPaths: null, empty or "/" goes to
		// responseRoot and counts as handled.
		if (pathInfo != null && pathInfo.length() != 0 && !pathInfo.equals("/"))	{
			String lowercasePathinfo = pathInfo.toLowerCase();
			// The /result/ marker is found in the lowercased copy, but the substrings below are
			// cut from the original pathInfo, so names keep their case.
			int idx = lowercasePathinfo.indexOf("/result/");

			if(idx >= 0)	{
				// Worked example for /cat1/rpt1.cls/result/abc.html: resultParentPath is
				// /cat1/rpt1.cls, resultName is rpt1.cls and catalogPath is /cat1.
				String resultParentPath  = pathInfo.substring(0, idx);
				String resultName = resultParentPath.substring(resultParentPath.lastIndexOf("/") + 1 , resultParentPath.length());

				// A parent with a single segment, such as /rpt1.cls, gives an empty catalogPath,
				// which is mapped to the root.
				String catalogPath = resultParentPath.substring(0, resultParentPath.lastIndexOf("/"));
				if(catalogPath.length() == 0)
					catalogPath = "/";

				String reportPath;
				// When the parent of the result is a catalog, the report is looked up beside the
				// catalog rather than inside it: /dir/a.cat/r.cls gives reportPath /dir/r.cls.
				// Otherwise resultParentPath is taken as the report path itself.
				if(helper.getHttpRptServer().getResourceManager().getPathInfo(helper.getUser(req), catalogPath).isCatalog())
					reportPath = catalogPath.substring(0, catalogPath.lastIndexOf("/") + 1) + resultName;
				else reportPath = resultParentPath;

				PathInfo info = helper.getHttpRptServer().getResourceManager().getPathInfo(helper.getUser(req), reportPath);			
				// Only report or result paths are served. The text after /result/, abc.html in the
				// example, becomes jrs.file for responseResult; anything else is left unhandled.
				if(info.isReport() || info.isResult()) {
					param.put("jrs.file", pathInfo.substring(idx + "/result/".length()));
					responseResult(req, resp, param);
				} else
					isHandled = false;
			} else if(lowercasePathinfo.startsWith("/history/"))	{			
				// resolvePath is /history/dir1/dir2/dir3
				String resolvePath = "";
				StringTokenizer tok = new StringTokenizer(lowercasePathinfo, "/");
				while (tok.hasMoreTokens())
					resolvePath += File.separator + tok.nextToken();			
				// resolvePath already begins with history, so the base drops the history segment
				// and the separator before it: a history dir of /data/history gives /data, then
				// /data/history/a/b.pdf. This depends on the first occurrence of history in
				// getHistDir being that final segment.
				String prefixPath = helper.getHistDir().substring(0, helper.getHistDir().indexOf("history") - 1);
				if(prefixPath.endsWith(File.separator))
					prefixPath = prefixPath.substring(0, prefixPath.length() - 1);
				prefixPath += resolvePath;				
				File toSend = new File(prefixPath);			
				// A resolved path outside the history directory gets a 404 and still counts as
				// handled.
				if(!isInsideDir(new File(helper.getHistDir()), toSend))	{
					resp.sendError(HttpServletResponse.SC_NOT_FOUND);
					return true;
				}
				String docName = toSend.getName();
				String ext = "";
				// Reuses idx for the extension dot. A name with no dot, or only a leading dot such
				// as .x, passes an empty extension to getMIMEType.
				idx = docName.lastIndexOf('.');
				if (idx > 0) 
					ext = docName.substring(idx);
				String contentType = helper.getHttpRptServer().getResourceManager().getMIMEType(ext);			
				resp.setContentType(contentType);
				helper.getServletOperation().sendFile(req, resp, toSend);
			} else			
				isHandled = false;
		} else
			responseRoot(req, resp);
		return isHandled;
	}

	/**
	 * Sends the temporary result named by jrs.file, in this order: ownership check (not for
	 * chart.jar), containment in the temp directory, readiness wait, removal from the large report
	 * manager, then the HTML page, the chart.jar fallback, the applet page or the raw file.
	 */
	private void responseResult(HttpServletRequest request, HttpServletResponse response, Hashtable param) throws Exception {
		String fileName = (String) param.get("jrs.file");
		if (fileName == null)	{
			helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"), param);
			return;
		}
		// Decided from the requested name alone; .html results skip the existence check below and
		// go straight to responseHtmlData.
		boolean needResultHtml = fileName.toLowerCase().endsWith(".html");
		boolean isChartJar = false;

		// chart.jar, compared after trimming and ignoring case, is exempt from the ownership
		// check, so any user may fetch it.
		if(!fileName.trim().equalsIgnoreCase("chart.jar"))	{
			String fileNameKey = fileName;
			// Unless jrs.check_fullname is true, ownership is checked on
			// ServletUtil.getTempResultKey of the name rather than on the full name.
			if(!APIUtil.getBoolean((String) param.get("jrs.check_fullname"), false))
				fileNameKey = ServletUtil.getTempResultKey(fileName);
			if(!helper.getHttpRptServer().getTempResultOwnerManager().isOwner(helper.getUser(request), fileNameKey))	{
				helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_45", fileName), param);
				return;
			}
		} else
			isChartJar = true;

		// Joined by plain concatenation, so getTempDir must end with a separator.
		File file = new File(helper.getTempDir() + fileName);
		if(!isInsideDir(new File(helper.getTempDir()), file))	{
			helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", fileName), param);
			return;
		}
		// May block while waiting for the result to be produced. If it is still not ready,
		// responseNotReady sends the client back to the same request.
		if(! helper.getServletOperation().testTempResultReadyWithWait(fileName))	{
			responseNotReady(request, response, param, fileName);
			return;
		}
		// The result is removed from the large report manager once it is ready and before it is
		// sent.
		helper.getHttpRptServer().getLargeReportManager().removeLargeReport(fileName, false);
		if(needResultHtml) {
			responseHtmlData(request, response, file);
			return;
		}
		// Only a missing chart.jar is looked up again, under <home>/lib; any other missing file is
		// a 404. The !needResultHtml test always holds here, because HTML results returned above.
		if(!file.exists() && !needResultHtml)	{
			if(isChartJar)	{
				String chartFile = helper.getHttpRptServer().getServerEnv().getHomePath() + "lib" + File.separator;
				file = new File(chartFile, fileName);
				if(!file.exists()) {
					helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", fileName), param);
					return;
				}				
			} else {
				helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", fileName), param);
				return;
			}
		}

		String resultType = (String) param.get("jrs.result_type");				
		// A result type that HttpUtil maps to 0 asks for the applet viewer page instead of the raw
		// file; any other type, or none, falls through to responseFile.
		if(resultType != null && HttpUtil.getResultType(resultType, -1) == 0)	{
			generateResultHtml(request, response, param, file.getName(), true);
			return;
		}			
		helper.getServletOperation().responseFile(request, response, file, param);
	}

	/**
	 * Canonicalizes both paths, which resolves .. segments and symbolic links, then tests for a
	 * prefix match. Adding the separator stops a sibling such as imagesX from matching images. The
	 * base directory itself never counts as inside, because its canonical path has no trailing
	 * separator. Canonicalization failures propagate as IOException.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Builds the page that embeds the viewer applet for a result file. The applet type must be 2
	 * or 3. A session created on this request first gets a frame or redirect that asks for this
	 * page again through jrs.get_rst_applet_page. Otherwise the template tokens are filled in. The
	 * output goes either to an HTML file beside the temp result, which is then framed, or straight
	 * into the response.
	 */
	public void generateResultHtml(HttpServletRequest request,
			HttpServletResponse response, Hashtable param, String fileName, boolean coreFile) throws Exception	{

		String base = helper.getBase(request, false);
		int appletType;
		try {
			// The request's jrs.applet_type overrides the helper default. Any value other than 2
			// or 3, or a parse failure, is answered with 400.
			appletType = CSUtil.parseInt((String) param.get("jrs.applet_type"), helper.getAppletType());
			switch(appletType) {
				case 2 :
				case 3 :		
					break;
				default :							
					helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_BAD_REQUEST, JSvrResource.getMessage("SLT_ERR_34", String.valueOf(appletType)), param);
					return;
			}
		} catch(Throwable ex) {
			helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_BAD_REQUEST, JSvrResource.getMessage("SLT_ERR_34", param.get("jrs.applet_type")), ex, param);
			return;
		}
		
		String frameAppletStr = (String) param.get("jrs.frameapplet");
		// Only the value on enables the pop-up frame; it may be in any case and have surrounding
		// blanks.
		boolean popFrame = frameAppletStr != null && frameAppletStr.trim().equalsIgnoreCase("on");
		HttpSession session = request.getSession(false);
		// For a new session, builds a URL carrying the same file, applet type and frame setting.
		// coreFile chooses jrs.temp_file or jrs.hist_file as the file parameter name.
		// writeResultFrame then frames or redirects to that URL.
		if ((session != null) && session.isNew())	{			
			String query = new StringBuilder()
			.append(helper.getBaseQ(request, true)).append("?")
			.append("jrs.cmd").append("=").append("jrs.get_rst_applet_page").append("&")
			.append(coreFile ? "jrs.temp_file" : "jrs.hist_file").append("=").append(HttpUtil.encodeEsc(fileName)).append("&")
			.append("jrs.applet_type").append("=").append(appletType).append("&")
			.append("jrs.frameapplet").append("=").append(popFrame ? "on" : "off")
			.toString();
			writeResultFrame(response, helper.getWriter(response), query, fileName, coreFile, null);
			return;
		}				
		// Fixed applet size of 800 by 500, written below as quoted width and height attribute
		// values.
		Dimension bounds = new Dimension(800, 500);
		// Nothing more is written when no template is returned.
		JRServlet.Token[] tmpl = helper.getToAppletTmpl(request, response, appletType);
		if(tmpl == null)
			return;

		String userudoJars = "";
		boolean hasUdo = false;
		boolean hasUdo12 = false;
		Vector udoJarV = new Vector(3);
		Vector udo12JarV = new Vector(3);
		// Scans <codebase>/udo. udo.jar and udo12.jar are collected separately. Every other entry,
		// in listing order, is appended as a comma-prefixed codebase URL such as
		// ,<base>/C-O-D-E-B-A-S-E/udo/extra.jar.
		File udoDirFile = new File(new File(helper.getCodebase()), "udo");
		if(udoDirFile.isDirectory())	{		  		
			String[] names = udoDirFile.list();
			for(int i = 0;i < names.length; i++) {
				if(names[i].equalsIgnoreCase("udo.jar"))	{
					hasUdo = true;
					udoJarV.addElement(names[i]);
				} else if(names[i].equalsIgnoreCase("udo12.jar"))	{
					hasUdo12 = true;
					udo12JarV.addElement(names[i]);
				} else
					userudoJars += ("," + base + "/C-O-D-E-B-A-S-E" + "/udo/" + names[i]);					
			}
		}

		int udoSize;		
		// The udo jars are prepended ahead of the user jars. For types 2 and 3 both are added, and
		// udo12.jar ends up first because it is prepended last. The default branch adds udo.jar,
		// or udo12.jar only when udo.jar is absent.
		switch(appletType)	{
			default :
				if(hasUdo)	{
					udoSize = udoJarV.size();
					for (int j = 0; j < udoSize; j++) 
						userudoJars = "," + base + "/C-O-D-E-B-A-S-E" + "/udo/" + (String)udoJarV.elementAt(j) + userudoJars;					
				} else if(hasUdo12)	{
					udoSize = udo12JarV.size();
					for (int j = 0; j < udoSize; j++) 
						userudoJars = "," + base + "/C-O-D-E-B-A-S-E" + "/udo/" + (String)udo12JarV.elementAt(j) + userudoJars;						
				}				
				break;
			case 2 :
			case 3 :
				if(hasUdo)	{
					udoSize = udoJarV.size();
					for (int j = 0; j < udoSize; j++) 
						userudoJars = "," + base + "/C-O-D-E-B-A-S-E" + "/udo/" + (String)udoJarV.elementAt(j) + userudoJars;
				}
				if(hasUdo12)	{
					udoSize = udo12JarV.size();
					for (int j = 0; j < udoSize; j++) 
						userudoJars = "," + base + "/C-O-D-E-B-A-S-E" + "/udo/" + (String)udo12JarV.elementAt(j) + userudoJars;
				}				
				break;
		}
						
		String widthStr = "\"" + bounds.width + "\"";
		String heightStr = "\"" + bounds.height + "\"";
		String appletClass = "\"jet.thinviewer.ViewerApplet\"";
		// Opens a quote, adds /viewer12.jar for types 2 and 3, then the udo list, then closes the
		// quote. For type 2 with only udo.jar present the result is
		// "<base>/C-O-D-E-B-A-S-E/viewer12.jar,<base>/C-O-D-E-B-A-S-E/udo/udo.jar".
		String archiveStr = ( "\"" + base + "/C-O-D-E-B-A-S-E") ;
		switch(appletType)	{
			case 2 :
			case 3 :
				archiveStr += "/viewer12.jar";				
				break;
		}
		archiveStr += (userudoJars + "\"");
		String codebaseStr = "\"" + base + "/C-O-D-E-B-A-S-E" + "\"";
		String title = "\"" + JSvrResource.getMessage("SLT_PG_120") + "\"";
		String title1 = title;
		String msg = JSvrResource.getMessage("SLT_PG_121");
		// These entries become PARAM tags for token 8 or key = value lines for token 9. Because a
		// Hashtable is used, their output order is unspecified.
		Hashtable params = new Hashtable();
		params.put("PopFrame", popFrame + "");
		// reportName is the query the applet uses to fetch the result:
		// ?jrs.cmd=jrs.get_temp_result&jrs.file=<escaped name> for core files, or jrs.get_ver_rst
		// otherwise. The full base URL is put in front only when jrs.abs_url is true.
		params.put("reportName", new StringBuilder()
		.append(		(APIUtil.getBoolean((String)param.get("jrs.abs_url"), false) ? helper.getBaseFullURL(request) : ""))
		.append("?").append("jrs.cmd").append("=").append(coreFile ? "jrs.get_temp_result" : "jrs.get_ver_rst").append("&")
		.append("jrs.file").append("=").append(HttpUtil.encodeEsc(fileName)).toString());
		
		// The raw Cookie header is passed on as sessionId; it is omitted when the request carried
		// no cookies.
		String cookie = request.getHeader("Cookie");
		if (null != cookie) {
			params.put("sessionId", cookie);				
		}

		params.put("HSInterval", "99999");		
		JRStringBufferPrintWriter writer = helper.getWriter(response);

		response.setContentType("text/html");

		// A JR client gets only a Content-Location line naming the file, with no applet page.
		if(HttpUtil.isJRClient(request, param))	{
			writer.println("Content-Location:" + fileName);
			writer.close();
			return;
		}		

		// When temp results are published to versions for this result's .html name, the applet
		// page is saved as <tempDir><name>.html and the response becomes a two-frame page.
		// Otherwise the applet page is streamed directly.
		if (coreFile && ServerEnv.isPublishTempToVersion(
				CSUtil.getNameWithoutExt(fileName) + ".html")) {
			
			String fpath = CSUtil.getNameWithoutExt(fileName)
			 	+ ".html";
			
			File htmlfile = new File(helper.getTempDir() + fpath);
			
			// Overwrites any existing file of that name in the temp directory.
			FileWriter fWriter = new FileWriter(htmlfile);
			
			fWriter.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0//EN\">\n");
			fWriter.write("<HTML><HEAD> <TITLE>"+ JSvrResource.getMessage("SLT_PG_122") + "</TITLE>\n");
			fWriter.write("<META http-equiv=Content-Type content=\"text/html; charset=windows-1252\"></HEAD>\n");
			fWriter.write("<BODY bgColor=#ffffff>\n");
			fWriter.write("<p>" + JSvrResource.getMessage("SLT_PG_123") + "\n");
			fWriter.write("<hr>\n");
					
			// Token types: 0 is literal text, 1 the applet class, 2 the archive list, 3 the
			// codebase, 4 the width, 5 the height, 6 and 7 the titles, 8 PARAM tags, 9 key = value
			// lines and 10 the message. Other types write nothing.
			for (JRServlet.Token token : tmpl) {
				switch (token.type) {
				case 0:
					fWriter.write(token.text);
					break;
				case 1:
					fWriter.write(appletClass);
					break;
				case 2:
					fWriter.write(archiveStr);
					break;
				case 3:
					fWriter.write(codebaseStr);
					break;
				case 4:
					fWriter.write(widthStr);
					break;
				case 5:
					fWriter.write(heightStr);
					break;
				case 6:
					fWriter.write(title);
					break;
				case 7:
					fWriter.write(title1);
					break;
				case 8:
					fWriter.write("\n");
					for (Enumeration e = params.keys(); e.hasMoreElements(); )
					{	
						String key = (String) e.nextElement();
						String value = (String) params.get(key);
						fWriter.write( "<PARAM name = \"" + key + "\" value = \"" + value	 + "\">\n");
					}
					break;
				case 9:
					fWriter.write("\n");
					for (Enumeration e = params.keys(); e.hasMoreElements(); )
					{	
						String key = (String) e.nextElement();
						String value = (String) params.get(key);
						fWriter.write(key + " = \"" + value + "\" \n");
					}
					break;
					
				case 10:
					fWriter.write(msg);
					break;
				}
			}
					
			fWriter.write("\n");			
			fWriter.write("<p>" + JSvrResource.getMessage("SLT_PG_124") + "\n");
			fWriter.write("<hr>\n");			
			fWriter.write("</body></html>\n");
			fWriter.close();
			
			// Keeps the request path up to /result/ and appends /result/<fpath>, so the saved page
			// is requested again through the /result/ route. The test uses > 0, so a path that
			// starts with /result/ is kept whole.
			String uri = helper.getPathInfo(request);
			int resultIdx = uri.indexOf("/result/");
			if (resultIdx > 0)
				uri = uri.substring(0, resultIdx);
			
			String cbar_url = base + uri + "/result/" + fpath;
			
			response.setStatus(HttpServletResponse.SC_OK);	
			writer.println("<HTML><HEAD><TITLE>"+ JSvrResource.getMessage("SLT_PG_125") + "</TITLE>");		
			writer.println("</HEAD><FRAMESET framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"25, *\">");
			writer.println("<FRAME name=\"commandbar\" scrolling=\"no\" src=\"");

			writer.print(	cbar_url + "?" 
				+	"jrs.cmd" + "=" + "jrs.cmdbar_frame"
				+	"&" + "jrs.result" + "=" + fileName);

			// forward the jrs.param$ parameters to the command bar
			for (Enumeration e = param.keys(); e.hasMoreElements();) {

                // Only jrs.param$ entries are forwarded, each URL-escaped. Each one is followed by
                // jrs.param_file= true, so two such entries add that flag twice.
                String key = (String)e.nextElement();
                if (key.startsWith("jrs.param$")) {
                    String val = (String)param.get(key);
                    
                    writer.print("&" + key + "=" + HttpUtil.encodeEsc(val));
                	writer.print("&jrs.param_file= true");
                }
            }
			
			writer.println("\"");
			writer.println(" marginwith=\"0\" marginheight=\"0\">");
			writer.println("<FRAME name=\"clientarea\" src=\"" + cbar_url + "\">");			
			writer.println("</FRAMESET></HTML>");
		} else {
			// The streamed page fills the template the same way as the saved file, but starts with
			// writePageHeader, which opens the body.
			writePageHeader(request, writer, JSvrResource.getMessage("SLT_PG_122")); 

			writer.println("<p>" + JSvrResource.getMessage("SLT_PG_123"));
			writer.println("<hr>");

			for(int i = 0; i < tmpl.length; i++)	{
				JRServlet.Token t = tmpl[i];
				switch(t.type)	{
					case 0 :
						writer.print(t.text);
						break;
					case 1 :
						writer.print(appletClass);				
						break;
					case 2 :
						writer.print(archiveStr);				
						break;
					case 3 :
						writer.print(codebaseStr);
						break;
					case 4 :
						writer.print(widthStr);
						break;
					case 5 :
						writer.print(heightStr);
						break;
					case 6 :
						writer.print(title);
						break;
					case 7:
						writer.print(title1);
						break;
					case 8 :
						writer.println();	
						for (Enumeration e = params.keys(); e.hasMoreElements(); )
						{	
							String key = (String) e.nextElement();
							String value = (String) params.get(key);
							writer.println( "<PARAM name = \"" + key + "\" value = \"" + value	 + "\">");
						}
						break;
					case 9:
						writer.println();	
						for (Enumeration e = params.keys(); e.hasMoreElements(); )
						{	
							String key = (String) e.nextElement();
							String value = (String) params.get(key);
							writer.println(key + " = \"" + value + "\" ");
						}
						break;
					case 10:
						writer.print(msg);
						break;
				}
			}
			writer.println("");	
			writer.println("<p>" + JSvrResource.getMessage("SLT_PG_124"));
			writer.println("<hr>");
			writer.println("</body>");
			writer.println("</html>");
		}

		writer.close();
	}

	/**
	 * Sends a two-frame page, a 25-pixel command bar over url, when coreFile is true and url is
	 * configured for publishing temp results to versions. Otherwise it sends a 301 with url in
	 * Location and Content-Location, plus a small page linking to url with errMsg as the link
	 * text. out is closed in both cases, so nothing may be written afterwards.
	 */
	private static void writeResultFrame(HttpServletResponse resp, JRStringBufferPrintWriter out, String url, String errMsg, boolean coreFile, Properties param) throws IOException {

		resp.setContentType("text/html");
		if(coreFile && ServerEnv.isPublishTempToVersion(url)) {
			resp.setStatus(HttpServletResponse.SC_OK);			
			out.println("<HTML><HEAD><TITLE>"+ JSvrResource.getMessage("SLT_PG_125") + "</TITLE>");		
			out.println("</HEAD><FRAMESET framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"25, *\">");
			out.println("<FRAME name=\"commandbar\" scrolling=\"no\" src=\"");
			out.print(	url	+ "?" 
					+	"jrs.cmd" + "=" + "jrs.cmdbar_frame");	
			// Extra parameters are appended without escaping, each followed by jrs.param_file=
			// true.
			if (param != null) {
                Enumeration e = param.keys();
                while (e.hasMoreElements()) {
                    String key = (String)e.nextElement();
                    Object val = param.get(key);
                    
                    out.print("&" + key + "=" + val);
                	out.print("&jrs.param_file= true");
                }
            }
			out.println("\"");
			out.println(" marginwith=\"0\" marginheight=\"0\">");
			out.println("<FRAME name=\"clientarea\" src=\"" + url + "\">");			
			out.println("</FRAMESET></HTML>");
		} else {
			resp.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
			resp.setHeader("Location", url);
			resp.setHeader("Content-Location", url);
			out.println("<html><head><title>" + JSvrResource.getMessage("SLT_PG_125")
					+ "</title>");
			out.println("</head><body><H1>" + JSvrResource.getMessage("SLT_PG_125") + "</H1>");
			out.println(JSvrResource.getMessage("SLT_PG_126") + ":");
			out.println("<a href=\"" + url + "\">" + errMsg + "</a></body></html>");
		}
		out.close();
	}




	/**
	 * Points the client back at the same base URL with the original parameters rebuilt by
	 * HttpUtil.makeQuery, so the request is retried. coreFile false selects the 301 branch of
	 * writeResultFrame.
	 */
	private void responseNotReady(HttpServletRequest request,
			HttpServletResponse response, Hashtable param, String fileName)
	throws Exception {

		if (fileName == null)	{
			helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"), param);
		}
		String base = helper.getBase(request, true);		
		String url = base;
		// An empty parameter map gives the bare base URL with no question mark.
		if (param.size() > 0) {
			url += "?" + HttpUtil.makeQuery(param);
		}
		writeResultFrame(response, helper.getWriter(response), url, base, false, null);
	}

	/**
	 * Handles paths no special route claimed. Codebase files are sent after a containment check.
	 * Report, catalog and directory paths are redirected to JSP pages after a permission check.
	 * Anything else is sent as the file returned by helper.getFile.
	 */
	public void responseNormalFile(HttpServletRequest request,
			HttpServletResponse response, Hashtable param) throws Exception	{
		String pathInfo = helper.getPathInfo(request);
		if (pathInfo != null) {
			if (pathInfo.startsWith("/C-O-D-E-B-A-S-E")) 	{
				if (helper.getCodebase() != null) {
					// Replaces the C-O-D-E-B-A-S-E prefix with the codebase directory:
					// /C-O-D-E-B-A-S-E/viewer12.jar maps to <codebase>/viewer12.jar.
					File codeBaseFile = new File(helper.getCodebase()+pathInfo.substring("/C-O-D-E-B-A-S-E".length()));
					
					// Missing files and directories both end up at the 404 after this block.
					if(codeBaseFile.exists() && codeBaseFile.isFile())	{
						try	{
							// refuse files resolving outside the codebase directory
							if(!isInsideDir(new File(helper.getCodebase()), codeBaseFile))	{							
								helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_46", pathInfo), param);	
								return;
							}
						} catch(IOException ex)	{
							helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_46", pathInfo), ex, param);
							return;
						}
						
						ServiceLogger.logAccessSuccessEvent(
								helper.getHttpRptServer().getResourceManager().getRealm(),
								helper.getUser(request), 
								helper.getSessionId(request),
								5680045,										
								codeBaseFile, 
								5);			

						helper.getServletOperation().responseFile(request, response, codeBaseFile, param);						
						return;
					}

					helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_46", pathInfo), param);
				} else
					helper.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_46", pathInfo), param);
				return;
			}
			String catalogName = null ;
			// A path containing both .cat and .cls is a report inside a catalog, and the catalog
			// segment is removed so the report is looked up beside it: /dir/a.cat/r.cls gives
			// catalogName /dir/a.cat and pathInfo /dir/r.cls.
			if(	pathInfo.indexOf(".cat") != -1
					&& pathInfo.indexOf(".cls") != -1 )	{					
				String catalogPath = pathInfo.substring( 0, pathInfo.lastIndexOf("/"));
				catalogName = pathInfo.indexOf(".cat") != -1 ? catalogPath : null ;
				String reportName = pathInfo.substring(pathInfo.lastIndexOf("/"));
				String upCatalog = catalogPath.substring(0, catalogPath.lastIndexOf("/"));
				pathInfo = upCatalog + reportName ;
			}

			PathInfo info = helper.getHttpRptServer().getResourceManager().getPathInfo(helper.getUser(request), pathInfo);
			if(info.isReport())	{
				// The raw query kept under QUERY is parsed again. jrs.report and, for catalog
				// reports, jrs.catalog are added only when absent, and the query is written back
				// for the redirect.
				Properties param1 = APIUtil.parseQuery((String) param.get("QUERY"));
				if(!param1.containsKey("jrs.report"))
					param1.put("jrs.report", pathInfo);
				if(!param1.containsKey("jrs.catalog")
						&& catalogName != null )					
					param1.put("jrs.catalog", catalogName);
				param.put("QUERY", HttpUtil.makeQuery(param1));
				
				// Check user privilege   
				UserSession userSession = helper.getHttpRptServer().
						getHttpUserSessionManager().getUserSession(request);
				String realmName = userSession.getRealm();
				String userName = userSession.getUserID();
					
				if (helper.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(realmName, userName, 
						pathInfo, "jrs.get_rpt_desc_page")) {
					response.sendRedirect(jspPath + (String) redirectProps.get("jrs.get_rpt_desc_page") + "?" + param.get("QUERY"));
				} else {
					helper.getServletOperation().sendError(request, response,
							HttpServletResponse.SC_FORBIDDEN, JSvrResource
									.getMessage("SLT_ERR_4")
									+ pathInfo, param);
					return;
				}				
				return;
			} else if(info.isCatalog())	{				
				// Check user priviledge
				UserSession userSession = helper.getHttpRptServer().
						getHttpUserSessionManager().getUserSession(request);
					String realmName = userSession.getRealm();
					String userName = userSession.getUserID();
						
					// Catalogs need jrs.get_cat_rpts and are redirected with the original,
					// unchanged QUERY.
					if (helper.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(realmName, userName, 
							pathInfo, "jrs.get_cat_rpts")) {
						response.sendRedirect(jspPath + (String) redirectProps.get("jrs.get_cat_rpts_new") + "?" + param.get("QUERY"));
					} else {
						helper.getServletOperation().sendError(request,	response,
								HttpServletResponse.SC_FORBIDDEN,																											
								JSvrResource.getMessage("SLT_ERR_4")+ pathInfo, param);
						return;
					}
	
					return;
			} else if (info.isDir()) {
				// check user priviledge
				UserSession userSession = helper.getHttpRptServer().
								getHttpUserSessionManager().getUserSession(request);
					String realmName = userSession.getRealm();
					String userName = userSession.getUserID();
						
					// Directories need jrs.get_subnodes but go to the same catalog listing page as
					// catalogs.
					if (helper.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(realmName, userName, 
							pathInfo, "jrs.get_subnodes")) {
	
						response.sendRedirect(jspPath + (String) redirectProps.get("jrs.get_cat_rpts_new") + "?" + param.get("QUERY"));
					} else {
						helper.getServletOperation().sendError(request,
								response, HttpServletResponse.SC_FORBIDDEN,
								JSvrResource.getMessage("SLT_ERR_4")
										+ pathInfo, param);
						return;
					}
					return;				
			}
		}
		// Reached for a null pathInfo or a path that is not a report, catalog or directory; the
		// access is logged after the file is sent.
		File file = helper.getFile(request);			
		helper.getServletOperation().responseFile(request, response, file, param);
		ServiceLogger.logAccessSuccessEvent(
				helper.getHttpRptServer().getResourceManager().getRealm(),
				helper.getUser(request),
				helper.getSessionId(request), 
				5680046,								
				file, 
				6);			
	}

	/**
	 * The last segment of the base URL is taken as the file name, and pgnum as the page, with -1
	 * when it is absent or not a number. getFilenames maps them to a name in the same URL
	 * directory. For a base ending in /dir/r.rst, fName is r.rst and dirName ends in /dir/. The
	 * client is redirected there with a 301.
	 */
	public void responseOpenPipeLineHtml(HttpServletRequest request,
			HttpServletResponse response, Hashtable param) throws Exception {
		int pgnum = CSUtil.parseInt((String) param.get("pgnum"), -1);
		String pngName;		
		String base = helper.getBase(request, true);
		String fName = base.substring(base.lastIndexOf("/") + 1);
		String dirName = base.substring(0, base.lastIndexOf("/") + 1);
		String filenames = helper.getHttpRptServer().getFilenames(fName, pgnum);
		pngName = dirName + filenames;
		writeResultFrame(response, helper.getWriter(response), pngName, pngName, false, null);
	}
		
	/**
	 * Looks up a stored version of the result or report at the request path. It then finds the
	 * file in that version's history directory whose name ends with jrs.result_type, and redirects
	 * to it under the sendfile web app's /history/ path. A missing or non-numeric
	 * jrs.version_number is logged, and version -1 is used.
	 */
	public void responseViewOnClient(HttpServletRequest req,HttpServletResponse resp, Properties param) throws Throwable
	{
		String tempDocVer = req.getPathInfo();
		String Strv_num = (String)param.get("jrs.version_number");
		String type_ext = (String)param.get("jrs.result_type");
		String userName = helper.getUser(req);
		boolean isResult = helper.getHttpRptServer().getResourceManager().getPathInfo(userName,req.getPathInfo()).isResult();
		int versionNo = -1;
		try {
			versionNo = Integer.parseInt(Strv_num);
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}

		ResultVersionRecord record;
		if(isResult){
			record = HttpUtil.getHttpRptServer().getResourceManager().getResultDocVersion(userName,tempDocVer,versionNo);
		}
		else{
			record = HttpUtil.getHttpRptServer().getResourceManager().getResultVersion(userName,tempDocVer,versionNo); 
		}
		// findResultFileName prefixes this path with the history directory, so it is treated as
		// relative to that directory.
		String resultPath_ver = record.getRealPath();
		String fileNamePath = resultPath_ver.substring(0,resultPath_ver.lastIndexOf(File.separator));
		
		String rstfileName = findResultFileName(resultPath_ver,type_ext) ;	
				
		// Swaps the record's file name for the matched one in the same directory: a\b\r.rst with a
		// pdf match such as x.pdf gives a\b\x.pdf.
		String multiName = resultPath_ver.substring(0,resultPath_ver.lastIndexOf(File.separator) + 1) + rstfileName ;
		StringBuffer buf= new StringBuffer(multiName);
		int len = multiName.trim().length();

		// turn Windows separators into URL separators
		for (int k=0;k<len;k++ )	{
		    if ( multiName.charAt(k) == '\\' )
			buf.replace(k, k+1, "/");
		}

		String localUrl = buf.toString().trim() ;
		String sendFilePath = ServerEnv.getJSPWebAppName("jsp.webapp.sendfile");
		String firstWParm = sendFilePath + "/history/" + localUrl ;
		// coreFile false means the client gets a 301 redirect to this URL.
		writeResultFrame(resp, helper.getWriter(resp), firstWParm, null, false, null);
}
	// returns the name of the file in the result's history directory whose name ends with the given extension
	private String findResultFileName(String fullFileName,String ext)
	{
		int len = 0 ;		
		String osFileName = null ;
		File mIFile = null ;
			
		// The history directory is joined directly with the directory part of fullFileName, so one
		// of the two must supply the separator.
		String histDir = HttpUtil.getHttpRptServer().getResourceManager().getHistDir();
		String fileNamePath = histDir + fullFileName.substring(0,fullFileName.lastIndexOf(File.separator));
		// Holds the extension's length, used to cut that many trailing characters from each name.
		// The comparison ignores case, so with ext pdf the last three characters of each name are
		// compared.
		int resultType = ext.length();
		mIFile = new File(fileNamePath);
		int fileSize = mIFile.listFiles().length;			
		File [] multiImgFile = new File[fileSize];				

		File [] strFileName = mIFile.listFiles();	

		// Returns the first match in listing order. When nothing matches, the last name examined
		// is returned, and an empty directory gives null.
		for (int k = 0;k < fileSize ;k++ )		{
			osFileName = strFileName[k].getName();
			
			len = osFileName.length();
			String	 suffix = osFileName.substring(len -resultType,len);

			if(suffix.equalsIgnoreCase(ext))
				break ;
		}
		 return osFileName  ;
	}
}
