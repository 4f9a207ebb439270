/*
 * Holds a parameter name, a top-N count and an other-name, and can be copied with clone.
 */
package jet.api;

public class TableAdvanceOption implements Cloneable
{
	private String parameterName;
	/**
	 * The no-argument constructor passes -1 again, so a default option reports getTopN() == -1.
	 */
	private int topN = -1;
	private String otherName;
	
	public TableAdvanceOption()
	{
		this(null, -1, null);
	}
	
	public TableAdvanceOption(String parameterName, int topN, String otherName)
	{
		this.parameterName = parameterName;
		this.topN = topN;
		this.otherName = otherName;
	}
	
	public void setTopN(int topN)
	{
		this.topN = topN;
	}
	
	public int getTopN()
	{
		return topN;
	}
	
	public void setParameterName(String parameterName)
	{
		this.parameterName = parameterName;
	}
	
	public String getParameterName()
	{
		return parameterName;
	}
	
	public void setOtherName(String otherName)
	{
		this.otherName = otherName;
	}
	
	public String getOtherName()
	{
		return otherName;
	}
	
	/**
	 * Returns a shallow copy of this option.
	 */
	public Object clone()
	{
		Object object = null;
		try
		{
			// Since every field is a String or an int, the shallow copy is independent of the
			// original. On failure the trace is printed and null is returned.
			object = super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return object;
	}
}
