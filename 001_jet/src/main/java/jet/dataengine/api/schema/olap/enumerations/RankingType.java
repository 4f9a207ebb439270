package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * Enumeration for one of the three possible restrictions
 * (TOP/BOTTOM/TOPBOTTOM)
 */
public class RankingType
{

	// 枚举类型描述:The top N ranking.
	public static final RankingType TOP = new RankingType("TOP");// 枚举常量
	// 枚举类型描述:The bottom N ranking.
	public static final RankingType BOTTOM = new RankingType("BOTTOM");
	// 枚举类型描述:The top and bottom N ranking.
	public static final RankingType TOPBOTTOM = new RankingType("TOPBOTTOM");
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
	private RankingType(String name)
	{
		// The constructor is private, so TOP, BOTTOM and TOPBOTTOM are the only instances and ==
		// comparison holds.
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
	 * @return RankingType
	 * @throws DSException
	 *             DSException
	 */
	public static RankingType instance(String name) throws DSException
	{
		// TOPBOTTOM is matched only by equality of the whole string, so "TOP" never resolves to
		// it. Matching ignores case.
		if (RankingType.TOP.toString().equalsIgnoreCase(name))
		{
			return RankingType.TOP;
		}
		else if (RankingType.BOTTOM.toString().equalsIgnoreCase(name))
		{
			return RankingType.BOTTOM;
		}
		else if (RankingType.TOPBOTTOM.toString().equalsIgnoreCase(name))
		{
			return RankingType.TOPBOTTOM;
		}
		else
		{
			// Unknown or null names raise error 3036 carrying the name.
			throw new OLAPException(3036, new String[]
			{ name });
		}
	}
}
