/*
 * Abstract report object that keeps a box's border and shadow settings (line width, four side line
 * styles, border colour, shadow flag and shadow colour) plus four padding properties. Each setting
 * has a flat value, and shadow, border colour and shadow colour may also carry a formula name;
 * their getters return the flat value unless a formula is set, in which case the JRObjectResult
 * evaluates it with the flat value as fallback. Values arrive by property name through setInt,
 * setPrimUnit and setChangeBy, which map names to numeric codes via propCodeByName, or through
 * toPrimitive, which copies them from the control objects built by setEditable. writePrim
 * serializes eight primitives in a fixed order, while getPrimProp and getIndecialMap extend the
 * superclass's name-to-code and name-to-index tables.
 */
package jet.report;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.util.HashVector;
import jet.util.MiscTools;

/**
 * Rendering and serialization read only the flat fields below; the control objects matter only as
 * a source that toPrimitive copies from.
 */
public abstract class JetRptBox extends JRObjectTemplate
	implements PainterConstants {

	/**
	 * These control objects stay null until setEditable calls initBorderFields; toPrimitive skips
	 * all work while shadowColor is still null.
	 */
	public JetRptLineWidth borderWidth;
	public JetRptBorderStyle top;
	public JetRptBorderStyle bottom;
	public JetRptBorderStyle left;
	public JetRptBorderStyle right;

	public JetColor borderColor;
	public JetColor shadowColor;

	public JetBoolean drawShadow;

	/**
	 * Side line values are indexes into EnumerationConstant.BORDERSTYLE_STR_NAMES when set by name
	 * through setPrimUnit, and the constructor sets each to 1.
	 */
	public int iNBorderWidth = Unit.convertPixelToUnit( 1 );
	public int iNTopLine;
	public int iNBottomLine;
	public int iNLeftLine;
	public int iNRightLine;
	public boolean bNShadow = false;
	/**
	 * A true flag means the matching cF string names a formula, so the getters evaluate it through
	 * JRObjectResult instead of returning the flat value.
	 */
	public boolean bFShadow = false;
	public boolean bFBorderColor = false;
	public boolean bFShadowColor = false;

	public String cFShadow;
	public String cFBorderColor;
	public String cFShadowColor;

	public Color cNBorderColor = Color.black;
	public Color cNShadowColor = Color.black;

	/**
	 * Static and not final, so it is one value shared by every box, and a write to it affects all
	 * instances.
	 */
	public static int SHADOW_WIDTH = 3;

	/**
	 * Unlike the border controls, the padding controls are created in the constructor, so they are
	 * never null.
	 */
	public JetUnitNumber topPadding;
	public JetUnitNumber bottomPadding;
	public JetUnitNumber leftPadding;
	public JetUnitNumber rightPadding;

	public JetRptBox() {
		initPaddingFields();
		// Eight matches the number of primitives that writePrim writes after the superclass's.
		primProSize += 8;
		iNTopLine = 1;
		iNBottomLine = 1;
		iNLeftLine = 1;
		iNRightLine = 1;
		cNShadowColor = Color.black;
	}

	/**
	 * Per-instance lazy table; the flag stops getPrimProp from merging a second time.
	 */
	private boolean primPropInitialized = false;

	private Hashtable primPropTable = new Hashtable();

	/** 
	 * Find out the ID of the primitives defined in 
	 * this object's ancestor and add them to a
	 * primitives Hashtable.
	 *@return  A Hashtable with key being the 
	 *property name in String form and value in 
	 *Integer form.
	 */
	public Hashtable getPrimProp() {
		if (!primPropInitialized) {
			primPropInitialized = true;
			// The table that the superclass returns gets the eight entries added in place, and
			// later calls return it without asking the superclass again.
			primPropTable = super.getPrimProp();
			primPropTable.put(
				PropertyNameConstant.getNameByID(1522),
				new Integer(29));
			primPropTable.put(
				PropertyNameConstant.getNameByID(525),
				new Integer(31));

			primPropTable.put(
				PropertyNameConstant.getNameByID(1718),
				new Integer(33));
			primPropTable.put(
				PropertyNameConstant.getNameByID(532),
				new Integer(34));
			primPropTable.put(
				PropertyNameConstant.getNameByID(1198),
				new Integer(35));
			primPropTable.put(
				PropertyNameConstant.getNameByID(1461),
				new Integer(36));

			primPropTable.put(
				PropertyNameConstant.getNameByID(522),
				new Integer(42));

			primPropTable.put(
				PropertyNameConstant.getNameByID(1523),
				new Integer(96));
		}
		return primPropTable;
	}

	public void setEditable() {
		super.setEditable();
		initBorderFields();
	}

	/**
	 * Name-to-code table that every switch in this class uses, shared by all instances; codes 29
	 * to 96 must stay the same as in getPrimProp.
	 */
	private static Hashtable propCodeByName = new Hashtable();
	static {
		propCodeByName.put(
			PropertyNameConstant.getNameByID(1522),
			new Integer(29));
		propCodeByName.put(
			PropertyNameConstant.getNameByID(525),
			new Integer(31));

		propCodeByName.put(
			PropertyNameConstant.getNameByID(1718),
			new Integer(33));
		propCodeByName.put(
			PropertyNameConstant.getNameByID(532),
			new Integer(34));

		propCodeByName.put(
			PropertyNameConstant.getNameByID(1198),
			new Integer(35));
		propCodeByName.put(
			PropertyNameConstant.getNameByID(1461),
			new Integer(36));

		propCodeByName.put(
			PropertyNameConstant.getNameByID(522),
			new Integer(42));

		propCodeByName.put(
			PropertyNameConstant.getNameByID(1523),
			new Integer(96));

	}

	/**
	 * Use the number of the primitive to
	 * find out its value, and store it in the
	 * 'primitives table' so that it is avaliable
	 * for JetObject being interpreted.
	 *@param name   The property name.
	 */
	public void toPrimitive(String name) {
		if (shadowColor != null) {
			boolean handled = false;
			String changeValue = null;
			int index = 0;
			int intValue;
			// Names without a code here go to the superclass; all known codes stay in this class.
			Integer integer = (Integer) propCodeByName.get(name);
			if (integer == null) {
				super.toPrimitive(name);
				return;
			}
			intValue = integer.intValue();
			// Each case copies one control's current value into its flat field; for 29, 42 and 96
			// it also reads the control's formula and sets the flag from whether that formula is
			// non-null.
			switch (((Integer) propCodeByName.get(name)).intValue()) {
				case 29 :
					bNShadow = drawShadow.get();
					cFShadow = (String) drawShadow.getChangeByObject();
					bFShadow = cFShadow != null;
					if (bFShadow) {
						changeValue = cFShadow;
					}
						handled = true;
					break;

				case 31 :
					iNBorderWidth = borderWidth.getUnit();
						handled = true;
					break;

				case 33 :
					iNTopLine = top.intValue();
						handled = true;
					break;
				case 34 :
					iNBottomLine = bottom.intValue();
						handled = true;
					break;
				case 35 :
					iNLeftLine = left.intValue();
						handled = true;
					break;
				case 36 :
					iNRightLine = right.intValue();
						handled = true;
					break;

				case 96 :
					cNShadowColor = shadowColor.get();
					cFShadowColor =
						(String) shadowColor.getChangeByObject();
					bFShadowColor = cFShadowColor != null;
					if (bFShadowColor) {
						changeValue = cFShadowColor;
					}
						handled = true;
					break;

				case 42 :
					cNBorderColor = borderColor.get();
					cFBorderColor =
						(String) borderColor.getChangeByObject();
					bFBorderColor = cFBorderColor != null;
					if (bFBorderColor) {
						changeValue = cFBorderColor;
					}
						handled = true;
					break;

				default :
			}
			// Only the three formula-capable cases can set changeValue, and addPrimByF registers
			// that formula under the property's code.
			if (changeValue != null) {
				addPrimByF(changeValue, intValue);
			}
		}
	}

	/**
	 * With no formula the flat value is returned directly, and vrs is not used.
	 */
	public boolean getShadow(JRObjectResult vrs) {
		if (!bFShadow) {
			return bNShadow;
		}
		return vrs.getBoolean(cFShadow, bNShadow);
	}

	/**
	 * Width and side line getters ignore vrs because these properties never take a formula, in
	 * line with their ChBy methods, which always return false.
	 */
	public int getBorderWidth(JRObjectResult vrs) {
		return iNBorderWidth;
	}

	public int getTopLine(JRObjectResult vrs) {
		return iNTopLine;
	}

	public int getBottomLine(JRObjectResult vrs) {
		return iNBottomLine;
	}

	public int getLeftLine(JRObjectResult vrs) {
		return iNLeftLine;
	}

	public int getRightLine(JRObjectResult vrs) {
		return iNRightLine;
	}

	public Color getBorderColor(JRObjectResult vrs) {
		if (!bFBorderColor) {
			return cNBorderColor;
		}
		return vrs.getColor(cFBorderColor, cNBorderColor);
	}

	public Color getShadowColor(JRObjectResult vrs) {
		if (!bFShadowColor) {
			return cNShadowColor;
		}
		return vrs.getColor(cFShadowColor, cNShadowColor);
	}

	/**
	 * The Record overloads evaluate the formula against that record, with the flat value as
	 * fallback.
	 */
	public boolean getShadow(JRObjectResult vrs, Record fds) {
		if (!bFShadow) {
			return bNShadow;
		}
		return vrs.getBoolean(cFShadow, fds, bNShadow);
	}

	public Color getBorderColor(JRObjectResult vrs, Record fds) {
		if (!bFBorderColor) {
			return cNBorderColor;
		}
		return vrs.getColor(cFBorderColor, fds, cNBorderColor);
	}

	public Color getShadowColor(JRObjectResult vrs, Record fds) {
		if (!bFShadowColor) {
			return cNShadowColor;
		}
		return vrs.getColor(cFShadowColor, fds, cNShadowColor);
	}

	/**
	 * Reports whether the value comes from a formula; this matches the branch that the getters
	 * take.
	 */
	public boolean getShadowChBy() {
		return bFShadow;
	}

	public boolean getBorderWidthChBy() {
		return false;
	}

	public boolean getTopLineChBy() {
		return false;
	}

	public boolean getBottomLineChBy() {
		return false;
	}

	public boolean getLeftLineChBy() {
		return false;
	}

	public boolean getRightLineChBy() {
		return false;
	}

	public boolean getBorderColorChBy() {
		return bFBorderColor;
	}

	public boolean getShadowColorChBy() {
		return bFShadowColor;
	}

	public void setInt(String prop, int value, int unit) {
		boolean handled = false;

		// Only names missing from the table reach the superclass; codes in the table that this
		// switch lacks, such as 33, are ignored.
		if ((Integer) propCodeByName.get(prop) != null) {
			switch (((Integer) propCodeByName.get(prop)).intValue()) {
				case 29 :
					// Any nonzero value turns the shadow on.
					bNShadow = value == 0 ? false : true;
						handled = true;
					break;
				case 31 :
					{
						// The width is stored after passing through Unit.upgrade with the unit the
						// caller gave.
						iNBorderWidth = Unit.upgrade(value, unit, true);
							handled = true;
						break;
					}

				default :
			}
		} else if (!handled) {
			super.setInt(prop, value, unit);
		}
	}

	public void setPrimUnit(String prop, String value) {
		boolean handled = false;
		if ((Integer) propCodeByName.get(prop) != null) {
			switch (((Integer) propCodeByName.get(prop)).intValue()) {
				case 33 :
					{
						handled = true;
						boolean found = false;
						// Exact case-sensitive match against the style names; the index found
						// becomes the stored style, so a value equal to the entry at index 2
						// stores 2, and value must be non-null.
						for (int i = 0;
							i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length;
							i++) {
							if (value.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i])) {
								iNTopLine = i;
								found = true;
								break;
							}
						}
						// A name that matches no style falls back to index 0 rather than keeping
						// the old value.
						if (!found) {
							iNTopLine = 0;
						}
						break;
					}
				case 34 :
					{
						handled = true;
						boolean found = false;
						for (int i = 0;
							i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length;
							i++) {
							if (value.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i])) {
								iNBottomLine = i;
								found = true;
								break;
							}
						}
						if (!found) {
							iNBottomLine = 0;
						}
						break;
					}
				case 35 :
					{
						handled = true;
						boolean found = false;
						for (int i = 0;
							i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length;
							i++) {
							if (value.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i])) {
								iNLeftLine = i;
								found = true;
								break;
							}
						}
						if (!found) {
							iNLeftLine = 0;
						}
						break;
					}
				case 36 :
					{
						handled = true;
						boolean found = false;
						for (int i = 0;
							i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length;
							i++) {
							if (value.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i])) {
								iNRightLine = i;
								found = true;
								break;
							}
						}
						if (!found) {
							iNRightLine = 0;
						}
						break;
					}
				case 42 :
					{
						handled = true;
						// The colour comes from MiscTools._mapStringToColor; the formula flag is
						// left as it is, so a formula set earlier still wins in the getters.
						cNBorderColor = MiscTools._mapStringToColor(value);

						break;
					}
				case 96 :
					{
						handled = true;
						cNShadowColor = MiscTools._mapStringToColor(value);
						break;
					}
				default :
			}
		} else if (!handled) {
			super.setPrimUnit(prop, value);
		}
	}

	public void setChangeBy(String prop, String value) {
		boolean handled = false;
		int code = 0;
		// Only codes 29, 42 and 96 take a formula; other codes in the table are ignored, and code
		// stays 0 for names the table does not hold.
		if ((Integer) propCodeByName.get(prop) != null) {
			code = ((Integer) propCodeByName.get(prop)).intValue();
			switch (code) {
				case 29 :
					bFShadow = true;
					cFShadow = value;
						handled = true;
					break;
				case 42 :
					bFBorderColor = true;
					cFBorderColor = value;
						handled = true;
					break;
				case 96 :
					bFShadowColor = true;
					cFShadowColor = value;
						handled = true;
					break;

				default :
			}
		} else if (!handled) {
			super.setChangeBy(prop, value);
		}

		// This runs only when one of the three formula-driven properties took the value.
		if (handled) {
			addPrimByF(value, code);
		}
	}

	public short writePrim(
		short nPrimBase,
		HashVector vPrim,
		DataOutput out)
		throws IOException {
		// The superclass writes its primitives first and returns the next free ID, and this class
		// continues from that ID.
		short nBase = super.writePrim(nPrimBase, vPrim, out);

		// A name already in vPrim reuses its ID without using up a new one; otherwise it takes the
		// next ID and records it, so IDs stay the same across objects that share vPrim.
		Short iD =
			(Short) vPrim.get(PropertyNameConstant.getNameByID(1522));
		if (iD == null) {
			iD = new Short(nBase++);
			vPrim.put(PropertyNameConstant.getNameByID(1522), iD);
		}
		WriterTool.writePrimBool(iD, bFShadow, bNShadow, cFShadow, out);

		iD = (Short) vPrim.get(PropertyNameConstant.getNameByID(525));
		if (iD == null) {
			iD = new Short(nBase++);
			vPrim.put(PropertyNameConstant.getNameByID(525), iD);
		}
		// Width and side lines are always written with a false formula flag and a null formula,
		// since they never take one.
		WriterTool.writePrimUnit(
			iD,
			false,
			iNBorderWidth,
			null,
			out,
			4);

		iD = (Short) vPrim.get(PropertyNameConstant.getNameByID(1718));
		if (iD == null) {
			iD = new Short(nBase++);
			vPrim.put(PropertyNameConstant.getNameByID(1718), iD);
		}
		WriterTool.writePrimUnit(
			iD,
			false,
			iNTopLine,
			null,
			out,
			3);

		iD = (Short) vPrim.get(PropertyNameConstant.getNameByID(532));
		if (iD == null) {
			iD = new Short(nBase++);
			vPrim.put(PropertyNameConstant.getNameByID(532), iD);
		}
		WriterTool.writePrimUnit(
			iD,
			false,
			iNBottomLine,
			null,
			out,
			3);

		iD = (Short) vPrim.get(PropertyNameConstant.getNameByID(1198));
		if (iD == null) {
			iD = new Short(nBase++);
			vPrim.put(PropertyNameConstant.getNameByID(1198), iD);
		}
		WriterTool.writePrimUnit(
			iD,
			false,
			iNLeftLine,
			null,
			out,
			3);

		iD = (Short) vPrim.get(PropertyNameConstant.getNameByID(1461));
		if (iD == null) {
			iD = new Short(nBase++);
			vPrim.put(PropertyNameConstant.getNameByID(1461), iD);
		}
		WriterTool.writePrimUnit(
			iD,
			false,
			iNRightLine,
			null,
			out,
			3);

		iD = (Short) vPrim.get(PropertyNameConstant.getNameByID(522));
		if (iD == null) {
			iD = new Short(nBase++);
			vPrim.put(PropertyNameConstant.getNameByID(522), iD);
		}
		WriterTool.writePrimColor(
			iD,
			bFBorderColor,
			cNBorderColor,
			cFBorderColor,
			out);

		iD = (Short) vPrim.get(PropertyNameConstant.getNameByID(1523));
		if (iD == null) {
			iD = new Short(nBase++);
			vPrim.put(PropertyNameConstant.getNameByID(1523), iD);
		}
		WriterTool.writePrimColor(
			iD,
			bFShadowColor,
			cNShadowColor,
			cFShadowColor,
			out);

		// For example, if the superclass returns 50 and vPrim holds none of these names, the
		// shadow gets 50, the shadow colour gets 57, and 58 is returned for the next writer.
		return nBase;
	}

	/**
	 * Static cache, so the first map built, including the superclass entries seen by that call, is
	 * returned for every later call on any box instance.
	 */
	private static volatile HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache != null) {
			return indecialMapCache;
		}
		// The map is built in a local that hides the static and is published only at the end, so
		// the volatile field never holds a half-filled map.
		HashMap indecialMapCache = new HashMap();
		HashMap map = super.getIndecialMap();
		indecialMapCache.putAll(map);
		// New indexes continue after the superclass entries; with 10 inherited entries,
		// padding-top gets 10 and ShadowColor gets 21.
		int iSize = map.size();

		indecialMapCache.put(
			"padding-top",
			new Integer(iSize++));
		indecialMapCache.put(
			"padding-bottom",
			new Integer(iSize++));
		indecialMapCache.put(
			"padding-left",
			new Integer(iSize++));
		indecialMapCache.put(
			"padding-right",
			new Integer(iSize++));

		indecialMapCache.put(
			"BorderWidth",
			new Integer(iSize++));

		indecialMapCache.put(
			"TopLine",
			new Integer(iSize++));
		indecialMapCache.put(
			"BottomLine",
			new Integer(iSize++));
		indecialMapCache.put(
			"LeftLine",
			new Integer(iSize++));
		indecialMapCache.put(
			"RightLine",
			new Integer(iSize++));

		indecialMapCache.put(
			"BorderColor",
			new Integer(iSize++));
		indecialMapCache.put(
			"Shadow",
			new Integer(iSize++));
		indecialMapCache.put(
			"ShadowColor",
			new Integer(iSize++));
		JetRptBox.indecialMapCache = indecialMapCache;
		return indecialMapCache;
	}

	private void initPaddingFields() {
		topPadding =
			new JetUnitNumber(
				this,
				PropertyNameConstant.getNameByID(1963));
		bottomPadding =
			new JetUnitNumber(
				this,
				PropertyNameConstant.getNameByID(1960));
		leftPadding =
			new JetUnitNumber(
				this,
				PropertyNameConstant.getNameByID(1961));
		rightPadding =
			new JetUnitNumber(
				this,
				PropertyNameConstant.getNameByID(1962));
	}

	/**
	 * Creates fresh controls each time it is called and resets them to the defaults below, so
	 * values held in the earlier controls are lost.
	 */
	private void initBorderFields() {
		borderWidth =
			new JetRptLineWidth(
				this,
				PropertyNameConstant.getNameByID(525));

		top =
			new JetRptBorderStyle(
				this,
				PropertyNameConstant.getNameByID(1718));
		bottom =
			new JetRptBorderStyle(
				this,
				PropertyNameConstant.getNameByID(532));
		left =
			new JetRptBorderStyle(
				this,
				PropertyNameConstant.getNameByID(1198));
		right =
			new JetRptBorderStyle(
				this,
				PropertyNameConstant.getNameByID(1461));

		borderColor =
			new JetColor(
				this,
				PropertyNameConstant.getNameByID(522),
				Color.black);

		drawShadow =
			new JetBoolean(
				this,
				PropertyNameConstant.getNameByID(1522));

		shadowColor =
			new JetColor(
				this,
				PropertyNameConstant.getNameByID(1523),
				Color.black);

		// These defaults match the constructor's flat values: style 1 on every side, no shadow,
		// black shadow colour.
		top.set(new Integer(1));
		bottom.set(new Integer(1));
		left.set(new Integer(1));
		right.set(new Integer(1));

		drawShadow.set(false);
		shadowColor.set(Color.black);
	}

	/**
	 * Returns -1 if the top line style has not been created, else a bit set:
	 * 1 changed by other, 2 changed by format, 4 changed by BL.
	 */
	public short getTopLineChangeByType() {
		if (top == null) {
			return -1;
		}
		// The bits combine; a line changed by other and by BL returns 1 | 4 = 5.
		short type = 0;
		if (top.isChangeByOther()) {
			type = 1;
		}

		if (top.isChagneByFmtt()) {
			type |= 2;
		}

		if (top.isChangeByBL()) {
			type |= 4;
		}
		return type;
	}

	/**
	 * Returns -1 if the bottom line style has not been created, else a bit set:
	 * 1 changed by other, 2 changed by format, 4 changed by BL.
	 */
	public short getBottomLineChangeByType() {
		if (bottom == null) {
			return -1;
		}
		short type = 0;
		if (bottom.isChangeByOther()) {
			type = 1;
		}

		if (bottom.isChagneByFmtt()) {
			type |= 2;
		}

		if (bottom.isChangeByBL()) {
			type |= 4;
		}
		return type;
	}

	/**
	 * Returns -1 if the left line style has not been created, else a bit set:
	 * 1 changed by other, 2 changed by format, 4 changed by BL.
	 */
	public short getLeftLineChangeByType() {
		if (left == null) {
			return -1;
		}
		short type = 0;
		if (left.isChangeByOther()) {
			type = 1;
		}

		if (left.isChagneByFmtt()) {
			type |= 2;
		}

		if (left.isChangeByBL()) {
			type |= 4;
		}
		return type;
	}

	/**
	 * Returns -1 if the right line style has not been created, else a bit set:
	 * 1 changed by other, 2 changed by format, 4 changed by BL.
	 */
	public short getRightLineChangeByType() {
		if (right == null) {
			return -1;
		}
		short type = 0;
		if (right.isChangeByOther()) {
			type = 1;
		}

		if (right.isChagneByFmtt()) {
			type |= 2;
		}

		if (right.isChangeByBL()) {
			type |= 4;
		}
		return type;
	}

}
