/*
 * Reads style, layout and export properties of datastream result objects for export engines,
 * returning each as an int, String, boolean, Color, Image or float. Each typed getter first
 * decides where the value lives: containers and objects without a template are read from their own
 * property set, while the rest are mostly asked of their template, which computes a per-object
 * value. For properties that carry a change-by type, the template is used only when that type is
 * at or below changeThreshold; otherwise the object's own stored property is read.
 * getPropertyByName is the base lookup the getters share. formatValue turns a database value into
 * display text, and isChangeByFormularProperty reports whether a property's value comes from a
 * runtime change.
 */
package jet.export.util;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.Locale;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.DSBody;
import jet.datastream.DSDBField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.util.DbValueFormat;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;

/**
 * The utility class to be used by Export engines also by translator when
 * translator needs to collect properties of DSResult.
 */
public class CCUtil {

	/**
	 * Every member is static, so an instance carries no state of its own.
	 */
	public CCUtil() {
	}

	/**
	 * @param obj the DSResult to be checked
	 * @return	true if object is container in datastream
	 */
	private static boolean isContainerResult(JRObjectResult obj) {

		// Besides the listed container classes, any object whose type code equals 4096 also counts
		// as a container. Containers are always read from their own properties and never through
		// their template.
		if (obj instanceof DSBody || obj instanceof DSParagraphText ||
			obj instanceof DSParagraph || obj instanceof DSTabular ||
			obj instanceof DSTabularCell || obj instanceof DSTableObject
			|| obj instanceof DSTableCell || obj instanceof DSTextBox
			|| obj instanceof DSMultiValueContainer || obj instanceof DSTOC
			|| obj.getObjectType() == 4096 ) {
			return true;
		}

		return false;
	}

	/**
	 * Get property value from datastream
	 * @param obj  the DSResult
	 * @param property  the property' name
	 * @return the property's value
	 */
	public static Object getPropertyByName(JRObjectResult obj, String property) {

		// When the property is absent, FontFace (exact-case match) defaults to the text "default"
		// and ScalingMode (any case) defaults to 4. Every other name gives null.
		Propertiable pt = obj.getPropertyByName(property);
		if (pt == null) {
			if (property.equals("FontFace")) {
				return "default";
			}
			if(property.equalsIgnoreCase("ScalingMode")) {
			    return new Integer(4);
			}
			return null;
		}

		return pt.getObject();
	}


	/**
	 * Get property value from datastream.
	 *
	 * The differences between this method and getPropertyByName
	 * is this method return a propertiable rather than return the
	 * object that the propertiable wrapped.
	 *
	 * When record-level style is a SQL expression, the property value
	 * may be modified(or update) by expression evaluation. Updated property
	 * value is stored in propertiable and propertiable is a container
	 * for all possible property values.
	 * @param obj  the DSResult
	 * @param property  the property' name
	 * @return the property's value
	 */
	public static Object getPropertiablePropertyByName(JRObjectResult obj, String property) {
		// Returns the Propertiable itself so that callers see values updated by expression
		// evaluation. When it is absent, the result is an empty string rather than null, so
		// callers must check the type before casting.
		Propertiable propertiable = obj.getPropertyByName(property);
		if(null != propertiable)
			return propertiable;
		else
			return "";
	}


