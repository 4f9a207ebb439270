package jet.xml.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Resource;
import jet.controls.JetObject;
import jet.log.JRLogger;

/**
 * The model derived from XML file.
 * 
 */
public class ElementNode {
	/** The name of a node. */
	private String name = null;

	/** The attribute list. */
	private Hashtable attributes = new Hashtable(6);

	/** Data values. */
	public Vector value = null;

	/** Child nodes. */
	public Vector children = new Vector(6);

	/** Parent node. */
	public ElementNode parent = null;
	
	/** Char to delimer different level of name hierarchy. */
	public static char pathDelimer='.';
	
	private boolean dataAdded = false;
	
	/**The current data of the element.*/
	private String data = null;

	private int valueCount = 0;
	
	private boolean dataEnabled=true;
	
	/** Reference to associate with other object as TreeObject.*/
	private JetObject object=null;

	/** The default logger. */
	private static JRLogger logger = JRLogger.getLogger(ElementNode.class.getName());
	
	/** Construct an ElementNode with input name. */
	public ElementNode(String name) {
		this.name = name;
	}

	/** Return node's name. */
	public String getName() {
		return name;
	}

	/** Set the attribute named \"name\" with the value specified as \"attValue\". */
	public boolean setAttValue(String name, String attValue) {
		// Assumes the attribute was registered through addAttribute during the structure pass; an
		// unknown name throws NullPointerException.
		AttValuesNode attNode = (AttValuesNode) attributes.get(name);

		return attNode.addValue(attValue);
	}

	/** Add an attribute with the name of input data. */
	public void addAttribute(String name) {
		AttValuesNode node=new AttValuesNode(name);
		attributes.put(name, node);
	}

	/** Set the data of this element. */
	public boolean setData(String data) {
		// Data is kept only for nodes marked by setHaveData (value not null) whose data is not
		// disabled. The first chunk after clearDataFlags starts a new entry, and later chunks are
		// joined onto that entry.
		if (value != null && dataEnabled) {
			if (!dataAdded) {
				value.addElement(data);
				dataAdded = true;
			} else {
				// SAX may split one text run over several characters() calls. Later chunks that
				// are whitespace only are dropped so indentation after child elements is not
				// appended, but the first chunk is kept even when it is blank.
				if (data.trim().length() > 0)
					value.setElementAt((String) value.lastElement() + data, value.size() - 1);
			}
			return true;
		}
		return false;
	}

	/** Set the parent of this node. */
	public void setParent(ElementNode parent) {
		this.parent = parent;
		// appendChild refuses a duplicate child name and returns null. The parent field is still
		// set, so this node can point to a parent that does not list it.
		parent.appendChild(this);
	}

	/** Return the element data of this node. */
	public Vector getValue() {
		if (value != null)
			return value;
		else
			return new Vector(0);
	}

	/** Return all attribute of this node. */
	public Hashtable getAttributs() {
		return attributes;
	}

	/** Return the attribute names. */
	public Enumeration getAttNames() {
		return attributes.keys();
	}

	/** Return the values of an attribute. */
	public Vector getAttValue(String name) {
		return ((AttValuesNode) attributes.get(name)).getValues();
	}

	/** Return the node instance of an attribute. */
	public AttValuesNode getAttNode(String name) {
		return (AttValuesNode) attributes.get(name);
	}

	/** Append a child to this node. */
	public ElementNode appendChild(ElementNode node) {
		String nodeName = node.getName();
		boolean found = false;
		ElementNode child = null;
		// Children have unique names, so a repeated element in the XML maps onto one model node
		// that collects several values.
		for (int i = 0; i < children.size() && !found; i++) {
			child = (ElementNode) children.elementAt(i);
			found = child.getName().equals(nodeName);
		}
		if (found)
			return null;
		else {
			children.addElement(node);
			node.parent = this;
			return node;
		}
	}

	/** Return parent node. */
	public ElementNode getParent() {
		return parent;
	}

