/*
 * Base report object that holds child objects in order and keeps each child's parent link in step
 * with the list it sits in.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.PropertyMapTable;
import jet.util.Propertiable;

public abstract class JetRptContainer extends JetRptObject implements JetContainable {

	Vector children = new Vector();
	public void broadcast(JetObject in_Source, int in_nEvent){

	}

    public Vector getChildren(){
        return children;
    }
    /**
     * Passing -1 appends the child at the end.
     */
    public JetObject add(JetObject child){
        return add( child, -1 );
    }
    /**
     * A child is first removed from any current parent, so it sits in only one container at a
     * time. Any index other than -1 inserts at that position and must lie within the list size.
     */
    public JetObject add( JetObject child, int nIndex ){
        if(child.getParent ()!=null)
           child.getParent().remove(child);
        if(nIndex==-1)
            children.addElement(child);
        else
            children.insertElementAt(child,nIndex);
        child.setParent(this);
        return child;
	}
	
    /**
     * After this container, every child is also told it is about to be removed.
     */
    public void beforeRemoved(){
		super.beforeRemoved();
		int nCount = children.size();
		for (int i = 0; i < nCount;i++)
			((JetObject) children.elementAt(i)).beforeRemoved();
    }
    /**
     * Does nothing for an object that is not in the list, but still returns it.
     */
    public JetObject remove( JetObject child ){
        if(children.contains(child)){
			child.beforeRemoved();
            child.setParent(null);
            children.removeElement(child);
        }
        return child;
    }
    public int getObjectType() { return 0; }
    public boolean isLinkable(){ return false; }

	/**
	 * Turns the primitive number into a property name through PropertyMapTable and looks that name
	 * up.
	 */
	public Propertiable getProperty( short nPrim ){
		return getPropertyByName( PropertyMapTable.getPropertyName( nPrim ) );
	}

	public Propertiable getPropertyByName( String property ){
		return nameToProperty( property );
	}
}
