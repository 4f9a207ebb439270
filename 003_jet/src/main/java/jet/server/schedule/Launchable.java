/*
 * A Runnable that the task manager can mark as failed or canceled and give a status message, and
 * that it warns through beforeStopLaunch before stopping its thread.
 */
package jet.server.schedule;

/**
 * A task prepared for running on its own thread, which the task manager can cancel.
 */
public interface Launchable extends Runnable {
	public void setRuntimeErrorHappened();

	public void setCanceled();

	public void setMessage(String s);

	/** Called before the thread running the task is stopped. */
	public void beforeStopLaunch(Thread taskThread);
}
