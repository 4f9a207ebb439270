/*
 * Describes a group footer section of a report, adding two values to the footer panel it extends:
 * the group's name text and its group number. These values live in plain fields (groupValue,
 * iNGroupNumber) and, once setEditable has run, also in editable property objects, which
 * toPrimitive copies back into the plain fields. The values arrive through afterInit (the group
 * comes from the parent group panel), setPrimUnit and setInt, and leave through getGroup,
 * getGroupNumber and writePrim, which appends them after the superclass's primitives. The keys 84
 * and 85 tie the names "Group" and "GroupNumber" together across getPrimProp, toPrimitive, setInt
 * and setPrimUnit.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * 组注脚区属性类
 */
public class JetRptGroupFooterPanel extends JetRptFooterPanel {

	private JetString groupName;
	public JetNumber groupNumber;

	/**
	 * Group name read by getGroup and writePrim; it starts as an empty string until afterInit,
	 * setPrimUnit or toPrimitive sets it.
	 */
	private String groupValue = "";
	public int iNGroupNumber;

	/**
	 * 默认构造方法
	 */
	public JetRptGroupFooterPanel() {
		// Type code 518, and primProSize grows by two for the two extra primitives, Group and
		// GroupNumber.
		setObjectType(518);
		primProSize += 2;
		style.setDefault(GROUPFOOTERPANEL_STL);
		// The footer style becomes the default and is guaranteed a place in the style list: a new
		// one-element list if none exists, otherwise inserted at the front unless it is already
		// present.
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add(GROUPFOOTERPANEL_STL);
			style.setList(v);
		} else if (!style.getList().contains(GROUPFOOTERPANEL_STL))
			style.getList().insertElementAt(GROUPFOOTERPANEL_STL, 0);
	}

	/**
	 * add guards a one-time setup: the first getPrimProp call replaces addPrimByF with the
	 * superclass table plus the two group keys, and later calls return that same table.
	 */
	private boolean add = false;
	private Hashtable addPrimByF = new Hashtable();

	@Override
	public Hashtable getPrimProp() {
		if (!add) {
			add = true;
			addPrimByF = super.getPrimProp();
			addPrimByF.put("Group", new Integer(84));
			addPrimByF.put("GroupNumber", new Integer(85));
		}
		return addPrimByF;
	}

	@Override
	public void setEditable() {
		super.setEditable();
		// The group property objects exist only after this call; until then groupName and
		// groupNumber are null.
		initFields();
	}

	@Override
	public void toPrimitive(String v) {
		// When setEditable has not run, groupNumber is null and the call does nothing, not even
		// delegating to the superclass.
		if (groupNumber != null) {
			boolean bStrStored = false;
			String str = null;
			int i = 0;
			// Only "Group" and "GroupNumber" are handled here; every other property name goes to
			// the superclass.
			Integer t = (Integer) afterInit.get(v);
			if (t == null) {
				super.toPrimitive(v);
				return;
			}
			i = t.intValue();
			switch (i) {
			case 84:
				// Copies the edited property value into the plain field that getGroup and
				// writePrim read.
				groupValue = groupName.get();
				bStrStored = true;
				break;
			case 85:
				iNGroupNumber = groupNumber.get();
				bStrStored = true;
				break;
			}
			if (str != null) {
				addPrimByF(str, i);
			}

		}
	}

	@Override
	public String getInstancePrefix() {
		return "GroupFooterPanel";
	}

	@Override
	public String getPrefix() {
		return JResource.getMessage("GroupFooterPanel");
	}

	/**
	 * Name-to-key table for the two properties this class adds; the keys 84 and 85 match those
	 * that getPrimProp puts into the primitive table.
	 */
	private static Hashtable afterInit = new Hashtable();
	static {
		afterInit.put("Group", new Integer(84));
		afterInit.put("GroupNumber", new Integer(85));
	}

	@Override
	public void afterInit() {
		super.afterInit();
		// The group name defaults to the parent's grouping value, so this panel's parent must be a
		// JetRptGroupPanel or the cast throws ClassCastException.
		groupValue = ((JetRptGroupPanel) getParent()).sNGroupBy;
	}

	@Override
	public String getGroup(JRObjectResult ojb) {
		// Returns the stored group name, whatever result object is passed in.
		return groupValue;
	}

	@Override
	public int getGroupNumber(JRObjectResult ojb) {
		// Returns the stored number, whatever result object is passed in.
		return iNGroupNumber;
	}

	@Override
	public void setInt(String title, int len, int scale) {
		boolean isDone = false;
		int index = 0;
		// For "GroupNumber" the len argument becomes the group number and scale is ignored; a
		// "Group" title finds no case and is passed to the superclass once.
		Integer t = (Integer) afterInit.get(title);
		if (t != null) {
			index = t.intValue();
		} else {
			super.setInt(title, len, scale);
		}
		switch (index) {
		case 85:
			iNGroupNumber = len;
			isDone = true;
			break;
		}
		if (!isDone) {
			super.setInt(title, len, scale);
		}
	}

	@Override
	public void setPrimUnit(String title, String v) {
		boolean isDone = false;
		int index = 0;
		// For "Group" the value becomes the group name without reaching the superclass;
		// "GroupNumber" finds no case and goes to the superclass once.
		Integer t = (Integer) afterInit.get(title);
		if (t != null) {
			index = t.intValue();
		} else {
			super.setPrimUnit(title, v);
		}
		switch (index) {
		case 84:
			groupValue = v;
			isDone = true;
			break;
		}
		if (!isDone) {
			super.setPrimUnit(title, v);
		}
	}

	@Override
	public short writePrim(short i, HashVector map1, DataOutput out)
			throws IOException {
		// The superclass writes its primitives first and returns the next free key number, which
		// the two group values continue from.
		i = super.writePrim(i, map1, out);
		// map1 may already hold keys from earlier writes, and a missing name takes the next
		// number; for example, a superclass return of 40 gives Group key 40, GroupNumber key 41
		// and a result of 42.
		Short key = (Short) map1.get("Group");
		if (key == null) {
			key = new Short(i++);
			map1.put("Group", key);
		}
		WriterTool.writePrimString(key, false, groupValue, null, out);
		key = (Short) map1.get("GroupNumber");
		if (key == null) {
			key = new Short(i++);
			map1.put("GroupNumber", key);
		}
		// The group number is written as a numeric unit, while the group name above is written as
		// a string.
		WriterTool.writePrimUnit(key, false, iNGroupNumber, null, out, 5);
		return i;
	}

	/**
	 * Name-to-position table numbered 0 to 78 in the order of the puts below, including Group and
	 * GroupNumber alongside the panel's layout and style names; getIndecialMap returns this same
	 * instance.
	 */
	private static final HashMap contains;
	static {
		contains = new HashMap(76);
		int iii = 0;
		contains.put("BranchIdx", new Integer(iii++));
		contains.put("border-bottom-width", new Integer(iii++));
		contains.put("RTFID", new Integer(iii++));
		contains.put("Suppressed", new Integer(iii++));
		contains.put("SuppressedIfNoRecords", new Integer(iii++));
		contains.put("ChildStyle", new Integer(iii++));
		contains.put("AnchorDispValue", new Integer(iii++));
		contains.put("padding-top", new Integer(iii++));
		contains.put("UDORenderName", new Integer(iii++));
		contains.put("ExportToXLS", new Integer(iii++));
		contains.put("padding-bottom", new Integer(iii++));
		contains.put("LeftLine", new Integer(iii++));
		contains.put("ExportToCSV", new Integer(iii++));
		contains.put("border-right-width", new Integer(iii++));
		contains.put("DisplayName", new Integer(iii++));
		contains.put("clear", new Integer(iii++));
		contains.put("margin-right", new Integer(iii++));
		contains.put("SuppressBlankSection", new Integer(iii++));
		contains.put("Width", new Integer(iii++));
		contains.put("Shadow", new Integer(iii++));
		contains.put("FillWholePage", new Integer(iii++));
		contains.put("Invisible", new Integer(iii++));
		contains.put("BorderColor", new Integer(iii++));
		contains.put("MergeToNextPanel", new Integer(iii++));
		contains.put("Background", new Integer(iii++));
		contains.put("padding-left", new Integer(iii++));
		contains.put("ObjectIndex", new Integer(iii++));
		contains.put("Underlay", new Integer(iii++));
		contains.put("GroupNumber", new Integer(iii++));
		contains.put("TopLine", new Integer(iii++));
		contains.put("ShadowColor", new Integer(iii++));
		contains.put("Y", new Integer(iii++));
		contains.put("float", new Integer(iii++));
		contains.put("X", new Integer(iii++));
		contains.put("Alignment", new Integer(iii++));
		contains.put("padding-right", new Integer(iii++));
		contains.put("border-left-color", new Integer(iii++));
		contains.put("ShowBottomLine", new Integer(iii++));
		contains.put("border-top-color", new Integer(iii++));
		contains.put("margin-top", new Integer(iii++));
		contains.put("UDOName", new Integer(iii++));
		contains.put("z-order", new Integer(iii++));
		contains.put("BottomLine", new Integer(iii++));
		contains.put("TOCAnchor", new Integer(iii++));
		contains.put("refMode", new Integer(iii++));
		contains.put("CanCrossPage", new Integer(iii++));
		contains.put("margin-left", new Integer(iii++));
		contains.put("Height", new Integer(iii++));
		contains.put("BorderWidth", new Integer(iii++));
		contains.put("margin-bottom", new Integer(iii++));
		contains.put("Label", new Integer(iii++));
		contains.put("Group", new Integer(iii++));
		contains.put("OnNewPage", new Integer(iii++));
		contains.put("position", new Integer(iii++));
		contains.put("border-left-width", new Integer(iii++));
		contains.put("border-bottom-color", new Integer(iii++));
		contains.put("Name_", new Integer(iii++));
		contains.put("border-top-width", new Integer(iii++));
		contains.put("ExternalCSSClassValue", new Integer(iii++));
		contains.put("UDOResultName", new Integer(iii++));
		contains.put("id", new Integer(iii++));
		contains.put("Style", new Integer(iii++));
		contains.put("RightLine", new Integer(iii++));
		contains.put("RecordLocation", new Integer(iii++));
		contains.put("WebStyleGroup", new Integer(iii++));
		contains.put("dataInherit", new Integer(iii++));
		contains.put("display", new Integer(iii++));
		contains.put("border-right-color", new Integer(iii++));
		contains.put("WebStyleName", new Integer(iii++));
		contains.put("ColumnIndex", new Integer(iii++));
		contains.put("RunTimeInstName", new Integer(iii++));
		contains.put("StyleName", new Integer(iii++));
		contains.put("dataSet", new Integer(iii++));
		contains.put("class", new Integer(iii++));
		contains.put("RowIndex", new Integer(iii++));
		contains.put("ExportToDHTML", new Integer(iii++));
		contains.put("Lang", new Integer(iii++));
		contains.put("ExternalStyle", new Integer(iii++));
		contains.put("ExternalID", new Integer(iii++));
	}

	@Override
	public HashMap getIndecialMap() {
		return contains;
	}

	/**
	 * Binds the two property objects to this panel under the names that afterInit and contains
	 * also use as keys.
	 */
	private void initFields() {
		groupName = new JetString(this, "Group");
		groupNumber = new JetNumber(this, "GroupNumber");
	}

}
