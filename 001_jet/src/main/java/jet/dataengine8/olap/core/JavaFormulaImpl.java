/*
 * A JavaFormula with no compiled expressions: schedule throws IllegalArgumentException for every
 * index, naming the index, so any attempt to evaluate one fails at once.
 */
package jet.dataengine8.olap.core;

import jet.connect.DbValue;
import jet.formula.JavaFormula;

/**
 * The formula environment of the built-in special functions of a dimension: it only carries the
 * record the function reads and writes, and holds no compiled formula expression.
 */
public class JavaFormulaImpl extends JavaFormula
{
	public DbValue schedule( int index )
	{
		throw new IllegalArgumentException( "no compiled formula expression " + index );
	}
}
