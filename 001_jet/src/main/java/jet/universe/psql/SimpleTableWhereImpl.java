/*
 * An immutable column, operator and value triple for SimpleTableWhere; toString renders it as
 * "[column operator value]".
 */
package jet.universe.psql;

import com.mirevo.interfaces.query.SimpleTableWhere;

public class SimpleTableWhereImpl implements SimpleTableWhere {
	private String column ;
	private String operator ;
	private String value ;
	/**
	 * Package-private constructor, so only this package creates instances.
	 */
	SimpleTableWhereImpl(String c , String o , String v) {
		column = c ;
		operator = o ;
		value = v ;
	}
	@Override
	public String getColumn() {
		return column ;
	}
	@Override
	public String getOperator() {
		return operator ;
	}
	@Override
	public String getValue() {
		return value ;
	}
	@Override
	public String toString() {
		return "[" + column + " " + operator +" " + value +"]";
	}
}