	//BorderWidth,TopLine,LeftLine,BottomLine,RightLine,LineWidth,LineStyle,HorizontalAlignment,VerticalAlignment,
	/**
	 * Get property value of  the DSResult
	 * @param obj  the DSResult
	 * @param property  the property' name
	 * @return the property's value
	 */
	public static int getIntPropertyByName(JRObjectResult obj, String property) {

		// This value, 0, is what callers get for an unrecognised name, a missing value in the
		// container branch, or any exception caught below.
		int v = 0;
		try {

			// A null value gives 0 here. A stored value that is not a Number throws
			// ClassCastException, which the catch below turns into 0.
			if (isContainerResult(obj) ||
				obj.getTemplate() == null) {

				Object object = getPropertyByName(obj, property);
				if (object != null) {
					v = ( (Number) object).intValue();
				}
				return v;
			}

			//If property value is ChangedByOther, get value from DSResult.
			if (property.equalsIgnoreCase("FontSize")) {

				// Example: if the template reports a FontSize change-by type of 1, which equals
				// changeThreshold, the template computes the size. If it reports 2, the stored
				// property is read instead. If that property is missing, unboxing null throws, and
				// the method returns 0.
				if(obj.getTemplate().getFontSizeChangeByType() <= changeThreshold)
				    return obj.getTemplate().getFontSize(obj);
				else
				    return ((Number) getPropertyByName(obj, property)).intValue();
				
			} else if (property.equals("BorderWidth")) {
				// BorderWidth has no change-by check and always comes from the template.
				return obj.getTemplate().getBorderWidth(obj);
			} else if (property.equals("TopLine")) {
				if(obj.getTemplate().getTopLineChangeByType() <= changeThreshold)
				    return obj.getTemplate().getTopLine(obj);
				else
				    return ((Number) getPropertyByName(obj, property)).intValue();
			} else if (property.equals("LeftLine")) {
				if(obj.getTemplate().getLeftLineChangeByType() <= changeThreshold)
				    return obj.getTemplate().getLeftLine(obj);
				else
				    return ((Number) getPropertyByName(obj, property)).intValue();
			} else if (property.equals("BottomLine")) {
				if(obj.getTemplate().getBottomLineChangeByType() <= changeThreshold)
				    return obj.getTemplate().getBottomLine(obj);
				else
				    return ((Number) getPropertyByName(obj, property)).intValue();
			} else if (property.equals("RightLine")) {
				if(obj.getTemplate().getRightLineChangeByType() <= changeThreshold)
				    return obj.getTemplate().getRightLine(obj);
				else
				    return ((Number) getPropertyByName(obj, property)).intValue();
			} else if (property.equals("BorderStyle")) {
				return obj.getTemplate().getBorderStyle(obj);
			} else if (property.equals("LineWidth")) {
				return obj.getTemplate().getLineWidth(obj);
			} else if (property.equals("LineStyle")) {
				return obj.getTemplate().getLineStyle(obj);
			} else if (property.equals("HorizontalAlignment")) {
				// The alignments, Rotation, the CSS layout names and the tab indexes are read from
				// the object's own property even when a template exists. A missing one throws on
				// unboxing and ends up as 0.
				return ( (Number) getPropertyByName(obj, property)).intValue();
			} else if (property.equals("VerticalAlignment")) {
				return ((Number) getPropertyByName(obj, property)).intValue();
	   		} else if (property.equalsIgnoreCase("Alignment")) {
				 return obj.getTemplate().getAlignment(obj);
			} else if (property.equals("BottomAttachPosX")) {
				return obj.getTemplate().getBottomAttachPosX(obj) ;
			} else if (property.equals("BottomAttachPosY")) {
				return obj.getTemplate().getBottomAttachPosY(obj);
			} else if (property.equals("TopAttachPosX")) {
				return obj.getTemplate().getTopAttachPosX(obj);
			} else if (property.equals("TopAttachPosY")) {
				return obj.getTemplate().getTopAttachPosY(obj);
			} else if (property.equals("CornerFactor")) {
				return obj.getTemplate().getCornerFactor(obj);
			} else if (property.equals("StartAngle")) {
				return obj.getTemplate().getStartAngle(obj);
			} else if (property.equals("ArcAngle")) {
				return obj.getTemplate().getArcAngle(obj);
			} else if (property.equals("PatternStyle")) {
				return obj.getTemplate().getPatternStyle(obj);
			} else if (property.equals("FieldType")) {
				return obj.getTemplate().getFieldType(obj);
			} else if (property.equalsIgnoreCase("Rotation")) {
				return ((Number) getPropertyByName(obj, property)).intValue();
			} else if (property.equals("position")) {
				return ((Number) getPropertyByName(obj, property)).intValue();
			}else if (property.equals("float")) {
				return ((Number) getPropertyByName(obj, property)).intValue();
			}else if (property.equals("clear")) {
				return ((Number) getPropertyByName(obj, property)).intValue();
			}else if (property.equals("display")) {
				return ((Number) getPropertyByName(obj, property)).intValue();
			} else if (property.equalsIgnoreCase("TabIndex")) {
				return ((Number) getPropertyByName(obj, property)).intValue();
			} else if (property.equalsIgnoreCase("ExternalTabIndex")) {
				return ((Number) getPropertyByName(obj, property)).intValue();
			} else if (property.equalsIgnoreCase("LinkURLTargetFrame")) {
				return ((Number) getPropertyByName(obj, property)).intValue();
			} else if (property.equals("ScalingMode")) {
				// getPropertyByName already yields 4 for an absent ScalingMode, so this null
				// branch covers a property that exists but holds a null object.
				Object object = getPropertyByName(obj, property);
				if(object != null){
					v = ((Number)object).intValue();
				}else{
    				v = 4;
				}
				return v;
			} else if (property.equals("Image_Display_Width")) {
				// Unlike the unguarded reads above, a missing display width or height quietly
				// returns 0 without going through the exception path.
				Object object = getPropertyByName(obj, property);
				if(object != null){
					v = ((Number)object).intValue();
				}
				return v;
			} else if (property.equals("Image_Display_Height")) {
				Object object = getPropertyByName(obj, property);
				if(object != null){
					v = ((Number)object).intValue();
				}
				return v;
			} else if (property.equals("X")) {
				return obj.getTemplate().getX(obj);
			} else if (property.equals("Y")) {
				return obj.getTemplate().getY(obj);
			} else if (property.equals("Width")) {
				return obj.getTemplate().getWidth(obj);
			} else if (property.equals("Height")) {
				return obj.getTemplate().getHeight(obj);
			} else if (property.equals("border-top-width") ||
					   property.equals("border-bottom-width")  ||
					   property.equals("border-right-width")  ||
					   property.equals("border-left-width")) {
				return ((Number) getPropertyByName(obj, property)).intValue();
			}
		}
		catch (Exception ex) {
			// Any failure is logged with the exception at trace level 3, and 0 is returned.
			if(JRLog.isTrace(3)) {
			    JRLog.trace(3, 3401002, new Object[]{property, obj, ex});
			}
			return v;
		}
		// Only names that match no branch reach this point, because every matched branch returns
		// directly.
		if(JRLog.isTrace(3)) {
		    JRLog.trace(3, 3401002, new Object[]{property, obj});
		}
		return v;
	}

