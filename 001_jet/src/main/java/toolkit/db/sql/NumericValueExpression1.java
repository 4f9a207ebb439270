/*
 * Forms one link of a signed chain of terms; each link prints its sign, its own term and then the
 * rest of the chain recursively.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/*
 * <numeric value expression(1)> ::= <sign> <term> [ <numeric value expression(1)> ]
 * <sign> ::= + | -
 */

public class NumericValueExpression1 {
	
	public String sign = null;
	public Term term = null;
	public NumericValueExpression1 numExp1 = null;
	
	/**
	 * A continuation without a sign never counts as local, even if its terms are.
	 */
	public boolean isLocal(NameFinder finder){
		// Both the term and the rest of the chain are still asked, even when sign is null, so
		// their names are resolved either way.
		boolean b = term.isLocal(finder);
		if(numExp1 != null) b |= numExp1.isLocal(finder);
		return b && sign != null;
	}
	
	public String toString(){
		// A null sign means an empty continuation, so nothing is printed for it or for what
		// follows.
		if(sign == null) return "";
		if(numExp1 != null){
			return sign + term.toString() + numExp1.toString();
		}else{
			// For example, sign "-" and term "b" give "-b"; no space is put between sign and term.
			return sign + term.toString();
		}
	}
	
	public String toFmlString(){
		if(sign == null) return "";
		if(numExp1 != null){
			return sign + term.toFmlString() + numExp1.toFmlString();
		}else{
			return sign + term.toFmlString();
		}
	}
}
