/*
 * A column attribute object holds the ResourceName, Sort, Filter, Drill and Search properties. As
 * a container it accepts only JetRptColGrpOptionList children. setGroupOptions swaps in a new
 * option list and getGroupOptions returns the first one found. isSortOnGroup looks through that
 * list's options for a group whose sorting is switched on. A static index map and one property
 * group describe the attributes to the editor.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetRptColAttr extends JetRptObject implements
		JetContainable
{
	public JetString resourceName;
	public JetBoolean sort;
	public JetBoolean filter;
	public JetBoolean drill;
	public JetBoolean search;

	public JetRptColAttr()
	{
		super();
		initFields();
	}

	public String getPrefix()
	{
		return JResource.getMessage("ColumnAttribute");
	}

	public String getInstancePrefix()
	{
		return JResource.getMessage("ColumnAttrIns");
	}
	
	Vector children = new Vector();

	/**
	 * Removes option lists already held before adding the given one, so a lookup through
	 * getGroupOptions finds the new list.
	 */
	public void setGroupOptions(JetRptColGrpOptionList list)
	{
		int len = children.size();
		for(int i=0; i<len; i++)
		{
			JetObject child = (JetObject)children.elementAt( i );
			if (child instanceof JetRptColGrpOptionList)
			{
				remove(child);
			}
		}
		add(list);
	}

	public JetRptColGrpOptionList getGroupOptions()
	{
		int len = children.size();
		for(int i=0; i<len; i++)
		{
			JetObject child = (JetObject)children.elementAt( i );
			if (child instanceof JetRptColGrpOptionList)
			{
				return (JetRptColGrpOptionList) child;
			}
		}
		return null;
	}

	/**
	 * Only option lists are accepted and get this object as parent; any other object is not added
	 * and null is returned.
	 */
	public JetObject add(JetObject obj)
	{
		if (obj instanceof JetRptColGrpOptionList)
		{
			children.add( obj );
			obj.setParent( this );
			return obj;
		}
		return null;
	}

	/**
	 * Returns null when obj is not a child; otherwise it clears obj's parent.
	 */
	public JetObject remove(JetObject obj)
	{
		if( children.removeElement( obj ) )
		{
			obj.setParent( null );
			return obj;
		}
		return null;
	}

	/**
	 * Notifications from children are ignored.
	 */
	public void broadcast(JetObject sender, int type)
	{
	}

	public Vector getChildren()
	{
		return children;
	}
	
	/**
	 * Returns true only when the option list holds an option whose group name equals groupname and
	 * whose sorting is on. With an option ("Region", sort on), "Region" gives true and "Year"
	 * gives false. Without an option list the result is false.
	 */
	public boolean isSortOnGroup(String groupname)
	{
		JetRptColGrpOptionList childList = getGroupOptions();
		if (childList != null)
		{
			Vector children = childList.getGroupOptions();
			for(int i=0; i<children.size(); i++)
			{
				JetRptColGrpOption child = (JetRptColGrpOption)children.elementAt( i );
				if (child.getGroupName().equals(groupname) && child.isSortOn())
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Attribute names mapped to consecutive indexes in insertion order, from Sort at 0 to
	 * TOCAnchor at 8. getIndecialMap returns this same shared map.
	 */
	private static final HashMap attributeIndex = new HashMap( 9 );
	static
	{
		int i = 0;
		attributeIndex.put( "Sort", new Integer( i++ ) );
		attributeIndex.put( "ResourceName", new Integer( i++ ) );
		attributeIndex.put( "DisplayName", new Integer( i++ ) );
		attributeIndex.put( "StyleName", new Integer( i++ ) );
		attributeIndex.put( "Search", new Integer( i++ ) );
		attributeIndex.put( "Drill", new Integer( i++ ) );
		attributeIndex.put( "Filter", new Integer( i++ ) );
		attributeIndex.put( "AnchorDispValue", new Integer( i++ ) );
		attributeIndex.put( "TOCAnchor", new Integer( i++ ) );

	}

	// property groups shown by the property editor
	private static final HashVector propGroups = new HashVector( 1 );
	static
	{
		String index = "";
		Vector table = null;
		index = "Attribute";
		table = new Vector( 6 );
		table.add( "ResourceName" );
		table.add( "DisplayName" );
		table.add( "Sort" );
		table.add( "Filter" );
		table.add( "Drill" );
		table.add( "Search" );
		propGroups.put( index, table );


	}

	public HashMap getIndecialMap()
	{
		return attributeIndex;
	}

	private void initFields()
	{
		resourceName = new JetString( this, "ResourceName" );
		sort = new JetBoolean( this, "Sort" );
		filter = new JetBoolean( this, "Filter" );
		drill = new JetBoolean( this, "Drill" );
		search = new JetBoolean( this, "Search" );
		
		// The inherited displayName can be bound to other objects, while the four boolean switches
		// cannot.
		displayName.setCanChangeByOthers(true);
		sort.setCanChangeByOthers(false);
		filter.setCanChangeByOthers(false);
		drill.setCanChangeByOthers(false);
		search.setCanChangeByOthers(false);
		resourceName.setEditFlag( 0 );
	}

	public HashVector getPropGrpsDesc()
	{
		if( !bEditable )
			return null;
		return propGroups;
	}
}
