package jet.formula;

import java.util.Vector;

/**
 * Told when the formulas have been turned into Java.
 */
public interface FormulaCompilerListener {

	/**
	 * @param syntaxErrors the syntax errors found, empty when there are none
	 */
	public void translateComplete(Vector syntaxErrors);
}
