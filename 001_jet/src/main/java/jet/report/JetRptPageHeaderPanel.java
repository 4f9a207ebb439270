/*
 * Defines a report header section that registers PAGEHEADERPANEL_STL as its default style and
 * publishes a fixed table of grouped property names. Both constructors set the object type, record
 * in variant which constructor ran, and make sure the style's list holds the default style. Once
 * the object is editable, setEditable locks the width and getPropGrpsDesc exposes the shared group
 * table.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

/**
 * This class defines a PageHeader section.
 *
 */

public class JetRptPageHeaderPanel extends JetRptHeaderPanel
{
	/**
	 * Set to 1 by the no-argument constructor and to 2 by the constructor that takes an object
	 * type.
	 */
	private short variant;///1: default constructor; 2: constructed with an object type

	public JetRptPageHeaderPanel()
	{
		setObjectType(514);
		variant=1;

		// style property
		style.setDefault(PAGEHEADERPANEL_STL);
		// Creates a one-entry list when the style has none; otherwise inserts the default at the
		// front only if absent, so an existing entry keeps its position and is never duplicated.
		if (null==style.getList())
		{
			Vector v = new Vector();
			v.add(PAGEHEADERPANEL_STL);
			style.setList(v);
		}
		else if (!style.getList().contains(PAGEHEADERPANEL_STL))
		{
			Vector list = style.getList();
			list.insertElementAt(PAGEHEADERPANEL_STL, 0);
		}
	}

	/**
	 * Same style setup as the default constructor, but the caller chooses the object type instead
	 * of 514.
	 */
	public JetRptPageHeaderPanel(int objType)
	{
		setObjectType(objType);
		variant=2;

		// style property
		style.setDefault(PAGEHEADERPANEL_STL);
		if (null==style.getList())
		{
			Vector v = new Vector();
			v.add(PAGEHEADERPANEL_STL);
			style.setList(v);
		}
		else if (!style.getList().contains(PAGEHEADERPANEL_STL))
		{
			Vector list = style.getList();
			list.insertElementAt(PAGEHEADERPANEL_STL, 0);
		}
	}

	public void setEditable()
	{
		super.setEditable();

		// Compares exact classes, so only JetRptSectionPageHeader itself keeps an editable width;
		// this class and every other subclass get edit flag 0.
		if(getClass() != JetRptSectionPageHeader.class)
			width.setEditFlag(0);//---width cannot be modified---//

		if (1==variant)
		{
		}
	}

	/**
	 for auto recognize name
	 */
	public String getInstancePrefix()
	{
		return "PageHeaderPanel";
	}

//	get jetObject's prefix name
	public String getPrefix()
	{
		return JResource.getMessage("PageHeaderPanel");
	}

////////////////////////////////////

	// field & property group definition
	private static final HashVector propGroups = new HashVector(5);

	/**
	 * Fills the shared group table once per class load; each key maps to the property names listed
	 * under that group.
	 */
	static
	{
		Object key;				// key in the hashtable
		Vector value;			// value in the hashtable

		Object obj;				// entry in vector
		Vector temp;			// a temp vector

		// Geometry
		key = "Geometry";
		temp = new Vector(2);
		temp.add("Width");
		temp.add("Height");
		value = temp;
		propGroups.put(key, value);

		// Color
		key = "Color";
		temp = new Vector(1);
		temp.add("Background");
		value = temp;
		propGroups.put(key, value);

		//  style
		key = "CSS";
		temp=new Vector(2);
		temp.add("Style");
		temp.add("class");
		value=temp;
		propGroups.put(key,value);

		// Others
		key = "Others";
		temp = new Vector(11);
		temp.add("ExportToDHTML");
		temp.add("Invisible");
		temp.add("Suppressed");
		temp.add("SuppressedIfNoRecords");
		temp.add("RecordLocation");
		temp.add("ExportToCSV");
		temp.add("ExportToXLS");
		temp.add("Underlay");
		temp.add("SuppressBlankSection");
		temp.add("ShowBottomLine");
		value = temp;
		propGroups.put(key, value);

		// Border
		key = "Border";
		temp = new Vector(6);
		temp.add("BorderWidth");
		temp.add("TopLine");
		temp.add("BottomLine");
		temp.add("LeftLine");
		temp.add("RightLine");
		temp.add("BorderColor");
		value = temp;
		propGroups.put(key, value);

	    // Accessibility
	    key="Accessibility";
	    temp=new Vector(3);
	    temp.add("ExternalCSSClassValue");
	    temp.add("ExternalID");
	    temp.add("ExternalStyle");
	    temp.add("Lang");
	    value=temp;
	    propGroups.put(key,value);
    }

	/**
	 * Returns null until setEditable has set bEditable; all instances share the same static table.
	 */
	public HashVector getPropGrpsDesc()
	{
		return (bEditable) ? propGroups : null;
	}

}
