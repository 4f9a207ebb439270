package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * A dimension step made of other steps, that a sort can belong to.
 */
public interface CompoundDimensionStep extends DimensionStep {
}
