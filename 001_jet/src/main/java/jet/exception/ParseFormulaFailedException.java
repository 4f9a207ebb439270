/*
 * Holds the formulas that failed to parse as a vector of exceptions and joins their messages in
 * toString.
 */
package jet.exception;

import java.util.Vector;

public class ParseFormulaFailedException extends Exception {
	Vector failedFormulas = null;
	public ParseFormulaFailedException(Vector failedFormulas) {
		super();
		this.failedFormulas = failedFormulas;
	}
	
	public Vector getFailedFormulas(){
		return this.failedFormulas;
	}
	
	/*
	 *  Return the exception detail message
	 */
	public String toString() {
		// Messages are joined with no separator, each element is cast to Exception, and an empty
		// vector yields an empty string.
		String message = "";
		int size = this.failedFormulas.size();
		for(int i = 0 ;i<size;i++){
			message = message.concat(((Exception)(this.failedFormulas.elementAt(i))).getMessage());
		}
		return message;
	}
}
