/*
 * Holds a table template whose children are JetRptColumn objects. Its border and attachment
 * settings are kept in two forms: JetProperty objects created in editable mode, and primitive
 * fields (iN, bN, cN, oN) used otherwise. Property names map to integer ids through propIdMap, and
 * toPrimitive, setInt, setPrimUnit and setChangeBy switch on those ids, passing other names to the
 * superclass. Attach names stored by setTempName are resolved in afterInit, which then registers
 * the top and bottom body objects with the attached sections. writePrim serializes the table's
 * five primitives after the superclass's, and adjustSize spreads the columns evenly over the
 * table's width or height.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.MiscTools;

/**
 * A JetRptTable is a table template component.
 * It's able to view child JetRptColumn .
 */

public class JetRptTable extends JetRptDataContainer {
	//properties---------------------
	// Border Line Properties
	public JetBoolean showBorder;                   //whether display border
	// Attach Section Properties
	public JetQualifyReference topAttach;    //the attached top section
	public JetQualifyReference bottomAttach; //the attached bottom section

	////////////////////////////////////////////////////////////////////////////
	public int iNBorderWidth = Unit.convertPixelToUnit(1);
	/**
	 * Run-time border flag; toPrimitive copies it from showBorder, and setInt treats any nonzero
	 * value as true.
	 */
	public boolean bNShowBorder = true;

	/**
	 * initFields casts this to JetRptSection, so a non-null value must be a section whenever body
	 * objects are registered.
	 */
	public Object oNTopAttach;             //the attach top section or table
	public Object oNBottomAttach;          //the attach bottom section or table

	/**
	 * Together with primProps, caches getPrimProp so the superclass map is taken and extended only
	 * once.
	 */
	private boolean primPropsInited = false;
	private Hashtable primProps = new Hashtable();
	/**
	 * Shared name-to-id table; its ids are the case labels in toPrimitive, setInt, setPrimUnit and
	 * setChangeBy, and match the ids getPrimProp adds.
	 */
	private static Hashtable propIdMap = new Hashtable();
	static {
		propIdMap.put("BorderWidth", new Integer(31));
		propIdMap.put("BorderColor", new Integer(42));
		propIdMap.put("ShowBorder", new Integer(95));
		propIdMap.put("TopAttach", new Integer(73));
		propIdMap.put("BottomAttach", new Integer(74));
	}
	/**
	 * Filled by setTempName while the template is read; afterInit resolves the names to objects
	 * when the table is not editable.
	 */
	private boolean hasTopAttachName = false;
	private boolean hasBottomAttachName = false;
	private String topAttachName;
	private String bottomAttachName;
	////////////////////////////////////////////////////////////////////////
	//Properties
	public JetStringList pattern;
	/**
	 * After afterInit, these two stay changeable by other objects while the table's other
	 * properties are locked.
	 */
	public JetString showCols;    //display Columns
	public JetString colWidths;   //column widths
	//private fields------------------
	//special purpose sections for table----------------------------------
	private JetRptBodyObject topBodyObject;
	/**
	 * Created once in the constructor; initFields adds them to the attached sections and
	 * detachBodyObjects takes them out again.
	 */
	private JetRptBodyObject bottomBodyObject;

