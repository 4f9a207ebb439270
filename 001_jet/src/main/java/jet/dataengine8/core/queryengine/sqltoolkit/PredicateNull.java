/*
 * Holds an IS [NOT] NULL test on one row value. The SQL form is "a IS  NOT NULL " and the formula
 * form is " !IsNull(a)".
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

/*
 * <null predicate> ::= <row value constructor> IS [ NOT ] NULL
 */
public class PredicateNull {
	
    public boolean bNot = false;
    public RowValueConstructor rowVal = null;
 
	public boolean isLocal(NameFinder finder) {
		
		return false;
	}
	
	/*
	 * 获取当前表达式对应的SQL Term Where.
	 */
	public void getSTW(Vector vctSqlTermW) {
		// When the operand is a single column, adds {name, "IS NULL" or "IS NOT NULL", ""}, with
		// an empty value.
		MappingName mn = rowVal.getMappingName();
		if(mn != null){
			vctSqlTermW.addElement(new Object[]{mn,"IS "+(bNot?"NOT NULL":"NULL" ),""});		
		}
	}
	
	public String toString(){
		String str = rowVal.toString()+" IS " 
		   + (bNot?" NOT ":"") + "NULL ";
		return str;
	}
	

	public String toFmlString(){
		String str = (bNot?" !":"")+"IsNull("+rowVal.toFmlString()+")";
		return str;
	}
}
