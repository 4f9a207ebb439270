/*
 * Groups style nodes and nested style groups in a tree, with the group's name and description held
 * in JetString properties, so getName and setName go through groupName. Lookups either scan direct
 * children only (styles by name or type) or recurse depth-first through child groups (groups by
 * name, all group names). addStyleGroup and deleteStyleGroup keep the static
 * StyleLoader.loadedGroups registry in step with the tree by group name. apply hands an object to
 * the first direct child style whose type equals the object's prefix.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.editor.DoAction;
import jet.controls.editor.PropertyAtomicDoAction;
import jet.export.style.StyleLoader;
import jet.export.xml.OutputReport;

public class JetUStyleGroup extends JetUTree implements JetUStyle
{

	// type-strong fields
	public JetString groupName = new JetString(this, "GroupName");

	public JetString desc = new JetString(this, "Description");

	/**
	 * Transient and created on first call to getObjectInfo.
	 */
	transient ObjectInfo objectInfo = null;
	
	OutputReport outputReport = null;
	
	/**
	 * Names gathered through addRenameGrp; getRenameGrp returns this same vector, so callers see
	 * and can change it.
	 */
	private Vector renameGroups = new Vector(); 
	
	/**
	 * Written on each getStyleNameByType call; entries are replaced, never read back first.
	 */
	private Hashtable styleNameCache = new Hashtable();

	// constructors
	public JetUStyleGroup()
	{
	}

	/**
	 * Edit flag 0 is set on groupName only in this constructor, not in the no-argument one.
	 */
	public JetUStyleGroup(String name, String desc)
	{
		setName(name);
		setDesc(desc);
		groupName.setEditFlag(0);
	}

	// methods
	public JetUStyleGroup addStyleGroup(JetUStyleGroup group)
	{
		// Attaches the group as a child, then registers it under its name; put replaces any
		// earlier registry entry with that name.
		String name = group.getName();
		add(group);
		if (StyleLoader.loadedGroups.contains(name))
			StyleLoader.loadedGroups.remove(name);
		StyleLoader.loadedGroups.put(name, group);
		return group;
	}

	/**
	 * delete the object from object tree
	 */
	@Override
	public void delete()
	{
		deleteStyleGroup();
	}

	/**
	 * delete itself
	 */
	public void deleteStyleGroup()
	{
		// A group with no parent does nothing. Otherwise its own children are removed first,
		// recursively, then it is detached and its name is dropped from the registry; the cast
		// assumes the parent is a style group.
		JetUStyleGroup parent = (JetUStyleGroup) getParent();
		if (parent != null)
		{
			parent.removeSubNodes(this);
			parent.remove(this);
			StyleLoader.loadedGroups.remove(getName());
		}
	}

	/**
	 * @return all the group names in a vector
	 */
	public Vector getAllGroupNames(Vector groupNames)
	{
		// Depth-first preorder over child groups only: for children A (containing B) and C, it
		// appends A, B, C to the given vector and returns that same vector.
		Enumeration itor = getChildren().elements();
		JetObject child = null;
		JetUStyleGroup theGroup = null;
		while (itor.hasMoreElements())
		{
			child = (JetObject) itor.nextElement();
			if (child instanceof JetUStyleGroup)
			{
				theGroup = (JetUStyleGroup) child;
				groupNames.add(theGroup.getName());
				if (theGroup.hasStyleGroup())
				{
					groupNames = theGroup.getAllGroupNames(groupNames);
				}
			}
		}
		return groupNames;
	}

	/**
	 * get Style Group By Name
	 * 
	 * @return JetUStyleGroup Object
	 */
	public JetUStyleGroup getGroupByName(String addName)
	{
		// Case-insensitive, depth-first search of descendants; this group itself is never
		// compared, the first match wins, and null means no match.
		Enumeration itor = getChildren().elements();
		JetObject child = null;
		JetUStyleGroup theGroup = null;
		JetUStyleGroup theSubGroup = null;
		while (itor.hasMoreElements())
		{
			child = (JetObject) itor.nextElement();
			if (child instanceof JetUStyleGroup)
			{
				theGroup = (JetUStyleGroup) child;
				if (theGroup.getName().equalsIgnoreCase(addName))
				{
					return theGroup;
				}
				else
				{
					theSubGroup = theGroup.getGroupByName(addName);
					if (theSubGroup != null)
					{
						return theSubGroup;
					}
				}
			}
		}
		return theSubGroup;
	}

	/**
	 * get Style By Name
	 * 
	 * @return JetUStyleNode Object
	 */
	public JetUStyleNode getStyleByName(String addName)
	{
		// Checks direct children only, case-insensitively, ignoring styles with blank names; null
		// if none matches.
		Enumeration itor = getChildren().elements();
		JetObject child = null;
		JetUStyleNode theStyle = null;
		while (itor.hasMoreElements())
		{
			child = (JetObject) itor.nextElement();
			if (child instanceof JetUStyleNode)
			{
				String name = ((JetUStyleNode) child).getName();
				if ((name != null) && (name.trim().length() > 0)
						&& (name.equalsIgnoreCase(addName)))
				{
					return (JetUStyleNode) child;
				}
			}
		}
		return theStyle;
	}
	
	/**
	 * The list is rebuilt on every call, so the cache never saves work.
	 */
	public Vector getStyleNameByType(String type){
		styleNameCache.put(type , buildStyleNameList(type));
		return (Vector) styleNameCache.get(type);
	}

	/**
	 * Position 0 holds the type itself and position 1 "None", then distinct style names in child
	 * order: type "Text" with styles a, b, a gives [Text, None, a, b]. A style named "None" or
	 * named like the type is not added again.
	 */
	private Vector buildStyleNameList(String type){
		Vector cache = getStyleByType(type);
		Vector node = new Vector();
		node.add(0,type);
		node.add(1,"None");
		for(int i = 0 ; i < cache.size(); i++){
			JetUStyleNode thisNode = (JetUStyleNode) cache.elementAt(i);
			if(!node.contains(thisNode.getName())){
				node.add(thisNode.getName());
			}
		}
		return node;
		
	}
	/**
	 * get Styles By Type
	 * 
	 * @return Vector of JetUStyleNode Objects
	 */
	public Vector getStyleByType(String addType)
	{
		// Direct children only; the type match ignores case, and blank types never match.
		Enumeration itor = getChildren().elements();
		JetObject child = null;
		Vector theStyles = new Vector();

		while (itor.hasMoreElements())
		{
			child = (JetObject) itor.nextElement();
			if (child instanceof JetUStyleNode)
			{
				String type = ((JetUStyleNode) child).getType();
				if ((type != null) && (type.trim().length() > 0)
						&& (type.equalsIgnoreCase(addType)))
				{
					theStyles.add((JetUStyleNode) child);
				}
			}
		}
		return theStyles;
	}

	/**
	 * does it contain any style node
	 * 
	 * @return true if it contains style node
	 */
	public boolean hasStyleNode()
	{
		Enumeration itor = getChildren().elements();
		JetObject child = null;
		while (itor.hasMoreElements())
		{
			child = (JetObject) itor.nextElement();
			if (child instanceof JetUStyleNode)
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasStyleGroup()
	{
		Enumeration itor = getChildren().elements();
		JetObject child = null;
		while (itor.hasMoreElements())
		{
			child = (JetObject) itor.nextElement();
			if (child instanceof JetUStyleGroup)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * dup the group
	 * 
	 * @param name
	 *            - the new group's name
	 * @return a new group holding copies of this group's style nodes
	 */
	public JetUStyleGroup dupGroup(String name)
	{
		// Copies only the direct style nodes; subgroups are not duplicated, null copies are
		// dropped, and the new group is attached to no parent or registry.
		JetUStyleGroup dupedNode = new JetUStyleGroup(name, getDesc());
		Enumeration itor = getChildren().elements();
		JetUStyle szNode = null;
		JetUStyleNode child = null;
		while (itor.hasMoreElements())
		{
			szNode = (JetUStyle) itor.nextElement();
			if (szNode instanceof JetUStyleNode)
			{
				child = (JetUStyleNode) szNode;
				child.getType();
				JetUStyleNode dupedStyle;
				dupedStyle = child.dupStyle();

				if (dupedStyle != null)
				{
					dupedNode.add(dupedStyle);
				}
			}
		}
		return dupedNode;
	}

	public void removeSubNodes(JetUStyleGroup parent)
	{
		// Iterates a clone because deleteStyle and deleteStyleGroup remove entries from the live
		// children vector; any child that is not a style node is cast to a style group.
		Vector children = (Vector) (parent.getChildren().clone());
		JetUStyle element = null;
		for (int i = 0; i < children.size(); i++)
		{
			element = (JetUStyle) children.elementAt(i);

			if (element instanceof JetUStyleNode)
			{
				((JetUStyleNode) element).deleteStyle();
			}
			else
			{
				((JetUStyleGroup) element).deleteStyleGroup();
			}
		}
	}

	public void removeStlNode(String name)
	{
		JetUStyleNode child = getStyleByName(name);
		if (child != null)
		{
			child.deleteStyle();
		}
	}

	public void removeGrpNode(String name)
	{
		JetUStyleGroup group = getGroupByName(name);
		if (group != null)
		{
			group.deleteStyleGroup();
		}
	}

	public JetUStyleNode addStyle(JetUStyleNode node)
	{
		add(node);
		return node;
	}

	public JetUStyleNode addStyle(JetObject obj, String name, String desc,
			String fileName)
	{
		return addStyle(new JetUStyleNode(obj, name, desc, fileName));
	}

	protected void createObjectInfo()
	{
		objectInfo = new ObjectInfo(this, null);
	}

	/** get ObjectInfo, creating it on first use */
	@Override
	public ObjectInfo getObjectInfo()
	{
		if (objectInfo == null)
		{
			createObjectInfo();
		}
		return objectInfo;
	}

	public void addRenameGrp(String s)
	{
		renameGroups.add(s);
	}
	
	public Vector getRenameGrp()
	{
		return renameGroups;
	}
	
	// JetUStyle methods
	@Override
	public void setName(String sz)
	{
		groupName.set(sz);
	}

	@Override
	public String getName()
	{
		return groupName.get();
	}

	/**
	 * Ignores this group's state: "Sales" gives "Sales_stl.xsd".
	 */
	public String getFileName(String name)
	{
		return (name + "_stl.xsd");
	}

	@Override
	public void setDesc(String sz)
	{
		desc.set(sz);
	}

	@Override
	public String getDesc()
	{
		return desc.get();
	}

	@Override
	public String getInstancePrefix()
	{
		return "StyleGroup";
	}

	/**
	 * Accepts an ASCII letter followed by ASCII letters or digits: "Group1" passes, "1Group",
	 * "my_group" and the empty string fail.
	 */
	public static boolean isValidName(String name)
	{
		if (name == null || name.length() == 0)
		{
			return false;
		}

		int nameLength = name.length();

		char firstChar = name.charAt(0);
		if (!((firstChar >= 'a' && firstChar <= 'z') || (firstChar >= 'A' && firstChar <= 'Z')))
		{
			return false;
		}

		char ch;
		for (int i = 1; i < nameLength; i++)
		{
			ch = name.charAt(i);
			if (!((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Apply this property style;
	 * 
	 */
	public void apply(DoAction nextAction, JetObject obj)
	{
		// Unlike getStyleByType, the type match here is case-sensitive. The loop stops at the
		// first matching style even if its apply returns null; when an action is returned, it is
		// tagged with the style's name under "Style".
		String type = obj.getPrefix();
		Enumeration enu = getChildren().elements();
		while (enu.hasMoreElements())
		{
			Object child = enu.nextElement();
			if (!(child instanceof JetUStyleNode))
			{
				continue;
			}
			JetUStyleNode node = (JetUStyleNode) child;
			if (!node.getType().equals(type))
			{
				continue;
			}
			PropertyAtomicDoAction atomicAction = node.apply(nextAction, obj);
			if (atomicAction != null)
			{
				atomicAction.addProperty("Style", node.getName());
			}
			break;
		}
	}

	// the map to save this class fields
	private final static HashMap indexMap;

	/**
	 * Maps this class's two property names to indices, returned by getIndecialMap.
	 */
	static
	{
		indexMap = new HashMap(2);
		indexMap.put("Description", new Integer(0));
		indexMap.put("GroupName", new Integer(1));
	}

	@Override
	public HashMap getIndecialMap()
	{
		// Returns the shared static map itself, not a copy.
		return indexMap;
	}
}
