/*
 * Builds the HTML fragment that edits one property of a report object in the DHTML designer. The
 * constructors call init, which resolves the JetProperty on the object, or on a field's current
 * render when the field lacks it. init then fills the option list, formats the current value as a
 * string and picks the selected index. build() then calls updateDisabled and chooses a renderer by
 * property type: buildSelect, buildColorCombo or buildText. buildSelect and buildText defer to the
 * combo renderers when the property can be bound to another object. All renderers read the same
 * state set up by init: valueList, displayValues, blockValues, valueIndex, changeByOther, fxMode
 * and disabled.
 */
package jet.web.dhtml;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextBox;
import jet.report.SubReportLinks;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.util.FontSets;

public class PropertyInfoImpl implements PropertyInfo {

	/**
	 * Choice list for type 1 properties; index 0 is "false" and index 1 is "true", so each option
	 * value equals the Boolean text from computeValue.
	 */
	private static final String[] BOOL_CHOICES = {"false", "true"};

	/**
	 * Report, sheet and page names are used to look up the sheet, the skin image path, the UI
	 * language and display names; the third constructor leaves them null.
	 */
	String rptName = null;
	String sheetName = null;
	String pageName = null;

	/**
	 * Property resolved in init; when it stays null, build returns "" and the combo builders take
	 * their combo branch.
	 */
	private JetProperty property = null;
	/**
	 * Default used when no property is found; init may override it to 3 for chart value label
	 * positions.
	 */
	private int propType = 6;
	/**
	 * Formatted value before a bound value replaces it; written into the defaultValue attributes
	 * and used to paint a bound color swatch.
	 */
	private String displayValue = "";
	private String propName = null;
	/**
	 * Option values for the plain select; init may append a "(fx)" entry and setValueIndex may
	 * append propValue.
	 */
	private String[] valueList = null;
	/**
	 * Localized labels, filled only for enumerations and paired with valueList by index.
	 */
	private String[] displayValues = null;
	/**
	 * Options for the "fx" select; while the property is bound, valueIndex points into this array.
	 */
	private String[] blockValues = null;
	private boolean changeByOther = false;
	private boolean fxMode = false;
	/**
	 * Index into blockValues when bound, otherwise into valueList; the unbound branch keeps
	 * whatever DHTMLUtil.indexOf returns.
	 */
	private int valueIndex = 0;
	private String propValue = null;
	private boolean disabled = false;
	private JetObject owner = null;
	/**
	 * Set from canChangeByOthers; when true, buildSelect and buildText hand off to the combo
	 * builders.
	 */
	private boolean useCombo = false;
	/**
	 * Passed to the component display-name lookup in findDisplayName; only the first constructor
	 * sets it.
	 */
	private String comboName = null;

	/**
	 * Variant that also records the combo name used by findDisplayName.
	 */
	public PropertyInfoImpl(String comboName, String rptName,
			String sheetName, String pageName, JetObject object, String name, String[] blockName_
			,boolean _fx_) {
		this.rptName = rptName;
		this.sheetName = sheetName;
		this.pageName = pageName;
		this.comboName = comboName;
		init(object, name, blockName_, _fx_);
	}

	/**
	 * Variant with report context but no combo name.
	 */
	public PropertyInfoImpl(String rptName, String sheetName, String pageName, JetObject obj, String name, String[] blockValues, boolean fx) {
		this.rptName = rptName;
		this.sheetName = sheetName;
		this.pageName = pageName;
		init(obj, name, blockValues, fx);
	}

	/**
	 * Variant without report context; rptName, sheetName and pageName stay null for later lookups.
	 */
	public PropertyInfoImpl(JetObject obj, String name, String[] blockValues, boolean fx) {
		init(obj, name, blockValues, fx);
	}

	/**
	 * Order matters: owner and property are set before getValueList, which reads both, and
	 * propName is set first because getValueList and computeValue read the field.
	 */
	private void init(JetObject obj, String propName_, String[] blockName, boolean _fx_) {
		owner = obj;
		property = obj.nameToProperty(propName_);
		// A field that lacks the property is looked up on its current render. From here on obj is
		// that render object, while owner stays the field.
		if (property == null && obj instanceof JetRptField) {
			JetRptField jrf = (JetRptField) obj;
			obj = (JetObject) jrf.getJetRptMode().getCurrentRender();
			property = obj.nameToProperty(propName_);
		}

		// With no property, propType keeps its default of 6 and useCombo stays false.
		if (property != null)
		{
			propType = property.getPropType();
			useCombo = property.canChangeByOthers();
		}
		propName = propName_;

		blockValues = blockName;
		valueList = getValueList(propName);
		// The bound flag comes from the object in use, which may be the render object rather than
		// the owner.
		changeByOther = obj.nameToProperty(propName) == null ? false : obj.nameToProperty(propName).isChangeByOther();
		if(obj instanceof JetRptGroupPanel && propName.equals("SelectN")){
			useCombo = false;
		}

		// The type is forced to 3 after getValueList has run, so the list comes from the type 6
		// chart branch, while build renders it as a plain select, because useCombo is false.
		if(obj instanceof JetRptChartPaper && propName.equals("ValueLabelPositionList")){
			propType = 3;
			useCombo = false;	
		}
		// computeValue switches on property.getPropType(), so the override above does not change
		// how the value is formatted.
		propValue = computeValue(obj, propName);

		if(propValue == null)
			propValue = "";
		// A bound value is the binding object's text, so it is matched in upper case against
		// blockValues, and a miss falls back to the first block entry.
		if (changeByOther) {
			valueIndex = DHTMLUtil.indexOf(blockValues, propValue.toUpperCase());
			if (valueIndex < 0)
				valueIndex = 0;
			// An empty choice list becomes a single entry holding the value, so the select always
			// has an option.
			if (valueList.length == 0)
			{
				valueList = new String[1];
				if (!propValue.equals(""))
					valueList[0] = propValue;
				else valueList[0] = "";
			}
		} else {
			// Unbound: when the list was empty it now holds only propValue, so the lookup below
			// yields index 0.
			if (valueList.length == 0) {
				valueList = new String[1];
				valueList[0] = propValue;
			}
			valueIndex = DHTMLUtil.indexOf(valueList, propValue);
		}
		fxMode = _fx_;
		// outside fx mode a bound value is offered as an extra "(fx)" entry
		if (!fxMode && changeByOther) {
			String[] tmp = new String[valueList.length + 1];
			System.arraycopy(valueList, 0, tmp, 0, valueList.length);
			tmp[tmp.length - 1] = "(fx)" + propValue;
			valueList = tmp;
			valueIndex  = valueList.length - 1;
		}
	}

