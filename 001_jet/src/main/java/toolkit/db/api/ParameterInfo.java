/*
 * Holds a named, typed parameter whose value is kept as a string. The TYPE_ constants give the
 * type names.
 */
package toolkit.db.api;

public class ParameterInfo
{
	public static final String TYPE_INTEGER = "Integer";

	public static final String TYPE_NUMBER = "Number";

	public static final String TYPE_STRING = "String";

	public static final String TYPE_CURRENCY = "Currency";

	public static final String TYPE_BOOLEAN = "Boolean";

	public static final String TYPE_DATE = "Date";

	public static final String TYPE_TIME = "Time";

	public static final String TYPE_DATETIME = "DateTime";

	private String name;

	private String type;

	private String value;

	public ParameterInfo(String name, String type, String value)
	{
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Package-private, so only classes in toolkit.db.api can replace the value after construction.
	 * Name and type stay fixed.
	 */
	void setValue (String value)
	{
		this.value=value;
	}

	/**
	 * All three strings compare ignoring case, so a value of true matches TRUE and abc matches
	 * ABC.
	 */
	public boolean equals(Object compareObj)
	{
		if (compareObj == this)
			return true;
		if (compareObj instanceof ParameterInfo)
		{
			ParameterInfo compareObject = (ParameterInfo) compareObj;
			if (!name.equalsIgnoreCase(compareObject.name))
				return false;
			if (!type.equalsIgnoreCase(compareObject.type))
				return false;
			if (!value.equalsIgnoreCase(compareObject.value))
				return false;
			return true;
		}
		return false;
	}

	public String toString()
	{
		return super.toString() + "[ " + name + " | " + type + " | " + value
				+ " ]";
	}

}
