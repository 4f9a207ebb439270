/*
 * Handles DHTML report-viewer requests on the servlet side: it turns a request into an ActionParam
 * with an op code, checks login locally or through a remote dispatcher, and either streams a
 * response directly or copies results into request attributes and forwards to a target page.
 * Opening a report is a two-step chain: prepareOpenRPT creates a report set id, writes it back
 * into the request and stores the parsed open parameters in DHTMLClientService. runReport later
 * takes that stored table out, opens the report and maps the returned CheckCode to a target URI or
 * an error message. Per-session state lives in DHTMLClientService and DHTMLConfig, keyed by
 * session id and report set id. The remaining helpers cover error pages, message factories, style
 * lists, free sheet names and bursting checks.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JDException;
import jet.JDHTMLResource;
import jet.cs.util.APIUtil;
import jet.export.pdf.SignatureTools;
import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.ResourceManager;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.api.rmi.RemoteDispatcherFactory;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.web.dhtml.util.ActionParam;
import jet.web.dhtml.util.HashtablePlus;
import jet.web.dhtml.util.WebUtil;
import jet.webreport.FileAccessService;
import jet.webreport.client.DHTMLContext;
import jet.webreport.util.FileUtil;

/**
 * This class is for act logic of every request, It encapsule the quit logic of servlet.
 */
public class WebActLogic {
	/** Value to indicate that this error is for a action request. */
	public static final int ERRORPAGE_FLAG_FORACTION = 1;
	/** Value to indicate that this error page should clear session. */
	public static final int ERRORPAGE_FLAG_CLEAR = 2;
	/** Value to indicate that this error page should open a new session. */
	public static final int ERRORPAGE_FLAG_OPENNEW = 4;

