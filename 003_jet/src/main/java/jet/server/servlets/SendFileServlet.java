/*
 * Serves report-server files and a few report commands over HTTP. GET and POST both run action,
 * which makes sure the HttpRptServer and the page-level-security result manager exist, sweeps and
 * refreshes user sessions, reads the parameters and checks the login. It then does one of three
 * things: it dispatches a jrs.cmd command after a permission check, streams the file through the
 * remote file service, or maps the path to a local file with resolveFile and streams it. The
 * settings read at init and the fields written during requests live on the one servlet instance,
 * so every request shares them. isInside keeps mapped paths within their base directory, and temp
 * results are tied to users through the server's temp result owner manager.
 */
package jet.server.servlets;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.rmi.NotBoundException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.RemoteFileService;
import jet.server.api.RptServerException;
import jet.server.api.SendFileAuthorizor;
import jet.server.api.SendFileAuthorizorFactory;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.version.PlsResultManager;
import jet.server.intf.version.RemotePlsResultManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.version.PlsResultManagerImpl;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.util.HtmlEncoder;
import jet.server.util.ServerUtil;

/**
 * The container uses one instance for all requests, so leftFrameUrl and plsResultManager are
 * written by one request and read by later ones, not only set at init.
 */
public class SendFileServlet extends HttpServlet
{
	/** authentication scheme */
	private String authScheme = null;

	/** whether the path info is escaped and has to be decoded */
	private boolean isConvertedServletPath = false;

	/** page encoding for output page */
	private String outputEncoding = null;

	/** url of left frame*/
	private String leftFrameUrl = null;
	
	/**
	 * Created on the first request that finds it null. In remote mode it wraps an RMI-looked-up
	 * manager; otherwise it comes from UserDataToolkit. responseOpenPlsHtml reads page-security
	 * HTML through it.
	 */
	private PlsResultManager plsResultManager = null;
	
	

	/**
	 *  initializes servlet
	 */
	public void init(ServletConfig servletConfig) throws ServletException
	{
		// Every failure here, including one from super.init, is only logged, so the servlet still
		// starts and keeps whatever settings were reached.
		try
		{
			super.init(servletConfig);

			// Only the text true, in any case, turns on decoding of escaped path info in
			// getPathInfo; any other value or no value leaves it false.
			String ctSrvPathStr = getInitParameter("isConvertedServletPath");
			if (ctSrvPathStr != null && ctSrvPathStr.equalsIgnoreCase("true"))
				isConvertedServletPath = true;

			String outEnc = getInitParameter("output_encoding");
			if (outEnc != null && outEnc.length() > 0)
			{
				try
				{
					//Check if system supports the encoding specified
					"1".getBytes(outEnc);
					// Reached only when the sample encoding did not throw, so an unsupported name
					// leaves outputEncoding null and is logged instead.
					outputEncoding = outEnc;
				}
				catch (Throwable e)
				{
					ServiceLogger.logError(e);
					ServiceLogger.logError(2680001, outEnc, 2);
				}
			}

			// Digest and Basic are normalized to that exact case, so " digest " becomes "Digest".
			// Any other value, or no parameter at all, falls back to HttpUtil.getAuthScheme, and
			// to Basic with a logged error when that returns null.
			authScheme = getInitParameter("auth_scheme");
			if(authScheme != null)
			{
				authScheme = authScheme.trim();
				if(authScheme.equalsIgnoreCase("Digest"))
					authScheme = "Digest";
				else if(authScheme.equalsIgnoreCase("Basic"))
					authScheme = "Basic";
				else
				{
					authScheme = HttpUtil.getAuthScheme();
					if(authScheme == null)
					{
						authScheme = "Basic";
						ServiceLogger.logError(2680002, "Basic", 2);
					}
				}
			}
			else
			{
				authScheme = HttpUtil.getAuthScheme();
				if(authScheme == null)
				{
					authScheme = "Basic";
					ServiceLogger.logError(2680002, "Basic", 2);
				}
			}
		}
		catch (ServletException e)
		{
			ServiceLogger.logError(e);
		}
		catch (Throwable e)
		{
			ServiceLogger.logError(e);
		}
		// Runs even after a failed init, so the logged values may still be the field defaults.
		ServiceLogger.logEvent(4680003, new Object[]
			{ authScheme,
				String.valueOf(isConvertedServletPath),
				"output_encoding",
				outputEncoding },
			4);
	}

