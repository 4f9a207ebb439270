/*
 * Contract between a timer and the objects it schedules: a wake time in epoch milliseconds, the
 * wake call, and whether the object stays registered.
 */
package timer;

/**
 * An object a Timer wakes at its waken time.
 */
public interface TimerCallee {
	/** When the callee wants to be woken, in milliseconds since 1970. */
	public long getWakenTime();

	public void wakeUp(long wakenTime);

	/** Whether the callee stays with the timer after being woken. */
	public boolean isMultipleWaken();
}
