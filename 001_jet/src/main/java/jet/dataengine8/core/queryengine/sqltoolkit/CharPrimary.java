/*
 * Holds one operand of a character expression; type selects how obj is read, as a
 * ValueExpressionPrimary for ValuePrimary or as a String for the two literal kinds and StringFunc.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class CharPrimary
{
	public static final int ValuePrimary = 0;
	public static final int StringLit = 1;
	public static final int NStringLit = 2;
	public static final int StringFunc = 3;
	public int type = ValuePrimary;
	public Object obj = null;

	public CharPrimary()
	{
		type = ValuePrimary;
	}

	public boolean isLocal(NameFinder nfind)
	{ // only name primary or string function
		switch (type)
		{
			case ValuePrimary:
				return ( (ValueExpressionPrimary) obj).isLocal(nfind);
			case StringLit:
			case NStringLit:
			case StringFunc:
				return false;
			default:
				return false;
		} // should never reach here

	}

	MappingName getMappingName()
	{
		switch (type)
		{
			case ValuePrimary:
				return ( (ValueExpressionPrimary) obj).asMappingName();
			default:
				return null;
		}
	}

	/**
	 * Literals return their text and value primaries convert through asString, while a string
	 * function has no literal value and yields null, as does mapping-name lookup for anything but
	 * a value primary.
	 */
	String getLiteralValue()
	{
		switch (type)
		{
			case ValuePrimary:
				return ( (ValueExpressionPrimary) obj).asString();
			case StringLit:
			case NStringLit:
				return (String) obj;
			default:
				return null;
		}
	}

	public String toString()
	{
		switch (type)
		{
			case ValuePrimary:
				return ( (ValueExpressionPrimary) obj).toString();
			case StringLit:
			case NStringLit:
			case StringFunc:
				return (String) obj;
			default:
				// An unknown type renders an error marker rather than throwing.
				return "Error in CharPrimary!!";
		} // End of switch

	}

	public String toFmlString()
	{
		switch (type)
		{
			case ValuePrimary:
				return ( (ValueExpressionPrimary) obj).toFmlString();
			case StringLit:
			case NStringLit:
			case StringFunc:
				return (String) obj;
			default:
				return "Error in CharPrimary!!";

		} // End of switch
	}
}
