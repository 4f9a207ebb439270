/*
 * Ties generated formula classes to the report's formula objects. Names are stored upper-cased at
 * registration, and bindJetRptFormula compares upper-cased names, so the match ignores case.
 */
package jet.formula;

import java.util.Vector;

/**
 * Base of the classes that FormulaCompiler generates from the formulas of a report: each formula
 * is a method, and schedule(index) runs the formula at that index. The generated constructor
 * registers the names of the formulas the class holds.
 */
public abstract class ExecutableJavaFormula extends JavaFormula {

	private Vector formulaNames = new Vector();

	/**
	 * Records that this class computes the formula of that name.
	 */
	protected void registerFormulaName(String name) {
		if (name != null && !formulaNames.contains(name.toUpperCase()))
			formulaNames.addElement(name.toUpperCase());
	}

	/**
	 * Takes the formula when this class computes it: the formula then runs through this class.
	 */
	protected boolean bindJetRptFormula(JetRptFormula formula) {
		// A null formula, a formula without a name, or an unregistered name leaves the formula
		// unbound and returns false.
		if (formula == null || formula.getName() == null
				|| !formulaNames.contains(formula.getName().toUpperCase()))
			return false;
		formula.executableJavaFormula = this;
		return true;
	}
}
