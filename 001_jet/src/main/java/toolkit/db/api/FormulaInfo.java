/*
 * Holds a named formula: its mapping name, its expression text, a value string and the flag read
 * back by isNonSQLCriterion. All four are set once by the package-private constructor.
 */
package toolkit.db.api;

public class FormulaInfo
{
	private String mappingName;

	private String expression;

	private boolean nonSQLCriterion;

	private String value;

	/**
	 * The argument order puts value before the flag, unlike the order of the fields.
	 */
	FormulaInfo(String mappingName, String expression, String value,
			boolean nonSQLCriterion)
	{
		this.mappingName = mappingName;
		this.expression = expression;
		this.value = value;
		this.nonSQLCriterion = nonSQLCriterion;
	}

	public String getValue()
	{
		return value;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public String getExpression()
	{
		return expression;
	}

	public boolean isNonSQLCriterion()
	{
		return nonSQLCriterion;
	}

	public String toString()
	{
		return super.toString() + "[ " + mappingName + " | " + expression
				+ " | " + nonSQLCriterion + "|" + value + " ]";
	}
}
