/*
 * Pairs a column name with a where-clause flag; toString gives name|flag, such as id|true.
 */
package jet.universe.engine;

class UFakeColumn {
	String name;
	boolean fldInWhere;

	UFakeColumn(String name, boolean fieldInWhere) {
		super();
		this.name = name;
		this.fldInWhere=fieldInWhere;
	}

	public String toString() {
		return name + "|" + fldInWhere;
	}
}