	/**
	 * Sets disabled for the property; it sets the flag to false only in the position and depth
	 * branches, so a true from an earlier call otherwise stays.
	 */
	private void updateDisabled(JetObject obj, String propName)
	{
		// Position is editable only inside a report body, text box, tabular cell or paragraph
		// replace element, and section objects in old reports stay locked.
		if (propName.equals("position")) {
			boolean isOldReport = DHTMLService.getInstance().getDHTMLRptSheet(rptName, sheetName, pageName).isOldReport();
			JetContainable obj1 = obj.getParent() == null ? null : obj.getParent();
			if (obj1 instanceof JetRptReportBody
					|| obj1 instanceof JetRptTextBox
					|| obj1 instanceof JetRptTabularCell || obj1 instanceof JetRptParaReplaceElement
			) {
				disabled = false;
				if (obj instanceof JetRptSectionObject && isOldReport) {
					disabled = true;
				}
			} else
				disabled = true;

		}

		// Page header and footer panels cannot cross pages.
		if (propName.equals("CanCrossPage") && (owner instanceof JetRptPageHeaderPanel || owner instanceof JetRptPageFooterPanel)) {
			disabled = true;
		}

		// For fields, a current render of type other than 0 locks AutoFit, WordWrap and the four
		// paddings; a crosstab parent locks AutoFit, Width and Height.
		if (owner instanceof JetRptField) {
			if (propName.equals("AutoFit") || propName.equals("WordWrap")) {
				if(((JetRptField) owner).getJetRptMode().getCurrentRender().getRenderType() != 0)
				{
					disabled = true;
				} else if (propName.equals("AutoFit")) { 
					if (owner.getParent() instanceof JetRptCTCrossTab) {
						disabled = true;
					}
				}
			}
			if (owner.getParent() instanceof JetRptCTCrossTab && (propName.equals("Width") || propName.equals("Height"))) {
				disabled = true;
			}
			if(propName.equals("padding-top")
			  || propName.equals("padding-bottom") 
			  || propName.equals("padding-left") 
			  || propName.equals("padding-right"))
			{
				if(((JetRptField) owner).getJetRptMode().getCurrentRender().getRenderType() != 0)
				{
					disabled = true;
				}
					
			}
		}
		// New tables and tabulars do not take a directly edited size.
		if (propName.equals("Width") || propName.equals("Height")) {
			if (owner instanceof JetRptNewTable) {
				disabled = true;
			}
			if (owner instanceof JetRptTabular) {
				disabled = true;
			}
		}
		// Chart paper sits under a chart platform, whose chart definition decides whether the
		// property applies; 3D charts lock value label positions.
		if(propName.equals("ValueLabelPositionList") && obj instanceof JetRptChartPaper){
			ChartDefinition cdef = ((JetRptChartPlatform) obj.getParent()).getChartDefinition();
			if(cdef.is3DEffect()){
				disabled = true;
			}
		}
		// Value labels and pie names stay editable only for 2D charts whose first data set has
		// primary type 0 to 5; with no data sets the flag is left unchanged.
		if ((propName.equals("ValueLabelType") || propName.equals("ShowPieName")) && obj instanceof JetRptChartPaper) {
			ChartDefinition cdef = ((JetRptChartPlatform) obj.getParent()).getChartDefinition();
			if(cdef.is3DEffect()){
				disabled = true;
			}else{
				ChartDataSetInfo[] dataSetInfos = cdef.getChartDataSetInfos();
				if (dataSetInfos != null && dataSetInfos.length > 0) {
					int type = ChartTypeInfo.getPrimType(dataSetInfos[0].getChartType());
					if (type != 4 && type != 0 && type != 1 && type != 3 && type != 2 && type != 5) {
						disabled = true;
					}
				}
			}
		}
		// Depth settings apply to 2D charts only. Example: a single data set of type 1 leaves them
		// enabled, but two data sets whose first is type 1 lock them, and any type 4 set locks
		// them at once.
		if ((propName.equals("UseDepth") || propName.equals("BarDepth") || propName.equals("BarDepthDirection")) && obj instanceof JetRptChartPaper) {
			ChartDefinition cdef = ((JetRptChartPlatform) obj.getParent()).getChartDefinition();
			if (!cdef.is3DEffect()) {
				ChartDataSetInfo[] dataSetInfos = cdef.getChartDataSetInfos();
				disabled = false;
				for(int i =0; i<dataSetInfos.length; i++)
				{
					int type = ChartTypeInfo.getPrimType(dataSetInfos[i].getChartType());
					if( type == 4)
					{
						disabled = true; 
						break;
					}
					if( type == 1 && dataSetInfos.length > 1)
					{
						disabled = true; 
						break;
					}
					
				}
			} else {
				disabled = true;
			}
		}
	}

	@Override
	public String getName() {
		return propName;
	}

	/**
	 * Overwrites the first option of valueList; propValue, which getValue returns, is not changed.
	 */
	@Override
	public void setValue(String value) {
		valueList[0] = value;
	}
	
	/**
	 * An index of -1 appends propValue as a new last option and selects it: a list of 3 grows to 4
	 * and valueIndex becomes 3. Other indexes are stored without a range check.
	 */
	@Override
	public void setValueIndex(int index_) {
		if(index_ == -1)
		{
			String[] tempList = new String[valueList.length];
			System.arraycopy(valueList, 0, tempList, 0, valueList.length);
			valueList = new String[tempList.length + 1];
			System.arraycopy(tempList, 0, valueList, 0, tempList.length);
			valueList[valueList.length - 1] = propValue;
			valueIndex = valueList.length - 1;
		}
		else
		{
			valueIndex = index_;
		}
		
	}

