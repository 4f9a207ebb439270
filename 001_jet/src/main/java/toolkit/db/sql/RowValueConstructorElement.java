/*
 * Represents one element of a row value: a value expression, the NULL keyword or DEFAULT, selected
 * by type. Locality, mapping-name lookup, string value and both renderings dispatch on that type,
 * and only the value-expression case consults valExp.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * <row value constructor element>
 */
public class RowValueConstructorElement
{
    /**
     * Data members.
     */
    public int type = 0;
    public ValueExpression valExp = null;

    /**
     * Types of row value constructor element.
     */
    public static final int ValExp = 0;
    public static final int Null = 1;
    public static final int Default = 2;

    /**
     * Constructor.
     */
    public RowValueConstructorElement() {
	// valExp starts null, so it must be set before any method is called under the default ValExp
	// type.
	type = ValExp;
    }

    /**
     * Check if this constructor element is evaluated locally.
     * (It is not an unconditional correct way.)
     */
    public boolean isLocal(NameFinder nameFinder) {
	switch(type){
	  case ValExp :
	    return(valExp.isLocal(nameFinder));
	  case Null :
	  case Default :
	    return false;
	}

	return false;
    }

    MappingName getMappingName() {
      switch(type){
	case ValExp :
	  return valExp.singleMappingName();
	case Null :
	case Default :
	  return null;
      }
      return null;
    }

    String getStringValue() {
      switch(type){
	case ValExp :
	  return valExp.singleString();
	// NULL and DEFAULT return their keyword as the string value, so a comparison such as col =
	// NULL still produces an STW entry with the value "NULL".
	case Null :
	  return "NULL";
	case Default :
	  return "DEFAULT";
      }
      return null;
    }

    /**
     * Override toString().
     */
    public String toString() {
	switch(type){
	  case ValExp :
	    return(valExp.toString());
	  case Null :
	    return "NULL";
	  case Default :
	    return "DEFAULT";
	}
	return "Error in RowValueConstructorElement!!";
    }

    /**
     * Convert to formula string.
     */
    public String toFmlString() {
	switch(type){
	  case ValExp :
	    return(valExp.toFmlString());
	  case Null :
	    return "NULL";
	  case Default :
	    return "DEFAULT";
	}
	return "Error in RowValueConstructorElement!!";
    }
}
