package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

/**
 * <quantified comparison predicate>
 */
public class PredicateQuantified
{
    /**
     * Data members.
     */
    RowValueConstructor rowVal = null;
    CompOprt compOperator = null;
    String quantifier = null;
    Subquery subquery = null;

    /**
     * Check if this predicate is evaluated locally.
     */
    public boolean isLocal(NameFinder nameFinder) {
	// Either part may be null here, but toString needs every field set.
	if(subquery!=null)
	    subquery.isLocal(nameFinder);
	if(rowVal!=null)
	    rowVal.isLocal(nameFinder);

	return false;
    }

    /**
     * Override toString() of Object.
     */
    public String toString() {
	return rowVal.toString() + 
	       compOperator.toString() + " " +
	       quantifier + " " + 
	       subquery.toString();
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	// No formula form exists for quantified comparisons.
	return null;
    }
}
