/*
 * Runs a remote-control console over HTTP. init builds the server environment and reads
 * rc.properties, mapping each action name (upper-cased) that a listed EventListener class accepts
 * to that class in htProcessor; serverReady is set only if that whole load succeeds. doGet and
 * doPost trim the URI by the referer prefix, pick an action from the request parameters or the
 * path, and pass it to dispatch. GET requests can also serve files from the images and help
 * folders. dispatch enforces the session limit and login, handles built-in actions such as logout,
 * gc, local-only toggling, shutdown and restart, and hands the rest to acceptableActions, which
 * runs a fresh processor instance. The sessions, handlers, referer and htProcessor fields are
 * shared by every request this instance serves, and destroy waits for the handlers list to drain.
 */
package jet.server.servlets;

import guitools.toolkit.JDebug;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.Env;
import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.server.EventListener;
import jet.server.JREntServer;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrc.security.ResourceProtector;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.rc.ActionProcessor;
import jet.server.rc.HomeProcessor;
import jet.server.rc.RcToolkit;
import jet.server.util.ServerUtil;

public class RcServlet extends HttpServlet
{
	/**
	 * Session attribute under which authenticate stores the StringBuffer filled by
	 * protector.login; the same buffer's text is passed to checkExpire as the user name.
	 */
	public final static String USER_KEY = "rcUser";
	
	//Maximum number of users
	protected int maxSession = 250;
	//Vector of current sessions.
	protected Vector sessions = new Vector();
	//Session timeout value
	protected long sessionTimeout = 180000L;
	//Vector of event handler
	protected Vector handlers = new Vector();
	//shortest request URI seen, used as the path prefix
	protected String referer = null;

	//servlet context.
	private ServletContext servletContext;
	//server type
	private boolean adminServer;
	//server status
	private boolean serverReady = false;
	//init count
	private int initCount = 0;
    //processors
	protected Hashtable htProcessor = new Hashtable();
	//protector
	private ResourceProtector protector = null;
	
	/**
	 * Assigned once in init from the value Env.getReportHome() returned before the fallback
	 * lookup.
	 */
	String reportHomePath = "";
	
	boolean warned = false;
	

