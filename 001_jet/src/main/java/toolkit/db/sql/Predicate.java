/*
 * Wraps one SQL predicate of any of ten kinds and forwards each operation to the kind-specific
 * object held in obj, chosen by the integer type. SQL text, formula text, the locality check and
 * STW collection all use the same switch on type, casting obj to the matching Predicate class. The
 * type constant and the class of obj must agree, so callers set both before calling these methods.
 * SQL text and locality results are also cached in the expression and localId fields.
 */
package toolkit.db.sql;

import java.util.Vector;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * <predicate>
 */
public class Predicate
{
    /**
     * Data members.
     */
    public int type = 0;
    public boolean localId = false;
    public boolean localResolved = false;
    public String expression = null;
    public boolean expResolved = false;
    public String fmlExpression = null;
    public boolean fmlResolved = false;
    /**
     * Kind-specific predicate object; its class must match type, or the casts in the methods below
     * throw ClassCastException.
     */
    public Object obj = null;

    /**
     * Types of predicate
     */
    public static final int COMPARISON = 0;
    public static final int QANTIFIED = 1;
    public static final int BETWEEN = 2;
    public static final int IN = 3;
    public static final int LIKE = 4;
    public static final int NULL = 5;
    public static final int EXISTS = 6;
    public static final int UNIQUE = 7;
    public static final int MATCH = 8;
    public static final int OVERLAPS = 9; 

    /**
     * Set the type of the predicate.
     *
     * @param <code>type</code> Type of the predicate.
     */
    public void setType(int type) {
	this.type = type;
    }

    /**
     * Get the type of the predicate.
     *
     * @return Type of the predicate.
     */
    public int getType() { return type; }

    /**
     * Get the predicate expression.
     */
    public String getExpression() 
    {
	// Each call rebuilds the text and stores it in expression; a type outside 0 to 9 leaves the
	// stored value unchanged, which is null until a first successful call.
	switch(type)
	{
	    case COMPARISON :
		expression = ((PredicateComparison)obj).toString();
		break;
	    case QANTIFIED :
		expression = ((PredicateQuantified)obj).toString();
		break;
	    case BETWEEN :
		expression = ((PredicateBetween)obj).toString();
		break;
	    case IN :
		expression = ((PredicateIn)obj).toString();
		break;
	    case LIKE :
		expression = ((PredicateLike)obj).toString();
		break;
	    case NULL :
		expression = ((PredicateNull)obj).toString();
		break;
	    case EXISTS :
		expression = ((PredicateExists)obj).toString();
		break;
	    case UNIQUE :
		expression = ((PredicateUnique)obj).toString();
		break;
	    case MATCH :
		expression = ((PredicateMatch)obj).toString();
		break;
	    case OVERLAPS :
		expression = ((PredicateOverlaps)obj).toString();
		break;
	}

	return expression;
    }

    /**
     * Check if this predicate is evaluated locally.
     */
    public boolean isLocal(NameFinder nameFinder)
    {
	// With no name finder, the answer from the last call that had one is returned, or false if
	// there was none.
	if(nameFinder==null)
	    return localId;
	switch(type)
	{
	    case COMPARISON :
		localId = ((PredicateComparison)obj).isLocal(nameFinder);
		break;
	    case QANTIFIED :
		localId = ((PredicateQuantified)obj).isLocal(nameFinder);
		break;
	    case BETWEEN :
		localId = ((PredicateBetween)obj).isLocal(nameFinder);
		break;
	    case IN :
		localId = ((PredicateIn)obj).isLocal(nameFinder);
		break;
	    case LIKE :
		localId = ((PredicateLike)obj).isLocal(nameFinder);
		break;
	    case NULL :
		localId = ((PredicateNull)obj).isLocal(nameFinder);
		break;
	    case EXISTS :
		localId = ((PredicateExists)obj).isLocal(nameFinder);
		break;
	    case UNIQUE :
		localId = ((PredicateUnique)obj).isLocal(nameFinder);
		break;
	    case MATCH :
		localId = ((PredicateMatch)obj).isLocal(nameFinder);
		break;
	    case OVERLAPS :
		localId = ((PredicateOverlaps)obj).isLocal(nameFinder);
		break;
	}

	return localId;
    }

    /**
    * Collect STW elements from <predicate>
    */
    public void getSTW(Vector vct)
    {
	// Only comparison, LIKE and NULL predicates contribute entries; every other kind leaves vct
	// untouched.
	switch(type)
	{
	    case COMPARISON :
		((PredicateComparison)obj).getSTW(vct);
		break;
	    case LIKE :
		((PredicateLike)obj).getSTW(vct);
		break;
	    case NULL :
		((PredicateNull)obj).getSTW(vct);
		break;
	}
    }

    /**
     * Override the toString() of Object.
     */
    public String toString()
    {
	// Returns the same text as getExpression and so also refreshes the cached expression field.
	return getExpression();
    }

    /**
     * Convert to formula string
     */
    public String toFmlString() {
	// The EXISTS, QANTIFIED, UNIQUE, MATCH and OVERLAPS delegates return null, so for those kinds
	// both the result and fmlExpression are null.
	switch(type)
	{
	    case COMPARISON :
		fmlExpression = ((PredicateComparison)obj).toFmlString();
		break;
	    case QANTIFIED :
		fmlExpression = ((PredicateQuantified)obj).toFmlString();
		break;
	    case BETWEEN :
		fmlExpression = ((PredicateBetween)obj).toFmlString();
		break;
	    case IN :
		fmlExpression = ((PredicateIn)obj).toFmlString();
		break;
	    case LIKE :
		fmlExpression = ((PredicateLike)obj).toFmlString();
		break;
	    case NULL :
		fmlExpression = ((PredicateNull)obj).toFmlString();
		break;
	    case EXISTS :
		fmlExpression = ((PredicateExists)obj).toFmlString();
		break;
	    case UNIQUE :
		fmlExpression = ((PredicateUnique)obj).toFmlString();
		break;
	    case MATCH :
		fmlExpression = ((PredicateMatch)obj).toFmlString();
		break;
	    case OVERLAPS :
		fmlExpression = ((PredicateOverlaps)obj).toFmlString();
		break;
	}

	return fmlExpression;
    }
}
