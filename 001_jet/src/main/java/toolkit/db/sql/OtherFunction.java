/*
 * Holds a function call: its name, its argument expressions in order in vct, and atId, which puts
 * "@" before the printed name. Arguments are added through addElement; toString and toFmlString
 * print the same shape and differ only in how each argument is rendered.
 */
package toolkit.db.sql;

import java.util.Vector;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/*
 * 
 * <function name> <argument list> 
 *          <general factor> ::= [<function namespace name>.] <function name>  <function argument list> 
 *                | [<function namespace name>.] <interval-valued attribute name>
 *          <argument list> :== '(' <value expression> [ { ',' <value expression>} ...] ')'
 * 
 */
public class OtherFunction {
    /**
     * The loops below cast every element to ValueExpression, so anything else placed in vct
     * directly would throw ClassCastException.
     */
    public Vector vct = null;
    public String funcName = null;
    public boolean atId = false;
    
    public OtherFunction(){
    	vct = new Vector();
    	atId = false;
    }
    
    public void addElement(ValueExpression val){
    	vct.addElement(val);
    }
    
	/**
	 * Arguments are visited only so their names get resolved; their results are ignored and the
	 * function is local only when atId is set.
	 */
	public boolean isLocal(NameFinder finder) {
		ValueExpression valExp = null;
		int size = vct.size();
		for(int i=0; i<size; i++){
			valExp = (ValueExpression)vct.elementAt(i);
			valExp.isLocal(finder);
		}
		
		// For example, an @ function whose arguments are all non-local still counts as local, and
		// a plain function with local arguments does not.
		if(atId) return true;
		return false;
	}
	
	public String toString(){
		// With no arguments this prints "name()"; arguments are joined by commas without spaces.
		String str = (atId?"@":"")+funcName + "(";
		ValueExpression valExp = null;
		int size = vct.size();
		for(int i=0; i<size; i++){
			valExp = (ValueExpression)vct.elementAt(i);
			if(i == 0)
				str += valExp.toString();
			else
				str += "," + valExp.toString();
		}
		str += ")";
		return str;
	}
	
	public String toFmlString(){
		String str = (atId?"@":"")+funcName + "(";
		ValueExpression valExp = null;
		int size = vct.size();
		for(int i=0; i<size; i++){
			valExp = (ValueExpression)vct.elementAt(i);
			if(i == 0)
				str += valExp.toFmlString();
			else
				str += "," + valExp.toFmlString();
		}
		str += ")";
		return str;
	}
}
