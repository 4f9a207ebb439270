package toolkit.db.sql;

import java.util.Vector;

/**
 * Node of a tree: its children in order and the node it was added to.
 */
public class TKTreeNode {
  protected Vector children = new Vector();
  protected TKTreeNode parent = null;

  /** Appends the node and makes this node its parent. */
  public void addChild(TKTreeNode child) {
    child.parent = this;
    children.addElement(child);
  }

  public Vector getChildren() {
    return children;
  }

  public TKTreeNode getParent() {
    return parent;
  }

  /** Path of this node from the root, such as #root->a->b. */
  public String toPathString() {
    if (parent == null)
      return "#" + toString();
    return parent.toPathString() + "->" + toString();
  }
}
