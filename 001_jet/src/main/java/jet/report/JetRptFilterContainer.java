/*
 * Keeps filters in the inherited children vector and wraps that vector with list-style methods.
 * copy builds a new container holding a new JetRptFilter for each element, so the filters
 * themselves are duplicated while their DbValues stay shared.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

public class JetRptFilterContainer extends JetRptVirtualNode {
  public JetRptFilterContainer () {
  }

  public String getPrefix() {
    return JResource.getMessage("FilterConPrefix");
  }

  public String getInstancePrefix() {
    return JResource.getMessage("FilterConPrefix");
  }

  /**
   * Each element is cast to JetRptFilter, so a child of any other type throws ClassCastException.
   */
  public JetRptFilterContainer copy() {
    JetRptFilterContainer obj = new JetRptFilterContainer();
    for (int i=0; i<size(); i++) {
      JetRptFilter filter = (JetRptFilter)elementAt(i);
      obj.addElement(new JetRptFilter(filter));
    }
    return obj;
  }

  /**
   * Stores the given vector itself, so later add and remove calls change the caller's vector.
   */
  public void setChildren(Vector vec){
    children=vec;
  }
  public int size(){
    return children.size();
  }
  public Object elementAt(int index){
    return children.elementAt(index);
  }
  public void addElement(Object element){
    children.addElement(element);
  }
  public void removeElementAt(int index){
    children.removeElementAt(index);
  }
  public void removeAllElements(){
    children.removeAllElements();
  }
  public Object lastElement(){
    return children.lastElement();
  }

}
