/*
 * Deletes expired files in one directory through SchdTools each time it runs, never reports an
 * error and ignores both stop requests, so a run cannot be cut short.
 */
package jet.server.schedule;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.Schedulable;

public class DelExpiredTempFilesTask extends InternalTask implements Schedulable  {
	private String timeZone = CSUtil.getDefaultTimeZone();
	private String dir = null;
	
	public DelExpiredTempFilesTask(String dir) {
		this.dir = dir;
	}

	public void run() {
		SchdTools.deleteExpiredFiles(dir);
	}

	public boolean hasError() {
		return false;
	}

	public java.lang.String getErrorMsg() {
		return null;
	}

	public void stopExec() {
	}

	public void stopExec(boolean stopForce) {
	}

	public String getTimeZone() {
		return timeZone;
	}

	/**
	 * The next run falls one SchdTools.TIMEOUT after the current clock, so runs repeat at that
	 * fixed spacing.
	 */
	public Date getNextTime() {
		return new Date(System.currentTimeMillis() + SchdTools.TIMEOUT);
	}

	/**
	 * Ignores the given properties and returns a new empty set, so the task keeps no state of its
	 * own.
	 */
	public Properties toProperties(Properties props) {
		return new Properties();
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	public Date getNextTime(GregorianCalendar gc) {
		return new Date(gc.getTimeInMillis() + SchdTools.TIMEOUT);
	}

}
