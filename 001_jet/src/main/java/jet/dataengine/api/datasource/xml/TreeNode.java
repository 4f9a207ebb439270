/*
 * An XMLNode that can also return its parent element node.
 */
package jet.dataengine.api.datasource.xml;

public interface TreeNode extends XMLNode {
    public abstract ElementTreeNode getParentTreeNode();
}
