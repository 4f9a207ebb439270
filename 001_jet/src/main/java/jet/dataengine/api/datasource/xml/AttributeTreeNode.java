package jet.dataengine.api.datasource.xml;

/**
 * An attribute as it stands in the element tree of an XML data source.
 */
public interface AttributeTreeNode extends TreeNode {
}
