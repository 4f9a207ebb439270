/*
 * Measure keeps an ordered list of DetailInformation children in the children Vector, with the
 * same duplicate rules as Dimension. A child whose name or display name matches an existing one,
 * ignoring case, is refused, and a child's business-logic parent is set on add and cleared on
 * removal. Measure also has an aggregation-function string property. Two static tables describe
 * its properties: indexMap gives each property key an index, and propGroups lists the keys shown
 * under the single group "General".
 */
package jet.universe.businesslogic.impl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

public class Measure extends DataElement implements MeasureInfo, JetContainable
{
	JetString aggFunction;
	Vector children = new Vector ();
	
	public Measure()
    {
		super ();
		setElementType(5);
		
		// The property name "AggregationFunction" is the same key used in indexMap and propGroups.
		aggFunction = new JetString ( this, "AggregationFunction");
    }
	/**
     * 获得此设计元素的所有DetailInformation.
     */
    public DetailInformation[] getInformations () {
    	
    	// Each child is cast to DetailInformation, so the children must be of that type for this
    	// to succeed.
    	BLNode [] nodes = getBLChildren();
    	int size = nodes.length;
    	DetailInformation [] infos = new DetailInformation[size];
    	
    	for(int i = 0; i < size; i ++)
    	{
    		infos[i] = (DetailInformation)nodes[i];
    	}
    	
    	return infos;
    }
    
    /**
     * 此设计元素的复制.
     */
    public MeasureInfo copy () {
		Measure instance = new Measure ();
		
		// The new instance is passed first and this measure second; the details are then copied
		// one by one, so the copy does not share child objects with this measure.
		Measure.copyProperties(instance,this);
		
		DetailInformation [] items = getInformations();
		for(int i = 0; i < items.length; i ++)
		{
			DetailInformation h1 = items[i].copy();
			try {
				instance.addInfo(h1);
			} catch (BLDupleNameException e) {
				// A duplicate is only printed, and the copy is returned without that detail.
				e.printStackTrace();
			}
		}
		
		return instance;
    }

    public DetailInformation addInfo (DetailInformation information ) throws BLDupleNameException {
    	
		// The name is checked first, so when both clash the exception carries the name.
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

    public DetailInformation removeInfoByName (String qualifyName) {
    	
		DetailInformation old = (DetailInformation)getChildByName(qualifyName);
		if(old != null)
		{
			old.setBLParent(null);
			children.remove(old);
		}
		
		return old;
    }

    public DetailInformation getInfoByName (String qualifyName)
    {
    	return (DetailInformation)getChildByName(qualifyName);
    }

	public BLNode[] getBLChildren() {
		int size = children.size();
		// Builds a snapshot array, so later changes to children do not affect it.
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
			
			// The match ignores case, so "Total" and "TOTAL" count as the same display name.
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
	public BLNode getChildByDisplayName(String displayName) {
		BLNode node = null;
		
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			BLNode child = (BLNode) iter.next();
			
			if(child.getDisplayName().equalsIgnoreCase(displayName))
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
			// Parents are cleared before the list is emptied, so the returned nodes are detached.
			nodes[i].setBLParent(null);
		}
		
		children.clear();
		
		return nodes;
	}
	public BLNode removeChildByName(String name) {
		return removeInfoByName(name);
	}
	
	
	
	//JETCONTAINABLE IMPL

	public JetObject add(JetObject obj) {
		// Unlike addInfo, no duplicate name check is made here.
		obj.setParent(this);
		children.add(obj);
		return obj;
	}

	public JetObject remove(JetObject obj) {
		DetailInfo info = null;
		
		// Removal goes by name through removeInfoByName, which ignores case and also clears the
		// parent; objects that are not DetailInfo give null.
		if(obj instanceof DetailInfo)
		{
			info = (DetailInfo)removeInfoByName(((DetailInfo)obj).getName());
		}
		
		return info;
	}

	public void broadcast(JetObject obj, int type) {
	}

	public Vector getChildren() {
		return children;
	}

	public void clear() {
		// Only empties the list and leaves each child's parent as it was.
		children.clear();
	}
	
	public boolean isSimilar(BLNode node)
	{
		if(!super.isSimilar(node))
			return false;
		
		MeasureInfo mi = (MeasureInfo)node;
		
		DetailInformation [] hs = getInformations();
		DetailInformation [] his = mi.getInformations();
		
		if(!BLNodeImpl.isSimilar(hs,his))
			return false;
		
		return true;
	}
	
	public void setAggFunction ( String functionName ) { aggFunction.set(functionName); }
    
    public String getAggFunction() { return aggFunction.get(); }
	public String getInstancePrefix() {
		return "Measure";
	}
	private static final HashMap indexMap = new HashMap (7);

	static {
    	indexMap.put("name", new Integer( 0 ));
    	indexMap.put("AggregationFunction", new Integer( 1 ));
        indexMap.put("BLElementType", new Integer( 2 ));
        indexMap.put("Description", new Integer( 3 ));
        indexMap.put("DisplayName", new Integer( 4 ));
        indexMap.put("Prompt", new Integer( 5 ));
        indexMap.put("RefMappingName", new Integer( 6 ));
    }
	
	@Override
	public HashMap getIndecialMap() {
		return indexMap;
	}
	
	/**
	 * Holds one group, "General", whose list gives the order of its six property keys.
	 */
	private static final HashVector propGroups = new HashVector (1);
	
	static {
		String propGrp = null;
		Vector vprop = null;
		
		propGrp = "General";
		vprop = new Vector (6);
		
		vprop.add("name");
		vprop.add("AggregationFunction");
		vprop.add("BLElementType");
		vprop.add("Description");
		vprop.add("Prompt");
		vprop.add("RefMappingName");
		
		propGroups.put(propGrp,vprop);
	}

	public HashVector getPropGrpsDesc() {
		return propGroups;
	}
	
	
	
	
}
