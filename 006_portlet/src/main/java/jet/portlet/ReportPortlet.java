package jet.portlet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import jet.portlet.action.ActionFactory;
import jet.portlet.auth.AuthenticateUtil;
import jet.portlet.container.ActiveReport;
import jet.portlet.container.ActiveReportContainer;
import jet.portlet.factory.ServiceFactory;
import jet.portlet.factory.ServiceFactoryManager;
import jet.portlet.render.Render;
import jet.portlet.render.RenderFactory;
import jet.portlet.server.intf.ReportServer;
import jet.portlet.session.SessionManager;
import jet.portlet.util.PortletUtil;
import jet.webreport.ActiveReportService;

import org.apache.log4j.Logger;

/**
 * A portlet for JReport.
 */

public class ReportPortlet extends GenericPortlet {
	public static final String DEFAULT_HOST = "127.0.0.1";

	public static final String DEFAULT_PORT = "8080";

	public static final String DEFAULT_CONTEXTPATH = "/jreport/services";

	public static final String HTTP_HEADER = "http://";

	public static final String COLON = ":";
	
	private String host;
	private String port;
	private String contextPath;
	
	// the JReport web service URL
	private static String webServiceUrl = null;

	/**
	 * The static server is shared by every portlet instance and is created lazily by
	 * getReportServer; it stays null if creation failed.
	 */
	private static ReportServer reportServer; // the server for get report list

	// the established HashMap to save the refererd reports in portal page
	private static HashMap referedReports = new HashMap();

	// initialize a static logger instance
	private static final Logger logger = Logger.getLogger(ReportPortlet.class);

	// the AuthenticateUtil instance
	private AuthenticateUtil authenticateUtil = null;

	public static ActiveReportContainer container = new ActiveReportContainer();

	/**
	 * initialize all useful variables
	 */
	public void init() throws PortletException {
		logger.debug("JReport portlet start initialize.");
		PortletContext context = getPortletContext();
		if(context.getInitParameter("jrs.webservice.host") != null) {
			this.host = context.getInitParameter("jrs.webservice.host");
		} else {
			this.host = ReportPortlet.DEFAULT_HOST;
		}
		
		if(context.getInitParameter("jrs.webservice.port") != null) {
			this.port = context.getInitParameter("jrs.webservice.port");
		} else {
			this.port = ReportPortlet.DEFAULT_PORT;
		}
		
		if(context.getInitParameter("jrs.webservice.context") != null) {
			this.contextPath = context.getInitParameter("jrs.webservice.context");
		} else {
			this.contextPath = ReportPortlet.DEFAULT_CONTEXTPATH;
		}
		
		ReportPortlet.webServiceUrl = ReportPortlet.HTTP_HEADER 
											+ this.host 
											+ ReportPortlet.COLON
											+ this.port
											+ this.contextPath;
		logger.debug("JReport portlet end initialze. The web service url is [ " + ReportPortlet.webServiceUrl + "].");
	}

	public static HashMap getReferedReports() {
		if (referedReports == null) {
			referedReports = new HashMap();
		}
		return referedReports;
	}

	/**
	 * Builds the authentication helper from all users of the report server and the portlet
	 * configuration.
	 * 
	 * @return AuthenticateUtil
	 * 
	 * @see AuthenticateUtil
	 */
	private AuthenticateUtil getAuthenticateUtil() {
		logger.debug("Start get authentication info.");
		AuthenticateUtil authenticateUtil = new AuthenticateUtil(reportServer.getAllUsers(),
				getPortletConfig());
		logger.debug("End get authentication info. The authentication is [" + authenticateUtil
				+ "].");
		return authenticateUtil;
	}

	/**
	 * Get the report server through web service. If there is not this report server instance,
	 * JReport puts it into memory. If it has, the existinged report server instance will be
	 * returned.
	 * 
	 * @return report server.
	 */
	public static ReportServer getReportServer() {
		logger.debug("Start get JReport server.");
		// Only a successful lookup is cached; after a failure the method returns null and the next
		// call tries again.
		if (reportServer == null) {
			Properties props = new Properties();
			props.setProperty("ws.root.url", ReportPortlet.webServiceUrl);
			ServiceFactory serviceFactory = ServiceFactoryManager.getServiceFactory(
					"jet.portlet.factory.impl.XFireServiceFactory", props);
			try {
				reportServer = serviceFactory.getReportServer();
			} catch (Exception e) {
				logger.error("Get Report server error. It is caused by [ " + e + "]");
			}
		}
		logger.debug("Get JReport server [ " + reportServer + "].");
		return reportServer;
	}

