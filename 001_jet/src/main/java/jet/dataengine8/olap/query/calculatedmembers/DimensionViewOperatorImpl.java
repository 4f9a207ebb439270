/*
 * Dimension-view operator that reuses all of OrdinateOperatorImpl unchanged, adding only its
 * interface.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.query.calculatedmembers.DimensionViewOperator;

public class DimensionViewOperatorImpl extends OrdinateOperatorImpl implements DimensionViewOperator {
} // end of class DimensionViewOperatorImpl
