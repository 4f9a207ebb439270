/*
 * One link of a concatenation tail: its text is concat, then the factor, then any further links,
 * and it is local when any factor in it is.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class BitValueExpression1
{
	public String concat = "||"; //$NON-NLS-1$
	public BitFactor fct = null;
	public BitValueExpression1 bitVal1 = null;

	public boolean isLocal(NameFinder nfind)
	{
		boolean rv = false;
		rv = fct.isLocal(nfind);
		if (bitVal1 != null)
			rv |= bitVal1.isLocal(nfind);
		return rv;
	}

	public String toString()
	{
		String s;
		s = concat + fct.toString();
		if (bitVal1 != null)
			s = s + bitVal1.toString();
		return s;
	}
}
