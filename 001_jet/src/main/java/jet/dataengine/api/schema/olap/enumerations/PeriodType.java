package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * Enumeration of standard granularity levels for periods.
 */
public class PeriodType
{

	// 枚举类型描述:The year period.
	public static final PeriodType YEAR = new PeriodType("YEAR");// 枚举常量
	// 枚举类型描述:The month period.
	public static final PeriodType MONTH = new PeriodType("MONTH");// 枚举常量
	// 枚举类型描述:The quarter period.
	public static final PeriodType QUARTER = new PeriodType("QUARTER");// 枚举常量
	// 枚举类型描述:The week period.
	public static final PeriodType WEEK = new PeriodType("WEEK");// 枚举常量
	// 枚举类型描述:The day period.
	public static final PeriodType DAY = new PeriodType("DAY");// 枚举常量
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
	private PeriodType(String name)
	{
		// The constructor is private, so the five period constants are the only instances; they
		// are listed without regard to granularity order.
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
	 * @return PeriodType
	 * @throws DSException
	 *             DSException
	 */
	public static PeriodType instance(String name) throws DSException
	{
		// Comparison ignores case. The branch order has no effect, because each name matches only
		// one constant.
		if (PeriodType.YEAR.toString().equalsIgnoreCase(name))
		{
			return PeriodType.YEAR;
		}
		else if (PeriodType.MONTH.toString().equalsIgnoreCase(name))
		{
			return PeriodType.MONTH;
		}
		else if (PeriodType.QUARTER.toString().equalsIgnoreCase(name))
		{
			return PeriodType.QUARTER;
		}
		else if (PeriodType.WEEK.toString().equalsIgnoreCase(name))
		{
			return PeriodType.WEEK;
		}
		else if (PeriodType.DAY.toString().equalsIgnoreCase(name))
		{
			return PeriodType.DAY;
		}
		else
		{
			// A name outside YEAR, MONTH, QUARTER, WEEK and DAY, or a null name, raises error 3037
			// with that name.
			throw new OLAPException(3037, new String[]
			{ name });
		}
	}
}
