/*
 * Wraps an XMLElement as a node of a schema tree and builds its child element and attribute nodes
 * on first request, caching them so later calls return the same wrappers. When the element is a
 * reference, the children, attributes, default, fixed value, type and pattern come from the
 * referred element, while the name, the multi and array flags, the delimiter and the NPK node come
 * from the element itself. Each child wrapper listens for property changes on its own schema node
 * and re-fires them to the tree listener with itself as the source. A child gets that listener
 * only if it was set on this node before the child cache was built, so addTreeNodeChangeLister
 * must come before the first getSubTreeNodes or getAttributeTreeNodes call. The XPath is built
 * once from the chain of parents, and the root's metadata container decides whether it is
 * absolute.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.AttributeTreeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.api.datasource.xml.NPKNode;
import jet.dataengine.util.DSLog;
import jet.dataengine.xml.MetadataContainerImpl;

/**
 * Schema tree node that wraps an XML element.
 */
public class ElementTreeImpl implements ElementTreeNode, PropertyChangeListener {
	private ElementTreeImpl parent;
	private XMLElement element;
	/**
	 * Stays null until the first getSubTreeNodes call, and that array is returned from then on;
	 * setInterNode does not clear it.
	 */
	private ElementTreeImpl[] subTreeNodeCache;
	private AttributeTreeImpl[] attributeTreeCache;
	private String xpathExpression;
	/**
	 * Set only by the root constructor and null in every child, so getXPathExpression reads it
	 * from the topmost node of the parent chain.
	 */
	private MetadataContainerImpl metadataContainer;
	private XmlSchemaTreeNodeChangeListener changeListener = null;
	private static DSLog logger = DSLog.getDSLog(ElementTreeImpl.class.getName());

	/**
	 * @param metadataContainer XmlMetadataContainer
	 * @param element the real xml element, either local element or reference element
	 */
	public ElementTreeImpl(MetadataContainerImpl metadataContainer, XMLElement element) {
		// The root constructor leaves parent null, which ends the parent walk in
		// getXPathExpression.
		this.metadataContainer = metadataContainer;
		this.element = element;
	}

	/**
	 * @param parent parent tree node
	 * @param element XMLElement
	 */
	public ElementTreeImpl(ElementTreeImpl parent, XMLElement element) {
		this.parent = parent;
		this.element = element;
	}
	
	/**
	 * Only one listener is kept, and a later call replaces it. Children built before this call do
	 * not get the listener.
	 */
	public void addTreeNodeChangeLister(XmlSchemaTreeNodeChangeListener listener){
		this.changeListener = listener;		
	}
	
	public MetadataContainerImpl getMetaCon(){
		return metadataContainer;
	}
	
	public void setInterNode(XMLElement element){
		this.element = element;
	}

	/**
	 * @return Tree Node
	 */
	public XMLElement getInterNode(){
		return element;
	}

	/**
	 * Get sub tree nodes
	 * @return sub tree node list
	 */
	@Override
	public ElementTreeNode[] getSubTreeNodes() throws DSException {
		if (subTreeNodeCache == null) {
			ElementNode[] subElements = null;
			XMLElement tmpElt = element;
			// For a reference, the children are read from the referred element, and a DSException
			// from resolving it propagates to the caller.
			if (element instanceof XMLRefElement) {
				tmpElt = ((XMLRefElement)element).getReferdElement();
			}
			subElements = tmpElt.getSubElements();
			subTreeNodeCache = new ElementTreeImpl[subElements.length];
			for (int i = 0; i < subTreeNodeCache.length; i++) {
				subTreeNodeCache[i] = new ElementTreeImpl(this, (XMLElement)subElements[i]);
				if(changeListener!=null){
					subTreeNodeCache[i].addTreeNodeChangeLister(changeListener);
				}				
				// With this registration, a setter called on the child's schema element reaches
				// the child's propertyChange, which forwards the event to the shared tree
				// listener.
				subElements[i].addPropertyChangeListener(subTreeNodeCache[i]);
			}
		}
		return subTreeNodeCache;
	}

