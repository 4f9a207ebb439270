/*
 * Builds an attribute of one DimensionView from an ordered list of components combined by a
 * DAOperator. Components are created by type at the end, before an existing one or after it. They
 * can also be moved relative to another component, removed, or replaced as a whole List.
 */
package jet.dataengine.api.schema.olap.query.derviedattribute;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DAOperator;
import jet.dataengine.api.schema.olap.enumerations.DerivedAttributeComponentType;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * An attribute of a dimension view computed by an operator over its components.
 */
public interface DerivedAttribute extends NamedObject {
	DimensionView getDimensionView() throws DSException;
	DAOperator getOperator() throws DSException;
	void setOperator(DAOperator op) throws DSException;
	void setComponent(List c)throws DSException;
	List getComponent() throws DSException;
	void removeComponent(DerivedAttributeComponent c) throws DSException;
	void moveComponentBefore(DerivedAttributeComponent compA, DerivedAttributeComponent compB) throws DSException;
	void moveComponentAfter(DerivedAttributeComponent compA, DerivedAttributeComponent compB) throws DSException;
	/**
	 * The type argument picks which kind of component is made, such as an attribute, literal or
	 * derived-attribute reference.
	 */
	DerivedAttributeComponent createComponent(DerivedAttributeComponentType type) throws DSException;
	/**
	 * The second argument is the existing component that the new one is placed before;
	 * createComponentAfter places the new one after its argument instead.
	 */
	DerivedAttributeComponent createComponentBefore(DerivedAttributeComponentType type, DerivedAttributeComponent before) throws DSException;
	DerivedAttributeComponent createComponentAfter(DerivedAttributeComponentType type, DerivedAttributeComponent after) throws DSException;
}
