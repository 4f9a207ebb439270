package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

/**
 * <unique predicate>
 */
public class PredicateUnique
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
	// UNIQUE is always reported as not local.
	if(subquery!=null)
	    subquery.isLocal(nameFinder);

	return false;
    }

    /**
     * Override toString() of Object
     */
    public String toString() {
	String s = (bNot? " NOT " : "") + " UNIQUE " ;

	return s + subquery.toString();
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	// No formula form exists for UNIQUE.
	return null;
    }
}
