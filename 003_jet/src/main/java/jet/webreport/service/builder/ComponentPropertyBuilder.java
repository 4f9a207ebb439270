/*
 * Turns one named property of a report component into a Property bean for the web designer,
 * carrying its current text value, its choice list with localized labels, the selected index,
 * formula data and an enabled flag. buildProperty drives each build. It resets the per-build
 * fields, finds the JetProperty, fills the choices through getValueList and reads the value
 * through getValueFromObj. It then marks a formula-driven value and lets updateUnitFlags disable
 * the property where the component or chart forbids it. Every step communicates through instance
 * fields, so one builder holds the state of a single build at a time and each build must start
 * from init.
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
 * Keeps a session, report set and sheet so it can look up the UI language and sheet details, plus
 * the working fields of the build in progress.
 */
public class ComponentPropertyBuilder
{

    /**
     * Used with rptSetId to pick the UI language for localized labels and to fetch the sheet in
     * updateUnitFlags.
     */
    String sessionId;
    String rptSetId;
    String rptSheetName;
    /**
     * The JetProperty that buildProperty resolved. When it is null, getValueList returns an empty
     * list and getValueFromObj only handles display names.
     */
    private JetProperty curProperty;
    /**
     * Type code read from the property. The builder itself uses 1 for boolean, 3 for enumeration
     * and 6 for string, and 6 is the default after init.
     */
    private int propType;
    private String defaultValue;
    private String propName;
    private String values[];
    private String displayValues[];
    /**
     * Formula strings supplied by the caller. When the value comes from another source, they are
     * searched case-insensitively to find the selected index.
     */
    private String formulas[];
    private String formulaDisplays[];
    private boolean changedByOthers;
    /**
     * When true, buildProperty skips appending the "(fx)" choice for values changed by others.
     */
    private boolean blColumnName;
    private int valueIndex;
    private String value;
    private boolean disabled;
    /**
     * The component passed to buildProperty. It stays the original object even when the lookup
     * falls back to a field's current render.
     */
    private JetObject ds;
    private boolean canChangedByOthers;
    private String displayNameMode;
    /**
     * Kind of string choice list: 0 by default, 1 for the font list and 2 for a JetStringList, as
     * set in getValueList.
     */
    private int stringType;
    /**
     * Index 0 is "false" and index 1 is "true", so a boolean's value matches its index.
     */
    private static final String BOOLEAN_CHOICES[] = {
        "false", "true"
    };

    /**
     * Sets every working field to its init default and then stores the five arguments, so the
     * reset values apply only to fields the arguments do not cover.
     */
    public ComponentPropertyBuilder(String sessionId, String rptSetId, String rptSheetName, String displayNameMode, boolean blColumnName)
    {
        this.sessionId = null;
        this.rptSetId = null;
        this.rptSheetName = null;
        curProperty = null;
        propType = 6;
        defaultValue = "";
        propName = null;
        values = null;
        displayValues = null;
        formulas = null;
        formulaDisplays = null;
        changedByOthers = false;
        this.blColumnName = false;
        valueIndex = 0;
        value = null;
        disabled = false;
        ds = null;
        canChangedByOthers = false;
        this.displayNameMode = null;
        stringType = 0;
        this.sessionId = sessionId;
        this.rptSetId = rptSetId;
        this.rptSheetName = rptSheetName;
        this.displayNameMode = displayNameMode;
        this.blColumnName = blColumnName;
    }

    /**
     * Clears everything one build leaves behind (choices, labels, formulas, index, flags, default
     * value, string kind) so nothing leaks into the next property. The session ids and
     * display-name settings are kept.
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
        displayValues = null;
        valueIndex = 0;
        formulas = null;
        formulaDisplays = null;
        defaultValue = "";
        stringType = 0;
    }

    /**
     * Copies the current working fields into a new Property, so it must be called only after
     * value, values, valueIndex and disabled are final.
     */
    private Property createProperty()
    {
        Property property = new Property(propName);
        property.setName(propName);
        property.setType(propType);
        property.setValue(value);
        property.setValues(values);
        property.setValueIndex(valueIndex);
        property.setValuesForDisplay(displayValues);
        property.setFormulas(formulas);
        property.setFormulaDisplays(formulaDisplays);
        property.setDefaultValue(defaultValue);
        property.setCanChangedByOthers(canChangedByOthers);
        property.setIsChangedByOthers(changedByOthers);
        property.setDisabled(disabled);
        property.setStringType(stringType);
        return property;
    }

