/*
 * Wraps a character primary with an optional suffix cc; a present suffix makes the factor
 * non-local and hides its mapping name and literal value, while toString appends it after the
 * primary.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class CharFactor
{
	public CharPrimary cp = null;
	public String cc = null;

	public boolean isLocal(NameFinder nfind)
	{
		boolean rv = false;
		rv = cp.isLocal(nfind);
		if (cc != null)
			return false;
		else
			return rv;
	}

	MappingName getMappingName()
	{
		if (cc == null)
		{
			return cp.getMappingName();
		}
		else
			return null;
	}

	String getLiteralValue()
	{
		if (cc == null)
		{
			return cp.getLiteralValue();
		}
		else
			return null;
	}

	public String toString()
	{
		if (cc == null)
			return cp.toString();
		else
			return cp.toString() + cc.toString();
	}

	public String toFmlString()
	{
		if (cc == null)
			return cp.toFmlString();
		else
			return cp.toFmlString();
	}
}
