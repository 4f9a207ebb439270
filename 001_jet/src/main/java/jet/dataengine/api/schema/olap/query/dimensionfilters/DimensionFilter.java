package jet.dataengine.api.schema.olap.query.dimensionfilters;

import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * A dimension step that narrows the members of a dimension.
 */
public interface DimensionFilter extends NamedObject, DimensionStep {
}
