/*
 * Objects are handed out through newResourceLock and kept in a static map keyed by absolute path.
 * Each path therefore has one object per process, whose synchronized methods share the lock state.
 * The companion file is opened lazily on the first lock request, and the operating-system lock is
 * taken on its channel; destory releases both and drops the object from the map.
 */
package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Hashtable;

/**
 * A lock on a file or folder shared between processes: it is held as a lock on a companion file
 * (the folder's ".lock" file, or the file's name with ".lock" added). Asking again for the lock
 * of the same path in the same process gives the same object.
 */
public class ResourceLock {
	private static final Hashtable locks = new Hashtable();

	private final File lockFile;
	private RandomAccessFile raf;
	private FileLock lock;

	private ResourceLock(String path) {
		File f = new File(path);
		// Whether the path is a folder is decided here, once: an existing folder "/data/res" locks
		// "/data/res/.lock", while "/data/a.cat", or a folder not yet made, locks
		// "/data/a.cat.lock".
		lockFile = f.isDirectory() ? new File(f, ".lock") : new File(path + ".lock");
	}

	public static synchronized ResourceLock newResourceLock(String path) {
		// The key is the absolute path, so relative and absolute spellings of the same path map to
		// one object.
		String key = new File(path).getAbsolutePath();
		ResourceLock rl = (ResourceLock) locks.get(key);
		if (rl == null) {
			rl = new ResourceLock(key);
			locks.put(key, rl);
		}
		return rl;
	}

	private void open() throws IOException {
		if (raf == null) {
			File dir = lockFile.getParentFile();
			// Missing parent folders are made so the lock file can be created; the lock file
			// itself is left in place after release.
			if (dir != null && !dir.exists())
				dir.mkdirs();
			raf = new RandomAccessFile(lockFile, "rw");
		}
	}

	/** Takes the lock if no other process holds it; true when this process holds it now. */
	public synchronized boolean tryLock() {
		// Asking again while the lock is held succeeds at once, for any thread of this process.
		if (lock != null)
			return true;
		try {
			open();
			lock = raf.getChannel().tryLock();
		} catch (IOException e) {
			// A failure to open the file or take the lock counts as not locked.
			lock = null;
		}
		return lock != null;
	}

	/** Waits until the lock is free and takes it. */
	public synchronized void lock() {
		if (lock != null)
			return;
		try {
			open();
			lock = raf.getChannel().lock();
		} catch (IOException e) {
			// On failure the error is reported and the method returns with no lock held.
			ErrorMessages.error("Could not lock " + lockFile, e);
		}
	}

	/** Releases the lock and forgets this object, so the path can be locked anew. */
	public synchronized void destory() {
		try {
			if (lock != null)
				lock.release();
			if (raf != null)
				raf.close();
		} catch (IOException e) {
		}
		lock = null;
		raf = null;
		synchronized (ResourceLock.class) {
			// Removes the map entry whose value is this object, so the next newResourceLock for
			// the path makes a fresh one.
			locks.values().remove(this);
		}
	}
}
