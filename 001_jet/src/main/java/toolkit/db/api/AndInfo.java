/*
 * Holds one condition of a criteria list: a left expression, an operator, a right expression, the
 * logic word that joins it to the next condition, and an end-of-group flag. The constructor is
 * package-private, so instances are built only inside toolkit.db.api.
 */
package toolkit.db.api;

public class AndInfo
{
	private String leftExpr;

	private String operator;

	private String rightExpr;

	private String logic;

	private boolean endOfGroup;

	AndInfo(String leftExpr, String operator, String rightExpr, String logic,
			boolean endOfGroup)
	{
		this.leftExpr = leftExpr;
		this.operator = operator;
		this.rightExpr = rightExpr;
		this.logic = logic;
		this.endOfGroup = endOfGroup;
	}

	public String getLeftExpr()
	{
		return leftExpr;
	}

	public String getOperator()
	{
		return operator;
	}

	public String getRightExpr()
	{
		return rightExpr;
	}

	public String getLogic()
	{
		return logic;
	}

	public boolean isEndOfGroup()
	{
		return endOfGroup;
	}

	/**
	 * The four strings match ignoring case. endOfGroup is not compared, so two conditions that
	 * differ only in grouping are equal.
	 */
	public boolean equals(Object compareObj)
	{
		if (compareObj == this)
			return true;
		if (compareObj instanceof AndInfo)
		{
			AndInfo compareObject = (AndInfo) compareObj;
			if (!leftExpr.equalsIgnoreCase(compareObject.leftExpr))
				return false;
			if (!operator.equalsIgnoreCase(compareObject.operator))
				return false;
			if (!rightExpr.equalsIgnoreCase(compareObject.rightExpr))
				return false;
			if (!logic.equalsIgnoreCase(compareObject.logic))
				return false;
			return true;
		}
		return false;
	}

	public String toString()
	{
		return super.toString() + "[ " + leftExpr + " | " + operator + " | "
				+ rightExpr + " | " + logic + " | " + endOfGroup + " ]";
	}

}
