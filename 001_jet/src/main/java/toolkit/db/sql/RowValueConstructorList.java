/*
 * Holds an ordered list of row value elements. The list is local if any element is, and the
 * elements render comma-separated in insertion order.
 */
package toolkit.db.sql;

import java.util.Vector;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * <row value constructor list>
 */
public class RowValueConstructorList
{
    /**
     * Data members.
     */
    public Vector vct = null;

    /**
     * Constructor.
     */
    public RowValueConstructorList() {
	vct = new Vector();
    }

    /**
     * Add an element to the list.
     */
    public void addElement(RowValueConstructorElement elm) {
	vct.addElement(elm);
    }

    /**
     * Check if the list is evaluated locally.
     */
    public boolean isLocal(NameFinder nameFinder) {
	RowValueConstructorElement elm = null;
	boolean local = false;
	int cnt = vct.size();

	// An empty list gives false; any single local element makes the whole list local.
	for(int i=0;i<cnt;i++){
	    elm = (RowValueConstructorElement)vct.elementAt(i);
	    local |= elm.isLocal(nameFinder);
	}

	return local;
    }

    /**
     * Override toString().
     */
    public String toString() {
	RowValueConstructorElement elm = null;
	String s = "";
	int cnt = vct.size();

	// Elements are joined with a bare comma and no spaces: a, b and c give "a,b,c", and an empty
	// list gives the empty string.
	for(int i=0;i<cnt;i++){
	    elm = (RowValueConstructorElement)vct.elementAt(i);
	    if(i==0)
		s = elm.toString();
	    else
		s = s + ',' + elm.toString();
	}

	return s;
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	RowValueConstructorElement elm = null;
	String s = "";
	int cnt = vct.size();

	// Uses the same comma join over each element's formula string; the enclosing parentheses come
	// from RowValueConstructor.
	for(int i=0;i<cnt;i++){
	    elm = (RowValueConstructorElement)vct.elementAt(i);
	    if(i==0)
		s = elm.toFmlString();
	    else
		s = s + ',' + elm.toFmlString();
	}

	return s;
    }
}