	/**
	 * The servlet's init method
	 * @exception ServletException
	 */
	public void init(ServletConfig aConfig) throws ServletException
	{
		// Must run first so that the getInitParameter calls below can reach the servlet
		// configuration.
		super.init(aConfig);

		try
		{
			//servlet context
			servletContext = aConfig.getServletContext();
			
			//build server enviorment
			Properties servEnv = ServerEnvBuilder.servEnv;
    		// The context is stored in the shared ServerEnvBuilder properties before prepare and
    		// build run on them.
    		servEnv.put("jreport.context", servletContext);
			ServerEnvBuilder.prepare(servEnv);
			ServerEnvBuilder.build(servEnv);
    		
			// increase init counter
			initCount += 1;
			// A second or later init still rebuilds the environment but returns here, so
			// processors, realm and serverReady are loaded only by the first call; destroy
			// decrements the counter so a destroy/init cycle reloads them.
			if(initCount > 1)
			{
				ServiceLogger.logEvent(1680076, String.valueOf(initCount), 1);
				return;
			}
				
			//reporthome
			String reporthome = Env.getReportHome();
			String home = null;
			// Fallback order when Env has no report home: the reporthome system property, then
			// install.root, then the init parameters reporthome and reportHome; the first non-null
			// value is published as the reporthome system property.
			if(reporthome == null)
			{
				home = System.getProperty("reporthome");
				if(home == null)
					home = System.getProperty("install.root");
				if(home == null)
					home = getInitParameter("reporthome");
				if(home == null)
					home = getInitParameter("reportHome");
				if(home != null)
				{
					Properties prop = System.getProperties();
					prop.put("reporthome", home);
					System.setProperties(prop);
				}
			}
			//debug
			String debug = getInitParameter("debug");
			// Any case of "on" works, e.g. "ON" sets logall.
			if(debug != null && debug.equalsIgnoreCase("on"))
				System.setProperty("logall", "true");
			
			
			//init enviorment
			HttpUtil.initEnv(servEnv);

            // reporthome still holds the Env value read above, not the fallback found from
            // properties or parameters.
            reportHomePath = reporthome;
			ServiceLogger.logEvent(5680077, reporthome, 5);

			//server type
			Object srv = servletContext.getAttribute(ServerEnv.ID_SERVER);
			Object adm = servletContext.getAttribute(ServerEnv.ID_ADMINSERVER);
			// True only when both context attributes exist and their class names end in
			// .HttpServer and .HttpAdminServer, e.g. a missing admin attribute makes this a plain
			// server.
			adminServer = srv != null && srv.getClass().getName().endsWith(".HttpServer") &&
							adm != null && adm.getClass().getName().endsWith(".HttpAdminServer");
			// Published statically so processors can tell which server they run in.
			ActionProcessor.setMyServer(adminServer);
			ServiceLogger.logEvent(6680078, String.valueOf(adminServer), 6);

			//read event handler config file
			
			String binPath = ServerEnv.binPath;
			// Ensures a trailing separator so the file name joins onto the bin directory.
			if(!binPath.endsWith(File.separator))							
				binPath += File.separator;
			String fileName = binPath + "rc.properties";
			File confFile = new File(fileName);
			// With no config file, init returns before serverReady is set, so every request gets
			// the not-initialized page.
			if (!confFile.exists() || confFile.isDirectory())
				return;

			LineNumberReader reader = null;
			try
			{
				// Each non-blank line is read as a fully qualified class name.
				reader = new LineNumberReader(new InputStreamReader(new FileInputStream(confFile), "ISO-8859-1"));
				String line = null;
				
				while ((line = reader.readLine()) != null)
				{
				
					if (line.trim().length() > 0)
					{
						try
						{
							ServiceLogger.logEvent(6680079, line, 6);
							// The class needs a public no-argument constructor and must implement
							// EventListener, or a ClassCastException reaches the outer catch and
							// serverReady stays false; this instance is only used to read the
							// action list.
							Class clsProc = Class.forName(line);
							EventListener handler = (EventListener)(clsProc.newInstance());
							Vector v = handler.acceptableActions();
							for(int i = 0; i < v.size(); i++)
							{
								// Keys are upper-cased so the lookup in acceptableActions, which
								// upper-cases too, ignores case; the Class is stored, not the
								// instance.
								String s = ((String)v.elementAt(i)).toUpperCase();
								Object obj = htProcessor.get(s);
								// An action claimed by two classes throws a runtime exception that
								// none of the per-line catches handle, so it ends init in the
								// outer catch and the console stays not ready.
								if(obj != null)
									throw new JSRuntimeException(670012, new Object[]{v.elementAt(i)}, null);
								htProcessor.put(s, clsProc);
							}
						}
						catch (ClassNotFoundException cnfe)
						{
							// A missing class is logged and the loop continues with the next line.
							ServiceLogger.logError(2680080, line, 2);
							JDebug.INFO("Class " + line + " not found!");
						}
						catch (InstantiationException ie)
						{
							ServiceLogger.logError(2680081, line, 2);
							JDebug.INFO("New instance of class " + line + " failed!");
						}
						catch (IllegalAccessException ie)
						{
							ServiceLogger.logError(2680082, ie, 2);
							JDebug.INFO(ie.toString());
						}
					}
				}
				
				//the console's realm registry: groups, ACLs and protected resources of the file realm
				jet.server.userman.UserDataToolkit.initUserData();
				// authenticate logs users in through this protector, bound to the realm active at
				// startup.
				protector = new ResourceProtector(ServerEnv.getActiveRealm());
				//the console works on the active realm until another one is selected
				RcToolkit.curRealmName = ServerEnv.getActiveRealm();
				// Set only after every line was processed and the realm setup finished; doGet and
				// doPost refuse service until then.
				serverReady = true;
			}
			catch (FileNotFoundException fnfe)
			{
				// Opening can still fail after the exists check; serverReady then stays false.
				ServiceLogger.logError(2680083, fileName, 2);
				JDebug.INFO("File " + fileName + " not found!");
			}
			catch (IOException ioe)
			{
				ServiceLogger.logError(2680084, fileName, 2);
				JDebug.INFO("Reading file " + fileName + " failed!");
			}
			// Reached after normal reading and after either caught I/O error.
			if(reader != null)
				reader.close();
		}
		catch(Throwable e)
		{
			// Any other failure, including from the environment builders, is logged instead of
			// failing init, leaving the servlet in the not-ready state.
			JDebug.WARNING(e);
			ServiceLogger.logError(e);
		}
	}

	/**
	 * update the referer
	 */
	private void updateReferer(HttpServletRequest request)
	{
		// The admin server uses a fixed prefix. Otherwise the shortest URI seen so far wins; e.g.
		// after /rc/home then /rc, referer becomes /rc, and a later /rc/home does not change it.
		if(adminServer)
			referer = "/jradmin";
		else
		{
			String reqURI = request.getRequestURI();
			if(referer == null)
				referer = reqURI;
			else if(referer.length() > reqURI.length())
				referer = reqURI;
		}
		// Shared statically so processors build links with the same prefix.
		ActionProcessor.setReferer(referer);
		ServiceLogger.logDebug(4680085, referer, 4);
	}

