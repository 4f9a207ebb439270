/*
 * Builds a section header panel and describes its editable properties. The constructor sets a
 * fixed object type and makes SECTIONHEADER_STL the default style, adding it to the front of the
 * style list when it is absent. A static table, filled once at class load, maps property group
 * names to property names, and getPropGrpsDesc returns it only while the object is editable.
 */
package jet.report;

import java.util.Vector;

import jet.naming.ClassType;
import jet.util.HashVector;

public class JetRptSectionHeader extends JetRptReportHeaderPanel
{
	public JetRptSectionHeader()
	{
		super();
		this.setObjectType(2561);
		
		//设置默认样式
		style.setDefault(SECTIONHEADER_STL);
		//如果样式清单为空
		if(style.getList() == null)
		{
			// With no list yet, a fresh one holding only this style is created.
			Vector list = new Vector();
			list.add(SECTIONHEADER_STL);
			style.setList(list);
		}
		else if(!style.getList().contains(SECTIONHEADER_STL))
		{
			// An existing list that lacks the style gets it inserted at index 0; if the style is
			// already present anywhere it is left where it is, so it is not necessarily first.
			style.getList().insertElementAt(SECTIONHEADER_STL, 0);
		}
	}
	
	public String getInstancePrefix()
	{
		return ClassType.getClassTagByClassName(this.getClass().getName());
	}
	
	//'四'、属性表描述
	private final static HashVector propertyGroupTable = new HashVector(5); 
	static
	{
		//描述属性的组
		String Desc = null;//描述
		Vector Items = null;//各附属对象中的属性清单
		//Geometry Property Group: Geometry
  		Desc = "Geometry";
		// Unlike the section object's table, Geometry here lists only Width and Height, with no X
		// or Y.
		Items = new Vector(2);
  		Items.add("Width");
  		Items.add("Height");
  		propertyGroupTable.put(Desc, Items); 
  		
  		//Color Property Group: Color
  		Desc = "Color";
		Items = new Vector(1);
  		Items.add("Background");
  		propertyGroupTable.put(Desc, Items); 
  		
  		//CSS Property Group: CSS
  		Desc = "CSS";
		Items = new Vector(2);
  		Items.add("Style");
  		Items.add("class");
  		propertyGroupTable.put(Desc, Items); 
  		
  		//Others Property Group: Others
  		Desc = "Others";
		Items = new Vector(15);
  		Items.add("ExportToDHTML");
  		Items.add("Invisible");
  		Items.add("Suppressed");
  		Items.add("SuppressedIfNoRecords");
  		Items.add("RecordLocation");
  		Items.add("ExportToCSV");
  		Items.add("ExportToXLS");
  		Items.add("MergeToNextPanel");
  		Items.add("Label");
  		Items.add("OnNewPage");
  		Items.add("Underlay");
  		Items.add("CanCrossPage");
  		Items.add("SuppressBlankSection");
  		Items.add("FillWholePage");
  		Items.add("ShowBottomLine");
  		propertyGroupTable.put(Desc, Items); 		   
  
  		//Borders
  		Desc = "Border";
  		Items = new Vector(6);
  		Items.add("BorderWidth");
  		Items.add("TopLine");
  		Items.add("BottomLine");
  		Items.add("LeftLine");
  		Items.add("RightLine");
 		Items.add("BorderColor");
  		propertyGroupTable.put(Desc, Items);
  		//Accessibility
  		Desc = "Accessibility";
  		Items = new Vector(3);
  		Items.add("ExternalCSSClassValue");
  		Items.add("ExternalID");
  		Items.add("Lang");
  		propertyGroupTable.put(Desc, Items);
	}
	
	/**
	 * Returns the shared static table while bEditable is true and null otherwise; all instances
	 * receive the same object.
	 */
	public HashVector getPropGrpsDesc()
	{
		if(bEditable == true)
			return propertyGroupTable;
		return null;
	}
}
