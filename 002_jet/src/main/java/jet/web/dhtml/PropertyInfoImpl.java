/*
 * Builds the HTML fragment that edits one named property of a report object in the browser
 * designer. A constructor resolves the property, falling back to a field's current render. It
 * reads the value as text, fills a choice list and records which entry is current. build() then
 * checks which controls to disable and picks a text, select, checkbox or color widget by property
 * type. The text and select builders hand off to their combo variants when the property reports
 * canChangeByOthers. The emitted elements carry attributes and handler names such as
 * changePropertyValue and changePropertyType, which page script reads.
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

/**
 * <p>
 * Description:		默认属性控制器
 * </p>
 */
public class PropertyInfoImpl implements PropertyInfo
{
	/**
	 * Identify the report sheet for service lookups (position rules, skin image path, UI language,
	 * display names); the four-argument constructor leaves them null.
	 */
	String rptId = null;
	String rptPath = null;
	String sheetId = null;
	
	/**
	 * Resolved in init; when it stays null, build() returns an empty string and getValueList
	 * returns an empty array.
	 */
	private JetProperty property = null;
	/**
	 * Selects both the choice list and the widget; the default 6 is kept when no property is
	 * found, and init forces 3 for a chart paper's ValueLabelPositionList.
	 */
	private int propType = 6;
	/**
	 * The property's own value text, recorded by getPropertyValue before a changed-by-other
	 * expression replaces the returned value; the builders emit it as the defaultValue attribute,
	 * and the color swatch uses it.
	 */
	private String displayValue = "";
	
	private String name = null;
	private String[] valueList = null;//当为下拉选择框时的下拉选择列表选项
	private String[] valueLabels = null;//显示给用户看的 valueList（国际化后的标签），为 null 时用 valueList 作为显示值
	/**
	 * Options of the fx select; when isBy is true, valueIndex points into this array rather than
	 * into valueList.
	 */
	private String[] blockValues = null;
	private boolean isBy = false;
	private boolean showFx = false;//当showfx时，显示fx和combo，根据isBy切换
	/**
	 * Position of the current value in valueList, or in blockValues when isBy is true; it can
	 * point at an appended "(fx)" entry.
	 */
	private int valueIndex = 0;
	private String value = null;
	private boolean disabled = false;
	/**
	 * The object passed in, kept even when init looks the property up on a field's render instead;
	 * updateDisabled and localize test this object's class.
	 */
	private JetObject owner = null;
	
	private boolean colorCombo = false; //对于selectCombo如果 !showFx的话应该输出一个只有一个select组件的格式，这里指定是否可以调整
	
	/**
	 * Choice list for boolean properties (type 1), in the order false, true.
	 */
	private static final String[] BOOLEAN_VALUES = new String[]{"false","true"};
	
	/**
	 * Set only by the first constructor; findDisplayName passes it to the display-name lookup.
	 */
	private String moduleName = null;
	
	/**
	 * Report identifiers and moduleName are assigned before init because init reaches
	 * findDisplayName and localize, which read them.
	 */
	public PropertyInfoImpl(String moduleName, String rptId, String rptPath, String sheetId, JetObject jetObj, String name, String[] blockValues,boolean showFx)
	{
		this.rptId = rptId;
		this.rptPath = rptPath;
		this.sheetId = sheetId;
		
		this.moduleName = moduleName;
		
		init(jetObj, name, blockValues, showFx);
	}
	public PropertyInfoImpl(String rptId, String rptPath, String sheetId, JetObject jetObj, String name, String[] blockValues,boolean showFx)
	{
		this.rptId = rptId;
		this.rptPath = rptPath;
		this.sheetId = sheetId;
		
		init(jetObj, name, blockValues, showFx);
	}
	
	public PropertyInfoImpl(JetObject jetObj, String name, String[] blockValues,boolean showFx)
	{
		init(jetObj, name, blockValues, showFx);
	}
	
	/**
	 * The order matters: property and propType must be set before getValueList and
	 * getPropertyValue run, because both read them. The local obj may be swapped for a field's
	 * render, so isBy and the value come from the render while owner still refers to the field.
	 */
	private void init(JetObject obj, String name, String[] blockValues,boolean showFx)
	{
		owner = obj;
		property = obj.nameToProperty(name);
		if(property==null && obj instanceof JetRptField)	// 域本身没有该属性时，取当前 render 上的属性
		{
			// Field without the property: the lookup retries on the field's current render object.
			obj = (JetObject) ((JetRptField)obj).getJetRptMode().getCurrentRender();
			property = obj.nameToProperty(name);
		}
		if(property!=null)
		{
			propType = property.getPropType();
			// colorCombo decides later whether buildText and buildSelect switch to their combo
			// forms.
			colorCombo = property.canChangeByOthers();
		}
		
		this.name = name;
		this.blockValues = blockValues;
		// Also fills valueLabels for enumeration properties.
		valueList = getValueList(this.name);
		// True only when the property (on the render, if that was used) is currently changed by
		// another object.
		isBy = obj.nameToProperty(this.name)==null?false:obj.nameToProperty(this.name).isChangeByOther();
		
		// groupPanel 的 SelectN 不使用 combo
		if (obj instanceof JetRptGroupPanel && this.name.equals("SelectN"))
		{
			colorCombo = false;
		}
		// The choice list was already built under the type-6 branch above, so forcing type 3 here
		// only makes build() route this property to buildSelect; getPropertyValue still reads the
		// property's own type.
		if(obj instanceof JetRptChartPaper && this.name.equals("ValueLabelPositionList"))
		{
			propType = 3;
			colorCombo = false;
		}
		
		// 得到属性的本来值，null为空白
		value = getPropertyValue(obj, this.name);
		if(value == null)
		{
			value = "";
		}
		
		if(isBy)
		{
			// In fx mode the uppercased value is looked up in blockValues; a negative result falls
			// back to the first block option.
			valueIndex = DHTMLUtil.indexOf(blockValues, (value.toUpperCase()));
			if(valueIndex<0)
			{
				valueIndex = 0;
			}
			
			// valueList 可能为空
			if (valueList.length == 0)
			{
				valueList = new String[1];
				if (!value.equals(""))
				{
					valueList[0] = value;
				}
				else
				{
					valueList[0] = "";
				}
			}
		}
		else
		{
			// A property without choices gets a one-entry list holding its value, so the index
			// lookup below finds it at 0.
			if(valueList.length==0)
			{
				valueList = new String[1];
				valueList[0] = value;
			}
			valueIndex = DHTMLUtil.indexOf(valueList, value);
		}
		
		this.showFx = showFx;
		// With the fx button hidden, an isBy value is shown as an extra selected option. Example:
		// list {false, true} and value "x" become {false, true, (fx)x} with valueIndex 2.
		if(!this.showFx && isBy)
		{
			String[] tmp = new String[valueList.length+1];
			System.arraycopy(valueList, 0, tmp, 0, valueList.length);
			tmp[tmp.length-1] = "(fx)" + value;
			valueList = tmp;
			valueIndex = valueList.length - 1;
		}
	}
	
