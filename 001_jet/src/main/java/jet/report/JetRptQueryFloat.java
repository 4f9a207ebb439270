/*
 * Holds a data object whose children are sections, group panels, tables and other report objects,
 * and answers lookups over them. Every lookup starts from getChildren(): getSections filters it,
 * getChartPlatform and getHeaders build on getSections, and getCompInfos and getGroupPanels
 * descend through nested group panels. Both constructors register type 37 and make DATAOBJECT_STL
 * the default and first-listed style. A static table groups property names for the property editor
 * and is handed out only while the object is editable.
 */
package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.util.HashVector;

public class JetRptQueryFloat extends JetRptQueryComponent {

	public JetRptQueryFloat() {

		super();
		// The style list is created only when null; otherwise DATAOBJECT_STL is inserted at index
		// 0 only if absent, so it is never listed twice.
		setObjectType(37);

		//set style list and default style
		style.setDefault(DATAOBJECT_STL);
		if (style.getList() == null) {
			//create List of styles for this object if it is null
			Vector styleList = new Vector();
			styleList.add(DATAOBJECT_STL);
			style.setList(styleList);
		} else if (!style.getList().contains(DATAOBJECT_STL)) {
			//insert default style in this object's style list
			style.getList().insertElementAt(DATAOBJECT_STL, 0);
		}
	}

	public JetRptQueryFloat(String query, Vector fields, Vector filters) {
		super(query, fields, filters);
		// Same style setup as the no-argument constructor, run after the superclass has taken the
		// query, fields and filters.
		setObjectType(37);

		//set style list and default style
		style.setDefault(DATAOBJECT_STL);
		if (style.getList() == null) {
			//create List of styles for this object if it is null
			Vector styleList = new Vector();
			styleList.add(DATAOBJECT_STL);
			style.setList(styleList);
		} else if (!style.getList().contains(DATAOBJECT_STL)) {
			//insert default style in this object's style list
			style.getList().insertElementAt(DATAOBJECT_STL, 0);
		}
	}

	/**
	 * Sorts the direct children into the caller's vectors by type, with the first matching
	 * instanceof test winning. Headers, footers and details are also recorded in idMaps by
	 * instance name, while groups, geometry objects and tables get no idMaps entry.
	 */
	public void getCompInfos(Vector headers, Vector groups, Vector details, Vector footers, Vector geomes, Vector tables, Hashtable idMaps)
	{
		Vector children = getChildren();
		int j = children.size();
		JetRptGroupPanel lowestGroup = null;
		for(int k = 0; k < j; k ++){
			Object obj = children.elementAt(k);

			if(obj instanceof JetRptHeaderPanel){
				headers.addElement(obj);
				idMaps.put(((JetObject)obj).getInstName(), obj);
			}else if(obj instanceof JetRptFooterPanel){
				footers.addElement(obj);
				idMaps.put(((JetObject)obj).getInstName(), obj);
			}else if(obj instanceof JetRptGroupPanel){
				groups.addElement(obj);
				// When several group panels sit side by side, the last one seen is kept, and only
				// that one is descended into below.
				lowestGroup = (JetRptGroupPanel)obj;
			}else if(obj instanceof JetRptGeometryObject){
				geomes.addElement(obj);
			}else if(obj instanceof JetRptCompDetailPanel){
				details.addElement(obj);
				idMaps.put(((JetObject)obj).getInstName(), obj);
			}else if(obj instanceof JetRptTable){
				tables.addElement(obj);
			}
		}

		if(lowestGroup != null)
		{
			Enumeration enu = lowestGroup.getChildren().elements();
			// Each pass scans one nesting level: groups and details are collected, headers and
			// footers only get idMaps entries, and other types are ignored. The next level is the
			// children of the last group panel found, and the loop ends at the first level with
			// none. Example: group G1 holding header H and group G2, where G2 holds detail D,
			// yields groups [G1, G2], details [D] and idMaps entries for H and D.
			while(true)
			{
				Object groupRef = null;
				while(enu.hasMoreElements())
				{
					Object obj = enu.nextElement();
					if(obj instanceof JetRptGroupPanel){
						groups.addElement(obj);
						groupRef = obj;
					}else if(obj instanceof JetRptCompDetailPanel){
						details.addElement(obj);
						idMaps.put(((JetObject)obj).getInstName(), obj);
					}else if(obj instanceof JetRptFooterPanel || obj instanceof JetRptHeaderPanel){
						idMaps.put(((JetObject)obj).getInstName(), obj);
					}
				}
				if(groupRef != null)
					enu = ((JetRptGroupPanel)groupRef).getChildren().elements();
				else
					break;
			}
		}
	}

	public void afterInit()
	{
		super.afterInit();
	}
	public String getInstancePrefix()
	{
		return "DataObject";
	}
	public String getPrefix() {
		return JResource.getMessage("DataObject");
	}

		/**
	 * get all the sections (header, footer and grid in cross table)  of current query object;
	 */
	public Vector getSections()
	{
		Vector allChildren = getChildren();

		int i = allChildren.size();
		JetRptObject obj = null;
		Vector ret = new Vector();
		for(int k = 0; k < i; k++)
		{
			// Every child must be a JetRptObject or this cast throws ClassCastException; the
			// result keeps child order.
			obj = (JetRptObject)allChildren.elementAt(k);
			if(obj instanceof JetRptSection){
				ret.addElement(obj);
			}
		}

		return ret;
	}

