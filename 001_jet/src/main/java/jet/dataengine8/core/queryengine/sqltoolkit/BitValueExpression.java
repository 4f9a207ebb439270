/*
 * Heads a concatenation chain: locality is OR-ed over the first factor and the optional tail, and
 * the text is the factor followed by the tail.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class BitValueExpression
{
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
		s = fct.toString();
		if (bitVal1 != null)
			s = s + bitVal1.toString();
		return s;
	}
}
