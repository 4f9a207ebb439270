/*
 * Mutable value holder with public fields; copy gives an independent condition, so a filter can be
 * edited without changing the one it came from.
 */
package jet.web.dhtml.filter;

/**
 * One condition of a filter in its text form: the column and its type, the operator name (eq,
 * in, between, isnull…), the value (a String, or a String[] for the list operators) and the logic
 * that joins it to the next condition ("AND", "OR", or "END" for the last one).
 */
public class FilterCondition {
	public String col;
	public String operate;
	public Object value;
	public String logic;
	public String colType;

	public FilterCondition(String col, String operate, Object value, String logic, String colType) {
		this.col = col;
		this.operate = operate;
		this.value = value;
		this.logic = logic;
		this.colType = colType;
	}

	/**
	 * A copy of the condition; a String[] value is copied too.
	 */
	public FilterCondition copy() {
		// The array clone is shallow, but its Strings cannot change, so the copy shares nothing
		// mutable there; any other value object is shared.
		Object v = value instanceof String[] ? ((String[]) value).clone() : value;
		return new FilterCondition(col, operate, v, logic, colType);
	}
}
