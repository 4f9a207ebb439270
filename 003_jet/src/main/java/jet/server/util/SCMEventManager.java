/*
 * One lazily created instance holds the listener list. dispatchSCMEvent wraps an id in an SCMEvent
 * whose source is the manager and calls each listener in the order it was added.
 */
package jet.server.util;

import java.util.Vector;

/**
 * Passes the commands of the service control manager (given by the service wrapper through
 * dispatchSCMEvent) to the registered listeners.
 */
public class SCMEventManager {
	private static SCMEventManager instance;
	private final Vector listeners = new Vector();

	private SCMEventManager() {
	}

	public static synchronized SCMEventManager getInstance() {
		if (instance == null)
			instance = new SCMEventManager();
		return instance;
	}

	public void addSCMEventListener(SCMEventListener l) {
		// A listener equal to one already registered is not added twice.
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public void removeSCMEventListener(SCMEventListener l) {
		listeners.removeElement(l);
	}

	/** Tells every listener of the command with that id. */
	public void dispatchSCMEvent(int id) {
		SCMEvent e = new SCMEvent(this, id);
		// Copying the list first lets a listener add or remove listeners while being called; an
		// exception from a listener stops the dispatch and reaches the caller.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
			((SCMEventListener) ls[i]).handleSCMEvent(e);
	}
}
