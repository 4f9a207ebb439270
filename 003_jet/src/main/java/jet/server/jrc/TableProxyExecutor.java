/*
 * Singleton callback for an ActiveQueue: each queued item is cast to TableProxy and invoked, and
 * any Throwable is logged instead of reaching the queue.
 */
package jet.server.jrc;

import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;

public class TableProxyExecutor implements ActiveQueue.CallBack {
	
	private static TableProxyExecutor instance = new TableProxyExecutor();
	
	private TableProxyExecutor() {
	}

	public static TableProxyExecutor getInstance() {
		return instance;
	}

	public void method(Object o) {
		TableProxy tp = (TableProxy) o;
		try {
			tp.invoke();
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}
	}

}
