/*
 * Holds the layout and data description of one report field: its location and size, its field and
 * display names, its render and field types, its summary settings, and tables of properties and
 * marks keyed by name. Width, height, x and y live twice, as int fields and as string entries in
 * the properties table. The setters and setProperty keep the two in step and raise sizes that are
 * too small to the defaults. A true mark on the width or height property name makes the getter
 * report the default instead of the stored size, and each size setter clears that mark. Parent
 * links let getRoot climb through the section objects that own the field.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.naming.PropertyNameConstant;

/**
 * A standard display field which should at least has the field name, display
 * name, properties and marks.
 */

public class DisplayFieldInfo {
	// simple field types
	public static final int FIELD_SIMPLE_DBFIELD = 10;

	public static final int FIELD_SIMPLE_TEXTFIELD = 9;

	public static final int FIELD_SIMPLE_SYSTEMFIELD = 37;

	public static final int FIELD_SIMPLE_PARAMETERFIELD = 45;

	public static final int FIELD_SIMPLE_MAPDBFIELD = 60;

	public static final int FIELD_SIMPLE_MAPTEXTFIELD = 59;
	
	public static final int FIELD_SIMPLE_MAPADDTEXTFIELD = 323;

	// render type: the subclass display object
	public static final int RENDER_TEXT = 0;

	public static final int RENDER_RANK = 1;

	public static final int RENDER_BARCODE = 2;

	public static final int RENDER_IMAGE = 3;

	public static final int RENDER_TEXTFIELD = 4;

	public static final int RENDER_TEXTAREA = 5;

	public static final int RENDER_CHECKBOX = 6;

	public static final int RENDER_RADIOBTN = 7;

	public static final int RENDER_LIST = 8;

	public static final int RENDER_DROPDOWNLIST = 9;

	public static final int RENDER_IMAGEBUTTON = 10;

	public static final int RENDER_BUTTON = 11;

	public static final int RENDER_SUBMITBUTTON = 12;

	public static final int RENDER_RESETBUTTON = 13;

	/**
	 * Fallback width, used whenever a width of 600 or less is given and returned by getWidth while
	 * the width mark is true.
	 */
	public static final int DEFAULTWIDTH = 6000;

	/**
	 * Fallback height, used for any height of 120 or less and returned by getHeight while the
	 * height mark is true.
	 */
	public static final int DEFAULTHEIGHT = 1037;

	private int x;

	private int y;

	private int width;

	private int height;

	/**
	 * One of the FIELD_SIMPLE_ constants; the constructor starts it at FIELD_SIMPLE_DBFIELD.
	 */
	private int fieldType;

	private int systemFieldType;

	/**
	 * One of the RENDER_ constants; it is RENDER_TEXT after construction.
	 */
	private int renderType;

	private String blName;

	private String fieldName;

	private String displayName;

	private Object titleAttachingPlace;

	private DisplayFieldInfo title = null; // no title

	/**
	 * Property values are stored as strings. The width, height, X and Y entries are written here
	 * by their setters.
	 */
	private Hashtable properties;

	/**
	 * Boolean flags keyed by the same names as the properties; a true mark on the width or height
	 * name overrides the stored size.
	 */
	private Hashtable marks;

	private boolean summary = false; // summary == false if it's not a summary

	private boolean formula = false;

	// if only display layout information, then the summary below is needless:
	// aggFunc, (breakFieldName), sumOnFieldName
	private String aggFunc = "";

	private String breakFieldName = "";

	private String sumOnFieldName = "";

	private boolean dataMatch = true;

	/**
	 * Previous field name, saved by setFieldName before each change.
	 */
	private String oldFieldName;

	private int sqlType;

	/**
	 * The sqlType value held before the last setSqlType call, or 0 before the first call.
	 */
	private int oldSqlType;

	private String instName;

	/**
	 * Starts at ACTION_STATUS_NO_ACTION, but both constructors end with ACTION_STATUS_ADD.
	 */
	private int actionStatus = ACTION_STATUS_NO_ACTION;

	public static final int ACTION_STATUS_NO_ACTION = 0;

	public static final int ACTION_STATUS_ADD = 1;

	public static final int ACTION_STATUS_REPLACE = 2;

	/**
	 * Stays -1 until setRefClmIndex is called.
	 */
	private int refClmIndex = -1;

	private boolean isTitle = false;

	private boolean specialLayout = false;

	/**
	 * The owning section; FooterInfo sets itself here when a field is added, and getRoot starts
	 * from it.
	 */
	private Object parent;

