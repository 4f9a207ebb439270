/*
 * Builds a web-editor description of one named property of a report component, as a Property bean
 * holding its current text, a list of choice values with display labels, the selected index,
 * formula choices and a disabled flag. buildProperty drives each call: it resets the per-call
 * fields with init and resolves the JetProperty, falling back to a field's current render. It then
 * fills the choices with getValueList, reads the current text with getValueFromObj, picks
 * valueIndex, applies updateDisabled and copies everything into a new bean with createProperty.
 * All of this state lives in instance fields that every call overwrites, so calls on one instance
 * must not overlap.
 */
package jet.webreport.service.builder;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import com.mirevo.util.JDLog;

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
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.PropertyConstant;
import jet.web.dhtml.RptToolkit;
import jet.webreport.beans.Property;

/**
 * One instance serves one report sheet; the session and sheet fields are fixed by the constructor,
 * while every other field is rewritten by each buildProperty call.
 */
public class ComponentPropertyBuilder 
{

    /**
     * Choices for properties whose type is 1; these two strings are what Boolean.toString yields,
     * so getValueFromObj's text for such a property is found in this list.
     */
    private static final String[] BOOLEAN_VALUES = {"false","true"}; 
       
    /**
     * Identify the sheet for the UI-language lookup, the display-name lookup in getDisplayName and
     * the old-report check in updateDisabled.
     */
    String  sessionId = null;
    String  rptSetId = null;
    String  rptSheetName = null;

    /**
     * Resolved property of the current call; it stays null when neither the component nor a
     * field's current render has the name, and then the choice list stays empty and updateDisabled
     * is skipped.
     */
    private JetProperty property = null;
    // 6: string property type
    private int    propType = 6;
    /**
     * Literal text of the property before any formula or business-layer name replaces it;
     * getValueFromObj sets it.
     */
    private String defaultValue = "";
    private String     propName = null;
    private String[]   values = null;
    private String[]   valuesForDisplay = null;
    /**
     * Caller-supplied formula names and their labels; when the value is changed by others, the
     * current value is looked up among these names ignoring case.
     */
    private String[]   formulas = null;
    private String[]   formulaDisplays = null;
    /**
     * True when the property's value currently comes from another source rather than a literal;
     * the "(fx)" entry and the formula lookup depend on it.
     */
    private boolean changedByOthers = false;
    private boolean blColumnName = false;
    /**
     * Position of the current value in the values array that is handed to the bean.
     */
    private int valueIndex = 0;
    private String value = null;
    private boolean disabled = false;
    private JetObject component = null;
    private boolean canChangedByOthers = false;
    private String matchMode =null;
    /**
     * Set to 0 by init, 1 when the choices are the font list, and 2 when they come from a
     * string-list property.
     */
    private int stringType = 0; 
    
    
    /**
     * sessionId, rptSetId and rptSheetName name the report sheet, whose set also selects the UI
     * language for translated labels. matchMode is passed through
     * as the match mode for display-name lookup. blColumnName decides whether a value that is
     * changed by others gets an "(fx)" entry.
     */
    public ComponentPropertyBuilder(String  sessionId,String  rptSetId,String  rptSheetName,String  matchMode,boolean blColumnName)
    {
        this.sessionId = sessionId;
        this.rptSetId = rptSetId;
        this.rptSheetName = rptSheetName;
        this.matchMode = matchMode;
        this.blColumnName = blColumnName;
    }
    
    /**
     * Clears every per-call field except component and property, which buildProperty assigns right
     * afterwards; without this step, labels or a string type from the previous property would
     * carry over to a property that sets none.
     */
    private void init()
    {
    	propName = null;
        propType = 6;
        value = null;
        canChangedByOthers = false;
        changedByOthers = false;
        disabled = false;
        values = null;
        valuesForDisplay = null;
        valueIndex = 0;
        formulas = null;
        formulaDisplays = null;
        defaultValue = "";
        stringType = 0;
            
    }
    
