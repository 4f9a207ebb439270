package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * Enumeration for the allowable types of expressions that can be input as the
 * first argument of the operator.
 */
public class OperatorInputType
{

	// 枚举类型描述:Another attribute value.
	public static final OperatorInputType ATTRIBUTEREFERENCE = new OperatorInputType(
			"ATTRIBUTEREFERENCE");// 枚举常量
	// 枚举类型描述:A member.
	public static final OperatorInputType MEMBERREFERENCE = new OperatorInputType(
			"MEMBERREFERENCE");// 枚举常量
	// 枚举类型描述:A compound member, ie. COUNTRY.Canada.
	public static final OperatorInputType QUALIFIEDMEMBERREFERENCE = new OperatorInputType(
			"QUALIFIEDMEMBERREFERENCE");// 枚举常量
	// 枚举类型描述:A derived attribute.
	public static final OperatorInputType DERIVEDATTRIBUTE = new OperatorInputType(
			"DERIVEDATTRIBUTE");// 枚举常量
	// 枚举类型描述:A literal.
	public static final OperatorInputType LITERALREFERENCE = new OperatorInputType(
			"LITERALREFERENCE");// 枚举常量
	// 枚举类型描述:An operator.
	public static final OperatorInputType OPERATORREFERENCE = new OperatorInputType(
			"OPERATORREFERENCE");// 枚举常量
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
	private OperatorInputType(String name)
	{
		// The constructor is private, so the six constants below are the only instances of this
		// type.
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
	 * @return OperatorInputType
	 * @throws DSException
	 *             DSException
	 */
	public static OperatorInputType instance(String name) throws DSException
	{
		// Matching is case-insensitive, and a null name falls through to the exception.
		if (OperatorInputType.ATTRIBUTEREFERENCE.toString().equalsIgnoreCase(
				name))
		{
			return OperatorInputType.ATTRIBUTEREFERENCE;
		}
		else if (OperatorInputType.MEMBERREFERENCE.toString().equalsIgnoreCase(
				name))
		{
			return OperatorInputType.MEMBERREFERENCE;
		}
		else if (OperatorInputType.QUALIFIEDMEMBERREFERENCE.toString()
				.equalsIgnoreCase(name))
		{
			// QUALIFIEDMEMBERREFERENCE is tested by its full name, so a name of "MEMBERREFERENCE"
			// never reaches this branch; it has already matched the earlier one.
			return OperatorInputType.QUALIFIEDMEMBERREFERENCE;
		}
		else if (OperatorInputType.DERIVEDATTRIBUTE.toString()
				.equalsIgnoreCase(name))
		{
			return OperatorInputType.DERIVEDATTRIBUTE;
		}
		else if (OperatorInputType.LITERALREFERENCE.toString().equalsIgnoreCase(
				name))
		{
			return OperatorInputType.LITERALREFERENCE;
		}
		else if (OperatorInputType.OPERATORREFERENCE.toString()
				.equalsIgnoreCase(name))
		{
			return OperatorInputType.OPERATORREFERENCE;
		}
		else
		{
			// Unknown names raise error 3040 carrying the rejected name. When adding a constant,
			// also add a branch above.
			throw new OLAPException(3040, new String[]
			{ name });
		}
	}
}
