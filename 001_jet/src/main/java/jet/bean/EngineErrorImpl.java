/*
 * Records engine errors reported through EngineErrorListener, keeping every error, the latest one
 * with its type, and an accumulated status text until clear resets them to their starting values.
 */
package jet.bean;

import java.util.Vector;

import jet.util.EngineErrorListener;

class EngineErrorImpl implements EngineErrorListener {
	Vector errors = new Vector();
	int errorType = -1;
	Throwable error;
	String status = "";

	@Override
	public void noteError(Thread thread, Throwable e, int type, String str) {
		// Index 0 always holds the newest error.
		errors.insertElementAt(e, 0);
		error = e;
		errorType = type;
		// New text is prepended: noting "a" then "b" leaves "b\na\n".
		status = str + "\n" + status;
	}

	@Override
	public void notifyReceiver(EngineErrorListener engineErrorListener) {
	}

	@Override
	public void ThreadException(Thread thread, Throwable e) {
	}

	public void clear() {
		errors.clear();
		error = null;
		errorType = -1;
		status = "";
	}

	public Vector getErrors() {
		return errors;
	}

	public String getStatus() {
		return status;
	}

	public int getErrorType() {
		return errorType;
	}

	public Throwable getError() {
		return error;
	}
}
