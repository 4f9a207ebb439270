/*
 * Any SelectedObject can also serve as a DerivedAttributeComponent, because this type extends that
 * interface.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

/**
 * What a dimension view selects (an attribute, a literal, a member or an operator reference); it
 * belongs to an ordinate.
 */
public interface SelectedObject extends NamedObject, jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeComponent {

    Ordinate getOrdinate() throws DSException;
}
