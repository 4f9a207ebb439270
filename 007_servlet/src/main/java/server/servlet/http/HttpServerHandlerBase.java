/*
 * Serves HTTP connections that the shared server hands out, one socket at a time per handler
 * thread, reusing one request and response pair for every connection. run takes sockets from
 * server.getConnection until it gets null, then removes this handler from server.handlerThreads.
 * handleConnection reads requests in a keep-alive loop, picks the protocol from the request's
 * major version, sets the remote user from Basic credentials, rejects invalid sessions, and passes
 * the rest to the subclass's service. getValidPath normalizes request paths or rejects them with
 * null.
 */
package server.servlet.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

import server.servlet.ServletConnection;
import server.servlet.util.Ascii;

public abstract class HttpServerHandlerBase implements Runnable,ServletConnection{
	protected HttpServerBase server;
	protected final HttpRequest req;
	protected final HttpResponse res;
	protected java.net.Socket socket;
	protected byte[] buf=new byte[512];
	protected static String PREFIX="";
	/**
	 * Computed once when the class loads, so later changes to PREFIX do not update it.
	 */
	protected static int PREFIX_LEN=PREFIX.length();

	protected HttpServerHandlerBase(HttpServerBase server_) {
		server=server_;
		req= new HttpRequest(this);  
		res =new HttpResponse();
		// The request and response are linked once here; each connection only re-initializes them
		// through init.
		req.setSessionContext(server.getSessionContext());
		req.setResponse(res);
	}

	public void run() {
		java.net.Socket socket;

		// A null connection ends this thread's loop.
		while ((socket=(java.net.Socket)server.getConnection())!=null) {
			try {
				// Stored in the field so that getRemoteAddr, getInputStream and the other
				// connection getters refer to the current socket.
				this.socket=socket;
				handleConnection(socket);
			} catch (java.io.IOException e) {
				ServiceLogger.logError(e,6);
			} catch(Throwable t){
				ServiceLogger.logError(t,5);
			}
			// The socket is closed after every connection, whether handling succeeded or threw;
			// errors from close are ignored.
			try {
				socket.close();
			} catch (java.io.IOException e) {
			}
		}
		server.handlerThreads.removeElement(this);
	}

	protected void handleConnection(java.net.Socket socket) throws java.io.IOException {
		req.init(this);
		res.init(this);

		// Each pass handles one request on the same socket until next returns false or keep-alive
		// is off.
		while (req.next()) {
			res.next();

			// A major version of 0 or 1 is served, and only 1 gets an HTTP/1.1 status line; a
			// major version of 2 or higher gets 505 and the connection ends.
			if (req.getMajorVersion()<1) {
				res.printKeepAlive();
			} else if (req.getMajorVersion()==1) {
				res.printKeepAlive();
				res.setProtocol("HTTP/1.1");
				res.setHeader("Server",server.name);
			} else {
				res.setProtocol("HTTP/1.0");
				res.setHeader("Server",server.name);
				res.sendError(505);
				return;
			}

			res.setKeepAlive(req.getKeepAlive());
			try {

				authenticate(req);

				// Ensure we are passing on a *VALID* session

				HttpSession s = req.getSession();
				// An invalid session gets 401 and service is not called.
				if (s!=null) {
					if (!((HttpSessionImpl)s).isValid()) {
						res.sendError(HttpServletResponse.SC_UNAUTHORIZED); // unauthorized access
					} else {
						service(req,res);
					}
				} else {
					service(req,res);
				}
			} catch(Exception e) {
				// A 500 is sent only if nothing was written yet, since after that the status line
				// has already gone out.
				if(res.getTotalBytes()==0){
					try {
						res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					}catch(java.io.IOException ie) {}
				}
				e.printStackTrace();
			}
			// Both are finished before the keep-alive check so the next request starts from a
			// clean state.
			req.finish();
			res.finish();

			if (!res.getKeepAlive()) return;
		}
	}