	/**
	 * Get the DHTML service for JReport server
	 * 
	 * @return DHTML service
	 */
	public static ActiveReportService getDHTMLService() {
		logger.debug("Start get JReport DHTML service.");
		// Unlike the report server, a new service proxy is built on every call, and null is
		// returned if the lookup fails.
		ActiveReportService dhtmlService = null;
		Properties props = new Properties();
		props.setProperty("ws.root.url", ReportPortlet.webServiceUrl);
		ServiceFactory serviceFactory = ServiceFactoryManager.getServiceFactory(
				"jet.portlet.factory.impl.XFireServiceFactory", props);
		try {
			dhtmlService = (ActiveReportService) serviceFactory.getService("ActiveReportService",
					jet.webreport.ActiveReportService.class);
		} catch (Exception e) {
			logger.error("Get DHTML service error. It is caused by [ " + e + "]");
		}
		logger.debug("End get JReport DHTML service. The DHTML Serice is [ " + dhtmlService + "]");
		return dhtmlService;
	}

	/**
	 * process the action of user. In JSR 168, there are two types of request. One is render
	 * request. Another is action request. The method handles action requests.
	 */
	public void processAction(ActionRequest request, ActionResponse response)
			throws PortletException, IOException {
		PortletSession session = request.getPortletSession();
		String namespace = request.getParameter("portlet_namespace");
		int state = 0;
		// The session state is keyed by the "portlet_namespace" request parameter; if it is absent
		// the key becomes "nullportlet_state", so the lookup misses and state stays 0.
		if (session.getAttribute(namespace + "portlet_state", PortletSession.PORTLET_SCOPE) != null) {
			state = ((Integer) session.getAttribute(namespace + "portlet_state",
					PortletSession.PORTLET_SCOPE)).intValue();
		}

		// A state sent with the action request wins over the stored one; a non-numeric value
		// throws NumberFormatException here.
		if (request.getParameter("current_portlet_state") != null) {
			int currentState = Integer.parseInt(request.getParameter("current_portlet_state"));
			if (state != currentState) {
				state = currentState;
			}
		}
		ActionFactory.getAction(state).process(request, response);
	}