    /**
     * Copies the per-call fields into a fresh bean; the arrays are handed over as they are, not
     * copied.
     */
    private Property createProperty()
    {
        Property prop = new Property(propName);
        prop.setName(propName);
        prop.setType(propType);
        
        prop.setValue(value);
        prop.setValues(values);
        prop.setValueIndex(valueIndex);
        
        prop.setValuesForDisplay(valuesForDisplay);
        prop.setFormulas(formulas);
        prop.setFormulaDisplays(formulaDisplays);
        prop.setDefaultValue(defaultValue);
        
        
        prop.setCanChangedByOthers(canChangedByOthers);
        prop.setIsChangedByOthers(changedByOthers);
        prop.setDisabled(disabled);
        
        prop.setStringType(stringType);
        return prop;
    }
    
    /**
     * The order of steps matters: propType and property must be set before getValueList reads
     * them, and the value must be known before valueIndex can be chosen.
     */
    public Property buildProperty(JetObject component,String propName,String[] formulas,String[] formulaDisplays)
    {
        init();
        this.component = component;
        property = component.nameToProperty(propName);
        // When a field lacks the property, the lookup moves to its current render, but only the
        // local variable changes: getValueList, translate and updateDisabled still see the field
        // through this.component, while getValueFromObj and the changedByOthers test use the
        // render.
        if(property==null&&component instanceof JetRptField)
        {
        	component = (JetObject)((JetRptField)component).getJetRptMode().getCurrentRender();
        	property = component.nameToProperty(propName);
        }
        if(property!=null)
        {
            propType = property.getPropType();
            canChangedByOthers = property.canChangeByOthers();
        }
        this.propName = propName;
        this.formulas = formulas;
        this.formulaDisplays = formulaDisplays;
        
        // Besides returning the choices, this call may set valuesForDisplay and stringType as side
        // effects.
        values = getValueList(this.propName);
        changedByOthers = component.nameToProperty(this.propName)==null?false:component.nameToProperty(this.propName).isChangeByOther();
        
        // For a group panel, SelectN is never offered for change by other sources.
        if(component instanceof JetRptGroupPanel&&this.propName.equals("SelectN"))
            canChangedByOthers = false;
        
        // This runs after getValueList, so the choice list was built by the branch for the
        // property's declared type, while the bean reports the enumeration type.
        if(component instanceof JetRptChartPaper&&this.propName.equals("ValueLabelPositionList"))
        {
            // 3: enumeration property type
            propType = 3;
            canChangedByOthers = false;
        }
        
        // A null value becomes an empty string so that the equals checks and the "(fx)"
        // concatenation below have text to work on.
        value =  getValueFromObj(component,this.propName);
        if(value==null)
        {
        	value = "";
        }
        
        if(changedByOthers)
        {
        	// Here the value is a formula or business-layer name, so the index is its last
        	// case-insensitive match among the formulas, falling back to 0; for example, formulas
        	// {"F1","f1"} with value "F1" give 1.
        	valueIndex = lastIndexOfIgnoreCase(this.formulas,value);
        	if(valueIndex<0)
        	{
                valueIndex = 0;
        	}
        	
        	if(this.values.length==0)
        	{
        		this.values = new String[1];
        		if(!value.equals(""))
        		    this.values[0] = value;
        		else
        		    this.values[0] = "";
        	}
        }
        else
        {
            // For a literal value with no choices, the value itself becomes the single choice, so
            // the index lookup has something to find.
            if(this.values.length==0)
            {
                this.values = new String[1];
                this.values[0] = value;
            }
            valueIndex = DHTMLUtil.indexOf(this.values,value);
        } 
        
        // Outside column-name mode, a changed value is appended as an "(fx)" entry and selected;
        // for example, values {"a","b"} with value "Sum1" become {"a","b","(fx)Sum1"} with index
        // 2, replacing any index taken from the formulas.
        if(!this.blColumnName&&this.changedByOthers)
        {
            String[] temp = new String[this.values.length+1];
            System.arraycopy(this.values,0,temp,0,this.values.length);
            temp[temp.length-1] = "(fx)"+value;
            values = temp;
            valueIndex = values.length-1;
        }
        
        // With no resolved property, disabled keeps the false set by init.
        if(property!=null)
            updateDisabled(this.component,this.propName);
		
		return createProperty();
    }
    
