/*
 * Holds one join condition linking a column of one table to a column of another, with its
 * operator, an outer-join kind and an SQL-92 flag. Only the full constructor sets the outer-join
 * kind and the flag, since neither has a setter. Join does not override equals, so Vector lookups
 * match only the same instance.
 */
package prejoin;

/**
 * This class represents a Join clause
 */

public class Join{
	//default outer join type is 0
	int outerJoinType =0;

	/**
	 * With the no-argument constructor, this stays true and outerJoinType stays 0.
	 */
	boolean sql92=true;

	/**
	 * These stay null after the no-argument constructor, and toString then prints "null".
	 */
	String fromTable, toTable, fromColumn, toColumn,operator;

	public Join(){}

	public Join(String fromTable,String fromColumn,String operator,String toTable,String toColumn,int outerJoinType,boolean sql92){
		this.fromTable = fromTable;
		this.fromColumn = fromColumn;
		this.operator = operator;
		this.toTable = toTable;
		this.toColumn = toColumn;
		this.outerJoinType = outerJoinType;
		this.sql92 = sql92;
	}

	public String getFromTable(){
		return fromTable;
	}

	public void setFromTable(String from){
		this.fromTable = from;
	}

	public String getToTable(){
		return toTable;
	}

	public void setToTable(String to){
		this.toTable = to;
	}

	public String getFromColumn(){
		return fromColumn;
	}

	public void setFromColumn(String from){
		this.fromColumn = from;
	}

	public String getToColumn(){
		return toColumn;
	}

	public void setToColumn(String to){
		this.toColumn = to;
	}

	public String getOperator(){
		return operator;
	}

	public void setOperator(String operator){
		this.operator = operator;
	}

	public int getOuterJoinType(){
		return outerJoinType;
	}

	public boolean isSQL92(){
		return sql92;
	}

	/** Returns only the tables involved in the join. */
	public String toString(){
		return " ("+fromTable+','+toTable+") ";
	}

}