	/**
	 * POST shares the GET path so the wait page's form submission gets the same session, login and
	 * permission checks as a plain link.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		action(request, response);
	}

	/**
	 * Processes HTTP GET request and response with requested file
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		action(request, response);
	}

	/**
	 * Steps run in this order: server and result manager setup, session housekeeping, parameter
	 * parsing, login check, and then either a command, a remote file or a local file. A command
	 * returns before any file is resolved.
	 */
	private
	void action(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		long starttime = System.currentTimeMillis();

		File file = null;
		// When no HttpRptServer exists yet, the environment is initialised from the system
		// properties and the lookup is retried once.
		HttpRptServer rptServer = HttpUtil.getHttpRptServer();
		if (rptServer == null)
		{
			HttpUtil.initEnv(System.getProperties());
			rptServer = HttpUtil.getHttpRptServer();
		}
		
		// Lazy setup of the shared manager. In remote mode the RMI host comes from
		// jrs.remote.host, and the port from jrs.remote.rmiport with 1129 as the fallback passed
		// to CSUtil.parseInt.
		if(plsResultManager == null){
			if(HttpUtil.isRemoteServer()){
				String hostName = System.getProperty("jrs.remote.host");
		        int port = CSUtil.parseInt(System.getProperty("jrs.remote.rmiport"), 1129);
		        try {
					RemotePlsResultManager remotePlsr = (RemotePlsResultManager)RemoteObjectFactory.getRemoteObject(hostName,  port, "PlsResultManager");
					plsResultManager = new PlsResultManagerImpl(remotePlsr,true, false, HttpUtil.getRemoteFileService());
				} catch (NotBoundException e) {
					// On a NotBoundException the field stays null, so the next request tries the
					// lookup again.
					jet.server.jrrmisvr.ServiceLogger.logError(e);
				}
	        }else{
	        	plsResultManager = UserDataToolkit.getPlsResultManager();
	        }
		}
		
		// Expired sessions are swept on every request except those with no path info or with that
		// exact print-service lookup path. A failure is logged and the request goes on.
		if (request.getPathInfo() != null
			&& !request.getPathInfo().equals("/META-INF/services/javax.print.PrintServiceLookup"))
			try
			{
				// remove expired user sessions
				rptServer.getHttpUserSessionManager().removeExpiredUserSessions(request);
			}
			catch (Throwable e)
			{
				ServiceLogger.logError(e);
			}

		// Refreshing the access time keeps a user who is still active from being removed by a
		// later request's expiry sweep.
		try
		{
			// Refresh the time that the user HttpUserSession was "Last Accessed"
			UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(request);
			if (userSession != null)
				userSession.refreshLastAccessTime();
		}
		catch (Throwable e)
		{
			ServiceLogger.logError(e);
		}

		String cmd = null;

		try
		{
			// Already decoded when configured; empty or script-like paths come back as "/".
			String pathInfo = getPathInfo(request);

			Properties props = HttpUtil.getParameters(request);
			// Trimmed and lower-cased, so " JRS.LOGOUT " still matches jrs.logout in
			// dispatchCommand.
			cmd = (String) props.get("jrs.cmd");
			if (cmd != null)
				cmd = cmd.trim().toLowerCase();
			ServiceLogger.logEvent(6680004, new Object[]
				{ cmd,
					pathInfo,
					props },
				6);

			// The wait page posts jrs.wait_user. The No button (B2) gets a message back straight
			// away, while Yes swaps pathInfo for the posted path and goes on to the login check.
			if (cmd != null && cmd.equalsIgnoreCase("jrs.wait_user"))
			{
				if ((String) props.get("B2") != null)
				{
					sendWaitMessage(request, response, JCliResource.getMessage("CS_MSG_151"));
					return;
				}

				pathInfo = (String) props.get("path");
			}

			// Kept in the shared field, so writePageHead uses the last left value sent by any
			// request.
			if ((String) props.get("left") != null)
				leftFrameUrl = (String) props.get("left");

			// performs user authentication while physical file is going to be send

			if (!rptServer
				.getHttpUserSessionManager()
				.checkLogin(request, response, rptServer.getResourceManager().getRealm(), props)
				&& !(pathInfo.startsWith("/help/")))
			{
				// Paths under /help/ skip this challenge, so help pages are served without a
				// login.
				rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(request, response, authScheme, rptServer.getResourceManager().getRealm());
				return;
			}

			// Only a Yes from the wait page gets here, after a successful login, and it ends with
			// a confirmation message rather than a file.
			if (cmd != null && cmd.equalsIgnoreCase("jrs.wait_user"))
			{
				sendWaitMessage(request, response, JCliResource.getMessage("CS_MSG_152"));
				return;
			}

			if (cmd != null && cmd.length() > 0)
			{
				// check permission
				UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
				// The permission is checked for the path and command pair against the realm and
				// user of the session that just passed the login check.
				if (!rptServer
					.getHttpUserSessionManager()
					.getAuthenticator()
					.isPermissionOk(session.getRealm(), session.getUserID(), pathInfo, cmd))
				{
					HttpUtil.sendMessage(request, response, 403, JSvrResource.getMessage("SLT_ERR_4") + pathInfo);
					return;
				}

				// dispatchCommand ignores unknown commands, so an unmatched cmd returns here
				// without writing a body.
				dispatchCommand(cmd, props, request, response, rptServer);
				return;
			}
			
			// In remote mode nothing is read from the local disk: sendRemoteFile streams the file,
			// and a /history/ request that carries jrs.result_type is then marked as viewed.
			if(HttpUtil.isRemoteServer()){
				sendRemoteFile(request, response, pathInfo, props, rptServer);
				if(pathInfo.startsWith("/history/") && ((String)props.get("jrs.result_type")) != null){
					setResultVersionViewed(request, props);
				}
				return;
			}
			
			// find phisical file according to path info
			String resPathInfo = pathInfo;
			ServiceLogger.logDebug(6680005, pathInfo, 6);
			// resolveFile applies the parameter overrides, the ownership, containment and
			// authorizer checks, and the existence test; null means one of them failed.
			file = resolveFile(request, response, resPathInfo, props, rptServer);

			ServiceLogger.logDebug(6680006, file, 6);
			if (file == null)
			{
				HttpUtil.sendMessage(request, response, 404, HtmlEncoder.encode(resPathInfo) + "not found!");
				return;
			}

			// Page-security files are refused here for every prefix, while resolveFile only checks
			// them on the /history/ branch.
			if (JRRptServer.hasPageSecurity(file.getPath()))
			{
				HttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
				return;
			}

			String temp_rst_str = "/result/";
			String tempRstName = null;
			int index = pathInfo.toLowerCase().indexOf(temp_rst_str);
			if (index >= 0)
				tempRstName = pathInfo.substring(index + temp_rst_str.length());

			String fileName = file.getName();

			// The extension keeps its dot and is empty when there is no dot or only a leading one:
			// "a.pdf" gives ".pdf", while ".profile" and "readme" give "".
			String ext = "";
			int extIndex = fileName.lastIndexOf('.');
			if (extIndex > 0)
			{
				ext = fileName.substring(extIndex);
			}
			String contentType = rptServer.getResourceManager().getMIMEType(ext);

			ServiceLogger.logDebug(6680007, contentType, 6);

			response.setContentType(contentType);

			try
			{
				// isFileNotModified may answer a conditional request itself; when it returns true
				// nothing more is written. If the check throws, it is logged and the full file is
				// sent.
				if (ServerUtil.isFileNotModified(file, request, response))
					return;
			}
			catch (Throwable t)
			{
				ServiceLogger.logError(t);
			}

			response.setStatus(HttpServletResponse.SC_OK);
			response.setContentLength((int) file.length()); //Set the Content-Length header of the response
			// When the server forces downloads, the MIME type's ending picks the matching format
			// switch; a match adds an attachment Content-Disposition so the browser saves the
			// file. For example, application/pdf ends with pdf and is checked against isForcePdf.
			if (ServerEnv.hasForce())
			{
				if (contentType.toLowerCase().endsWith("excel") && ServerEnv.isForceExcel())
					response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
				else if (contentType.toLowerCase().endsWith("pdf") && ServerEnv.isForcePdf())
					response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
				else if (contentType.toLowerCase().endsWith("rtf") && ServerEnv.isForceRtf())
					response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
				else if (contentType.toLowerCase().endsWith("postscript") && ServerEnv.isForcePs())
					response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
				else if (contentType.toLowerCase().endsWith("xml") && ServerEnv.isForceXml())
					response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
				else if (contentType.toLowerCase().endsWith("plain") && ServerEnv.isForceText())
					response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
			}

			// Looked up without creating a session; only its id is used, for the access log.
			HttpSession httpSession = request.getSession(false);

			OutputStream out = response.getOutputStream();
			FileInputStream in = new FileInputStream(file);
			byte buf[] = new byte[8192];

			try
			{
				// Copies in 8 KB blocks until read returns -1. A failure mid-copy is logged, and
				// the streams are still closed and the access still logged.
				for (int r = in.read(buf); r >= 0; r = in.read(buf))
					out.write(buf, 0, r);
			}
			catch (Throwable e)
			{
				ServiceLogger.logError(e);
			}

			in.close();
			out.close();

			String sessionId = httpSession == null ? null : httpSession.getId();
			// The canonical path is logged, so different spellings of one file produce the same
			// log entry.
			ServiceLogger.logAccessSuccessEvent(
				rptServer.getResourceManager().getRealm(),
				HttpUtil.getUser(request),
				sessionId,
				5680012,
				file.getCanonicalPath(),
				5);
		}
		catch (TooManyUsersException e)
		{
			// TooManyUsers and TooManyTimes become 500 responses carrying the exception message.
			// An IOException is also rethrown to the container; anything else becomes a 500 and is
			// only logged.
			HttpUtil.sendMessage(request, response, 500, e.getMessage());
			ServiceLogger.logError(e);
		}
		catch (TooManyTimesException e)
		{
			HttpUtil.sendMessage(request, response, 500, e.getMessage());
			ServiceLogger.logError(e);
		}
		catch (IOException e)
		{
			HttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
			ServiceLogger.logError(e);
			throw e;
		}
		catch (Throwable e)
		{
			HttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
			ServiceLogger.logError(e);
		}

	}

