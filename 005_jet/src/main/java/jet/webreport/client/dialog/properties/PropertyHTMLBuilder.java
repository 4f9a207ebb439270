/*
 * Builds the HTML fragments that a web report properties dialog shows for one Property, picking a
 * select list, text box, color swatch or checkbox from the property's type. Each fragment is a
 * small table whose row carries name="isProperty", propName, isBy and hasChanged="false"
 * attributes, and whose controls call the page script functions changePropertyValue,
 * changePropertyType, colorOnBlur or showcolorpick. build dispatches by type to buildSelect,
 * buildText or buildColorCombo. When canChangedByOthers() is true, buildSelect and buildText hand
 * off through buildCombo to the two-mode builders buildSelectCombo and buildTextCombo, which hand
 * back when it is false. Values and display texts pass through DHTMLUtil.toHtmlString before they
 * are written into the markup.
 */
package jet.webreport.client.dialog.properties;

import jet.web.dhtml.DHTMLUtil;
import jet.webreport.beans.Property;

/**
 * Holds no state: every method is static and returns a new string, so callers can use it from
 * anywhere without setup.
 */
public class PropertyHTMLBuilder {
	
	//构造一个属性的Html字符串.editable提示是否可以修改属性
	public static String build(Property property,boolean editable) {
		
		// A null property yields an empty string rather than an exception, and every builder below
		// follows the same rule.
		if (property == null)
			return "";
		String result = "";
		// Type codes map to editors as follows: 0, 1 and 3 become select lists, 2 becomes a color
		// editor, and 4 and 5 become text boxes. For example, a type 2 property goes to
		// buildColorCombo.
		switch (property.getType()) {
		case 0:
		case 1:
		case 3:
			result = buildSelect(property,editable);
			break;
		case 2:
			result = buildColorCombo(property,editable);
			break;
		case 4:
		case 5:
			result = buildText(property,editable);
			break;
		case 6:
			// For type 6 the string subtype decides the editor: subtypes 1 and 2 get a select list
			// and any other value gets a text box.
			if(property.getStringType() == 1 
					|| property.getStringType() == 2)
				result = buildSelect(property,editable);
			else 
				result = buildText(property, editable);	
			break;	
		default:

			// Any unlisted type code falls back to a plain text box.
			result = buildText(property,editable);
			break;
		}
		return result;
	}
	
