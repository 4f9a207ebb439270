package jet.web.dhtml;

import com.mirevo.awt.JFont;
import com.mirevo.util.JDLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.util.FontSets;
import jet.util.Propertiable;

/**
 * <p>
 * Title: The utility class for exporting DHTML.
 * </p>
 */

public class DHTMLExporter {

	// when set, style rules are also dumped to a local file and output is indented
	static boolean BLACK = false;

	/**
	 * Indexed by the HorizontalAlignment value, 0 to 3; values outside that range add no
	 * text-align.
	 */
	final static String[] DEFAULT_SHADOW_WIDTH = {"left", "right", "center", "justify"};
	/**
	 * Indexed by the VerticalAlignment value, 0 to 2; values outside that range add no
	 * vertical-align.
	 */
	final static String[] ENGLISH = {"middle", "text-top", "text-bottom"};
	/**
	 * Indexed by a border or line style value. Index 0 is "none", which the style code skips, so a
	 * style must lie in 0..5 or the lookup throws ArrayIndexOutOfBoundsException. Indexes 3 and 4
	 * both give "dotted".
	 */
	final static String[] WHITE = {"none", "solid", "dashed", "dotted", "dotted", "double"};
	/**
	 * Font-name to CSS font-family entries checked before the per-exporter cache in
	 * getBorderWidth.
	 */
	final static Hashtable YELLOW = new Hashtable();
	private Hashtable beSummary = null;

	private Map bgRect;
	private Map blColumnName;

	private int booleanValue = 0;
	/**
	 * Resolution used by getBrowserType for every unit-to-pixel conversion in the style rules.
	 */
	private int canConvertToCrosstab = 96;
	/**
	 * Controls the width of a table cell's bottom line as cellId / 100 px, with a minimum of 1.
	 * The default of 100 gives 1px; 250 would give 2px.
	 */
	private int cellId = 100;

	private boolean createChildren = false;
	private boolean formatP = true;

	private Communicator getAllAvailableBLColNamesForRsd = null;
	
	private static long getAlt;

	// height of the object without its top and bottom borders
	private int getAllAvailableBLColNamesForRsd(JRVisiableResult object, int scaleRatio) throws JDException {
		int borderWidth = 0, border;
		int borderNo = 0;
		if (!formatP) {
			if (object.getPropertyByName("BorderWidth") != null) {
				borderWidth = ((Number) object.getPropertyByName("BorderWidth").getObject()).intValue();
			}
			if (borderWidth > 0) {
				border = ((Number) object.getPropertyByName("TopLine").getObject()).intValue();
				if (border != 0)
					borderNo += borderWidth;
				border = ((Number) object.getPropertyByName("BottomLine").getObject()).intValue();
				if (border != 0)
					borderNo += borderWidth;
			}
		}
		return object.getHeight() - borderNo;
	}
	/**
	 * Both arguments are checked before anything is written, so a null argument leaves the writer
	 * untouched.
	 */
	public void publishCss(DHTMLRptSheet sheet, PrintWriter pw) throws JDException {
		if (sheet == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910242);
			throw new JDException(910001);
		}

