/*
 * Contract of a tree node, with no behavior of its own: addChild and removeChild grow and trim the
 * tree by node id, while rename, setLevel and setParent change a node in place.
 */
package jet.server.util.ui;

import java.util.Vector;

/**
 * A node of a UITree: an id, a display name, a type and permissions, placed at a level under its
 * parent.
 */
public interface UINode {
	/** Adds a child; null when a node of that id is already in the tree. */
	public UINode addChild(String id, String nodeName, String type, String permission);

	public boolean removeChild(String id);

	/** The children, or null when there is none. */
	public Vector getChildren();

	public void rename(String newText);

	public String getNodeId();

	public String getNodeName();

	public String getNodeType();

	public String getPermissions();

	public int getLevel();

	public void setLevel(int level);

	public void setParent(String parent);
}
