package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * Definition for a variable that holds an ordering operator.
 */
public class OrdOperator
{

	// 类型
	private String value;

	/**
	 * toString
	 * 
	 * @return value
	 */
	@Override
	public String toString()
	{
		// Nothing assigns value, so this always returns null.
		return value;
	}

	/**
	 * instance
	 * 
	 * @param name
	 *            name
	 * @return never returns normally
	 * @throws DSException
	 *             always
	 */
	public static OrdOperator instance(String name) throws DSException
	{
		// The lookup always throws error 3038 whatever the name is, so no instance is ever
		// produced.
		throw new OLAPException(3038, new String[]
		{ name });
	}
}
