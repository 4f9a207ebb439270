/*
 * HierarchyContainerImpl treats the children of BLContainerImpl as HierarchyInfo objects; adding,
 * removing and lookup delegate to the inherited child methods, with casts applied. getHierarchies
 * filters those children by containsDimension.
 */
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.HierarchyInfo;

public class HierarchyContainerImpl extends BLContainerImpl implements HierarchyContainer {
	
	public HierarchyContainerImpl()
	{
		super ();
		setElementType(15);
	}
	public HierarchyInfo[] getAllHierarchies() {
		BLNode [] nodes = getBLChildren();
		int size = nodes.length;
		HierarchyInfo [] infos = new HierarchyInfo[size];
		
		for(int i = 0; i < size; i ++)
		{
			infos[i] = (HierarchyInfo)nodes[i];
		}
		
		return infos;
	}

	public void addHierarchy(HierarchyInfo hier) throws BLDupleNameException {
		addChild(hier);
	}

	public HierarchyInfo removeHierarchy(String qualifyName) {
		return (HierarchyInfo)removeChildByName(qualifyName);
	}

	public HierarchyInfo getHierarchy(String qualifyName) {
		return (HierarchyInfo)getChildByName(qualifyName);
	}

	public HierarchyInfo[] getHierarchies(String dimQualifyName) {
		HierarchyInfo [] his = getAllHierarchies();
		// Sized for the worst case, where every hierarchy matches, and trimmed later; for example,
		// 3 hierarchies of which 2 contain the dimension give a result of length 2.
		HierarchyInfo [] ret1 = new HierarchyInfo [his.length];
		int index = 0;
		
		for(int i = 0; i < his.length; i ++)
		{
			HierarchyInfo hi = his[i];
			if(hi.containsDimension(dimQualifyName))
			{
				ret1[index] = hi;
				index ++;
			}
		}
		
		HierarchyInfo [] ret2 = new HierarchyInfo [index];
		System.arraycopy(ret1,0,ret2,0,index);
		
		return ret2;
	}
	public boolean isSimilar(BLNode node)
	{
		if(!super.isSimilar(node))
			return false;
		
		HierarchyContainer hi = (HierarchyContainer)node;
		
		HierarchyInfo [] his1 = getAllHierarchies();
		HierarchyInfo [] his2 = hi.getAllHierarchies();
		
		// Compares the two containers' hierarchy arrays with the shared BLNodeImpl helper, after
		// the inherited check has passed.
		if(!BLNodeImpl.isSimilar(his1,his2))
			return false;
		
		
		return true;
	}
	public String getInstancePrefix() {
		return "HierarchyContainerImpl";
	}

}
