/*
 * A single callback, with no arguments, that starts the non-burst result task.
 */
package jet.server.schedule.bursting;

/**
 * Told when the part of a bursting run that is not burst can be produced.
 */
public interface NonBurstingResultListener {
	public void startNonBurstingResultTask();
}
