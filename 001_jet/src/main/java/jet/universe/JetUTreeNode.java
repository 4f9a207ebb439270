package jet.universe;

import java.awt.Event;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.util.HashVector;

/**
 * The class JetUTreeNode is the basic tree-structure element in
 * context of universe designer. 
 * 
 */
public abstract class JetUTreeNode extends JetObject {

	/**
     * Event handler.
     * @param evt java.awt.Event
     */
	public boolean handleEvent(Event evt) {
		// Event id -1000 marks the object as modified, but only once initialisation has finished,
		// so loading does not mark it dirty.
		if(evt.id == -1000 && isAfterInit()) {
			objectModified();
		}
		return super.handleEvent(evt);
	}

	/**
	 * Get description of this object.
	 */
	public abstract String getDesc();

	/**
	 * Set description of this object. 
	 */
	public abstract void setDesc(String description);

	/**
	 * When an object is modified, we need to notify all ancestors
	 * of this change.  
	 */
	public void objectModified() {
		// The modification propagates to the root and stops at the first ancestor that is not a
		// JetUTreeNode.
		JetContainable parent = getParent();
		// recursively up to the root parent
		if (parent != null && parent instanceof JetUTreeNode) {
			((JetUTreeNode) parent).objectModified();
		}
	}
	
	public HashVector getPropertyGroups() {
		HashVector pg = super.getPropertyGroups();
		if(pg.size()==0) return null;
		else return pg;
	}
}