    /**
     * Returns an empty array when no property was resolved and for any type other than 1, 3 or 6.
     * It reads this.property and this.component, and uses the propName argument only for name
     * checks.
     */
    public String[] getValueList(String propName)
    {
        String[] result = new String[0];
        // The message factory for the sheet's UI language supplies the labels of the position
        // choices.
        PropertyMessageResourcesFactory dhtmlResourceFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(DHTMLService.getInstance().getDHTMLConfig().getUILanguage(sessionId , rptSetId));
        if(property==null)
            return result;
        if( propType == 1 )
        {
            result = BOOLEAN_VALUES;
        }else  if(propType == 3)
        {
            // The position choices depend on the same component's display property, which is
            // treated as "block" when absent; only the absolute, static and relative entries get
            // translated labels, and any other entry's label stays null.
            if(propName.equals("position"))
            {
                JetProperty displayProperty = component.nameToProperty("display");
                String displayValue = "block";
                if(displayProperty!=null)
                    displayValue = ((JetEnumeration)displayProperty).getCurKey();
                if(displayValue.equals("block"))
                    result = PropertyConstant.POSITION_BLOCK;
                else
                    result = PropertyConstant.POSITION_INLINE;
                valuesForDisplay = new String[result.length];
                for(int i=0;i<result.length;i++)
                {
                    if(result[i].equals("absolute"))
                    {
                        valuesForDisplay[i] = dhtmlResourceFactory.getMessage("Absolute");
                    }else if(result[i].equals("static"))
                    {
                        valuesForDisplay[i] = dhtmlResourceFactory.getMessage("Static");
                    }else if(result[i].equals("relative"))
                    {
                        valuesForDisplay[i] = dhtmlResourceFactory.getMessage("Relative");
                    }
                }
                
            } else
            {
                // Each enumeration key gets a label through translate, so both arrays have the
                // same length before sorting.
                List propertyChoice = ((JetEnumeration)property).getPropertyChoice();
                result = new String[propertyChoice.size()];
                valuesForDisplay = new String[propertyChoice.size()];
                for(int i=0;i<propertyChoice.size();i++)
                {
                    result[i] = (String)propertyChoice.get(i);
                    valuesForDisplay[i] = translate(result[i]);
                }
                
                // "none" or "no sort" is pinned first, and the remaining entries are sorted.
                // Labels and raw values are sorted independently, so their positions line up only
                // when both sort into the same order. For page panels, the labels and raw values
                // keep their declared order.
                String[] srcs = { "none", "no sort" };
                if(!(component instanceof JetRptPagePanel))//禁止针对JetRptPagePanel进行排序
                {
                	valuesForDisplay = sortWithPinned(valuesForDisplay, 0, srcs);
                	result = sortWithPinned (result, 0, srcs);
                }
                
            }
            
        }else if( propType == 6 )
        {
            // A font property offers every font known to FontSets rather than values stored on the
            // property.
            if( property instanceof JetFont )
            {
                result = FontSets.getAllFonts();
                stringType = 1;
            }
            else if( property instanceof JetStringList )
            {
                stringType = 2;
                // A null list returns the empty array, but stringType has already been set to 2.
                Vector list = ((JetStringList)property).getList();
                if(list==null)
                    return result;
                result = new String[list.size()];
                valuesForDisplay = new String[list.size()];
                for(int i=0;i<list.size();i++)
                {
                    result[i] = (String)list.get(i);
                    valuesForDisplay[i] = translate(result[i]);
                }
            }else if(component instanceof JetRptChartPaper&&propName.equals("ValueLabelPositionList"))
            {
                // The chart paper's parent must be a chart platform, whose chart definition picks
                // the label-position table.
                ChartDefinition chartDefinition = ((JetRptChartPlatform)component.getParent()).getChartDefinition();
                boolean is_optimized = chartDefinition.is3DEffect();
                // The generic table is used with the 3D effect, when there are no data sets, and
                // for a primary type outside the handled ones.
                String[][] src_values = PropertyConstant.CHART_OTHER_VALUELABELPOSITIONLIST;
                if( !is_optimized  )
                {
                    ChartDataSetInfo[] chartDataSetInfos = chartDefinition.getChartDataSetInfos();
                    if(chartDataSetInfos!=null&&chartDataSetInfos.length>0)
                    {
                        // primary chart type: 0/1 bar, 2 line, 3 area, 4 pie, 5 radar
                        int primType = ChartTypeInfo.getPrimType(chartDataSetInfos[0].getChartType());
                        // Only the first data set's primary type chooses the table.
                        if ( primType == 4 )
                            src_values = PropertyConstant.CHART_PIE_VALUELABELPOSITIONLIST;
                        else if ( primType == 0 || primType == 1 )
                            src_values = PropertyConstant.CHART_BAR2D_VALUELABELPOSITIONLIST;
                        else if ( primType == 2 )
                            src_values = PropertyConstant.CHART_LINE2D_VALUELABELPOSITIONLIST;
                        else if ( primType == 3 )
                            src_values = PropertyConstant.CHART_AREA2D_VALUELABELPOSITIONLIST;
                        else if ( primType == 5 )
                            src_values = PropertyConstant.CHART_RADAR_ALUELABELPOSITIONLIST;
                    }
                }
                // The stored value is the second column of each table row, and the label is that
                // value translated.
                result = new String[src_values.length];
                valuesForDisplay = new String[src_values.length];
                for(int i=0;i<src_values.length;i++)
                {
                    result[i] = src_values[i][1];
                    valuesForDisplay[i] = translate(result[i]);
                }
                    
            }
            
        }
        
        
        return result;
    }
    
