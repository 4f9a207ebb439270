/*
 * Routes requests that arrive at the admin HTTP server. service normalizes the path and replaces
 * it with the expired page when a virtual licence has expired. It rejects unresolved, /mirevo,
 * /adhoc and script-like paths. It then dispatches /jradmin to the server's RcServlet, .jsp paths
 * to "jspservlet" and paths containing /help/ to "sendfile". Anything else falls to serveResource,
 * which streams a static resource with a MIME type chosen by extension. Before streaming,
 * serveResource refuses trailing separators, ".." segments, .jsp.bak files and directories, and it
 * stops early for files reported as unmodified.
 */
package server.servlet.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.servlets.RcServlet;
import jet.server.util.HtmlEncoder;
import jet.server.util.ServerUtil;

public class HttpAdminServerHandler extends HttpServerHandlerBase {
	protected HttpAdminServerHandler(HttpAdminServer server) {
		super(server);
	}

	@Override
	protected void service(HttpRequest request, HttpResponse response) throws ServletException, IOException {
		MessageBytes requestPath = request.getRequestPath();
		String path = parsePath(requestPath, request);
		// getValidPath may give null, which ends in the 404 below unless the licence check
		// replaces it first.
		path = getValidPath(path);

		// if the licence has expired, display the expired page
		if (ServerEnv.isVirtualLicence() && ServerEnv.checkExpired() != null) {
			// Under an expired licence, .gif and .css requests still pass so the expired page can
			// render. Every other path, including a null one, becomes /admin/expired.jsp.
			if (path == null || (!path.endsWith(".gif") && !path.endsWith(".css"))) {
				path = "/admin/expired.jsp";
			}
		}
		if (path == null) {
			response.sendError(404, "The requested resource (" + HtmlEncoder.encode(requestPath.toString()) + ") is not available.");
			return;
		}

		request.setServletPath(path);

		boolean folderListerViewed = false;

		// These areas are refused on the admin port, and the reply names server.port as the one to
		// use.
		if (path.startsWith("/mirevo") || path.startsWith("/adhoc")) {
			response.sendError(403, "Please use http server port " + server.port
					+ " to access it!");
			return;
		}
		
		// reject paths that look like script injection
		if (path.toLowerCase().indexOf("<script>") != -1 || path.toLowerCase().indexOf("%3cscript%3e") != -1 || path.toLowerCase().indexOf("javascript:") != -1 || path.toLowerCase().indexOf("vbscript:") != -1) {
			response.sendError(404, "File not found!");
			return;
		}
		
		if (path.startsWith("/jradmin")) {
			request.setServletPath("/jradmin");

			// For example, "/jradmin/list" gives path info "/list", while "/jradmin" or
			// "/jradmin/" gives null.
			String pathInfo = path.substring("/jradmin".length());
			if (pathInfo.equals("") || pathInfo.equals("/"))
				pathInfo = null;

			request.setPathInfo(pathInfo);

			RcServlet rcServlet = ((HttpAdminServer) server).getRcServlet();
			if (rcServlet != null) {
				rcServlet.service((ServletRequest) request, (ServletResponse) response);
			} else {
				response.sendError(404, "Cannot load jrservlet for serving request");
			}

			// A true flag means a servlet took the request, so the static resource step at the end
			// is skipped.
			folderListerViewed = true;
		} else if (path.toLowerCase().endsWith(".jsp")) {
			File file = new File(this.server.getRealPath(path));
			if (!file.exists()) {
				response.sendError(404, "File not found: " + HtmlEncoder.encode(path));
				return;
			}
			Servlet servlet = ((HttpAdminServer) this.server).getServer().getServlet("jspservlet");
			if (servlet == null) {
				response.sendError(404, "Cannot load servlet jspservlet for serving request");
				return;
			}
			// the whole path is the servlet path, no path info
			request.setPathInfo((String) null);
			// A ServletException whose message is null or contains "can't mix text and binary
			// input" is swallowed; any other is rethrown.
			try {
				servlet.service(request, response);
			} catch (ServletException ex) {
				String msg = ex.getMessage();
				if (msg != null && msg.indexOf("can't mix text and binary input") < 0) {
					throw ex;
				}
			}
			folderListerViewed = true;
		} else if(path.indexOf("/help/")!=-1){
			Servlet servlet =((HttpAdminServer)server).getServer().getServlet("sendfile");
			if(servlet == null){
				response.sendError(404,"Cannot load sendfile jspservlet for serving request");
				return;
			}
			try{
				// The help request is presented to the sendfile servlet as if it were addressed to
				// /servlet/sendfile.
				String servletPath="/servlet/sendfile";
				request.setServletPath(servletPath);
				// the path under /servlet/sendfile, or the whole path (/help/...)
				String pathInfo = path.startsWith(servletPath) ? path.substring(servletPath.length()) : path;
				if (pathInfo.equals("") || pathInfo.equals("/"))
					pathInfo = null;
				request.setPathInfo(pathInfo);
				servlet.service(request,response);
			}catch(ServletException servlet_ex){
				String msg = servlet_ex.getMessage();
				if (msg != null && msg.indexOf("can't mix text and binary input") < 0) {
					throw servlet_ex;
				}
			}
			folderListerViewed = true;
		}
		if (!folderListerViewed) {
			serveResource(request, response, path);
		}
	}

