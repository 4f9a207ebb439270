/*
 * The tree operations shared by the parse-tree nodes: opening and closing a node, linking parent
 * and children, and finding or removing a child.
 */
package toolkit.db.query.parser;

/** The tree node interface the JJTree-built nodes share (implemented by SimpleNode). */
public interface Node {
  public void jjtOpen();
  public void jjtClose();
  public void jjtSetParent(Node n);
  public Node jjtGetParent();
  public void jjtAddChild(Node n, int i);
  public Node jjtGetChild(int i);
  public int jjtGetNumChildren();
  public int jjtIndexOf(Node node);
  public int jjtIndexOf(Node node, int num);
  public void jjtRemoveChild(int i);
  public boolean jjtRemoveChild(Node node);
}
