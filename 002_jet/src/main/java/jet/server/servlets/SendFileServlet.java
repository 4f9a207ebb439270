/*
 * Serves report output, history, help, library, script, realm and catalog files over HTTP, and
 * runs a small set of jrs.cmd commands such as fetching or removing temporary results, exporting a
 * result, opening page-level-security HTML pages and logging out. Each GET or POST goes through
 * action, which lazily sets up the report server and result manager, prunes and refreshes user
 * sessions and checks login. It then takes one of three branches: a permission-checked command, a
 * stream from the remote file service, or a local file found by resolveFile and copied to the
 * response. Temporary results are guarded by the server's owner manager: a user may read or export
 * a temp file only as its registered owner, and responseExportResult registers the user as owner
 * of each file the export reports. Init-time settings, the lazily built result manager and the
 * last left-frame URL live in instance fields shared by all requests.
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
 * This class sends report result file to the client as a simple http response
 */
public class SendFileServlet extends HttpServlet {
	/**
	 * Challenge scheme passed to sendUnauthorizedResponse; init sets it to exactly "Digest" or
	 * "Basic" when one of those is configured, otherwise to HttpUtil's scheme, falling back to
	 * "Basic" when that is null.
	 */
	private String authScheme = null;
	/**
	 * Set from the isConvertedServletPath init parameter; when true, getPathInfo unescapes the
	 * path with HttpUtil.decodeEsc and getQueryBase passes false as HttpUtil's last argument.
	 */
	private boolean convertedPath = false;
	/**
	 * Charset name handed to each JRStringBufferPrintWriter from createWriter; stays null unless
	 * the output_encoding init parameter names an encoding that String.getBytes accepts.
	 */
	private String outputEncoding = null;
	/**
	 * Taken from the latest request that carries a left parameter and kept across requests because
	 * the servlet instance is shared; writeHeadContent places it in the body onunload handler.
	 */
	private String leftFrameUrl = null;
	
	/**
	 * Built on the first request by action, either around a remote RMI manager or from
	 * UserDataToolkit; responseOpenPlsHtml reads HTML pages through it.
	 */
	private PlsResultManager resultManager = null;


	/**
	 * Reads the init parameters into the fields. Any failure, including one from super.init, is
	 * logged rather than thrown, so init returns normally and ends by logging the scheme, path
	 * flag and encoding it settled on.
	 */
	public void init(ServletConfig config) throws ServletException {
		try {
	        super.init(config);
			String flag = getInitParameter("isConvertedServletPath");
			if (flag!= null && flag.equalsIgnoreCase("true") )
				convertedPath = true;
			
			String tmp = getInitParameter("output_encoding");
			if (tmp != null && tmp.length()> 0) {
				try {
					// Test if the encoding is valid one
					"1".getBytes(tmp);
					// Only reached when getBytes accepted the name; an unsupported name throws, is
					// logged, and leaves outputEncoding null.
					outputEncoding = tmp;
				} catch (Throwable ex) {
					ServiceLogger.logError(ex);					
					ServiceLogger.logError(2680001, outputEncoding, 2);
				}
				
			}
			
			// Matching ignores case and surrounding whitespace, so " digest " becomes "Digest";
			// any other value is handled as if the parameter were absent.
			authScheme = getInitParameter("auth_scheme");
			if ( authScheme!= null) {
				authScheme = authScheme.trim();
				if (authScheme.equalsIgnoreCase("Digest") )
					authScheme = "Digest";
				else if (authScheme.equalsIgnoreCase("Basic") )
					authScheme = "Basic";
				else {
					// An unrecognised value such as "NTLM" is replaced by the scheme HttpUtil
					// reports, or by "Basic" with an error log when that is null.
					authScheme = HttpUtil.getAuthScheme();
					
					if (authScheme==null) {
						authScheme  = "Basic";
						ServiceLogger.logError(2680002, "Basic", 2);
					}
				}
			} else {
				authScheme = HttpUtil.getAuthScheme();
				
				if (authScheme==null) {
					authScheme  = "Basic";
					ServiceLogger.logError(2680002, "Basic", 2);
				}

			}
						
		}
		catch (ServletException se) {
			ServiceLogger.logError(se);
								
		} catch(Throwable t) {
		    ServiceLogger.logError(t);
		}
		// Runs after both catch blocks, so the settings are logged even when init stopped part way
		// through; any field not reached keeps its initial value.
		ServiceLogger.logEvent(4680003, new Object[]{authScheme,  String.valueOf( convertedPath), "output_encoding", outputEncoding}, 4);

	}

