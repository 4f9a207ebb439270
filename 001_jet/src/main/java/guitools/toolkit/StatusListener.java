/*
 * Two calls that bracket a long operation, each with a message to display.
 */
package guitools.toolkit;

/**
 * Told when a process starts and ends, with a message to show.
 */
public interface StatusListener
{
    public void startProcess(String message);

    public void endProcess(String message);
}