	/**
	 * Helper method: see what authentication information we might
	 * have in the incoming request and set the remote user
	 * of the request from it.
	 *
	 * Only a Basic user whose password the active realm accepts becomes the remote user. A Digest
	 * response can be checked only against the challenge that the report server's login keeps,
	 * so it names no remote user here.
	 */
	private void authenticate(HttpRequest req) {
		String username=null;
		String password=null;
		String auth=req.getHeader("Authorization");
		if (auth==null) {
			return;
		}

		// Basic Auth
		if (auth.startsWith("Basic")) {
			// Takes everything after the first space as the Base64 credentials.
			String auth64=auth.substring(auth.indexOf(' ')+1, auth.length());
			String decoded=null;
			try{
				if(CSUtil.getUrlEncoding()!=null){
					decoded=new String(jet.util.Base64.decode(auth64),CSUtil.getUrlEncoding());
				}else{
					decoded=new String(jet.util.Base64.decode(auth64),"ISO-8859-1");
				}
			}catch(IOException ioe){
				return;
			}
			// The user name is the text before the first colon and the password is all text after
			// it, so a password may contain colons.
			int colon=decoded.indexOf(':');
			username=decoded.substring(0,colon);
			password=decoded.substring(colon+1);
		}

		// Digest Auth
		else if (auth.startsWith("Digest")) {
			// Spaces, commas, equals signs and quotes are all delimiters, so username="u1" yields
			// the tokens username and u1.
			StringTokenizer tok=new StringTokenizer(auth," ,=\"");
			tok.nextToken(); // "Digest"
			while (true) {
				if (!tok.hasMoreTokens()) {
					break;
				}
				String key=tok.nextToken();
				if (key.equals("username")) {
					username=tok.nextToken();
					break;
				}
			}
		}

		// Could not find any supported auth method, so return
		else {
			return;
		}

		if (username!=null && password!=null) {
			try {
				if (UserDataToolkit.securityAdapter.isValidUser(ServerEnv.getActiveRealm(),username,password))
					req.setRemoteUser(username);
			} catch (Exception e) { // no realm to check the password against: no remote user
			}
		}
	}

	protected abstract void service(HttpRequest request, HttpResponse response) throws ServletException,IOException ;

	/**
	 * Both path info and servlet path get the same raw bytes; only the returned string has its
	 * escapes converted.
	 */
	protected String parsePath(MessageBytes mb,HttpRequest req){
		byte[] bt = mb.getBytes();
		req.setPathInfo(bt,mb.getOffset(),mb.getLength());
		req.setServletPath(bt,mb.getOffset(),mb.getLength());

		return CSUtil.convertEscapes(mb.toString());
	}

	public String getServerName(){
		throw new JSRuntimeException(670018);
	}

	public int getServerPort() {
		return server.getServicePort();
	}

	public String getRemoteHost() {
		return socket.getInetAddress().getHostName();
	}

	public String getRemoteAddr() {
		return socket.getInetAddress().getHostAddress();
	}

	public String getRealPath(String path) {
		return server.getRealPath(path);
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}
	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}


	protected String getValidPath(String path) {
		String repl = path;
		int index=-1;
		// A path with '%' anywhere after its first character is rejected.
		if(repl == null || repl.indexOf("%")>0){
			return null;
		}
		// When ".jsp" is followed by more text, the next character must be a letter or digit:
		// "/a.jspx" is kept, "/a.jsp/x" becomes null; either way no further normalization is done.
		if ((index=repl.indexOf(".jsp"))>0&&!repl.endsWith(".jsp") ) {
			char ch=repl.charAt(index+4);
			if(!Ascii.isAlpha(ch)&&!Ascii.isDigit(ch))repl=null;
			return repl;
		}else{
			if (repl.equals("/.")) {
				repl="/";
			}
			if (repl.indexOf('\\')>=0) {
				repl=repl.replace('\\','/');
			}
			if (!repl.startsWith("/")) {
				repl="/"+repl;
			}
			while ((index=repl.indexOf("//"))>=0) {
				repl=repl.substring(0,index)+repl.substring(index+1);
			}
			while ((index=repl.indexOf("/./"))>=0) {
				repl=repl.substring(0,index)+repl.substring(index+2);
			}
			// For "/a/b/../c", index is 4 and prev is 2, giving "/a/c"; the loop stops when "/../"
			// is absent or at position 0.
			while ((index=repl.indexOf("/../"))>0) {
				int prev=repl.lastIndexOf('/',index-1);
				repl=repl.substring(0,prev)+repl.substring(index+3);
			}
			// A path still starting with "/../" is rejected unless it contains '#', support.Anchor
			// is "Enable" and http.anchor.disable is not set, in which case "/." is prepended.
			if (index==0) {
				if((repl.indexOf("#")>=0)&&"Enable".equals(req.getParameter("support.Anchor"))
						&&!Boolean.getBoolean("http.anchor.disable")){
					repl="/."+repl;
				}else{
					repl=null;
				}
			} else {
				if (repl.indexOf("#")>0&&!"Enable".equals(req.getParameter("support.Anchor"))) {
					repl=null;
				} else if((index=repl.indexOf("/servlet/sendfile/folderTree"))>0){
					repl=repl.substring(index);
				}
			}
			return repl;
		}
	}
}
