/*
 * Servlet that runs a report for a logged-in user and then sends the browser to the result. doGet
 * checks the login, sets up a DHTML session and its paths through prepareReport, then calls
 * DHTMLUtil.runReport. It then prints the returned error message, redirects to the returned target
 * URI, or writes nothing. Login failures become JDErrorMsgException codes, and any exception ends
 * on the error page. POST requests take the same path.
 */
package jet.web.dhtml;

import java.io.IOException;
import java.util.Hashtable;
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
	private ServletContext servletContext;
	public DHTMLRunReportlet(){}
	public void init(ServletConfig config)
	throws ServletException
	{
		super.init(config);
		// Kept so prepareReport can resolve the skins against this servlet's context.
		servletContext=config.getServletContext();
	}
	public void doGet(HttpServletRequest request,HttpServletResponse response)
	throws ServletException,IOException
	{
		Map result=null;
		try
		{
			try
			{
				// A false result stops processing here; the response is left to whatever
				// checkLogin already did.
				if( !HttpUtil.checkLogin(request,response) )return;
			}
			catch(TooManyUsersException ex)
			{
				throw new JDErrorMsgException(910038);
			}
			catch(TooManyTimesException ex)
			{
				throw new JDErrorMsgException(910039);
			}
			catch(NoRemoteServerException ex)
			{
				throw new JDErrorMsgException(910040);
			}
			
			prepareReport(request,response,DHTMLServiceFactory.getDHTMLClientService(request));

			result=DHTMLUtil.runReport(request,new Hashtable());

			String errorMsg=null;
			String targetUri=null;

			if(result!=null)
			{
				errorMsg=(String)result.get("errorMsg");
				targetUri=(String)result.get("targeturi");
			}

			// A non-blank error message takes priority over any target URI and is written as the
			// response body.
			if(errorMsg!=null&&!errorMsg.trim().equals(""))
			{
				response.getWriter().print(errorMsg);
				return;
			}
			
			// With neither an error nor a target, the response is left empty.
			if(targetUri==null||targetUri.trim().equals(""))
			{
				return;
			}
			
			response.sendRedirect(targetUri);

		}
		catch(Exception ex)
		{
			DHTMLUtil.sendToErrorpage(request,response,ex,true,false);
		}
	}
	public void doPost(HttpServletRequest req,HttpServletResponse res)
	throws ServletException,IOException
	{
		doGet(req,res);
	}
	
	private void prepareReport(HttpServletRequest request,HttpServletResponse response,DHTMLClientService service)
	{
		DHTMLConfig conf=service.getDHTMLConfig();

		String userName=DHTMLUtil.getUserName(request);
		String ssid = DHTMLUtil.getSessionID(request);

		// The session is created before the config setters below, which all key on the same ssid.
		service.createDHTMLSession(ssid,userName);

		// The forward path joins servlet path and path info, if any.
		request.setAttribute("jrd.forward",
							request.getServletPath()+(request.getPathInfo() == null ? "" : request.getPathInfo()));
		request.setAttribute("jrd.referer.let", "true");
		conf.setDHTMLSkins(ssid,DHTMLContext.getSkins(request,servletContext).toString());
		conf.setDHTMLContextPath(ssid,DHTMLContext.getContextPath(request));
		conf.setDHTMLJspUrl(ssid,DHTMLContext.getRelativeJspPath(request));
		// Points the session's servlet URL at the DHTMLlet servlet path, relative to this request.
		conf.setDHTMLServletUrl(ssid,null,DHTMLContext.getRelativeLetPath(request,"jet.web.dhtml.DHTMLlet"));
	}
}