	/**
	 * The RcServlet has not been initialized
	 */
	private void writeNotInitialized(HttpServletResponse resp) throws IOException
	{
		String prompt = null;
		// A positive count means init ran but did not reach serverReady; zero means init has not
		// run or destroy already ran.
		if(initCount > 0)
			prompt = "RcServlet initialization failed!";
		else
			prompt = "RcServlet does not initialize!";

		resp.setContentType("text/html");
		PrintStream out = new PrintStream(resp.getOutputStream());
		out.println("<html>");
		out.println("<head>");
		out.println("<title>Internal Server Error</title>");
		out.println("</head>");
		out.println("<body>");
		out.println("<h1>500 Internal Server Error</h1><p>");
		out.println(prompt);
		out.println("<p>");
		out.println("</body>");
		out.println("</html>");

		JDebug.INFO(prompt);
		ServiceLogger.logError(prompt);
	}


	/**
	 * The servlet's doGet method
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
					throws ServletException, IOException
	{
        try
        {
            //if not init
            if(serverReady == false)
            {
                // The request is answered with the error page and no action runs.
                writeNotInitialized(response);
                return;
            }

            //update referer
            updateReferer(request);

            //extract parameters from query string
            Properties parm = new Properties();
            // parm receives every request parameter; action is null unless a button or image
            // parameter is present.
            String action = extractAction(request, parm);

            //process
            String url = request.getRequestURI();
            ServiceLogger.logEvent(6680086, url, 6);

            // The path after the prefix; e.g. referer /rc and URI /rc/images/a.gif give
            // /images/a.gif, and URI /rc gives an empty string that becomes "/". For a non-admin
            // server, updateReferer has just made referer no longer than this URI.
            String filter = url.substring(referer.length());
            if(!filter.startsWith("/"))
                filter = "/" + filter;

            if(filter.startsWith("/images/"))
            {
                String homePath = "";
                // Segments are rejoined with the platform separator and empty segments dropped,
                // e.g. /images//a.gif becomes /images/a.gif on a slash-separated system.
                StringTokenizer t = new StringTokenizer(filter, "/");
                while(t.hasMoreTokens())
                    homePath += File.separator + t.nextToken();

                String tmp = ServerEnv.homePath;
                // The trailing separator is removed because homePath already begins with one.
                if(tmp.endsWith(File.separator))
                    tmp = tmp.substring(0, tmp.length() - 1);
                // The canonical check refuses paths that resolve outside the images folder, e.g.
                // /images/../conf/x; such requests are logged and get no body.
                if(!isInsideFolder(tmp + File.separator + "images", tmp + homePath))
                {
                    ServiceLogger.logError(2680087, tmp + homePath, 2);
                    JDebug.INFO("Image " + tmp + homePath + " does not exist!");
                    return;
                }
                serveImage(request, response, tmp + homePath);
                return;
            }
            else if(filter.startsWith("/help/"))
            {
                // Drops the six characters of "/help/".
                serveHelp(request, response, filter.substring(6));
                return;
            }

            // Without a button or image parameter, the path names the action: "/" maps to
            // requestFrame and /Logout to Logout.
            if(action == null)
            {
                if(filter.equals("/"))
                    action = "requestFrame";
                else
                    action = filter.substring(1);
            }

            dispatch(action, parm, request, response);
        }
        catch(Throwable e)
        {
            // Every failure is logged here and the response is left as far as it got.
            ServiceLogger.logError(e);
            e.printStackTrace();
        }
	}

	/**
	 * serve an image file
	 */
	private void serveImage(HttpServletRequest req, HttpServletResponse resp, String fileName) throws IOException
	{
		try
		{
			File imageFile = new File(fileName);
			if (!imageFile.exists())
			{
				ServiceLogger.logError(2680087, fileName, 2);
				JDebug.INFO("Image " + fileName + " does not exist!");
				return;
			}
			
			//content type
			resp.setContentType("image/gif");
			
			//not modified?
			try
			{
				// When ServerUtil reports the client copy as current, nothing more is written; if
				// that check throws, the error is logged and the file is served anyway.
				if(ServerUtil.isFileNotModified(imageFile, req, resp))
					return;
			}
			catch(Throwable e)
			{
				ServiceLogger.logError(e);
			}

			//read
			FileInputStream in = new FileInputStream(imageFile);
			// The available byte count is used both as the content length and as the buffer size
			// for a single read.
			int size = in.available();
			resp.setContentLength(size);

			BufferedOutputStream out = new BufferedOutputStream(resp.getOutputStream());
			byte[] buffer = new byte[size];

			// On a read failure both streams are closed and no bytes are written.
			try { in.read(buffer); }
			catch (IOException ioe)
			{
				ServiceLogger.logError(2680088, fileName, 2);
				JDebug.INFO("Reading image " + fileName + " failed!");
				in.close();
				out.close();
				return;
			}

			//write
			out.write(buffer, 0, size);
			out.flush();
			out.close();
			in.close();
		}
		catch(FileNotFoundException ex)
		{
			// Raised when the file exists but cannot be opened.
			ServiceLogger.logError(2680087, fileName, 2);
			JDebug.INFO("RcServlet Image " + fileName + " does not exist.");
		}
	}