    /**
     * Resolves the property and computes its choices and value, selects the matching entry and
     * applies disabling rules. The formula arrays are stored as given.
     */
    public Property buildProperty(JetObject obj, String objPropName, String formuls[], String formulaDisps[])
    {
        init();
        ds = obj;
        // If a field does not own the property itself, it is looked up on the field's current
        // render object. From there on obj refers to that render, while ds stays the field.
        curProperty = obj.nameToProperty(objPropName);
        if(curProperty == null && (obj instanceof JetRptField))
        {
            obj = (JetObject)((JetRptField)obj).getJetRptMode().getCurrentRender();
            curProperty = obj.nameToProperty(objPropName);
        }
        if(curProperty != null)
        {
            propType = curProperty.getPropType();
            canChangedByOthers = curProperty.canChangeByOthers();
        }
        propName = objPropName;
        formulas = formuls;
        formulaDisplays = formulaDisps;
        // Runs while propType still holds the property's own type, so the chart override below
        // does not affect which list is built.
        values = getValueList(propName);
        // Asks the looked-up object again rather than reusing curProperty, and treats a missing
        // property as not changed by others.
        changedByOthers = obj.nameToProperty(propName) == null ? false : obj.nameToProperty(propName).isChangeByOther();
        if((obj instanceof JetRptGroupPanel) && propName.equals("SelectN"))
            canChangedByOthers = false;
        if(obj instanceof JetRptChartPaper)
            if(propName.equals("ValueLabelPositionList"))
            {
                // Follows getValueList, so the list was already built under the string type. Only
                // the type sent to the client becomes enumeration.
                propType = 3;
                canChangedByOthers = false;
            }
        value = getValueFromObj(obj, propName);
        if(value == null)
            value = "";
        if(changedByOthers)
        {
            // A value set by another source is expected among the formulas. The search runs from
            // the end, so the last case-insensitive match wins, and a miss falls back to index 0.
            valueIndex = indexOfIgnoreCase(formulas, value);
            if(valueIndex < 0)
                valueIndex = 0;
            // An empty choice list is given one entry so the client always has something to show.
            // Both branches store the value itself, empty or not.
            if(values.length == 0)
            {
                values = new String[1];
                if(!value.equals(""))
                    values[0] = value;
                else
                    values[0] = "";
            }
        } else
        {
            if(values.length == 0)
            {
                values = new String[1];
                values[0] = value;
            }
            valueIndex = DHTMLUtil.indexOf(values, value);
        }
        // Example: choices {"a","b"} with a formula value "Sum" become {"a","b","(fx)Sum"} and
        // index 2 is selected, whatever index was found above.
        if(!blColumnName && changedByOthers)
        {
            // append the formula entry and select it
            String valueshold[] = new String[values.length + 1];
            System.arraycopy(values, 0, valueshold, 0, values.length);
            valueshold[valueshold.length - 1] = (new StringBuilder()).append("(fx)").append(value).toString();
            values = valueshold;
            valueIndex = values.length - 1;
        }
        // Disabling rules are checked against ds, the original component, and only for properties
        // that were actually found.
        if(curProperty != null)
            updateUnitFlags(ds, propName);
        return createProperty();
    }