	/**
	 * Parse the parameters to get ActionParam from request.
	 * @param request Servlet request instance.
	 * @return Get ActionParam with all the parameters came in the request
	 */
	public static ActionParam parseRequest(HttpServletRequest request) {
		// Starts empty; if anything in the block throws, it is cleared and given op -1, so callers
		// always get an ActionParam and never an exception.
		ActionParam params = new ActionParam();
		try
		{
			/// get all request parameters
			Enumeration enume = request.getParameterNames();
			// Parameters are read before attributes, so an attribute with the same key replaces
			// the parameter value in params.
			while (enume != null && enume.hasMoreElements()) {
				String key = (String) enume.nextElement();
				Object value = WebUtil.getRequestParam(request, key, null);
				if (value != null)
					params.put(key, value);
			}

			/// get all request attributes
			enume = request.getAttributeNames();
			// Request attributes are merged after parameters; null attribute values are skipped,
			// as null parameter values are above.
			if (enume != null) {
				while (enume.hasMoreElements()) {
					String key = (String) enume.nextElement();
					Object value = request.getAttribute(key);
					if (value != null)
					{
						params.put(key, value);
					}
				}
			}

			// Boolean.valueOf gives false for a missing parameter, so only the literal "true" (any
			// case) turns on test mode.
			boolean isForTest = (Boolean.valueOf(request.getParameter(
					"forTestLoadRunner"))).booleanValue();
			if (isForTest == true) {
				// In test mode the session id and report set id come from DHTMLUtil and replace
				// any values the client sent.
				params.put("sessionid", DHTMLUtil.getSessionID(request));
				params.put("rptsetid", DHTMLUtil.getRptSetId(request));
			}
			// WebToolkit* parameters take precedence over the container's own URI, path info and
			// query string when they are present.
			String queryString = (String) WebUtil.getRequestParam(request, "WebToolkitQueryString", "");
			params.setRequestURI((String) WebUtil.getRequestParam(request, "WebToolkitRequestURI", ""));
			// ActionParam gets "" when there is no path info, while the parse below defaults to
			// "/" so that a missing path info skips the dynamic-path branch.
			params.setPathInfo((String) WebUtil.getRequestParam(request, "WebToolkitPathInfo", request.getPathInfo() != null ? request.getPathInfo() : ""));
			params.setQueryString(queryString);

			String userAgent = request.getHeader("user-agent");

			boolean isIE7 = (userAgent != null && userAgent.indexOf("MSIE 7.0") > 0);

			if (isIE7) {
				// Stored as an Integer here, whereas ops 99 and 117 below store the browser type
				// as a String under the same key.
				params.put("browser", Integer.valueOf(5));
			}

			String pathInfo = (String) WebUtil.getRequestParam(request, "WebToolkitPathInfo", request.getPathInfo() != null ? request.getPathInfo() : "/");
			String curOp = (String) WebUtil.getRequestParam(request, "op", null);

			// path info of the form /sessionid/rptsetid/rptname/.../translate
			if ((curOp == null) && (!pathInfo.equals("/"))) {
				// Trace for "/abc/rs1/report/x/y.html": sessionId "abc", rptSetId "rs1", rptName
				// "report", translate "/y.html" (the leading slash is kept). With fewer than three
				// slashes indexOf returns -1, substring throws, and the catch leaves curOp null.
				try
				{
					String sessionId = null;
					String rptSetId = null;
					String rptName = null;
					String translate = null;

					int start = 0;
					int end = pathInfo.indexOf('/', start + 1);

					sessionId = pathInfo.substring(start + 1, end);

					start = end + 1;
					end = pathInfo.indexOf('/', start);

					rptSetId = pathInfo.substring(start, end);

					start = end + 1;
					end = pathInfo.indexOf('/', start);

					rptName = pathInfo.substring(start, end);

					start = pathInfo.lastIndexOf('/');
					end = pathInfo.length();

					translate = pathInfo.substring(start, end);

					// Forces op 19, which buildView serves through DHTMLSourceFile; the values are
					// put only after every substring has succeeded, so a failed parse stores none
					// of them.
					curOp = String.valueOf(19);

					params.put("sessionid", sessionId);
					params.put("rptsetid", rptSetId);
					params.put("rptname", rptName);
					params.put("translate", translate);
					params.put("isDynamic", "true");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Requests with no op and no parsable path become op -1.
			if (curOp == null) curOp = String.valueOf(-1);
			// For multipart requests the op is not set here. A non-numeric op makes parseInt
			// throw, and the outer catch then resets everything to op -1.
			if (!WebUtil.isMultiPart(request)) {
				if (curOp != null) {
					int iOp = Integer.parseInt(curOp);
					params.setActionOP(iOp);
					if ((iOp == 99) || (iOp == 117)) {
						params.put("browser", String.valueOf(DHTMLUtil.getBrowserType(request)));
					}
				}
			}
			// Fills in the session id from DHTMLUtil when neither parameters, attributes nor the
			// path supplied one.
			if (params.get("sessionid") == null) {
				// before the user has logged in there is no session yet: the DHTML servlet logs in then
				String sessionId = DHTMLUtil.getSessionID(request);
				if (sessionId != null)
					params.put("sessionid", sessionId);
			}
			// The user name is looked up in the DHTML client service first and falls back to the
			// report server's HTTP user session only when that returns null.
			if (params.get("username") == null && params.get("sessionid") != null) {
				String sessionId = (String) params.get("sessionid");
				DHTMLClientService dhtmlClientService = DHTMLServiceFactory.getDHTMLClientService(request);
				String userName = dhtmlClientService.getUserName(sessionId);
				if (userName != null) {
					params.put("username", userName);
				} else {
					HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(request);
					UserSession userSession = httpRptServer.getHttpUserSessionManager().getUserSession(request);
					if (userSession != null && userSession.getUserID() != null) {
						params.put("username", userSession.getUserID());
					}
				}
			}
		} catch(Exception e) {
			// Any failure discards all parsed values rather than returning a partly filled
			// ActionParam.
			e.printStackTrace();
			params.clear();
			params.setActionOP(-1);
		}
		return params;
	}

	/**
	 * Check Login.
	 */
	public static boolean checkLogin(HttpServletRequest request,
			HttpServletResponse response) throws JDErrorMsgException, IOException {
		// The presence of the jrs.remote.dispatcher system property selects the remote check;
		// otherwise HttpUtil.checkLogin decides.
		boolean result = false;
		try{
			if (System.getProperty("jrs.remote.dispatcher") == null) {
				if (HttpUtil.checkLogin(request, response)) {
					result = true;
				}
			} else {
				// The inner catch takes every exception from the remote branch and reports false,
				// so the mappings to JDErrorMsgException below only apply to the local branch.
				try {
					HttpRptServer httpRptServer = RemoteDispatcherFactory.getInstance().getDispatchedServer(request);
					// Expired sessions are purged before the check so a stale session cannot
					// satisfy it.
					httpRptServer.getHttpUserSessionManager().removeExpiredUserSessions(request);
					// Every request parameter, first value only, is passed as an authentication
					// property.
					Properties authenProperties = new Properties();
					Enumeration enu = request.getParameterNames();
					while (enu.hasMoreElements()) {
						String param = (String) enu.nextElement();
						authenProperties.put(param, request.getParameter(param));
					}
					// On failure a Basic challenge with the resource manager's realm is sent and
					// false is returned; the response is already committed then.
					if (!httpRptServer.getHttpUserSessionManager().checkLogin(request, httpRptServer.getResourceManager().getRealm(), authenProperties)) {
						//send unautorization message to response.
						httpRptServer.getHttpUserSessionManager().sendUnauthorizedResponse(request, response, "Basic", httpRptServer.getResourceManager().getRealm());
						return result;
					}	
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
			}
		}catch(TooManyUsersException e2){
			// Each capacity or availability exception is turned into a JDErrorMsgException
			// carrying its own message code.
			throw new JDErrorMsgException(910038);
		}catch(TooManyTimesException e3){
			throw new JDErrorMsgException(910039);
		}catch(NoRemoteServerException e4){
			throw new JDErrorMsgException(910040);
		}
		return result;
	}

	/**
	 * This method is invoked by servlet. Build a view with params and send it to user.
	 */
	public static void buildView(ActionParam params, Hashtable resultList,
			ServletContext servletContext, HttpServletRequest request,
			HttpServletResponse response)
			throws JDException, IOException {
		// Ops 19, 29 (with an export type) and 108 write the response themselves and return; every
		// other op, including 116 after its image copy, falls through to the forward below.
		int op = params.getActionOP();
		String targeturi = null;
		String sessionId = (String) params.get("sessionid");
		String rptSetId = (String) params.get("rptsetid");

		try {
			// A null result table is replaced so that the attribute copy and the targeturi lookup
			// below still work.
			if (resultList == null) {
				resultList = new Hashtable();
			}
			DHTMLClientService dhtmlClientService = DHTMLServiceFactory.getDHTMLClientService(request);
			switch (op) {
			case 19:
				// DHTMLSourceFile receives the RMI flag and the path info as dynamicSrcName, and
				// flushes its own output.
				params.put("isRMI", Boolean.valueOf(isRMIEnv(servletContext)));
				params.put("dynamicSrcName", params.getPathInfo());
				DHTMLSourceFile dhtmlSourceFile = new DHTMLSourceFile(request, response, dhtmlClientService, params);
				dhtmlSourceFile.flush();
				return;
			case 116:
				{
					String comp = (String) params.get("comp");
					// Only image components are handled; the image is copied into the catalog's
					// directory when imageURL is empty, and a missing imageURL key throws and ends
					// up wrapped as a JDException.
					if (comp != null && comp.equalsIgnoreCase("image")) {
						HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(request);
						AdhocResourceManager adhocResourceManager = UserDataToolkit.getAdhocResourceManager(httpRptServer);
						String imageName = DHTMLUtil.unescape((String) params.get("imageName"));
						DHTMLSession dhtmlSession = (DHTMLSession) params.get("session");
						String catalogName = dhtmlClientService.getCatalogName(rptSetId);
						// Cuts the catalog file name back to its directory; a separator at index 0
						// or none at all leaves the name unchanged.
						int index = catalogName.lastIndexOf(File.separator);
						if (index > 0)
							catalogName = catalogName.substring(0, index);
						if (((String) params.get("imageURL")).length() == 0)
							try {
								adhocResourceManager.copyTo(dhtmlClientService.getUserName(sessionId), "", imageName, catalogName);
							}catch (Exception e) {
								if (JDLog.isError(2)) {
									JDLog.error(2, e);
								}
								// The failure is logged at level 2 before being rethrown as a
								// JDException.
								throw new JDException(e);
							}
					}
				}
				break;
			case 29:
				String exportType = (String) resultList.get("downloadExportType");
				// "pdf" writes the bytes under downloadEntity, "html" redirects to redirect_url,
				// and any other export type returns with nothing written; a null export type falls
				// through to the forward.
				if (exportType != null) {
					if (exportType.equals("pdf")) {
						response.setContentType("application/pdf");
						byte[] pdfData = (byte[]) resultList.get("downloadEntity");
						OutputStream outStream = response.getOutputStream();
						outStream.write(pdfData);
						outStream.flush();
						return;
					}
					if (exportType.equals("html")) {
						response.sendRedirect((String) resultList.get("redirect_url"));
					}
					return;
				}
				break;
			case 108:
				// The file name is URL-encoded before it is appended to the catalog's directory
				// path, then the file is streamed to the response through the FileAccessService.
				String fileName = URLEncoder.encode((String) params.get("ole_filename"));

				String catalogName = dhtmlClientService.getCatalogName(rptSetId);
				String catName = FileUtil.getFilePath(catalogName);

				catName = catName + fileName;
				FileAccessService fileAccessService = DHTMLContext.getFileAccessService(request);
				jet.webreport.client.util.FileUtil.writeStream(response.getOutputStream(), catName, fileAccessService, -1);
				return;
			}
			// All remaining results become request attributes so that the forwarded page can read
			// them.
			Enumeration keys = resultList.keys();
			while(keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
		    	request.setAttribute(key, resultList.get(key));
			}
			Throwable[] exceptions = DHTMLUtil.getAllDHTMLExceptions(request);
			// Exceptions recorded for this request send it to the error page.
			if (exceptions != null && exceptions.length > 0) {
				DHTMLUtil.sendToErrorpage(request, response, null, true, false);
			}
			targeturi = (String) resultList.get("targeturi");

			// With no dispatcher for targeturi, nothing is forwarded and the response stays empty.
			RequestDispatcher dispatcher = DHTMLContext.getForwardDispatcher(request, targeturi);
			if (dispatcher != null)
				dispatcher.forward(request, response);
		}catch (SocketException se) {
		}catch (IOException ie) {
			Throwable cause = ie.getCause();
			if (!(cause instanceof SocketException)) {
				throw new JDException(ie);
			}
		} catch(Exception e) {
			throw new JDException(e);
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The separator is
	 * appended so that "/data/root" does not count as containing "/data/rootX"; a path equal to
	 * base counts as inside.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}

	public static boolean isRMIEnv(ServletContext servletContext) {
		String rmiHost = servletContext.getInitParameter("jrs.remote.host");
		String rmiPortStr = servletContext.getInitParameter("jrs.remote.rmiport");
		// Both init parameters must be set; one alone does not count as an RMI environment.
		return (rmiHost != null && rmiPortStr != null);
	}

	/**
	 * Check PDF digital id.
	 */
	public static Hashtable checkPdfDigitalID(ActionParam params,
			HttpServletRequest request)
			throws Exception {
		Hashtable result = null;
		// The request is parsed as a multipart upload, so parameters come from UploadFileRequest
		// and not from the servlet request.
		UploadFileRequest theUploadRequest = new UploadFileRequest(request);
		String sessionId = theUploadRequest.getParameter("sessionid");
		String rptSetId = theUploadRequest.getParameter("rptsetid");
		String rptName = theUploadRequest.getParameter("rptname");
		String saveType = theUploadRequest.getParameter("savetype");

		// Returns null for any save type other than "pdf"; no digital ID is checked then.
		if ((saveType == null) || (!saveType.equals("pdf")))
			return result;
		String digital_id_file_password = theUploadRequest.getParameter("digital_id_file_password");
		byte[] digital_id_file_bytes = theUploadRequest.getUploadFile("digital_id_file").getContent();

		InputStream digital_id_file_inputstream = new ByteArrayInputStream(digital_id_file_bytes);
		// The uploaded bytes are wrapped in a stream so that the same array can still be stored
		// below after the check reads it.
		int code = SignatureTools.checkDigitalIDFileAndPassword(digital_id_file_inputstream, digital_id_file_password);

		//set DigitalID to ResultSheet
		DHTMLClientService dhtmlClientService = DHTMLServiceFactory.getDHTMLClientService(request);
		// The digital ID is attached to the report sheet only when the check returns 100 and a
		// client service is available.
		if ((code == 100) && (dhtmlClientService != null)) {
			dhtmlClientService.setDHTMLRptSheetByteArrayContent(sessionId, rptSetId, rptName, digital_id_file_bytes);
		}

		params.put("sessionid", sessionId);
		params.put("rptsetid", rptSetId);
		params.put("rptname", rptName);

		// result is always null at this point, so a new table is always built; the check code is
		// returned as a string for the JSP.
		if (result == null) {
			result = new Hashtable();
		}
		result.put("targeturi", "actionjsp/checkPDFDigitalIDFile.jsp");
		result.put("sessionid", sessionId);
		result.put("rptsetid", rptSetId);
		result.put("rptname", rptName);
		result.put("DIGITALID_CHECKCODE", String.valueOf(code));
		return result;
	}

	/**
	 * Prepare to open a report. Remember the open report parameters.
	 */
	public static void prepareOpenRPT(HttpServletRequest request, Map paramMap)
			throws JDException  {
		try {
			DHTMLClientService dhtmlClientService = DHTMLServiceFactory.getDHTMLClientService(request);
			// op, sessionid and rptsetid are written back into the request before parsing, because
			// parseOpenRptParams and later runReport read them from there.
			WebUtil.setRequestParam(request, "op", String.valueOf(134));

			String sessionId = DHTMLUtil.getSessionID(request);
			WebUtil.setRequestParam(request, "sessionid", sessionId);
			String rptSetId = dhtmlClientService.createReportSetId();
			WebUtil.setRequestParam(request, "rptsetid", rptSetId);

			// Makes sure the DHTML session and its default URLs exist before the parsed parameters
			// are stored under it.
			checkDHTMLContext(request, sessionId, rptSetId);

			HashtablePlus hashtableplus = parseOpenRptParams(request, paramMap);
			// Entries in paramMap replace parsed values with the same key.
			if(paramMap!=null) hashtableplus.putAll(paramMap);

			// runReport takes this table out again by session id and report set id, so it is
			// consumed once.
			dhtmlClientService.setParsedOpenreport(sessionId, rptSetId, hashtableplus);
		} catch (Exception ex) {
			throw new JDException(ex);
		}
	}

	public static void checkDHTMLContext(HttpServletRequest request, String sessionId, String rptSetId) throws Exception {
		DHTMLClientService dhtmlClientService = DHTMLServiceFactory.getDHTMLClientService(request);
		DHTMLConfig dhtmlConfig = dhtmlClientService.getDHTMLConfig();
		// The session is created before the defaults are read. Each default is set only when
		// missing, so values already configured for the session are kept.
		dhtmlClientService.createDHTMLSession(sessionId, DHTMLUtil.getUserName(request));
		if (dhtmlConfig.getDHTMLContextPath(sessionId) == null) {
			dhtmlConfig.setDHTMLContextPath(sessionId, DHTMLUtil.getWebPath(request.getContextPath()));
		}
		if (dhtmlConfig.getDHTMLJspUrl(sessionId) == null) {
			dhtmlConfig.setDHTMLJspUrl(sessionId, "dhtmljsp");
		}
		if (dhtmlConfig.getDHTMLServletUrl(sessionId, rptSetId) == null) {
			dhtmlConfig.setDHTMLServletUrl(sessionId, rptSetId, "dhtml");
		}
		if (dhtmlConfig.getHostName(sessionId) == null) {
			dhtmlConfig.setHostName(sessionId, request.getServerName());
		}
		if (dhtmlConfig.getHostPort(sessionId) == null)
			dhtmlConfig.setHostPort(sessionId, String.valueOf(request.getServerPort()));
	}

	/**
	 * Prepare to open a report. Remember the open report parameters.
	 */
	public static void prepareOpenRPT(HttpServletRequest request)
			throws JDException {
		prepareOpenRPT(request, null);
	}

	/**
	 * Parse open report parameters from the request.
	 */
	public static HashtablePlus parseOpenRptParams(HttpServletRequest request)
			throws JDException {
		return parseOpenRptParams(request, null);
	}

	/**
	 * Parse open report parameters from the request.
	 */
	public static HashtablePlus parseOpenRptParams(HttpServletRequest request, Map form) throws JDException{
		// Read-only on the request except for the values it collects into the returned table; any
		// failure, including a missing report or catalog resource, is wrapped as a JDException.
		HashtablePlus hashtableplus = new HashtablePlus();
		try {
			DHTMLClientService dhtmlClientService = DHTMLServiceFactory.getDHTMLClientService(request);
			String sessionId = DHTMLUtil.getSessionID(request);
			String userName = DHTMLUtil.getUserName(request);
			String rptSetId = (String) WebUtil.getRequestParam(request, "rptsetid", null);

			//JRS parameter list
			String reportName = (String)WebUtil.getRequestParam(request,"jrs.report");
			if(reportName == null && form != null){
				reportName = (String)form.get("jrs.report");
			}
			String catalogName = (String)WebUtil.getRequestParam(request,"catalog_name");
			if(catalogName == null){
				catalogName = (String)WebUtil.getRequestParam(request,"jrs.catalog");
				if(catalogName == null && form != null){
					catalogName = (String)form.get("catalog_name");

					if(catalogName == null)
						catalogName = (String)form.get("jrs.catalog");
				}
			}

			String queryString = request.getQueryString();
			if(queryString != null){
				// Fallback when neither name was given. Trace for "dir/a.cat/b.cls": catPos 5,
				// clsPos 11, catalog "dir/a.cat", report "dir/" plus "b.cls". The +5 skips ".cat"
				// and one separator, and the catalog's folder prefix is reused for the report.
				if(reportName==null && catalogName == null ){
					if(queryString.indexOf(".cat")>0 && queryString.indexOf(".cls") > 0){
						int catPos = queryString.indexOf(".cat");
						int clsPos = queryString.indexOf(".cls");
						if(catPos > 0 && catPos < clsPos){
							catalogName = queryString.substring(0,catPos+4);
							int pos = catalogName.lastIndexOf("/");
							if(pos >0 && pos < catPos){
								String prex = catalogName.substring(0,pos+1);
								reportName = prex + queryString.substring(catPos+5,clsPos+4);
							}
						}else if(clsPos > 0 && catPos > clsPos){
							reportName = queryString.substring(0,clsPos+4);
							int pos = reportName.lastIndexOf("/");
							if( pos > 0 && pos < clsPos ){
								String prex = reportName.substring(0,pos+1);
								catalogName = prex + queryString.substring(clsPos+5,catPos+4);
							}
						}
					}
				}
			}

			// Walks path info from the end: the last segment is taken as the report and the one
			// before it as the catalog. "/x/y/c.cat/r.cls" gives catalog "/x/y/c.cat" and report
			// "/x/y/r.cls"; both names are overwritten. Fewer than two slashes makes charAt(-1)
			// throw.
			if(reportName == null || catalogName == null){
				String pathInfo = request.getPathInfo();
				if(pathInfo != null){
					if(pathInfo.indexOf(".cls") != -1 && pathInfo.indexOf(".cat") != -1){
						String catName = "";
						String fileName = "";
						int p = pathInfo.length()-1;
						char cur ;
						while((cur = pathInfo.charAt(p)) != '/'){
							p--;
							fileName = String.valueOf(cur) + fileName;
						}
						p--;
						while((cur = pathInfo.charAt(p)) != '/'){
							p--;
							catName = String.valueOf(cur) + catName;
						}
						String prex = pathInfo.substring(0,p);
						catalogName = prex + "/" + catName;
						reportName = prex + "/" + fileName;
					}
				}
			}

			String rptSheet = (String)WebUtil.getRequestParam(request,"rptsheet");
			// The sheet's selection flag is read from "jrs.report_sheet$" plus the sheet name;
			// with no rptsheet the key ends in "null".
			String isSelectedSheet = (String)WebUtil.getRequestParam(request,"jrs.report_sheet$" + rptSheet);

			//Get all datasource user&password from the browser.
			Enumeration enume = request.getParameterNames();
			String lastDefaultDSUser = "";
			String lastDefaultDSPswd = "";
			List dsNames = new ArrayList();

			// For each "<prefix>_use_default_ds_user" parameter, the prefix is recorded and
			// "<prefix>_user" and "<prefix>_pswd" are copied, e.g. "db1_use_default_ds_user"
			// copies db1_user and db1_pswd.
			while (enume.hasMoreElements()) {
				String dbName = enume.nextElement().toString();
				if (dbName.endsWith("_use_default_ds_user")) {
					lastDefaultDSUser = dbName.substring(0, dbName.indexOf("_use_default_ds_user"));
					dsNames.add(lastDefaultDSUser);
					String key = lastDefaultDSUser + "_user";
					String key2 = lastDefaultDSUser + "_pswd";
					String user = (String) WebUtil.getRequestParam(request, key);
					String pswd = (String) WebUtil.getRequestParam(request, key2);
					hashtableplus.put(key, user);
					hashtableplus.put(key2, pswd);
				}
			}
			if (dsNames.size() > 0) {
				hashtableplus.put("jrs.dsNames", dsNames);
			}

			boolean defaultDSUser = "true".equalsIgnoreCase((String) WebUtil.getRequestParam(request, lastDefaultDSUser + "_use_default_ds_user"));

			//get the report encoding from the rpt encoding property
			String reportEncoding = (String) WebUtil.getRequestParam(request, "jrs.rpt_encoding");
			if (reportEncoding != null)
				hashtableplus.put("encoding", reportEncoding);

			String hasConvertEnc = (String) WebUtil.getRequestParam(request, "jrs.has_convert_enc");
			String convertFromEncoding = (String) WebUtil.getRequestParam(request, "jrs.from_encoding");
			String convertToEncoding = (String) WebUtil.getRequestParam(request, "jrs.to_encoding");
			// Conversion encodings are passed on only when jrs.has_convert_enc is "true"; each one
			// is stored only when it is present.
			if ((hasConvertEnc != null) && (hasConvertEnc.equalsIgnoreCase("true"))) {
				if (convertFromEncoding != null) {
					hashtableplus.put("convert_from_encoding", convertFromEncoding);
				}
				if (convertToEncoding != null) {
					hashtableplus.put("convert_to_encoding", convertToEncoding);
				}
			}

			//get the limit_records from ConfigFile
			hashtableplus.put("limited_records", String.valueOf(dhtmlClientService
					.getDHTMLConfig().getRecordNumber(sessionId, rptSetId)));

			String previewForDesigner = (String) WebUtil.getRequestParam(request, "ispreviewfordesigner");
			if (previewForDesigner != null) {
				hashtableplus.put("ispreviewfordesigner", previewForDesigner);
			}
			// A single selected sheet is stored as a String here; the loop near the end replaces
			// it with a Vector when any jrs.report_sheet$ flag is true.
			if ((isSelectedSheet != null) && (isSelectedSheet.equalsIgnoreCase("true"))) {
				hashtableplus.put("jrs.report_sheet", rptSheet);
			}

			//Get all parameters from the request.
			Properties properties = new Properties();
			// Sources in priority order: run_report_Params from the request or the form, then the
			// form's jrs.param$ keys, then request parameters and attributes. Trace: "a=1&b=x=y"
			// becomes a→"1", b→"x=y". Pieces without '=' are dropped, and nothing is URL-decoded.
			String sReportParams = (String) WebUtil.getRequestParam(request,"run_report_Params");
			if(sReportParams == null && form != null){
				sReportParams = (String) form.get("run_report_Params");
			}
			if (sReportParams != null) {
				sReportParams = sReportParams.trim() + "&";
				int fromIndex = 0;
				int endIndex = sReportParams.indexOf("&", fromIndex);
				while (endIndex != -1) {
					String paramString = sReportParams.substring(fromIndex, endIndex);
					fromIndex = endIndex + 1;
					endIndex = sReportParams.indexOf("&", fromIndex);
					if ((paramString != null) && (paramString.indexOf("=") != -1)) {
						String key = paramString.substring(0, paramString.indexOf("="));
						String value = paramString.substring(paramString.indexOf("=") + 1);
						properties.setProperty(key, value);
					}
				}
			} else if(form != null) {
				Set keys = form.keySet();
				for(Iterator it = keys.iterator(); it.hasNext();){
					String key = (String)it.next();
					if(key.startsWith("jrs.param$")){
						String value = (String)form.get(key);
						if(value!=null)
							properties.setProperty(key.substring("jrs.param$".length()), value);	
					}
				}
			}else{
				// The key is the name after "jrs.param$", e.g. "jrs.param$Year" gives "Year".
				int prefixLength = "jrs.param$".length();
				Enumeration paramNames = request.getParameterNames();
				while (paramNames.hasMoreElements()) {
					String paramName = (String)paramNames.nextElement();
					if (paramName.startsWith("jrs.param$")) {
						String key = paramName.substring(prefixLength);
						Object value = request.getParameterValues(paramName);
						if (value instanceof String[]) {
							String[] vs = (String[])value;
							// Single-element arrays are unwrapped. Multi-valued parameters stay
							// String[] and go in through put, so Properties.getProperty returns
							// null for them.
							if (vs.length == 1) {
								value = vs[0];
							}
						}
						properties.put(key, value);
					}
				}

				// Attributes are read after parameters and replace parameter values for the same
				// key.
				Enumeration attrNames = request.getAttributeNames();
				while (attrNames.hasMoreElements()) {
					String attrName = (String)attrNames.nextElement();
					if (attrName.startsWith("jrs.param$")) {
						String key = attrName.substring(prefixLength);
						Object value = request.getAttribute(attrName);
						if (value instanceof String[]) {
							String[] vs = (String[])value;
							if (vs.length == 1) {
								value = vs[0];
							}
						}
						properties.put(key, value);
					}
				}
			}

			hashtableplus.put("param_properties", properties);

			HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(request);
			ResourceManager resourceManager = DHTMLHttpUtil.getHttpRptServer(request).getResourceManager();

			int catalogVersion = -1;	// -1: for no-exist
			int reportVersion = -1;		// -1: for no-exist

			String jrs_path = (String)WebUtil.getRequestParam(request,"jrs.path");
			// A jrs.rst_version opens a saved result. It is looked up by jrs.version_id, else by
			// report name, else by jrs.result, and a non-numeric version makes parseInt throw.
			String sella = (String)WebUtil.getRequestParam(request,"jrs.rst_version");
			if(sella != null){
				int rstVersion = Integer.parseInt(sella);
				ResultVersionRecord genericResultTree = null;
				String nodeID = (String)WebUtil.getRequestParam(request,"jrs.version_id");
				if(nodeID != null){
					genericResultTree = resourceManager.getResultVersionByNodeID(nodeID);
				}else if(reportName != null){
					genericResultTree = resourceManager.getResultVersion(userName, reportName, rstVersion);
				}else{
					reportName = (String)WebUtil.getRequestParam(request,"jrs.result");
					genericResultTree =  resourceManager.getResultDocVersion(userName, reportName, rstVersion);
				}

				if (genericResultTree == null) {
					throw new JDException(910077);
				} else {
					ResultFiles resultFiles = null;
					Hashtable hashtable = genericResultTree.getAllReportResultFiles();
					// An rsd result is preferred over a report result; the history directory is
					// prepended to its file name.
					resultFiles = (ResultFiles) hashtable.get("jrs.rsd_result");
					if (null == resultFiles) {
						resultFiles = (ResultFiles) hashtable.get("jrs.report_result");
					}
					String histDir = resourceManager.getHistDir();
					hashtableplus.put("save_file_name", histDir + resultFiles.getRsdFileName());
				}
			}else{
				String resourcePath = (String) WebUtil.getRequestParam(request,"jrs.resource_path");
				String resourceName = (String) WebUtil.getRequestParam(request,"jrs.file");
				if (resourcePath != null && resourceName != null) {
					String realPath = null;
					// Resource paths must be absolute in the repository's "/" form.
					if (!resourcePath.startsWith("/")) {
						throw new Exception(
								"resouce path " + resourcePath + " must begin with '/'.");
					}
		            realPath = resourceManager.getRealPathOfNode(userName, resourcePath);
		            if ((realPath == null) || (realPath.trim().length() == 0))
		            {
		                // When the resource manager has no real path, one is built under the root.
		                // E.g. root "/srv/res/" and path "/a/b" give "/srv/res/a/b/", which must
		                // stay inside the root and exist.
		                String path = resourcePath;
		                String root = resourceManager.getRoot();
		                if (root.endsWith(File.separator))
		                {
		                    root = root.substring(0, root.length() - 1);
		                }
		                path = root + path.replace('/', File.separator
		                        .charAt(0));
		                if (!path.endsWith(File.separator))
		                    path = path + File.separator;
		                File f = new File(path);
		                if (!isInsideFolder(new File(root + File.separator), f)) {
		                	throw new Exception(
									"resouce path " + resourcePath + " is not valid.");
		                }
		                if (!f.exists()) {
		                	throw new Exception(
									"path " + resourcePath + " does not exist.");
		                }
		                realPath = f.getAbsolutePath();
		            }
		            if (!realPath.endsWith(File.separator))
		                realPath = realPath + File.separator;
					// The file name must resolve inside realPath, so a name such as "../x" is
					// rejected.
					if (!isInsideFolder(new File(realPath), new File(realPath + resourceName))) {
						throw new Exception(
								"file " + resourceName + " is not valid.");
					}
					hashtableplus.put("save_file_name", realPath + resourceName);
				} else {
					// parse catalog name and check if exist, but in browser
					// mode, if referred a clx file, we will not parse the catalog
					// name.
		            PathInfo cLInfo = null;
		            String cName = null;
					if (catalogName != null) {
						String catVersion =
							(String) WebUtil.getRequestParam(request,
									"jrs.cat_version");
		    			// A missing, blank or -1 version selects the latest catalog version;
		    			// otherwise that exact version is looked up and recorded.
		    			if(catVersion == null || catVersion.trim().equals("") || APIUtil.parseInt(catVersion, -1) == -1){
		    				cLInfo = resourceManager.getPathInfo(userName, catalogName);
		    				cName = cLInfo.getRealPath();
		    				catalogVersion = cLInfo.getLatestVersionNumber();
		    			}else{
		    				int catVerNum = Integer.parseInt(catVersion);
		    				cName = resourceManager.getCatalogVersion(userName, catalogName, catVerNum).getRealPath();
		    				catalogVersion = catVerNum;
		    			}

						// The catalog is stored only when a report is named, the report is not a
						// .clx file and a real catalog path was found. cName is still used for the
						// old-report conversion below.
						if (reportName == null
								|| reportName.trim().toLowerCase().endsWith(".clx")
								|| cName == null) {
							// referred by browser or the catalog name does not exist, don't
							// put into hashtable
						} else {
							hashtableplus.put("catalog_name", catalogName);
							hashtableplus.put("cat_name", cName);
						}
					}
					// parse report name and check if exist
		            String sName = null;
					if (reportName != null) {
						String rsVersion =
							(String) WebUtil.getRequestParam(request,
									"jrs.rpt_version");
		    			// Same version rule as for the catalog; reportVersion stays -1 when no
		    			// report name is known.
		    			if(rsVersion == null || rsVersion.trim().equals("") || APIUtil.parseInt(rsVersion, -1) == -1){
		    				PathInfo rsInfo = resourceManager.getPathInfo(userName, reportName);
		    				sName = rsInfo.getRealPath();
		    				reportVersion = rsInfo.getLatestVersionNumber();
		    			}else{
		    				int rsVerNum = Integer.parseInt(rsVersion);
		    				sName = resourceManager.getReportVersion(userName, reportName, rsVerNum).getRealPath();
		    				reportVersion = rsVerNum;
		    			}

						if ((sName != null) && (!sName.equals(""))) {
							// Old-format reports are converted with the catalog's real path, which
							// is null when no catalog was resolved.
							if(dhtmlClientService.isOldReport(sName)) {
		    					sName = dhtmlClientService.convertingOldReport(cName, sName);
		    				}
		    				hashtableplus.put("rpt_set_name", sName);
						}
					}
				}
			}

			hashtableplus.put("serverhost", request.getServerName());
			hashtableplus.put("serverport", String.valueOf(request.getServerPort()));
			hashtableplus.put("serverscheme", request.getScheme());
			hashtableplus.put("single_thread", ServerEnv.getEngineSingleThread()+"");

			// Without a report name, jrs.path is reported as the name.
			if(reportName!=null)
				hashtableplus.put("report_name", reportName);
			else
				hashtableplus.put("report_name", jrs_path);

			hashtableplus.put("sessionid", sessionId);

			hashtableplus.put("username", userName);
			hashtableplus.put("browser", String.valueOf(DHTMLUtil.getBrowserType(request)));

			hashtableplus.put("isExtraChannel", String.valueOf(httpRptServer.getHttpUserSessionManager().isExtraChannel(request)));

			// A new report set id is made only when the request carries none; prepareOpenRPT
			// always sets one first.
			if (rptSetId == null) {
				rptSetId = dhtmlClientService.createReportSetId();
			}
			if ((Boolean.valueOf((String) WebUtil.getRequestParam(request, "forTestLoadRunner"))).booleanValue()) {
				DHTMLUtil.setForTestLoadRunner(sessionId);
				DHTMLUtil.setRptSetIdForTest(sessionId, rptSetId);
			}
			hashtableplus.put("rpt_set_id", rptSetId);

			//Add browser locale;			
			Locale locale = request.getLocale();
			// Fallback locale from the first Accept-Language entry, e.g. "fr-CA,en" gives
			// Locale("fr","CA"); with no header the JVM default is used.
			if(locale == null){
				String language = request.getHeader("Accept-Language");
				if(language!=null){
					String[] languages = language.split(",");
					String selectedLanguage = languages[0];
					String[] parts = selectedLanguage.split("-");
					if(parts.length == 2){
						locale = new Locale(parts[0],parts[1]);
					}else{
						locale = new Locale(parts[0]);
					}
				}else{
					locale = Locale.getDefault();
				}
			}
			hashtableplus.put("browser_locale",locale);
			
			// Every jrs.* parameter except jrs.param$ is copied verbatim. Each
			// jrs.report_sheet$<name> equal to "true" adds <name> to the sheet list; e.g.
			// jrs.report_sheet$Sheet1=true adds "Sheet1".
			Vector v = new Vector();
			enume = request.getParameterNames();
			while (enume.hasMoreElements()) {
				String theRPTName = (String) enume.nextElement();
				if (theRPTName != null && theRPTName.startsWith("jrs.") && !theRPTName.startsWith("jrs.param$")) {
					hashtableplus.put(theRPTName, (String)WebUtil.getRequestParam(request, theRPTName));
				}
				if ((theRPTName != null) && (theRPTName.startsWith("jrs.report_sheet$")) && (Boolean.valueOf((String) WebUtil.getRequestParam(request, theRPTName))).booleanValue()) {
					String rptShtName = theRPTName.substring(theRPTName.indexOf("jrs.report_sheet$") + "jrs.report_sheet$".length());
					// The bursting check runs only for reports opened from the catalog, not for
					// saved files; a bursting sheet throws a JDException with no message.
					if (hashtableplus.get("save_file_name") == null) {
						if (isBurstingReport(httpRptServer.getReportInfo(userName, catalogName, catalogVersion, reportName, reportVersion), rptShtName)) throw new JDException();
					}
					v.add(rptShtName);
				}
			}
			if (v.size() > 0) {
				hashtableplus.put("jrs.report_sheet", v);
			}
			// Stored as strings, and -1 when no version was resolved, as in the saved-result and
			// resource-path branches.
			hashtableplus.put(DHTMLConstant.CATALOG_VER_NUM, "" + catalogVersion);
			hashtableplus.put(DHTMLConstant.REPORT_VER_NUM, "" + reportVersion);

			// These keys are read again with getParameter and replace the values the loop stored
			// for them.
			String rstVersion = request.getParameter("jrs.rst_version");
			if( rstVersion != null){
				hashtableplus.put("jrs.rst_version", rstVersion);
			}
			String cmd = request.getParameter("jrs.cmd");
			if(cmd != null){
				hashtableplus.put("jrs.cmd", cmd);
			}
			String rptFile = request.getParameter("jrs.report");
			String rsFile = request.getParameter("jrs.result");
			if(rptFile != null ){
				hashtableplus.put("jrs.report", rptFile);
			}
			if(rsFile != null ){
				hashtableplus.put("jrs.result", rsFile);
			}
		} catch (Exception ex) {
			throw new JDException(ex);
		}
		return hashtableplus;
	}

	/**
	 * Run report in cache.
	 */
	public static Map runReport(HttpServletRequest request) throws JDException {
		// Uses no extra map, runs synchronously and opens the report fully.
		return runReport(request, null, false, false);
	}

	public static Map runReport(HttpServletRequest request, Map paramMap, boolean useThreadRun, boolean onlyGetInfo) throws JDException {
		try {
			DHTMLClientService dhtmlClientService = DHTMLServiceFactory.getDHTMLClientService(request);

			String rptSetId = (String) WebUtil.getRequestParam(request, "rptsetid", null);
			// Without a report set id the open parameters are parsed and stored first, and the new
			// id is then read back from the request.
			if (rptSetId == null) {
				prepareOpenRPT(request, paramMap);
				rptSetId = (String) WebUtil.getRequestParam(request, "rptsetid", null);
			}
			boolean isForTest = (Boolean.valueOf(request.getParameter(
					"forTestLoadRunner"))).booleanValue();
			if (isForTest == true) {
				rptSetId = DHTMLUtil.getRptSetId(request);
			}
			String sessionId = (String) WebUtil.getRequestParam(request, "sessionid", null);
			// Test mode always uses DHTMLUtil's session and report set ids, even when the request
			// carries its own.
			if (sessionId == null || isForTest == true) {
				sessionId = DHTMLUtil.getSessionID(request);
			}
			Hashtable parsedOpenreport = dhtmlClientService.getParsedOpenreport(sessionId, rptSetId);

			if(parsedOpenreport != null){
				// The stored table is removed as soon as it is read, so a second call for the same
				// ids without prepareOpenRPT starts from an empty table. paramMap entries are
				// merged again and take precedence.
				dhtmlClientService.removeParsedOpenreportParameter(sessionId, rptSetId);
				if(paramMap!=null) parsedOpenreport.putAll(paramMap);
			}
			if(parsedOpenreport ==null) parsedOpenreport = new Hashtable();
			String currentBrowserTime = request.getParameter(DHTMLConstant.CURRENT_BROWSER_TIME);
			if (currentBrowserTime != null) {
				parsedOpenreport.put(DHTMLConstant.CURRENT_BROWSER_TIME, currentBrowserTime);
			}

			Map sessionData = null;
			// With onlyGetInfo the task id and last step are passed through. Data carrying
			// opentaskid or lastStep is returned as is; other data goes on to the CheckCode
			// handling.
			if (onlyGetInfo) {
				parsedOpenreport.put("only_get_info", "true");
				parsedOpenreport.put("opentaskid", request.getParameter("opentaskid"));
				parsedOpenreport.put("lastStep", request.getParameter("lastStep"));
				sessionData = dhtmlClientService.OpenAndGetReportInfo(parsedOpenreport);
				if (sessionData == null) return null;
				if ((sessionData.get("opentaskid") != null) || (sessionData.get("lastStep") != null)) return sessionData;
			} else {
				if (useThreadRun) {
					parsedOpenreport.put("use_thread_run", "true");
				}
				sessionData = dhtmlClientService.OpenAndGetReportInfo(parsedOpenreport);
				// Threaded runs return the service's raw data without any CheckCode handling.
				if (useThreadRun) {
					return sessionData;
				}
			}

			String errorMessage = null;
			String targeturi = null;
			if (sessionData != null) {
				if (sessionData.get("sessionid") == null) {
					sessionData.put("sessionid", sessionId);
				}
				// rpt_set_id from the service is copied to rptsetid; a mismatch with the requested
				// id is only printed to stderr.
				String sessionRptSetId = (String)sessionData.get("rpt_set_id");
				if (sessionRptSetId == null) {
					sessionRptSetId = (String)sessionData.get("rptsetid");
				} else {
					if (!sessionRptSetId.equals(rptSetId))
						System.err.println(sessionRptSetId + " != " + rptSetId);
					sessionData.put("rptsetid", sessionRptSetId);
				}
				String language = (String)sessionData.get("dhtml.session.language");
				if (sessionData.containsKey("CheckCode")) {
					int checkCode = Integer.parseInt(sessionData.get("CheckCode").toString());
					switch (checkCode) {
					case 0 :
						// Trace: session "s1" and report set "r 1" give the JSP URL and main page
						// followed by "?sessionid=s1&rptsetid=r+1&rptname=...". Only rptsetid and
						// rptname are URL-encoded.
						String dhtmluri = dhtmlClientService.getDHTMLConfig().getDHTMLJspUrl(sessionId) + dhtmlClientService.getMainPage();
						String param = "?sessionid=" + sessionId;
						param += "&rptsetid=" + URLEncoder.encode(rptSetId);
						param += "&rptname=" + URLEncoder.encode((String) sessionData.get("rptname"));
						targeturi = dhtmluri + param;
						break;
					case 9 :
					case 10 :
					case 8 :
					case 5 :
					case 4 :
					case 3 :
						// These codes produce a localized message in the session's language and no
						// target URI; codes not listed produce neither.
						errorMessage = DHTMLUtil.getErrorMsg(checkCode, language);
						break;
					case 6 :
						String parameter = "temp_joinpath.jsp" + "?sessionid=" + sessionId;
						parameter = parameter + "&rptsetid=" + URLEncoder.encode(rptSetId);
						targeturi = parameter;
						break;
					case 7 :
						// The exception stored by the service is rethrown, and the outer catch
						// wraps it once more.
						Throwable thr = (Throwable)sessionData.get("Exception");
						throw new JDException(thr);
					}
				} else if (sessionData.containsKey("DHTML_Exception")) {
					// Only the cause of the stored DHTML exception is wrapped.
					throw new JDException(((Throwable) sessionData.get("DHTML_Exception")).getCause());
				}
			} else {
				// A null result from the service still yields a map, carrying a message from
				// resource 1000098.
				sessionData = new HashMap();
				errorMessage = JDHTMLResource.getMessage(String.valueOf(1000098));
			}
			if(errorMessage != null) sessionData.put("errorMsg", errorMessage);
			if(targeturi!=null) sessionData.put("targeturi", targeturi);
			return sessionData;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	/**
	 * Send request to an error page.
	 * @param request Servlet request.
	 * @param response Servlet response.
	 * @param ex Exception instance.
	 * @param flag See ERRORPAGE_FLAG_FORACTION, ERRORPAGE_FLAG_CLEAR, ERRORPAGE_FLAG_OPENNEW.
	 */
	public static void sendToErrorpage(HttpServletRequest request,
			HttpServletResponse response, Throwable ex, int flag) {
		try {
	      DHTMLClientService dhtmlClientService = DHTMLServiceFactory.getDHTMLClientService(request);
	      DHTMLConfig dhtmlConfig = dhtmlClientService.getDHTMLConfig();
	      String sessionId = DHTMLUtil.getSessionID(request);
	      String rptSetId = DHTMLUtil.getRptSetId(request);

	      String op = (String)WebUtil.getRequestParam(request, "op", null);
	      // Requests with op 137 are marked with errorsrc "UIEVENT" for the error page.
	      if (op != null && Integer.parseInt(op) == 137) {
	    	  request.setAttribute("errorsrc", "UIEVENT");
	      }
	      
	      // Without a session id nothing happens: the exception is not recorded and no page is
	      // forwarded.
	      if (sessionId != null)
	      {
	        if (ex != null) {
	          dhtmlClientService.addDHTMLException(sessionId, rptSetId, ex);
	        }
	        // The flag bits match the ERRORPAGE_FLAG constants. E.g. flag 3 closes the report set
	        // and forwards to the configured error page, while flag 6 closes it and forwards to
	        // openerrorpage.jsp with NeedOpen "true".
	        if ((flag & 0x2) == 2) {
	          dhtmlClientService.closeReportSet(sessionId, rptSetId);
	        }
	        String targeturi = null;
	        if ((flag & 0x1) == 1) {
	          targeturi = dhtmlConfig.getErrorPage();
	        }
	        else {
	          if ((flag & 0x4) == 4)
	            WebUtil.setRequestParam(request, "NeedOpen", "true");
	          else
	            WebUtil.setRequestParam(request, "NeedOpen", "false");
	          targeturi = "openerrorpage.jsp";
	        }
	        RequestDispatcher dispatcher = DHTMLContext.getForwardDispatcher(request, targeturi);
	        if (dispatcher != null)
	          dispatcher.forward(request, response);
	      }
		} catch (Exception e) {}
	}
	/**
	 * A relative directory appended to a home path, e.g. "resources/server/languages/" where the
	 * separator is '/'.
	 */
	private static String CATALOG_VER_NUM = "resources" + File.separator + "server" + File.separator + "languages" + File.separator;

	/**
	 * Get PropertyMessageResourcesFactory instance of the current language.
	 */
	public static PropertyMessageResourcesFactory getMsgFactory(HttpServletRequest request)
			throws Exception {
		PropertyMessageResourcesFactory f = null;
		try {
			DHTMLClientService dhtmlClientService = DHTMLServiceFactory.getDHTMLClientService(request);
			DHTMLConfig dhtmlConfig = dhtmlClientService.getDHTMLConfig();
			String sessionId = DHTMLUtil.getSessionID(request);
			String rptSetId = DHTMLUtil.getRptSetId(request);

			// The session is created before the language is read so that the config has an entry
			// to read from.
			dhtmlClientService.createDHTMLSession(sessionId, DHTMLUtil.getUserName(request));

			// A jrs.language parameter switches the UI language for this session and report set
			// before the factory is chosen.
			String language = request.getParameter("jrs.language");
			if (language != null) {
				dhtmlConfig.setCurrentUILanguage(sessionId, rptSetId, null, language);
				NlsClientResource.setCurrentLanguage(request);			
			}
			String uiLangString = dhtmlConfig.getUILanguage(sessionId, rptSetId);
			f = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(uiLangString);
		} catch (Exception e) {
			// Any failure, such as a missing client service, falls back to the "EN" factory.
			f = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory("EN");
		}
		// Only on a standalone server, and only when the factory has no language path yet, is the
		// path under the server home set.
		if ((f.getLanguagePath() == null) && (HttpUtil.isStandaloneServer())) {
			HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(request);
			String path = server.getServerEnv().getHomePath() + CATALOG_VER_NUM;
			f.setLanguagePath(path);
		}

		return f;
	}

	/**
	 * Get PropertyMessageResourcesFactory instance of the current language.
	 */
	public static PropertyMessageResourcesFactory getMsgFactory(String sessionId, String rptSetId, DHTMLClientService dhtmlClientService) {
		// Unlike the request variant, no session is created, no language parameter is applied and
		// there is no "EN" fallback.
		PropertyMessageResourcesFactory f = null;
		DHTMLConfig dhtmlConfig = dhtmlClientService.getDHTMLConfig();
		// Get resource bundle.
		String mResourceName = dhtmlConfig.getUILanguage(sessionId, rptSetId);
		f = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(mResourceName);

		if ((f.getLanguagePath() == null) && (HttpUtil.isStandaloneServer())) {
			String path = dhtmlClientService.getHomePath() + CATALOG_VER_NUM;
			f.setLanguagePath(path);
		}
		return f;
	}

	/**
	 * Get style list and check it is default style.
	 */
	public static String[][] getStyleListWithUserSetting(HttpServletRequest request)
			throws JDException {
		try {
			List styleList = new ArrayList();
			DHTMLClientService dhtmlClientService = DHTMLServiceFactory.getDHTMLClientService(request);
			String[][] styles = dhtmlClientService.getStyleList();
			String userName = DHTMLUtil.getUserName(request);

			/// see if need display applet style
			HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
			boolean onlyDisplayCssStyle;
			// When the user's only_css_style preference is "true", styles whose names end in '*'
			// are left out.
			String onlyCssStyle = httpRptServer.getUserPreferenceManager().getUserPreference(userName).getProperty("only_css_style");
			if ("true".equals(onlyCssStyle))
				onlyDisplayCssStyle = true;
			else
				onlyDisplayCssStyle = false;
			

			String defaultSytle = DHTMLUtil.getDefaultCompStyle(request);
			// The default style name is compared without its "<CSS>" suffix, e.g. "Blue<CSS>..."
			// is compared as "Blue".
			int idx = defaultSytle.indexOf("<CSS>");
			if (idx != -1)
				defaultSytle = defaultSytle.substring(0, idx);
			for (int i = 0; i < styles.length; i++) {
				if ((!onlyDisplayCssStyle) || (!styles[i][0].endsWith("*"))) {
					if (styles[i][0].equals(defaultSytle)) {
						// The name in styles[i][0] itself gets "(Default)" appended.
						styles[i][0] = (styles[i][0] + "(Default)");
					}
					styleList.add(styles[i]);
				}
			}
			// Returns null, not an empty array, when every style is filtered out.
			if (styleList.size() == 0) return null;
			String[][] strv = new String[styleList.size()][];
			for (int i = 0; i < strv.length; i++) {
				strv[i] = ((String[])styleList.get(i));
			}
			return strv;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	/**
	 * Get display name of reportsheet which is usable.
	 */
	public static String getUsableReportDisplayName(HttpServletRequest request)
			throws JDException {
		try {
			DHTMLClientService dhtmlClientService = DHTMLServiceFactory.getDHTMLClientService(request);
			String rptSetId = DHTMLUtil.getRptSetId(request);
			if (rptSetId != null) {
				String defaultRSName = "report";
				String[] names = dhtmlClientService.getAllRptNames(rptSetId);
				if (names == null) return defaultRSName;
				List tempNames = new ArrayList();
				for (int i = 0; i < names.length; i++) {
					String rsName = dhtmlClientService.getRptSheetDisplayName(rptSetId, names[i]);
					// Collects whatever follows the first six characters of each display name
					// containing "report"; e.g. "report2" gives "2".
					if ((rsName != null) && (rsName.indexOf(defaultRSName) != -1)) {
						String tempName = rsName.substring(defaultRSName.length());
						if (tempName.length() > 0) {
							tempNames.add(tempName);
						}
					}
				}
				// Finds the first n not taken. Each pass removes one suffix beginning with n's
				// digits and increments n, and stops when a pass finds none. E.g. suffixes "1",
				// "2", "5" give "report3"; because only a prefix is compared, "12" also counts as
				// taking 1.
				int n = 1;
				int tempN = 1;
				do {
					tempN = n;
					for (int i = 0; i < tempNames.size(); i++) {
						String temp = ((String) tempNames.get(i)).substring(0, String.valueOf(n).length());
						if (temp.equals(String.valueOf(n))) {
							tempNames.remove(i);
							n++;
							break;
						}

					}

				} while ((tempNames.size() != 0) && (tempN != n));

				return defaultRSName + String.valueOf(n);
			}
			// With no report set id in the request, the plain default name is returned.
			return "report";
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	/**
	 * Check the report sheet is distributed.
	 */
	public static boolean isBurstingReport(ReportInfo info, String rptSheetName) throws JDException {
		try {
			// The first sheet whose name matches decides the result; no matching sheet means
			// false.
			Vector vSheetInfo = info.getReportSheetInfos();
			for (int i = 0; i < vSheetInfo.size(); i++) {
				ReportSheetInfo sheetinfo = (ReportSheetInfo) vSheetInfo.get(i);
				if (sheetinfo.getName().equals(rptSheetName)) {
					if (sheetinfo.isBurstingReport())
						return true;
					return false;
				}
			}
		} catch (RptServerException e) {
			throw new JDException(e);
		}
		return false;
	}
}