	public JetRptTable getTable()
	{
		Vector allChildren = getChildren();

		JetRptTable ret = null;
		int i = allChildren.size();
		JetRptObject obj = null;
		// Scans from the end, so with several tables the last child table is returned.
		while(--i >= 0){
			obj = (JetRptObject)allChildren.elementAt(i);
			if(obj instanceof JetRptTable)
				return (JetRptTable)obj;
		}
		return null;
	}

	public JetRptChartPlatform getChartPlatform(){
		Vector sections = this.getSections();

		int i = sections.size();
		Vector secChild = null;
		JetRptSection sec = null;
		int j = 0;
		JetRptObject obj = null;
		// Searches sections in child order, and only their direct children, returning the first
		// chart platform found.
		for(int k = 0; k < i; k++)
		{
			sec = (JetRptSection)sections.elementAt(k);
			secChild = sec.getChildren();
			j = secChild.size();
			for(int m = 0; m < j; m++)
			{
				obj = (JetRptObject)secChild.elementAt(m);
				if(obj instanceof JetRptChartPlatform )
					return (JetRptChartPlatform)obj;
			}
		}
		return null;
	}

	//////////////////////////////////////////////////////////////////////////cross tab
	public JetRptCTCrossTab getCrossTab()
	{
		// Only the first section child is searched, and only its direct children.
		Vector children = firstSection().getChildren();
		for(int i = 0; i < children.size(); i++){
			if(children.elementAt(i) instanceof JetRptCTCrossTab)
				return (JetRptCTCrossTab)children.elementAt(i);
		}
		return null;//Maybe, it's not a cross tab section
	}

	private JetRptSection firstSection()
	{
		Vector children = getChildren();
		for(int i = 0; i < children.size(); i++){
			if(children.elementAt(i) instanceof JetRptSection)
				return (JetRptSection)children.elementAt(i);

		}
		return null;
	}
	//////////////////////////////////////////////////////////////

	public Vector getHeaders()
	{
		Vector sections = this.getSections();
		Vector ret = new Vector();
		if(sections == null || sections.size() == 0)
			return ret;

		JetRptObject obj = null;
		for(int i = 0; i < sections.size(); i++)
		{
			obj = (JetRptObject)sections.elementAt(i);
			// Keeps only the sections that are comp header panels, in child order.
			if(obj instanceof JetRptCompHeaderPanel)
				ret.addElement((JetRptCompHeaderPanel)obj);
		}

		return ret;
	}

	public Vector getGroupPanels()
	{
		Vector group = new Vector();
		Enumeration enu = getChildren().elements();
		while(enu.hasMoreElements())
		{
			Object obj = enu.nextElement();
			if(obj instanceof JetRptGroupPanel)
			{
				group.addElement(obj);
				// Enumeration switches to the found panel's children, so later siblings on that
				// level are skipped. The result is the chain of first group panels from outermost
				// to innermost; getCompInfos follows the last one at each level instead.
				enu = ((JetRptGroupPanel)obj).getChildren().elements();
			}
		}
		return group;
	}
	//--------------------------------------------------------------------------------/

	private static final HashVector propertyGroupDescs = new HashVector(7);
	/**
	 * Maps seven property group names to the property names listed under each, in the order added;
	 * the map is shared by all instances and filled once when the class loads.
	 */
	static
	{
		String groupName = null;
		Vector 	vec = null;
		// DataBuffer
		groupName = "DataBuffer";
		vec = new Vector(2);
		vec.add("RecordsPerPage");
		vec.add("MaxPageNumber");
		propertyGroupDescs.put(groupName, vec);

		//Geometry
		groupName = "Geometry";
		vec = new Vector(4);
		vec.add("X");
		vec.add("Y");
		vec.add("Width");
		vec.add("Height");
		propertyGroupDescs.put(groupName, vec);

		//Color
		groupName = "Color";
		vec = new Vector(1);
		vec.add("Background");
		propertyGroupDescs.put(groupName, vec);

		//CSS
		groupName = "CSS";
		vec = new Vector(3);
		vec.add("Style");
		vec.add("class");
		vec.add("ExternalCSSClassValue");
		propertyGroupDescs.put(groupName, vec);

		//Others
		groupName = "Others";
		vec = new Vector(9);
		vec.add("position");
		vec.add("ExportToDHTML");
		vec.add("Invisible");
		vec.add("Suppressed");
		vec.add("SuppressedIfNoRecords");
		vec.add("RecordLocation");
		vec.add("ExportToCSV");
		vec.add("ExportToXLS");
		vec.add("SuppressEmpty");
		propertyGroupDescs.put(groupName, vec);

		//Excel
		groupName = "Excel";
		vec = new Vector(2);
		vec.add("ColumnIndex");
		vec.add("RowIndex");
		propertyGroupDescs.put(groupName, vec);

		//Border
		groupName = "Border";
		vec = new Vector(6);
		vec.add("BorderWidth");
		vec.add("TopLine");
		vec.add("BottomLine");
		vec.add("LeftLine");
		vec.add("RightLine");
		vec.add("BorderColor");
		propertyGroupDescs.put(groupName, vec);
	}

	public HashVector getPropGrpsDesc()
	{
		// Non-editable objects get null, so callers must handle null rather than an empty map.
		if(bEditable)
			return propertyGroupDescs;
		else
			return null;
	}
}
