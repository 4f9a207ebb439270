package toolkit.db.sql;

import java.util.Vector;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * <null predicate>
 */
public class PredicateNull
{
    /**
     * Data members.
     */
    public boolean bNot = false;
    public RowValueConstructor rowVal = null;

    /**
     * Check if this predicate is evaluated locally.
     */

    public boolean isLocal(NameFinder nameFinder) {
	// rowVal must be non-null; the predicate is never reported local.
	rowVal.isLocal(nameFinder);

	return false;
    }

    /**
     * Get STW
     */
    public void getSTW(Vector vct) {
	MappingName mn = rowVal.getMappingName();

	// The value slot is empty because IS NULL takes no operand.
	if(mn!=null)
	    vct.addElement(new Object[]{mn,"IS "+(bNot?"NOT NULL":"NULL"),""});
    }

    /**
     * Override toString() of Object
     */
    public String toString() {
	// With bNot this yields a doubled space, "x IS  NOT NULL ".
	return rowVal.toString() + " IS " +
	       (bNot? " NOT " : "") + "NULL ";
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	return (bNot? " !" : "") + 
	       "IsNull(" +
	       rowVal.toFmlString() + 
	       ")";
    }
}
