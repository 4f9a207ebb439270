package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * Definition for a variable that holds a specified operator.
 */
public class Operator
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
		// No constructor or setter exists, so value is always null here.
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
	public static Operator instance(String name) throws DSException
	{
		// This lookup has no known names: every call, including one with null, throws error 3041.
		throw new OLAPException(3041, new String[]
		{ name });
	}

}
