package jet.api;

import java.awt.Color;

/**
 * Row and Column fields defined in CrossTab
 *
 */
public class CTRowColFieldInfo {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	/**
	 * The value 2 is unused, so NOSORT cannot index SORT_NAMES directly.
	 */
	public static final int NOSORT = 3;

	static final String SORT_NAMES[] = {
		"ASCENDING",
		"DESCENDING",
		"NOSORT"
	};

	Color fillColor;
	int sortOrder;
	String blName;

	String name;
	String mappingName;
	String label;
	int position = -1; // Position of this field appears in the result set

	public CTRowColFieldInfo(String name, String mappingName, int sortOrder, String label) {
		this.name = name;
		this.mappingName = mappingName;
		this.sortOrder = sortOrder;
		this.label = label;
	}

	public CTRowColFieldInfo(String name, String mappingName, int sortOrder, String label, Color color) {
		this.name = name;
		this.mappingName = mappingName;
		this.sortOrder = sortOrder;
		this.label = label;
		this.fillColor = color;
	}

	/**
	 * The position argument is stored as this field's position in the result set.
	 */
	public CTRowColFieldInfo(String name, String mappingName, int sortOrder, String label, Color color, int position) {
		this.name = name;
		this.mappingName = mappingName;
		this.sortOrder = sortOrder;
		this.label = label;
		this.fillColor = color;
		this.position = position;
	}
	
	/**
	 * Set a new fill color for this field.
	 */
	public void setFillColor(Color c) {
		fillColor = c;
	}

	/**
	 * Get the fill color of this field.
	 */
	public Color getFillColor() {
		return fillColor;
	}

	public void setBlName(String s) {
		this.blName = s;
	}

	public String getBlName() {
		return blName;
	}

	public String toString() {
		// NOSORT is 3 but its name is the last entry of SORT_NAMES
		String sortName = (sortOrder == NOSORT) ? SORT_NAMES[2] : SORT_NAMES[sortOrder];
		// The colour is printed as hex ARGB from getRGB, for example opaque red gives 0xffff0000.
		return "CTRowColFieldInfo{" + name + "," + mappingName + "," + sortName + "," + label + "," + ((fillColor == null) ? "null" : ("0x"+Integer.toHexString(fillColor.getRGB()))) + "," + position + "}";
	}
}