	/**
	 * 根据名字对一些特殊的属性进行控制
	 * @param obj JetObject
	 * @param pName String
	 */
	private void updateDisabled(JetObject obj, String pName)
	{
		// Sets disabled only for a fixed set of property names and owner types; the flag is read
		// by the builders that build() calls right after this.
		if(pName.equals("position"))
		{
			// The sheet lookup runs only for position, and only here are rptId, rptPath and
			// sheetId needed by this method.
			boolean oldReport =DHTMLService.getInstance().getDHTMLRptSheet(rptId, rptPath, sheetId).isOldReport();

			//设置position的属性的disabled
			JetContainable jc = obj.getParent() == null?null:obj.getParent();
			// Position is editable only under a report body, text box, tabular cell or paragraph
			// replace element; section objects stay locked in old reports.
			if(jc instanceof JetRptReportBody || jc instanceof JetRptTextBox
					|| jc instanceof JetRptTabularCell
					|| jc instanceof JetRptParaReplaceElement)
			{
				disabled = false;	
				if(obj instanceof JetRptSectionObject)
				{
					if(oldReport)
					{
						disabled = true;
					}
				}
					
			}
			else
			{
				disabled = true;
			}			
		}
		
		// Page header and footer panels cannot have CanCrossPage edited.
		if(pName.equals("CanCrossPage"))
		{
			if(owner instanceof JetRptPageHeaderPanel
			|| owner instanceof JetRptPageFooterPanel)
			{
				disabled = true;
			}
		}
		
		// Rules for fields: AutoFit, WordWrap and the paddings are editable only when the current
		// render type is 0, and in a crosstab the size and AutoFit are locked.
		if(owner instanceof JetRptField)
		{
			if (this.name.equals("AutoFit") || this.name.equals("WordWrap"))
			{
				int renderType = ((JetRptField)owner).getJetRptMode().getCurrentRender().getRenderType();
				if (renderType != 0)
					disabled = true;
				// 交叉表中bl域的AutoFit属性设为不可编辑
				else if (this.name.equals("AutoFit"))
				{
					if (owner.getParent() instanceof JetRptCTCrossTab)
					{
						disabled = true;
					}
				}
			}
			
			if (owner.getParent() instanceof JetRptCTCrossTab && (this.name.equals("Width") || this.name.equals("Height")))
			{
				disabled = true;
			}
			
			if(this.name.equals("padding-top")
				|| this.name.equals("padding-bottom")
				|| this.name.equals("padding-left")
				|| this.name.equals("padding-right"))
			{
				int renderType = ((JetRptField)owner).getJetRptMode().getCurrentRender().getRenderType();
				if (renderType != 0)
					disabled = true;
			}
		}
		
		// Width and Height of new tables and tabulars are not edited here.
		if(this.name.equals("Width") || this.name.equals("Height"))
		{
			if(owner instanceof JetRptNewTable)
			{
				disabled = true;
			}
			if(owner instanceof JetRptTabular)
			{
				disabled = true;
			}
		}
		
		// The chart paper's parent is cast to a chart platform; 3D charts lock value label
		// positions.
		if(this.name.equals("ValueLabelPositionList") && obj instanceof JetRptChartPaper)
		{
			JetRptChartPlatform pform = (JetRptChartPlatform)obj.getParent();
			ChartDefinition chartDefinition = pform.getChartDefinition();
			if (chartDefinition.is3DEffect() == true)
			{
				disabled = true;
			}
		}
		
		// 3D charts lock these at once. With no data sets the flag is left as it was. Otherwise
		// only prim types 0 to 5 of the first data set stay editable.
		if ((this.name.equals("ValueLabelType") || this.name.equals("ShowPieName")) && obj instanceof JetRptChartPaper)
		{
			JetRptChartPlatform pform = (JetRptChartPlatform)obj.getParent();
			ChartDefinition chartDefinition = pform.getChartDefinition();
			if(chartDefinition.is3DEffect() == true)
			{
				disabled = true;
				return;
			}

			ChartDataSetInfo[] chartDataSetInfos = chartDefinition.getChartDataSetInfos();
			if(chartDataSetInfos == null || chartDataSetInfos.length <= 0)
				return;
			ChartDataSetInfo chartDataSetInfo1 = chartDataSetInfos[0];
			int chartType = chartDataSetInfo1.getChartType();
			int primType = ChartTypeInfo.getPrimType(chartType);
			
			boolean isPre = false;
			
			// 只有这些基本图表类型可以编辑
			if(primType == 4 || primType == 0 || primType == 1 || primType == 3 || primType == 2 || primType == 5)
				isPre = true;
			
			if(!isPre)
				disabled = true;
		}
		
		// After the 3D check, disabled is reset to false and set true when any data set has prim
		// type 4, or has prim type 1 while there is more than one data set. Example: two data
		// sets, first prim type 1, gives disabled.
		if((this.name.equals("UseDepth")||this.name.equals("BarDepth")||this.name.equals("BarDepthDirection")) && obj instanceof JetRptChartPaper)		{
			JetRptChartPlatform pform = (JetRptChartPlatform)obj.getParent();		ChartDefinition chartDefinition = pform.getChartDefinition();		if(chartDefinition.is3DEffect() == true)			{				disabled = true;				return;			}
			ChartDataSetInfo[] chartDataSetInfos = chartDefinition.getChartDataSetInfos();	disabled = false;			for(int i = 0; i < chartDataSetInfos.length ; i++)		  {			  ChartDataSetInfo chartDataSetInfo = chartDataSetInfos[i];			int chartType = chartDataSetInfo.getChartType();
			int primType = ChartTypeInfo.getPrimType(chartType);
			if(primType == 4)			  {				disabled = true;								break;			  }
			if(primType == 1 && chartDataSetInfos.length > 1)			  {				disabled = true;								break;			  }		  }		}
	}