	/**
	 * Returns the direct children whose names equal the argument exactly, with case counting. It
	 * builds the child cache as a side effect and returns an empty list when nothing matches.
	 */
	public ArrayList getSubEltNodesByName(String name) throws DSException{
		ArrayList subEltNodes = new ArrayList();
		ElementTreeNode[] elements = getSubTreeNodes();
		for(int i=0; i<elements.length; i++){
			ElementTreeNode elt = elements[i];
			if(elt.getName().equals(name)){
				subEltNodes.add(elt);
			}
		}
		return subEltNodes;
	}

	/**
	 * @return sub AttributeTreeNode
	 */
	@Override
	public AttributeTreeNode[] getAttributeTreeNodes() throws DSException {
		if (attributeTreeCache == null) {
			AttributeNode[] attributes = null;
			XMLElement tmpElt = element;
			if (element instanceof XMLRefElement) {
				tmpElt = ((XMLRefElement)element).getReferdElement();
			}
			attributes = tmpElt.getAttributes();
			attributeTreeCache = new AttributeTreeImpl[attributes.length];
			for(int i=0;i<attributes.length;i++){				
				attributeTreeCache[i] = new AttributeTreeImpl(this,(XMLAttribute)attributes[i]);
				if(changeListener!=null){
					attributeTreeCache[i].addTreeNodeChangeLister(changeListener);
				}				
				attributes[i].addPropertyChangeListener(attributeTreeCache[i]);
			}
		}
		return attributeTreeCache;
	}

	/**
	 * Works like getSubEltNodesByName but searches the attribute cache, which it builds on first
	 * use.
	 */
	public ArrayList getSubAttNodesByName(String name) throws DSException{
		ArrayList subAttNodes = new ArrayList();
		AttributeTreeNode[] attributes = getAttributeTreeNodes();
		for(int i=0; i<attributes.length; i++){
			AttributeTreeNode att = attributes[i];
			if(att.getName().equals(name)){
				subAttNodes.add(att);
			}
		}
		return subAttNodes;
	}

	/**
	 * @return default value
	 */
	@Override
	public String getDefault(){
		XMLElement tmpElt = null;
		try{
			// If the reference cannot be resolved, the error is logged and an empty string is
			// returned, so callers cannot tell a failure from an empty default.
			tmpElt = isReference() ? ((XMLRefElement)element).getReferdElement() : element;
		}
		catch(DSException e){
			logger.error(4120, e);
			return "";
		}
		return tmpElt.getDefault();
	}

	/**
	 * @return fixed value of the element
	 */
	@Override
	public String getFixed(){
		XMLElement tmpElt = null;
		try{
			tmpElt = isReference() ? ((XMLRefElement)element).getReferdElement() : element;
		}
		catch (DSException e){
			logger.error(4121, e);
			return "";
		}
		return tmpElt.getFixed();
	}

	/**
	 * @return the node that uniquely represents the element
	 */
	@Override
	public NPKNode getNPKNode(){
		// Comes from the element itself, not from the referred element, so a reference has its own
		// NPK node.
		return element.getNPKNode();
	}

	/**
	 * @return If a duplicate element
	 */
	@Override
	public boolean isConflict(){
		return element.isConflict();
	}

	/**
	 * @return if text node?
	 */
	@Override
	public boolean hasTextDef(){
		return element.hasSimContDef();
	}

	/**
	 * @return if reference
	 */
	@Override
	public boolean isReference(){
		return element instanceof XMLRefElement;
	}

	/**
	 * @return Tree Node Parent
	 */
	@Override
	public ElementTreeNode getParentTreeNode(){
		return parent;
	}