	//Scope,ExternalCSSClassValue,Group,Alt,Format,FontFace,ColumneName,Report name
	public static String getStringPropertyByName(JRObjectResult obj, String property) {

		if (isContainerResult(obj) ||
			obj.getTemplate() == null) {

			// A missing value returns null here, except FontFace, which returns "default" through
			// getPropertyByName. Text values are trimmed.
			String s = ( (String) getPropertyByName(obj, property));
			if (s != null) {
				return s.trim();
			}
			return s;
		}

		String v = null;
		 if (property.equals("Scope")) {
			v = ( (String) getPropertyByName(obj, property)).trim();
			// The literal text "null", in any case, is reported as "none".
			if(v.equalsIgnoreCase("null")) return "none";
		} else if (property.equals("ExternalCSSClassValue")) {
			Object obj_external = getPropertyByName(obj, property);

			// A missing external CSS class gives an empty string rather than null.
			v = "";
			if (obj_external != null)
				v = ((String)obj_external).trim();
		} else if (property.equals("Group")) {
			 return obj.getTemplate().getGroup(obj);
		} else if (property.equals("Alt")) {
			return obj.getTemplate().getAlt(obj);
		} else if (property.equals("Format")) {
			 return obj.getTemplate().getFormat(obj).trim();
	  	} else if (property.equalsIgnoreCase("FontFace")) {
	  	    // This follows the same threshold rule as the int FontSize. The direct read is not
	  	    // trimmed, and it gives "default" when the property is absent.
	  	    if(obj.getTemplate().getFontFaceChangeByType() <= changeThreshold)
	  	        v = obj.getTemplate().getFontFace(obj);
	  	    else
                v =  (String) getPropertyByName(obj, property);
		} else if (property.equals("ColumnName")) {
			// A null column name from the template becomes an empty string.
			v = "";
			String tempName = obj.getTemplate().getColumnName(obj);
			if (tempName != null)
				v = tempName;
		} else if (property.equals("RunTimeInstName")) {
			// RunTimeInstName is answered by the template's getReport value.
			v = obj.getTemplate().getReport(obj);
		}
		else {

			// For all other names the own property is trimmed, and a missing one is logged and
			// returned as null. No exception is caught in this method, so a non-String value
			// reaches the caller as ClassCastException.
			Object object = getPropertyByName(obj, property);
			if (object != null) {
				v = ( (String) object).trim();
			}
			else if(JRLog.isTrace(3)) {
			    JRLog.trace(3, 3401002, new Object[]{property, obj});
			}
		}
		return v;
	}

