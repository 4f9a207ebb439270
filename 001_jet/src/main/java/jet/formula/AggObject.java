/*
 * Lets an aggregate be read from the group that computed it.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An object (a group) that holds the aggregates of its records.
 */
public interface AggObject {

	public DbValue getAggValue(AggDesc desc);
}
