/*
 * Links a step and its DimensionStepManager both ways: the manager creates steps, and each step
 * can read or change its manager.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

/**
 * A step a dimension view applies to its members (a sort or a filter), kept by a dimension step
 * manager.
 */
public interface DimensionStep {

    DimensionStepManager getDimensionStepManager() throws DSException;

    void setDimensionStepManager(DimensionStepManager manager) throws DSException;
}
