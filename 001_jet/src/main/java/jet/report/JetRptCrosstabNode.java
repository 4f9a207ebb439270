/*
 * Ordered child container that serves as the base for crosstab nodes such as the cell and total
 * nodes. Children sit in a vector, and add, remove, up and down keep each child's parent link in
 * step with its place in the list.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public class JetRptCrosstabNode extends JetObject implements JetContainable {
    Vector items;
    
    public JetRptCrosstabNode() {
        super();
        items = new Vector();
    }
    
    @Override
    public JetObject add(JetObject item) {
        return add(item, items.size());
    }

	/**
	 * A new item leaves its old parent and is inserted at index clamped to 0..size. An item
	 * already held is moved: its parent's remove first takes it out, which is why the index is
	 * clamped to size-1. An item already last stays in place. The item is returned in every case.
	 */
	public JetObject add(JetObject item, int index) 
	{
	    int i = items.indexOf(item);
	    JetContainable parent = item.getParent();
	    if(i == -1)
		{
			if(index < 0)
			    index = 0;
			else if(index > items.size())
			    index = items.size();
		
			if(parent!=null)
			    parent.remove(item);
			items.insertElementAt(item, index);
			item.setParent(this);
		}
		else if(i!= items.size()-1)
		{
			if(index < 0)
			    index = 0;
			else if(index > items.size()-1)
			    index = (items.isEmpty() ? 0 : items.size()-1);

			if(parent!=null)
			    parent.remove(item);
			items.insertElementAt(item, index);
			item.setParent(this);
		}
		
		return item ;
	}

	@Override
	public JetObject remove(JetObject item) 
	{
	    // beforeRemoved runs while the item still has this node as its parent.
	    item.beforeRemoved();
	    item.setParent(null);
		items.removeElement(item);
	    
	    return item;
	}
	
	/**
	 * Returns false and changes nothing for an index outside the list.
	 */
	public boolean remove(int index) 
	{
	    if (index >= 0 && index < items.size()) {
	        JetObject item = (JetObject)items.elementAt(index);
	        
		    item.beforeRemoved();
		    item.setParent(null);

			items.removeElement(item);
			
			return true;
	    }
	    else return false;
	}

    /**
     * Swaps the item at index with the one before it; returns false for index 0 or out of range.
     */
    public boolean up(int index)
    {
        if(index>0 && index<items.size())		
        {
            JetObject temp = (JetObject)items.elementAt(index);
            
            items.removeElement(temp);
            items.insertElementAt(temp, index-1);
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Swaps the item with the next one; returns false for the last index or out of range.
     */
    public boolean down(int index)
    {
        if(index>=0 && index<items.size()-1)		
        {
            JetObject temp = (JetObject)items.elementAt(index);
            
            items.removeElement(temp);
            items.insertElementAt(temp, index+1);
            
            return true;
    	}
    
        return false;
    }

	@Override
	public void broadcast(JetObject sender, int property)
	{
	}

	// returns a copy, so callers can't change the node's children
	@Override
	public Vector getChildren() {
	    return (Vector)items.clone();
	}
	
	public int getSize() {
	    return items.size();
	}
	
	public JetObject getChild(int index) 
	{
	    if (index >= 0 && index < items.size())
	        return (JetObject)items.elementAt(index);
	    else return null;
	}
}
