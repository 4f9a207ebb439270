package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * Enumeration for one of the six comparison operators: > >= == != <= <.
 */
public class OperatorType
{

	// 枚举类型描述:Comparison check: greater than(>).
	public static final OperatorType GT = new OperatorType("GT");// 枚举常量
	// 枚举类型描述:Comparison check: less than or equal to(<=).
	public static final OperatorType LE = new OperatorType("LE");
	// 枚举类型描述:Comparison check: equal to(==).
	public static final OperatorType EQ = new OperatorType("EQ");
	// 枚举类型描述:Comparison check: not equal to(!=).
	public static final OperatorType NE = new OperatorType("NE");
	// 枚举类型描述:Comparison check: greater than or equal to(>=).
	public static final OperatorType GE = new OperatorType("GE");
	// 枚举类型描述:Comparison check: less than(<).
	public static final OperatorType LT = new OperatorType("LT");
	// //////////////////////////////////////////////////////////////////// //
	// Attributes of class //
	// //////////////////////////////////////////////////////////////////// //
	private final String value;

	// ////////////////////////////////////////////////////////////////////////
	// Constructors //
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor
	 * 
	 * @param name
	 *            name
	 */
	private OperatorType(String name)
	{
		// The instances are symbolic codes such as "GT" and "LE", not the operator characters. A
		// lookup with ">" therefore fails.
		super();
		value = name;
	}

	/**
	 * toString
	 * 
	 * @return value
	 */
	@Override
	public String toString()
	{
		return value;
	}

	/**
	 * instance
	 * 
	 * @param name
	 *            name
	 * @return OperatorType
	 * @throws DSException
	 *             DSException
	 */
	public static OperatorType instance(String name) throws DSException
	{
		// Case-insensitive match on the two-letter code; null or unknown codes reach the
		// exception.
		if (OperatorType.GT.toString().equalsIgnoreCase(name))
		{
			return OperatorType.GT;
		}
		else if (OperatorType.LE.toString().equalsIgnoreCase(name))
		{
			return OperatorType.LE;
		}
		else if (OperatorType.EQ.toString().equalsIgnoreCase(name))
		{
			return OperatorType.EQ;
		}
		else if (OperatorType.NE.toString().equalsIgnoreCase(name))
		{
			return OperatorType.NE;
		}
		else if (OperatorType.GE.toString().equalsIgnoreCase(name))
		{
			return OperatorType.GE;
		}
		else if (OperatorType.LT.toString().equalsIgnoreCase(name))
		{
			return OperatorType.LT;
		}
		else
		{
			// Error 3039 is raised with the unmatched name as its single parameter.
			throw new OLAPException(3039, new String[]
			{ name });
		}
	}
}