	/**
	 * Each name gets a position in insertion order, e.g. border-bottom-width gets 0 and RTFID gets
	 * 1, so inserting or reordering an entry shifts every later index.
	 */
	private static final HashMap indecialMap;
	static {
		indecialMap = new HashMap(71);
		int index = 0;
		indecialMap.put("border-bottom-width", new Integer(index++));
		indecialMap.put("RTFID", new Integer(index++));
		indecialMap.put("Suppressed", new Integer(index++));
		indecialMap.put("SuppressedIfNoRecords", new Integer(index++));
		indecialMap.put("ChildStyle", new Integer(index++));
		indecialMap.put("ShowColumns", new Integer(index++));
		indecialMap.put("AnchorDispValue", new Integer(index++));
		indecialMap.put("padding-top", new Integer(index++));
		indecialMap.put("UDORenderName", new Integer(index++));
		indecialMap.put("ExportToXLS", new Integer(index++));
		indecialMap.put("padding-bottom", new Integer(index++));
		indecialMap.put("LeftLine", new Integer(index++));
		indecialMap.put("ExportToCSV", new Integer(index++));
		indecialMap.put("border-right-width", new Integer(index++));
		indecialMap.put("DisplayName", new Integer(index++));
		indecialMap.put("clear", new Integer(index++));
		indecialMap.put("margin-right", new Integer(index++));
		indecialMap.put("Width", new Integer(index++));
		indecialMap.put("Shadow", new Integer(index++));
		indecialMap.put("Invisible", new Integer(index++));
		indecialMap.put("BorderColor", new Integer(index++));
		indecialMap.put("Background", new Integer(index++));
		indecialMap.put("padding-left", new Integer(index++));
		indecialMap.put("ObjectIndex", new Integer(index++));
		indecialMap.put("TopLine", new Integer(index++));
		indecialMap.put("ShadowColor", new Integer(index++));
		indecialMap.put("Pattern", new Integer(index++));
		indecialMap.put("Y", new Integer(index++));
		indecialMap.put("float", new Integer(index++));
		indecialMap.put("X", new Integer(index++));
		indecialMap.put("Alignment", new Integer(index++));
		indecialMap.put("padding-right", new Integer(index++));
		indecialMap.put("border-left-color", new Integer(index++));
		indecialMap.put("border-top-color", new Integer(index++));
		indecialMap.put("margin-top", new Integer(index++));
		indecialMap.put("UDOName", new Integer(index++));
		indecialMap.put("z-order", new Integer(index++));
		indecialMap.put("BottomLine", new Integer(index++));
		indecialMap.put("TOCAnchor", new Integer(index++));
		indecialMap.put("refMode", new Integer(index++));
		indecialMap.put("margin-left", new Integer(index++));
		indecialMap.put("Height", new Integer(index++));
		indecialMap.put("BorderWidth", new Integer(index++));
		indecialMap.put("margin-bottom", new Integer(index++));
		indecialMap.put("TopAttach", new Integer(index++));
		indecialMap.put("position", new Integer(index++));
		indecialMap.put("border-left-width", new Integer(index++));
		indecialMap.put("border-bottom-color", new Integer(index++));
		indecialMap.put("Name_", new Integer(index++));
		indecialMap.put("border-top-width", new Integer(index++));
		indecialMap.put("ExternalCSSClassValue", new Integer(index++));
		indecialMap.put("UDOResultName", new Integer(index++));
		indecialMap.put("id", new Integer(index++));
		indecialMap.put("Style", new Integer(index++));
		indecialMap.put("ColumnWidths", new Integer(index++));
		indecialMap.put("RightLine", new Integer(index++));
		indecialMap.put("RecordLocation", new Integer(index++));
		indecialMap.put("WebStyleGroup", new Integer(index++));
		indecialMap.put("dataInherit", new Integer(index++));
		indecialMap.put("ShowBorder", new Integer(index++));
		indecialMap.put("display", new Integer(index++));
		indecialMap.put("border-right-color", new Integer(index++));
		indecialMap.put("WebStyleName", new Integer(index++));
		indecialMap.put("ColumnIndex", new Integer(index++));
		indecialMap.put("RunTimeInstName", new Integer(index++));
		indecialMap.put("StyleName", new Integer(index++));
		indecialMap.put("BottomAttach", new Integer(index++));
		indecialMap.put("dataSet", new Integer(index++));
		indecialMap.put("class", new Integer(index++));
		indecialMap.put("RowIndex", new Integer(index++));
		indecialMap.put("ExportToDHTML", new Integer(index++));
		indecialMap.put("Lang", new Integer(index++));
		indecialMap.put("ExternalStyle", new Integer(index++));
		indecialMap.put("ExternalID", new Integer(index++));
	}
	/**
	 * Maps display group names to lists of property names; getPropGrpsDesc hands it out only in
	 * editable mode.
	 */
	private static final HashVector propGroups;
	static {
		propGroups = new HashVector(5);

		Object[] children = null, key = null;

		// The Geometry group is registered with an empty list.
		String name = "Geometry";
		Vector vector = new Vector(0);
		propGroups.put(name, vector);

		name = "Color";
		vector = new Vector(1);
		vector.add("Background");
		propGroups.put(name, vector);

		name = "CSS";
		vector = new Vector(3);
		vector.addElement("Style");
		vector.addElement("class");
		propGroups.put(name, vector);

		name = "Others";
		vector = new Vector(9);
		vector.addElement("position");
		vector.addElement("ExportToDHTML");
		vector.addElement("SuppressedIfNoRecords");
		vector.addElement("RecordLocation");
		vector.addElement("ExportToCSV");
		vector.addElement("ExportToXLS");
		vector.addElement("Pattern");

		vector.addElement("ShowColumns");
		vector.addElement("ColumnWidths");
		//////////////////////////
		propGroups.put(name, vector);

		String name2 = "Border";
		vector = new Vector(7);
		vector.addElement("BorderWidth");
		vector.addElement("TopLine");
		vector.addElement("BottomLine");
		vector.addElement("LeftLine");
		vector.addElement("RightLine");
		vector.addElement("BorderColor");
		vector.addElement("ShowBorder");
		propGroups.put(name2, vector);

		name2 = "Accessibility";
		vector = new Vector(4);

		vector.addElement("ExternalCSSClassValue");
		vector.addElement("ExternalID");
		vector.addElement("ExternalStyle");
		vector.addElement("Lang");

		propGroups.put(name2, vector);
	}

