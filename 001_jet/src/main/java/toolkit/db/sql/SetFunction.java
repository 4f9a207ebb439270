package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * <set function specification>
 */
public class SetFunction
{
    /**
     * Data members.
     */
    public boolean countAstId = false;
    public String funcName = null;
    public String quant = "";
    public ValueExpression valExp = null;

    /**
     * Check if this function is evaluated locally.
     */
    public boolean isLocal(NameFinder nameFinder) {
	// The argument is visited but set functions are always reported as not local.
	if(valExp!=null)
	    valExp.isLocal(nameFinder);

	return false;
    }

    /**
     * Override toString() method of Object.
     */
    public String toString() {
	// COUNT(*) ignores funcName and valExp; otherwise valExp must be non-null, and an empty quant
	// leaves a space, e.g. "SUM( x)".
	if(countAstId)
	    return "COUNT(*)";
	else
	    return funcName + "(" + quant + " " + valExp.toString() + ")";
    }
}
