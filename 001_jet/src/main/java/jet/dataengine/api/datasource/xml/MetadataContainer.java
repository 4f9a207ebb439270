package jet.dataengine.api.datasource.xml;

import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.universe.JetUXMLConnection;

/**
 * the general description for the xml model view, which is made up with a metadata tree,
 * grid list node, the properties editor, and the map source & instance source.
 */
public interface MetadataContainer extends JetContainable
{
	/**
	 * @return the stand alone elements and attributes files
	 */
	ElementTreeNode[] getTreeList();
	
	/**
	 * @return the stand alone elements grid
	 */
	ElementNode[] getNodeList();
	
	/**
	 * @param nodePath path of a sub instance model
	 * @return under which tree nodes
	 * @throws DSException
	 */
	TreeNode[]getTreeNodes(String nodePath)throws DSException;
	
	/**
	 * @param xis xml instance source
	 * @throws DSException 
	 */
	void setInstanceSource(XMLInstanceSource xis) throws DSException;
	
	/**
	 * @return current instance source
	 */
	XMLInstanceSource getInstSource() throws DSException;
	
	/**
	 * @return current model source
	 */
	XMLModelSource getSchemaSource();
	
	/**
	 * @return schema root name defined with schema, otherwise null
	 */
	String getSchemaRootName();
	
	/**
	 * @return get schema uri
	 */
	String getSchemaURI();

	/**
	 * @return all the npk categories whose children has different count
	 * with their siblings with the same xpath
	 */
	String[] getNeedPattNodePaths()throws DSException;
	
	/**
	 * set the node's property editable or not
	 * @param nodePath path of the node
	 * @param editFlag EDIT_LEVEL, NOT_EDIT_LEVEL_ONCE, NOT_EDIT_LEVEL_FULLY
	 */
	void setPropertiesEditFlag(String nodePath, int editFlag)throws DSException;
	
	/**
	 * @return the xmlConnection for Entity(table) generating
	 */
	JetUXMLConnection getXMLConnection();
}