	/** Return all his/her children. */
	public Vector getChildren() {
		return children;
	}

	/** Return true if this node is a leaf node, otherwise return false. */
	public boolean isLeaf() {
		if (children.size() <= 0 && attributes.size() <= 0)
			return true;
		else
			return false;
	}

	/** Return any leaf node or attribute under this node. */
	public Vector getLeaf() {
		Vector child;
		int i;
		ElementNode childNode;
		Vector leaves = new Vector();
		child = getChildren();
		for (i = 0; i < child.size(); i++) {
			childNode = (ElementNode) child.elementAt(i);
			if (childNode.isLeaf())
				leaves.add(childNode);
		}
		Enumeration enumn = attributes.elements();
		while (enumn.hasMoreElements()) {
			AttValuesNode an = (AttValuesNode) enumn.nextElement();
			leaves.add(an);
		}
		return leaves;
	}
	
	/**
	 * Bind an object to this node.
	 */
	public void setObject(JetObject object){
		this.object=object;		
	}
	
	/** Return the object binding to this node. */
	public JetObject getObject(){
		return this.object;
	}
	/** Return the full path name of an node. */
	public static String getFullPath(ElementNode node) {
		ElementNode parent = null;
		String fullName = node.getName();
		parent = node.getParent();
		while (parent != null) {
			// Example: for root "a", child "b" and leaf "c" the path is "a.b.c" when the delimiter
			// is '.'.
			fullName = parent.getName() + pathDelimer + fullName;
			parent = parent.getParent();
		}
		return fullName;
	}

	/**Return the full path name of this element.*/
	public String getFullPath() {
		return getFullPath(this);
	}
	
	/** Return true if two element is equal. */
	public boolean isEquals(ElementNode node) {
		// Nodes count as equal when their full dotted paths match. The two nodes do not have to be
		// the same instance.
		return getFullPath(this).equals(node.getFullPath());
	}

	/** Return the child node associate with input name. */
	public ElementNode findChildByName(String target) {
		ElementNode child;
		boolean found = false;
		int i = 0;
		while (i < children.size() && !found) {
			child = (ElementNode) children.elementAt(i);
			found = child.getName().equals(target);
			i++;
			if (found)
				return child;
		}
		return null;
	}

	/** Return true is this node is empty, no data. */
	public boolean isEmpty() {
		if (value == null)
			return true;
		else
			return value.size() == 0;
	}

	/** Return true is this node have value. */
	public boolean isValueNode() {
		return value != null;
	}

	/**
	 * Return true if the attribute named as input is empty.
	 */
	public boolean isEmptyAtt(String name) {
		return getAttValue(name).size() == 0;
	}

	/**Clear all internal flag.*/
	void clearDataFlags() {
		dataAdded = false;
		// Only direct children are reset, and only those already holding a value, so the next
		// element opens a new entry rather than extending the previous one.
		for (int i = 0; i < children.size(); i++) {
			ElementNode node = (ElementNode) children.elementAt(i);
			if (!node.isEmpty())
				node.dataAdded = false;
		}
		Enumeration enumn = attributes.elements();
		while (enumn.hasMoreElements()) {
			AttValuesNode an = (AttValuesNode) enumn.nextElement();
			an.setValueAdded(false);
		}
	}
	
	/**
	 * Return true the input vector contains this object.
	 * @param cloned The vector need to lookup the object.
	 * @return Return true if object is in the vector, otherwise return false.
	 */
	private boolean containsNode(Vector cloned){
		return (cloned.indexOf(this)!=-1)?true:false;
	}

	/**Retrieve value from a node.*/
	private String getLastValue(ElementNode node,Vector cloned) {
		// A child that was not touched in the current record is filled with this node's current
		// data. A touched child repeats its own last value.
		if (!node.containsNode(cloned))
			return data;
		else
			return (String) node.value.lastElement();
	}

