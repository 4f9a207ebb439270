/*
 * Holds a snapshot of one crosstab header field's settings: column name, axis, sort order,
 * background colour, title text, and property tables for the header cell, its total cell and its
 * optional title cell. The report-object constructor copies these from a live JetRptCTHdDBField,
 * finds the matching total and title fields among the crosstab's children by depth and axis, and
 * marks the info as loaded. The name-based constructors build new infos instead. Once an info is
 * loaded, set_fldname records a column swap in isReplaced and setProperties is ignored.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 保存相应crosstab header field的属性，如颜色、字体、排序等
 */
public class CTHdFldInfo extends CTInfo{
	
	/**
	 * Changed only through set_fldname, so renaming a loaded info is recorded in isReplaced.
	 */
	private String fieldName;
	private int sortOrder = 0;
	private Color bgColor = null;
	private boolean isXheader;	//true as xheader, false as yheader

	private String title = "";
	private String blColumnName;
	private String dimensionName;
	private String instName = "";

	/**
	 * Maps property names to JetProperty objects copied from the header field, plus the current
	 * renderer under RENDERER_PROPERTY_NAME; setProperty can also store plain strings here.
	 */
	private Hashtable properties = new Hashtable();
	private Hashtable titleProperties = new Hashtable();
	private Hashtable totalProperties = new Hashtable();

	/** A vector contains ConditionalFormatInfo instances */
	private Vector conditionalFormatInfos = new Vector(0);

	/**
	 * Returns the live vector, so callers that add or remove entries change this info directly.
	 */
	public Vector getConditionalFormatInfoVector() {
		return conditionalFormatInfos;
	}

	public void set_cthdfildInstname(String instName) {
		this.instName = instName;
	}

	public String get_cthdfildInstname() {
		return instName;
	}

	public void set_dimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	public String get_dimensionName() {
		return dimensionName;
	}

	public void set_blColumnName(String anotherName) {
		this.blColumnName = anotherName;
	}
	
	public String get_blColumnName() {
		return blColumnName;
	}

	public void set_title(String title) {
		this.title = title;
	}

	public String get_title() {
		return title;
	}

	public void set_isXheader(boolean is) {
		this.isXheader = is;
	}

	public boolean get_isXheader() {
		return this.isXheader;
	}

	public void set_bgColor(Color c) {
		bgColor = c;
	}

	public Color get_bgColor() {
		return bgColor;
	}

	public void set_sortOrder(int order) {
		sortOrder = order;
	}

	public int get_sortOrder() {
		return sortOrder;
	}

	/**
	 * The first name is taken silently. After that, a different name replaces it and, for a loaded
	 * info, sets isReplaced. For example, a loaded info moving from "Region" to "Country" is
	 * flagged, while setting "Region" again changes nothing.
	 */
	public void set_fldname(String name) {
		if (fieldName == null) {
			fieldName = name;
		} else if (!fieldName.equals(name)) {
			fieldName = name;
			if(!isNew) isReplaced = true;
		}
	}

	public String get_fldname() {
		return fieldName;
	}
	
	/**
	 * Returns a new table with the same entries, so adding or removing keys does not touch this
	 * info, though the JetProperty values are shared.
	 */
	public Hashtable getTitleFieldProperties() {
		Hashtable propHash = new Hashtable();
		propHash.putAll(this.titleProperties);
		return propHash;
	}
	
	public Hashtable getTotalFieldProperties() {		
		Hashtable propHash = new Hashtable();
		propHash.putAll(this.totalProperties);
		return propHash;
	}
	
	public CTHdFldInfo(JetRptCTCrossTab ctObj, JetRptCTHdDBField hdDBFld){
		// Set before the setters so the info counts as loaded: later renames are flagged and
		// setProperties is ignored.
		isNew = false;

		set_fldname(((JetString) hdDBFld.nameToProperty("ColumnName")).toUnitString());
		set_sortOrder(hdDBFld.sortOrder.get());
		set_bgColor(hdDBFld.bgColor.get());
		set_isXheader(hdDBFld.isXheader.get());
		set_blColumnName(hdDBFld.blColumnName.get());
		dimensionName = hdDBFld.dimensionName.get();
		instName = hdDBFld.getInstName();
		
		this.properties.put(CTInfo.RENDERER_PROPERTY_NAME,
				ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(hdDBFld));
		CTInfo.copyAllJetProperties(hdDBFld.getProperties(), this.properties);
		
		// A total field is required, and findTextField throws an Error if none exists. A missing
		// title field just leaves titleProperties empty and the title blank.
		JetRptCTHdTextField totalField = this.findTextField(ctObj, hdDBFld);
		this.totalProperties.put(CTInfo.RENDERER_PROPERTY_NAME,
				ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(totalField));
		CTInfo.copyAllJetProperties(totalField.getProperties(), this.totalProperties);

		JetRptCTHdDBTitleField titlefield = findTitleField(ctObj, hdDBFld);
		if (null != titlefield) {
			this.titleProperties.put(CTInfo.RENDERER_PROPERTY_NAME,
					ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(titlefield));
			set_title(titlefield.text.get());
			CTInfo.copyAllJetProperties(titlefield.getProperties(), this.titleProperties);
		}
		// A failed conditional-format lookup is logged and leaves the empty vector from the field
		// initializer in place.
		try {
			ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
			this.conditionalFormatInfos = cfLogic.getConditionalFormatting(hdDBFld);
		} catch (ConditionException e) {
			e.printStackTrace();
			JRLog.error(2, e);
		}
	}

