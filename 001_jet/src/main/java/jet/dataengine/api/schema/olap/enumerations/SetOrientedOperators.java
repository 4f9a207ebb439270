package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * Enumeration for a set of OLAP operators applied to the set of data referenced
 * by an OLAP operator.
 */
public class SetOrientedOperators
{

	// 枚举类型描述:The sum of the values of each cell.
	public static final SetOrientedOperators SUM = new SetOrientedOperators(
			"SUM");// 枚举常量
	// 枚举类型描述:The number of members considered by the function.
	public static final SetOrientedOperators COUNT = new SetOrientedOperators(
			"COUNT");// 枚举常量
	// 枚举类型描述:The arithmetic average of the target of the expression in
	// the selection on which the operator is applied.
	public static final SetOrientedOperators AVERAGE = new SetOrientedOperators(
			"AVERAGE");// 枚举常量
	// 枚举类型描述:The weighted average of the expression.
	public static final SetOrientedOperators WEIGHTEDAVERAGE = new SetOrientedOperators(
			"WEIGHTEDAVERAGE");// 枚举常量
	// 枚举类型描述:The maximum value of the target of the expression in the
	// selection on which the operator is applied.
	public static final SetOrientedOperators MAXIMUM = new SetOrientedOperators(
			"MAXIMUM");// 枚举常量
	// 枚举类型描述:The minimum value of the target of the expression in the
	// selection on which the operator is applied.
	public static final SetOrientedOperators MINIMUM = new SetOrientedOperators(
			"MINIMUM");// 枚举常量
	// 枚举类型描述:The standard deviation of values in the expression within
	// the selection over which the operator is applied.
	public static final SetOrientedOperators STANDARDDEVIATION = new SetOrientedOperators(
			"STANDARDDEVIATION");// 枚举常量
	// 枚举类型描述:The first value in the expression in the selection.
	public static final SetOrientedOperators FIRST = new SetOrientedOperators(
			"FIRST");// 枚举常量
	// 枚举类型描述:The last value in the expression in the selection.
	public static final SetOrientedOperators LAST = new SetOrientedOperators(
			"LAST");// 枚举常量
	// 枚举类型描述:The mean of the values.
	public static final SetOrientedOperators MEAN = new SetOrientedOperators(
			"MEAN");// 枚举常量
	// 枚举类型描述:The most common value in the expression in the selection.
	public static final SetOrientedOperators MODE = new SetOrientedOperators(
			"MODE");// 枚举常量
	// //////////////////////////////////////////////////////////////////// //
	// Attributes of class //
	// //////////////////////////////////////////////////////////////////// //
	private final String value;

	// ////////////////////////////////////////////////////////////////////////
	// Constructors //
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * 构造器
	 * 
	 * @param name
	 *            名字
	 */
	private SetOrientedOperators(String name)
	{
		// The constructor is private, so the eleven aggregate constants are the only instances,
		// and reference comparison is valid.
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
	 * @return SetOrientedOperators
	 * @throws DSException
	 *             异常
	 */
	public static SetOrientedOperators instance(String name) throws DSException
	{
		// Each branch compares the full name ignoring case, so "sum" returns SUM. AVERAGE and
		// WEIGHTEDAVERAGE are distinct strings, so the order of the branches cannot make one
		// shadow the other.
		if (SetOrientedOperators.SUM.toString().equalsIgnoreCase(name))
		{
			return SetOrientedOperators.SUM;
		}
		else if (SetOrientedOperators.COUNT.toString().equalsIgnoreCase(name))
		{
			return SetOrientedOperators.COUNT;
		}
		else if (SetOrientedOperators.AVERAGE.toString().equalsIgnoreCase(name))
		{
			return SetOrientedOperators.AVERAGE;
		}
		else if (SetOrientedOperators.WEIGHTEDAVERAGE.toString()
				.equalsIgnoreCase(name))
		{
			return SetOrientedOperators.WEIGHTEDAVERAGE;
		}
		else if (SetOrientedOperators.MAXIMUM.toString().equalsIgnoreCase(name))
		{
			return SetOrientedOperators.MAXIMUM;
		}
		else if (SetOrientedOperators.MINIMUM.toString().equalsIgnoreCase(name))
		{
			return SetOrientedOperators.MINIMUM;
		}
		else if (SetOrientedOperators.STANDARDDEVIATION.toString()
				.equalsIgnoreCase(name))
		{
			return SetOrientedOperators.STANDARDDEVIATION;
		}
		else if (SetOrientedOperators.FIRST.toString().equalsIgnoreCase(name))
		{
			return SetOrientedOperators.FIRST;
		}
		else if (SetOrientedOperators.LAST.toString().equalsIgnoreCase(name))
		{
			return SetOrientedOperators.LAST;
		}
		else if (SetOrientedOperators.MEAN.toString().equalsIgnoreCase(name))
		{
			// MEAN and AVERAGE are separate instances. Callers comparing with == see them as
			// different operators even where the results coincide.
			return SetOrientedOperators.MEAN;
		}
		else if (SetOrientedOperators.MODE.toString().equalsIgnoreCase(name))
		{
			return SetOrientedOperators.MODE;
		}
		else
		{
			// Any name not among the eleven, or a null name, raises error 3032 with that name.
			// Adding a constant without a matching branch here leaves it unreachable through
			// lookup.
			throw new OLAPException(3032, new String[]
			{ name });
		}
	}
}
