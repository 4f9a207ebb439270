/*
 * Registers a single JVM shutdown hook. When it runs, the hook stops the HTTP side through
 * HttpUtil and then calls JREntServer.shutdownServer.
 */
package jet.server;

import java.lang.reflect.InvocationTargetException;

import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;

public class ShutdownThread extends Thread
{
	/**
	 * Non-null once the first registration is done, so later calls do nothing.
	 */
	private static ShutdownThread hook = null;

	// registers the hook once, calling Runtime.addShutdownHook through reflection
	public static void registerShutdownHook()
			throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException
	{
		if(hook == null)
		{
			hook = new ShutdownThread();

			Class[] pt = new Class[1];
			pt[0] = Thread.class;

			Object[] p = new Object[1];
			p[0] = hook;

			Runtime.getRuntime().getClass().getMethod("addShutdownHook", pt)
					.invoke(Runtime.getRuntime(), p);
		}
	}

	public void run()
	{
		try
		{
			// If this call throws, JREntServer.shutdownServer is skipped. The Throwable is logged
			// and the hook thread ends.
			HttpUtil.shutdownServer();

			JREntServer.shutdownServer();
		}
		catch (Throwable e)
		{
			ServiceLogger.logError(e);
		}
	}

}
