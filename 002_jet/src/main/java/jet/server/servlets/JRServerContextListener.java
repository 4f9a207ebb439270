/*
 * Start and stop are independent: contextInitialized only puts the context into the shared
 * environment table, and contextDestroyed only delegates to HttpUtil.
 */
package jet.server.servlets;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;

/**
 * Declared as a listener in the web.xml of a container deployment. It hands the servlet context
 * to the server environment as soon as the web application starts, and when the application
 * goes it shuts down the report server that its servlets started; HttpUtil sees this class on
 * the call stack and then also stops the threads the server left in the container.
 */
public class JRServerContextListener implements ServletContextListener
{
	public void contextInitialized(ServletContextEvent event)
	{
		// the server itself starts with the first JRServlet, which reads its own init parameters
		ServerEnvBuilder.servEnv.put(ServerEnvBuilder.CONTEXT, event.getServletContext());
	}

	public void contextDestroyed(ServletContextEvent event)
	{
		try
		{
			// Any Throwable, errors included, is logged rather than thrown, so a failed shutdown
			// does not break the container's undeployment of the application.
			HttpUtil.shutdownServer();
		}
		catch (Throwable t)
		{
			ServiceLogger.logError(t);
		}
	}
}
