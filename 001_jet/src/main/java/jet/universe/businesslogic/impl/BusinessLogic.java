/*
 * Implements the root node of a business-logic tree: a category, marked with element type 0, that
 * also resolves dotted paths, creates and places nodes by type code, and owns the filters and one
 * hierarchy container. The first call to any of the four child-list getters runs a one-time scan.
 * If the scan finds two or more children that were never linked, it chains every level's siblings
 * through their previous/next links. Adding and removing go through get(), so a path must start
 * with this node's name. The hierarchy container is found among the children, or created, on first
 * request and then cached.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.businesslogic.Attachable;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNoSuchElementException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

public class BusinessLogic extends Category implements JBusinessLogic
{
	/**
	 * Cache for getHierarchyContainer(). Once set, it is not looked up again.
	 */
	HierarchyContainer	hierarchyContainer	= null;

	public BusinessLogic()
	{
		super();
		// Type 0 is what addNode() treats as a category-like parent.
		setElementType(0);
		try
		{
			setName("NewBusinessLogic");
		}
		catch (BLDupleNameException e)
		{
			// A failed default name is only printed, and the node keeps whatever name it had
			// before.
			e.printStackTrace();
		}
		catch (BLIlegalNameException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Set once by ensureBCFilter() and never reset, so the sibling-linking pass runs at most once
	 * for each instance.
	 */
	private boolean	bcFilterChecked	= false;

	public CategoryInfo[] getCategories()
	{
		ensureBCFilter(this);
		return super.getCategories();
	}

	public DimensionInfo[] getDimensions()
	{
		ensureBCFilter(this);
		return super.getDimensions();
	}

	public MeasureInfo[] getMeasures()
	{
		ensureBCFilter(this);
		return super.getMeasures();
	}

	public DetailInformation[] getDetailInfos()
	{
		ensureBCFilter(this);
		return super.getDetailInfos();
	}

	/**
	 * The flag is set before the scan because the scan calls this object's own child getters,
	 * which call back into here. The reentrant lock lets the same thread in, and the flag already
	 * being true stops the recursion.
	 */
	private synchronized void ensureBCFilter(CategoryInfo parent)
	{
		if (!bcFilterChecked)
		{
			bcFilterChecked = true;
			if (hasMultipleUnlinkedNodes(parent))
				linkSiblingNodes(parent);
		}
	}

	/**
	 * Returns true when the first two children, merged in category, dimension, measure, detail
	 * order, both lack a previous link. A child with a link returns false at once.
	 */
	private static boolean hasMultipleUnlinkedNodes(CategoryInfo parent)
	{
		CategoryInfo[] cats = parent.getCategories();
		DimensionInfo[] dims = parent.getDimensions();
		MeasureInfo[] meas = parent.getMeasures();
		DetailInformation[] ets = parent.getDetailInfos();
		if (cats == null)
			cats = new CategoryInfo[0];
		if (dims == null)
			dims = new DimensionInfo[0];
		if (meas == null)
			meas = new MeasureInfo[0];
		if (ets == null)
			ets = new DetailInformation[0];
		BLNode[] children = new BLNode[cats.length + dims.length
				+ meas.length + ets.length];
		System.arraycopy(cats, 0, children, 0, cats.length);
		System.arraycopy(dims, 0, children, cats.length, dims.length);
		System.arraycopy(meas, 0, children, cats.length + dims.length,
				meas.length);
		System.arraycopy(ets, 0, children, cats.length + dims.length
				+ meas.length, ets.length);
		int count = 0;
		// The loop returns by the second child, so at most two nodes are examined here.
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].getPreviousNode() != null)
				return false;// has linked children
			count++;
			if (count > 1)
				return true;// has multiple unlinked children
		}
		// Reached only with zero or one child. If that child is a category, the answer comes from
		// it alone, because the loop body returns on its first pass.
		for (int i = 0; i < cats.length; i++)
		{
			return hasMultipleUnlinkedNodes(cats[i]);
		}
		// Otherwise only the first dimension's, or else the first measure's, detail infos are
		// checked. For example, one dimension with two unlinked infos gives true.
		if (dims.length > 0)
			ets = dims[0].getInformations();
		else if (meas.length > 0)
		{
			ets = meas[0].getInformations();
		}
		else
			return false;
		count = 0;
		for (int i = 0; i < ets.length; i++)
		{
			if (ets[i].getPreviousNode() != null)
				return false;// has linked children
			count++;
			if (count > 1)
				return true;// has multiple unlinked children
		}
		return false;
	}

	// Chains the children of each level through their previous/next links.
	private static void linkSiblingNodes(CategoryInfo parent)
	{
		CategoryInfo[] cats = parent.getCategories();
		DimensionInfo[] dims = parent.getDimensions();
		MeasureInfo[] meas = parent.getMeasures();
		DetailInformation[] ets = parent.getDetailInfos();
		if (cats == null)
			cats = new CategoryInfo[0];
		if (dims == null)
			dims = new DimensionInfo[0];
		if (meas == null)
			meas = new MeasureInfo[0];
		if (ets == null)
			ets = new DetailInformation[0];
		BLNode[] children = new BLNode[cats.length + dims.length
				+ meas.length + ets.length];
		System.arraycopy(cats, 0, children, 0, cats.length);
		System.arraycopy(dims, 0, children, cats.length, dims.length);
		System.arraycopy(meas, 0, children, cats.length + dims.length,
				meas.length);
		System.arraycopy(ets, 0, children, cats.length + dims.length
				+ meas.length, ets.length);
		// With no children there is nothing to chain and no subtree to visit, so the recursion
		// stops here.
		if (children.length < 1)
			return;
		for (int i = 1; i < children.length; i++)
		{
			children[i - 1].setNextNode(children[i]);
			children[i].setPreviousNode(children[i - 1]);
		}
		// Subcategories are linked recursively. Dimensions and measures are not containers of
		// categories, so only their detail infos are chained, one level deep.
		for (int i = 0; i < cats.length; i++)
			linkSiblingNodes(cats[i]);
		for (int i = 0; i < dims.length; i++)
		{
			ets = dims[i].getInformations();
			if (ets.length < 1)
				continue;
			for (int j = 1; j < ets.length; j++)
			{
				ets[j - 1].setNextNode(ets[j]);
				ets[j].setPreviousNode(ets[j - 1]);
			}
		}
		for (int i = 0; i < meas.length; i++)
		{
			ets = meas[i].getInformations();
			if (ets.length < 1)
				continue;
			for (int j = 1; j < ets.length; j++)
			{
				ets[j - 1].setNextNode(ets[j]);
				ets[j].setPreviousNode(ets[j - 1]);
			}
		}
	}

	@Override
	public HierarchyContainer getHierarchyContainer()
	{
		if (hierarchyContainer == null)
		{
			Vector<BLNode> childNodes = getChildren();
			// The loop does not break, so if several children have type 15, the last one found is
			// used.
			for (BLNode blNode : childNodes)
			{
				if (blNode.getElementType() == 15)
					hierarchyContainer = (HierarchyContainer) blNode;
			}
			if (hierarchyContainer == null)
			{
				// The field is assigned before naming, so the new container is cached and returned
				// even if naming or adding throws.
				hierarchyContainer = new HierarchyContainerImpl();
				try
				{
					hierarchyContainer.setName("Hierarchies");
					addChild(hierarchyContainer);
				}
				catch (BLDupleNameException e)
				{
					e.printStackTrace();
				}
				catch (BLIlegalNameException e)
				{
					e.printStackTrace();
				}
			}
		}
		return hierarchyContainer;
	}

	@Override
	public BLNode get(String path)
	{
		// The pattern is an escaped dot, so paths are dot-separated, for example
		// "Root.Sales.Amount".
		String[] nodeNames = path.split("\\x2E");
		int endIndex = 0;
		BLNode node = this;
		BLNode parentNode = null;
		// The first segment must equal this root's name, ignoring case. If it does not, endIndex
		// stays 0 and, because split gives at least one element, the method returns null.
		if (nodeNames[endIndex].equalsIgnoreCase(getName()))
		{
			endIndex++;
			for (int i = endIndex; i < nodeNames.length; i++)
			{
				// A non-container cannot be descended into. The break leaves endIndex short of the
				// segment count, so null is returned. A missing child (null) breaks the same way
				// on the next step.
				if (!(node instanceof BLContainer))
					break;
				parentNode = node;
				node = ((BLContainer) parentNode).getChildByName(nodeNames[i]);
				endIndex++;
			}
		}
		// A path made of the root name alone returns this node.
		if (endIndex == nodeNames.length)
			return node;
		else
			return null;
	}

	@Override
	public BLNode getByDisplayName(String displayPath)
	{
		// Unlike get(), the root is not named in the path: the first segment is matched against
		// the root's children by display name.
		String[] nodeNames = displayPath.split("\\x2E");
		int endIndex = 0;
		BLNode node = this;
		BLNode parentNode = null;
		for (int i = endIndex; i < nodeNames.length; i++)
		{
			if (!(node instanceof BLContainer))
				break;
			parentNode = node;
			node = ((BLContainer) parentNode)
					.getChildByDisplayName(nodeNames[i]);
			endIndex++;
		}
		if (endIndex == nodeNames.length)
			return node;
		else
			return null;
	}

	public BLNode getNewNode(int type)
	{
		BLNodeImpl node = null;

		switch (type)
		{
		case 3:
			node = new Category();
			break;
		case 4:
			node = new Dimension();
			break;
		case 5:
			node = new Measure();
			break;
		case 7:
			node = new DetailInfo();
			break;
		case 9:
			node = new Hierarchy();
			break;
		case 17:
			node = new Prefilter();
			break;
		case 16:
			node = new BCFilter();
			break;
		default:
			// With assertions disabled, an unknown code returns null.
			assert (false) : "Unknown BL Type:" + type;
		}
		return node;
	}

	public BLNode getNewNode(BLContainer parent, int type)
	{

		BLNode node = getNewNode(type);
		if (node == null)
			return null;
		String baseName = null;

		switch (node.getElementType())
		{
		case 3:
		{
			CategoryInfo categoryInfo = (CategoryInfo) node;
			baseName = "Category";
		}
			break;
		case 4:
		{
			DimensionInfo dimensionInfo = (DimensionInfo) node;
			baseName = "Dimension";
		}
			break;
		case 5:
		{
			MeasureInfo measureInfo = (MeasureInfo) node;
			baseName = "Measure";
		}
			break;
		case 7:
		{
			DetailInformation informationInfo = (DetailInformation) node;
			baseName = "DetailInfo";
		}
			break;
		case 9:
		{
			HierarchyInfo hierarchyInfo = (HierarchyInfo) node;
			baseName = "Hierarchy";
		}
			break;
		case 17:
		case 16:
		{
			FilterInfo filterInfo = (FilterInfo) node;
			baseName = "Filter";
		}
			break;
		default:
			assert (false) : "Unknown BL Type:" + type;
			return null;
		}

		// Picks the smallest suffix, from 1 up, that is free in the parent. For example, with
		// Dimension1 and Dimension2 taken, the result is Dimension3.
		int i = 1;
		String uniqueName = baseName + i;
		while (parent.isUsedName(uniqueName))
		{
			i++;
			uniqueName = baseName + i;
		}
		try
		{
			node.setName(uniqueName);
			// The display name starts equal to the generated name.
			node.setDisplayName(uniqueName);
		}
		catch (BLDupleNameException e)
		{
			e.printStackTrace();
		}
		catch (BLIlegalNameException e)
		{
			e.printStackTrace();
		}
		return node;
	}

	@Override
	public BLNode addNode(String parentPath, BLNode newNode)
			throws BLDupleNameException, BLNoSuchElementException
	{
		// Both an unresolved path and a non-container parent raise the same exception.
		BLNode parent = get(parentPath);
		if (parent == null)
			throw new BLNoSuchElementException(parentPath);
		else if (!(parent instanceof BLContainer))
			throw new BLNoSuchElementException(parentPath);
		int type = newNode.getElementType();
		switch (parent.getElementType())
		{
		case 0:
		case 3:
		{
			CategoryInfo categoryInfo = (CategoryInfo) parent;
			switch (type)
			{
			case 3:
				categoryInfo.addCategory((CategoryInfo) newNode);
				break;
			case 4:
				categoryInfo.addDimension((DimensionInfo) newNode);
				break;
			case 5:
				categoryInfo.addMeasure((MeasureInfo) newNode);
				break;
			case 7:
				categoryInfo
						.addDetailInformation((DetailInfo) newNode);
				break;
			// Filters are always attached to this root, even when the parent path names a
			// subcategory.
			case 16:
				// addBCFilter() skips the add when a BC filter already exists, but newNode is
				// still returned below.
				addBCFilter((FilterInfo) newNode);
				break;
			case 17:
				addPrefilter((FilterInfo) newNode);
				break;
			default:
				// A child type the parent does not accept only trips an assertion. With assertions
				// off, the node is returned without being added.
				assert (false) : "Can't add the node: " + newNode;
			}
		}
			break;
		case 4:
		case 5:
		{
			// Dimension and measure parents (4, 5) accept only detail infos.
			Attachable attachable = (Attachable) parent;
			switch (type)
			{
			case 7:
				attachable.addInfo((DetailInfo) newNode);
				break;
			default:
				assert (false) : "The node " + newNode
						+ " is not a detail info.";
			}
		}
			break;
		case 15:
		{
			HierarchyContainer hierarchyContainer = (HierarchyContainer) parent;
			switch (type)
			{
			case 9:
				hierarchyContainer.addHierarchy((HierarchyInfo) newNode);
				break;
			default:
				assert (false) : "The node " + newNode + " is not a hierarchy.";
			}
		}
			break;
		// Parent types other than 0, 3, 4, 5 and 15 are rejected as if the path did not exist.
		default:
			throw new BLNoSuchElementException(parentPath);
		}
		return newNode;
	}

	@Override
	public BLNode removeNode(String nodePath)
	{
		// Returns the removed node, or null when the path does not resolve.
		BLNode node = get(nodePath);
		if (node != null)
			node.getBLParent().removeChildByName(node.getName());
		return node;
	}

	@Override
	public boolean isUsedName(String parentPath, String name)
	{
		int type = 0;
		BLNode parent = get(parentPath);
		// An unresolvable or non-container parent reports the name as used, so callers will not
		// try to place a node there.
		if (parent == null)
			return true;
		if (parent instanceof BLContainer)
			return ((BLContainer) parent).isUsedName(name);
		else
			return true;
	}

	public BLContainer getBLParent()
	{
		// As the root, this node has no business-logic parent.
		return null;
	}

	public JetObject getQuery()
	{
		// The owning query is stored as the generic parent set by setQuery().
		return (JetObject) getParent();
	}

	public void setQuery(JetObject query)
	{
		setParent((JetContainable) query);
	}

	public String toString()
	{
		return getBLQualifyName();
	}

	public boolean isSimilar(BLNode another)
	{
		if (!super.isSimilar(another))
			return false;
		BusinessLogic al = (BusinessLogic) another;
		// The same reference, including both being null, counts as similar. If only one side is
		// null, the result is false.
		if (hierarchyContainer == al.hierarchyContainer)
			return true;
		if ((hierarchyContainer != null) && (al.hierarchyContainer != null))
			return hierarchyContainer.isSimilar(al.hierarchyContainer);
		return false;
	}

	public JBusinessLogic copy()
	{
		return (JBusinessLogic) deepDup();
	}

	public String getInstancePrefix()
	{
		return "BusinessLogic";
	}

	public FilterInfo getBCFilterInfo()
	{
		// Returns the first direct child of type 16, or null.
		BLNode[] children = getBLChildren();
		for (int i = 0; i < children.length; i++)
			if (children[i].getElementType() == 16)
				return (FilterInfo) children[i];
		return null;
	}

	public FilterInfo[] getPrefilterInfo()
	{
		BLNode[] children = getBLChildren();
		// Sized for all children, then trimmed to the number of type-17 children, keeping their
		// order.
		FilterInfo[] filters = new FilterInfo[children.length];
		int count = 0;
		for (int i = 0; i < children.length; i++)
			if (children[i].getElementType() == 17)
				filters[count++] = (FilterInfo) children[i];
		FilterInfo[] result = new FilterInfo[count];
		System.arraycopy(filters, 0, result, 0, count);
		return result;
	}

	public FilterInfo addBCFilter(FilterInfo filter) throws BLDupleNameException
	{
		// At most one BC filter is allowed. A second one returns null and is not added.
		if (getBCFilterInfo() != null)
			return null;
		addChild(filter);
		return filter;
	}

	public FilterInfo addPrefilter(FilterInfo filter)
			throws BLDupleNameException
	{
		addChild(filter);
		return filter;
	}
}
