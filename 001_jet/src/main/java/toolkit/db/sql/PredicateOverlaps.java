package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * <overlaps predicate>
 */
public class PredicateOverlaps
{
    /**
     * Data mambers.
     */
    public RowValueConstructor rowVal1 = null;
    public RowValueConstructor rowVal2 = null;

    /**
     * Check if this predicate is evaluated locally.
     */
    public boolean isLocal(NameFinder nameFinder) {
	// Null operands are skipped here, but toString requires both.
	if(rowVal1!=null)
	    rowVal1.isLocal(nameFinder);
	if(rowVal2!=null)
	    rowVal2.isLocal(nameFinder);

	return false;
    }

    /**
     * Override toString()
     */
    public String toString() {
	return rowVal1.toString() + " OVERLAPS " + rowVal2.toString();
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	// No formula form exists for OVERLAPS.
	return null;
    }
}
