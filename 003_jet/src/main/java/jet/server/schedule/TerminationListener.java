/*
 * A callback that receives the ended object and may throw any exception back.
 */
package jet.server.schedule;

/**
 * Told when a launched task has ended.
 */
public interface TerminationListener {
	public void terminated(Object sender) throws Exception;
}
