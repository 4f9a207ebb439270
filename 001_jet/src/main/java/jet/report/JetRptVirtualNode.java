/*
 * An abstract report node that keeps its own child list and sets or clears each child's parent
 * link as children are added and removed. Subclasses supply the prefixes.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetRptVirtualNode extends JetRptObject implements
    JetContainable {

  Vector children = new Vector();

  @Override
  public JetObject add(JetObject child) {
    // Detaches the child from any previous parent first, so one container at a time holds it.
    JetContainable parent = child.getParent();
    if (parent != null) {
      parent.remove(child);
    }
    child.setParent(this);
    children.addElement(child);
    return child;
  }

  @Override
  public JetObject remove(JetObject child) {
    // Clears the parent even when the child was not in the list, and returns null in that case.
    child.setParent(null);
    return (children.removeElement(child)) ? child : null;
  }

  @Override
  public void broadcast(JetObject sender, int message) {
  }

  @Override
  public Vector getChildren() {
    // Returns a shallow copy, so callers cannot change the internal list.
    return (Vector) children.clone();
  }

  @Override
  public abstract String getPrefix();

  @Override
  public abstract String getInstancePrefix();
}
