/*
 * Holds one row value: either a value expression or the keyword NULL or DEFAULT, chosen by type.
 * Only the value expression can be local or map to a column name. The keywords print as themselves
 * in every form and also serve as their own literal text.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

/*
 *  <row value constructor element> ::=
 *   <value expression> | "NULL" | "DEFAULT"
 */
public class RowValueConstructorElement {
	public static final int ValExp = 0;
    public static final int Null = 1; 
    public static final int Default = 2;
    
    public int type = ValExp;
    public ValueExpression valExp = null;
    
	public RowValueConstructorElement(){
    	type = ValExp;
    }
	
	/**
	 * NULL and DEFAULT are never local, so the value expression decides alone.
	 */
	public boolean isLocal(NameFinder finder){
    	switch(type){
    	    case ValExp : 
    		    return valExp.isLocal(finder);
    	    case Null : 
    	    case Default : 
    	    	return false;
    	    default :
    		  return false;
    	}    		
    }
	
    /**
     * 如果该构造器元素将会映射成了单独的左部字段，那么返回该差事，否则返回空。
     */
	MappingName getMappingName(){
    	switch(type){
    	    case ValExp :
    		    return valExp.asMappingName();
    	    default :
      		  return null;    	    
    	}   
    }
	/**
     * 如果该常量构造器元素是一个单独的常量文字量，那么将会返回该文字量。否则，返回空。
     */
	String getLiteral(){
    	// The keywords count as literals, so a = NULL passes the literal check in
    	// PredicateComparison.getSTW with the value "NULL".
    	switch(type){
    	    case ValExp :
    		    return valExp.asString();
    	    case Null : return "NULL";
    	    case Default : return "DEFAULT";
    	    default :
      		  return null;    	    
    	}   
    }
	
	public
	String toString()
	{
    	switch(type){
    	    case ValExp :
    		    return valExp.toString();
    	    case Null : return "NULL";
    	    case Default : return "DEFAULT";
    	    default :
    		  return "Error in RowValueConstructorElement!!";
    	}    	
	}
	
	public String toFmlString(){
    	switch(type){
    	    case ValExp :
    		    return valExp.toFmlString();
    	    case Null : return "NULL";
    	    case Default : return "DEFAULT";
    	    default :
    		  return "Error in RowValueConstructorElement!!";
    	}    		
	}
}
