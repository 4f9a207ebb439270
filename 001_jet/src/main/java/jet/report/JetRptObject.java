/*
 * Base report object that every report element builds on. Its constructor registers four shared
 * properties (style name, TOC anchor, anchor display value and display name), and getIndecialMap
 * numbers them after the superclass positions. setNewDataSource and getNeededColumns walk the tree
 * through JetContainable children, recursing into each JetRptObject child. afterInit resolves
 * reference properties only for objects rooted in a report set or placed inside a report panel,
 * and then lets the superclass finish.
 */
package jet.report;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.reportset.JetRptReportSet;

public class JetRptObject extends JetObject
{
	public JetString styleName;
	public JetBoolean anchor;
	/**
	 * Opaque value that is only stored and returned here; delete clears it.
	 */
	private Object edMethod;

	public JetString anchorDispValue;
	public JetString displayName;
	private String viewComponentName;
	private String belongFormInstName;

	public String getBelongFormInstName()
	{
		return belongFormInstName;
	}

	public void setBelongFormInstName(String formInstName)
	{
		belongFormInstName = formInstName;
	}

	public String getPrefix()
	{ // falls back to the class name when no instance prefix tag is set
		String instPrefix = UpgradeName.getInstancePrefixTag(this);
		return instPrefix == null || instPrefix.length() == 0 ? getClass().getName() : instPrefix;
	}

	public String getRptObjectDisplayName()
	{
		return getDisplayName();
	}

	public void setRptObjectDisplayName(String displayName)
	{
		setDisplayName(displayName);
	}

	public String getViewComponentName()
	{
		return viewComponentName;
	}

	public void setViewComponentName(String s)
	{
		viewComponentName = s;
	}

	/**
	 * Gives this object's position in its parent's children vector, or -1 when there is no parent,
	 * the parent has no children vector, or this object is not in it.
	 */
	public int getIndexInChildren()
	{
		int index = -1;
		JetContainable parent = getParent();
		if ( parent != null )
		{
			Vector children = parent.getChildren();

			if ( children != null )
				index = children.indexOf(this);
		}
		return index;
	}

	/**
	 * The properties are created in this constructor, which runs before any subclass field
	 * initialisers, so every subclass instance already has the four base properties when its own
	 * fields are built.
	 */
	public JetRptObject()
	{
		addElement();
	}

	public boolean isViewableObject()
	{
		return false;
	}

	final public void setEdMethod( Object edMethod )
	{
		this.edMethod = edMethod;
	}

	public Object getEdMethod()
	{
		return edMethod;
	}

	public void afterInit()
	{
		if ( !isAfterInit() )
		{
			JetObject root = getRoot( this );
			JetRptReportPanel rPanel = JetRptReportPanel.getReportPanel( this );
			// Objects that are neither rooted in a report set nor inside a report panel keep their
			// references unresolved here, but super.afterInit still runs for them.
			if ( root instanceof JetRptReportSet || rPanel != null )
			{
				Hashtable props = this.getProperties();
				Enumeration keys = props.keys();

				while ( keys.hasMoreElements() )
				{
					JetProperty prop = ( JetProperty ) props.get( keys.nextElement() );
					if ( prop instanceof JetReference )
					{
						// touch each reference so that its target gets resolved
						( ( JetReference ) prop ).getObject();
					}
				}
			}
		}
		super.afterInit();
	}

	/**
	 * Returns a data source only when the root of the tree is itself a JetRptReportPanel; any
	 * other root, a report set included, gives null.
	 */
	public JetRptDataSource getRptDataSource()
	{
		JetObject root = getRoot( this );
		if ( root instanceof JetRptReportPanel )
			return ( ( JetRptReportPanel ) root ).getDataSource();

		return null;
	}

	/**
	 * Rebinds the DataSource reference when this object has one, then repeats the call on every
	 * JetRptObject child, so a whole subtree switches source in one call; children of other types
	 * are skipped and do not pass it on.
	 */
	public void setNewDataSource( JetRptDataSource newDataSource )
	{
		JetReference	ds = ( JetReference ) nameToProperty( "DataSource" );
		if ( ds != null )
			ds.setObject( newDataSource );

		if ( this instanceof JetContainable )
		{
			Vector children = ( ( JetContainable ) this ).getChildren();
			int size = children.size();
		
			for ( int i = 0; i < size; i++ )
			{
				if ( children.elementAt( i ) instanceof JetRptObject )
					( ( JetRptObject ) children.elementAt( i ) ).setNewDataSource( newDataSource );
			}
		}
	}