	/**
	 * JetRptTable constructor.
	 */
	public JetRptTable() {
		super();
		initStyleFields();
		// Raised by five, matching the five names getPrimProp adds and writePrim writes.
		primProSize += 5;
		// Each body object takes this table as its owner, and the same two objects are reused by
		// every attach and detach.
		topBodyObject = new JetRptBodyObject(this);
		bottomBodyObject = new JetRptBodyObject(this);
		setObjectType(16385);

	}

	/**
	* Override this method to add more primitive
	* properties information to a temporary map table.
	* Must call super.getPrimProp() before return it.
	*/
	public Hashtable getPrimProp() {
		// Only the first call builds the map: the superclass table is taken and the five table ids
		// are added, so later calls return that same table.
		if (!primPropsInited) {
			primPropsInited = true;
			primProps = super.getPrimProp();
			primProps.put("BorderWidth", new Integer(31));
			primProps.put("BorderColor", new Integer(42));
			primProps.put("ShowBorder", new Integer(95));
			primProps.put("TopAttach", new Integer(73));
			primProps.put("BottomAttach", new Integer(74));

		}
		return primProps;
	}

	/**
	 * set table in editable formate.
	 */
	public void setEditable() {
		// The superclass runs first, then the editable-only properties are created, and only then
		// is everything in getProperties locked against change by others.
		super.setEditable();
		initEditableFields();
		Enumeration enumeration = getProperties().elements();
		while (enumeration.hasMoreElements())
			((JetProperty) enumeration.nextElement()).setCanChangeByOthers(false);

	}

	/**
	 * Set the value of temp to primitive fields.
	 * The given temp name must registed in mapping tabel.
	 */
	public void toPrimitive(String name) {
		int j = 0;
		String cFColor = null;
		int temp = 0;
		// Acts only when bottomAttach exists, which initEditableFields creates, so outside
		// editable mode nothing is copied. Names missing from propIdMap go to super; TopAttach and
		// BottomAttach reach the default case and copy nothing.
		if (bottomAttach != null) {
			Integer ii = (Integer) propIdMap.get(name);
			if (ii == null) {
				super.toPrimitive(name);
				return;
			} else {
				temp = ii.intValue();
				switch (((Integer) propIdMap.get(name)).intValue()) {
					case 31 :
						iNBorderWidth = borderWidth.getUnit();
						j = 1;
						break;
					case 42 :
						// If the border color is driven by a formula, that formula is kept in
						// cFBorderColor and registered with addPrimByF under id 42 after the
						// switch.
						cNBorderColor = borderColor.get();
						cFBorderColor = (String) (borderColor.getChangeByObject());
						bFBorderColor = cFBorderColor != null ? true : false;
						if (bFBorderColor) {
							cFColor = cFBorderColor;
						} //end of if
						j = 1;
						break;
					case 95 :
						bNShowBorder = showBorder.get();
						j = 1;
						break;
					default :
				}
			}

			if (cFColor != null)
				addPrimByF(cFColor, temp);
		}
	}

