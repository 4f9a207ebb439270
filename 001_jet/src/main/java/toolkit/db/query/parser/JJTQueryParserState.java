package toolkit.db.query.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the node stack used while building the tree. Each open scope saves the previous scopeBase
 * on scopeStack, and scopeBase marks where the current scope's children start in nodes.
 */
public class JJTQueryParserState {

  private List nodes;
  private List scopeStack;

  private int nodeCount;

  private int scopeBase;

  private boolean created;

  public JJTQueryParserState() {
    nodes = new ArrayList();
    scopeStack = new ArrayList();

    nodeCount = 0;

    scopeBase = 0;
  }

  /* Determines whether the current node was actually closed and
     pushed.  This should only be called in the final user action of a
     node scope.  */
  public boolean nodeCreated() {
    // Reflects only the most recent closeNodeScope call.
    return created;
  }

  /* Call this to reinitialize the node stack. */
  public void reset() {
    nodes.clear();
    scopeStack.clear();
    nodeCount = 0;
    scopeBase = 0;
  }

  /* Returns the root node of the AST.  It only makes sense to call
     this after a successful parse. */
  public Node rootNode() {
    return (Node) nodes.get(0);
  }

  /* Pushes a node on to the stack. */
  public void pushNode(Node n) {
    nodes.add(n);
    nodeCount++;
  }

  /* Returns the node on the top of the stack, and remove it from the
     stack.  */
  public Node popNode() {
    // Popping below the scope base means leaving the enclosing scope, so the saved base is
    // restored.
    if (--nodeCount < scopeBase) {
      scopeBase = ((Integer) scopeStack.remove(scopeStack.size() - 1)).intValue();
    }
    return (Node) nodes.remove(nodes.size() - 1);
  }

  /* Returns the node currently on the top of the stack. */
  public Node peekNode() {
    return (Node) nodes.get(nodes.size() - 1);
  }

  /* Returns the number of children on the stack in the current node
     scope. */
  public int nodeArity() {
    // The number of nodes pushed since the current scope was opened.
    return nodeCount - scopeBase;
  }


  /**
   * Discards the scope's children and the scope itself without building a node.
   */
  public void clearNodeScope(Node n) {
    while (nodeCount > scopeBase) {
      popNode();
    }
    scopeBase = ((Integer) scopeStack.remove(scopeStack.size() - 1)).intValue();
  }


  public void openNodeScope(Node n) {
    // Saves the outer base so closing this scope can restore it.
    scopeStack.add(new Integer(scopeBase));
    scopeBase = nodeCount;
    n.jjtOpen();
  }


  /**
   * Pops exactly num nodes. Children are added from the last index down, so they keep their source
   * order: the first pushed ends at index 0.
   */
  public void closeNodeScope(Node n, int num) {
    // The base is restored before popping, so popNode does not unwind the scope a second time.
    scopeBase = ((Integer) scopeStack.remove(scopeStack.size() - 1)).intValue();
    while (num-- > 0) {
      Node c = popNode();
      c.jjtSetParent(n);
      n.jjtAddChild(c, num);
    }
    n.jjtClose();
    pushNode(n);
    created = true;
  }


  public void closeNodeScope(Node n, boolean condition) {
    if (condition) {
      // Arity is read before the base is restored, because restoring it changes the count.
      int a = nodeArity();
      scopeBase = ((Integer) scopeStack.remove(scopeStack.size() - 1)).intValue();
      while (a-- > 0) {
        Node c = popNode();
        c.jjtSetParent(n);
        n.jjtAddChild(c, a);
      }
      n.jjtClose();
      pushNode(n);
      created = true;
    } else {
      // When the condition fails, the children stay on the stack for the enclosing scope.
      scopeBase = ((Integer) scopeStack.remove(scopeStack.size() - 1)).intValue();
      created = false;
    }
  }
}