	//GotoDetail,Underlay,Bold,Italic,Underline,WordWrap,Hasborder,ExportToCSV,ShowBorder
	public static boolean getBooleanPropertyByName(JRObjectResult obj, String property) {

		boolean flag = false;
		// The hyperlink-enable flags and ExportToPDF are always read from the object's own
		// properties, even when a template exists. A missing one gives false.
		if (isContainerResult(obj) ||
			property.equals("EnableHyperlinkOnPDF") ||
			property.equals("EnableHyperlinkOnHTML") ||
			property.equals("EnableHyperlinkOnExcel") ||
			property.equals("ExportToPDF") ||
			obj.getTemplate() == null) {

			Object object = getPropertyByName(obj, property);
			if (object == null) {
				return false;
			}
			flag = ( (Boolean) object).booleanValue();
		}
		else if (property.equals("GotoDetail")) {
			// A missing GotoDetail property gives false.
			Object obj_hyperLink = getPropertyByName(obj, property);

			flag = false;
			if (obj_hyperLink != null)
				flag = ( (Boolean) obj_hyperLink).booleanValue();
		} else if (property.equals("Underlay")) {
			return obj.getTemplate().getUnderlay(obj);
		} else if(property.equals("TransWhileToHtml")){
			return obj.getTemplate().getTransWhileToHtml(obj);
		} else if(property.equals("Invisible")){
			return obj.getTemplate().getInvisible(obj);
		}
		 else if (property.equals("Bold")) {
                        // Bold, Italic and Underline use the change-by threshold. The lower-case
                        // fontBold and fontItalic names skip it and always ask the template.
                        if(obj.getTemplate().getBoldChangeByType() <= changeThreshold)
                            return obj.getTemplate().getBold(obj);
                        else
                            return ((Boolean) getPropertyByName(obj, property)).booleanValue(); 
		} else if (property.equals("fontBold")) {
			return obj.getTemplate().getBold(obj);
		} else if (property.equals("Italic")) {
		    if(obj.getTemplate().getItalicChangeByType() <= changeThreshold)
                 return obj.getTemplate().getItalic(obj);
             else
                 return ((Boolean) getPropertyByName(obj, property)).booleanValue();
		} else if (property.equals("fontItalic")) {
			return obj.getTemplate().getItalic(obj);
		} else if (property.equals("StrikeOut")) {
			return obj.getTemplate().getStrikeOut(obj);
		} else if(property.equals("Underline")){
		    if(obj.getTemplate().getUnderlineChangeByType() <= changeThreshold)
                return obj.getTemplate().getUnderline(obj);
            else
                return ((Boolean) getPropertyByName(obj, property)).booleanValue();
		} else if(property.equals("Shadow")){
			return obj.getTemplate().getShadow(obj);
		} else if(property.equals("WordWrap")){
			return obj.getTemplate().getWordWrap(obj);
		} else if(property.equals("Hasborder")){
			return obj.getTemplate().getHasBorder(obj);
		} else if(property.equals("ShowBottomLine")){
			return obj.getTemplate().getShowBottomLine(obj);
		} else if(property.equals("Embedded")){
			// If the template lookup throws NullPointerException, the object is reported as
			// embedded.
			try{
				flag = obj.getTemplate().getEmbedded(obj);
			}
			catch(NullPointerException e){
				return true;
			}
		} else if(property.equals("ShowBorder")){
			return obj.getTemplate().getShowBorder(obj);
		} else if(property.equals("ExportToCSV")){
			return obj.getTemplate().getExportToCSV(obj);
		} else if(JRLog.isTrace(3)) {
		    JRLog.trace(3, 3401002, new Object[]{property, obj});
		}
		return flag;
	}

