/*
 * Implements a detail information node, type 7, that reports by its current parent's type whether
 * it belongs to a dimension (4) or a measure (5).
 */
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.DetailInformation;

public class DetailInfo extends DataElement implements DetailInformation
{
	public DetailInfo()
	{
		super();
		setElementType(7);
	}

	public boolean isDimInformation()
	{
		boolean result = false;
		// A detached node (null parent) reports false from both checks.
		BLContainer parent = getBLParent();
		if (parent != null)
			result = (parent.getElementType() == 4);
		return result;
	}

	public boolean isMeaInformation()
	{
		boolean result = false;
		BLContainer parent = getBLParent();
		if (parent != null)
			result = (parent.getElementType() == 5);
		return result;
	}

	public DetailInformation copy()
	{
		// The copy is a fresh type-7 node filled by copyProperties().
		DetailInfo dup = new DetailInfo();
		copyProperties(dup, this);
		return dup;
	}

	public String getInstancePrefix()
	{
		return "DetailInfo";
	}
}
