/*
 * Holds a comparison of two row values joined by an operator and renders it as SQL or formula
 * text. It reports locality and turns simple value comparisons into STW entries.
 */
package toolkit.db.sql;

import java.util.Vector;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * Comparison predicate.
 */
public class PredicateComparison
{
    /**
     * Data members.
     */
    public CompOprt operator = null;
    public RowValueConstructor rowVal1 = null;
    public RowValueConstructor rowVal2 = null;

    public boolean isLocal(NameFinder nameFinder) {
	// Locality is the OR of both sides; a null side is skipped, so two null sides give false.
	boolean local = false;
	if(rowVal1!=null)
	    local = rowVal1.isLocal(nameFinder);
	if(rowVal2!=null)
	    local |= rowVal2.isLocal(nameFinder);

	return local;
    }

    public void getSTW(Vector vct) {
	MappingName mn1 = rowVal1.getMappingName();
	String sVal = null;

	// An entry is added only when the left side resolves to a single mapping name and the right
	// side to a string value, giving {name, operator STW text, value}.
	if(mn1!=null){
	    sVal = rowVal2.getStringValue();
	    if(sVal!=null)
		vct.addElement(new Object[]{mn1,operator.toSTWString(),sVal});
	}
    }

    /**
     * Override toString() of Object.
     */
    public String toString() {
	return rowVal1.toString() + operator.toString() + rowVal2.toString();
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	return rowVal1.toFmlString() + operator.toFmlString() + rowVal2.toFmlString();
    }
}
