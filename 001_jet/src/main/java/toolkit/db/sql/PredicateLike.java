/*
 * Holds a LIKE predicate made of a tested value, a pattern and an optional ESCAPE character. It
 * renders the predicate as SQL or formula text and, in the simple case, as an STW entry.
 */
package toolkit.db.sql;

import java.util.Vector;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * <like predicate>
 */
public class PredicateLike
{
    /**
     * Data members.
     */
    public boolean bNot = false;
    public CharValueExpression charVal1 = null;
    public CharValueExpression charVal2 = null;
    public CharValueExpression charVal3 = null;

    /**
     * Check if this predicate is evaluated locally.
     */
    public boolean isLocal(NameFinder nameFinder) {
	// Only the value and the pattern are checked, and the predicate is always reported as not
	// local.
	charVal1.isLocal(nameFinder);
	charVal2.isLocal(nameFinder);

	return false;
    }

    public void getSTW(Vector vct) {
	MappingName mn = null;
	String s2 = null;

	// Only a LIKE without ESCAPE becomes an entry, and only when its value resolves to a mapping
	// name and its pattern is a string; for example {name, "NOT LIKE", pattern} when bNot is set.
	if(charVal3==null){ /* without ESCAPE */
	  mn = charVal1.getMappingName();
	  if(mn!=null){
	    s2 = charVal2.getStringValue();
	    if(s2!=null){
	      vct.addElement(new Object[]{mn,(bNot?"NOT ":"")+"LIKE",s2});
	      return;
	    }
	  }
	}
    }

    /**
     * Override toString() of Object
     */
    public String toString() {
	return charVal1.toString() + (bNot? " NOT " : "") +
	  " LIKE " + charVal2.toString() + 
	  (charVal3==null ? "" : " ESCAPE " + charVal3.toString() );
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	return charVal1.toFmlString() + (bNot? " NOT " : "") +
	  " LIKE " + charVal2.toFmlString() + 
	  (charVal3==null ? "" : " ESCAPE " + charVal3.toFmlString() );
    }
}