	/**
	 * Marks a result version as viewed by the current user. The path is jrs.report when present,
	 * else jrs.result. A missing or unparseable version or type is passed as -1, the fallback
	 * given to CSUtil.parseInt.
	 */
	private void setResultVersionViewed(HttpServletRequest request, Hashtable props)
	{
		String uid = HttpUtil.getUser(request);
		String reportName = (String)props.get("jrs.report");
		String resName = (String)props.get("jrs.result");

		int version = CSUtil.parseInt((String) props.get("jrs.rst_version"), -1);
		int resultType = CSUtil.parseInt((String) props.get("jrs.result_type"), -1);

		String path;
		if(reportName != null)
			path = reportName;
		else
			path = resName;

		String sheet = (String)props.get("jrs.report_sheet");

		// The resource manager must implement ExResourceManager, or the cast throws
		// ClassCastException out of this method.
		ExResourceManager resMgr = (ExResourceManager)HttpUtil.getHttpRptServer().getResourceManager();
		try
		{
			// Privilege and unknown-resource errors are logged at level 3 and swallowed, so the
			// file is still delivered.
			resMgr.setResultVersionViewed(uid, path, version, sheet, resultType);
		}
		catch (NoPrivilegeException e)
		{
			ServiceLogger.logError(e, 3);
		}
		catch (UnknownResource re)
		{
			ServiceLogger.logError(re, 3);
		}
	}
	
	

	/**
	 *
	 *  Gets phisical file according to user selection
	 */
	private File resolveFile(HttpServletRequest request, HttpServletResponse response, String pathInfo, Properties props, HttpRptServer rptServer)
	{

		// The ownership key is built from the text after the first /result/, found in any case:
		// "/x/Result/a.rst" gives "a.rst".
		String temp_rst_str = "/result/";
		String tempRstName = pathInfo;
		int index = pathInfo.toLowerCase().indexOf(temp_rst_str);
		if (index >= 0)
			tempRstName = tempRstName.substring(index + temp_rst_str.length());

		// Parameters override the path info in this order: jrs.temp_file, jrs.hist_file, jrs.file,
		// then file. The first two get a prefix so they take the /result/ or /history/ branch, as
		// jrs.temp_file=r1.html becomes /result/r1.html.
		String resPathInfo = pathInfo;
		String tempFile = (String) props.get("jrs.temp_file");
		if (tempFile != null && tempFile.length() != 0)
			resPathInfo = "/result/" + tempFile;
		else
		{
			String histFile = (String) props.get("jrs.hist_file");
			if (histFile != null && histFile.length() != 0)
				resPathInfo = "/history/" + histFile;
			else
			{
				String jrsFile = (String) props.get("jrs.file");
				if (jrsFile != null && jrsFile.length() != 0)
					resPathInfo = jrsFile;
				else
				{
					String plainFile = (String) props.get("file");
					if (plainFile != null)
						resPathInfo = plainFile;
				}
			}
		}

		// /result/ maps into the temp directory. Except for chart.jar, the current user must own
		// the temp result key; otherwise a 403 is sent and null is returned.
		if (resPathInfo.startsWith("/result/"))
		{
			if ((String)props.get("jrs.result_type") != null)
				setResultVersionViewed(request, props);
			//now full path is required
			if (!resPathInfo.endsWith("chart.jar"))
			{
				// check user for temp file request
				String key = HttpUtil.getTempResultKey(tempRstName);
				if (!rptServer.getTempResultOwnerManager().isOwner(HttpUtil.getUser(request), key))
				{
					HttpUtil.sendMessage(request, response, 403, JSvrResource.getMessage("SLT_ERR_45", (Object)resPathInfo));
					return null;
				}
			}
			String tmpDir = rptServer.getResourceManager().getTempDir();
			if (!tmpDir.endsWith(File.separator))
				tmpDir = tmpDir + File.separator;
			String path = resPathInfo.replace('/', File.separatorChar);
			// Cutting the first eight characters removes /result/ once the separators are swapped:
			// with temp dir /tmp/, "/result/a/b.pdf" becomes /tmp/a/b.pdf on Unix.
			resPathInfo = tmpDir + path.substring(8);
			// After canonicalization, paths such as /result/../x land outside the temp directory
			// and get null.
			if (!isInside(tmpDir, resPathInfo))
				return null;
		}
		else if (resPathInfo.startsWith("/history/"))
		{
			if ((String)props.get("jrs.result_type") != null)
				setResultVersionViewed(request, props);
			//now full path is required
			String histDir = rptServer.getResourceManager().getHistDir();
			if (!histDir.endsWith(File.separator))
				histDir = histDir + File.separator;
			String path = resPathInfo.replace('/', File.separatorChar);
			// Cutting the first nine characters removes /history/, leaving the path relative to
			// the history directory.
			resPathInfo = histDir + path.substring(9);
			if (!isInside(histDir, resPathInfo))
				return null;

			// Page-security history files are answered with a 500 and the CS_MSG_140 message
			// instead of the file.
			if (JRRptServer.hasPageSecurity(resPathInfo))
			{
				HttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
				return null;
			}
		}
		else if (resPathInfo.startsWith("/help/"))
		{
			// Only the leading slash is dropped, so /help/x.html becomes the home path followed by
			// help/x.html, and isInside keeps it under home.
			String homePath = rptServer.getServerEnv().getHomePath();
			if (!homePath.endsWith(File.separator))
				homePath = homePath + File.separator;
			String path = resPathInfo.replace('/', File.separatorChar);
			resPathInfo = homePath + path.substring(1);
			if (!isInside(homePath, resPathInfo))
				return null;
		}
		else if (resPathInfo.startsWith("/lib/"))
		{
			// Same mapping as /help/: the path stays relative to the home directory.
			String homePath = rptServer.getServerEnv().getHomePath();
			if (!homePath.endsWith(File.separator))
				homePath = homePath + File.separator;
			String path = resPathInfo.replace('/', File.separatorChar);
			resPathInfo = homePath + path.substring(1);
			if (!isInside(homePath, resPathInfo))
				return null;
		}
		else if (resPathInfo.startsWith("/javascripts/"))
		{
			// Same mapping as /help/, for script files under the home directory.
			String homePath = rptServer.getServerEnv().getHomePath();
			if (!homePath.endsWith(File.separator))
				homePath = homePath + File.separator;
			String path = resPathInfo.replace('/', File.separatorChar);
			resPathInfo = homePath + path.substring(1);
			if (!isInside(homePath, resPathInfo))
				return null;
		}
		else if (resPathInfo.startsWith("/report/") || resPathInfo.startsWith("/catalog/"))
		{

			try
			{
				String virtualPath;
				// substring(7) and substring(8) keep the slash after report or catalog, so
				// "/report/a/b.cls" gives the virtual path "/a/b.cls". The resource manager maps
				// that to a real path for this user.
				if (resPathInfo.startsWith("/report/"))
					virtualPath = resPathInfo.substring(7);
				else
					virtualPath = resPathInfo.substring(8);
				// convert virtual path to real path
				resPathInfo = rptServer.getResourceManager().getPathInfo(HttpUtil.getUser(request), virtualPath).getRealPath();
				ServiceLogger.logDebug(6680008, new Object[]
					{ virtualPath,
						resPathInfo },
					6);
			}
			catch (RptServerException e)
			{
				ServiceLogger.logError(e);
				return null;
			}
		}
		else if (resPathInfo.startsWith("/realm/"))
		{
			String homePath = rptServer.getServerEnv().getHomePath();
			if (!homePath.endsWith(File.separator))
			{
				String realmDir = homePath + File.separator;
			}
			// The text after /realm/ is appended directly to the realm directory from HttpUtil.
			String path = resPathInfo.substring(7);
			resPathInfo = HttpUtil.getRealmDir() + path;
		}
		else if (resPathInfo.startsWith("/folderTree/"))
			resPathInfo = request.getParameter("xmlFile");
		else if (resPathInfo == null)
		{
			try
			{
				resPathInfo = rptServer.getResourceManager().getPathInfo(HttpUtil.getUser(request), request.getPathInfo()).getRealPath();
			}
			catch (RptServerException e)
			{
				ServiceLogger.logError(e);
				return null;
			}
		}

		ServiceLogger.logDebug(6680009, resPathInfo, 6);
		// performs authorization
		SendFileAuthorizor sendFileAuth = SendFileAuthorizorFactory.getInstance();
		if(sendFileAuth != null)
		{
			if(!sendFileAuth.isAuthorized(HttpUtil.getUser(request), resPathInfo, rptServer))
			{
				ServiceLogger.logDebug(6680010,new Object[] {resPathInfo, HttpUtil.getUser(request)}, 6);
				return null;
			}
			else
				ServiceLogger.logDebug(6680010,new Object[] {resPathInfo, HttpUtil.getUser(request)}, 6);
		}
		else
		{
			if(!SendFileAuthorizorFactory.getInstance().isAuthorized(HttpUtil.getUser(request), resPathInfo, rptServer))
			{
				ServiceLogger.logDebug(6680010,new Object[] {resPathInfo, HttpUtil.getUser(request)}, 6);
				return null;
			}
			else
				ServiceLogger.logDebug(6680010,new Object[] {resPathInfo, HttpUtil.getUser(request)}, 6);
		}

		// Directories and missing files are not served; only a file named chart.jar then falls
		// back to the lib directory under the home path.
		File file = new File(resPathInfo);
		if (file.exists() && !file.isDirectory())
			return file;

		String fileName = file.getName();

		if (fileName.equalsIgnoreCase("chart.jar"))
		{
			String libPath = rptServer.getServerEnv().getHomePath() + "lib" + File.separator;
			File f = new File(libPath, fileName);
			if (f.exists())
				return f;
		}
		return null;
	}

