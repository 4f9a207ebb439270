/*
 * Models a report field that shows a system-supplied value, such as a date, time, number or text,
 * chosen by an integer type that indexes EnumerationConstant.SYSTEM_FIELD_TYPE. The chosen type
 * lives in iNFieldType: setPrimUnit fills it from a presentation name, toPrimitive copies it from
 * the fieldType enumeration control, and writePrim writes it under the shared "FieldType" id. The
 * fieldType control exists only after setEditable, so toPrimitive and canDoConditionalFormatting
 * depend on that call having been made. Static helpers map a type to its presentation name, a name
 * back to its type, and a type to a column descriptor.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.datastream.SystemVariableConstants;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

/**
 * <code>JetRptSystemField</code> record below data of system define such as
 * pagenumber etc..
 * 
 */
public class JetRptSystemField extends JetRptField implements
		SystemVariableConstants {
	/**
	 * Editing control for the type, created only by setEditable through initFieldType; until then
	 * it is null, toPrimitive does nothing, and canDoConditionalFormatting cannot read it.
	 */
	public JetEnumeration fieldType;

	/**
	 * Type index into SYSTEM_FIELD_TYPE that getFieldType returns and writePrim writes; -1 means
	 * no type is chosen, which getInstancePrefix turns into "SpecialField".
	 */
	public int iNFieldType = -1;

	/**
	 * Set on the first getPrimProp call so the table in primProps is built once per instance and
	 * reused afterwards.
	 */
	private boolean propsLoaded = false;
	private Hashtable primProps = new Hashtable();

	/**
	 * Names of the properties this class adds, mapped to their numeric ids; toPrimitive and
	 * setPrimUnit pass any name not found here to the superclass.
	 */
	private static Hashtable propIds = new Hashtable();

	static {
		propIds.put("FieldType", new Integer(47));
	}

	public JetString displayNull;

	/**
	 * Static, so every instance shares the map that the first getIndecialMap call builds.
	 */
	private static HashMap indecialCache = null;

	/**
	 * Default constructor
	 */
	public JetRptSystemField() {
		initSpecialDisplay();
		// Counts the one extra property, FieldType, that this class adds to the superclass's
		// primitive properties.
		primProSize++;
		setObjectType(260);
	}

	public Hashtable getPrimProp() {
		// On the first call, the superclass table gets FieldType added with id 47, the same id as
		// in propIds; later calls return that same table.
		if (!propsLoaded) {
			propsLoaded = true;
			primProps = super.getPrimProp();
			primProps.put("FieldType", new Integer(47));
		}
		return primProps;
	}

	public void setEditable() {
		super.setEditable();
		// The superclass is set up first, then the fieldType control is created; toPrimitive needs
		// this control.
		initFieldType();
	}

	public void toPrimitive(String primName) {
		if (fieldType != null) {
			int nPrim = 0;
			String primValue = null;
			Integer uidLong = (Integer) propIds.get(primName);
			if (uidLong == null) {
				super.toPrimitive(primName);
				return;
			}
			nPrim = uidLong.intValue();
			switch (((Integer) propIds.get(primName)).intValue()) {
			// FieldType (id 47) takes the enumeration control's current integer as the stored
			// type.
			case 47:
				iNFieldType = fieldType.intValue();
				break;
			default:
				break;
			}
			if (primValue != null)
			{
				addPrimByF(primValue, nPrim);
			    }
		}
	}

	/**
	 * Get the public field type list.
	 * 
	 * @return the int array that contains the field type list
	 */
	public static final int[] getAvaliableTypes() {
		// Fills the indices 1 through 21, each once and not in numeric order, leaving out 0; the
		// writes fill the array exactly when SYSTEM_FIELD_TYPE has 22 entries.
		int[] avaliableTypes = new int[EnumerationConstant.SYSTEM_FIELD_TYPE.length - 1];
		int i = 0;

		avaliableTypes[i++] = 2;
		avaliableTypes[i++] = 3;
		avaliableTypes[i++] = 4;
		avaliableTypes[i++] = 5;

		avaliableTypes[i++] = 8;
		avaliableTypes[i++] = 9;
		avaliableTypes[i++] = 10;
		avaliableTypes[i++] = 11;
		avaliableTypes[i++] = 12;
		avaliableTypes[i++] = 13;
		avaliableTypes[i++] = 14;

		avaliableTypes[i++] = 1;
		avaliableTypes[i++] = 6;
		avaliableTypes[i++] = 7;
		avaliableTypes[i++] = 15;
		avaliableTypes[i++] = 16;
		avaliableTypes[i++] = 17;
		avaliableTypes[i++] = 18;
		avaliableTypes[i++] = 19;
		avaliableTypes[i++] = 20;
		avaliableTypes[i++] = 21;

		return avaliableTypes;
	}

	/**
	 * Get the public available type name list.
	 * 
	 * @return the String array that contains the available type name.
	 */
	public static final String[] getAvaliableNames() {
		int[] avaliableTypes = getAvaliableTypes();
		String[] avaliableNames = new String[avaliableTypes.length];
		// Names come out in the same order as getAvaliableTypes; a type with a blank or
		// out-of-range name gets "UnkownType" instead of stopping the loop.
		for (int i = 0; i < avaliableTypes.length; ++i) {
			try {
				avaliableNames[i] = getPresentationName(avaliableTypes[i]);
			} catch (JRUnSupportedSpecialTypeException ex) {
				// this should never happen
				avaliableNames[i] = "UnkownType";
			}
		}
		return avaliableNames;
	}

	/**
	 * Get the public type name.
	 * 
	 * @return the String that contains the type name
	 */
	public static final String getPresentationName(int type)
			throws JRUnSupportedSpecialTypeException {
		// A type is accepted only if it is inside the array and its entry is not BLANK_SEPARATOR,
		// checked both by reference and by equals; for example -1 or a separator index raises
		// error 215002 with the type as argument.
		if (type >= 0 && type < EnumerationConstant.SYSTEM_FIELD_TYPE.length) {
			String presentationName = EnumerationConstant.SYSTEM_FIELD_TYPE[type];
			if (presentationName != EnumerationConstant.BLANK_SEPARATOR
					&& !presentationName.equals(EnumerationConstant.BLANK_SEPARATOR))
				return presentationName;
		}

		throw new JRUnSupportedSpecialTypeException(
				215002,
				new Object[] { new Integer(type) }, null);
	}

	/**
	 * @exclude
	 */
	public static final int getFormatType(String name)
			throws JRUnSupportedSpecialTypeException {
		// Reverse of getPresentationName by linear scan that skips separator entries and returns
		// the first matching index; a name that matches nothing raises error 215002 with the name.
		for (int i = 0; i < EnumerationConstant.SYSTEM_FIELD_TYPE.length; ++i) {
			String presentationName = EnumerationConstant.SYSTEM_FIELD_TYPE[i];
			if (presentationName == EnumerationConstant.BLANK_SEPARATOR
					|| presentationName.equals(EnumerationConstant.BLANK_SEPARATOR))
				continue;

			if (name.equals(EnumerationConstant.SYSTEM_FIELD_TYPE[i]))
				return i;
		}

		throw new JRUnSupportedSpecialTypeException(
				215002,
				new Object[] { name }, null);
	}

	public static DbColDesc getColDescForType(int type)
			throws JRUnSupportedSpecialTypeException {
		DbColDesc desc = null;
		// Every type from 1 to 21 maps to one descriptor, for example 2 to DATE_DESC, 3 to
		// TIME_DESC, 8 to INTEGER_DESC and 1 to CHAR_DESC; 0 or anything above 21 throws.
		switch (type) {
		case 8:
		case 10:
		case 11:
		case 12:
		case 13:
		case 17:
		case 18:
		case 19:
		case 20:
			desc = DbValue.INTEGER_DESC;
			break;
		case 2:
		case 4:
		case 6:
			desc = DbValue.DATE_DESC;
			break;
		case 3:
		case 5:
		case 7:
			desc = DbValue.TIME_DESC;
			break;
		case 1:
		case 9:
		case 14:
		case 15:
		case 16:
		case 21:
			desc = DbValue.CHAR_DESC;
			break;
		default:
			throw new JRUnSupportedSpecialTypeException(
					215002,
					new Object[] { new Integer(type) }, null);
		}
		return desc;
	}

	/**
	 * Set the field object type.
	 * 
	 * @see #getFieldType
	 */
	public void setFieldType(int fieldType) {
		// Stores the value as given, with no range check.
		iNFieldType = fieldType;
	}

	/**
	 * Get the field object type.
	 * 
	 * @see #setFieldType
	 */
	public int getFieldType() {
		return iNFieldType;
	}

	public void setFieldType(String fieldType) {
		// Sets the index of the first non-separator entry equal to the name; a name that matches
		// nothing leaves iNFieldType unchanged and, unlike getFormatType, throws nothing.
		for (int i = 0; i < EnumerationConstant.SYSTEM_FIELD_TYPE.length; ++i) {
			String presentationName = EnumerationConstant.SYSTEM_FIELD_TYPE[i];
			if (presentationName == EnumerationConstant.BLANK_SEPARATOR
					|| presentationName.equals(EnumerationConstant.BLANK_SEPARATOR))
				continue;

			if (fieldType.equals(presentationName)) {
				iNFieldType = i;
				break;
			}
		}
	}

	public String getInstancePrefix() {
		int type = getFieldType();
		// With a type set, the prefix is its presentation name; with -1 it is the fixed
		// "SpecialField".
		if (type != -1)
			try {
				return JetRptSystemField.getPresentationName(type);
			}

			catch (JRUnSupportedSpecialTypeException ex) {
				// this should never happen
				return "UnkownType";
			}

		return "SpecialField";
	}

	public String getPrefix() {
		return JResource.getMessage("SpecialField");
	}

	/**
	 * Get the field object type.
	 * 
	 * @see #setFieldType
	 */
	public int getFieldType(JRObjectResult jro) {
		// The result object is not consulted; the stored type is returned.
		return iNFieldType;
	}

	public void setPrimUnit(String primName, String primUnit) {
		boolean bIsPrimDef = false;
		int uID = 0;
		Integer uidLong = (Integer) propIds.get(primName);
		if (uidLong != null) {
			uID = uidLong.intValue();
		} else {
			super.setPrimUnit(primName, primUnit);
		}
		switch (uID) {
		// FieldType arrives as a presentation name and is turned into its index by
		// setFieldType(String).
		case 47: {
			bIsPrimDef = true;
			setFieldType(primUnit);
		}
			break;
		default:
			break;
		}
		if (!bIsPrimDef) {
			super.setPrimUnit(primName, primUnit);
		}
	}

	public short writePrim(short nLastSeq, HashVector hashCodes,
			DataOutput out) throws IOException {
		// The superclass writes its properties first and returns the next free sequence number,
		// which FieldType may take.
		short nLastTmp = super.writePrim(nLastSeq, hashCodes, out);

        Short nFieldType = (Short) hashCodes.get("FieldType");
		// FieldType reuses the id already in hashCodes when an earlier object registered it;
		// otherwise it takes the next sequence number and records it, so one name keeps one id
		// across all objects written with this table.
		if (nFieldType == null) {
			nFieldType = new Short(nLastTmp++);
			hashCodes.put("FieldType", nFieldType);
		}
        WriterTool.writePrimUnit(nFieldType, false, iNFieldType, null, out, 3);
		return nLastTmp;
	}

	public HashMap getIndecialMap() {
		if (indecialCache != null)
			return indecialCache;

		indecialCache = new HashMap();

		// FieldType and DisplayNull get the two indices right after the superclass's; for example,
		// with 40 superclass entries they become 40 and 41.
		HashMap superMap = super.getIndecialMap();
		indecialCache.putAll(superMap);
		int max = superMap.size();
		indecialCache.put("FieldType", new Integer(max++));
		indecialCache.put("DisplayNull", new Integer(max++));

		return indecialCache;
	}

	private void initFieldType() {
		fieldType = new JetEnumeration(this, "FieldType", 93);
	}

	private void initSpecialDisplay() {
		// Besides creating displayNull, makes SPECIALFIELD_STL the default style and puts it at
		// the front of the style list unless the list already holds it, in which case its position
		// is kept.
		displayNull = new JetString(this, "DisplayNull");
		style.setDefault(SPECIALFIELD_STL);
		if (style.getList() == null) {
			Vector cmb = new Vector();
			cmb.add(SPECIALFIELD_STL);
			style.setList(cmb);
		} else if (!style.getList().contains(SPECIALFIELD_STL)) {
			style.getList().insertElementAt(SPECIALFIELD_STL, 0);
		}
	}

	// Property groups
	private static final HashVector propGroupsDesc = new HashVector(10);
	static {
		Vector propGrpDesc = null;
		String groupName = null;
		// Geometry
		groupName = "Geometry";
		propGrpDesc = new Vector(4);
		propGrpDesc.add("X");
		propGrpDesc.add("Y");
		propGrpDesc.add("Width");
		propGrpDesc.add("Height");
		propGroupsDesc.put(groupName, propGrpDesc);

		// Color
		groupName = "Color";
		propGrpDesc = new Vector(2);
		propGrpDesc.add("Background");
		propGrpDesc.add("Foreground");
		propGroupsDesc.put(groupName, propGrpDesc);

		// CSS
		groupName = "CSS";
		propGrpDesc = new Vector(3);
		propGrpDesc.add("Style");
		propGrpDesc.add("id");
		propGrpDesc.add("class");
		propGroupsDesc.put(groupName, propGrpDesc);

		// Excel
		groupName = "Excel";
		propGrpDesc = new Vector(2);
		propGrpDesc.add("ColumnIndex");
		propGrpDesc.add("RowIndex");
		propGroupsDesc.put(groupName, propGrpDesc);

		// Padding
		groupName = "Padding";
		propGrpDesc = new Vector(4);
		propGrpDesc.add("padding-top");
		propGrpDesc.add("padding-bottom");
		propGrpDesc.add("padding-left");
		propGrpDesc.add("padding-right");
		propGroupsDesc.put(groupName, propGrpDesc);

		// Border
		groupName = "Border";
		propGrpDesc = new Vector(8);
		propGrpDesc.add("BorderWidth");
		propGrpDesc.add("TopLine");
		propGrpDesc.add("BottomLine");
		propGrpDesc.add("LeftLine");
		propGrpDesc.add("RightLine");
		propGrpDesc.add("Shadow");
		propGrpDesc.add("BorderColor");
		propGrpDesc.add("ShadowColor");
		propGroupsDesc.put(groupName, propGrpDesc);

		// Pattern
		groupName = "Pattern";
		propGrpDesc = new Vector(2);
		propGrpDesc.add("PatternColor");
		propGrpDesc.add("PatternStyle");
		propGroupsDesc.put(groupName, propGrpDesc);

		// TextFormat
		groupName = "TextFormat";
		propGrpDesc = new Vector(13);
		propGrpDesc.add("FontFace");
		propGrpDesc.add("FontSize");
		propGrpDesc.add("Bold");
		propGrpDesc.add("Italic");
		propGrpDesc.add("StrikeOut");
		propGrpDesc.add("Underline");
		propGrpDesc.add("Format");
		propGrpDesc.add("AutoFit");
		propGrpDesc.add("MaxWidth");
		propGrpDesc.add("WordWrap");
		propGrpDesc.add("TransWhileToHtml");
		propGrpDesc.add("VerticalAlignment");
		propGrpDesc.add("HorizontalAlignment");
		propGroupsDesc.put(groupName, propGrpDesc);

		// Others
		groupName = "Others";
		propGrpDesc = new Vector(18);
		propGrpDesc.add("position");
		propGrpDesc.add("ExportToDHTML");
		propGrpDesc.add("Invisible");
		propGrpDesc.add("Suppressed");
		propGrpDesc.add("SuppressedIfNoRecords");
		propGrpDesc.add("RecordLocation");
		propGrpDesc.add("ExportToCSV");
		propGrpDesc.add("ExportToXLS");
		propGrpDesc.add("Link");
		propGrpDesc.add("EnableHyperlinkOnPDF");
		propGrpDesc.add("EnableHyperlinkOnExcel");
		propGrpDesc.add("EnableHyperlinkOnHTML");
		propGrpDesc.add("DetailReport");
		propGrpDesc.add("TransferStyle");
		propGrpDesc.add("GotoDetail");
		propGrpDesc.add("DetailTargetFrame");
		propGrpDesc.add("FieldType");
		propGrpDesc.add("DisplayNull");
		propGrpDesc.add("ExportToPDF");
		propGroupsDesc.put(groupName, propGrpDesc);

		// TOC
		groupName = "TOC";
		propGrpDesc = new Vector(2);
		propGrpDesc.add("TOCAnchor");
		propGrpDesc.add("AnchorDispValue");
		propGroupsDesc.put(groupName, propGrpDesc);

		// Accessibility
		groupName = "Accessibility";
		propGrpDesc = new Vector(10);
		propGrpDesc.add("ExternalCSSClassValue");
		propGrpDesc.add("ExternalID");
		propGrpDesc.add("ExternalStyle");
		propGrpDesc.add("ExternalAccessKey");
		propGrpDesc.add("ExternalDir");
		propGrpDesc.add("ExternalTabIndex");
		propGrpDesc.add("ExternalTitle");
		propGrpDesc.add("LongDesc");
		propGrpDesc.add("Lang");
		propGrpDesc.add("HrefLang");
		propGroupsDesc.put(groupName, propGrpDesc);
	}

	public HashVector getPropGrpsDesc() {
		return specialCaseOfPropGrps(propGroupsDesc);
	}

	public boolean canDoConditionalFormatting() {
		// Only types 1 and 12 allow conditional formatting; the value is read from the fieldType
		// control rather than iNFieldType, so setEditable must have run first.
		switch (fieldType.intValue()) {
		case 1:
		case 12:
			return true;
		default:
			return false;
		}
	}
}
