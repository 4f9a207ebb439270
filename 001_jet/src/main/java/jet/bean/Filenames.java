/*
 * Collects generated export file names in a growable list shared between threads and lets readers
 * block until a page's name exists or the export finishes. A producer adds names, marks a page
 * with update, then calls refresh to tell ExportRefreshListeners and wake readers; setLastPage and
 * finish, reached through stop, exit or fault, end the wait loops. The object's monitor guards the
 * list and flags, and insert, refresh, setLastPage and finish call notifyAll to wake waiters.
 */
package jet.bean;

import java.util.Vector;

public class Filenames {

	final public static int GOON = 0;

	final public static int STOP = 1;

	final public static int EXIT = 2;

	boolean finished;
	int count;
	/**
	 * -1 means no page is being refreshed; getFilename blocks while the requested index equals it.
	 */
	int refreshPage = -1;

	/**
	 * Stays -1 until setLastPage, and getLastPage waits for that.
	 */
	int lastPage = -1;

	/**
	 * Starts with room for four names and doubles when full: 4, then 8, then 16.
	 */
	String filenames[] = new String[4];
	Vector refreshListeners = new Vector();
	Vector stopListeners = new Vector();

	public Filenames() {

	}

	public void add(String filename) {
		insert(filename, count);
	}

	/**
	 * Index may equal count to append; later names shift right, so inserting "x" at 1 into [a, b]
	 * gives [a, x, b].
	 */
	public synchronized void insert(String filename, int index) throws ArrayIndexOutOfBoundsException {
		if (index < 0 || index > count) {
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}
		if (count == filenames.length) {
			String oldFilenames[] = filenames;
			filenames = new String[count + count];
			System.arraycopy(oldFilenames, 0, filenames, 0, count);
		}
		System.arraycopy(filenames, index, filenames, index + 1, count - index);
		filenames[index] = filename;
		++count;
		notifyAll();
	}

	/**
	 * A name not in the list gives index -1, which remove(int) rejects with
	 * ArrayIndexOutOfBoundsException.
	 */
	public void remove(String filename) {
		remove(indexOf(filename));
	}

	public synchronized void remove(int index) throws ArrayIndexOutOfBoundsException {
		if (index < 0 || index >= count) {
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}
		System.arraycopy(filenames, index + 1, filenames, index, count - index - 1);
		filenames[--count] = null;
	}

	/**
	 * Searches from the end, so with duplicates the last match wins.
	 */
	public int indexOf(String filename) {
		int n = count;
		while (--n >= 0) {
			if (filenames[n].equals(filename)) {
				return n;
			}
		}
		return -1;
	}

	public int size() {
		return count;
	}

	/**
	 * Blocks until the name at index exists and its page is not being refreshed, or until finish
	 * runs. Once finished, index 0 is still allowed on an empty list and returns null.
	 */
	public synchronized String getFilename(int index) throws ArrayIndexOutOfBoundsException {

		if (index < 0 || (finished && (index > 0 && index >= count))) {

			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}
		while (!finished && (index >= count || refreshPage == index)) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		// Passes the wake-up on so other waiting readers recheck their own conditions.
		notifyAll();
		if (index >= count && index != 0) {
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}
		return filenames[index];
	}

	/**
	 * Waits for finish, then for setLastPage, then reads through getFilename; the monitor is
	 * reentrant, so that nested call is allowed.
	 */
	public synchronized String getLastPage() throws ArrayIndexOutOfBoundsException {
		while (!finished) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		while (lastPage == -1) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		notifyAll();
		return getFilename(lastPage);
	}

	public void addListener(ExportRefreshListener listener) {
		synchronized (refreshListeners) {
			if (!refreshListeners.contains(listener)) {
				refreshListeners.addElement(listener);
			}
		}
	}

	public void removeListener(ExportRefreshListener listener) {
		synchronized (refreshListeners) {
			refreshListeners.removeElement(listener);
		}
	}

	public void addStopListener(StopExportListener listener) {
		synchronized (stopListeners) {
			if (!stopListeners.contains(listener)) {
				stopListeners.addElement(listener);
			}
		}
	}

	public void removeStopListener(StopExportListener listener) {
		synchronized (stopListeners) {
			stopListeners.removeElement(listener);
		}
	}

	/**
	 * Sets the refresh mark without notifying; it only takes effect when readers next check their
	 * wait condition.
	 */
	public synchronized void update(int index) {
		refreshPage = index;
	}

	public synchronized void setLastPage(int index) {
		lastPage = index;
		notifyAll();
	}

	/**
	 * Listeners run in reverse registration order while this monitor is held, then the mark is
	 * cleared and waiting readers are woken.
	 */
	public synchronized void refresh() {
		if (refreshPage != -1) {
			int n = refreshListeners.size();
			while (--n >= 0) {
				((ExportRefreshListener) refreshListeners.elementAt(n)).exportRefreshed(refreshPage);
			}
		}
		refreshPage = -1;
		notifyAll();
	}

	public void fault(Throwable error) {
		int n = refreshListeners.size();
		while (--n >= 0) {
			((ExportRefreshListener) refreshListeners.elementAt(n)).exportFault(error);
		}
		exit();
	}

	/**
	 * Waits while the named file's page is being refreshed; an unknown name returns at once.
	 */
	public synchronized void updateFilename(String name) {
		int index = indexOf(name);
		while (index != -1 && index == refreshPage) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		notifyAll();
	}

	public void stop() {
		int n = stopListeners.size();
		while (--n >= 0) {
			((StopExportListener) stopListeners.elementAt(n)).stop(STOP);
		}
		// STOP keeps both listener lists, unlike exit.
		finish(STOP);
	}

	public void exit() {
		int n = stopListeners.size();
		while (--n >= 0) {
			((StopExportListener) stopListeners.elementAt(n)).stop(EXIT);
		}
		finish(EXIT);
	}

	/**
	 * Code 2 equals EXIT, which also drops every registered listener; finished is never reset.
	 */
	public synchronized void finish(int code) {
		finished = true;
		if (code == 2) {
			refreshListeners.removeAllElements();
			stopListeners.removeAllElements();
		}
		notifyAll();
	}

	public boolean isFinished() {
		return finished;
	}
}
