/*
 * Keeps an ordered child list for a template element and maintains the parent link in both
 * directions: add detaches a node from any previous parent before inserting it and setting itself
 * as parent, and remove notifies the node, clears its parent and drops it. Lookup by short id
 * turns the id into a name with PropertyMapTable, then calls nameToProperty.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.PropertyMapTable;
import jet.util.Propertiable;

/**
 * template element contains other elements
 */
public abstract class JetRptTemplateContainer extends JRObjectTemplate implements JetContainable {
	Vector children = new Vector();


	public void broadcast(JetObject node, int compType) {

	}

	public Vector getChildren() {
		return children;
	}



	public JetObject add(JetObject node) {
		return add(node, -1);
	}

	/**
	 * A position of -1 appends; any other value inserts at that index and shifts later children.
	 */
	public JetObject add(JetObject node, int position) {
		if(node.getParent() != null)
			node.getParent().remove(node);
		if(position == -1)
			children.addElement(node);
		else
			children.insertElementAt(node, position);
		node.setParent(this);
		return node;
	}

	/**
	 * Passes the notification on to every current child after the superclass handles it.
	 */
	public void beforeRemoved() {
		super.beforeRemoved();
		int size = children.size();
		for(int i = 0; i < size; i++)
			((JetObject)children.elementAt(i)).beforeRemoved();

	}

	public JetObject remove(JetObject node) {
		// A node that is not a child is returned unchanged, with no notification.
		if(children.contains(node)) {
			node.beforeRemoved();
			node.setParent(null);
			children.removeElement(node);
		}
		return node;
	}

	public int getObjectType() {
		return 0;
	};

	public boolean isLinkable() {
		return false;
	};

	public Propertiable getProperty(short l) {
		return getPropertyByName(PropertyMapTable.getPropertyName(l));
	};

	public Propertiable getPropertyByName(String name) {
		return nameToProperty(name);
	};

}
