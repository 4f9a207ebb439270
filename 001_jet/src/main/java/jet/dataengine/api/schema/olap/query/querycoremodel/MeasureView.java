package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.query.MeasureMember;

public interface MeasureView extends DimensionView {

    MeasureMember[] getMeasureMembers();
}
