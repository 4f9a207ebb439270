/*
 * A report box that keeps three border primitives (style, width and color) beside the geometry
 * properties it inherits. Plain int and Color fields hold the stored values. Once the object is
 * made editable, editor objects are built, and toPrimitive copies an edited value back into its
 * field by looking the name up in a static id table. setInt and setPrimUnit fill the fields from
 * loaded values. writePrim appends the three border primitives after those the superclass writes,
 * reusing or assigning indexes in the shared primitives table, while static tables give each
 * property name an index and a property-panel group.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColor;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptGTBox extends JetRptGeometryObject {

	/**
	 * Editor-side property objects; they stay null until initBorderProps runs from setEditable.
	 */
	public JetRptLineStyle borderStyle;
	public JetRptLineWidth borderWidth;
	public JetColor borderColor;

	/**
	 * Stored border style code; setPrimUnit maps the style names at positions 0 to 4 of
	 * LINESTYLE_ALL_STR_NAMES to codes 0 to 4, and the constructor starts it at 1.
	 */
	public int iNBorderStyle;

	/**
	 * Defaults to one pixel converted to internal units; setInt replaces it with an upgraded
	 * value.
	 */
	public int iNBorderWidth = Unit.convertPixelToUnit(1);

	/**
	 * The lightGray initializer is overwritten with black in the constructor.
	 */
	public Color cNBorderColor = Color.lightGray;

	private boolean primsLoaded = false;

	/**
	 * Filled lazily by getPrimProp; primsLoaded guards it so the border entries are added only
	 * once.
	 */
	private Hashtable primProperties = new Hashtable();

	/**
	 * Maps the three border property names to primitive type ids; any name missing here is passed
	 * to the superclass by toPrimitive, setInt and setPrimUnit.
	 */
	private static Hashtable boxIds = new Hashtable();
	static {
		boxIds.put("BorderStyle",new Integer(107));
		boxIds.put("BorderWidth",new Integer(31));
		boxIds.put("BorderColor",new Integer(42));

	}
	public JetRptGTBox() {
		setObjectType(23);

		// Counts the three border primitives on top of those the superclass already counts.
		primProSize += 3;
		iNBorderStyle = 1;
		cNBorderColor = Color.black;
		// Makes BOX_STL the default style and puts it first in the style list, creating the list
		// if needed and not adding it again when already present.
		style.setDefault(BOX_STL);
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add(BOX_STL);
			style.setList(v);
		}else if(!style.getList().contains(BOX_STL)){
			style.getList().insertElementAt(BOX_STL,0);
		}
		this.closeAllPropertyChangeByOfGeometryObject();


	}


	/**
	 * On the first call it takes the superclass table and adds the border ids to it; later calls
	 * return that same table without calling the superclass.
	 */
	public Hashtable getPrimProp() {
		if (!primsLoaded) {
			primsLoaded = true;
			primProperties = super.getPrimProp();
			primProperties.put("BorderStyle",new Integer(107));
			primProperties.put("BorderWidth",new Integer(31));
			primProperties.put("BorderColor",new Integer(42));

		}
		return primProperties;
	}

	public void setEditable(){
		super.setEditable();
		// The editors must exist before toPrimitive can copy anything, since it returns early
		// while borderColor is null.
		initBorderProps();
		this.closeAllPropertyChangeByOfGeometryObject();
	}



	/**
	* Should be called when finished to edit
	* current primitive, and fire primitive value
	* to base value.
	*/
	public void toPrimitive(String pName) {
		// Before setEditable has run, the editor objects are null, so nothing can be copied.
		if (borderColor == null)
			return;
		String primName = null;
		int primType = 0;
		// Names that are not border properties are handled entirely by the superclass.
		Integer id = (Integer) boxIds.get(pName);
		if (id == null) {
			super.toPrimitive(pName);
		    return;
	    }

		primType = id.intValue();
		switch(primType) {
			case 107 :
					iNBorderStyle = borderStyle.intValue();
					break;
			case 31 :
					iNBorderWidth = borderWidth.getUnit();
					break;
			case 42 :
				    cNBorderColor = borderColor.get();
					break;

		}

		if (primName != null)
			addPrimByF(primName, primType);
	}


	public String getInstancePrefix() {
		return "Box";
	}

	public java.lang.String getPrefix() {
		return JResource.getMessage("Box");
	}

	/**
	 * Each of these getters ignores the result object and returns the stored field.
	 */
	public Color getBorderColor(JRObjectResult obj) {
		return cNBorderColor;
	}

	public int getBorderStyle(JRObjectResult obj) {
		return iNBorderStyle;
	}

	public int getBorderWidth(JRObjectResult obj) {
		return iNBorderWidth;
	}

	public boolean getBorderStyleChBy() {
		return false;
	}

	/**
	 * Only BorderWidth is handled here; the other names fall through to the superclass.
	 */
	public void setInt(String name, int intV, int unit) {
		int primType = 0;
		boolean done = false;
		Integer id = (Integer) boxIds.get(name);
		if (id != null)
			primType = id.intValue();
		else
			super.setInt(name, intV, unit);

		switch(primType) {
		    case 31 ://BorderWidth
		    	        done = true;
					// Converts intV from the given unit into the internal unit kept in
					// iNBorderWidth.
					iNBorderWidth = Unit.upgrade(intV, unit, true);
					break;

		}
		if (!done)
			super.setInt(name, intV, unit);
	}

	/**
	 * Fills BorderStyle and BorderColor from their string forms. BorderWidth is not matched in the
	 * switch, so it reaches the superclass.
	 */
	public void setPrimUnit(String propName, String unitV) {
	    int primType = 0;
		boolean b = false;
	    Integer id = (Integer) boxIds.get(propName);
		if (id != null)
			primType = id.intValue();
		else
			super.setPrimUnit(propName, unitV);

		switch(primType) {
			case 107 :
					// A style string is matched by its position in the names array; for example,
					// the string at index 3 sets code 3.
					if (unitV.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[1])) {
				        iNBorderStyle = 1;
				    } else if (unitV.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[2])) {
						iNBorderStyle = 2;
					} else if (unitV.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[3])) {
						iNBorderStyle = 3;
					} else if (unitV.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[4])) {
						iNBorderStyle = 4;
					} else if (unitV.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[0])) {
						iNBorderStyle = 0;
					}
					// Set even when no style name matched, so an unknown string leaves the
					// previous style in place and is not passed to the superclass.
					b = true;
				    break;
			case 42 :
					b = true;
		            // The color string is converted by MiscTools into the Color stored for the
		            // border.
		            cNBorderColor = MiscTools._mapStringToColor(unitV);
					break;

		}
		if (!b)
			super.setPrimUnit(propName, unitV);

	}


	/**
	 * The superclass writes first and returns the next free primitive index. For each border
	 * property an index already in primitives is reused; otherwise primCur is taken and
	 * incremented. For example, if the superclass returns 10 and none are present, BorderColor
	 * gets 10, BorderStyle 11 and BorderWidth 12, and 13 is returned.
	 */
	public short writePrim(short beginNum, HashVector primitives, DataOutput dos) throws IOException {
		short primCur = super.writePrim(beginNum, primitives, dos);
		//ok. super has written again the prims which user defined;
		//so we need not consider them again.
		//when some prim has not been edited, write into report file
		Short objIdx = (Short) primitives.get("BorderColor");
		if (objIdx == null) {
			objIdx = new Short(primCur++);
			primitives.put("BorderColor", objIdx);
		}
		WriterTool.writePrimColor(objIdx, false, cNBorderColor, null, dos);
		objIdx = (Short) primitives.get("BorderStyle");
		if (objIdx == null) {
			objIdx = new Short(primCur++);
			primitives.put("BorderStyle", objIdx);
		}
		WriterTool.writePrimUnit(objIdx, false, iNBorderStyle,
					null, dos, 3);

		objIdx = (Short) primitives.get("BorderWidth");
		if (objIdx == null) {
			objIdx = new Short(primCur++);
			primitives.put("BorderWidth", objIdx);
		}
		WriterTool.writePrimUnit(objIdx, false, iNBorderWidth,
					null, dos, 4);
		return primCur;
	}

	/**
	 * Gives each property name a consecutive index from 0 in insertion order, so BorderStyle is 20
	 * and BorderWidth 21. Inserting a name in the middle shifts every later index. The 53 entries
	 * run from 0 to 52, and 49 is only the initial capacity.
	 */
	private static final HashMap indecialMap;

	static {
		final int ZERO = 0;
		int order = ZERO;
		indecialMap = new HashMap(49);
		indecialMap.put("BottomAttachRow", new Integer(order++));
		indecialMap.put("SuppressedIfNoRecords", new Integer(order++));
		indecialMap.put("class", new Integer(order++));
		indecialMap.put("ObjectIndex", new Integer(order++));
		indecialMap.put("Suppressed", new Integer(order++));
		indecialMap.put("RTFID", new Integer(order++));
		indecialMap.put("BottomAttach", new Integer(order++));
		indecialMap.put("Style", new Integer(order++));
		indecialMap.put("Width", new Integer(order++));
		indecialMap.put("Height", new Integer(order++));
		indecialMap.put("TopAttachPosY", new Integer(order++));
		indecialMap.put("TopAttachPosX", new Integer(order++));
		indecialMap.put("Name_", new Integer(order++)); //USER NAME
		indecialMap.put("ExportToCSV", new Integer(order++));
		indecialMap.put("float", new Integer(order++));
		indecialMap.put("refMode", new Integer(order++));
		indecialMap.put("clear", new Integer(order++));
		indecialMap.put("ColumnIndex", new Integer(order++));
		indecialMap.put("DisplayName", new Integer(order++));
		indecialMap.put("id", new Integer(order++));
		indecialMap.put("BorderStyle", new Integer(order++));
		indecialMap.put("BorderWidth", new Integer(order++));
		indecialMap.put("Background", new Integer(order++));
		indecialMap.put("Invisible", new Integer(order++));
		indecialMap.put("WebStyleName", new Integer(order++));
		indecialMap.put("position", new Integer(order++));
		indecialMap.put("z-order", new Integer(order++));
		indecialMap.put("TopAttachCol", new Integer(order++));
		indecialMap.put("UDOResultName", new Integer(order++));
		indecialMap.put("ExternalCSSClassValue", new Integer(order++));
		indecialMap.put("AnchorDispValue", new Integer(order++));
		indecialMap.put("TopAttach", new Integer(order++));
		indecialMap.put("RowIndex", new Integer(order++));
		indecialMap.put("BottomAttachPosY", new Integer(order++));
		indecialMap.put("RecordLocation", new Integer(order++));
		indecialMap.put("BottomAttachPosX", new Integer(order++));
		indecialMap.put("TopAttachRow", new Integer(order++));
		indecialMap.put("TOCAnchor", new Integer(order++));
		indecialMap.put("UDORenderName", new Integer(order++));
		indecialMap.put("WebStyleGroup", new Integer(order++));
		indecialMap.put("BottomAttachCol", new Integer(order++));
		indecialMap.put("ExportToDHTML", new Integer(order++));
		indecialMap.put("ExportToXLS", new Integer(order++));
		indecialMap.put("BorderColor", new Integer(order++));
		indecialMap.put("UDOName", new Integer(order++));
		indecialMap.put("Y", new Integer(order++));
		indecialMap.put("display", new Integer(order++));
		indecialMap.put("X", new Integer(order++));
		indecialMap.put("StyleName", new Integer(order++));
		indecialMap.put("ExternalTitle", new Integer(order++));
		indecialMap.put("Lang", new Integer(order++));
		indecialMap.put("ExternalStyle", new Integer(order++));
		indecialMap.put("ExternalID", new Integer(order++));
	}
	public HashMap getIndecialMap() {
		return indecialMap;
	}

	/**
	 * Groups property names under panel group names; seven groups are added.
	 */
	private static final HashVector contains;
	static {
		final String
			Geometry = "Geometry",
			Color = "Color",
			CSS = "CSS",
			Others = "Others",
			Excel = "Excel",
			BoxProperty = "BoxProperty",
			Accessibility = "Accessibility";
		final Vector
			PositionSizeVector = null,
			ColorVector = null;

		contains = new HashVector(6);
		Vector vec = new Vector(4);
		vec.add("TopAttachPosX");
		vec.add("TopAttachPosY");
		vec.add("BottomAttachPosX");
		vec.add("BottomAttachPosY");
		contains.put(Geometry,vec);
		vec = new Vector(1);
		vec.add("Background");
		contains.put(Color,vec);
		vec = new Vector(2);
		vec.add("Style");
		vec.add("class");
		contains.put(CSS,vec);
		vec = new Vector(5);
		vec.add("ExportToDHTML");
		vec.add("Invisible");
		vec.add("SuppressedIfNoRecords");
		vec.add("RecordLocation");
		vec.add("ExportToXLS");
		contains.put(Others,vec);
		vec = new Vector(4);
		vec.add("TopAttachCol");
		vec.add("TopAttachRow");
		vec.add("BottomAttachCol");
		vec.add("BottomAttachRow");
		contains.put(Excel, vec);
		vec = new Vector(3);
		vec.add("BorderColor");
		vec.add("BorderStyle");
		vec.add("BorderWidth");
		contains.put(BoxProperty, vec);
		vec = new Vector(5);
		vec.add("ExternalCSSClassValue");
		vec.add("ExternalID");
		vec.add("ExternalStyle");
		vec.add("Lang");
		vec.add("ExternalTitle");
		contains.put(Accessibility, vec);
	}

	/**
	 * The groups are offered only while the object is editable; otherwise null is returned.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			return contains;
		}
		return null;
	}

	/**
	 * The style editor starts at 1 and the color editor at black, whatever the stored fields hold;
	 * the width editor is given no value here.
	 */
	private void initBorderProps() {
		borderStyle = new JetRptLineStyle(this,
							"BorderStyle", 61);
		borderWidth = new JetRptLineWidth(this, "BorderWidth");
		borderColor = new JetColor(this, "BorderColor");
		borderStyle.set(new Integer(1));
		borderColor.set(Color.black);
	}
}
