/*
 * Holds the parts of one filter condition as plain strings plus a negation flag, with a setter for
 * each part, a field-by-field copy and a readable one-line form.
 */
package jet.reportLogic.objectInfo;

/**
 * filterInfo is a class representing filters existed in component filter
 * part.eg"not occurs with (desc)>=2 at least 3 times within 10 records"
 */

public class FilterInfo implements Cloneable {

	// if true,a filter will be eg:An element is not <Function> records where .
	private boolean not;

	// eg:Ranking occurs
	private String function;

	// eg:(fieldName3)
	private String fieldName1;

	// eg:Desc
	private String fieldName2;

	// eg:>=2
	private String operator;

	// eg:3
	private String value;

	// eg:most 10 record.
	private String more;

	public FilterInfo(boolean not, String function, String fieldName1,
			String fieldName2, String operator, String value, String more) {
		this.not = not;
		this.function = function;
		this.fieldName1 = fieldName1;
		this.fieldName2 = fieldName2;
		this.operator = operator;
		this.value = value;
		this.more = more;
	}

	public void setNot(boolean not) {
		this.not = not;
	}

	public boolean isNot() {
		return this.not;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getFunction() {
		return this.function;
	}

	public void setFieldName1(String fielName) {
		this.fieldName1 = fielName;
	}

	public String getFieldName1() {
		return this.fieldName1;
	}

	public void setFieldName2(String fielName) {
		this.fieldName2 = fielName;
	}

	public String getFieldName2() {
		return this.fieldName2;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperator() {
		return this.operator;
	}

	public void setValue(String v) {
		this.value = v;
	}

	public String getValue() {
		return this.value;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getMore() {
		return this.more;
	}

	/**
	 * Makes a shallow copy through Object.clone; the fields are a boolean and strings, so the copy
	 * shares the string objects. It returns null only if cloning fails, after printing the stack
	 * trace.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
		return o;
	}

	/**
	 * Joins the parts with spaces and starts with " Not" when the filter is negated. For example,
	 * true, "Ranking", "f3", "Desc", ">=", "2", "10" gives " Not Function:Ranking f3 occurs with
	 * Desc >= 2 10". Null parts print as "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (not) {
			sb.append(" Not");
		}
		sb.append(" Function:").append(function).append(" ");
		sb.append(fieldName1).append(" occurs with ").append(fieldName2);
		sb.append(" ").append(operator).append(" ").append(value);
		sb.append(" ").append(more);
		return sb.toString();
	}

}
