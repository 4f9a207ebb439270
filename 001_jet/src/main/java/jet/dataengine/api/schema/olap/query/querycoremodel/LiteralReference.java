/*
 * Selects a Constant value within a dimension view; getOwner returns the DimensionView that holds
 * it.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

/**
 * The LiteralReference of the OLAP model.
 */
public interface LiteralReference extends SelectedObject {

    Constant getLiteral() throws DSException;
    DimensionView getOwner() throws DSException;
}