	/**
	 * Empty or missing path info becomes "/". With isConvertedServletPath set, the path is decoded
	 * first, so the marker test below sees the decoded text.
	 */
	private String getPathInfo(HttpServletRequest request) throws IOException
	{

		String pathInfo = request.getPathInfo();

		if (pathInfo == null || pathInfo.length() == 0)
			pathInfo = "/";
		else
			if (isConvertedServletPath)
				pathInfo = HttpUtil.decodeEsc(pathInfo);

		// A path containing any of these markers, in any case, is replaced by "/".
		if (pathInfo.toLowerCase().indexOf("<script>") != -1
			|| pathInfo.toLowerCase().indexOf("%3cscript%3e") != -1
			|| pathInfo.toLowerCase().indexOf("javascript:") != -1
			|| pathInfo.toLowerCase().indexOf("vbscript:") != -1)
		{
			pathInfo = "/";
		}
		return pathInfo;
	}

	/**
	 * Every HTML or text reply written by this servlet goes through this writer with
	 * outputEncoding, which may be null when none was configured or accepted.
	 */
	private JRStringBufferPrintWriter createWriter(HttpServletResponse response) throws IOException
	{
		JRStringBufferPrintWriter writer =
			new JRStringBufferPrintWriter(response, response.getOutputStream(), outputEncoding);
		return writer;
	}
	/**
	 * Commands are matched without regard to case; an unknown command does nothing.
	 */
	private void dispatchCommand(String cmd, Properties props, HttpServletRequest request, HttpServletResponse response, HttpRptServer rptServer)
		throws Throwable
	{

		if (cmd.equalsIgnoreCase("jrs.get_temp_result"))
		{
			// Here jrs.file is a name relative to the temp directory, not a full path.
			String file = (String) props.get("jrs.file");
			sendTempResult(request, response, file, props, rptServer);
		}
		else if (cmd.equalsIgnoreCase("jrs.remove_temp_result"))
		{
			removeTempResult(request, response, props, rptServer);
		}
		else if (cmd.equalsIgnoreCase("jrs.get_ver_rst"))
		{
			sendVersionResult(request, response, props, rptServer);
		}
		else if (cmd.equalsIgnoreCase("jrs.exp_rst"))
		{
			responseExportResult(request, response, props, rptServer);
		}
		else if(cmd.equalsIgnoreCase("jrs.open_pipeline_html")){
			responseOpenPipeLineHtml(request, response, props, rptServer);
		}
		else if (cmd.equalsIgnoreCase("jrs.logout"))
		{
			sendLogoutResponse(request, response, props, rptServer);
		}
		else if(cmd.equalsIgnoreCase("jrs.open_pagelevelsecurity_html")){
			responseOpenPlsHtml(request, response, props, rptServer);
		}
	}

