package jet.controls;

import java.util.Vector;

/**
 * An object of the object tree that holds child objects: each child knows it by getParent().
 */
public interface JetContainable extends jet.util.Containable {

	/**
	 * The child objects, in order.
	 */
	public Vector getChildren();

	/**
	 * Appends a child and makes this its parent; returns the child.
	 */
	public JetObject add(JetObject child);

	/**
	 * Removes a child; returns it.
	 */
	public JetObject remove(JetObject child);

	/**
	 * Tells this container of an event id raised by one of its objects.
	 */
	public void broadcast(JetObject source, int event);
}
