/*
 * Declares the single callback through which SCMEventManager hands each command to a listener.
 */
package jet.server.util;

import java.util.EventListener;

/**
 * Handles the commands of the service control manager.
 */
public interface SCMEventListener extends EventListener {
	public void handleSCMEvent(SCMEvent event);
}