    /**
     * Returns the property's current text; defaultValue receives the literal text, and the
     * returned text becomes the formula or business-layer name when the property is changed by
     * others.
     */
    public String getValueFromObj( JetObject object, String propName )
    {
        
        // Display names come from the object itself, then for database fields from the business
        // display name, and finally from the instance name. This case returns early and skips the
        // special-value step at the end.
        if( propName.equals("DisplayName")||propName.equals("customize_name"))
        {
            String result = ((JetRptObject)object).getRptObjectDisplayName();
            if( result == null || result.equals("") )
            {
                if( object instanceof JetRptDBField )
                {
                    result = getDisplayName(rptSetId, rptSheetName, (JetRptDBField)object,null);
                    if( result == null || result.equals("") )
                        result = object.getInstName();
                }
                else
                    result = object.getInstName();
            }
            defaultValue = result;
            return result;
        }
        String    result = null;       

        // The switch uses the property's own type, so the enumeration type forced on chart label
        // positions in buildProperty does not change how the text is read.
        if ( property != null )
        {
            Object value = property.getValue();
            
            switch( property.getPropType() )
            {
                case 0:
                    if( propName.equals("EmbeddedFonts") )//特殊处理 内嵌字体
                    {
                        // For any other property of type 0 the result stays null.
                        result = property.toString();
                    }
                    break;

                case 6:
                    if( value == null && property instanceof JetString )
                        value = ((JetString) property).get();
                    result = value == null ? "" : (String)value;
                    break;
                    
                case 7:
                    result = value == null ? "" : (String)value;
                    break;

                case 5:
                case 11:
                    result = ((JetNumber) property).toUnitString();
                    break;

                case 4:
                {
                    // The unit string is parsed as a double and truncated to an int before use;
                    // for example, "1440.7" becomes 1440.
                    Integer integer = new Integer(new Double(((JetUnitNumber) property).toUnitString()).intValue());
                    // FontSize and the Width choice below test this.propName, while the other
                    // tests use the parameter; both are the same name when called from
                    // buildProperty.
                    if( this.propName.indexOf("FontSize") != -1 )
                    {
                        if( integer != null )
                            result = String.valueOf(DHTMLUtil.convertInchToPt(Unit.convertUnitToInch(integer.intValue())));
                        break;
                    }
                    // Margin and Applet sizes come from getInspValue(0, 2) instead of the inch
                    // conversion at the end.
                    if( propName.indexOf("Margin") != -1 )
                    {
                        result = ((JetUnitNumber) property).getInspValue(0, 2);
                        break;
                    }
                    if( propName.indexOf("Applet") != -1 )
                    {
                        result = ((JetUnitNumber) property).getInspValue(0, 2);
                        // An applet size of "0" is replaced by the nearest enclosing report
                        // panel's applet width or height, converted to inches and rounded to two
                        // decimals; for example, 2.345 inches gives 2.35 (Math.round(234.5) is
                        // 235).
                        if( result.equals("0") )
                        {
                            // fall back to the applet size of the enclosing report panel
                            JetObject panel = object;
                            while( panel != null && !(panel instanceof JetRptReportPanel) )
                                panel = (JetObject) panel.getParent();
                            if( panel != null )
                            {
                                if( this.propName.indexOf("Width") != -1 )
                                    result = String.valueOf(Math.round(Unit.convertUnitToInch(((JetRptReportPanel) panel).iNAppletWidth) * 100.0) / 100.0);
                                else
                                    result = String.valueOf(Math.round(Unit.convertUnitToInch(((JetRptReportPanel) panel).iNAppletHeight) * 100.0) / 100.0);
                            }
                        }
                        break;
                    }
                    if( integer == null )
                    {
                        result = "";
                        break;
                    }
                    // Other unit numbers are shown as inches rounded to two decimals; for example,
                    // 1.2345 inches gives Math.round(123.45) = 123, shown as 1.23.
                    double inches = Unit.convertUnitToInch(integer.intValue());
                    result = String.valueOf(new Float(Math.round(inches * 100.0)).floatValue() / 100.0F);
                    break;
                }

                case 1:
                    // A type-1 property gives "true" or "false", matching BOOLEAN_VALUES.
                    result = ((Boolean) value).toString();
                    break;

                case 3:
                    result = ((JetEnumeration) property).getCurKey();
                    break;

                case 2:
                    // A null colour is shown as "Transparent"; otherwise the result is "#" plus
                    // six hex digits, for example "#0000ff" for pure blue.
                    result = value == null ? "Transparent" : ("#" + toHex((Color) value));
                    break;

                case 9:
                    // An empty Vector gives null rather than an empty string.
                    result = ((Vector) value).size() > 0 ? property.toString() : null;
                    break;
                    
                case 8:
                case 13:
                    // Only SubReportLinks values are turned into link text; any other value type
                    // gives an empty string.
                    result = value == null
                            ? ""
                            : (value instanceof SubReportLinks)
	                            ? JetLink.getString(((SubReportLinks)value).rptName,((SubReportLinks)value).links)
	                            : ""; 
                    break;
                default:
                    break;
            }
            
            // defaultValue keeps the literal text before the swap below, which is what
            // buildProperty's formula lookup relies on.
            defaultValue = result;
            if (property.isChangeByOther()) 
                result = property.isChangeByBL() ? property.getChangeByBLName() : property.getChangeByObject().toString();
        }
        //特殊数字返回为空地带
        String[] specialValues = PropertyConstant.SPECIAL_VALUES;
        // A property listed in SPECIAL_VALUES whose text is "-1" or "-1.0" is shown as empty.
        for(int i=0;i<specialValues.length;i++)
        {
            if(propName.equals(specialValues[i])&&(result.equals("-1")||result.equals("-1.0")))
            {
                result = "";
                break;
            }
        }
        

        return result;
    }    
    
    
    /**
     * Looks up a label in three steps: "type.property.value", then "type.property", then the value
     * alone. A null message, or one starting with "?", counts as missing, and the trimmed item is
     * returned when all three miss. For example, type "T", property "Align" and item "top left"
     * try "T.Align.top_left", then "T.Align", then "top_left".
     */
    private String translate(String item)
    {
        DHTMLClientService dHTMLClientService = null;
		try {
			dHTMLClientService = DHTMLServiceFactory.getDHTMLClientService();
		} catch (Exception e1) {
			if(JDLog.isError(2))
				JDLog.error(2, e1);
		}
		PropertyMessageResourcesFactory dhtmlResourceFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(dHTMLClientService.getDHTMLConfig().getUILanguage(sessionId , rptSetId));
		String comTypePropStr = null;
		
        // The type prefix is found by the component's class name in PropertyConstant.JDVALUES;
        // lookupValue gives an empty string on a miss, so the lookup still runs with keys that
        // begin with a dot.
        final String comClassName = component.getClass().getName();
        final String comType = lookupValue(PropertyConstant.JDVALUES, comClassName.trim());
        final String comProp = propName;
        String value = null;
        String valueStr = item.trim();
        // Spaces in the value become underscores, and that form is also what is returned when no
        // message is found.
        if( (comType != null) && (comProp != null) && (item != null) )
        {
            if( valueStr.indexOf(' ') != -1)
            	valueStr = valueStr.replace(' ','_');
        	comTypePropStr = comType + "." + comProp + "." + valueStr;
            value = dhtmlResourceFactory.getMessage(comTypePropStr);
            if(value==null || value.startsWith("?"))
            {
	            comTypePropStr = comType + "." + comProp;
	            value = dhtmlResourceFactory.getMessage(comTypePropStr);
	            if(value==null || value.startsWith("?"))
	            {
		            comTypePropStr = valueStr; 
		            value = dhtmlResourceFactory.getMessage(comTypePropStr);
	            }
            }
        }
        return (value==null || value.startsWith("?"))  ? (valueStr) : value;
    }
    
