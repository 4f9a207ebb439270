/*
 * Represents a row value as a single element, a parenthesised element list or a subquery, chosen
 * by type, and forwards locality and rendering to the object in obj. Only the single-element form
 * yields a mapping name or string value, which the predicate STW collectors depend on.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * <row value constructor>
 */
public class RowValueConstructor
{
    /**
     * Data members.
     */
    public int type = 0;
    public Object obj = null;
    public boolean strResolved = false;

    /**
     * Types for Row value constructor
     */
    public static final int Element = 0;
    public static final int List = 1;
    public static final int SubQry = 2;

    /**
     * Constructor
     */
    public RowValueConstructor() {
	// Defaults to a single element, so obj must hold a RowValueConstructorElement unless type is
	// changed.
	type = Element;
    }

    /**
     * Check if this constructor is evaluated locally. 
     * (It is not an unconditional correct way.)
     */
    public boolean isLocal(NameFinder nameFinder) {
	switch(type){
	  case (Element) :
	    return((RowValueConstructorElement)obj).isLocal(nameFinder);
	  case (List) :
	    return((RowValueConstructorList)obj).isLocal(nameFinder);
	  // A subquery row value is never treated as local and renders as the fixed text "SubQuery".
	  case (SubQry) :
	    return false;
	}
	return false;
    }

    MappingName getMappingName() {
      switch(type){
	case Element :
	  return((RowValueConstructorElement)obj).getMappingName();
	case List :
	  return null;
	case SubQry :
	  return null;
      }
      return null;
    }

    String getStringValue() {
      switch(type){
	case Element :
	  return((RowValueConstructorElement)obj).getStringValue();
	case List :
	  return null;
	case SubQry :
	  return null;
      }
      return null;
    }

    /**
     * Override toString() of Object.
     */
    public String toString() {
	switch(type){
	  case Element :
	    return(((RowValueConstructorElement)obj).toString());
	  case List :
	    // List text is wrapped in spaced parentheses: elements a and b give " ( a,b ) ".
	    return(" ( " + ((RowValueConstructorList)obj).toString() + " ) ");
	  case SubQry :
	    return "SubQuery";
	}
	// Reached only for a type outside 0 to 2.
	return "Error in RowValueConstructor!!";
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	switch(type){
	  case Element :
	    return(((RowValueConstructorElement)obj).toFmlString());
	  case List :
	    return(" ( " + ((RowValueConstructorList)obj).toFmlString() + " ) ");
	  case SubQry :
	    return "SubQuery";
	}
	return "Error in RowValueConstructor!!";
    }
}