	/**
	 * According to the current state of JReport portlet, it dispatchs the request to the state
	 * handler, and includes the result in portlet response object.
	 */
	public void render(RenderRequest request, RenderResponse response) throws IOException,
			PortletException {
		logger.debug("Start report render.");
		PortletPreferences preferences = request.getPreferences();
		String namespace = response.getNamespace();
		response.setContentType(request.getResponseContentType());

		// a state passed in the request is saved to the session
		String stateInRequest = request.getParameter("portlet_state");
		if (stateInRequest != null) {
			request.getPortletSession().setAttribute(namespace + "portlet_state",
					new Integer(stateInRequest), PortletSession.PORTLET_SCOPE);
		}

		// Any non-null "portlet_state" parameter is stored as the new session state; a non-numeric
		// value makes the Integer constructor throw NumberFormatException before anything is
		// rendered.
		if (reportServer == null) {
			reportServer = getReportServer();
		}
		// get user information and group information
		if (authenticateUtil == null) {
			authenticateUtil = getAuthenticateUtil();
		}
		// The user is resolved again on every render and kept per request; doEdit reads it back
		// from the request attribute set below.
		String user = authenticateUtil.getExternalAuthorizedUser(request);

		// if it's not authenticated, handle it.
		if (user == null) {
			// This builds a second AuthenticateUtil, and so calls reportServer.getAllUsers()
			// again, instead of reusing the cached field.
			getAuthenticateUtil().handleUnAuthenticatedRequest(request, response);
			return;
		}

		request.setAttribute("user", user);
		request.getPortletSession().setAttribute(namespace + "user", user,
				PortletSession.APPLICATION_SCOPE);
		// save the relationship between report and portlet namespace in static HashMap
		String reportName = preferences.getValue(namespace + "REPORT_NAME", null);
		if (reportName == null) {
			reportName = preferences.getValue("REPORT_NAME", null);
			if (reportName != null) {
				reportName = "/USERFOLDERPATH/" + user + "/" + reportName;
			}
		}

		if (reportName != null) {
			// referedReports maps a report path to the list of portlet namespaces that show it;
			// the contains check keeps each namespace in a list at most once. The map is static
			// and shared by every portlet instance and request thread, so it is updated under its lock.
			synchronized (referedReports) {
				if (referedReports.get(reportName) == null) {
					ArrayList pageId = new ArrayList();
					pageId.add(namespace);
					referedReports.put(reportName, pageId);
				} else {
					ArrayList pageId = (ArrayList) referedReports.get(reportName);
					if (!pageId.contains(namespace)) {
						pageId.add(namespace);
						referedReports.put(reportName, pageId);
					}
				}
			}
		}

		String pageTitle = preferences.getValue(namespace + "title", null);

		if (pageTitle == null) {
			if (reportName == null) {
				response.setTitle(super.getTitle(request));
			} else {
				// Only the text after the last "/" goes to getReportName, so
				// "/USERFOLDERPATH/bob/a.cls" passes "a.cls".
				String name = PortletUtil.getReportName(reportName.substring(reportName
						.lastIndexOf("/") + 1));
				response.setTitle("JReport Portlet View - " + name);
			}
		} else {
			// The placeholder is swapped in only when a report is bound; otherwise the title keeps
			// the literal "%ReportName%".
			if (pageTitle.indexOf("%ReportName%") != -1 && reportName != null) // replace the
			// placeholder with
			// report name
			{
				pageTitle = pageTitle.replaceAll("%ReportName%", PortletUtil
						.getReportName(reportName.substring(reportName.lastIndexOf("/") + 1)));
			}
			response.setTitle(pageTitle);
		}

		// if it's not in help mode and no report is bound to the portlet, it will
		// go to the method doEdit(request, response).
		PortletMode requestMode = request.getPortletMode();
		// reportName is re-read here without the user folder prefix added above, so this test only
		// asks whether either preference is set; the prefixed path is used only for the title and
		// referedReports.
		reportName = preferences.getValue(namespace + "REPORT_NAME", null);
		String reportBundleName = preferences.getValue("REPORT_NAME", null);
		if (requestMode == PortletMode.HELP || reportName != null || reportBundleName != null) {
			// State 6 is the default when the session holds none; RenderFactory returns null for
			// states it has no Render for, and then only the current active report, if any, is
			// exposed to the page.
			int state = 6;
			Object stateObj = request.getPortletSession().getAttribute(namespace + "portlet_state",
					PortletSession.PORTLET_SCOPE);
			if (stateObj != null) {
				state = ((Integer) stateObj).intValue();
			}
			Render render = RenderFactory.getRender(state);

			if (render != null) {
				render.render(request, response, container);
			} else {
				ActiveReport activeReport = SessionManager.getCurrentReport(request
						.getPortletSession(), namespace, container);
				if (activeReport != null) {
					request.setAttribute("active_report", activeReport);
				}
			}
			// doDispatch picks doView, doEdit or doHelp from the portlet mode, so in view or help
			// mode the state set above reaches those methods.
			doDispatch(request, response);
		} else {
			// This reads the attribute without a scope argument, which the portlet API treats as
			// PORTLET_SCOPE, so it finds the same entry that the remove below clears.
			Object stateObj = request.getPortletSession().getAttribute(namespace + "portlet_state");
			// A leftover view state of 6 is dropped so that doEdit chooses its starting edit state
			// from the report preferences and the user's report list instead of turning 6 into 5.
			if (stateObj != null && ((Integer) stateObj).intValue() == 6) {
				request.getPortletSession().removeAttribute(namespace + "portlet_state",
						PortletSession.PORTLET_SCOPE);
			}
			doEdit(request, response);
		}
	}

	/**
	 * Handle the request in view mode.
	 */
	public void doView(RenderRequest request, RenderResponse response) throws PortletException,
			IOException {
		PortletSession session = request.getPortletSession();
		response.setContentType("text/html");
		PortletContext ctx = getPortletConfig().getPortletContext();
		String namespace = response.getNamespace();
		Integer currentState = (Integer) session.getAttribute(namespace + "portlet_state",
				PortletSession.PORTLET_SCOPE);
		logger.debug("In view mode, the portlet state is " + currentState);

		int state = 0;
		// A missing state is stored as 6, and any state other than 6, 7 or 8 is replaced by
		// "portlet_state_in_view" or by 6. After this the session always holds one of the values
		// doView checks, or a parsed request value.
		if (currentState == null) {
			session.setAttribute(namespace + "portlet_state", new Integer(6),
					PortletSession.PORTLET_SCOPE);
		} else {
			state = currentState.intValue();
			if (state != 6 && state != 7 && state != 8) {
				int viewPortletState;
				if (request.getParameter("portlet_state_in_view") == null) {
					viewPortletState = 6;
				} else {
					viewPortletState = Integer.parseInt(request
							.getParameter("portlet_state_in_view"));
				}
				session.setAttribute(namespace + "portlet_state", new Integer(viewPortletState),
						PortletSession.PORTLET_SCOPE);
			}
		}

		// This is re-read because the branches above may have rewritten the stored state; a state
		// other than 6, 7 or 8 writes nothing.
		state = ((Integer) session.getAttribute(namespace + "portlet_state",
				PortletSession.PORTLET_SCOPE)).intValue();
		if (state == 6) {
			ctx.getRequestDispatcher("/pages/runReport.jsp").include(request, response);
		} else if (state == 7) {
			response.getWriter().println("This is a large report.");
		} else if (state == 8) {
			response.getWriter().println("This is a detail report.");
		}
	}

