/*
 * Defines the footer panel of a data object, with object type 516 and DATAOBJFOOTERPANEL_STL as
 * its default style. The style is inserted at the front of the style list only when missing. In
 * editable mode it returns the same group names and properties as the detail panel's table, and
 * null otherwise.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptCompFooterPanel extends JetRptFooterPanel {
	public JetRptCompFooterPanel(){
		super(true);
		setObjectType (516);
		style.setDefault (DATAOBJFOOTERPANEL_STL);
		if (style.getList ()==null){
			Vector vl = new Vector();
			vl.add (DATAOBJFOOTERPANEL_STL);
			style.setList (vl);
		}
		else if (!style.getList ().contains (DATAOBJFOOTERPANEL_STL)){
			style.getList ().insertElementAt (DATAOBJFOOTERPANEL_STL,0);
		}
	}
	public String getInstancePrefix(){
		return "DataObjectFooterPanel";
	}
	public String getPrefix(){
		return JResource.getMessage ("DataObjectFooterPanel");
	}

	/**
	 * Static and shared by every footer panel; the table is only read, through getPropGrpsDesc.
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
