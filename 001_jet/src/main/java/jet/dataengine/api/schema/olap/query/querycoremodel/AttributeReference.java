/*
 * Selects one JAttribute within a dimension view: the attribute is settable, and getOwner returns
 * the DimensionView that holds the reference.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import jet.dataengine.api.DSException;

/**
 * The AttributeReference of the OLAP model.
 */
public interface AttributeReference extends SelectedObject {

    JAttribute getAttribute() throws DSException;
    DimensionView getOwner() throws DSException;
    void setAttribute(JAttribute attribute) throws DSException;
}