	/**
	 * get the pipeline.html file for specified pipeline result
	 * 
	 * @param request         http request
	 * @param response        http response
	 * @param props           user name, password and so on
	 * @param rptServer       rptServer
	 * @throws Throwable 
	 */
	public void responseOpenPipeLineHtml(HttpServletRequest request, HttpServletResponse response, Properties props, HttpRptServer rptServer) throws Throwable {
		// The last segment of the request URL is the pipeline result name, and pgnum (-1 when
		// absent) is the page. If getFilenames returns X.html, the redirect target is the same URL
		// with its last segment replaced by X.html.
		int pgNumber = CSUtil.parseInt((String) props.get("pgnum"), -1);
		String requestURL = getRequestBase(request, true);
		int lastIndexOfSlash = requestURL.lastIndexOf("/");
		//the pipeline result name
		String pipeLineName = requestURL.substring(lastIndexOfSlash + 1);
		String servletPathAndParam = requestURL.substring(0, lastIndexOfSlash + 1);
		
		String pipeLineHtmlName = rptServer.getFilenames(pipeLineName, pgNumber); 
		
		//get the url where we should redirect to 
		String redirectUrl = servletPathAndParam + pipeLineHtmlName;
		
		JRStringBufferPrintWriter writer = createWriter(response);
		response.setContentType("text/html");
		// A 301 with both Location and Content-Location set; the HTML body carries a link to the
		// same target.
		response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
		response.setHeader("Location", redirectUrl);
		response.setHeader("Content-Location", redirectUrl);
		
		writer.println("<html><head><title>" + JSvrResource.getMessage("SLT_PG_125") + "</title>");
		writer.println("</head><body><H1>" + JSvrResource.getMessage("SLT_PG_125") + "</H1>");
		writer.println(JSvrResource.getMessage("SLT_PG_126") + ":");
		writer.println("<a href=\"" + redirectUrl + "\">" + redirectUrl + "</a></body></html>");
		
		writer.close();
	}
	
	/**
	 * get the actual page security html page for specified result (Get the html file in server side directly)
	 */
	public void responseOpenPlsHtml(HttpServletRequest request, HttpServletResponse response, Properties props, HttpRptServer rptServer) throws Throwable {
		// A given jrs.rst_version marks the result version as viewed before the page is served.
		String strResultVsrsion = (String)props.get("jrs.rst_version");
		if(strResultVsrsion != null){
			setResultVersionViewed(request, props);
		}
		
		int historyDirLength = "/history/".length();
		// The history directory is joined with the path info after /history/ with no separator
		// added, so the request path keeps its own structure.
		String relativePath = request.getPathInfo().substring(historyDirLength);
		String absPath = rptServer.getResourceManager().getHistDir() + relativePath;
		// op picks the page: 1, which is also the default, forces page 1, 2 forces -1, and other
		// values keep pg, itself 1 when absent.
		int op = CSUtil.parseInt((String)props.get("op"), 1);
		int pg = CSUtil.parseInt(props.getProperty("pg"), 1);
		if(op == 4){
			int pypg = CSUtil.parseInt(props.getProperty("pypg"), 1);
		}
		if(op == 1){
			pg = 1;
		} else if (op == 2){
			pg = -1;
		}
		
		String ext = ".html";
		String contentType = rptServer.getResourceManager().getMIMEType(ext);
		ServiceLogger.logDebug(6680007, contentType, 6);
		response.setContentType(contentType);

		response.setStatus(HttpServletResponse.SC_OK);
		String uid = HttpUtil.getUser(request);
		// plsResultManager was set up in action before any command was dispatched.
		InputStream in = plsResultManager.getHtmlPage(uid, absPath, pg);
		OutputStream out = response.getOutputStream();
		byte buf[] = new byte[32768];
		int r = -1;
        // Copies in 32 KB blocks until read returns -1.
        while ((r = in.read(buf)) > -1)
        {
            out.write(buf, 0, r);
        }
        out.close();
	}
	
	

	/**
	 * Logs out through the session manager and then answers 200 with a message.
	 */
	private void sendLogoutResponse(HttpServletRequest request, HttpServletResponse response, Hashtable props, HttpRptServer rptServer)
		throws Exception
	{

		logout(request, response, props, rptServer);
		HttpUtil.sendMessage(request, response, 200, JSvrResource.getMessage("SLT_ERR_53"));
	}

	/**
	 * logs out physical and logical user
	 */
	private void logout(HttpServletRequest request, HttpServletResponse response, Hashtable props, HttpRptServer rptServer) throws Exception
	{

		rptServer.getHttpUserSessionManager().logout(request);
	}

	/**
	 * Checks the owner and sends the temp result file
	 */
	private void sendTempResult(HttpServletRequest request, HttpServletResponse response, String file, Hashtable props, HttpRptServer rptServer)
		throws Exception
	{

		// A missing name is a 404. Except for chart.jar, the user must own the temp result; the
		// key is the raw name when jrs.check_fullname is true, otherwise
		// HttpUtil.getTempResultKey(file).
		if (file == null)
		{
			HttpUtil.sendMessage(request, response, 404, JSvrResource.getMessage("SLT_ERR_43"));
			return;
		}

		boolean html = file.toLowerCase().endsWith(".html");
		boolean chartjar = false;
		if (!file.trim().equalsIgnoreCase("chart.jar"))
		{
			String srcKey = file;
			if (!APIUtil.getBoolean((String) props.get("jrs.check_fullname"), false))
				srcKey = HttpUtil.getTempResultKey(file);

			// check user for temp file request
			if (!rptServer.getTempResultOwnerManager().isOwner(HttpUtil.getUser(request), srcKey))
			{
				HttpUtil.sendMessage(request, response, 403, JSvrResource.getMessage("SLT_ERR_45", (Object)file));
				return;
			}
		}
		else
			chartjar = true;

		// The file starts in the temp directory; each format dir parameter that is present
		// replaces it, so when several are given the last one checked, xml, wins.
		File f = new File(rptServer.getResourceManager().getTempDir() + file);
		String dir = (String) props.get("jrs.html_temp_dir");
		if (dir != null)
			f = new File(rptServer.getResourceManager().getTempDir() + dir + File.separator + file);
		dir = (String) props.get("jrs.pdf_temp_dir");
		if (dir !=  null)
			f = new File(rptServer.getResourceManager().getTempDir() + dir + File.separator + file);
		dir = (String) props.get("jrs.rtf_temp_dir");
		if (dir !=  null)
			f = new File(rptServer.getResourceManager().getTempDir() + dir + File.separator + file);
		dir = (String) props.get("jrs.xml_temp_dir");
		if (dir !=  null)
			f = new File(rptServer.getResourceManager().getTempDir() + dir + File.separator + file);

		// Names or dir parameters that canonicalize outside the temp directory, such as ../x, get
		// a 404 rather than a 403.
		if (!isInside(rptServer.getResourceManager().getTempDir(), f.getPath()))
		{
			HttpUtil.sendMessage(request, response, 404, JSvrResource.getMessage("SLT_ERR_29", (Object)file));
			return;
		}
		
		
		// HTML files are sent as text/html at once, before the existence check and the chart.jar
		// fallback below.
		if (html)
		{
			response.setContentType("text/html");

			HttpUtil.sendFile(request, response, f);
			return;
		}

		if (!f.exists())
		{
			if (!chartjar)
			{
				HttpUtil.sendMessage(request, response, 404, JSvrResource.getMessage("SLT_ERR_29", (Object)file));
				return;
			}
			else
			{
				// Only chart.jar falls back to the lib directory under the home path.
				String libPath = rptServer.getServerEnv().getHomePath() + "lib" + File.separator;
				f = new File(libPath, file);

				if (!f.exists())
				{
					HttpUtil.sendMessage(request, response, 404, JSvrResource.getMessage("SLT_ERR_29", (Object)file));
					return;
				}
			}
		}
		// Requests that HttpUtil.isJRClient recognises go through processPartialRequest with the
		// parameters; other clients get the whole file.
		if (HttpUtil.isJRClient(request, props))
			HttpUtil.processPartialRequest(request, response, f, props);
		else
			// send file to http client
			HttpUtil.sendFile(request, response, f);
	}