	/**Retrieve value from an attribute.*/
	private String getLastAttValue(AttValuesNode node,Vector cloned) {		
		// Membership is checked for this element, not for the attribute. The attribute's last
		// value is repeated only if its owner element was touched.
		if (!this.containsNode(cloned))
			return data;
		else 
			return (String)node.getValues().lastElement();
	}

	/** When a value node, contains less values, then we repeat the last one. */
	private void append(int valueCount,Vector cloned) {
		// valueCount only grows. Calls that do not raise it are skipped, which keeps the padding
		// from running twice for the same count.
		if (this.valueCount < valueCount) {
			this.valueCount = valueCount;
			ElementNode childNode;
			for (int i = 0; i < children.size(); i++) {
				childNode = (ElementNode) children.elementAt(i);				
				if(childNode.dataEnabled && (childNode.isValueNode())&& (childNode.value.size() < valueCount)) {
					String lastValue = getLastValue(childNode,cloned);
					int elements = childNode.value.size();					
					for (int j = elements; j < valueCount; j++) {
						childNode.value.addElement(lastValue);
					}
				}
				childNode.append(valueCount,cloned);
			}
			Enumeration enumn = attributes.elements();
			while (enumn.hasMoreElements()) {
				AttValuesNode an = (AttValuesNode) enumn.nextElement();	
				if (!an.isAccepting())
					continue;
				if (an.getValueCount() < valueCount) {
					String lastValue = getLastAttValue(an,cloned);
					int elements = an.getValueCount();
					for (int j = elements; j < valueCount; j++) {
						an.addValue(lastValue);
					}
				}
			}
			// This node's own values are padded only when at least one already exists, because
			// lastElement on an empty vector would throw.
			if(this.dataEnabled)
				if ((this.value != null) && (this.value.size() < valueCount)
						&& (this.value.size() > 0)) {
					String lastValue = (String) this.value.lastElement();
					int elements = this.value.size();
					for (int j = elements; j < valueCount; j++) {
						this.value.addElement(lastValue);
					}
				}
		}
	}

	/**Propagate values bottom-up.*/
	void propagateValues(boolean append,Vector cloned) {
		// Starts with the larger of this node's value count and the count it already padded to.
		int maxValue = (value != null && valueCount < value.size()) ? value.size() : valueCount;

		ElementNode child;
		for (int i = 0; i < children.size(); i++) {
			child = (ElementNode) children.elementAt(i);
			//Add value for element node.
			if (child.dataEnabled && child.isValueNode() &&(!child.dataAdded))
				child.setData(data);
			//When append flag is set, we need to find the largest value sets.
			if (append) {
				int size = child.valueCount;
				if (size > maxValue)
					maxValue = size;
			}
		}

		// Add value for all attributes
		Enumeration enumn = attributes.elements();
		while (enumn.hasMoreElements()) {
			AttValuesNode an = (AttValuesNode) enumn.nextElement();

			//Indicate whether the attribute will provide value.
			if (an != null && an.isAccepting() && !an.isValueAdded())
				an.addValue(data);
			if (append)
				if (an.isAccepting()) {
					int size = an.getValueCount();
					if (size > maxValue)
						maxValue = size;
				}
		}
		if (append) {
			append(maxValue,cloned);
		}				
	}

	/** Set dataEnabled flag. If the flag is false, any calll to setData() will be ignored. */
	void setDataEnabled(boolean enabled){
		this.dataEnabled=enabled;
	}
	
	/** Indicate this element may have value. */
	public void setHaveData() {
		if (value == null)
			value = new Vector();
	}

	/** Return the name of this node. */
	public String toString() {
		return this.name;
	}
	
	/** Clear all resource allocated. After this call, this object is defuncted. */
	public void clear(){
		if(!Resource.isJDK11())
			attributes.values().clear();
		attributes.clear();
		if(value!=null)
			value.clear();
		for(int i=0; i<children.size(); i++)
			((ElementNode) children.elementAt(i)).clear();
		children.clear();
		name=null;
	}
}
