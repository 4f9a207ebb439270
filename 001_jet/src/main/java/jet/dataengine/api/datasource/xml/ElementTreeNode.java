package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;

/**
 * A tree node for an XML element, exposing its child elements and attributes.
 */
public interface ElementTreeNode extends TreeNode
{
	/**
	 * @return all the sub nodes
	 * @throws DSException
	 */
	ElementTreeNode[] getSubTreeNodes() throws DSException;
	
	/**
	 * @return all the attribute nodes
	 * @throws DSException
	 */
	AttributeTreeNode[] getAttributeTreeNodes() throws DSException;

	/**
	 * @return the NPKNode
	 */
	NPKNode getNPKNode();
	
	/**
	 * @return true if the node and its subnodes in the scheme are conflict
	 * with the actual data; false if not.
	 */
	boolean isConflict();
	
	/**
	 * here we define the term 'reference node' for element having
	 * children elements all representing the same column with same xpath
	 * and being marked as 'refAxis' node.
	 * @return true if the node is reference type
	 */
	boolean isReference();
	
	/**
	 * @return true if the node has only text defined children.
	 * @throws DSException
	 */
	boolean isSimple() throws DSException;
	
	/**
	 * 
	 * @return whether the node has only text type children
	 */
	boolean hasTextDef();
}
