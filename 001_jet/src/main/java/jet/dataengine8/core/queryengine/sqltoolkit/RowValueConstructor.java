/*
 * Wraps one side of a predicate, chosen by type: a single element, a parenthesised list or a
 * subquery, with the matching object in obj. Locality delegates for elements and lists.
 * Mapping-name and literal lookups delegate only for elements. A subquery is never local and
 * prints as the fixed word SubQuery in both forms.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

/*
 *    <row value constructor> ::=
 *    <row value constructor element>
 *    | <row value constructor list>
 *    | <row subquery>
 */
public class RowValueConstructor {
	public static final int Element = 0;
	public static final int List = 1;
    public static final int SubQry = 2;
    
	public int type = Element;
    public Object obj = null;
    
	public boolean strResolved = false;
    
	public RowValueConstructor(){
		type = Element;
	}
	
	public boolean isLocal(NameFinder finder){
    	switch(type){
    	    case Element : 	
    		    return ((RowValueConstructorElement)obj).isLocal(finder);
    	    case List :
    		    return ((RowValueConstructorList)obj).isLocal(finder);
    	    case SubQry :
    		    return false;  
    	    default :
    		  return false;
    	}    		
    }
    	
    /**
     * 如果该构造器将会映射成了单独的左部字段，那么返回该差事，否则返回空。
     */
	MappingName getMappingName(){
    	// Lists and subqueries return null, so only a plain element can be the column side of a
    	// triple built by getSTW.
    	switch(type){
    	    case Element :
    		    return ((RowValueConstructorElement)obj).getMappingName();
    	    default :
      		  return null;    	    
    	}   
    }
	
    /**
     * 如果该构造器表达式是一个单独的常量文字量，那么将会返回该文字量。否则，返回空。
     */
	String getLiteral(){
    	// Only an element can supply a literal. For example, an element of type Null yields
    	// "NULL".
    	switch(type){
    	    case Element :
    		    return ((RowValueConstructorElement)obj).getLiteral();
    	    default :
      		  return null;    	    
    	}   
    }
	
	
	public
	String toString(){
    	switch(type){
    	    case Element :
    		    return ((RowValueConstructorElement)obj).toString();
    	    case List :
    		    // A list is wrapped in spaced parentheses. For example, a list printing "a,b"
    		    // becomes " ( a,b ) ".
    		    return " ( "+((RowValueConstructorList)obj).toString() + " ) ";
    	    case SubQry :
    		    return "SubQuery";  
    	    default :
    		  return "Error in RowValueConstructor!!";
    	}    	
	}
	
	public String toFmlString(){
    	switch(type){
    	    case Element :
    		    return ((RowValueConstructorElement)obj).toFmlString();
    	    case List :
    		    return " ( "+((RowValueConstructorList)obj).toFmlString() + " ) ";
    	    case SubQry :
    		    return "SubQuery";  
    	    default :
    		  return "Error in RowValueConstructor!!";
    	}
	}
}
