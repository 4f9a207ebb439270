/*
 * Holds a MATCH of a row value against a subquery, with optional UNIQUE and match type. Both parts
 * are visited for locality, yet the result is always false, and toFmlString returns null.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

/*
 * <match predicate> ::= 
 *            <row value constructor> MATCH [ UNIQUE ] [ SIMPLE | PARTIAL | FULL ] <sub query>
 */
public class PredicateMatch {
    boolean bUnique = false;
    Subquery subquery = null;
    String matchType = null;
    public RowValueConstructor rowVal = null;
    
	public boolean isLocal(NameFinder finder) {
		rowVal.isLocal(finder);
		subquery.isLocal(finder);
		return false;
	}
	
	public String toString(){
		// A match type such as FULL is printed with a trailing space before the subquery.
		String str = rowVal.toString() + " MATCH " + 
         (bUnique?"UNIQUE ":"")+(matchType == null?"":(matchType + " "))
         + subquery.toString();
		return str;
	}
	
	public String toFmlString(){
		return null;
	}
}