	public String getName()
	{
		return name;
	}
	
	/**
	 * Overwrites only the first choice entry; the value field and valueIndex are not changed.
	 */
	public void setValue(String value)
	{
		this.valueList[0] = value;
	}
	
	/**
	 * -1 means the current value is not in the list: it is appended as a new last option and
	 * selected. Example: a list of 3 grows to 4 with valueIndex 3.
	 */
	public void setValueIndex(int valueIndex)
	{
		if (valueIndex == -1)
		{

			String[] tmpValueList = new String[valueList.length];
			System.arraycopy(valueList, 0, tmpValueList, 0, valueList.length);
			valueList = new String[tmpValueList.length+1];
			System.arraycopy(tmpValueList, 0, valueList, 0, tmpValueList.length);
			valueList[valueList.length-1] = value;
			this.valueIndex = valueList.length-1;
		}
		else
		{
			this.valueIndex = valueIndex;
		}
		
	}
	
	/**
	 * After init this is never null, since init turns null into an empty string.
	 */
	public String getValue()
	{
		if(this.value == null)
		{
			return null;
		}
		else
		{
			return this.value;
		}
	}
	
	public int getValueIndex()
	{
		return this.valueIndex;
	}
	
	/**
	 * Changes only the flag; valueIndex and valueList keep the positions init computed for the old
	 * mode.
	 */
	public void setIsBy(boolean isBy)
	{
		this.isBy = isBy;
	}
	
	public boolean isBy()
	{
		return isBy;
	}
	
	/**
	 * The builders label option i with valueLabels[i] when labels exist, so a replacement list
	 * needs the same length as those labels.
	 */
	public void setValueList(String[] value)
	{
		this.valueList = value;
	}
	
	public String[] getValueList()
	{
		return this.valueList;
	}
	
	/**
	 * Property-less instances render nothing. updateDisabled runs first so every builder sees the
	 * current lock state. Types 0, 1 and 3 become selects, 2 a color picker, 4 and 5 text, and 6 a
	 * select only for fonts and string lists. Each select or text builder may still switch to a
	 * combo.
	 */
	public String build()
	{
		String result = "";
		if(property!=null)
		{
			updateDisabled(owner, name);
			switch (propType)
			{
				case 0:
				case 1:
				case 3:
					result = buildSelect();
					break;
				case 2:
					result = buildColorCombo();
					break;
				case 4:
				case 5:
					result = buildText();
					break;
				case 6:
					if (property instanceof JetFont
							|| property instanceof JetStringList)
					{
						result = buildSelect();
					}
					else
					{
						result = buildText();
					}
					break;
				default:
					result = buildText();
			}
		}
		return result;
	}
	
	/**
	 * true gives the text-plus-fx form, false the select-plus-fx form.
	 */
	public String buildCombo(boolean isTextCombo)
	{
		String result = "";
		if(isTextCombo)
		{
			result = this.buildTextCombo();
		}
		else
		{
			result = this.buildSelectCombo();
		}
		return result;
	}
	
