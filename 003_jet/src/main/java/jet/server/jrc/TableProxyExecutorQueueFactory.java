/*
 * Holds one shared ActiveQueue that drives TableProxyExecutor. getQueue recreates the queue after
 * distroyQueue and activates it on every call. distroyQueue checks every five seconds until the
 * queue is empty, then destroys it.
 */
package jet.server.jrc;

import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;

public abstract class TableProxyExecutorQueueFactory {
	
	private static ActiveQueue queue = new ActiveQueue(TableProxyExecutor.getInstance(), 1);
	
	public static ActiveQueue getQueue() {
		if(queue == null) {
			queue = new ActiveQueue(TableProxyExecutor.getInstance(), 1);
		}
		queue.activate();
		return queue;
	}
	
	public static void distroyQueue() {
		if(queue != null) {
			while(!queue.isEmpty()) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					ServiceLogger.logError(e, 3);
				}
			}
			queue.destroy();
			queue = null;
		}
	}
}
