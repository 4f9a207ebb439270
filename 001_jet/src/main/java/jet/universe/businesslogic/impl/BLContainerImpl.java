/*
 * Holds a container's business-logic children in one Vector and keeps their names unique. Ordinary
 * children also form a doubly linked chain through getPreviousNode and getNextNode. getBLChildren
 * returns them in that chain order, and removeChildByName splices a node out of the chain before
 * dropping it from the Vector. Hierarchy, HierarchyContainerImpl and FilterImpl children stay
 * outside the chain and are listed after it in stored order.
 */
package jet.universe.businesslogic.impl;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.FilterInfo;

public class BLContainerImpl extends BLNodeImpl implements BLContainer,JetContainable
{	
	private Vector children=new Vector();
	/**
	 * Finds the first chained child, walks back to the chain's head and then forward, so the
	 * result follows chain order rather than Vector order. For example, Vector [C, H, A] with
	 * chain A->C and H a Hierarchy gives [A, C, H]. The walk calls each child's own link methods,
	 * which throw unless a subclass overrides BLNodeImpl's versions.
	 */
	public BLNode[] getBLChildren()
	{
		Vector v=new Vector();
		
		if(children.size()==0)
			return new BLNode[0];
		BLNode head=null;
		int size=children.size();
		for(int i=0;i<size;i++)
		{
			Object o=children.get(i);
			if(o instanceof HierarchyContainerImpl||
				 o instanceof Hierarchy||
				 	 o instanceof FilterImpl)
				continue;
			head=(BLNode)o;
			break;
		}
		if(head!=null)
		{
			while(head.getPreviousNode()!=null)
				head=head.getPreviousNode();
			v.add(head);
			BLNode next=head;
			while(next.getNextNode()!=null)
			{
				next=next.getNextNode();
				v.add(next);
			}
		}
		int size2=children.size();
		for(int i=0;i<size2;i++)
		{
			Object o=children.get(i);
			if(o instanceof HierarchyContainerImpl||
					 o instanceof Hierarchy||
					 	 o instanceof FilterImpl)
						{
							v.add(o);
							continue;
						}
				// Nodes reached by the walk are already in v; this adds ordinary children that are
				// not linked to the first one.
				if(!v.contains(o))
					v.add(o);
		}
		BLNode nodes[]=new BLNode[v.size()];
		v.toArray(nodes);
		return nodes;
	}

	/**
	 * Names are compared ignoring case, so Total and TOTAL collide. isUsedDisplayName compares
	 * display names case-sensitively.
	 */
	public boolean isUsedName(String name)
	{
		boolean used=false;
		
		Iterator it=children.iterator();
		for(BLNode item;it.hasNext();)
		{
			item=(BLNode)it.next();
			if(item.getName().equalsIgnoreCase(name))
			{
				used=true;
				break;
			}
		}
		
		return used;
	}
	
	public BLNode getChildByName(String name)
	{
		BLNode ref=null;
		
		for(Iterator it=children.iterator();it.hasNext();)
		{
			BLNode item=(BLNode)it.next();
			if(item.getName().equalsIgnoreCase(name))
			{
				ref=item;
				break;
			}
		}
		
		return ref;
	}

	public BLNode getChildByDisplayName(String displayName)
	{
		BLNode ref=null;
		
		for(Iterator it=children.iterator();it.hasNext();)
		{
			BLNode item=(BLNode)it.next();
			if(item.getDisplayName().equalsIgnoreCase(displayName))
			{
				ref=item;
				break;
			}
		}
		
		return ref;
	}


	public BLNode[] removeChildren()
	{
		BLNode[] children=getBLChildren();
		
		for(int i=0;i<children.length;i++)
		{
			children[i].setBLParent(null);
		}
		
		this.children.clear();
		return children;
	}

	public BLNode removeChildByName(String name)
	{
		BLNode ref=getChildByName(name);
		
		//double chain list;
		if(ref!=null&&
			!(ref instanceof HierarchyContainerImpl||
			 ref instanceof Hierarchy||
			 	 ref instanceof FilterImpl))
		{
			// Joins the neighbours around the removed node; the removed node's own links are left
			// as they were.
			BLNode prev=ref.getPreviousNode();
			BLNode next=ref.getNextNode();
			if(prev!=null)
				prev.setNextNode(next);
			if(next!=null)
				next.setPreviousNode(prev);				
		}
		
		// When no child matches, ref is null, Vector.remove finds nothing, and null is returned.
		children.remove(ref);
		if(ref!=null)
			 ref.setBLParent(null);
		return ref;
	}
	
	public void addChild(BLNode n)throws BLDupleNameException
	{
		if(n==null) return;
		
    	if(isUsedName(n.getName()))
    		{
    		  throw new BLDupleNameException(n.getName());
    		}
    	
    	// Display-name uniqueness is enforced only for ordinary nodes; filters and hierarchies
    	// need only a unique name.
    	if(!(n instanceof FilterInfo||
    		 n instanceof Hierarchy||
    		 	n instanceof HierarchyContainerImpl)&&
    		 	isUsedDisplayName(n.getDisplayName()))
		{
		  throw new BLDupleNameException(n.getDisplayName());
		}
    	children.add(n);
    	n.setBLParent(this);
	}
	public Vector getChildren(){return children;}
	/**
	 * Unlike addChild, this makes no duplicate-name checks.
	 */
	public JetObject add(JetObject o)
	{
		o.setParent(this);
		children.add(o);
		return o;
	}

	public JetObject remove(JetObject o)
	{
		if(o==null)return null;
		return null;
	}
	public void broadcast(JetObject o,int type)
	{
		if(o==null)
			return ;
	}

	public void clear() {children.clear();}
	
	public boolean isSimilar(BLNode o)
	{
		if(!super.isSimilar(o))
			return false;
		BLContainer container=(BLContainer)o;
		
		// Children are matched by name, ignoring order, through BLNodeImpl's array form of
		// isSimilar.
		return BLNodeImpl.isSimilar(this.getBLChildren(),container.getBLChildren());
	}

	public boolean isUsedDisplayName(String name)
	{
		boolean used=false;

		for(Iterator it=children.iterator();it.hasNext();)
		{
			BLNode item=(BLNode)it.next();
			if(item.getDisplayName().equals(name))
			{
				used=true;
				break;
			}
		}

		return used;
	}

}
