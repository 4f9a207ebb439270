package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

/**
 * <match predicate>
 */
public class PredicateMatch
{
    /**
     * Data mambers.
     */
    boolean bUnique = false;
    Subquery subquery = null;
    String matchMode = null;
    public RowValueConstructor rowVal = null;

    /**
     * Check if this predicate is evaluated locally.
     */
    public boolean isLocal(NameFinder nameFinder) {
	// Both rowVal and subquery must be non-null here; the result is always false.
	rowVal.isLocal(nameFinder);
	subquery.isLocal(nameFinder);

	return false;

    }

    /**
     * Override toString() of Object
     */
    public String toString() {
	return rowVal.toString() + " MATCH " + 
		       (bUnique? "UNIQUE " : "") + 
		       (matchMode==null ? "" : matchMode + " ") +
		       subquery.toString() ;
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	// No formula form exists for MATCH.
	return null;
    }
}
