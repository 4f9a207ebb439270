/*
 * Lazily creates one process-wide factory by reflection and caches it. Subclasses choose, for each
 * HttpServletRequest, the HttpRptServer and the RemoteFileService that serve it.
 */
package jet.server.api.rmi;

import javax.servlet.http.HttpServletRequest;

import jet.server.api.RemoteFileService;
import jet.server.api.http.HttpRptServer;

/**
 * Chooses, for a web request, the report server that serves it when requests are dispatched to
 * remote servers. The system property jrs.remote.dispatcher names the factory class; it needs a
 * public no-argument constructor.
 */
public abstract class RemoteDispatcherFactory {

	/**
	 * Assigned only inside getInstance and never cleared, so changing the property after the first
	 * success has no effect.
	 */
	private static RemoteDispatcherFactory instance;

	/**
	 * Synchronized so that two threads cannot both see null and create two instances.
	 */
	public static synchronized RemoteDispatcherFactory getInstance() throws Exception {
		if (instance == null) {
			String className = System.getProperty("jrs.remote.dispatcher");
			// A missing, empty or whitespace-only value throws IllegalStateException and leaves
			// instance null, so a later call tries again.
			if (className == null || className.trim().length() == 0) {
				throw new IllegalStateException("jrs.remote.dispatcher is not set");
			}
			// Any reflection or cast failure passes out through throws Exception before the
			// assignment, so instance stays null.
			instance = (RemoteDispatcherFactory) Class.forName(className.trim()).newInstance();
		}
		return instance;
	}

	public abstract HttpRptServer getDispatchedServer(HttpServletRequest request) throws Exception;

	public abstract RemoteFileService getDispatchedFileService(HttpServletRequest request) throws Exception;
}
