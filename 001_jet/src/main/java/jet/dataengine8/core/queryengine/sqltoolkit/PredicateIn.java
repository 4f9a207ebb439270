/*
 * Holds an IN predicate whose right side is a subquery, a parameter or a list of value
 * expressions. isLocal copies the subquery's name into mappingName for the finder to inspect.
 * Whenever mappingName.type is Parameter, both printers emit the parameter instead of the
 * subquery, and the formula form adds an ISALL test. The only local result comes from a local left
 * side in the parameter case.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

/*
 * <in predicate> ::= <row value constructor>
 *     [ NOT ] IN <in predicate value>
 *      <in predicate value> ::= <table subquery> |
 *                              <paren> <in value list> <paren>
 *         <table subquery> ::= <subquery>
 *         <in value list> ::= <value expression> [ { <value expression> } ... ]
 */
public class PredicateIn {
	Vector values = null;
	boolean bNot = false;
    Subquery subquery = null;
    MappingName mappingName = new MappingName();
    public RowValueConstructor rowVal = null;
    
    public PredicateIn(){
    	values = new Vector();
    }
    
    public void addElement(ValueExpression val){
    	values.addElement(val);
    }
	
	public boolean isLocal(NameFinder finder){
		if(subquery != null){
			String strSt = null;
			
		    // The shared mappingName is overwritten with the current subquery name on each call.
		    mappingName.name = subquery.name;				
			// The finder is consulted only while the type is not yet Parameter.
			if(mappingName.type != MappingName.Parameter) finder.isLocalName(mappingName);
			if(mappingName.type == MappingName.Parameter ){
				return rowVal.isLocal(finder);
			}else{
				if(strSt != null && !strSt.trim().equals("") ){
					return false;
				}else{
					subquery.isLocal(finder);
				}
			}
		}else{
			// Without a subquery, the left side and each listed value are visited only for their
			// effects, and false is returned.
			rowVal.isLocal(finder);
			
			int size = values.size();
			for(int i=0; i<size; i++){
                ((ValueExpression)values.elementAt(i)).isLocal(finder);
			}
		}
		return false;
	} 
	

	
	public String toString(){
		String str = rowVal.toString()+(bNot?" NOT ":"") + " IN ";
		
		// When isAll4Parm is set, the whole predicate collapses to a constant and the left side is
		// dropped: " 1=1 " for IN, " 1<>1 " for NOT IN.
		if(mappingName.type == MappingName.Parameter){
			if(mappingName.isAll4Parm){
				if(bNot)
				   str = " 1<>1 ";
				else
				   str = " 1=1 ";
			}else{
				str += mappingName.toString();
			}
		}else if(subquery != null){
			str += subquery.toString();
		}else{
			// Example: left side a with values x and y gives "a IN (x,y)".
			ValueExpression valExp = null;
			int size = values.size();
			for(int i=0; i<size; i++){
				valExp = (ValueExpression)values.elementAt(i);
				if(i == 0)
				   str += "(" + valExp.toString();
				else
				   str += "," + valExp.toString();
			}
			str += ")";
		}
		return str;
	}
	
	public String toFmlString(){
		String str = rowVal.toFmlString()+(bNot?" NOT ":"") + " IN ";
		
		if(mappingName.type == MappingName.Parameter){
			// Example: parameter p with bNot false yields " ISALL(@"p") || a IN @"p"", which holds
			// when ISALL is true for p or when a is in p.
			if(bNot)
			   str = " !ISALL(@\""+mappingName.name+"\")" 
			          + " && " 
			          + rowVal.toFmlString()+" NOT IN @\""+mappingName.name+"\"";				
			else
			   str = " ISALL(@\""+mappingName.name+"\")"
			          + " || "
			          + rowVal.toFmlString()+" IN @\""+mappingName.name+"\"";	
		}else if(subquery != null){
			  str += subquery.toFmlString();
		}else{
			ValueExpression valExp = null;
			int size = values.size();
			for(int i=0; i<size; i++){
				valExp = (ValueExpression)values.elementAt(i);
				if(i == 0)
				   str += "(" + valExp.toFmlString();
				else
				   str += "," + valExp.toFmlString();
			}
			str += ")";
		}
		return str;
	}
}
