/*
 * Timestamped, level-filtered text log built on Log: each write prints "[date] level text", plus a
 * stack trace for a Throwable, and returns early when the level exceeds getLevel(); both writes
 * are synchronized and share one reused Date.
 */
package jet.server.log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

import jet.server.util.ErrorMessages;

public class TraceLog extends Log {

	private Date date = new Date();
	private PrintStream printStream;

	public TraceLog() {
		super();
	}

	public TraceLog(OutputStream outputStream) {
		super(outputStream);
	}

	public void setOutputStream(OutputStream outputStream) {
		super.setOutputStream(outputStream);
		// Drops the cached PrintStream so that the next stack trace wraps the new stream.
		printStream = null;
	}

	public void write(String debugStr) {
		write(2, debugStr);
	}

	public synchronized void write(int level, String debugStr) {
		if (getLevel() < level) {
			return;
		}
		date.setTime(System.currentTimeMillis());
		try {
			print("[");
			print(useGMT() ? date.toGMTString() : date.toString());
			print("] " + level + " ");
			println(debugStr);
		}
		catch (IOException e) {
			ErrorMessages.error("TraceLog.write()", e);
		}
	}

	public void write(Throwable t) {
		write(2, t);
	}

	public synchronized void write(int level, Throwable t) {
		if (getLevel() < level) {
			return;
		}
		write(level, t.toString());

		if (printStream == null) {
			printStream = new PrintStream(getOutputStream());
		}
		t.printStackTrace(printStream);
	}
}
