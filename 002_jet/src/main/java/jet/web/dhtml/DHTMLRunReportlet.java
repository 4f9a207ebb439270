/*
 * Runs a report for a logged-in user and then either prints an error message or redirects the
 * browser to the page the report run names. doGet checks the login and gets the client service for
 * the request. prepareSession then creates the DHTML session and stores per-session skin, context
 * path, JSP URL and servlet URL in the service's DHTMLConfig, keyed by session ID. Only after that
 * does DHTMLUtil.runReport return its result map. Any exception, including the error codes raised
 * for failed logins, goes to the error page. POST is handled exactly like GET.
 */
package jet.web.dhtml;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.TooManyUsersException;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.servlets.JRServlet;
import jet.webreport.client.DHTMLContext;

public class DHTMLRunReportlet extends JRServlet
{
	/**
	 * Set in init and read by prepareSession to look up skins, so it stays null until the
	 * container has called init.
	 */
	private ServletContext servletContext;
	public DHTMLRunReportlet()
	{
		super();
	}
	
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
        servletContext = config.getServletContext();
	}
	
	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
	{
		DHTMLClientService clientService = null;
		try{
			boolean loginSuccess = true;
			try
			{
				// A false result ends the request here, with nothing written by this method.
				loginSuccess = HttpUtil.checkLogin(request, response);
			}
			catch (TooManyUsersException e)
			{
				// Each capacity or connection failure becomes a JDErrorMsgException with its own
				// code, which the outer catch hands to the error page.
				throw new JDErrorMsgException(910038);
			}
			catch (TooManyTimesException e)
			{
				throw new JDErrorMsgException(910039);
			}
			catch (NoRemoteServerException e)
			{
				throw new JDErrorMsgException(910040);
			}
			if (!loginSuccess) {
				return;
			}
			clientService = DHTMLServiceFactory.getDHTMLClientService(request);
			// Runs before runReport, so the DHTML session and its per-session settings already
			// exist when the report runs.
			prepareSession(request, response, clientService);
			Map result = DHTMLUtil.runReport(request, null);
			String targeturi = null;
			if(result != null){
				String errorMsg = (String)result.get("errorMsg");
				targeturi = (String)result.get("targeturi");
				// An error message wins over a redirect, and a blank one is ignored: {"errorMsg":"
				// ", "targeturi":"a.jsp"} redirects to a.jsp.
				if(errorMsg != null && !errorMsg.trim().equals("")){
					response.getWriter().print(errorMsg);
					return;
				}
			}
	
				// If the map is null or holds neither a message nor a target, nothing is written
				// and the response is left empty.
				if(targeturi != null && !targeturi.trim().equals("")){
					response.sendRedirect(targeturi);
                    return;
				}
			} catch(Exception e){
			DHTMLUtil.sendToErrorpage(request, response, e, true, false);
		}
	}
	
	public void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
	{
		this.doGet(request, response);
	}
	
    private void prepareSession(HttpServletRequest request, HttpServletResponse response, DHTMLClientService clientService) {
    	DHTMLConfig config = clientService.getDHTMLConfig();
        
        String userName = DHTMLUtil.getUserName(request);
        String sessionID = DHTMLUtil.getSessionID(request);
        clientService.createDHTMLSession(sessionID, userName);
        // Servlet path plus path info, so "/run" with "/x" gives "/run/x"; a null path info adds
        // nothing.
        request.setAttribute("jrd.forward", request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo()));
        request.setAttribute("jrd.referer.let", "true");
        config.setDHTMLSkins(sessionID, DHTMLContext.getSkins(request, servletContext).toString());
        config.setDHTMLContextPath(sessionID, DHTMLContext.getContextPath(request));
        config.setDHTMLJspUrl(sessionID, DHTMLContext.getRelativeJspPath(request));
        // Points later DHTML actions for this session at the DHTMLlet servlet.
        config.setDHTMLServletUrl(sessionID, null, DHTMLContext.getRelativeLetPath(request, "jet.web.dhtml.DHTMLlet"));
}
	
}