	/**
	 * @return Xpath
	 */
	@Override
	public String getXPathExpression(){

		if(xpathExpression==null){
			ArrayList pathList = new ArrayList();

			// Collects the nodes from this one up to the root. For price under item under order,
			// the list is [price, item, order] and len is 3.
			ElementTreeNode node = this;
			while(node!=null){
				pathList.add(node);
				node = node.getParentTreeNode();
			}
			int len = pathList.size();
			boolean isOutputAbsolutePath = false;
			// The root must have been built with the metadata-container constructor, because a
			// child-built root has a null container and fails here.
			ElementTreeImpl pathNode = (ElementTreeImpl)pathList.get(len-1);
			isOutputAbsolutePath = pathNode.getMetaCon().isAbsolutePath(pathNode.getName());
			xpathExpression = "";
			//reverse from the last element
			for (int i=len-1; i>=0; i--){
				node = (ElementTreeNode)pathList.get(i);
				String eltName = node.getName();
				
				// Only the root segment can take "//". The example gives "//order/item/price" for
				// a relative path and "/order/item/price" for an absolute one.
				if (i == len-1 && !isOutputAbsolutePath ){
					xpathExpression += ("//" + eltName);
				}
				else {
					xpathExpression += ("/" + eltName);
				}
			}
            String sep = isOutputAbsolutePath ? "/" : "//";
			xpathExpression = xpathExpression.substring(xpathExpression.indexOf(sep));
		}

		return xpathExpression;
	}

	/**
	 * @return if simple element
	 */
	@Override
	public boolean isSimple() throws DSException {
		// Both the child cache and the attribute cache are built as a side effect, so listeners
		// are fixed from this point.
		return getSubTreeNodes().length==0 && getAttributeTreeNodes().length == 0;
	}

	/**
	 * @return Element name
	 */
	@Override
	public String getName(){
		return element.getName();
	}

	/**
	 * @return Element Type
	 */
	@Override
	public String getType(){
		XMLElement tmpElt = null;
		try{
			tmpElt = isReference() ? ((XMLRefElement)element).getReferdElement() : element;
		}
		catch(DSException e){
			logger.error(4098, e);
			return "";
		}
		return tmpElt.getType();
	}

	/**
	 * get Pattern gets the regular express
	 * @return String
	 */
	@Override
	public String getPattern() {
		XMLElement tmpElt = null;
		try{
			tmpElt = isReference() ? ((XMLRefElement)element).getReferdElement() : element;
		}
		catch(DSException e){
			logger.error(4100, e);
			return "";
		}
		return tmpElt.getPattern();
	}

	/**
	 * get the format type of the pattern,
	 * eg: Date,Number..
	 * @return String
	 */
	@Override
	public String getPatternType() {
		XMLElement tmpElt = null;
		try{
			tmpElt = isReference() ? ((XMLRefElement)element).getReferdElement() : element;
		}
		catch(DSException e){
			logger.error(4127, e);
			return "";
		}
		return tmpElt.getPatternType();
	}

	/**
	 * @return int
	 */
	@Override
	public int getPatternIntType(){
		XMLElement tmpElt = null;
		try{
			tmpElt = isReference() ? ((XMLRefElement)element).getReferdElement() : element;
		}
		catch(DSException e){
			logger.error(4128, e);
			// The int form reports a failed resolution as -1, where the string getters return "".
			return -1;
		}
		return tmpElt.getPatternIntType();
	}

	/**
	 * @return boolean
	 */
	@Override
	public boolean isMulti() {
		// Read from the wrapper's own element, even for references, unlike the type and pattern.
		return element.isMulti();
	}

	/**
	 * @return boolean
	 */
	@Override
	public boolean isArray(){
		return element.isArray();
	}

	/**
	 * @return String
	 */
	@Override
	public String getArrDelim(){
		return element.getArrDelim();
	}

	/**
	 * The setters write to the wrapped element, which for a reference is the reference and not the
	 * referred element. The cached XPath is kept.
	 */
	public void setName(String name){
		element.setName(name);
	}
	
	public void setType(String type){
		element.setType(type);
	}
	
	public void setPattern(String pattern){
		element.setPattern(pattern);
	}
	
	public void setPatternType(String patternType){
		element.setPatternType(patternType);
	}
	
	public void setMulti(boolean multi){
		element.setMulti(multi);
	}
	
	public void setArray(boolean array){
		element.setArray(array);
	}
	
	public void setArrDelim(String arrDelim){
		element.setArrDelim(arrDelim);
	}
	
	/**
	 * The event is re-issued with this tree node as its source, so the listener sees tree nodes
	 * and not schema objects. Without a listener the event is dropped.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt){
		if(changeListener!=null){
			changeListener.treeNodeChange(new PropertyChangeEvent(this,evt.getPropertyName(),evt.getOldValue(),evt.getNewValue()));
		}		
	}
}
