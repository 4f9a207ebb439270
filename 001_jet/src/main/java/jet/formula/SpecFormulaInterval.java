/*
 * Abstract base for the interval group rules; it adds nothing to its parent.
 */
package jet.formula;

/**
 * Base of the group rules that put values into intervals: by strings, by date and time, by
 * numbers.
 */
public abstract class SpecFormulaInterval extends SpecFormulaInfo {

	public SpecFormulaInterval() {
		super();
	}
}
