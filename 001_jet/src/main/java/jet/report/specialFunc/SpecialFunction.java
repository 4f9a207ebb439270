package jet.report.specialFunc;

/**
 * A function applied to the values a group is grouped by (a group-by-range function is type 1).
 */
public interface SpecialFunction {

	/**
	 * The kind of the function.
	 */
	public int getFunctionType();

	/**
	 * Whether func is a function of the same kind with the same settings.
	 */
	public boolean equals(SpecialFunction func);
}
