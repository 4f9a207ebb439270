/*
 * Models a table-of-contents report object that carries its own font, colour, root label and
 * accessibility properties. The constructor creates these controls, locks them so changes made to
 * other objects do not carry over, and sets object type 42. A static name-to-index map serves
 * getIndecialMap for every instance, and the property groups are offered only while the object is
 * editable. writePrim writes the eight TOC properties after the superclass's, taking their ids
 * from the table it is passed.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptTOC extends JRObjectTemplate {
	/**
	 * Text colour of the TOC, stored under "Foreground" with black as the default.
	 */
	public JetColor fontColor;

	public JetFont fontName;

	/**
	 * Default size is 0.12 inch, converted into Unit's measure.
	 */
	public JetUnitNumber fontSize;

	public JetBoolean bold;

	public JetBoolean italic;

	public JetBoolean strikeout;

	public JetBoolean underline;

	/**
	 * Label of the top entry, "Report" unless changed.
	 */
	public JetString rootLabel;

	private JetString externalTitle;

	/**
	 * Each name gets the next index in put order, so SuppressedIfNoRecords is 0, class is 1 and
	 * ObjectIndex is 2, through 47 for the 48 entries; adding a name in the middle shifts every
	 * later index. The constructor argument 44 only sets the initial capacity.
	 */
	private static final HashMap indexMap = new HashMap(44);
	static {
		int i = 0;
		indexMap.put("SuppressedIfNoRecords", new Integer(i++));
		indexMap.put("class", new Integer(i++));
		indexMap.put("ObjectIndex", new Integer(i++));
		indexMap.put("Suppressed", new Integer(i++));
		indexMap.put("RTFID", new Integer(i++));
		indexMap.put("RootLabel", new Integer(i++));
		indexMap.put("Bold", new Integer(i++));
		indexMap.put("Style", new Integer(i++));
		indexMap.put("Width", new Integer(i++));
		indexMap.put("Height", new Integer(i++));
		indexMap.put("Name_", new Integer(i++));
		indexMap.put("ExportToCSV", new Integer(i++));
		indexMap.put("float", new Integer(i++));
		indexMap.put("refMode", new Integer(i++));
		indexMap.put("clear", new Integer(i++));
		indexMap.put("ColumnIndex", new Integer(i++));
		indexMap.put("DisplayName", new Integer(i++));
		indexMap.put("id", new Integer(i++));
		indexMap.put("Background", new Integer(i++));
		indexMap.put("Invisible", new Integer(i++));
		indexMap.put("WebStyleName", new Integer(i++));
		indexMap.put("position", new Integer(i++));
		indexMap.put("z-order", new Integer(i++));
		indexMap.put("FontSize", new Integer(i++));
		indexMap.put("Underline", new Integer(i++));
		indexMap.put("UDOResultName", new Integer(i++));
		indexMap.put("ExternalCSSClassValue", new Integer(i++));
		indexMap.put("FontFace", new Integer(i++));
		indexMap.put("AnchorDispValue", new Integer(i++));
		indexMap.put("RowIndex", new Integer(i++));
		indexMap.put("RecordLocation", new Integer(i++));
		indexMap.put("Italic", new Integer(i++));
		indexMap.put("TOCAnchor", new Integer(i++));
		indexMap.put("UDORenderName", new Integer(i++));
		indexMap.put("WebStyleGroup", new Integer(i++));
		indexMap.put("ExportToDHTML", new Integer(i++));
		indexMap.put("ExportToXLS", new Integer(i++));
		indexMap.put("StrikeOut", new Integer(i++));
		indexMap.put("UDOName", new Integer(i++));
		indexMap.put("Foreground", new Integer(i++));
		indexMap.put("Y", new Integer(i++));
		indexMap.put("display", new Integer(i++));
		indexMap.put("X", new Integer(i++));
		indexMap.put("StyleName", new Integer(i++));
		indexMap.put("ExternalTitle", new Integer(i++));
		indexMap.put("Lang", new Integer(i++));
		indexMap.put("ExternalStyle", new Integer(i++));
		indexMap.put("ExternalID", new Integer(i++));
	}

	public HashMap getIndecialMap() {
		// Every instance returns the same static map.
		return indexMap;
	}

	// Property groups shown while editing
	private static final HashVector propGroupsDesc = new HashVector(4);
	static {
		String groupName = null;
		Vector ps = null;

		/* Color */
		groupName = "Color";
		ps = new Vector(2);
		ps.add("Background");
		ps.add("Foreground");
		propGroupsDesc.put(groupName, ps);

		/* CSS */
		groupName = "CSS";
		ps = new Vector(2);
		ps.add("Style");
		ps.add("class");
		propGroupsDesc.put(groupName, ps);

		/* Font */
		groupName = "Font";
		ps = new Vector(6);
		ps.add("FontFace");
		ps.add("FontSize");
		ps.add("Bold");
		ps.add("Italic");
		ps.add("StrikeOut");
		ps.add("Underline");
		propGroupsDesc.put(groupName, ps);

		/* Accessibility */
		groupName = "Accessibility";
		ps = new Vector(5);
		ps.add("ExternalCSSClassValue");
		ps.add("ExternalID");
		ps.add("ExternalStyle");
		ps.add("Lang");
		ps.add("ExternalTitle");
		propGroupsDesc.put(groupName, ps);

		// The root label gets its own group.
		groupName = "General";
		ps = new Vector(1);
		ps.add("RootLabel");
		propGroupsDesc.put(groupName, ps);
	}

	public JetRptTOC() {
		initControls();
		this.setObjectType(42);
	}

	/**
	 * The TOC's own font, colour, label and accessibility properties are locked so they do not
	 * change along with other objects; Class, externalCSSClassValue, externalID, externalStyle
	 * and lang come from the parent and must already exist when this runs.
	 */
	private void initControls() {
		fontColor = new JetColor(this, "Foreground", Color.black);
		fontName = new JetFont(this, "FontFace", "Arial");
		// Unit converts inches to its own measure, so the default size follows whatever unit Unit
		// uses.
		fontSize = new JetUnitNumber(this, "FontSize",Unit
				.convertInchToUnit(0.12));
		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);
		strikeout = new JetBoolean(this, "StrikeOut", false);
		underline = new JetBoolean(this, "Underline", false);
		rootLabel = new JetString(this, "RootLabel", "Report");
		externalTitle = new JetString(this, "ExternalTitle");
		rootLabel.setCanChangeByOthers(false);
		fontColor.setCanChangeByOthers(false);
		Class.setCanChangeByOthers(false);
		fontName.setCanChangeByOthers(false);
		fontSize.setCanChangeByOthers(false);
		bold.setCanChangeByOthers(false);
		italic.setCanChangeByOthers(false);
		strikeout.setCanChangeByOthers(false);
		underline.setCanChangeByOthers(false);
		externalTitle.setCanChangeByOthers(false);
		externalCSSClassValue.setCanChangeByOthers(false);
		externalID.setCanChangeByOthers(false);
		externalStyle.setCanChangeByOthers(false);
		lang.setCanChangeByOthers(false);
	}

	public HashVector getPropGrpsDesc() {
		// When not editable, null is returned, so no groups are shown.
		if (bEditable) {
			return propGroupsDesc;
		} else
			return null;
	}
	/**
	 * After the base properties, the TOC's font, colour and root label, each under its name as a
	 * result file's reader takes them.
	 */
	public short writePrim(short index, HashVector primPropTable, DataOutput out) throws IOException {
		index = super.writePrim(index, primPropTable, out);
		// Properties are written in this order; externalTitle is not among them.
		JetProperty[] props = { fontColor, fontName, fontSize, bold, italic, strikeout, underline, rootLabel };
		for (int i = 0; i < props.length; i++) {
			Short id = (Short) primPropTable.get(props[i].getName());
			// An id already registered under this name by an earlier object is reused; otherwise
			// the next index is taken and recorded. For example, if super returns 10 and none are
			// registered, Foreground gets 10 and RootLabel gets 17, and 18 is returned.
			if (id == null) {
				id = new Short(index++);
				primPropTable.put(props[i].getName(), id);
			}
			WriterTool.writePropDecl(id, props[i], out);
		}
		return index;
	}

	public String getInstancePrefix() {
		// Instance prefix is the fixed text "TOC", while getPrefix looks up the message for "TOC"
		// through JResource.
		return "TOC";
	}

	public String getPrefix() {
		return JResource.getMessage("TOC");
	}

}
