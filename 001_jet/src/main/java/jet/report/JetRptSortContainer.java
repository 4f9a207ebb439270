/*
 * Holds an ordered list of sort objects in the inherited children vector. Its list accessors
 * forward straight to that vector, and a copy method duplicates every sort.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

/**
 * The class <tt>JetRptSortContainer</tt> is a sort container in the network report class hierarchy.<br>
 */
public class JetRptSortContainer extends JetRptVirtualNode {
	public String getPrefix(){
		return JResource.getMessage("SortConPrefix");
	}
	public String getInstancePrefix(){
		return JResource.getMessage("SortConPrefix");
	}
    /**
     * Each element is cast to JetRptSort and rebuilt by its copy constructor. That keeps the
     * column and the disabled flag but turns any order other than ascending into descending. An
     * element of another type throws ClassCastException.
     */
    public JetRptSortContainer copy(){
        JetRptSortContainer con = new JetRptSortContainer();
        for(int i=0; i<this.size(); i++){
            JetRptSort sort = (JetRptSort)this.elementAt(i);
            con.addElement(new JetRptSort(sort));
        }
        return con;
    }
	//////////////////////////////////////////////////////////////////////////////
	// access the children vector
	//////////////////////////////////////////////////////////////////////////////
	public void setChildren(Vector v) { children = v; }
	public int size() { return children.size(); }
	public Object elementAt(int i) { return children.elementAt(i); }
	public void add(int i, Object o) { children.add(i, o); }
	public void addElement(Object o) { children.addElement(o); }
	/**
	 * Takes the object first and the index second, the reverse of add(int, Object); both shift
	 * later elements up by one.
	 */
	public void insertElementAt(Object o, int i) {
	children.insertElementAt(o, i);
	}
	public void removeElementAt(int i) { children.removeElementAt(i); }
	public void removeAllElements() { children.removeAllElements(); }
	public boolean removeElement(Object o) { return children.removeElement(o); }
	public boolean canBeBrowse() { return false; }
}
