package jet.api;

/**
 * The AndInfo class maintains infomation of a and-part of an IN-getter.
 *
 */
public class AndInfo {
	String logic;
	String expression1;
	String operator;
	String expression2;

	
	public AndInfo() {
	}
	
	public AndInfo(String logic, String expression1, String operator, String expression2) {
		this.logic = logic;
		this.expression1 = expression1;
		this.operator = operator;
		this.expression2 = expression2;
	}
	
	
	/**
	* Returns the and-logic of the IN-getter.
	*/
	public String getLogic() {
		return logic;
	}
	
	/**
	* Returns the first expression of the and-part.
	*/
	public String getExpression1() {
		return expression1;
	}
	
	/**
	* Returns the operator of the and-part..
	*/
	public String getOperator() {
		return operator;
	}
	
	/**
	* Returns the second expression of the and-part.
	*/
	public String getExpression2() {
		return expression2;
	}

	
	/**
	* Sets the and-logic of the IN-getter.
	*/
	public void setLogic(String logic) {
		this.logic = logic;
	}
	
	/**
	* Sets the first expression of the and-part.
	*/
	public void setExpression1(String expression1) {
		this.expression1 = expression1;
	}
	
	/**
	* Sets the operator of the and-part..
	*/
	public void setOperator(String operator) {
		this.operator = operator;
	}
	
	/**
	* Sets the second expression of the and-part.
	*/
	public void setExpression2(String expression2) {
		this.expression2 = expression2;
	}

	/**
	 * Fields are compared ignoring case; two null fields are equal, a null and a non-null field
	 * are not.
	 */
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj instanceof AndInfo) {
			AndInfo other = (AndInfo) obj;
			// Both the logic and the operator must match as well as the two expressions.
			return sameIgnoreCase(other.logic, logic) && sameIgnoreCase(other.expression1, expression1)
					&& sameIgnoreCase(other.operator, operator) && sameIgnoreCase(other.expression2, expression2);
		} else {
			return false;
		}
	}

	private static boolean sameIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Hash code consistent with the case-insensitive equals.
	 */
	public int hashCode() {
		int h = caseInsensitiveHash(logic);
		h = 31 * h + caseInsensitiveHash(expression1);
		h = 31 * h + caseInsensitiveHash(operator);
		h = 31 * h + caseInsensitiveHash(expression2);
		return h;
	}

	private static int caseInsensitiveHash(String s) {
		if (s == null) return 0;
		int h = 0;
		for (int i = 0; i < s.length(); ) {
			int cp = s.codePointAt(i);
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return h;
	}
	
}