	/**
	 * serve help document
	 * @param req
	 * @param resp
	 * @param filter
	 */
	private void serveHelp(HttpServletRequest req,	HttpServletResponse resp, String filter) throws IOException
	{
		String fileName = "";
		// Rebuilds the path with the platform separator; an empty remainder yields an empty name,
		// which the next check turns into a lone separator.
		StringTokenizer t = new StringTokenizer(filter, "/");
		while(t.hasMoreTokens())
			fileName += File.separator + t.nextToken();
		if(!fileName.startsWith(File.separator))
			fileName = File.separator + fileName;

		String tmp = ServerEnv.homePath;
		if(!tmp.endsWith(File.separator))
			tmp += File.separator;
		// Help files are looked up only under homePath/help/en.
		String fullName = tmp + "help" + File.separator + "en" + fileName;
		// Rejects names whose canonical path leaves the help folder, e.g. ../../x.
		if(!isInsideFolder(tmp + "help" + File.separator + "en", fullName))
		{
			ServiceLogger.logError(2680089, fullName, 2);
			JDebug.INFO("File " + fullName + " does not exist!");
			return;
		}
		// HTML pages are unwrapped and re-framed; anything else is streamed through serveImage.
		if(fullName.endsWith(".htm") || fullName.endsWith(".html"))
			serveHtmlPage(req, resp, fullName);
		else
			serveImage(req, resp, fullName);
	}

	/**
	 * whether a file name resolves to a location within the given folder
	 */
	private static boolean isInsideFolder(String folder, String fileName) throws IOException
	{
		// Canonical paths resolve .. segments and links. The appended separator stops a sibling
		// folder matching by prefix, e.g. base /h/images/ does not match /h/images2/a.gif.
		String base = new File(folder).getCanonicalPath();
		if(!base.endsWith(File.separator))
			base += File.separator;
		// Canonicalisation can throw an IOException, which callers let propagate.
		return new File(fileName).getCanonicalPath().startsWith(base);
	}