    /**
     * Builds the raw choice strings for the current property and, for enumerations, string lists
     * and chart label positions, fills displayValues with labels in the same order. It reads
     * curProperty, propType, ds and propName, so it only gives a useful answer after buildProperty
     * has set them.
     */
    public String[] getValueList(String prop)
    {
        String result[] = new String[0];
        // The factory is used only for the three position labels below. Other labels go through
        // getLocalizedText.
        PropertyMessageResourcesFactory factory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(DHTMLService.getInstance().getDHTMLConfig().getUILanguage(sessionId, rptSetId));
        if(curProperty == null)
            return result;
        switch(propType)
        {
        case 1: // '\001'
            // The shared constant array is returned directly, not copied.
            result = BOOLEAN_CHOICES;
            break;

        case 3: // '\003'
            if(prop.equals("position"))
            {
                JetProperty displayProp = ds.nameToProperty("display");
                // A missing "display" property counts as block, so the block position set is
                // offered.
                String curDisp = displayProp != null ? ((JetEnumeration)displayProp).getCurKey() : "block";
                if(curDisp.equals("block"))
                    result = PropertyConstant.POSITION_BLOCK;
                else
                    result = PropertyConstant.POSITION_INLINE;
                // Only absolute, static and relative get labels. Any other entry in the position
                // set keeps a null label.
                displayValues = new String[result.length];
                for(int i = 0; i < result.length; i++)
                    if(result[i].equals("absolute"))
                        displayValues[i] = factory.getMessage("Absolute");
                    else
                    if(result[i].equals("static"))
                        displayValues[i] = factory.getMessage("Static");
                    else
                    if(result[i].equals("relative"))
                        displayValues[i] = factory.getMessage("Relative");

            } else
            {
                List propertyChoice = ((JetEnumeration)curProperty).getPropertyChoice();
                result = new String[propertyChoice.size()];
                displayValues = new String[propertyChoice.size()];
                for(int i = 0; i < propertyChoice.size(); i++)
                {
                    result[i] = (String)propertyChoice.get(i);
                    displayValues[i] = getLocalizedText(result[i]);
                }

                String sortMsg[] = {
                    "none", "no sort"
                };
                // Labels and raw values are sorted with "none"/"no sort" first, except for page
                // panels, where both keep their original order.
                if(!(ds instanceof JetRptPagePanel))
                {
                    displayValues = sortWithPreferred(displayValues, 0, sortMsg);
                    result = sortWithPreferred(result, 0, sortMsg);
                }
            }
            break;

        // String properties get choices only for fonts, string lists and chart value-label
        // positions. Any other string returns the empty list.
        case 6: // '\006'
            if(curProperty instanceof JetFont)
            {
                result = FontSets.getAllFonts();
                stringType = 1;
            } else
            if(curProperty instanceof JetStringList)
            {
                stringType = 2;
                Vector propList = ((JetStringList)curProperty).getList();
                // A string list without a backing Vector leaves the result empty, which
                // buildProperty then pads to one entry.
                if(propList == null)
                    break;
                result = new String[propList.size()];
                displayValues = new String[propList.size()];
                for(int i = 0; i < propList.size(); i++)
                {
                    result[i] = (String)propList.get(i);
                    displayValues[i] = getLocalizedText(result[i]);
                }

            } else
            if((ds instanceof JetRptChartPaper) && propName.equals("ValueLabelPositionList"))
            {
                JetRptChartPlatform chartPlatForm = (JetRptChartPlatform)((JetRptChartPaper)ds).getParent();
                ChartDefinition chartDef = chartPlatForm.getChartDefinition();
                boolean use3D = chartDef.is3DEffect();
                // 3D charts, and charts without data sets, keep this general list. Otherwise the
                // first data set's primitive type picks a specific one: 0 or 1 bar, 2 line, 3
                // area, 4 pie, 5 radar.
                String chartValueLabelPositionList[][] = PropertyConstant.CHART_OTHER_VALUELABELPOSITIONLIST;
                if(!use3D)
                {
                    ChartDataSetInfo chartDataSetInfos[] = chartDef.getChartDataSetInfos();
                    if(chartDataSetInfos != null && chartDataSetInfos.length > 0)
                    {
                        int primType = ChartTypeInfo.getPrimType(chartDataSetInfos[0].getChartType());
                        switch(primType)
                        {
                        case 0: // '\0'
                        case 1: // '\001'
                            chartValueLabelPositionList = PropertyConstant.CHART_BAR2D_VALUELABELPOSITIONLIST;
                            break;

                        case 4: // '\004'
                            chartValueLabelPositionList = PropertyConstant.CHART_PIE_VALUELABELPOSITIONLIST;
                            break;

                        case 5: // '\005'
                            chartValueLabelPositionList = PropertyConstant.CHART_RADAR_ALUELABELPOSITIONLIST;
                            break;

                        case 2: // '\002'
                            chartValueLabelPositionList = PropertyConstant.CHART_LINE2D_VALUELABELPOSITIONLIST;
                            break;

                        case 3: // '\003'
                            chartValueLabelPositionList = PropertyConstant.CHART_AREA2D_VALUELABELPOSITIONLIST;
                            break;
                        }
                    }
                }
                result = new String[chartValueLabelPositionList.length];
                displayValues = new String[chartValueLabelPositionList.length];
                for(int i = 0; i < chartValueLabelPositionList.length; i++)
                {
                    // Column 1 of each row is the value sent to the client, and its label is
                    // localized from that same value.
                    result[i] = chartValueLabelPositionList[i][1];
                    displayValues[i] = getLocalizedText(result[i]);
                }

            }
            break;
        }
        return result;
    }

