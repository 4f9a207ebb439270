/*
 * Serves report results over HTTP. service first runs the login and permission checks. action then
 * copies the request parameters into env and dispatches on jrs.cmd. Without a command, the file
 * named by the path info is streamed. Other commands stream a temp or history result, delete a
 * temp result, export a result, or run a report and redirect to the result page. Every
 * request-supplied file name goes through getFileInDir, which returns null when the name's
 * canonical path lies outside the temp or history directory. checkPermission streams a file with a
 * MIME type chosen by its extension, then logs the access.
 */
package jet.server.servlets;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.TooManyUsersException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.log.ServiceLogger;

/**
 * WebViewServlet Used for open result page
 */
public class WebViewServlet extends HttpServlet 
{
	/**
	 * Default result page; the rstPage init parameter replaces it. It becomes part of the absolute
	 * URL built in checkLogin.
	 */
	private String resultPage = "/mirevo/rsthtml.jsp";

	
	public void init(ServletConfig config) throws ServletException 
	{
		super.init(config);
		String tmpResultPage = getInitParameter("rstPage");
		if (tmpResultPage != null)
			resultPage = tmpResultPage;

		ServiceLogger.logDebug(6680064,
				resultPage,
				6);
	}
	
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException	
	{
		try {
			// When either check returns false, this method does nothing more; the listed
			// exceptions map to 406 replies.
			if (	!HttpUtil.checkLogin(request, response) ||
					!HttpUtil.checkPermission(request) ) {
				return;
			}
		} catch (TooManyUsersException e) {
			response.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, "Too many users!");
		} catch (TooManyTimesException e) {
			response.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, "Too many times!");
			return;
		} catch (NoRemoteServerException e) {
			response.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, e.getMessage());
			return;
		} catch (NoPrivilegeException e) {
			response.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, e.getMessage());
			return;
		}
		// HttpServlet dispatches by method to doGet or doPost, and both end in action.
		super.service(request, response);
	}
	
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		action(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		ServiceLogger.logDebug(6680065,
				request.getPathInfo(), 
				6);
		action(request, response);
	}	

	private void action(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		try {
			Properties env = new Properties();
			
			for (Enumeration names = request.getParameterNames();
					 names.hasMoreElements();) {
				String n = (String)names.nextElement();
				// getParameter gives only the first value of a repeated parameter, so env holds
				// one value per name.
				String v = request.getParameter(n);
				JDebug.INFO(n + "=" + v);
				env.put(n, v);
			}
			
			String cmd = (String)env.get("jrs.cmd");
			if (cmd != null) {
				// The command is trimmed and lower-cased, and every comparison below ignores case
				// as well.
				cmd = cmd.trim().toLowerCase();
			}

			if (cmd == null) {
				// Without a command, the path info (for example "/result/r.htm") is resolved by
				// findFile and then streamed; if no file is found the reply is 404.
				File file = findFile(request, request.getPathInfo());
				if (file == null) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot find file:"+request.getPathInfo());
				} else {
					checkPermission(request, response, file);
				}
			} else if (cmd.equalsIgnoreCase("jrs.get_temp_result")) {
				responseTempResult(request, response, env);
			} else if (cmd.equalsIgnoreCase("jrs.get_ver_rst")) { 
				responseVerResult(request, response, env);
			} else if (cmd.equalsIgnoreCase("jrs.remove_temp_result")) { 
				removeTempResult(request, response, env);
			} else if (cmd.equalsIgnoreCase("jrs.exp_rst")) {
				responseExportResult(request, response, env);
			} else {
				// Any other command, or an unrecognised one, runs a report.
				responseReport(request, response, env);
			}
		} catch (Throwable th) {
			ServiceLogger.logError(th);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, th.getMessage());
		}
	}

	private void responseReport(HttpServletRequest request, HttpServletResponse response, Properties env) throws IOException
	{
		try {
			// The flag is true when the request has no jrs.hist_file, which selects running a
			// report; it is also sent to the result page as tempResult.
			boolean hasHistFile = (env.get("jrs.hist_file") == null);
			HttpRptServer server = HttpUtil.getHttpRptServer();
			String user = HttpUtil.getUser(request);
			String result = null;
			// 0 is passed as the fallback type. Type 0 redirects to the result page, 1 to 6
			// redirect to the /result/ URL, and any other type streams the file.
			int resultType = HttpUtil.getResultType(request.getParameter("jrs.result_type"), 0);
			if (hasHistFile) {
				String catalog = request.getParameter("jrs.catalog");
				String report = request.getParameter("jrs.report");

				ServiceLogger.logDebug(6680066,
                                     new Object[] {catalog, report},
                                     6);

				// The remote address and request URL are added to env for the report server.
				env.put("jrs.remote_addr", request.getRemoteAddr());
		        env.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
		        result = server.runReport(user, catalog, report, env);
		        
		        ServiceLogger.logDebug(6680067,
	                                 result,
	                                 6);
			} else {
				String histFile = request.getParameter("jrs.hist_file");
				if (histFile == null) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND, "The result version file was not specified!");
					return;
				}
				
				File file = getFileInDir(getHistDir(), histFile);
		        ServiceLogger.logDebug(6680068,
		                                 file, 
		                                 6);
				if (file == null || !file.exists() || file.isDirectory()) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND, "Not found the file "+histFile);
					return;
				} else if (resultType == 0) {
					// A history file with result type 0 goes straight to the result page without
					// exporting.
					redirect(request, response, checkLogin(request, file, hasHistFile), resultPage);
					return;
				} else { 
					env.put("jrs.remote_addr", request.getRemoteAddr());
					env.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
					// getHistDir ends with a separator, so plain concatenation forms the path.
					result = server.exportResultToOneFormat(user, getHistDir()+histFile, env);
				}
			}
	        
			if (result == null) {
				response.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, "result file is null!");
			} else {
				File file = new File(result);
				// Records the user as owner of the temp result, keyed by file name;
				// removeTempResult drops the same key.
				server.getTempResultOwnerManager().registerOwner(user, HttpUtil.getTempResultKey(file.getName()));
				switch(resultType) {
				case 0:
					redirect(request, response, checkLogin(request, file, hasHistFile), resultPage);
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					// For example, file "r1.pdf" redirects to the base URL plus "/result/r1.pdf",
					// with "r1.pdf" as the link text.
					redirect(request, response, HttpUtil.getBaseNoPath(request, false)+"/result/"+file.getName(), file.getName());
					break;
				default:
					// When the file cannot be found under /result/, no response is written here.
					file = findFile(request, "/result/"+file.getName());
					if (file != null) {
						checkPermission(request, response, file);
					}
					break;
				}
			}
		} catch (Throwable th) {
			ServiceLogger.logError(th);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,  th.getMessage());
		}
	}
	
	private void removeTempResult(HttpServletRequest request, HttpServletResponse response, Properties env) throws IOException
	{
		String fname = (String)env.get("jrs.file");

		// Ownership is dropped before the name is checked. The file is deleted only if it resolves
		// inside the temp directory, and "OK!" is sent either way.
		HttpUtil.getHttpRptServer().getTempResultOwnerManager().removeOwner(HttpUtil.getUser(request), HttpUtil.getTempResultKey(fname));
		if (fname != null) {
			try {
				File file = getFileInDir(getTempDir(), fname);
				if (file != null) {
					file.delete();
				}
			} catch (Throwable th) {
				ServiceLogger.logError(th);
			}
		}
		HttpUtil.sendMessage(request, response, HttpServletResponse.SC_OK, "OK!");
	}

	public void responseExportResult(HttpServletRequest request, HttpServletResponse response, Properties env) throws IOException
	{
		try {
			HttpRptServer server = HttpUtil.getHttpRptServer();
			String user = HttpUtil.getUser(request);
			File fileRequested = null;
			
			String fname = (String)env.get("jrs.file");
			if (fname != null) {
				// jrs.file is a full path, accepted only if it lies inside the temp or history
				// directory. Otherwise jrs.temp_file is tried, then jrs.hist_file, each relative
				// to its directory.
				fileRequested = new File(fname);
				if (!ServletOperation.isInsideDir(new File(getTempDir()), fileRequested) && !ServletOperation.isInsideDir(new File(getHistDir()), fileRequested)) {
					fileRequested = null;
				}
			} else {
				fname = (String)env.get("jrs.temp_file");
				if (fname != null) {
					fileRequested = getFileInDir(getTempDir(), fname);
				} else {
					fname = (String)env.get("jrs.hist_file");
					if (fname != null) {
						fileRequested = getFileInDir(getHistDir(), fname);
					}
				}
			}
			
			if (fileRequested == null || !fileRequested.exists()) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND, fileRequested+" not found!");
				return;
			}
			if (user != null) {
				env.put("jrs.uid", user);
			}
			env.put("jrs.remote_addr", request.getRemoteAddr());
			env.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());
			// The canonical path is passed, and the export list is written as one query-string
			// line; a null result gives 406.
			ExportedFileList result = server.exportResult(user, fileRequested.getCanonicalPath(), env);
			if (result != null) {
				response.setStatus(HttpServletResponse.SC_OK);
				ServletOutputStream out = response.getOutputStream();
				out.println(result.toHttpQueryString());
				out.close();
			} else {
				response.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, request.getRequestURI());
			}
		} catch (Throwable th) {
			ServiceLogger.logError(th);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, th.getMessage());
		}
	}
	
	private void responseTempResult(HttpServletRequest request, HttpServletResponse response, Hashtable env) throws IOException
	{
		String fname= (String)env.get("jrs.file");
		if (fname == null){
			response.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, "The result file was not specified!");
			return;
		} 

		// responseVerResult differs only in looking in the history directory instead.
		File file = getFileInDir(getTempDir(), fname);
		if (file == null || !file.exists())	{
			response.sendError(HttpServletResponse.SC_NOT_FOUND, fname+" not found!");
			return;
		}

		checkPermission(request, response, file);
	}

	private void responseVerResult(HttpServletRequest request, HttpServletResponse response, Hashtable env) throws IOException 
	{
		String fname= (String)env.get("jrs.file");
		if (fname == null){
			response.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, "The result file was not specified!");
			return;
		} 

		File file = getFileInDir(getHistDir(), fname);
		if (file == null || !file.exists())	{
			response.sendError(HttpServletResponse.SC_NOT_FOUND, fname+" not found!");
			return;
		}

		checkPermission(request, response, file);
	}

	private String checkLogin(HttpServletRequest request, File file, boolean hasHistFile) 
	{
	    // Each value is escaped. For example, file "a.rst" starts the query as
	    // "jrs.filename=a.rst&tempResult=true&".
	    String query = "jrs.filename=" + HttpUtil.encodeEsc(file.getName()) + "&" +
				"tempResult="+hasHistFile+"&" +
				"jrs.applet_type" + "=" + HttpUtil.encodeEsc(request.getParameter("jrs.applet_type")) + "&" +
				"jrs.catalog"+"=" + HttpUtil.encodeEsc(request.getParameter("jrs.catalog")) + "&" +
				"jrs.report" + "=" + HttpUtil.encodeEsc(request.getParameter("jrs.report"));
		String frame = request.getParameter("jrs.frameapplet");
		if (frame != null) {
			query += "&jrs.frameapplet="+HttpUtil.encodeEsc(frame);
		}
		
	    String redirect =  request.getScheme() +"://" + request.getServerName() + ":" + request.getServerPort() +
	    					resultPage + "?" + query;
	    
	    ServiceLogger.logDebug(6680069,
	                             redirect, 
	                             6);
	    
	    return redirect;
	}
	
	private void checkPermission(HttpServletRequest request, HttpServletResponse response, File file) throws IOException
	{
		ServiceLogger.logDebug(6680070,
				file, 
				6);
		HttpRptServer server = HttpUtil.getHttpRptServer();
		String fn = file.getName();
		String ext = "";
		// The extension keeps its dot, so "r.pdf" gives ".pdf". idx > 0 means a name like ".x"
		// gets no extension.
		int idx = fn.lastIndexOf('.');
		if (idx > 0) {
			ext = fn.substring(idx);
		}
		String mime = server.getResourceManager().getMIMEType(ext);
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType(mime);
		response.setContentLength((int)file.length());
		OutputStream out = response.getOutputStream();
		FileInputStream fis = new FileInputStream(file);
		byte[] buf= new byte[8192];
		try {
			// Copies the file in 8 KB chunks; a read or write error is logged, and both streams
			// are still closed.
			for (int n = fis.read(buf); n > 0; n = fis.read(buf)) {
				out.write(buf, 0, n);
			}
		} catch (Throwable th) {
			ServiceLogger.logError(th);
		}
		
		fis.close();
		out.close();
		// getSession(false) creates no session, so an anonymous request is logged with a null
		// session id.
		HttpSession session = request.getSession(false);
		String sessionId = session == null ? null : session.getId();
		ServiceLogger.logAccessSuccessEvent(server.getResourceManager().getRealm(), 
			HttpUtil.getUser(request), sessionId, 
			5680043, 
			file.getCanonicalPath(), 
			5);
	}

	private String getTempDir() {
		String folder = HttpUtil.getHttpRptServer().getResourceManager().getTempDir();
		// The trailing separator lets callers append a file name directly.
		if (!folder.endsWith(File.separator)) {
			folder += File.separator;
		}
		return folder;
	}
	
	private String getHistDir() {
		String folder = HttpUtil.getHttpRptServer().getResourceManager().getHistDir();
		if (!folder.endsWith(File.separator)) {
			folder += File.separator;
		}
		return folder;
	}

	/**
	 * For example, dir "/tmp/res/" with name "../x" resolves to "/tmp/x" and gives null. The
	 * trailing separator keeps "/tmp/res2/x" from matching "/tmp/res". The non-canonical File is
	 * returned, and an IOException yields null.
	 */
	private File getFileInDir(String dir, String name) {
		try {
			File file = new File(dir + name);
			String basePath = new File(dir).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			if (!file.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}
	
	private File findFile(HttpServletRequest request, String path) 
	{
		ServiceLogger.logDebug(6680071,
				path, 
				6);
		HttpRptServer server = HttpUtil.getHttpRptServer();
		String fname;
		// Slashes become the platform separator, then the 8-character "/result/" or 9-character
		// "/history/" prefix is cut, leaving a name relative to that directory.
		if (path.startsWith("/result/")) {
			String tmp = path.replace('/', File.separatorChar);
			File f = getFileInDir(getTempDir(), tmp.substring(8));
			if (f == null) {
				return null;
			}
			fname = f.getPath();
		} else if (path.startsWith("/history/")) {
			String tmp = path.replace('/', File.separatorChar);
			File f = getFileInDir(getHistDir(), tmp.substring(9));
			if (f == null) {
				return null;
			}
			fname = f.getPath();
		} else if (path.startsWith("/report/") || path.startsWith("/catalog/")) {
			try {
				// Cutting 7 or 8 characters keeps the leading slash, so "/report/a/b.cls" becomes
				// "/a/b.cls"; the resource manager maps it to a real path for this user.
				int firstIndex = path.startsWith("/report/")? 7 : 8;
				String tmp = path.substring(firstIndex);
				fname = server.getResourceManager().getPathInfo(HttpUtil.getUser(request), tmp).getRealPath();
				ServiceLogger.logDebug(6680072,
                                     new Object[] {tmp, fname},
                                     6);
			} catch (RptServerException e) {
				ServiceLogger.logError(e);
				return null;
			}
		} else {
			return null;
		}
		
		File file = new File(fname);
		ServiceLogger.logDebug(6680073,
				file, 
				6);
		// Missing files and directories both give null.
		if (file.exists() && !file.isDirectory()) {
			return file;
		}

		return null;
	}

	public void redirect(HttpServletRequest request, HttpServletResponse response, String redirect, String fn) throws IOException
	{
	    ServiceLogger.logDebug(6680074,
	                             new Object[] {redirect, fn},
	                             6);
	    // Sends 302 with the Location header set directly. The HTML body is a fallback link for
	    // clients that do not follow redirects, and fn is written as bytes in the platform
	    // charset.
	    response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
	    response.setHeader("Location", redirect);
	    response.setHeader("Content-Location", redirect);
	    ServletOutputStream out = response.getOutputStream();
	    out.println("<html>");
	    out.println("<head>");
	    out.println("<title>Redirection Page</title>");
	    out.println("</head>");
	    out.println("<body>");
	    out.println("<H1>Redirection Page</H1>");
	    out.println("If this page appears, it means your browser does not support redirection. Please click the following address to redirect:");
	    out.print("<A href=\"" + redirect + "\">");
	    out.write(fn.getBytes());
	    out.println("</b></A>");
	    out.println("</body>");
	    out.println("</html>");
	    out.close();
	}
}
