package jet.dataengine.api.schema.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * The DimensionSort of the OLAP model.
 */
public interface DimensionSort extends NamedObject {

    DimensionStepManager getDimensionStepManager() throws DSException;
    SortType getDirection() throws DSException;
    void setDimensionStepManager(DimensionStepManager manager) throws DSException;
    void setDirection(SortType direction) throws DSException;
}