    /**
     * GET and POST are handled the same way, both going straight to action.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        action(request, response);
    
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {    
        action(request, response);
    }
        
    /**
     * Per-request flow: make sure the report server and result manager exist, prune and touch
     * sessions, parse the parameters, check login, then handle a command, a remote stream or a
     * local file copy. IOExceptions are reported to the client and rethrown to the container;
     * every other Throwable is reported with status 500 and swallowed.
     */
    private void action(HttpServletRequest request, HttpServletResponse response) throws IOException {
        System.currentTimeMillis();
	    HttpRptServer server = HttpUtil.getHttpRptServer();
	    // The report server is created from system properties when the first request finds none.
	    if (server==null) {
	       	HttpUtil.initEnv(System.getProperties());
	    	server = HttpUtil.getHttpRptServer();

	    }
	    // Built on first use: in remote mode an RMI stub bound as "PlsResultManager" on host
	    // jrs.remote.host and port jrs.remote.rmiport, with 1129 given as the fallback port, is
	    // wrapped in PlsResultManagerImpl; otherwise the local manager comes from UserDataToolkit.
	    if (resultManager==null) {
	    	if (HttpUtil.isRemoteServer()) {
	    		String serverHost = System.getProperty("jrs.remote.host");
	    		int rmiPort = CSUtil.parseInt( System.getProperty("jrs.remote.rmiport"), 1129);
				try {
					RemotePlsResultManager mgr = (RemotePlsResultManager)RemoteObjectFactory.getRemoteObject(serverHost, rmiPort, "PlsResultManager");
					resultManager = new PlsResultManagerImpl(mgr, true, false, HttpUtil.getRemoteFileService());
				} catch (NotBoundException e) {
					jet.server.jrrmisvr.ServiceLogger.logError(e);
				}
	    	} else {
	    		resultManager = UserDataToolkit.getPlsResultManager();
	    	}
	    }
        String path = request.getPathInfo();
        // Remove expired user sessions, but not during the print service lookup request
        if (path!=null && 
        		!path.equals("/META-INF/services/javax.print.PrintServiceLookup")) {
        	// Failures while pruning sessions are only logged, so the request still goes on to be
        	// served.
        	try {
        		server.getHttpUserSessionManager().removeExpiredUserSessions(request);		        	
        	} catch(Throwable t) {
       		 ServiceLogger.logError(t);
        	}
        }
        // Refreshes the access time of the caller's session when one exists; errors are logged and
        // the request continues.
        try {
        	UserSession userSession = server.getHttpUserSessionManager().getUserSession(request);
        	if (userSession!=null )
        		userSession.refreshLastAccessTime();
        }catch(Throwable t) {
       		 ServiceLogger.logError(t);
        }
    	
        try {	
            
            // Check authentication
	        String pathInfo = getPathInfo(request);	
	        // Parameters are collected by HttpUtil into one Properties table that is passed on to
	        // the command handlers, some of which add keys to it (responseExportResult,
	        // sendVersionResult).
	        Properties headParams = HttpUtil.getParameters(request);
	        
	        // The command is trimmed and lower-cased here, and later comparisons also ignore case.
	        String cmd = (String) headParams.get("jrs.cmd");
	        if (cmd!=null)
	        	cmd = cmd.trim().toLowerCase();
	          
	        ServiceLogger.logEvent(6680004, new Object[]{cmd, pathInfo, headParams}, 6);
            // jrs.wait_user is the form written by generateWaitInQueue. Its No button sends B2 and
            // is answered with a message page before any login check; otherwise the hidden path
            // field replaces pathInfo, which the /help/ test in the login check below then uses.
            if (cmd!=null && cmd.equalsIgnoreCase("jrs.wait_user")) {
            	String b2 = (String) headParams.get("B2");
            	if (b2!=null) {
            		sendMessagePage(request, response, JCliResource.getMessage("CS_MSG_151"));
            		return;
            	}

            	pathInfo = (String) headParams.get("path"); 
            }

	        // Stored on the shared servlet instance, so the value affects the page heads written
	        // later by generateWaitInQueue.
	        String left  = (String) headParams.get("left");
	        if (left!=null ) {
	        	leftFrameUrl = (String)headParams.get("left");
	        }
            // A request that fails the login check is challenged with the configured scheme and
            // the resource manager's realm, unless its path starts with /help/, which is served
            // without login.
            if (!server.getHttpUserSessionManager().checkLogin(request, response, server.getResourceManager().getRealm(), headParams) &&
            		!pathInfo.startsWith("/help/"))  {
               	server.getHttpUserSessionManager().sendUnauthorizedResponse(request, response, authScheme, server.getResourceManager().getRealm());
                return;
            }

            // Once logged in, a jrs.wait_user request only gets a confirmation page.
            if (cmd!=null && cmd.equalsIgnoreCase("jrs.wait_user")) {
            	sendMessagePage(request, response, JCliResource.getMessage("CS_MSG_152"));
                return;
            } else if (cmd!=null && cmd.length()>0) {
            	UserSession userSession = server.getHttpUserSessionManager().getUserSession(request);
            	if (!server.getHttpUserSessionManager().getAuthenticator().isPermissionOk(userSession.getRealm(), userSession.getUserID(), pathInfo, cmd)) {
           	           HttpUtil.sendMessage(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4")+pathInfo);
           	           return ;
            	}
            	dispatchCommand(cmd, headParams, request, response, server);
            	return ;
            }

			// In remote mode the file comes from the remote file service; a /history/ request that
			// carries jrs.result_type is also marked as viewed after streaming.
			if (HttpUtil.isRemoteServer()) {
				streamRemoteFile(request, response, pathInfo, headParams, server);
				if (pathInfo.startsWith("/history/") && headParams.get("jrs.result_type")!=null) {
					setResultVersionViewed(request, headParams);
				}
				return;
			}
                // Local mode: resolveFile maps the path and parameters to a file and applies the
                // owner and authorizer checks; a null return ends the request here with 404.
                String strBaseUrl = pathInfo;

            	ServiceLogger.logDebug(6680005, pathInfo, 6);
        	              	
                File file = resolveFile(request, response,
                        strBaseUrl, headParams, server);
            	ServiceLogger.logDebug(6680006, file, 6);
        	    
                if (file==null) {
                    HttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND, HtmlEncoder.encode(strBaseUrl)+ "not found!");
                    return;
                }
            	// Files under page-level security are refused with status 500 and a message
            	// instead of being sent as they are.
            	if (JRRptServer.hasPageSecurity(file.getPath())) {
        	       HttpUtil.sendMessage(request, response, 500, JCliResource.getMessage("CS_MSG_140"));
        	       return ;
        	    }
        	       

                String resultName=null;
            	int pos = pathInfo.toLowerCase().indexOf("/result/");
            	if (pos >= 0) {
                    resultName=pathInfo.substring(pos + "/result/".length()); 
                    
            	}
            		

                String fname = file.getName();

            	// The MIME type is looked up by the extension including its dot, so "report.pdf"
            	// gives ".pdf"; because pos2 must be above 0, a name whose only dot is its first
            	// character, such as ".profile", gives an empty suffix.
            	String suffix = "";
            	int pos2= fname.lastIndexOf('.');
            	if ( pos2>0)
            		suffix = fname.substring(pos2);
                String mimeType = server.getResourceManager().getMIMEType(suffix);
            	ServiceLogger.logDebug(6680007,  mimeType, 6);
            	
                response.setContentType(mimeType);
		             // Enable to check file modification at client side
	            try {
	            	// When ServerUtil reports the file as not modified, the method returns without
	            	// writing a body; errors in this check are logged and the full file is sent.
	            	if ( ServerUtil.isFileNotModified(file, request, response))
	            		return ;
	            }  catch(Throwable t) {
	    		    ServiceLogger.logError(t);
	            }
                response.setStatus(HttpServletResponse.SC_OK);
   
        	
            	response.setContentLength((int)file.length());
        	    // When the environment has force options, a MIME type ending in excel, pdf, rtf,
        	    // postscript, xml or plain gets a Content-Disposition attachment header if the
        	    // matching force flag is set, so browsers download the file instead of showing it;
        	    // for example application/pdf with isForcePdf true.
        	    if (ServerEnv.hasForce()) {
    	            if (mimeType.toLowerCase().endsWith("excel") && ServerEnv.isForceExcel() )
    	                response.setHeader("Content-Disposition", "attachment;filename=\""+file.getName()+"\"");
    	            else if (mimeType.toLowerCase().endsWith("pdf") && ServerEnv.isForcePdf() )
    	                response.setHeader("Content-Disposition", "attachment;filename=\""+file.getName()+"\"");
    	            else if (mimeType.toLowerCase().endsWith("rtf") && ServerEnv.isForceRtf() )
    	                response.setHeader("Content-Disposition", "attachment;filename=\""+file.getName()+"\"");
    	            else if (mimeType.toLowerCase().endsWith("postscript") && ServerEnv.isForcePs() )
    	                response.setHeader("Content-Disposition", "attachment;filename=\""+file.getName()+"\"");
    	            else if (mimeType.toLowerCase().endsWith("xml") && ServerEnv.isForceXml() )
    	                response.setHeader("Content-Disposition", "attachment;filename=\""+file.getName()+"\"");
    	            else if (mimeType.toLowerCase().endsWith("plain") && ServerEnv.isForceText() )
    	                response.setHeader("Content-Disposition", "attachment;filename=\""+file.getName()+"\"");
        	    	
        	    	
        	    }
                       
            	// Passing false only looks up an existing session, so none is created just to log
            	// its id.
            	HttpSession session = request.getSession(false);

                OutputStream os = response.getOutputStream();
                FileInputStream fis = new FileInputStream(file);
                // Copies in 8 KB chunks until read returns -1; an error during the copy is logged
                // and both streams are still closed below.
                byte [] buffer = new byte[ 8 * 1024];
                try {
                    int len = fis.read(buffer);
	                while(len>=0)  {
	                    os.write(buffer, 0, len);	                    
	                    len = fis.read(buffer);
                    }
               
                } catch(Throwable t) {
    			    ServiceLogger.logError(t);
                }
                fis.close();
                os.close();
            	String userId =session==null?null:session.getId();

    		    // Success is logged with the realm, user, session id and the canonical path of the
    		    // file sent.
    		    ServiceLogger.logAccessSuccessEvent(server.getResourceManager().getRealm(),
    		    		HttpUtil.getUser(request), userId, 5680012, file.getCanonicalPath(), 5);
              
        }
        catch(TooManyUsersException ex) {
            // Both limit exceptions are answered with status 500 and only the exception message.
            HttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
            ServiceLogger.logError(ex);
            
        }
        catch(TooManyTimesException ex) {
            HttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
            ServiceLogger.logError(ex);
            
        }
        catch(IOException ioe) {
            // The IOException is both reported to the client and rethrown, so the container also
            // sees it.
            HttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ioe);
		    ServiceLogger.logError(ioe);

		    throw ioe;
        }
        catch(Throwable t) {
            HttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, t);
		    ServiceLogger.logError(t);
        }
        
    }
    
	/**
	 * Marks a result version as viewed by the current user through the server's resource manager,
	 * which must be an ExResourceManager for the cast to work. The report name is jrs.report or,
	 * when that is missing, jrs.result; jrs.rst_version and jrs.result_type are parsed with -1 as
	 * the fallback. Privilege and unknown-resource errors are logged at level 3 and not passed on.
	 */
	private void setResultVersionViewed(HttpServletRequest request, Hashtable params) {
		String uid = HttpUtil.getUser(request);
  	  	String report = (String)params.get("jrs.report");
  	  	String multiReportName = (String)params.get("jrs.result");
  	  	int reportVersion = CSUtil.parseInt((String)params.get("jrs.rst_version"), -1);
  	  	int resultType = CSUtil.parseInt((String)params.get("jrs.result_type"), -1);
  	  	String reportName = report;
  	  	if (reportName==null)
  	  		reportName = multiReportName;
  	  	String reportSheet = (String)params.get("jrs.report_sheet");
  	  	ExResourceManager manager = (ExResourceManager)HttpUtil.getHttpRptServer().getResourceManager();
  	  	try {
			manager.setResultVersionViewed(uid, reportName, reportVersion, reportSheet, resultType);
		} catch (NoPrivilegeException e) {
 		    ServiceLogger.logError(e, 3);
		} catch (UnknownResource e) {
  		    ServiceLogger.logError(e, 3);
		}
		
	}
	
    /**
     * Maps a request to a local file, returning null when no file can be resolved, when it is
     * missing or a directory, or when an owner, page-security or authorizer check refuses it. The
     * path comes from the first of jrs.temp_file (as /result/...), jrs.hist_file (as
     * /history/...), jrs.file, file and pathInfo, and its prefix picks the base directory. A
     * missing chart.jar is looked for in the lib folder instead.
     */
    private File resolveFile(HttpServletRequest request, HttpServletResponse response, String pathInfo, Properties headParams, HttpRptServer server) {
        String baseUrl = pathInfo;
        // baseUrl keeps only the text after the first /result/, found ignoring case, so the owner
        // check can derive the temp key; "/x/Result/a.html" gives "a.html".
        int pos = baseUrl.toLowerCase().indexOf("/result/");
    	if (pos >= 0) {
    		baseUrl=baseUrl.substring(pos + "/result/".length()); 
    	}
    			
        
        String tempFile = (String) headParams.get("jrs.temp_file");
        String histFile = (String) headParams.get("jrs.hist_file");

        String fn  = null;
        // An empty jrs.temp_file, jrs.hist_file or jrs.file counts as absent, so the next source
        // is tried.
        if (tempFile!=null && tempFile.length()!=0) {
            fn  = "/result/" + tempFile;
        } else if (histFile!=null && histFile.length()!=0) {
            fn  = "/history/" + histFile;
        } else {
        	String tmp = (String) headParams.get("jrs.file");
            if (tmp!=null && tmp.length()!=0) {
                fn = tmp;
            }else {
            	tmp = (String) headParams.get("file");
            	if (tmp!=null && tmp.length()>=0 ) {
                  fn = tmp;
            	}else {
	                fn = pathInfo;
            	}
            }
        }

        // Temp results: unless the name ends with chart.jar, the user must own the temp key
        // derived from baseUrl, or a 403 is sent and null returned. The rest is appended to the
        // temp directory, so "/result/a/b.pdf" becomes tempDir + "a" + separator + "b.pdf".
        if ( fn.startsWith("/result/")) {
        	if ( (String)headParams.get("jrs.result_type")!=null) {
        	   setResultVersionViewed(request, headParams);
        	}
            if (!fn.endsWith("chart.jar")) {// chart.jar not need check owner
            	String user = HttpUtil.getUser(request);
                String fileName = HttpUtil.getTempResultKey(baseUrl);
                boolean ownerOk = server.getTempResultOwnerManager().isOwner(user, fileName);
                if (!ownerOk) {
                    HttpUtil.sendMessage(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_45", fn));
                    return null;
                }
            }
            
            
            String tempDirName = server.getResourceManager().getTempDir();
            if (!tempDirName.endsWith(File.separator)) {
                tempDirName += File.separator;
            }
            // '/' and the separator are both single characters, so after the swap
            // "/result/".length() still marks the end of the prefix.
            String s = fn.replace('/', File.separatorChar);
            
            fn = tempDirName + s.substring("/result/".length());
        } else if (fn.startsWith("/history/")) {
        	if ( (String)headParams.get("jrs.result_type")!=null) {
         	   setResultVersionViewed(request, headParams);
            }
            
            String tempDirName = server.getResourceManager().getHistDir();
            if (!tempDirName.endsWith(File.separator)) {
                tempDirName += File.separator;
            }
            String s = fn.replace('/', File.separatorChar);
            
            fn = tempDirName +  s.substring("/history/".length());
    
            if (JRRptServer.hasPageSecurity(fn)) {
           	   HttpUtil.sendMessage(request, response, 500, JCliResource.getMessage("CS_MSG_140"));
           	   return null;
           }
    
        } else if (fn.startsWith("/help/")) {
        	// /help/, /lib/ and /javascripts/ resolve under the home path and keep the prefix
        	// folder: "/help/a.html" becomes home + "help" + separator + "a.html".
        	String resourcePath = server.getServerEnv().getHomePath();
        	
                if (!resourcePath.endsWith(File.separator))
                	resourcePath += File.separator;
                  String s = fn.replace('/', File.separatorChar);
                  fn = resourcePath + s.substring(1);
        } else if (fn.startsWith("/lib/")) {
        	String resourcePath = server.getServerEnv().getHomePath();
        	
                if (!resourcePath.endsWith(File.separator))
                	resourcePath += File.separator;
                  String s = fn.replace('/', File.separatorChar);
                  fn = resourcePath + s.substring(1);
        } else if (fn.startsWith("/javascripts/")) {
        	String resourcePath = server.getServerEnv().getHomePath();
        	
                if (!resourcePath.endsWith(File.separator))
                	resourcePath += File.separator;
                  String s = fn.replace('/', File.separatorChar);
                  fn = resourcePath + s.substring(1);
        } else if (fn.startsWith("/report/") || fn.startsWith("/catalog/")) {
            // Report and catalog names are resolved by the resource manager for the current user;
            // "/report/sales/a.cls" asks for "/sales/a.cls", and a resolution error is logged and
            // yields null.
            try {
            	// keep the leading slash of the resource name
            	int start = fn.startsWith("/report/")?"/report".length() : "/catalog".length();
            	String resName = fn.substring(start); // web siteroot path
            	fn = server.getResourceManager().getPathInfo(HttpUtil.getUser(request), resName ).getRealPath();
    			ServiceLogger.logDebug(6680008, new Object[]{resName, fn}, 6);
          	             	
            }
            catch(RptServerException ex) {
   		        ServiceLogger.logError(ex);
                return null;
            }
            
        }  else if (fn.startsWith("/realm/")){  // view Realm file
        	String resourcePath = server.getServerEnv().getHomePath();
        	
            if (!resourcePath.endsWith(File.separator)) {
            	resourcePath += File.separator;
            }
            
            // Realm files are read from HttpUtil.getRealmDir() followed directly by the text after
            // /realm/, with no separator added between them.
            String s = fn.substring("/realm/".length());
            fn = HttpUtil.getRealmDir() + s;
            
        } else if (fn.startsWith("/folderTree/")) {
        	// Folder tree requests take the file path directly from the xmlFile request parameter.
        	fn = request.getParameter("xmlFile");
        }
        else if (fn==null) {
            try {
                fn = server.getResourceManager().getPathInfo(HttpUtil.getUser(request), request.getPathInfo()).getRealPath();
            }
            catch(RptServerException ex) {
      		    ServiceLogger.logError(ex);
                return null;
            }
            
        }
        
        // An authorizer from the api factory takes precedence; when that factory gives none, the
        // one from the http package's factory decides. A refusal only logs and returns null,
        // writing no response.
        ServiceLogger.logDebug(6680009, fn, 6);


        // Check other level permission
        	SendFileAuthorizor instance = SendFileAuthorizorFactory.getInstance();
        	
        	if (instance != null){
        		if (!instance.isAuthorized(HttpUtil.getUser(request), fn, server)){	
        			ServiceLogger.logDebug(6680010, new Object[]{fn, HttpUtil.getUser(request)}, 6);
        			return null;
        		}
            	else
            		ServiceLogger.logDebug(6680010, new Object[]{fn, HttpUtil.getUser(request)}, 6);
        	}else if (!jet.server.api.http.SendFileAuthorizorFactory.getInstance().isAuthorized(HttpUtil.getUser(request), fn, server)){	
        		ServiceLogger.logDebug(6680010, new Object[]{fn, HttpUtil.getUser(request)}, 6);
        		return null;
            }else
            	ServiceLogger.logDebug(6680010, new Object[]{fn, HttpUtil.getUser(request)}, 6);
        

        // A missing path or a directory yields null, except that a missing chart.jar is looked up
        // in the lib folder under the home path.
        File file = new File(fn);
        if (!file.exists() || file.isDirectory()) {
        	String fileName = file.getName();
        	if (fileName.equalsIgnoreCase("chart.jar")) {
        		String resourcePath = server.getServerEnv().getHomePath() + "lib" + File.separator;
                File file2 = new File(resourcePath, fileName);
            	if (!file2.exists()) 
            	   return null;
            	return file2;
        	}
        	else
        	return null;
        }
        return file;
    }
    
    /**
     * Returns the request path, "/" when it is missing or empty, unescaped first when
     * convertedPath is set so escaped forms are checked after decoding. A path containing
     * <script>, %3cscript%3e, javascript: or vbscript: in any letter case is reduced to "/".
     */
    private String getPathInfo(HttpServletRequest request) throws IOException {
        String pathInfo = request.getPathInfo();

        if (pathInfo == null || pathInfo.length()==0) { 
            pathInfo = "/";
        }
        else {
        	if (convertedPath) {
            	pathInfo=HttpUtil.decodeEsc(pathInfo);
        	}
        }
        
	   
        if ((pathInfo.toLowerCase().indexOf("<script>")  != -1) ||
        	(pathInfo.toLowerCase().indexOf("%3cscript%3e") != -1) ||
        	(pathInfo.toLowerCase().indexOf("javascript:") != -1) ||
        	(pathInfo.toLowerCase().indexOf("vbscript:") != -1)) {
        	pathInfo = "/";
        }
        
        return pathInfo;
    }

    /**
     * Wraps the response output stream in a JRStringBufferPrintWriter using the configured output
     * encoding; each caller closes it when done.
     */
    private JRStringBufferPrintWriter createWriter(HttpServletResponse response) throws IOException {
    	return new JRStringBufferPrintWriter(response, response.getOutputStream(), outputEncoding);
  	}
       
    /**
     * Routes a command that has already passed the permission check to its handler; names are
     * compared ignoring case, and an unmatched name falls through without writing anything.
     */
    private void dispatchCommand( String cmd,
            Properties headParams, HttpServletRequest request, HttpServletResponse response, HttpRptServer server) throws Throwable {
        if (cmd.equalsIgnoreCase("jrs.get_temp_result")) {
            String fname = (String) headParams.get("jrs.file");
            sendTempResult(request, response, fname, headParams, server);
        }
        else if (cmd.equalsIgnoreCase("jrs.remove_temp_result")) {
        	removeTempResult(request, response, headParams, server);

        } else if (cmd.equalsIgnoreCase("jrs.get_ver_rst")) {
            sendVersionResult(request, response, headParams, server);
        } else if (cmd.equalsIgnoreCase("jrs.exp_rst")) {
        	responseExportResult(request, response, headParams, server);
    	} else if (cmd.equalsIgnoreCase("jrs.open_pipeline_html")) {
        	responseOpenPipeLineHtml(request, response, headParams, server);
        } else if (cmd.equalsIgnoreCase("jrs.logout") ){
        	handleLogout(request, response, headParams, server);
        } else if (cmd.equalsIgnoreCase("jrs.open_pagelevelsecurity_html")) {
        	responseOpenPlsHtml(request, response, headParams, server);
        }
    }
    
    /**
     * Redirects to the output file of one page. The query base is split at its last slash into
     * folder and request name, and server.getFilenames maps the name and pgnum (-1 fallback) to a
     * file name; if it returns "rpt_3.html" for base ".../out/rpt", the target is
     * ".../out/rpt_3.html". A 301 with Location and Content-Location is sent, plus a short HTML
     * page linking to the same URL.
     */
    public void responseOpenPipeLineHtml(HttpServletRequest request, HttpServletResponse response, Properties headParams, HttpRptServer server) throws Throwable{
    	int pgnum = CSUtil.parseInt((String) headParams.get("pgnum"), -1);
		String baseUrl = getQueryBase(request, true);
		int lastSlash = baseUrl.lastIndexOf("/");
		String outReq = baseUrl.substring(lastSlash + 1);
		String outBase = baseUrl.substring(0, lastSlash + 1);
		String output = server.getFilenames(outReq, pgnum);
		String outUrl = outBase + output;
		
		JRStringBufferPrintWriter out = createWriter(response);
		response.setContentType("text/html");
		response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
		response.setHeader("Location", outUrl);
		response.setHeader("Content-Location", outUrl);
		out.println("<html><head><title>" + JSvrResource.getMessage("SLT_PG_125") + "</title>");
		out.println("</head><body><H1>" + JSvrResource.getMessage("SLT_PG_125") + "</H1>");
		out.println(JSvrResource.getMessage("SLT_PG_126") + ":");
		out.println("<a href=\""+outUrl+"\">" + outUrl + "</a></body></html>");
		out.close();
    }
    
    /**
     * Serves one HTML page of a page-level-security history result through resultManager. The path
     * after /history/ is appended to the history directory without an added separator. op picks
     * the page number: 1, also the fallback, forces pg to 1, 2 passes -1, and any other op uses pg
     * (fallback 1).
     */
    public void responseOpenPlsHtml(HttpServletRequest request, HttpServletResponse response, Properties headParams, HttpRptServer server) throws Throwable{
        if (headParams.containsKey("jrs.rst_version")) {
        	setResultVersionViewed(request, headParams);
        }

    	String histFile = (String)request.getPathInfo().substring("/history/".length());
    	String histDir = server.getResourceManager().getHistDir();
    	String realPath = histDir + histFile;
    	int op = CSUtil.parseInt((String)headParams.get("op"), 1);
		int pg = CSUtil.parseInt(headParams.getProperty("pg")	, 1);
		int pypg = 0;
		if(op == 4){
			pypg = CSUtil.parseInt(headParams.getProperty("pypg"), 1);
		}

		if (op == 1) {
			pg = 1;
		} else if (op == 2) {
			pg = -1;
		}
    	String mimeType = server.getResourceManager().getMIMEType(".html");
        ServiceLogger.logDebug(6680007, mimeType, 6);
    	
        response.setContentType(mimeType);
        response.setStatus(HttpServletResponse.SC_OK);
        
        String uid = HttpUtil.getUser(request);
    	// The page stream from getHtmlPage is copied in 32 KB chunks until read returns -1, then
    	// the response stream is closed.
    	InputStream is = resultManager.getHtmlPage(uid, realPath, pg);
    	OutputStream os = response.getOutputStream();
    	byte[] buffer = new byte[32 * 1024];

    	int len = -1;
    	while((len = is.read(buffer)) > -1){
    		os.write(buffer, 0, len);
    	}
    	os.close();  	
    }
    
    /**
     * Ends the user's session through the session manager, then answers with a 200 message page.
     */
    private void handleLogout(HttpServletRequest request, HttpServletResponse response, Hashtable headParams, HttpRptServer server) throws Exception {
        logout(request, response, headParams, server);
    	HttpUtil.sendMessage(request, response, 200, JSvrResource.getMessage("SLT_ERR_53") );

    }
    
    private void logout(HttpServletRequest request, HttpServletResponse response, Hashtable headParams, HttpRptServer server) throws Exception {
    	server.getHttpUserSessionManager().logout(request);    	
    }


    /**
     * Sends a temporary result named by jrs.file, with 404 when no name is given. Except for
     * chart.jar, the caller must own the temp key, derived by HttpUtil.getTempResultKey unless
     * jrs.check_fullname is true, in which case the full name is the key. The file must lie under
     * the temp directory after canonicalisation.
     */
    private void sendTempResult(HttpServletRequest request, HttpServletResponse response, String fname, Hashtable headParams, HttpRptServer server) throws Exception {
        if (fname==null) {
            HttpUtil.sendMessage(request, response, 404, JSvrResource.getMessage("SLT_ERR_43"));
            return ;
        }

        // Decided from the requested name; HTML requests skip the existence check and client
        // handling below and go straight to HttpUtil.sendFile.
        boolean isRequestHtml = fname.toLowerCase().endsWith(".html");
        	      
        
        boolean chart_jar = false; // chart.jar may be served from the lib directory
        
        if (!fname.trim().equalsIgnoreCase("chart.jar")) {
        	String tmpFile = fname;
        // If had set jrs.check_fullname=true, should not call HttpUtil.getTempResultKey to extract the real temp file name.
            boolean isCheckFullName = APIUtil.getBoolean((String) headParams.get("jrs.check_fullname"), false);
        	if(!isCheckFullName)
        		tmpFile = HttpUtil.getTempResultKey(fname);
            boolean ownerOk = server.getTempResultOwnerManager().isOwner(HttpUtil.getUser(request), tmpFile);
            if (!ownerOk) {
                HttpUtil.sendMessage(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_45", fname));
                return ;
            }
        } else {
        	chart_jar = true;
        }
        
        
        // Each subfolder parameter that is present replaces the previous choice, so with both
        // jrs.html_temp_dir and jrs.xml_temp_dir set the xml folder is used.
        File file = new File(server.getResourceManager().getTempDir() + fname);

        String htmlTmpDir = (String) headParams.get("jrs.html_temp_dir");
        if (htmlTmpDir!=null) {
        	file = new File(server.getResourceManager().getTempDir() + htmlTmpDir + File.separator + fname);
        }
        
        String pdfTmpDir = (String) headParams.get("jrs.pdf_temp_dir");
        if (pdfTmpDir!=null) {
        	file = new File(server.getResourceManager().getTempDir() + pdfTmpDir + File.separator + fname);
        }
        String rtfTmpDir = (String) headParams.get("jrs.rtf_temp_dir");
        if (rtfTmpDir!=null) {
        	file = new File(server.getResourceManager().getTempDir() + rtfTmpDir + File.separator + fname);
        }
        String xmlTmpDir = (String) headParams.get("jrs.xml_temp_dir");
        if (xmlTmpDir!=null) {
        	file = new File(server.getResourceManager().getTempDir() + xmlTmpDir + File.separator + fname);
        }
        
        // The canonical path must start with the canonical temp directory plus a separator, so a
        // name such as "../x" that leaves the folder is answered with 404.
        if (!isUnderDir(server.getResourceManager().getTempDir(), file)) {
            HttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", fname));
            return ;
        }
        
        if (isRequestHtml) {
           response.setContentType("text/html");
           HttpUtil.sendFile(request, response, file);
           return ;
        }
        // A missing chart.jar is served from the lib folder under the home path when present
        // there; any other missing file gets 404.
        if (!file.exists() ) {
           	if (chart_jar == false) {
                HttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", fname));
                return ;
            }else {
        		String resourcePath = server.getServerEnv().getHomePath() + "lib" + File.separator;
                File file2 = new File(resourcePath, fname);
            	if (!file2.exists())  {
            	   HttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", fname));
                   return ;
            	}
            	file = file2;
        	}
        }
        
        
        // JR clients get HttpUtil's partial-request handling; other clients get the whole file.
        if (HttpUtil.isJRClient(request, headParams))
           HttpUtil.processPartialRequest(request, response, file, headParams) ;
        else 
            HttpUtil.sendFile(request, response, file) ;
        
    
    }
    
    /**
     * Drops the user's ownership of the temp key for jrs.file, then deletes the file from each
     * named html, pdf, rtf or xml subfolder that lies under the temp directory and removes that
     * subfolder. Deletion errors are logged, and the reply is 200 "OK!".
     */
    private void removeTempResult(HttpServletRequest request, HttpServletResponse response, Properties headParams, HttpRptServer server) throws IOException {
    	String fileName = (String) headParams.get("jrs.file");
    	server.getTempResultOwnerManager().removeOwner(HttpUtil.getUser(request), HttpUtil.getTempResultKey(fileName));
    	
        String htmlTmpDir = (String) headParams.get("jrs.html_temp_dir");
        String pdfTmpDir = (String) headParams.get("jrs.pdf_temp_dir");
        String rtfTmpDir = (String) headParams.get("jrs.rtf_temp_dir");
        String xmlTmpDir = (String) headParams.get("jrs.xml_temp_dir");
        // Nothing is deleted when jrs.file is missing, but the reply is still OK.
        if (fileName!=null) {
        	try {
        		String tempDir = server.getResourceManager().getTempDir();
        		if (htmlTmpDir!=null && isUnderDir(tempDir, new File(tempDir + htmlTmpDir))) {
        			SchdTools.deleteFile(server.getResourceManager().getTempDir() + htmlTmpDir + File.separator, fileName);
        			new File(server.getResourceManager().getTempDir() + htmlTmpDir).delete();
        		}
        		if (pdfTmpDir!=null && isUnderDir(tempDir, new File(tempDir + pdfTmpDir))) {
        			SchdTools.deleteFile(server.getResourceManager().getTempDir() + pdfTmpDir + File.separator, fileName);
        			new File(server.getResourceManager().getTempDir() + pdfTmpDir).delete();
        		}
        		if (rtfTmpDir!=null && isUnderDir(tempDir, new File(tempDir + rtfTmpDir))) {
        			SchdTools.deleteFile(server.getResourceManager().getTempDir() + rtfTmpDir + File.separator, fileName);
        			new File(server.getResourceManager().getTempDir() + rtfTmpDir).delete();
        		}
        		// Deletion from the temp root itself happens only when jrs.xml_temp_dir is absent,
        		// whether or not html, pdf or rtf folders were handled above.
        		if (xmlTmpDir!=null) {
        			if (isUnderDir(tempDir, new File(tempDir + xmlTmpDir))) {
        				SchdTools.deleteFile(server.getResourceManager().getTempDir() + xmlTmpDir + File.separator, fileName);
        				new File(server.getResourceManager().getTempDir() + xmlTmpDir).delete();
        			}
        		} else {
        			SchdTools.deleteFile(server.getResourceManager().getTempDir(), fileName);
        		}
    		} catch(Throwable t) {
    		    ServiceLogger.logError(t);
    		}
        }
        HttpUtil.sendMessage(request, response, HttpServletResponse.SC_OK, "OK!");		
		return;

    }


    /**
     * Exports a stored result into other formats through server.exportResult and replies with the
     * returned file list as an HTTP query string. The source comes from jrs.file, jrs.temp_file or
     * jrs.hist_file, tried in that order; when none of them resolves to an existing file the reply
     * is 404 with the request base.
     */
    public void responseExportResult(HttpServletRequest request, HttpServletResponse response, Properties headParams, HttpRptServer server) throws Throwable {
			String user = HttpUtil.getUser(request);
	    	String fileName = (String)headParams.get("jrs.file");
	    	File file1 = null;
			if (fileName!=null) {
				// A jrs.file path is accepted when it lies under the history directory, or under
				// the temp directory with the user owning the temp key of its file name; otherwise
				// 403. checkRealPath failures are logged and leave file1 null, which ends in 404.
				if (!isUnderDir(server.getResourceManager().getHistDir(), new File(fileName))
						&& !(isUnderDir(server.getResourceManager().getTempDir(), new File(fileName))
						&& server.getTempResultOwnerManager().isOwner(user, HttpUtil.getTempResultKey(new File(fileName).getName())))) {
					HttpUtil.sendMessage(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_56", fileName));
					return ;
				}
				try {
					fileName = ((JRResourceManager)server.getResourceManager()).checkRealPath(fileName);
					file1 = new File(fileName);
				} catch (Exception e) {
					ServiceLogger.logError(e);
				}
			}
			else {
		    	// jrs.temp_file is relative to the temp directory and needs ownership, keyed by
		    	// the full name when jrs.check_fullname is true; a path that leaves the temp
		    	// directory clears file1 and gives 404.
		    	fileName = (String)headParams.get("jrs.temp_file");
		    	if(fileName != null){
		    		String tmpFile = fileName;
			        // If had set jrs.check_fullname=true, should not call HttpUtil.getTempResultKey to extract the real temp file name.
			    		boolean isCheckFullName = APIUtil.getBoolean((String) headParams.get("jrs.check_fullname"), false);
			    	if(!isCheckFullName)
			    		tmpFile = HttpUtil.getTempResultKey(fileName);

			    		boolean ownerOk = server.getTempResultOwnerManager().isOwner(user, tmpFile);
				        if (!ownerOk) {
				            HttpUtil.sendMessage(request, response, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_56", fileName));
				            return ;
				        }
		    		file1 = new File(server.getResourceManager().getTempDir() + fileName);
		    		if (!isUnderDir(server.getResourceManager().getTempDir(), file1)) {
		    			file1 = null;
		    		}

		    	}else {
		    	  // jrs.hist_file may be absolute, starting with the history root, or relative to
		    	  // it; page-level-security files get a 500 message, and a path outside the root
		    	  // clears file1, giving 404.
		    	  fileName = (String)headParams.get("jrs.hist_file");
		    	  if (fileName!=null) {
		    		  if ( JRRptServer.hasPageSecurity(fileName)) {
		    			    HttpUtil.sendMessage(request, response, 500, JCliResource.getMessage("CS_MSG_140"));
		    		    	return ;
		    		  }
		    		  String histRootPath = server.getResourceManager().getHistDir();
		    		  if (histRootPath!=null && fileName.startsWith(histRootPath)) {
		    			  file1 = new File(fileName);
		    		  } else {
		    			  file1 = new File(histRootPath + fileName);
		    		  }
		    		  if (histRootPath!=null && !isUnderDir(histRootPath, file1)) {
		    			  file1 = null;
		    		  }
		    	  }
		    	}
				
			}
			
		    // Caller identity and request details are added to headParams before the export, so
		    // exportResult receives them together with the request parameters.
		    if (file1!=null && file1.exists()) {
		    	String uid2 = HttpUtil.getUser(request);
                if (uid2!=null)
                  headParams.put("jrs.uid", uid2);
                String remoteHost = request.getRemoteHost();
                if (remoteHost!=null)
                    headParams.put("jrs.remote_host", remoteHost);

                headParams.put("jrs.remote_addr", request.getRemoteAddr());
                String baseUrl = HttpUtils.getRequestURL(request).toString();
                headParams.put("jrs.request_url", baseUrl);
                
		    	// Each file the export reports is registered as owned by the user, so later
		    	// jrs.get_temp_result requests pass the owner check. RST, text, Excel and PS names
		    	// are registered by their temp key, while HTML, PDF, RTF and XML list entries are
		    	// registered by their bare file name.
		    	ExportedFileList info = server.exportResult(user, file1.getCanonicalPath(), headParams) ;			
		    	if (info!=null) {
		    		Vector v;
			    	String rstFilename = info.getRSTFilename();
			    	if (rstFilename!=null) {
			    	   String rstTempFile = HttpUtil.getTempResultKey(new File(rstFilename).getName());
	  			       server.getTempResultOwnerManager().registerOwner(user, rstTempFile);
			    	}
			    	// Support HTML format
			    	v = info.getHTMLFilenameList();
			    	if (v!=null) {
			    		int count = v.size();
			    		for(int i=0; i<count; i++) {
			    			String filename = (String)v.elementAt(i);
			    			if (filename!=null) {
			    				String tempFile = new File(filename).getName();
			    			    server.getTempResultOwnerManager().registerOwner(user, tempFile);	
			    			}
			    		}
			    	} 
			    	
			    	// Support PDF format
			    	v = info.getPDFFilename();
			    	if (v!=null) {
			    		int count = v.size();
			    		for(int i=0; i<count; i++) {
			    			String filename = (String)v.elementAt(i);
			    			if (filename!=null) {
			    				String tempFile = new File(filename).getName();
			    			    server.getTempResultOwnerManager().registerOwner(user, tempFile);	
			    			}
			    		}
			    	}
			    	
			    	// Support TEXTFILE format
			    	String textFilename = info.getTEXTFilename();
			    	if (textFilename!=null) {
			    	    String tempFile = HttpUtil.getTempResultKey(new File(textFilename).getName());
			    		server.getTempResultOwnerManager().registerOwner(user, tempFile);
			    	}
			    	
			    	// Support XLS format
			    	String xlsFilename = info.getExcelFilename();
			    	if (xlsFilename!=null) {
			    		String tempFile = HttpUtil.getTempResultKey(new File(xlsFilename).getName());
			    		server.getTempResultOwnerManager().registerOwner(user, tempFile);
			    	}
			    	
					// Supports PS format
			    	String psFilename = info.getPSFilename();
			    	if (psFilename!=null) {
		    		    String tempFile = HttpUtil.getTempResultKey(new File(psFilename).getName());
			    		server.getTempResultOwnerManager().registerOwner(user, tempFile);
			    	}
			    	
			    	// Supports RTF format
			    	v = info.getRTFFilenameList();
			    	if (v!=null) {
			    		int count = v.size();
			    		for(int i=0; i<count; i++) {
			    			String filename = (String)v.elementAt(i);
			    			if (filename!=null) {
			    				String tempFile = new File(filename).getName();
			    			    server.getTempResultOwnerManager().registerOwner(user, tempFile);	
			    			}
			    		}
			    	}
			    	
			    	// Supports XML format
			    	v = info.getXMLFilenameList();
			    	if (v!=null) {
			    		int count = v.size();
			    		for(int i=0; i<count; i++) {
			    			String filename = (String)v.elementAt(i);
			    			if (filename!=null) {
			    				String tempFile = new File(filename).getName();
			    			    server.getTempResultOwnerManager().registerOwner(user, tempFile);	
			    			}
			    		}
			    	}
			    	
			    	// send response
				    response.setStatus(HttpServletResponse.SC_OK);
			    	// The body is info.toHttpQueryString(), and the same string is written to the
			    	// access log.
			    	JRStringBufferPrintWriter pw = createWriter(response);
			    	String strResponse = info.toHttpQueryString();
				    pw.println(strResponse);

                    pw.close();

				    
       		        ServiceLogger.logAccessSuccessEvent(server.getResourceManager().getRealm(),
     		    		HttpUtil.getUser(request), getSessionId(request), 6680013, strResponse, 6);

                    
                    
		    	} else {
		            // A null export result is answered with 406 and the request URI as message.
		            HttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, request.getRequestURI());
		    	}
		    	return ;
		    }
		    
		    HttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND, HttpUtil.getBase(request, true));
		    
 
	}
    
    
    
    /**
     * Sends a versioned result named by jrs.file once checkRealPath has resolved it: 406 when no
     * name is given, 404 when resolution fails or the file is missing, and a 500 message under
     * page-level security. With jrs.rst_version present, jrs.report_sheet and jrs.result_type are
     * set in headParams to "jrs.rst_result" and "0" before the version is marked viewed.
     */
    private void sendVersionResult(HttpServletRequest request, HttpServletResponse response, Hashtable headParams, HttpRptServer server) throws IOException {
        String fileName = (String)headParams.get("jrs.file");

        if (fileName==null) {
            HttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, "The result file was not specified!");
            return ;
        }
        
        JRResourceManager resourceManager = (JRResourceManager)server.getResourceManager();
        try {
        	fileName = resourceManager.checkRealPath(fileName);
        } catch (Exception e) {
        	ServiceLogger.logError(e);
        	HttpUtil.sendMessage(request, response,  HttpServletResponse.SC_NOT_FOUND, fileName + " not found!");
        	return;
        }
        
        File file = new File(fileName);
        if (!file.exists()) {

            HttpUtil.sendMessage(request, response,  HttpServletResponse.SC_NOT_FOUND, fileName + " not found!");
            return ;
        }
        
	    if (JRRptServer.hasPageSecurity(file.getPath())) {
		    HttpUtil.sendMessage(request, response, 500, JCliResource.getMessage("CS_MSG_140"));
		    return ;
	    }
	    if (headParams.containsKey("jrs.rst_version")) {
        	headParams.put("jrs.report_sheet", "jrs.rst_result");
        	headParams.put("jrs.result_type", String.valueOf(0));
        	setResultVersionViewed(request, headParams);

	    } 
        HttpUtil.sendFile(request, response, file) ;

        
    }
    
    /**
     * Streams a file from the RemoteFileService when the server runs remotely. With no request
     * path info, the path is resolved by resolveFile; otherwise /result/ maps into the temp
     * directory, /history/ into the history directory and /folderTree/ to the xmlFile parameter,
     * and any other path is used as given. Local separators are swapped for the remote service's
     * separator before reading.
     */
    private void streamRemoteFile(HttpServletRequest request, HttpServletResponse response, String pathInfo, Properties headParams, HttpRptServer server) throws IOException {
        String baseUrl = pathInfo;
        RemoteFileService fileService = HttpUtil.getRemoteFileService();
        
        String rfile = baseUrl;
        if (request.getPathInfo()==null) {
        	File file = resolveFile(request, response, baseUrl, headParams, server);
        	rfile = file.getPath();
        	
        } else {
	        if (baseUrl.startsWith("/result/")) {
	           if ( (String)headParams.get("jrs.result_type")!=null) {
	         	   setResultVersionViewed(request, headParams);
	            }
	        	String tempDirName = server.getResourceManager().getTempDir();
	            if (!tempDirName.endsWith(File.separator)) {
	                tempDirName += File.separator;
	            }
	            String s = baseUrl.replace('/', File.separatorChar);
	            rfile = tempDirName + s.substring("/result/".length());
	        } else if (baseUrl.startsWith("/history/")) {
	            String histRootPath = server.getResourceManager().getHistDir();
	            
	            if (!histRootPath.endsWith(File.separator)) {
	            	histRootPath += File.separator;
	            }
	            // History paths take the remote separator before the page-security check; with
	            // local '\' and remote '/', "/history/a/b.rst" becomes histRoot + "a/b.rst".
	            String s = baseUrl.replace('/', File.separatorChar).replace(File.separatorChar, fileService.getRemoteFileSeparator().charAt(0));
	            rfile = histRootPath +  s.substring("/history/".length());
	    
	            if (JRRptServer.hasPageSecurity(rfile)) {
	           	   HttpUtil.sendMessage(request, response, 500, JCliResource.getMessage("CS_MSG_140"));
	           	   return ;
	           }
	    
	        } else if (baseUrl.startsWith("/folderTree/"))  {// Dashboard directory
	        	rfile = request.getParameter("xmlFile");
	        }
        } 
            
        // Change the local File separator to the remote fileService file separator
        rfile = rfile.replace(File.separatorChar, fileService.getRemoteFileSeparator().charAt(0));

        try {
            	long l = 0 ;      
            byte[] buffer = new byte[64 * 1024];
              // Length and data come from the remote service. The content type follows the
              // extension, with application/octet-stream when the manager gives none, and stays
              // null when the name has no dot after its first character.
              long fileLength = fileService.length(rfile);
        	   	InputStream is = fileService.readFile(rfile);

              String contentType=null;
              int pos2= rfile.lastIndexOf('.');
              if ( pos2>0) {
            	  String suffix = rfile.substring(pos2).toLowerCase();
                  contentType = HttpUtil.getHttpRptServer().getResourceManager().getMIMEType(suffix);
                  if (contentType==null || contentType.trim().length()==0 )
            	      contentType = "application/octet-stream";
              }
        	
                response.setStatus(HttpServletResponse.SC_OK);
                response.setContentType(contentType);
                response.setContentLength((int)fileLength);
                
                // max-age=1 together with Last-Modified set to the current time makes clients
                // revalidate almost at once instead of reusing a cached copy.
                response.setHeader("Cache-Control", "max-age=1");
                
                response.setDateHeader("Last-Modified", System.currentTimeMillis());
        
                OutputStream os = response.getOutputStream();
                int len = is.read(buffer, 0, buffer.length);
                // Zero-length reads write nothing, and the loop ends when read returns -1.
                while( len>=0) {
                    if (len>0) {
                        os.write(buffer, 0, len);
                    }
                    len = is.read(buffer, 0, buffer.length);
                }
                
                is.close();
                
                os.flush();
                os.close();
                
            
        }
        catch(Exception ex) {
            // Errors whose cause is a SocketException, as when the client disconnects, are not
            // logged, nor are errors without a cause; nothing is sent to the client in either
            // case.
            if ( ex.getCause()!=null &&  !(ex.getCause() instanceof SocketException))
                ServiceLogger.logError(ex);
        }
                

    }

    /**
     * Canonicalises both paths, which resolves ".." segments and symbolic links, then checks that
     * the file's path starts with the base plus a separator. The separator keeps sibling prefixes
     * out: base /tmp/res does not contain /tmp/results/x, and the base directory itself is not
     * counted as under itself.
     */
    private static boolean isUnderDir(String baseDir, File file) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns the id of an existing session or null, without creating a session.
     */
    private static String getSessionId(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return session==null?null:session.getId();
    }

    /**
     * Writes an HTML page with the CS_MSG_147 message and Yes and No buttons whose form posts
     * jrs.wait_user with the current path in a hidden field. action answers No (B2) with a message
     * page, and Yes after another login check.
     */
    public void generateWaitInQueue(HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.setStatus(HttpServletResponse.SC_OK);
        String cmd = "jrs.wait_user";
        String msg = JCliResource.getMessage("CS_MSG_147");
       
        JRStringBufferPrintWriter out = createWriter(response);
        String pathInfo = getPathInfo(request);
        response.setContentType("text/html");
        writeHead(request, out, msg);
        out.println("<font face=\"Arial\"><small>");
        out.println("<form method=\"POST\" action=\"\\servlet\\sendfile\\\">");
        out.println("<table style=\"font-family:Arial;font-size:10pt;\" border=\"0\" width=\"100%\">");
        out.println("<tr bgcolor=\"#000000\"><td align=\"left\"><b><font color=\"#ECECEC\">"+msg+"</b></td></tr>");
        out.println("</table>");
        out.print("<input type=hidden name=jrs.cmd value=\"" + cmd+ "\">");
        // The path is HTML-encoded because it goes inside an attribute value.
        out.print("<input type=hidden name=path value=\"" + HtmlEncoder.encode(pathInfo) + "\">");
        out.print("<input type=hidden name=\"isWait\" value=\"true\">");
        out.println("<p><input type=\"submit\" value=\"Yes\" name=\"Submit_Btn\">");
        out.println("<input type=\"submit\" value=\"No\" name=\"B2\"></p>");
        out.println("</form>");
        out.println("</small></font>");
        out.println("</body>");
        out.println("</html>");

        out.close();
    }
    

    
    /**
     * Delegates to HttpUtil with or without the path info, passing the inverse of convertedPath.
     */
    private String getQueryBase(HttpServletRequest request, boolean includePathInfo) throws Exception {
    	if (includePathInfo)
    		return HttpUtil.getQueryBase(request, !convertedPath);
    	else
    		return HttpUtil.getQueryBaseNoPath(request, !convertedPath);
        
    }
    
    private void writeHead(HttpServletRequest request, JRStringBufferPrintWriter out, String rptName) throws Exception {
        writeHeadContent(request, out, rptName) ;
    }

    /**
     * Opens the HTML document with rptName as its title; when a left-frame URL has been stored,
     * the body's onunload handler points parent.leftframe at it.
     */
    private void writeHeadContent(HttpServletRequest request, JRStringBufferPrintWriter out, String rptName) throws Exception {
        out.println("<html>");
        out.println("<head>");
        out.println("<title>" + rptName + "</title>");
        out.println("</head>");
        if (leftFrameUrl == null)
        	  out.println("<body >");
        else
              out.println("<body onunload=parent.leftframe.location=\"" + leftFrameUrl + "\">");
    }
    
    /**
     * Writes a 200 HTML page with the message in its body and an escaped copy in the JRS-MESSAGE
     * header; a null message becomes empty. Errors while writing are only logged.
     */
    private static void sendMessagePage(HttpServletRequest request, HttpServletResponse response, String message) {        
        String msg = message==null? "" : message;
        
        
        response.setStatus(HttpServletResponse.SC_OK);               
        // The header is set before any body bytes are written, because headers added after the
        // response is committed have no effect.
        response.setHeader("JRS-MESSAGE", CSUtil.replWithEsc(msg));
        try {
	        ServletOutputStream out = response.getOutputStream();

            response.setContentType("text/html");
            out.println("<html>");
            out.println("<head>");
            out.println("<title>" + JSvrResource.getMessage("SLT_ERR_66") + "</title>");
            out.println("</head>");
            out.println("<body>");
            // getBytes without an argument encodes the message in the platform's default charset.
            out.write(msg.getBytes());
            out.println();
            out.println("</body>");
            out.println("</html>");
        }catch(Throwable t) {
        	ServiceLogger.logError(t);
        }
    }
    
    

}