    /**
     * Returns the property's current value as client text. It also sets defaultValue to the
     * component's own value before any substitution by another source. It returns null when the
     * property was not found and is not a display-name property.
     */
    public String getValueFromObj(JetObject obj, String propName)
    {
        String result = null;
        if(propName.equals("DisplayName") || propName.equals("customize_name"))
        {
            // The cast assumes any object asked for a display name is a JetRptObject.
            result = ((JetRptObject)obj).getRptObjectDisplayName();
            // Fallback order: the object's own display name, then for database fields the name
            // from the enclosing component's display-name settings, then the instance name.
            if(result == null || result.equals(""))
                if(obj instanceof JetRptDBField)
                {
                    result = getDisplayNameOf(rptSetId, rptSheetName, (JetRptDBField)obj, null);
                    if(result == null || result.equals(""))
                        result = obj.getInstName();
                } else
                {
                    result = obj.getInstName();
                }
            defaultValue = result;
            return result;
        }
        if(curProperty != null)
        {
            Object propVal = curProperty.getValue();
            String javaType = null;
            switch(curProperty.getPropType())
            {
            case 0: // '\0'
                // Type 0 yields a value only for EmbeddedFonts. Any other type-0 property leaves
                // it null.
                if(propName.equals("EmbeddedFonts"))
                    javaType = curProperty.toString();
                break;

            case 1: // '\001'
                javaType = ((Boolean)propVal).toString();
                break;

            case 2: // '\002'
                // A null color is shown as "Transparent", otherwise as "#" plus six hex digits.
                javaType = propVal == null ? "Transparent" : (new StringBuilder()).append("#").append(colorToHex((Color)propVal)).toString();
                break;

            case 3: // '\003'
                javaType = ((JetEnumeration)curProperty).getCurKey();
                break;

            case 4: // '\004'
                // The unit string is parsed as a double and truncated to an int in internal units.
                // Each branch below converts that or reads the inspector value instead.
                Integer value = new Integer(new Double(((JetUnitNumber)curProperty).toUnitString()).intValue());
                if(propName.indexOf("FontSize") != -1)
                {
                    if(value != null)
                        javaType = String.valueOf(DHTMLUtil.convertInchToPt(Unit.convertUnitToInch(value.intValue())));
                    break;
                }
                if(propName.indexOf("Margin") != -1)
                {
                    javaType = ((JetUnitNumber)curProperty).getInspValue(0, 2);
                    break;
                }
                if(propName.indexOf("Applet") != -1)
                {
                    javaType = ((JetUnitNumber)curProperty).getInspValue(0, 2);
                    // An applet size of "0" is replaced by the enclosing report panel's applet
                    // width or height. The panel is found by walking up the parents, shown in
                    // inches rounded to two decimals.
                    if(javaType.equals("0"))
                    {
                        JetObject reportPanel;
                        for(reportPanel = obj; reportPanel != null && !(reportPanel instanceof JetRptReportPanel); reportPanel = (JetObject)reportPanel.getParent());
                        if(reportPanel != null)
                            if(propName.indexOf("Width") != -1)
                                javaType = String.valueOf((double)Math.round(Unit.convertUnitToInch(((JetRptReportPanel)reportPanel).iNAppletWidth) * 100D) / 100D);
                            else
                                javaType = String.valueOf((double)Math.round(Unit.convertUnitToInch(((JetRptReportPanel)reportPanel).iNAppletHeight) * 100D) / 100D);
                    }
                    break;
                }
                if(value == null)
                {
                    javaType = "";
                    break;
                }
                double inch = Unit.convertUnitToInch(value.intValue());
                // Rounds to two decimals: 1.2345 inches becomes Math.round(123.45) = 123, then 123
                // / 100 = 1.23.
                float roundfloat = (new Float(Math.round(inch * 100D))).floatValue();
                javaType = String.valueOf(roundfloat / 100F);
                break;

            case 5: // '\005'
            case 11: // '\013'
                javaType = ((JetNumber)curProperty).toUnitString();
                break;

            case 6: // '\006'
                if(propVal == null && (curProperty instanceof JetString))
                    propVal = ((JetString)curProperty).get();
                javaType = propVal == null ? "" : (String)propVal;
                break;

            case 7: // '\007'
                javaType = propVal == null ? "" : (String)propVal;
                break;

            case 10: // '\n'
            case 12: // '\f'
            default:
                break;

            case 8: // '\b'
            case 13: // '\r'
                // Only SubReportLinks values are formatted as link strings. Other non-null values
                // become empty.
                javaType = propVal == null ? "" : (propVal instanceof SubReportLinks ? JetLink.getString(((SubReportLinks)propVal).rptName, ((SubReportLinks)propVal).links) : "");
                break;

            case 9: // '\t'
                // An empty vector gives null rather than an empty string.
                javaType = ((Vector)propVal).size() > 0 ? curProperty.toString() : null;
                break;
            }
            // The default is recorded before the substitution below, so it keeps the property's
            // own value even when another source overrides what is shown.
            defaultValue = javaType;
            // A value driven by a business-logic column shows that column name. A value driven by
            // another object shows that object's text.
            if(curProperty.isChangeByOther())
                if(curProperty.isChangeByBL())
                    javaType = curProperty.getChangeByBLName();
                else
                    javaType = curProperty.getChangeByObject().toString();
            result = javaType;
        }
        // For the names in SPECIAL_VALUES, a stored -1 means no value, so "-1" and "-1.0" are
        // shown as an empty string.
        String specialVals[] = PropertyConstant.SPECIAL_VALUES;
        for(int i = 0; i < specialVals.length; i++)
            if(propName.equals(specialVals[i]) && (result.equals("-1") || result.equals("-1.0")))
            {
                result = "";
                break;
            }

        return result;
    }