	/**
	 * Serves a static resource from the server's resources, logging a debug entry first and an
	 * access success with the session id, if a session exists, once the body is written.
	 */
	private void serveResource(HttpRequest request, HttpResponse response, String path) throws IOException {
		ServiceLogger.logDebug(6680029, path, 6);

		// An empty or root path serves /admin/select.htm.
		if (path == null || path.equals("") || path.equals("/")) {
			path = "/admin/select.htm";
		}

		String extName = "";
		int p = path.lastIndexOf('.');
		// For example, "/admin/logo.gif" gives ".gif", and a path with no dot gives "" for the
		// MIME lookup.
		if (p > 0) {
			extName = path.substring(p);
		}

		response.setContentType(ServerEnv.getMimeTypeTable().getMimeType(extName));

		try {
			if (path.endsWith("/") || path.endsWith(File.separator) 
					// deny access to any resources with a parent reference
					|| hasParentReference(path) || path.endsWith(".jsp.bak")) {
				response.sendError(404, "File " + HtmlEncoder.encode(path) + " not found!");
				return;
			}

			// reject paths that look like script injection
			if (path.indexOf("<script>") > 0 || path.indexOf("javascript:") > 0) {
				response.sendError(404, "File not found!");
				return;
			}
			File file = new File(this.server.getRealPath(path));
			if (file.isDirectory()) {
				response.sendError(404, "File " + HtmlEncoder.encode(path) + " not found!");
				return;
			}

			// When this reports the file unmodified, the request ends here with an access log
			// entry and no body is written.
			if (ServerUtil.isFileNotModified(file, request, response)) {

				HttpSession session = request.getSession(false);
				String sessionId = session == null ? null : session.getId();
				ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(), request.getRemoteUser(), sessionId, 5680030, path,
						5);

				return;
			}
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}

		response.setStatus(200);

		OutputStream out = response.getOutputStream();

		InputStream input = this.server.getResourceAsStream(path);
		if (input == null) {
			response.sendError(404, "File " + HtmlEncoder.encode(path) + " not found!");
			return;
		}

		response.setContentLength(input.available());

		byte[] b = new byte[8192];
		int n;
		try {
			// The resource is copied in 8192-byte chunks until read returns 0 or -1. A copy error
			// is logged, and both streams are still closed afterwards.
			for (n = input.read(b); n > 0; n = input.read(b)) {
				out.write(b, 0, n);
			}
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}

		input.close();
		out.close();
		{
			HttpSession session = request.getSession(false);
			String sessionId = session == null ? null : session.getId();
			ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(), request.getRemoteUser(), sessionId, 5680031, path,
					6);
		}
	}

	private static boolean hasParentReference(String path) {
		// Splitting on both '/' and '\' makes "/a/../b" and "\a\..\b" match, while "/a..b" does
		// not because ".." must be a whole segment.
		for (String segment : path.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return true;
			}
		}
		return false;
	}

}
