/*
 * Holds a [NOT] LIKE predicate with an optional ESCAPE operand. It prints both the SQL and formula
 * forms, and always reports non-local without visiting its operands.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

/*
 * <like predicate>           ::= <character value expression> [ NOT ] LIKE <character value expression>
 *   [ ESCAPE <escape character> ]
 */
public class PredicateLike {
    public boolean bNot = false;
    public CharValueExpression charVal1 = null;
    public CharValueExpression charVal2 = null;
    public CharValueExpression charVal3 = null;
    
	public boolean isLocal(NameFinder finder) {
		
		return false;
	}
	
	public void getSTW(Vector vctSqlTermW) {		
		// Only a LIKE without ESCAPE, whose left side is a single column and right side a literal,
		// adds a triple. An example is {name, "NOT LIKE", value}.
		if (charVal3 == null) {
			MappingName mn = charVal1.getMappingName();
			if (mn != null) {
				String cst = charVal2.getLiteralValue();
				if(cst != null)
					vctSqlTermW.addElement(new Object[] { mn, (bNot ? "NOT " : "") + "LIKE", cst });
			}
		}
	}
	
	public String toString(){
		String str = charVal1.toString() + (bNot?" NOT ":"") 
		   + " LIKE " + charVal2.toString() + (charVal3 == null?"":(" ESCAPE " + charVal3.toString()));
		return str;
	}
	
	public String toFmlString(){
		String str = charVal1.toFmlString() + (bNot?" NOT ":"") 
		   + " LIKE " + charVal2.toFmlString() + (charVal3 == null?"":(" ESCAPE " + charVal3.toFmlString()));
		return str;
	}
}
