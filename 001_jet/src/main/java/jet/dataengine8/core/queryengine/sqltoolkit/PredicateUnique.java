/*
 * Holds a [NOT] UNIQUE test over a subquery. The subquery is visited for locality, but the result
 * is always false and toFmlString returns null.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

/*
 * <unique predicate> ::= UNIQUE <table subquery>
 */
public class PredicateUnique {
	boolean bNot = false;
    Subquery subquery = null;
	
	public boolean isLocal(NameFinder finder){
		if(subquery != null) subquery.isLocal(finder);
		return false;
	}
	
	public String toString(){
		String str = (bNot?" NOT ":"") + " UNIQUE ";
		str += subquery.toString();
		return str;
	}
	
	public String toFmlString(){
		return null;
	}
}