	/**
	 * Returns an empty array when there is no property or the type has no fixed choices. Side
	 * effect: enumerations also fill valueLabels.
	 */
	private String[] getValueList(String pName)
	{
		String[] result = new String[0];
		if(property==null)
		{
			return result;
		}
		switch(propType)
		{
			case 3:
				// Position choices depend on the owner's display enumeration; a missing display
				// property counts as block.
				if(pName.equals("position"))
				{
					JetEnumeration disProperty = (JetEnumeration) owner.nameToProperty("display");
					String disPlayValue = disProperty == null?"block":disProperty.getCurKey();
					
					if(disPlayValue.equals("block"))
					{
						result = PropertyConstant.POSITION_BLOCK;
					}
					else
					{
						result = PropertyConstant.POSITION_INLINE;
					}
				}
				else
				{
					// Labels are localized one by one in the same order as the raw choices.
					List list = ((JetEnumeration)property).getPropertyChoice();
					result = new String[list.size()];
					valueLabels = new String[result.length];
					for(int i=0;i <list.size() ;i++)
					{
						result[i] = (String)list.get(i);						
						valueLabels[i] = localize(result[i]);
					}
					
					// Outside page panels, both arrays are sorted separately so that none or no
					// sort comes first, followed by the rest in sortArray order.
					String[] first = new String[] { "none","no sort" };
					// Page panels keep the enumeration's own value and label order, so label
					// index i matches value index i.
					if (!(owner instanceof JetRptPagePanel))
					{
						valueLabels = sortWithFirst(valueLabels, 0, first);
						result = sortWithFirst(result, 0, first);
					}
				}
				break;
				
			case 1:
				result = BOOLEAN_VALUES;
				break;
			case 6:
				if(property instanceof JetFont)
				{
					result = FontSets.getAllFonts();
				}
				else if(property instanceof JetStringList)
				{
					Vector sList = ((JetStringList)property).getList();
					// A string list with no backing vector yields no choices.
					if(sList==null) return result;
					result = new String[sList.size()];
					for(int i=0;i<sList.size();i++)
					{
						result[i] = (String)sList.get(i);
					}
				}
				else if(owner instanceof JetRptChartPaper)
				{
					// Chart value label positions: the default table is replaced, for non-3D
					// charts, by a table chosen from the first data set's prim type; column 1 of
					// each row becomes the choice.
					if(this.name.equals("ValueLabelPositionList"))
					{
						JetRptChartPlatform pform = (JetRptChartPlatform)owner.getParent();
						ChartDefinition chartDefinition = pform.getChartDefinition();
						
						boolean is3DEffect = chartDefinition.is3DEffect();
						String[][] disProperties = PropertyConstant.CHART_OTHER_VALUELABELPOSITIONLIST;
						if(!is3DEffect)
						{ 
							ChartDataSetInfo[] chartDataSetInfos = chartDefinition.getChartDataSetInfos();
							if(chartDataSetInfos != null && chartDataSetInfos.length > 0)
							{
								ChartDataSetInfo chartDataSetInfo1 = chartDataSetInfos[0];
								
								int chartType = chartDataSetInfo1.getChartType();
								int primType = ChartTypeInfo.getPrimType(chartType);
								
								if( primType == 4)
								{
									disProperties = PropertyConstant.CHART_PIE_VALUELABELPOSITIONLIST;
								}
								else if(primType == 3)
								{
									disProperties = PropertyConstant.CHART_AREA2D_VALUELABELPOSITIONLIST;
								}
								else if(primType == 2)
								{
									disProperties = PropertyConstant.CHART_LINE2D_VALUELABELPOSITIONLIST;
								}
								else if(primType == 0 || primType == 1)
								{
									disProperties = PropertyConstant.CHART_BAR2D_VALUELABELPOSITIONLIST;
								}
								else if(primType == 5)
								{
									disProperties = PropertyConstant.CHART_RADAR_ALUELABELPOSITIONLIST;
								}
							}
						}
						
						result = new String[disProperties.length];
						for(int i = 0 ; i < disProperties.length ; i++)
						{
							result[i] = disProperties[i][1];
						}
					}		
				}
				break;
		}
			
		 
		return result;
	}
	
	/**
	 * Turns the property into display text and also records displayValue; init calls it with the
	 * object that actually holds the property.
	 */
	String getPropertyValue(JetObject jo, String pName)
	{
		// display value提出来便于控制
		if(pName.equals("DisplayName") || pName.equals("customize_name"))
		{
			// Display names return early: the object's display name, else for database fields the
			// design service name, else the instance name. They skip the special-value pass below.
			String name = ((JetRptObject)jo).getRptObjectDisplayName();
			if(name==null || name.equals(""))
			{
				if(jo instanceof JetRptDBField)
				{
					name = findDisplayName(rptPath, sheetId, (JetRptDBField)jo, null);
					if(name==null || name.equals("")) name = jo.getInstName();
				}
				else
				{
					name = jo.getInstName();
				}
			}
			displayValue = name;
			return name;
		}
		String result = null;
		if(property!=null)
		{
			JetProperty prop = property;
			Object value = prop.getValue();
			switch(prop.getPropType())
			{
				case 0:
					// Of type 0 properties, only EmbeddedFonts gets text here; the others leave
					// result null.
					if(pName.equals("EmbeddedFonts"))
					{
						result = property.toString();
					}
					break;
				case 2:
					// A null color means Transparent; otherwise the value is hex with a leading
					// hash, via colorHex.
					result = value==null?"Transparent":"#"+colorHex((Color)value);
					break;
				case 6:
					// 未初始化的字符串属性 value 可能为 null
					if (value == null && property instanceof JetString)
					{
						// An uninitialized string property may hold a null value, so its getter is
						// tried before falling back to an empty string.
						value = ((JetString) property).get();
					}
					result = value==null?"":(String)value;
					break;
				case 7:
					result = value==null?"":(String)value;
					break;
				case 4:
				{
				// The unit string is parsed as a double and truncated to an int, so the null
				// checks below never fire.
				Integer val = new Integer(new Double(((JetUnitNumber)property).toUnitString()).intValue());
				if(this.name.indexOf("FontSize") != -1 )
				{
					if (val!= null)
					{
						// Font sizes are converted from units to inches and then to points.
						result = String.valueOf(DHTMLUtil.convertInchToPt(Unit.convertUnitToInch(val.intValue())));
					}
				} 
				else if(pName.indexOf("Margin") != -1 )
				{
					result = ((JetUnitNumber)property).getInspValue(0, 2);
				}
				else if(pName.indexOf("Applet") != -1 )
				{
					result = ((JetUnitNumber)property).getInspValue(0, 2);
					// A zero applet size is taken from the nearest enclosing report panel,
					// converted to inches and rounded to two decimals.
					if(result.equals("0"))//如果原来为0，则取JetRptReportPanel中的值
					{
						JetObject jrp = jo;
						while(jrp!=null && !(jrp instanceof JetRptReportPanel))
						{
							jrp = (JetObject)jrp.getParent();
						}
						if(jrp!=null)
						{
							if(name.indexOf("Width") != -1 )
							{
								double v = Unit.convertUnitToInch(((JetRptReportPanel)jrp).iNAppletWidth);
								result = String.valueOf((double)(Math.round(v*100))/100);
							}
							else
							{
								double v = Unit.convertUnitToInch(((JetRptReportPanel)jrp).iNAppletHeight);
								result= String.valueOf((double)(Math.round(v*100))/100);
							}
						}
					}
				}
				else
				{
					if(val==null)
					{
						result="";
					}
					else
					{
						// Other unit values are shown in inches, rounded to two decimals. Example:
						// 1.234 inches becomes round(123.4) = 123, giving 1.23.
						double inch = Unit.convertUnitToInch((Integer)val);
						Float finch = new Float(Math.round(inch*100));
						result = String.valueOf(finch.floatValue()/100);
					}
				}
				break;
				}
				case 5:
				case 11:
				{
					result = ((JetNumber)property).toUnitString();
					break;
				}
				case 1:
				{
					result = ((Boolean) value).toString();
					break;
				}
				case 3:
				{
					result = ((JetEnumeration)property).getCurKey();
					break;
				}
				case 9:
				{
					// A vector property shows its toString only when it has entries, else empty.
					result = ((Vector) value).size()>0?property.toString():"";
					break;
				}
				case 8:
				case 13:
				{
					result = value==null?"":(value instanceof SubReportLinks)?
							JetLink.getString(((SubReportLinks)value).rptName, ((SubReportLinks)value).links):"";
					break;
				}
				default:
					break;
			}
			
			// Recorded before the expression swap so the builders can still show the property's
			// own value as defaultValue.
			this.displayValue = result;
			
			// 如果是差异属性的话，显示出表达式 value
			if(prop.isChangeByOther()) result = prop.getChangeByObject().toString();
		}
		
		//有些值init时为-1还有些特殊值，对于这些为-1的属性，应该置为""
		
		String[] sPValues = PropertyConstant.SPECIAL_VALUES;
		// Names in SPECIAL_VALUES show -1 or -1.0 as blank; the first matching name ends the scan.
		for(int i=0;i<sPValues.length;i++)
		{
			if(pName.equals(sPValues[i]))
			{
				if(result.equals("-1")||result.equals("-1.0"))
				{
					result = "";
				}
				break;
			}
		}

		return result;
	}