    /**
     * Looks up a label for a choice value in three steps: class.property.value (spaces in the
     * value become underscores), then class.property, then the value alone. A missing message,
     * null or starting with "?", moves to the next step. For example, with a class mapped to
     * "Cls", property "Sort" and value "no sort", the first key tried is "Cls.Sort.no_sort". It
     * reads ds and propName from the current build.
     */
    private String getLocalizedText(String prop)
    {
        DHTMLClientService conf = null;
        try
        {
            conf = DHTMLServiceFactory.getDHTMLClientService();
        }
        catch(Exception e)
        {
            if(JDLog.isError(2))
                JDLog.error(2, e);
        }
        PropertyMessageResourcesFactory factory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(conf.getDHTMLConfig().getUILanguage(sessionId, rptSetId));
        String jdName = ds.getClass().getName();
        // The component's Java class name is mapped to the short name used in message keys. With
        // no mapping, lookupValue gives an empty string.
        String clsName = lookupValue(PropertyConstant.JDVALUES, jdName.trim());
        String propName1 = propName;
        String retStr = null;
        String compStr = prop.trim();
        if(clsName != null && propName1 != null && prop != null)
        {
            if(compStr.indexOf(' ') != -1)
                compStr = compStr.replace(' ', '_');
            retStr = factory.getMessage((new StringBuffer()).append(clsName).append(".").append(propName1).append(".").append(compStr).toString());
            if(retStr == null || retStr.startsWith("?"))
            {
                retStr = factory.getMessage((new StringBuffer()).append(clsName).append(".").append(propName1).toString());
                if(retStr == null || retStr.startsWith("?"))
                    retStr = factory.getMessage(compStr);
            }
        }
        if(retStr == null || retStr.startsWith("?"))
            retStr = compStr;
        return retStr;
    }

