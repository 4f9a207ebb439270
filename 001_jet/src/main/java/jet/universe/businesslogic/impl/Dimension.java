/*
 * Dimension keeps an ordered list of DetailInformation children in the shared children Vector and
 * exposes that list both as a business-logic node tree and as a JetContainable. addInfo rejects a
 * detail whose name or display name matches an existing child, ignoring case, and sets the child's
 * business-logic parent to this dimension. The removal methods clear that parent link again.
 * getInformations, copy and isSimilar all read through getBLChildren, so every element placed in
 * children, including those added through add, must be castable to BLNode and, for
 * getInformations, to DetailInformation.
 */
package jet.universe.businesslogic.impl;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.businesslogic.Attachable;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.HierarchyInfo;

public class Dimension extends DataElement implements DimensionInfo,
		Attachable, JetContainable {
	/**
	 * Insertion order is kept and is the order returned by getBLChildren and getInformations.
	 */
	Vector children = new Vector ();

	public Dimension()
	{
		super ();
		setElementType(4);
	}
	
	public DetailInformation[] getInformations() {
		// Each child is cast to DetailInformation, so the result has exactly as many entries as
		// children, in the same order.
		BLNode [] nodes = getBLChildren();
		int size = nodes.length;
		DetailInformation [] infos = new DetailInformation[size];
		
		for(int i = 0; i < size; i ++)
		{
			infos[i] = (DetailInformation)nodes[i];
		}
		
		return infos;
	}

	public HierarchyInfo[] getHierarchies() {
		return null;
	}

	public HierarchyInfo getDefaultHierarchy() {
		return null;
	}

	public DimensionInfo copy() {
		Dimension dim = new Dimension ();
		
		// The new instance is passed first and this dimension second; the details are then copied
		// one by one, so the copy owns new DetailInformation objects rather than sharing this
		// dimension's children.
		Dimension.copyProperties(dim,this);
		
		DetailInformation [] infos = getInformations();
		for(int i = 0; i < infos.length; i ++)
		{
			DetailInformation in = infos[i].copy();
			try {
				// A duplicate here is only printed, and the copy is still returned without that
				// detail.
				dim.addInfo(in);
			} catch (BLDupleNameException e) {
				e.printStackTrace();
			}
		}
		
		return dim;
	}

	public DetailInformation addInfo(DetailInformation information)
			throws BLDupleNameException {

		// The name check runs before the display-name check, so when both clash the exception
		// carries the name; for example "Region" is refused if a child is already named "REGION".
		if(isUsedName(information.getName()))
		{
			throw new BLDupleNameException (information.getName());
		}
		else if(isUsedDisplayName(information.getDisplayName()))
		{
		    throw new BLDupleNameException (information.getDisplayName());	
		}
		
		children.add(information);
		information.setBLParent(this);
		
		return information;
	}

	public DetailInformation removeInfoByName(String qualifyName) {
		DetailInformation old = (DetailInformation)getChildByName(qualifyName);
		if(old != null)
		{
			old.setBLParent(null);
			children.remove(old);
		}
		
		return old;
	}

	public DetailInformation getInfoByName(String name) {
		return (DetailInformation)getChildByName(name);
	}

	public BLNode[] getBLChildren() {
		int size = children.size();
		// The array is a snapshot: later adds or removes on children do not change it.
		Enumeration enu = children.elements();
		BLNode [] ret = new BLNode[size];
		
		int i = 0;
		while(enu.hasMoreElements())
		{
			ret[i] = (BLNode)enu.nextElement();
			i ++;
		}
		
		return ret;
	}

	public boolean isUsedName(String name) {
		boolean ret = false;
		
		if(getChildByName(name) != null)
		{
			ret = true;
		}
		
		return ret;
	}

	public boolean isUsedDisplayName(String displayName) {
		boolean ret = false;
		
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			BLNode node = (BLNode) iter.next();
			
			// Comparison ignores case, matching the rule used by getChildByName.
			if(node.getDisplayName().equalsIgnoreCase(displayName))
			{
				ret = true;
				break;
			}
			
		}
		
		return ret;
	}

	public BLNode getChildByName(String name) {
		BLNode node = null;
		
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			BLNode child = (BLNode) iter.next();
			
			if(child.getName().equalsIgnoreCase(name))
			{
				node = child;
				break;
			}
		}
		
		return node;
	}

	public BLNode getChildByDisplayName(String name) {
		BLNode node = null;
		
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			BLNode child = (BLNode) iter.next();
			
			if(child.getDisplayName().equalsIgnoreCase(name))
			{
				node = child;
				break;
			}
		}
		
		return node;
	}

	public BLNode[] removeChildren() {
		BLNode [] nodes = getBLChildren();
		for(int i = 0; i < nodes.length; i ++)
		{
			// Parents are cleared before the list is emptied, so the returned nodes are fully
			// detached.
			nodes[i].setBLParent(null);
		}
		
		children.clear();
		
		return nodes;
	}

	public BLNode removeChildByName(String name) {
		return removeInfoByName(name);
	}

	public JetObject add(JetObject obj) {
		// Unlike addInfo, no duplicate name check is made here.
		obj.setParent(this);
		children.add(obj);
		return obj;
	}

	public JetObject remove(JetObject obj) {
		return null;
	}

	public void broadcast(JetObject obj, int type) {
	}

	public Vector getChildren() {
		return children;
	}

	public void clear() {
		// Only empties the list; unlike removeChildren it leaves each child's parent as it was.
		children.clear();
	}
	
	public boolean isSimilar(BLNode node)
	{
		if(!super.isSimilar(node))
			return false;
		
		// node is cast to DimensionInfo, so it must be of that type once the inherited check has
		// passed.
		DimensionInfo hi = (DimensionInfo)node;
		
		DetailInformation [] hs = getInformations();
		DetailInformation [] his = hi.getInformations();
		
		if(!BLNodeImpl.isSimilar(hs,his))
			return false;
		
		return true;
	}

	public String getInstancePrefix() {
		return "Dimension";
	}
	
}
