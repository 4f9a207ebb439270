/*
 * An aggregate definition that gives its index and says whether part results may be combined.
 */
package jet.crosstab;

/**
 * An aggregate of a crosstab.
 */
public interface CTAggDef {

	/**
	 * Whether the aggregate of a whole can be made from the aggregates of its parts (as a sum
	 * can, and a distinct count cannot).
	 */
	public boolean isDistributive();

	public int getIndex();
}
