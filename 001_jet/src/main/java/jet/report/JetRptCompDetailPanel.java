/*
 * Defines the detail panel section of a data object, with object type 519, a default height of 60
 * converted through convertSize, and DETAILPANEL_STL as its default style. The style is inserted
 * at the front of the style list only when it is missing. setEditable resets both the height
 * property and the height field to that same value. getPropGrpsDesc returns a fixed table of
 * property groups in editable mode and null otherwise.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptCompDetailPanel extends JetRptSection {
	public JetRptCompDetailPanel(){
		super(true);
		setObjectType (519);
		this.iNHeight = convertSize (60);
		style.setDefault (DETAILPANEL_STL);
		if (style.getList ()==null){
			Vector vl = new Vector();
			vl.add (DETAILPANEL_STL);
			style.setList (vl);
		}
		else if (!style.getList ().contains (DETAILPANEL_STL)){
			style.getList ().insertElementAt (DETAILPANEL_STL,0);
		}
	}
	/**
	 * Overwrites any height set earlier with the converted 60, keeping the property and the plain
	 * field in step.
	 */
	public void setEditable(){
		super.setEditable ();
		this.height.setUnitValue (convertSize (60));
		this.iNHeight = convertSize (60);
	}
	public String getInstancePrefix(){
		return "DataObjectDetailPanel";
	}
	public String getPrefix(){
		return JResource.getMessage ("DetailPanel");
	}

	/**
	 * Built once for every instance; the Border group lists the width, the four side lines and the
	 * color, and Others includes the panel-specific options such as merging into the next panel.
	 */
	private final static HashVector propGroups = new HashVector(5);
	static{
		Object obj = null;
		Vector group = null;
		String name = "Geometry";
		group = new Vector(2);
		group.add ("Width");
		group.add ("Height");
		propGroups.put (name,group);

		name = "Color";
		group = new Vector(1);
		group.add ("Background");
		propGroups.put (name,group);

		name = "CSS";
		group = new Vector(3);
		group.add ("Style");
		group.add ("class");
		group.add ("ExternalCSSClassValue");
		propGroups.put (name,group);

		name = "Others";
		group = new Vector(11);
		group.add ("position");
		group.add ("ExportToDHTML");
		group.add ("Invisible");
		group.add ("Suppressed");
		group.add ("SuppressedIfNoRecords");
		group.add ("RecordLocation");
		group.add ("ExportToCSV");
		group.add ("ExportToXLS");
		group.add ("MergeToNextPanel");
		group.add ("Label");
		group.add ("ShowBottomLine");
		propGroups.put (name,group);

		name = "Border";
		group = new Vector(6);
		group.add ("BorderWidth");
		group.add ("TopLine");
		group.add ("BottomLine");
		group.add ("LeftLine");
		group.add ("RightLine");
		group.add ("BorderColor");
		propGroups.put (name,group);
	}
	public HashVector getPropGrpsDesc(){
		if (bEditable){
			return propGroups;
		}
		return null;
	}
}
