/*
 * Holds the seven parts of one group filter exactly as given; every field is set only by the
 * constructor and read back by its getter, so an instance never changes.
 */
package jet.api;

/**
 * A group filter of a table template, e.g. "not occurs with (desc)>=2 at least 3 times within
 * 10 records".
 */
public class FilterInfo
{
	private boolean not;

	private String function;

	private String fieldName1;

	private String fieldName2;

	private String operator;

	private String value;

	private String more;

	/**
	 * No argument is checked, trimmed or parsed; value stays text and nulls are stored as they
	 * are.
	 */
	public FilterInfo(boolean not, String function, String fieldName1,
			String fieldName2, String operator, String value, String more)
	{
		this.not = not;
		this.function = function;
		this.fieldName1 = fieldName1;
		this.fieldName2 = fieldName2;
		this.operator = operator;
		this.value = value;
		this.more = more;
	}

	public boolean isNot()
	{
		return not;
	}

	public String getFunction()
	{
		return function;
	}

	public String getFieldName1()
	{
		return fieldName1;
	}

	public String getFieldName2()
	{
		return fieldName2;
	}

	public String getOperator()
	{
		return operator;
	}

	public String getValue()
	{
		return value;
	}

	public String getMore()
	{
		return more;
	}
}
