/*
 * Error for a formula run that fails; both constructors pass the error number, and optionally
 * message arguments and a cause, on to JRException.
 */
package jet.formula.formulaExecutor;

import jet.JRException;

/**
 * A formula that failed while it ran; the code is a key of resource/JRError.
 */
public class ExecFormulaFailedException extends JRException {

	public ExecFormulaFailedException(int errorID) {
		super(errorID);
	}

	public ExecFormulaFailedException(int errorID, Object[] args, Throwable t) {
		super(errorID, args, t);
	}
}