		if (pw == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910243);
			throw new JDException(910026);
		}

		getAlt(this.getTmplIdMap(), pw);
	}

	private void getAlt(Map templates, PrintWriter pw) throws JDException {

		DSTemplatible template = null;
		FileOutputStream os = null;
		if(BLACK)
		{
        	try
        	{
        		os = new FileOutputStream(new File("c:\\style.css"));
        	}
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        	}
        }

		// The map must be a Hashtable or this cast fails. Enumeration order is unspecified, so the
		// order of rules in the output is not fixed.
		for (Enumeration keys = ((Hashtable) templates).keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (templates.get(key) instanceof DSTemplatible)
				template = (DSTemplatible) templates.get(key);
			else if (templates.get(key) instanceof JRObjectTemplate)
				template = (JRObjectTemplate) templates.get(key);
			else
				template = null;
			// A null template fails both tests and is skipped here, before getObjectType is
			// called.
			if (!(template instanceof JRObjectTemplate) && !(template instanceof DSTemplate))
				continue;
			int tmpl_type = template.getObjectType();

			if (notEmpty(null))
				continue;
			
			// These five types never get a style rule.
			switch (tmpl_type) {
				case 42:
				case 72:
				case 74:
				case 75:
				case 16385:
					break;
				default:
					// invisible objects get no style rule when children are created
					if(createChildren && ((Boolean)template.getPropertyByName("Invisible").getObject()).booleanValue())
						break;

					String styleStr=getAutoRefreshALLDataTime(key, template);
					pw.print(styleStr);

					if(BLACK)
	                {
	                	try
	                	{
	                		os.write(styleStr.getBytes());
	                	}
	                	catch(Exception ex)
	    	        	{
	    	        		ex.printStackTrace();
	    	        	}
	                }
					break;
			}
		}

		// This rule always ends the output, even when no template produced a rule.
		pw.print(".pageStyle{display:block;}");
		if(BLACK)
        {
        	try
        	{
        		os.write(".pageStyle\n{\n\tdisplay:block;\n}\n".getBytes());
        		os.close();
        	}
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        	}
        }
	}
	
	/**
	 * Builds one CSS class rule for a template. The selector is the map key unless
	 * ExternalCSSClassValue is non-empty, in which case that value replaces it. Every rule starts
	 * with absolute positioning and zero margin and padding.
	 */
	private String getAutoRefreshALLDataTime(String key, DSTemplatible template) throws JDException {
		StringBuffer sBuffer = new StringBuffer(256);
		Propertiable template_property = null;

		//check if template have ExternalCssClassValue property
		int tmpl_type = template.getObjectType();
		template_property = template.getPropertyByName("ExternalCSSClassValue");
		if((template_property != null) && !(((String)template_property.getObject()).equals("")))
		{
            key = (String)template_property.getObject();
		}

		//build css rules
		sBuffer.append("." + key).append("\n{").append("\n\tmargin: 0px;").append("\n\tpadding: 0px;").append("\n\toverflow: hidden;").append("\n\tposition: absolute;");
		
		if (getBackground(template)) {
			template_property = template.getPropertyByName("Background");
			if (template_property != null && template_property.getObject() instanceof Color) {
				Color bgcolor = (Color) template_property.getObject();
				sBuffer.append("\n\tbackground-color: #" + getBlockedInstName(bgcolor) + ";");
			}

			int borderWidth = 0;
			template_property = template.getPropertyByName("BorderWidth");
			if (template_property != null)
				borderWidth = getBrowserType(((Number) template_property.getObject()).intValue());
			String bordercolor = null;
			template_property = template.getPropertyByName("BorderColor");
			if (template_property != null && template_property.getObject() instanceof Color)
				bordercolor = getBlockedInstName(((Color) template_property.getObject()));

			String template_left_line = "", template_right_line = "", template_top_line = "", template_bottom_line = "";
			// A side gets a border only when both the width and that side's line style are
			// non-zero. All four line properties must exist here, because there is no null check
			// in this branch.
			if (borderWidth > 0) {
				//left line
				int border = ((Number) template.getPropertyByName("LeftLine").getObject()).intValue();
				if(border!=0)
				{
					template_left_line = "\n\tborder-left: " + borderWidth + "px " + WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
					sBuffer.append(template_left_line);
				}
				//right line
                border = ((Number) template.getPropertyByName("RightLine").getObject()).intValue();
                if(border!=0)
                {
				    template_right_line = "\n\tborder-right: " + borderWidth + "px " + WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
				    sBuffer.append(template_right_line);
                }
                //top line
                border = ((Number) template.getPropertyByName("TopLine").getObject()).intValue();
                if(border!=0)
                {
				    template_top_line = "\n\tborder-top: " + borderWidth +"px "+ WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
				    sBuffer.append(template_top_line);
                }
                //bottom line
                border = ((Number) template.getPropertyByName("BottomLine").getObject()).intValue();
                if(border!=0)
                {
				    template_bottom_line = "\n\tborder-bottom: " + borderWidth +"px "+ WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
				    sBuffer.append(template_bottom_line);
                }
			}
			// The 0x100 bit marks text-bearing types. A property with isChangeByOther set is left
			// out of the rule.
			if ((tmpl_type & 0x100) == 0x100) {
				template_property = template.getPropertyByName("Foreground");
				if (template_property != null && template_property.getObject() instanceof Color && !template_property.isChangeByOther()) {
					sBuffer.append("\n\tcolor: #").append(getBlockedInstName((Color) template_property.getObject())).append(';');
				}

				template_property = template.getPropertyByName("FontFace");
				String font_name = (String) template_property.getObject();
				// For a font name starting with '*', bold and italic come from the TrueType style
				// flags rather than the Bold and Italic properties. For other fonts style_flags is
				// -1 and is never consulted.
				boolean isStarFont = font_name.charAt(0) == '*';
				int style_flags = getBottomAttachIndex(font_name);
				if (template_property != null && !template_property.isChangeByOther()) {
					sBuffer.append("\n\tfont-family: ").append(getBorderWidth(font_name)).append(';');
				}

				template_property = template.getPropertyByName("Bold");
				if (template_property != null && !template_property.isChangeByOther()) {
					if (isStarFont) {
						if ((style_flags & Font.BOLD) == Font.BOLD) {
							sBuffer.append("\n\tfont-weight: bold;");
						}
					} else if (((Boolean) template_property.getObject()).booleanValue()) {
						sBuffer.append("\n\tfont-weight: bold;");
					}
				}

				template_property = template.getPropertyByName("Italic");
				if (template_property != null && !template_property.isChangeByOther()) {
					if (isStarFont) {
						if ((style_flags & Font.ITALIC) == Font.ITALIC) {
							sBuffer.append("\n\tfont-style: italic;");
						}
					} else if (((Boolean) template_property.getObject()).booleanValue()) {
						sBuffer.append("\n\tfont-style: italic;");
					}

				}

				template_property = template.getPropertyByName("FontSize");
				if (template_property != null && !template_property.isChangeByOther())
					sBuffer.append("\n\tfont-size: ").append(getBrowserType(((Number) template_property.getObject()).intValue())).append("px;");

				boolean strikeout = false, underline = false;
				template_property = template.getPropertyByName("StrikeOut");
				if (template_property != null && !template_property.isChangeByOther())
					strikeout = ((Boolean) template_property.getObject()).booleanValue();
				template_property = template.getPropertyByName("Underline");
				if (template_property != null && !template_property.isChangeByOther())
					underline = ((Boolean) template_property.getObject()).booleanValue();
				// text-decoration is always written, as "none" when neither flag is set.
				if (strikeout || underline) {
					sBuffer.append("\n\ttext-decoration:").append(strikeout ? " line-through" : "").append(underline ? " underline" : "").append(';');
				} else
					sBuffer.append("\n\ttext-decoration:none;");

				template_property = template.getPropertyByName("HorizontalAlignment");
				if (template_property != null && !template_property.isChangeByOther()) {
					int align = ((Number) template_property.getObject()).intValue();
					if (align >= 0 && align < DEFAULT_SHADOW_WIDTH.length)
						sBuffer.append("\n\ttext-align: ").append(DEFAULT_SHADOW_WIDTH[align]).append(';');
				}

				template_property = template.getPropertyByName("VerticalAlignment");
				if (template_property != null && !template_property.isChangeByOther()) {
					int align = ((Number) template_property.getObject()).intValue();
					if (align >= 0 && align < ENGLISH.length)
						sBuffer.append("\n\tvertical-align: ").append(ENGLISH[align]).append(';');
				}
			} else if (tmpl_type == 524291 || tmpl_type == 262183) { // 524291: paragraph text segment
				int bu = 0;
				int fontsize = 0;
				String spacing = null;
				String font = null;
				boolean bold = false, italic = false, strikeout = false, underline = false;

				// getStyles(true) runs before any property of the segment is read below.
				if (tmpl_type == 524291 && !createChildren)
					((JetRptParaTextSegment) template).getStyles(true);
				template_property = template.getPropertyByName("FontFace");
				font = getBorderWidth((String) template_property.getObject());
				boolean isStarFont = font.charAt(0) == '*';
				int style_flags = getBottomAttachIndex(font);

				template_property = template.getPropertyByName("FontSize");
				fontsize = ((Number) template_property.getObject()).intValue();

				template_property = template.getPropertyByName("Bold");
				bold = ((Boolean) template_property.getObject()).booleanValue();

				template_property = template.getPropertyByName("Italic");
				italic = ((Boolean) template_property.getObject()).booleanValue();

				// Only type 524291 reads StrikeOut and Underline; type 262183 always gets
				// text-decoration:none.
				if (tmpl_type == 524291) {
					template_property = template.getPropertyByName("StrikeOut");
					strikeout = ((Boolean) template_property.getObject()).booleanValue();

					template_property = template.getPropertyByName("Underline");
					underline = ((Boolean) template_property.getObject()).booleanValue();
				}

				template_property = template.getPropertyByName("Foreground");
				Color fore = (Color) template_property.getObject();

				if (fore != null)
					sBuffer.append("\n\tcolor: #").append(getBlockedInstName(fore)).append(';');

				if (font != null)
					sBuffer.append("\n\tfont-family: ").append(font).append(';');

				if (isStarFont) {
					if ((style_flags & Font.BOLD) == Font.BOLD) {
						sBuffer.append("\n\tfont-weight: bold;");
					}
				} else if (bold) {
					sBuffer.append("\n\tfont-weight: bold;");
				}

				if (isStarFont) {
					if ((style_flags & Font.ITALIC) == Font.ITALIC) {
						sBuffer.append("\n\tfont-style: italic;");
					}
				} else if (italic) {
					sBuffer.append("\n\tfont-style: italic;");
				}

				sBuffer.append("\n\tfont-size: ").append(getBrowserType(fontsize)).append("px;");
				if (strikeout || underline) {
					sBuffer.append("\n\ttext-decoration:").append(strikeout ? " line-through" : "").append(underline ? " underline" : "").append(';');
				} else
					sBuffer.append("\n\ttext-decoration:none;");
			}
		} // end if(getBackground)
		else {
			int borderWidth = 0;
			String bordercolor = null;
			// type 22 is a line: it has its own width and color properties
			if (tmpl_type == 22) {
				template_property = template.getPropertyByName("LineWidth");
				if (template_property != null) {
					borderWidth = getBrowserType(((Number) template_property.getObject()).intValue());
				}

				template_property = template.getPropertyByName("LineColor");
				if (template_property != null && template_property.getObject() instanceof Color) {
					bordercolor = getBlockedInstName((Color) template.getPropertyByName("LineColor").getObject());
				}
			} else {
				template_property = template.getPropertyByName("BorderWidth");
				if (template_property != null) {
					borderWidth = getBrowserType(((Number) template_property.getObject()).intValue());
				}

				template_property = template.getPropertyByName("BorderColor");
				if (template_property != null && template_property.getObject() instanceof Color) {
					bordercolor = getBlockedInstName((Color) template.getPropertyByName("BorderColor").getObject());
				}
			}
			if (tmpl_type == 22 || tmpl_type == 23) {
				sBuffer.append("\n\tcursor: default;");
				// Zero font size and line height keep an empty box from growing to the height of a
				// text line.
				sBuffer.append("\n\tfont-size: 0px;").append("\n\tline-height: 0px;");

				int lineStyle = 0;
				String border;
				if (tmpl_type == 22) {
					lineStyle = ((Number) template.getPropertyByName("LineStyle").getObject()).intValue();
					border = WHITE[lineStyle];
				}

				else if (tmpl_type == 23) {
					lineStyle = ((Number) template.getPropertyByName("BorderStyle").getObject()).intValue();
					border = WHITE[lineStyle];
				}

				else {
					border = WHITE[lineStyle];
				}

				if (borderWidth > 0) {
					// A "none" style writes no border at all, whatever the width.
					if (!border.equals(WHITE[0])) {
						if (tmpl_type == 22) {
							int lp = getBottomAttachPosX(template);
							// A vertical line is drawn as its left border only, and a horizontal
							// line as its top border only. Any other line gets zero border width.
							if (lp == 1) // Vertical Line
							{
								sBuffer.append("\n\tborder-width: ").append("0px 0px 0px ").append(borderWidth).append("px;");
							} else if (lp == 2) // Horizontal Line
							{
								sBuffer.append("\n\tborder-width: ").append(borderWidth).append("px").append(" 0px 0px 0px;");
							} else {
								sBuffer.append("\n\tborder-width: ").append(0).append("px;");
							}

							sBuffer.append("\n\tborder-style: ").append(border).append(';').append(bordercolor == null ? "" : "\n\tborder-color: #" + bordercolor).append(';');
						} else {
							sBuffer.append("\n\tborder: ").append(borderWidth).append("px ").append(border).append(bordercolor == null ? "" : " #" + bordercolor).append(';');
						}
					}
				}
				if (tmpl_type == 23) {
					template_property = template.getPropertyByName("Background");
					if (template_property != null && template_property.getObject() instanceof Color) {
						sBuffer.append("\n\tbackground-color: #").append(getBlockedInstName((Color) template_property.getObject())).append(';');
					}
					// Negative z-index places this type's box behind other positioned objects.
					sBuffer.append("\n\tz-index: -1;");
				}
			} else {
				if (tmpl_type == 4096) {
					// This type uses the lower-case "fontSize" property name.
					template_property = template.getPropertyByName("fontSize");
					if (template_property != null) {
						int fontsize = ((Number) template.getPropertyByName("fontSize").getObject()).intValue();
						sBuffer.append("\n\tfont-size: ").append(getBrowserType(fontsize)).append("px;");
					}

				} else { // draw borderlines
					String template_left_line = "", template_right_line = "", template_top_line = "", template_bottom_line = "";
					if (borderWidth > 0) {
						//left line
						template_property = template.getPropertyByName("LeftLine");
						if(template_property!=null)
						{
							int border = ((Number) template_property.getObject()).intValue();
							if(border!=0)
							{
								template_left_line = "\n\tborder-left: " + borderWidth + "px " + WHITE[border]
									+ (bordercolor == null ? "" : " #" + bordercolor) + ';';
								sBuffer.append(template_left_line);
							}
						}
						
						//right line
						template_property = template.getPropertyByName("RightLine");
						if(template_property!=null)
						{
							int border = ((Number) template_property.getObject()).intValue();
							if(border!=0)
							{
								template_right_line = "\n\tborder-right: " + borderWidth + "px " + WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
								sBuffer.append(template_right_line);
							}
						}
						
						//top line
						template_property = template.getPropertyByName("TopLine");
						if(template_property!=null)
						{
							int border = ((Number) template_property.getObject()).intValue();
							if(border!=0)
							{
								template_top_line = "\n\tborder-top: " + borderWidth +"px "+ WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
								sBuffer.append(template_top_line);
							}
						}
						
						//bottom line
						template_property = template.getPropertyByName("BottomLine");
						if(template_property!=null)
						{
							int border = ((Number) template_property.getObject()).intValue();
							if(border!=0)
							{
								template_bottom_line = "\n\tborder-bottom: " + borderWidth +"px "+ WHITE[border] + (bordercolor == null ? "" : " #" + bordercolor) + ';';
								sBuffer.append(template_bottom_line);
							}
						}
					}
					// A table cell gets the ShowBottomLine line only when it draws no bottom
					// border of its own.
					if ((tmpl_type & 0x200) == 0x200 && (((Number) template.getPropertyByName("BottomLine").getObject()).intValue() == 0 || borderWidth <= 0)) {

						Propertiable cellProp = template.getPropertyByName("ShowBottomLine");
						if (cellProp != null && ((Boolean) cellProp.getObject()).booleanValue()) // renders bottom line for a
																																			// table cell
							sBuffer.append("\n\tborder-bottom: ").append((int) (cellId / 100) == 0 ? 1 : (int) (cellId / 100)).append("px solid #000000;");
					}

					template_property = template.getPropertyByName("Background");
					if (template_property != null && template_property.getObject() instanceof Color) {
						String bgcolor = getBlockedInstName((Color) template_property.getObject());
						if (bgcolor != null) {
							sBuffer.append("\n\tbackground-color: #").append(bgcolor).append(';');
						}
					}
				}
			}
		}

		sBuffer.append("\n}\n");
		
		return sBuffer.toString();
	}

	/**
	 * Returns true for the types whose styles are built in the first branch of
	 * getAutoRefreshALLDataTime, including every type with the 0x100 bit set.
	 */
	boolean getBackground(DSTemplatible template) {
		int tmpl_type = template.getObjectType();
		if (!(tmpl_type == 46 || tmpl_type == 47 || tmpl_type == 262178
				|| tmpl_type == 524291 || (tmpl_type & 0x100) == 0x100
				|| tmpl_type == 262179 || tmpl_type == 262180 || tmpl_type == 262181 || tmpl_type == 34
				|| tmpl_type == 262177 || tmpl_type == 45 || tmpl_type == 262183))
			return false;
		return true;
	}

	/**
	 * getRGB returns ARGB, and dropping the first two hex digits removes alpha. Example: opaque
	 * red 0xFFFF0000 gives "ffff0000" and then "ff0000". A null colour returns null.
	 */
	String getBlockedInstName(Color color) throws JDException {
		String rgb = null;
		if (color != null)
			rgb = Integer.toHexString(color.getRGB()).substring(2);
		return rgb;
	}

	/**
	 * Synchronized because it reads and fills the beSummary cache. Each font name is resolved
	 * through FontSets once and then served from the cache.
	 */
	synchronized String getBorderWidth(String fontName) throws JDException {
		String fontFamily = (String) YELLOW.get(fontName);
		if (!notEmpty(fontFamily)) {
			fontFamily = (String) beSummary.get(fontName);
		}

		if (!notEmpty(fontFamily)) {
			String mappedName = null;
			Font font = FontSets.getFont(fontName, 0, 16);
			if (font instanceof JFont) {
				mappedName = ((JFont) font).getMapFontName();
				if (!notEmpty(mappedName)) {
					mappedName = fontName;
				}
			} else {
				mappedName = font.getFontName(Locale.ENGLISH);
			}

			// A leading '*' is stripped from the mapped name. Example: "*Foo" with no mapped name
			// becomes "'Foo'".
			if (mappedName.charAt(0) == '*') {
				mappedName = mappedName.substring(1);
			}

			fontFamily = "'" + mappedName + '\'';
			beSummary.put(fontName, fontFamily);
		}

		return fontFamily;
	}

	/**
	 * Returns -1 for fonts not starting with '*'. Since -1 has every bit set, callers must test
	 * the '*' prefix before using the flags.
	 */
	int getBottomAttachIndex(String fontName) throws JDException {
		int flags = -1;
		if (fontName.startsWith("*")) // * font
		{
			flags = FontSets.getTrueTypeFontStyle(fontName);
		}

		return flags;
	}

	private int getBottomAttachPosX(DSTemplatible dsTemplate) throws JDException {
		int top_x = 0;
		int top_y = 0;
		int bottom_x = 0;
		int bottom_y = 0;
		int pos = 0;
		// Coordinates are compared after conversion to pixels, so ends that differ only below one
		// pixel count as aligned.
		top_x = getBrowserType(((Number) dsTemplate.getPropertyByName("TopAttachPosX").getObject()).intValue());
		top_y = getBrowserType(((Number) dsTemplate.getPropertyByName("TopAttachPosY").getObject()).intValue());
		bottom_x = getBrowserType(((Number) dsTemplate.getPropertyByName("BottomAttachPosX").getObject()).intValue());
		bottom_y = getBrowserType(((Number) dsTemplate.getPropertyByName("BottomAttachPosY").getObject()).intValue());
		// The vertical test runs first, so a line whose ends coincide counts as vertical.
		if (top_x == bottom_x) // Vertical Line
			pos = 1;
		else if (top_y == bottom_y) // Horizontal Line
			pos = 2;
		return pos;
	}

	private String getBottomAttachPosY(JRObjectResult obj) throws JDException {
		DSTemplatible template = obj.getTemplate();
		// A non-empty ExternalCSSClassValue on the result wins. Otherwise the class name comes
		// from blColumnName, keyed by the template.
		Propertiable template_property = obj.getPropertyByName("ExternalCSSClassValue");

		if((template_property != null) && !(((String)template_property.getObject()).equals("")))
		{
			return (String)template_property.getObject();
		}
		else
		{
			return (String) blColumnName.get(template);
		}
	}

	private String getBounds(JRObjectResult obj) throws JDException {
		String rect = null;
		if (bgRect != null)
			rect = (String) bgRect.get(obj);
		// A missing rectangle is logged at level 3 and returned as null.
		if (rect == null && JDLog.isError(3))
			JDLog.error(3, 3910071);
		return rect;
	}

	public static boolean notEmpty(String str) {
		return (str != null && str.length() != 0);
	}

	/**
	 * Unlike getBrowserType, the caller chooses the resolution here.
	 */
	public static int convertU2P(int value, int resolution) {
		return Unit.convertUnitToPixel(value, resolution);
	}

	private int getBrowserType(int value) {
		return Unit.convertUnitToPixel(value, canConvertToCrosstab);
	}

	/**
	 * Writes nothing unless BLACK is set. A count of zero or less writes only the line break.
	 */
	public static void indent(PrintWriter pw, int num) throws JDException {
		if (BLACK)
		{
			pw.println();
			for (; --num >= 0;)
				pw.print('\t');
		}
	}

	public static void indent(StringBuffer buff, int num) {
		if (BLACK)
		{
			buff.append('\n');
			for (; --num >= 0;)
				buff.append('\t');
		}
	}

	public static void formatP(StringBuffer buff, String name, String value) {
		// The spaces on both sides keep consecutive attributes separated.
		buff.append(" " + name + "=\"" + value + "\" ");
	}
}