	/**
	 * Handle the request in edit mode.
	 */
	protected void doEdit(RenderRequest request, RenderResponse response) throws PortletException,
			IOException {

		PortletSession session = request.getPortletSession();
		PortletPreferences preferences = request.getPreferences();

		response.setContentType("text/html");
		PortletContext ctx = getPortletConfig().getPortletContext();
		String namespace = response.getNamespace();
		String user = (String) request.getAttribute("user");
		int state = 0;

		// With no stored state, the edit flow starts at 0 (report list) when the user's folder has
		// content, at 1 (customize list) when it is empty, and at 5 (customize window) when a
		// report is already bound.
		if (session.getAttribute(namespace + "portlet_state", PortletSession.PORTLET_SCOPE) == null) {
			String reportName = preferences.getValue(namespace + "REPORT_NAME", null);
			String reportBundleName = preferences.getValue("REPORT_NAME", null);

			if (reportName == null && reportBundleName == null) {
				//get report list
				Collection folders = reportServer.getFoldersAndReports(user, "/USERFOLDERPATH/"
						+ user);
				if (folders == null || folders.size() == 0) {
					// if the user has no folders or reports
					session.setAttribute(namespace + "portlet_state", new Integer(1),
							PortletSession.PORTLET_SCOPE);
				} else {
					session.setAttribute(namespace + "portlet_state", new Integer(0),
							PortletSession.PORTLET_SCOPE);
				}
			} else {
				session.setAttribute(namespace + "portlet_state", new Integer(5),
						PortletSession.PORTLET_SCOPE);
			}
		} else {
			state = ((Integer) session.getAttribute(namespace + "portlet_state",
					PortletSession.PORTLET_SCOPE)).intValue();
			// View states 6 to 8 map to 5 so that entering edit mode from a shown report opens its
			// customize window.
			if (state == 6 || state == 7 || state == 8) {
				session.setAttribute(namespace + "portlet_state", new Integer(5),
						PortletSession.PORTLET_SCOPE);
			}
		}

		state = ((Integer) session.getAttribute(namespace + "portlet_state",
				PortletSession.PORTLET_SCOPE)).intValue();
		String selectValueModel = null;
		// States with no case here, such as 10, render nothing.
		switch (state) {
		case 1:
			getPortletContext().getRequestDispatcher("/pages/customizeReportList.jsp").include(
					request, response);
			break;

		case 0:
			ctx.getRequestDispatcher("/pages/getReportList.jsp").include(request, response);
			break;
		case 3:
		case 4:
			ctx.getRequestDispatcher("/pages/getParameter.jsp").include(request, response);
			break;

		case 5:
			if (request.getParameter("is_Save") != null) {
				ctx.getRequestDispatcher("/pages/saveCustomizePortletWindow.jsp").include(request,
						response);
			} else {
				ctx.getRequestDispatcher("/pages/customizePortletWindow.jsp").include(request,
						response);
			}
			break;
		case 2:
			ctx.getRequestDispatcher("/pages/renameReport.jsp").include(request, response);
			break;
		case 9:
			ctx.getRequestDispatcher("/pages/getFilter.jsp").include(request, response);
			break;
		case 11:
			PortletRequestDispatcher dispatcher = null;
			selectValueModel = request.getParameter("select_value_model");
			if (selectValueModel != null && selectValueModel.equalsIgnoreCase("ok")) {
				dispatcher = ctx.getRequestDispatcher("/pages/getFilter.jsp");
			} else {
				dispatcher = ctx.getRequestDispatcher("/pages/getColumnValueList.jsp");
			}
			dispatcher.include(request, response);
			break;
		case 12:
			ctx.getRequestDispatcher("/pages/getSort.jsp").include(request, response);

			break;

		case 13:
			ctx.getRequestDispatcher("/pages/getDrillDimension.jsp").include(request, response);
			break;
		}
	}

	/**
	 * Handle the request in help mode.
	 */
	protected void doHelp(RenderRequest request, RenderResponse response) throws PortletException,
			IOException {
		response.setContentType(request.getResponseContentType());
		getPortletConfig().getPortletContext().getRequestDispatcher("/help/prtlt.jsp").include(
				request, response);
	}
}
