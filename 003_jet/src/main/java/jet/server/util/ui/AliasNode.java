/*
 * Contract of a tree node, with no behavior of its own: addChild and removeChild grow and trim the
 * tree by alias path, while rename, setLevel and setParent change a node in place.
 */
package jet.server.util.ui;

import java.util.Vector;

/**
 * A node of an AliasTree: an alias path and name for a resource path and type, possibly hidden,
 * placed at a level under its parent.
 */
public interface AliasNode {
	/** Adds a child; null when a node of that path is already in the tree. */
	public AliasNode addChild(String path, String name, String resPath, String resType, String hidden);

	public boolean removeChild(String path);

	/** The children, or null when there is none. */
	public Vector getChildren();

	public void rename(String newText);

	public String getAliasPath();

	public String getAliasName();

	public String getResPath();

	public String getResType();

	public String getHiddenFlag();

	public int getLevel();

	public void setLevel(int level);

	public void setParent(String parent);
}