	/**
	 * propValue is set only in init, where a null is replaced by "", so after construction this
	 * returns a non-null string.
	 */
	@Override
	public String getValue() {
		if (propValue == null)
			return null;
		else
			return propValue;
	}

	@Override
	public int getValueIndex() {
		return valueIndex;
	}

	/**
	 * Changes only the flag; valueList and valueIndex keep what init computed from the old flag.
	 */
	@Override
	public void setIsBy(boolean by_) {
		changeByOther = by_;
	}

	@Override
	public boolean isBy() {
		return changeByOther;
	}

	/**
	 * Replaces the options; displayValues still pairs with them by index, and entries past its
	 * length show their raw value.
	 */
	@Override
	public void setValueList(String[] _vl) {
		valueList = _vl;
	}

	@Override
	public String[] getValueList() {
		return valueList;
	}

	/**
	 * Recomputes disabled on each call, then picks a renderer by type: 0, 1 and 3 use a select, 2
	 * a color picker, 4 and 5 a text box, and 6 a select only for fonts and string lists. Without
	 * a property it returns "".
	 */
	@Override
	public String build() {

		if (property != null) {
			updateDisabled(owner, propName);
			String htmlRes = "";
			switch (propType) {
			case 0:
			case 1:
			case 3: {
				htmlRes = buildSelect();
				break;
			}
			case 2: {
				htmlRes = buildColorCombo();
				break;
			}
			// Text and select renderers may still turn into combos through useCombo; the color
			// renderer is used whatever useCombo holds.
			case 4:
			case 5: {
				htmlRes = buildText();
				break;
			}
			case 6: {
				if (property instanceof JetFont || property instanceof JetStringList)
				{
					htmlRes = buildSelect();
				} else {
					htmlRes = buildText();
				}
				break;
			}
			default:
				htmlRes = buildText();
				break;

			}

			return htmlRes;
		}

		return "";
	}

	/**
	 * True builds the text-input combo and false the select combo.
	 */
	@Override
	public String buildCombo(boolean text) {
		if (text) {
			return buildTextCombo();
		} else {
			return buildSelectCombo();
		}
	}


