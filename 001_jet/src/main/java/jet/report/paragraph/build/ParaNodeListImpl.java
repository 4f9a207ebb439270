/*
 * Keeps paragraph nodes in a java.util.Stack and offers both stack operations and index access,
 * where index 0 is the bottom and the top is the last index. Reads from an empty stack or an index
 * out of range return null, removals at an out-of-range index do nothing, and an insert at an
 * out-of-range position pushes onto the top.
 */
package jet.report.paragraph.build;

import java.util.Stack;

import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaNodeList;

/**
 * A stack-ordered list of paragraph nodes.
 */
public class ParaNodeListImpl implements ParaNodeList {

  private Stack stack = new Stack();

  public ParaNode item(int nIndex) {

    if (nIndex < 0 || nIndex >= stack.size()) {
      return null;
    }

    return (ParaNode) stack.get(nIndex);
  }

  public ParaNode pop() {
    if (stack.isEmpty()) {
      return null;
    }
    return (ParaNode) stack.pop();
  }

  public ParaNode peek() {
    if (stack.isEmpty()) {
      return null;
    }
    return (ParaNode) stack.peek();
  }

  /**
   * Any position outside 0..size()-1, including size() or a negative value, becomes a push onto
   * the top.
   */
  public void insert(int pos, ParaNode pn) {
    if (pos < 0 || pos >= size()) {
      push(pn);
    } else {
      stack.insertElementAt(pn, pos);
    }
  }

  public void push(ParaNode pn) {
    stack.push(pn);
  }

  public void clear() {
    stack.clear();
  }

  public boolean isEmpty() {
    return stack.empty();
  }

  public int size() {
    return stack.size();
  }

  /**
   * Copies from bottom to top, so the new list has the same order; the node objects themselves are
   * shared with the original.
   */
  public ParaNodeList backup() {
    ParaNodeList pnl = new ParaNodeListImpl();
    for (int i = 0; i < stack.size(); i++) {
      pnl.push(item(i));
    }
    return pnl;
  }

  public void removeAt(int pos) {
    if (pos < 0 || pos >= stack.size()) {
      return;
    }
    stack.remove(pos);
  }

  /**
   * Stack.remove drops the first element that is equal to target and does nothing if no element
   * matches.
   */
  public void remove(ParaNode target) {
    stack.remove(target);
  }

  public String toString(){
		return  stack.toString();
	}
  public int indexOf(ParaNode target){
    return stack.indexOf(target);
  }
}
