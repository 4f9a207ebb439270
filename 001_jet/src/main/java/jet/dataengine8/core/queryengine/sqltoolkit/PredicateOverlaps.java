/*
 * Holds an OVERLAPS predicate between two row values. Each side that is present is visited, but
 * the predicate always reports non-local and toFmlString returns null.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

/*
 *     <overlaps predicate> ::= 
 *    <row value constructor> OVERLAPS <row value constructor>
 */
public class PredicateOverlaps {
    public RowValueConstructor rowVal1 = null;
    public RowValueConstructor rowVal2 = null;
    
	public boolean isLocal(NameFinder finder) {
		if(rowVal1 != null) rowVal1.isLocal(finder);
		if(rowVal2 != null) rowVal2.isLocal(finder);
		return false;
	}
	
	public String toString(){
		String str = rowVal1.toString() + " OVERLAPS " + rowVal2.toString();
		return str;
	}
	
	public String toFmlString(){
		return null;
	}
}
