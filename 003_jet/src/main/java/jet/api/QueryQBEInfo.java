/*
 * One class plays two roles: the no-arg instance is the list, with null column and condition, and
 * each added instance carries a column and its condition text.
 */
package jet.api;

import java.util.Vector;

/**
 * The query-by-example conditions of a new query: built empty, it holds the conditions added to
 * it; each is itself a QueryQBEInfo naming the column and the condition text put on it.
 */
public class QueryQBEInfo {
	private Vector conditions = new Vector();
	private String columnName;
	private String condition;

	public QueryQBEInfo() {
	}

	public QueryQBEInfo(String columnName, String condition) {
		this.columnName = columnName;
		this.condition = condition;
	}

	public void add(QueryQBEInfo condition) {
		// Keeps call order and allows duplicates.
		conditions.addElement(condition);
	}

	/** The conditions added, each a QueryQBEInfo. */
	public Vector getConditions() {
		return conditions;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getCondition() {
		return condition;
	}
}
