/*
 * A single hook, updateExeTime, that moves the launch on to its next time.
 */
package jet.server.schedule;

/**
 * A scheduled launch that comes again: once its time has passed it moves on to the next one.
 */
public interface Repeatable {
	public void updateExeTime();
}
