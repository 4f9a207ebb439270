package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * The class JetUTree implements JetContainable interface. Basically it's
 * a simple tree with only Vector-type children saved and functions 
 * provided to access the children vector. The broadcasting function 
 * is also re-defined here.
 * 
 */

public abstract class JetUTree extends JetUTreeNode implements JetContainable {
	/**
	 * Callers receive clones from getChildren, so they can iterate while the tree is modified.
	 */
	Vector children = new Vector();

	public Vector getChildren()
	{
		return (Vector)children.clone();
	}
	
    public JetObject add(JetObject obj){
    	return add(obj,-1);
    }
	/**
	 * A child already owned by this tree is returned unchanged, so it is never re-inserted at a
	 * new index. A child owned by another parent is detached first. An index of -1 means append.
	 */
	public synchronized JetObject add(JetObject child,int index)
	{
		if (child != null) {
			JetContainable prev_parent = child.getParent();
			if (prev_parent != null) {
				if (prev_parent==this) return child;
				prev_parent.remove(child);
			}
			if(index==-1){
				children.addElement(child);
			}else{
				children.insertElementAt(child,index);
			}
			child.setParent(this);
			objectModified();
		}
		return child;
	}
	
	/**
	 * The kid must not be null; the modification is reported even if kid was not a child.
	 */
	public JetObject remove(JetObject kid) {
		objectModified();
		children.removeElement(kid);
		kid.setParent(null);
		return kid;
	}

	public synchronized JetObject remove(int i) {
		return remove((JetObject)children.elementAt(i));
	}
	
	public void broadcast(JetObject eventObj, int event) {
		int count = children.size();
 		for( int i = 0 ; i <  count ; i++) {
 			JetObject tmp = (JetObject) children.elementAt(i);
 			// The object that raised the event is skipped, so it does not receive its own
 			// broadcast.
 			if (!tmp.equals(eventObj)) {
 				if (tmp instanceof JetContainable){
 					((JetContainable) tmp).broadcast(eventObj, event);					
 				}
			}
		}
		
	} 

}
