package jet.dataengine8.core.queryengine.sqltoolkit;

public class CharValueExpression1
{
	public String concat_op = " || "; //$NON-NLS-1$
	public CharFactor cf = null;
	public CharValueExpression1 charVal1 = null;

	/**
	 * True when the factor or any further tail is local, so such a tail makes its expression local.
	 */
	public boolean isLocal(NameFinder nfind)
	{
		boolean rv = cf.isLocal(nfind);
		if (charVal1 != null)
			rv |= charVal1.isLocal(nfind);
		return rv;
	}

	/**
	 * For example, cf "b" with a tail "c" prints " || b || c".
	 */
	public String toString()
	{
		if (charVal1 == null)
			return concat_op + cf.toString();
		else
			return concat_op + cf.toString() + charVal1.toString();
	}

	public String toFmlString()
	{
		if (charVal1 == null)
			return concat_op + cf.toFmlString();
		else
			return concat_op + cf.toFmlString() + charVal1.toFmlString();
	}
}