	//构造当类型为select下拉选择框的HTML字符串
	public static String buildSelect(Property property,boolean editable) {
		if (property == null)
			return "";
		// Properties that can be driven by a formula get the two-mode editor instead, through
		// buildCombo with isText false.
		if (property.canChangedByOthers()) 
			return buildCombo(property,editable,false);
		
		StringBuffer xHtml = new StringBuffer();
		String name = property.getName();		
		// A read-only type 1 property is drawn as a checkbox instead of a select list. Its isBy
		// flag evaluates to false here because editable is false in this branch.
		if (!editable && property.getType() == 1) {
			xHtml.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\" width=\"3px\"> ");
			xHtml.append("<tr name=\"isProperty\" propName=\"").append(name).append("\" isBy=\"").append(property.isChangedByOthers()&&editable).append("\" hasChanged=\"false\"").append(" propValue=\"\"  valueType=\"bool\">");				
			xHtml.append("<td class=\"fxcheckbox\" align=\"left\">\n");				
			xHtml.append(buildCheckBox(property));							
			xHtml.append("</td>\n</tr>\n</table>\n");
		}
		else {
			
			xHtml.append("<table class=\"td\" border=0 cellpadding=0 cellspacing=0>");
			xHtml.append("<tr name=\"isProperty\" propName=\"").append(name).append("\" isBy=\"").append(property.isChangedByOthers()).append("\" hasChanged=\"false\">");
			xHtml.append("<td>");
			xHtml.append("<select id=\"").append(name).append("\" name=\"").append(name).append("\" class=");
			xHtml.append(editable ? "selectfield" : "comboselect").append(" onchange=\"changePropertyValue(this);\"");
			xHtml.append(property.isDisabled()?" disabled":"").append(">");
			// values must not be null because its length drives the loop. When valuesForDisplay is
			// present it is read at the same indexes, so it must be at least as long as values.
			String[] values = property.getValues();
			String[] valuesForDisplay = property.getValuesForDisplay();
			for (int i = 0; i < values.length; i++) {
				xHtml.append("<option value=\"");
				xHtml.append(DHTMLUtil.toHtmlString(values[i]));
				xHtml.append("\"");
				// An option is marked selected only when its raw value equals the property's
				// current value exactly, so a value that matches no entry leaves no option marked.
				if (values[i].equals(property.getValue()))
					xHtml.append(" selected ");
				xHtml.append(">");
				xHtml.append(DHTMLUtil.toHtmlString(valuesForDisplay != null ? valuesForDisplay[i]
						: values[i]));
				xHtml.append("</option>");
			}
			xHtml.append("</select></td></tr></table>");
		}
		return xHtml.toString();
	}
		
	//构造当类型为text文本输入框的HTML字符串
	public static String buildTextCombo(Property property,boolean editable) {
		
		if (property == null)
			return "";
		
		// Without formula support this falls back to the plain text box, which avoids the two-mode
		// markup entirely.
		if (!property.canChangedByOthers())
			return buildText(property,editable);		
		
		String name = property.getName();
		//设置js valueType
		String sValueType = "String";
		// valueType tells the page script how to treat the input. Type 11 is checked first and
		// wins over the name list, so a type 11 property named FontSize still gets "float", while
		// a String-typed FontSize gets "int".
		if( property.getType() == 11 ){
			sValueType = "float";			
		}else if(name.equals("FontSize")||name.equals("RecordsPerPage")||
				name.equals("MaxPageNumber")||name.equals("ResultBufferSize")||
				name.equals("ExcelBufferSize")||name.equals("RowsPerSheet")||name.equals("RowsPerSheet") ){
			sValueType = "int";			
		}
		
		StringBuffer xHtml = new StringBuffer();
		xHtml.append("\n<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">");
		xHtml.append("\n\t<tr name=\"isProperty\" propName=\"");
		xHtml.append(property.getName());
		xHtml.append("\" propValue=\"").append(DHTMLUtil.toHtmlString(property.getValue()));
		xHtml.append("\" isBy=\"").append(property.isChangedByOthers()&&editable);
		xHtml.append("\" hasChanged=\"false\" valueType=\"").append(sValueType).append("\">");
		//value (输入框)
		xHtml.append("\n\t\t<td class=\"combotext\" align=\"left\">\n");
		xHtml.append("<input id=\"").append(name).append("\" name=\"").append(name).append("\" class=\"combotext\" type=\"text\"");
		xHtml.append(" value=\"").append(DHTMLUtil.toHtmlString(property.getValue())).append("\" style=\"display : ");
		// The plain input and the formula select below swap visibility: when the value comes from
		// a formula and editing is allowed, the input is hidden and the select is shown.
		xHtml.append(property.isChangedByOthers()&&editable ? "none":"block");
		xHtml.append("\" propertyType=\"x\" onchange=\"changePropertyValue(this);\"");
		xHtml.append(property.isDisabled()?" disabled":"").append(">");		
		//formula (下拉框)
		xHtml.append("\n\t\t\t<select id=\"").append(name).append("\" name=\"").append(name).append("\" class=\"comboselect\" onchange=\"changePropertyValue(this);\" ");
		// When the formula select is active, its selectedIndex attribute and the selected option
		// both point at getValueIndex().
		xHtml.append(property.isChangedByOthers()&&editable?"style=\"display : block\" selectedIndex="+property.getValueIndex() : "style=\"display : none\" ");
		xHtml.append(" propertyType=\"fx\"").append(property.isDisabled()?" disabled":"").append(">");
		String[] formulas = property.getFormulas();
		String[] formulaDisplays = property.getFormulaDisplays();
		// formulaDisplays is read at the same indexes as formulas, so it must be at least as long;
		// formulas must not be null.
		for (int i = 0; i < formulas.length; i++) {
			xHtml.append("\n\t<option value=\"").append(DHTMLUtil.toHtmlString(formulas[i])).append("\"");
			//selected
			if (property.isChangedByOthers()&&editable) {
				if (i == property.getValueIndex()) 
					xHtml.append(" selected ");
			}
			xHtml.append(">").append(DHTMLUtil.toHtmlString(formulaDisplays[i])).append("</option>");
		}
		xHtml.append("\n</select>\n");
		xHtml.append("</td><td nowrap valign=top ");
		// The property's default value is stored on the button's cell for the page script to read.
		xHtml.append("defaultValue=\"").append(DHTMLUtil.toHtmlString(property.getDefaultValue())).append("\">\n");
		xHtml.append("<input id=\"").append(name).append("\" name=\"").append(name);
		xHtml.append("\" type=\"button\" class=\"fxbutton\" style=\"display : ").append(editable ? "block" : "none");		
		// The toggle button reads "x" while the property is formula-driven and "fx" otherwise. It
		// is hidden entirely when the property is not editable.
		xHtml.append("\" value=").append(property.isChangedByOthers() ? "\"x\"" : "\"fx\"").append(" onclick=\"changePropertyType(this)\"");
		xHtml.append(property.isDisabled()?" disabled":"").append(">\n");
		xHtml.append("</td>\n</tr>\n</table>\n");

		return xHtml.toString();
	}
	
	/**
	 * 构造当类型为text文本输入框的HTML字符串
	 * @param property
	 * @param enable  属性是否可改
	 */
	public static String buildText(Property property,boolean enable) {
		
		if (property == null)
			return "";
		
		// Formula-capable properties are rerouted to the text variant of the two-mode editor.
		if (property.canChangedByOthers())
			return buildCombo(property,enable,true);		
		
		String name = property.getName();
		//设置js valueType
		String sValueType = "String";
		  
		// Geometry names and any name ending in "Margin" are tagged "float" for the page script,
		// for example "Width" or "LeftMargin".
		if( property.getName().equals("Width")||name.equals("Height")||
			 name.equals("X")|| name.equals("Y")||name.equals("BorderWidth")||  
			 name.equals("AppletWidth")|| name.equals("AppletHeight")||name.endsWith("Margin") ){
			sValueType = "float";			
		} 
	
		// This check runs after the float check, so it wins when both match. Any name containing
		// "FontSize", such as "TitleFontSize", becomes "int", and so does "SelectN".
		if( name.indexOf("FontSize")!=-1|| name.equals("SelectN")){
			sValueType = "int";			
		}		
		
		StringBuffer xHtml = new StringBuffer();
		xHtml.append("<table class=\"td\" border=0 cellpadding=0 cellspacing=0>");
		xHtml.append("<tr name=\"isProperty\" propName=\"");
		xHtml.append(name);
		xHtml.append("\" propValue=\"").append(DHTMLUtil.toHtmlString(property.getValue()));
		xHtml.append("\" isBy=\"").append(property.isChangedByOthers());
		xHtml.append("\" hasChanged=\"false\" valueType=\"").append(sValueType).append("\">");
		xHtml.append("<td>");
		xHtml.append("<input id=\"").append(name).append("\" name=\"").append(name).append("\" type=text class=");
		// The property named customize_name gets a readonly text box, whatever the enable flag
		// says.
		xHtml.append(enable ? "selectfield" : "comboselect").append(name.equals("customize_name") ? " readonly" : ""); 
		xHtml.append(" value=\"").append(DHTMLUtil.toHtmlString(property.getValue()));
		xHtml.append("\" onchange=\"changePropertyValue(this);\"");
		xHtml.append(property.isDisabled()?" disabled":"").append(">");
		
		xHtml.append("</td></tr></table>");
		return xHtml.toString();
	}
	
	//构造当类型为颜色的文本框和颜色选择按钮
	public static String buildColorCombo(Property property, boolean enable) 
	{
		if (property == null)
			return "";

		boolean isTrans = false;
		// getValue() must be non-null here because it is compared directly. A value of
		// "transparent" in any letter case counts as transparent.
		isTrans = property.getValue().equalsIgnoreCase("Transparent") ? true : false;

		StringBuffer xHtml = new StringBuffer();
		xHtml.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">");
		xHtml.append("<tr id=\"colorDispBoxTr\" name=\"isProperty\" propName=\"").append(property.getName()).append("\" propValue=\"").append(DHTMLUtil.toHtmlString(property.getValue())).append(
				"\" isBy=\"").append(property.isChangedByOthers() && enable).append("\" hasChanged=\"false\"").append(" isColor=\"true\" valueType=\"color\">");
		xHtml.append("<td>");
		//颜色显示框(类型要设为class = \"td\")		
		xHtml.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");
		// The swatch table is hidden while the formula select is shown, meaning the property is
		// formula-driven and editable.
		xHtml.append( property.isChangedByOthers() && enable ? "style=\"display : none\"" : "style=\"display : block\"").append(">");
		xHtml.append("<tr><td>");
		xHtml.append("<table  class=\"colorbutton");
		// The transparent style applies when the value itself is transparent, or when the property
		// is formula-driven and its default value is transparent.
		if (isTrans || (!isTrans && property.isChangedByOthers() && property.getDefaultValue().equalsIgnoreCase("Transparent")))
			xHtml.append(" transcolorbutton");
		xHtml
				.append("\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"border-top:1px solid #000000; border-left:1px solid #000000; border-bottom:1px solid #FFFFFF; border-right:1px solid #FFFFFF;\">");
		xHtml.append("<tr><td");
		xHtml
				.append("  isColorTd=\"true\" onclick=\"showcolorpick(this)\"");
		xHtml
				.append(" style=\"border-top:1px solid #B8B8B8; width:100%; border-left:1px solid #B8B8B8; border-bottom:1px solid #DEDEDD; border-right:1px solid #DEDEDD;");

		// The swatch fill is chosen as follows. A transparent value gets no bgColor. A
		// formula-driven property uses its default value, or no fill if that default is
		// transparent. Any other property uses its current value. For example, value "#FF0000"
		// with no formula fills the swatch red.
		if (!isTrans) {
			if (property.isChangedByOthers()) {
				if (property.getDefaultValue().equalsIgnoreCase(
						"Transparent"))
					xHtml.append("\"");
				else {
					xHtml.append("\" bgColor=\"");
					xHtml.append(DHTMLUtil.toHtmlString(property.getDefaultValue()));
					xHtml.append("\"");
				}
			} else {
				xHtml.append("\" bgColor=\"");
				xHtml.append(DHTMLUtil.toHtmlString(property.getValue()));
				xHtml.append("\"");
			}
		} else
			xHtml.append("\"");

		xHtml.append("></td></tr>");
		xHtml.append("</table></td><td>");

		//颜色文本输入框
		xHtml.append("<input id=\"").append(property.getName()).append("\" name=\"").append(property.getName()).append("\" class=combocolortext name=\"textfield\" type=\"text\"");
		// Leaving the color text box triggers colorOnBlur before any change handling. The swatch's
		// onclick opens the color picker.
		xHtml.append(" value=\"").append(DHTMLUtil.toHtmlString(property.getValue())).append("\" propertytype=\"fx\" onblur=\"colorOnBlur(this);\" onchange=\"changePropertyValue(this);\">");
		xHtml.append("</td></tr></table>");

		//formula (下拉框)
		xHtml.append("<select id=\"").append(property.getName()).append("\" name=\"").append(property.getName()).append("\" class=combocolorselect ").append(  
				property.isChangedByOthers() && enable ? "style=\"display : block\"" : "style=\"display : none\" ");
		xHtml.append(" propertytype=\"fx\" onchange=\"changePropertyValue(this);\">");
		// The formula list is built the same way as in buildTextCombo. Display texts are read at
		// the same indexes as formulas, and the entry at getValueIndex() is selected only when the
		// select is active.
		String[] formulas = property.getFormulas();
		String[] formulaDisplays = property.getFormulaDisplays();
		for (int i = 0; i < formulas.length; i++) {
			xHtml.append("\n\t\t<option value=\"").append(DHTMLUtil.toHtmlString(formulas[i])).append("\"");

			// selected
			if (property.isChangedByOthers() && enable) {
				if (i == property.getValueIndex())
					xHtml.append(" selected ");
			}
			xHtml.append(">").append(DHTMLUtil.toHtmlString(formulaDisplays[i])).append("</option>");
		}

		xHtml.append("</select></td><td class=\"td\" nowrap valign=top ");

		// Stores the default value on the button cell for the page script. In this builder the
		// controls never receive a disabled attribute.
		xHtml.append("defaultValue=\"").append(DHTMLUtil.toHtmlString(property.getDefaultValue())).append("\">");
		//颜色选择按钮
		xHtml.append("<input id=\"").append(property.getName()).append("\" name=\"").append(property.getName());
		xHtml.append("\" type=\"button\" class=\"fxbutton\"");
		xHtml.append(" style=\"display : ").append(enable ? "block" : "none");
		// The button reads "x" while the property is formula-driven and "fx" otherwise, and it is
		// hidden when enable is false.
		xHtml.append("\" value=").append(property.isChangedByOthers() ? "\"x\"" : "\"fx\"");
		xHtml.append(" onclick=\"changePropertyType(this)\"></td></tr></table>");

		return xHtml.toString();

	}	
     
    //构造一个多值属性Html字符串.
	public static String buildCombo(Property property,boolean editable,boolean isText){
		// isText chooses between the text-based and the select-based two-mode editor. Both
		// builders check canChangedByOthers again and drop back to their plain variants when it is
		// false.
		if(isText)
			return PropertyHTMLBuilder.buildTextCombo(property,editable);
		return PropertyHTMLBuilder.buildSelectCombo(property,editable);		
	}
	
	//构造一个布尔属性的Html字符串.
	private static String buildCheckBox(Property property){
		
		if (property == null)
			return "";
		
		// A null value is allowed here: it leaves the box unchecked and writes an empty value
		// attribute.
		String value = property.getValue();
		StringBuffer xHtml = new StringBuffer();		
		xHtml.append("\n<input id=\"").append(property.getName()).append("\" name=\"").append(property.getName()).append("\" type=\"checkbox\" ");			
		xHtml.append(" class='fxcheckbox' ");
	
		// Only the word "true" in any case, after trimming, checks the box. For example, " TRUE "
		// is checked and "1" is not.
		if(value != null && value.trim().equalsIgnoreCase("true")){
			xHtml.append(" checked ");
		}
		xHtml.append(" onclick='changePropertyValueByCheckBox(this);' ");
		xHtml.append("value=\"");
		xHtml.append(DHTMLUtil.toHtmlString(value != null ? value.trim() : ""));
		xHtml.append("\"");
		xHtml.append(property.isDisabled()?" disabled":""); 		
		xHtml.append(" >\n");
		
		return xHtml.toString();
	}
	
	//构造当类型为下拉框的HTML字符串
	public static String buildSelectCombo(Property property,boolean editable){
		
		if (property == null)
			return "";		
		//属性不可被其他属性改变时,按普通下拉框构造
		if (!property.canChangedByOthers())
			return buildSelect(property,editable);
		
		StringBuffer xHtml = new StringBuffer();
		String name = property.getName();
		//BOOL属性公式不可改
		if (!editable && property.getType() == 1) {
			// A read-only boolean property gets the same checkbox row as in buildSelect, so its
			// formula cannot be switched. isBy is false in this branch.
			xHtml.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\" width=\"3px\"> ");
			xHtml.append("<tr name=\"isProperty\" propName=\"").append(name).append("\" isBy=\"").append(property.isChangedByOthers()&&editable).append("\" hasChanged=\"false\"").append(" propValue=\"\" valueType=\"bool\">");				
			xHtml.append("<td class=\"fxcheckbox\" align=\"left\">\n");				
			xHtml.append(buildCheckBox(property));							
			xHtml.append("</td>\n</tr>\n</table>\n");
		}
		else {
			xHtml.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">");
			xHtml.append("<tr name=\"isProperty\" propName=\"").append(name).append("\" isBy=\"").append(property.isChangedByOthers()&&editable).append("\" hasChanged=\"false\">");			
			//value				
			xHtml.append("<td class=\"comboselect\" align=\"left\">\n").append("<select id=\"").append(name).append("\" name=\"").append(name).append("\" class=\"comboselect\" onchange=\"changePropertyValue(this);\" ");
			// The plain value select is tagged propertyType "x" and shown unless formula mode is
			// active. Formula mode needs the property to be formula-driven and editable.
			xHtml.append(property.isChangedByOthers()&&editable?"style=\"display : none\" ":"style=\"display : block\" ").append(" propertyType=\"x\"").append(property.isDisabled()?" disabled":"").append(">");
			String[] values = property.getValues();
			String[] valuesForDisplay = property.getValuesForDisplay();
			for (int i = 0; i < values.length; i++) {
				// A value option is marked selected only when the value select is the visible one.
				// In formula mode, selection comes from the formula list's index instead.
				xHtml.append("\n\t<option value=\"").append(DHTMLUtil.toHtmlString(values[i])).append("\"");
				//as selected
				if (!property.isChangedByOthers()|| !editable)
					if (values[i].equals(property.getValue())) 
						xHtml.append(" selected ");

				xHtml.append(">");
				xHtml.append(DHTMLUtil.toHtmlString(valuesForDisplay != null ? valuesForDisplay[i]	: values[i]));
				xHtml.append("</option>");
			}
			xHtml.append("\n</select>");			 
			
			//formula
			xHtml.append("\n<select id=\"").append(name).append("\" name=\"").append(name).append("\" class=\"comboselect\" onchange=\"changePropertyValue(this);\" ");
			// The formula select is tagged "fx" and visible exactly when the value select is
			// hidden, so only one of the two shows at a time.
			xHtml.append(property.isChangedByOthers()&&editable ? "style=\"display : block\"" : "style=\"display : none\" ").append(" propertyType=\"fx\"").append(property.isDisabled()?" disabled":"").append(">");
			String[] formulas = property.getFormulas();
			String[] formulaDisplays = property.getFormulaDisplays();
			for (int i = 0; i < formulas.length; i++) {
				// The formula option at getValueIndex() is selected only in formula mode.
				// formulaDisplays must be at least as long as formulas.
				xHtml.append("\n\t<option value=\"" + DHTMLUtil.toHtmlString(formulas[i]) + "\"");
				//selected
				if (property.isChangedByOthers()&&editable)
					if (i == property.getValueIndex()) 
						xHtml.append(" selected ");

				xHtml.append(">");
				xHtml.append(DHTMLUtil.toHtmlString(formulaDisplays[i]));
				xHtml.append("</option>");
			}
			xHtml.append("\n</select></td><td nowrap valign=top ");
			xHtml.append("defaultValue=\"").append(DHTMLUtil.toHtmlString(property.getDefaultValue())).append("\">\n");
			xHtml.append("<input id=\"").append(name).append("\" name=\"").append(name);
			// The toggle button is shown only when editable. Clicking it calls changePropertyType,
			// which is expected to swap the two selects on the page.
			xHtml.append("\" type=\"button\" class=\"fxbutton\" style=\"display : ").append(editable ? "block" : "none");		
			xHtml.append("\" value=").append(property.isChangedByOthers() ? "\"x\"" : "\"fx\"").append(" onclick=\"changePropertyType(this)\"");
			xHtml.append(property.isDisabled()?" disabled":"").append(">");
			xHtml.append("</td></tr></table>\n");
		}	
		return xHtml.toString();
	}
}