	/**
	 * removes temp file      
	 */
	private void removeTempResult(HttpServletRequest request, HttpServletResponse response, Properties props, HttpRptServer rptServer)
		throws IOException
	{

		// All parameters are read up front because the checks and the deletion both use them.
		String file = (String) props.get("jrs.file");

		String temp_html_dir = (String) props.get("jrs.html_temp_dir");
		String temp_pdf_dir = (String) props.get("jrs.pdf_temp_dir");
		String temp_rtf_dir = (String) props.get("jrs.rtf_temp_dir");
		String temp_xml_dir = (String) props.get("jrs.xml_temp_dir");
		String tmpDir = rptServer.getResourceManager().getTempDir();
		// With a jrs.file given, the request is refused when the user is not the owner, when
		// jrs.file has a directory part, or when a format dir leaves the temp directory. For
		// example, "sub/a.pdf" has the name "a.pdf", which differs from the full value, so it is
		// refused.
		if (file != null && (!rptServer.getTempResultOwnerManager().isOwner(HttpUtil.getUser(request),
				APIUtil.getBoolean((String) props.get("jrs.check_fullname"), false) ? file : HttpUtil.getTempResultKey(file))
				|| !new File(file).getName().equals(file)
				|| (temp_html_dir != null && !isInside(tmpDir, tmpDir + temp_html_dir))
				|| (temp_pdf_dir != null && !isInside(tmpDir, tmpDir + temp_pdf_dir))
				|| (temp_rtf_dir != null && !isInside(tmpDir, tmpDir + temp_rtf_dir))
				|| (temp_xml_dir != null && !isInside(tmpDir, tmpDir + temp_xml_dir))))
		{
			HttpUtil.sendMessage(request, response, 403, JSvrResource.getMessage("SLT_ERR_56", (Object)file));
			return;
		}

		// Ownership is dropped first, keyed by HttpUtil.getTempResultKey(file).
		rptServer.getTempResultOwnerManager().removeOwner(HttpUtil.getUser(request), HttpUtil.getTempResultKey(file));

		if (file != null)
		{
			try
			{
				// For each format dir present, the file is deleted and then the directory;
				// File.delete does nothing to a directory that still holds files. The else pairs
				// only with the xml check, so the plain temp-directory deletion runs only when
				// jrs.xml_temp_dir is absent.
				if (temp_html_dir != null)
				{
					SchdTools.deleteFile(rptServer.getResourceManager().getTempDir() + temp_html_dir + File.separator, file);
					File directory = new File(rptServer.getResourceManager().getTempDir() + temp_html_dir);
					directory.delete();
				}
				if (temp_pdf_dir != null)
				{
					SchdTools.deleteFile(rptServer.getResourceManager().getTempDir() + temp_pdf_dir + File.separator, file);
					File directory = new File(rptServer.getResourceManager().getTempDir() + temp_pdf_dir);
					directory.delete();
				}
				if (temp_rtf_dir != null)
				{
					SchdTools.deleteFile(rptServer.getResourceManager().getTempDir() + temp_rtf_dir + File.separator, file);
					File directory = new File(rptServer.getResourceManager().getTempDir() + temp_rtf_dir);
					directory.delete();
				}
				if (temp_xml_dir != null)
				{
					SchdTools.deleteFile(rptServer.getResourceManager().getTempDir() + temp_xml_dir + File.separator, file);
					File directory = new File(rptServer.getResourceManager().getTempDir() + temp_xml_dir);
					directory.delete();
				}
				else
					SchdTools.deleteFile(rptServer.getResourceManager().getTempDir(), file);
			}
			catch (Throwable t)
			{
				ServiceLogger.logError(t);
			}
		}
		// 200 is sent even when a deletion failed, since those failures are only logged.
		HttpUtil.sendMessage(request, response, 200, "OK!");
	}

