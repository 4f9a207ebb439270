/*
 * A cloneable accumulator for one cell: feed it records or part results, read getResults, and
 * reset it to begin again.
 */
package jet.crosstab;

import jet.util.DbRecordable;
import jet.util.DbValueable;

/**
 * Aggregates the values of a crosstab cell, record by record or from the results of its parts.
 */
public interface CTAggregater extends Cloneable {

	public void aggregate(DbRecordable record);

	/**
	 * Aggregates the results of a part.
	 */
	public void aggregate(DbValueable[] values);

	public DbValueable[] getResults();

	/**
	 * Starts again with no values.
	 */
	public void reset();

	/**
	 * Declared public, so callers can copy an accumulator through the interface.
	 */
	public Object clone();
}
