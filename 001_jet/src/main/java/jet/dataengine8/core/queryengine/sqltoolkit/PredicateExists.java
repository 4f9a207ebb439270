/*
 * Holds a [NOT] EXISTS over a subquery. The subquery is visited for locality, but the result is
 * always false and toFmlString returns null.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

/*
 *  <exists predicate> ::= EXISTS <table subquery>
 *       <table subquery> ::= <subquery>
 */
public class PredicateExists {
	boolean bNot = false;
    Subquery subquery = null;
	
	public boolean isLocal(NameFinder finder){
		if(subquery!= null) subquery.isLocal(finder);
		return false;
	}
	
	public String toString(){
		String str = (bNot?" NOT ":"")+" EXISTS "+subquery.toString();
		return str;
	}
	
	public String toFmlString(){
		return null;
	}
}
