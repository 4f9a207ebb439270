/*
 * Implements a category node, type 3, that holds other business-logic nodes. Its typed getters
 * filter the container's children by element type code. Removing a dimension child also removes
 * that dimension from every hierarchy that lists it. Sibling links are stored as neighbour names,
 * not references, and are resolved through the parent when read. Static tables give the indices
 * and the single "General" group of its four editable properties.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

public class Category extends BLContainerImpl implements CategoryInfo
{
	/**
	 * An empty string means no link. Any other value is a sibling's name, looked up at read time.
	 */
	private JetString	previousNodeName	= new JetString(this,
													"PreviousNode",
													"");
	private JetString	nextNodeName		= new JetString(this,
													"NextNode",
													"");

	public Category()
	{
		super();
		setElementType(3);
	}

	public DimensionInfo addDimension(DimensionInfo dimInfo)
			throws BLDupleNameException
	{
		addChild(dimInfo);
		return dimInfo;
	}

	public DimensionInfo[] getDimensions()
	{
		BLNode[] children = getBLChildren();
		// Two passes: an array sized for all children is filled with matches, then copied into an
		// exact-length result. For example, children [Category, Dimension, Measure, Dimension]
		// give two dimensions, in that order.
		DimensionInfo[] dimensions = new DimensionInfo[children.length];
		int count = 0;
		for (int i = 0; i < children.length; i++)
			if (children[i].getElementType() == 4)
				dimensions[count++] = (DimensionInfo) children[i];
		DimensionInfo[] result = new DimensionInfo[count];
		System.arraycopy(dimensions, 0, result, 0, count);
		return result;
	}

	public MeasureInfo addMeasure(MeasureInfo dimInfo)
			throws BLDupleNameException
	{
		addChild(dimInfo);
		return dimInfo;
	}

	public MeasureInfo[] getMeasures()
	{
		BLNode[] children = getBLChildren();
		MeasureInfo[] measures = new MeasureInfo[children.length];
		int count = 0;
		for (int i = 0; i < children.length; i++)
			if (children[i].getElementType() == 5)
				measures[count++] = (MeasureInfo) children[i];
		MeasureInfo[] result = new MeasureInfo[count];
		System.arraycopy(measures, 0, result, 0, count);
		return result;
	}

	public DetailInformation addDetailInformation(DetailInformation dimInfo)
			throws BLDupleNameException
	{
		addChild(dimInfo);
		return dimInfo;
	}

	public DetailInformation[] getDetailInfos()
	{
		BLNode[] children = getBLChildren();
		DetailInformation[] infos = new DetailInformation[children.length];
		int count = 0;
		for (int i = 0; i < children.length; i++)
			if (children[i].getElementType() == 7)
				infos[count++] = (DetailInformation) children[i];
		DetailInformation[] result = new DetailInformation[count];
		System.arraycopy(infos, 0, result, 0, count);
		return result;
	}

	public CategoryInfo addCategory(CategoryInfo cateInfo)
			throws BLDupleNameException
	{
		addChild(cateInfo);
		return cateInfo;
	}

	public CategoryInfo[] getCategories()
	{
		BLNode[] children = getBLChildren();
		CategoryInfo[] categories = new CategoryInfo[children.length];
		int count = 0;
		for (int i = 0; i < children.length; i++)
			if (children[i].getElementType() == 3)
				categories[count++] = (CategoryInfo) children[i];
		CategoryInfo[] result = new CategoryInfo[count];
		System.arraycopy(categories, 0, result, 0, count);
		return result;
	}

	@Override
	public BLNode removeChildByName(String name)
	{
		BLNode removedChild = super.removeChildByName(name);
		// Only dimension removals affect hierarchies, and they are matched by the removed child's
		// name.
		if ((removedChild != null)
				&& (removedChild.getElementType() == 4))
		{
			JBusinessLogic jBusinessLogic = getBusinessLogic();
			// A category not yet attached under a business logic has no hierarchies to update.
			if (jBusinessLogic != null)
			{
				HierarchyInfo[] hierarchies = jBusinessLogic
						.getHierarchyContainer().getHierarchies(name);
				for (int i = 0; i < hierarchies.length; i++)
					hierarchies[i].removeDimension(name);
			}
		}
		return removedChild;
	}

	public boolean isSimilar(BLNode u2)
	{
		if (!super.isSimilar(u2))
			return false;
		Category al = (Category) u2;
		// Beyond the inherited checks, categories also need equal display names, compared
		// case-sensitively.
		if (!getDisplayName().equals(al.getDisplayName()))
			return false;
		return true;
	}

	public String getInstancePrefix()
	{
		return "Category";
	}

	private final static HashMap	propIndexMap	= new HashMap(4);
	private final static HashVector	propGroups;
	static
	{
		// Indices 0 to 3, in the same order the General group lists them.
		propIndexMap.put("name", new Integer(0));
		propIndexMap.put("BLElementType", new Integer(1));
		propIndexMap.put("Description", new Integer(2));
		propIndexMap.put("DisplayName", new Integer(3));

		propGroups = new HashVector(1);
		HashVector keys = null;
		Vector vec = null;
		String pName = "General";
		vec = new Vector(4);
		vec.add("name");
		vec.add("BLElementType");
		vec.add("Description");
		vec.add("DisplayName");
		propGroups.put(pName, vec);
	}

	public HashMap getIndecialMap()
	{
		return propIndexMap;
	}

	public HashVector getPropGrpsDesc()
	{
		return propGroups;
	}

	public BLNode getNextNode()
	{
		String nodename = nextNodeName.get();
		if (nodename.length() == 0)
			return null;
		// A link only resolves while a child with that name exists in the same parent. It needs a
		// non-null parent whenever the link is non-empty.
		return getBLParent().getChildByName(nodename);
	}

	public BLNode getPreviousNode()
	{
		String nodename = previousNodeName.get();
		if (nodename.length() == 0)
			return null;
		return getBLParent().getChildByName(nodename);
	}

	public void setNextNode(BLNode next)
	{
		// Passing null clears the link.
		nextNodeName.set((next == null) ? "" : next.getName());
	}

	public void setPreviousNode(BLNode prev)
	{
		previousNodeName
				.set((prev == null) ? "" : prev.getName());
	}
}
