/*
 * Deletes files by a prefix through SchdTools when run; it never reports an error and ignores stop
 * requests.
 */
package jet.server.schedule;

public class DelTempFileTask extends InternalTask  {
	private String prefix = null;
	
	public DelTempFileTask(String prefix) {
		this.prefix = prefix;
	}

	public void run() {
		SchdTools.deleteFilesByPrefix(prefix);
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

	protected void finalize() throws Throwable {
		super.finalize();
	}

}