	/**
	 * serve html page
	 * @param req
	 * @param resp
	 */
	private void serveHtmlPage(HttpServletRequest req, HttpServletResponse resp, String fileName) throws IOException
	{
		try
		{
			String content = "";
			String title = "";

			File file = new File(fileName);
			// Unlike a missing image, a missing page gets a framed error message.
			if (!file.exists())
			{
				String tmp = JSvrResource.getMessage("SLT_ERR_79", (Object)fileName);
				RcToolkit.writeResponse(resp, referer, adminServer, tmp, "File Not Found");
				ServiceLogger.logError(2680089, fileName, 2);
				JDebug.INFO("File " + fileName + " does not exist!");
				return;
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
			String tmp = "";
			try
			{
				tmp = "";
				String line;
				// The whole file is joined into one string with a newline after each line.
				while((line = reader.readLine()) != null)
				{
					tmp += line;
					tmp += "\n";
				}

				// Tags are searched in a lower-cased copy and the positions reused on the
				// original, so tag case does not matter; 7 is the length of "<title>".
				String lower = tmp.toLowerCase();
				int beg = lower.indexOf("<title>") + 7;
				int end = lower.indexOf("</title>", beg);
				title = tmp.substring(beg, end);

				// The body search starts after "</title>" (8 characters), then skips to the '>'
				// closing the body tag, e.g. "<body bgcolor=x>"; a page missing these tags can
				// make substring throw, and the exception reaches the caller's catch.
				beg = lower.indexOf("<body", end + 8);
				beg = lower.indexOf(">", beg + 5) + 1;
				end = lower.indexOf("</body>", beg);
				content = tmp.substring(beg, end);
			}
			catch (IOException ioe)
			{
				ServiceLogger.logError(2680088, fileName, 2);
				JDebug.INFO("Reading image " + fileName + " failed!");
				reader.close();
				return;
			}
			reader.close();

			// Only the body content is re-sent, framed with the page's own title.
			RcToolkit.writeResponse(resp, referer, adminServer, content, title);
		}
		catch(FileNotFoundException ex)
		{
			ServiceLogger.logError(2680089, fileName, 2);
			JDebug.INFO("RcServlet file " + fileName + " does not exist.");
		}
	}

	/**
	 * The servlet's doPost method
	 * @exception ServletException
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
					throws ServletException, IOException
	{
        try
        {
            //if not init
            if(serverReady == false)
            {
                writeNotInitialized(response);
                return;
            }

            //update referer
            updateReferer(request);

            JDebug.INFO("");
            //extract parameters from query string
            Properties parm = new Properties();
            String action = extractAction(request, parm);
            // POST has no path fallback: without a button or image parameter nothing is dispatched
            // and no body is written.
            if(action == null)
            {
                ServiceLogger.logError(2680090, 2);
                JDebug.INFO("Expect ACTION name/value!");
                return;
            }
            dispatch(action, parm, request, response);
        }
        catch(Throwable e)
        {
            ServiceLogger.logError(e);
        }
	}

	/**
	 * extract action and parameters
	 */
	private String extractAction(HttpServletRequest req, Properties parm)
	{
		// A null map yields no action and no parameters.
		if(parm == null)
			return null;
		String action = null;
		Enumeration e = req.getParameterNames();
		while(e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			String value = req.getParameter(key);
			ServiceLogger.logDebug(4680091, new Object[]{key, value}, 4);

			// "buttonSave" gives Save; the prefix must be followed by at least one character.
			// Image submits send "imageSave.x" and "imageSave.y", which both give Save. When
			// several parameters match, the last one enumerated wins.
			if(key.length() > 6 && key.substring(0, 6).equalsIgnoreCase("button"))
				action = key.substring(6);
			else if(key.length() > 5 && key.substring(0, 5).equalsIgnoreCase("image") && (key.endsWith(".x") || key.endsWith(".y") || key.endsWith(".X") || key.endsWith(".Y")))
				action = key.substring(5, key.indexOf("."));
			// Every parameter, including the one that named the action, is kept in parm.
			parm.put(key, value);
		}
		return action;
	}

	/**
	 * dispatch action
	 * @param action the action
	 * @param parm the request parameters
	 * @param req the request
	 * @param resp the response
	 */
	private void dispatch(String action, Properties parm, HttpServletRequest req, HttpServletResponse resp) throws IOException
	{
        //log all request headers
        Enumeration e = req.getHeaderNames();
        // Every header is logged at debug level with the Authorization value masked.
        while(e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            String value = req.getHeader(key);
            //credentials are not written to the log
            if(key.equalsIgnoreCase("Authorization"))
                value = "****";
            ServiceLogger.logDebug(4680092, new Object[]{key, value}, 4);
        }

        ServiceLogger.logDebug(4680093, action, 4);
		if(action == null)
			return;

		//if shutdown
		if(adminServer && action.equalsIgnoreCase("localshutdown"))
		{
			// Honoured only on the admin server when both the URL host and the remote address are
			// the literal loopback address, and before the session checks below; if any test fails
			// or shutdown fails, the request falls back to the home page.
			String url = HttpUtils.getRequestURL(req).toString();
			int pos = url.indexOf("://");
			if(pos > 0 && url.substring(pos + 3).startsWith("127.0.0.1") && "127.0.0.1".equals(req.getRemoteAddr()) && shutdown(req))
				return;
			action = HomeProcessor.IDS_REQUEST_HOME;
		}

		//clear expired sessions
		removeExpiredSessions();

		//limited access
		if(sessions != null && sessions.size() >= maxSession)
		{
			ServiceLogger.logEvent(5680094, String.valueOf(maxSession), 5);
			resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "Server overloads.  Please retry later.");
			return;
		}

		//authenticate
		HttpSession session = req.getSession(true);
		if(sessions != null && !sessions.contains(session))
		{
			if(!authenticate(session, req, resp))
				return;
		}
		Integer counter  = (Integer)session.getValue("RcServlet.login.counter");
		// A missing or zero counter prints the logout page, but processing still continues below.
		if(counter == null)
			printLogoutMessage(req, resp, adminServer);
		else if(counter.intValue() == 0)
			printLogoutMessage(req, resp, adminServer);
		
		//logout
		if(action.equalsIgnoreCase("Logout"))
		{
			// Synchronised with shutdown so removing and invalidating a session happen together;
			// an invalidation error, e.g. on an already invalid session, is only logged.
			synchronized(this)
			{
				printLogoutMessage(req, resp, adminServer);
				if(sessions != null)
					sessions.removeElement(session);
				try { session.invalidate(); }
				catch(Throwable e2)
				{
					ServiceLogger.logError(e2);
				}
				ServiceLogger.logEvent(4680095, new Object[]{req.getHeader("Remote_Addr"), req.getHeader("Host"), req.getRemoteUser()}, 4);
			}
			return;
		}
		
		if(action.equalsIgnoreCase("gc"))
		{
			// After the GC page is written there is no return, so "gc" still continues to
			// acceptableActions.
			System.gc();
			System.gc();
			System.gc();
			System.runFinalization();
			responseGCMessage(req, resp, adminServer);
		}

		// begin on/off local only of the admin server
		if(  action.equalsIgnoreCase("localon") || 
			 action.equalsIgnoreCase("localoff"))
		{
			// The admin server object is reached by reflection; the trailing "n" separates localon
			// (true) from localoff (false).
			try
			{
				Object admSrv = servletContext.getAttribute( ServerEnv.ID_ADMINSERVER );
				Method mtd = admSrv.getClass().getMethod( "setLocalOnly", new Class[]{boolean.class});
				mtd.invoke(admSrv, new Object[]{new Boolean(action.endsWith("n"))});
				ServiceLogger.logEvent(4680096, action.endsWith("n") ? "on" : "off", 4);
				return;
			}
			catch(NoSuchMethodException nsme)
			{ ServiceLogger.logError(nsme); }
			catch(IllegalAccessException iae)
			{ ServiceLogger.logError(iae); }
			catch(InvocationTargetException ite)
			{ ServiceLogger.logError(ite); }
			// A reflection failure turns the request into the home page.
			action = HomeProcessor.IDS_REQUEST_HOME; //break out
		}
		// end on/off local only of the admin server

		//if shutdown server
		if(adminServer)
		{
			if(action.equalsIgnoreCase("shutdown"))
			{
				// Returns to the home page only when shutdown reports failure.
				if(shutdown(req))
					return;
				action = HomeProcessor.IDS_REQUEST_HOME;
			}
			else if(action.equals("Restart"))
			{
				restartServer();
				action = HomeProcessor.IDS_REQUEST_HOME;
			}
			else if(action.equals("jspRestart"))
			{
				// After restarting, the current realm is cleared and the page reloads the top
				// window; the action still continues to acceptableActions afterwards.
				restartServer();
				//Reset the current realm when jspRestart
				HttpUtil.getHttpRptServer().getAdminService().getSecurityAdminService().setCurRealm(null);
				RcToolkit.writeResponse(resp, ActionProcessor.getReferer(), adminServer, "<script>top.location.reload()</script>", JSvrResource.getMessage("SERVERNAME"));

			}
		}

		// Whatever action remains goes to the registered processors.
		acceptableActions(action, parm, req, resp);
	}

