/*
 * Outer report tag. It authenticates the request, obtains the DHTML client service and works out
 * three ids: the session id, the report set id and the report name. It first asks the service for
 * ids already linked to a tagset id. If there are none, it runs the report named by the catalog
 * and report attributes, then links the tagset to the new ids. When init succeeds, the shared
 * taglib JSP is included with the ids on the request, and the body is buffered and written out
 * once. When init fails, the body is skipped.
 */
package jet.web.dhtml.taglib;

import java.io.IOException;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteDispatcherFactory;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DHTMLWriter;
import jet.web.dhtml.taglib.util.ELParser;
import jet.webreport.client.DHTMLContext;

public class Dhtml extends BodyTagSupport {
	private String sessionId;

	private String rptSetId;

	private String rptName;

	public String getSessionId() {
		return sessionId;
	}

	public String getRptSetId() {
		return rptSetId;
	}

	public String getRptName() {
		return rptName;
	}

	/**
	 * These public fields are filled by init() and are readable by other code through the tag
	 * instance.
	 */
	public DHTMLClientService service = null;

	public DHTMLConfig dhtmlConfig = null;

	public DHTMLWriter dhtmlWriter = null;

	public HttpServletRequest request;

	public HttpServletResponse response;

	public String errorMsg = null;

	private String report = null;

	/**
	 * Versions default to -1 and are sent to the report run as the strings "-1" unless they are
	 * set.
	 */
	private int reportVersion = -1;

	private String catalog = null;

	private int catalogVersion = -1;

	private String reportPath = null;

	private String reportParams = "";

	/**
	 * Passed unchanged as "jrs.result_type" when the report is run.
	 */
	private int resultType = 8;

	private String id = null;

	private String tagsetId = null;

	/**
	 * The user and password default to "". They are used only when no authentication attribute was
	 * set.
	 */
	private String user = "";

	private String password = "";

	private String authentication = null;

	public String getId() {
		// A missing id is replaced with "" the first time it is read, so getId never returns null.
		if (id == null) {
			id = "";
		}
		return id;
	}

	public void setId(String id) {
		this.id = resolveValue(id);
	}

	public String getTagsetid() {
		return tagsetId;
	}

	public void setTagsetid(String tagsetId) {
		this.tagsetId = resolveValue(tagsetId);
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = resolveValue(catalog);
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = resolveValue(report);
	}

	public String getReport_params() {
		return reportParams;
	}

	public void setReport_params(String reportParams) {
		this.reportParams = resolveValue(reportParams);
	}

	public String getReport_path() {
		return reportPath;
	}

	public void setReport_path(String reportPath) {
		this.reportPath = resolveValue(reportPath);
	}

	public int getReport_version() {
		return reportVersion;
	}

	public void setReport_version(int reportVersion) {
		this.reportVersion = reportVersion;
	}

	public int getCatalog_version() {
		return catalogVersion;
	}

	public void setCatalog_version(int catalogVersion) {
		this.catalogVersion = catalogVersion;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = resolveValue(user);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String pwd) {
		this.password = resolveValue(pwd);
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = resolveValue(authentication);
	}

	private String resolveValue(String sValue) {
		String result = ELParser.parseEL(sValue, pageContext);
		if (result == null) {
			result = "";
		}
		return result;
	}

