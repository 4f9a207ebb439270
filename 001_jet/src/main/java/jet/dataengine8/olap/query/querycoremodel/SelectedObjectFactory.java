/*
 * Maps a selected object type to the reference class that implements it and passes the owning
 * dimension view to that class's constructor, so callers in this package get the object without
 * naming the class.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.SelectedObjectType;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.SelectedObject;
import jet.dataengine8.olap.query.derviedattribute.DerivedAttributeReferenceImpl;

/**
 * Builds the selected object of a dimension view for a selected object type, owned by the view.
 */
class SelectedObjectFactory {

	static SelectedObject create(SelectedObjectType type, DimensionView owner) throws DSException {
		if (type == SelectedObjectType.ATTRIBUTEREFERENCE)
			return new AttributeReferenceImpl(owner);
		if (type == SelectedObjectType.LITERALREFERENCE)
			return new LiteralReferenceImpl(owner);
		if (type == SelectedObjectType.DERIVEDATTRIBUTE)
			return new DerivedAttributeReferenceImpl(owner);
		// Any other type fails here with UnsupportedOperationException carrying the type's text,
		// and that includes null, for which String.valueOf gives "null"; a new type therefore
		// needs its own branch.
		throw new UnsupportedOperationException(String.valueOf(type));
	}
}
