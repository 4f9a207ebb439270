/*
 * A DimensionView over measures, which returns them as an array without DSException.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.query.MeasureMember;

/**
 * The MeasureView of the OLAP model.
 */
public interface MeasureView extends DimensionView {

    MeasureMember[] getMeasureMembers();
}
