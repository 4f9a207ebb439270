/*
 * Maps operator type codes to display names and SQL text through one static table searched
 * linearly. getOpTypeName falls back to UNKNOWN_OP_TYPE for a missing code. getOpTypeValue throws
 * both for a missing code and for one whose SQL text is null, such as SORT or the joins.
 * convertOpType maps the stored and/or codes to the multi logic codes, so either form resolves
 * through the table.
 */
package jet.dataengine.api.expression;

/**
 * The names and the SQL text of the operator type codes that OperatorToolKit tests.
 */
public class OperatorTypes {

	/** The name given for a code that is no operator. */
	public static final String UNKNOWN_OP_TYPE = "UNKNOWN OP TYPE";

	/** The codes, with their names and their SQL text (null where the operator has none). */
	private static final Object[][] TYPES = {
		{ new Integer(0x81500002), "AND", "AND" },
		{ new Integer(0x81500004), "OR", "OR" },
		{ new Integer(0x11500001), "NOT", "NOT" },
		{ new Integer(0x21300010), "EQUALS", "=" },
		{ new Integer(0x21300020), "NOT EQUALS", "<>" },
		{ new Integer(0x21300040), "MORE THAN", ">" },
		{ new Integer(0x21300080), "MORE THAN EQUALS", ">=" },
		{ new Integer(0x21300100), "LESS THAN", "<" },
		{ new Integer(0x21300200), "LESS THAN EQUALS", "<=" },
		{ new Integer(0x21300004), "LIKE", "LIKE" },
		{ new Integer(0x21300008), "NOT LIKE", "NOT LIKE" },
		{ new Integer(0x21300001), "IN", "IN" },
		{ new Integer(0x21300002), "NOT IN", "NOT IN" },
		{ new Integer(0x41300001), "BETWEEN", "BETWEEN" },
		{ new Integer(0x41300002), "NOT BETWEEN", "NOT BETWEEN" },
		{ new Integer(0x11300001), "ISNULL", "IS NULL" },
		{ new Integer(0x11300002), "NOT ISNULL", "IS NOT NULL" },
		{ new Integer(0x12000001), "SORT", null },
		{ new Integer(0x12000002), "TOPN", null },
		{ new Integer(0x18000001), "SELECT", null },
		{ new Integer(0x18000002), "RELATION SORT", null },
		{ new Integer(0x18000004), "PROJECT", null },
		{ new Integer(0x18000008), "EXTEND", null },
		{ new Integer(0x28000400), "CARTESIAN", null },
		{ new Integer(0x28000801), "THETA JOIN", null },
		{ new Integer(0x28000802), "LEFT OUTER JOIN", null },
		{ new Integer(0x28000804), "RIGHT OUTER JOIN", null },
		{ new Integer(0x28000808), "FULL OUTER JOIN", null },
	};

	/**
	 * Returns the row whose code equals opType, or null. Every code in TYPES appears once, so row
	 * order only affects how long the search takes.
	 */
	private static Object[] find(int opType) {
		for (int i = 0; i < TYPES.length; i++) {
			if (((Integer) TYPES[i][0]).intValue() == opType) {
				return TYPES[i];
			}
		}
		return null;
	}

	/**
	 * The name of an operator code, such as "AND" or "MORE THAN"; "UNKNOWN OP TYPE" for a code
	 * that is no operator.
	 */
	public static String getOpTypeName(int opType) throws ConditionException {
		Object[] type = find(opType);
		// The name comes from column 1 of the row; for example, 0x21300040 gives MORE THAN.
		return type == null ? UNKNOWN_OP_TYPE : (String) type[1];
	}

	/**
	 * The SQL text of an operator code, such as "AND" or "&gt;".
	 *
	 * @throws ConditionException for a code that has none
	 */
	public static String getOpTypeValue(int opType) throws ConditionException {
		Object[] type = find(opType);
		// Example: 0x21300100 returns <. 0x18000001 (SELECT) is listed but has a null SQL text, so
		// it throws just like an unlisted code.
		if (type == null || type[2] == null) {
			throw new ConditionException(8272, new Object[] { "unknown operator type : " + opType });
		}
		return (String) type[2];
	}

	/**
	 * Maps a stored operator code to the current one: the and / or codes written with the
	 * binary prefix become the multi logic codes; any other code is returned as it is.
	 */
	public static int convertOpType(int opType) {
		// Example: 0x21500004 becomes 0x81500004, which getOpTypeValue turns into OR. A code such
		// as 0x21300010 passes through unchanged.
		switch (opType) {
			case 0x21500002:
				return 0x81500002;
			case 0x21500004:
				return 0x81500004;
			default:
				return opType;
		}
	}
}