	/**
	 * getRGB puts alpha in the top byte; for an opaque color the hex string has 8 digits and
	 * dropping 2 leaves RRGGBB. Example: 0xFFFF0000 gives ffff0000, then ff0000.
	 */
	private String colorHex(Color c)
	{
		String rgb = Integer.toHexString(c.getRGB());
		return rgb.substring(2);
	}

	/**
	 * Without colorCombo it renders plain text; buildText comes back here only when colorCombo is
	 * true, so the two never loop.
	 */
	public String buildTextCombo()
	{
    	if(property != null && this.colorCombo == false)
    	{
    		return this.buildText();
    	}
    	
		StringBuffer html = new StringBuffer();
		// valueType tells page script how to parse input: float for type 11, int for the listed
		// count and size names, String otherwise.
		String valueType = "String";
		if(this.propType == 11)
			valueType = "float";
		else if(this.name.equals("FontSize") || this.name.equals("RecordsPerPage") ||
				this.name.equals("MaxPageNumber") || this.name.equals("ResultBufferSize") || this.name.equals("ExcelBufferSize")
				|| this.name.equals("RowsPerSheet")
				|| this.name.equals("RowsPerSheet") )
			valueType = "int";
		
		// The text input shows outside fx mode, the fx select of blockValues shows in fx mode, and
		// the button reads x when isBy is true and fx otherwise.
		html.append("\n<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">")
			.append("\n\t<tr name=\"isProperty\" propName=\"").append(this.name).append("\" propValue=\"").append(DHTMLUtil.toHtmlString(this.getValue())).append("\"")
			.append(" isBy=\"").append(this.isBy && this.showFx).append("\" hasChanged=\"false\" valueType=\"").append(valueType).append("\">")
			.append("\n\t\t<td class=\"combotext\" align=\"left\">\n")
			.append("<input id=\"").append(this.name).append("\" name=\"").append(this.name).append("\" class=\"combotext\" type=\"text\"")
			.append(" value=\"").append(DHTMLUtil.toHtmlString(this.getValue())).append("\"")
			.append(" style=\"display : ").append((this.isBy && this.showFx) ? "none" : "block").append("\"")
			.append(" propertyType=\"x\" onchange=\"changePropertyValue(this);\"").append(this.disabled?" disabled":"").append(">")
    		.append("\n\t\t\t<select id=\"").append(this.name).append("\" name=\"").append(this.name).append("\" class=\"comboselect\"")
    		.append(" onchange=\"changePropertyValue(this);\" ").append((this.isBy && this.showFx) ? 
				("style=\"display : block\" selectedIndex=" + this.valueIndex):"style=\"display : none\" ")
				.append(" propertyType=\"fx\"").append(this.disabled?" disabled":"").append(">");
			// blockValues must be non-null here; the option at valueIndex is selected only in fx
			// mode.
			for(int i = 0; i < this.blockValues.length; i++)
			{
	    		html.append("\n\t<option value=\"").append(this.blockValues[i]).append("\"");
	    		
	    		if((this.isBy && this.showFx) && i == this.valueIndex)
	    		{
	        		html.append(" selected ");
	        	}
	        	
	    		html.append(">").append(this.blockValues[i]).append("</option>");
	    	}
    		html.append("\n</select>\n")
				.append("</td>")
				.append("<td nowrap valign=top ").append("defaultValue=\"").append(DHTMLUtil.toHtmlString(this.displayValue)).append("\">\n")
				.append("<input id=\"").append(this.name).append("\" name=\"").append(this.name).append("\"")
				.append(" type=\"button\" class=\"fxbutton\" style=\"display : ").append(this.showFx?"block":"none").append("\"")
				.append(" value=").append(this.isBy?"\"x\"":"\"fx\"")
				.append(" onclick=\"changePropertyType(this)\"").append(disabled?" disabled":"").append(">\n</td>\n")
    		.append("</tr>\n")
			.append("</table>\n");
    	
    	return html.toString();
	}
	
	private String checkboxHtml()
	{
		// Options are checked when the value, trimmed, equals true ignoring case.
		String sBy = getValue();
		
		StringBuffer result = new StringBuffer();
		result.append("\n<input id=\"").append(this.name).append("\" name=\"")
			  .append(this.name).append("\" type=\"checkbox\" ").append(" class='fxcheckbox' ");
		if(sBy!=null && sBy.trim().equalsIgnoreCase("true"))
		{
			result.append(" checked ");
		}
		result.append(" onclick='changePropertyValueByCheckBox(this);' ")
		      .append("value=\"").append(DHTMLUtil.toHtmlString(sBy.trim())).append("\"")
		      .append(disabled?" disabled":"").append(" >\n");
		return result.toString();
	}
	
	/**
	 * Without colorCombo it renders a plain select. Booleans without the fx button become a lone
	 * checkbox. Otherwise it emits a value select and an fx select, and isBy plus showFx decides
	 * which one is visible.
	 */
	public String buildSelectCombo()
	{
		if(property != null && this.colorCombo == false)
    	{
    		return this.buildSelect();
    	}
		
		StringBuffer html = new StringBuffer();
		if(this.showFx == false && this.propType == 1)
		{
			html.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"")
				.append(" height=\"22px\" width=\"3px\"> ")
				.append("<tr name=\"isProperty\" propName=\"").append(this.name).append("\"")
				.append(" isBy=\"").append(this.isBy && this.showFx).append("\" hasChanged=\"false\"")
				.append(" propValue=\"\" valueType=\"bool\">")
				.append("<td class=\"fxcheckbox\" align=\"left\">\n")
				.append(checkboxHtml()).append("</td>\n</tr>\n</table>\n");
		}
		else
		{
			html.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">")
				.append("<tr name=\"isProperty\" propName=\"").append(this.name).append("\"")
				.append(" isBy=\"").append(this.isBy && this.showFx).append("\" hasChanged=\"false\">")
				.append("<td class=\"comboselect\" align=\"left\">\n")
				.append("<select id=\"").append(this.name).append("\" name=\"").append(this.name).append("\" class=\"comboselect\"")
				.append(" onchange=\"changePropertyValue(this);\" ").append((this.isBy && this.showFx) ? "style=\"display : none\" " : "style=\"display : block\" ")
				.append(" propertyType=\"x\"").append(disabled?" disabled":"").append(">");
			
			for(int i = 0; i < valueList.length; i++)
		    {
				html.append("\n\t<option value=\"").append(DHTMLUtil.toHtmlString(valueList[i])).append("\"");
				 
			    // In fx mode no value option is marked selected, so the fx select holds the
			    // selection.
			    if((this.isBy && this.showFx) ? false : valueList[i].equals(this.value))
			    {
			    	html.append(" selected ");
				}
				 
			    // Labels come from valueLabels when an enumeration supplied them, otherwise the
			    // raw values are shown.
			    html.append(">").append((valueLabels!=null)?valueLabels[i]:valueList[i]).append("</option>");
			}
		
			html.append("\n</select>");
			 
			html.append("\n<select id=\"").append(this.name).append("\" name=\"").append(this.name).append("\" class=\"comboselect\"")
				.append(" onchange=\"changePropertyValue(this);\" ")
				.append((this.isBy && this.showFx) ? "style=\"display : block\"" : "style=\"display : none\" ")
				.append(" propertyType=\"fx\"").append(disabled?" disabled":"").append(">");
				for(int i = 0; i < this.blockValues.length; i++)
			    {
				    html.append("\n\t<option value=\"").append(this.blockValues[i]).append("\"");
				
				    if((this.isBy && this.showFx) && i == this.valueIndex)
				    {
				    	html.append(" selected ");
				    }
				
				    html.append(">").append(this.blockValues[i]).append("</option>");
				}
				html.append("\n</select>")
					.append("</td>")
					.append("<td nowrap valign=top ").append("defaultValue=\"").append(DHTMLUtil.toHtmlString(this.displayValue)).append("\">\n")
					.append("<input id=\"").append(this.name).append("\" name=\"").append(this.name).append("\"")
					.append(" type=\"button\" class=\"fxbutton\" style=\"display : ").append(this.showFx?"block":"none").append("\"")
					.append(" value=").append(this.isBy?"\"x\"":"\"fx\"")
					.append(" onclick=\"changePropertyType(this)\"").append(disabled?" disabled":"").append(">")
				
				.append("</td></tr></table>\n");
		}
		
