/*
 * Holds a BETWEEN predicate as three row values: the tested value and the two bounds. It renders
 * the predicate as SQL or formula text.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * <between predicate>
 */
public class PredicateBetween
{
    /*
     * Data members.
     */
    public boolean bNot = false;
    public RowValueConstructor rowVal1 = null;
    public RowValueConstructor rowVal2 = null;
    public RowValueConstructor rowVal3 = null;

    /** 
     * Check if this predicate is evaluated locally.
     */
    public boolean isLocal(NameFinder nameFinder)
    {
	int type1 = 0;

	rowVal1.isLocal(nameFinder);
	rowVal2.isLocal(nameFinder);
	rowVal3.isLocal(nameFinder);

	// Each row value's isLocal is called and its result discarded; the predicate is always
	// reported as not local.
	return false;
    }

    /**
     * Override toString() of Object
     */
    public String toString()
    {
	// If the row values render as x, 1 and 5 and bNot is false, the result is "x BETWEEN 1 AND 5".
	return rowVal1.toString() + 
	    (bNot? " NOT " : "") +
	    " BETWEEN " +
	    rowVal2.toString() +
	    " AND " +
	    rowVal3.toString();
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	return rowVal1.toFmlString() + 
	    (bNot? " NOT " : "") +
	    " BETWEEN " +
	    rowVal2.toFmlString() +
	    " AND " +
	    rowVal3.toFmlString();
    }
}
