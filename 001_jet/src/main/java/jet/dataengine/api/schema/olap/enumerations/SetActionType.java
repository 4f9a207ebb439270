package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * Enumeration for type of set action
 */
public class SetActionType
{

	/**
	 * The set is being assigned to an edge of a multidimensional dataset
	 */
	public static final SetActionType INITIAL = new SetActionType("INITIAL");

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
	private SetActionType(String name)
	{
		// The constructor is private, so INITIAL is the only instance of this type.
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
	 * @return SetActionType
	 * @throws DSException
	 *             DSException
	 */
	public static SetActionType instance(String name) throws DSException
	{
		// Only "INITIAL" in any letter case is accepted. The edge variants such as APPEND belong
		// to SetEdgeActionType and fail here.
		if (SetActionType.INITIAL.toString().equalsIgnoreCase(name))
		{
			return SetActionType.INITIAL;
		}
		else
		{
			// Any other name, or null, raises error 3034 with the name.
			throw new OLAPException(3034, new String[]
			{ name });
		}
	}
}
