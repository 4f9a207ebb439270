/*
 * Keeps the dimension steps of one DimensionView as a raw List; createDimensionStep makes a step,
 * such as a sort or a filter, of the DimensionStepType given.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;

/**
 * The DimensionStepManager of the OLAP model.
 */
public interface DimensionStepManager {

    DimensionStep createDimensionStep(DimensionStepType type) throws DSException;
    List getDimensionStep() throws DSException;
    DimensionView getDimensionView() throws DSException;
    void setDimensionView(DimensionView view) throws DSException;
}
