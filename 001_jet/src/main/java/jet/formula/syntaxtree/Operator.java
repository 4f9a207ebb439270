package jet.formula.syntaxtree;

/**
 * Operator
 */
public class Operator extends TerminalSymbol
{
	public final static int POSITIVE_OPER = 0;
	public final static int NEGTIVE_OPER  = 1;
	public final static int NOT_OPER = 2;
	public final static int PLUS_OPER  = 3;
	public final static int MINUS_OPER = 4;
	public final static int MULTIPLY_OPER = 5;
	public final static int DIVIDE_OPER   = 6;
	public final static int PERCENT_OPER = 7;
	public final static int GT_OPER    = 8;
	public final static int LT_OPER    = 9;
	public final static int GE_OPER    = 10;
	public final static int LE_OPER    = 11;
	public final static int EQ_OPER    = 12;
	public final static int NEQ_OPER   = 13;
	public final static int IN_OPER   = 14;
	public final static int AND_OPER = 15;
	public final static int OR_OPER  = 16;
	public final static int POWER_OPER = 17;
	public final static int INTDIVIDE_OPER = 18;

	/**
	 * The index into this array is the operator ID, so new IDs must be added here in the same
	 * order. POSITIVE_OPER (0) and PLUS_OPER (3) both map to "+".
	 */
	private static final String[] operatorStrings =
	{
		"+","-","!",
		"+","-","*","/","%",
		">","<",">=","<=","==","!=","in",
		"&&","||","^","\\"
	};

	/**
	 * Turn a operator id to string
	 * @param operatorID A integer which represent a operator, such as NOT_OPER.
	 * @return The operator in string format.
	*/
	public static String operIDToString(int operatorID)
	{
		// IDs outside 0 to 18 throw ArrayIndexOutOfBoundsException.
		return operatorStrings[operatorID];
	}

	/**
	 * @see jet.formula.syntaxtree.Expression#toString()
	*/
	public String toString(boolean pushed)
	{
		return "";
	}

	/**
	 * Create Java code for the operator.
	 * @return Java code corresponding to the operator.
	*/
	public String createJavaCode()
	{
		return "";
	}
}