    /**
     * Puts the first entry matching either preferred word, ignoring case, at position 0 and sorts
     * the rest with DHTMLUtil.sortArray. For example {"desc","None","asc"} gives "None" followed
     * by the sorted {"desc","asc"}. Without a preferred entry the whole array is sorted. A null
     * input gives null.
     */
    private String[] sortWithPreferred(String strs[], int type, String strSortFirst[])
    {
        String sortedStrs[] = null;
        String retStrs[] = null;
        if(strs != null)
        {
            retStrs = new String[strs.length];
            for(int i = 0; i < strs.length; i++)
                if(strs[i].equalsIgnoreCase(strSortFirst[0]) || strs[i].equalsIgnoreCase(strSortFirst[1]))
                {
                    retStrs[0] = strs[i];
                    break;
                }

            if(retStrs[0] != null)
            {
                // One slot fewer than the input, because the preferred entry is taken out. Entries
                // equal to any of the preferred words are skipped when filling the rest.
                String sortedStrs_r[] = new String[strs.length - 1];
                boolean find = false;
                int pos = 0;
                for(int i = 0; i < strs.length; i++)
                {
                    find = false;
                    for(int j = 0; j < strSortFirst.length; j++)
                    {
                        if(!strs[i].equalsIgnoreCase(strSortFirst[j]))
                            continue;
                        find = true;
                        break;
                    }

                    if(!find)
                        sortedStrs_r[pos++] = strs[i];
                }

                sortedStrs_r = DHTMLUtil.sortArray(sortedStrs_r, type);
                for(int k = 0; k < sortedStrs_r.length; k++)
                    retStrs[k + 1] = sortedStrs_r[k];

            } else
            {
                sortedStrs = DHTMLUtil.sortArray(strs, type);
            }
        }
        if(retStrs != null && retStrs[0] != null)
            return retStrs;
        else
            return sortedStrs;
    }

    /**
     * Matches the first column case-insensitively and returns the second column of the first
     * matching row, or an empty string when no row matches.
     */
    private String lookupValue(String lookup[][], String find)
    {
        for(int i = 0; i < lookup.length; i++)
            if(lookup[i][0].equalsIgnoreCase(find))
                return lookup[i][1];

        return "";
    }

    /**
     * Finds the display name of a database field by its business-logic column, taken from the
     * aggregate info for crosstab aggregate fields. The search is scoped to the nearest enclosing
     * component of the given kinds. It returns null when there is no such component, when the
     * lookup throws JRScheduleException, or when no entry has that column.
     */
    private String getDisplayNameOf(String rptSetId, String rptSheetName, JetRptDBField field, String validType[])
    {
        String bl = field.blColumnName.get();
        if(field instanceof JetRptCTAggField)
            bl = ((JetRptCTAggField)field).getAggInfo().blColumnName.get();
        if(validType == null)
            validType = (new String[] {
                "NewTable", "SectionObject", "CrossTab", "GroupPanel"
            });
        JetRptObject parentComp = RptToolkit.getCrosstabLevelComponentBySubObject(field, validType);
        if(parentComp == null)
            return null;
        DHTMLService dhtmlService = DHTMLService.getInstance();
        String displayNameMode_r = displayNameMode;
        DisplayNameInformation info = null;
        try
        {
            info = dhtmlService.ds.getDisplayNameInfomationInComponent(rptSetId, rptSheetName, parentComp.getInstName(), displayNameMode_r);
        }
        catch(JRScheduleException e)
        {
            return null;
        }
        Vector v = info.getDisplayNames();
        for(int i = 0; i < v.size(); i++)
        {
            DisplayName dn = (DisplayName)v.get(i);
            String bl_r = dn.getBlColumnName();
            if(bl_r == null || !bl_r.equals(bl))
                continue;
            String bldn = dn.getBlDisplayName();
            // An entry with no display name falls back to its mapping name, and the first matching
            // entry is returned.
            if(bldn == null || bldn.equals(""))
                bldn = dn.getMappingName();
            return bldn;
        }

        return null;
    }

    private String colorToHex(Color back)
    {
        // Setting the alpha bits always gives eight hex digits, and dropping the first two keeps
        // RGB with leading zeros. Example: RGB (0,0,16) becomes "ff000010", then "000010".
        String colorHex = Integer.toHexString(back.getRGB() | 0xFF000000).substring(2);
        return colorHex;
    }

