/*
 * Plain holder whose public fields are set by the constructor and can be changed by anyone
 * afterwards.
 */
package jet.formula;

/**
 * The declaration of a global variable of a formula: its name, the id of the scope it lives in,
 * and its formula data type.
 */
public class GlobalVariable {

	public String name;
	public int scope;
	public int dataType;

	public GlobalVariable(String name, int scope, int dataType) {
		this.name = name;
		this.scope = scope;
		this.dataType = dataType;
	}
}
