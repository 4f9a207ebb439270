/*
 * Carries only a message text, with no cause or position.
 */
package jet.formula;

/**
 * A formula text that cannot be split into tokens.
 */
public class FormulaLexemErrorException extends Exception {

	public FormulaLexemErrorException(String message) {
		super(message);
	}
}
