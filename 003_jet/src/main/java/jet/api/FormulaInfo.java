/*
 * Immutable holder of a catalog formula's name, description and expression, set once by the
 * constructor and read through getters.
 */
package jet.api;

/**
 * A catalog formula as CatalogAPI reads and sets it: its name, description and expression.
 */
public class FormulaInfo {
	private String name;
	private String description;
	private String expression;

	/**
	 * No argument is checked, so any of them may be null.
	 */
	public FormulaInfo(String name, String description, String expression) {
		this.name = name;
		this.description = description;
		this.expression = expression;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getExpression() {
		return expression;
	}
}
