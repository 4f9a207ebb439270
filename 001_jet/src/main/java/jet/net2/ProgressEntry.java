/*
 * Holds the counters of one followed stream. The connected flag is private and is read and written
 * only under the entry's lock; index, what, read and need are public fields, and update writes
 * read and need together under that same lock.
 */
package jet.net2;

/**
 * The progress of one stream that ProgressData follows: its slot (index), the last change (what,
 * one of ProgressData's NEW, CONNECTED, UPDATE, DELETE), the bytes read and the bytes needed.
 */
public class ProgressEntry
{
	public int index = -1;
	public int what;
	public int read;
	public int need;
	private boolean connected = false;

	/** Marks the stream as connected to its source. */
	public synchronized void setConnected()
	{
		connected = true;
	}

	public synchronized boolean connected()
	{
		return connected;
	}

	/** Records the bytes read and needed so far; ProgressData.update then tells the observers. */
	public synchronized void update(int read, int need)
	{
		this.read = read;
		this.need = need;
	}
}