	/**
	 * collect the columns used by this Object and its descendants.
	 * @param list a Vector which is used for collecting the columns.
	 **/
	final public void getNeededColumns( Vector list )
	{
		// Columns are appended in Hashtable enumeration order and are never de-duplicated, so a
		// column used by two properties or by two children appears twice.
		Hashtable props = this.getProperties();
		Enumeration keys = props.keys();

		while ( keys.hasMoreElements() )
		{
			JetProperty prop = ( JetProperty ) props.get( keys.nextElement() );
			// A property driven by another column adds that column name upper-cased and is not
			// examined further, even when it is itself columnable.
			if ( prop.isChangeByOther() )
			{
				String text = ( String ) prop.getChangeByObject();
				list.addElement( text.toUpperCase() );
				continue;
			}
			if ( prop instanceof JetColumnable )
			{
				// JetColumnName values are added as stored, without upper-casing, and only when
				// non-empty; each JetVector entry is upper-cased, so entries cust_id and Name give
				// CUST_ID and NAME.
				if ( prop instanceof JetColumnName && prop.toString() != null && prop.toString().length() != 0 )
				{
					String text = prop.toString(); //for JetColumnName type, column is simple string value
					list.addElement( text );
				}
				else if ( prop instanceof JetVector )
				{
					Vector vec = ( ( JetVector ) prop ).get();

					for ( int i = 0; i < vec.size(); i++ )
					{
						String text = vec.elementAt( i ).toString(); //for JetColumn type, we should call toString method
						list.addElement( text.toUpperCase() );
					}
				}
			}
		}

		if ( this instanceof JetContainable )
		{
			Vector children = ( ( JetContainable ) this ).getChildren();
			int size = children.size();

			for ( int i = 0; i < size; i++ )
			{
				if ( children.elementAt( i ) instanceof JetRptObject )
					( ( JetRptObject ) children.elementAt( i ) ).getNeededColumns( list );
			}
		}
	}

	/**
	 * Superclass cleanup runs first, while edMethod is still set.
	 */
	public void delete()
	{
		super.delete();
		edMethod = null;
	}

	/**
	 * Returns null here; subclasses that keep primitive properties override it.
	 */
	public Hashtable getPrimProp()
	{
		return null;
	}

	public String getDisplayName()
	{
		return displayName.get();
	}

	public void setDisplayName( String displayName )
	{
		this.displayName.set(displayName);
	}

	/**
	 * Finds the primitive property name whose code equals indexInPrimProp and forwards the
	 * change-by column under that name to a break container or object template. When no name
	 * matches, or the object is neither of those types, nothing changes.
	 */
	public void setChangeBy( int indexInPrimProp, String changeBy )
	{
		if ( this instanceof DSTemplatible )
		{
			Hashtable p = ( ( DSTemplatible ) this ).getPrimProp();
			Iterator o = ( Iterator ) p.keys();

			while ( o.hasNext() )
			{
				String st = ( String ) o.next();
				int i = ( ( Integer ) p.get( st ) ).intValue();
				if ( i == indexInPrimProp )
				{
					if ( this instanceof JetRptBreakContainer )
						( ( JetRptBreakContainer ) this ).setChangeBy( st, changeBy );
					else if ( this instanceof JRObjectTemplate )
						( ( JRObjectTemplate ) this ).setChangeBy( st, changeBy );
					break;
				}
			}
		}
	}

	/**
	 * Filled by the first call that reaches this class's getIndecialMap and returned unchanged by
	 * every later call.
	 */
	private static volatile HashMap indecialMap = null;

	/**
	 * @return super IndecialMap and position definition for JetRptObject
	 */
	public HashMap getIndecialMap()
	{
		if ( indecialMap != null )
			return indecialMap;
		// The map is filled in a local variable and published to the volatile field only once
		// complete, so no reader sees a half-built map; two threads may both build it, and the
		// last one stored is kept.
		HashMap indecialMap = new HashMap();

		HashMap suP   = super.getIndecialMap();
		indecialMap.putAll(suP);
		// New positions start at the superclass map's size: with 10 superclass entries,
		// AnchorDispValue gets 10, TOCAnchor 11, StyleName 12 and DisplayName 13.
		int index = suP.size();

		indecialMap.put("AnchorDispValue", new Integer(index++));
		indecialMap.put("TOCAnchor", new Integer(index++));
		indecialMap.put("StyleName", new Integer(index++));
		indecialMap.put("DisplayName", new Integer(index++));
		JetRptObject.indecialMap = indecialMap;
		return indecialMap;
	}

	private void addElement()
	{
		styleName = new JetString( this, "StyleName" );
		anchor = new JetBoolean( this, "TOCAnchor" );
		anchorDispValue = new JetString( this, "AnchorDispValue" );
		displayName = new JetString( this, "DisplayName" );

		// StyleName is the only one of the four base properties marked transient.
		styleName.setTransient(true);
	}
}
