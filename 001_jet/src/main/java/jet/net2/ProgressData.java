package jet.net2;

import java.util.Observable;

/**
 * ProgressData is a observable data manger for monitoring progress of http
 * download. To monitor a download stream, register a progress entry in
 * ProgressData .
 * 
 */

public class ProgressData extends Observable
{
	
	/**
	 * Shared instance that all download monitoring goes through.
	 */
	public static ProgressData pdata = new ProgressData();
	
	public static final int NEW = 0;
	
	public static final int CONNECTED = 1;
	
	public static final int UPDATE = 2;
	
	public static final int DELETE = 3;
	
	/**
	 * At most 20 streams can be tracked; once every slot is full, register silently drops the
	 * entry.
	 */
	private ProgressEntry[] streams = new ProgressEntry[20];

	/**
	 * Returns an array of ProgressEntry. These are the all streams now.
	 */
	public synchronized ProgressEntry[] getStreams()
	{
		return streams.clone();
	}

	/**
	 * Register a progress entry to ProgressData.
	 */
	public void register(ProgressEntry entry)
	{
		boolean changed = false;
		// Locks per slot so observers are notified outside the lock; each slot is claimed under
		// the monitor.
		search: for (int i = 0; i < streams.length; i++)
		{
			synchronized (this)
			{
				if (streams[i] != null)
					continue search;
				
				streams[i] = entry;
				entry.what = NEW;
				entry.index = i;
				
				changed = true;
				break;
			}
		}
		
		if (changed)
		{
			setChanged();
			notifyObservers(entry);
		}
	}

	/**
	 * Hook for a connected URL; does nothing.
	 */
	public void connected(java.net.URL url)
	{
		//NOP
	}

	/**
	 * UnRegister a progress entry from ProgressData.
	 */
	public void unregister(ProgressEntry entry)
	{
		synchronized (this)
		{
			int i = entry.index;
			
			// Rejects entries that are not in their recorded slot, so stale or duplicate
			// unregisters do nothing.
			if ((i < 0) || (i > streams.length) || (streams[i] != entry))
				return;
			
			entry.what = DELETE;
			streams[i] = null;
			setChanged();
		}
		
		notifyObservers(entry);
	}

	/**
	 * Notify ProgressData that data has changed on the progress entry.
	 */
	public void update(ProgressEntry entry)
	{
		synchronized (this)
		{
			int i = entry.index;
			
			if ((i < 0) || (i > streams.length) || (streams[i] != entry))
				return;
			
			entry.what = UPDATE;
			// Before connecting, the state reported is CONNECTED rather than UPDATE.
			if (!entry.connected())
				entry.what = CONNECTED;
			
			// A finished stream frees its slot and reports DELETE; a read of 0 never counts as
			// finished, even if need is 0.
			if ((entry.read >= entry.need) && entry.read != 0)
			{
				streams[i] = null;
				entry.what = DELETE;
			}
			
			setChanged();
		}
		
		notifyObservers(entry);
	}
}
