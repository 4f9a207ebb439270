/*
 * Holds an IN predicate whose right side is either a value list or a subquery, where the subquery
 * name may denote a parameter mapping. Locality, SQL text and formula text each test the parameter
 * case first, then subquery versus value list.
 */
package toolkit.db.sql;

import java.util.Vector;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

/**
 * <in predicate>
 */
public class PredicateIn
{
    /**
     * Data members.
     */
    Vector values = null;
    boolean bNot = false;
    Subquery subquery = null;
    /**
     * Its name is copied from the subquery in isLocal, and toString and toFmlString branch on its
     * type and name.
     */
    MappingName mappingName = new MappingName();
    public RowValueConstructor rowVal = null;

    /**
     * constructor
     */
    public PredicateIn()
    {
	values = new Vector();
    }

    /**
     * Add an element to values.
     */
    public void addElement(ValueExpression val) {
	values.addElement(val);
    }

    /**
     * Check if this predicate is evaluated locally.
     */
    public boolean isLocal(NameFinder nameFinder) {
	int nSites = 0;

	if(subquery!=null){
	    String stTableName = null;
	    mappingName.name = subquery.name;
	    /* type 2: the subquery names a parameter mapping */
	    if(mappingName.type!=2)
		nameFinder.isLocalName(mappingName);

	    // The type is tested again after the lookup, so any change isLocalName makes to
	    // mappingName is seen; in the parameter case only the left-hand row value decides
	    // locality.
	    if(mappingName.type==2)
		return(rowVal.isLocal(nameFinder));
	    else if(stTableName!=null && !stTableName.trim().equals(""))
		return false;
	    else
		subquery.isLocal(nameFinder);
	}
	else{
	    boolean local = rowVal.isLocal(nameFinder);
	    int cntVal = values.size();
	    for(int i=0;i<cntVal;i++){
		ValueExpression val = (ValueExpression)values.elementAt(i);
		local |= val.isLocal(nameFinder);
	    }

	    return local;
	}

	return false;
    }

    /**
     * Override toString() of Object
     */
    public String toString() {
	String s = rowVal.toString() + 
		       (bNot? " NOT ": "") + " IN ";
	// When the parameter stands for all values, the test collapses to a constant condition: " 1=1
	// " for IN and " 1<>1 " for NOT IN.
	if(mappingName.type==2){
	    if(mappingName.isAll4Parm){
		if(bNot)
		    return " 1<>1 ";
		else
		    return " 1=1 ";
	    }else
		return s + mappingName.toString();
	}else if(subquery!=null){
	    return s + subquery.toString();
	}else{
	    // Values are joined with commas inside parentheses: a and b give "x IN (a,b)" when rowVal
	    // renders as x.
	    int cntVal = values.size();
	    for(int i=0;i<cntVal;i++){
		ValueExpression val = (ValueExpression)values.elementAt(i);
		if(i==0)
		    s = s + '(' + val.toString();
		else
		    s = s + ',' + val.toString();
	    }

	    return s + ')';
	}
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	String s = rowVal.toFmlString() + 
		       (bNot? " NOT ": "") + " IN ";
	// The formula form leaves the all-values check to ISALL: for name P and bNot false it yields
	// ISALL(@"P") || x IN @"P", where x is rowVal's formula text.
	if(mappingName.type==2){
		String s_op;
		if(bNot)
		    s_op = " !ISALL(@\"" + mappingName.name + "\") && " + 
			     rowVal.toFmlString() + 
			     " NOT IN @\"" + mappingName.name + "\"";
		else
		    s_op = " ISALL(@\"" + mappingName.name + "\") || " + 
			     rowVal.toFmlString() + 
			     " IN @\"" + mappingName.name + "\"";
		return s_op;
	}else if(subquery!=null){
	    return s + subquery.toFmlString();
	}else{
	    int cntVal = values.size();
	    for(int i=0;i<cntVal;i++){
		ValueExpression val = (ValueExpression)values.elementAt(i);
		if(i==0)
		    s = s + '[' + val.toFmlString();
		else
		    s = s + ',' + val.toFmlString();
	    }
	    return s + ']';
	}
    }
}
