package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * selected object type
 */
public class SelectedObjectType
{

	/**
	 * The value is an attribute reference.
	 */
	public static final SelectedObjectType ATTRIBUTEREFERENCE = new SelectedObjectType(
			"ATTRIBUTEREFERENCE");
	/**
	 * The value is a derived attribute.
	 */
	public static final SelectedObjectType DERIVEDATTRIBUTE = new SelectedObjectType(
			"DERIVEDATTRIBUTE");
	/**
	 * The value is a literal.
	 */
	public static final SelectedObjectType LITERALREFERENCE = new SelectedObjectType(
			"LITERALREFERENCE");

	// //////////////////////////////////////////////////////////////////// //
	// Attributes of class //
	// //////////////////////////////////////////////////////////////////// //

	/**
	 * value
	 */
	private final String value;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            name
	 */
	private SelectedObjectType(String name)
	{
		// The constructor is private, so the three constants are the only instances. Unlike
		// OperatorInputType, there are no member or operator kinds here.
		super();
		this.value = name;
	}

	/**
	 * toString
	 * 
	 * @return this value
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
	 * @return SelectedObjectType
	 * @throws DSException
	 *             DSException
	 */
	public static SelectedObjectType instance(String name) throws DSException
	{
		// Matching ignores case; null never matches and reaches the exception below.
		if (SelectedObjectType.ATTRIBUTEREFERENCE.toString().equalsIgnoreCase(
				name))
		{
			return SelectedObjectType.ATTRIBUTEREFERENCE;
		}
		else if (SelectedObjectType.DERIVEDATTRIBUTE.toString()
				.equalsIgnoreCase(name))
		{
			return SelectedObjectType.DERIVEDATTRIBUTE;
		}
		else if (SelectedObjectType.LITERALREFERENCE.toString()
				.equalsIgnoreCase(name))
		{
			return SelectedObjectType.LITERALREFERENCE;
		}
		else
		{
			// Error 3035 is raised with the rejected name, including MEMBERREFERENCE, which this
			// type does not accept.
			throw new OLAPException(3035, new String[]
			{ name });
		}
	}
}
