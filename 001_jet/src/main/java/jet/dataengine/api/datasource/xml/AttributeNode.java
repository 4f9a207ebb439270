/*
 * Adds only one thing to the editable node contract: a link back to the owning element.
 */
package jet.dataengine.api.datasource.xml;

/**
 * An attribute of an element of an XML schema model.
 */
public interface AttributeNode extends XMLNode, InterNode {

	ElementNode getParentElement();
}
