/*
 * Holds one operand of a concatenation chain: when strFuncId is set it renders as STRINGFUNCTION
 * and is never local, otherwise obj answers as a value primary.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class BitFactor
{
	public boolean strFuncId = false;
	public Object obj = null;
	public ValueExpressionPrimary valPrim = null;

	public BitFactor()
	{
		strFuncId = false;
	}

	public boolean isLocal(NameFinder nfind)
	{
		if (strFuncId)
			return false;
		return ( (ValueExpressionPrimary) obj).isLocal(nfind);
	}

	public String toString()
	{
		if (strFuncId)
			return "STRINGFUNCTION"; //$NON-NLS-1$
		else
			return ( (ValueExpressionPrimary) obj).toString();

	}
}