	public int doStartTag() throws JspException {
		if (init()) {
			try {
				// The marker is set at most once per request. Later tags in the same request see
				// that it is already present.
				if (request.getAttribute("isTagLib") == null)
				{
					request.setAttribute("isTagLib", "isTagLib");
				}	
				includeJsp("taglib/taglib_dhtml.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The body is buffered only after a successful init. Exceptions from the include are
			// printed, but the body is still evaluated.
			return EVAL_BODY_BUFFERED;
		} else {
			return SKIP_BODY;
		}
	}

	public void doInitBody() throws JspException {
	}

	public int doAfterBody() throws JspException {
		BodyContent bodyContent = getBodyContent();
		JspWriter out = bodyContent.getEnclosingWriter();
		try {
			// Writes the buffered body unchanged to the enclosing writer; SKIP_BODY stops any
			// further passes.
			bodyContent.writeOut(out);
		}
		catch (SocketException se) {
		} catch (IOException e) {
			Throwable t = e.getCause();
			if (!(t instanceof SocketException)) {
				e.printStackTrace();
			}
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {

		return EVAL_PAGE;
	}

	public void release() {
	}

	public boolean init() {
		try {
			request = (HttpServletRequest) pageContext.getRequest();
			response = (HttpServletResponse) pageContext.getResponse();

			// Authentication runs before anything else. On failure it returns false, and
			// authenticate may already have sent an unauthorized response.
			if (!this.authenticateSafely(request, response, getUser(),getPassword()) )
				return false;
			
			service=DHTMLServiceFactory.getDHTMLClientService(request);
			if (service == null)
				return false;

			dhtmlConfig = service.getDHTMLConfig();

			if (dhtmlConfig == null)
				return false;

			String userSessionId = DHTMLUtil.getUserSession(request).getID();

			String tagsetId = this.getTagsetid();

			// When no tagset id is given, the user session id is used as the tagset key.
			if (tagsetId == null || tagsetId.equals(""))
				tagsetId = userSessionId;

			Hashtable postParams = new Hashtable();

			postParams.put("for", "taglib");
			postParams.put("sessionid", userSessionId);
			postParams.put("action", "getThreeIDs");
			postParams.put("tagsetID", tagsetId);

			Hashtable ht = service.handleDHTMLRunTimeInfo(postParams);
			// A non-null reply supplies the three ids directly and ends init. Only a null reply
			// leads to running a report, and only that path creates dhtmlWriter.
			if (ht != null)
			{
				sessionId = (String) ht.get("sessionid");
				rptSetId = (String) ht.get("rptsetid");
				rptName = (String) ht.get("rptname");
				return true;
			}
			else
			{
				// Both attributes must have been set. The setters store "" rather than null, so an
				// empty value still passes this check.
				if (this.getReport() == null || this.getCatalog() == null)
					return false;
	
				paramMap params = new paramMap();
				String rptFull = getReport();
				
				params.put("jrs.report", rptFull);
				params.put("jrs.rpt_version", String.valueOf(getReport_version()));
				params.put("jrs.catalog", this.getCatalog());
				params.put("jrs.cat_version", String.valueOf(getCatalog_version()));
				params.put("catalog_name", getCatalog());
				params.put("run_report_Params", this.getReport_params());
				params.put("jrs.result_type", new Integer(resultType));
				params.put("jrs.cmd", "jrs.try_vw");
			
				// A non-blank error message is copied to the "errorMsg" request attribute, and
				// init fails.
				Map runResult = DHTMLUtil.runReport(request, params);
				
				
				if (runResult != null) {
					errorMsg = (String) runResult.get("errorMsg");

					if ((errorMsg != null) && (!errorMsg.trim().equals(""))) {
						request.setAttribute("errorMsg", errorMsg);
						return false;
					} else {
						sessionId = (String) runResult.get("sessionid");
						rptSetId = (String) runResult.get("rptsetid");
						rptName = (String) runResult.get("rptname");

						Hashtable ht1 = new Hashtable();
						// Reuses postParams, replacing sessionid with the run's session and adding
						// the new ids. This registers tagsetId against the report that was just
						// run.
						postParams.put("for", "taglib");
						postParams.put("sessionid", sessionId);
						postParams.put("rptsetid", rptSetId);
						postParams.put("rptname", rptName);
						postParams.put("action", "setTagsetid");
						postParams.put("setTaglib", "true");
						postParams.put("tagsetID", tagsetId);
						ht1 = service.handleDHTMLRunTimeInfo(postParams);

					}
				}

				// The writer is created only when both ids came back. A null run result still lets
				// init return true, with the ids left unset.
				if ((sessionId != null) && (rptSetId != null)) {
					dhtmlWriter = service.getDHTMLWriter(sessionId, rptSetId);
				}

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds the login properties from every request parameter. It then adds either the
	 * authentication attribute or the user and password, and checks the login against the server's
	 * realm. It returns false when no report server or session manager is found. A failed check
	 * sends a Basic challenge.
	 */
	private boolean authenticate(HttpServletRequest request, HttpServletResponse response, String user, String pwd)
	        throws Exception
	{
		boolean result = false;

		HttpRptServer httpServer = findRptServer(request);
		HttpUserSessionManager httpUserSessionManager = httpServer != null ? httpServer.getHttpUserSessionManager() : null;
		if (httpUserSessionManager != null)
		{
			// Expired user sessions are cleared before the login check runs.
			httpUserSessionManager.removeExpiredUserSessions(request);
			Properties authParams = new Properties();
			Enumeration en = request.getParameterNames();
			while (en.hasMoreElements())
			{
				String name = (String) en.nextElement();
				authParams.put(name, request.getParameter(name));
			}

			String ticket = this.getAuthentication();
			// Any non-null authentication value, even "", is used instead of the user and
			// password.
			if (ticket != null)
			{
				authParams.setProperty("jrs.authorization", ticket);
			}
			else
			{
				authParams.setProperty("jrs.auth_uid", user);
				authParams.setProperty("jrs.auth_pwd", pwd);
			}

			String realm = httpServer.getResourceManager().getRealm();

			result = httpUserSessionManager.checkLogin(request, realm, authParams);
			if (!result)
				httpUserSessionManager.sendUnauthorizedResponse(request, response, "Basic", realm);
		}

		return result;
	}

	/**
	 * Wraps authenticate so that any Throwable, including errors, is printed and treated as a
	 * failed login.
	 */
	private boolean authenticateSafely(HttpServletRequest req, HttpServletResponse res, String user, String pwd)
	        throws IOException
	{
		boolean result = false;
		try
		{
			result = authenticate(req, res, user, pwd);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		return result;
	}

	private HttpRptServer findRptServer(HttpServletRequest req)
	{
		HttpRptServer httpServer = null;

		// Setting the "jrs.remote.dispatcher" system property switches to the remote dispatcher
		// lookup. A failed lookup leaves the server null, so authentication fails.
		String s = System.getProperty("jrs.remote.dispatcher");
		if (s == null)
		{
			httpServer = HttpUtil.getHttpRptServer();
		}
		else
		{
			try
			{
				httpServer = RemoteDispatcherFactory.getInstance().getDispatchedServer(req);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return httpServer;
	}
	
    public void includeJsp(String jspPath) throws Exception {
        // The ids go on the request first, so the included JSP sees this tag's values.
        request.setAttribute("sessionid", sessionId);
        request.setAttribute("rptsetid", rptSetId);        
        request.setAttribute("rptname", rptName);

		try {
			response.flushBuffer();
			String dispatcherURL=DHTMLContext.getDispatcherURL(jspPath);
			pageContext.include(dispatcherURL);
			response.flushBuffer();
		}
		catch (SocketException se) {
		} catch (IOException e) {
			// A socket failure, direct or as the cause of an IOException, is ignored. Any other
			// IOException is rethrown to the caller.
			Throwable t = e.getCause();
			if (!(t instanceof SocketException)) {
				throw (e);
			}
		}
    }
}
