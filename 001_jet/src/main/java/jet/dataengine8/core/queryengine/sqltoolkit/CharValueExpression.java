/*
 * Heads a character concatenation made of a first factor and an optional CharValueExpression1 tail
 * whose text already starts with the operator.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class CharValueExpression
{
	public CharFactor cf = null;
	public CharValueExpression1 charVal1 = null;

	/**
	 * cf must be non-null.
	 */
	public boolean isLocal(NameFinder nfind)
	{
		boolean rv = false;
		rv = cf.isLocal(nfind);
		if (charVal1 != null)
			rv |= charVal1.isLocal(nfind);
		return rv;
	}

	MappingName getMappingName()
	{
		// A mapping name or literal value exists only for a lone factor; any tail makes both null.
		if (charVal1 == null)
		{
			return cf.getMappingName();
		}
		else
			return null;
	}

	String getLiteralValue()
	{
		if (charVal1 == null)
		{
			return cf.getLiteralValue();
		}
		else
			return null;
	}

	public String toString()
	{
		if (charVal1 == null)
			return cf.toString();
		else
			return cf.toString() + charVal1.toString();

	}

	public String toFmlString()
	{
		if (charVal1 == null)
			return cf.toFmlString();
		else
			return cf.toFmlString() + charVal1.toFmlString();
	}
}
