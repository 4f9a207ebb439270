/*
 * One record-security filter, given either as a column, operator and value predicate or as a raw
 * where clause, with all four stored as JetString properties. Equality compares all four fields
 * ignoring case, with null matching only null; containers use it to reject duplicate filters.
 * toString shows the predicate in parentheses, followed by the where clause. Nothing stops both
 * forms being set on one filter, and then both show up in toString and in the comparison.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetSecuFilterInfo extends JetObject implements SecurityFilterInfo {
	//Each columnname-Operator-Value was in one indencial
	JetString column;
	JetString operator;
	JetString value;

	// The where clause 
   	JetString whereClause;

	public JetSecuFilterInfo() {
		initFields();
	}
		
	public JetSecuFilterInfo(String column, String operator, String value) {
		initFields();
		setColumn(column); 
		setOperator(operator);
		setValue(value);
	}
	
	public JetSecuFilterInfo(String whereClause) {
		initFields();
		setWhereClause(whereClause);
	}

	/**
	 * Unlike the setProp used by users and roles, these setters store any value, including null or
	 * blank, and always return true.
	 */
	public boolean setColumn(String column) {
		this.column.set(column);
		return true;
	}
	
	public String getColumn() {
		return column.get();
	}

	public boolean setOperator(String operator) {
		this.operator.set(operator);
		return true;
	}

	public String getOperator() {
		return operator.get();
	}

	public boolean setValue(String value) {
		this.value.set(value);
		return true;
	}

	public String getValue() {
		return value.get();
	}

	/**
	 * The array is always three long, in column, operator, value order; for a where-clause filter
	 * its elements may be null.
	 */
	public String[] getPredicate() {
		return new String[] {column.get(), operator.get(), value.get()};
	}

	public boolean setWhereClause(String clause) {
		this.whereClause.set(clause);
		return true;
	}
	
	public String getWhereClause() {
		return whereClause.get();
	}

	public boolean equals(Object obj) {
		// All four fields must match: ("DEPT", "=", "10") equals ("dept", "=", "10") when both
		// where clauses are null.
		SecurityFilterInfo rhs = (SecurityFilterInfo) obj;

   		return 	valuesEqual(getColumn(),rhs.getColumn()) 		
	 	       	&&valuesEqual(getOperator(),rhs.getOperator()) 	
 	       		&&valuesEqual(getValue(),rhs.getValue()) 	
 	       		&&valuesEqual(getWhereClause(),rhs.getWhereClause()); 
	}

	/**
	 * Two nulls are equal, and one null against a non-null string is not; two strings are compared
	 * ignoring case.
	 */
	static boolean valuesEqual(String v1, String v2) {
		boolean result = false;
		if (v1 == null && v2 == null) {
			result = true;
		} else if (v1 != null && v2 != null) {
			result = v1.equalsIgnoreCase(v2);
		}
		return result;
	}
	
	public String toString() {
		String str = "";
		// The predicate is printed only when the column is set, e.g. "( dept = 10)", and the where
		// clause is appended right after it with no separator.
		if(getColumn() != null) 
			str = "( " + getColumn() + " " + getOperator() + " " + getValue() + ")";
		String where = getWhereClause();
		if(where != null)
			str += where;

		return str;
	}	

	public String getInstancePrefix() {
		return "SecuFilter";
	}

	public String getPrefix() {
		return JResource.getMessage("SecuFilter");
	}

	public boolean canBeBrowse() {		
		return false;
	}
	
	/**
	 * Static and shared by all filters; it maps the property names from initFields to positions:
	 * columnname 0, whereClause 1, operator 2, value 3.
	 */
	private static final HashMap indexMap = new HashMap(4);
	static {
		int i = 0;
		indexMap.put("columnname", new Integer(i++));
		indexMap.put("whereClause", new Integer(i++));
		indexMap.put("operator", new Integer(i++));
		indexMap.put("value", new Integer(i++));
	}	
		
	public HashMap getIndecialMap() {
		return indexMap;
	}

	private void initFields() {
		column = new JetString(this, "columnname");
		operator = new JetString(this, "operator");
		value = new JetString(this, "value");
		whereClause = new JetString(this, "whereClause");
	}
}
