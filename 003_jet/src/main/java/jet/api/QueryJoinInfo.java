/*
 * Serves both as the container, built with the no-arg constructor, and as each join inside it. The
 * container's own JoinInfo fields stay null, with outer join type 0.
 */
package jet.api;

import java.util.Vector;

/**
 * The joins of a new query: built empty, it holds the joins added to it; each join is itself a
 * QueryJoinInfo naming, as a JoinInfo does, the two tables and columns, the operator, SQL-92 syntax
 * and the outer join type.
 */
public class QueryJoinInfo extends JoinInfo {
	private Vector joins = new Vector();

	public QueryJoinInfo() {
		this(null, null, null, null, null, false, 0);
	}

	public QueryJoinInfo(String tableFrom, String columnFrom, String operator, String tableTo, String columnTo,
			boolean sql92, int type) {
		super(tableFrom, columnFrom, operator, tableTo, columnTo, sql92, type);
	}

	public void add(QueryJoinInfo join) {
		// Joins keep the order of the add calls.
		joins.addElement(join);
	}

	/** The joins added, each a QueryJoinInfo. */
	public Vector getJoins() {
		return joins;
	}

	/** The outer join type. */
	public int getType() {
		// An alias for getOuterJoinType.
		return getOuterJoinType();
	}
}
