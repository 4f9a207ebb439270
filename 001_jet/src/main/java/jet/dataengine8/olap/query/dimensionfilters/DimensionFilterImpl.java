/*
 * Holds the step manager a dimension filter belongs to, on top of the name handling it inherits
 * from NamedObjectSupport. The manager is set from outside after construction and read back
 * unchanged.
 */
package jet.dataengine8.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.dimensionfilters.DimensionFilter;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Base of the dimension filters: a named step linked back to its step manager.
 */
public abstract class DimensionFilterImpl extends NamedObjectSupport implements DimensionFilter {

    /**
     * Null until setDimensionStepManager is called; nothing here checks it before handing it out.
     */
    private DimensionStepManager dimensionStepManager;

    public DimensionStepManager getDimensionStepManager() throws DSException {
        return dimensionStepManager;
    }

    public void setDimensionStepManager(DimensionStepManager manager) throws DSException {
        this.dimensionStepManager = manager;
    }
}
