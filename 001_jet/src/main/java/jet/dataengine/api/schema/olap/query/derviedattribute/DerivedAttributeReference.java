/*
 * Lets a derived attribute use another derived attribute as a component, because SelectedObject
 * extends DerivedAttributeComponent; getOwner returns its DimensionView.
 */
package jet.dataengine.api.schema.olap.query.derviedattribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.SelectedObject;

/**
 * The DerivedAttributeReference of the OLAP model.
 */
public interface DerivedAttributeReference extends SelectedObject {

    DimensionView getOwner() throws DSException;
}