	/**
	 * Set the attrubute value for attached top section and
	 * attached bottom section.
	 */
	public void attach(JetRptSection topSect, JetRptSection bottomSect) {
		// The reference properties exist only in editable mode, so they are set only then; the
		// primitive fields are set in both modes. Moving the body objects is left to initFields.
		if (bEditable) {
			topAttach.setObject(topSect);
			bottomAttach.setObject(bottomSect);
		}
		this.oNTopAttach = topSect;
		this.oNBottomAttach = bottomSect;
	}

	/**
	 * JetRptColumn must be a child of JetRptTable.
	 * If the given column is not a child of the table,
	 * This method will return -1. Otherwise it will return the index
	 * of the column in table.(index begin from zero)
	 */
	public int indexOf(JetRptColumn col) {
		Vector v = getChildren();
		if (v != null) {
			int size = v.size();
			// Searches from the last child backward and compares by identity; every child is cast
			// to JetRptColumn, so the table must hold only columns.
			while (--size >= 0) {
				if (col == (JetRptColumn) v.elementAt(size))
					return size;
			}
		}
		return -1;
	}

	/**
	 * Given two column to change their order.
	 * Return true if the two columns both are child of the
	 * target table.
	 */
	public boolean changeColumnOrder(JetRptColumn c1, JetRptColumn c2) {
		// A column that is not a child yields -1, and passing the same column twice yields equal
		// indices; either way the call returns false.
		return changeColumnOrder(indexOf(c1), indexOf(c2));
	}

	/**
	 * Give two index(begin from zero)to change their order.
	 * Returns false if one index is out of range or both are equal.
	 */
	public boolean changeColumnOrder(int i1, int i2) {
		Vector v = getChildren();
		int size = v == null ? 0 : v.size();
		// A null child list gives size 0, so every index is rejected. Example: children [A, B, C]
		// with i1 = 0 and i2 = 2 become [C, B, A].
		if (i1 < 0 || i2 < 0 || i1 >= size || i2 >= size || i1 == i2)
			return false;
		// c1 is held before the next line overwrites slot i1.
		JetRptColumn c1 = getColumn(i1);
		v.setElementAt(getColumn(i2), i1);
		v.setElementAt(c1, i2);
		return true;
	}

	/**
	 * Get the column by the given index(begin from zero).
	 */
	public JetRptColumn getColumn(int pos) {
		Vector v = getChildren();
		if (v != null && pos >= 0 && pos < v.size())
			return (JetRptColumn) v.elementAt(pos);
		return null;
	}

	public String getInstancePrefix() {
		return "Table";
	}

	/**
	 * Localized through JResource, unlike the fixed string from getInstancePrefix.
	 */
	public String getPrefix() {
		return JResource.getMessage("Table");
	}

	/**
	* unit has been parsed.
	*/
	public void afterInit() {
		super.afterInit();
		String tempName = null;
		// Only the non-editable path uses the names from setTempName; setPrimUnit resolves them
		// with nameToObj.
		if (bEditable == false) {
			if (hasTopAttachName) {
				setPrimUnit("TopAttach", topAttachName);
			}
			if (hasBottomAttachName)
				setPrimUnit("BottomAttach", bottomAttachName);
		}
		try {
			JetContainable parent = getParent();
			// Inside a report panel the table spans the whole page on one axis: page height when
			// the panel is horizontal, page width otherwise. Any exception is ignored and the
			// parsed size stays.
			if (parent instanceof JetRptReportPanel) {
				JetRptReportPanel panel = (JetRptReportPanel) parent;
				if (panel.bNHorizontal)
					iNHeight = panel.getPage().getUnitPageHeight();
				else
					iNWidth = panel.getPage().getUnitPageWidth();
			}
		} catch (Exception exception) {
		}
		// Every property is locked first; in editable mode the TopAttach and BottomAttach
		// references also supply oNTopAttach and oNBottomAttach.
		Enumeration enumeration = getProperties().elements();
		while (enumeration.hasMoreElements()) {
			JetProperty working = (JetProperty) enumeration.nextElement();
			working.setCanChangeByOthers(false);
			if (bEditable && working instanceof jet.controls.JetReference) {
				tempName = ((JetReference) working).getPropName();
				if (tempName.equals("TopAttach")) {
					oNTopAttach = ((JetReference) working).getObject();
				} else if (tempName.equals("BottomAttach")) {
					oNBottomAttach = ((JetReference) working).getObject();
				}
			}
		}
		// Reopened after the loop so these two stay changeable by others.
		showCols.setCanChangeByOthers(true);
		colWidths.setCanChangeByOthers(true);

		// Runs after the attach objects are resolved above, so the body objects are added to the
		// sections now held in oNTopAttach and oNBottomAttach.
		initFields();

	}