    /**
     * Moves the first entry that matches "none" or "no sort" (ignoring case) to index 0 and places
     * the rest after it in the order DHTMLUtil.sortArray returns. Without such an entry the whole
     * array is sorted, and a null input gives null. For example, {"desc","None","asc"} gives
     * "None" followed by the sorted "desc" and "asc".
     */
    private String[] sortWithPinned(String[] src, int sortOrder, String[] srcs) {

		String[] pinned = null, non_pinned = null;
		String[] result = null;
		int i= 0;
		if (src != null) {
			pinned = new String[src.length];

			for (i = 0; i < src.length; i++) {
				// Only the first match is pinned, and the loop below drops every entry that
				// matches any pinned word.
				if (src[i].equalsIgnoreCase(srcs[0])
						|| src[i].equalsIgnoreCase(srcs[1])) {
					pinned[0] = src[i];
					break;
				}
			}

			if (pinned[0] != null) {
				non_pinned = new String[src.length - 1];
				int no = 0;
				for (i = 0; i < src.length; i++) {
					boolean bl = false;
					for (int j = 0; j < srcs.length; j++) {
						if (src[i].equalsIgnoreCase(srcs[j])) {
							bl = true;
							break;
						}
					}
					if (!bl) {
						non_pinned[no++] = src[i];
					}
				}
				result = DHTMLUtil.sortArray(non_pinned,sortOrder);

				for (i = 0; i < result.length; i++) {
					pinned[i + 1] = result[i];
				}
				result = pinned;
			}
			else{
				result = DHTMLUtil.sortArray(src,sortOrder);
			}
		}
		return ((pinned != null) && (pinned[0] != null)) ? pinned : result;
	}
    
