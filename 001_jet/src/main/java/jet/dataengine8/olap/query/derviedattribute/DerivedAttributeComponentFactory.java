/*
 * Maps a derived-attribute component type to a new component bound to the given dimension view: an
 * attribute reference, a literal reference or a nested derived-attribute reference. Types are
 * compared with ==, so the argument must be one of the constant instances.
 */
package jet.dataengine8.olap.query.derviedattribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DerivedAttributeComponentType;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeComponent;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.query.querycoremodel.AttributeReferenceImpl;
import jet.dataengine8.olap.query.querycoremodel.LiteralReferenceImpl;

/**
 * Builds the component of a derived attribute for a component type, owned by the dimension view.
 */
class DerivedAttributeComponentFactory {

    static DerivedAttributeComponent create(DerivedAttributeComponentType type, DimensionView owner) throws DSException {
        if (type == DerivedAttributeComponentType.ATTRIBUTEREFERENCE)
            return new AttributeReferenceImpl(owner);
        if (type == DerivedAttributeComponentType.LITERALREFERENCE)
            return new LiteralReferenceImpl(owner);
        if (type == DerivedAttributeComponentType.DERIVEDATTRIBUTE)
            return new DerivedAttributeReferenceImpl(owner);
        // Any other type, including null, throws UnsupportedOperationException with the type's
        // text, which is "null" for null.
        throw new UnsupportedOperationException(String.valueOf(type));
    }
}
