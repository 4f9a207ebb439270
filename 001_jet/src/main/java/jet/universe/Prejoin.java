/*
 * A plain holder of a join's info strings and its condition expression.
 */
package jet.universe;

import jet.dataengine.api.expression.IExpression;

/**
 * The plain form of a JetUPrejoin that JetUPrejoins hands out and takes back: the join info in
 * the order table from, column from, table to, column to, operator, SQL92 flag, outer join, opX,
 * opY, moved, and the join condition.
 */
public class Prejoin {
	/**
	 * The array is kept and returned as given, not copied, so changing it after setJoinInfo or
	 * getJoinInfo changes this Prejoin.
	 */
	private String[] joinInfo;
	private IExpression joinCondition;

	public String[] getJoinInfo() {
		return joinInfo;
	}

	public void setJoinInfo(String[] joinInfo) {
		this.joinInfo = joinInfo;
	}

	public IExpression getJoinCondition() {
		return joinCondition;
	}

	public void setJoinCondition(IExpression joinCondition) {
		this.joinCondition = joinCondition;
	}
}