	public static java.awt.Color getColorPropertyByName(JRObjectResult obj, String property) {

		java.awt.Color color = null;
		try {
			// Containers and template-less objects return their own stored value cast to Color, or
			// null if it is absent.
			if (isContainerResult(obj) ||
				obj.getTemplate() == null) {
				Object object = getPropertyByName(obj, property);
				color = (java.awt.Color) object;

				return color;
			}

			// The CSS border colours always come from the object's own properties.
			if (property.equals("border-left-color") ||
					   property.equals("border-bottom-color")  ||
					   property.equals("border-top-color") ||
					   property.equals("border-right-color")) {
				color = (Color) getPropertyByName(obj, property);
			}
			else if (property.equals("BorderColor")) {
				return obj.getTemplate().getBorderColor(obj);
			} else if (property.equals("Background")) {
				// Background uses getBackgroundByType for the threshold test, whereas Foreground
				// uses getForegroundChangeByType.
				if(obj.getTemplate().getBackgroundByType() <= changeThreshold)
                    color = obj.getTemplate().getBackground(obj);
                else
                    color = (java.awt.Color) getPropertyByName(obj, property);
			} else if (property.equals("Foreground")) {

		        if(obj.getTemplate().getForegroundChangeByType() <= changeThreshold)
					color = obj.getTemplate().getForeground(obj);
				else
					color = (java.awt.Color) getPropertyByName(obj, property);
			} else if (property.equals("LineColor")) {
				color = obj.getTemplate().getLineColor(obj);
			} else if (property.equals("ShadowColor")) {
				color = obj.getTemplate().getShadowColor(obj);
			} else if (property.equals("PatternColor")) {
				color = obj.getTemplate().getPatternColor(obj);
			} else if(JRLog.isTrace(3)) {
			    JRLog.trace(3, 3401002, new Object[]{property, obj});
			}
		}
		catch (Exception ex) {
			// Any exception is logged and leaves color as null, or as whatever was assigned before
			// the failure.
			if(JRLog.isTrace(3)) {
			    JRLog.trace(3, 3401002, new Object[]{property, obj, ex});
			}
		}
		return color;
	}

	public static java.awt.Image getImagePropertyByName(JRObjectResult obj, String property) {

		if (isContainerResult(obj) ||
			obj.getTemplate() == null) {
			Object object = getPropertyByName(obj, property);
			return (java.awt.Image) object;
		}

		java.awt.Image image = null;
		// With a template, only PictureName is supported. Other names are logged and give null.
		if (property.equals("PictureName")) {
			image = obj.getTemplate().getImg(obj);
		} else if(JRLog.isTrace(3)) {
		    JRLog.trace(3, 3401002, new Object[]{property, obj});
		}
		return image;
	}

	public static boolean getExportToXLS(JRObjectResult obj) {
		// A missing ExportToXLS property defaults to true, whereas the boolean getter defaults
		// missing flags to false.
		if (isContainerResult(obj) ||
				obj.getTemplate() == null) {
			Propertiable p = obj.getPropertyByName("ExportToXLS");
			if (p != null)
				return ((Boolean)p.getObject()).booleanValue();
			else
				return true;
		}
		return obj.getTemplate().getExportToXLS(obj);
	}


	public static DbBinary getDbBinaryPropertyByName(DSPicture pic, String property) {

		DbBinary image = null;
		// The binary comes from the picture's current record, in the cell named by the template's
		// column name for this picture.
		image = (DbBinary)pic.getRecord().getCell(pic.getTemplate().getColumnName(pic));
		return image;
	}

	public static  boolean getSubReportInvisible(DSSubReport sbReport, String property) {
		return  sbReport.getTemplate().getInvisible(sbReport);
	}