	/**
	 * Writes the logout page, which closes the browser window.
	 *
	 * @param request  the request
	 * @param response  the response
	 * @param admin  whether this is the admin server
	 */
	public void printLogoutMessage(HttpServletRequest request, HttpServletResponse response, boolean admin) throws IOException
	{
		// string variables for formatting html lines
		String str1 = "If you want to login again to admin server, please restart your browser.";
		// The fragment begins with a script that closes the top window; RcToolkit frames it with
		// the shared referer and the server name as title.
		String s = "";

		// component content
		s = s +  "<SCRIPT>window.top.close();</SCRIPT>";
		s = s + " &nbsp;<table border=\"0\" width=\"100%\" height=\"64\">";
		s = s + "  <tr>";
		s = s + "   <td width=\"100%\" height=\"16\" align=\"left\"><small><font face=\"Arial\">&nbsp;&nbsp; " + str1 +  "</font></small></td>";
		s = s + "  </tr>";
		s = s + "  <tr>";
		s = s + "   </td>";
		s = s + "  </tr>";
		s = s + " </table>";
		s = s + "</form>";

		// write to response
		RcToolkit.writeResponse(response, ActionProcessor.getReferer(), admin,  s, JSvrResource.getMessage("SERVERNAME"));
	}

	/**
	 * send garbage message
	 *
	 * @param request
	 * @param response
	 * @param isRealServer
	 * @throws IOException
	 */
	public void responseGCMessage(HttpServletRequest request, HttpServletResponse response, boolean isRealServer) throws IOException
	{
		// string variables for formatting html lines
		String str1 = "Garbage Collect OK!";
		// Same layout as the logout page without the closing script; isRealServer is passed
		// through as the admin flag.
		String s = "";
		// component content

		s = s + " &nbsp;<table border=\"0\" width=\"100%\" height=\"64\">";
		s = s + "  <tr>";
		s = s + "   <td width=\"100%\" height=\"16\" align=\"left\"><small><font face=\"Arial\">&nbsp;&nbsp; " + str1 +  "</font></small></td>";
		s = s + "  </tr>";
		s = s + "  <tr>";
		s = s + "   </td>";
		s = s + "  </tr>";
		s = s + " </table>";
		s = s + "</form>";

		// write to response
		RcToolkit.writeResponse(response, ActionProcessor.getReferer(), isRealServer,  s, JSvrResource.getMessage("SERVERNAME"));
	}