    /**
     * Only ever sets disabled to true, except for position and the depth properties, which can
     * also set it back to false. Since init clears it, a property stays enabled unless one of
     * these rules applies.
     */
    private void updateUnitFlags(JetObject obj, String prop)
    {
        if(prop.equals("position"))
        {
            boolean oldReport = DHTMLService.getInstance().getDHTMLRptSheet(sessionId, rptSetId, rptSheetName).isOldReport();
            JetContainable parent = obj.getParent() != null ? obj.getParent() : null;
            // Position can be edited only for objects inside the report body, a text box, a
            // tabular cell or a paragraph replace element. Even then, section objects in
            // old-format reports stay locked.
            if(!(parent instanceof JetRptReportBody) && !(parent instanceof JetRptTextBox) && !(parent instanceof JetRptTabularCell) && !(parent instanceof JetRptParaReplaceElement))
                disabled = true;
            else
            {
                disabled = false;
                if((obj instanceof JetRptSectionObject) && oldReport)
                    disabled = true;
            }
        }
        if(prop.equals("CanCrossPage"))
            if(ds instanceof JetRptPageHeaderPanel)
                disabled = true;
            else
            if(ds instanceof JetRptPageFooterPanel)
                disabled = true;
        if(ds instanceof JetRptField)
        {
            if(propName.equals("AutoFit") || propName.equals("WordWrap"))
                if(((JetRptField)ds).getJetRptMode().getCurrentRender().getRenderType() != 0)
                    disabled = true;
                else
                if(propName.equals("AutoFit") && (ds.getParent() instanceof JetRptCTCrossTab))
                    disabled = true;
            // Crosstab fields and the two table kinds below do not allow their width or height to
            // be edited.
            if((ds.getParent() instanceof JetRptCTCrossTab) && (propName.equals("Width") || propName.equals("Height")))
                disabled = true;
            if((propName.equals("padding-top") || propName.equals("padding-bottom") || propName.equals("padding-left") || propName.equals("padding-right")) && ((JetRptField)ds).getJetRptMode().getCurrentRender().getRenderType() != 0)
                disabled = true;
        }
        if(propName.equals("Width") || propName.equals("Height"))
        {
            if(ds instanceof JetRptNewTable)
                disabled = true;
            if(ds instanceof JetRptTabular)
                disabled = true;
        }
        if(propName.equals("ValueLabelPositionList"))
            if(obj instanceof JetRptChartPaper)
            {
                JetRptChartPlatform chartPlatForm = (JetRptChartPlatform)((JetRptChartPaper)obj).getParent();
                ChartDefinition chartDef = chartPlatForm.getChartDefinition();
                boolean use3D = chartDef.is3DEffect();
                // Value-label position, label type and pie-name options are disabled for 3D
                // charts.
                if(use3D)
                    disabled = true;
            }
        if(propName.equals("ValueLabelType") || propName.equals("ShowPieName"))
            if(obj instanceof JetRptChartPaper)
            {
                JetRptChartPlatform chartPlatForm = (JetRptChartPlatform)((JetRptChartPaper)obj).getParent();
                ChartDefinition chartDef = chartPlatForm.getChartDefinition();
                boolean use3D = chartDef.is3DEffect();
                if(use3D)
                    disabled = true;
            }
        if((propName.equals("UseDepth") || propName.equals("BarDepth") || propName.equals("BarDepthDirection")) && (obj instanceof JetRptChartPaper))
        {
            JetRptChartPlatform chartPlatForm = (JetRptChartPlatform)((JetRptChartPaper)obj).getParent();
            ChartDefinition chartDef = chartPlatForm.getChartDefinition();
            // Depth settings are disabled for 3D charts, for any data set of primitive type 4, and
            // for type 1 when there is more than one data set. Otherwise they are explicitly
            // enabled.
            if(!chartDef.is3DEffect())
            {
                ChartDataSetInfo cds[] = chartDef.getChartDataSetInfos();
                disabled = false;
                for(int i = 0; i < cds.length; i++)
                {
                    int primType = ChartTypeInfo.getPrimType(cds[i].getChartType());
                    if(primType == 4)
                    {
                        disabled = true;
                        break;
                    }
                    if(primType == 1 && cds.length > 1)
                    {
                        disabled = true;
                        break;
                    }
                }

            } else
            {
                disabled = true;
            }
        }
    }

    /**
     * Returns the string-list kind set during the last build: 0 plain, 1 fonts, 2 string list.
     */
    public int getStringType()
    {
        return stringType;
    }

    public void setStringType(int stringType)
    {
        this.stringType = stringType;
    }

    /**
     * Scans from the end, so with duplicates ignoring case the last index is returned, or -1 when
     * nothing matches.
     */
    private int indexOfIgnoreCase(String strs[], String find)
    {
        for(int i = strs.length - 1; i >= 0; i--)
            if(strs[i].equalsIgnoreCase(find))
                return i;

        return -1;
    }

}
