/*
 * Builds a mutable tree in which each node holds an arbitrary object, a Vector of child nodes and
 * a back link to its parent. add and remove keep both sides of the parent–child link in step, so
 * one node hangs under at most one parent.
 */
package jet.util;

import java.util.Vector;

public class Tree {

    protected Tree parent = null;

    Object object = null;

    Vector children = new Vector();

    public Tree() {
    }

    public Tree(Object object) {
        this();
        this.object = object;
    }

    /*********************** Properties *****************************/

    public Tree getParent(){
        return parent;
    }

    public void setParent(Tree p){
        parent=p;
    }
    
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Vector getChildren() {
        return children;
    }

    public Tree add(Tree tree) {
        return add(tree, -1);
    }

    public synchronized Tree add(Tree tree, int pos) {
        if(tree != null) {
            Tree parent = tree.getParent();
            // A node already under another parent is detached first; one already under this node
            // is returned as is, with its position unchanged even when pos differs.
            if(parent != null) {
                if(parent == this) return tree;
                else parent.remove(tree);
            }
            // -1 appends; any other pos goes to Vector.insertElementAt, which throws for positions
            // outside 0..size.
            if(pos == -1) children.addElement(tree); 
            else children.insertElementAt(tree, pos);
            tree.setParent(this);
        }
        return tree;
    } 

    public synchronized Tree remove(Tree tree) {
        children.removeElement(tree);
        tree.setParent(null);
        return tree;
    } 

    public Tree remove(int index) {
        return remove((Tree)children.elementAt(index));
    }
    
}
