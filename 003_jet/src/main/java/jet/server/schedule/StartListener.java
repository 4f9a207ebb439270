/*
 * A callback that receives only the object that started.
 */
package jet.server.schedule;

/**
 * Told when a launched task starts running.
 */
public interface StartListener {
	public void started(Object sender);
}