	/**
	 * Returns an empty array rather than null when there are no choices, which init's length
	 * checks rely on. Only the enumeration branch fills displayValues.
	 */
	private String[] getValueList(String obj_) {
		String[] result = new String[0];
		if (property != null) {
			switch (propType) {
			case 1: {
				result = BOOL_CHOICES;
				break;
			}
			case 3: {
				// Position choices depend on the owner's display enumeration; a missing display
				// property counts as "block".
				if (obj_.equals("position")) {
					JetProperty oldProp = owner.nameToProperty("display");
					String oldValue = (oldProp == null) ? "block" : ((JetEnumeration) oldProp).getCurKey();
					if (oldValue.equals("block")) {
						result = PropertyConstant.POSITION_BLOCK;
					} else {
						result = PropertyConstant.POSITION_INLINE;
					}
				} else {
					// Enumeration keys are copied in their own order before any sorting.
					JetEnumeration propEnum = (JetEnumeration) property;
					List ls = propEnum.getPropertyChoice();
					result = new String[ls.size()];
					displayValues = new String[ls.size()];
					for (int i = 0; i < ls.size(); i++) {
						result[i] = (String) ls.get(i);
					}
					String[] weights = new String[]{"none","no sort"};
					// Page panels keep the enumeration's own key order. The labels then follow
					// the key order, so a label's index matches its key.
					if(!(owner instanceof JetRptPagePanel)){
						result = sortWithDefaults(result, 0, weights);
					}
					// Labels are localized after sorting, so displayValues[i] belongs to
					// result[i].
					for (int i = 0; i < result.length; i++) {
						displayValues[i] = localize(result[i]);
					}
				}
				break;
			}
			case 6: {
				// Fonts list every font from FontSets; string lists copy their Vector, and a null
				// list returns the empty array.
				if (property instanceof JetFont) {
					result = FontSets.getAllFonts();
				} else if (property instanceof JetStringList) {
					Vector list = ((JetStringList) property).getList();
					if (list == null) {
						return result;
					}
					result = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						result[i] = (String) list.get(i);
					}
				} else if(owner instanceof JetRptChartPaper && propName.equals("ValueLabelPositionList")){
					ChartDefinition cdef = ((JetRptChartPlatform) owner.getParent()).getChartDefinition();
					String[][] list = PropertyConstant.CHART_OTHER_VALUELABELPOSITIONLIST;
					if(!cdef.is3DEffect()){
						ChartDataSetInfo[] dataSetInfos = cdef.getChartDataSetInfos();
						if (dataSetInfos != null && dataSetInfos.length > 0) {
							int type = ChartTypeInfo.getPrimType(dataSetInfos[0].getChartType());
							if( type== 4){
								list = PropertyConstant.CHART_PIE_VALUELABELPOSITIONLIST;
							}else if( type== 0 || type == 1){
								list = PropertyConstant.CHART_BAR2D_VALUELABELPOSITIONLIST;
							}else if( type== 2){
								list = PropertyConstant.CHART_LINE2D_VALUELABELPOSITIONLIST;
							}else if( type== 3){
								list = PropertyConstant.CHART_AREA2D_VALUELABELPOSITIONLIST;
							}else if( type== 5){
								list = PropertyConstant.CHART_RADAR_ALUELABELPOSITIONLIST;
							}
						}
					}
					result = new String[list.length];
					for(int i=0; i< list.length; i++)
					{
						result[i] = list[i][1];
					}
				}
				break;
			}
			default: {
				break;
			}
			}
		}
		return result;
	}

	/**
	 * Formats the property's current value as the string the editor shows and submits, and records
	 * the formatted form in displayValue before any bound value replaces it.
	 */
	String computeValue(JetObject obj, String propName_) {
		String value = null;
		// Name properties use the object's display name, then for database fields the name from
		// the enclosing component, then the instance name, taking the first that is non-empty.
		if (propName_.equals("DisplayName") || propName_.equals("customize_name")) {

			JetRptObject name_obj = (JetRptObject) obj;
			String dpy = name_obj.getRptObjectDisplayName();
			if ((dpy == null) || dpy.equals("")) {
				if (obj instanceof JetRptDBField) {
					dpy = findDisplayName(sheetName, pageName, (JetRptDBField) obj, null);
					if (dpy == null || dpy.equals("")) {
						dpy =  obj.getInstName();
					}
				} else {
					dpy = obj.getInstName();
				}
			}
			displayValue = dpy;
			value = dpy;
		} else {

			if (property != null) {
				Object propobj = property.getValue();
				switch (property.getPropType()) {
				// Type 0 yields text only for EmbeddedFonts; other type 0 properties give null,
				// which init turns into "".
				case 0: {
					if (propName_.equals("EmbeddedFonts")) {
						value = property.toString();
					}
					break;
				}
				case 1: {
					value = ((Boolean) propobj).toString();
					break;
				}
				// Colors become "#" plus six hex digits; a null color reads "Transparent".
				case 2: {
					value = (propobj == null) ? "Transparent" : "#" + toHex((Color) propobj);
					break;
				}
				case 5:
				case 11: {
					value = ((JetNumber) property).toUnitString();
					break;
				}
				case 3: {
					JetEnumeration _enum = (JetEnumeration) property;
					value = _enum.getCurKey();
					break;
				}
				case 6: {
					if (propobj == null && property instanceof JetString) {
						propobj = ((JetString) property).get();
					}
					value = (propobj == null) ? "" : (String) propobj;
					break;
				}
				case 7: {
					value = (propobj == null) ? "" : (String) propobj;
					break;
				}
				case 4: {
					// The unit string is parsed as a double and cut toward zero, so "1440.7"
					// becomes 1440 units.
					Integer curvalue = new Integer(new Double(((JetUnitNumber) property).toUnitString()).intValue());
					// Names containing FontSize convert units to inches, then to points.
					if (propName.indexOf("FontSize") != -1) {
						if (curvalue != null) {
							value = String.valueOf(DHTMLUtil.convertInchToPt(Unit.convertUnitToInch((curvalue).intValue())));
						}
					} else if (propName_.indexOf("Margin") != -1) {
						value = ((JetUnitNumber) property).getInspValue(0, 2);
					} else if (propName_.indexOf("Applet") != -1) {
						value = ((JetUnitNumber) property).getInspValue(0, 2);
						if (value.equals("0")) {
							JetRptReportPanel panel = null;
							JetObject temp = obj;
							while (temp != null) {
								if (temp instanceof JetRptReportPanel) {
									panel = (JetRptReportPanel) temp;
									break;
								}
								temp = (JetObject) temp.getParent();
							}
							if (panel != null) {
								if (propName.indexOf("Width") != -1) {
									double width = Unit.convertUnitToInch(panel.iNAppletWidth);
									double twowidth = Math.round(width * 100);
									width = twowidth / 100;
									value = String.valueOf(width);
								} else {
									double height = Unit.convertUnitToInch(panel.iNAppletHeight);
									double twoheight = Math.round(height * 100);
									height = twoheight / 100;
									value = String.valueOf(height);
								}
							}
						}
					} else {
						if (curvalue == null) {
							value = "";
						} else {
							// Example: 1.234 inches gives round(123.4) = 123, shown as "1.23".
							double inchvalue = Unit.convertUnitToInch(curvalue.intValue());
							float rounded = Math.round(inchvalue * 100);
							value = String.valueOf(rounded / 100.0F);
						}
					}
					break;
				}
				case 8:
				case 13: {
					// Sub-report links are written through JetLink.getString; other non-null
					// values give "".
					value = (propobj == null) ? "" : ( propobj instanceof SubReportLinks? JetLink.getString(((SubReportLinks) propobj).rptName, ((SubReportLinks) propobj).links): "");
					break;
				}
				case 9: {
					// A list value shows its text only when the Vector is not empty.
					value = ((Vector) propobj).size() > 0 ? property.toString() : "";
					break;
				}
				}

				// When bound, the value becomes the binding object's text, which init then looks
				// up in blockValues.
				displayValue = value;
				if (property.isChangeByOther()) {
					value = property.getChangeByObject().toString();
				}
			}
			// For names listed in SPECIAL_VALUES, a stored -1 shows as an empty box.
			String[] specialValueList = PropertyConstant.SPECIAL_VALUES;

			for (int i = 0; i < specialValueList.length; i++) {
				if (propName_.equals(specialValueList[i])) {
					if (value.equals("-1") || value.equals("-1.0")) {
						value = "";
					}
					break;
				}
			}
		}
		return value;
	}

	/**
	 * getRGB packs alpha into the top byte; dropping the first two hex digits leaves RRGGBB.
	 * Example: opaque red gives "ffff0000", then "ff0000".
	 */
	private String toHex(Color color) {
		String result = Integer.toHexString(color.getRGB());
		result = result.substring(2);
		return result;
	}



	/**
	 * Renders a text box and an "fx" select sharing one id and name, told apart by propertyType
	 * "x" or "fx"; only one is visible, the select when bound in fx mode. Without combo support it
	 * falls back to buildText.
	 */
	@Override
	public String buildTextCombo() {
		if (property == null || useCombo) {
			StringBuffer htmlCode = new StringBuffer();
			String propClassName = "String";
			// valueType tells the row how to treat typed input: type 11 is float, listed count and
			// size names are int, and others are String.
			if (propType == 11) {
				propClassName = "float";
			} else if (propName.equals("FontSize")
					|| propName.equals("RecordsPerPage")
					|| propName.equals("MaxPageNumber")
					|| propName.equals("ResultBufferSize")
					|| propName.equals("ExcelBufferSize")
					|| propName.equals("RowsPerSheet")
					|| propName.equals("RowsPerSheet")) {
				propClassName = "int";
			}
			htmlCode.append("\n<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">");
			htmlCode.append("\n\t<tr ");
			htmlCode.append("name=\"isProperty\" ");
			htmlCode.append("propName=\"").append(propName).append("\" ");
			htmlCode.append("propValue=\"").append(DHTMLUtil.toHtmlString(getValue())).append("\" ");
			htmlCode.append("isBy=\"").append(changeByOther && fxMode).append("\" ");
			htmlCode.append("hasChanged=\"").append("false").append("\" ");
			htmlCode.append("valueType=\"").append(propClassName).append("\"");
			htmlCode.append(">");
			htmlCode.append("\n\t\t<td class=\"combotext\" align=\"left\">\n");
			htmlCode.append("<input ");
			htmlCode.append("id=\"").append(propName).append("\" ");
			htmlCode.append("name=\"").append(propName).append("\" ");
			htmlCode.append("class=\"combotext\" ");
			htmlCode.append("type=\"text\" ");
			htmlCode.append("value=\"").append(DHTMLUtil.toHtmlString(getValue())).append("\" ");

			htmlCode.append("style=\"display : ").append(changeByOther && fxMode ? "none\" " : "block\" ");
			htmlCode.append("propertyType=\"x\" ");
			htmlCode.append("onchange=\"changePropertyValue(this);\"").append(disabled ? " disabled" : "");
			htmlCode.append(">");

			htmlCode.append("\n\t\t\t<select ");
			htmlCode.append("id=\"").append(propName).append("\" ");
			htmlCode.append("name=\"").append(propName).append("\" ");
			htmlCode.append("class=\"comboselect\" ");

			htmlCode.append("onchange=\"changePropertyValue(this);\" ");
			// The fx select marks its current block entry through a selectedIndex attribute and
			// the selected option below.
			htmlCode.append(changeByOther && fxMode ? "style=\"display : block\" selectedIndex=" + valueIndex : "style=\"display : none\" ");
			htmlCode.append(" propertyType=\"fx\"").append(disabled ? " disabled" : "");
			htmlCode.append(">");

			for (int i = 0; i < blockValues.length; i++) {
				htmlCode.append("\n\t<option value=\"").append(DHTMLUtil.toHtmlString(blockValues[i])).append("\"");
				if (changeByOther && fxMode && i == valueIndex) {
					htmlCode.append(" selected ");
				}
				htmlCode.append(">").append(DHTMLUtil.toHtmlString(blockValues[i])).append("</option>");
			}
			htmlCode.append("\n</select>\n");
			
			htmlCode.append("</td><td nowrap valign=top ");
			htmlCode.append("defaultValue=\"").append(DHTMLUtil.toHtmlString(displayValue)).append("\">\n");
			htmlCode.append("<input id=\"").append(propName).append("\" ");
			htmlCode.append("name=\"").append(propName).append("\" ");
			htmlCode.append("type=\"button\" ");
			htmlCode.append("class=\"fxbutton\" ");
			// The toggle button shows only in fx mode; it reads "x" when bound and "fx" otherwise,
			// and its cell carries displayValue as defaultValue.
			htmlCode.append("style=\"display : ").append(fxMode ? "block" : "none").append("\" ");
			htmlCode.append("value=").append(changeByOther ? "\"x\"" : "\"fx\"").append(" ");
			htmlCode.append("onclick=\"changePropertyType(this)\"");
			htmlCode.append(disabled ? " disabled" : "").append(">\n");
			htmlCode.append("</td>\n</tr>\n</table>\n");
			return htmlCode.toString();
		} else {
			return buildText();
		}
	}

	/**
	 * Checked when the value trims to "true" in any case; the value attribute carries the trimmed
	 * text.
	 */
	private String buildCheckbox() {
		String rst = getValue();
		StringBuffer htmlCode = new StringBuffer();
		htmlCode.append("\n<input ");
		htmlCode.append("id=\"").append(propName).append("\" ");
		htmlCode.append("name=\"").append(propName).append("\" ");
		htmlCode.append("type=\"checkbox\" ");
		htmlCode.append(" class='fxcheckbox' ");
		if (rst != null && rst.trim().equalsIgnoreCase("true")) {
			htmlCode.append(" checked ");
		}
		htmlCode.append(" onclick='changePropertyValueByCheckBox(this);' ");
		htmlCode.append("value=\"").append(DHTMLUtil.toHtmlString(rst.trim())).append("\"").append(disabled ? " disabled" : "");
		htmlCode.append(" >\n");
		return htmlCode.toString();
	}


	/**
	 * Renders two selects that share one id and name: valueList as "x" and blockValues as "fx",
	 * with visibility swapped by the bound fx state. Booleans outside fx mode become a checkbox
	 * instead.
	 */
	@Override
	public String buildSelectCombo() {
		if (property == null || useCombo) {
			StringBuffer htmlCode = new StringBuffer();
			if (!fxMode && propType == 1) {
				htmlCode.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\" width=\"3px\"> ");
				htmlCode.append("<tr name=\"isProperty\" propName=\"").append(propName).append("\" ");
				htmlCode.append("isBy=\"").append(changeByOther && fxMode).append("\" ");
				htmlCode.append("hasChanged=\"").append("false\" ");
				htmlCode.append("propValue=\"\" ");
				htmlCode.append("valueType=\"bool\">");
				htmlCode.append("<td class=\"fxcheckbox\" align=\"left\">\n").append(buildCheckbox()).append("</td>\n</tr>\n</table>\n");
			} else {
				htmlCode.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">");
				htmlCode.append("<tr ");
				htmlCode.append("name=\"isProperty\" ");
				htmlCode.append("propName=\"").append(propName).append("\" ");
				htmlCode.append("isBy=\"").append(changeByOther && fxMode).append("\" ");
				htmlCode.append("hasChanged=\"").append("false\"");

				htmlCode.append(">");
				htmlCode.append("<td class=\"comboselect\" align=\"left\">\n");

				htmlCode.append("<select ");
				htmlCode.append("id=\"").append(propName).append("\" ");
				htmlCode.append("name=\"").append(propName).append("\" ");

				htmlCode.append("class=\"comboselect\" ");
				htmlCode.append("onchange=\"changePropertyValue(this);\" ");

				htmlCode.append(changeByOther && fxMode ? "style=\"display : none\" " : "style=\"display : block\" ");
				htmlCode.append(" propertyType=\"x\"").append(disabled ? " disabled" : "");

				htmlCode.append(">");

				for (int i = 0; i < valueList.length; i++) {

					htmlCode.append("\n\t<option value=\"").append(DHTMLUtil.toHtmlString(valueList[i])).append("\"");
					// In bound fx mode the plain select marks nothing, leaving the fx select to
					// show the choice.
					if (!changeByOther || !fxMode) {
						if (valueList[i].equals(propValue)) {
							htmlCode.append(" selected ");
						}
					}
					// Entries past the end of displayValues, as in a list grown by init or
					// setValueIndex, show their raw value.
					htmlCode.append(">").append(DHTMLUtil.toHtmlString((displayValues != null && i < displayValues.length) ? displayValues[i] : valueList[i])).append("</option>");
				}
				htmlCode.append("\n</select>");

				htmlCode.append("\n<select ");
				htmlCode.append("id=\"").append(propName).append("\" ");
				htmlCode.append("name=\"").append(propName).append("\" ");
				htmlCode.append("class=\"comboselect\" ");

				htmlCode.append("onchange=\"changePropertyValue(this);\" ");
				htmlCode.append(changeByOther && fxMode ? "style=\"display : block\"" : "style=\"display : none\" ");
				htmlCode.append(" propertyType=\"fx\"").append(disabled ? " disabled" : "");
				htmlCode.append(">");

				for (int i = 0; i < blockValues.length; i++) {
					htmlCode.append("\n\t<option value=\"" + DHTMLUtil.toHtmlString(blockValues[i]) + "\"");
					if (changeByOther && fxMode && i == valueIndex) {
						htmlCode.append(" selected ");
					}
					htmlCode.append(">").append(DHTMLUtil.toHtmlString(blockValues[i])).append("</option>");
				}
				htmlCode.append("\n</select>");

				htmlCode.append("</td><td nowrap valign=top ");
				htmlCode.append("defaultValue=\"").append(DHTMLUtil.toHtmlString(displayValue)).append("\">\n");
				htmlCode.append("<input id=\"").append(propName).append("\" ");
				htmlCode.append("name=\"").append(propName).append("\" ");
				htmlCode.append("type=\"button\" class=\"fxbutton\" ");
				htmlCode.append("style=\"display : ").append(fxMode ? "block" : "none").append("\" ");
				htmlCode.append("value=").append(changeByOther ? "\"x\"" : "\"fx\"").append(" ");
				htmlCode.append("onclick=\"changePropertyType(this)\"");
				htmlCode.append(disabled ? " disabled" : "").append(">");

				htmlCode.append("</td></tr></table>\n");
			}
			return htmlCode.toString();
		} else {
			return buildSelect();
		}
	}

	@Override
	public String buildColorCombo() {

		// The swatch is painted from the value, or from displayValue when bound, because a bound
		// value holds the binding object's text rather than a color.
		boolean isTransparent = getValue().equalsIgnoreCase("Transparent");

		StringBuffer htmlCode = new StringBuffer();
		htmlCode.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">");
		htmlCode.append("<tr ");
		htmlCode.append("id=\"colorDispBoxTr\" ");
		htmlCode.append("name=\"isProperty\" ");
		htmlCode.append("propName=\"").append(propName).append("\" ");
		htmlCode.append("propValue=\"").append(DHTMLUtil.toHtmlString(getValue())).append("\" ");
		htmlCode.append("isBy=\"").append(changeByOther && fxMode).append("\" ");
		htmlCode.append("hasChanged=\"").append("false\" ");
		htmlCode.append("isColor=\"true\" ");
		htmlCode.append("valueType=\"color\"");
		htmlCode.append(">");
		htmlCode.append("<td>");
		htmlCode.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");
		htmlCode.append(changeByOther && fxMode ? "style=\"display : none\"" : "style=\"display : block\"");
		htmlCode.append(">");
		htmlCode.append("<tr><td>");
		htmlCode.append("<table  class=\"colorbutton\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" ");
		htmlCode.append("style=\"border-top:1px solid #000000; border-left:1px solid #000000; border-bottom:1px solid #FFFFFF; border-right:1px solid #FFFFFF;\">");
		htmlCode.append("<tr><td  isColorTd=\"true\" ");
		htmlCode.append("onclick=\"showcolorpick(this)\"").append(" style=\"border-top:1px solid #B8B8B8; ").append("width:100%; ");
		htmlCode.append("border-left:1px solid #B8B8B8; border-bottom:1px solid #DEDEDD; ");
		htmlCode.append("border-right:1px solid #DEDEDD;");
		// The style attribute opened above is closed either after the background image or by the
		// quote that begins bgColor.
		if (!isTransparent) {
			if (changeByOther) {
				// Example: bound with displayValue "#ff0000" gives bgColor="#ff0000"; a
				// transparent color shows the skin's transparent.gif instead.
				if (displayValue.equalsIgnoreCase("Transparent")) {
					DHTMLConfig config = DHTMLService.getInstance().getDHTMLConfig();
					htmlCode.append(" background-image:url('");
					htmlCode.append(config.getDHTMLSkinImagePath(rptName, sheetName));
					htmlCode.append("transparent.gif');").append("\"");
				} else {
					htmlCode.append("\" bgColor=\"");
					htmlCode.append(DHTMLUtil.toHtmlString(displayValue));
					htmlCode.append("\"");

				}

			} else {
				htmlCode.append("\" bgColor=\"");
				htmlCode.append(DHTMLUtil.toHtmlString(getValue()));
				htmlCode.append("\"");
			}
		} else {

			DHTMLConfig config = DHTMLService.getInstance().getDHTMLConfig();
			htmlCode.append(" background-image:url('");
			htmlCode.append(config.getDHTMLSkinImagePath(rptName, sheetName));
			htmlCode.append("transparent.gif');").append("\"");

		}
		htmlCode.append("></td></tr>");
		htmlCode.append("</table></td>");
		htmlCode.append("<td>");
		htmlCode.append("<input id=\"").append(propName).append("\" ");
		htmlCode.append("name=\"").append(propName).append("\" ");
		htmlCode.append("class=combocolortext ");
		htmlCode.append("name=\"textfield\" ");
		htmlCode.append("type=\"text\" ");
		htmlCode.append("value=\"").append(DHTMLUtil.toHtmlString(getValue())).append("\" ");
		htmlCode.append("propertytype=\"fx\" ");
		htmlCode.append("onblur=\"colorOnBlur(this);\" ");
		htmlCode.append("onchange=\"changePropertyValue(this);\"");
		htmlCode.append("></td></tr></table>");
		// The fx select of block values is shown only when bound in fx mode, and it hides the
		// swatch table above.
		htmlCode.append("<select ");
		htmlCode.append("id=\"").append(propName).append("\" ");
		htmlCode.append("name=\"").append(propName).append("\" ");
		htmlCode.append("class=combocolorselect ");
		htmlCode.append(changeByOther && fxMode ? "style=\"display : block\"" : "style=\"display : none\" ");
		htmlCode.append(" propertytype=\"fx\" ");
		htmlCode.append("onchange=\"changePropertyValue(this);\"");
		htmlCode.append(">");
		for (int i = 0; i < blockValues.length; i++) {
			htmlCode.append("\n\t\t<option value=\"").append(DHTMLUtil.toHtmlString(blockValues[i])).append("\"");
			if (changeByOther && fxMode && i == valueIndex) {
				htmlCode.append(" selected ");
			}
			htmlCode.append(">").append(DHTMLUtil.toHtmlString(blockValues[i])).append("</option>");
		}
		htmlCode.append("</select>");
		htmlCode.append("</td><td class=\"td\" nowrap valign=top ");
		htmlCode.append("defaultValue=\"").append(DHTMLUtil.toHtmlString(displayValue)).append("\">");
		htmlCode.append("<input id=\"").append(propName).append("\" ");
		htmlCode.append("name=\"").append(propName).append("\" ");
		htmlCode.append("type=\"button\" class=\"fxbutton\" ");
		htmlCode.append("style=\"display : ").append(fxMode ? "block" : "none").append("\" ");
		htmlCode.append("value=").append(changeByOther ? "\"x\"" : "\"fx\"").append(" ");
		htmlCode.append("onclick=\"changePropertyType(this)\"");
		htmlCode.append("></td></tr></table>");

		return htmlCode.toString();
	}


	/**
	 * Defers to buildSelectCombo when the property supports binding; otherwise renders one select,
	 * or a checkbox for booleans outside fx mode.
	 */
	@Override
	public String buildSelect() {
		if (property != null && useCombo) {
			return buildCombo(false);
		}
		StringBuffer htmlCode = new StringBuffer();
		if (!fxMode && propType == 1) {
			htmlCode.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\" width=\"3px\"> ");
			htmlCode.append("<tr name=\"isProperty\" propName=\"").append(propName).append("\" ");
			htmlCode.append("isBy=\"").append(changeByOther && fxMode).append("\" ");
			htmlCode.append("hasChanged=\"").append("false\" ");
			htmlCode.append("propValue=\"\" ");
			htmlCode.append(" valueType=\"bool\">");
			htmlCode.append("<td class=\"fxcheckbox\" align=\"left\">\n").append(buildCheckbox()).append("</td>\n</tr>\n</table>\n");
		} else {
			htmlCode.append("<table class=\"td\" border=0 cellpadding=0 cellspacing=0>");
			htmlCode.append("<tr ");
			htmlCode.append("name=\"isProperty\" ");
			htmlCode.append("propName=\"").append(propName).append("\" ");
			// Unlike the combos, isBy here is the bound flag alone, without fxMode.
			htmlCode.append("isBy=\"").append(changeByOther).append("\" ");
			htmlCode.append("hasChanged=\"").append("false\"");
			htmlCode.append(">");

			htmlCode.append("<td><select ");
			htmlCode.append("id=\"").append(propName).append("\" ");
			htmlCode.append("name=\"").append(propName).append("\" ");

			// The CSS class depends on fxMode: selectfield inside it, comboselect outside.
			htmlCode.append("class=").append(fxMode ? "selectfield ":"comboselect ");
			htmlCode.append("onchange=\"changePropertyValue(this);\"").append(disabled ? " disabled" : "");

			htmlCode.append(">");
			for (int i = 0; i < valueList.length; i++) {
				htmlCode.append("<option value=\"").append(DHTMLUtil.toHtmlString(valueList[i])).append("\"");
				if (valueList[i].equals(propValue)) {
					htmlCode.append(" selected ");
				}
				htmlCode.append(">").append(DHTMLUtil.toHtmlString((displayValues != null && i < displayValues.length) ? displayValues[i] : valueList[i])).append("</option>");
			}
			htmlCode.append("</select></td></tr></table>");
		}
		return htmlCode.toString();
	}

	/**
	 * Defers to buildTextCombo when the property supports binding; otherwise renders one text box.
	 */
	@Override
	public String buildText() {
		if (property != null && useCombo) {
			return buildCombo(true);
		}
		String propClassName = "String";
		if (propName.equals("Width") 
				|| propName.equals("Height") 
				|| propName.equals("X") 
				|| propName.equals("Y") 
				|| propName.equals("BorderWidth") 
				|| propName.equals("AppletWidth") 
				|| propName.equals("AppletHeight") 
				|| propName.endsWith("Margin")) 
		{
			propClassName = "float";
		}
		// Checked after the float names, so any name containing FontSize is typed int.
		if (propName.indexOf("FontSize") != -1) {
			propClassName = "int";
		}
		StringBuffer htmlCode = new StringBuffer();
		htmlCode.append("<table class=\"td\" border=0 cellpadding=0 cellspacing=0>");

		htmlCode.append("<tr ");
		htmlCode.append("name=\"isProperty\" ");
		htmlCode.append("propName=\"").append(propName).append("\" ");
		htmlCode.append("propValue=\"").append(DHTMLUtil.toHtmlString(getValue())).append("\" ");
		htmlCode.append("isBy=\"").append(changeByOther).append("\" ");
		htmlCode.append("hasChanged=\"").append("false\" ");
		htmlCode.append("valueType=\"").append(propClassName).append("\"");

		htmlCode.append(">");
		htmlCode.append("<td><input ");
		htmlCode.append("id=\"").append(propName).append("\" ");
		htmlCode.append("name=\"").append(propName).append("\" ");
		htmlCode.append("type=text ");
		htmlCode.append("class=").append(fxMode ? "selectfield" : "comboselect");
		// The customized name is shown read-only.
		htmlCode.append(propName.equals("customize_name")? " readonly":"");
		htmlCode.append(" value=\"").append(DHTMLUtil.toHtmlString(getValue())).append("\" ");
		htmlCode.append("onchange=\"changePropertyValue(this);\"").append(disabled ? " disabled" : "").append(">");

		htmlCode.append("</td></tr></table>");
		return htmlCode.toString();
	}

	/**
	 * Finds the alias of a database field's column within its enclosing component. Crosstab
	 * aggregate fields use their aggregate's column, and names defaults to four component kinds.
	 */
	private String findDisplayName(String sheetName, String pageName, JetRptDBField jedf, String[] names) {
		String colName = jedf.blColumnName.get();
		if (jedf instanceof JetRptCTAggField) {
			colName = ((JetRptCTAggField) jedf).getAggInfo().blColumnName.get();
		}
		String[] compNames = names;
		if (compNames == null) {
			compNames = new String[]{"NewTable", "SectionObject", "CrossTab", "GroupPanel"};
		}
		JetRptObject robj = RptToolkit.getCrosstabLevelComponentBySubObject(jedf, compNames);
		if (robj == null)
			return null;

		DHTMLService ds = DHTMLService.getInstance();
		String comboName = this.comboName;
		DisplayNameInformation info;
		// A schedule failure means no alias, so computeValue falls back to the instance name.
		try {
			info = ds.ds.getDisplayNameInfomationInComponent(sheetName, pageName, robj.getInstName(), comboName);
		} catch (JRScheduleException e) {
			return null;
		}
		Vector names_ = info.getDisplayNames();
		for (int i = 0; i < names_.size(); i++) {
			DisplayName dn = (DisplayName) names_.get(i);
			String tempColName = dn.getBlColumnName();
			// The first entry with the same column wins; an empty alias falls back to the mapping
			// name.
			if (tempColName != null && tempColName.equals(colName)) {
				String aliasName = dn.getBlDisplayName();
				return (aliasName == null || aliasName.equals("")) ? dn.getMappingName() : aliasName;
			}
		}
		return null;
	}

	/**
	 * Tries three message keys in turn: alias.property.value, then alias.property, then the value
	 * alone. A null or "?"-prefixed message moves on, and the final fallback is the value itself.
	 */
	private String localize(String value) {
		String key = null;
		DHTMLClientService cs = null;
		try {
			cs = DHTMLServiceFactory.getDHTMLClientService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		PropertyMessageResourcesFactory resource = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(cs.getDHTMLConfig().getUILanguage(rptName, sheetName));

		// The alias comes from the owner's class name; findDisplayValue gives "" when unmatched,
		// so keys then begin with ".".
		String objName = (owner.getClass()).getName();
		String alias = this.findDisplayValue(PropertyConstant.JDVALUES, objName.trim());

		String tmpPro = propName;
		value = value.trim();
		if (alias != null && tmpPro != null && value != null) {
			// Spaces become underscores, so "no sort" with property "Align" and alias "Field"
			// first tries "Field.Align.no_sort", and the fallback also keeps the underscores.
			if (value.indexOf(' ') != -1) {
				value = value.replace(' ', '_');
			}
			key = resource.getMessage(new StringBuffer(alias).append(".").append(tmpPro).append(".").append(value).toString());
			if (key == null || key.startsWith("?")) {
				key = resource.getMessage(new StringBuffer(alias).append(".").append(tmpPro).toString());
				if (key == null || key.startsWith("?")) {
					key = resource.getMessage(value);
				}
			}
		}
		if (key == null || key.startsWith("?"))
			key = value;
		return key;

	}

	// puts the first entry matching one of the two weights first, followed by the other entries sorted
	private String[] sortWithDefaults(String[] original, int mode, String[] weights) {
		// Example: {"b","none","a"} puts "none" at index 0 and sends {"b","a"} to
		// DHTMLUtil.sortArray with the given mode.
		String[] values = null;
		String[] sorted = null;
		if (original != null) {
			values = new String[original.length];
			for (int i = 0; i < original.length; i++) {
				if (original[i].equalsIgnoreCase(weights[0]) || original[i].equalsIgnoreCase(weights[1])) {
					values[0] = original[i];
					break;
				}
			}
			// With no matching entry, the whole array is passed to sortArray instead.
			if (values[0] != null) {
				String[] rest = new String[original.length - 1];
				int index = 0;
				for (int i = 0; i < original.length; i++) {
					boolean flag = false;
					for (int j = 0; j < weights.length; j++) {
						if (original[i].equalsIgnoreCase(weights[j])) {
							flag = true;
							break;
						}
					}
					if (!flag) {
						rest[index++] = original[i];
					}
				}
				// The sorted remainder fills positions 1 onward after the chosen entry.
				rest = DHTMLUtil.sortArray(rest, mode);
				for (int i = 0; i < rest.length; i++) {
					values[i + 1] = rest[i];
				}
				return values;
			} else {
				sorted = DHTMLUtil.sortArray(original, mode);
			}
		}
		return (values != null && values[0] != null) ? values : sorted;
	}

	/**
	 * Returns column 1 of the first row whose column 0 matches the class name in any case, or ""
	 * when none matches.
	 */
	private String findDisplayValue(String[][] alias, String objName) {
		for (int i = 0; i < alias.length; i++) {
			if (alias[i][0].equalsIgnoreCase(objName)) {
				return alias[i][1];
			}
		}
		return "";
	}

}
