/*
 * Implements a fixed set of OLAP operator values as singleton objects, each wrapping its name
 * string. The constructor is private, so only the constants declared here exist and callers can
 * compare them by identity. instance() turns a name into its constant by testing the name against
 * each constant's toString() in turn, ignoring case. A name that matches none raises OLAPException
 * with code 3042.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * Enumeration for a specified set of OLAP operators.
 */
public class OlapOperators
{

	/**
	 * Each name string is spelled exactly like its field name, so toString() output fed back into
	 * instance() returns the same object.
	 */
	public static final OlapOperators LEAD = new OlapOperators("LEAD");// 枚举常量
	public static final OlapOperators LAG = new OlapOperators("LAG");// 枚举常量
	public static final OlapOperators SHARE = new OlapOperators("SHARE");// 枚举常量
	public static final OlapOperators SHARETOPARENT = new OlapOperators(
			"SHARETOPARENT");// 枚举常量
	public static final OlapOperators SHARETOLEVEL = new OlapOperators(
			"SHARETOLEVEL");// 枚举常量
	public static final OlapOperators PRIORPERIOD = new OlapOperators(
			"PRIORPERIOD");// 枚举常量
	public static final OlapOperators SAMEELEMENTNANCESTORSAGO = new OlapOperators(
			"SAMEELEMENTNANCESTORSAGO");// 枚举常量
	public static final OlapOperators SAMEPERIODNANCESTORSAGO = new OlapOperators(
			"SAMEPERIODNANCESTORSAGO");// 枚举常量
	public static final OlapOperators PERIODTODATE = new OlapOperators(
			"PERIODTODATE");// 枚举常量
	public static final OlapOperators MOVINGSUM = new OlapOperators("MOVINGSUM");// 枚举常量
	public static final OlapOperators MOVINGAVERAGE = new OlapOperators(
			"MOVINGAVERAGE");// 枚举常量
	public static final OlapOperators MOVINGMIN = new OlapOperators("MOVINGMIN");// 枚举常量
	public static final OlapOperators MOVINGMAX = new OlapOperators("MOVINGMAX");// 枚举常量
	public static final OlapOperators MOVINGCOUNT = new OlapOperators(
			"MOVINGCOUNT");// 枚举常量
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
	private OlapOperators(String name)
	{
		super();
		// The value is set once and never changes; both toString() and the lookup in instance()
		// read it.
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
		// Returns the name as stored, in upper case, e.g. "MOVINGSUM" for MOVINGSUM.
		return value;
	}

	/**
	 * instance
	 * 
	 * @param name
	 *            name
	 * @return OlapOperators
	 * @throws DSException
	 *             DSException
	 */
	public static OlapOperators instance(String name) throws DSException
	{
		// equalsIgnoreCase is called on the constant's name rather than on the argument, so a null
		// name fails every test and ends at the exception instead of a NullPointerException. For
		// example, "movingSum" fails the first nine tests and matches MOVINGSUM.
		if (OlapOperators.LEAD.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.LEAD;
		}
		else if (OlapOperators.LAG.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.LAG;
		}
		else if (OlapOperators.SHARE.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.SHARE;
		}
		else if (OlapOperators.SHARETOPARENT.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.SHARETOPARENT;
		}
		else if (OlapOperators.SHARETOLEVEL.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.SHARETOLEVEL;
		}
		else if (OlapOperators.PRIORPERIOD.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.PRIORPERIOD;
		}
		else if (OlapOperators.SAMEELEMENTNANCESTORSAGO.toString()
				.equalsIgnoreCase(name))
		{
			return OlapOperators.SAMEELEMENTNANCESTORSAGO;
		}
		else if (OlapOperators.SAMEPERIODNANCESTORSAGO.toString()
				.equalsIgnoreCase(name))
		{
			return OlapOperators.SAMEPERIODNANCESTORSAGO;
		}
		else if (OlapOperators.PERIODTODATE.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.PERIODTODATE;
		}
		else if (OlapOperators.MOVINGSUM.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.MOVINGSUM;
		}
		else if (OlapOperators.MOVINGAVERAGE.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.MOVINGAVERAGE;
		}
		else if (OlapOperators.MOVINGMIN.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.MOVINGMIN;
		}
		else if (OlapOperators.MOVINGMAX.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.MOVINGMAX;
		}
		else if (OlapOperators.MOVINGCOUNT.toString().equalsIgnoreCase(name))
		{
			return OlapOperators.MOVINGCOUNT;
		}
		else
		{
			// The unmatched input, possibly null, is passed as the only message argument with
			// error code 3042.
			throw new OLAPException(3042, new String[]
			{ name });
		}
	}
}
