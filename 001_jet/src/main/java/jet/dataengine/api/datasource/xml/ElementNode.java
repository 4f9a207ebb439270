/*
 * Links an element up to its parent and down to its sub-elements and attributes, and answers two
 * structural flags, isSimple and hasSimContDef.
 */
package jet.dataengine.api.datasource.xml;

/**
 * An element of an XML schema model, with its parent, sub-elements and attributes.
 */
public interface ElementNode extends XMLNode, InterNode {

	ElementNode getParentElement();

	ElementNode[] getSubElements();

	AttributeNode[] getAttributes();

	NPKNode getNPKNode();

	boolean isSimple();

	boolean hasSimContDef();
}
