/*
 * Holds a numeric expression as a first term plus an optional chain of signed continuations in
 * numExp1. Printing joins the term and the chain, and only an expression with no chain can be
 * reduced to a single mapped name or constant.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/*
 * <numeric value expression> ::= 
 *   <term> [ <numeric value expression(1)> ]
 */
public class NumericValueExpression {
	
	public Term term = null;
	public NumericValueExpression1 numExp1 = null;
	
	/**
	 * The whole expression is local if any term is local; every term is still visited so each
	 * resolves its names.
	 */
	public boolean isLocal(NameFinder finder){
		boolean b = term.isLocal(finder);
		if(numExp1 != null) b |= numExp1.isLocal(finder);
		return b;
	}
	
    /**
     * 如果该数值类型的值表达式将会映射成了单独的左部字段，那么返回该差事，否则返回空。
     */
	MappingName getMappingName(){
		if(numExp1 == null)
		    return term.getMappingName();
		else
			return null;
	}

    /**
     * 如果该数值类型的值表达式是一个单独的数值文字量，那么将会返回该文字量。否则，返回空。
     */
	String getStringValue(){
		if(numExp1 == null)
		    return term.getStringValue();
		else
			return null;
	}
	
	public String toString(){
		String str = term.toString();
		// With term "a" and a continuation printing "+1" this gives "a+1"; no spaces are added
		// between them.
		if(numExp1 != null) str += numExp1.toString();
		return str;
	}
	
	public String toFmlString(){
		String str = term.toFmlString();
		if(numExp1 != null) str += numExp1.toFmlString();
		return str;
	}
}
