/*
 * Holds a comparison of a row value against a quantified subquery, such as a > ANY followed by a
 * subquery. It never reports local, never visits its parts, and returns null from toFmlString.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;
import toolkit.db.sql.CompOprt;

/*
 * <quantified comparison predicate> ::= 
 *  <row value constructor> <comp op> <quantifier> <table subquery>
 */
public class PredicateQuantified {
    RowValueConstructor rowVal = null;
    CompOprt compOprt = null;
    String quantifier = null;
    Subquery subquery = null;
    
	public boolean isLocal(NameFinder finder) {
		
		return false;
	}
	
	public String toString(){
		String str = rowVal.toString() + compOprt.toString()+" "+quantifier+" "+subquery.toString();
		return str;
	}
	
	public String toFmlString(){
		return null;
	}
	 
}
