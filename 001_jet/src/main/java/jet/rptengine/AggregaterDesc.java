/*
 * A bare holder: the package-visible aggDescs Vector is its only member, and it has no accessors.
 */
package jet.rptengine;

import java.util.Vector;

/**
 * The result columns of a crosstab aggregater: one AggDesc a column (null for an empty column),
 * whose calIndex points at the aggregation that computes it.
 */
class AggregaterDesc {
	Vector aggDescs;
}