	/**
	 * authenticate
	 * @param session session for the request
	 * @param req request object
	 * @return true if success
	 */
	private boolean authenticate(HttpSession session, HttpServletRequest req, HttpServletResponse resp) throws IOException
	{
		//counter
		Integer counter  = (Integer)session.getValue("RcServlet.login.counter");
		// The counter holds this session's login attempts and starts at 0.
		if(counter == null)
		{
			counter = new Integer(0);
			session.putValue("RcServlet.login.counter", new Integer(0));
		}

		//login
		StringBuffer errCode = new StringBuffer();
		if(protector.login(req, resp, errCode) == false)
		{
			ServiceLogger.logEvent(6680097, new Object[]{req.getHeader("Remote_Addr"), req.getHeader("Host"), String.valueOf(counter.intValue())}, 6);
			// Traced: failures one to three raise the counter to 1, 2 and 3; the fourth failure
			// finds 3, sends 403 and invalidates the session, so the next request starts a new
			// session at 0.
			if(counter.intValue() == 3)
			{
				resp.sendError(HttpServletResponse.SC_FORBIDDEN);
				//remove session
				session.invalidate();
			}
			else
				session.putValue("RcServlet.login.counter", new Integer(counter.intValue() + 1));
			return false;
		}

		ServiceLogger.logEvent(4680098, new Object[]{req.getHeader("Remote_Addr"), req.getHeader("Host"), req.getRemoteUser(), errCode}, 4);
		// The counter is raised again so it is nonzero after a success, and the session is tracked
		// so later requests skip authenticate.
		session.putValue(USER_KEY, errCode);
		session.putValue("RcServlet.login.counter", new Integer(counter.intValue() + 1));
		if(sessions != null)
			sessions.addElement(session);

		boolean rtn = false;
		//the CommandSender does not validate the user's expiration.
		String agent = req.getHeader("User-Agent");
		// Clients whose User-Agent contains CommandSender skip the expiry check. For others, an
		// expired password writes a warning page and returns false, though the session is already
		// tracked at this point.
		if(agent != null && agent.indexOf("CommandSender") >= 0)
			rtn = true;
		else
			rtn = !checkExpire(resp, ServerEnv.getActiveRealm(), errCode.toString());

		return rtn;
	}

	/**
	 * shutdown
	 * @param req request object
	 * @return true if success
	 */
	private boolean shutdown(HttpServletRequest req)
	{
		// Synchronised with logout; the caller's session is removed and invalidated before the
		// server stops.
		synchronized(this)
		{
			HttpSession session = req.getSession(true);
			if(sessions != null)
				sessions.removeElement(session);
			session.invalidate();
		}

		try
		{
			// The server is stopped before the JVM exits; false is returned only when
			// shutdownServer throws.
			JREntServer.shutdownServer();
			ServiceLogger.logEvent(4680099, new Object[]{req.getHeader("Host"), req.getRemoteUser()}, 4);
			System.exit(0);
			
			return true;
		}
		catch (Exception shutdownErr)
		{
			ServiceLogger.logError(shutdownErr);
			return false;
		}
	}

	/**
	 * Process user defined actions.
	 *
	 * @param action  the action name
	 * @param parm  the Properties that keeps all request parameters
	 * @param req  the HttpServletRequest
	 * @param resp the HttpServletResponse
	 */
	private void acceptableActions(String action, Properties parm, HttpServletRequest req, HttpServletResponse resp) throws IOException
	{
		// Frame requests are answered directly without a processor; requestFrame is matched
		// case-sensitively, RequestLeftFrame ignoring case.
		if(action.equals("requestFrame"))
		{
			RcToolkit.writeHomeResponse(resp, referer, adminServer, "", "");
			return;
		}
		else if(action.equalsIgnoreCase("RequestLeftFrame"))
		{
			RcToolkit.writeLeftFrameResponse(resp, referer, adminServer, "", "");
			return;
		}
		
		// Cuts any query part off the action, e.g. "Report?id=1" becomes "Report".
		if(action.indexOf("?") != -1)
			action = action.substring(0, action.indexOf("?"));

		//dispatch
		Class procClass = (Class)htProcessor.get(action.toUpperCase());
		try
		{
			if(procClass != null)
			{
				//process event in the processor
				ActionProcessor actionProcessor = (ActionProcessor)(procClass.newInstance());
				// handlers lists processors still running; destroy waits on it.
				handlers.addElement(actionProcessor);
				actionProcessor.processEvent(action, parm, req, resp);
				handlers.removeElement(actionProcessor);
			}
			else
				ServiceLogger.logError(2680130, action, 2);
		}
		catch (java.lang.InstantiationException ie)
		{ ServiceLogger.logError(2680131, procClass, 2); }
		catch (java.lang.IllegalAccessException lae)
		{ ServiceLogger.logError(lae); }
	}

