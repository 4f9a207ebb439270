/*
 * Its only own state is a SortType direction, read and set here; like any DimensionStep, it is
 * held by a DimensionStepManager.
 */
package jet.dataengine.api.schema.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * A dimension step that sorts the members of a dimension view in a direction.
 */
public interface DimensionSort extends NamedObject, DimensionStep {

    SortType getDirection() throws DSException;
    void setDirection(SortType direction) throws DSException;
}
