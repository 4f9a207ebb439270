/*
 * Picks which report server and file service serve a request, and builds web-app URLs that are
 * either absolute or relative to the current servlet path. The remoteServer flag is set once when
 * the class loads and is shared by every method. When it is set, lookups go through
 * RemoteDispatcherFactory using the request. Otherwise they go through HttpUtil's local accessors.
 * Dispatch failures are logged and give null.
 */
package jet.web.dhtml;

import javax.servlet.http.HttpServletRequest;

import jet.server.api.RemoteFileService;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteDispatcherFactory;
import jet.server.log.ServiceLogger;

public class DHTMLHttpUtil
{
	private static boolean remoteServer = false;

	static
	{
		// Only the presence of the property matters; its value is never read.
		if (System.getProperty("jrs.remote.dispatcher") != null)
		{
			remoteServer = true;
		}
	}

	public static boolean isRemoteServer()
	{
		return remoteServer;
	}

	private static HttpRptServer getDispatchedServer(HttpServletRequest request)
	{
		HttpRptServer server = null;
		try			
		{
			server = RemoteDispatcherFactory.getInstance().getDispatchedServer(request);
		} catch(Exception jde)
		{
			ServiceLogger.logError(jde);
		}
		return server;
	}
	
	private static RemoteFileService getDispatchedFileService(HttpServletRequest request)
	{
		RemoteFileService service = null;
		try
		{
			service = RemoteDispatcherFactory.getInstance().getDispatchedFileService(request);
		} catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
		return service;
	}

	/**
	 * get dispatched HttpRptServer based on the request
	 * @param request
	 * @return HttpRptServer
	 */
	public static HttpRptServer getHttpRptServer(HttpServletRequest request)
	{
		// A null request falls back to the local server even in remote mode.
		if (request != null && remoteServer)
			return getDispatchedServer(request);
		else
			return HttpUtil.getHttpRptServer();
	}
	
	/**
	 * get remote file service
	 * @param request
	 * @return RemoteFileService
	 */
	public static RemoteFileService getRemoteFileService(HttpServletRequest request)
	{
		if (remoteServer)
			return getDispatchedFileService(request);
		else
			return HttpUtil.getRemoteFileService();
	}
	
	/**
	 * Example: servlet path "/app/dhtml/page.jsp" and sUrl "app/images/x.gif". Trimming gives
	 * "/dhtml" and "/images/x.gif", one remaining slash adds "../", and the result is
	 * "../images/x.gif".
	 */
	public static String getWebAppUrl(HttpServletRequest request, String sUrl)
	{
		String sRet = "";
		if (useRelativeWebAppUrl(request))
		{
			String sServletPath = HttpUtil.getServletPath(request);
			if (sServletPath.endsWith(".jsp"))
			{
				// Drops the JSP file name so that only its directory counts toward the depth.
				sServletPath = sServletPath.substring(0,sServletPath.lastIndexOf("/"));
			}
			String sPath = sUrl;
			if (!sPath.startsWith("/"))
			{
				sPath = "/"+sPath;
			}
			int iCur = 1;
			// Strips leading segments shared by both paths, one segment per pass, stopping at the
			// first mismatch or at sPath's last segment.
			while (true)
			{
				iCur = sPath.indexOf("/",1);
				if (iCur == -1)
				{
					break;
				}
				String sLeft = sPath.substring(0,iCur);
				if (sServletPath.startsWith(sLeft))
				{
					sServletPath = sServletPath.substring(iCur);
					sPath = sPath.substring(iCur);
				}
				else
				{
					break;
				}
			}
			// A lone "/" would otherwise add one "../" too many.
			if (sServletPath.equals("/"))
			{
				sServletPath = "";
			}
			iCur = 0;
			// Adds one "../" for each slash left in the servlet path, climbing back to the shared
			// root.
			while (true)
			{
				iCur = sServletPath.indexOf("/",iCur);
				if (iCur==-1)
				{
					break;
				}
				sRet+="../";
				iCur++;
			}
			sRet += sPath.substring(1);
		}
		else
		{
			// In absolute mode the URL only needs a leading slash.
			sRet = sUrl;
			if (!sRet.startsWith("/"))
			{
				sRet = "/"+sRet;
			}
		}
		return sRet;
	}
	
	public static boolean useRelativeWebAppUrl(HttpServletRequest request)
	{
		if (remoteServer)
		{
			// In remote mode the option comes from the dispatched server's own web page settings,
			// so it can differ per request.
			return getDispatchedServer(request).getServerEnv().getWebPageOptions().useRelativeWebAppUrl();
		}
		else
			return HttpUtil.useRelativeWebAppUrl();
	}
	
	public static String getJSPWebAppName(HttpServletRequest request, String s)
	{
		if (remoteServer)
		{
			return getDispatchedServer(request).getServerEnv().getWebPageOptions().getJSPWebAppName(s);
		}
		else
			return HttpUtil.getJSPWebAppName("jsp.webapp.dhtml");
	}
}