	/**
	 * restart server.
	 */
	private void restartServer()
	{
		try
		{
			// The restart flag is set before the server object's restart() is invoked
			// reflectively.
			ServerEnv.setRestart();
			Object srv = servletContext.getAttribute(ServerEnv.ID_SERVER);
			Method mtd = srv.getClass().getMethod("restart", new Class[]{});
			mtd.invoke(srv, new Object[]{});

			Object admSrv = servletContext.getAttribute(ServerEnv.ID_ADMINSERVER);
			Method mtd2 = admSrv.getClass().getMethod("getServer", new Class[]{});
			Object server = mtd2.invoke(admSrv, new Object[]{});
			// The admin server's current server is republished under the same attribute so later
			// lookups see the restarted instance.
			servletContext.setAttribute(ServerEnv.ID_SERVER, server);

			ServiceLogger.logEvent(4680132, 4);
		}
		catch(NoSuchMethodException nsme)
		{
			ServiceLogger.logError(nsme);
		}
		catch(IllegalAccessException iae)
		{
			ServiceLogger.logError(iae);
		}
		catch(InvocationTargetException ite)
		{
			ServiceLogger.logError(ite);
		}
	}

	/**
	 * remove the invalid sessions
	 */
	private void removeExpiredSessions()
	{
		if(sessions != null)
		{
			// Iterates backwards so removeElementAt does not shift entries not yet visited. A
			// session idle longer than 180000 ms (3 minutes) is dropped, and an invalidated one
			// throws and is dropped too.
			for(int i = sessions.size() - 1; i >= 0; i--)
			{
				HttpSession session = (HttpSession)sessions.elementAt(i);
				try
				{
					long dif = session.getLastAccessedTime();
					if((System.currentTimeMillis() - dif) > sessionTimeout)
						sessions.removeElementAt(i);
				}
				catch(java.lang.IllegalStateException ie)
				{
					ServiceLogger.logError(ie);
					sessions.removeElement(session);
				}
				catch(Throwable e)
				{
					ServiceLogger.logError(e);
					sessions.removeElement(session);
				}
			}
		}
	}

	/**
	 * check whether the user's password has expired and, if so, write a warning page
	 *
	 * @param resp
	 * @param realm
	 * @param user
	 * @return boolean
	 */
	private boolean checkExpire(HttpServletResponse resp, String realm, String user)
	{
		// A RemoteException is logged and treated as not expired.
		SecurityAdapter sa = UserDataToolkit.securityAdapter;
		boolean bolExpired = false;
		try{
			bolExpired = sa.checkExpire(realm, user);
		}catch(RemoteException e){
			ServiceLogger.logError(e, 6);
		}

		if (bolExpired)
		{
			try
			{
				// The OK button is named "button" plus the home action, so extractAction turns a
				// click into a request for the home page.
				String s = "&nbsp;<form method=\"POST\">" +
							" <table border=\"0\" width=\"100%\" height=\"64\">" +
							"  <tr>" +
							"   <td width=\"100%\" height=\"16\" align=\"left\"><small><font face=\"Arial\">" +
							"   &nbsp;&nbsp; Your password has expired.  Please change a new one.</font></small></td>" +
							"  </tr>" +
							"  <tr>" +
							"   <td width=\"100%\" height=\"36\" valign=\"bottom\" align=\"left\">&nbsp; " +
							"   <input type=\"submit\" value=\" OK \" name=\"button" + HomeProcessor.IDS_REQUEST_HOME + "\"></td>" +
							"  </tr>" +
							" </table>" +
							"</form>";
	
				// The admin flag is passed as true on every server type.
				RcToolkit.writeResponse(resp, ActionProcessor.getReferer(), true, s, "Warning");
			}
			catch(IOException e)
			{ ServiceLogger.logError(e); }
			return true;
		}
		else
			return false;
	}

	/**
	 * The servlet's destroy method
	 */
	public void destroy()
	{
		JDebug.INFO("RcServlet is being destroyed...");
		ServiceLogger.logEvent(5680133, 5);

		// Waits up to 15 seconds for running processors to leave the handlers list.
		long now = System.currentTimeMillis();
		while(handlers.size() > 0)
		{
			if(System.currentTimeMillis() - now > 15000)
				break;
		}

		//decrease init counter
		initCount -= 1;

		try { super.destroy(); }
		catch(Throwable ee)
		{
			ServiceLogger.logError(ee);
		}

		if(sessions != null)
			sessions.removeAllElements();
		// sessions becomes null; dispatch checks it for null before use.
		sessions = null;
		handlers.removeAllElements();
		handlers = null;
		htProcessor.clear();
		htProcessor = null;

		ServiceLogger.logEvent(5680134, 5);

		// Only the admin server closes all loggers.
		if(adminServer)
			ServiceLogger.closeAll();
	}

	/**
	 * Get servlet information
	 */
	public String getServletInfo()
	{
		return "Remote control event dispatcher servlet";
	}		
}