	public static float getFloatPropertyByName(JRObjectResult obj, String property) {

		// A missing property gives 0, and any Number is converted to float.
		Object object = getPropertyByName(obj, property);
		if (object == null) {
			return 0;
		}

		return ((Number) object).floatValue();
	}

	/*
	 * Format the value with null default format.
	 */
	public static String formatValue(DSDBField field, DbValue val,String format, Locale locale) {
		String result="";
		// Null Java values and SQL nulls both show the template's display-null text. "NULL" is
		// used when that text is null or when the template lookup throws.
		if(val == null || val.isNull()) {
			result = null;
    		try{
                if (field.getTemplate().getDisplayNull(field) == null) {
                    result = "NULL";
    			} else{
    			    result = field.getTemplate().getDisplayNull(field);
    			}
    		}catch(Exception ex){
    			// The error is only logged. Result stays null and is replaced by "NULL" just
    			// below.
    			if(JRLog.isError(2))
    			{
    				JRLog.error(2, ex);
    			}
    		}

    		if(result == null) {
    			result = "NULL";
    		}
		} else {
        	// Binary values are never formatted and always show the fixed text "DbBinary".
        	if (val instanceof DbBinary) {
        		result =  "DbBinary";
        	} else {
        		// A null, empty or literal "null" format (any case) skips formatting and uses the
        		// value's own toString.
        		if(format == null || format.equals("") || format.equalsIgnoreCase("null")) {
        			result = val.toString();
        		} else {
	    			// The formatter is chosen from the value's SQL type, the format pattern and
	    			// the locale. When none is found, toString is used as the fallback.
	    			DbValueFormat dbvalueformat = ReportFormat.getOneFormat(val.getSqlType(), format,locale);
	        		if (val instanceof DbArray) {
						// Array elements are joined by the field's ValueDelimiter property, after
						// it passes through UpdLFString.getUpdString.
						String delim = (String)getPropertyByName(field, "ValueDelimiter");
						delim = UpdLFString.getUpdString(delim);
	        			if (dbvalueformat != null) {
	        				result = dbvalueformat.format(val, delim);
	        			} else {
	        				result = val.toString();
	        			}
	        		} else {

	        			if (dbvalueformat != null) {
	        				result = dbvalueformat.format(val);
	        			} else {
	        				result = val.toString();
	        			}
	        		}
        		}
        	}
		}
		return result;
	}

	/**
	 * The largest change-by type for which the template computes a value. Example: types 0 and 1
	 * go to the template, while type 2 reads the object's stored property. The field is static and
	 * not final, so it is shared by every call.
	 */
	private static short changeThreshold = 1; //The min property value changing type

