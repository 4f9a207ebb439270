/*
 * Holds a [NOT] BETWEEN predicate over three row value constructors. For example, it prints "a NOT
 * BETWEEN 1 AND 5", with a doubled space.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

/*
 * <between predicate> ::= 
 *   <row value constructor> [ NOT ] BETWEEN <row value constructor> AND <row value constructor>
 */
public class PredicateBetween {
	
    public boolean bNot = false;
    public RowValueConstructor rowVal1 = null;
    public RowValueConstructor rowVal2 = null; 
    public RowValueConstructor rowVal3 = null;
    
	/**
	 * Always reports non-local and does not visit its operands.
	 */
	public boolean isLocal(NameFinder finder) {
		return false;
	}
	
	public String toString(){
		String str = rowVal1.toString() + (bNot?" NOT ":"")
		   + " BETWEEN " + rowVal2.toString() + " AND " + rowVal3.toString();
		return str;
	}
	
	public String toFmlString(){
		String str = rowVal1.toFmlString() + (bNot?" NOT ":"")
		   + " BETWEEN " + rowVal2.toFmlString() + " AND " + rowVal3.toFmlString();
		return str;
	}
}
