/*
 * Routes each request either to a mapped servlet or to a static file. service first normalizes the
 * path with parsePath and getValidPath, replaces it with the expiry page when a virtual licence
 * has expired, and refuses admin paths and paths that look like scripts. It then walks the
 * server's mappings, where keys starting with '.' are extension mappings and all other keys are
 * path prefixes. The first match sets the servlet path and path info and calls the servlet; when
 * nothing matches, serveStatic streams the resource instead.
 */
package server.servlet.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.util.HtmlEncoder;
import jet.server.util.ServerUtil;

public class HttpServerHandler extends HttpServerHandlerBase {

	/**
	 * Path prefix read once from the web.dhtml_jsp_path server property in the constructor; prefix
	 * mappings never claim a path under it.
	 */
	private String dhtmlJspPath=null;

	protected HttpServerHandler(HttpServer server) {
		super(server);
		dhtmlJspPath=server.getServerPorps().getProperty("web.dhtml_jsp_path");
	
	}


	protected void service(HttpRequest req, HttpResponse res) throws ServletException,IOException {

		MessageBytes path=req.getRequestPath();
		String path_s = parsePath(path,req);
		ServiceLogger.logDebug(6680040,path_s,6); 	
		String npath = getValidPath(path_s);
		// When the virtual licence has expired, every request except .gif and .css files goes to
		// the expiry page, even paths getValidPath rejected, so that page can still load its
		// images and styles.
		if(ServerEnv.isVirtualLicence() && ServerEnv.checkExpired()!=null
		   &&(npath==null||!npath .endsWith(".gif") && !npath .endsWith(".css"))){
			npath = "/mirevo/expired.jsp";
		} 
		// A null result means getValidPath rejected the path (for example it holds '%' or climbs
		// above the root), so the raw path is echoed HTML-encoded in a 404.
		if(npath == null) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND,"The requested resource (" +HtmlEncoder.encode(path.toString())+ ") is not available.");
			return;
		};
		path_s = npath;
		// The normalized path is the default servlet path; a prefix mapping below overwrites it
		// with the mapping key.
		req.setServletPath(path_s);
		if(path_s.startsWith("/jradmin") || path_s.startsWith("/admin")){
//			servlet admin
			res.sendError(HttpServletResponse.SC_FORBIDDEN,"Please use http admin server port " + server.adminport + " to access it!");
		}else if(path_s.toLowerCase().indexOf("<script>") != -1 || path_s.toLowerCase().indexOf("%3cscript%3e") != -1
			 || path_s.toLowerCase().indexOf("javascript:") != -1 || path_s.toLowerCase().indexOf("vbscript:") != -1){
			res.sendError(HttpServletResponse.SC_NOT_FOUND,"File not found!");
		} else {
			boolean used = false;

			String name;
			String value;

			int t=0;
			// the page folder (jsp_path of redirect.properties) as JRServlet holds it now
			String jspPath=((HttpServer)server).getJRServlet().getJspPath();

			Properties mappings=((HttpServer)server).getMappings();
			Enumeration e=mappings.keys();
			// Properties enumerates in no fixed order, so when several keys could match, which one
			// wins is not fixed; the loop stops at the first match.
			while (e.hasMoreElements()) {
				name=(String)e.nextElement();
				value=(String)mappings.get(name);
				if (name.startsWith(".")) { 
					if (path_s.toLowerCase().endsWith(name.toLowerCase())) {
						// An extension mapping requires the file to exist on disk, e.g. /a/b.jsp
						// under key .jsp is checked at getRealPath("/a/b.jsp").
						File f = new File(server.getRealPath(path_s));
						if(!f.exists()){
							res.sendError(HttpServletResponse.SC_NOT_FOUND,"File not found: " + HtmlEncoder.encode(path_s));
							return;
						}
						Servlet s=((HttpServer)server).getServlet(value);
						if(s==null) {
							res.sendError(HttpServletResponse.SC_NOT_FOUND,"Cannot load servlet " + value + " for serving request");
							return;
						}
						used = true;
						// an extension mapping: the whole path is the servlet path, no path info
						req.setPathInfo((String)null);
						try {
							s.service(req,res); // mime type must has been set
						} catch(javax.servlet.ServletException se) {
							String msg = se.getMessage();
							// Only an exception with a message that lacks this text is rethrown;
							// one without a message, or with this text, is swallowed.
							if(msg != null&&msg.indexOf("can't mix text and binary input")<0 ) throw se;
						}
						break;
					}
				} else if (path_s.startsWith(name)&&!path_s.startsWith(dhtmlJspPath)) {
					Servlet s=null;
					String rest=path_s.substring(name.length());
					// The key must end on a segment boundary: with key /servlet, the paths
					// /servlet and /servlet/x match, but /servletx leaves s null and gets a 404.
					if(rest.length()==0||rest.charAt(0)=='/'||rest.charAt(0)=='\\'){
						s=((HttpServer)server).getServlet(value);
					}
					if(s==null) {
						res.sendError(HttpServletResponse.SC_NOT_FOUND,"Cannot load servlet " + value + " for serving request");
						return;
					}
					used = true;
					req.setServletPath(name);
					// Path info is what follows the key, e.g. key /servlet and path
					// /servlet/Foo/bar give /Foo/bar; a remainder of "" or "/" becomes null.
					String pathnfo=path_s.substring(name.length());
					if(pathnfo.equals("")||pathnfo.equals("/")){
						pathnfo=null;
					}
					req.setPathInfo(pathnfo);
					s.service(req,res); // mime type must has been set
					break;
				}else if(t <2&&path_s!=null){
					if(path_s.startsWith(jspPath)||path_s.startsWith(dhtmlJspPath)){
						t++;
					}
				}
			}

			if(used == false) {
				serveStatic(req,res,path_s);
			}

		}
	}


	/**
	 * Serves path_s from the server's resources, with an empty or root path falling back to
	 * /index.htm.
	 */
	private void serveStatic(HttpServletRequest req,HttpServletResponse res, String path_s) throws IOException{
		ServiceLogger.logDebug(6680041,path_s,6);

		if(path_s == null || path_s.equals("") || path_s.equals("/")){
			path_s = "/index.htm";
		}
		String ext="";
		String fname = path_s;
		int i = fname.lastIndexOf('.');

		// The extension keeps its dot, e.g. /doc/a.pdf gives .pdf; with no dot, or a dot only at
		// index 0, ext stays empty for the MIME lookup.
		if (i>0){
			ext = fname.substring(i);
		}
		res.setContentType(ServerEnv.getMimeTypeTable().getMimeType(ext));
		try{
			// Directory-style paths, paths starting with /.., and .jsp.bak files get a 404 instead
			// of content.
			if(path_s.endsWith("/")
					|| path_s.endsWith(File.separator)
					|| path_s.startsWith("/..")
					|| path_s.endsWith(".jsp.bak")) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND,"File " + HtmlEncoder.encode(path_s) + " not found!");
				return;
			}
			if (path_s.indexOf("<script>") > 0 || path_s.indexOf("javascript:")>0) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND,"File not found!");
				return;
			}
			File f = new File(server.getRealPath(path_s));
			if(f.isDirectory()) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND,"File " + HtmlEncoder.encode(path_s) + " not found!");
				return;
			} else if(ServerUtil.isFileNotModified(f,req,res)) {
				HttpSession session = req.getSession(false);
				String sessioid = session == null ? null : session.getId();
				ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(),req.getRemoteUser(),sessioid,5680042,path_s,5);
				return;
			}
		}catch(Throwable t){
			ServiceLogger.logError(t);
		}
		res.setStatus(HttpServletResponse.SC_OK);
		OutputStream os = res.getOutputStream();
		InputStream  is = server.getResourceAsStream(path_s);
		if (is == null) {
			String msg = "File " + HtmlEncoder.encode(path_s) + " not found!";
			res.sendError(HttpServletResponse.SC_NOT_FOUND, msg);
			return;
		}
		// Content length is taken from available() on the resource stream before anything is read.
		res.setContentLength(is.available());
		byte[] bs = new byte[8192];
		int l = 0;
		try {
			l = is.read(bs);
			// Copies in 8192-byte chunks until read returns 0 or -1; a failed read is logged and
			// the response ends with whatever was already written.
			while (l > 0) {
				os.write(bs,0,l); 
				l = is.read(bs);
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}
		is.close();
		os.close();
		HttpSession session = req.getSession(false);
		String sessionid = session == null ? null : session.getId();
		ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(),req.getRemoteUser(),sessionid,5680043,path_s,6);
	}
}