	/**
	 * Judge if property value is changed by formula.
	 * @param obj  DSResult.
	 * @param property  Property name.
	 * @return If value is changed by updated or ProgrammablePropertyEx return true else false.
	 */
	public static boolean isChangeByFormularProperty(JRObjectResult obj, String property) {

		DSTemplatible temp = obj.getTemplate();
		// The branches below run in order. The four names Invisible, EnableHyperlinkOnPDF,
		// MaxScalingRatio and Rotation, and then any object of type 4096 whatever the name, check
		// the template property's change flags. The remaining style names return true outright
		// when their change-by type exceeds changeThreshold, and otherwise return the template's
		// own changed-by flag.
		if(temp == null) {
		    Propertiable own = obj.getPropertyByName(property);
		    // Without a template, the object's own property counts as changed if any of its three
		    // change flags is set. A missing property counts as unchanged.
		    return own != null && (own.isChangeByOther() || own.isChagneByFmtt() || own.isChangeByBL());
		}
		//Invisible, EnableHyperlinkOnPDF, MaxScalingRatio should be changed as long as expression value exists.
		if( property.equalsIgnoreCase("Invisible")                               ) { return booleanValue(obj, property); }
		else if( property.equalsIgnoreCase("EnableHyperlinkOnPDF")               ) { return booleanValue(obj, property); }
		else if( property.equalsIgnoreCase("MaxScalingRatio")                    ) { return booleanValue(obj, property); }
		else if( property.equalsIgnoreCase("Rotation")                           ) { return booleanValue(obj, property); }
		else if(obj.getObjectType() == 4096) { return booleanValue(obj, property); }
		else if( property.equalsIgnoreCase("FontFace")     ) { return temp.getFontFaceChangeByType()  <= changeThreshold ? temp.getFontFaceChBy() : true; }
		else if( property.equalsIgnoreCase("FontSize")     ) { return temp.getFontSizeChangeByType()  <= changeThreshold ? temp.getFontSizeChBy() : true; }
		else if( property.equalsIgnoreCase("Italic")       ) { return temp.getItalicChangeByType()    <= changeThreshold ? temp.getItalicChBy()   : true; }
		else if( property.equalsIgnoreCase("Bold")         ) { return temp.getBoldChangeByType()      <= changeThreshold ? temp.getBoldChBy()     : true; }
		else if( property.equalsIgnoreCase("Foreground")   ) { return temp.getForegroundChangeByType()<= changeThreshold ? temp.getForegroundChBy() : true; }
		else if( property.equalsIgnoreCase("StrikeOut")    ) { return temp.getStrikeOutChBy(); }
		else if( property.equalsIgnoreCase("Underline")    ) { return temp.getUnderlineChangeByType() <= changeThreshold ? temp.getUnderlineChBy() : true; }
		else if( property.equalsIgnoreCase("Alignment")    ) { return temp.getAlignmentChBy();  }
		else if( property.equalsIgnoreCase("Background")   ) { return temp.getBackgroundByType()      <= changeThreshold ? temp.getBackgroundChBy() : true; }
		else if( property.equalsIgnoreCase("Shadow")       ) { return temp.getShadowChBy();  }
		else if( property.equalsIgnoreCase("ShadowColor")  ) { return temp.getShadowColorChBy(); }
		else if( property.equalsIgnoreCase("BorderWidth")  ) { return temp.getBorderWidthChBy(); }
		else if( property.equalsIgnoreCase("TopLine")      ) { return temp.getTopLineChangeByType()   <= changeThreshold ? temp.getTopLineChBy()   : true; }
		else if( property.equalsIgnoreCase("LeftLine")     ) { return temp.getLeftLineChangeByType()  <= changeThreshold ? temp.getLeftLineChBy()  : true; }
		else if( property.equalsIgnoreCase("BottomLine")   ) { return temp.getBottomLineChangeByType()<= changeThreshold ? temp.getBottomLineChBy(): true; }
		else if( property.equalsIgnoreCase("RightLine")    ) { return temp.getRightLineChangeByType() <= changeThreshold ? temp.getRightLineChBy() : true; }
		else if( property.equalsIgnoreCase("BorderColor")  ) { return temp.getBorderColorChBy(); }
		else if( property.equalsIgnoreCase("PictureName")  ) { return temp.getPictureNameChBy(); }
		else if( property.equalsIgnoreCase("LineColor")    ) { return temp.getLineColorChBy(); }
		else if( property.equalsIgnoreCase("LineStyle")    ) { return temp.getLineStyleChBy(); }
		// Names not listed, such as X or Width, are reported as unchanged.
		return false;
	}

	private static boolean booleanValue(JRObjectResult r, String p) {
	    // Reads the template's property, not the object's. This method is only called after
	    // isChangeByFormularProperty has checked that the template is not null.
	    Propertiable pr = r.getTemplate().getPropertyByName(p);
        return pr != null && (
                               pr.isChangeByOther() ||
                               pr.isChagneByFmtt() ||
                               pr.isChangeByBL()
                             );
	}


	/**
	 * <p>Whether certain object can be cached to xls diskS</p>
	 *
	 * @param res the DSResult to be checked
	 * @return true if the object can be cached, false otherwise
	 */
	public static boolean canCacheToXls(JRObjectResult res)
	{
		// Unlike the getters above, this method has no branch for objects without a template. The
		// result is true only when the template says ExportToXLS is not changed by formula.
		DSTemplatible template = res.getTemplate();

		return !template .getExportToXLSChBy();
	}

}
