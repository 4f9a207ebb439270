package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * Enumeration for Type of set action (for edges)
 */
public class SetEdgeActionType
{

	/**
	 * The set is being assigned to an edge of a multidimensional dataset
	 */
	public static final SetEdgeActionType INITIAL = new SetEdgeActionType(
			"INITIAL");
	/**
	 * the new list is appended to old list
	 */
	public static final SetEdgeActionType APPEND = new SetEdgeActionType(
			"APPEND");
	/**
	 * the new list is prepended to the old list.
	 */
	public static final SetEdgeActionType PREPEND = new SetEdgeActionType(
			"PREPEND");
	/**
	 * the difference of the set is being assigned to an edge.
	 */
	public static final SetEdgeActionType DIFFERENCE = new SetEdgeActionType(
			"DIFFERENCE");
	/**
	 * the intersection of the set is assigned to an edge.
	 */
	public static final SetEdgeActionType INTERSECTION = new SetEdgeActionType(
			"INTERSECTION");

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
	private SetEdgeActionType(String name)
	{
		// The constructor is private, so the five edge actions are the only instances and can be
		// compared with ==.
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
	 * @return SetEdgeActionType
	 * @throws DSException
	 *             DSException
	 */
	public static SetEdgeActionType instance(String name) throws DSException
	{
		// Case-insensitive lookup by full name; a null name matches no branch.
		if (SetEdgeActionType.INITIAL.toString().equalsIgnoreCase(name))
		{
			return SetEdgeActionType.INITIAL;
		}
		else if (SetEdgeActionType.APPEND.toString().equalsIgnoreCase(name))
		{
			return SetEdgeActionType.APPEND;
		}
		else if (SetEdgeActionType.PREPEND.toString().equalsIgnoreCase(name))
		{
			return SetEdgeActionType.PREPEND;
		}
		else if (SetEdgeActionType.DIFFERENCE.toString().equalsIgnoreCase(name))
		{
			return SetEdgeActionType.DIFFERENCE;
		}
		else if (SetEdgeActionType.INTERSECTION.toString().equalsIgnoreCase(
				name))
		{
			return SetEdgeActionType.INTERSECTION;
		}
		else
		{
			// An unrecognised action name raises error 3033 with that name as its parameter. A new
			// constant needs its own branch above.
			throw new OLAPException(3033, new String[]
			{ name });
		}
	}
}
