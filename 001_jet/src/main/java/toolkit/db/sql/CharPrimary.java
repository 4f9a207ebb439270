/*
 * Represents a character primary as a type code plus an untyped obj: a ValueExpressionPrimary for
 * ValuePrimary, otherwise a String holding literal or function text. Every method switches on
 * type, so obj must match it or the casts fail.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class CharPrimary {
  public static final int ValuePrimary = 0;
  public static final int StringLit = 1;
  public static final int NStringLit = 2;
  public static final int StringFunc = 3;

  /**
   * Defaults to ValuePrimary; a caller choosing another type must also store a String in obj.
   */
  public int type = ValuePrimary;
  public Object obj = null;

  public CharPrimary () {
    type = ValuePrimary;
  }

  public boolean isLocal (NameFinder nf) {
    boolean localId = false;
    // Only a value primary can be local; literals, string functions and unknown codes all stay
    // false.
    switch (type) {
              case ValuePrimary: 
                localId = ((ValueExpressionPrimary)obj).isLocal (nf);
                break;
              case StringLit: 
              case NStringLit: 
              case StringFunc:
                localId = false;
                break;   
   }
   return localId;
  } 

  MappingName getMappingName() {
    switch(type) {
    case ValuePrimary:
      return ((ValueExpressionPrimary)obj).getMappingName();
    default:
      return null;
    }
   
  }
  
  /**
   * Literals give their raw text, while string functions and unknown codes give null.
   */
  String getStringValue() {
    switch(type) {
    case ValuePrimary:
      return ((ValueExpressionPrimary)obj).getStringValue();
    case StringLit:
    case NStringLit:
      return (String) obj;
    default:
      return null;
    }
  }
  
  /**
   * An unknown type code yields a fixed error text instead of throwing.
   */
  public String toString() {
    String str = null;
    switch (type) {
              case ValuePrimary: 
                str = ((ValueExpressionPrimary)obj).toString();
                break;
              case StringLit: 
              case NStringLit: 
              case StringFunc:
                str = (String) obj;
                break;   
         default :
                str = "Error in CharPrimary!!"; 
    }
   return str;
  }
  
  /**
   * Mirrors toString but asks a value primary for its formula form; literal and function text is
   * used unchanged.
   */
  public String toFmlString() {
    String str = null;
    switch (type) {
	      case ValuePrimary: 
		str = ((ValueExpressionPrimary)obj).toFmlString();
		break;
	      case StringLit: 
	      case NStringLit: 
	      case StringFunc:
		str = (String) obj;
		break;   
	 default :
	  str = "Error in CharPrimary!!"; 
    }
   return str;
  }  
}