    /**
     * Returns the second column of the first row whose first column equals the name ignoring case,
     * or an empty string when none does.
     */
    private String lookupValue(String[][] values, String name)
    {
        for (int i = 0; i < values.length; i++) {
            if( values[i][0].equalsIgnoreCase(name) )
            {
                return values[i][1];
            }
        }
        return "";
    }
    
    /**
     * Returns the business display name of the field's column within its enclosing component, or
     * the mapping name when that display name is empty. It returns null when there is no enclosing
     * component of the listed types, when the service throws JRScheduleException, or when no entry
     * matches.
     */
    private  String  getDisplayName(String rptSetId,String rptSheetName, JetRptDBField field,String[] componentTypes)
    {
        // Crosstab aggregate fields take the column name from their aggregate info instead of the
        // field.
        String blColumnNameValue = field.blColumnName.get();
        if( field instanceof JetRptCTAggField )
            blColumnNameValue = ((JetRptCTAggField)field).getAggInfo().blColumnName.get();

        // The only caller passes null, so the four default component types are always the ones
        // searched.
        if(componentTypes==null)
            componentTypes = new String[] {"NewTable","SectionObject","CrossTab","GroupPanel"};
        
        JetRptObject component = RptToolkit.getCrosstabLevelComponentBySubObject(field,componentTypes);
        if( component == null )
            return null;
        
        DHTMLService service = DHTMLService.getInstance();
        
        DisplayNameInformation displayNameInfomation;
        String ignoreCaseMode = this.matchMode;
        try
        {
            // The builder's match mode is passed as the ignore-case mode for the service lookup.
            displayNameInfomation = service.ds.getDisplayNameInfomationInComponent(rptSetId,rptSheetName,component.getInstName(),ignoreCaseMode);
        }
        catch (JRScheduleException e)
        {
            return null;
        }
        
        Vector displayNames = displayNameInfomation.getDisplayNames();
        for( int i = 0; i < displayNames.size(); ++i )
        {
            DisplayName displayNameElement = (DisplayName)displayNames.get(i);
            String blColumnName = displayNameElement.getBlColumnName();
            // Column names are compared exactly, and the first matching entry decides the result.
            if(blColumnName!=null&&blColumnName.equals(blColumnNameValue))
            {
                String blDisplayName = displayNameElement.getBlDisplayName();
                if( blDisplayName != null && !blDisplayName.equals("") )
                    return blDisplayName;
                else
                    return displayNameElement.getMappingName();
            }
        }
        return null;
        
    }
    
