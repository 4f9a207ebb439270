/*
 * Immutable value for one join of a catalog query: all seven parts are fixed in the constructor
 * and exposed through getters. QueryJoinInfo extends it to also hold a list of joins.
 */
package jet.api;

/**
 * A join of a catalog query: from table and column, the relational operator, to table and
 * column, whether it is written in SQL-92 form, and the outer join type.
 */
public class JoinInfo {
	private String tableFrom;
	private String columnFrom;
	private String operator;
	private String tableTo;
	private String columnTo;
	/**
	 * Read back through isSQL92 rather than a get method.
	 */
	private boolean sql92;
	/**
	 * Kept as a plain int that the constructor does not check; QueryJoinInfo.getType returns this
	 * same value.
	 */
	private int outerJoinType;

	public JoinInfo(String tableFrom, String columnFrom, String operator, String tableTo,
			String columnTo, boolean sql92, int outerJoinType) {
		this.tableFrom = tableFrom;
		this.columnFrom = columnFrom;
		this.operator = operator;
		this.tableTo = tableTo;
		this.columnTo = columnTo;
		this.sql92 = sql92;
		this.outerJoinType = outerJoinType;
	}

	public String getTableFrom() {
		return tableFrom;
	}

	public String getColumnFrom() {
		return columnFrom;
	}

	public String getOperator() {
		return operator;
	}

	public String getTableTo() {
		return tableTo;
	}

	public String getColumnTo() {
		return columnTo;
	}

	public boolean isSQL92() {
		return sql92;
	}

	public int getOuterJoinType() {
		return outerJoinType;
	}
}