	/**
	 * Both tables must exist before setWidth and setHeight run, because those setters write into
	 * them; those calls also put the default size into the properties table with false marks. x
	 * and y are assigned directly, so no X or Y property exists until setX or setY is called.
	 */
	public DisplayFieldInfo(String blName, String fieldName,
			String displayName, Object titleAttachingPlace) {
		oldFieldName = this.fieldName;
		this.blName = blName;
		this.fieldName = fieldName;
		this.displayName = displayName;
		this.titleAttachingPlace = titleAttachingPlace;

		this.fieldType = FIELD_SIMPLE_DBFIELD;
		this.renderType = RENDER_TEXT;
		properties = new Hashtable();
		marks = new Hashtable();

		setWidth(DEFAULTWIDTH); // default value
		setHeight(DEFAULTHEIGHT); // default value
		x = 0;
		y = 0;
		setActionStatus(ACTION_STATUS_ADD);

	}

	/**
	 * Sizes pass through the setters, so a width of 500 becomes 6000 and a height of 100 becomes
	 * 1037; x and y also get X and Y property entries.
	 */
	public DisplayFieldInfo(String blName, String fieldName,
			String displayName, Object titleAttachingPlace, int width,
			int height, int x, int y) {
		this(blName, fieldName, displayName, titleAttachingPlace);
		setWidth(width);
		setHeight(height);
		setX(x);
		setY(y);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String newDisplayName) {
		displayName = newDisplayName;
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Sets the field name and keeps the previous one as the old field name.
	 * 
	 * @param newFieldName
	 *            the new field name
	 */
	public void setFieldName(String newFieldName) {
		oldFieldName = fieldName;
		fieldName = newFieldName;
	}

	public String getBLName() {
		return blName;
	}

	public void setBLName(String newBLName) {
		blName = newBLName;
	}

	public int getHeight() {
		// A true mark for the height property name wins over the stored height.
		if (isMarkTrue(PropertyNameConstant.getNameByID(912))) {
			return DEFAULTHEIGHT;
		}
		return height;
	}

	public void setHeight(int height) {
		// Any value up to 120 counts as unset, so 120 becomes 1037 while 121 is kept. setProperty
		// then stores the same value, and the mark is cleared so that getHeight reports it.
		this.height = height <= 120 ? DEFAULTHEIGHT : height;
		setProperty(PropertyNameConstant.getNameByID(912), String.valueOf(this.height));
		setMark(PropertyNameConstant.getNameByID(912), false);
	}

	public Object getTitleAttachingPlace() {
		return titleAttachingPlace;
	}

	public void setTitleAttachingPlace(Object titleAttachingPlace) {
		this.titleAttachingPlace = titleAttachingPlace;
	}

	public int getWidth() {
		if (isMarkTrue(PropertyNameConstant.getNameByID(1823))) {
			return DEFAULTWIDTH;
		}
		return width;
	}

	public void setWidth(int width) {
		// check range here
		this.width = width <= 600 ? DEFAULTWIDTH : width;
		setProperty(PropertyNameConstant.getNameByID(1823), String.valueOf(this.width));
		setMark(PropertyNameConstant.getNameByID(1823), false);
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
		// Mirrors x into the properties table under the name X with a false mark.
		setProperty("X", String.valueOf(x));
		setMark("X", false);
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
		setProperty("Y", String.valueOf(y));
		setMark("Y", false);
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int renderType) {
		this.renderType = renderType;
	}

	public Hashtable getProperties() {
		// Hands out a shallow copy, so edits to the returned table don't reach this object; change
		// values through setProperty or setProperties.
		Hashtable clonedProperties = new Hashtable();
		if (properties == null)
			properties = clonedProperties;
		else
			clonedProperties.putAll(properties);

		return clonedProperties;
	}

	/**
	 * Copies the whole source first. Then it passes the width, height, x and y names back through
	 * setProperty, so the int fields pick up their values and the size floors apply. Marks are
	 * left untouched, so an earlier true size mark still hides the new size.
	 */
	public void setProperties(Hashtable source) {
		properties = new Hashtable();
		properties.putAll(source);
		String name = PropertyNameConstant.getNameByID(1823);
		if (source.get(name) != null) {
			setProperty(name, (String) source.get(name));

		}
		name = PropertyNameConstant.getNameByID(912);
		if (source.get(name) != null) {
			setProperty(name, (String) source.get(name));

		}
		
        // A positive DisplayWidth must be a whole-number string, because it is read with
        // Integer.parseInt. It replaces the width entry and is dropped from the table. Because
        // this runs after the width name is handled, it wins: width 7000 with DisplayWidth 8000
        // leaves the width at 8000.
        name = "DisplayWidth";
        int displayWidth = 0;
        if ((String) source.get(name) != null)
            displayWidth = Integer.parseInt((String) source.get(name));

        if (source.get(name) != null && displayWidth > 0) {

            setProperty(PropertyNameConstant.getNameByID(1823), (String) source.get(name));
            properties.remove(name);
        }

		name = PropertyNameConstant.getNameByID(1826);
		if (source.get(name) != null) {
			setProperty(name, (String) source.get(name));
		}
		name = PropertyNameConstant.getNameByID(1845);
		if (source.get(name) != null) {
			setProperty(name, (String) source.get(name));
		}
        // some attributes are removed from the source table
		source.remove(PropertyNameConstant.getNameByID(584));
		source.remove(PropertyNameConstant.getNameByID(639));
		source.remove(PropertyNameConstant.getNameByID(1876));
	}

	/**
	 * Returns the previous value under the name, as Hashtable.put does, with two exceptions. The
	 * four object names checked first are not stored and return the whole properties table, and a
	 * DisplayWidth of zero or less returns null. Size and position values are parsed as doubles
	 * and truncated, so a width of "7200.9" gives 7200.
	 */
	public Object setProperty(String name, String property) {
		final String TextObject = PropertyNameConstant.getNameByID(584);
		final String ImageObject = PropertyNameConstant.getNameByID(639);
		final String HTMLObject = PropertyNameConstant.getNameByID(1876);
		final String CSSObject = PropertyNameConstant.getNameByID(1977);

		// These names are never written to the table by this method.
		if (name.equals(TextObject) || name.equals(ImageObject)
				|| name.equals(HTMLObject) || name.equals(CSSObject))
			return properties;

		if (name.equalsIgnoreCase(PropertyNameConstant.getNameByID(1823))) {
			try {
				// A value that doesn't parse is logged and then stored as given by the final put,
				// leaving the width field as it was.
				int temp = Double.valueOf(property).intValue();
				if (temp <= 600) {
					this.width = DEFAULTWIDTH;
				} else {
					this.width = temp;
				}
				return properties.put(name, String.valueOf(width));
			} catch (NumberFormatException e) {
				JRLog.trace(6, "The value of width is: "
						+ property);
			}
		} else if (name.equalsIgnoreCase(PropertyNameConstant.getNameByID(912))) {
			try {
				int temp = Double.valueOf(property).intValue();
				if (temp <= 120) {
					this.height = DEFAULTHEIGHT;
				} else {
					this.height = temp;
				}
				return properties.put(name, String.valueOf(height));
			} catch (NumberFormatException e) {
				JRLog.trace(6, "The value of height is: "
						+ property);
			}
		} else if (name.equalsIgnoreCase("DisplayWidth")) {
			// Unlike the width branch, this one has no floor of 600 and no catch. Any positive
			// value is kept, a non-number throws NumberFormatException to the caller, and the
			// value is stored under DisplayWidth itself.
			int temp = Double.valueOf(property).intValue();
			if (temp <= 0)
				return null;
			else
				this.width = temp;

			return properties.put(name, String.valueOf(width));

		} else if (name.equalsIgnoreCase(PropertyNameConstant.getNameByID(1826))) {
			try {
				double temp = Double.valueOf(property).doubleValue();
				// x and y have no floor, so "12.7" becomes 12. After this branch the final put
				// stores the raw string as given.
				this.x = (int) (temp);
			} catch (NumberFormatException e) {
				JRLog.trace(6, "The value of x is: "
						+ property);
			}

		} else if (name.equalsIgnoreCase(PropertyNameConstant.getNameByID(1845))) {
			try {
				double temp = Double.valueOf(property).doubleValue();

				this.y = (int) (temp);

			} catch (NumberFormatException e) {
				JRLog
						.trace(6,
								"The value of y is: " + property);
			}

		}
		return properties.put(name, property);
	}

	/**
	 * A mark that is missing counts as false.
	 */
	private boolean isMarkTrue(String mark) {
		boolean ret = false;
		if (marks != null) {
			Boolean tmp = (Boolean) marks.get(mark);
			if (tmp != null) {
				ret = tmp.booleanValue();
			}
		}
		return ret;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public Hashtable getMarks() {
		Hashtable clonedMarks = new Hashtable();
		if (marks == null)
			marks = clonedMarks;
		else
			clonedMarks.putAll(marks);

		return clonedMarks;
	}

	public void setMarks(Hashtable source) {
		marks = new Hashtable();
		marks.putAll(source);
	}

	/**
	 * Returns the previous mark, or null if there was none.
	 */
	public Object setMark(String mark, boolean marked) {
		return marks.put(mark, Boolean.valueOf(marked));
	}

	public Object getMark(String markName) {
		return marks.get(markName);
	}

	/**
	 * sumOnFieldName is not set here; use setSumOnFieldName for it.
	 */
	public void setSummaryInfo(boolean summary, String aggFunc,
			String breakFieldName) {
		this.summary = summary;
		this.aggFunc = aggFunc;
		this.breakFieldName = breakFieldName;
	}

	public boolean isSummary() {
		return summary;
	}

	public String getAggFunc() {
		return aggFunc;
	}

	public String getBreakFieldName() {
		return breakFieldName;
	}

	public boolean isDataMatch() {
		return dataMatch;
	}

	public void setDataMatch(boolean match) {
		dataMatch = match;
	}

	public String getOldFieldName() {
		return oldFieldName;
	}

	public void setOldFieldName(String string) {
		oldFieldName = string;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	/**
	 * Returns this field itself when it has no parent, and otherwise the top of the chain found by
	 * getParent(Object).
	 */
	public Object getRoot() {
		Object parent = getParent();
		if (parent == null)
			return this;

		return getParent(parent);
	}

	/**
	 * Keeps climbing while the current object is a DetailInfo, HeaderInfo, FooterInfo or GroupInfo
	 * with a non-null parent. Any other type, or a null parent, ends the climb at that object. For
	 * example, for a field in a footer whose parent is a group with no parent, the group is
	 * returned.
	 */
	private Object getParent(Object parent) {
		// Return if root.
		Object curRoot = parent;
		Object tmpParent = null;

		if (curRoot instanceof DetailInfo)
			tmpParent = ((DetailInfo) curRoot).getParent();
		else if (curRoot instanceof HeaderInfo)
			tmpParent = ((HeaderInfo) curRoot).getParent();
		else if (curRoot instanceof FooterInfo)
			tmpParent = ((FooterInfo) curRoot).getParent();
		else if (curRoot instanceof GroupInfo)
			tmpParent = ((GroupInfo) curRoot).getParent();

		if (tmpParent == null)
			return curRoot;

		return getParent(tmpParent);
	}

	public DisplayFieldInfo getTitle() {
		return title;
	}

	/**
	 * Sets the title field object; the boolean overload of setTitle sets the isTitle flag instead.
	 */
	public void setTitle(DisplayFieldInfo title) {
		this.title = title;
	}

	public String getSumOnFieldName() {
		return sumOnFieldName;
	}

	public void setSumOnFieldName(String name) {
		sumOnFieldName = name;
	}

	public int getSystemFieldType() {
		return systemFieldType;
	}

	public void setSystemFieldType(int systemFieldType) {
		this.systemFieldType = systemFieldType;
	}

	public void setSqlType(int sqlType) {
		// The replaced value is kept for getOldSqlType.
		oldSqlType = this.sqlType;
		this.sqlType = sqlType;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getOldSqlType() {
		return oldSqlType;
	}

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

	public int getRefClmIndex() {
		return refClmIndex;
	}

	public void setRefClmIndex(int refClmIndex) {
		this.refClmIndex = refClmIndex;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public boolean isSpecialLayout() {
		return specialLayout;
	}

	public void setSpecialLayout(boolean specialLayout) {
		this.specialLayout = specialLayout;
	}

	public boolean isFormula() {
		return formula;
	}

	public void setFormula(boolean isFormula) {
		this.formula = isFormula;
	}
	
	private boolean bindColumnParameter=false;
	public void setIsBindColumnParameter(boolean bl){
		bindColumnParameter=bl;
	}
	/**
	 * If the DisplayFieldInfo  is binding to a parameter information
	 */
	public boolean isBindColumnParameter(){
		return bindColumnParameter;
	}

	public String toString() {
		return "DisplayFieldInfo: [ displayName = " + displayName
				+ ", fieldName = " + fieldName + ", BLName = " + blName
				+ " , x = " + x + " , y = " + y + " ]";
	}

}