	/**
	 * Returns the first title field among the crosstab's children with this header's depth and
	 * axis, or null when none matches.
	 */
	private JetRptCTHdDBTitleField findTitleField(JetRptCTCrossTab ctObj, JetRptCTHdDBField hdDBFld) {
		int depth = hdDBFld.depth.get();
		boolean isX = hdDBFld.isXheader.get();

		Vector v = ctObj.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);

			if(obj instanceof JetRptCTHdDBTitleField){
				JetRptCTHdDBTitleField htField = (JetRptCTHdDBTitleField) obj ;
				if( htField.depth.get() == depth && htField.isXheader.get() == isX )
					return htField;
			}
		}
		return null;
	}

	private JetRptCTHdTextField findTextField(JetRptCTCrossTab ctObj, JetRptCTHdDBField hdDBFld) {
		int depth = hdDBFld.depth.get();
		boolean isX = hdDBFld.isXheader.get();

		Vector v = ctObj.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);

			// Title fields are excluded explicitly, so only a plain header text field at the same
			// depth and axis is taken as the total cell.
			if (obj instanceof JetRptCTHdTextField
					&& !(obj instanceof JetRptCTHdDBTitleField)) {
				JetRptCTHdTextField htField = (JetRptCTHdTextField) obj;
				if (htField.depth.get() == depth
						&& htField.isXheader.get() == isX) {
					return htField;
				}
			}
		}
		throw new Error("A DbField MUST have a corresponding 'Total' Field! ");
	}

	/**
	 * Used only by duplicate, which overwrites the random UUID set by CTInfo.
	 */
	private CTHdFldInfo(){
	}

	/**
	 * Infos made this way keep isNew true from CTInfo, so they accept setProperties and do not
	 * flag renames.
	 */
	public CTHdFldInfo(String name, boolean isX){
		set_fldname(name);
		set_isXheader(isX);
	}

	public CTHdFldInfo(String name, boolean isX, String title){
		this(name, isX);
		set_title(title);
	}

	public CTHdFldInfo(String name, boolean isX, Color color){
		this(name, isX);
		set_bgColor(color);
	}

	public CTHdFldInfo(String name, boolean isX, Color color, int sortOrder){
		this(name, isX, color);
		set_sortOrder(sortOrder);
	}
	
	/**
	 * The copy shares this info's UUID and therefore its hashCode. isReplaced is not copied and
	 * stays false, because set_fldname runs on an empty name. Property tables and the
	 * conditional-format vector are new containers holding the same entries.
	 */
	public CTHdFldInfo duplicate() {
		CTHdFldInfo info = new CTHdFldInfo();

		info.set_bgColor(this.get_bgColor());
		info.set_blColumnName(this.blColumnName);
		info.instName = this.instName;
		info.dimensionName = this.dimensionName;
		info.set_fldname(this.fieldName);
		info.uuid = this.uuid;
		info.isNew = this.isNew;
		info.set_isXheader(this.get_isXheader());
		info.properties = new Hashtable();
		info.properties.putAll(this.properties);
		info.set_sortOrder(this.sortOrder);
		info.set_title(this.title);
		info.titleProperties = new Hashtable();
		info.titleProperties.putAll(this.titleProperties);
		info.totalProperties = new Hashtable();
		info.totalProperties.putAll(this.totalProperties);
		
		info.conditionalFormatInfos = new Vector(0);
		info.conditionalFormatInfos.addAll(conditionalFormatInfos);
		
		return info;
	}

	public String toString(){
		String classname = getClass().getName();
		String info = "," + "Field:" + get_fldname() + ", " + "Sort:" + ", "
				+ "isXheader:" + get_isXheader() + ", " + "Color:" + get_bgColor() + "IsNew=" + isNew
				 + "; IsReplaced=" + isReplaced;
		return classname + info;
	}
	
	/**
	 * Normally returns a copy. When the table is null, the new empty table is both stored and
	 * returned.
	 */
	public Hashtable getProperties() {
		Hashtable tempHash = new Hashtable();
		if (properties == null) {
			properties = tempHash;
		} else {
			tempHash.putAll(properties);
		}
		return tempHash;
	}
	
	/**
	 * Returns the value previously stored under propName, or null.
	 */
	public Object setProperty(String propName, String propValue) {
		if (properties == null) {
			properties = new Hashtable();
		}
		return properties.put(propName, propValue);
	}
	
	public Object getProperty(String propName) {
		return properties.get(propName);
	}
	
	/**
	 * Applies only to new infos. The table becomes a copy of hash, then a positive DisplayWidth is
	 * moved under the name for ID 1823: "120" is stored there and the DisplayWidth key removed,
	 * while "0" leaves DisplayWidth in place. A non-numeric width makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void setProperties(Hashtable hash) {
		if (!isNew) return;
		properties = new Hashtable();
		properties.putAll(hash);
		String pidInfo = PropertyNameConstant.getNameByID(1823);
		if(hash.get(pidInfo) != null){
			this.setProperty(pidInfo, (String)hash.get(pidInfo));
		}
		pidInfo = PropertyNameConstant.getNameByID(912);
		if(hash.get(pidInfo) != null){
			this.setProperty(pidInfo, (String)hash.get(pidInfo));
		}
		String prop = "DisplayWidth";
		int width = 0;
		if((String)hash.get(prop) != null){
			width = Integer.parseInt((String)hash.get(prop));
		}
		if(hash.get(prop) != null && width > 0){

			//the display width is stored as a string under pid 1823
			pidInfo = PropertyNameConstant.getNameByID(1823);
			this.setProperty(pidInfo, (String)hash.get(prop)); 
			properties.remove(prop);
		}
	}
}
