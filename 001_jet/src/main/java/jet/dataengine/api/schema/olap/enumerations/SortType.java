package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * Enumeration for a sort of type: ASCENDING/DESCENDING/NORMAL
 */
public class SortType
{

	// 枚举类型描述:Ascending sort order.
	public static final SortType ASCENDING = new SortType("ASCENDING");// 枚举常量
	// 枚举类型描述:Descending sort order.
	public static final SortType DESCENDING = new SortType("DESCENDING");
	// 枚举类型描述:Indicates no sort.
	public static final SortType NORMAL = new SortType("NORMAL");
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
	 *            名字
	 */
	private SortType(String name)
	{
		// The constructor is private, so ASCENDING, DESCENDING and NORMAL are the only instances.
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
	 *            名字
	 * @return SortType
	 * @throws DSException DSException
	 */
	public static SortType instance(String name) throws DSException
	{
		// Matching ignores case. Short forms such as "ASC" are not accepted and fall through to
		// the exception.
		if (SortType.ASCENDING.toString().equalsIgnoreCase(name))
		{
			return SortType.ASCENDING;
		}
		else if (SortType.DESCENDING.toString().equalsIgnoreCase(name))
		{
			return SortType.DESCENDING;
		}
		else if (SortType.NORMAL.toString().equalsIgnoreCase(name))
		{
			return SortType.NORMAL;
		}
		else
		{
			// An unknown or null name raises error 3031 with the name as its only parameter.
			throw new OLAPException(3031, new String[]
			{ name });
		}
	}
}
