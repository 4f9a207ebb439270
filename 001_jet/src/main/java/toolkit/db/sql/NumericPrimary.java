/*
 * Represents one numeric primary: obj holds either a ValueExpressionPrimary or, for literals and
 * functions, their text as a String, and type says which cast is valid. Locality, mapped name and
 * constant value are passed on to the wrapped primary or answered directly. extra is trailing text
 * that affects toString and isLocal but not toFmlString.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/*
 *  <numeric primary> ::= <value expression primary> | <numeric value function>
 *  | <numeric literal> | <numeric functions>
 */
public class NumericPrimary {
    public static final int ValuePrimary = 0;
    public static final int NumLit = 1;
    public static final int NumericFunc = 2;

	/**
	 * obj must match type, a ValueExpressionPrimary for ValuePrimary and a String for NumLit and
	 * NumericFunc, or the casts below throw ClassCastException.
	 */
	public int type = ValuePrimary;
	public Object obj = null;
	
	public String extra = null;
	
	public NumericPrimary(){
		type = ValuePrimary;
	}
	
	/**
	 * Any suffix in extra makes the primary non-local; only a ValuePrimary can be local.
	 */
	public boolean isLocal(NameFinder finder){
    	if(extra != null)
    		return false;
    	
    	switch(type){
    	    case ValuePrimary :
    		    return ((ValueExpressionPrimary)obj).isLocal(finder);
    	    case NumLit : 
    	    	return false;
    	    case NumericFunc : return false;
    	    default :
    		  return false;
    	}    		
    }
	
	/**
	 * Only a plain ValuePrimary can stand for a single mapped name; literals and functions give
	 * null.
	 */
	MappingName getMappingName(){
    	switch(type){
    	    case ValuePrimary :
    		    return ((ValueExpressionPrimary)obj).getMappingName();
    	    default :
      		  return null;    	    
    	}   
    }
	
	/**
	 * Used when building where-terms: gives the literal text, or null if this primary is not a
	 * plain constant.
	 */
	String getStringValue(){
    	switch(type){
    	    case ValuePrimary :
    		    return ((ValueExpressionPrimary)obj).getStringValue();
    	    case NumLit :
    		    // A literal's text is returned as it is; a NumericFunc falls to the default and
    		    // gives null even though its obj is also text.
    		    return (String)obj;    	    
    	    default :
      		  return null;    	    
    	}   
    }
	
	/**
	 * extra is appended verbatim after the value; toFmlString leaves it out.
	 */
	public
	String toString()
	{
    	switch(type){
    	    case ValuePrimary :
    		    return ((ValueExpressionPrimary)obj).toString() + (extra == null?"":extra);
    	    case NumLit :
    	    case NumericFunc :	
    		    // For example, obj "10" with extra "x" prints "10x"; no space is put between them.
    		    return (String)obj + (extra == null?"":extra);
    	    default :
    		  return "Error in NumericPrimary!!";
    	}    	
	}
	
	public String toFmlString(){
    	switch(type){
    	    case ValuePrimary :
    		    return ((ValueExpressionPrimary)obj).toFmlString();
    	    case NumLit :
    	    case NumericFunc :	
    		    return (String)obj ;
    	    default :
    		  return "Error in NumericPrimary!!";
    	}
    	
	}
}