	/**
	 *  exports web report to another format(rst, html, pdf, text, excel, text)
	 */
	public void responseExportResult(HttpServletRequest request, HttpServletResponse response, Properties props, HttpRptServer rptServer)
		throws Throwable
	{
		// The source comes from jrs.file, a full path inside the history directory or an owned
		// file in the temp directory. Otherwise it is jrs.temp_file, owned and relative to the
		// temp directory. Failing both, it is jrs.hist_file, refused under page security.
		File file = null;

		String user = HttpUtil.getUser(request);

		String fileName = (String) props.get("jrs.file");
		if (fileName != null)
		{
			file = new File(fileName);
			if (!isInside(rptServer.getResourceManager().getHistDir(), fileName)
					&& !(isInside(rptServer.getResourceManager().getTempDir(), fileName)
					&& rptServer.getTempResultOwnerManager().isOwner(user, HttpUtil.getTempResultKey(file.getName()))))
			{
				HttpUtil.sendMessage(request, response, 403, JSvrResource.getMessage("SLT_ERR_56", (Object)fileName));
				return;
			}
		}
		else
		{
			String tmpFileName = (String) props.get("jrs.temp_file");
			if (tmpFileName != null)
			{
				String key = tmpFileName;
				if (!APIUtil.getBoolean((String) props.get("jrs.check_fullname"), false))
					key = HttpUtil.getTempResultKey(tmpFileName);

				// check user for temp file request
				if (!rptServer.getTempResultOwnerManager().isOwner(user, key))
				{
					HttpUtil.sendMessage(request, response, 403, JSvrResource.getMessage("SLT_ERR_56", (Object)tmpFileName));
					return;
				}
				file = new File(rptServer.getResourceManager().getTempDir() + tmpFileName);
				if (!isInside(rptServer.getResourceManager().getTempDir(), file.getPath()))
					file = null;
			}
			else
			{
				String histFile = (String) props.get("jrs.hist_file");
				if (histFile != null)
				{
					//page security check
					if (JRRptServer.hasPageSecurity(histFile))
					{
						HttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
						return;
					}

					String histDir = rptServer.getResourceManager().getHistDir();
					// A history file already starting with the history directory is used as given;
					// otherwise it is appended. With /h/, both "/h/r.rst" and "r.rst" name
					// /h/r.rst.
					if (histDir != null && histFile.startsWith(histDir))
						file = new File(histFile);
					else
						file = new File(histDir + histFile);
					if (histDir != null && !isInside(histDir, file.getPath()))
						file = null;
				}
			}
		}
		// A missing source, whether unset, outside its directory or absent on disk, is a 404 whose
		// message is the request's base URL.
		if (file == null || !file.exists())
		{
			HttpUtil.sendMessage(request, response, 404, HttpUtil.getBase(request, true));
			return;
		}

		// Set uid here
		String uid = HttpUtil.getUser(request);
		if (uid != null)
			props.put("jrs.uid", uid);

		String remoteHost = request.getRemoteHost();
		if (remoteHost != null)
			props.put("jrs.remote_host", remoteHost);
		props.put("jrs.remote_addr", request.getRemoteAddr());

		//Set the request URL in to the environment properties
		props.put("jrs.request_url",HttpUtils.getRequestURL(request).toString());
		
		ExportedFileList gotRvf = rptServer.exportResult(user, file.getCanonicalPath(), props);

		// Every produced file is registered to the user so that later sendfile requests for it
		// pass the owner check. The single files (rst, text, excel, ps) use getTempResultKey of
		// their name; the list entries (html, pdf, rtf, xml) are registered by bare file name.
		if (gotRvf != null)
		{
			String rstFileName = gotRvf.getRSTFilename();
			if (rstFileName != null)
				rptServer.getTempResultOwnerManager().registerOwner(user, HttpUtil.getTempResultKey(new File(rstFileName).getName()));

			Vector vtHtml = gotRvf.getHTMLFilenameList();
			if (vtHtml != null)
			{
				int htmlNum = vtHtml.size();
				for (int i = 0; i < htmlNum; i++)
				{
					String filename = (String) vtHtml.elementAt(i);
					if (filename != null)
						rptServer.getTempResultOwnerManager().registerOwner(user, new File(filename).getName());
				}
			}

			Vector vtPdf = gotRvf.getPDFFilename();
			if (vtPdf != null) //may be null
			{
				int pdfNum = vtPdf.size();
				for (int i = 0; i < pdfNum; i++)
				{
					String filename = (String) vtPdf.elementAt(i);
					if (filename != null)
						rptServer.getTempResultOwnerManager().registerOwner(user, new File(filename).getName());
				}
			}

			String txtFileName = gotRvf.getTEXTFilename();
			if (txtFileName != null)
				rptServer.getTempResultOwnerManager().registerOwner(user, HttpUtil.getTempResultKey(new File(txtFileName).getName()));

			String excelFileName = gotRvf.getExcelFilename();
			if (excelFileName != null)
				rptServer.getTempResultOwnerManager().registerOwner(user, HttpUtil.getTempResultKey(new File(excelFileName).getName()));

			String psFileName = gotRvf.getPSFilename();
			if (psFileName != null)
				rptServer.getTempResultOwnerManager().registerOwner(user, HttpUtil.getTempResultKey(new File(psFileName).getName()));

			Vector vtRtf = gotRvf.getRTFFilenameList();
			if (vtRtf != null)
			{
				int rtfNum = vtRtf.size();
				for (int i = 0; i < rtfNum; i++)
				{
					String filename = (String) vtRtf.elementAt(i);
					if (filename != null)
						rptServer.getTempResultOwnerManager().registerOwner(user, new File(filename).getName());
				}
			}
			Vector vtXml = gotRvf.getXMLFilenameList();
			if (vtXml != null)
			{
				int num = vtXml.size();
				for (int i = 0; i < num; i++)
				{
					String filename = (String) vtXml.elementAt(i);
					if (filename != null)
						rptServer.getTempResultOwnerManager().registerOwner(user, new File(filename).getName());

				}
			}

			response.setStatus(HttpServletResponse.SC_OK);

			JRStringBufferPrintWriter writer = createWriter(response);

			// The reply body is the exported file list as a query string, and the same string is
			// written to the access log.
			String reponse = gotRvf.toHttpQueryString();
			writer.println(reponse);
			writer.close();

			ServiceLogger.logAccessSuccessEvent(
				rptServer.getResourceManager().getRealm(),
				HttpUtil.getUser(request),
				getSessionId(request),
				6680013,
				reponse,
				6);
		}
		else
		{
			// A null result from exportResult is answered with 406 and the request URI.
			HttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, request.getRequestURI());
		}
	}

	/**
	 * sends the requested result version file
	 */
	private void sendVersionResult(HttpServletRequest request, HttpServletResponse response, Hashtable props, HttpRptServer rptServer) throws IOException
	{
		String file = (String) props.get("jrs.file");
		// A missing jrs.file is a 406 rather than a 404.
		if (file == null)
		{
			HttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, "The result file was not specified!");
			return;
		}
		JRResourceManager resManager = (JRResourceManager) rptServer.getResourceManager();

		try
		{
			//It will check whether the given name is used by the temporary result
			file = resManager.checkRealPath(file);
		}
		catch (Exception e1)
		{
			ServiceLogger.logError(e1);
			// Any exception from checkRealPath is logged and answered as not found.
			HttpUtil.sendMessage(request, response, 404, file + " not found!");
			return;
		}
		
		File f = new File(file);
		if (!f.exists())
		{
			HttpUtil.sendMessage(request, response, 404, file + " not found!");
			return;
		}
		
		//page security check
		if (JRRptServer.hasPageSecurity(f.getPath()))
		{
			HttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
			return;
		}
		// When a version is given, the sheet and result type are set to jrs.rst_result and 0
		// before the version is marked viewed, replacing any values the client sent.
		if(props.containsKey("jrs.rst_version")){
			//add viewer and viewed time to specify the viewed version relation
			props.put("jrs.report_sheet", "jrs.rst_result");
			props.put("jrs.result_type",String.valueOf(0));
			setResultVersionViewed(request, props);
		}

		HttpUtil.sendFile(request, response, f);
	}
	
	/**
	 * Builds the remote path and streams it from RemoteFileService. With path info, /result/ and
	 * /history/ are cut by prefix length as in resolveFile, /folderTree/ takes xmlFile, and other
	 * paths pass unchanged; without path info, resolveFile does the mapping.
	 */
	private void sendRemoteFile(HttpServletRequest request, HttpServletResponse response, String pathInfo, Properties props, HttpRptServer rptServer) throws IOException{
		String file = pathInfo;
		RemoteFileService rfs = HttpUtil.getRemoteFileService();
		if(request.getPathInfo() != null){
			if (file.startsWith("/result/"))
			{
				if ((String)props.get("jrs.result_type") != null)
					setResultVersionViewed(request, props);
				//now full path is required
				String tmpDir = rptServer.getResourceManager().getTempDir();
				if (!tmpDir.endsWith(File.separator))
					tmpDir = tmpDir + File.separator;
				String path = file.replace('/', File.separatorChar);
				file = tmpDir + path.substring(8);
			}
			else if (file.startsWith("/history/"))
			{
				//now full path is required
				String histDir = rptServer.getResourceManager().getHistDir();
				if (!histDir.endsWith(File.separator))
					histDir = histDir + File.separator;
				
				String path = file.replace('/', File.separatorChar);
				// Only the first character of the remote separator is used. The final replace
				// below converts the rest, including the history directory and the other branches.
				path = path.replace(File.separatorChar, rfs.getRemoteFileSeparator().charAt(0));
				file = histDir + path.substring(9);
	
				if (JRRptServer.hasPageSecurity(file))
				{
					HttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JCliResource.getMessage("CS_MSG_140"));
					return;
				}
			}
			else if (file.startsWith("/folderTree/")){
				file = request.getParameter("xmlFile");
			}
		}else{
			file = resolveFile(request, response, file, props, rptServer).getPath();
		}
		// Every local separator becomes the remote one before the file service is called.
		file = file.replace(File.separatorChar, rfs.getRemoteFileSeparator().charAt(0));
		try{
			long size = 0L;

			int MAX_BUFFER_SIZE = 1024 * 64;
			byte[] data = new byte[MAX_BUFFER_SIZE];
			InputStream in = null;
			long total = rfs.length(file);
			in = rfs.readFile(file);
			String contentType = null;
			// With no dot, or a dot only at index 0, contentType stays null; an extension with no
			// MIME type falls back to application/octet-stream.
			int extIndex = file.lastIndexOf('.');
			if (extIndex > 0)
			{
				String ext = file.substring(extIndex).toLowerCase();
				contentType = HttpUtil.getHttpRptServer().getResourceManager().getMIMEType(ext);
				if(contentType == null || contentType.trim().length()==0){
					contentType = "application/octet-stream";
				}
			}
			response.setStatus(HttpServletResponse.SC_OK);
			response.setContentType(contentType);

			// The length comes from the remote service before reading starts. max-age=1 and a
			// Last-Modified of now mark the copy as fresh for only a moment.
			response.setContentLength((int)total);
			response.setHeader("Cache-Control", "max-age=1");
			response.setDateHeader("Last-Modified",System.currentTimeMillis());
			OutputStream dout = response.getOutputStream();

			int downloadCount = 0;
			downloadCount = in.read(data, 0, MAX_BUFFER_SIZE);
			// Zero-length reads are skipped and the loop ends only at -1; size counts the bytes
			// written.
			while (downloadCount >= 0)
			{
				if (downloadCount > 0)
				{
					dout.write(data, 0, downloadCount);
					size += downloadCount;
				}
				downloadCount = in.read(data, 0, MAX_BUFFER_SIZE);
			}
			in.close();

			dout.flush();
			dout.close();
		}catch(Exception e){
			// Only exceptions with a non-socket cause are logged; those with no cause, or caused
			// by a SocketException, are dropped.
			if (e.getCause() != null && !(e.getCause() instanceof SocketException))
				ServiceLogger.logError(e);
		}
	}

	/**
	 * checks whether the given path lies within the given base directory
	 */
	private static boolean isInside(String baseDir, String path)
	{
		// Both paths are canonicalized, so .. segments resolve before the compare. The trailing
		// separator stops a sibling such as /tmp2 from matching base /tmp, and base /tmp with
		// /tmp/../etc/x gives /etc/x, which fails. An IOException counts as outside.
		try
		{
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			return target.startsWith(base);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * gets session id from request
	 */
	private static String getSessionId(HttpServletRequest request)
	{
		// Does not create a session; returns null when there is none.
		HttpSession httpSession = request.getSession(false);
		if (httpSession == null)
			return null;
		return httpSession.getId();
	}
	
	/**
	 * Writes a Yes/No form that posts jrs.wait_user and the HTML-encoded current path back to the
	 * servlet. No submits B2, which action answers with a message at once; Yes goes through login
	 * and then gets a confirmation.
	 */
	public void generateWaitInQueue(HttpServletRequest request, HttpServletResponse response)  throws Exception
	{
		response.setStatus(HttpServletResponse.SC_OK);
		
		String cmd = "jrs.wait_user";
		String title = JCliResource.getMessage("CS_MSG_147");
		
		
		JRStringBufferPrintWriter writer = createWriter(response);
		String pathInfo = getPathInfo(request);
		response.setContentType("text/html");

		printPageHead(request, writer, title);
		
		writer.println("<font face=\"Arial\"><small>");
		writer.println("<form method=\"POST\" action=\"\\servlet\\sendfile\\\">");
		writer.println("<table style=\"font-family:Arial;font-size:10pt;\" border=\"0\" width=\"100%\">");
		writer.println("<tr bgcolor=\"#000000\">" + "<td align=\"left\"><b><font color=\"#ECECEC\">" + title + "</b></td></tr>");
		writer.println("</table>");
		writer.print("<input type=hidden name=jrs.cmd value=\"" + cmd + "\">");
		writer.print("<input type=hidden name=path value=\"" + HtmlEncoder.encode(pathInfo) + "\">");
		writer.print("<input type=hidden name=\"isWait\" value=\"true\">");

		writer.println("<p><input type=\"submit\" value=\"Yes\" name=\"Submit_Btn\">");	
		writer.println("<input type=\"submit\" value=\"No\" name=\"B2\"></p>");
				
		writer.println("</form>");
		writer.println("</small></font>");
		
		writer.println("</body>");
		writer.println("</html>");
		
		writer.close();
	}
	
    /**
     * HttpUtil is passed the opposite of isConvertedServletPath.
     */
    private String getRequestBase(HttpServletRequest httpReq, boolean containsServletPath) throws Exception
    {
    	if(containsServletPath)
    		return HttpUtil.getQueryBase(httpReq, !isConvertedServletPath);
    	else
    		return HttpUtil.getQueryBaseNoPath(httpReq, !isConvertedServletPath);
    }
    
	/**
	 * Only delegates to writePageHead.
	 */
	private void printPageHead(HttpServletRequest request, JRStringBufferPrintWriter writer, String title) throws Exception
	{
		writePageHead(request, writer, title);
	}
	
	private void writePageHead(HttpServletRequest request, JRStringBufferPrintWriter writer, String title) throws Exception
	{		
		writer.println("<html>");
		writer.println("<head>");
		writer.println("<title>" + title + "</title>");
		writer.println("</head>");

		// With a left URL sent by an earlier request, unloading the page reloads the parent's
		// leftframe with that URL.
		if(leftFrameUrl == null) //no left frame to reload
			writer.println("<body >");
		else
			writer.println("<body onunload=parent.leftframe.location=\"" + leftFrameUrl + "\">");	
	}

	/**
	 * A null message becomes empty. The message goes both into the JRS-MESSAGE header, escaped by
	 * CSUtil.replWithEsc, and into the HTML body as bytes in the platform default charset. Errors
	 * while writing are only logged.
	 */
	private static void sendWaitMessage(HttpServletRequest request, HttpServletResponse response, String msg)
	{
		if (msg == null)
			msg = "";
		response.setStatus(HttpServletResponse.SC_OK);
		response.setHeader("JRS-MESSAGE", CSUtil.replWithEsc(msg));

		try
		{
			ServletOutputStream out = response.getOutputStream();
			response.setContentType("text/html");

			out.println("<html>");
			out.println("<head>");
			out.println("<title>" + JSvrResource.getMessage("SLT_ERR_66") + "</title>");
			out.println("</head>");
			out.println("<body>");

			out.write(msg.getBytes());

			out.println();
			out.println("</body>");
			out.println("</html>");
		}
		catch (Throwable t)
		{
			ServiceLogger.logError(t);
		}
	}
}
