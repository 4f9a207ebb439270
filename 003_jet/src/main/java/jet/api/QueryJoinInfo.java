package jet.api;

import java.util.Vector;

/**
 * The joins of a new query: built empty, it holds the joins added to it; each join is itself a
 * QueryJoinInfo naming the two tables and columns, the operator, SQL-92 syntax and the outer join
 * type.
 */
public class QueryJoinInfo {
	private Vector joins = new Vector();
	private String tableFrom;
	private String columnFrom;
	private String operator;
	private String tableTo;
	private String columnTo;
	private boolean sql92;
	private int type;

	public QueryJoinInfo() {
	}

	public QueryJoinInfo(String tableFrom, String columnFrom, String operator, String tableTo, String columnTo,
			boolean sql92, int type) {
		this.tableFrom = tableFrom;
		this.columnFrom = columnFrom;
		this.operator = operator;
		this.tableTo = tableTo;
		this.columnTo = columnTo;
		this.sql92 = sql92;
		this.type = type;
	}

	public void add(QueryJoinInfo join) {
		joins.addElement(join);
	}

	/** The joins added, each a QueryJoinInfo. */
	public Vector getJoins() {
		return joins;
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

	/** The outer join type. */
	public int getType() {
		return type;
	}
}
