/*
 * Uses a java.nio file lock on bin/server.lck under the reporthome system property (the current
 * directory when it is unset) as a marker that other processes can see. newInstance hands out one
 * shared object. lock takes the lock once, and destory releases it and deletes the file. A failure
 * to lock is only logged, so the server runs either way.
 */
package server.servlet.http;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import jet.server.log.ServiceLogger;

/**
 * Holds a lock on a file of the report home while the server runs, so that a preview server
 * started on the same installation can see that a server is already running there.
 */
public class PreviewServerLocker {
	private static final String LOCK_FILE = "server.lck";
	private static PreviewServerLocker instance;

	private final File file;
	private RandomAccessFile raf;
	private FileLock lock;

	private PreviewServerLocker() {
		file = new File(System.getProperty("reporthome", ".") + File.separator + "bin" + File.separator + LOCK_FILE);
	}

	public static synchronized PreviewServerLocker newInstance() {
		if (instance == null)
			instance = new PreviewServerLocker();
		return instance;
	}

	public static synchronized void releaseInstance() {
		instance = null;
	}

	/** Takes the lock; when another process holds it, that is logged and the server goes on. */
	public synchronized void lock() {
		if (lock != null)
			return;
		try {
			File dir = file.getParentFile();
			// Creates the bin directory first, since RandomAccessFile in "rw" mode cannot create
			// missing parents.
			if (dir != null && !dir.exists())
				dir.mkdirs();
			raf = new RandomAccessFile(file, "rw");
			FileChannel ch = raf.getChannel();
			// tryLock returns null at once when another process holds the lock, instead of
			// blocking.
			lock = ch.tryLock();
			if (lock == null) {
				ServiceLogger.logError(new IOException("Another server holds " + file.getPath()), 5);
				// Leaves both raf and lock null, so a later call to lock tries again.
				raf.close();
				raf = null;
			}
		} catch (IOException e) {
			ServiceLogger.logError(e, 5);
		}
	}

	/** Releases the lock and removes the lock file. */
	public synchronized void destory() {
		try {
			if (lock != null)
				lock.release();
			if (raf != null)
				raf.close();
		} catch (IOException e) {
			ServiceLogger.logError(e, 5);
		}
		// lock is still non-null here after release, so the file is deleted only by the process
		// that held the lock.
		if (lock != null)
			file.delete();
		lock = null;
		raf = null;
	}
}
