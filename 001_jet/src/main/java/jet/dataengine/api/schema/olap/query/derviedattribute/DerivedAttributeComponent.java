package jet.dataengine.api.schema.olap.query.derviedattribute;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * A part of a derived attribute: an attribute reference, a literal reference or a reference to
 * another derived attribute.
 */
public interface DerivedAttributeComponent extends NamedObject {
}
