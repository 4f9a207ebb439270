/*
 * Lets a converter walk the tree up and down and read each node's property values by name.
 */
package jet.convert;

import java.util.Vector;

/**
 * A node of an object tree as a converter reads it: its properties by name, its parent and its
 * children.
 */
public interface NodeInfo {

	public PropInfo getPropertyValue(String key);

	public NodeInfo getParentNode();

	public Vector getChildren();

	public String[] getPropNames();
}
