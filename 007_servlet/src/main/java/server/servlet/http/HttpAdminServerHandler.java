/*
 * Routes each request on the admin port by its resolved path. Paths for the other HTTP server and
 * paths containing script markers are refused. The /jradmin prefix goes to the console servlet,
 * .jsp files go to "jspservlet", and paths containing /help/ go to "sendfile"; anything else is
 * streamed as a static file by serveFile. Before each hand-off, the request's servlet path and
 * path info are rewritten so that the target servlet sees its own mapping.
 */
package server.servlet.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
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

	/**
	 * Process a new request
	 */
	@Override
	protected void service(HttpRequest req, HttpResponse res)	throws  ServletException, IOException {
		
		MessageBytes reqPathMB = req.getRequestPath();    	
		String path = parsePath(reqPathMB,req);
		String pathStr = getValidPath(path);
		
		// Once a virtual licence has expired, every request except .gif and .css files is
		// redirected to the expired page, even one whose path did not resolve, so that page can
		// still load its images and styles.
		if(ServerEnv.isVirtualLicence() && ServerEnv.checkExpired()!=null){
			if(pathStr == null || (!pathStr.endsWith(".gif") && !pathStr.endsWith(".css"))){
				pathStr = "/admin/expired.jsp";
			}        	
		}		
		
		if( pathStr == null) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested resource (" + HtmlEncoder.encode(reqPathMB.toString()) +
			") is not available.");
			return;
		}

		boolean served = false;

		pathStr = path = pathStr;    

		req.setServletPath(pathStr);
		// These prefixes are refused with 403, and the message names server_2.port as the port to
		// use instead.
		if (path.startsWith("/mirevo") || path.startsWith("/adhoc")) {
			res.sendError(HttpServletResponse.SC_FORBIDDEN, "Please use http server port " + server_2.port +" to access it!");
			return;
		}else if((path.toLowerCase().indexOf("<script>")!=-1)||(path.toLowerCase().indexOf("%3cscript%3e")!=-1)
				||(path.toLowerCase().indexOf("javascript:")!=-1)||(path.toLowerCase().indexOf("vbscript:")!=-1)){
				// The script markers are matched case-insensitively, and the resulting 404 does
				// not echo the path.
				res.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
				return;
		}else if (path.startsWith("/jradmin")) {

    		// set servlet to admin console servlet
    		String pathInfo = path.substring("/jradmin".length());
    		// For example, /jradmin/login gives path info /login, while both /jradmin and
    		// /jradmin/ give null.
    		pathInfo = (pathInfo.equals("") || pathInfo.equals("/")) ? null : pathInfo;
    		
    		req.setServletPath("/jradmin");
    		req.setPathInfo(pathInfo);

    		RcServlet servlet =  ((HttpAdminServer) server_2).getRcServlet();
    		if(servlet != null)
    			servlet.service(req,res);
    		else
    			res.sendError(HttpServletResponse.SC_NOT_FOUND,"Cannot load jrservlet for serving request");
					
			served = true;
		} else if (path.toLowerCase().endsWith(".jsp")) {				    	
		    
			File file = new File(server_2.getRealPath(path));
			// A path with any ".." segment, or one with no file under the real path, gets a 404
			// before the JSP servlet is called.
			if(hasParentSegment(path) || !file.exists()) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND,"File not found: " + HtmlEncoder.encode(path));
				return;				
			}
			
			Servlet servlet = ((HttpAdminServer)server_2).getServer().getServlet("jspservlet");
			if(servlet == null) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND,"Cannot load servlet jspservlet for serving request");
				return;
			}
			
			try {
				servlet.service(req,res);
			}catch(ServletException e){					
				String errMsg = e.getMessage();
				// A ServletException that has no message, or that mentions mixed text and binary
				// input, is swallowed and the request still counts as served; any other is
				// rethrown.
				if(errMsg == null || errMsg.indexOf("can't mix text and binary input") >= 0){
					//bypass this exception
				}else
					throw e;
			}			
			
			served = true;			
		}else if(path.indexOf("/help/") != -1) {

    		Servlet servlet = ((HttpAdminServer) server_2).getServer().getServlet("sendfile");
			if(servlet == null) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND,"Cannot load sendfile jspservlet for serving request");
				return;				
			}

			try {
				String servletPath = "/servlet/sendfile";
				req.setServletPath(servletPath);
    		
				// The first 17 characters, the length of /servlet/sendfile, are cut off whatever
				// they contain; for /servlet/sendfile/help/a.htm the path info becomes
				// /help/a.htm.
				String pathInfo = path.substring(servletPath.length());
				pathInfo = (pathInfo.equals("") || pathInfo.equals("/")) ? null : pathInfo;
				req.setPathInfo(pathInfo);
				
				servlet.service(req,res);
			}catch(ServletException e){					
				String errMsg = e.getMessage();
				if(errMsg == null || errMsg.indexOf("can't mix text and binary input") >= 0){
					//bypass this exception
				}else
					throw e;
			}
			served = true;
		}		

		if (!served) {
			serveFile(req, res, path);
		}
	}

	/**
	 * Splitting on both / and \ catches ".." in either separator style, and only whole segments
	 * count, so a name like a..b does not match.
	 */
	private static boolean hasParentSegment(String path) {
		for (String segment : path.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return true;
			}
		}
		return false;
	}

	private void serveFile(HttpRequest req, HttpResponse res, String path) throws IOException {
		
		ServiceLogger.logDebug(6680029, path, 6);
		
		// if path is /, send out admin/select.htm
		if (path == null || path.equals("") || path.equals("/")) {
			path = "/admin/select.htm";
		}
		String _path=path;

	      String extension = "";
	      // The extension keeps its dot, so /admin/a.css gives .css; with no dot, or a dot only at
	      // index 0, the MIME table is asked for the empty string.
	      int idx = _path.lastIndexOf('.');
	      if (idx > 0) {
	        extension = _path.substring(idx);
	      }

	      res.setContentType(ServerEnv.getMimeTypeTable().getMimeType(extension));

		try {
			if (path.endsWith("/")||path.endsWith(File.separator)||hasParentSegment(path)
					||path.endsWith(".jsp.bak")) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");
		    	  return;
			}else if(path.indexOf("<script>")>0||path.indexOf("javascript:")>0){
		         	res.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
		            return;
			}

			// check if file changed
			File file = new File(server_2.getRealPath(path));
			if (file.isDirectory()) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");
		    	  return;
			}
			// When the client's copy is judged current, no body is written and access code 5680030
			// is logged, with the session id as the user name if a session already exists.
			if (ServerUtil.isFileNotModified(file, req, res)) {
				  HttpSession session = null;
				  session = req.getSession(false);
				  String userName = null;
				  if(session!=null)
				  	userName = session.getId();
				  ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(),req.getRemoteUser(),userName,5680030,path,5);
			    return;
			}
		} catch(Throwable t){
			ServiceLogger.logError(t);
		}

		// file modified, send it out
		res.setStatus(HttpServletResponse.SC_OK);

		OutputStream out = res.getOutputStream();

		InputStream in = server_2.getResourceAsStream(path);
		if (in == null) {
		    res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");
	    	  return;
		}

		// The length comes from in.available(), which is the byte count the stream reports as
		// readable without blocking.
		res.setContentLength(in.available());

		byte[] bytes = new byte[8192];
		try{
			int read;
			// The loop copies in 8 KB chunks until read returns 0 or -1; a copy error is logged,
			// and the streams are still closed and success logged afterwards.
			for (read = in.read(bytes); read > 0; read = in.read(bytes)) {
				out.write(bytes, 0, read);
			}
		}catch(Throwable t){
			ServiceLogger.logError(t);
		}
		in.close();
		out.close();
		HttpSession session = null;
		session = req.getSession(false);
		String userName = null;
		if(session!=null)
			userName = session.getId();
		ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(),req.getRemoteUser(),userName,5680031,path,6);
	}
}