	//public methods-------------------------
	/**
	 * Get top section's output object.
	 */
	public JetRptBodyObject getTopBodyObject() {
		return topBodyObject;
	}

	/**
	 * Get bottom section's output object.
	 */
	public JetRptBodyObject getBottomBodyObject() {
		return bottomBodyObject;
	}

	/**
	 * Called by object client.
	 */
	public void setParent(JetContainable parent) {
		// This only applies once the table already has a parent and both attachments are set. A
		// null parent removes the body objects from their sections. A new non-null parent keeps
		// them there through initFields.
		if (getParent() != null && oNBottomAttach != null && oNTopAttach != null) {
			if (parent == null)
				detachBodyObjects();
			else
				initFields();
		}
		// Runs after the check, so getParent() there still returns the previous parent; setting a
		// first parent never calls initFields here.
		super.setParent(parent);
	}
	/**
	   * Set every column width(height) to the table's width(height)
	   * divide column count.
	   * Then every child JRObjectTeplate of column is
	   * resized, whose x, y, width, height are reset to:
	   * <li>x = columnIndex * unit + PADDING;
	   * <li>y = JetRptColumn.PADDING;
	   * <li>width = unit - 2 * PADDING;
	   * <li>height = parent height - 2 * PADDING;
	   * <li>if column count is zero, just return.
	   */
	public void adjustSize() {
		// Only editable tables are resized; a missing or empty child list returns early, which
		// also keeps count above zero for the division below.
		if (bEditable == false)
			return;
		Vector cols = this.getChildren();
		if (cols == null || cols.size() <= 0)
			return;
		int count = cols.size(), total = 0, unit = 0, last = 0, padding = JetRptColumn.PADDING, lastWidth = 0;

		JetContainable parent = getParent();
		boolean isHor = false;
		JetRptColumn col = null;
		// In a horizontal report panel the height is split; otherwise the width. A zero size falls
		// back to the page size only inside a panel.
		if (parent instanceof JetRptReportPanel) {
			JetRptReportPanel panel = (JetRptReportPanel) parent;
			isHor = panel.horizontal.get();
			if (isHor) {
				total = height.get();
				total = total != 0 ? total : panel.getPage().getPageHeight();
			} else {
				total = width.get();
				total = total != 0 ? total : panel.getPage().getPageWidth();
			}

		} else
			total = width.get();
		// Integer division leaves the remainder to the last column: total 1000 over 3 columns
		// gives unit 333 and last 1000 - 666 = 334, at offsets 0, 333 and 666.
		unit = total / count;
		last = total - unit * (count - 1);

		//to the template owned by column
		lastWidth = unit - 2 * padding;
		// Templates get the unit minus both paddings on the split axis, the last column included;
		// if that is not positive, the whole unit is used. With unit 333 and padding 10 this is
		// 313.
		lastWidth = lastWidth <= 0 ? unit : lastWidth;

		for (int i = 0; i < count; i++) {
			col = (JetRptColumn) cols.elementAt(i);
			// Each entry in refers is cast to JRObjectTemplate, and the size of its parent
			// template bounds the template on the other axis.
			JetObject[] objs = col.refers.get();

			if (isHor) {
				col.height.set(i == count - 1 ? last : unit);
				col.y.set(unit * i);
			} else {
				col.width.set(i == count - 1 ? last : unit);
				col.x.set(unit * i);
			}
			JRObjectTemplate temp = null, template = null;
			for (int i2 = 0; i2 < objs.length; i2++) {
				temp = (JRObjectTemplate) objs[i2];
				template = (JRObjectTemplate) temp.getParent();
				if (isHor) {
					temp.height.set(lastWidth);
					temp.y.set(unit * i + padding);
					temp.x.set(padding);
					temp.width.set(template.width.get() - 2 * padding);
				} else {
					temp.width.set(lastWidth);
					temp.x.set(unit * i + padding);
					temp.y.set(padding);
					temp.height.set(template.height.get() - 2 * padding);
				}
			}
		}

	}

