package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jet.dataengine.api.datasource.xml.AttributeTreeNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;

/**
 * Schema tree node that wraps an XML attribute.
 */
public class AttributeTreeImpl implements AttributeTreeNode, PropertyChangeListener {
	private ElementTreeImpl parent;
	private XMLAttribute attribute;
	private String xpathExpression;
	/**
	 * Set before the node is wired to its attribute's events, or events arriving earlier are
	 * dropped.
	 */
	private XmlSchemaTreeNodeChangeListener changeListener = null;

	/**
	 * @param parent parent tree node
	 * @param attribute the real attribute
	 */
	public AttributeTreeImpl(ElementTreeImpl parent, XMLAttribute attribute) {
		this.parent = parent;
		this.attribute = attribute;
	}
	
	/**
	 * @return Tree Node Parent;
	 */
	@Override
	public ElementTreeNode getParentTreeNode(){
		return parent;
	}
	
	/**
	 * @return xpath of the parent followed by this attribute
	 */
	@Override
	public String getXPathExpression(){
		// The path is built once and cached, so a later rename of this attribute or any ancestor
		// is not reflected in the returned value.
		if(xpathExpression==null){
			ElementTreeNode parent = getParentTreeNode();
			// Example: parent path "//order/item" and name "id" give "//order/item/@id".
			xpathExpression = parent.getXPathExpression()+"/"+"@"+getName();
		}
		return xpathExpression;
	}
	
	/**
	 * @return Default attribute value
	 */
	@Override
	public String getDefault(){
		return attribute.getDefault();
	}
	
	/**
	 * @return Fixed Attribute value
	 */
	@Override
	public String getFixed(){
		return attribute.getFixed();
	}

	/**
	 * @return Attribute name
	 */
	@Override
	public String getName(){
		return attribute.getName();
	}
	
	/**
	 * @return Attribute type
	 */
	@Override
	public String getType(){
		return attribute.getType();
	}
	
	/**
	 * get Pattern gets the regular express
	 * @return String
	 */
	@Override
	public String getPattern() {
		return attribute.getPattern();
	}
	
	/**
	 * get the format type of the pattern,
	 * eg: Date,Number..
	 * @return String
	 */
	@Override
	public String getPatternType() {
		return attribute.getPatternType();
	}
	
	/**
	 * @return int
	 */
	@Override
	public int getPatternIntType(){
		return attribute.getPatternIntType();
	}
	
	/**
	 * @return boolean
	 */
	@Override
	public boolean isMulti() {
		return attribute.isMulti();
	}
	
	/**
	 * @return boolean
	 */
	@Override
	public boolean isArray(){
		return attribute.isArray();
	}
	
	/**
	 * @return String
	 */
	@Override
	public String getArrDelim(){
		return attribute.getArrDelim();
	}
	
	public void setName(String name){
		attribute.setName(name);	
	}
	
	public void setType(String type){
		attribute.setType(type);
	}
	
	public void setPattern(String pattern){
		attribute.setPattern(pattern);
	}
	
	public void setPatternType(String patternType){
		attribute.setPatternType(patternType);
	}

	public void setMulti(boolean multi){
		attribute.setMulti(multi);
	}
	
	public void setArray(boolean array){
		attribute.setArray(array);
	}
	
	public void setArrDelim(String arrDelim){
		attribute.setArrDelim(arrDelim);
	}
	
	public XMLAttribute getInterNode(){
		return attribute;
	}
	
	/**
	 * Only one listener is kept; a second call replaces the first.
	 */
	public void addTreeNodeChangeLister(XmlSchemaTreeNodeChangeListener listener){
		this.changeListener = listener;		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt){
		if(changeListener!=null){
			// The event is re-sourced to this tree node, so listeners see the tree node rather
			// than the underlying attribute; nothing is forwarded until a listener has been
			// attached.
			changeListener.treeNodeChange(new PropertyChangeEvent(this,evt.getPropertyName(),evt.getOldValue(),evt.getNewValue()));
		}
	}
}
