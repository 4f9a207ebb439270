/*
 * Lets formulas create, look up and read global variables by name within one scope, and track per
 * name, through the initiated pair, whether a first value has been assigned.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * A scope (report, group) that holds the global variables of formulas by name.
 */
public interface IGlobalVariableScope {

	/**
	 * Creates the variable with a value of the formula data type.
	 */
	public void createGlobalVariable(String name, int dataType);

	public boolean isGlobalVariableCreated(String name);

	public DbValue getGlobalVariable(String name);

	/**
	 * Whether the variable has had its first value in this scope.
	 */
	public boolean isGlobalVarInitiated(String name);

	public void setGlobalVarInitiated(String name, boolean initiated);
}
