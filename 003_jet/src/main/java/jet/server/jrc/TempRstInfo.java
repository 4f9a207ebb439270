package jet.server.jrc;

/**
 * State of a temporary result the task manager waits for: I is when it was prepared, Z when it
 * was completed (-1 while it is not), C what the run left (an error message, or a Boolean).
 */
class TempRstInfo
{
	long I = System.currentTimeMillis();
	long Z = -1;
	Object C;
}
