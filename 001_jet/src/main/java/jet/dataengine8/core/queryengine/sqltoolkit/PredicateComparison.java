/*
 * Holds a binary comparison of two row value constructors joined by a CompOprt. The operator text
 * is concatenated with no added spaces.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;
import toolkit.db.sql.CompOprt;

/*
 *       <comparison predicate> ::=
 *            <row value constructor> ( = | != |<> | < | <= | > | >= | !< | !>) <row value constructor> 
 */
public class PredicateComparison {
	
	public CompOprt operator = null;
    public RowValueConstructor rowVal1= null;
    public RowValueConstructor rowVal2 = null; 
    
	public boolean isLocal(NameFinder finder) {
		
		// Local if either side is local. Both present sides are visited.
		boolean b = false;
        if(rowVal1 != null) b |= rowVal1.isLocal(finder);
        if(rowVal2 != null) b |= rowVal2.isLocal(finder);
        return b;
	}
	
	/*
	 * 获取当前表达式对应的SQL Term Where.
	 */
	public void getSTW(Vector vctSqlTermW) {
		// Adds a triple only when the left side is a single column and the right side is a
		// literal. For example, a = 5 becomes {name for a, the operator's STW text, "5"}. Two
		// columns add nothing.
		MappingName mn = rowVal1.getMappingName();
		if(mn != null){
			String cst = rowVal2.getLiteral();
			if(cst != null)
			   vctSqlTermW.addElement(new Object[]{mn,operator.toSTWString(),cst});
		}
	}
	
	public String toString(){
		String str = rowVal1.toString()+operator.toString()+rowVal2.toString();
		return str;
	}
	
	public String toFmlString(){
		String str = rowVal1.toFmlString()+operator.toFmlString()+rowVal2.toFmlString();
		return str;
	}
}
