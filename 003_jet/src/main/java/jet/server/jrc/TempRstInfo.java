/*
 * Timestamps and outcome of one temporary result; preparedTime is taken when the object is
 * created.
 */
package jet.server.jrc;

/**
 * State of a temporary result the task manager waits for: preparedTime is when it was prepared, completedTime when it
 * was completed (-1 while it is not), digest what the run left (an error message, or a Boolean).
 */
class TempRstInfo
{
	long preparedTime = System.currentTimeMillis();
	long completedTime = -1;
	Object digest;
}
