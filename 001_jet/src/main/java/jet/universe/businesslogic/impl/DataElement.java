/*
 * Implements the base class for leaf data nodes. It adds a prompt, a trimmed reference mapping
 * name and name-based previous/next sibling links to the basic node. Similarity extends the
 * inherited check with display name, prompt and mapping name. Static tables give property indices
 * and one "General" property group.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.HashVector;

public class DataElement extends BLNodeImpl implements DataElementInfo
{
	private JetString	prompt					= new JetString(this,
														"Prompt");
	private JetString	refMappingName			= new JetString(
														this,
														"RefMappingName",
														"");
	private JetString	previousNodeName		= new JetString(this,
														"PreviousNode",
														"");
	private JetString	nextNodeName			= new JetString(this,
														"NextNode",
														"");

	protected DataElement()
	{
		super();
	}

	public void setPrompt(String prompt)
	{
		// A null prompt is ignored, so the existing value stays.
		if (prompt != null)
			this.prompt.set(prompt);
	}

	public String getPrompt()
	{
		return prompt.get();
	}

	public void setRefMappingName(String refMappingName)
	{
		// The value is trimmed before storing, and null is ignored.
		if (refMappingName != null)
			this.refMappingName.set(refMappingName.trim());
	}

	public String getRefMappingName()
	{
		return refMappingName.get();
	}

	public boolean isSimilar(BLNode dual)
	{
		if (!super.isSimilar(dual))
			return false;
		
		DataElementInfo ba = (DataElementInfo) dual;
		if (!getDisplayName().equals(ba.getDisplayName()))
			return false;
		// Prompt and display name are compared case-sensitively, but mapping names are not, so
		// "Col_A" and "col_a" match.
		if (!getPrompt().equals(ba.getPrompt()))
			return false;
		if (!getRefMappingName().equalsIgnoreCase(ba.getRefMappingName()))
			return false;
		
		return true;
	}

	private final static HashMap	propIndexMap	= new HashMap(6);
	private final static HashVector	propGroups;
	static
	{
		// Indices run 0 to 5, and the General group below lists five of these names.
		propIndexMap.put("name", new Integer(0));
		propIndexMap.put("BLElementType", new Integer(1));
		propIndexMap.put("Description", new Integer(2));
		propIndexMap.put("DisplayName", new Integer(3));
		propIndexMap.put("Prompt", new Integer(4));
		propIndexMap.put("RefMappingName", new Integer(5));
		propGroups = new HashVector(1);
		HashVector keys = null;
		Vector vec = null;
		String pName = "General";
		vec = new Vector(5);
		vec.add("name");
		vec.add("BLElementType");
		vec.add("Description");
		vec.add("Prompt");
		vec.add("RefMappingName");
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
		// The link is resolved by name in the current parent at each call, so it depends on that
		// sibling keeping its name.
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
		// Null clears the link by storing an empty string.
		nextNodeName.set((next == null) ? "" : next.getName());
	}

	public void setPreviousNode(BLNode prev)
	{
		previousNodeName
				.set((prev == null) ? "" : prev.getName());
	}
}