	/**
	 * Remove the top and bottom body objects
	 * from their owner sections.
	 *
	 */
	private void detachBodyObjects() {
		// Each body object is removed from the section that currently holds it; one that has no
		// section is skipped.
		if (bottomBodyObject != null && bottomBodyObject.getParent() != null)
			bottomBodyObject.getParent().removeBottomBodyObject(bottomBodyObject);
		if (topBodyObject != null && topBodyObject.getParent() != null)
			topBodyObject.getParent().removeTopBodyObject(topBodyObject);
	}

	//private methods-------------------------
	/**
	 * Add the top and bottom body objects
	 * to the attached sections.
	 * Called from setParent and afterInit.
	 *
	 */
	private void initFields() {
		// A null attachment skips that side; a non-null one must be a JetRptSection because of the
		// cast.
		JetRptSection section = (JetRptSection) oNBottomAttach;
		if (section != null)
			section.addBottomBodyObject(getBottomBodyObject());
		section = (JetRptSection) oNTopAttach;
		if (section != null)
			section.addTopBodyObject(getTopBodyObject());
	}

	/**
	 * Only TopAttach and BottomAttach keys are recorded; any other key is ignored.
	 */
	public void setTempName(String key, String name) {
		if (key.equals("TopAttach")) {
			hasTopAttachName = true;
			topAttachName = name;
		} else if (key.equals("BottomAttach")) {
			hasBottomAttachName = true;
			bottomAttachName = name;
		}
	}
	//--------------------------------------------------------

	public Object getTopAttach(JRObjectResult sworm) {
		// The JRObjectResult argument goes unused here, as it does in the width and show-border
		// getters.
		return oNTopAttach;
	}

	public Object getBottomAttach(JRObjectResult sworm) {
		return oNBottomAttach;
	}

	public int getBorderWidth(JRObjectResult sworm) {
		return iNBorderWidth;
	}

	public Color getBorderColor(JRObjectResult sworm) {
		// Without a border-color formula the stored color is returned; otherwise the result object
		// evaluates cFBorderColor, with cNBorderColor as its fallback.
		return !bFBorderColor ? cNBorderColor : sworm.getColor(cFBorderColor, cNBorderColor);
	}

	public boolean getShowBorder(JRObjectResult sworm) {
		return bNShowBorder;
	}

	/**
	 * Same rule as above, but the formula is evaluated against the given record.
	 */
	public Color getBorderColor(JRObjectResult sworm, Record record) {
		if (!bFBorderColor)
			return cNBorderColor;
		else
			return sworm.getColor(cFBorderColor, record, cNBorderColor);
	}

	/**
	 * Border width is never formula-driven, so this is always false; border color reports its
	 * formula through getBorderColorChBy.
	 */
	public boolean getBorderWidthChBy() {
		return false;
	}

	public boolean getBorderColorChBy() {
		return bFBorderColor;
	}

	////////////////////////////////////////////////////////////////////////////
	public void setInt(String propName, int unit, int unitType) {
		int j = 0;
		int temp = 0;
		// BorderWidth is converted with Unit.upgrade and ShowBorder is true for any nonzero value;
		// names outside propIdMap, and mapped names with no case here such as BorderColor, go to
		// super.setInt.
		Integer ii = (Integer) propIdMap.get(propName);
		if (ii != null) {
			temp = ii.intValue();
		} else {
			super.setInt(propName, unit, unitType);
		}
		switch (temp) {
			case 31 :
				iNBorderWidth = Unit.upgrade(unit, unitType, true);
				j = 1;
				break;
			case 95 :
				j = 1;
				bNShowBorder = unit != 0 ? true : false;
				break;
		}
		if (j == 0) {
			super.setInt(propName, unit, unitType);
		}

	}

	public void setPrimUnit(String name, String value) {
		int temp = 0, j = 0;
		// BorderColor is parsed from its string by MiscTools, and TopAttach and BottomAttach are
		// looked up by name through nameToObj; other names go to super.setPrimUnit.
		Integer ii = (Integer) propIdMap.get(name);
		if (ii != null) {
			temp = ii.intValue();
		} else {
			super.setPrimUnit(name, value);
		}
		switch (temp) {
			case 42 :
				j = 1;
				cNBorderColor = MiscTools._mapStringToColor(value);
				break;
			case 73 :
				oNTopAttach = this.nameToObj(value);
				j = 1;
				break;
			case 74 :
				oNBottomAttach = this.nameToObj(value);
				j = 1;
				break;
		}
		if (j == 0) {
			super.setPrimUnit(name, value);
		}
	}

