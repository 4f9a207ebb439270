/*
 * Describes one join condition between two columns, with an operator, a join type, an SQL-92 flag
 * and a self-join flag. The join type is a bit set: inner is zero, the three outer kinds take bits
 * 1, 2 and 4, and union takes 8. The is...OuterJoin tests mask joinType against these bits. equals
 * compares both columns, the operator ignoring case, and every flag.
 */
package toolkit.db.api;

public class JoinInfo
{
	public static final int INNER_JOIN = 0;

	public static final int RIGHT_OUTER_JOIN = 1;

	public static final int FULL_OUTER_JOIN = 2;

	public static final int LEFT_OUTER_JOIN = 4;

	/**
	 * 1 + 2 + 4 = 7, a mask of all the outer bits. For joinType 4, 4 & 7 gives 4, so isOuterJoin
	 * is true. For union, 8 & 7 gives 0, so it is false.
	 */
	public static final int OUTER_JOIN = RIGHT_OUTER_JOIN
			+ FULL_OUTER_JOIN + LEFT_OUTER_JOIN;

	public static final int UNION_JOIN = 8;

	public static final String STR_INNER_JOIN = "Inner Join";

	public static final String STR_RIGHT_OUTER_JOIN = "Right Outer Join";

	public static final String STR_FULL_OUTER_JOIN = "Full Outer Join";

	public static final String STR_LEFT_OUTER_JOIN = "Left Outer Join";

	public static final String STR_OUTER_JOIN = "Outer Join";

	public static final String STR_UNION_JOIN = "Union Join";

	private ColumnInfo columnFrom;

	private String operator;

	private ColumnInfo columnTo;

	/**
	 * These three fields are package-visible, so classes in toolkit.db.api can change them after
	 * construction.
	 */
	int joinType;

	boolean sql92;

	boolean selfJoin;

	/**
	 * @param operator --
	 *            relational operator used in the condition
	 */
	public JoinInfo(ColumnInfo columnFrom, String operator,
			ColumnInfo columnTo, int joinType, boolean sql92, boolean selfJoin)
	{
		this.columnFrom = columnFrom;
		this.operator = operator;
		this.columnTo = columnTo;
		this.joinType = joinType;
		this.sql92 = sql92;
		this.selfJoin = selfJoin;
	}

	public ColumnInfo getColumnFrom()
	{
		return columnFrom;
	}

	public String getOperator()
	{
		return operator;
	}

	public ColumnInfo getColumnTo()
	{
		return columnTo;
	}

	public int getJoinType()
	{
		return joinType;
	}

	/**
	 * Inner join 0 has no bits set, so it returns false here.
	 */
	public boolean isOuterJoin()
	{
		return (joinType & OUTER_JOIN) != 0;
	}

	public boolean isLeftOuterJoin()
	{
		return (joinType & LEFT_OUTER_JOIN) != 0;
	}

	public boolean isRightOuterJoin()
	{
		return (joinType & RIGHT_OUTER_JOIN) != 0;
	}

	public boolean isFullOuterJoin()
	{
		return (joinType & FULL_OUTER_JOIN) != 0;
	}

	public boolean isSQL92()
	{
		return sql92;
	}

	public boolean isSelfJoin()
	{
		return selfJoin;
	}

	public boolean equals(Object compareObj)
	{
		if (compareObj == this)
			return true;
		if (compareObj instanceof JoinInfo)
		{
			JoinInfo compareObject = (JoinInfo) compareObj;
			if (!columnFrom.equals(compareObject.columnFrom))
				return false;
			if (!operator.equalsIgnoreCase(compareObject.operator))
				return false;
			if (!columnTo.equals(compareObject.columnTo))
				return false;
			if (joinType != compareObject.joinType)
				return false;
			// XOR is true exactly when the two flags differ.
			if (sql92 ^ compareObject.sql92)
				return false;
			if (selfJoin ^ compareObject.selfJoin)
				return false;
			return true;
		}
		return false;
	}

	public String toString()
	{
		return super.toString()
				+ "[ "
				+ (columnFrom == null ? "Null" : columnFrom.getMappingName())
				+ " | "
				+ operator
				+ " | "
				+ (columnTo == null ? "Null" : columnTo.getMappingName())
				+ " | "
				+ joinTypeName(joinType)
				+ " | "
				+ sql92
				+ " | "
				+ selfJoin
				+ " ]";
	}

	/**
	 * Only single constants get a name. A combined value such as 5 (right plus left) or any
	 * unknown code returns the empty string.
	 */
	private static String joinTypeName(int joinType)
	{
		String name = "";
		switch (joinType)
		{
			case INNER_JOIN:
			{
				name = STR_INNER_JOIN;
				break;
			}
			case RIGHT_OUTER_JOIN:
			{
				name = STR_RIGHT_OUTER_JOIN;
				break;
			}
			case FULL_OUTER_JOIN:
			{
				name = STR_FULL_OUTER_JOIN;
				break;
			}
			case LEFT_OUTER_JOIN:
			{
				name = STR_LEFT_OUTER_JOIN;
				break;
			}
			case UNION_JOIN:
			{
				name = STR_UNION_JOIN;
				break;
			}
			default:
		}
		return name;
	}

}
