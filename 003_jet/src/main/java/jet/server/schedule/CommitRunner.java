package jet.server.schedule;

import jet.server.log.ServiceLogger;

/**
 * Commits pending changes through a Committer on a low priority background thread.
 */
public class CommitRunner implements Runnable {
	private Committer committer = null;

	long commitInterval;

	boolean stopped = false;

	private boolean dirty = false;

	private long lastNotify = 0L;

	private Object lock = new Object();
	
	private long pendingSince = 0;

	public CommitRunner(Committer committer) {
		this.committer = committer;
		commitInterval = (long) jet.server.ServerEnv.getCommitInterval() * 1000L;
		// The configured interval is in seconds, converted to milliseconds and capped at 600000
		// ms.
		if (commitInterval > 600000L){ // at most 10 minutes
			commitInterval = 600000L;
		}
		ServiceLogger.logEvent(5610001, new Object[] {committer, new Long(commitInterval)}, 5);
		Thread t = new Thread(this);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	public void run() {
		ServiceLogger.logEvent(5610002, 5);
		while (!stopped) {
			try {
				synchronized (lock) {
					// Nothing calls notify on lock, so this is a plain periodic wake-up every
					// commitInterval.
					lock.wait(commitInterval);
				}
				commit();
				if (stopped) {
					break;
				}
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}
		}
	}
	
	public void stop(){
		stopped = true;
	}

	private void commit() throws Exception {
		boolean due;
		synchronized (lock) {
			due = isCommitDue();
			// Cleared before commit() runs, so a change notified meanwhile stays pending; set
			// again if commit() does not return normally, so a failed commit is retried on the
			// next wake-up.
			if (due) {
				dirty = false;
			}
		}
		if (due) {
			boolean committed = false;
			try {
				committer.commit();
				committed = true;
			} finally {
				if (!committed) {
					synchronized (lock) {
						dirty = true;
					}
				}
			}
		}
	}

	private boolean isCommitDue() {
		if (!dirty)
			return false;
		return System.currentTimeMillis() - lastNotify >= commitInterval;
	}

	public void notifyCommit() {
		synchronized (lock) {
			lastNotify = System.currentTimeMillis();
			dirty = true;
		}
	}
}
