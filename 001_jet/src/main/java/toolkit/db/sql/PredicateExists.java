package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

/**
 * <exists predicate>
 */
public class PredicateExists
{
    /**
     * Data members.
     */
    boolean bNot = false;
    Subquery subquery = null;

    /**
     * Check if this predicate is evaluated locally.
     */
    public boolean isLocal(NameFinder nameFinder) {
	// The subquery is still visited, yet EXISTS is always reported as not local.
	if(subquery!=null)
	    subquery.isLocal(nameFinder);

	return false;
    }

    /**
     * Override toString() of Object
     */
    public String toString() {
	return (bNot?" NOT ":"") + " EXISTS " + subquery.toString();
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	// No formula form exists for EXISTS.
	return null;
    }
}