    private String toHex(java.awt.Color color)
    {
        // ORing in 0xFF000000 forces the alpha byte so the hex string always has eight digits, and
        // dropping the first two leaves six even when red is zero; for example, blue gives
        // "ff0000ff", then "0000ff".
        String color_hex = Integer.toHexString(color.getRGB() | 0xFF000000).substring(2);
        return color_hex;
    }
    
    /**
     * Each rule turns disabled on for its property and context; only the position rule and the
     * chart-depth rule also set it back to false. The object parameter and this.component are the
     * same object when called from buildProperty.
     */
    private void updateDisabled(JetObject object,String propName)
    { 
        if(propName.equals("position"))
        {
            boolean oldReport = DHTMLService.getInstance().getDHTMLRptSheet(sessionId,rptSetId,rptSheetName).isOldReport();
            JetContainable subparent = object.getParent()==null?null:object.getParent();
            // Position is editable only inside a report body, text box, tabular cell or paragraph
            // replace element, and never for a section object in an old report.
            if(!((subparent instanceof JetRptReportBody)||(subparent instanceof JetRptTextBox)||(subparent instanceof JetRptTabularCell)||(subparent instanceof JetRptParaReplaceElement )))
                disabled = true;
            else
            {
                disabled = false;
                
                if(object instanceof JetRptSectionObject&&oldReport)
                    disabled = true;
            }
            
        }
        // Page headers and footers cannot change whether they cross pages.
        if(propName.equals("CanCrossPage"))
        {
            if(component instanceof JetRptPageHeaderPanel||component instanceof JetRptPageFooterPanel)
                disabled = true;
        }
        
        if(component instanceof JetRptField)
        {
            // AutoFit and WordWrap are editable only while the field's current render type is 0,
            // and AutoFit is also disabled inside a crosstab.
            if(this.propName.equals("AutoFit")||this.propName.equals("WordWrap"))
            {
                // render type 0: view render
                if(((JetRptField)component).getJetRptMode().getCurrentRender().getRenderType()!=0)
                    disabled = true;
                else if(this.propName.equals("AutoFit"))
                {
                    JetContainable parent = component.getParent();
                    if(parent instanceof JetRptCTCrossTab)
                        disabled = true;
                }
            }
            JetContainable parent = component.getParent();
            // A field placed directly in a crosstab has a fixed width and height.
            if(parent instanceof JetRptCTCrossTab)
            {
                if(this.propName.equals("Width")||this.propName.equals("Height"))
                    disabled = true;
                
            }           
            
            // Padding is editable only while the current render type is 0.
            if(this.propName.equals("padding-top")||this.propName.equals("padding-bottom")||this.propName.equals("padding-left")||this.propName.equals("padding-right"))
            {
                if(((JetRptField)component).getJetRptMode().getCurrentRender().getRenderType()!=0)
                    disabled = true;
            }
            
        }
        
        // New tables and tabulars never offer width or height.
        if(this.propName.equals("Width")||this.propName.equals("Height"))
        {
            if(component instanceof JetRptNewTable)
                disabled = true;
            if(component instanceof JetRptTabular)
                disabled = true;
        }
        
        // With the 3D effect on, label position, label type and pie-name settings are disabled on
        // the chart paper.
        if(this.propName.equals("ValueLabelPositionList"))
        {
            if(object instanceof JetRptChartPaper)
            {
                boolean is_optimized = ((JetRptChartPlatform)object.getParent()).getChartDefinition().is3DEffect();
                if(is_optimized)
                    disabled = true;
            }
        }
        if(this.propName.equals("ValueLabelType")||this.propName.equals("ShowPieName"))
        {
            if(object instanceof JetRptChartPaper)
            {
                ChartDefinition chartDefinition = ((JetRptChartPlatform)object.getParent()).getChartDefinition();
                boolean is_optimized = chartDefinition.is3DEffect();
                if(is_optimized)
                    disabled = true;
            }
        }
        
        // Depth settings are disabled with the 3D effect. Otherwise they are disabled when any
        // data set has primary type 4, or has type 1 while more than one data set exists. For
        // example, data sets of types 0 and 1 disable them, while a single type-1 data set leaves
        // them enabled.
        if(this.propName.equals("UseDepth")||this.propName.equals("BarDepth")||this.propName.equals("BarDepthDirection"))
        {
            if(object instanceof JetRptChartPaper)
            {
                ChartDefinition chartDefinition = ((JetRptChartPlatform)object.getParent()).getChartDefinition();
                boolean is_optimized = chartDefinition.is3DEffect();
                if( !is_optimized )
                {
                    ChartDataSetInfo[] chartDataSetInfos = chartDefinition.getChartDataSetInfos();
                    disabled = false;
                    for(int i=0;i<chartDataSetInfos.length;i++)
                    {
                        int primType = ChartTypeInfo.getPrimType(chartDataSetInfos[i].getChartType());
                        if ( primType == 4 ) 
                        {
                            disabled = true;
                            break;
                        }
                        else if ( primType == 1 && chartDataSetInfos.length>1 ) 
                        {
                            disabled = true;
                            break;
                        }
                    }
                } 
                else{
                    
                    disabled = true;
                }   
            }
        }
            
    }

    /**
     * Reflects the string type set by the most recent build.
     */
    public int getStringType() {
        return stringType;
    }

    public void setStringType(int stringType) {
        this.stringType = stringType;
    }
    
    /**
     * Scans from the end and returns the highest index whose entry equals the string ignoring
     * case, or -1 when none does; for example, {"A","b","a"} with "A" gives 2.
     */
    private int lastIndexOfIgnoreCase(String[] strings, String string)
    {
        int result = -1;
        for(int i=strings.length-1;i>=0;i--)
            if(strings[i].equalsIgnoreCase(string))
            {
                result = i;
                break;
            }
        
        
        return result;
    }
}
