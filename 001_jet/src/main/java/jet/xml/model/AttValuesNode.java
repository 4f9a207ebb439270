package jet.xml.model;

import java.util.Vector;

import jet.controls.JetObject;

/**
 * Used to track all values for an attribute. It's a data structure reference by FetchXMLData and
 * ElementNode.
 */

public class AttValuesNode {
	/** The attribute name. */
	private String name = "";

	/** Indicate whether we add any value to this attribute.*/
	private boolean valueAdded = false;

	/** The attibute values. */
	private Vector values = new Vector();

	/** Indicate whether this attribute provide any value. */
	private boolean accepting = true;
	
	/** The object bind to this node. */
	private JetObject object=null;
	
	/** The full path name. */
	String fullName="";
	
	/** Create an AttributeValuesNode with given name. */
	public AttValuesNode(String name) {
		this.name = name;
	}

	/** Return attribute name. */
	public String getName() {
		return name;
	}

	/**
	 * Also sets the name to null, so getName() returns null afterwards and callers that compare
	 * names must not touch a cleared node.
	 */
	public void clear() {
		values.clear();
		name = null;
	}

	/** Add an value to this attribute. */
	boolean addValue(String attValue) {
		// While accepting is false the value is dropped and valueAdded stays unchanged, so a
		// disabled attribute never gains values or gets marked as filled.
		if (accepting) {
			values.addElement(attValue);
			valueAdded = true;
			return true;
		}
		return false;
	}

	/** Return all values of this attribute. */
	public Vector getValues() {
		return values;
	}
	
	int getValueCount()
	{
		// The values vector is created at construction and never reassigned here, so a call to
		// clear() gives a count of 0 rather than null.
		if(values!=null)
			return values.size();
		else
			return 0;
	}
	/**
	 * Set the full path of this attribute.
	 * @param fullName Full pathname of this attribute.
	 */
	public void setFullName(String fullName){
		this.fullName=fullName;
	}
	
	/** Return the full path of this attribute. */
	public String getFullName(){
		return this.fullName;
	}
	
	/**
	 * Set accepting flag. This flag indicates whether this attribute will provide a value to its parent model or not.
	 * If the flag is false, any value added to this attribute is ignored.
	 */
	void setAccepting(boolean acc) {
		accepting = acc;
	}
	
	/** Return whether this node is accepting value. */
	boolean isAccepting() {
		return accepting;
	}

	/** Set flag to indicate whether a value was added to this node. */
	void setValueAdded(boolean add) {
		valueAdded = add;
	}

	/** Return whether a new value was added to this node. */
	boolean isValueAdded() {
		return valueAdded;
	}
	
	/** Set the object binding to this node. */
	public void setObject(JetObject object){
		this.object=object;
	}
	
	/** Return the object binding to this node. */
	public JetObject getObject(){
		return this.object;
	}
}
