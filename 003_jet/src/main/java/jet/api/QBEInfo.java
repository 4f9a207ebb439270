/*
 * Immutable triple of table name, column name and condition expression, each set once by the
 * constructor.
 */
package jet.api;

/**
 * A query-by-example condition of a catalog query: the table, the column and the expression.
 */
public class QBEInfo {
	private String tableName;
	private String columnName;
	private String expression;

	/**
	 * No argument is checked for null.
	 */
	public QBEInfo(String tableName, String columnName, String expression) {
		this.tableName = tableName;
		this.columnName = columnName;
		this.expression = expression;
	}

	public String getTableName() {
		return tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getExpression() {
		return expression;
	}
}