	public void setChangeBy(String name, String value) {
		int j = 0, temp = 0;
		// Only BorderColor takes a formula here: it is stored, the color is marked formula-driven,
		// and addPrimByF registers it under id 42. Other names go to super.
		Integer ii = (Integer) propIdMap.get(name);
		if (ii != null) {
			temp = ii.intValue();
		} else {
			super.setChangeBy(name, value);
		}
		switch (temp) {
			case 42 :
				j = 1;
				bFBorderColor = true;
				cFBorderColor = value;
				break;
		}
		if (j == 0) {
			super.setChangeBy(name, value);
		} else
			addPrimByF(value, temp);
	}

	public short writePrim(short PrimIndex, HashVector primMap, DataOutput out)
		throws IOException {
		// The superclass writes first and returns its next free index. Each of the five names then
		// reuses its index from primMap, or takes PrimIndex and advances it: if super returns 40
		// and none is mapped, they get 40 to 44 and 45 is returned.
		PrimIndex = super.writePrim(PrimIndex, primMap, out);
		Short index = null;

		index = (Short) primMap.get("BorderWidth");
		if (index == null) {
			index = new Short(PrimIndex++);
			primMap.put("BorderWidth", index);
		}
		// Values follow the fixed order BorderWidth, BorderColor, ShowBorder, TopAttach,
		// BottomAttach; the two attach names get an index but are written as ignore entries.
		WriterTool.writePrimUnit(index, false, iNBorderWidth, null, out, 4);

		index = (Short) primMap.get("BorderColor");
		if (index == null) {
			index = new Short(PrimIndex++);
			primMap.put("BorderColor", index);
		}
		// Border color is the only value written with its formula flag and formula text; the
		// others pass false and null.
		WriterTool.writePrimColor(index, bFBorderColor, cNBorderColor, cFBorderColor, out);

		index = (Short) primMap.get("ShowBorder");
		if (index == null) {
			index = new Short(PrimIndex++);
			primMap.put("ShowBorder", index);
		}
		WriterTool.writePrimBool(index, false, bNShowBorder, null, out);

		index = (Short) primMap.get("TopAttach");
		if (index == null) {
			index = new Short(PrimIndex++);
			primMap.put("TopAttach", index);
		}
		WriterTool.writePrimIgnore(out);

		index = (Short) primMap.get("BottomAttach");
		if (index == null) {
			index = new Short(PrimIndex++);
			primMap.put("BottomAttach", index);
		}
		WriterTool.writePrimIgnore(out);

		return PrimIndex;
	}

	public HashMap getIndecialMap() {
		return indecialMap;
	}

	////////////////////////////////////////////////////////////////////////////
	private void initStyleFields() {
		// Pattern offers every style group name except None and cannot be changed by other
		// objects.
		pattern = new JetStringList(this, "Pattern", "");
		showCols = new JetString(this, "ShowColumns");
		colWidths = new JetString(this, "ColumnWidths");

		pattern.setCanChangeByOthers(false);
		Vector v = JetUUniverse.getStyleGroupNameList();
		v.remove("None");
		pattern.setList(v);
		// The table style becomes the default and is kept in the style list, put at the front when
		// it had to be inserted.
		style.setDefault(TABLE_STL);
		if (style.getList() == null) {
			v = new Vector();
			v.add(TABLE_STL);
			style.setList(v);
		} else if (!style.getList().contains(TABLE_STL)) {
			style.getList().insertElementAt(TABLE_STL, 0);
		}
	}

	/**
	 * Create the properties used only in editable mode.
	 */
	private void initEditableFields() {
		// Called from setEditable; showBorder defaults to true, like bNShowBorder.
		showBorder = new JetBoolean(this, "ShowBorder", true);
		topAttach = new JetQualifyReference(this, "TopAttach");
		bottomAttach = new JetQualifyReference(this, "BottomAttach");

	}

	public HashVector getPropGrpsDesc() {
		// Non-editable tables report no property groups.
		if (bEditable)
			return propGroups;
		return null;
	}

}