	return html.toString();
	}
	
	/**
	 * Emits a color swatch and text box, an fx select and a toggle button. Unlike the other
	 * builders, it adds no disabled attribute.
	 */
	public String buildColorCombo()
	{
		String sBy = getValue();
		
		boolean pTransparent = sBy.equalsIgnoreCase("Transparent");
		
		StringBuffer result = new StringBuffer();
		
		result.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">")
			.append("<tr id=\"colorDispBoxTr\" name=\"isProperty\" propName=\"")
			.append(this.name).append("\" propValue=\"")
			.append(DHTMLUtil.toHtmlString(this.getValue())).append("\" isBy=\"")
			.append(this.isBy && this.showFx).append("\" hasChanged=\"false\" isColor=\"true\" valueType=\"color\">")
			.append("<td>")
			.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"")
			.append((this.isBy && this.showFx)?"style=\"display : none\"":"style=\"display : block\"")
			.append(">")
			.append("<tr><td>");
		result.append("<table  class=\"colorbutton\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"")
			.append(" style=\"border-top:1px solid #000000; border-left:1px solid #000000;")
			.append(" border-bottom:1px solid #FFFFFF; border-right:1px solid #FFFFFF;\"")
			.append(">")
			.append("<tr><td ")
			.append(" isColorTd=\"true\"").append(" onclick=\"showcolorpick(this)\"")
			.append(" style=\"border-top:1px solid #B8B8B8; width:100%;")
			.append(" border-left:1px solid #B8B8B8; border-bottom:1px solid #DEDEDD;")
			.append(" border-right:1px solid #DEDEDD;");
		// A Transparent value draws the skin's transparent.gif. In isBy mode the swatch uses
		// displayValue, because value then holds the expression text. Otherwise the value itself
		// becomes bgColor.
		if(pTransparent == false)
		{
			if(this.isBy)
			{
				if(this.displayValue.equalsIgnoreCase("Transparent"))
				{
					DHTMLConfig dhtmlConfig = DHTMLService.getInstance().getDHTMLConfig();
					result.append(" background-image:url('")
						.append(dhtmlConfig.getDHTMLSkinImagePath(rptId, rptPath))
					    .append("transparent.gif');\"");
				}
				else
				{
					result.append("\" bgColor=\"")
						.append(this.displayValue)
						.append("\"");
				}
			}
			else
			{
				result.append("\" bgColor=\"")
				.append(DHTMLUtil.toHtmlString(this.getValue()))
				.append("\"");
			}
		}
		else
		{
			DHTMLConfig dhtmlConfig = DHTMLService.getInstance().getDHTMLConfig();
			result.append(" background-image:url('")
				.append(dhtmlConfig.getDHTMLSkinImagePath(rptId, rptPath))
				.append("transparent.gif');\"");
		}
		result.append("></td></tr>")
			.append("</table></td>");
						
		result.append("<td>")
			.append("<input id=\"").append(this.name).append("\" name=\"").append(this.name).append("\"")
			.append(" class=combocolortext name=\"textfield\" type=\"text\" value=\"")
			.append(DHTMLUtil.toHtmlString(this.getValue())).append("\"")
			.append(" propertytype=\"fx\" onblur=\"colorOnBlur(this);\" onchange=\"changePropertyValue(this);\"></td>")
			.append("</tr>")
			.append("</table>")
			
			.append("<select id=\"").append(this.name).append("\" name=\"").append(this.name).append("\" class=combocolorselect ")
			.append( (this.isBy && this.showFx) 
					? "style=\"display : block\"" : "style=\"display : none\" ")
			.append(" propertytype=\"fx\""+" onchange=\"changePropertyValue(this);\">");
			
			// blockValues must be non-null; valueIndex is selected only when isBy and showFx are
			// both true.
			for(int i = 0; i < blockValues.length; i++)
			{
				result.append("\n\t\t<option value=\"").append(blockValues[i]).append("\"");
			        
			    if(isBy && showFx && i==valueIndex)
			    {
			    	result.append(" selected ");
			    }
			    
				result.append(">").append(blockValues[i]).append("</option>");
				 
			}

		result.append("</select>")
			.append("</td>")

			.append("<td class=\"td\" nowrap valign=top ").append("defaultValue=\"").append(DHTMLUtil.toHtmlString(this.displayValue)).append("\">")
			.append("<input id=\"").append(this.name).append("\" name=\"").append(this.name).append("\"")
			.append(" type=\"button\" class=\"fxbutton\" style=\"display : ").append(this.showFx?"block":"none").append("\"")
			.append(" value=").append(this.isBy?"\"x\"":"\"fx\"")
			.append(" onclick=\"changePropertyType(this)\">")
			.append("</td>")
			.append("</tr>")
		
		.append("</table>");						

		return result.toString();
	}
	
	/**
	 * With colorCombo it hands off to buildSelectCombo, which sends it back here only when
	 * colorCombo is false, so there is no loop. Booleans without the fx button become a checkbox.
	 */
	public String buildSelect()
	{
		if(property != null && this.colorCombo == true)
    	{
    		return this.buildCombo(false);
    	}
		
		StringBuffer html = new StringBuffer();
		if(this.showFx == false && this.propType == 1)
		{
			html.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"")
				.append(" height=\"22px\" width=\"3px\"> ")
				.append("<tr name=\"isProperty\" propName=\"").append(this.name).append("\"")
				.append(" isBy=\"").append(this.isBy && this.showFx).append("\" hasChanged=\"false\"")
				.append(" propValue=\"\"  valueType=\"bool\">")
				.append("<td class=\"fxcheckbox\" align=\"left\">\n")
				.append(checkboxHtml()).append("</td>\n</tr>\n</table>\n");
		}
		else
		{
			html.append("<table class=\"td\" border=0 cellpadding=0 cellspacing=0>")
				.append("<tr name=\"isProperty\" propName=\"").append(this.name).append("\" isBy=\"").append(this.isBy)
				.append("\" hasChanged=\"false\">")
				.append("<td><select id=\"").append(this.name).append("\" name=\"").append(this.name)
				.append("\" class=").append(this.showFx?"selectfield":"comboselect")
				.append(" onchange=\"changePropertyValue(this);\"").append(disabled?" disabled":"").append(">");
				// An option is selected when its raw value equals the current value; a value that
				// is not in the list selects nothing here.
				for(int i = 0; i < this.valueList.length; i++)
			    {
					html.append("<option value=\"").append(DHTMLUtil.toHtmlString(this.valueList[i])).append("\"");
					if(this.valueList[i].equals(this.value))
					{
						html.append(" selected ");
					}
					html.append(">").append((valueLabels!=null)?valueLabels[i]:valueList[i]).append("</option>");
					
				}
			html.append("</select></td></tr></table>");
		}
			
		return html.toString();
	}
	
	/**
	 * With colorCombo it hands off to buildTextCombo. Geometry and margin names are typed float;
	 * any name containing FontSize is typed int, and that check runs last so it wins.
	 * customize_name is rendered read-only.
	 */
	public String buildText()
	{
		if(property != null && this.colorCombo == true)
    	{
    		return this.buildCombo(true);
    	}
		StringBuffer html = new StringBuffer();
		String valueType = "String";
		if(this.name.equals("Width") || this.name.equals("Height") || this.name.equals("X") || this.name.equals("Y")
				|| this.name.equals("BorderWidth") || this.name.equals("AppletWidth") || this.name.equals("AppletHeight")  || this.name.endsWith("Margin"))
			valueType = "float";
		if(this.name.indexOf("FontSize") != -1 )
			valueType = "int";
		html.append("<table class=\"td\" border=0 cellpadding=0 cellspacing=0>")
			.append("<tr name=\"isProperty\" propName=\"").append(this.name)
			.append("\" propValue=\"").append(DHTMLUtil.toHtmlString(this.getValue())).append("\" isBy=\"")
			.append(this.isBy).append("\" hasChanged=\"false\" valueType=\"").append(valueType).append("\">")
			.append("<td><input id=\"").append(this.name).append("\" name=\"")
			.append(this.name)
			.append("\" type=text class=")
			.append(this.showFx?"selectfield":"comboselect")
			.append(this.name.equals("customize_name")?" readonly":"")
			.append(" value=\"").append(DHTMLUtil.toHtmlString(this.getValue())).append("\"")
			.append(" onchange=\"changePropertyValue(this);\"").append(disabled?" disabled":"").append("></td></tr></table>");
		return 	html.toString();
	}
	
	
	private String findDisplayName(String rptPath, String sheetId, JetRptDBField field, String parentType[])
	{
		// Aggregate crosstab fields match on their aggregate's column name instead of the field's
		// own.
		String columnName = field.blColumnName.get();
		if(field instanceof JetRptCTAggField)
		{
			columnName = ((JetRptCTAggField)field).getAggInfo().blColumnName.get();
		}
		
		// Without explicit parent types, the search covers new tables, section objects, crosstabs
		// and group panels.
		if(parentType==null) parentType = new String[]{"NewTable","SectionObject","CrossTab","GroupPanel"}; //默认查找的上级组件类型
		
		JetRptObject oi = RptToolkit.getCrosstabLevelComponentBySubObject(field,parentType);//获得Object
		
		// Null when no enclosing component is found, when the service lookup throws, or when no
		// display name has the column.
		if(oi==null) return null;
		
		DHTMLService inst = DHTMLService.getInstance();		
		DisplayNameInformation dni = null;
		
		String moduleName = this.moduleName;
		try
		{
			dni = inst.ds.getDisplayNameInfomationInComponent(rptPath, sheetId, oi.getInstName(), moduleName);
		}
		catch (JRScheduleException e)
		{
			return null;
		}		
		
		Vector v = dni.getDisplayNames();
		for(int i=0;i<v.size();i++)
		{
			DisplayName dn = (DisplayName)v.get(i);
			String cn = dn.getBlColumnName();
			// The first entry whose column matches wins; an empty display name falls back to its
			// mapping name.
			if(cn!=null && cn.equals(columnName)) //找着了
			{
				String r = dn.getBlDisplayName();
				if(r==null || r.equals("")) r = dn.getMappingName();
				return r;
			}
		}
		return null;
	}
	
	//传进来的是英文名，返回的国际化后的label
	private String localize(String val)
	{
		// The client service supplies the UI language for the report, which selects the message
		// resources.
		DHTMLClientService dcs = null;
		try
		{
			dcs = DHTMLServiceFactory.getDHTMLClientService();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		PropertyMessageResourcesFactory mri = 
			PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(dcs.getDHTMLConfig().getUILanguage(rptId, rptPath));
		
		String jdName = owner.getClass().getName();
		
		// lookupLabel returns an empty string rather than null when the owner class is not listed,
		// so the key then starts with a dot.
		String objName= lookupLabel(PropertyConstant.JDVALUES, jdName.trim());
		String propName = this.name;
		
		String result = null;
		String tmpVal = val.trim();
		if( null == propName || null == objName ||null == tmpVal){return tmpVal;}
		
		// Spaces become underscores before the keys are built. Example: owner label O, property P
		// and value a b try O.P.a_b, then O.P, then a_b. A null result or one starting with ?
		// counts as missing, and the trimmed value is used.
		if(tmpVal.indexOf(' ')!=-1) tmpVal = tmpVal.replace(' ', '_');
		String key = new StringBuffer().append(objName).append(".").append(propName).append(".").append(tmpVal).toString();
		result = mri.getMessage(key);
		
		if(null == result || result.startsWith("?") ){
			key = new StringBuffer().append(objName).append(".").append(propName).toString();
			result = mri.getMessage(key);
			if(null == result || result.startsWith("?") ){
				result = mri.getMessage(tmpVal);
			}
		}
		if(null == result  || result.startsWith("?"))
		{
			result = tmpVal;
		}
		return result;
	}
	
	/**
	 * Returns null for a null array. The first element matching either first word goes to index 0
	 * and the rest are sorted by DHTMLUtil.sortArray with bAsc. Without a match the whole array is
	 * sorted.
	 */
	private String[] sortWithFirst(String[] arr, int bAsc, String[] firstWord)
	{		
		String[] newArr = null;
		String[] result = null;
		if(arr!=null)
		{
			newArr = new String[arr.length];
			for(int i=0;i<arr.length;i++)
			{
				if(arr[i].equalsIgnoreCase(firstWord[0]) ||arr[i].equalsIgnoreCase(firstWord[1]))
				{
					newArr[0] = arr[i];
					break;
				}
			}
			
			if(newArr[0] != null)
			{
				//排除掉==firstWord的
				String[] tmpArr = new String[arr.length-1];
				int idx = 0;
				for(int i=0;i<arr.length;i++)
				{
					boolean del = false;
					for (int j=0; j<firstWord.length; j++)
					{
						if(arr[i].equalsIgnoreCase(firstWord[j]))
						{
							del = true;
							break;
						}					
					}
					if(!del)
					{
						tmpArr[idx++] = arr[i];
					}
				}
				String[] tmpResult = DHTMLUtil.sortArray(tmpArr, bAsc);
				for(int i=0;i<tmpResult.length;i++)
				{
					newArr[i+1] = tmpResult[i]; 
				}
				
				result = newArr;
			}
			else
			{
				result = DHTMLUtil.sortArray(arr, bAsc);
			}
		}
		return result; 
	}
	
	/**
	 * Case-insensitive scan of column 0; the first match returns column 1, and no match returns an
	 * empty string.
	 */
	private String lookupLabel(String[][] labels, String key){
		String label = "";
		for(int i=0; i<labels.length; i++){
			String[] pair = labels[i];
			if(pair[0].equalsIgnoreCase(key)){
				label = pair[1];
				break;
			}
		}
		return label;
	}
}
